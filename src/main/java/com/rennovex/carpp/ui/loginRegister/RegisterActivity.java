/*
 * First step of sign-up. It collects the store code, account name, phone, password and SMS code,
 * asks the server to send the code, checks the store code with the server, and hands the entered
 * values on to RegisterActivity2. onClick sends each tap either to startTime, which requests the
 * code and starts a 60-second countdown on the send link, or to judgeAndSend, which validates the
 * fields and ends in asynCheckStoreNo. Both replies come back through handleData, told apart by
 * the view id each AsyncDataLoader was built with. The countdown state time and isRun is shared by
 * startTime, runnable, handleData and onDestroy.
 */
package com.rennovex.carpp.ui.loginRegister;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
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
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.more.AgreementActivity;
import com.rennovex.carpp.util.PhoneUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 注册界面
 * 
 */
public class RegisterActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, AsyncDataLoader.ICallBackData {

	/**
	 * Points at the screen now shown so RegisterActivity2 can finish it after registration
	 * succeeds; set in onCreate.
	 */
	public static RegisterActivity registerActivity;
	private static final String TAG = RegisterActivity.class.getSimpleName();
	/**
	 * Response code that means success, and also the result code handed back to the caller once
	 * the store check passes.
	 */
	public static final int SUCCESS = 200;
	private TextView verification_send_prompt;
	private Button register_go_btn;
	private TextView register_verification_tv;
	private TextView register_agree_tv;
	private UserDataHelper userDataHelper;
	private EditText register_user_name_et;
	private EditText register_pwd_et;
	private EditText register_verification_et;
	/**
	 * Phone read when the code link is tapped; startTime sends the code to this value, not to
	 * whatever the field holds later.
	 */
	private String phone;
	private EditText register_phone_et;

	private EditText register_shop_id_et;

