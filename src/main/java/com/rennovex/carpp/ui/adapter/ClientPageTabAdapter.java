package com.rennovex.carpp.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 
 * @功能描述:RadioGroup切换Fragment的Tab适配器
 * 
 * @File name: ClientPageTabAdapter.java
 * @Package name: com.rennovex.carpp.ui.adapter
 */
public class ClientPageTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private List<Fragment> fragments;
	private RadioGroup rgs;
	private FragmentActivity fragmentActivity;
	private int fragmentContentId;
	private int currentTab;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	/**
	 * Tab i is the i-th RadioButton of rgs and shows fragments.get(i). Tab index starts: its
	 * fragment is added and its button checked.
	 */
	public ClientPageTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments,
			int fragmentContentId, RadioGroup rgs, int index) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		this.currentTab = index;

		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		ft.add(fragmentContentId, fragments.get(index));
		ft.commit();
		RadioButton button = getButton(index);
		if (button != null) {
			button.setChecked(true);
		}
		rgs.setOnCheckedChangeListener(this);
	}

	/** The index-th RadioButton, other children not counted. */
	private RadioButton getButton(int index) {
		for (int i = 0, n = 0; i < rgs.getChildCount(); i++) {
			View child = rgs.getChildAt(i);
			if (child instanceof RadioButton && n++ == index) {
				return (RadioButton) child;
			}
		}
		return null;
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		for (int i = 0; i < fragments.size(); i++) {
			RadioButton button = getButton(i);
			if (button != null && button.getId() == checkedId && i != currentTab) {
				// The old tab is paused while currentTab still names it, and the listener hears of
				// the new tab before the new fragment resumes.
				getCurrentFragment().onPause();
				currentTab = i;
				if (onRgsExtraCheckedChangedListener != null) {
					onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
				}
				Fragment fragment = fragments.get(i);
				FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
				if (fragment.isAdded()) {
					fragment.onResume();
				} else {
					ft.add(fragmentContentId, fragment);
				}
				for (int j = 0; j < fragments.size(); j++) {
					Fragment f = fragments.get(j);
					if (j == i) {
						ft.show(f);
					} else if (f.isAdded()) {
						ft.hide(f);
					}
				}
				ft.commit();
				return;
			}
		}
	}

	/** Switches to tab index as if its button were clicked. */
	public void setClickTab(int index) {
		RadioButton button = getButton(index);
		if (button != null) {
			button.setChecked(true);
		}
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public Fragment getCurrentFragment() {
		return fragments.get(currentTab);
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

	/** Told after each switch, with the new tab's index. */
	public interface OnRgsExtraCheckedChangedListener {
		public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}
