/*
 * Shows a paged, pull-to-refresh list of cooperation goods. The user picks a buy count for each
 * row with plus and minus buttons or by typing, and the fragment keeps a running total price and
 * item count. The picked goods can be shared to a WeChat chat as a web page. Both server calls go
 * through AsyncDataLoader and come back to handleData, where the HttpUrl action index tells them
 * apart. Paging state (page, pageSize, listData, isRefresh) is shared by the scroll listener, the
 * refresh listener, the supplier broadcast receiver and handleData. The adapter wraps the same
 * listData list, so its text watcher edits the fragment's totals directly.
 */
package com.rennovex.carpp.ui.home.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.CooperationGoods;
import com.rennovex.carpp.entity.CooperationGoodsList;
import com.rennovex.carpp.entity.WeChatShare;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.ImageLoaderHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.fragment.BaseFragment;
import com.rennovex.carpp.ui.view.MyListView;
import com.rennovex.carpp.util.ArithUtil;
import com.rennovex.carpp.util.BitmapUtil;
import com.rennovex.carpp.util.ConstData;
import com.rennovex.carpp.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合作商品
 * 
 */
public class CooperateGoodsFrag extends BaseFragment implements
		AbsListView.OnScrollListener, AsyncDataLoader.ICallBackData, View.OnClickListener {

	private Context mContext;

	private MyListView cooperate_lv;
	private CooperationGoodsAdapter mAdapter;

	/**
	 * One past the index of the last visible row. onScroll sets it, and onScrollStateChanged
	 * compares it with the adapter count to detect that the bottom was reached.
	 */
	private int lastItem;

	/**
	 * Set by a pull-to-refresh and cleared in handleData. It is volatile because the refresh
	 * AsyncTask polls it from a background thread.
	 */
	private volatile boolean isRefresh = false;
	public boolean isPrepared = false;
	/**
	 * Stays 0 until the first resume that finds the view prepared and visible; that resume skips
	 * loading and sets it to 1, so every later resume reloads page 1.
	 */
	public int isload = 0;
	public boolean isshow = true;
	private TextView total_price_tv;
	private TextView share_tv;
	private TextView select_num_tv;

	private LinearLayout buy_bottom_ll;

	/**
	 * One-based number of the last requested page. It is raised before a next-page request and
	 * lowered again in handleData when that request fails.
	 */
	private int page = 1;
	private int pageSize = 10;

	/**
	 * Holds every loaded page. It is passed to the adapter by reference, so the adapter, the
	 * watcher and handleData all read and write the same items.
	 */
	private List<CooperationGoodsList> listData = new ArrayList<CooperationGoodsList>();

	private UserDataHelper userDataHelper;

	private int userId;
	private int loginId;
	private int groupId;
	/**
	 * Sent to the server as the goods type and handed to the adapter as its status.
	 */
	private int type = 1;
	private boolean first = true;
	private int supplierId = 0;

	/**
	 * Running total of the selected goods, kept as a decimal string and changed only through
	 * ArithUtil. It is reset to "0" whenever the list restarts at page 1.
	 */
	private String totalPrice = "0";
	/**
	 * Sum of the buy counts over all rows. The text watcher keeps it in step with totalPrice.
	 */
	private int selectNum = 0;

	/**
	 * WeChat API handle created in initDatas and used by shareWebpage to send the share request.
	 */
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View secondLevelView = inflater.inflate(
				R.layout.cooperate_goods_fragment, container, false);
		buy_bottom_ll = (LinearLayout) secondLevelView
				.findViewById(R.id.buy_bottom_ll);
		buy_bottom_ll.setVisibility(View.VISIBLE);
		total_price_tv = (TextView) secondLevelView
				.findViewById(R.id.total_price_tv);
		share_tv = (TextView) secondLevelView.findViewById(R.id.share_tv);
		share_tv.setOnClickListener(this);

		select_num_tv = (TextView) secondLevelView
				.findViewById(R.id.select_num_tv);

		cooperate_lv = (MyListView) secondLevelView
				.findViewById(R.id.working_lv);
		isPrepared = true;

		cooperate_lv.setOnScrollListener(this);
		cooperate_lv
				.setOnRefreshListener(new MyListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						isshow = true;
						isRefresh = true;
						page = 1;
						// Reuses the normal loader with page reset to 1. handleData sees isRefresh
						// and clears listData and the totals before adding the fresh page.
						asyncSelectCooperationGoods(userId, loginId, groupId,
								type, supplierId, page, pageSize, isshow);
						// Waits up to 10 seconds for the refresh to finish
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								try {
									// Checks every 200 ms, at most 50 times, and stops as soon as
									// handleData clears isRefresh. onPostExecute then closes the
									// refresh header on the UI thread in either case.
									for (int i = 0; i < 50
											&& isRefresh; i++) {
										Thread.sleep(200);
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								cooperate_lv.onRefreshComplete();
							}
						}.execute();
					}
				});

		// Must run after the list view and its listeners are set, because it issues the first load
		// whose result fills cooperate_lv.
		initDatas();

		return secondLevelView;
	}

	/**
	 * Reads the user, login and group ids that every request carries, then loads page 1 and
	 * registers for CHANGE_SUPPLIER. supplierId starts from ConstData and later changes only
	 * through that broadcast.
	 */
	private void initDatas() {
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
		supplierId = ConstData.SUPPLIER_ID;
		userDataHelper = UserDataHelper.getInstance(mContext);
		userId = userDataHelper.getIntUserId();
		loginId = userDataHelper.getIntLoginId();
		groupId = userDataHelper.getIntGroupId();

		page = 1;
		isshow = true;
		asyncSelectCooperationGoods(userId, loginId, groupId, type, supplierId,
				page, pageSize, isshow);
		// 动态注册广播接收器
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("CHANGE_SUPPLIER");
		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 unless this is the first resume with a prepared, visible view; initDatas
		// has already loaded that case.
		if (!(isPrepared && getUserVisibleHint() && isload == 0)) {
			page = 1;
			isshow = true;
			asyncSelectCooperationGoods(userId, loginId, groupId, type,
					supplierId, page, pageSize, isshow);
			// Each reloading resume also broadcasts CLIENT_COUNT to whatever listens for it.
			Intent dIntent = new Intent("CLIENT_COUNT");
			mContext.sendBroadcast(dIntent);
		} else {
			isload = 1;
		}
		MobclickAgent.onPageStart("合作商品");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("合作商品");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initDatas, which runs from onCreateView.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * 滑动到底部时加载下一页
	 * */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when scrolling has stopped with the last row shown and the last page
		// came back full. With pageSize 10 and page 2, 20 loaded items request page 3, while 15
		// items mean the end was reached.
		if (view.getAdapter() != null && lastItem == view.getAdapter().getCount()
				&& scrollState == SCROLL_STATE_IDLE
				&& page * pageSize <= listData.size()) {
			isshow = true;
			// page is raised before the request, so a failed load can step it back in handleData.
			asyncSelectCooperationGoods(userId, loginId, groupId, type,
					supplierId, ++page, pageSize, isshow);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible row 12 with 8 rows showing gives 20, which equals the count of a
		// 20-row list.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_tv:
			// Only rows with a buy count above zero are sent. An empty selection shows a toast and
			// makes no request.
			List<CooperationGoodsList> shareListData = new ArrayList<CooperationGoodsList>();
			for (int i = 0; i < listData.size(); i++) {
				if (listData.get(i).getBuyCount() > 0) {
					shareListData.add(listData.get(i));
				}
			}
			if (shareListData.size() > 0) {
				asyncPushGoods(userId, loginId, groupId, shareListData);
			} else {
				Toast.makeText(mContext.getApplicationContext(), "请选择商品",
						Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	private void asyncSelectCooperationGoods(int userId, int loginId,
			int groupId, int type, int supplierId, int page, int pageSize,
			boolean isshow) {
		// The action index passed here is the one handleData switches on to tell this response
		// from a share response.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, HttpUrl.INDEX_SELECTCOOPERATIONGOODS);

		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTCOOPERATIONGOODS,
				JsonEncoderHelper.getInstance().selectCooperationGoods(userId,
						loginId, groupId, type, supplierId, page, pageSize));
		asy.setCallBack(this);
		// isshow can only turn the loader's indicator on; when it is false, setShow is not called
		// at all.
		if (isshow) {
			asy.setShow(true);
		}
		asy.execute(httpInfo);
	}

	private void asyncPushGoods(int userId, int loginId, int groupId,
			List<CooperationGoodsList> orderParam) {
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, HttpUrl.INDEX_PUSHGOODS);

		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_PUSHGOODS,
				JsonEncoderHelper.getInstance().pushGoods(userId, loginId,
						groupId, orderParam));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case HttpUrl.INDEX_SELECTCOOPERATIONGOODS:
			// A msg.what of -1 marks a failed load. A next-page request gives back its page
			// number, and the refresh header is closed at once.
			if (msg.what == -1) {
				if (page > 1) {
					page--;
				}
				isRefresh = false;
				cooperate_lv.onRefreshComplete();
			} else {
				Type goodsJsonType = new TypeToken<Result<List<CooperationGoods>>>() {
				}.getType();
				Result<List<CooperationGoods>> goodsListBody = GsonHelper
						.fromJson(result, goodsJsonType);
				if (goodsListBody.getCode() == 200) {
					// Page 1 or a refresh replaces the list and resets the totals; any other page
					// is appended.
					if (isRefresh || page == 1) {
						totalPrice = "0";
						selectNum = 0;
						listData.clear();
					}
					// Only the first element of the result is used. It carries the page of goods
					// and the three counters broadcast as GOOODS_NUM_UPDATE.
					CooperationGoods cooperationGoods = goodsListBody.getT()
							.get(0);

					Intent dIntent = new Intent("GOOODS_NUM_UPDATE");
					dIntent.putExtra("coopGoodsCount",
							cooperationGoods.getCoopGoodsCount());
					dIntent.putExtra("saleGoodsCount",
							cooperationGoods.getSaleGoodsCount());
					dIntent.putExtra("buyGoodsCount",
							cooperationGoods.getBuyGoodsCount());
					mContext.sendBroadcast(dIntent);

					doGoodsListResult(cooperationGoods);
				} else if(goodsListBody.getCode() == -1){
					if (page == 1) {
						listData.clear();
						totalPrice = "0";
						selectNum = 0;
						total_price_tv.setText("总价￥" + totalPrice);
						select_num_tv.setText("选择" + selectNum + "件");
						mAdapter = new CooperationGoodsAdapter(mContext,
								listData, type);
						cooperate_lv.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();

						Intent dIntent = new Intent("GOOODS_NUM_UPDATE");
						dIntent.putExtra("coopGoodsCount", 0);
						dIntent.putExtra("saleGoodsCount", -1);
						dIntent.putExtra("buyGoodsCount", -1);
						mContext.sendBroadcast(dIntent);
					} else {
						Toast.makeText(getActivity(), "无更多数据",
								1000).show();
					}
				}
				// Cleared after any parsed response so the refresh poll ends without waiting its
				// full time.
				if (isRefresh) {
					isRefresh = false;
				}
			}
			break;
		case HttpUrl.INDEX_PUSHGOODS:
			// Failed share loads (msg.what -1) are dropped with no message. A non-200 code shows
			// the server's description instead.
			if (msg.what != -1) {
				Type shareJsonType = new TypeToken<Result<List<WeChatShare>>>() {
				}.getType();
				Result<List<WeChatShare>> shareBody = GsonHelper
						.fromJson(result, shareJsonType);
				if (shareBody.getCode() == 200) {
					WeChatShare weChatShare = shareBody.getT().get(0);
					// An empty push URL cannot be shared, so a toast is shown and WeChat is not
					// called.
					if (TextUtils.isEmpty(weChatShare.getPushUrl())) {
						Toast.makeText(mContext, "分享网页失败", Toast.LENGTH_SHORT)
								.show();
					} else {
						shareWebpage(weChatShare.getTitle(),
								weChatShare.getDetail(),
								weChatShare.getPushUrl());
					}
				} else {
					Toast.makeText(mContext, shareBody.getDesc(),
							Toast.LENGTH_SHORT).show();
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a web-page message from the server's title, detail and URL, with the app's share_icon
	 * drawable as the thumbnail. It sends the message through api.
	 */
	private void shareWebpage(String title, String detail, String pushUrl) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = pushUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = detail;
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.share_icon);
		msg.thumbData = BitmapUtil.bmpToByteArray(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// WXSceneSession targets a single WeChat chat conversation rather than a public timeline.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * Tags the request with the type followed by the current time in milliseconds, or the time
	 * alone when type is null, so successive requests get distinct tags.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	private void doGoodsListResult(CooperationGoods cooperationGoods) {
		if (cooperationGoods != null) {
			listData.addAll(cooperationGoods.getData());
		}

		// After the first page the existing adapter is kept, because it already wraps listData;
		// notifying it is enough.
		if (mAdapter == null) {
			mAdapter = new CooperationGoodsAdapter(mContext, listData, type);
			cooperate_lv.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}

		// Scrolls to the first row of the page just added. Page 3 with pageSize 10 selects row 20,
		// and page 1 selects row 0.
		cooperate_lv.setSelection((page - 1) * pageSize);
		first = false;
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Switching supplier reloads from page 1 and always shows the loading
			// indicator.
			if (intent.getAction().equals("CHANGE_SUPPLIER")) {
				// A broadcast without the extra sets the supplier to 0. The totals are reset in
				// handleData because page is 1.
				supplierId = intent.getIntExtra("supplierId", 0);
				page = 1;
				asyncSelectCooperationGoods(userId, loginId, groupId, type,
						supplierId, page, pageSize, true);
			}
		}
	};

	/**
	 * Adapter
	 * */
	public class CooperationGoodsAdapter extends BaseAdapter {
		private Context mContext = null;
		private List<CooperationGoodsList> data;
		private int status = 1;
		/**
		 * Last watcher created or looked up in getView. It is shared between calls, and map keeps
		 * the real owner of each row.
		 */
		private BuyNumTextWatcher buyNumTextWatcher = null;
		/**
		 * Links each recycled row's holder to the one watcher attached to its EditText, so a
		 * reused row can be pointed at its new position.
		 */
		Map<ViewHolder, BuyNumTextWatcher> map = new HashMap<ViewHolder, BuyNumTextWatcher>();

		private DisplayImageOptions options;
		private ImageLoadingListener animateFirstListener;

		public CooperationGoodsAdapter(Context context,
				List<CooperationGoodsList> data, int status) {
			this.mContext = context;
			this.data = data;
			this.status = status;
			this.options = ImageLoaderHelper.getInstance(mContext).getOptions();
			this.animateFirstListener = ImageLoaderHelper.getInstance(mContext)
					.getAnimateFirstListener();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_cooperation_goods, parent, false);
				holder.goods_photo_iv = (ImageView) convertView
						.findViewById(R.id.goods_photo_iv);
				holder.goods_name_tv = (TextView) convertView
						.findViewById(R.id.goods_name_tv);
				holder.goods_price_tv = (TextView) convertView
						.findViewById(R.id.goods_price_tv);
				holder.supplier_name_tv = (TextView) convertView
						.findViewById(R.id.supplier_name_tv);
				holder.shop_number_tv = (TextView) convertView
						.findViewById(R.id.shop_number_tv);
				holder.goods_gains_tv = (TextView) convertView
						.findViewById(R.id.goods_gains_tv);
				holder.buy_num_ll = (LinearLayout) convertView
						.findViewById(R.id.buy_num_ll);
				holder.subtract_count_btn = (Button) convertView
						.findViewById(R.id.subtract_count_btn);
				holder.num_count_et = (EditText) convertView
						.findViewById(R.id.num_count_et);
				holder.add_count_btn = (Button) convertView
						.findViewById(R.id.add_count_btn);
				// Each newly inflated row gets exactly one watcher, bound to its holder and its
				// first position.
				buyNumTextWatcher = new BuyNumTextWatcher(position, holder);
				holder.num_count_et.addTextChangedListener(buyNumTextWatcher);
				map.put(holder, buyNumTextWatcher);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// The watcher is retargeted before the count is written at the setText below;
				// otherwise that write would be charged to the row's previous item.
				buyNumTextWatcher = map.get(holder);
				if (buyNumTextWatcher != null) {
					buyNumTextWatcher.setmPosition(position);
				}
			}
			final CooperationGoodsList cooperationGoodsList = data.get(position);
			holder.goods_name_tv.setText(new StringBuilder(String.valueOf(cooperationGoodsList
					.getGoodsName())).append(" ")
					.append(cooperationGoodsList.getModel()).append(" ")
					.append(cooperationGoodsList.getSpec()).toString());
			holder.goods_price_tv.setText("￥" + cooperationGoodsList.getPrice());
			holder.supplier_name_tv.setText("供应商-"
					+ cooperationGoodsList.getSupplierName());

			holder.shop_number_tv.setText("本店已销售"
					+ cooperationGoodsList.getSaleCount() + "件");

			ImageLoader.getInstance().displayImage(
					cooperationGoodsList.getGoodsImg(), holder.goods_photo_iv,
					options, animateFirstListener);

			holder.buy_num_ll.setVisibility(View.VISIBLE);
			// This setText fires the watcher, but the item's buy count is unchanged, so oldNum
			// equals num and the totals stay the same.
			holder.num_count_et.setText(new StringBuilder().append(
					cooperationGoodsList.getBuyCount()).toString());
			// TimeUtil.isFastClick filters rapid repeat taps so the commission rule screen opens
			// once.
			holder.goods_gains_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!TimeUtil.isFastClick()){
						Intent intent_commision = new Intent(getActivity(),
								CommisionRuleActivity.class);
						intent_commision.putExtra("goodsModelId",
								cooperationGoodsList.getGoodsModelId());
						intent_commision.putExtra("ruleId",
								cooperationGoodsList.getRuleId());
						startActivity(intent_commision);
					}
				}
			});

			final ViewHolder holder1 = holder;
			holder.subtract_count_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String numStr = holder1.num_count_et.getText().toString()
							.trim();
					if (TextUtils.isEmpty(numStr)) {
						numStr = "0";
					}
					int num = Integer.parseInt(numStr);
					if (num > 0) {
						num--;
					}
					// setText runs before setBuyCount because the watcher reads the item's current
					// count as the old value. Setting the item first would make the old and new
					// counts equal and leave the total unchanged.
					holder1.num_count_et.setText(new StringBuilder().append(
							num).toString());
					cooperationGoodsList.setBuyCount(num);
				}
			});
			holder.add_count_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String numStr = holder1.num_count_et.getText().toString()
							.trim();
					if (TextUtils.isEmpty(numStr)) {
						numStr = "0";
					}
					int num = Integer.parseInt(numStr);
					// There is no upper limit here; only the minus button stops at zero.
					num++;
					holder1.num_count_et.setText(new StringBuilder().append(
							num).toString());
					cooperationGoodsList.setBuyCount(num);
				}
			});
			return convertView;
		}

		class ViewHolder {
			LinearLayout buy_num_ll;
			ImageView goods_photo_iv;
			TextView goods_name_tv;
			TextView goods_price_tv;
			TextView supplier_name_tv;
			TextView shop_number_tv;
			TextView goods_gains_tv;
			Button subtract_count_btn;
			EditText num_count_et;
			Button add_count_btn;

		}

		/**
		 * Keeps totalPrice and selectNum in step with the number typed or set in one row's
		 * EditText, through the position given by setmPosition.
		 */
		private class BuyNumTextWatcher implements TextWatcher {
			private int mPosition;
			private CharSequence temp;
			private ViewHolder holder;

			public BuyNumTextWatcher(int position, ViewHolder holder) {
				mPosition = position;
				this.holder = holder;
			}

			public void setmPosition(int mPosition) {
				this.mPosition = mPosition;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				temp = cs;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reads the holder's EditText rather than the Editable argument, and treats empty
				// text as 0.
				String numStr = holder.num_count_et.getText().toString().trim();
				if (TextUtils.isEmpty(numStr)) {
					numStr = "0";
				}
				int num = Integer.parseInt(numStr);
				// Removes the old line amount and adds the new one. At price 12.5 going from 2 to
				// 3, 25 is subtracted and 37.5 added, so the total rises by 12.5 and selectNum by
				// 1.
				int oldNum = listData.get(mPosition).getBuyCount();
				String tempGoodsPrice = ArithUtil.mul(
						listData.get(mPosition).getPrice(),
						new StringBuilder().append(oldNum).toString());
				totalPrice = ArithUtil.subDouble(totalPrice, tempGoodsPrice);
				totalPrice = ArithUtil.addDouble(
						totalPrice,
						ArithUtil.mul(listData.get(mPosition).getPrice(),
								new StringBuilder().append(num).toString()));

				selectNum = selectNum - oldNum + num;

				total_price_tv.setText("总价￥" + totalPrice);
				select_num_tv.setText("选择" + selectNum + "件");

				// Stores num last, so the next change to this row sees it as the old count.
				listData.get(mPosition).setBuyCount(num);
			}
		}

	}

}
