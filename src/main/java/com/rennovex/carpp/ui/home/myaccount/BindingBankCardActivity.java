/*
 * Collects the cardholder name and card number and checks that neither is empty. It then starts
 * BindingCardPhoneActivity for a result, passing both values and the balance taken from its own
 * intent. When that screen returns BindingCardPhoneActivity.SUCCESS, this screen returns the same
 * code to its own caller and finishes, so a successful bind closes both screens. Clicks are
 * ignored while TimeUtil.isFastClick returns true.
 */
package com.rennovex.carpp.ui.home.myaccount;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rennovex.carpp.R;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.util.TimeUtil;

/**
 * 绑定银行卡
 */
public class BindingBankCardActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * initData overwrites this with the intent extra, which is null if the caller sent no
	 * balancePrice.
	 */
	private String balancePrice = "0";
	private EditText cardholder_et, bank_card_num_et;
	private Button binding_card_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_binding_card, true);
		setTitleText("绑定银行卡");
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftOnClickListener(this);
		setBtnLeftVisiable(true);
		
		initViews();
		initData();
	}
	/**
	 * initViews
	 */
	public void initViews() {
		cardholder_et = (EditText) findViewById(R.id.cardholder_et);
		bank_card_num_et = (EditText) findViewById(R.id.bank_card_num_et);
		binding_card_btn = (Button) findViewById(R.id.binding_card_btn);
		
		binding_card_btn.setOnClickListener(this);
	}
	/**
	 * initData
	 */
	public void initData() {
		balancePrice = getIntent().getStringExtra("balancePrice");
	}
	
	@Override
	public void onClick(View v) {
		if(!TimeUtil.isFastClick()){
			switch (v.getId()) {
			case R.id.binding_card_btn:
				// Both values are trimmed, so input made only of spaces counts as empty.
				String cardName = cardholder_et.getText().toString().trim();
				String cardNum = bank_card_num_et.getText().toString().trim();
				
				if(TextUtils.isEmpty(cardName))
					showTips("请输入持卡人姓名");
				else if(TextUtils.isEmpty(cardNum))
					showTips("请输入银行卡号");
				else{
					Intent intent_binding = new Intent(this, BindingCardPhoneActivity.class);
					intent_binding.putExtra("bankCardName", cardName);
					intent_binding.putExtra("bankCardNum", cardNum);
					intent_binding.putExtra("balancePrice", balancePrice);
					// onActivityResult looks only at the result code, not at this request code.
					startActivityForResult(intent_binding, 200);
				}
				break;
			case R.id.btn_topbar_left:
				finish();
				break;
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a back press on the next screen, leaves this screen open.
		switch (resultCode) {
		case BindingCardPhoneActivity.SUCCESS:
			Intent intent = new Intent();
			setResult(BindingCardPhoneActivity.SUCCESS, intent);
			finish();
			break;

		}

	}
}
