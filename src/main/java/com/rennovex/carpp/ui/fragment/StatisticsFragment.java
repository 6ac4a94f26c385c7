/*
 * Shows statistics pages for up to four periods (day, week, month, year) in a swipeable pager,
 * with a row of dot indicators under it. Each period's page is added only if the user's permission
 * list grants its code. The pager's page-change listener records the selected index in
 * ViewPagerTab and highlights the matching dot. On a later resume, while isCurrentTab(2) holds,
 * that index is broadcast under the "UPDATE_STATISTICS" action. The Umeng page-start and page-end
 * calls are paired in onResume and onPause.
 */
package com.rennovex.carpp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.Permission;
import com.rennovex.carpp.ui.statistics.DayFragment;
import com.rennovex.carpp.ui.statistics.FragAdapter;
import com.rennovex.carpp.ui.statistics.MouthFragment;
import com.rennovex.carpp.ui.statistics.WeekFragment;
import com.rennovex.carpp.ui.statistics.YearFragment;
import com.rennovex.carpp.util.Logger;
import com.rennovex.carpp.util.PermissionUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class StatisticsFragment extends BaseFragment {

	private static final String TAG = "StatisticsFragment";
	private Logger log = new Logger(getClass());
	private Context mContext;
	private ViewPager mViewPager;
	private ImageView mPage0, mPage1, mPage2, mPage3;
	private ImageView[] imageViewArray;
	private FragAdapter adapter;
	private List<Fragment> fragments;
	/**
	 * Index of the selected page in the filtered page list, not a fixed period. With only week and
	 * year granted, index 1 is the year page.
	 */
	private int ViewPagerTab = 0;
	/**
	 * Cleared only inside the isCurrentTab(2) branch, so the first qualifying resume skips the
	 * refresh broadcast and later ones send it.
	 */
	private boolean isFirst = true;
	private List<Permission> permissionListData = new ArrayList<Permission>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mContext = this.getActivity();

		View view = inflater.inflate(R.layout.main_statistics, container, false);
		
		mViewPager = (ViewPager) view.findViewById(R.id.whatsnew_viewpager);
		mPage0 = (ImageView) view.findViewById(R.id.page0);
		mPage1 = (ImageView) view.findViewById(R.id.page1);
		mPage2 = (ImageView) view.findViewById(R.id.page2);
		mPage3 = (ImageView) view.findViewById(R.id.page3);
		// Must be loaded before initViewPage, which filters the pages by this list.
		permissionListData = PermissionUtil.getPermissionList(mContext);
		initViewPage();

		return view;
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		log.i(TAG, "onResume");
		
		if(isCurrentTab(2)){
			
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			if(!isFirst){
				Intent dIntent = new Intent("UPDATE_STATISTICS");
				dIntent.putExtra("ViewPagerTab", ViewPagerTab);
				getActivity().sendBroadcast(dIntent);
			}
			isFirst = false;
			
			MobclickAgent.onPageStart("统计");
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(isCurrentTab(2)){
			MobclickAgent.onPageEnd("统计");
		}
	}
	
	private void initViewPage() {
		fragments = new ArrayList<Fragment>();
		if(PermissionUtil.queryPermission(permissionListData, 60101)){
			fragments.add(DayFragment.newInstance());
		}
		if(PermissionUtil.queryPermission(permissionListData, 60201)){
			fragments.add(WeekFragment.newInstance());
		}
		if(PermissionUtil.queryPermission(permissionListData, 60301)){
			fragments.add(MouthFragment.newInstance());
		}
		if(PermissionUtil.queryPermission(permissionListData, 60401)){
			fragments.add(YearFragment.newInstance());
		}
		// Shows as many dots as there are pages and puts only those in imageViewArray. With three
		// pages, dots 0 to 2 are indexed and mPage3 is hidden.
		switch (fragments.size()) {
		case 1:
			imageViewArray = new ImageView[]{mPage0};
			mPage1.setVisibility(View.GONE);
			mPage2.setVisibility(View.GONE);
			mPage3.setVisibility(View.GONE);
			break;
		case 2:
			imageViewArray = new ImageView[]{mPage0, mPage1};
			mPage2.setVisibility(View.GONE);
			mPage3.setVisibility(View.GONE);
			break;
		case 3:
			imageViewArray = new ImageView[]{mPage0, mPage1, mPage2};
			mPage3.setVisibility(View.GONE);
			break;
		case 4:
			imageViewArray = new ImageView[]{mPage0, mPage1, mPage2, mPage3};
			break;
		default:
			break;
		}

		adapter = new FragAdapter(getActivity().getSupportFragmentManager(),
				fragments);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(0);
		// A limit of 3 on each side keeps all four possible pages alive, so swiping never
		// recreates a page.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int page) {
			ViewPagerTab = page;
			// Relies on imageViewArray having one dot per page, which the switch in initViewPage
			// sets up.
			for (int i = 0; i < imageViewArray.length; i++) {
				if (page == i) {
					imageViewArray[i].setImageDrawable(getResources()
							.getDrawable(R.drawable.bg_circle_white));
				} else {
					imageViewArray[i].setImageDrawable(getResources()
							.getDrawable(R.drawable.bg_circle_tran));
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageScrollStateChanged(int state) {}
	}

	

}
