/*
 * Hosts three StatisticsDetailFragment pages, created with 1, 2 and 3, in a ViewPager with a row
 * of dot indicators, and records the selected page in ViewPagerTab. A static reference to the
 * latest created instance lets other code reach it through getInstance. Its setCurrentItem
 * switches the page and broadcasts a day or month refresh intent carrying a date. On every resume
 * after the first while tab 2 is current, it broadcasts "UPDATE_STATISTICS" with the selected page
 * and "UPDATE_NEW_STATISTICS" so the pages reload.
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
import android.widget.ImageView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.Permission;
import com.rennovex.carpp.ui.newstatistics.StatisticsDetailFragment;
import com.rennovex.carpp.ui.statistics.FragAdapter;
import com.rennovex.carpp.util.Logger;
import com.rennovex.carpp.util.PermissionUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 新统计fragment
 */
public class NewStaticsticsFragment extends BaseFragment {

	/**
	 * Set in onCreateView, so getInstance returns null until a view has been created and
	 * afterwards the most recent instance.
	 */
	private static NewStaticsticsFragment mNewStaticsticsFragment;
	private FragAdapter adapter;
	
	private Context mContext;
	/**
	 * Updated in onPageSelected and sent with the "UPDATE_STATISTICS" broadcast.
	 */
	private int ViewPagerTab = 0;
	/**
	 * The first resume skips the update broadcasts, because the pages were only just built.
	 */
	private boolean isFirst = true;//首次是否进入
	private static final String TAG = "NewStaticsticsFragment";
	private Logger log = new Logger(getClass());

	private List<Fragment> fragments;// 页面集合
	private ViewPager mViewPager;
	private ImageView mPage0;
	private ImageView mPage1;
	private ImageView mPage2;
	private ImageView[] imageViewArray;// 点集合

	private List<Permission> permissionListData = new ArrayList<Permission>();

	public static NewStaticsticsFragment getInstance() {
		return mNewStaticsticsFragment;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mNewStaticsticsFragment = this;
		View view = inflater.inflate(R.layout.fragment_statistics, container,
				false);

		mViewPager = (ViewPager) view.findViewById(R.id.whatsnew_viewpager);
		mPage0 = (ImageView) view.findViewById(R.id.page0);
		mPage1 = (ImageView) view.findViewById(R.id.page1);
		mPage2 = (ImageView) view.findViewById(R.id.page2);
		permissionListData = PermissionUtil.getPermissionList(mContext);
		initViewPage();

		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		log.i(TAG, "onResume");
		if (isCurrentTab(2)) {
			getActivity().getWindow().clearFlags(
					android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Later resumes ask the pages to reload, passing the page that was selected last.
			if(!isFirst){//二次进入更新统计界面
				Intent dIntent = new Intent("UPDATE_STATISTICS");
				dIntent.putExtra("ViewPagerTab",ViewPagerTab);
				getActivity().sendBroadcast(dIntent);
				
				Intent intent1 = new Intent("UPDATE_NEW_STATISTICS");
				getActivity().sendBroadcast(intent1);
			}
			isFirst = false;
			// 友盟页面统计
			MobclickAgent.onPageStart("统计");
		}

	}

	public void onPause() {
		super.onPause();
		if (isCurrentTab(2)) {
			// 友盟页面统计
			MobclickAgent.onPageEnd("统计");
		}
	}
	private void initViewPage() {

		fragments = new ArrayList<Fragment>();
		fragments.add(StatisticsDetailFragment.newInstance(1));
		fragments.add(StatisticsDetailFragment.newInstance(2));
		fragments.add(StatisticsDetailFragment.newInstance(3));

		// Shows one dot per page and hides the rest; with the three pages added above, all three
		// dots are used.
		switch(fragments.size()){
		case 1:
			imageViewArray = new ImageView[] { mPage0 };
			mPage1.setVisibility(View.GONE);
			mPage2.setVisibility(View.GONE);
			break;
		case 2:
			imageViewArray = new ImageView[] { mPage0, mPage1};
			mPage2.setVisibility(View.GONE);
			break;
		case 3:
			imageViewArray = new ImageView[] { mPage0, mPage1, mPage2};
			break;
		}
		// The adapter uses the activity's fragment manager for the page fragments.
		adapter = new FragAdapter(getActivity()
				.getSupportFragmentManager(), fragments);

		mViewPager.setAdapter(adapter);

		mViewPager.setCurrentItem(0);
		// A limit of 2 on either side keeps all three pages alive, so moving between them does not
		// rebuild any page.
		mViewPager.setOffscreenPageLimit(2);// 设置缓存的页数
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int page) {
			// Selecting page 1, for example, paints dot 1 white and dots 0 and 2 transparent.
			ViewPagerTab = page;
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
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	/**
	 * Item 0 sends "REFRESH_DAY" and any other item sends "REFRESH_MOUTH"; for example,
	 * setCurrentItem(2, date) sends "REFRESH_MOUTH" with that date.
	 */
	public void setCurrentItem(int item,String date){
		mViewPager.setCurrentItem(item);
		if(item==0){
			Intent intent = new Intent("REFRESH_DAY");
			intent.putExtra("date", date);
			getActivity().sendBroadcast(intent);
		}else{
			Intent intent = new Intent("REFRESH_MOUTH");
			intent.putExtra("date", date);
			getActivity().sendBroadcast(intent);
		}
	}
}
