/*
 * Shows three card-opening choices and opens the matching screen for each; the top-bar back button
 * closes it. onCreate sets the layout and then calls initView to bind the three rows. One shared
 * onClick handles the rows and the top bar, choosing by the clicked view's id. onResume and
 * onPause report page start and end to Umeng analytics under the same page name, so the two must
 * stay paired.
 */
package com.rennovex.carpp.ui.home.card;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.rennovex.carpp.R;
import com.rennovex.carpp.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 开卡
 */
public class OpenCardActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Found in initView, so these rows are null until onCreate has called it.
	 */
	private RelativeLayout open_cover_card_rl, open_prestore_rl, open_arears_rl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_open_card, true);
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftVisiable(true);
		setBtnLeftOnClickListener(this);
		setTitleText("开卡");
		
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("开卡");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("开卡");
		MobclickAgent.onPause(this);
	}
	//初始化view
	private void initView() {
		open_cover_card_rl = (RelativeLayout) findViewById(R.id.open_cover_card_rl);
		open_prestore_rl = (RelativeLayout) findViewById(R.id.open_prestore_rl);
		open_arears_rl = (RelativeLayout) findViewById(R.id.open_arears_rl);
		
		open_cover_card_rl.setOnClickListener(this);
		open_prestore_rl.setOnClickListener(this);
		open_arears_rl.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		// The top-bar left button also arrives here because onCreate registered this activity with
		// setBtnLeftOnClickListener.
		switch (view.getId()) {
		//白卡开卡
		case R.id.open_cover_card_rl:
			toActivity(CoverCardActivity.class);
			break;
		//预存款开卡
		case R.id.open_prestore_rl:
			toActivity(AddPrestoreUser.class);
			break;
		//挂帐开卡
		case R.id.open_arears_rl:
			toActivity(AddCreditActivity.class);
			break;
		case R.id.btn_topbar_left:
			finish();
		default:
			break;
		}
	}
}
