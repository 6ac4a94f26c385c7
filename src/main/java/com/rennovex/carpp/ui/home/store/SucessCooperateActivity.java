/*
 * Confirmation screen shown after a cooperation succeeds. It builds its message from the mspName
 * extra of the launching intent. Its "see goods" button opens MyGoodsActivity and finishes this
 * screen, so going back does not return here.
 */
package com.rennovex.carpp.ui.home.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.util.TimeUtil;
import com.umeng.analytics.MobclickAgent;

/**
 *合作成功页面
 */
public class SucessCooperateActivity extends BaseActivity implements View.OnClickListener{
	private TextView cooparate_msg_tv;//提示信息
	private TextView see_goods_tv;//看商品
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		baseSetBodyView(R.layout.activity_sucess_cooperate, true);

		this.setBtnLeftBackground(R.drawable.back);
		this.setBtnLeftVisiable(true);
		this.setBtnLeftOnClickListener(this);

		this.setTitleText("合作成功");
		
		// initView must run before initData, because initData writes into cooparate_msg_tv.
		initView();
		initData();
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("合作成功"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }
    
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("合作成功"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }
	
	private void initView() {
		cooparate_msg_tv =  (TextView) findViewById(R.id.cooparate_msg_tv);
		see_goods_tv =  (TextView) findViewById(R.id.see_goods_tv);
		
		see_goods_tv.setOnClickListener(this);
	}
	
	private void initData() {
		// If the intent carries no mspName, the extra is null and string concatenation puts the
		// text "null" into the message.
		String mspName = getIntent().getStringExtra("mspName");
		cooparate_msg_tv.setText("已成功代理"+mspName+"商品");
	}

	@Override
	public void onClick(View v) {
		// Clicks for which TimeUtil.isFastClick returns true are ignored, so a quick double tap
		// does not start MyGoodsActivity twice.
		if (!TimeUtil.isFastClick()) {
			Intent intent = null;
			switch (v.getId()) {
		    case R.id.see_goods_tv://看商品
	       	   intent = new Intent(SucessCooperateActivity.this,MyGoodsActivity.class);
	       	  startActivity(intent);
	       	  finish();
		       break;
		    case R.id.btn_topbar_left:
			   finish();
			   break;
		    }
		}
	}
}
