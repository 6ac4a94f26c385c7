/*
 * Shows the user's goods in three tabs (cooperation, task, already bought), hosted by
 * ClientPageTabAdapter, and lets the user pick a supplier from a popup anchored on the title. On
 * create it registers a receiver for GOOODS_NUM_UPDATE broadcasts, which refresh the per-tab count
 * badges, and then requests the supplier list. handleData turns the reply into the parallel
 * supplierList and supplierStr lists that the popup displays. Picking a supplier stores its id in
 * ConstData.SUPPLIER_ID and broadcasts CHANGE_SUPPLIER with that id.
 */
package com.rennovex.carpp.ui.home.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.Supplier;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.PopupHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.adapter.ClientPageTabAdapter;
import com.rennovex.carpp.util.ConstData;
import com.rennovex.carpp.util.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的商品
 */
public class MyGoodsActivity extends FragmentActivity implements
		View.OnClickListener, AsyncDataLoader.ICallBackData {
	private UserDataHelper userDataHelper;
	private PopupHelper pHelper;// 供应商弹框
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private ClientPageTabAdapter tabAdapter;
	private RadioGroup radioGroup;
	/**
	 * Tab position handed to the adapter as the initially selected page; 0 is the first fragment
	 * added in initView, CooperateGoodsFrag.
	 */
	private int index = 0;
	private RadioButton cooperation_goods_rb, task_goods_rb;// 合作商品,任务商品
	private TextView cooperation_goods_num_tv, task_goods_num_tv,
			already_buy_num_tv;// 合作商品个数,任务商品个数,已购商品个数
	/**
	 * These three counts mirror what each badge shows, so the receiver can skip updates whose
	 * value has not changed; all three start at 0.
	 */
	private int nowCoopGoodsCount = 0;// 当前合作商品个数(合作商品tab)
	private int nowSaleGoodsCount = 0;// 当前待销商品个数(待销商品tab)
	private int nowBuyGoodsCount = 0;// 当前已购商品个数(已购商品tab)
	private int userId, loginId, groupId;
	private TextView title_tv;
	/**
	 * supplierList and supplierStr are rebuilt together in doSupplierListResult, so a popup row
	 * position indexes both lists; once filled, element 0 is the synthetic "my goods" entry with
	 * id 0.
	 */
	public List<Supplier> supplierList = new ArrayList<Supplier>();
	public List<String> supplierStr = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_goods);
		// initView must run first: it registers the receiver that onDestroy unregisters and builds
		// the tab adapter that onResume uses.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的商品"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		
		// ConstData.MY_GOODS_PAGE is a shared static tab request that is consumed once here and
		// reset to 0; a value of 0 or below leaves the current tab alone.
		if (ConstData.MY_GOODS_PAGE > 0 && tabAdapter != null) {
			tabAdapter.setClickTab(ConstData.MY_GOODS_PAGE);
			ConstData.MY_GOODS_PAGE = 0;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的商品"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initView; the receiver stays registered while
		// the activity is paused, so badge counts still update in the background.
		this.unregisterReceiver(mBroadcastReceiver);
	}

	private void initView() {
		TextView topbar_left_btn = (TextView) findViewById(R.id.topbar_left_btn);
		topbar_left_btn.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		title_tv.setOnClickListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.goods_rg_menu);
		// 控制TextView组合显示(商品tab)
		cooperation_goods_rb = (RadioButton) findViewById(R.id.cooperation_goods_rb);
		task_goods_rb = (RadioButton) findViewById(R.id.task_goods_rb);
		// 商品tab消息数
		cooperation_goods_num_tv = (TextView) findViewById(R.id.cooperation_goods_num_tv);
		task_goods_num_tv = (TextView) findViewById(R.id.task_goods_num_tv);
		already_buy_num_tv = (TextView) findViewById(R.id.already_buy_num_tv);

		// The order of adding defines tab positions 0, 1 and 2, which is what index and the
		// adapter work with.
		this.fragments.add(new CooperateGoodsFrag());
		this.fragments.add(new TaskGoodsFrag());
		this.fragments.add(new AlreadyBuyGoodsFrag());

		tabAdapter = new ClientPageTabAdapter(this, this.fragments,
				R.id.goods_tab_content_fl, radioGroup, index);

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("GOOODS_NUM_UPDATE");
		// 注册广播
		this.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		userDataHelper = UserDataHelper.getInstance(MyGoodsActivity.this);
		userId = userDataHelper.getIntUserId();
		loginId = userDataHelper.getIntLoginId();
		groupId = userDataHelper.getIntGroupId();
		// Resets the shared supplier id to match the default "my goods" entry, whose id is also 0,
		// so each opening of this screen starts on that entry.
		ConstData.SUPPLIER_ID = 0;
		// 获取我代理的供应商列表
		asyncGetSupplier(userId, loginId, groupId);
	}

	/**
	 * 获取我代理的供应商列表
	 * 
	 * @param userId
	 * @param loginId
	 * @param groupId
	 */
	private void asyncGetSupplier(int userId, int loginId, int groupId) {
		// 获取我代理的供应商列表
		AsyncDataLoader asy = new AsyncDataLoader(MyGoodsActivity.this,
				MyGoodsActivity.this, HttpUrl.INDEX_GETSUPPLIER);
		// The request body is built from the three user ids. Because this activity is set as the
		// callback, the reply comes back to handleData with action INDEX_GETSUPPLIER.
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_GETSUPPLIER,
				JsonEncoderHelper.getInstance().getSupplier(userId,
						loginId, groupId));
		asy.setCallBack(MyGoodsActivity.this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	@Override
	public void onClick(View v) {
		if (!TimeUtil.isFastClick()) {
			switch (v.getId()) {
			case R.id.topbar_title_tv: // 供应商弹框
				showPopup();
				break;
			case R.id.topbar_left_btn:
				finish();
				break;
			}
		}
	}

	@Override
	public void handleData(Message msg, int action, String result) {

		// A msg.what of -1 marks a failed load, and in that case nothing changes; on a first load
		// the supplier popup then stays empty.
		if (msg.what != -1) {
			switch (action) {
			case HttpUrl.INDEX_GETSUPPLIER:// 供应商列表返回
				if (msg.what != -1) {
					Type supplierType = new TypeToken<Result<List<Supplier>>>() {
					}.getType();
					Result<List<Supplier>> supplierBody = GsonHelper.fromJson(
							result, supplierType);
					// Code 200 with a null payload leaves the lists untouched. Any other code
					// resets them to only the "my goods" entry and shows the server's desc text.
					if (supplierBody.getCode() == 200) {
						if (supplierBody.getT() != null) {
							doSupplierListResult((List<Supplier>) supplierBody
									.getT());
						}
					} else {
						doSupplierListResult(null);
						Toast.makeText(this.getApplicationContext(),
								supplierBody.getDesc(), Toast.LENGTH_SHORT).show();
					}

				}
				break;
			}
		}
	}

	private void doSupplierListResult(List<Supplier> data) {
		supplierList.clear();
		supplierStr.clear();
		// A synthetic entry with id 0 is always put first, so the popup offers a way back to the
		// user's own goods; for example, two suppliers from the server give three rows.
		Supplier mySupplier = new Supplier();
		mySupplier.setSupplierId(0);
		mySupplier.setSupplierName("我的商品");
		supplierList.add(mySupplier);
		if (data != null) {
			supplierList.addAll(data);
		}
		for (Supplier supplier : supplierList) {
			supplierStr.add(supplier.getSupplierName());
		}
	}

	/**
	 * 弹框
	 */
	private void showPopup() {
		View popup_p4_item = View.inflate(MyGoodsActivity.this,
				R.layout.popup_store, null);
		ListView store_name_lv = (ListView) popup_p4_item
				.findViewById(R.id.store_name_lv);
		// Rows come from supplierStr, so row position p maps to supplierList.get(p) in
		// ItemListener.
		store_name_lv.setAdapter(new ArrayAdapter<String>(MyGoodsActivity.this,R.layout.item_supplier, R.id.pp_supplier_name_tv, supplierStr));
		store_name_lv.setOnItemClickListener(ItemListener);
		// The helper is kept in pHelper so the item listener can dismiss this same popup after a
		// pick.
		pHelper = new PopupHelper(popup_p4_item);
		pHelper.show(title_tv);
	}

	AdapterView.OnItemClickListener ItemListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (!TimeUtil.isFastClick()) {
				title_tv.setText(supplierList.get(position).getSupplierName());
				// The shared id is set before the broadcast is sent, so code that reads
				// ConstData.SUPPLIER_ID when it receives the broadcast sees the new value.
				ConstData.SUPPLIER_ID = supplierList.get(position)
						.getSupplierId();
				// 发送切换供应商广播
				Intent dIntent = new Intent("CHANGE_SUPPLIER");
				dIntent.putExtra("supplierId", supplierList.get(position)
						.getSupplierId());
				sendBroadcast(dIntent);
				pHelper.dismiss();
			}
		}
	};

	// 广播接收者
	// 该广播主要用来更新:合作商品,已购商品,待销商品item项消息数
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 更新合作商品,已购商品,待销商品item项消息数
			if (intent.getAction().equals("GOOODS_NUM_UPDATE")) {
				// A missing extra defaults to 0, which hides that badge; a sender passes -1 for a
				// count it wants left unchanged.
				int newCoopGoodsCount = intent.getIntExtra("coopGoodsCount", 0);
				int newsaleGoodsCount = intent.getIntExtra("saleGoodsCount", 0);
				int newBuyGoodsCount = intent.getIntExtra("buyGoodsCount", 0);
				// Example: with the current value at 2, a new value of 5 shows "5"; a new value of
				// 0 sets the text and hides the badge; a new value of -1 or 2 skips this block.
				if (nowCoopGoodsCount != newCoopGoodsCount
						&& newCoopGoodsCount != -1) {// 为-1时数据不更新
					nowCoopGoodsCount = newCoopGoodsCount;
					cooperation_goods_num_tv.setText(String
							.valueOf(nowCoopGoodsCount));
					if (nowCoopGoodsCount == 0) {
						cooperation_goods_num_tv.setVisibility(View.GONE);
					} else {
						cooperation_goods_num_tv.setVisibility(View.VISIBLE);
					}
				}
				if (nowSaleGoodsCount != newsaleGoodsCount
						&& newsaleGoodsCount != -1) {
					nowSaleGoodsCount = newsaleGoodsCount;
					task_goods_num_tv.setText(String
							.valueOf(nowSaleGoodsCount));
					if (nowSaleGoodsCount == 0) {
						task_goods_num_tv.setVisibility(View.GONE);
					} else {
						task_goods_num_tv.setVisibility(View.VISIBLE);
					}
				}
				if (nowBuyGoodsCount != newBuyGoodsCount
						&& newBuyGoodsCount != -1) {
					nowBuyGoodsCount = newBuyGoodsCount;
					already_buy_num_tv.setText(String
							.valueOf(nowBuyGoodsCount));
					if (nowBuyGoodsCount == 0) {
						already_buy_num_tv.setVisibility(View.GONE);
					} else {
						already_buy_num_tv.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	};
}
