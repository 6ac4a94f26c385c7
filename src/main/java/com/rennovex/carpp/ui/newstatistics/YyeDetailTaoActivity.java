/*
 * Shows a package card's details: its header fields, payment amounts, and its service and goods
 * lists. onCreate reads the chosen ServiceDayList from the "data" extra and, if present, starts
 * the detail request. It then builds the views and picks the type icon from type. handleData fills
 * the text fields and both adapters from the first TaocardBean in the response.
 */
package com.rennovex.carpp.ui.newstatistics;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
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
import com.rennovex.carpp.ui.newstatistics.adapter.YyeDetailTaoGoodAdapter;
import com.rennovex.carpp.ui.newstatistics.adapter.YyeDetailTaoProjectAdapter;
import com.rennovex.carpp.ui.newstatistics.bean.SummaryStatisticsBean;
import com.rennovex.carpp.ui.newstatistics.bean.TaocardBean;
import com.rennovex.carpp.ui.view.NoScrollListView;
import com.rennovex.carpp.yuntongxun.ToastUtil;

/**
 * 套餐服务清单
 * 
 */
public class YyeDetailTaoActivity extends BaseActivity implements
		View.OnClickListener, AsyncDataLoader.ICallBackData {

	/**
	 * The last four hold cash, card payment, owner name and card price; all are filled only in
	 * handleData.
	 */
	private TextView typeTv,// 名称
			cDateTv,// 开卡日期
			phoneTv,// 手机号
			eDateTv,// 有效期
			carBindTv,// 绑定车辆
			operatorTv,// 开卡工号
			discountTv,// 优惠
			cashTv, cardTv, chezhuTv, cardPriceTv;
	/**
	 * It shows the ic_text_sale image for type "3" and the ic_text_cong image for "4"; for any
	 * other type it is hidden.
	 */
	private ImageView typeImg;// 类型图标
	private YyeDetailTaoProjectAdapter projectAdapter;
	private YyeDetailTaoGoodAdapter goodAdapter;
	private NoScrollListView project_lv, good_lv;
	private String relationId;
	/**
	 * Stays null when the extra is missing; the icon check below then hides the image.
	 */
	private String type;// 类别

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_yye_detail_tao, true);
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftVisiable(true);
		setBtnRightVisiable(false);
		setBtnLeftOnClickListener(this);
		setTitleText("套餐明细");
		SummaryStatisticsBean.ServiceDayList bean = (SummaryStatisticsBean.ServiceDayList) getIntent().getSerializableExtra("data");
		if(bean!=null){
			type = bean.getType();
			relationId = bean.getRelationId();
			// The request starts before initView runs. handleData writes into views that initView
			// creates, so its callback must not arrive before initView returns.
			asynDetailStatistics();
		}
		initView();
		// Writing "3".equals(type) rather than type.equals("3") keeps the check valid when type is
		// null.
		if("3".equals(type)){
			typeImg.setImageResource(R.drawable.ic_text_sale);
		}else if("4".equals(type)){
			typeImg.setImageResource(R.drawable.ic_text_cong);
		}else{
			// GONE rather than INVISIBLE, so the icon takes no space in the layout.
			typeImg.setVisibility(View.GONE);
		}
	}

	private void initView() {
		typeTv = (TextView) findViewById(R.id.type_tv);// 名称
		cDateTv = (TextView) findViewById(R.id.cdate_tv);// 开卡日期
		phoneTv = (TextView) findViewById(R.id.phone_tv);// 手机号
		eDateTv = (TextView) findViewById(R.id.edate_tv);// 有效期
		carBindTv = (TextView) findViewById(R.id.carbind_tv);// 绑定车辆
		operatorTv = (TextView) findViewById(R.id.operator_tv);// 开卡工号
		discountTv = (TextView) findViewById(R.id.discount_tv);// 优惠
		cashTv = (TextView) findViewById(R.id.cash_tv);// 现金
		cardTv = (TextView) findViewById(R.id.card_tv);// 刷卡
		chezhuTv = (TextView) findViewById(R.id.chezhu_tv);// 车主
		cardPriceTv = (TextView) findViewById(R.id.cardprice_tv);// 售价
		typeImg = (ImageView) findViewById(R.id.type_img);// 类型图标
		project_lv = (NoScrollListView) findViewById(R.id.project_detail_lv);//项目
		projectAdapter = new YyeDetailTaoProjectAdapter(this);
		project_lv.setAdapter(projectAdapter);
		good_lv = (NoScrollListView) findViewById(R.id.goods_detail_lv);//商品
		goodAdapter = new YyeDetailTaoGoodAdapter(this);
		good_lv.setAdapter(goodAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topbar_left:
			finish();
			break;
		}
	}

	public void asynDetailStatistics() {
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
		// Responses for any other action id are ignored.
		case HttpUrl.INDEX_DETAILSTATISTICS:
			// When msg.what is -1, nothing is shown and no message is given.
			if(msg.what!=-1){
				CommonBean<TaocardBean> bean = JSONObject.parseObject(result, new TypeReference<CommonBean<TaocardBean>>() {});
				if(bean.getCode()==200){
					// Only the first result element is displayed.
					TaocardBean taoBean = (TaocardBean) bean.getResult().get(0);
					typeTv.setText(taoBean.getCardTpyeName());
					cDateTv.setText(taoBean.getCardDate());
					phoneTv.setText(taoBean.getCardPhone());
					eDateTv.setText(taoBean.getValidityTime());
					carBindTv.setText(taoBean.getBindCars());
					operatorTv.setText(taoBean.getOperator());
					// chezhuTv holds the card holder's name.
					chezhuTv.setText(taoBean.getCardName());
					discountTv.setText("优惠："+taoBean.getDiscount());
					cashTv.setText("现金："+taoBean.getCash());
					cardTv.setText("刷卡："+taoBean.getCard());
					// The card price gets a leading "+", for example "+500".
					cardPriceTv.setText("+"+taoBean.getCardPrice());
					// The project adapter is filled from the service list.
					projectAdapter.initData(taoBean.getServiceList());
					goodAdapter.initData(taoBean.getGoodsList());
				}else{
					// The views keep their layout text and the server's detail text is shown as a
					// toast.
					ToastUtil.showMessage(bean.getDetail());
				}
			}
			break;
		}
	}

}
