/*
 * Base fragment that copies the user, login and group ids from UserDataHelper into public fields
 * in onCreate; before onCreate runs they hold 0. It also compares a tab index with MainActivity's
 * static currentTabIndex and shows short toasts.
 */
package com.rennovex.carpp.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.MainActivity;
import com.rennovex.carpp.util.StringUtil;

public class BaseFragment extends Fragment {
	private MainActivity tab;
	private UserDataHelper userDataHelper;
	public int userId ;
	public int loginId;
	public int groupId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userDataHelper = UserDataHelper.getInstance(getActivity());
		userId = userDataHelper.getIntUserId();
		loginId = userDataHelper.getIntLoginId();
		groupId = userDataHelper.getIntGroupId();
	}
	
	/**
	 * 是否当前的Tab
	 * 
	 * @param index
	 * @return
	 */
	public boolean isCurrentTab(int index) {
		return MainActivity.currentTabIndex == index;
	}
	/**
	 * 得到用户id
	 * @return
	 */
	public int getUserId(){
		return userId;
	}
	/**
	 * 得到登录id
	 * @return
	 */
	public int getLoginId(){
		return loginId;
	}
	public int getGroupId(){
		return groupId;
	}
	/**
	 * 显示提示
	 * 
	 * @param msg
	 */
	public void showTips(String msg) {
		// The toast appears only when StringUtil.isNullOrEmpty returns false for the message.
		if (!StringUtil.isNullOrEmpty(msg)) {
			// Uses the application context, which requires the fragment to be attached so that
			// getActivity is available.
			Toast.makeText(getActivity().getApplicationContext(), msg,
					Toast.LENGTH_SHORT).show();
		}
	}
}
