/*
 * Changes the logged-in user's password. judgeAndSend checks the three input fields locally and,
 * only if every check passes, calls asyncResetPass to send the old and new passwords with the
 * user, login and group ids. handleData parses the server reply and shows its description either
 * way; on code 200 it also clears the fields and closes the screen. loginId and groupId are read
 * from UserDataHelper in onCreate, before any request can be sent.
 */
package com.rennovex.carpp.ui.more;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.util.PhoneUtil;

import java.lang.reflect.Type;

/**
 * 修改密码Activity
 * 
 */
public class ResetpassActivity extends BaseActivity implements View.OnClickListener,
		AsyncDataLoader.ICallBackData {
	private EditText opass;// 旧密码
	private EditText npass;// 创建密码
	private EditText rnpass;// 确认密码
	private Button sumbit;// 确认提交按钮
	private UserDataHelper userDataHelper;
	/**
	 * Read once in onCreate from UserDataHelper and sent with the request.
	 */
	private int loginId, groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.resetpass, true);
		setTitleText("修改密码");
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftVisiable(true);
		setBtnLeftOnClickListener(this);
		userDataHelper = UserDataHelper.getInstance(this);
		loginId = userDataHelper.getIntLoginId();
		groupId = userDataHelper.getIntGroupId();
		initViews();
	}

	// 初始化界面
	private void initViews() {
		opass = (EditText) findViewById(R.id.reset_pass_old);
		npass = (EditText) findViewById(R.id.reset_pwd_new);
		rnpass = (EditText) findViewById(R.id.reset_pwd_confirm);
		sumbit = (Button) findViewById(R.id.reset_pwd_btn);
		sumbit.setOnClickListener(this);
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (msg.what) {
		// A what of -1 is ignored and leaves the form as it was.
		case -1:

			break;

		default:
			Type iType = new TypeToken<Result<String>>() {
			}.getType();
			Result<String> iBody = GsonHelper.fromJson(result,
					iType);
			if (iBody.getCode() == 200) {
				// 重置密码成功之后清除编辑框中的内容
				showTips(iBody.getDesc());
				opass.setText("");
				npass.setText("");
				rnpass.setText("");
				finish();
			} else {
				// On any other code the fields are kept so the user can correct them and retry.
				showTips(iBody.getDesc());
			}
			break;
		}
	}

	// 点击事件监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_pwd_btn:
			judgeAndSend();
			break;
		case R.id.btn_topbar_left:
			finish();
		}
	}

	private void asyncResetPass(int id, int loginId, int groupId, String oldpw,
			String newpw) {
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.reset_pwd_btn);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_MODIFYPASSWORD,
				JsonEncoderHelper.getInstance().modifyPasswordDatas(id,
						loginId, groupId, oldpw, newpw));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	private void judgeAndSend() {
		// All three inputs are trimmed, so leading or trailing spaces never count toward the
		// length or the comparisons.
		String opwd = opass.getText().toString().trim();
		String npwd = npass.getText().toString().trim();
		String rnpwd = rnpass.getText().toString().trim();
		// Checks run in order and stop at the first failure: old password present, new present,
		// new length 8 to 16, security score at least 2, new differs from old, confirmation
		// matches.
		if (TextUtils.isEmpty(opwd)) {
			showTips("请输入旧密码");
		} else if (TextUtils.isEmpty(npwd)) {
			showTips("请输入新密码");
		} else if (npwd.length() < 8 || npwd.length() > 16) {
			showTips("请输入" + getResources().getString(R.string.pwd_marked_word));
		} else if (PhoneUtil.checkPwdSecurity(npwd) < 2) {
			showTips("密码必须包含数字、小写字母、大写字母、特殊字符其中两种");
		} else if (opwd.equals(npwd)) {
			showTips("新密码跟旧密码一样");
		} else if (npwd.equals(rnpwd)) {
			// 异步提交修改密码请求
			asyncResetPass(userId, loginId, groupId, opwd, npwd);
		} else {
			showTips("两次密码输入不一样");
		}
	}
}
