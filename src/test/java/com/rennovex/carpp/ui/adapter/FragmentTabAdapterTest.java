/*
 * Builds a two-tab layout by hand, a container FrameLayout and a RadioGroup with two buttons, and
 * checks FragmentTabAdapter against it. The first fragment must show at once. Clicking tab 1 must
 * show that fragment, hide the other and report index 1 to the extra listener.
 */
package com.rennovex.carpp.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentTabAdapterTest {

	@Test
	public void checkingATabShowsItsFragmentAndTellsTheListener() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		FrameLayout content = new FrameLayout(activity);
		// The container needs an id because the adapter is given that id to place fragments into.
		content.setId(View.generateViewId());
		RadioGroup group = new RadioGroup(activity);
		List<RadioButton> buttons = new ArrayList<RadioButton>();
		for (int i = 0; i < 2; i++) {
			RadioButton button = new RadioButton(activity);
			button.setId(View.generateViewId());
			group.addView(button);
			buttons.add(button);
		}
		root.addView(content);
		root.addView(group);
		activity.setContentView(root);
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new Fragment());
		fragments.add(new Fragment());

		FragmentTabAdapter adapter = new FragmentTabAdapter(activity, fragments, content.getId(), group);
		// A one-element array lets the anonymous listener record the index; -1 means it has not
		// been told yet.
		final int[] told = { -1 };
		adapter.setOnRgsExtraCheckedChangedListener(new ClientPageTabAdapter.OnRgsExtraCheckedChangedListener() {
			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
				told[0] = index;
			}
		});
		// Fragment transactions run on the main looper, so it is idled before checking which
		// fragments are added.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fragments.get(0).isAdded());
		assertFalse(fragments.get(1).isAdded());
		assertTrue(buttons.get(0).isChecked());

		adapter.setClickTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, told[0]);
		assertEquals(1, adapter.getCurrentTab());
		// Fragment 1 is added only on the first switch to it, then shown while fragment 0 is
		// hidden.
		assertTrue(fragments.get(1).isAdded());
		assertFalse(fragments.get(1).isHidden());
		assertTrue(fragments.get(0).isHidden());
	}
}
