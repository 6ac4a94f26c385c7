/*
 * Runs a three-page swipeable guide in which each page is a fragment, with three dot images
 * showing the current page. onCreate finds the pager and the dots, then initViewPage builds the
 * fragment list, hands it to FragAdapter and attaches a listener that repaints the dots. A page's
 * position is used directly as an index into imageViewArray, so the dots must be listed in the
 * same order as the fragments. onResume and onPause report page timing to analytics.
 */
package com.rennovex.carpp.ui.home.guidance;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.ui.statistics.FragAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手指导
 */
public class GuidanceActivity extends FragmentActivity {
	private Context mContext;
	private ViewPager mViewPager;
	private ImageView mPage0;
	private ImageView mPage1;
	private ImageView mPage2;

	private int viewPagerIndex = 0;
	private ImageView[] imageViewArray;
	private FragAdapter adapter;
	private List<Fragment> fragments;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("新手指引");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("新手指引");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidance);

		mContext = this;
		
		mViewPager = (ViewPager) findViewById(R.id.guidance_viewpager);
		mPage0 = (ImageView) findViewById(R.id.page0);
		mPage1 = (ImageView) findViewById(R.id.page1);
		mPage2 = (ImageView) findViewById(R.id.page2);
		initViewPage();
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPage() {
		fragments = new ArrayList<Fragment>();
		fragments.add(new GuidanceFirstFra());
		fragments.add(new GuidanceSecondFra());
		fragments.add(new GuidanceThirdFra());
		
		// Same order as the fragments: index i is the dot for page i.
		imageViewArray = new ImageView[] { mPage0, mPage1, mPage2 };

		adapter = new FragAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(adapter);
		// The listener is attached after this call, so the page-0 dots keep the look the layout
		// gives them until the first page change.
		mViewPager.setCurrentItem(0);
		// With only three fragments, a limit of 3 keeps every page alive while swiping, so none is
		// rebuilt.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 设置页面切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Paints the selected dot white and the rest transparent; for example, selecting
			// position 1 gives page1 the white circle and page0 and page2 the transparent one.
			viewPagerIndex = arg0;
			for (int i = 0; i < imageViewArray.length; i++) {
				if (arg0 == i)
					imageViewArray[i]
							.setImageDrawable(getResources().getDrawable(
									R.drawable.bg_circle_white));
				else
					imageViewArray[i]
							.setImageDrawable(getResources().getDrawable(
									R.drawable.bg_circle_tran));
			}
		}
	}

}
