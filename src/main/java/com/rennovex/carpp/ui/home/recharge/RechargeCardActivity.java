/*
 * Looks up package cards by phone, plate or card number, lists them with their included services
 * and goods, and opens a recharge screen for a chosen row. query() picks the request field from
 * the spinner position and sends it through AsyncDataLoader tagged with the query button's id.
 * handleData passes successful replies to setCardResult, which refills the list the adapter
 * shares. A child screen returning result code 290 makes onActivityResult run the same query
 * again.
 */
package com.rennovex.carpp.ui.home.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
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
import com.rennovex.carpp.entities.ApplyItem;
import com.rennovex.carpp.entity.Cars;
import com.rennovex.carpp.entity.SelectRechargeCard;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.listener.SimpleOnItemSelectedListener;
import com.rennovex.carpp.ui.utils.QuickAdapter;
import com.rennovex.carpp.ui.utils.TextUtil;
import com.rennovex.carpp.ui.utils.ViewHolder;
import com.rennovex.carpp.ui.view.CustomSpinner;
import com.rennovex.carpp.ui.view.QueryView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RechargeCardActivity extends BaseActivity implements View.OnClickListener, AsyncDataLoader.ICallBackData {

	private Button btn_query_p4_base;
	private CustomSpinner sp_select_p4_base;
	private EditText et_account_phone_p4_base;
	private ListView query_lv;
	private int selectId = 0;
	/**
	 * Shared by reference with the adapter, so setCardResult refills it in place instead of
	 * replacing it.
	 */
	private List<SelectRechargeCard> selectPayCards = new ArrayList<SelectRechargeCard>();
	private Context mContext;
	private TextView total_num_tv;
	private QuickAdapter<SelectRechargeCard> cardsAapter;

	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onPageStart("套卡充值");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPageEnd("套卡充值");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_recharge_card, true);
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftOnClickListener(this);
		setBtnLeftVisiable(true);
		setTitleText("套卡充值");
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
		// getQueryAdapter also stores the adapter in cardsAapter, which setCardResult notifies, so
		// this must run before any query reply arrives.
		query_lv.setAdapter(getQueryAdapter());
		total_num_tv = (TextView) findViewById(R.id.total_num_tv);
	}

	/**
	 * Spinner positions set here drive query(): 0 phone, 1 plate, 2 card number; unlike the
	 * prepaid screen there is no launch-intent preset.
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
			// Only the field chosen by the spinner is filled; the other two stay null, or empty
			// for the plate.
			String cardId = null, phone = null, carnum = "";
			if (selectId == 0) {
				phone = inputStr;
			} else if (selectId == 1) {
				// Plate input is upper-cased, so "abc123" is sent as "ABC123".
				carnum = inputStr.toUpperCase(Locale.getDefault());
			} else {
				cardId = inputStr;
			}
			asyncSelectCard(userId, loginId, groupId, carnum, cardId, phone);
		}
	}

	private void asyncSelectCard(int userId, int loginId, int groupId,
			String carnum, String cardId, String phone) {
		// The button id tags this request so handleData can recognise its reply; the loading
		// indicator is disabled.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.btn_query_p4_base);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTCARD,
				JsonEncoderHelper.getInstance().selectCard(userId, loginId,groupId, carnum, cardId, phone));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case R.id.btn_query_p4_base:
			// A what of -1 means the load failed; the list is then left unchanged.
			if (msg.what != -1) {
				setCardResult(result);
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child returning 290 re-runs the query, whatever request code started it.
		if (resultCode == 290) {
			query();
		}
	}

	protected BaseAdapter getQueryAdapter() {
		View.OnClickListener rechargeListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is the adapter position set in conver; a null entry at that position
				// opens nothing.
				int position = Integer.parseInt(v.getTag().toString());
				if (selectPayCards.get(position) != null) {
					Intent intent_recharge = new Intent(mContext,RechargeCardProActivity.class);
					intent_recharge.putExtra("RechargeCard",(Serializable) selectPayCards.get(position));
					startActivityForResult(intent_recharge, 200);
				}
			}
		};
		cardsAapter = new QuickAdapter<SelectRechargeCard>(this,selectPayCards, R.layout.item_card_query) {
			@Override
			protected void conver(ViewHolder holder, SelectRechargeCard card) {
				holder.getView(R.id.ll_item);
				Button recharge_btn = holder.getView(R.id.recharge_btn);
				recharge_btn.setOnClickListener(rechargeListener);
				// Set on every bind because recycled rows show different positions.
				recharge_btn.setTag(holder.getPosition());
				QueryView qv_account_p4_card = holder.getView(R.id.qv_account_p4_card);
				QueryView qv_user_p4_card = holder.getView(R.id.qv_user_p4_card);
				QueryView qv_phone_p4_card = holder.getView(R.id.qv_phone_p4_card);
				QueryView qv_project_p4_card = holder.getView(R.id.qv_project_p4_card);
				QueryView qv_validity_p4_card = holder.getView(R.id.qv_validity_p4_card);
				QueryView qv_status_p4_card = holder.getView(R.id.qv_status_p4_card);
				QueryView qv_type_p4_card = holder.getView(R.id.qv_type_p4_card);
				QueryView qv_store_name_p4_card = holder.getView(R.id.qv_store_name_p4_card);
				QueryView binding_cars_qv = holder.getView(R.id.binding_cars_qv);
				QueryView qv_good_p4_card = holder.getView(R.id.qv_good_p4_card);
				
				// Relabels the shared account row as a package card number.
				qv_account_p4_card.setTagText("套卡卡号");
				if (!TextUtils.isEmpty(card.getStoreName())) {
					qv_store_name_p4_card.setVisibility(View.VISIBLE);
					qv_store_name_p4_card.setContent(card.getStoreName());
				} else {
					qv_store_name_p4_card.setVisibility(View.GONE);
				}
				qv_account_p4_card.setContent(card.getCardAccount());
				qv_user_p4_card.setContent(card.getName());
				qv_phone_p4_card.setContent(card.getPhone());
				List<ApplyItem> applyItem = card.getApplyItem();
				//给申请的项目和商品分组
				SpannableStringBuilder ssb = new SpannableStringBuilder();
				SpannableStringBuilder ssg = new SpannableStringBuilder();
				// Type 0 entries go to the services group, all others to goods. Each becomes name,
				// "(", a coloured count, then a suffix: count 3 gives "Wash(3次);", while -1 means
				// unlimited and shows "Wash(不限);".
				for (ApplyItem apply : applyItem) {
					if(apply.getType()==0){
						ssb.append(
								TextUtil.getColorText(apply.getProjectName()+"(", apply.getCount()==-1?"不限":apply.getCount(), "#E43811",apply.getCount()==-1?");":"次);"));
					}else{
						ssg.append(
								TextUtil.getColorText(apply.getProjectName()+"(",apply.getCount()==-1?"不限":apply.getCount(),"#E43811",apply.getCount()==-1?");":"次);"));
					}
				}
				// An empty group shows the "none" placeholder instead of a blank field.
				if(TextUtils.isEmpty(ssb.toString())){
					qv_project_p4_card.setTvContent("暂无");
				}else{
					qv_project_p4_card.setTvContent(ssb);
				}
				if(TextUtils.isEmpty(ssg.toString())){
					qv_good_p4_card.setTvContent("暂无");
				}else{
					qv_good_p4_card.setTvContent(ssg);
				}
				qv_validity_p4_card.setContent(card.getValidity());
				qv_status_p4_card.setContent(getStatus(card.getStatus()));
				qv_type_p4_card.setContent(card.getCardType());
				String bindingCars = "";
				// Joins plates with "、", e.g. A and B give "A、B"; no cars leaves it empty.
				if (card.getCars() != null) {
					for (int i = 0; i < card.getCars().size(); i++) {
						Cars cars = card.getCars().get(i);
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
		return cardsAapter;
	}

	/**
	 * Status 1, 2, 3 map to normal, frozen, expired; other values produce an empty string.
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
	
	private void setCardResult(String result) {
		Type type = new TypeToken<Result<List<SelectRechargeCard>>>(){}.getType();
		Result<List<SelectRechargeCard>> mBody = GsonHelper.fromJson(result, type);
		// 200 signals success: the list is refilled and the count shown. Otherwise the server's
		// description is shown and the count cleared, while the old rows stay.
		if (mBody.getCode() == 200) {
			List<SelectRechargeCard> cardsList = mBody.getT();
			selectPayCards.clear();
			selectPayCards.addAll(cardsList);
			cardsAapter.notifyDataSetChanged();
			total_num_tv.setText(selectPayCards.size() + "");
		} else {
			showTips(mBody.getDesc());
			total_num_tv.setText("");
		}
	}

}
