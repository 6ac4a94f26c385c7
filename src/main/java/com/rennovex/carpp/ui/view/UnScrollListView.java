package com.rennovex.carpp.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * @ClassName: UnScrollListView
 * @Description: 不滚动的ListView，与NoScrollListView相同
 */
public class UnScrollListView extends NoScrollListView {

	public UnScrollListView(Context context) {
		super(context);
	}

	public UnScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
