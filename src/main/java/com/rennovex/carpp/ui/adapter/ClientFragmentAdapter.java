/*
 * Drives the client detail tabs and also serves their fragments as a pager adapter. The full
 * constructor adds the first fragment to the container and gives each tab view a click listener. A
 * click compares the clicked view against the children of mRadioGroup_content, so the tab views
 * passed in must be those same children in the same order. The third and fourth tabs need
 * permission codes 20101 and 50101, and a granted switch goes through showTab, which shows one
 * fragment and hides the rest. currentTab is static, so all instances share it, and the full
 * constructor resets it to 0.
 */
package com.rennovex.carpp.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.Permission;
import com.rennovex.carpp.util.PermissionUtil;
import com.rennovex.carpp.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @功能描述:客户详情Tab页适配器
 * 
 * @File name: ClientFragmentAdapter.java
 * @Package name: com.rennovex.carpp.ui.adapter
 */
public class ClientFragmentAdapter extends FragmentPagerAdapter {
	/**
	 * Indexed by tab position; getCurrentFragment and showTab both rely on currentTab being a
	 * valid index into it.
	 */
	private ArrayList<Fragment> fragments;
	private FragmentManager fm;
	private ArrayList<View> tabTextView;
	private LinearLayout mRadioGroup_content;
	private int fragmentContentId;
	/**
	 * Filled lazily on the first click that changes tabs; if the lookup yields an empty list, it
	 * is fetched again on the next such click.
	 */
	private List<Permission> permissionListData = new ArrayList<Permission>();

	/**
	 * Static, so it is shared across instances and outlives any one adapter.
	 */
	public static int currentTab = 0;

	public Context mContext;

	/**
	 * fragments must be non-empty, because element 0 is added at once; the other fragments are
	 * added only when their tab is first shown.
	 */
	public ClientFragmentAdapter(Context mContext, FragmentManager fm, ArrayList<Fragment> fragments, LinearLayout mRadioGroup_content, ArrayList<View> tvs, int fragmentContentId) {
		super(fm);
		this.fm = fm;
		this.fragments = fragments;
		this.tabTextView = tvs;
		this.mRadioGroup_content = mRadioGroup_content;
		this.fragmentContentId = fragmentContentId;
		this.mContext = mContext;
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(fragmentContentId, fragments.get(0));
		ft.commit();
		currentTab = 0;
		for (int i = 0, len = tvs.size(); i < len; i++)
			tvs.get(i).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Deselects every child except the clicked one; the index i of the clicked
					// child is the tab number used for permissions and showTab.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v) {
							localView.setSelected(false);
						} else {
							// Clicking the tab that is already current only reselects it, with no
							// permission check and no fragment switch.
							if (currentTab != i) {
								if(permissionListData.size() < 1)permissionListData = PermissionUtil.getPermissionList(mContext);
								/** 第3、4个Tab需要对应权限 */
								if(i == 2 && !PermissionUtil.queryPermission(permissionListData, 20101)){
									// On denial the current tab is reselected and the handler
									// returns, so the clicked tab stays unselected and the
									// fragment does not change.
									Toast.makeText(mContext.getApplicationContext(), R.string.no_permissions, Toast.LENGTH_SHORT).show();
									mRadioGroup_content.getChildAt(currentTab).setSelected(true);
									return;
								}else if(i == 3 && !PermissionUtil.queryPermission(permissionListData, 50101)){
									Toast.makeText(mContext.getApplicationContext(), R.string.no_permissions, Toast.LENGTH_SHORT).show();
									mRadioGroup_content.getChildAt(currentTab).setSelected(true);
									return;
								}else{
									showTab(i);
								}
							}
							// Reached after a granted switch or a click on the current tab.
							localView.setSelected(true);
						}
					}
				}
			});
	}

	/**
	 * Leaves the tab container, the tab views and the container id unset, so only the pager and
	 * setFragments paths work.
	 */
	public ClientFragmentAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
	}

	public ClientFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fm = fm;
		this.fragments = fragments;
	}

	private void showTab(int idx) {
		// Captured before currentTab changes, so it is the fragment being left.
		Fragment previousFragment = this.getCurrentFragment();
		currentTab = idx;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = (View) mRadioGroup_content.getChildAt(idx);
			@SuppressWarnings("unused")
			int dedtv = checkView.getMeasuredWidth();
			int divLeft = checkView.getLeft();
			@SuppressWarnings("unused")
			int newScrollX = divLeft + dedtv / 2 - ScreenUtil.getScreenWidth() / 2;
		}
		/** 显示TAB页View并隐藏其它页FRAGMENT */
		Fragment fragment = fragments.get(idx);
		FragmentTransaction fts = fm.beginTransaction();
		// Lifecycle callbacks are called directly on the fragments; a target that has not been
		// added yet is added to the container instead of being resumed.
		previousFragment.onPause();
		if (fragment.isAdded()) {
			fragment.onResume();
		} else {
			fts.add(fragmentContentId, fragment);
		}
		fts.commit();
		/** 显示当前fragment，隐藏其它fragment */
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment1 = fragments.get(i);
			FragmentTransaction ft = fm.beginTransaction();
			if (idx == i) {
				ft.show(fragment1);
			} else {
				ft.hide(fragment1);
			}
			ft.commit();
		}
	}

	public int getCurrentTab() {
		return currentTab;
	}

	/** 得到当前Tab对应的Fragment */
	public Fragment getCurrentFragment() {
		return fragments.get(currentTab);
	}

	/** 得到fragment的个数 */
	@Override
	public int getCount() {
		return fragments.size();
	}

	/** 根据位置得到对应的Fragment */
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes the pager treat every page as changed on notifyDataSetChanged, so a list swapped
		// in through setFragments is rebuilt instead of reused.
		return POSITION_NONE;
	}

	/**
	 * The old fragments are removed in a single transaction that is executed at once, so they are
	 * gone before the new list is set and the pager is notified.
	 */
	public void setFragments(ArrayList<Fragment> fragments) {
		if (this.fragments != null) {
			FragmentTransaction ft = fm.beginTransaction();
			for (Fragment f : this.fragments) {
				ft.remove(f);
			}
			ft.commit();
			fm.executePendingTransactions();
		}
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object obj = super.instantiateItem(container, position);
		return obj;
	}
}
