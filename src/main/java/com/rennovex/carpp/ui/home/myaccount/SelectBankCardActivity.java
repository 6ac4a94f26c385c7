/*
 * Lets the user pick one of their bank cards and returns the pick to the caller. initData reads
 * the current bank id, bank name and balance from the intent and then requests all cards.
 * handleData fills bankCardList and sets up the adapter. Tapping a row stores that card's id and
 * name and rebuilds the adapter, so each checkbox is tested again against selectBankId. Back
 * returns the pick with result code SUCCESS; the add button opens BindingBankCardActivity with the
 * balance and finishes without setting a result.
 */
package com.rennovex.carpp.ui.home.myaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.BankCardInfo;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.view.NoScrollListView;
import com.rennovex.carpp.util.TimeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SelectBankCardActivity extends BaseActivity implements View.OnClickListener, AsyncDataLoader.ICallBackData, AdapterView.OnItemClickListener{
	private NoScrollListView bank_card_info_lv;
	private TextView add_bank_card_tv;
	private BankCardInfoAdapter mBankCardInfoAdapter;
	/**
	 * Replaced by the list from a successful response; onItemClick uses row positions as indexes
	 * into it.
	 */
	private List<BankCardInfo> bankCardList = new ArrayList<BankCardInfo>(); 
	/**
	 * 0 when the caller passes no bankId; getView checks the box of the card whose id matches.
	 */
	private int selectBankId = 0;
	private String selectBankName = "";
	/**
	 * Only passed on to BindingBankCardActivity; it is not read or shown here.
	 */
	private String balancePrice = "0";//账户余额
	/**
	 * Result code sent back with the chosen card; callers compare against it.
	 */
	public static final int SUCCESS = 819;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_select_bankcard,true);
		setTitleText("银行卡选择");//设置标题内容
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftOnClickListener(this);
		setBtnLeftVisiable(true);
		initViews();
		initData();
	}

	public void initViews(){
		bank_card_info_lv = (NoScrollListView) findViewById(R.id.bank_card_info_lv);
		bank_card_info_lv.setOnItemClickListener(this);
		add_bank_card_tv = (TextView) findViewById(R.id.add_bank_card_tv);
		add_bank_card_tv.setOnClickListener(this);
	}
	
	public void initData(){
		// The caller's current pick is the starting selection, so going straight back returns it
		// unchanged.
		selectBankId = getIntent().getIntExtra("bankId", 0);
		selectBankName = getIntent().getStringExtra("bankName");
		balancePrice = getIntent().getStringExtra("balancePrice");
		asyncGetAllBankInfolist(userId, loginId, groupId);
	}

	@Override
	public void onClick(View v) {
		if (!TimeUtil.isFastClick()) {
			switch (v.getId()) {
			case R.id.add_bank_card_tv:
				// The balance is passed on, and this screen finishes. Without setResult, the
				// caller receives the standard RESULT_CANCELED.
				Intent intent_binding = new Intent(this,BindingBankCardActivity.class);
				intent_binding.putExtra("balancePrice", balancePrice);
				startActivity(intent_binding);
				finish();
				break;
			case R.id.btn_topbar_left:
				// Sends back whatever is selected now, which is still the intent values if no row
				// was tapped.
				Intent intent = new Intent();
				intent.putExtra("bankId", selectBankId);
				intent.putExtra("bankName", selectBankName);
				setResult(SUCCESS, intent);
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	private void asyncGetAllBankInfolist(int userId,int loginId,int groupId){
		AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_GETALLBANKINFOLIST);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_GETALLBANKINFOLIST,
				JsonEncoderHelper.getInstance().getAllBankInfolist(userId, loginId, groupId));
		asy.setCallBack(this);
		asy.execute(httpInfo);
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case HttpUrl.INDEX_GETALLBANKINFOLIST:
			// Failed requests (msg.what -1) change nothing and show no message; other non-200
			// codes show the server's desc.
			if (msg.what != -1) {
				Type bankInfoType = new TypeToken<Result<List<BankCardInfo>>>() {
				}.getType();
				Result<List<BankCardInfo>> bankInfoBody = GsonHelper.fromJson(result, bankInfoType);
				if (bankInfoBody.getCode() == 200) {
					bankCardList = bankInfoBody.getT();
					if (mBankCardInfoAdapter==null) {
						mBankCardInfoAdapter = new BankCardInfoAdapter(this, bankCardList);
						bank_card_info_lv.setAdapter(mBankCardInfoAdapter);
					}else {
						mBankCardInfoAdapter.notifyDataSetChanged();
					}
				}else {
					showTips(bankInfoBody.getDesc());
				}
			}
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes bankCardList, the list the adapter draws.
		selectBankId = bankCardList.get(position).getBankId();
		selectBankName = bankCardList.get(position).getBankName();
		// A new adapter makes every visible row run getView again, so its checkbox reflects the
		// new selectBankId.
		mBankCardInfoAdapter = new BankCardInfoAdapter(this, bankCardList);
		bank_card_info_lv.setAdapter(mBankCardInfoAdapter);
	}
	
	/**
	 * One row per card, with the name and a checkbox that is checked only for the selected id.
	 */
	public class BankCardInfoAdapter extends BaseAdapter{
		
		private Context mContext = null;
		private List<BankCardInfo> data;
		
		public BankCardInfoAdapter(Context context, List<BankCardInfo> data) {
			mContext = context;
			this.data = data;
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder= new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bank_card_info, parent, false);
				holder.bank_card_name_tv = (TextView) convertView.findViewById(R.id.bank_card_name_tv);
				holder.select_bank_card_cb = (CheckBox) convertView.findViewById(R.id.select_bank_card_cb);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			BankCardInfo bankCardInfo = data.get(position);
			holder.bank_card_name_tv.setText(bankCardInfo.getBankName());
			// Checked state is set both ways because a recycled row keeps the state of the row it
			// last showed.
			if (selectBankId==bankCardInfo.getBankId()) {
				holder.select_bank_card_cb.setChecked(true);
			}else {
				holder.select_bank_card_cb.setChecked(false);
			}
			return convertView;
		}

		class ViewHolder{
			TextView bank_card_name_tv;
			CheckBox select_bank_card_cb;
		}
	}
}
