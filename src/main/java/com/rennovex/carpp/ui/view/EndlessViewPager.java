package com.rennovex.carpp.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.rennovex.carpp.adapter.EndlessPagerAdapter;

/**
 * @ClassName: EndlessViewPager
 * @Description: 可以向两边无限滑动的ViewPager，配合EndlessPagerAdapter使用
 */
public class EndlessViewPager extends ViewPager {

	public EndlessViewPager(Context context) {
		super(context);
	}

	public EndlessViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		// Starts in the middle so that both directions can be swiped.
		if (adapter instanceof EndlessPagerAdapter) {
			setCurrentItem(((EndlessPagerAdapter<?>) adapter).getStartPosition(), false);
		}
	}
}
