/*
 * Second step of sign-up. It collects the shop name, address, business phone and contact person,
 * then sends them in one registration request together with the five values passed in from
 * RegisterActivity. onCreate reads those extras, and judgeAndSend forwards them unchanged. The
 * reply arrives in handleData, matched by the next button's id; on success it opens UserState and
 * closes both sign-up screens.
 */
package com.rennovex.carpp.ui.loginRegister;

import android.content.Intent;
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
import com.rennovex.carpp.entity.Register;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.BaseActivity;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 注册2;输入店铺详细信息
 *
 */
public class RegisterActivity2 extends BaseActivity implements
		View.OnClickListener, AsyncDataLoader.ICallBackData {

	private Button register_next_btn;
	private EditText register_shop_name_et;
	private EditText register_shop_addr_et;
	private EditText register_business_phone_tv;
	private EditText register_linkman_et;
	private UserDataHelper userDataHelper;
	/**
	 * Never reassigned in this class, so UserState is always opened with -100.
	 */
	private int userState = -100;
	private String userName;
	private String password;
	private String storeNo;
	private String phone;
	private String activationCode;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.register2, true);
		setTitleText("注册");
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftVisiable(true);
		setBtnLeftOnClickListener(this);

		// Extras come from RegisterActivity's handleData after the store check passed;
		// getStringExtra gives null for any that is missing.
		Intent intent = getIntent();
		userName = intent.getStringExtra("userName");
		password = intent.getStringExtra("password");
		storeNo = intent.getStringExtra("storeNo");
		phone = intent.getStringExtra("phone");
		activationCode = intent.getStringExtra("activationCode");

		userDataHelper = UserDataHelper.getInstance(this);

		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		register_shop_name_et = (EditText) findViewById(R.id.register_shop_name_et);
		register_shop_addr_et = (EditText) findViewById(R.id.register_shop_addr_et);
		register_business_phone_tv = (EditText) findViewById(R.id.register_business_phone_et);
		register_linkman_et = (EditText) findViewById(R.id.register_linkman_et);

		register_next_btn = (Button) findViewById(R.id.register_next_btn);
		register_next_btn.setOnClickListener(this);
	}


	
	/**
	 * 调用接口，注册
	 */
	private void asyncRegister(String storeNo, String userName, String password, String phone,
							   String activationCode, String name, String address, String linkman, String businessphone) {
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.register_next_btn);
		// registerDatas takes the shop values in the order name, address, linkman, business phone,
		// which is the order judgeAndSend passes them in.
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_REGISTER,
				JsonEncoderHelper.getInstance().registerDatas(storeNo, userName, password, phone,
						activationCode, name, address, linkman, businessphone));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_next_btn:
			judgeAndSend();
			break;
		case R.id.btn_topbar_left:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	private void judgeAndSend(){
		String shopNameStr = register_shop_name_et.getText().toString().trim();
		String shopAddrStr = register_shop_addr_et.getText().toString().trim();
		String shopPhoneStr = register_business_phone_tv.getText().toString().trim();
		String linkmanStr = register_linkman_et.getText().toString().trim();
			// Fields are checked in screen order; the first empty one shows a tip and nothing is
			// sent.
			if(TextUtils.isEmpty(shopNameStr)){
				showTips("请输入商铺名称…");
			} else if(TextUtils.isEmpty(shopAddrStr)){
				showTips("请输入商铺地址…");
			} else if(TextUtils.isEmpty(shopPhoneStr)){
				showTips("请输入店铺联系电话…");
			} else if(TextUtils.isEmpty(linkmanStr)){
				showTips("请输入联系人姓名…");
			} else {

				asyncRegister(storeNo, userName, password, phone, activationCode, shopNameStr,
						shopAddrStr, linkmanStr, shopPhoneStr);
			}
	}
	

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case R.id.register_next_btn:
			if (msg.what != -1) {
				Type registerType = new TypeToken<Result<List<Register>>>() {
				}.getType();
				Result<List<Register>> registerBody = GsonHelper
						.fromJson(result, registerType);
				// The server's desc is shown whether or not registration succeeded.
				showTips(registerBody.getDesc());
				if (registerBody.getCode() == 200) {
					// 跳转用户状态页面
					Intent intentUS = new Intent(this,UserState.class);
					intentUS.putExtra("userState", userState);
					startActivity(intentUS);
					// Finishing the first step through its static reference and then this screen
					// means that pressing back on UserState returns to neither sign-up form.
					RegisterActivity.registerActivity.finish();
					this.finish();
				}
			}
			break;
		default:
			break;
		}
	}
	
}
