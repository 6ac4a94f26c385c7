/*
 * Screen for recharging a prepaid balance: it reads a SelectRechargePrestore from the launching
 * intent, collects an amount with its payment split, validity and record date, and posts the
 * recharge through AsyncDataLoader. judgeAndSend checks the amount and the payment split before
 * asyncRechargePrestore sends, and handleData receives the reply under the ok button id. On code
 * 200 it returns SUCCESS to the caller and closes; the SMS switch and the date label work as on
 * the package card recharge screen.
 */
package com.rennovex.carpp.ui.home.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.rennovex.carpp.entity.SelectRechargePrestore;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.LocalDataHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.view.DateTimePickDialogUtil;
import com.rennovex.carpp.ui.view.UISwitchButton;
import com.rennovex.carpp.ui.view.datedialog.DateTimeDialogOnlyYMD;
import com.rennovex.carpp.util.ArithUtil;
import com.rennovex.carpp.util.TimeUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RechargePrestoreActivity extends BaseActivity implements
		View.OnClickListener, AsyncDataLoader.ICallBackData,
		DateTimeDialogOnlyYMD.MyOnDateSetListener,
		CompoundButton.OnCheckedChangeListener{

	private EditText validity_et, price_tv, card_price_tv;
	private EditText privilege_tv, currency_price_tv;
	private UISwitchButton send_msg_sb;
	private Button ok_btn;
	/**
	 * Replaced by the intent extra in initData; only its phone and prestore id are read
	 * afterwards.
	 */
	private SelectRechargePrestore rechargePrestore = new SelectRechargePrestore();
	private DateTimePickDialogUtil dateTimePicKDialog = null;
	private int dateTimeType = 2;
	public static final int SUCCESS = 290;
	private RechargeCardProActivity.ProjectListAdapter projectListAdapter;
	private TextView dateText;
	/**
	 * Record date in mFormatter's pattern, set to now in initView and replaced by onDateSet; it is
	 * sent with the request.
	 */
	private String createDate;
	private SimpleDateFormat mFormatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat mShowFormat = new SimpleDateFormat("yyyy年MM月dd日");
	private DateTimeDialogOnlyYMD dateTimeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_recharge_prestore, true);
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftOnClickListener(this);
		setBtnLeftVisiable(true);
		setTitleText("预存充值金额");
		initView();
		initData();
	}

	private void initView() {
		validity_et = (EditText) findViewById(R.id.validity_et);
		price_tv = (EditText) findViewById(R.id.price_tv);
		privilege_tv = (EditText) findViewById(R.id.privilege_tv);
		card_price_tv = (EditText) findViewById(R.id.card_price_tv);
		currency_price_tv = (EditText) findViewById(R.id.currency_price_tv);
		send_msg_sb = (UISwitchButton) findViewById(R.id.send_msg_sb);
		ok_btn = (Button) findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(this);
		send_msg_sb.setOnCheckedChangeListener(this);
		dateTimeDialog = new DateTimeDialogOnlyYMD(this, this, true, true, true);
		dateText = (TextView) findViewById(R.id.date_tx);
		dateText.setText(mShowFormat.format(new Date()) + "");
		createDate = mFormatter.format(new Date()) + "";
		dateText.setOnClickListener(this);
	}

	private void initData() {
		// Requires a SelectRechargePrestore under the "RechargePrestore" extra; its phone decides
		// the switch's starting state.
		rechargePrestore = (SelectRechargePrestore) getIntent()
				.getSerializableExtra("RechargePrestore");
		if (TextUtils.isEmpty(rechargePrestore.getPhone())) {
			send_msg_sb.setChecked(false);
		} else {
			send_msg_sb.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.date_tx:
			dateTimeDialog.hideOrShow();
			break;
		case R.id.ok_btn:
			// judgeAndSend runs only when TimeUtil.isFastClick returns false, so a quick second
			// tap sends nothing.
			if (!TimeUtil.isFastClick()) {
				judgeAndSend();
			}
			break;
		case R.id.btn_topbar_left:
			finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.send_msg_sb:
			// Turning the switch on when the record has no phone shows a tip and resets it off
			// without saving; other changes are stored with LocalDataHelper.
			if (isChecked) {
				if (TextUtils.isEmpty(rechargePrestore.getPhone())) {
					showTips("未填手机号码,请先完善资料");
					send_msg_sb.setChecked(false);
					break;
				}
			}
			send_msg_sb.setChecked(isChecked);
			LocalDataHelper.getInstance(this).setRechargeSendMsg(isChecked);
			break;
		}
	}

	
	/**
	 * The amount must be present and above zero, e.g. "0" or "-5" is rejected. Non-numeric text
	 * is treated as zero and rejected.
	 */
	private void judgeAndSend() {
		String price = price_tv.getText().toString().trim();
		String validity = validity_et.getText().toString().trim();
		String privilege = privilege_tv.getText().toString().trim();
		String cardPrice = card_price_tv.getText().toString().trim();
		String currencyPrice = currency_price_tv.getText().toString().trim();
		// type is 1 with the SMS switch on and 0 otherwise.
		int type = 0;
		if (send_msg_sb.isChecked()) {
			type = 1;
		} else {
			type = 0;
		}
		if (TextUtils.isEmpty(price)) {
			showTips("请输入充值金额");
		} else if (parsePrice(price) <= 0) {
			showTips("充值金额需要大于0");
		} else {
			// Sends only when ArithUtil.judgeEqual accepts the amount against the three payment
			// fields; otherwise the tip asks for payment amounts equal to the recharge amount.
			if (ArithUtil.judgeEqual(price, privilege, cardPrice, currencyPrice)) {
				// The validity field text is passed as the month argument; userId, loginId and
				// groupId are inherited from BaseActivity.
				asyncRechargePrestore(userId, loginId, groupId,
						rechargePrestore.getPrestoreId(), validity, price,
						privilege, cardPrice, currencyPrice, type, createDate);
				
			} else {
				showTips("请在支付方式中输入与充值金额相等的金额");
			}
		}
	}

	/**
	 * Parses the amount only for the positivity check; e.g. "12.5" gives 12.5 and "abc" gives 0.
	 * The trimmed string itself is what gets sent.
	 */
	private static double parsePrice(String price) {
		try {
			return Double.parseDouble(price);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 充值预存
	 */
	private void asyncRechargePrestore(int userId, int loginId, int groupId,
			int id, String month, String price, String privilege,
			String cardPrice, String currencyPrice, int type,String createDate) {
		// Tags the load with the ok button id so the matching case in handleData receives the
		// reply.
		AsyncDataLoader asy = new AsyncDataLoader(this, this,
				R.id.ok_btn);
		HttpInfo httpInfo = new HttpInfo(
				HttpUrl.URL_RECHARGE, JsonEncoderHelper.getInstance()
						.rechargePrestore(userId, loginId, groupId, id, month,
								price, privilege, cardPrice, currencyPrice, type,createDate));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case R.id.ok_btn:
			// Replies with what of -1 are ignored; others are parsed, the server's desc is shown,
			// and only code 200 returns SUCCESS and closes.
			if (msg.what != -1) {
				Type jsonType = new TypeToken<Result<List<SelectRechargePrestore>>>() {
				}.getType();
				Object cards = GsonHelper.fromJson(result, jsonType);
				Result<List<SelectRechargePrestore>> jsonBody = (Result<List<SelectRechargePrestore>>) cards;
				showTips(jsonBody.getDesc());
				if (jsonBody.getCode() == 200) {
					Intent intent_cars = new Intent(this,
							QueryPrestoreActivity.class);
					setResult(SUCCESS, intent_cars);
					finish();
				}
			}
			break;

		}
	}
	
	@Override
	public void onDateSet(Date date) {
		dateText.setText(mShowFormat.format(date) + "");
		createDate = mFormatter.format(date) + "";
	}
}
