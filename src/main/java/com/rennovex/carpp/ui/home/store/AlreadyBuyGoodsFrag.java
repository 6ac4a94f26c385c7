/*
 * Lists goods for the current supplier page by page in a pull-to-refresh list. It requests them
 * from the server through AsyncDataLoader and appends each page to listData, which the inner
 * adapter renders. Loads start from initDatas, pull-to-refresh, a CHANGE_SUPPLIER broadcast, later
 * resumes and scrolling to the end of the list. All of them share the page counter and the
 * isRefresh flag, and handleData resolves every reply. Each successful reply also broadcasts
 * GOOODS_NUM_UPDATE with three goods counts.
 */
package com.rennovex.carpp.ui.home.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.CooperationGoods;
import com.rennovex.carpp.entity.CooperationGoodsList;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.ImageLoaderHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.fragment.BaseFragment;
import com.rennovex.carpp.ui.view.MyListView;
import com.rennovex.carpp.util.ConstData;
import com.rennovex.carpp.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 合作的商品
 */
public class AlreadyBuyGoodsFrag extends BaseFragment implements AbsListView.OnScrollListener, AsyncDataLoader.ICallBackData {

	private Context mContext;

	/**
	 * Set while a pull-to-refresh is pending. It is volatile because the background poll in
	 * onRefresh reads it while handleData clears it on the main thread.
	 */
	private volatile boolean isRefresh = false;
	public boolean isPrepared=false;
	/**
	 * Stays 0 until the first visible resume, then becomes 1. This lets onResume skip a reload on
	 * the first show, since initDatas has already requested page 1.
	 */
	public int isload=0;
	public boolean isshow = true;

	/**
	 * page is the last requested page, starting at 1. pageSize is sent with every request and also
	 * decides whether more pages are requested.
	 */
	private int page=1,pageSize=10;
	
	private MyListView cooperate_lv;
	/**
	 * Owned by this fragment and handed by reference to the adapter, so clearing or appending here
	 * changes what the list shows after notifyDataSetChanged.
	 */
	private List<CooperationGoodsList> listData = new ArrayList<>();
	private CooperationGoodsAdapter mAdapter;
	/**
	 * Number of items up to the bottom of the visible window. onScroll updates it, and it is
	 * compared with the adapter count to detect the end of the list.
	 */
	private int lastItem;
	/**
	 * Sent unchanged as the type argument of every request, and passed to the adapter as its
	 * status.
	 */
	private int type = 3;
	private boolean first = true;
	private int supplierId = 0;
	private UserDataHelper userDataHelper;

