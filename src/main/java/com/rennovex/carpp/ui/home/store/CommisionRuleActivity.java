/*
 * Shows the commission rule text for one goods model. onCreate sets up the title bar and binds the
 * text view. It then reads goodsModelId and ruleId from the launching intent and starts one
 * background request. handleData receives the response and writes the first rule's info into the
 * text view, or shows the server's description when the code is not 200. The back button is the
 * only click that onClick acts on.
 */
package com.rennovex.carpp.ui.home.store;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.CommisionRuleInfo;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.util.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 类名       ：CommisionRuleActivity<BR>
 * 功能       : 提成方案<BR>
 */
public class CommisionRuleActivity extends BaseActivity implements View.OnClickListener, AsyncDataLoader.ICallBackData {

	private TextView commision_info_tv;

	@Override
	protected void onResume() {
		super.onResume();
		// The same page name is passed to onPageEnd in onPause, so the two analytics calls bracket
		// each visit to this screen.
		MobclickAgent.onPageStart("提成方案");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("提成方案");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_commision_rule, true);
		setTitleText("提成方案");
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftOnClickListener(this);
		setBtnLeftVisiable(true);

		// initViews runs first so commision_info_tv is bound before any response can reach
		// handleData and write into it.
		initViews();
		initData();
	}

	/**
	 * 方法名    : initViews
	 * 功       能 : 初始化界面上的东西
	 */
	public void initViews() {
		commision_info_tv = (TextView) findViewById(R.id.commision_info_tv);
	}

	/**
	 * 方法名    ：initData
	 * 功       能 ：初始化数据
	 */
	public void initData() {
		Intent intent = getIntent();
		// Missing extras default to 0, and that 0 is sent unchanged in the request.
		int goodsModelId = intent.getIntExtra("goodsModelId", 0);
		int ruleId = intent.getIntExtra("ruleId", 0);
		asyncGetCommisionRule(userId, loginId, groupId, goodsModelId, ruleId);
	}

	/**
	 * 方法名       ：asyncGetCommisionRule
	 * 功       能 ：提成方案
	 * @param userId
	 * @param loginId
	 * @param groupId
	 * @param goodsModelId
	 * @param ruleId
	 */
	private void asyncGetCommisionRule(int userId, int loginId, int groupId, int goodsModelId, int ruleId) {
		// The action index given here is the value handleData switches on to route this response
		// back to its own case.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_GETCOMMISIONRULE);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_GETCOMMISIONRULE,
				JsonEncoderHelper.getInstance().getCommisionRule(userId, loginId, groupId, goodsModelId, ruleId));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}

	@Override
	public void onClick(View v) {
		// Taps that TimeUtil treats as too fast are dropped before any view id is checked.
		if (TimeUtil.isFastClick()) {
			return;
		}

		switch (v.getId()) {
		case R.id.btn_topbar_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case HttpUrl.INDEX_GETCOMMISIONRULE:
			// A msg.what of -1 is skipped without any tip, so a failed load leaves the text view
			// as it was.
			if (msg.what != -1) {

				Type commisionJsonType = new TypeToken<Result<List<CommisionRuleInfo>>>() {}.getType();
				Result<List<CommisionRuleInfo>> commisionBody = GsonHelper
						.fromJson(result, commisionJsonType);
				if (commisionBody.getCode() == 200) {
					// Only the first rule's info is shown; an empty list leaves the text
					// unchanged.
					if (!commisionBody.getT().isEmpty()) {
						commision_info_tv.setText(commisionBody.getT().get(0).getInfo());
					}
				} else {
					// 失败
					showTips(commisionBody.getDesc());
				}
			}
			break;

		default:
			break;
		}
	}
}
