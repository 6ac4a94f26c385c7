/*
 * Shows one editable row per member type received in the data extra and, on confirm, writes the
 * entered prices back into those objects and returns them as the result. initData inflates a row
 * for each SelectVipType and records that row's name, price and score views in three lists whose
 * indexes match selectVipTypes. onClick relies on that match to copy each price field back to the
 * right entry.
 */
package com.rennovex.carpp.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.SelectVipType;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.util.InputWatcherUtil;

import java.util.ArrayList;

/**
 * 
 * 设置项目会员价格
 * 
 */

public class ProjectPriceActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout select_vip_list_ll;/* 会员种类列表 */
	private String[] vipTypeArr;
	private int[] vipTypeIdArr;
	private float[] priceArr;
	private int[] scoreArr;
	private ArrayList<SelectVipType> selectVipTypes; /* 前页面传递过来的对象集合 */

	/**
	 * Filled in step with selectVipTypes in initData, so index i of each list belongs to entry i.
	 */
	private ArrayList<TextView> service_name_tv = new ArrayList<TextView>();
	private ArrayList<EditText> service_price_et = new ArrayList<EditText>();
	private ArrayList<EditText> service_score_et = new ArrayList<EditText>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_vip_price, true);
		setBtnLeftBackground(R.drawable.back);
		setBtnRightText("确定");
		setBtnLeftVisiable(true);
		setBtnRightVisiable(true);
		setBtnLeftOnClickListener(this);
		setBtnRightOnClickListener(this);
		setTitleText("设置会员价格");
		// initView must run first, because initData adds rows to select_vip_list_ll.
		initView();
		initData();
	}

	/**
	 * 功能:初始化数据
	 * 
	 * 
	 */
	@SuppressWarnings("unchecked")
	private void initData() {
		selectVipTypes = (ArrayList<SelectVipType>) getIntent()
				.getSerializableExtra("data");
		// With no extra, no rows are built and confirming loops over nothing.
		if (null != selectVipTypes) {
			for (int i = 0; i < selectVipTypes.size(); i++) {
				View select_vip_type_item = LayoutInflater.from(this).inflate(
						R.layout.select_vip_type_item, null);
				select_vip_list_ll.addView(select_vip_type_item);
				TextView textView = (TextView) select_vip_type_item
						.findViewById(R.id.service_name_tv);
				EditText price_et = (EditText) select_vip_type_item
						.findViewById(R.id.service_price_et);
				EditText score_et = (EditText) select_vip_type_item
						.findViewById(R.id.service_score_et);
				InputWatcherUtil.setPricePointWatcher(price_et);
				InputWatcherUtil.setPricePointWatcher(score_et);
				textView.setText(selectVipTypes.get(i).getVipType());
				// Only the name and price are prefilled; the score field starts empty.
				price_et.setText(selectVipTypes.get(i).getPrice() + "");

				service_name_tv.add(textView);
				service_price_et.add(price_et);
				service_score_et.add(score_et);
			}
		}
	}

	private void initView() {
		select_vip_list_ll = (LinearLayout) findViewById(R.id.select_vip_list_ll);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topbar_left:
			finish();
			break;
		case R.id.btn_topbar_right:
			// An empty price field becomes 0; any other text is parsed as a float into the
			// matching entry.
			for (int i = 0; i < service_price_et.size(); i++) {
				if (TextUtils.isEmpty(service_price_et.get(i).getText()
						.toString())) {
					selectVipTypes.get(i).setPrice(0);
				} else {
					selectVipTypes.get(i).setPrice(
							Float.parseFloat(service_price_et.get(i).getText()
									.toString()));
				}
			}
			Intent intent = new Intent(this, NewAddProjectActivity.class);
			// The same list, now updated, goes back under the data key with RESULT_OK.
			intent.putExtra("data", selectVipTypes);
			setResult(RESULT_OK, intent);
			this.finish();
			break;
		}

	}
}
