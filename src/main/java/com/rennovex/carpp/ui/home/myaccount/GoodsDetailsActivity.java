/*
 * Shows one parts order that the starting activity passes in the intent extra "goodsOrderInfo".
 * initViews copies the order fields into text views, feeds the goods list to PartsInfoAdapter and
 * picks a status label from the numeric status. Nothing is loaded from the network, and initData
 * does nothing. The back button finishes the screen.
 */
package com.rennovex.carpp.ui.home.myaccount;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.PartsInfo;
import com.rennovex.carpp.entity.PartsOrder;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.view.NoScrollListView;
import com.rennovex.carpp.util.TimeUtil;

import java.util.List;

public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener{
	private TextView car_owners_tv,phone_tv,order_date_tv,parts_order_no_tv;
	private TextView status_tv,courier_num_tv;
	private LinearLayout courier_num_ll;
	private NoScrollListView goods_details_lv;
	private PartsInfoAdapter mPartsInfoAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_goods_details,true);
		setTitleText("订单明细");//设置标题内容
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftOnClickListener(this);
		setBtnLeftVisiable(true);
		initViews();
		initData();
	}

	public void initViews(){
		courier_num_ll = (LinearLayout) findViewById(R.id.courier_num_ll);
		courier_num_tv = (TextView) findViewById(R.id.courier_num_tv);
		parts_order_no_tv = (TextView) findViewById(R.id.parts_order_no_tv);
		car_owners_tv = (TextView) findViewById(R.id.car_owners_tv);
		phone_tv = (TextView) findViewById(R.id.phone_tv);
		status_tv = (TextView) findViewById(R.id.status_tv);
		order_date_tv = (TextView) findViewById(R.id.order_date_tv);
		goods_details_lv = (NoScrollListView) findViewById(R.id.goods_details_lv);
		// The starting activity must supply this extra; every value on the screen comes from this
		// one object.
		PartsOrder partsOrder = (PartsOrder) getIntent().getSerializableExtra("goodsOrderInfo");
		int status = partsOrder.getStatus();
		// A null or empty courier number hides the whole courier row instead of leaving it blank.
		if (!TextUtils.isEmpty(partsOrder.getCourierNo())) {
			courier_num_tv.setText(partsOrder.getCourierNo());
		}else {
		    courier_num_ll.setVisibility(View.GONE);
		}
		parts_order_no_tv.setText(partsOrder.getOrderNo());
		car_owners_tv.setText(partsOrder.getName());
		phone_tv.setText(partsOrder.getPhone());
		order_date_tv.setText(partsOrder.getOrderDate());
		// The adapter keeps the order's own goods list rather than a copy made here.
		mPartsInfoAdapter = new PartsInfoAdapter(this, partsOrder.getGoodsList());
		goods_details_lv.setAdapter(mPartsInfoAdapter);
		// Status 2 means waiting for the supplier to ship; 3, 4 and 5 mean waiting for
		// confirmation; 6 means the service is done; above 6 means the car owner cancelled. Values
		// below 2 leave status_tv as set by the layout.
		if (status == 2) {
			status_tv.setText("等待供应商发货");
		}else if (status > 2 && status < 6) {
			status_tv.setText("待确认");
		}else if (status == 6) {
			status_tv.setText("已完成服务");
		}else if (status > 6) {
			status_tv.setText("车主取消订单");
		}
	}
	
	public void initData(){
		
	}

	@Override
	public void onClick(View v) {
		// Clicks for which TimeUtil.isFastClick returns true are ignored.
		if (!TimeUtil.isFastClick()) {
			switch (v.getId()) {
			case R.id.btn_topbar_left:
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Lists the parts in the order, one row per PartsInfo, with name, count, sale price and
	 * service price.
	 */
	public class PartsInfoAdapter extends BaseAdapter{
		
		private Context mContext = null;
		private List<PartsInfo> data;
		
		public PartsInfoAdapter(Context context, List<PartsInfo> data) {
			mContext = context;
			this.data = data;
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder= new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_details, parent, false);
				holder.goods_name_tv = (TextView) convertView.findViewById(R.id.goods_name_tv);
				holder.goods_count_tv = (TextView) convertView.findViewById(R.id.goods_count_tv);
				holder.goods_price_tv = (TextView) convertView.findViewById(R.id.goods_price_tv);
				holder.service_price_tv = (TextView) convertView.findViewById(R.id.service_price_tv);
				
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			PartsInfo partsInfo = data.get(position);
			// Name, model and spec are joined with single spaces.
			holder.goods_name_tv.setText(partsInfo.getGoodsName()+" "+partsInfo.getModel()
					+" "+partsInfo.getSpec());
			// A count of 2 shows as "*2".
			holder.goods_count_tv.setText("*"+partsInfo.getCount());
			// Sale price followed by the parts commission (getDisparity) in brackets, for example
			// "￥120(配件提成￥15)".
			holder.goods_price_tv.setText("￥"+partsInfo.getSellPrice()+"(配件提成￥"
					+partsInfo.getDisparity()+")");
			// The service price column shows getCost.
			holder.service_price_tv.setText("￥"+partsInfo.getCost());
			return convertView;
		}

		class ViewHolder{
			TextView goods_name_tv;
			TextView goods_count_tv;
			TextView goods_price_tv;
			TextView service_price_tv;
		}
	}
}
