/*
 * Resets a forgotten password using a phone verification code. Tapping the code link checks the
 * phone number, starts a 60-second countdown on the link and requests a code; the reset button
 * checks every field and sends the reset request. Both requests use their view id as the
 * AsyncDataLoader action, and handleData shows the server's message for each reply. A failed code
 * request cuts the countdown short, and a successful reset closes the screen. time and isRun are
 * shared by startTime, handleData, the countdown runnable and onDestroy.
 */
package com.rennovex.carpp.ui.loginRegister;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.util.PhoneUtil;

import java.lang.reflect.Type;
import java.util.List;

public class PwdRetakeActivity extends BaseActivity implements View.OnClickListener,AsyncDataLoader.ICallBackData {
	private Button pwd_retake_go_btn;
	private EditText pwd_retake_phone_et;
	private EditText pwd_retake_shop_id_et;
	private EditText pwd_verification_et;
	private EditText new_pwd_et;
	private EditText pwd_retake_user_name_et;
	private TextView get_pwd_verification_tv;
	private String phone;
	/**
	 * isRun decides whether the runnable schedules another tick; time is the number of seconds
	 * left on the countdown.
	 */
	private boolean isRun = true;
	int time = 60;
	/**
	 * The handler is used only to post runnable; its callback handles no messages.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            
            return false;
        }
    });
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		baseSetBodyView(R.layout.pwd_retake, true);
        setTitleText("找回密码");
        setBtnLeftBackground(R.drawable.back);
        setBtnLeftVisiable(true);
        setBtnLeftOnClickListener(this);
        initViews();
        initData();
        
	};
	
	private void initData() {
		// Prefills the phone field from the intent's "phone" extra.
		phone = getIntent().getStringExtra("phone");
		pwd_retake_phone_et.setText(phone);
	}

	private void initViews() {
		pwd_retake_go_btn = (Button) findViewById(R.id.pwd_retake_go_btn);
		pwd_retake_go_btn.setOnClickListener(this);
		pwd_retake_phone_et = (EditText) findViewById(R.id.pwd_retake_phone_et);
		pwd_retake_shop_id_et = (EditText)findViewById(R.id.pwd_retake_shop_id_et);
		pwd_retake_user_name_et = (EditText)findViewById(R.id.pwd_retake_user_name_et);
		get_pwd_verification_tv = (TextView) findViewById(R.id.get_pwd_verification_tv);
		get_pwd_verification_tv.setOnClickListener(this);
		pwd_verification_et = (EditText)findViewById(R.id.pwd_verification_et);
		new_pwd_et = (EditText)findViewById(R.id.new_pwd_et);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_pwd_verification_tv: //验证码
			phone = pwd_retake_phone_et.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				showTips("请输入手机号…");
			} else if (!PhoneUtil.isMobileNO(phone)) {
				showTips("请输入正确的手机号…");
			} else {
				// The countdown starts before the request, so the link is disabled even if the
				// request fails; handleData then sets time to 0 so the next tick re-enables it.
				startTime();
				asyncActivationCode(phone);
			}
			break;
		case R.id.pwd_retake_go_btn: //重置
			judgeAndSend();
			break;
		case R.id.btn_topbar_left: //返回
			finish();
			break;
		}
	}
	
	private void startTime() {
		// Resetting to 60 lets a new request restart the countdown. The zero delay runs the first
		// tick at once, which shows 60.
		time = 60;
		isRun = true;
		get_pwd_verification_tv.setEnabled(false);
		mHandler.postDelayed(runnable, 0);
	}

	/**
	 * 重置发送
	 */
	private void judgeAndSend() {
		phone = pwd_retake_phone_et.getText().toString().trim();
		String pwd = new_pwd_et.getText().toString().trim();
		String storeNo = pwd_retake_shop_id_et.getText().toString().trim();
		String userName = pwd_retake_user_name_et.getText().toString().trim();
		String activationCode = pwd_verification_et.getText().toString().trim();
		if (TextUtils.isEmpty(storeNo)) {
			showTips("请输入店铺代号…");
		} else if (TextUtils.isEmpty(userName)) {
			showTips("请输入账号…");
		}  else if (TextUtils.isEmpty(phone)) {
			showTips("请输入手机号…");
		} else if (!PhoneUtil.isMobileNO(phone)) {
			showTips("请输入正确的手机号…");
		} else if (TextUtils.isEmpty(activationCode)) {
			showTips("请输入验证码…");
		} else if (TextUtils.isEmpty(pwd)) {
			showTips("请输入密码…");
		} else if(pwd.length() < 8 || pwd.length() > 16){
				showTips("请输入"+getResources().getString(R.string.pwd_marked_word));
		} else {
			int pwd_security = PhoneUtil.checkPwdSecurity(pwd);
			if(pwd_security < 2){
				showTips("密码必须包含数字、小写字母、大写字母、特殊字符其中两种");
			} else{
				asyncUserResetPassword(storeNo, userName, phone, pwd, activationCode);
			}
		}
	}

	/**
	 * 获取验证码
	 */
	private void asyncActivationCode(String pwd_mobileStr) {
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.get_pwd_verification_tv);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.USERGETACTIVATIONCODE, JsonEncoderHelper.getInstance()
				.activationCodeDatas(pwd_mobileStr));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	/**
	 * 忘记密码
	 */
	private void asyncUserResetPassword (String storeNo,String userName,String pwd_mobileStr, String pwdStr, String verification) {
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.pwd_retake_go_btn);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_USERRESETPASSWORD, JsonEncoderHelper.getInstance()
				.userResetPasswordDatas(storeNo,userName, pwd_mobileStr, pwdStr, verification));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case R.id.get_pwd_verification_tv:
			if (msg.what != -1) { // 成功
				Type jsonType = new TypeToken<Result<List<String>>>() {
				}.getType();
				Result<List<String>> body = GsonHelper.fromJson(result, jsonType);
				showTips(body.getDesc());
				if (body.getCode() != 200) {
					// With time at 0, the next tick, within one second, re-enables the link and
					// shows the resend text.
					time = 0;
				}
			}
			break;
		case R.id.pwd_retake_go_btn:
			if (msg.what != -1) { // 成功
                Type pwdJsonType = new TypeToken<Result<List<String>>>() {
                        }.getType();
                Result<List<String>> pwdBody = GsonHelper.fromJson(result, pwdJsonType);
                showTips(pwdBody.getDesc());
                if (pwdBody.getCode() == 200) { // 成功
                    finish();
                }
				
            }
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// isRun is cleared and callbacks are removed before super.onDestroy, so no pending tick
		// touches the views after the screen is gone.
		isRun = false;
		mHandler.removeCallbacks(runnable);
		super.onDestroy();
	}

	private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Example trace: the tick at 0 s shows "(60)" and time drops to 59 because of the
            // post-decrement. The tick at 59 s shows "(1)" and leaves time at 0. The tick at 60 s
            // re-enables the link.
            if (time < 1) {
            	mHandler.removeCallbacks(this);
            	get_pwd_verification_tv.setEnabled(true);
            	get_pwd_verification_tv.setText("重发验证码");
            	isRun = false;
            } else {
            	get_pwd_verification_tv.setText("重新发送("
                        + time-- + ")");
            }
            // Removing before reposting leaves at most one pending copy, so a second startTime
            // while a tick is pending does not make the countdown run twice as fast.
            mHandler.removeCallbacks(this);
            if (isRun) {
				mHandler.postDelayed(this, 1000);
			}

        }
    };
}
