/*
 * Menu screen for the user's store with three rows, each opening another activity:
 * MyGoodsActivity, CarStoreSetActivity or CooperateInviteActivity. BaseActivity supplies the top
 * bar, whose left button is wired to this same click handler and finishes the screen.
 */
package com.rennovex.carpp.ui.home.store;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.rennovex.carpp.R;
import com.rennovex.carpp.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class MyStoreAcitivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout store_my_goods_rl, store_condition_setting_rl,
			store_provider_invite_rl;// 我的商品,车商条件设置，供应商邀请

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sets the body layout before initView runs, so findViewById can locate the three rows.
		baseSetBodyView(R.layout.activity_my_store, true);

		this.setBtnLeftBackground(R.drawable.back);
		this.setBtnLeftVisiable(true);
		this.setBtnLeftOnClickListener(this);

		this.setTitleText("我的商城");

		initView();
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的商城"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }
    
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的商城"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }

	private void initView() {
		store_my_goods_rl = (RelativeLayout) findViewById(R.id.store_my_goods_rl);
		store_condition_setting_rl = (RelativeLayout) findViewById(R.id.store_condition_setting_rl);
		store_provider_invite_rl = (RelativeLayout) findViewById(R.id.store_provider_invite_rl);

		store_my_goods_rl.setOnClickListener(this);
		store_condition_setting_rl.setOnClickListener(this);
		store_provider_invite_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.store_my_goods_rl:// 我的商品
			toActivity(MyGoodsActivity.class);
			break;
		case R.id.store_condition_setting_rl:// 车商条件设置
			toActivity(CarStoreSetActivity.class);
			break;
		case R.id.store_provider_invite_rl:// 供应商邀请
			toActivity(CooperateInviteActivity.class);
			break;
		// Id of the top-bar left button set up by BaseActivity; its clicks reach this handler
		// because setBtnLeftOnClickListener(this) was called in onCreate.
		case R.id.btn_topbar_left:
			this.finish();
			break;
		default:
			break;
		}
	}

}