	private int userId,loginId,groupId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mContext = getActivity();
		View secondLevelView = inflater.inflate(R.layout.goods_fragment, container, false);
		cooperate_lv = (MyListView) secondLevelView.findViewById(R.id.working_lv);
		isPrepared=true;
		cooperate_lv.setOnScrollListener(this);
		cooperate_lv.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isshow = true;
				isRefresh = true;
				page = 1;
				asyncSelectCooperationGoods(userId, loginId, groupId, type, supplierId, page, pageSize,isshow);
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {

						try {
							// 数据请求截止时间
							for (int i = 0; i < 50 && isRefresh; i++) {
								Thread.sleep(200);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						// Runs on the main thread after the poll ends, whether a reply arrived or
						// not.
						cooperate_lv.onRefreshComplete();
					}
				}.execute();
			}
		});

		initDatas();

		return secondLevelView;
	}

	/**
	 * Reads the user ids, requests page 1 and registers the supplier-change receiver, which
	 * onDestroy unregisters.
	 */
	private void initDatas() {
		supplierId = ConstData.SUPPLIER_ID;
		userDataHelper = UserDataHelper.getInstance(mContext);
		userId = userDataHelper.getIntUserId();
		loginId = userDataHelper.getIntLoginId();
		groupId = userDataHelper.getIntGroupId();
		page = 1;
		isshow = true;
		asyncSelectCooperationGoods(userId, loginId, groupId, type, supplierId, page, pageSize,isshow);

		//动态注册广播接收器
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("CHANGE_SUPPLIER");
		this.getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	//广播接收器 供应商切换刷新列表
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("CHANGE_SUPPLIER")){
				// A missing extra falls back to supplier 0. Resetting page to 1 makes handleData
				// clear the previous supplier's items before adding the new ones.
				supplierId = intent.getIntExtra("supplierId", 0);
				page = 1;
				asyncSelectCooperationGoods(userId, loginId, groupId, type, supplierId, page, pageSize, true);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The first visible resume only sets isload, because onCreateView has just loaded page 1.
		// Every later resume, or one that happens while hidden or before the view exists, reloads
		// page 1 and broadcasts CLIENT_COUNT.
		if( isPrepared && getUserVisibleHint() && isload==0)
			isload=1;
		else {
			page = 1;
			isshow = true;
			asyncSelectCooperationGoods(userId, loginId, groupId, type, supplierId, page, pageSize, isshow);
			Intent dIntent = new Intent("CLIENT_COUNT");
			mContext.sendBroadcast(dIntent);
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
		this.getActivity().unregisterReceiver(mBroadcastReceiver);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when the list is idle, its last item is on screen, and every
		// page so far came back full. Example: on page 2 with pageSize 10, 20 items request page
		// 3; with 15 items the last page was short and nothing is requested.
		if (view.getAdapter() != null && lastItem == view.getAdapter().getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& page * pageSize <= listData.size()) {
			isshow = true;
			// page is advanced before the request is sent; handleData steps it back if the request
			// fails.
			asyncSelectCooperationGoods(userId, loginId, groupId, type, supplierId, ++page, pageSize,isshow);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
	}	
	
	/**
	 * 异步获取合作商品列表
	 */
	private void asyncSelectCooperationGoods(int userId, int loginId, int groupId, int type, int supplierId, int page,
			int pageSize, boolean isshow) {
		// INDEX_SELECTCOOPERATIONGOODS is the action id that handleData switches on to recognise
		// this reply.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, HttpUrl.INDEX_SELECTCOOPERATIONGOODS);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTCOOPERATIONGOODS,
				JsonEncoderHelper.getInstance().selectCooperationGoods(userId, loginId, groupId, type, supplierId, page, pageSize));
		asy.setCallBack(this);
		// When isshow is false, setShow is never called and the loader keeps its default.
		if (isshow)
			asy.setShow(true);
		asy.execute(httpInfo);
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
			case HttpUrl.INDEX_SELECTCOOPERATIONGOODS:						// 提取合作商品
				// On a failed request, the page increment made by scrolling is undone so the next
				// scroll retries the same page, and any pending refresh is ended.
				if (msg.what == -1) {
					if (page > 1) page--;
					isRefresh = false;
					cooperate_lv.onRefreshComplete();
				} else {
					Type goodsJsonType = new TypeToken<Result<List<CooperationGoods>>>() {
					}.getType();
					Result<List<CooperationGoods>> goodsListBody = GsonHelper.fromJson(result, goodsJsonType);
					if (goodsListBody.getCode() == 200) {
						// A refresh or a first-page load replaces the list instead of appending to
						// it.
						if (isRefresh || page == 1) {
							listData.clear();
						}
						// Only the first element of the reply is used. It carries both the three
						// counts broadcast below and the page of goods.
						CooperationGoods cooperationGoods = goodsListBody.getT().get(0);
						Intent dIntent = new Intent("GOOODS_NUM_UPDATE");
						dIntent.putExtra("coopGoodsCount", cooperationGoods.getCoopGoodsCount());
						dIntent.putExtra("saleGoodsCount", cooperationGoods.getSaleGoodsCount());
						dIntent.putExtra("buyGoodsCount",cooperationGoods.getBuyGoodsCount());
						mContext.sendBroadcast(dIntent);
						doGoodsListResult(cooperationGoods);
					} else if (goodsListBody.getCode() == -1) {
						if (page == 1) {
							listData.clear();
							mAdapter = new CooperationGoodsAdapter(mContext, listData, type);
							cooperate_lv.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
							Intent dIntent = new Intent("GOOODS_NUM_UPDATE");
							dIntent.putExtra("coopGoodsCount", -1);
							dIntent.putExtra("saleGoodsCount", -1);
							dIntent.putExtra("buyGoodsCount",0);
							mContext.sendBroadcast(dIntent);
						}else{
							Toast.makeText(getActivity(), "无更多数据", 1000).show();
						}
					}
					// Cleared after any parsed reply, which lets the polling task in onRefresh
					// stop.
					if (isRefresh) {
						isRefresh = false;
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * A null argument adds no items but still refreshes the adapter and the selection.
	 */
	private void doGoodsListResult(CooperationGoods cooperationGoods) {
		if(cooperationGoods != null) {
			listData.addAll(cooperationGoods.getData());
		}
		// The adapter is created on the first result and only notified afterwards, since it
		// already holds listData.
		if(mAdapter == null){
			mAdapter = new CooperationGoodsAdapter(mContext, listData, type);
			cooperate_lv.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
		// Scrolls to the first item of the page just added. Example: page 3 with pageSize 10
		// selects position 20, and page 1 selects position 0.
		cooperate_lv.setSelection((page - 1) * pageSize);
		first = false;
	}
	/**
	 * Renders CooperationGoodsList rows straight from the list it is given, without copying it.
	 * Each goods image is loaded through ImageLoader with the shared options and listener from
	 * ImageLoaderHelper.
	 */
	public class CooperationGoodsAdapter extends BaseAdapter {
		private Context mContext = null;

		private List<CooperationGoodsList> data;
		private DisplayImageOptions options;
		private ImageLoadingListener animateFirstListener;
		private int status = 1;

		public CooperationGoodsAdapter(Context context, List<CooperationGoodsList> data,
									   int status) {
			super();
			this.mContext = context;
			this.data = data;
			this.status = status;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows inflate the layout and cache their child views in a ViewHolder tag;
			// recycled rows reuse that tag and skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cooperation_goods, parent, false);
				holder.goods_photo_iv = (ImageView) convertView.findViewById(R.id.goods_photo_iv);
				holder.goods_name_tv = (TextView) convertView.findViewById(R.id.goods_name_tv);
				holder.goods_price_tv = (TextView) convertView.findViewById(R.id.goods_price_tv);
				holder.supplier_name_tv = (TextView) convertView.findViewById(R.id.supplier_name_tv);
				holder.shop_number_tv = (TextView) convertView.findViewById(R.id.shop_number_tv);
				holder.goods_gains_tv = (TextView) convertView.findViewById(R.id.goods_gains_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Declared final so the click listener below can capture the row item.
			final CooperationGoodsList cooperationGoodsList = data.get(position);
			holder.goods_name_tv.setText(cooperationGoodsList.getGoodsName()+" "+cooperationGoodsList.getModel()
					+" "+cooperationGoodsList.getSpec());
			holder.goods_price_tv.setText("￥"+cooperationGoodsList.getPrice());
			holder.supplier_name_tv.setText("供应商-"+cooperationGoodsList.getSupplierName());
			holder.shop_number_tv.setText("已购买"+cooperationGoodsList.getBuyCount()+"件");

			ImageLoader.getInstance().displayImage(cooperationGoodsList.getGoodsImg(), holder.goods_photo_iv, options, 
					animateFirstListener);
			// The gains view is hidden. The listener attached to it for each row opens
			// CommisionRuleActivity with that row's goodsModelId and ruleId, and skips taps
			// reported as too fast.
			holder.goods_gains_tv.setVisibility(View.GONE);
			holder.goods_gains_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TimeUtil.isFastClick()) {
						Intent intent_commision = new Intent(getActivity(),CommisionRuleActivity.class);
						intent_commision.putExtra("goodsModelId", cooperationGoodsList.getGoodsModelId());
						intent_commision.putExtra("ruleId", cooperationGoodsList.getRuleId());
						startActivity(intent_commision);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView goods_photo_iv;
			TextView goods_name_tv;
			TextView goods_price_tv;
			TextView supplier_name_tv;
			TextView shop_number_tv;
			TextView goods_gains_tv;
		}
	}
}
