/*
 * Finishes binding a bank card. It takes the cardholder, card number and balance from the previous
 * screen, asks the server for the card's bank type, sends a verification code to the phone number
 * entered, and submits the bind with that code. Each request runs through AsyncDataLoader with
 * this activity as the callback, and handleData tells the replies apart by the action constant
 * given to the loader. A Handler-driven 60-second countdown disables the send button, and
 * onDestroy cancels it. A successful bind opens WithdrawCashActivity, returns SUCCESS and
 * finishes.
 */
package com.rennovex.carpp.ui.home.myaccount;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import com.rennovex.carpp.ui.more.AgreementActivity;
import com.rennovex.carpp.util.PhoneUtil;
import com.rennovex.carpp.util.TimeUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 绑定银行卡验证手机号
 */
public class BindingCardPhoneActivity extends BaseActivity implements View.OnClickListener, AsyncDataLoader.ICallBackData {
	/**
	 * These action ids are the case labels in handleData, so they must differ from one another for
	 * the switch to compile.
	 */
	private static final int ValidateBankCard = HttpUrl.INDEX_VALIDATEBANKCARD;
	private static final int AddBankCardInfo = HttpUrl.INDEX_ADDBANKCARDINFO;
	private static final int GetBankTypeInfo = HttpUrl.INDEX_GETBANKTYPEINFO;
	private Button binding_go_btn;
	/**
	 * phone is set only when the send button is tapped, so the bind uses the number typed at that
	 * moment, not what the field holds at submit time.
	 */
	private String phone = "", cardholder = "", bankCode = "";
	private TextView bank_card_type_tv, send_verification_tv, bank_agreement_tv;
	private EditText bank_card_phone_et, bank_verification_et;
	/**
	 * Set from the GetBankTypeInfo reply. It is still 0 if binding is submitted before that reply
	 * arrives or when the reply gives neither 200 nor -1 with data.
	 */
	private int bankTypeId = 0;
	private String balancePrice = "0";
	/**
	 * Result code checked by BindingBankCardActivity, which returns it to its own caller.
	 */
	public static final int SUCCESS = 1601;
	/**
	 * Seconds left on the countdown; handleData sets it to 0 so the next tick ends the countdown
	 * when the code request fails.
	 */
	private int time = 60;
	/**
	 * Tells the runnable whether to post itself again; it is cleared once time runs out.
	 */
	private boolean isRun = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_binding_card_verify, true);
		setTitleText("验证手机号");
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftOnClickListener(this);
		setBtnLeftVisiable(true);
		
		initViews();
		initData();
	}
	@Override
	protected void onDestroy() {
		// Removing pending posts stops the countdown from touching views after the activity is
		// destroyed.
		mHandler.removeCallbacks(runnable);
		super.onDestroy();
	}
	/**
	 * initViews
	 */
	public void initViews() {
		bank_card_type_tv = (TextView) findViewById(R.id.bank_card_type_tv);
		bank_card_phone_et = (EditText) findViewById(R.id.bank_card_phone_et);
		bank_verification_et = (EditText) findViewById(R.id.bank_verification_et);
		send_verification_tv = (TextView) findViewById(R.id.send_verification_tv);
		bank_agreement_tv = (TextView) findViewById(R.id.bank_agreement_tv);
		binding_go_btn = (Button) findViewById(R.id.binding_go_btn);
		
		bank_agreement_tv.setOnClickListener(this);
		send_verification_tv.setOnClickListener(this);
		binding_go_btn.setOnClickListener(this);
	}
	/**
	 * initData
	 */
	public void initData() {
		cardholder = getIntent().getStringExtra("bankCardName");
		bankCode = getIntent().getStringExtra("bankCardNum");
		balancePrice = getIntent().getStringExtra("balancePrice");
		
		// Requested at once so that bankTypeId can be filled before the user submits.
		asyncGetBankTypeInfo(userId, loginId, groupId, bankCode);
		
		bank_agreement_tv.setText(Html.fromHtml("点击绑定表示你已<u><font color=\"#E52F03\">阅读并同意《云帆应用用户协议》</font></u>"));
	}
	
	@Override
	public void onClick(View v) {
		if(!TimeUtil.isFastClick()){
			switch (v.getId()) {
			// 发送验证码
			case R.id.send_verification_tv:
				// Stored before validation, so an invalid number is still kept in phone even
				// though no code is sent.
				phone = bank_card_phone_et.getText().toString().trim();
				if(TextUtils.isEmpty(phone))
					showTips("请输入手机号…");
				else if(!PhoneUtil.isMobileNO(phone))
					showTips("请输入正确的手机号…");
				else
					startTime();
				break;
			case R.id.bank_agreement_tv:
				Intent intent_agreement = new Intent(this, AgreementActivity.class);
				intent_agreement.putExtra("agreementType", 2);
				startActivity(intent_agreement);
				break;
				// 绑定
			case R.id.binding_go_btn:
				// Only the code is checked here; phone and bankTypeId come from earlier steps and
				// are sent as they stand.
				String validateCode = bank_verification_et.getText().toString().trim();
				if(TextUtils.isEmpty(validateCode))
					showTips("请输入验证码");
				else
				asyncAddBankCardInfo(userId, loginId, groupId, cardholder, bankCode, bankTypeId, phone, validateCode);
				break;
			case R.id.btn_topbar_left:
				finish();
				break;
			}
		}
	}
	/**
	 * 发送验证码倒计时
	 */
	private void startTime() {
		// The code request goes out before the countdown starts, and the countdown runs whatever
		// the reply is.
		asyncValidateBankCard(userId, loginId, groupId, bankCode, phone);
		
		time = 60;
		isRun = true;
		send_verification_tv.setEnabled(false);
		// A delay of 0 runs the first tick at once, so the button shows the count before any wait.
		mHandler.postDelayed(runnable, 0);
	}
	
	/**
	 * Messages are not handled; the handler only schedules the runnable on the thread that built
	 * the activity.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}
	});
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// time is post-decremented: the first tick shows 60 and leaves 59, and tick 60 shows 1
			// and leaves 0. Tick 61, about 60 seconds after the first, re-enables the button for a
			// resend.
			if(time < 1){
				mHandler.removeCallbacks(this);
				send_verification_tv.setEnabled(true);
				send_verification_tv.setText("重发验证码");
				isRun = false;
			}else
				send_verification_tv.setText("重新发送("+time--+")");
			
			// Clearing before posting again keeps at most one tick pending.
			mHandler.removeCallbacks(this);
			if(isRun)
				mHandler.postDelayed(this, 1000);
		}
	};
	/**
	 * 发送验证码
	 */
	private void asyncValidateBankCard(int userId, int loginId, int groupId, String bankCode, String phone) {
		AsyncDataLoader asy = new AsyncDataLoader(BindingCardPhoneActivity.this, this, ValidateBankCard);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_VALIDATEBANKCARD, JsonEncoderHelper.getInstance()
				.validateBankCard(userId, loginId, groupId, bankCode, phone));
		asy.setCallBack(this);
		asy.execute(httpInfo);
	}
	/**
	 * 获取银行卡信息
	 */
	private void asyncGetBankTypeInfo(int userId, int loginId, int groupId, String bankCode) {
		AsyncDataLoader asy = new AsyncDataLoader(BindingCardPhoneActivity.this, this, GetBankTypeInfo);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_GETBANKTYPEINFO, JsonEncoderHelper.getInstance()
				.getBankTypeInfo(userId, loginId, groupId, bankCode));
		asy.setCallBack(this);
		asy.execute(httpInfo);
	}
	/**
	 * 绑定银行卡
	 */
	private void asyncAddBankCardInfo(int userId, int loginId, int groupId, String cardholder,
			String bankCode, int bankTypeId, String phone, String validateCode) {
		AsyncDataLoader asy = new AsyncDataLoader(BindingCardPhoneActivity.this, this, AddBankCardInfo);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_ADDBANKCARDINFO, JsonEncoderHelper.getInstance()
				.addBankCardInfo(userId, loginId, groupId, cardholder, bankCode, bankTypeId, phone, validateCode));
		asy.setCallBack(this);
		asy.execute(httpInfo);
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		// 发送验证码
		case ValidateBankCard:
			// In every case below, a reply with msg.what -1 is skipped without a tip.
			if(msg.what != -1){
				Type jsonType = new TypeToken<Result<List<String>>>() {}.getType();
				Result<List<String>> body = GsonHelper.fromJson(result, jsonType);
				showTips(body.getDesc());
				// A non-200 reply zeroes time, so the next tick ends the countdown and re-enables
				// the button.
				if (body.getCode() != 200)
					time = 0;
			}
			break;
		// 获取银行卡信息
		case GetBankTypeInfo:
			if(msg.what != -1){
				Type jsonType = new TypeToken<Result<List<BankCardInfo>>>() {
				}.getType();
				Result<List<BankCardInfo>> body = GsonHelper.fromJson(result, jsonType);
				// Code 200, or code -1 with a non-empty list, takes the first card for bankTypeId
				// and the label; any other reply shows the server's description and leaves
				// bankTypeId as it was.
				if (body.getCode() == 200) {
					BankCardInfo bankCardInfo = body.getT().get(0);
					bankTypeId = bankCardInfo.getBankTypeId();
					bank_card_type_tv.setText(bankCardInfo.getBankName() + bankCardInfo.getCardType());
				} else if (body.getCode() == -1 && body.getT() != null && !body.getT().isEmpty()){
					BankCardInfo bankCardInfo = body.getT().get(0);
					bankTypeId = bankCardInfo.getBankTypeId();
					bank_card_type_tv.setText(bankCardInfo.getBankName() + bankCardInfo.getCardType());
				} else
					showTips(body.getDesc());
			}
			break;

		// 添加银行卡
		case AddBankCardInfo:
			if(msg.what != -1){
				Type jsonType = new TypeToken<Result<List<BankCardInfo>>>() {
				}.getType();
				Result<List<BankCardInfo>> body = GsonHelper.fromJson(result, jsonType);
				// The first returned card supplies the bank id and name for WithdrawCashActivity,
				// along with the balancePrice received and withdrawCashActoin 2.
				if (body.getCode() == 200) {
					BankCardInfo bankCardInfo = body.getT().get(0);
					
					Intent intent_addBank = new Intent(this, WithdrawCashActivity.class);
					intent_addBank.putExtra("balancePrice", balancePrice);
					intent_addBank.putExtra("bankId", bankCardInfo.getBankId());
					intent_addBank.putExtra("bankName", bankCardInfo.getBankName());
					intent_addBank.putExtra("withdrawCashActoin", 2);
					startActivity(intent_addBank);
					
					Intent intent4 = new Intent();
					// Returning SUCCESS before finishing also makes BindingBankCardActivity
					// finish, so going back from the withdraw screen skips both bind screens.
					setResult(SUCCESS, intent4);
					finish();
				} else
					showTips(body.getDesc());
			}
			break;
		}
	}
}
