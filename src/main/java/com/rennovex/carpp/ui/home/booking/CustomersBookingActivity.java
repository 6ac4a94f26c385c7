/*
 * Shows the booking customers for one chosen day as a paged list, above a pager of day cells built
 * from the server's list of reservation dates. Each request goes through AsyncDataLoader tagged
 * with a view id or HttpUrl index, and handleData switches on that tag to parse the JSON and
 * update the date pager or the customer list. The fields page, isRefresh, reserVationDate,
 * listData and dateList are shared by the day-click listener, pull-to-refresh, load-more
 * scrolling, the confirm button and the BOOKING_REFRESH broadcast. Any of these can restart from
 * page 1 or append the next page.
 */
package com.rennovex.carpp.ui.home.booking;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.adapter.EndlessPagerAdapter;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.Project;
import com.rennovex.carpp.entity.ReservationClient;
import com.rennovex.carpp.entity.ReservationDate;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.home.ServiceRegisterActivtiy;
import com.rennovex.carpp.ui.utils.Dater;
import com.rennovex.carpp.ui.view.EndlessViewPager;
import com.rennovex.carpp.ui.view.MyListView;
import com.rennovex.carpp.util.ViewFinder;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 预约客户
 * 
 */
public class CustomersBookingActivity extends BaseActivity implements
		View.OnClickListener, AsyncDataLoader.ICallBackData, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {
	private LinearLayout disable_booking_ll;
	private TextView disable_booking_hint_tv;
	private Context mContext;
	
	/**
	 * Pages of the date pager; the same list object is handed to each EndlessPagerAdapter, so
	 * clearing it in doBookingDateResult empties the adapter's content before a new adapter is
	 * set.
	 */
	private List<SimpleDayView> dateViews = new ArrayList<SimpleDayView>();
	private EndlessViewPager booking_date_vp;
	private EndlessPagerAdapter<SimpleDayView> adapter;
	private SimpleDayViewPagerListener simpleDayViewPagerListener;
	protected Dater dater = Dater.getCurrentDater();
	private BookingClientAdapter mAdapter;
	private MyListView booking_lv;
	/**
	 * Index one past the last visible row, updated by onScroll and compared with the adapter count
	 * in onScrollStateChanged to detect reaching the bottom.
	 */
	private int lastItem;

	public boolean isshow = true;
	// 是否刷新
	private volatile boolean isRefresh = false;
	/**
	 * Current 1-based page of the customer list; the next-page request increments it first, and a
	 * failed request rolls it back.
	 */
	private int page = 1;
	private int pageSize = 10;
	// 选中预约时间
	public String reserVationDate = "";

	/**
	 * Backing list shared by reference with BookingClientAdapter, so it is only cleared or
	 * appended and then followed by notifyDataSetChanged.
	 */
	private List<ReservationClient> listData = new ArrayList<ReservationClient>();
	/**
	 * Last reservation dates returned by the server, used by the day-click listener to look up the
	 * type of the chosen day.
	 */
	private List<ReservationDate> dateList = new ArrayList<ReservationDate>();

	private SimpleDayView.OnDayClickListener onDayClickListener = new SimpleDayView.OnDayClickListener() {
		public void onClick(Dater dater) {
			simpleDayViewPagerListener.setClickDater(dater);
			reserVationDate = Dater.getYMD(dater.getDaterYear(),
					dater.getDaterMonth(), dater.getDaterDay());
			
			// A new day always restarts paging, so the response handler clears the old day's rows
			// (page == 1) instead of appending.
			page = 1;
			asyncSelectReserVationCustomer(userId, reserVationDate, page, pageSize);
			
			// 判断是否停业
			int type = 0;
			// The whole list is scanned without breaking, so if a date appears twice the last
			// entry's type wins; a date that is not found keeps type 0 and hides the panel.
			if (dateList != null) {
				for (int i = 0; i < dateList.size(); i++) {
					if (dateList.get(i).getReserVationDate()
							.equals(reserVationDate)) {
						type = dateList.get(i).getType();
					}

				}

			}

			if (type == 2) {
				disable_booking_ll.setVisibility(View.VISIBLE);
			} else {
				disable_booking_ll.setVisibility(View.GONE);
			}
		}
	};

	// Broadcast //
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Sent from elsewhere to force both the customer list and the date pager to reload
			// from page 1; isRefresh makes the list response replace rather than append.
			if (intent.getAction().equals("BOOKING_REFRESH")) {
				isshow = false;
				page = 1;
				isRefresh = true;
				asyncSelectReserVationCustomer(userId, reserVationDate, page, pageSize);
				asyncSelectReserVationDate(userId);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("预约客户");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("预约客户");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_customers_booking, true);

		setBtnLeftBackground(R.drawable.back);
		setBtnLeftVisiable(true);
		setBtnLeftOnClickListener(this);
		setTitleText("预约客户");
		mContext = this;

		// Both requests go out before the receiver is registered, and onDestroy unregisters it, so
		// broadcasts are only received between these two points.
		initView();
		initData();
		
		// 注册广播 //
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("BOOKING_REFRESH");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 注销广播 //
		unregisterReceiver(mBroadcastReceiver);
	}
	
	private void initView() {
		disable_booking_hint_tv = (TextView) findViewById(R.id.disable_booking_hint_tv);
		disable_booking_ll = (LinearLayout) findViewById(R.id.disable_booking_ll);

		// One default day view gives the pager content until the date list arrives, when
		// doBookingDateResult replaces both the views and the adapter.
		SimpleDayView simpleDayView1 = new SimpleDayView(CustomersBookingActivity.this);
		dateViews.add(simpleDayView1);
		adapter = new EndlessPagerAdapter<SimpleDayView>(dateViews);
		simpleDayViewPagerListener = new SimpleDayViewPagerListener(adapter,dater);
		simpleDayViewPagerListener.setOnWeekOfYearChangeListener(new SimpleDayViewPagerListener.OnWeekOfYearChangeListener() {

			@Override
			public void daterWeekOfYear(String date) {
			}
		});
		ViewFinder finder = new ViewFinder(this);

		booking_date_vp = (EndlessViewPager) finder.viewPager(R.id.booking_date_vp,simpleDayViewPagerListener);
		booking_date_vp.setAdapter(adapter);
		// Starts the selection on today's date so the first customer request matches the initially
		// shown day.
		reserVationDate = Dater.getYMD(dater.getDaterYear(),
				dater.getDaterMonth(), dater.getDaterDay());
		
		booking_lv = (MyListView) findViewById(R.id.booking_lv);
		booking_lv.setOnItemClickListener(this);
		booking_lv.setOnScrollListener(this);
		booking_lv.setOnRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				isshow = true;
				isRefresh = true;
				page = 1;
				asyncSelectReserVationCustomer(userId, reserVationDate, page, pageSize);
				asyncSelectReserVationDate(userId);
				// Keeps the pull-to-refresh header visible until the list response clears
				// isRefresh, polling every 200 ms up to 50 times, so it closes after at most about
				// 10 seconds even if no response arrives.
				new AsyncTask<Void,Void, Void>() {
					
					@Override
					protected Void doInBackground(Void... params) {
						try {
							for(int i=0; i<50 && isRefresh; i++){
								Thread.sleep(200);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						booking_lv.onRefreshComplete();
					}
					
				}.execute();
			}
		});
	}
	
	private void initData() {
		asyncSelectReserVationDate(userId);
		asyncSelectReserVationCustomer(userId, reserVationDate, page, pageSize);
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

	/** 预约客户列表**/
	private void asyncSelectReserVationCustomer(int userId, String reserVationDate, int page, int count) {
		// The view id passed as the tag comes back as the action argument of handleData, which
		// routes this response to the list branch.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.booking_lv);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTRESERVATIONCUSTOMER, JsonEncoderHelper.getInstance()
				.selectReserVationCustomer(userId, loginId, groupId,
						reserVationDate, page, count));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**查询预约日期列表*/
	private void asyncSelectReserVationDate(int userId) {
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.booking_date_vp);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTRESERVATIONDATE, JsonEncoderHelper.getInstance().selectReserVationDate(userId, loginId, groupId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**确定预约消息*/
	private void asyncConfirmReserVation(int userId, int reserVationRecordId, int focus) {
		// Tagged with HttpUrl.INDEX_CONFIRMRESERVATION so handleData parses the reply as a
		// confirmation, not a list.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_CONFIRMRESERVATION);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_CONFIRMRESERVATION, JsonEncoderHelper.getInstance().confirmReserVation(userId, loginId, groupId, reserVationRecordId, focus));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		Result<List<ReservationClient>> myClientListBody;
		switch (action) {
		case HttpUrl.INDEX_CONFIRMRESERVATION:
			// A what of -1 means no server connection; the confirm and date branches then do
			// nothing.
			if (msg.what == -1) {
				// 无服务器连接
			} else {
				Type confirmJsonType = new TypeToken<Result<List<String>>>() {}.getType();
				Result<List<String>> confirmBody = GsonHelper.fromJson(result, confirmJsonType);
				showTips(confirmBody.getDesc());
				// A code of 200 means the confirmation succeeded; reloading page 1 shows the
				// customer's new status.
				if(confirmBody.getCode() == 200) {
					page = 1;
					asyncSelectReserVationCustomer(userId, reserVationDate, page, pageSize);
				}
			}
			break;
			
		case R.id.booking_date_vp:
			if (msg.what == -1) {
				// 无服务器连接
			} else {
				Type ReservationDateJsonType = new TypeToken<Result<List<ReservationDate>>>() {}.getType();
				Result<List<ReservationDate>> dateListBody = GsonHelper.fromJson(result, ReservationDateJsonType);

				if (dateListBody.getCode() == 200) {
					// A null payload leaves dateList and the pager unchanged.
					if (dateListBody.getT() != null) {
						dateList.clear();
						dateList.addAll(dateListBody.getT());
						doBookingDateResult(dateListBody.getT());
					}
				}
			}
			break;

		case R.id.booking_lv:
			// On connection failure the header is closed and isRefresh cleared, and page is
			// decremented because onScrollStateChanged already advanced it before the request, so
			// the same page is asked for again on the next scroll.
			if (msg.what == -1) {
				booking_lv.onRefreshComplete();
				isRefresh = false;
				if (page > 1) {
					page--;
				}
			} else {
				Type ClientListJsonType = new TypeToken<Result<List<ReservationClient>>>() {}.getType();
				myClientListBody = GsonHelper.fromJson(result, ClientListJsonType);
				
				if (myClientListBody.getCode() == 200) {
					// Page 1 or a refresh replaces the rows; any later page is appended to what is
					// already shown.
					if (isRefresh || page == 1) {
						listData.clear();
					}
					doBookingListResult(myClientListBody.getT());
				} else if (myClientListBody.getCode() == -1) {
					if (page == 1) {
						// 默认显示
						listData.clear();
						mAdapter = new BookingClientAdapter(mContext, listData);
						booking_lv.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(this, "无更多数据", 1000).show();
					}
				}

				// Clearing the flag here also ends the polling loop of the pull-to-refresh task;
				// other codes fall through to this reset too.
				if (isRefresh) {
					isRefresh = false;
				}
			}
			break;

		default:
			break;
		}
	}
		
	/** 预约客户列表 **/
	private void doBookingListResult(List<ReservationClient> data) {
		for (ReservationClient rc : data) {
			listData.add(rc);
		}
		if (mAdapter == null) {
			mAdapter = new BookingClientAdapter(mContext, listData);
			booking_lv.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		// Scrolls to the first row of the page just loaded, e.g. page 3 with pageSize 10 selects
		// index 20.
		booking_lv.setSelection((page - 1) * pageSize);
	}

	/** 预约日期列表 **/
	private void doBookingDateResult(List<ReservationDate> dateList) {
		// Dates are split four per pager page, e.g. 10 dates give 10 % 4 = 2, so datePageNum = 3
		// and the last page shows 2 days; 8 dates give 2 full pages; an empty list gives no pages.
		int datePageNum;
		int lastShowNum = 4;
		if (dateList.size() % 4 == 0) {
			datePageNum = dateList.size() / 4;
		} else {
			datePageNum = dateList.size() / 4 + 1;
			lastShowNum = dateList.size() % 4;
		}
		Dater startDater = Dater.getCurrentDater();
		dateViews.clear();
		for (int i = 0; i < datePageNum; i++) {
			SimpleDayView simpleDayView;
			if (i + 1 != datePageNum) {
				// Each page starts i * 4 days after today, so page 0 begins today and page 2
				// begins eight days later; this assumes the server's dates are consecutive from
				// today.
				startDater = Dater.getCurrentDater().addDay(i * 4);
				simpleDayView = new SimpleDayView(
						CustomersBookingActivity.this, startDater, 4, i,
						dateList);
				simpleDayView.setOnDayClickListener(onDayClickListener);
				dateViews.add(simpleDayView);
			} else {
				startDater = Dater.getCurrentDater().addDay(i * 4);
				simpleDayView = new SimpleDayView(
						CustomersBookingActivity.this, startDater, lastShowNum,
						i, dateList);
				simpleDayView.setOnDayClickListener(onDayClickListener);
				dateViews.add(simpleDayView);
			}
		}

		// Only shows the panel when the first date has type 2; it is never hidden here, that is
		// left to the day-click listener.
		if ((dateList.size() > 0) && (dateList.get(0).getType() == 2)) {
			disable_booking_ll.setVisibility(View.VISIBLE);
		}
		adapter = new EndlessPagerAdapter<SimpleDayView>(dateViews);
		booking_date_vp.setAdapter(adapter);
	}

	// 跳转详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are one ahead of listData indexes, so position 0 is skipped and position n
		// opens record n - 1.
		if (position >= 1) {
			Intent intent_details = new Intent(this,
					BookingDetailsActivity.class);
			intent_details.putExtra("reserVationRecordId",
					listData.get(position-1).getReserVationRecordId());
			startActivity(intent_details);
		}
	}

	/**
	 * Listening to the list rolling state
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if ((view.getAdapter() != null)
				&& (lastItem == view.getAdapter().getCount())
				&& (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
			// Asks for the next page only when the pages loaded so far were full, e.g. page 2 with
			// 20 rows requests page 3, while 15 rows means the last page was short and nothing is
			// requested.
			if (page * pageSize <= listData.size()) {
				isshow = true;
				asyncSelectReserVationCustomer(userId, reserVationDate, ++page, pageSize);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
	}

	/**
	 * Renders listData rows as plate number, booked services and a status button whose action
	 * depends on the reservation status.
	 */
	public class BookingClientAdapter extends BaseAdapter {

		private Context mContext = null;
		private List<ReservationClient> data;

		public BookingClientAdapter(Context context, List<ReservationClient> data) {
			mContext = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			// Reads the list shared with the activity, so its size changes as soon as listData is
			// cleared or appended.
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
			//判断convertView的状态，来达到复用的效果
			if(convertView == null){
				holder = new ViewHolder();
				//如果是第一次加载载入布局
				convertView = (LayoutInflater.from(mContext)).inflate(R.layout.item_booking_client,parent,false);
				//初始化布局中的控件
				holder.carNum = (TextView) convertView.findViewById(R.id.plate_tv);
				holder.service = (TextView) convertView.findViewById(R.id.booking_service_tv);
				holder.confirm = (TextView) convertView.findViewById(R.id.confirm_tv);
				//缓存布局
				convertView.setTag(holder);
			}else{
				//如果不是第一次加载，就获取之前的缓存的布局
				holder = (ViewHolder) convertView.getTag();
			}
			// 获取当前显示项
			final ReservationClient reservationClient = data.get(position);

			//设置当前显示的项里的每个item的内容  
			holder.carNum.setText(reservationClient.getCarnum());
			// Status 1 and 4 leave the button enabled for the click handler below; 2, 3, 5 and 6
			// show a disabled label with white background.
			switch (reservationClient.getStatus()) {
				case 1:// 待确认
					holder.confirm.setText("预约确认");
					holder.confirm.setTextColor(mContext.getResources().getColor(R.color.white));
					holder.confirm.setBackgroundColor(mContext.getResources().getColor(R.color.booking_confirm));
					holder.confirm.setEnabled(true);
					break;
				case 2:
					holder.confirm.setText("已取消");
					holder.confirm.setTextColor(mContext.getResources().getColor(R.color.booking_cancel_bg));
					holder.confirm.setBackgroundColor(mContext.getResources().getColor(R.color.white));
					holder.confirm.setEnabled(false);
					break;
				case 3:
					holder.confirm.setText("已取消");
					holder.confirm.setTextColor(mContext.getResources().getColor(R.color.booking_cancel_bg));
					holder.confirm.setBackgroundColor(mContext.getResources().getColor(R.color.white));
					holder.confirm.setEnabled(false);
					break;
				case 4://已确认
					holder.confirm.setText("到店确认");
					holder.confirm.setTextColor(mContext.getResources().getColor(R.color.white));
					holder.confirm.setBackgroundColor(mContext.getResources().getColor(R.color.arrive_confirm));
					holder.confirm.setEnabled(true);
					break;
				case 5:// 已完成
					holder.confirm.setText("已完成");
					holder.confirm.setTextColor(mContext.getResources().getColor(R.color.black));
					holder.confirm.setBackgroundColor(mContext.getResources().getColor(R.color.white));
					holder.confirm.setEnabled(false);
					break;
				case 6:// 已过期
					holder.confirm.setText("已过期");
					holder.confirm.setTextColor(mContext.getResources().getColor(R.color.bg_gray));
					holder.confirm.setBackgroundColor(mContext.getResources().getColor(R.color.white));
					holder.confirm.setEnabled(false);
					break;
	
				default:
					break;
			}
			// Service names are joined with ";" after the prefix, e.g. two projects A and B give
			// "预约:A;B"; an empty list gives the prefix alone.
			if (reservationClient.getService() != null) {
				String bookingServiceStr = "";
				for (int i = 0; i < reservationClient.getService().size(); i++) {
					Project project = (Project) reservationClient.getService().get(i);
					if (i == 0)
						bookingServiceStr = project.getServiceName();
					else
						bookingServiceStr += ";" + project.getServiceName();
				}
				holder.service.setText("预约:" + bookingServiceStr);
			} else {
				holder.service.setText("");
			}

			// A new listener is set on every bind so it captures this row's reservationClient, not
			// the one a recycled view held before.
			holder.confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 1 确认客户预约；4 客户到店，跳转至客户登记页面
					if (reservationClient.getStatus() == 1) {
						// Confirms with focus 1 and also reloads the date pager; the customer list
						// itself reloads once the confirmation returns code 200.
						asyncConfirmReserVation(userId,reservationClient.getReserVationRecordId(), 1);
						asyncSelectReserVationDate(userId);
					} else if (reservationClient.getStatus() == 4) {
						Intent intent_register = new Intent(mContext,
								ServiceRegisterActivtiy.class);
						// Type 3 plus plate, record id and booked services hand the arrived
						// customer to the registration screen.
						intent_register.putExtra("type", 3);
						intent_register.putExtra("carnum",
								reservationClient.getCarnum());
						intent_register.putExtra("reserVationRecordId",
								reservationClient.getReserVationRecordId());
						intent_register.putExtra("booking_service_list",
								(Serializable) reservationClient.getService());
						startActivity(intent_register);
					}
				}
			});
			return convertView;
		}
		
		/**
		 * Holds the three text views of one row so getView can rebind them without searching the
		 * layout again.
		 */
		class ViewHolder{
			TextView carNum;
			TextView service;
			TextView confirm;
		}
	}
}
