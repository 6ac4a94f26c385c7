/*
 * Searches credit accounts by one chosen field and lists them, each with a button that opens a
 * repayment screen. A spinner position picks the field: phone, plate, account or account name.
 * query() puts the typed text into that field only and posts the search. setCreditResult refills
 * the list that the adapter shows and updates the count. When a started screen returns result
 * 2110, the same search runs again.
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
import com.rennovex.carpp.entity.CreditUser;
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

/**
 * Description:挂账还款查询页面
 */
public class QueryCreditActivity extends BaseActivity implements View.OnClickListener,AsyncDataLoader.ICallBackData{

	private ListView query_lv;
	private TextView total_num_tv;
	/**
	 * Kept for building the Intent inside the row listener, where this refers to the listener.
	 */
	private Context mContext;
	private int selectId = 0;// spinner选择id,默认为0，0:手机号，2：账号，1：车牌号,3:户名
	private Button btn_query_p4_base;
	/**
	 * Assigned in getQueryAdapter during initView; setCreditResult calls notifyDataSetChanged on
	 * it.
	 */
	private QuickAdapter<CreditUser> prestoreAapter;
	/**
	 * This list object is handed to the adapter in getQueryAdapter and refilled in place by
	 * setCreditResult, so reassigning it would leave the adapter on the old list.
	 */
	private List<CreditUser> selectCreditUsers = new ArrayList<CreditUser>();;
	private CustomSpinner sp_select_p4_base;
	private EditText et_account_phone_p4_base;
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and resume go to the analytics agent under the same page name that onPause
		// ends, so the two names must stay equal.
		MobclickAgent.onPageStart("挂账还款");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("挂账还款");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_recharge_card,true);
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftOnClickListener(this);
		setBtnLeftVisiable(true);
		setTitleText("还款");
		mContext=this;
		initView();
		initData();
	}
	private void initView(){
		sp_select_p4_base=(CustomSpinner) findViewById(R.id.sp_select_p4_base);
		et_account_phone_p4_base=(EditText) findViewById(R.id.et_account_phone_p4_base);
		btn_query_p4_base=(Button) findViewById(R.id.btn_query_p4_base);
		btn_query_p4_base.setOnClickListener(this);
		query_lv=(ListView) findViewById(R.id.query_lv);
		// getQueryAdapter also assigns prestoreAapter, which setCreditResult relies on.
		query_lv.setAdapter(getQueryAdapter());
		total_num_tv=(TextView) findViewById(R.id.total_num_tv);
	}
	private void initData(){
		List<String> typeData = new ArrayList<String>();
		typeData.add(getString(R.string.pay_4_phone));
		typeData.add(getString(R.string.pay_4_plate));
		typeData.add(getString(R.string.pay_4_account));
		typeData.add(getString(R.string.account_name));
		// The order of these four labels fixes the meaning of selectId as query() reads it:
		// position 0 phone, 1 plate, 2 account, 3 account name.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.layout_cs_spinner_dropdown_item, typeData);
		sp_select_p4_base.setAdapter(adapter);
		sp_select_p4_base.setOnItemSelectedListener(new SimpleOnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Only the position is stored; the text field is read when the query runs.
				selectId = position;
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_query_p4_base:{
				query();
				break;
			}
			case R.id.btn_topbar_left:{
				finish();
				break;
			}
		}
	}
	public void query(){
		String inputStr = et_account_phone_p4_base.getText().toString().trim();
		if(TextUtils.isEmpty(inputStr)){
			showTips("请输入查询信息");
		}else{
			// One of these four is filled from the input and the rest are sent as empty strings;
			// e.g. selectId 1 with "ab123" sends carnum "AB123" and the other three empty.
			String account = "",phone="",carnum="",accountName="";
			if (selectId == 0) {
				phone = inputStr;
			} else if (selectId == 1) {
				carnum = inputStr.toUpperCase(Locale.getDefault());
			}else if(selectId == 2){
				account = inputStr;
			} else if(selectId==3){
				accountName=inputStr;
			}
			asyncSelectCreditUser(userId, loginId, groupId, carnum, account, phone,accountName);
		}
	}
	/**
	 * 获取该用户预设的挂账是否存在
	 */
	private void asyncSelectCreditUser(int userId,int loginId,int groupId,String carnum,String account,String phone,String accountName){
		// The query button's id doubles as the action index that handleData matches.
		AsyncDataLoader asy = new AsyncDataLoader(this, this,R.id.btn_query_p4_base);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTCREDITUSER, JsonEncoderHelper.getInstance().selectCreditUser(userId,loginId,groupId,carnum,account, phone,accountName));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}
	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
			case R.id.btn_query_p4_base:{
				// Results with what -1 are dropped, leaving the list and count as they were.
				if (msg.what != -1) {
					setCreditResult(result);
				}
				break;
			}
		}	
	}
	
	private void setCreditResult(String result){
		Type type = new TypeToken<Result<List<CreditUser>>>() {}.getType();
		Result<List<CreditUser>> mBody = GsonHelper.fromJson(result,type);
		if(mBody.getCode()==200){
			List<CreditUser> creditList=mBody.getT();
			// Clearing, refilling and then notifying replaces every row; the count shows the
			// number of rows returned.
			selectCreditUsers.clear();
			selectCreditUsers.addAll(creditList);
			prestoreAapter.notifyDataSetChanged();
			total_num_tv.setText(selectCreditUsers.size()+"");
		}else{
			showTips(mBody.getDesc());
			// On a non-200 code only the count text is blanked; rows from the last successful
			// search stay in the list.
			total_num_tv.setText("");
		}	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 2110 from any started screen reruns the search with the current text and spinner
		// choice, so the list matches the server again.
		if(resultCode==2110){
			query();
		}
	}
	protected BaseAdapter getQueryAdapter() {
		// 还款按钮，打开所选挂账用户的还款页面
		View.OnClickListener rechargeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the row position set in conver, so the button opens the account
				// shown in that row.
				int position = Integer.parseInt(v.getTag().toString());
				Intent intent_recharge = new Intent(mContext, RefundActivity.class);
				intent_recharge.putExtra("CreditUser", (Serializable) selectCreditUsers.get(position));
				// The repayment screen's answer comes back through onActivityResult, where result
				// 2110 repeats the query.
				startActivityForResult(intent_recharge, 200);
			}
		};
		prestoreAapter = new QuickAdapter<CreditUser>(this, selectCreditUsers, R.layout.item_credit_query) {
			@Override
			protected void conver(ViewHolder holder, CreditUser t) {
				holder.getView(R.id.ll_item);
				Button recharge_btn = holder.getView(R.id.recharge_btn);
				recharge_btn.setOnClickListener(rechargeListener);
				// The tag is rewritten on every bind because a row view can be reused for another
				// position.
				recharge_btn.setTag(holder.getPosition());
				QueryView qv_account = holder.getView(R.id.qv_account);
				QueryView qv_account_name = holder.getView(R.id.qv_account_name);
				QueryView qv_user_credit = holder.getView(R.id.qv_user_credit);
				QueryView qv_phone_credit = holder.getView(R.id.qv_phone_credit);
				QueryView qv_status_credit = holder.getView(R.id.qv_status_credit);
				QueryView binding_cars_qv = holder.getView(R.id.binding_cars_qv);
				QueryView qv_store_name = holder.getView(R.id.qv_store_name);
				QueryView qv_credit_balance = holder.getView(R.id.qv_credit_balance);
				qv_account.setContent(t.getAccount());
				qv_account_name.setContent(t.getAccountName());
				qv_user_credit.setContent(t.getName());
				qv_phone_credit.setContent(t.getPhone());
				qv_status_credit.setContent(getStatus(t.getStatus()));
				// The credit balance is drawn in the given green color.
				qv_credit_balance.setContent(t.getPrice(),"#7DAE3D");
				
				//绑定的车店铺名称处理
				if(!TextUtils.isEmpty(t.getStoreName())){
					// A null or empty store name hides this row instead of showing it blank.
					qv_store_name.setVisibility(View.VISIBLE);
					qv_store_name.setContent(t.getStoreName());
				}else{
					qv_store_name.setVisibility(View.GONE);
				}
				String bindingCars = "";
				//绑定的车牌处理
				if(t.getCars()!=null){
					// Plates are joined with "、": cars "A1" and "B2" give "A1、B2"; a null or empty
					// car list leaves the text empty.
					for(int i = 0;i<t.getCars().size();i++){
						Cars cars = t.getCars().get(i);
						if(i == 0){
							bindingCars = cars.getCarnum();
						}else{
							bindingCars +="、"+ cars.getCarnum();
						}
					}
				}
				binding_cars_qv.setContent(bindingCars);
			}
		};
		return prestoreAapter;
	}
	/**
	 * Maps 1, 2 and 3 to the normal, frozen and expired labels; any other value gives an empty
	 * string.
	 */
	protected String getStatus(int status){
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
			default:
				break;
		}
		return s;
	}
}
