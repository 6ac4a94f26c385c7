/*
 * Shows a paged, pull-to-refresh list of goods fetched from the server for the kind given by the
 * intent's "type" extra (1 task goods, 2 cooperation goods). onCreate reads the intent ids, then
 * initView wires the list and refresh listener before initData loads the user ids and requests
 * page 1. Scrolling to the end requests the next page, and pulling down requests page 1 again.
 * Every response comes back through handleData, which clears or appends to listData and updates
 * the adapter. The fields page, isRefresh and listData are shared by the scroll, refresh and
 * callback paths, and the adapter reads listData directly.
 */
package com.rennovex.carpp.ui.home.store;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.CooperationGoodsList;
import com.rennovex.carpp.entity.RelatedGoods;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.ImageLoaderHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 门槛商品
 */
public class ThresholdGoodsActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener,
		AsyncDataLoader.ICallBackData {
	/**
	 * Read by asyncGetShoppingOrder, where true passes setShow(true) to the loader; every request
	 * path sets it to true first.
	 */
	public boolean isshow = true;
	private TextView task_goods_msg_tv;
	private MyListView related_goods_lv;
	private CooperationGoodsAdapter mAdapter;
	private UserDataHelper userDataHelper;
	/**
	 * lastItem counts the rows up to and including the last visible one; onScroll writes it and
	 * onScrollStateChanged compares it with the adapter count.
	 */
	private int loginId, lastItem;
	/**
	 * page is the 1-based number of the most recently requested page; it is raised before a
	 * next-page request and lowered again if that request fails.
	 */
	private int userId, groupId, page = 1, pageSize = 10;
	/**
	 * Volatile because the refresh AsyncTask polls it on a background thread while handleData
	 * clears it on the UI thread.
	 */
	private volatile boolean isRefresh = false;
	private boolean first = true;
	/**
	 * Ids from the intent extras, defaulting to 0, sent unchanged with every request.
	 */
	private int type = 0, inviterId = 0, cppId = 0, cmpId = 0, mspId = 0,
			cspId = 0;
	/**
	 * The adapter holds this same list, so clearing or appending here changes what the list shows
	 * after a notify.
	 */
	private List<CooperationGoodsList> listData = new ArrayList<CooperationGoodsList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_threshold_goods, true);
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftVisiable(true);
		setBtnLeftOnClickListener(this);
		Intent intent_relate = getIntent();
		// type must be read before initView, which hides the message text for type 2; other values
		// leave the title unchanged.
		type = intent_relate.getIntExtra("type", 0);
		inviterId = intent_relate.getIntExtra("inviterId", 0);
		cppId = intent_relate.getIntExtra("cppId", 0);
		cmpId = intent_relate.getIntExtra("cmpId", 0);
		mspId = intent_relate.getIntExtra("mspId", 0);
		cspId = intent_relate.getIntExtra("cspId", 0);
		if (type == 1) {
			setTitleText("任务商品");
		} else if (type == 2) {
			setTitleText("合作商品");
		}
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page tracking, paired with the calls in onPause.
		MobclickAgent.onPageStart("相关商品");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("相关商品");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		task_goods_msg_tv = (TextView) findViewById(R.id.task_goods_msg_tv);
		if (type == 2) {
			task_goods_msg_tv.setVisibility(View.GONE);
		}
		related_goods_lv = (MyListView) findViewById(R.id.related_goods_lv);
		related_goods_lv.setOnScrollListener(this);
		related_goods_lv.setOnRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				isshow = true;
				isRefresh = true;
				// Going back to page 1 makes handleData replace the list instead of appending to
				// it.
				page = 1;
				asyncGetShoppingOrder(userId, loginId, groupId, page, pageSize,
						inviterId, type, cppId, cmpId, mspId, cspId);
				// Polls every 200 ms for at most 50 rounds, about 10 seconds, until handleData
				// clears isRefresh, then closes the refresh header.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							for (int i = 0; (i < 50 && isRefresh); i++) {
								Thread.sleep(200);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						related_goods_lv.onRefreshComplete();
					}
				}.execute();
			}
		});
	}

	private void initData() {
		userDataHelper = UserDataHelper.getInstance(this);
		userId = userDataHelper.getIntUserId();
		loginId = userDataHelper.getIntLoginId();
		groupId = userDataHelper.getIntGroupId();
		page = 1;
		isshow = true;
		asyncGetShoppingOrder(userId, loginId, groupId, page, pageSize,
				inviterId, type, cppId, cmpId, mspId, cspId);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (view.getAdapter() != null) {
			// lastItem equals the count only when the last row is visible, and the list must also
			// have stopped scrolling.
			if ((lastItem == view.getAdapter().getCount())
					&& (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
				// Asks for more only when every page so far came back full: at page 2 with size
				// 10, at least 20 rows are needed, so a short page such as 17 rows stops paging.
				if (page * pageSize <= listData.size()) {
					isshow = true;
					asyncGetShoppingOrder(userId, loginId, groupId, (++page),
							pageSize, inviterId, type, cppId, cmpId, mspId,
							cspId);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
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

	/**
	 * 获取购物清单
	 */
	private void asyncGetShoppingOrder(int userId, int loginId, int groupId,
			int page, int pageSize, int inviterId, int type, int cppId,
			int cmpId, int mspId, int cspId) {
		// The loader reports back through handleData with this same action index.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_GETSHOPPINGORDER);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_GETSHOPPINGORDER,
				JsonEncoderHelper.getInstance().getShoppingOrder(userId,
						loginId, groupId, page, pageSize, inviterId, type,
						cppId, cmpId, mspId, cspId));
		asy.setCallBack(this);
		if (isshow) {
			asy.setShow(true);
		}
		asy.execute(httpInfo);
	}

	/**
	 * 相关商品返回结果
	 */
	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case HttpUrl.INDEX_GETSHOPPINGORDER:
			// On a failed request the refresh header is closed, a next-page page count is rolled
			// back and the refresh flag is cleared.
			if (msg.what == -1) {
				related_goods_lv.onRefreshComplete();
				if (page > 1) {
					page--;
				}
				isRefresh = false;
			} else {
				Type goodsJsonType = new TypeToken<Result<List<RelatedGoods>>>() {
				}.getType();
				Result<List<RelatedGoods>> goodsListBody = GsonHelper.fromJson(
						result, goodsJsonType);
				if (goodsListBody.getCode() == 200) {
					// A refresh or first page replaces the old rows rather than appending to them.
					if (isRefresh || page == 1) {
						listData.clear();
					}
					// Only the first element of the result is read; its goodsMsg plus goodsUtil in
					// a coloured font are rendered as HTML.
					RelatedGoods relatedGoods = goodsListBody.getT().get(0);
					task_goods_msg_tv.setText(Html
							.fromHtml(relatedGoods.getGoodsMsg()
									+ "<font color=\"#E52F03\">"
									+ relatedGoods.getGoodsUtil() + "</font>"));
					doGoodsListResult(relatedGoods);
				} else if (goodsListBody.getCode() == -1) {
					if (page == 1) {
						showTips(goodsListBody.getDesc());
						listData.clear();
						mAdapter = new CooperationGoodsAdapter(this, listData,
								type);
						related_goods_lv.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					} else {
						showTips("无更多数据");
					}
				}
				// Clearing the flag ends the refresh task's polling loop, so the header closes
				// right after a response.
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
	 * 处理商品列表
	 */
	private void doGoodsListResult(RelatedGoods relatedGoods) {
		if (relatedGoods != null) {
			listData.addAll(relatedGoods.getGoodsList());
		}
		// The adapter is built once around listData; later results only need a notify.
		if (mAdapter == null) {
			mAdapter = new CooperationGoodsAdapter(this, listData, type);
			related_goods_lv.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		// Scrolls to the first row of the page just loaded: page 3 with size 10 selects position
		// 20.
		related_goods_lv.setSelection((page - 1) * pageSize);
		first = false;
	}

	/**
	 * 合作商品适配器
	 * 
	 */
	public class CooperationGoodsAdapter extends BaseAdapter {
		private List<CooperationGoodsList> data;
		private DisplayImageOptions options;
		private ImageLoadingListener animateFirstListener;
		private Context mContext = null;
		private int status = 1;

		public CooperationGoodsAdapter(Context context,
				List<CooperationGoodsList> data, int status) {
			mContext = context;
			this.data = data;
			this.status = status;
			options = ImageLoaderHelper.getInstance(mContext).getOptions();
			animateFirstListener = ImageLoaderHelper.getInstance(mContext)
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and their child views kept in a ViewHolder tag, so recycled
			// rows skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = (LayoutInflater.from(mContext).inflate(
						R.layout.item_related_goods, parent, false));
				holder.goods_photo_iv = (ImageView) convertView
						.findViewById(R.id.goods_photo_iv);
				holder.goods_name_tv = (TextView) convertView
						.findViewById(R.id.goods_name_tv);
				holder.goods_price_tv = (TextView) convertView
						.findViewById(R.id.goods_price_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CooperationGoodsList cooperationGoodsList = data.get(position);
			// The row title joins name, model and spec with spaces, and the price is prefixed with
			// a yuan sign.
			holder.goods_name_tv.setText(cooperationGoodsList.getGoodsName()
					+ " " + cooperationGoodsList.getModel() + " "
					+ cooperationGoodsList.getSpec());
			holder.goods_price_tv.setText("￥"
					+ cooperationGoodsList.getPrice());
			// The image loads asynchronously with the shared display options and first-display
			// animation listener.
			ImageLoader.getInstance().displayImage(
					cooperationGoodsList.getGoodsImg(),
					holder.goods_photo_iv, options, animateFirstListener);
			return convertView;
		}

		class ViewHolder {
			TextView goods_name_tv;
			TextView goods_price_tv;
			ImageView goods_photo_iv;
		}
	}
}
