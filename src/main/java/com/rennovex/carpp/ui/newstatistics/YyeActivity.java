/*
 * Shows one period's turnover, split by category, as a horizontal bar chart with a total label.
 * onCreate reads the period from the launching Intent and starts a request. handleData adds up the
 * returned prices, fills in each item's percentage, sets the total label and replaces the chart.
 * Picking a radio button changes turnOverType and sends the request again, so the fields type,
 * searchTime and turnOverType are the shared request parameters. The right title button opens
 * ZJDetailActivity for the same period.
 */
package com.rennovex.carpp.ui.newstatistics;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.client.bean.CommonBean;
import com.rennovex.carpp.ui.newstatistics.bean.TurnOverTypeBean;
import com.rennovex.carpp.ui.newstatistics.bean.TurnOverTypeListBean;
import com.rennovex.carpp.ui.utils.NewChart;
import com.rennovex.carpp.yuntongxun.ToastUtil;

import java.util.List;

/**
 * 营业额
 * 
 */
public class YyeActivity extends BaseActivity implements View.OnClickListener,
		AsyncDataLoader.ICallBackData, RadioGroup.OnCheckedChangeListener {

	/**
	 * Period key sent with every request and passed on unchanged to ZJDetailActivity.
	 */
	private String searchTime;
	/**
	 * Read from the "type" extra, defaulting to 1; sent with each request and forwarded to
	 * ZJDetailActivity.
	 */
	private int type = 1;
	private LinearLayout chartLayout;
	/**
	 * 1 is card, 2 is business module and 3 is goods category, matching the mapping in
	 * onCheckedChanged; the first request uses 2.
	 */
	private int turnOverType = 2;// 单选按钮的类型
	private RadioGroup menuRg;
	private TextView priceTv;
	private TextView dateTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_yye, true);
		setBtnLeftBackground(R.drawable.back);
		setBtnRightText("资金形态");
		setBtnLeftVisiable(true);
		setBtnRightVisiable(true);
		setBtnLeftOnClickListener(this);
		setBtnRightOnClickListener(this);
		setTitleText("营业额");
		// initView must run before initData, because initData writes into dateTv and its request
		// callback writes into priceTv and chartLayout.
		initView();
		initData();
	}
	
	private void initView(){
		chartLayout = (LinearLayout) findViewById(R.id.chart_layout);
		menuRg = (RadioGroup) findViewById(R.id.menu_rg);
		menuRg.setOnCheckedChangeListener(this);
		dateTv = (TextView) findViewById(R.id.date_tv);
		priceTv = (TextView) findViewById(R.id.price_tv);
	}
	
	private void initData(){
		type = getIntent().getIntExtra("type", 1);
		// If the extra is absent this is null, and it is passed to the request as read.
		searchTime = getIntent().getStringExtra("searchTime");
		dateTv.setText(getIntent().getStringExtra("searchTimeStr"));
		asynTurnOverTypeStatistics();
	}
	
	private void asynTurnOverTypeStatistics(){
		// The INDEX constant is the action id for this request; handleData does not check it
		// because this screen sends only one kind of request.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_TURNOVERTYPESTATISTICS);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_TURNOVERTYPESTATISTICS,
				JsonEncoderHelper.getInstance().getTurnOverTypeStatistics(userId,loginId,groupId,type,searchTime,turnOverType));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topbar_left:
			finish();
			break;
		case R.id.btn_topbar_right:
			Intent intent = new Intent(this, ZJDetailActivity.class);
			intent.putExtra("searchTimeStr", getIntent().getStringExtra("searchTimeStr"));
			intent.putExtra("searchTime", searchTime);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		// Responses with msg.what of -1 are dropped with no message, leaving the previous chart
		// and label in place.
		if(msg.what!=-1){
			CommonBean<TurnOverTypeListBean> bean = JSONObject.parseObject(result,
					new TypeReference<CommonBean<TurnOverTypeListBean>>() {
					});
			if (bean.getCode() == 200) {
				// Only the first element of the result list is used.
				List<TurnOverTypeBean> turnOverTypeBeans = bean.getResult().get(0).getTurnOverTypeList();
				// A float sum, so the label below prints it with a decimal point, for example
				// "100.0".
				float total = 0;
				for(int i=0;i<turnOverTypeBeans.size();i++){
					total += turnOverTypeBeans.get(i).getPrice();
				}
				// With a zero total, dividing would give NaN, so percentages stay unset. Example:
				// prices 30 and 70 give a total of 100, so the percentages become 30 and 70.
				if(total !=0){
					for(int i=0;i<turnOverTypeBeans.size();i++){
						turnOverTypeBeans.get(i).setPersent(turnOverTypeBeans.get(i).getPrice()/total*100);
					}
				}
				
				// The label prefix follows the current radio choice. Any other value leaves the
				// previous label text.
				switch (turnOverType) {
				case 1:
					priceTv.setText("会员卡收入："+total);
					break;
				case 2:
					priceTv.setText("业务模块收入："+total);
					break;
				case 3:
					priceTv.setText("商品类别收入："+total);
					break;
				}
				
				// Clearing first makes each response replace the chart rather than add another
				// below it.
				chartLayout.removeAllViews();
				chartLayout.addView(NewChart.getYyeHorizontalBarChart(this, turnOverTypeBeans));
			} else {
				ToastUtil.showMessage(bean.getDetail());
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.card_rb:
			turnOverType = 1;
			break;
		case R.id.business_rb:
			turnOverType = 2;
			break;
		case R.id.good_rb:
			turnOverType = 3;
			break;
		}
		// The request is sent for any checkedId; an unknown id keeps the previous turnOverType.
		asynTurnOverTypeStatistics();
	}

}
