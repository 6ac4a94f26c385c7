/*
 * Looks up prepaid stored-value accounts by phone, plate or card number, lists them, and opens a
 * recharge screen for a chosen row. A query runs from the button, from a plate passed in the
 * launch intent, or again after a recharge screen returns result code 290. query() picks the
 * request field from the spinner position and hands the request to AsyncDataLoader under the query
 * button's id. handleData routes the reply to setPrestoreResult, which refills the list the
 * adapter shares and broadcasts each bound car's price inside this app.
 */
package com.rennovex.carpp.ui.home.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.Cars;
import com.rennovex.carpp.entity.SelectRechargePrestore;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.listener.SimpleOnItemSelectedListener;
import com.rennovex.carpp.ui.utils.QuickAdapter;
import com.rennovex.carpp.ui.utils.ViewHolder;
import com.rennovex.carpp.ui.view.CustomSpinner;
import com.rennovex.carpp.ui.view.QueryView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QueryPrestoreActivity extends BaseActivity implements View.OnClickListener, AsyncDataLoader.ICallBackData {

	private Button btn_query_p4_base;
	private CustomSpinner sp_select_p4_base;
	private EditText et_account_phone_p4_base;
	private ListView query_lv;
	private int selectId = 0;
	private Context mContext;
	private TextView total_num_tv;
	/**
	 * Owned by this activity and handed by reference to the adapter, so results must replace its
	 * contents in place (clear/addAll) rather than assign a new list, or the ListView would keep
	 * showing the old one.
	 */
	private List<SelectRechargePrestore> selectPrestores = new ArrayList<SelectRechargePrestore>();
	private QuickAdapter<SelectRechargePrestore> prestoreAapter;
	/**
	 * Plate number from the launching intent; when non-empty, initData presets plate mode and
	 * queries at once.
	 */
	private String carNum = "";
	
	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onPageStart("预存卡充值");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPageEnd("预存卡充值");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both recharge activities share this same body layout.
		baseSetBodyView(R.layout.activity_recharge_card, true);
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftOnClickListener(this);
		setBtnLeftVisiable(true);
		setTitleText("预存充值");
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		sp_select_p4_base = (CustomSpinner) findViewById(R.id.sp_select_p4_base);
		et_account_phone_p4_base = (EditText) findViewById(R.id.et_account_phone_p4_base);
		btn_query_p4_base = (Button) findViewById(R.id.btn_query_p4_base);
		btn_query_p4_base.setOnClickListener(this);
		query_lv = (ListView) findViewById(R.id.query_lv);
		// getQueryAdapter also stores the adapter in prestoreAapter, which setPrestoreResult
		// notifies, so this must run before any query can return.
		query_lv.setAdapter(getQueryAdapter());
		total_num_tv = (TextView) findViewById(R.id.total_num_tv);
	}

	/**
	 * Spinner positions fixed here drive query(): 0 phone, 1 plate, 2 card number.
	 */
	private void initData() {
		List<String> data = new ArrayList<String>();
		data.add(getString(R.string.pay_4_phone));
		data.add(getString(R.string.pay_4_plate));
		data.add(getString(R.string.pay_4_cardnum));
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.layout_cs_spinner_dropdown_item, data);
		sp_select_p4_base.setAdapter(adapter);
		sp_select_p4_base.setOnItemSelectedListener(new SimpleOnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectId = position;
			}
		});
		carNum = getIntent().getStringExtra("carNum");
		if (!TextUtils.isEmpty(carNum)) {
			sp_select_p4_base.setSelection(1);
			// Reads the position back directly because the selection listener may not have fired
			// yet when query() runs just below.
			selectId = sp_select_p4_base.getSelectedItemPosition();
			et_account_phone_p4_base.setText(carNum);
			// Puts the cursor after the prefilled plate.
			et_account_phone_p4_base.setSelection(carNum.length());
			query();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_query_p4_base:
			query();
			break;
		case R.id.btn_topbar_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 查询
	 */
	public void query() {
		String inputStr = et_account_phone_p4_base.getText().toString().trim();
		if (TextUtils.isEmpty(inputStr))
			showTips("请输入查询信息");
		else {
			// Only the field matching the mode gets the input; the others keep their defaults,
			// with carnum as an empty string rather than null.
			String cardId = null, phone = null, carnum = "";
			if (selectId == 0) {
				phone = inputStr;
			} else if (selectId == 1) {
				// Plates are upper-cased, e.g. "abc123" is sent as "ABC123".
				carnum = inputStr.toUpperCase(Locale.getDefault());
			} else {
				cardId = inputStr;
			}
			// userId, loginId and groupId are inherited from BaseActivity.
			asyncSelectPrestore(userId, loginId, groupId, carnum, cardId, phone);
		}
	}

	private void asyncSelectPrestore(int userId, int loginId, int groupId,
			String carnum, String cardId, String phone) {
		// The query button id is the action tag that handleData matches when the reply comes back;
		// the loading indicator is turned off.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.btn_query_p4_base);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTPRESTOREUSER,
				JsonEncoderHelper.getInstance().selectPrestoreUser(userId, loginId,groupId, carnum, cardId, phone));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case R.id.btn_query_p4_base:
			// A what of -1 marks a failed load; such replies are dropped and the list keeps its
			// previous rows.
			if (msg.what != -1) {
				setPrestoreResult(result);
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks only the result code, not the request code, so any child returning 290 triggers a
		// fresh query with the current spinner mode and input.
		if (resultCode == 290) {
			query();
		}
	}

	protected BaseAdapter getQueryAdapter() {
		View.OnClickListener rechargeListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each row's button carries its adapter position as a tag, set in conver, which
				// picks the clicked account.
				int position = Integer.parseInt(v.getTag().toString());
				Intent intent_recharge = new Intent(mContext,RechargePrestoreActivity.class);
				intent_recharge.putExtra("RechargePrestore",(Serializable) selectPrestores.get(position));
				startActivityForResult(intent_recharge, 200);
			}
		};
		prestoreAapter = new QuickAdapter<SelectRechargePrestore>(this,selectPrestores, R.layout.item_prestore_query) {
			@Override
			protected void conver(ViewHolder holder, SelectRechargePrestore prestore) {
				holder.getView(R.id.ll_item);
				Button recharge_btn = holder.getView(R.id.recharge_btn);
				recharge_btn.setOnClickListener(rechargeListener);
				// Re-tagged on every bind because row views are reused for other positions.
				recharge_btn.setTag(holder.getPosition());
				QueryView qv_account_p4_prestore = holder.getView(R.id.qv_account_p4_prestore);
				QueryView qv_user_p4_prestore = holder.getView(R.id.qv_user_p4_prestore);
				QueryView qv_phone_p4_prestore = holder.getView(R.id.qv_phone_p4_prestore);
				QueryView qv_balance_p4_prestore = holder.getView(R.id.qv_balance_p4_prestore);
				QueryView qv_validity_prestore = holder.getView(R.id.qv_validity_prestore);
				QueryView qv_status_p4_prestore = holder.getView(R.id.qv_status_p4_prestore);
				QueryView qv_type_p4_prestore = holder.getView(R.id.qv_type_p4_prestore);
				QueryView qv_store_name_p4_prestore = holder.getView(R.id.qv_store_name_p4_prestore);
				QueryView binding_cars_qv = holder.getView(R.id.binding_cars_qv);
				
				qv_account_p4_prestore.setContent(prestore.getPrestoreAccount());
				qv_user_p4_prestore.setContent(prestore.getName());
				qv_phone_p4_prestore.setContent(prestore.getPhone());
				qv_balance_p4_prestore.setContent(Double.valueOf(prestore.getPrice()),"#E52F03");
				qv_validity_prestore.setContent(prestore.getValidity());
				qv_status_p4_prestore.setContent(getStatus(prestore.getStatus()));
				qv_type_p4_prestore.setVisibility(View.VISIBLE);
				qv_type_p4_prestore.setContent(prestore.getPrestoreType());
				if (!TextUtils.isEmpty(prestore.getStoreName())) {
					qv_store_name_p4_prestore.setVisibility(View.VISIBLE);
					qv_store_name_p4_prestore.setContent(prestore.getStoreName());
				} else {
					qv_store_name_p4_prestore.setVisibility(View.GONE);
				}
				String bindingCars = "";
				// Joins plates with "、", e.g. cars A, B, C give "A、B、C"; no cars gives an empty
				// string.
				if (prestore.getCars() != null) {
					for (int i = 0; i < prestore.getCars().size(); i++) {
						Cars cars = prestore.getCars().get(i);
						if (i == 0) {
							bindingCars = cars.getCarnum();
						} else {
							bindingCars = bindingCars + "、" + cars.getCarnum();
						}
					}
				}
				binding_cars_qv.setContent(bindingCars);
			}
		};
		return prestoreAapter;
	}

	/**
	 * Maps status 1, 2 and 3 to normal, frozen and expired labels; any other value gives an empty
	 * label.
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

	private void setPrestoreResult(String result) {
		Type type = new TypeToken<Result<List<SelectRechargePrestore>>>(){}.getType();
		Result<List<SelectRechargePrestore>> mBody = GsonHelper.fromJson(result, type);
		// Code 200 is the success case; any other code shows the server's description and clears
		// the count.
		if (mBody.getCode() == 200) {
			List<SelectRechargePrestore> prestores = mBody.getT();
			selectPrestores.clear();
			selectPrestores.addAll(prestores);
			prestoreAapter.notifyDataSetChanged();
			total_num_tv.setText(selectPrestores.size() + "");
			// Sends one broadcast per bound car of each account, all with that account's price;
			// accounts without cars send nothing.
			for (SelectRechargePrestore prestore : prestores) {
				if (prestore.getCars() == null) {
					continue;
				}
				for (Cars cars : prestore.getCars()) {
					sendPriceBroadcast(cars.getCarnum(), prestore.getPrice()+"");				
				}
			}
		} else {
			showTips(mBody.getDesc());
			total_num_tv.setText("");
		}
	}
	
	private void sendPriceBroadcast(String carNum, String price) {
		Intent intent = new Intent();
		intent.setAction("com.rennovex.carpp.price");
		// Limits delivery to receivers in this app's own package.
		intent.setPackage(getPackageName());
		intent.putExtra("carNum", carNum);
		intent.putExtra("price", price);
		sendBroadcast(intent);
	}

}
