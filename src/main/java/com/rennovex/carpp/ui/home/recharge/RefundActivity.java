/*
 * Shows the outstanding credit balance of the CreditUser passed in the launching intent and lets
 * the user post a repayment split across discount, card, cash and cheque amounts. Pressing confirm
 * runs judgeAndSend, which validates the inputs and passes them to asyncRefund. The loader reports
 * back through handleData, keyed by the confirm button id. On a 200 response the activity returns
 * result code SUCCESS to its caller and closes.
 */
package com.rennovex.carpp.ui.home.recharge;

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
import com.rennovex.carpp.entity.CreditUser;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.util.ArithUtil;
import com.rennovex.carpp.util.TimeUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 挂账还款金额
 */
public class RefundActivity extends BaseActivity implements View.OnClickListener, AsyncDataLoader.ICallBackData {
	
	/**
	 * Result code passed to setResult after a successful repayment, so the launching screen can
	 * tell it apart from a plain back press, which sets no result.
	 */
	public static final int SUCCESS = 2110;
	// 控件
	private TextView arrear_price_tv;		// 挂账金额
	
	private EditText price_tv;				// 还款金额
	private EditText privilege_tv;			// 优惠
	private EditText card_price_tv;			// 刷卡
	private EditText currency_price_tv;		// 现金
	private TextView cheque_price_tv;		// 支票
	
	private Button ok_btn;					// 确认
	
	/**
	 * Replaced in initData by the intent extra "CreditUser". Its price is the ceiling for the
	 * repayment and its id identifies the account sent to the server.
	 */
	private CreditUser creditUser = new CreditUser();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_refund,true);
		
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftOnClickListener(this);
		setBtnLeftVisiable(true);
		setTitleText("挂账还款金额");
		
		initView();
		initData();
	}
	
	private void initView() {
		price_tv = (EditText) findViewById(R.id.price_tv);
		privilege_tv = (EditText) findViewById(R.id.privilege_tv);
		card_price_tv = (EditText) findViewById(R.id.card_price_tv);
		currency_price_tv = (EditText) findViewById(R.id.currency_price_tv);
		ok_btn = (Button) findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(this);
		arrear_price_tv = (TextView) findViewById(R.id.arrear_price_tv);
		cheque_price_tv = (TextView) findViewById(R.id.cheque_price_tv);
	}
	
	private void initData() {
		// The caller must supply this extra; if it is missing, creditUser is null and the next
		// line throws.
		creditUser = (CreditUser) getIntent().getSerializableExtra("CreditUser");
		arrear_price_tv.setText(creditUser.getPrice()+"");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topbar_left:	// 返回
			finish();
			break;
		case R.id.ok_btn:			// 确认
			// Taps that TimeUtil reports as too fast are ignored, which guards against sending the
			// same refund twice.
			if (!TimeUtil.isFastClick()) {
				judgeAndSend();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 判断是否可以发送
	 */
	private void judgeAndSend() {
		String price = price_tv.getText().toString().trim();
		String privilege = privilege_tv.getText().toString().trim();
		String cardPrice = card_price_tv.getText().toString().trim();
		String currencyPrice = currency_price_tv.getText().toString().trim();
		String chequePrice = cheque_price_tv.getText().toString().trim();
		// Checks run in order and stop at the first failure: empty amount, then an amount above
		// the balance, then the payment split. Example: with a balance of 100 and an input of 150,
		// the over-limit tip is shown and nothing is sent.
		if (TextUtils.isEmpty(price)) {
			showTips("请输入还款金额");
		} else if (parsePrice(price)>creditUser.getPrice()) {
			showTips("输入还款金额不能大于挂账金额");
		} else if (!ArithUtil.judgeEqual(price,privilege,cardPrice,currencyPrice,chequePrice)) {
			showTips("请在支付方式中输入与还款金额相等的金额");
		} else {
			// userId, loginId and groupId are not declared in this class and are inherited from
			// BaseActivity.
			asyncRefund(userId,loginId,groupId,creditUser.getId()
					,price,privilege,cardPrice,currencyPrice,chequePrice);
		}
	}
	/**
	 * Unparseable text counts as 0, so it passes the balance check and is left to
	 * ArithUtil.judgeEqual.
	 */
	private static double parsePrice(String price) {
		try {
			return Double.parseDouble(price);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	/**
	 * 还款
	 */
	private void asyncRefund(int userId,int loginId,
			int groupId,int id,String price, String privilege,String cardPrice,
			String currencyPrice,String chequePrice) {
		// The third argument is the action id echoed to handleData. R.id.ok_btn is reused so the
		// callback can match this request.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.ok_btn);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_REFUND, JsonEncoderHelper.getInstance()
				.refund(userId,loginId,groupId,id,price,privilege,cardPrice,currencyPrice,chequePrice));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	
	
	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case R.id.ok_btn:
			// When msg.what is -1, nothing is parsed and the screen stays open for another try.
			if (msg.what!=-1) {
				Type jsonType = new TypeToken<Result<List<CreditUser>>>() {}.getType();
				Result<List<CreditUser>> jsonBody =  GsonHelper.fromJson(result, jsonType);
				// The server description is shown for every parsed reply. Only code 200 closes the
				// screen; any other code leaves the inputs in place for correction.
				showTips(jsonBody.getDesc());
				if (jsonBody.getCode()==200) {
					// This intent only carries the SUCCESS code back and has no extras.
					Intent intent_cars = new Intent(this,QueryCreditActivity.class);
		            setResult(SUCCESS, intent_cars);
					finish();
				} 
			}
			break;

		default:
			break;
		}
	}
	
}
