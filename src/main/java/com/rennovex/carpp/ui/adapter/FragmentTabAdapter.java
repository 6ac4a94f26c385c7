/*
 * A ClientPageTabAdapter that always starts on tab 0, so the first fragment is added into
 * fragmentContentId and the first RadioButton of rgs is checked at construction.
 */
package com.rennovex.carpp.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 
 * @功能描述:主界面底部Tab适配器，从第一个Tab开始的ClientPageTabAdapter
 * 
 * @File name: FragmentTabAdapter.java
 * @Package name: com.rennovex.carpp.ui.adapter
 */
public class FragmentTabAdapter extends ClientPageTabAdapter {

	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments,
			int fragmentContentId, RadioGroup rgs) {
		// Because 0 is passed, fragments needs at least one entry, or fragments.get(0) in the
		// super constructor throws.
		super(fragmentActivity, fragments, fragmentContentId, rgs, 0);
	}
}
