/*
 * Abstract base for the add screens: the user types an account or phone, picks a query mode in a
 * three-entry spinner, runs the subclass's query, then adds with or without an SMS code.
 * Subclasses supply the title, result adapter, third spinner label, tip noun and the query and add
 * actions, and report the looked-up phone and status through setPhone and setStatus. Status starts
 * at -1 (not queried); only 1 permits adding, while 2 and 3 give frozen or expired tips. Sending a
 * code uses request action 12 and checking it action 518, and both replies come back through
 * activityHandleData.
 */
package com.rennovex.carpp.ui.home;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.AsyccDataLoaderHelper;
import com.rennovex.carpp.helper.DatabaseHelper;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.base.BaseActivity2;
import com.rennovex.carpp.ui.listener.SimpleOnItemSelectedListener;
import com.rennovex.carpp.ui.view.CustomSpinner;
import com.rennovex.carpp.ui.view.UnScrollListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class Pay4AnotherBaseAct extends BaseActivity2 {
	
	private EditText et_account_phone_p4_base;
	private UnScrollListView lv_query_p4_base;
	private LinearLayout ll_query_p4_base;
	private CustomSpinner sp_select_p4_base;
	private String carnum;
	private EditText et_verification_p4_base;
	/**
	 * Spinner index: 0 phone, 1 plate, 2 the subclass's item; 0 matches the first entry.
	 */
	private int selectId = 0;
	/**
	 * Set by the subclass after a query; null until then, which blocks sending or checking a code.
	 */
	private String phone;
	private int status = -1;
	private DatabaseHelper databaseHelper;

	@Override
	public void onChildCreate() {
		baseSetBodyView(R.layout.act_p4_base, true);
		setLeftFinish();
		setTitleText(getMyTitle());
	}

	// 获取标题文本
	protected abstract String getMyTitle();

	@Override
	public void initViews() {
		sp_select_p4_base = find(R.id.sp_select_p4_base);
		// All four buttons route to activityOnclick.
		onClick(this, R.id.btn_query_p4_base, R.id.btn_send_p4_base, R.id.btn_skip_p4_base, R.id.btn_verification_p4_base);
		et_account_phone_p4_base = find(R.id.et_account_phone_p4_base);
		et_verification_p4_base = find(R.id.et_verification_p4_base);
		ll_query_p4_base = find(R.id.ll_query_p4_base);
		// The result area stays hidden until a subclass calls showQueryView.
		hideQueryView();
		lv_query_p4_base = find(R.id.lv_query_p4_base);
		lv_query_p4_base.setAdapter(getQueryAdapter());
	}

	// 获取ListView适配器
	protected abstract BaseAdapter getQueryAdapter();

	protected ListView getQueryListView() {
		return lv_query_p4_base;
	}
	// 获取账户或电话
	protected String getAccountOrPhone() {
		// Blank input becomes null so callers test a single case.
		String s = et_account_phone_p4_base.getText().toString().trim();
		if (TextUtils.isEmpty(s)) {
			s = null;
		}
		return s;
	}

	@Override
	public void initData() {
		List<String> data = new ArrayList<String>();
		data.add(getString(R.string.pay_4_phone));
		data.add(getString(R.string.pay_4_plate));
		data.add(getSpinnerFirstItemContent());
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.layout_cs_spinner_dropdown_item, data);
		sp_select_p4_base.setAdapter(adapter);
		sp_select_p4_base.setOnItemSelectedListener(new SimpleOnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectId = position;
			}
		});
		carnum = getIntent().getStringExtra("carnum");
	}
	

	protected abstract String getSpinnerFirstItemContent();

	public String getCarnum() {
		return carnum;
	}
	
	public int getSelectId(){
		return selectId;
	}
	
	@Override
	protected void activityOnclick(View v) {
		switch (v.getId()) {
		case R.id.btn_query_p4_base:
			query();
			break;
		case R.id.btn_send_p4_base:
			verification();
			break;
		case R.id.btn_skip_p4_base:
			// Status values other than -1, 1, 2 and 3 make this button do nothing.
			if (getStatus() == 1) {
				skipVerificationAndAdd();
			}else if (getStatus() == -1) {
				showTips("请先查询");
			}else if (getStatus() == 2) {
				showTips("选择的" + getTips() + "已冻结");
			}else if (getStatus() == 3) {
				showTips("选择的" + getTips() + "已过期");
			}
			break;
		case R.id.btn_verification_p4_base:
			verificationAndAddClick();
			break;
		}
	}
	
	private void verificationAndAddClick() {
		// The code is checked before the phone, and both must be non-empty before request 518 is
		// sent.
		if (TextUtils.isEmpty(getVerificationCode())) {
			showTips("请输入验证码");
		}else if (TextUtils.isEmpty(getPhone())) {
			showTips("手机号码不存在,请使用跳过验证并添加");
		}else {
			String json = JsonEncoderHelper.getInstance().checkActivationCode(getPhone(), getVerificationCode());
			AsyccDataLoaderHelper.request(this, this, 518, HttpUrl.CHECKACTIVATIONCODE, json);
		}
	}
	
	private String getVerificationCode() {
		return et_verification_p4_base.getText().toString().trim();
	}

	// 验证码验证，并且添加
	public abstract void verificationAndAdd();
	
	// 跳过验证，并且添加
	public abstract void skipVerificationAndAdd();

	public abstract void query();
	
	private void verification() {
		String phone = getPhone();
		if (TextUtils.isEmpty(phone)) {
			showTips("手机号码不存在，不能发送验证码");
		}else {
			String json = JsonEncoderHelper.getInstance().activationCodeDatas(phone);
			// Action 12 routes the reply to userGetActivationCode.
			AsyccDataLoaderHelper.request(this, this, 12, HttpUrl.USERGETACTIVATIONCODE, json);
		}
	}
	
	@Override
	protected void activityHandleData(Message msg, int action, String result) {
		switch (action) {
		case 12:
			userGetActivationCode(result);
			break;
		case 518:
			checkActivationCode(result);
			break;
		}
	}
	
	
	private void checkActivationCode(String result) {
		Type type = new TypeToken<Result<Object>>() {}.getType();
		Result<Object> r = GsonHelper.fromJson(result, type);
		// A 200 code accepts the SMS code, but adding still needs status 1; other statuses show
		// the same tips as the skip button.
		if (r.getCode() == 200) {
			if (getStatus() == 1) {
				verificationAndAdd();
			}else if (getStatus() == -1) {
				showTips("请先查询");
			}else if (getStatus() == 2) {
				showTips("选择的" + getTips() + "已冻结");
			}else if (getStatus() == 3) {
				showTips("选择的" + getTips() + "已过期");
			}
		}else {
			// Any other code shows the server's description.
			showTips(r.getDesc());
		}
	}

	protected abstract String getTips();

	private void userGetActivationCode(String result) {
		Type type = new TypeToken<Result<Object>>() {}.getType();
		Result<Object> r = GsonHelper.fromJson(result, type);
		// The description is shown whether or not sending succeeded.
		showTips(r.getDesc());
	}
	
	/**
	 * 显示查询结果布局
	 */
	public void showQueryView() {
		ll_query_p4_base.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏查询结果布局
	 */
	public void hideQueryView() {
		ll_query_p4_base.setVisibility(View.GONE);
	}
	
	/**
	 * 设置电话号码
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public String getPhone() {
		return phone;
	}
	
	protected boolean isCarnumEmpty(){
		return TextUtils.isEmpty(carnum);
	}
	
	/**
	 * 设置状态
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	
	public int getStatus() {
		return status;
	}
	
	/**
	 * Maps a status to its label: 1 normal, 2 frozen, 3 expired, anything else an empty string.
	 */
	protected String getStatus(int status) {
		String s = "";
		switch (status) {
		case 1:
			s = "正常";
			break;
		case 2:
			s = "冻结";
			break;
		case 3:
			s = "过期";
			break;
		}
		return s;
	}

	protected DatabaseHelper getDatabaseHelper() {
		if (databaseHelper == null) {
			databaseHelper = DatabaseHelper.getInstance(getApplicationContext());
		}
		return databaseHelper;
	}
	
	private void closeDatabaseHelper() {
		if (databaseHelper != null) {
			databaseHelper.close();
			databaseHelper = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeDatabaseHelper();
	}
}
