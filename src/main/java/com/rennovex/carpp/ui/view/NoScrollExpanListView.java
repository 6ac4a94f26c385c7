package com.rennovex.carpp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * @ClassName: NoScrollExpanListView
 * @Description: 不滚动的ExpandableListView，高度为全部已展开行之和
 */
public class NoScrollExpanListView extends ExpandableListView {

	public NoScrollExpanListView(Context context) {
		super(context);
	}

	public NoScrollExpanListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
