/*
 * Shows the withdrawal screen, choosing a bank card and sending a withdrawal of part or all of the
 * balance passed in by the caller. initData reads the balance and a mode from the intent. In mode
 * 2 the card comes with the intent; otherwise the card list is fetched and its first card is used.
 * The card picker reports a new card through onActivityResult. The submit button checks the
 * amount, then posts it. handleData tells the two server replies apart by their action index, and
 * a successful withdrawal returns RESULT_OK to the caller.
 */
package com.rennovex.carpp.ui.home.myaccount;

import android.content.Intent;
import android.os.Bundle;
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
import com.rennovex.carpp.entity.BankCardInfo;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.util.ArithUtil;
import com.rennovex.carpp.util.TimeUtil;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.List;

/** 
 * TODO: 提现
 */
public class WithdrawCashActivity extends BaseActivity implements View.OnClickListener,AsyncDataLoader.ICallBackData{

	/**
	 * The view fields are looked up once in initViews and must be set before initData writes text
	 * to them.
	 */
	private TextView bank_card_type_tv;
	private TextView withdraw_cash_all_tv;
	private TextView balance_tv;
	private EditText withdraw_price_et;
	private Button binding_go_btn;
	/**
	 * Mode the screen was opened in: 2 means bank id and name arrive in the intent; any other
	 * value, and 1 when the extra is absent, means the card list is fetched.
	 */
	private int withdrawCashActoin = 0;
	/**
	 * Balance as text from the starting intent; it fills the amount field and is the bound a
	 * withdrawal is checked against.
	 */
	private String balancePrice = "0";
	/**
	 * Stays 0 until a card comes from the intent, the fetched list or the picker; it is sent with
	 * the withdrawal as it stands.
	 */
	private int bankId = 0;
	private String bankName = "";
	private String withdrawPrice = "0";
	/**
	 * Sent as the remark of the withdrawal request and never changed in this class.
	 */
	private String remark = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_withdraw_cash,true);
		setTitleText("提取现金");
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftOnClickListener(this);
		setBtnLeftVisiable(true);
		// initViews must run before initData, which sets text on the views it finds.
		initViews();
		initData();
	}
	
	/**
	 * TODO: 初始化视图
	 */
	public void initViews() {
		bank_card_type_tv = (TextView) findViewById(R.id.bank_card_type_tv);
		withdraw_cash_all_tv = (TextView) findViewById(R.id.withdraw_cash_all_tv);
		balance_tv = (TextView) findViewById(R.id.balance_tv);
		withdraw_price_et = (EditText) findViewById(R.id.withdraw_price_et);
		binding_go_btn = (Button) findViewById(R.id.binding_go_btn);
		
		bank_card_type_tv.setOnClickListener(this);
		withdraw_cash_all_tv.setOnClickListener(this);
		binding_go_btn.setOnClickListener(this);
		
	}
	
	/**
	 * TODO: 初始化数据
	 */
	public void initData() {
		//activity-返回操作-1,或者activity选择银行类型-2
		withdrawCashActoin = getIntent().getIntExtra("withdrawCashActoin", 1);
		balancePrice = getIntent().getStringExtra("balancePrice");
		if(withdrawCashActoin == 2){
			//activity选择银行类型返回
			bankId = getIntent().getIntExtra("bankId", 0);
			bankName = getIntent().getStringExtra("bankName");
			bank_card_type_tv.setText(bankName);
		}else{
			//activity-返回操作
			asyncGetAllBankInfolist(userId,loginId,groupId);
		}
		balance_tv.setText("当前零钱余额"+balancePrice+"元");
	}

	@Override
	public void onClick(View v) {
		// Any click for which TimeUtil.isFastClick returns true is ignored, the back button
		// included.
		if(!TimeUtil.isFastClick()){
			switch (v.getId()) {
			case R.id.bank_card_type_tv: {
				//选择银行卡类型
				Intent intent_select = new Intent(this, SelectBankCardActivity.class);
				intent_select.putExtra("bankId", bankId);
				intent_select.putExtra("bankName", bankName);
				intent_select.putExtra("balancePrice", balancePrice);
				// The picker's answer is read in onActivityResult by its result code 819; the
				// request code 200 is not checked there.
				startActivityForResult(intent_select, 200);
				break;
			}
			case R.id.withdraw_cash_all_tv: {
				//全部提现
				withdraw_price_et.setText(balancePrice);
				// Puts the cursor after the filled-in balance.
				withdraw_price_et.setSelection(balancePrice.length());
				break;
			}
			case R.id.binding_go_btn: {
				//下一步，开始提现
				withdrawPrice = withdraw_price_et.getText().toString().trim();
				if(TextUtils.isEmpty(withdrawPrice)){
					showTips("请输入提现金额");
					return;
				}
				// Text that is not a number, such as a lone ".", is refused like an empty amount.
				try {
					new BigDecimal(withdrawPrice);
				} catch (NumberFormatException e) {
					showTips("请输入提现金额");
					return;
				}
				// The amount goes out as the trimmed text the user typed, and only when
				// ArithUtil.sub(balancePrice, withdrawPrice) is not negative; otherwise only the
				// over-balance tip is shown.
				if(ArithUtil.sub(balancePrice, withdrawPrice) >= 0){
					asyncCommissionWithdrawCash(userId, loginId, groupId, bankId, withdrawPrice, remark);
				}else{
					showTips("提现金额不能大于余额");
				}
				break;
			}
			case R.id.btn_topbar_left: {
				finish();
				break;
			}
			default:
				break;
			}
		}
	}

	/** 
	 * TODO: 提现
	 */
	private void asyncCommissionWithdrawCash(int userId,int loginId,int groupId,int bankId,String price,String tel) {
		// The action index given here comes back as the action argument of handleData, which uses
		// it to pick the branch.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_COMMISSIONWITHDRAWCASH);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_COMMISSIONWITHDRAWCASH,
				JsonEncoderHelper.getInstance().commissionWithdrawCash(userId,loginId,groupId,bankId,price,remark));
		asy.setCallBack(this);
		asy.execute(httpInfo);
	}
	
	/** 
	 * TODO:获取当前用户所有银行卡的信息
	 */
	private void asyncGetAllBankInfolist(int userId,int loginId,int groupId) {
		AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_GETALLBANKINFOLIST);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_GETALLBANKINFOLIST,
				JsonEncoderHelper.getInstance().getAllBankInfolist(userId,loginId,groupId));
		asy.setCallBack(this);
		asy.execute(httpInfo);
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
			case HttpUrl.INDEX_COMMISSIONWITHDRAWCASH :
				// A what of -1 is skipped with nothing shown; any other value is parsed as a
				// Result.
				if (msg.what != -1) {
					Type type = new TypeToken<Result<List<String>>>() {}.getType();
					Result<List<String>> mBody = GsonHelper.fromJson(result,type);
					// The server's description is shown for success and failure alike; only code
					// 200 closes the screen.
					showTips(mBody.getDesc());
					if (mBody.getCode() == 200) {
						Intent intent  = new Intent();
						// RESULT_OK with an empty intent tells the caller the withdrawal went
						// through.
						setResult(RESULT_OK, intent);
						finish();
					}
				}
				break;
			case HttpUrl.INDEX_GETALLBANKINFOLIST:
				if(msg.what != -1){
					Type type = new TypeToken<Result<List<BankCardInfo>>>() {}.getType();
					Result<List<BankCardInfo>> mBody = GsonHelper.fromJson(result,type);
					if (mBody.getCode() == 200) {
						//成功，默认选择第一个银行为提现账号
						if (mBody.getT() == null || mBody.getT().isEmpty()) {
							break;
						}
						BankCardInfo bankCardInfo = mBody.getT().get(0);
						bankId = bankCardInfo.getBankId();
						bankName = bankCardInfo.getBankName();
						bank_card_type_tv.setText(bankName);
					}else{
						//失败
						showTips(mBody.getDesc());
					}
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted here, and data is read without a null check, so the picker
		// must return it along with result 819.
		if(resultCode == 819){
			//选择银行重新给bankId赋值 以及 给银行的名称赋值
			bankId = data.getIntExtra("bankId", 0);
			bankName = data.getStringExtra("bankName");
			bank_card_type_tv.setText(bankName);
		}
	}

}
