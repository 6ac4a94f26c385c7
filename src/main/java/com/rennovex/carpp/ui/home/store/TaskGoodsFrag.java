/*
 * Shows a paged list of goods with sales tasks, fetched from a server for the current user, goods
 * type 2 and a chosen supplier. Every request goes through asyncSelectCooperationGoods, and the
 * reply comes back in handleData, which clears or extends listData before doGoodsListResult binds
 * it to the adapter. Pull-to-refresh, scrolling to the bottom, onResume and a "CHANGE_SUPPLIER"
 * broadcast all start requests, so they share the page, isRefresh and supplierId fields. Each
 * reply also broadcasts goods counts under "GOOODS_NUM_UPDATE", and the adapter shows the task
 * block only on the first row of each run of rows with the same supplier.
 */
package com.rennovex.carpp.ui.home.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.TaskGoods;
import com.rennovex.carpp.entity.TaskGoodsList;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.ImageLoaderHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.fragment.BaseFragment;
import com.rennovex.carpp.ui.view.MyListView;
import com.rennovex.carpp.util.ConstData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description :任务商品
 */
public class TaskGoodsFrag extends BaseFragment implements
        AbsListView.OnScrollListener, AsyncDataLoader.ICallBackData {
    private Context mContext;
    private MyListView task_lv;
    private TaskGoodsAdapter mAdapter;
    /**
     * Volatile because the refresh AsyncTask reads it on a background thread while handleData
     * clears it on the main thread.
     */
    private volatile boolean isRefresh = false;
    // 是否初始化数据完成
    public boolean isPrepared = false;
    // 是否加载完数据
    public int isload = 0;
    /**
     * Passed to the loader to turn on its loading display; every caller in this class passes true.
     */
    public boolean isshow = true;
    /**
     * 1-based page number; it is raised before a scroll request and stepped back in handleData
     * when the request fails.
     */
    private int page = 1;
    private int pageSize = 10;
    private int userId, loginId, groupId;
    /**
     * Position just past the last visible row, set in onScroll and compared with the adapter count
     * to detect the bottom of the list.
     */
    private int lastItem;
    private UserDataHelper userDataHelper;
    /**
     * The adapter holds this same list object, so clear and addAll followed by
     * notifyDataSetChanged update the rows on screen.
     */
    private List<TaskGoodsList> listData = new ArrayList<>();
    private int type = 2; //1,销售商品 2边卖边买商品 3,采购商品
    private boolean first = true; // 首次查询标记
    /**
     * Stays 0 until initDatas copies ConstData.SUPPLIER_ID, and is later replaced by the
     * supplierId extra of a "CHANGE_SUPPLIER" broadcast.
     */
    private int supplierId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View secondLevelView = inflater.inflate(
                R.layout.goods_fragment, container, false);
        task_lv = (MyListView) secondLevelView.findViewById(R.id.working_lv);
        isPrepared = true;
        task_lv.setOnScrollListener(this);
        // Pull-to-refresh reloads page 1 and sets isRefresh, so handleData clears the old rows
        // before adding the new ones.
        task_lv.setOnRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isshow = true;
                isRefresh = true;
                page = 1;
                asyncSelectCooperationGoods(userId, loginId, groupId, type, supplierId, page, pageSize, isshow);
                // Polls isRefresh every 200 ms for at most 50 rounds, so the refresh header closes
                // once handleData clears the flag, or after about 10 seconds (50 × 200 ms) at the
                // latest.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            for (int i = 0; i < 50; i++) {
                                if (isRefresh) {
                                    Thread.sleep(200);
                                } else {
                                    break;
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // onPostExecute runs on the main thread, where the list view may be
                        // changed.
                        task_lv.onRefreshComplete();
                    }
                }.execute();
            }
        });
        initDatas();
        return secondLevelView;
    }

    /**
     * The user, login and group ids must be read before the first request, because every request
     * body is built from them.
     */
    private void initDatas() {
        supplierId = ConstData.SUPPLIER_ID;
		// 初始化用户数据帮助类
        userDataHelper = UserDataHelper.getInstance(mContext);
        userId = userDataHelper.getIntUserId();
        loginId = userDataHelper.getIntLoginId();
        groupId = userDataHelper.getIntGroupId();


        page = 1;
        isshow = true;
        asyncSelectCooperationGoods(userId, loginId, groupId, type, supplierId, page, pageSize, isshow);
        //注册广播，用户可重新选择供应商，刷新商品
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("CHANGE_SUPPLIER");
        // Registered on the activity; onDestroy unregisters this same receiver object.
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Page is reset to 1 so that handleData treats the reply as a first page and clears
            // the rows of the previous supplier.
            if (intent.getAction().equals("CHANGE_SUPPLIER")) {
                supplierId = intent.getIntExtra("supplierId", 0);
                page = 1;
                // Reloads with the supplierId from the broadcast, or 0 if the extra is absent, from
                // page 1 with the loading view shown.
                asyncSelectCooperationGoods(userId, loginId, groupId, type, supplierId, page, pageSize, true);
            }
        }
    };

    // 是否加载完成数据再显示
    @Override
    public void onResume() {
        super.onResume();
        // The first resume after the view is prepared, while visible, only sets isload to 1,
        // because onCreateView already sent the first request; every later resume reloads page 1
        // and sends "CLIENT_COUNT".
        if (isPrepared && getUserVisibleHint() && isload == 0) {
            isload = 1;
        } else {
            page = 1;
            isshow = true;
            asyncSelectCooperationGoods(userId, loginId, groupId, type, supplierId, page, pageSize, isshow);
            //广播通知客户数更新
			Intent dIntent = new Intent("CLIENT_COUNT");
			mContext.sendBroadcast(dIntent);
        }
        // Analytics page tracking; onPause ends the same page name.
        MobclickAgent.onPageStart("任务商品");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("任务商品");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A next page is requested only when scrolling has stopped and the last visible position
        // equals the adapter's count.
        if (view.getAdapter() != null
                && lastItem == view.getAdapter().getCount()
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Loads more only if every page so far came back full: on page 2 with 20 rows, 2 × 10
            // <= 20 requests page 3; with 15 rows, 20 <= 15 stops.
            if ((page) * pageSize <= listData.size()) {
                isshow = true;
                // The pre-increment stores the new page in the field before the request, so
                // handleData and doGoodsListResult see the page being loaded.
                asyncSelectCooperationGoods(userId, loginId, groupId, type, supplierId, ++page, pageSize, isshow);

            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // For example, with first visible row 5 and 6 rows visible, lastItem is 11.
        lastItem = firstVisibleItem + visibleItemCount;
    }

    /**
     * <p>
     * Description : 合作商品,;
     */
    private void asyncSelectCooperationGoods(int userId, int loginId,
                                           int groupId, int type, int supplierId, int page, int pageSize, boolean isshow) {
        // The action code given to the loader comes back to handleData and selects its branch; the
        // request body holds all seven filter and paging values.
        AsyncDataLoader asy = new AsyncDataLoader(mContext, this,
                HttpUrl.INDEX_SELECTCOOPERATIONGOODS);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTCOOPERATIONGOODS,
                JsonEncoderHelper.getInstance().selectCooperationGoods(userId,
                        loginId, groupId, type, supplierId, page, pageSize));
        asy.setCallBack(this);
        // setShow is called only for true, so a false value leaves the loader's default.
        if (isshow) {
            asy.setShow(true);
        }
        asy.execute(httpInfo);
    }

    @Override
    public void handleData(Message msg, int action, String result) {
        // Only the goods-selection action is handled; any other code is ignored.
        switch (action) {
            case HttpUrl.INDEX_SELECTCOOPERATIONGOODS:
                // http数据错误判断

                if (msg.what == -1) {
                    // A failed request steps the page back so the next scroll asks for the same
                    // page again, and page 1 never drops below 1.
                    if (page > 1) {
                        page--;
                    }
                    isRefresh = false;
                    task_lv.onRefreshComplete();
                    return;
                }
                // The TypeToken keeps the generic type Result<List<TaskGoods>> so Gson can build
                // the nested list.
                Type goodsJsonType = new TypeToken<Result<List<TaskGoods>>>() {
                }.getType();
                Result<List<TaskGoods>> goodsListBody = GsonHelper.fromJson(result,
                        goodsJsonType);
                if (goodsListBody.getCode() == 200) {
                    // A refresh or a first page replaces the rows; any later page is appended to
                    // them.
                    if (isRefresh || page == 1) {
                        listData.clear();
                    }

					// Only the first element of the returned list is read, here for the three
					// counts and in doGoodsListResult for the rows.
					TaskGoods taskGoods = goodsListBody.getT().get(0);
					//商品数量更新
					Intent dIntent = new Intent("GOOODS_NUM_UPDATE");
					dIntent.putExtra("coopGoodsCount", taskGoods.getCoopGoodsCount());
					dIntent.putExtra("saleGoodsCount", taskGoods.getSaleGoodsCount());
					dIntent.putExtra("buyGoodsCount", taskGoods.getBuyGoodsCount());
					mContext.sendBroadcast(dIntent);
					doGoodsListResult(goodsListBody.getT());
				}
				else if (goodsListBody.getCode() == -1) {
					// Code -1 on page 1 empties the list, binds a new adapter and broadcasts
					// counts of -1, 0 and -1. On a later page it only shows a toast, and page
					// stays raised: with 20 rows and page now 3, 3 × 10 <= 20 fails, so scrolling
					// asks for nothing more.
					if (page == 1) {
						listData.clear();
						mAdapter = new TaskGoodsAdapter(mContext, listData, type);
						task_lv.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();

						//商品数量更新
						Intent dIntent = new Intent("GOOODS_NUM_UPDATE");
						dIntent.putExtra("coopGoodsCount", -1);
						dIntent.putExtra("saleGoodsCount", 0);
						dIntent.putExtra("buyGoodsCount", -1);
						mContext.sendBroadcast(dIntent);
					} else {
						Toast.makeText(getActivity(), "无更多数据", 1000).show();
					}
				}
				// Cleared for every reply code, which ends the refresh polling loop early.
				if (isRefresh) {
					isRefresh = false;
				}
				break;
			default:
				break;
		}
	}

	private void doGoodsListResult(List<TaskGoods> data) {
		// Appends the rows of the first response element; the adapter is created once and only
		// notified after that.
		if (data != null) {
			listData.addAll(data.get(0).getData());
		}
		if (mAdapter == null) {
			mAdapter = new TaskGoodsAdapter(mContext, listData, type);
			task_lv.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		// Moves the list to the first row of the page just loaded: page 3 with pageSize 10 selects
		// row 20.
		task_lv.setSelection((page - 1) * pageSize);
		first = false;
	}

	/**
	 * Binds TaskGoodsList rows to the item_task_goods layout and reads the list it is given
	 * directly, without copying it.
	 */
	public class TaskGoodsAdapter extends BaseAdapter {
		private Context mContext = null;
		private int status = 1;
		private DisplayImageOptions options;
		private List<TaskGoodsList> data;
		private ImageLoadingListener animateFirstListener = null; // 图片加载第一次显示监听器
		public TaskGoodsAdapter(Context context,
								List<TaskGoodsList> data, int status) {
			mContext = context;

			this.data = data;
			this.status = status;
			options = ImageLoaderHelper.getInstance(mContext)
					.getOptions();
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
			// A new row view caches its child views in a ViewHolder stored as its tag, so a
			// recycled view skips the findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_task_goods, parent, false);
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
				holder.task_info_ll = (LinearLayout) convertView
						.findViewById(R.id.task_info_ll);
				holder.sales_task_tv = (TextView) convertView
						.findViewById(R.id.sales_task_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The task block is hidden when the row has the same supplier id as the row above, so
			// it appears once per run: supplier ids 4, 4 and 7 give visible, hidden and visible.
			TaskGoodsList taskGoodsList = data.get(position);

			//供应商与上一供应是否相同
			if (position != 0
					&& taskGoodsList.getSupplierId() == data
					.get(position-1).getSupplierId()) {
				holder.task_info_ll.setVisibility(View.GONE);
			} else {
				holder.task_info_ll.setVisibility(View.VISIBLE);
			}

			holder.goods_name_tv.setText(taskGoodsList.getGoodsName() + " "
					+ taskGoodsList.getModel() + " "
					+ taskGoodsList.getSpec());
			holder.goods_price_tv.setText("￥" + taskGoodsList.getPrice());
			holder.supplier_name_tv.setText("供应商-"
					+ taskGoodsList.getSupplierName());
			holder.shop_number_tv.setText("本店已销售"
					+ taskGoodsList.getSaleCount() + "件");

			// 自定义ImageLoadingListener
			ImageLoader.getInstance().displayImage(
					taskGoodsList.getGoodsImg(),
					holder.goods_photo_iv, options, animateFirstListener);

			String dateStr = taskGoodsList.getDeadLine();
			String unitStr;
			// A numType of 1 labels the task amounts with the yuan unit; any other value labels
			// them with the piece unit.
			if (taskGoodsList.getNumType() == 1) {
				unitStr = "元";
			} else {
				unitStr = "件";
			}
			// An empty or null deadline is shown as a fixed label instead of a date.
			if (TextUtils.isEmpty(dateStr)) {
				dateStr = "无限";
			}
			// One HTML string puts the total, the amount already sold, the amount remaining and
			// the deadline into a single TextView, with the values highlighted by font tags.
			holder.sales_task_tv.setText(Html
					.fromHtml("销售任务"
							+ "<font color=\"#E52F03\">"
							+ taskGoodsList.getTotal()
							+ unitStr + "</font>"
							+ "," + "目前已完成" + "<font color=\"#E52F03\">"
							+ taskGoodsList.getAlreadySale()
							+ unitStr + "</font>"
							+ "," + "剩余" + "<font color=\"#E52F03\">"
							+ taskGoodsList.getSurplus()
							+ unitStr + "</font>"
							+ "," + "截止日期"
							+ "<font color=\"#E52F03\">" + dateStr
							+ ""));
			return convertView;
		}

		/**
		 * Holds the child views found when a row is inflated, reused through the view's tag.
		 */
		class ViewHolder {
			ImageView goods_photo_iv;
			TextView goods_name_tv;
			TextView goods_price_tv;
			TextView supplier_name_tv;
			TextView shop_number_tv;
			TextView goods_gains_tv;
			LinearLayout task_info_ll; //任务描述
			TextView sales_task_tv; //销售任务
		}
	}
}
