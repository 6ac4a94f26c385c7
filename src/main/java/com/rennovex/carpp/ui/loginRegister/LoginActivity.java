/*
 * Logs a store user in and caches start-up pictures and the user profile. judgeAndSend checks the
 * typed fields and calls asyncLogin, which posts them with device and push-registration details
 * through AsyncDataLoader. Each request carries an action number, and handleData switches on that
 * number when the reply arrives: 1 and 2 save picture URLs, and the login button id saves the user
 * and opens MainActivity. The shop-type radio group shows or hides the company-number row, which
 * decides whether a company number is required and sent. companyNo, storeNo, subAccountName and
 * password are captured when the user submits and read back in handleData.
 */
package com.rennovex.carpp.ui.loginRegister;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.PictureBean;
import com.rennovex.carpp.entity.Project;
import com.rennovex.carpp.entity.Register;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.SharePreferencesHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.MainActivity;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		AsyncDataLoader.ICallBackData, RadioGroup.OnCheckedChangeListener {

	private static final String TAG = LoginActivity.class.getSimpleName();
	private EditText login_groupId_et;
	private EditText login_phone_et;
	private EditText login_pwd_et;
	private Button login_go_btn;
	private TextView login_forget_tv;
	private TextView login_register_tv;
	/**
	 * REGISTER is the request code used when opening RegisterActivity; onActivityResult checks
	 * only the result code, never this value.
	 */
	private static final int REGISTER = 9;
	private String companyNo;
	private String storeNo;
	private String subAccountName;
	private String password;
	private UserDataHelper userDataHelper;
	private RadioButton individual_shop_rb, chain_shop_rb;
	private RadioGroup shop_type_rp;
	private LinearLayout group_id_ll;
	private int userState = 0;
	private EditText login_storeId_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initViews();
		initData();

		// Both picture requests start on every create, and their replies may arrive in either
		// order. Each passes its type number both as the request parameter and to the loader, and
		// it comes back as case 1 or case 2 in handleData.
		asynGetAcytivityPicture(1);
		asynGetAcytivityPicture(2);
	};

	private void initData() {
		login_forget_tv.setText(Html
				.fromHtml("<font color=\"#313131\">忘记密码？</font>"));
		login_register_tv.setText(Html
				.fromHtml("<font color=\"#313131\">注册</font>"));
		
		this.userDataHelper = UserDataHelper.getInstance(LoginActivity.this);

		
		// Restores the company number, store number and phone saved by the last successful login,
		// so a returning user usually needs to type only the password.
		this.login_groupId_et.setText(userDataHelper.getCompanyNo());
		this.login_storeId_et.setText(userDataHelper.getStoreNo());
		this.login_phone_et.setText(userDataHelper.getPhone());

	}

	private void initViews() {
		login_go_btn = (Button) findViewById(R.id.login_go_btn);
		login_go_btn.setOnClickListener(this);
		login_groupId_et = (EditText) findViewById(R.id.login_groupId_et);
		
		login_storeId_et = (EditText) findViewById(R.id.login_storeId_et);
		login_phone_et = (EditText) findViewById(R.id.login_phone_et);
		login_pwd_et = (EditText) findViewById(R.id.login_pwd_et);
		login_forget_tv = (TextView) findViewById(R.id.login_forget_tv);
		login_forget_tv.setOnClickListener(this);
		login_register_tv = (TextView) findViewById(R.id.login_register_tv);
		login_register_tv.setOnClickListener(this);
		shop_type_rp = (RadioGroup) findViewById(R.id.shop_type_rp);
		individual_shop_rb = (RadioButton) findViewById(R.id.individual_shop_rb);
		chain_shop_rb = (RadioButton) findViewById(R.id.chain_shop_rb);
		shop_type_rp.setOnCheckedChangeListener(this);
		group_id_ll = (LinearLayout) findViewById(R.id.group_id_ll);
	}

	/**
	 * 图片加载
	 */
	private void asynGetAcytivityPicture(int onAcytivityPicture) {
		AsyncDataLoader asy = new AsyncDataLoader(this, this,
				onAcytivityPicture);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_GETACYTIVITYPICTURE,
				JsonEncoderHelper.getInstance().getAcytivityPicture(
						onAcytivityPicture));
		asy.setCallBack(this);
		asy.execute(httpInfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_go_btn:
			judgeAndSend();
			break;
		case R.id.login_forget_tv:
			toActivity(PwdRetakeActivity.class);
			break;
		case R.id.login_register_tv:
			toActivityForResult(RegisterActivity.class, REGISTER);
			break;
		case R.id.btn_topbar_left: // 返回
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 200 fills the fields, from the extras storeNo, userName and
		// password. The setSelection calls move each cursor to the end of its restored text.
		if (resultCode == 200) {
			login_storeId_et.setText(data.getStringExtra("storeNo"));
			login_phone_et.setText(data.getStringExtra("userName"));
			login_pwd_et.setText(data.getStringExtra("password"));
			login_phone_et.setSelection(login_phone_et.getText().length());
			login_pwd_et.setSelection(login_pwd_et.getText().length());
			login_storeId_et.setSelection(login_storeId_et.getText().length());
		}
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case 1:
			// A msg.what of -1 marks a failed request; failures in cases 1, 2 and 17 are dropped
			// without any message.
			if (msg.what != -1) { // 成功
				PictureBean bean = JSONObject.parseObject(result,
						new TypeReference<PictureBean>() {
						});
				if (bean.getCode() == 200) {
					userDataHelper.setLoadingUrl(bean.getResult().getPictureUrl());
					// getUpdatePicture is a string parsed with Integer.parseInt, so a non-numeric
					// value throws NumberFormatException out of handleData.
					userDataHelper.setImgType(Integer.parseInt(bean.getResult()
							.getUpdatePicture()));
				}
			}
			break;
		case 2:
			if (msg.what != -1) { // 成功
				PictureBean homeBean = JSONObject.parseObject(result,
						new TypeReference<PictureBean>() {
						});

				if (homeBean.getCode() == 200) {
					userDataHelper.setHomeUrl(homeBean.getResult().getPictureUrl());
				}
			}
			break;
		case 17:
			if (msg.what != -1) { // 成功

				// The anonymous TypeToken subclass keeps the generic type Result<List<Project>>
				// for Gson; the parsed body is used only to check the code and the description.
				Type iProjectType = new TypeToken<Result<List<Project>>>() {
				}.getType();
				Result<List<Project>> iProjectBody = GsonHelper
						.fromJson(result, iProjectType);
				if (iProjectBody.getCode() == 200) { // 成功
					try {
						// The saved value is the raw JSON array text taken from "result", not the
						// parsed Project list. A parse error is only printed, and nothing is
						// saved.
						SharePreferencesHelper.getInstance(this).saveString(
								"projectlists", getResultProject(result));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(this, iProjectBody.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.login_go_btn:
			if (msg.what != -1) { // 成功

				Type registerType = new TypeToken<Result<List<Register>>>() {
				}.getType();
				Result<List<Register>> registerBody = GsonHelper
						.fromJson(result, registerType);
				if (registerBody.getCode() == 200) { // 成功
					// Only the first Register in the list is used. The phone is read from the
					// field again at reply time, so an edit made while the request is running ends
					// up in the saved data.
					Register register = registerBody.getT().get(0);
					String phoneStr = login_phone_et.getText().toString().trim();
					// companyNo, storeNo, subAccountName and password hold the values from the
					// judgeAndSend call that started this request.
					userDataHelper.setUserData(register.getUserId(),
							register.getUserName(), companyNo, storeNo,
							subAccountName, register.getRegisterDate(),
							phoneStr, register.getLoginId(),
							register.getGroupId(), register.getType(),
							password, register.getNeedAccountType());
					toActivity(MainActivity.class);
					// Finishing removes the login screen, so Back from MainActivity does not
					// return here.
					finish();
				} else if (registerBody.getCode() == -100
						|| registerBody.getCode() == -200
						|| registerBody.getCode() == -300) {
					// These three codes are forwarded unchanged as the "userState" extra to
					// UserState, and the login screen stays open underneath.
					userState = registerBody.getCode();
					Intent intent = new Intent(this, UserState.class);
					intent.putExtra("userState", userState);
					startActivity(intent);
				} else {
					showTips(registerBody.getDesc());
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Parses the whole reply again with org.json and returns the "result" array as text; for
	 * example, {"code":200,"result":[{"a":1}]} yields [{"a":1}]. getJSONArray throws JSONException
	 * when the key is missing or is not an array.
	 */
	private String getResultProject(String result) throws JSONException {
		String projectlist = null;
		org.json.JSONObject resultObject;
		JSONArray jsonObj;

		resultObject = new org.json.JSONObject(result);
		jsonObj = resultObject.getJSONArray("result");
		projectlist = jsonObj.toString();
		return projectlist;
	}

	/**
	 * 登录请求
	 */
	private void asyncLogin(String shopId, String groupId, String phone,
			String pwd) {
		PackageManager pm = this.getPackageManager();

		String sysType = "ANDROID";
		String mobilePhoneModel = Build.MODEL;
		// sysVer takes the form MODEL:RELEASE, using the device model name and the OS release
		// string.
		String sysVer = mobilePhoneModel + ":" + Build.VERSION.RELEASE;
		// softVer stays empty when the package lookup throws.
		String softVer = "";
		try {
			softVer = pm.getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		String registrId = JPushInterface.getRegistrationID(this
				.getApplicationContext());
		// alias and accessIp are always sent empty.
		String alias = "";
		String accessIp = "";

		AsyncDataLoader asy = new AsyncDataLoader(this, this,
				R.id.login_go_btn);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_LOGIN, JsonEncoderHelper
				.getInstance().loginDatas(shopId, groupId, phone, pwd, sysType,
						sysVer, softVer, registrId, alias, accessIp));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		}
	}

	/**
	 * 进行登录的条件判断
	 */
	private void judgeAndSend() {
		// The checks run in order: store number, account, password present, then password length.
		// Only the first failing check shows a tip. The length must be from 6 to 16 characters
		// inclusive, so 5 is rejected and 16 is accepted.
		storeNo = login_storeId_et.getText().toString().trim();
		String phone = login_phone_et.getText().toString().trim();
		password = login_pwd_et.getText().toString().trim();
		companyNo = login_groupId_et.getText().toString().trim();
		// The sub-account name is the same text as the account/phone field.
		subAccountName = phone;
		if (TextUtils.isEmpty(storeNo)) {
			showTips("请输入店铺代号…");
		} else if (TextUtils.isEmpty(phone)) {
			showTips("请输入账号...");
		} else if (TextUtils.isEmpty(password)) {
			showTips("请输入密码…");
		} else if (password.length() < 6 || password.length() > 16) {
			showTips("请输入6~15个字符的密码");
		} else {
			// The visibility of the company row stands for the shop type. For a chain shop the
			// company number is required. For an individual shop it is forced to "", which is also
			// what setUserData saves later.
			if (group_id_ll.getVisibility() == View.VISIBLE) {
				if (TextUtils.isEmpty(companyNo)) {
					showTips("请输入企业代号…");
				} else {
					asyncLogin(storeNo, companyNo, phone, password);
				}
			} else {
				companyNo = "";
				asyncLogin(storeNo, companyNo, phone, password);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The two checks are independent; a checkedId that matches neither button leaves the
		// layout as it is. Until the user picks a type, visibility comes from the layout file.
		if (checkedId == individual_shop_rb.getId()) {
			group_id_ll.setVisibility(View.GONE);
			login_forget_tv.setVisibility(View.VISIBLE);
			login_register_tv.setVisibility(View.VISIBLE);
		}
		if (checkedId == chain_shop_rb.getId()) {
			group_id_ll.setVisibility(View.VISIBLE);
			login_forget_tv.setVisibility(View.GONE);
			login_register_tv.setVisibility(View.GONE);
		}
	}
}
