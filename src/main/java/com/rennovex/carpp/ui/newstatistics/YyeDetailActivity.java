/*
 * Shows the full service record for one entry chosen from a consumption list. onCreate builds the
 * views, then reads a ServiceDayList from the "data" extra. Only when that extra is present does
 * it request the detail using the entry's type and relationId. handleData parses the first
 * XiaoFeiBean in the response and fills three things: the header text fields, the payment
 * breakdown labels, and two list adapters, one for projects and one for goods. Without the extra
 * no request is sent, and the views keep their layout text.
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
import com.rennovex.carpp.ui.newstatistics.adapter.YyeDetailGoodAdapter;
import com.rennovex.carpp.ui.newstatistics.adapter.YyeDetailProjectAdapter;
import com.rennovex.carpp.ui.newstatistics.bean.SummaryStatisticsBean;
import com.rennovex.carpp.ui.newstatistics.bean.XiaoFeiBean;
import com.rennovex.carpp.ui.view.NoScrollListView;
import com.rennovex.carpp.yuntongxun.ToastUtil;

/**
 * 消费列表点击跳转到详情页面
 * 
 */
public class YyeDetailActivity extends BaseActivity implements View.OnClickListener,
		AsyncDataLoader.ICallBackData {

	/**
	 * Each field is written once per successful response. Amount fields get a prefix label, while
	 * identity fields and orderTotalTv show the raw value.
	 */
	private TextView recordNumberTv,// 流水号
			serviceDateTv,// 服务日期
			carNumTv,// 车牌号
			carBrandSeriesTv,// 车系
			kilometersTv,// 公里数
			carOwnerTv,// 车主
			carPhoneTv,// 电话
			feeDateTv,// 创建日期
			projectTotalTv,// 项目小计
			goodsTotalTv,// 商品小计
			orderTotalTv,// 实付
			discountTv,// 优惠
			cashTv,// 现金
			cardTv,// 刷卡
			prestoreTv,// 预存
			arrearsTv,// 挂账
			wxpayTv;// 微信
	/**
	 * NoScrollListView holders for the project and goods rows; their adapters are created in
	 * initView and filled from the response lists.
	 */
	private NoScrollListView project_lv, good_lv;// 项目和商品列表
	private YyeDetailProjectAdapter projectAdapter;
	private YyeDetailGoodAdapter goodAdapter;
	/**
	 * Copied from the extra's type and sent as a request parameter; it stays null if the extra is
	 * missing.
	 */
	private String type;// 类别
	/**
	 * Copied from the extra's relationId and sent with type to pick which record the server
	 * returns.
	 */
	private String relationId;// 流水号或者（套餐）卡ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_yye_detail, true);
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftVisiable(true);
		// Only the back button is shown and wired, so onClick handles nothing else.
		setBtnRightVisiable(false);
		setBtnLeftOnClickListener(this);
		setTitleText("服务清单");
		// Views and adapters must exist before the request starts, because handleData writes into
		// them.
		initView();
		SummaryStatisticsBean.ServiceDayList bean = (SummaryStatisticsBean.ServiceDayList) getIntent().getSerializableExtra("data");
		// A missing extra skips the request entirely rather than sending null identifiers.
		if(bean!=null){
			type = bean.getType();
			relationId = bean.getRelationId();
			asynDetailStatistics();
		}
	}

	private void initView() {
		recordNumberTv = (TextView) findViewById(R.id.record_number_tv);// 流水号
		serviceDateTv = (TextView) findViewById(R.id.service_date_tv);// 服务日期
		carNumTv = (TextView) findViewById(R.id.carnum_tv);// 车牌号
		carBrandSeriesTv = (TextView) findViewById(R.id.car_brandseries_tv);// 车系
		kilometersTv = (TextView) findViewById(R.id.kilometers_tv);// 公里数
		carOwnerTv = (TextView) findViewById(R.id.carowner_tv);// 车主
		carPhoneTv = (TextView) findViewById(R.id.car_phone_tv);// 电话
		feeDateTv = (TextView) findViewById(R.id.feedate_tv);// 创建日期
		projectTotalTv = (TextView) findViewById(R.id.project_total_tv);// 项目小计
		goodsTotalTv = (TextView) findViewById(R.id.goods_total_tv);// 商品小计
		orderTotalTv = (TextView) findViewById(R.id.order_total_tv);// 实付
		discountTv = (TextView) findViewById(R.id.discount_tv);// 优惠
		cashTv = (TextView) findViewById(R.id.cash_tv);// 现金
		cardTv = (TextView) findViewById(R.id.card_tv);// 刷卡
		prestoreTv = (TextView) findViewById(R.id.prestore_tv);// 预存
		arrearsTv = (TextView) findViewById(R.id.arrears_tv);// 挂账
		wxpayTv = (TextView) findViewById(R.id.wxpay_tv);// 微信
		project_lv = (NoScrollListView) findViewById(R.id.project_lv);//项目
		projectAdapter = new YyeDetailProjectAdapter(this);
		project_lv.setAdapter(projectAdapter);
		good_lv = (NoScrollListView) findViewById(R.id.good_lv);//商品
		goodAdapter = new YyeDetailGoodAdapter(this);
		good_lv.setAdapter(goodAdapter);
	}

	public void asynDetailStatistics() {
		// The third argument is the action id that handleData switches on.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_DETAILSTATISTICS);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_DETAILSTATISTICS,
				JsonEncoderHelper.getInstance().getDetailStatistics(userId,loginId,groupId,type,relationId));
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

		default:
			break;
		}
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		// Only responses tagged INDEX_DETAILSTATISTICS are handled; any other action falls through
		// and is ignored.
		switch (action) {
		case HttpUrl.INDEX_DETAILSTATISTICS:
			// A msg.what of -1 is skipped silently, so the fields keep their layout text.
			if(msg.what!=-1){
				CommonBean<XiaoFeiBean> bean = JSONObject.parseObject(result,
						new TypeReference<CommonBean<XiaoFeiBean>>() {
						});
				if (bean.getCode() == 200) {
					// Only the first element of the result list is shown.
					XiaoFeiBean xfBean = bean.getResult().get(0);
					recordNumberTv.setText(xfBean.getRecordNumber());
					serviceDateTv.setText(xfBean.getServiceDate());
					carNumTv.setText(xfBean.getCarNum());
					carBrandSeriesTv.setText(xfBean.getCarBrandSeries());
					kilometersTv.setText(xfBean.getKilometers());
					carOwnerTv.setText(xfBean.getCarOwner());
					carPhoneTv.setText(xfBean.getCarPhone());
					feeDateTv.setText(xfBean.getFeeDate());
					// The project and goods subtotals share the same "小计：" prefix; the section
					// layout tells them apart.
					projectTotalTv.setText("小计："+xfBean.getProjectTotal());
					goodsTotalTv.setText("小计："+xfBean.getGoodsTotal());
					// The amount actually paid is shown without a prefix, unlike the breakdown
					// labels below.
					orderTotalTv.setText(xfBean.getOrderTotal());
					discountTv.setText("优惠："+xfBean.getDiscount());
					cashTv.setText("现金："+xfBean.getCash());
					cardTv.setText("刷卡："+xfBean.getCard());
					prestoreTv.setText("预存："+xfBean.getPrestore());
					arrearsTv.setText("挂账："+xfBean.getArrears());
					wxpayTv.setText("微信："+xfBean.getWxpay());
					// Each adapter receives its list straight from the bean, with no filtering.
					projectAdapter.initData(xfBean.getProjectList());
					goodAdapter.initData(xfBean.getGoodsList());
				} else {
					// On any code other than 200, the server's detail text is shown as a toast and
					// the views are left unchanged.
					ToastUtil.showMessage(bean.getDetail());
				}
			}
			break;

		}
	}

}
