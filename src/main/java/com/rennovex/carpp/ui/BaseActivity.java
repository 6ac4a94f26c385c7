/*
 * On creation, loads the current user's ids and account flag from UserDataHelper and registers the
 * activity with ActivityUtil. Subclasses call baseSetBodyView instead of setContentView when they
 * want the top_bar3 bar above their layout; that call assigns the inherited btnLeft, btnRight and
 * title fields.
 */
package com.rennovex.carpp.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.base.TopBarActivity;
import com.rennovex.carpp.util.ActivityUtil;

/**
 * 基础Activity: 顶部栏(top_bar3) + 内容区域, 当前用户的 id
 */
public class BaseActivity extends TopBarActivity {

	public int userId;
	public int loginId;
	public int groupId;
	/** 结账时刷卡金额是否要分配到账户 (1 要) */
	public int needAccountType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserDataHelper user = UserDataHelper.getInstance(this);
		userId = user.getIntUserId();
		loginId = user.getIntLoginId();
		groupId = user.getIntGroupId();
		needAccountType = user.getNeedAccountType();
		ActivityUtil.getInstance().pushActivity(this);
	}

	/**
	 * 设置内容区域, isNeedTopbar 为 true 时在上方加顶部栏
	 */
	protected void baseSetBodyView(int layoutResID, boolean isNeedTopbar) {
		if (!isNeedTopbar) {
			setContentView(layoutResID);
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// The body inflated below is likewise given root as parent without attaching, so the
		// LayoutParams passed to addView decide its final size.
		View topView = inflater.inflate(R.layout.top_bar3, root, false);
		btnLeft = (Button) topView.findViewById(R.id.btn_topbar_left);
		btnRight = (Button) topView.findViewById(R.id.btn_topbar_right);
		title = (TextView) topView.findViewById(R.id.txt_topbar_title);
		btnLeft.setFocusable(false);
		btnRight.setFocusable(false);
		// The bar gets a fixed height from topbar_height. The body below uses height 0 with weight
		// 1, so it fills all the remaining space.
		root.addView(topView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.topbar_height)));
		root.addView(inflater.inflate(layoutResID, root, false), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	protected Button getBtnRight() {
		return btnRight;
	}

	/**
	 * 打开(切换)或者关闭软键盘
	 */
	protected void openSoftInput(boolean isOpen) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (isOpen) {
			// toggleSoftInput flips the keyboard state, so calling this with true while the
			// keyboard is already shown hides it.
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		} else if (getCurrentFocus() != null) {
			// Hiding needs a focused view's window token; with no focused view, nothing happens.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
