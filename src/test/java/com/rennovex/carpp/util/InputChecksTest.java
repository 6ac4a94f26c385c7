/*
 * Robolectric tests for input checks: the phone number and password-strength rules, plate
 * capitalisation, blank text, the watchers that rewrite a price field and show a call button, and
 * the double-click guard.
 */
package com.rennovex.carpp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputChecksTest {

	@Test
	public void phonesPlatesAndPasswordsAreChecked() {
		assertTrue(PhoneUtil.isMobileNO("13912345678"));
		// A second digit of 2 fails even at full length, and ten digits fail even with a good
		// prefix.
		assertFalse(PhoneUtil.isMobileNO("12912345678"));
		assertFalse(PhoneUtil.isMobileNO("1391234567"));
		assertFalse(PhoneUtil.isMobileNO(null));
		// Scores grow with the kinds of characters: lowercase only gives 1, lowercase and digits
		// 2, and lower, upper, digit and symbol together 4.
		assertEquals(1, PhoneUtil.checkPwdSecurity("abcdefgh"));
		assertEquals(2, PhoneUtil.checkPwdSecurity("abcd1234"));
		assertEquals(4, PhoneUtil.checkPwdSecurity("aB3#aB3#"));
		// Only the Latin letters change case; the province character stays as it is.
		assertEquals("粤AB123C", StringUtil.exChangeCapital("粤ab123c"));
		// Whitespace-only text counts as empty.
		assertTrue(StringUtil.isNullOrEmpty("  "));
	}

	@Test
	public void priceFieldKeepsTwoDecimalsAndPhoneFieldShowsTheCallButton() {
		EditText price = new EditText(RuntimeEnvironment.getApplication());
		InputWatcherUtil.setPricePointWatcher(price);
		// The watcher rewrites the field as text is set: a third decimal is cut, a leading point
		// gets a 0, and leading zeros are dropped.
		price.setText("12.345");
		assertEquals("12.34", price.getText().toString());
		price.setText(".5");
		assertEquals("0.5", price.getText().toString());
		price.setText("007");
		assertEquals("7", price.getText().toString());

		EditText phone = new EditText(RuntimeEnvironment.getApplication());
		ImageView call = new ImageView(RuntimeEnvironment.getApplication());
		InputWatcherUtil.setPhoneNumWatcher(phone, call);
		phone.setText("13912345678");
		assertEquals(View.VISIBLE, call.getVisibility());
		// One digit short hides the call button again.
		phone.setText("1391234567");
		assertEquals(View.GONE, call.getVisibility());
	}

	@Test
	public void aSecondClickRightAfterTheFirstIsDropped() throws InterruptedException {
		// The test relies on 600 ms outlasting the guard's window, so a click from an earlier test
		// can't make the first call here look fast.
		Thread.sleep(600);
		assertFalse(TimeUtil.isFastClick());
		assertTrue(TimeUtil.isFastClick());
		Thread.sleep(600);
		assertFalse(TimeUtil.isFastClick());
	}
}
