/*
 * Confirms a goods order and pays for it through the WeChat SDK. initData reads the agreement URL,
 * recipient fields, total price, rule and plan IDs and goods list from the launching intent. A
 * confirm tap that passes validation posts the order. Its response supplies the pay parameters and
 * record number that weChatPay hands to the WeChat API. Pay results arrive as broadcasts. On
 * success, a worker thread re-sends a callback broadcast each second up to ten times, and each one
 * triggers a server callback request. isThreadRun makes sure only the first 200 reply completes
 * the purchase.
 */
package com.rennovex.carpp.ui.home.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.BuyTaskGoods;
import com.rennovex.carpp.entity.WeiXinPayInfo;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.ImageLoaderHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.more.AgreementActivity;
import com.rennovex.carpp.ui.view.NoScrollListView;
import com.rennovex.carpp.util.ConstData;
import com.rennovex.carpp.util.PhoneUtil;
import com.rennovex.carpp.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 类名       ：ConfirmOrderActivity<BR>
 * 功能       : 确认订单<BR>
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener, AsyncDataLoader.ICallBackData {

	private TextView confirm_buy_tv, buy_agree_tv, total_price_tv;
	private CheckBox select_agree_cb;
	private EditText receive_name_et, receive_phone_et, receive_address_et, buy_remarks_et;
	private NoScrollListView buy_goods_lv; // 购买的商品列表

	private IWXAPI api;
	private UserDataHelper userDataHelper;
	private BuyGoodsAdapter mAdapter;

	private int userId;
	private int loginId;
	private int groupId;

	private String agreementUrl = ""; // 销售方案的协议地址
	private String addressee = ""; // 收件人
	private String phone = ""; // 收件人手机
	private String address = ""; // 收件地址
	private String totalPrice = ""; // 总价

	/**
	 * Sum of buy counts over goods with a positive count; for counts 2, 0 and 1 it becomes 3, and
	 * it is sent as the stock-in quantity.
	 */
	private int inCount = 0; // 购买总量
	private int ivrId = 0; // 返佣规则ID
	private int mspId = 0; // 销售方案ID

	/**
	 * Volatile because the receiver sets it on the main thread and the worker loop reads it.
	 * handleData clears it to stop the loop and to mark success as handled.
	 */
	public static volatile boolean isThreadRun = false; // 是否需要回调线程运行
	/**
	 * Written by the worker thread and read in handleData to decide whether a failed callback
	 * reply should be shown.
	 */
	private volatile int threadCount = 0 ; // 线程执行次数

	private List<BuyTaskGoods> listData = new ArrayList<BuyTaskGoods>(); // 购买商品数据
	private Thread mWXCallBackThread; // 微信支付回调线程
	/**
	 * Empty until the order response arrives; every pay callback request sends whatever value it
	 * holds at that moment.
	 */
	private String recordNumber = ""; // 微信支付流水号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_confirm_order, true);
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftVisiable(true);
		setBtnLeftOnClickListener(this);
		setTitleText("确认订单");

		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("确认订单");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("确认订单");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		buy_agree_tv = (TextView) findViewById(R.id.buy_agree_tv);
		buy_agree_tv.setOnClickListener(this);
		buy_agree_tv.setText(Html.fromHtml("阅读并同意<u><font color=\"#E52F03\">《车拍拍商城用户协议》</font></u>"));

		select_agree_cb = (CheckBox) findViewById(R.id.select_agree_cb);

		buy_goods_lv = (NoScrollListView) findViewById(R.id.buy_goods_lv);

		total_price_tv = (TextView) findViewById(R.id.total_price_tv);

		receive_name_et = (EditText) findViewById(R.id.receive_name_et);
		receive_phone_et = (EditText) findViewById(R.id.receive_phone_et);
		receive_address_et = (EditText) findViewById(R.id.receive_address_et);
		buy_remarks_et = (EditText) findViewById(R.id.buy_remarks_et);

		confirm_buy_tv = (TextView) findViewById(R.id.confirm_buy_tv);
		confirm_buy_tv.setOnClickListener(this);
	}

	private void initData() {

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

		userDataHelper = UserDataHelper.getInstance(this);
		userId = userDataHelper.getIntUserId();
		loginId = userDataHelper.getIntLoginId();
		groupId = userDataHelper.getIntGroupId();

		Intent intent_confirm = getIntent();
		agreementUrl = intent_confirm.getStringExtra("agreement");
		addressee = intent_confirm.getStringExtra("addressee");
		phone = intent_confirm.getStringExtra("phone");
		address = intent_confirm.getStringExtra("address");
		totalPrice = intent_confirm.getStringExtra("totalPrice");
		ivrId = intent_confirm.getIntExtra("ivrId", 0);
		mspId = intent_confirm.getIntExtra("mspId", 0);

		// If the extra is absent, listData stays empty and inCount stays 0.
		List<BuyTaskGoods> goodsListData = (List<BuyTaskGoods>) intent_confirm.getSerializableExtra("goodsList");
		if (goodsListData != null) {
			listData.clear();
			for (int i = 0; i < goodsListData.size(); i++) {

				// Goods with a buy count of zero or less are dropped, so the adapter and the order
				// request see only goods actually bought.
				if (goodsListData.get(i).getBuyNum() > 0) {
					listData.add(goodsListData.get(i));
					inCount += goodsListData.get(i).getBuyNum();
				}
			}
		}

		mAdapter = new BuyGoodsAdapter(this, listData);
		buy_goods_lv.setAdapter(mAdapter);

		// The total is shown as the string passed in; it is not recomputed from listData.
		total_price_tv.setText("￥" + totalPrice);

		receive_name_et.setText(addressee);
		receive_phone_et.setText(phone);
		receive_address_et.setText(address);

		// 注册微信支付反馈广播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("WX_PAY_RESULT"); // 微信支付结果
		myIntentFilter.addAction("WX_PAY_OK_CALLBACK"); // 微信支付成功回调
		// The not-exported flag exists only from API 33. It keeps other apps from delivering these
		// action strings; older versions use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, myIntentFilter);
		}

		// The thread is only created here; the receiver starts it when a successful pay result
		// arrives.
		mWXCallBackThread = new Thread(new WXCallBackThread());
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// payCode defaults to -1 when the extra is missing, so such a broadcast takes the
			// failure branch.
			if (action.equals("WX_PAY_RESULT")) {
				int payCode = intent.getIntExtra("payCode", -1);
				if (payCode == 0) {
					isThreadRun = true;
					// 线程只能启动一次，再次支付时重新创建
					if (mWXCallBackThread.getState() != Thread.State.NEW) {
						mWXCallBackThread = new Thread(new WXCallBackThread());
					}
					mWXCallBackThread.start();
					showTips("支付验收中，请等待...");
				} else if (payCode == -1) {
					showTips("支付失败");
					confirm_buy_tv.setEnabled(true);
					confirm_buy_tv.setBackgroundColor(getResources().getColor(R.color.common_theme_color));
					// Failure and cancel both re-enable the button and report to the server, with
					// result code 2 for failure and 3 for cancel; the success path reports code 1.
					asyncWeiXinPayAndAddCallBack(userId, loginId, groupId, recordNumber, 2);
				} else if (payCode == -2) {
					showTips("支付已取消");
					confirm_buy_tv.setEnabled(true);
					confirm_buy_tv.setBackgroundColor(getResources().getColor(R.color.common_theme_color));
					asyncWeiXinPayAndAddCallBack(userId, loginId, groupId, recordNumber, 3);
				}
			} else if (action.equals("WX_PAY_OK_CALLBACK")) {
				// Each broadcast from the worker thread produces one server callback request, so
				// one payment can send up to ten of them.
				asyncWeiXinPayAndAddCallBack(userId, loginId, groupId, recordNumber, 1);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration made in initData during onCreate.
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onClick(View v) {
		if (TimeUtil.isFastClick()) {
			return;
		}

		switch (v.getId()) {
		case R.id.btn_topbar_left:
			finish();
			break;

		case R.id.buy_agree_tv:
			Intent intent_agreement = new Intent(this, AgreementActivity.class);
			intent_agreement.putExtra("agreementType", 3);
			intent_agreement.putExtra("agreementUrl", agreementUrl);
			startActivity(intent_agreement);
			break;

		case R.id.confirm_buy_tv:
			// The fields are re-read from the edit texts, so the user's edits replace the values
			// that came with the intent.
			addressee = receive_name_et.getText().toString().trim();
			phone = receive_phone_et.getText().toString().trim();
			address = receive_address_et.getText().toString().trim();
			String rmk = buy_remarks_et.getText().toString().trim();

			// Checks run in order and only the first failure shows a tip. The order is posted only
			// when the recipient, a valid phone, the address and the agreement checkbox all pass.
			if (TextUtils.isEmpty(addressee)) {
				showTips("请填写收件人");
			} else if (TextUtils.isEmpty(phone)) {
				showTips("请填写收件人手机号");
			} else if (!PhoneUtil.isMobileNO(phone)) {
				showTips("请填写正确的手机号");
			} else if (TextUtils.isEmpty(address)) {
				showTips("请填写收件地址");
			} else if (!select_agree_cb.isChecked()) {
				showTips("请同意商城用户协议");
			} else {
				// The price sent is the intent's totalPrice string, and the goods sent are the
				// filtered listData with its summed inCount.
				asyncIEWeiXinCooPerationPlan(userId, loginId, groupId, mspId, addressee, phone, address, rmk, ivrId, inCount, totalPrice, listData);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 方法名    ：asyncIEWeiXinCooPerationPlan
	 * 功       能 ：微信商城合作方案购买（支持多种商品同时购买，以及拍照任务中购买汽车）
	 * @param userId
	 * @param loginId
	 * @param groupId
	 * @param mspId 合作（销售）方案标识
	 * @param buyer 收货人
	 * @param phone 收货人手机
	 * @param address 收货地址
	 * @param rmk 备注
	 * @param ivrId 返佣规则ID
	 * @param inCount 入库数量
	 * @param inPrice 总价
	 * @param mgmList 商品集合
	 */
	private void asyncIEWeiXinCooPerationPlan(int userId, int loginId, int groupId, int mspId, String buyer, String phone, String address, String rmk, int ivrId, int inCount, String inPrice, List<BuyTaskGoods> mgmList) {
		AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_IEWEIXINCOOPERATIONPLAN);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_IEWEIXINCOOPERATIONPLAN,
				JsonEncoderHelper.getInstance().IEWeiXinCooPerationPlan(userId, loginId, groupId, mspId, buyer, phone, address, rmk, ivrId, inCount, inPrice, mgmList));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**
	 * 方法名    ：asyncWeiXinPayAndAddCallBack
	 * 功       能 ：微信支付 回调
	 * @param userId
	 * @param loginId
	 * @param groupId
	 * @param recordNumber
	 * @param resultCode
	 */
	private void asyncWeiXinPayAndAddCallBack(int userId, int loginId, int groupId, String recordNumber, int resultCode) {
		AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_WEIXINPAYANDADDCALLBACK);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_WEIXINPAYANDADDCALLBACK,
				JsonEncoderHelper.getInstance().WeiXinPayPeccancyCallBack(userId, loginId, groupId, recordNumber, resultCode));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case HttpUrl.INDEX_IEWEIXINCOOPERATIONPLAN:
			// A msg.what of -1 is skipped silently, so the button stays enabled and no payment
			// starts.
			if (msg.what != -1) {

				Type weixinPayType = new TypeToken<Result<List<WeiXinPayInfo>>>() {}.getType();
				Result<List<WeiXinPayInfo>> weixinPayBody = GsonHelper.fromJson(result,
						weixinPayType);
				if (weixinPayBody.getCode() == 200) {

					// Only the first pay info is used. recordNumber is stored before weChatPay so
					// that later callback requests carry it.
					if (!weixinPayBody.getT().isEmpty() && weixinPayBody.getT().get(0) != null) {
						recordNumber = weixinPayBody.getT().get(0).getRecordNumber();
						weChatPay(weixinPayBody.getT().get(0));
					}
				} else {
					// 失败
					showTips(weixinPayBody.getDesc());
				}
			}
			break;

		case HttpUrl.INDEX_WEIXINPAYANDADDCALLBACK:
			if (msg.what != -1) {

				Type wxCallBackType = new TypeToken<Result<List<String>>>() {}.getType();
				Result<List<String>> wxCallBackBody = GsonHelper.fromJson(result, wxCallBackType);
				if (wxCallBackBody.getCode() == 200) {

					// Several queued callback requests may each return 200. Only the first one,
					// while isThreadRun is still set, shows success, broadcasts BUY_GOODS_SUCESS,
					// opens MyGoodsActivity and finishes; clearing the flag also ends the worker
					// loop.
					if (isThreadRun) {
						isThreadRun = false;
						showTips("支付成功");
						// 刷新商城中商品列表
						Intent mIntent = new Intent("BUY_GOODS_SUCESS");
						sendBroadcast(mIntent);

						// 进入我的拍品
						ConstData.MY_GOODS_PAGE = 2;
						Intent intent = new Intent(ConfirmOrderActivity.this, MyGoodsActivity.class);
						startActivity(intent);
						finish();
					}
				} else {
					// Failed replies stay silent until the worker has counted nine or more rounds.
					// Only replies near the end of the ten tries show the server's description.
					if (threadCount >= 9) {
						// 最后一次没有收到微信支付回调
						showTips(wxCallBackBody.getDesc());
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 方法名    ：weChatPay
	 * 功       能 ：微信支付
	 * @param weiXinPayInfo
	 */
	private void weChatPay(WeiXinPayInfo weiXinPayInfo) {
		// 支付前禁用
		confirm_buy_tv.setBackgroundColor(getResources().getColor(R.color.gray));
		confirm_buy_tv.setEnabled(false);

		PayReq req = new PayReq();
		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = weiXinPayInfo.getPartnerId();
		req.prepayId = weiXinPayInfo.getPrepayId();
		req.nonceStr = weiXinPayInfo.getNonceStr();
		req.timeStamp = weiXinPayInfo.getTimeStamp();
		req.packageValue = weiXinPayInfo.getWxpackage();
		req.sign = weiXinPayInfo.getSign();
		req.extData = "app data"; // optional
		// 支付请求未发出时启用
		if (!api.sendReq(req)) {
			confirm_buy_tv.setEnabled(true);
			confirm_buy_tv.setBackgroundColor(getResources().getColor(R.color.common_theme_color));
		}
	}

	// 内部类 购买商品Adapter
	public class BuyGoodsAdapter extends BaseAdapter {

		private Context mContext = null;
		private List<BuyTaskGoods> data;

		private DisplayImageOptions options;
		private ImageLoadingListener animateFirstListener;

		/**
		 * The adapter keeps the activity's listData reference rather than a separate list.
		 */
		public BuyGoodsAdapter(Context context, List<BuyTaskGoods> data) {
			this.mContext = context;
			this.data = data;

			options = ImageLoaderHelper.getInstance(mContext).getOptions();
			animateFirstListener = ImageLoaderHelper.getInstance(mContext).getAnimateFirstListener();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the holder stored in its tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_confirm_order, parent, false);

				holder.confirm_goods_photo_iv = (ImageView) convertView.findViewById(R.id.confirm_goods_photo_iv);

				holder.goods_name_tv = (TextView) convertView.findViewById(R.id.goods_name_tv);
				holder.goods_price_tv = (TextView) convertView.findViewById(R.id.goods_price_tv);
				holder.goods_num_tv = (TextView) convertView.findViewById(R.id.goods_num_tv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			BuyTaskGoods buyTaskGoods = data.get(position);

			holder.goods_name_tv.setText(buyTaskGoods.getMgmName());
			holder.goods_price_tv.setText("￥" + buyTaskGoods.getMgmPrice());
			// The display options and the first-display listener come from ImageLoaderHelper once,
			// in the constructor, and are shared by every row.
			ImageLoader.getInstance().displayImage(buyTaskGoods.getMgmPhoto(), holder.confirm_goods_photo_iv, options,
					animateFirstListener);
			holder.goods_num_tv.setText("x" + buyTaskGoods.getBuyNum());

			return convertView;
		}

		class ViewHolder {
			ImageView confirm_goods_photo_iv;
			TextView goods_name_tv, goods_price_tv, goods_num_tv;
		}
	}

	/**
	 * 类名       ：WXCallBackThread<BR>
	 * 功能       ：微信支付 回调线程<BR>
	 */
	public class WXCallBackThread implements Runnable {

		/**
		 * With ten rounds at 1000 ms each, the loop gives up about ten seconds after it starts.
		 */
		private int sleepTime = 1000; // 线程休眠时间时间

		@Override
		public void run() {
			Intent mIntent = new Intent("WX_PAY_OK_CALLBACK");
			// The counter is reset at the start of each run, so a new payment gets a fresh set of
			// ten tries.
			threadCount = 0;
			while (isThreadRun && threadCount < 10) { // 微信支付结果处理线程循环10次 10秒钟后提示支付异常
				try {
					sendBroadcast(mIntent);
					Thread.sleep(sleepTime);
					threadCount++;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