	private int userState = -100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.register, true);
		setTitleText("注册");
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftVisiable(true);
		setBtnLeftOnClickListener(this);
		registerActivity = this;
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Only a finished screen is let go: RegisterActivity2 still finishes one that was
		// merely destroyed in the background.
		if (registerActivity == this && isFinishing()) {
			registerActivity = null;
		}
		// Stopping the loop and dropping the queued tick keeps runnable from touching the views of
		// a destroyed screen.
		isRun = false;
		mHandler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		register_agree_tv.setText(Html.fromHtml("点击注册表示你已<u><font color=\"#E52F03\">"+"阅读并同意《示例软件许可及服务协议》"+"</font></u>"));
		userDataHelper = UserDataHelper.getInstance(this);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		verification_send_prompt = (TextView) findViewById(R.id.verification_send_prompt);
		register_shop_id_et = (EditText) findViewById(R.id.register_shop_id_et);
		register_phone_et = (EditText) findViewById(R.id.register_phone_et);
		register_go_btn = (Button) findViewById(R.id.register_go_btn);
		register_go_btn.setOnClickListener(this);
		
		register_verification_tv = (TextView) findViewById(R.id.register_verification_tv);
		register_verification_tv.setOnClickListener(this);
		register_user_name_et = (EditText) findViewById(R.id.register_user_name_et);
		register_pwd_et = (EditText) findViewById(R.id.register_pwd_et);
		register_verification_et = (EditText) findViewById(R.id.register_verification_et);
		register_agree_tv = (TextView) findViewById(R.id.register_agree_tv);
		register_agree_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.register_verification_tv:
				// A blank or badly formed number shows a tip and sends nothing; the countdown only
				// starts for a number PhoneUtil accepts.
				phone = register_phone_et.getText().toString().trim();
				if(TextUtils.isEmpty(phone)){
					showTips("请输入手机号…");
					break;
				} else if (!PhoneUtil.isMobileNO(phone)) {
					showTips("请输入正确的手机号…");
					break;
				} else {
					startTime();
					// The prompt appears as soon as the request is queued, before the server
					// answers; a failed reply later only shows its desc and ends the countdown.
					String showPromptStr = "已向你的手机号码"+phone+"发送了一条验证短信";
					verification_send_prompt.setText(showPromptStr);
					break;
				}
			case R.id.register_go_btn:
				judgeAndSend();
				break;
			case R.id.register_agree_tv:
				Intent intent_agreement = new Intent(this,AgreementActivity.class);
				intent_agreement.putExtra("agreementType", 1);
				startActivity(intent_agreement);			
				break;
			case R.id.btn_topbar_left:
				this.finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
			case R.id.register_verification_tv:
				// A what of -1 is skipped with no tip, so the countdown keeps running after such a
				// reply.
				if (msg.what != -1) {
					Type jsonType = new TypeToken<Result<List<String>>>() {
					}.getType();
					Result<List<String>> body = GsonHelper
							.fromJson(result, jsonType);
					showTips(body.getDesc());
					if (body.getCode() != SUCCESS) {
						// Zeroing time makes the next runnable tick end the countdown and
						// re-enable the link, so the user can retry at once instead of waiting out
						// 60 seconds.
						time = 0;
					}
				}
				break;
			case R.id.register_go_btn:
				if (msg.what != -1) {
					Type registerType = new TypeToken<Result<List<String>>>() {
					}.getType();
					Result<List<String>> registerBody = GsonHelper
							.fromJson(result, registerType);
					if (registerBody.getCode() == SUCCESS) {
						// Values are read again from the fields at reply time, not taken from the
						// request, so edits made while the check was pending are what reach the
						// second step.
						String userName = register_user_name_et.getText().toString().trim();
						String password = register_pwd_et.getText().toString().trim();
						String storeNo = register_shop_id_et.getText().toString().trim();
						String phone = register_phone_et.getText().toString().trim();
						String activationCode = register_verification_et.getText().toString().trim();

						Intent intentRegister = new Intent(this,RegisterActivity2.class);
						intentRegister.putExtra("userName", userName);
						intentRegister.putExtra("password", password);
						intentRegister.putExtra("storeNo", storeNo);
						intentRegister.putExtra("phone", phone);
						intentRegister.putExtra("activationCode", activationCode);
						startActivity(intentRegister);

						Intent intentResult = new Intent();
						intentResult.putExtra("storeNo", storeNo);
						intentResult.putExtra("userName", userName);
						intentResult.putExtra("password", password);
						// This screen stays open; the caller gets storeNo, userName and password
						// with code 200, and RegisterActivity2 finishes this screen later through
						// registerActivity.
						this.setResult(SUCCESS, intentResult);
						break;
					} else {
						showTips(registerBody.getDesc());
						break;
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 调用接口，发送验证码
	 */
	private void asyncActivationCode(String phone) {
		// The view id passed here comes back as handleData's action, which is how the code reply
		// is told from the store-check reply.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.register_verification_tv);

		HttpInfo httpInfo = new HttpInfo(HttpUrl.USERGETACTIVATIONCODE,
				JsonEncoderHelper.getInstance().activationCodeDatas(phone));
		asy.setCallBack(this);
		asy.execute(httpInfo);
	}

	/**
	 * 调用接口，验证门店代号
	 */
	private void asynCheckStoreNo(String storeNo, String phone, String activationCode) {
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.register_go_btn);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_CHECKSTORENO,
				JsonEncoderHelper.getInstance().checkStoreNo(storeNo,phone, activationCode));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			default:
				break;
		}
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure with a tip; the store
	 * check is sent only when every check passes. After trimming, a password must be 8 to 16
	 * characters long, so one of 7 or 17 fails, and it must then score at least 2 in
	 * PhoneUtil.checkPwdSecurity.
	 */
	private void judgeAndSend() {
	    String userNameStr = register_user_name_et.getText().toString().trim();
	    String pwd = register_pwd_et.getText().toString().trim();
	    String activationCode = register_verification_et.getText().toString().trim();
	    String shopIdStr = register_shop_id_et.getText().toString().trim();
		String phoneNO = register_phone_et.getText().toString().trim();
		if(TextUtils.isEmpty(shopIdStr)){
			showTips("请输入店铺代号…");
		}
		else if (TextUtils.isEmpty(userNameStr)) {
			showTips("请输入账号…");
		}
		else if(TextUtils.isEmpty(phoneNO)){
			showTips("请输入手机号…");
		} else if (!PhoneUtil.isMobileNO(phoneNO)) {
			showTips("请输入正确的手机号…");
		} else if (TextUtils.isEmpty(pwd)) {
			showTips("请输入密码…");
		} else if (pwd.length() < 8 || pwd.length() > 16) {
			showTips("请输入"+getResources().getString(R.string.pwd_marked_word));
		} else if (PhoneUtil.checkPwdSecurity(pwd)<2) {
			showTips("密码必须包含数字、小写字母、大写字母、特殊字符其中两种");
		}else if (TextUtils.isEmpty(activationCode)) {
			showTips("请输入验证码…");
		} else {
			asynCheckStoreNo(shopIdStr, phoneNO, activationCode);
		}
	}
	/**
	 * Seconds left on the resend countdown: startTime resets it to 60, runnable counts it down,
	 * and handleData zeroes it after a failed code request.
	 */
	int time = 60;
	/**
	 * Whether runnable queues another tick; cleared when the count runs out or the screen is
	 * destroyed.
	 */
	private boolean isRun = true;

	/**
	 * Sends the code request, then disables the link and runs the first tick at once, so the link
	 * shows 60 straight away.
	 */
	private void startTime(){
		asyncActivationCode(phone);
		time = 60;
		isRun = true;
		register_verification_tv.setEnabled(false);
		mHandler.postDelayed(runnable, 0);
	}
	/**
	 * Used here only to schedule runnable; its callback handles no messages itself.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}
	});
	private Runnable runnable = new Runnable() {
		// 验证码倒计时，每秒刷新一次
		@Override
		public void run() {
			// Example: at time 60 the link shows 60 and time becomes 59. After the tick that shows
			// 1, time is 0, so the next tick, about 60 seconds after the start, re-enables the
			// link.
			if (time<1) {
				mHandler.removeCallbacks(this);
				register_verification_tv.setEnabled(true);
				register_verification_tv.setText("重发验证码");
				isRun = false;
			}else{
				register_verification_tv.setText("重新发送("+time--+")");
			}
			// Removing before reposting keeps at most one tick queued.
			mHandler.removeCallbacks(this);
			if (isRun) {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

}
