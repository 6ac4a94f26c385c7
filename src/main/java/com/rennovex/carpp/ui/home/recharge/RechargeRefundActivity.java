/*
 * Menu screen whose three rows open RechargeCardActivity, QueryPrestoreActivity and
 * QueryCreditActivity through toActivity, and whose top-bar back button closes it.
 */
package com.rennovex.carpp.ui.home.recharge;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.rennovex.carpp.R;
import com.rennovex.carpp.ui.BaseActivity;

public class RechargeRefundActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout recharge_cover_card_rl, recharge_prestore_rl,
			refund_arears_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_recharge_refund, true);
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftOnClickListener(this);
		setBtnLeftVisiable(true);
		setTitleText("充值还款");
		initView();
		initData();
	}

	private void initView() {
		recharge_cover_card_rl = (RelativeLayout) findViewById(R.id.recharge_cover_card_rl);
		recharge_prestore_rl = (RelativeLayout) findViewById(R.id.recharge_prestore_rl);
		refund_arears_rl = (RelativeLayout) findViewById(R.id.refund_arears_rl);
		// The rows and the back button share this activity as click listener, so onClick tells
		// them apart by view id; a click from any other id does nothing.
		recharge_cover_card_rl.setOnClickListener(this);
		recharge_prestore_rl.setOnClickListener(this);
		refund_arears_rl.setOnClickListener(this);
	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_cover_card_rl:
			toActivity(RechargeCardActivity.class);
			break;
		case R.id.recharge_prestore_rl:
			toActivity(QueryPrestoreActivity.class);
			break;
		case R.id.refund_arears_rl:
			toActivity(QueryCreditActivity.class);
			break;
		case R.id.btn_topbar_left:
			finish();
			break;
		}
	}

}
