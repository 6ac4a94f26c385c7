package com.rennovex.carpp.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.base.Toastor;
import com.rennovex.carpp.util.ActivityUtil;

/**
 * 基础Activity: 顶部栏(top_bar3) + 内容区域, 当前用户的 id
 */
public class BaseActivity extends Activity {

	public int userId;
	public int loginId;
	public int groupId;
	/** 结账时刷卡金额是否要分配到账户 (1 要) */
	public int needAccountType;

	private Button btnLeft, btnRight;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题栏, 须在设置内容之前
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		UserDataHelper user = UserDataHelper.getInstance(this);
		userId = user.getIntUserId();
		loginId = user.getIntLoginId();
		groupId = user.getIntGroupId();
		needAccountType = user.getNeedAccountType();
		ActivityUtil.getInstance().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityUtil.getInstance().popActivity(this);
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
		View topView = inflater.inflate(R.layout.top_bar3, root, false);
		btnLeft = (Button) topView.findViewById(R.id.btn_topbar_left);
		btnRight = (Button) topView.findViewById(R.id.btn_topbar_right);
		title = (TextView) topView.findViewById(R.id.txt_topbar_title);
		btnLeft.setFocusable(false);
		btnRight.setFocusable(false);
		root.addView(topView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.topbar_height)));
		root.addView(inflater.inflate(layoutResID, root, false), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	protected void setTitleText(String titleText) {
		if (title != null) {
			title.getPaint().setFakeBoldText(true);
			title.setText(titleText);
		}
	}

	protected void setBtnLeftOnClickListener(OnClickListener listener) {
		if (btnLeft != null) {
			btnLeft.setOnClickListener(listener);
		}
	}

	protected void setBtnRightOnClickListener(OnClickListener listener) {
		if (btnRight != null) {
			btnRight.setOnClickListener(listener);
		}
	}

	protected void setBtnLeftText(String text) {
		if (btnLeft != null) {
			btnLeft.setText(text);
			btnLeft.setVisibility(View.VISIBLE);
		}
	}

	protected void setBtnRightText(String text) {
		if (btnRight != null) {
			btnRight.setText(text);
			btnRight.setVisibility(View.VISIBLE);
		}
	}

	protected void setBtnLeftVisiable(boolean isVisiable) {
		if (btnLeft != null) {
			btnLeft.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
		}
	}

	protected void setBtnRightVisiable(boolean isVisiable) {
		if (btnRight != null) {
			btnRight.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
		}
	}

	/** 左按钮图标(左侧), -1 时去掉背景 */
	protected void setBtnLeftBackground(int resId) {
		if (btnLeft != null) {
			if (resId == -1) {
				btnLeft.setBackgroundDrawable(null);
			} else {
				Drawable icon = getResources().getDrawable(resId);
				btnLeft.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
				btnLeft.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 右按钮图标(右侧), -1 时去掉背景 */
	protected void setBtnRightBackground(int resId) {
		if (btnRight != null) {
			if (resId == -1) {
				btnRight.setBackgroundDrawable(null);
			} else {
				Drawable icon = getResources().getDrawable(resId);
				btnRight.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
				btnRight.setVisibility(View.VISIBLE);
			}
		}
	}

	protected Button getBtnRight() {
		return btnRight;
	}

	public void showTips(Object obj) {
		Toastor.showShort(this, obj);
	}

	protected void toActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	protected void toActivityForResult(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls), requestCode);
	}

	protected void toActivityForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 打开(切换)或者关闭软键盘
	 */
	protected void openSoftInput(boolean isOpen) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (isOpen) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		} else if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
