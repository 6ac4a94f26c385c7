/*
 * Loads a paged list of cars with pending violation orders from the server. Each car is shown as a
 * row with a nested list of its violations, and ticking violations builds a per-car selection
 * count and cost. Every request goes through AsyncDataLoader with this fragment as the callback,
 * and handleData dispatches on the action id given at construction. Pull-to-refresh, scrolling to
 * the bottom and four broadcast actions all feed the same list request, and page and isRefresh
 * decide whether results replace or extend orderListData.
 */
package com.rennovex.carpp.ui.home.violations;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.CarFocusWechat;
import com.rennovex.carpp.entity.PeccancyPointsList;
import com.rennovex.carpp.entity.ViolationsCarListInfo;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.SharePreferencesHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.fragment.BaseFragment;
import com.rennovex.carpp.ui.view.MyListView;
import com.rennovex.carpp.ui.view.MyListView.OnRefreshListener;
import com.rennovex.carpp.ui.view.SelfDialog;
import com.rennovex.carpp.util.ArithUtil;
import com.rennovex.carpp.util.PhoneUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ViolationsWorkingFrag extends BaseFragment implements OnClickListener,
		OnItemClickListener, OnScrollListener, AsyncDataLoader.ICallBackData {
	private Context mContext;
	private ClientWorkingAdapter mAdapter;
	private MyListView car_working_lv;
	/**
	 * page is 1-based and holds the page last requested, stepped back when a next-page request
	 * fails, so results are placed using it.
	 */
	private int page = 1, pageSize = 10, status = 1;
	private UserDataHelper userDataHelper;
	private boolean first = true;
	/**
	 * Backing list shared by reference with ClientWorkingAdapter, so clearing or appending here
	 * and then calling notifyDataSetChanged is how rows change; it is only cleared and refilled,
	 * never reassigned.
	 */
	private List<ViolationsCarListInfo> orderListData = new ArrayList<ViolationsCarListInfo>();
	private LinearLayout select_send_wechat_msg_ll;

	/**
	 * Both are set just before their request and read when the response arrives. notifyCarNum
	 * picks the row to mark as notified, and deleteCarNum becomes the carnum extra of the delete
	 * broadcast.
	 */
	public String notifyCarNum = "", deleteCarNum = "";
	/**
	 * Volatile because the pull-to-refresh AsyncTask polls it from a background thread while
	 * handleData clears it on the main thread.
	 */
	private volatile boolean isRefresh = false;
	/**
	 * Set once the list view exists; onResume checks it together with the user-visible hint.
	 */
	public boolean isPrepared = false;
	private CheckBox send_wechat_msg_cb;
	public int  completeServiceId,isload=0;
	/**
	 * One past the last visible position, taken from the latest onScroll; onScrollStateChanged
	 * compares it with the adapter count to detect the bottom.
	 */
	private int lastItem;
	/**
	 * Decides whether the next list request asks AsyncDataLoader to show progress: the ADD,
	 * CHECKOUT and REFRESH broadcasts clear it for a quiet reload, while pull-to-refresh, the
	 * DELETE broadcast and paging set it.
	 */
	public boolean isshow=true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mContext must be set before initDatas runs, since the loaders and adapters are built
		// from it.
		mContext = getActivity();
		View secondLevelView = inflater.inflate(
				R.layout.tabfragment_working, container, false);
		car_working_lv = (MyListView) secondLevelView.findViewById(R.id.working_lv);
		isPrepared = true;
		car_working_lv.setOnItemClickListener(this);
		car_working_lv.setOnScrollListener(this);
		// Reloads page 1 and marks isRefresh so the response replaces the old rows. A background
		// task then polls every 200 ms, at most 50 times (about 10 seconds), until handleData
		// clears isRefresh. After that it closes the refresh header on the UI thread, so the
		// header also closes if no response comes.
		car_working_lv.setOnRefreshListener(new OnRefreshListener() {
					@Override
					public void onRefresh() {
						isshow = true;
						isRefresh = true;
						page = 1;
						asyncPeccancyCarList(userId, loginId, groupId, page, pageSize);

						new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								int i = 0;
								try {
									while (i < 50) {
										if (!isRefresh)
											break;
										Thread.sleep(200);
										i++;
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								car_working_lv.onRefreshComplete();
							}
						}.execute();
					}
				});

		// Registered here and unregistered in onDestroy; all four actions reload from page 1.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("VIOLATIONS_ORDER_DELETE");
		myIntentFilter.addAction("VIOLATIONS_ORDER_ADD");
		myIntentFilter.addAction("VIOLATIONS_ORDER_CHECKOUT");
		myIntentFilter.addAction("VIOLATIONS_ORDER_REFRESH");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);

		// The first page is requested as soon as the view is built.
		initDatas();

		return secondLevelView;
	}

	private void initDatas() {
		userDataHelper = UserDataHelper.getInstance(mContext);
		page = 1;
		isshow = true;
		asyncPeccancyCarList(userId, loginId, groupId, page, pageSize);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void onViewStateRestored(Bundle savedInstanceState) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only flips isload on the first prepared and visible resume; no data is loaded here.
		if (isPrepared && this.getUserVisibleHint()  && isload==0) {
			isload=1;

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with registerReceiver in onCreateView so the receiver does not outlive the
		// fragment.
		getActivity().unregisterReceiver(mBroadcastReceiver);

	}

	// 违章订单列表
	private void asyncPeccancyCarList(int userId, int loginId, int groupId,int page,int pageSize) {
		// The list view id doubles as the action key that handleData switches on for these
		// responses.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, R.id.working_lv);

		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_PECCANCYCARLIST,
				JsonEncoderHelper.getInstance().peccancyCarList(userId, loginId, groupId,page,pageSize));
		asy.setCallBack(this);
		if(isshow){
			asy.setShow(true);
		}
		asy.execute(httpInfo);
	}

	// 通知车主
	private void asyncNotifyPeccancyOwner(int userId, int loginId, int groupId,String phone,int isNotice,int isWechatNotice,List<PeccancyPointsList> selectPeccancyOrder) {
		// Keyed by HttpUrl.INDEX_NOTIFYPECCANCYOWNER; on success handleData marks the row whose
		// carnum equals notifyCarNum.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, HttpUrl.INDEX_NOTIFYPECCANCYOWNER);

		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_NOTIFYPECCANCYOWNER,
				JsonEncoderHelper.getInstance().notifyPeccancyOwner(userId, loginId, groupId,phone,isNotice,isWechatNotice, selectPeccancyOrder));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	// 违章删除
	private void asyncCancelPeccancyOrders(int userId, int loginId, int groupId,List<PeccancyPointsList> selectPeccancyOrder) {
		// The delete button's view id is reused as the action key, and the car's whole peccancy
		// list is handed to the encoder.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, R.id.fw_long_dialog_delete);

		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_CANCELPECCANCYORDERS,
				JsonEncoderHelper.getInstance().cancelPeccancyOrders(userId, loginId, groupId, selectPeccancyOrder));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/* 广播接收器 */
	private int selectItem = 0;
	/**
	 * Every action resets page to 1 and sets isRefresh so handleData clears orderListData before
	 * appending. VIOLATIONS_ORDER_DELETE is sent by this fragment after a successful delete and is
	 * the only action that shows loader progress.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("VIOLATIONS_ORDER_ADD")) {
				isshow=false;
				page = 1;
				isRefresh = true;
				asyncPeccancyCarList(userId,loginId,groupId,page,pageSize);
			} else if (action.equals("VIOLATIONS_ORDER_DELETE")) {

				intent.getStringExtra("carnum");
				isshow=true;
				page = 1;
				isRefresh = true;
				asyncPeccancyCarList(userId,loginId,groupId,page,pageSize);
			} else if (action.equals("VIOLATIONS_ORDER_CHECKOUT")) {
				isshow=false;
				page = 1;
				isRefresh = true;
				asyncPeccancyCarList(userId,loginId,groupId,page,pageSize);
			}else if (action.equals("VIOLATIONS_ORDER_REFRESH")) {
				isshow=false;
				page = 1;
				isRefresh = true;
				asyncPeccancyCarList(userId,loginId,groupId,page,pageSize);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Flips only the visual state of the select_order_cb checkbox found in the tapped row; no
		// data item changes.
		selectItem = position;
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.select_order_cb);
		if (checkBox.isChecked()) {
			checkBox.setChecked(false);
		} else {
			checkBox.setChecked(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Requests the next page only when scrolling stops with the last row visible and the last
		// page came back full. Example: on page 2 with pageSize 10, 20 rows gives 20 <= 20, so
		// page 3 is requested; 17 rows stops the paging.
		if (view.getAdapter() != null
				&& lastItem == view.getAdapter().getCount()// 本次可见的最后一个条目索引值是总数
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

			if (page * pageSize <= orderListData.size()) {
				isshow=true;
				// page is incremented before the request; a failed response steps it back in
				// handleData.
				asyncPeccancyCarList(userId,loginId,groupId,++page,pageSize);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Example: first visible 5 with 6 visible gives 11, meaning positions 5 to 10 are on
		// screen.
		lastItem = firstVisibleItem + visibleItemCount;// 记录下当前屏幕所显示数据项的索引值之和
	}

	/**
	 * A msg.what of -1 is treated as a failed request. The list case then closes the refresh
	 * indicator, steps page back and ends a pending reload, and the other cases do nothing.
	 */
	public void handleData(Message msg, int action, String result) {
		switch (action) {
			case R.id.working_lv: {
				if (msg.what == -1) {
					car_working_lv.onRefreshComplete();
					if (page > 1) {
						page--;
					}
					isRefresh = false;
				} else {
					Type listType = new TypeToken<Result<List<ViolationsCarListInfo>>>() {
					}.getType();
					Result<List<ViolationsCarListInfo>> body = GsonHelper.fromJson(result,listType);
					if (body.getCode() == 200) {
						// A refresh or first-page response drops the old rows; later pages are
						// appended.
						if (isRefresh || page == 1) {
							orderListData.clear();
						}
						doViolationsListResult(body.getT());
					} else if (body.getCode() == -1) {
						if (page == 1) {
							orderListData.clear();
							mAdapter = new ClientWorkingAdapter(mContext,orderListData, status);
							car_working_lv.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getActivity(),"无更多数据", 1000).show();
						}
					}
					// Ends the pending refresh so the polling task closes the header.
					if (isRefresh) {
						isRefresh = false;
					}
				}
			}
			break;
			case HttpUrl.INDEX_NOTIFYPECCANCYOWNER: {//通知车主
				if (msg.what != -1) {
					Type type = new TypeToken<Result<List<String>>>() {
					}.getType();
					Result<List<String>> body = GsonHelper.fromJson(result, type);
					Toast.makeText(mContext, body.getDesc(), Toast.LENGTH_SHORT).show();
					if (body.getCode() == 200) {
						// Only the first row with a matching carnum is marked, then the loop
						// stops.
						for (int i = 0; i < orderListData.size(); i++) {
							if (orderListData.get(i).getCarnum().equals(notifyCarNum)) {
								orderListData.get(i).setNoticeType(1);
								if (mAdapter == null) {
									mAdapter = new ClientWorkingAdapter(mContext,orderListData, status);
									car_working_lv.setAdapter(mAdapter);
								} else {
									mAdapter.notifyDataSetChanged();
								}
								break;
							}
						}
					}
				}
			}
			break;
			case R.id.fw_long_dialog_delete: {// 删除违章订单
				if (msg.what != -1) {
					Type type2 = new TypeToken<Result<String>>() {
					}.getType();
					Result<String> body2 = GsonHelper.fromJson(result, type2);
					Toast.makeText(getActivity(), body2.getDesc(), 1000).show();
					// The list is not edited here: the broadcast reaches this fragment's own
					// receiver, which reloads from page 1.
					if (body2.getCode() == 200) {
						Intent dhIntent = new Intent("VIOLATIONS_ORDER_DELETE");
						dhIntent.putExtra("carnum", deleteCarNum);
						getActivity().sendBroadcast(dhIntent);
					}
				}
			}
			break;
			case R.id.send_wechat_msg_cb: {// 微信关注状态
				if (msg.what != -1) {
					Type listType = new TypeToken<Result<List<CarFocusWechat>>>() {
					}.getType();
					Result<List<CarFocusWechat>> body = GsonHelper.fromJson(result, listType);
					if (body.getCode() == 200) {
						// Reads only the first element of the returned list;
						// select_send_wechat_msg_ll is the row last bound by showInformDialog.
						CarFocusWechat carFocusWechat = body.getT().get(0);
						if (carFocusWechat.getFocus() == 1) {
							select_send_wechat_msg_ll.setVisibility(View.VISIBLE);
						}
					} else {
						Toast.makeText(mContext, body.getDesc(), Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
			default:
				break;
		}
	}

	private void doViolationsListResult(List<ViolationsCarListInfo> listData) {
		// Appends to the shared list, so the adapter is created on the first result and only
		// notified afterwards.
		orderListData.addAll(listData);
		if (mAdapter == null) {
			mAdapter = new ClientWorkingAdapter(mContext,orderListData, status);
			car_working_lv.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}

		// Scrolls to the first row of the newly added page: page 3 with pageSize 10 selects
		// position 20, and page 1 selects 0.
		car_working_lv.setSelection((page - 1) * pageSize);

		first = false;
	}


	private DecimalFormat floatFormat = new DecimalFormat(".##");

	/**
	 * Renders one row per car and holds the selection logic. Ticking a violation in the nested
	 * list updates the car's selectPointsNum and selectViolationsCosts, which the total, count
	 * badge, checkout and delete handlers then read.
	 */
	public class ClientWorkingAdapter extends BaseAdapter {
		private Context mContext = null;
		private List<ViolationsCarListInfo> data;
		private int status = 1;

		public ClientWorkingAdapter(Context context,List<ViolationsCarListInfo> data, int status) {
			mContext = context;
			this.data = data;
			this.status = status;
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rebuilt on every bind of a row with a peccancy list; the field holds only the most
		 * recent one.
		 */
		private ViolationsInfoAdapter violationsInfoAdapter = null;
		class ViewHolder {
			TextView carNum;
			TextView delete_order_num_tv;
			ListView violations_order_info_lv;
			LinearLayout checkout;
			TextView violations_score_tv, processing_price_tv, total_price_tv;
			CheckBox select_order_cb;
			TextView notifyOwner;
			LinearLayout violations_plate_ll,deleteOrder;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are looked up once per inflated row and cached in the tag, and recycled rows
			// reuse them, so each field below is reset for every position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_violations_working, parent, false);
				holder.carNum = (TextView) convertView.findViewById(R.id.violations_plate_tv);
				holder.violations_plate_ll = (LinearLayout) convertView.findViewById(R.id.violations_plate_ll);
				holder.total_price_tv = (TextView) convertView.findViewById(R.id.total_price_tv);
				holder.delete_order_num_tv = (TextView) convertView.findViewById(R.id.delete_order_num_tv);
				holder.violations_order_info_lv = (ListView) convertView.findViewById(R.id.violations_order_info_lv);
				holder.checkout = (LinearLayout) convertView.findViewById(R.id.order_checkout_ll);
				holder.notifyOwner = (TextView) convertView.findViewById(R.id.order_notify_owner_tv);
				holder.deleteOrder=(LinearLayout)  convertView.findViewById(R.id.working_order_delete_ll);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ViolationsCarListInfo violationsInfo = data.get(position);
			if (violationsInfo.getNoticeType() == 1) {
				holder.notifyOwner.setText("已通知");
			} else {
				holder.notifyOwner.setText("通知车主");
			}
			holder.carNum.setText(violationsInfo.getCarnum());

			// An empty cost is stored back as "0" so the parseDouble calls here and in the
			// checkout listener get a number.
			if (TextUtils.isEmpty(violationsInfo.getSelectViolationsCosts())) {
				violationsInfo.setSelectViolationsCosts("0");
			}
			// The total shows only when positive; its text is set either way.
			if (Double.parseDouble(violationsInfo.getSelectViolationsCosts()) > 0) {
				holder.total_price_tv.setVisibility(View.VISIBLE);
				holder.total_price_tv.setText("￥"+ violationsInfo.getSelectViolationsCosts());
			} else {
				holder.total_price_tv.setVisibility(View.GONE);
				holder.total_price_tv.setText("￥"	+ violationsInfo.getSelectViolationsCosts());
			}

			// The count badge is hidden at zero selections.
			if (violationsInfo.getSelectPointsNum() == 0) {
				holder.delete_order_num_tv.setVisibility(View.GONE);
				holder.delete_order_num_tv.setText("(" + violationsInfo.getSelectPointsNum() + ")");
			} else {
				holder.delete_order_num_tv.setText("(" + violationsInfo.getSelectPointsNum() + ")");
				holder.delete_order_num_tv.setVisibility(View.VISIBLE);
			}
			if (violationsInfo.getPeccancyList() != null) {
				// A new nested adapter wraps the car's own list, so ticks write straight into its
				// PeccancyPointsList items.
				violationsInfoAdapter = new ViolationsInfoAdapter(mContext, violationsInfo.getPeccancyList());
				holder.violations_order_info_lv.setAdapter(violationsInfoAdapter);

				holder.violations_order_info_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						switch (parent.getId()) {
							// The count and cost are read from the car item, changed, then written
							// back. The cost moves only for handle 2 or 4, so ticking a handle 1
							// or 3 item raises the count alone. Example: ticking a handle-2 item
							// with handling cost 30 and fine 200 adds 230 to the tally, and
							// unticking it takes 230 off.
							case R.id.violations_order_info_lv: {// 违章条目选择
								String selectViolationsCosts = violationsInfo.getSelectViolationsCosts();
								int selectPointsNum = violationsInfo.getSelectPointsNum();
								PeccancyPointsList peccancyPointsList = violationsInfo.getPeccancyList().get(position);
								// Both the visible checkbox and the item's select flag flip, so a
								// later rebind in ViolationsInfoAdapter shows the same tick.
								CheckBox checkBox_points = (CheckBox) view.findViewById(R.id.select_order_cb);
								if (checkBox_points.isChecked()) {
									checkBox_points.setChecked(false);
									peccancyPointsList.setSelect(false);
									selectPointsNum--;
									if (peccancyPointsList.getHandle() == 2	|| peccancyPointsList.getHandle() == 4) {
										selectViolationsCosts = ArithUtil.subDouble(selectViolationsCosts, peccancyPointsList.getHandleCost());
										selectViolationsCosts = ArithUtil.subDouble(selectViolationsCosts, peccancyPointsList.getMoney());
									}
								} else {
									checkBox_points.setChecked(true);
									peccancyPointsList.setSelect(true);
									selectPointsNum++;
									if (peccancyPointsList.getHandle() == 2 || peccancyPointsList.getHandle() == 4) {
										selectViolationsCosts = ArithUtil.addDouble(selectViolationsCosts, peccancyPointsList.getHandleCost());
										selectViolationsCosts = ArithUtil.addDouble(selectViolationsCosts, peccancyPointsList.getMoney());
									}
								}
								violationsInfo.setSelectPointsNum(selectPointsNum);
								violationsInfo.setSelectViolationsCosts(selectViolationsCosts);
								// Redraws the outer row so its total and count badge follow the
								// new tally.
								if (mAdapter == null) {
									mAdapter = new ClientWorkingAdapter(mContext,orderListData, status);
									car_working_lv.setAdapter(mAdapter);
								} else {
									mAdapter.notifyDataSetChanged();
								}
							}
							break;
							default:
								break;
						}

					}
				});
			}

			holder.checkout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Checkout needs at least one ticked item and a positive cost. With the tally
					// built above, a positive count at zero cost happens when only handle 1 or 3
					// items are ticked.
					if (violationsInfo.getSelectPointsNum() <= 0) {
						Toast.makeText(mContext.getApplicationContext(), "请先选择订单", Toast.LENGTH_SHORT).show();
					} else if (Double.parseDouble(violationsInfo.getSelectViolationsCosts()) <= 0) {
						Toast.makeText(mContext.getApplicationContext(), "所选的订单还在审核中，请耐心等待", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(getActivity(),PayActivity.class);
						intent.putExtra("carnum", violationsInfo.getCarnum());
						// The whole list goes to PayActivity, ticked and unticked items alike with
						// their select flags. The cast means the list object must be Serializable
						// at runtime.
						intent.putExtra("violationPointsList", (Serializable) violationsInfo.getPeccancyList());
						intent.putExtra("type",3);//违章支付
						startActivity(intent);
					}
				}
			});


			holder.notifyOwner.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Notifying the owner needs a WeChat focus or a non-empty phone number.
					if(violationsInfo.getFocus() == 0 && TextUtils.isEmpty(violationsInfo.getPhone())) {
						Toast.makeText(mContext.getApplicationContext(), "未登记通知信息，请先登记车主号码或者绑定微信" ,Toast.LENGTH_SHORT).show();
					} else {
						showInformDialog(violationsInfo);
					}
				}
			});
			holder.deleteOrder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletion needs at least one ticked item before the confirm dialog opens.
					if (violationsInfo.getSelectPointsNum() <= 0) {
						Toast.makeText(mContext.getApplicationContext(), "请先选择订单", Toast.LENGTH_SHORT).show();
					} else {
						showLongDialog(violationsInfo);
					}
				}
			});

			return convertView;
		}

	}

	/**
	 * Renders one violation per row: score, fine, and a state and handling price chosen by handle.
	 * The handle values are 1 under review, 2 processable, 3 cannot be handled and 4 paying, and
	 * the checkbox mirrors isSelect.
	 */
	public class ViolationsInfoAdapter extends BaseAdapter {
		private Context mContext = null;
		private List<PeccancyPointsList> data;

		public ViolationsInfoAdapter(Context context,List<PeccancyPointsList> data2) {
			mContext = context;
			this.data = data2;
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView violations_score_tv;
			TextView fine_price_tv;
			TextView processing_price_tv;
			TextView processing_state_tv;
			CheckBox select_order_cb;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_violations_order_info, parent, false);
				holder.violations_score_tv = (TextView) convertView.findViewById(R.id.violations_score_tv);
				holder.fine_price_tv = (TextView) convertView.findViewById(R.id.fine_price_tv);
				holder.processing_price_tv = (TextView) convertView.findViewById(R.id.processing_price_tv);
				holder.processing_state_tv = (TextView) convertView.findViewById(R.id.processing_state_tv);
				holder.select_order_cb = (CheckBox) convertView.findViewById(R.id.select_order_cb);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			PeccancyPointsList peccancyPointsList = data.get(position);
			if (peccancyPointsList != null) {
				holder.violations_score_tv.setText(peccancyPointsList.getScore()+ "");
				holder.fine_price_tv.setText(peccancyPointsList.getMoney());

				if (peccancyPointsList.getHandle() == 1) {// 审核中
					holder.processing_state_tv.setText("审核中...");
					holder.processing_price_tv.setText("计算中...");
				} else if (peccancyPointsList.getHandle() == 2) {// 可处理
					// The total is fine plus handling cost, summed through ArithUtil.
					holder.processing_state_tv.setText("可处理,总费用￥"+ ArithUtil.addDouble(peccancyPointsList.getMoney(),peccancyPointsList.getHandleCost())+ "元");
					holder.processing_price_tv.setText(peccancyPointsList.getHandleCost());
				} else if (peccancyPointsList.getHandle() == 3) {// 无法处理
					holder.processing_state_tv.setText("无法处理代办违章");
					holder.processing_price_tv.setText("无");
				} else if (peccancyPointsList.getHandle() == 4) {// 支付中
					holder.processing_state_tv.setText("支付中...");
					holder.processing_price_tv.setText(peccancyPointsList.getHandleCost());
				}

				// Restores the tick from the item's flag, which the outer adapter's nested click
				// handler keeps in sync.
				if (peccancyPointsList.isSelect()) {
					holder.select_order_cb.setChecked(true);
				} else {
					holder.select_order_cb.setChecked(false);
				}
			}

			return convertView;
		}

	}


	/**
	 * Fills the @ placeholders of the stored service template with the stored note, a masked
	 * plate, the stored user name and the amount. An empty template is returned unchanged.
	 */
	private String generateMeg(String carnum, double totalPrices) {
		String serviceMsgContent = SharePreferencesHelper.getInstance(mContext).getString("service_message_content", "");
		String editMsgContent = SharePreferencesHelper.getInstance(mContext).getString("message_model", "");

		String msgCarnumStr = "";
		// Plates of 7 or more characters have positions 3 and 4 replaced by *, so ABCDEFG becomes
		// ABC**FG; shorter plates are used as they are.
		if (carnum.length() < 7) {
			msgCarnumStr = carnum;
		} else {
			for (int i = 0; i < carnum.length(); i++) {
				if (i == 3 || i == 4) {
					msgCarnumStr += "*";
				} else {
					msgCarnumStr += carnum.charAt(i);
				}
			}
		}
		if (!serviceMsgContent.equals("")) {
			serviceMsgContent = serviceMsgContent.replace("备注@", "备注:"+ editMsgContent);
			serviceMsgContent = serviceMsgContent.replace("爱车@", "爱车:"+ msgCarnumStr);
			serviceMsgContent = serviceMsgContent.replace("在@","在"+ SharePreferencesHelper.getInstance(getActivity()).getString("userName", "")).replace("服务@", "服务[已完成]");
			// totalPrices is appended as a Java double, so 230 appears as 230.0.
			serviceMsgContent = serviceMsgContent.replace("消费金额@", "消费金额:"+ totalPrices);
		}
		return serviceMsgContent;
	}



	/**
	 * Builds the notify dialog. The WeChat checkbox and its row are stored in fields so the submit
	 * handler and the WeChat focus case in handleData can reach them.
	 */
	private void showInformDialog(final ViolationsCarListInfo msg) {
		final SelfDialog dialog = new SelfDialog(getActivity(),R.style.SelfDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.fw_oader_succes);
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = 0;
		params.y = -150;
		window.setAttributes(params);
		Button sumbitButton = (Button) window.findViewById(R.id.fw_p_dialog_sumbit);
		Button cancelButton = (Button) window.findViewById(R.id.fw_p_dialog_cancel);
		LinearLayout phone_ll = (LinearLayout) window.findViewById(R.id.phone_ll);
		ImageView inform_call_phone_ib = (ImageView) window.findViewById(R.id.inform_call_phone_ib);
		TextView informed_tv = (TextView) window.findViewById(R.id.informed_tv);
		TextView phone_tv = (TextView) window.findViewById(R.id.phone_tv);
		final CheckBox sendMsgCheckBox = (CheckBox) window.findViewById(R.id.send_msg_checkbox);
		LinearLayout select_send_msg_ll = (LinearLayout) window.findViewById(R.id.select_send_msg_ll);
		// A phone that PhoneUtil rejects hides both the SMS option and the phone row, so on submit
		// the SMS checkbox keeps whatever state the layout gives it.
		if(!PhoneUtil.isMobileNO(msg.getPhone())) {
			select_send_msg_ll.setVisibility(View.GONE);
			phone_ll.setVisibility(View.GONE);
		} else {
			phone_tv.setText(msg.getPhone());
		}

		send_wechat_msg_cb = (CheckBox) window.findViewById(R.id.send_wechat_msg_cb);
		select_send_wechat_msg_ll = (LinearLayout) window.findViewById(R.id.select_send_wechat_msg_ll);
		if(msg.getFocus() == 1) {
			select_send_wechat_msg_ll.setVisibility(View.VISIBLE);
		} else {
			select_send_wechat_msg_ll.setVisibility(View.GONE);
		}

		if(msg.getNoticeType() == 1) {
			informed_tv.setVisibility(View.VISIBLE);
		}

		inform_call_phone_ib.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// ACTION_CALL places the call directly, which needs the call-phone permission at
				// runtime.
				if (!TextUtils.isEmpty(msg.getPhone())) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ msg.getPhone()));
					startActivity(intent);
					dialog.dismiss();
				}
			}
		});
		sumbitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// notifyCarNum must be set before the request so handleData can find the row to
				// mark. Both notice flags are sent as 1 or 0.
				notifyCarNum = msg.getCarnum();
				asyncNotifyPeccancyOwner(userId,loginId,groupId,msg.getPhone(),sendMsgCheckBox.isChecked()?1:0,(send_wechat_msg_cb.isChecked()?1:0),msg.getPeccancyList());
				dialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Confirms deletion with the plate as the title. deleteCarNum is set before the request so the
	 * success broadcast can carry it.
	 */
	private void showLongDialog(final ViolationsCarListInfo msg) {
		final SelfDialog dialog = new SelfDialog(getActivity(),R.style.SelfDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.fw_long_dialog);
		WindowManager.LayoutParams params = window.getAttributes();
		params.y = -150;
		window.setAttributes(params);
		TextView titleTextView = (TextView) window.findViewById(R.id.fw_long_dialog_txt);
		TextView delete = (TextView) window.findViewById(R.id.fw_long_dialog_delete);
		titleTextView.setText(msg.getCarnum());
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				deleteCarNum = msg.getCarnum();
				asyncCancelPeccancyOrders(userId,loginId,groupId, msg.getPeccancyList());
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
