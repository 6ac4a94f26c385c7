package com.rennovex.carpp.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;

import com.rennovex.carpp.ui.view.ColumnHorizontalScroll;

import java.util.ArrayList;

/**
 * 
 * @功能描述:登记页和订单详情页的Tab适配器：ClientFragmentAdapter，从第一个Tab开始
 * 
 * @File name: NewsFragmentPagerAdapter.java
 * @Package name: com.rennovex.carpp.ui.adapter
 */
public class NewsFragmentPagerAdapter extends ClientFragmentAdapter {

	/**
	 * The tab row needs no scrolling for three tabs of a third of the screen each, so
	 * columnHorizontalScroll is not used. currentTab is shared by all
	 * instances, so a new page starts it again at the first tab, which the super constructor shows.
	 */
	public NewsFragmentPagerAdapter(Context mContext, FragmentManager fm, ArrayList<Fragment> fragments,
			LinearLayout mRadioGroup_content, ArrayList<View> tvs, int fragmentContentId,
			ColumnHorizontalScroll columnHorizontalScroll) {
		super(mContext, fm, fragments, mRadioGroup_content, tvs, fragmentContentId);
		currentTab = 0;
	}
}
