/*
 * Shows a prestore card's details as text fields only; this screen has no lists. onCreate reads
 * the chosen ServiceDayList from the "data" extra and, if present, requests the detail by type and
 * relationId, then builds the views. handleData fills the fields from the first YuCunBean in the
 * response, and on a non-200 code it shows a toast.
 */
package com.rennovex.carpp.ui.newstatistics;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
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
import com.rennovex.carpp.ui.newstatistics.bean.SummaryStatisticsBean;
import com.rennovex.carpp.ui.newstatistics.bean.YuCunBean;
import com.rennovex.carpp.yuntongxun.ToastUtil;

/**
 * 预存服务清单
 * 
 */
public class YyeDetailYuActivity extends BaseActivity implements
		View.OnClickListener, AsyncDataLoader.ICallBackData {

	/**
	 * Copied from the extra and sent as a request parameter; null if the extra is missing.
	 */
	private String type;// 类别
	/**
	 * Identifies which prestore record the server returns; sent along with type.
	 */
	private String relationId;
	/**
	 * Each is set once per successful response. The payment amounts get prefix labels and the
	 * price gets a "+".
	 */
	private TextView typeTv,//名称
			cDateTv,//开卡日期
			phoneTv,//手机号
			eDateTv,//有效期
			carBindTv,//绑定车辆
			operatorTv,//开卡工号
			prostorePriceTv,
			discountTv,//优惠
			cashTv, cardTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_yye_detail_yu, true);
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftVisiable(true);
		setBtnRightVisiable(false);
		setBtnLeftOnClickListener(this);
		setTitleText("预存明细");
		SummaryStatisticsBean.ServiceDayList bean = (SummaryStatisticsBean.ServiceDayList) getIntent().getSerializableExtra("data");
		if(bean!=null){
			type = bean.getType();
			relationId = bean.getRelationId();
			// The request starts before initView. handleData writes to fields that initView
			// assigns, so the callback must not run before initView returns.
			asynDetailStatistics();
		}
		// Runs whether or not the extra was present, so the screen still shows its layout text
		// when nothing was requested.
		initView();
	}

	private void initView() {
		typeTv = (TextView) findViewById(R.id.type_tv);// 名称
		cDateTv = (TextView) findViewById(R.id.cdate_tv);// 开卡日期
		phoneTv = (TextView) findViewById(R.id.phone_tv);// 手机号
		eDateTv = (TextView) findViewById(R.id.edate_tv);// 有效期
		carBindTv = (TextView) findViewById(R.id.carbind_tv);// 绑定车辆
		operatorTv = (TextView) findViewById(R.id.operator_tv);// 开卡工号
		prostorePriceTv = (TextView) findViewById(R.id.prostoreprice_tv);// 售价
		discountTv = (TextView) findViewById(R.id.discount_tv);// 优惠
		cashTv = (TextView) findViewById(R.id.cash_tv);// 现金
		cardTv = (TextView) findViewById(R.id.card_tv);// 刷卡
	}

	@Override
	public void onClick(View v) {
		// Only the back button is wired, so other views have no click handling here.
		switch (v.getId()) {
		case R.id.btn_topbar_left:
			finish();
			break;
		}
	}

	public void asynDetailStatistics() {
		// The action id passed here is the value handleData matches in its switch.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_DETAILSTATISTICS);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_DETAILSTATISTICS,
				JsonEncoderHelper.getInstance().getDetailStatistics(userId,loginId,groupId,type,relationId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case HttpUrl.INDEX_DETAILSTATISTICS:
			// When msg.what is -1 the response is dropped silently.
			if(msg.what!=-1){
				CommonBean<YuCunBean> bean = JSONObject.parseObject(result,new TypeReference<CommonBean<YuCunBean>>() {});
				if(bean.getCode()==200){
					// Only the first element of the result list is shown.
					YuCunBean yuBean = bean.getResult().get(0);
					typeTv.setText(yuBean.getPrestoreTpyeName());
					cDateTv.setText(yuBean.getPrestoreDate());
					phoneTv.setText(yuBean.getPrestorePhone());
					eDateTv.setText(yuBean.getValidityTime());
					carBindTv.setText(yuBean.getBindCars());
					operatorTv.setText(yuBean.getOperator());
					// Discount, cash and card amounts share the screen's "label：value" style.
					discountTv.setText("优惠："+yuBean.getDiscount());
					cashTv.setText("现金："+yuBean.getCash());
					cardTv.setText("刷卡："+yuBean.getCard());
					// The prestore price is shown with a leading "+", for example "+1000".
					prostorePriceTv.setText("+"+yuBean.getProstorePrice());
				}else{
					// The server's detail text is shown as a toast and the fields keep their
					// layout text.
					ToastUtil.showMessage(bean.getDetail());
				}
			}
			break;
		}
	}

}
