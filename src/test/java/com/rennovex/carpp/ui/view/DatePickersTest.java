/*
 * Checks two date dialogs. DateTimePickDialogUtil writes the picked date into a TextView in a
 * pattern chosen by its type argument. DateTimeDialogOnlyYMD hands the picked date to its
 * listener.
 */
package com.rennovex.carpp.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.ui.view.datedialog.DateTimeDialogOnlyYMD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DatePickersTest {

	@Test
	public void pickDialogWritesThePickedDateInTheTypesPattern() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView tv = new TextView(activity);
		DateTimePickDialogUtil util = new DateTimePickDialogUtil(activity, "2019年03月04日");

		// With type argument 1 the text uses year, month and day characters with a two-digit month
		// and day; DatePicker months count from 0, so month index 1 is written 02.
		DatePickerDialog dialog = util.dateTimePicKDialog(tv, 0, 1);
		// It opens on the constructor's date.
		assertEquals(2019, dialog.getDatePicker().getYear());
		dialog.getDatePicker().updateDate(2020, 1, 29);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2020年02月29日", tv.getText().toString());

		// The four-argument form opens on the given text and, with type 2, writes it back in dash
		// form; month index 6 is the seventh month, so the text comes back unchanged.
		dialog = util.dateTimePicKDialog(tv, 0, 2, "2021-07-08");
		assertEquals(6, dialog.getDatePicker().getMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2021-07-08", tv.getText().toString());
	}

	@Test
	public void ymdDialogHandsThePickedDateToItsListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final Date[] picked = new Date[1];
		DateTimeDialogOnlyYMD dialog = new DateTimeDialogOnlyYMD(activity, new DateTimeDialogOnlyYMD.MyOnDateSetListener() {
			@Override
			public void onDateSet(Date date) {
				picked[0] = date;
			}
		}, true, true, true);
		dialog.hideOrShow();
		((DatePicker) dialog.findViewById(R.id.date_time_only_ymd_dp)).updateDate(2018, 11, 31);
		// Month index 11 passed to updateDate comes out as 12 once the listener's Date is
		// formatted.
		dialog.findViewById(R.id.date_time_only_ymd_ok_btn).performClick();
		assertEquals("2018-12-31", new SimpleDateFormat("yyyy-MM-dd").format(picked[0]));
	}
}
