/*
 * Shows one day's business statistics for the logged-in user: a paged list of income records, plus
 * summaries of turnover, payment methods, member cards, discounts, stored-value cards and arrears.
 * Each figure is fetched by its own AsyncDataLoader request, and every reply comes back through
 * handleData, keyed by the action id the loader was built with. handleData stores parsed replies
 * in fields, and showTab redraws the headline text views and swaps the adapter for the selected
 * tab. Choosing a date in the picker rewrites the today text view, and its TextWatcher refetches
 * everything for that date. The fields page, isshow, listLock, isRefresh and updateShow are shared
 * between these triggers and handleData to control paging, loading indicators and redraws.
 */
package com.rennovex.carpp.ui.statistics;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.Business;
import com.rennovex.carpp.entity.CountArrears;
import com.rennovex.carpp.entity.CountDisCount;
import com.rennovex.carpp.entity.CountMember;
import com.rennovex.carpp.entity.CountPaid;
import com.rennovex.carpp.entity.CountReCharge;
import com.rennovex.carpp.entity.CountStoredCard;
import com.rennovex.carpp.entity.CountTurnOver;
import com.rennovex.carpp.entity.Goods;
import com.rennovex.carpp.entity.NewMemberDetail;
import com.rennovex.carpp.entity.OutdatedMemberDetail;
import com.rennovex.carpp.entity.TurnOver;
import com.rennovex.carpp.entity.TurnOverStatistics;
import com.rennovex.carpp.entity.order;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.entity.statistice;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.SharePreferencesHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.adapter.MoneyFormAdapter;
import com.rennovex.carpp.ui.adapter.StatisticsAdapter;
import com.rennovex.carpp.ui.client.CheckoutDetailsActivity;
import com.rennovex.carpp.ui.view.ColumnHorizontalScroll;
import com.rennovex.carpp.ui.view.DateTimePickDialogUtil;
import com.rennovex.carpp.ui.view.MyListView;
import com.rennovex.carpp.util.Logger;
import com.rennovex.carpp.util.ScreenUtil;
import com.rennovex.carpp.yuntongxun.LogUtil;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the loader callback and the list scroll and item-click listeners itself, so server
 * replies and list events all reach this one object.
 */
public class DayFragment extends Fragment implements View.OnClickListener, AsyncDataLoader.ICallBackData, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private final static String TAG = "DayFragment";
	private Logger log = new Logger(getClass());

	public static DayFragment newInstance() {
		DayFragment myFragment = new DayFragment();
		return myFragment;
	}

	/**
	 * Stores the given string in the fragment arguments under "key".
	 */
	public static DayFragment newInstance(String str) {
		DayFragment myFragment = new DayFragment();
		Bundle args = new Bundle();
		args.putString("key", str);
		myFragment.setArguments(args);
		return myFragment;
	}

	/**
	 * Income records shown by DayAdapter. Each reply for a later page is appended, and the list is
	 * cleared when a page-1 or refresh reply arrives or the date changes.
	 */
	public List<order> data = new ArrayList<order>();

	/**
	 * Replaced by each successful turnover reply; only element 0 is ever read.
	 */
	public List<CountTurnOver> countTurnOverData = new ArrayList<CountTurnOver>();
	public List<Business> businessData = new ArrayList<Business>();
	/**
	 * Four rows derived from the turnover reply, in the order card, cash, arrears and WeChat, each
	 * also carrying the total turnover.
	 */
	private List<TurnOver> turnOverData = new ArrayList<TurnOver>();
	/**
	 * Three rows derived from the payment reply, in the order card, cash and cheque.
	 */
	private List<TurnOver> countPaidData = new ArrayList<TurnOver>();
	private List<Goods> goodsData = new ArrayList<Goods>();

	private List<NewMemberDetail> newDetailData;
	private List<OutdatedMemberDetail> outdatedDetailData;

	/**
	 * Sub-view of tab 0 picked in the radio group: 0 is the income list, 1 the payment form, 2 the
	 * business form and 5 the goods form. It is also passed to MoneyFormAdapter, and showTab(0)
	 * reads it to restore the same sub-view.
	 */
	private int turnoverAdapterStatus = 0;
	/**
	 * Mode value handed to the adapters that tabs 1 to 5 build.
	 */
	private int adapterStatus = 0;

	private CountMember countMember;
	private CountDisCount countDisCount;
	private CountStoredCard countStoredCard;

	private CountArrears countArrears;

	public TextView today;

	public DayAdapter mAdapter;

	private TextView gross_profit;

	private CountPaid countPaid;

	/**
	 * Set in onCreateView. setUserVisibleHint fetches only after this is true, because it can be
	 * called before the views and user ids exist.
	 */
	public boolean isPrepared = false;
	/**
	 * One-based page of income records. It is reset to 1 on every reload and increased before each
	 * next-page request.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Passed unchanged in every request; nothing in this class assigns it another value.
	 */
	private int type = 0;
	/**
	 * Selected day in yyyy-MM-dd form, used by paging, refresh and broadcast reloads.
	 */
	public String cdateString;
	/**
	 * Today's date in the yyyy年MM月dd日 form shown in the today view and given to the date picker.
	 */
	public String cundate;
	public String selecttime;
	/**
	 * Registration time read from preferences. onClick parses it as yyyy-MM-dd HH:mm:ss to give
	 * the picker its limit.
	 */
	public String rdate;
	/**
	 * When true, each loader gets setShow(true) before it executes.
	 */
	public boolean isshow = false;
	/**
	 * Set while a page-1 load started by setUserVisibleHint is pending and cleared when the list
	 * reply arrives. While it is set, reaching the list end does not request the next page.
	 */
	public boolean listLock = false;

	public int loginId;
	public int userId;
	private int groupId;
	private RadioGroup statistics_rg_menu;
	private ListView statistics_lv;
	private StatisticsAdapter statisticsAdapter;
	public MoneyFormAdapter moneyFormAdapter;
	public MyListView daylistView;
	public TextView ttotalprice;
	private TextView day_details_pricr;
	/**
	 * Becomes true once the date has been changed. From then on every summary reply calls showTab,
	 * so the visible tab reflects the new day.
	 */
	public boolean updateShow = false;
	/**
	 * Volatile because the pull-to-refresh background thread reads it while the main thread clears
	 * it in handleData.
	 */
	private volatile boolean isRefresh = false;
	private TextView day_countAll;

	private int mScreenWidth = 0;
	/**
	 * Width of one tab: one sixth of the screen width.
	 */
	private int mItemWidth = 0;
	/**
	 * Index of the highlighted tab, 0 to 5, matching the cases of showTab.
	 */
	private int selectTab = 0;

	/**
	 * Receives every tab view created by initTabColumn.
	 */
	private ArrayList<View> tabTextView = new ArrayList<View>();
	public ImageView day_select;
	private TextView remember_record_tv;

	private String[] tabData;

	private UserDataHelper userDataHelper;

	private TurnOverStatistics turnOverStatistics = null;

	public List<CountReCharge> countReCharge;

	/**
	 * Static, and set to null in onDestroyView.
	 */
	public static ColumnHorizontalScroll mColumnHorizontalScrollView;

	private RelativeLayout day_rl_column;
	private Context mContext = null;
	/**
	 * Mode value passed to the date picker dialog.
	 */
	private int dateTimeType = 1;
	private LinearLayout listView_state_ll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.i(TAG, "onCreate");
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("UPDATE_STATISTICS");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		log.i(TAG, "onPause");
	}

	@Override
	public void onStart() {
		super.onStart();
		log.i(TAG, "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		log.i(TAG, "onStop");
	}

	@Override
	public void onResume() {
		super.onResume();
		log.i(TAG, "onResume");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		log.i(TAG, "onDestroy");
		// Removes the receiver registered in onCreate. Both calls use getActivity().
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mColumnHorizontalScrollView = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		userDataHelper = UserDataHelper.getInstance(mContext);
		userId = userDataHelper.getIntUserId();
		loginId = userDataHelper.getIntLoginId();
		groupId = userDataHelper.getIntGroupId();
		rdate = SharePreferencesHelper.getInstance(getActivity()).getString(
				"registerDate", "");
		// The first format is for display in the today view, the second for request parameters.
		// The TextWatcher and the refresh listener convert between the two with ChangeTimeType.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		cundate = formatter.format(curDate);
		cdateString =  formatter1.format(curDate);
        data.clear();
		final View view = inflater.inflate(R.layout.daystatistics, container,
				false);

		mScreenWidth = ScreenUtil.getScreenWidth();
		// For example, a 1080-pixel-wide screen gives tabs 180 pixels wide.
		mItemWidth = mScreenWidth / 6;// 一个Item宽度为屏幕的1/6

		day_rl_column = (RelativeLayout)view.findViewById(R.id.day_rl_column);
		mColumnHorizontalScrollView = (ColumnHorizontalScroll) view
				.findViewById(R.id.day_mColumnHorizontal_sv);
		mRadioGroup_content = (LinearLayout) view
				.findViewById(R.id.day_mRadioGroup_content);
		listView_state_ll = (LinearLayout)view.findViewById(R.id.listView_state_ll);

		statistics_rg_menu = (RadioGroup) view
				.findViewById(R.id.statistics_rg_menu);
		statistics_rg_menu.setOnCheckedChangeListener(groupListener);
		day_countAll = (TextView) view.findViewById(R.id.day_countAll);
		// Set here so that later setUserVisibleHint calls may start loads.
		isPrepared = true;
		day_select = (ImageView) view.findViewById(R.id.day_select);

		remember_record_tv = (TextView) view
				.findViewById(R.id.remember_record_tv);
		remember_record_tv.setOnClickListener(this);

		today = (TextView) view.findViewById(R.id.day_tv);
		gross_profit = (TextView) view.findViewById(R.id.day_profit);
		ttotalprice = (TextView) view.findViewById(R.id.day_stat_total_pricr);
		day_details_pricr = (TextView) view.findViewById(R.id.day_details_pricr);
		daylistView = (MyListView) view.findViewById(R.id.day_list);
		statistics_lv = (ListView) view.findViewById(R.id.statistics_lv);
		mAdapter = new DayAdapter(getActivity());
		daylistView.setAdapter(mAdapter);
		// Pull-to-refresh goes back to page 1 and sets isRefresh, so the list reply replaces the
		// records instead of appending them. It then refetches the list for the displayed date and
		// the turnover summary.
		daylistView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isshow = false;
				isRefresh = true;
				page = 1;
				asyncServiceInComeDetail(userId, type,
						ChangeTimeType(today.getText().toString(),
								"yyyy年MM月dd日", "yyyy-MM-dd"), page, pageSize);
				asyncCountTurnOver(userId, type, cdateString);
				// Polls isRefresh up to 50 times at 200 ms, about 10 seconds at most, then ends
				// the refresh animation. Once handleData clears isRefresh, the remaining
				// iterations skip the sleep and the task finishes almost at once.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							for (int i = 0; i < 50; i++) {
								if (isRefresh) {
									Thread.sleep(200);
								}
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						daylistView.onRefreshComplete();
					}
				}.execute();
			}
		});

		// The text is set before the TextWatcher is attached further down, so this first value
		// does not trigger a reload. The explicit requests below load the initial day instead.
		today.setText(cundate);
		ttotalprice.setText(String.valueOf(0));
		gross_profit.setText("");
		day_select.setOnClickListener(this);
		daylistView.setOnScrollListener(this);
		daylistView.setOnItemClickListener(this);

		// Initial load of all seven requests for today. isshow is still false here, so no loader
		// gets setShow(true).
		page = 1;
		asyncServiceInComeDetail(userId, type, cdateString, page,
				pageSize);
		asyncCountTurnOver(userId, type, cdateString);
		asyncCountPaid(userId, type, cdateString);
		asyncCountMember(userId, type, cdateString);
		asyncCountDisCount(userId, type, cdateString);
		asyncCountStoredCard(userId, type, cdateString);
		asyncCountArrears(userId, type, cdateString);
		// Fires when the date picker writes a new date into today. It converts the text to request
		// form and stores it in cdateString so later paging and reloads use it. It then resets
		// paging, empties the list and the total, sets isshow and updateShow, and refetches all
		// seven requests.
		today.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String time = today.getText().toString();
				selecttime = ChangeTimeType(time, "yyyy年MM月dd日", "yyyy-MM-dd");
				cdateString=selecttime;
				page = 1;
				data.clear();
				ttotalprice.setText(String.valueOf(0));
				isshow = true;
				updateShow=true;
				asyncServiceInComeDetail(userId, type, selecttime, page,
						pageSize);
				asyncCountTurnOver(userId, type, selecttime);
				asyncCountPaid(userId, type, selecttime);
				asyncCountMember(userId, type, selecttime);
				asyncCountDisCount(userId, type, selecttime);
				asyncCountStoredCard(userId, type, selecttime);
				asyncCountArrears(userId, type, selecttime);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Builds the tab strip. It needs mColumnHorizontalScrollView and mRadioGroup_content,
		// which were found above.
		setChangelView();
		return view;
	}

	/**
	 * Switches the sub-view of tab 0. The values 1, 2 and 5 also select the MoneyFormAdapter
	 * constructor by argument order, for the payment rows, business list or goods list. The choice
	 * is kept in turnoverAdapterStatus so showTab(0) can rebuild it after data arrives.
	 */
	RadioGroup.OnCheckedChangeListener groupListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.revenue_details_rb:
				daylistView.setVisibility(View.VISIBLE);
				statistics_lv.setVisibility(View.GONE);
				listView_state_ll.setVisibility(View.VISIBLE);
				mAdapter = new DayAdapter(getActivity());
				daylistView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				turnoverAdapterStatus = 0;
				break;
			case R.id.money_form_rb:
				daylistView.setVisibility(View.GONE);
				statistics_lv.setVisibility(View.VISIBLE);
				listView_state_ll.setVisibility(View.GONE);
				turnoverAdapterStatus = 1;
				moneyFormAdapter = new MoneyFormAdapter(mContext, turnOverData, turnoverAdapterStatus);
				statistics_lv.setAdapter(moneyFormAdapter);
				break;
			case R.id.business_module_rb:
				daylistView.setVisibility(View.GONE);
				statistics_lv.setVisibility(View.VISIBLE);
				listView_state_ll.setVisibility(View.GONE);
				turnoverAdapterStatus = 2;
				moneyFormAdapter = new MoneyFormAdapter(businessData, mContext, turnoverAdapterStatus);
				statistics_lv.setAdapter(moneyFormAdapter);
				break;

			case R.id.good_form_rb:
				daylistView.setVisibility(View.GONE);
				statistics_lv.setVisibility(View.VISIBLE);
				listView_state_ll.setVisibility(View.GONE);
				turnoverAdapterStatus = 5;
				moneyFormAdapter = new MoneyFormAdapter(goodsData, turnoverAdapterStatus, mContext);
				statistics_lv.setAdapter(moneyFormAdapter);
				break;
			default:

				break;
			}
		}
	};

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only when the ViewPagerTab extra is 0, which is also the result when the
			// extra is absent. It reloads the list, turnover and payment figures for the current
			// day without loading indicators.
			if (intent.getAction().equals("UPDATE_STATISTICS")
					&& intent.getIntExtra("ViewPagerTab", 0) == 0) {
				isshow = false;
				page = 1;
				asyncServiceInComeDetail(userId, type, cdateString, page,
						pageSize);
				asyncCountTurnOver(userId, type, cdateString);
				asyncCountPaid(userId, type, cdateString);
			}
		}
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		log.i(TAG, "setUserVisibleHint");
		if (isPrepared && getUserVisibleHint()) {

			page = 1;
			isshow = true;
			listLock = true;
			asyncServiceInComeDetail(userId, type, cdateString, page,
					pageSize);
			asyncCountTurnOver(userId, type, cdateString);
			asyncCountPaid(userId, type, cdateString);
			asyncCountMember(userId, type, cdateString);
			asyncCountDisCount(userId, type, cdateString);
			asyncCountStoredCard(userId, type, cdateString);
			asyncCountArrears(userId, type, cdateString);
		}
	}

	/**
	 * Only logs.
	 */
	public void onViewStateRestored(Bundle savedInstanceState) {
		log.i(TAG, "onViewStateRestored");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.day_select: // 日期选择

            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date date1 = null;
            try {
                date1 = format.parse(rdate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            DateTimePickDialogUtil dateTimePicKDialog=
                    new DateTimePickDialogUtil(getActivity(), cundate);
            dateTimePicKDialog.dateTimePicKDialog(today,date1.getTime(),dateTimeType);
			break;
		case R.id.remember_record_tv:
            final Intent intent_account = new Intent(mContext,
                    AccountBookActivity.class);
            mContext.startActivity(intent_account);
			break;
		}
	}

	/**
	 * 服务流水详细
	 * 
	 * @param uid
	 * @param date
	 */
	private void asyncServiceInComeDetail(int uid, int type, String date,
			int page, int pageSize) {
		// The action id R.id.revenue_details_rb routes the reply to the matching case of
		// handleData. Every request method follows this pattern: build the loader with an action
		// id, encode the parameters, honour isshow, then execute.
		AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this,
				R.id.revenue_details_rb);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SERVICE_INCOME_DETAIL,
				JsonEncoderHelper.getInstance().serviceInComeDetail(uid,
						loginId, groupId, type, date, page, pageSize));
		asy.setCallBack(this);
		if (DayFragment.this.isshow) {
			asy.setShow(true);
		}
		asy.execute(httpInfo);
	}

	/**
	 * 营业额统计
	 * 
	 * @param uid
	 * @param date
	 */
	private void asyncCountTurnOver(int uid, int type, String date) {
		// Reply handled by the R.id.money_form_rb case, which fills the turnover, payment-row,
		// business and goods data.
		AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this,
				R.id.money_form_rb);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_COUNT_TURN_OVER,
				JsonEncoderHelper.getInstance().countTurnOver(uid, loginId, groupId, type, date));
		asy.setCallBack(this);
		if (DayFragment.this.isshow) {
			asy.setShow(true);
		}
		asy.execute(httpInfo);
	}

	/**
	 * 现金支票刷卡统计
	 * 
	 * @param uid
	 * @param date
	 */
	private void asyncCountPaid(int uid, int type, String date) {
		// Reply handled by case 36 of handleData.
		AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this,
				36);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_COUNT_PAID,
				JsonEncoderHelper.getInstance().countCountPaid(uid, loginId, groupId, type, date));
		asy.setCallBack(this);
		if (DayFragment.this.isshow) {
			asy.setShow(true);
		}
		asy.execute(httpInfo);
	}

	/**
	 * 会员卡统计
	 * 
	 * @param uid
	 * @param date
	 */
	private void asyncCountMember(int uid, int type, String date) {
		// Reply handled by case 37 of handleData.
		AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this,
				37);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_COUNT_MEMBER,
				JsonEncoderHelper.getInstance().countCountMember(uid, loginId, groupId, type, date));
		asy.setCallBack(this);
		if (DayFragment.this.isshow) {
			asy.setShow(true);
		}
		asy.execute(httpInfo);
	}

	/**
	 * 优惠券统计
	 * 
	 * @param uid
	 * @param date
	 */
	private void asyncCountDisCount(int uid, int type, String date) {
		// Reply handled by case 38 of handleData.
		AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this,
				38);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_COUNT_DIS_COUNT,
				JsonEncoderHelper.getInstance().countCountDisCount(uid, loginId, groupId, type, date));
		asy.setCallBack(this);
		if (DayFragment.this.isshow) {
			asy.setShow(true);
		}
		asy.execute(httpInfo);
	}

	/**
	 * 储值卡统计
	 * 
	 * @param uid
	 * @param date
	 */
	private void asyncCountStoredCard(int uid, int type, String date) {
		// Reply handled by case 39 of handleData.
		AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this,
				39);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_COUNT_STORED_CARD,
				JsonEncoderHelper.getInstance().countCountStoredCard(uid, loginId, groupId, type, date));
		asy.setCallBack(this);
		if (DayFragment.this.isshow) {
			asy.setShow(true);
		}
		asy.execute(httpInfo);
	}

	/**
	 * 挂账统计
	 * 
	 * @param uid
	 * @param date
	 */
	private void asyncCountArrears(int uid, int type, String date) {
		// Reply handled by case 40 of handleData.
		AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this,
				40);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_COUNT_ARREARS,
				JsonEncoderHelper.getInstance().countCountArrears(uid, loginId, groupId, type, date));
		asy.setCallBack(this);
		if (DayFragment.this.isshow) {
			asy.setShow(true);
		}
		asy.execute(httpInfo);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		
		case 40:
			if(msg.what==-1){
				daylistView.onRefreshComplete();
				break;
			}
			Type arrearsType = new TypeToken<Result<List<CountArrears>>>() {
			}.getType();
			Result<List<CountArrears>> arrearsCardBody = GsonHelper.fromJson(
					result, arrearsType);
			if (arrearsCardBody.getCode() == 200) {
				if (arrearsCardBody.getT() != null) {
					countArrears = arrearsCardBody.getT().get(0);
				}
			}
			// After a date change, redraw the current tab so it shows the new figures.
			if(updateShow){
				showTab(selectTab);
			}
			break;
		case 39:
			if(msg.what==-1){
				daylistView.onRefreshComplete();
				break;
			}
			Type storedCardType = new TypeToken<Result<List<CountStoredCard>>>() {
			}.getType();
			Result<List<CountStoredCard>> storedCardBody = GsonHelper
					.fromJson(result, storedCardType);
			if (storedCardBody.getCode() == 200) {
				if (storedCardBody.getT() != null) {
					countStoredCard = storedCardBody.getT().get(0);
				}
			}
			if(updateShow){
				showTab(selectTab);
			}
			break;
		case 38:
			if(msg.what==-1){
				daylistView.onRefreshComplete();
				break;
			}
			Type disCountType = new TypeToken<Result<List<CountDisCount>>>() {
			}.getType();
			Result<List<CountDisCount>> disCountBody = GsonHelper.fromJson(
					result, disCountType);
			if (disCountBody.getCode() == 200) {
				if (disCountBody.getT() != null) {
					countDisCount = disCountBody.getT().get(0);

				}
			}
			if(updateShow){
				showTab(selectTab);
			}
			break;
		case 37:
			if(msg.what==-1){
				daylistView.onRefreshComplete();
				break;
			}
			Type memberType = new TypeToken<Result<List<CountMember>>>() {
			}.getType();
			Result<List<CountMember>> memberBody = GsonHelper.fromJson(result,
					memberType);

			if (memberBody.getCode() == 200) {
				if (memberBody.getT() != null) {
					countMember = memberBody.getT().get(0);
					// The detail lists are replaced only when the reply carries them; otherwise
					// they keep the previous day's lists.
					if (countMember.getNewDetail() != null) {
						newDetailData = countMember.getNewDetail();
					}
					if (countMember.getOutdatedDetail() != null) {
						outdatedDetailData = countMember.getOutdatedDetail();
					}

				}
			}
			if(updateShow){
				showTab(selectTab);
			}
			break;
		case 36:
			if(msg.what==-1){
				daylistView.onRefreshComplete();
				break;
			}
			TurnOver turnOver = null;
			Type countPaidType = new TypeToken<Result<List<CountPaid>>>() {
			}.getType();
			Result<List<CountPaid>> countPaidBody = GsonHelper.fromJson(result,
					countPaidType);
			if (countPaidBody.getCode() == 200) {
				if (countPaidBody.getT() != null) {
					countPaid = countPaidBody.getT().get(0);
					countPaidData.clear();
					// Builds one row per payment method, each carrying the overall total. For
					// example, card 50, cash 30 and cheque 20 with total 100 give three rows whose
					// total is 100.
					for (int i = 0; i < 3; i++) {
						turnOver = new TurnOver();
						switch (i) {
						case 0:
							turnOver.setName("刷卡");
							turnOver.setIncome(countPaid.getCard());
							break;
						case 1:
							turnOver.setName("现金");
							turnOver.setIncome(countPaid.getCash());
							break;
						case 2:
							turnOver.setName("支票");
							turnOver.setIncome(countPaid.getChequePrice());
							break;
						}
						turnOver.setTotalTurnOver(countPaid.getTotal());
						countPaidData.add(turnOver);
					}
				}
			}
			if(updateShow){
				showTab(selectTab);
			}
			break;
		case R.id.money_form_rb:
			if(msg.what==-1){
				daylistView.onRefreshComplete();
				break;
			}
			TurnOver turnOver1 = null;
			LogUtil.e("lin:" + result);
			Type turnOverJsonType = new TypeToken<Result<List<TurnOverStatistics>>>() {
			}.getType();
			Result<List<TurnOverStatistics>> turnOverBody = GsonHelper
					.fromJson(result, turnOverJsonType);
			if (turnOverBody.getCode() == 200) {
				if (turnOverBody.getT() != null) {
					turnOverStatistics = turnOverBody.getT().get(0);
					if (turnOverStatistics.getCountReCharge() != null) {
						countReCharge = turnOverStatistics.getCountReCharge();
					}
					if (turnOverStatistics.getCountTurnOver() != null && !turnOverStatistics.getCountTurnOver().isEmpty()) {
						countTurnOverData = turnOverStatistics
								.getCountTurnOver();
						// Shows the number of service visits from the first summary entry; an
						// empty list or a non-200 code shows zero instead.
						day_countAll.setText("共"
								+ countTurnOverData.get(0).getServiceTimes() + "车次");

						turnOverData.clear();
						for (int i = 0; i < 4; i++) {
							turnOver1 = new TurnOver();
							switch (i) {
							case 0:
								turnOver1.setName("刷卡");
								turnOver1.setIncome(countTurnOverData.get(0)
										.getCard());
								break;
							case 1:
								turnOver1.setName("现金");
								turnOver1.setIncome(countTurnOverData.get(0)
										.getCash());
								break;
							case 2:
								turnOver1.setName("挂账");
								turnOver1.setIncome(countTurnOverData.get(0)
										.getArrears());
								break;
							case 3:
								turnOver1.setName("微信");
								turnOver1.setIncome(countTurnOverData.get(0)
										.getWxChat());
								break;
							}
							turnOver1.setTotalTurnOver(countTurnOverData.get(0)
									.getTurnover());
							turnOverData.add(turnOver1);
						}
						// The business and goods lists are replaced together, and only when the
						// business list is present.
						if (countTurnOverData.get(0).getBusiness() != null) {
							businessData = countTurnOverData.get(0)
									.getBusiness();
							goodsData = countTurnOverData.get(0).getGoods();
						}
					} else {
						day_countAll.setText("共0车次");
					}
				}
			} else {
				day_countAll.setText("共0车次");
			}
			// Tab 0 always redraws on a turnover reply, because its headline and sub-view depend
			// on this data.
			if(selectTab==0){
				showTab(selectTab);
			}
			if(updateShow){
				showTab(selectTab);
			}
			break;
		case R.id.revenue_details_rb:
			// A failed list request also clears isRefresh, so the pull-to-refresh task stops
			// waiting.
			if(msg.what==-1){
				daylistView.onRefreshComplete();
				isRefresh = false;
				break;
			}
			Type iType = new TypeToken<Result<List<statistice<order>>>>() {
			}.getType();
			Result<List<statistice<order>>> iBody = GsonHelper.fromJson(result,
					iType);

			if (iBody.getCode() == 200) {
				// Page 1 and refresh replies replace the records; later pages are appended by
				// doResult.
				if (page == 1 || isRefresh) {
					data.clear();
				}
				doResult(iBody.getT().get(0).getCarServices());
			} else {
				// Code -1 on page 1 empties the list and shows the description. On a later page it
				// shows the description and scrolls back to that page's first row, for example row
				// 20 for page 3. page is not rolled back, so page*pageSize then exceeds
				// data.size() and onScrollStateChanged stops asking for more.
				if (iBody.getCode() == -1) {
					if (page == 1) {
						data.clear();
						daylistView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						Toast.makeText(getActivity(), iBody.getDesc(), 1000)
								.show();
					} else {
						Toast.makeText(getActivity(), iBody.getDesc(), 1000)
								.show();
					}
				}
				if (iBody.getCode() == -1) {
					if (page > 1) {
						daylistView.setSelection((page - 1) * 10);
					}
				}
			}
			if (isRefresh) {
				isRefresh = false;
			}
			// Unlocks scroll-triggered paging once any list reply has been handled.
			listLock = false;
			break;
		}
	}

	/**
	 * Appends the records, reattaches the adapter and scrolls to the first row of the newest page.
	 * For example, page 2 selects row 10; this matches the page start only while pageSize is 10.
	 */
	private void doResult(List<order> data2) {
		for (order item : data2) {
			data.add(item);
		}
		daylistView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		daylistView.setSelection((page - 1) * 10);
	}

	/**
	 * Reads the fragment's data list directly. getItem returns null, so callers index data by
	 * position themselves.
	 */
	public class DayAdapter extends BaseAdapter {
		private Context mContext = null;

		public DayAdapter(Context ctx) {
			mContext = ctx;
		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.day_list_item, parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.day_stat_car_name);
				holder.price = (TextView) convertView
						.findViewById(R.id.day_stat_car_total_price);
				holder.edate = (TextView) convertView
						.findViewById(R.id.day_finish_time);
				holder.day_time_name_tv = (TextView) convertView
						.findViewById(R.id.day_time_name_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final order item = data.get(position);
			holder.name.setText(item.getCarnum());

			holder.price.setText(String.valueOf(item.getTotalPrices()));
			// Shows only hour and minute of the record's fee timestamp.
			holder.edate.setText(ChangeTimeType(item.getFeeDate(),
					"yyyy-MM-dd HH:mm:ss", "HH:mm"));
			// Status 1 is labelled recharge and 2 card opening; anything else is labelled
			// checkout.
			if(item.getStatus() == 1){
				holder.day_time_name_tv.setText("充值");
			}else if(item.getStatus() == 2){
				holder.day_time_name_tv.setText("开卡");
			}else{
				holder.day_time_name_tv.setText("结账");
			}

			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView price;
			TextView edate;
			TextView day_time_name_tv;
		}
	}

	/**
	 * Parses date with the first pattern and formats it with the second. If parsing fails, the
	 * exception is printed and null is returned.
	 */
	public String ChangeTimeType(String date, String beforTimeMode,
			String afterTimeMode) {
		SimpleDateFormat format = new SimpleDateFormat(beforTimeMode);
		Date date1 = null;
		String datetime = null;
		try {
			date1 = format.parse(date);
			SimpleDateFormat formatter1 = new SimpleDateFormat(afterTimeMode);

			datetime = formatter1.format(date1.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return datetime;
	}

	/**
	 * Number of rows up to and including the last visible one, updated on every scroll.
	 */
	private int lastItem;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A next page is requested only when the last row is visible, scrolling has stopped and
		// the previous page was full. For example, on page 2 with 20 records, 20 <= 20 requests
		// page 3; with 15 records nothing is requested.
		if (view.getAdapter() != null
				&& lastItem == view.getAdapter().getCount()
				&& scrollState == SCROLL_STATE_IDLE) {
			if (page * pageSize <= data.size()) {
				DayFragment.this.isshow = true;
				if (!listLock) {
					// page is increased before the request, so handleData and doResult see the new
					// page number.
					asyncServiceInComeDetail(userId, type, cdateString, ++page,
							pageSize);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Shifts the list position down by one to index data. Only status-0 records open
		// CheckoutDetailsActivity, with the record's details as extras.
		position=position-1;
		if(data.get(position).getStatus()==0){
			Intent intent = new Intent(getActivity(),
					CheckoutDetailsActivity.class);
			intent.putExtra("carnum", data.get(position).getCarnum());
			intent.putExtra("totalPrices", data.get(position).getTotalPrices());
			intent.putExtra("serviceRecordId",
					data.get(position).getServiceRecordId());
			intent.putExtra("startDate", data.get(position).getStartDate());
			intent.putExtra("endDate", data.get(position).getEndDate());
			intent.putExtra("setDate", data.get(position).getFeeDate());
			intent.putExtra("phone", data.get(position).getPhone());
			startActivity(intent);
		}
	}

	/**
	 * Container that initTabColumn fills with one TextView per tab.
	 */
	private LinearLayout mRadioGroup_content;


	private void setChangelView() {
		initTabColumn();
	}

	/**
	 * 初始化tab
	 */
	private void initTabColumn() {
		tabData = getResources().getStringArray(
				R.array.statistics_tab_all_name);
		mRadioGroup_content.removeAllViews();
		mColumnHorizontalScrollView.setParam(getActivity(), mScreenWidth,
				mRadioGroup_content, null, null, null, day_rl_column);
		int count = tabData.length;
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);//每个tab平均分布
			TextView columnTextView = new TextView(getActivity());
			columnTextView.setTextAppearance(getActivity(),
					R.style.top_category_scroll_view_item);

			if (i != count - 1) {//当tab出现分割线时候
				columnTextView.setBackgroundResource(R.drawable.home_tab_selector_checked);

			}
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(0, 5, 0, 5);
			columnTextView.setId(i);
			columnTextView.setText(tabData[i]);
			if (selectTab == i) {
				columnTextView.setSelected(true);
			}
			tabTextView.add(columnTextView);

			mRadioGroup_content.addView(columnTextView, i, params);
			columnTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v)
							localView.setSelected(false);
						else {
							localView.setSelected(true);
							if (selectTab != i) {
								showTab(i);
							}
						}
					}
				}
			});

		}
	}

	/**
	 * 根据选择tab变换页面
	 * 
	 * @param idx
	 */
	private void showTab(int idx) {
		// Records idx in selectTab, shows the list or statistics view for that tab, and rewrites
		// the headline total, gross_profit and the detail line. An idx outside 0 to 5 changes
		// nothing. When a tab's data is still null, the adapter is left unchanged and the text
		// views show 0 or empty.
		switch (idx) {
			case 0:
				selectTab = 0;
				statistics_rg_menu.setVisibility(View.VISIBLE);
				// Restores the tab-0 sub-view last chosen in the radio group, using the latest
				// data lists.
				if(turnoverAdapterStatus==0){
					listView_state_ll.setVisibility(View.VISIBLE);
					daylistView.setVisibility(View.VISIBLE);
					statistics_lv.setVisibility(View.GONE);
					mAdapter = new DayAdapter(getActivity());
					daylistView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}else if(turnoverAdapterStatus==1){
					daylistView.setVisibility(View.GONE);
					statistics_lv.setVisibility(View.VISIBLE);
					turnoverAdapterStatus = 1;
					moneyFormAdapter = new MoneyFormAdapter(mContext,turnOverData,turnoverAdapterStatus);
					statistics_lv.setAdapter(moneyFormAdapter);
				}else if(turnoverAdapterStatus==2){
					daylistView.setVisibility(View.GONE);
					statistics_lv.setVisibility(View.VISIBLE);
					turnoverAdapterStatus = 2;
					moneyFormAdapter = new MoneyFormAdapter(businessData, mContext,turnoverAdapterStatus);
					statistics_lv.setAdapter(moneyFormAdapter);
				}else if(turnoverAdapterStatus==5){
					daylistView.setVisibility(View.GONE);
					statistics_lv.setVisibility(View.VISIBLE);
					moneyFormAdapter = new MoneyFormAdapter(goodsData, turnoverAdapterStatus, mContext);
					statistics_lv.setAdapter(moneyFormAdapter);
				}



				// Shows the repayment total with its cash, card and cheque split from the first
				// recharge entry, or clears the line.
				if (countReCharge != null && countReCharge.size() > 0) {
					day_details_pricr.setText("还款:"+countReCharge.get(0).getTotal()+"(现金:"+countReCharge.get(0).getCash()+" 刷卡:"+countReCharge.get(0).getCard()+" 支票:"+countReCharge.get(0).getChequePrice()+")");
				}else {
					day_details_pricr.setText("");
				}
				// Headline is the day's turnover, with the discount amount shown beside it.
				if (countTurnOverData != null && countTurnOverData.size() > 0) {
					ttotalprice.setText("￥"
							+ countTurnOverData.get(0).getTurnover());
					gross_profit.setVisibility(View.VISIBLE);
					gross_profit.setText("(优惠:"
							+ countTurnOverData.get(0).getOffPrice() + ")");
				} else {
					ttotalprice.setText("0");
					gross_profit.setVisibility(View.GONE);
					gross_profit.setText("");
				}
				break;
			// Payment tab: the three method rows from countPaidData, the paid total as headline
			// and a cash, card and cheque breakdown.
			case 1:
				selectTab = 1;
				daylistView.setVisibility(View.GONE);
				statistics_lv.setVisibility(View.VISIBLE);
				statistics_rg_menu.setVisibility(View.GONE);
				listView_state_ll.setVisibility(View.GONE);
				adapterStatus = 1;
				if (countPaidData != null) {
					moneyFormAdapter = new MoneyFormAdapter(mContext,countPaidData,adapterStatus);
					statistics_lv.setAdapter(moneyFormAdapter);
				}
				if (countPaid != null) {
					ttotalprice
							.setText("￥" + countPaid.getTotal());
					gross_profit.setVisibility(View.GONE);
					gross_profit.setText("");
					day_details_pricr.setText("(现金:" + countPaid.getCash()
							+ " 刷卡:" + countPaid.getCard() + " 支票:"
							+ countPaid.getChequePrice() + ")");
				} else {
					ttotalprice.setText("0");
					gross_profit.setVisibility(View.GONE);
					gross_profit.setText("");
					day_details_pricr.setText("");
				}
				break;
			// Member-card tab: new cards as the headline count and expired cards in the detail
			// line.
			case 2:
				selectTab = 2;
				daylistView.setVisibility(View.GONE);
				statistics_lv.setVisibility(View.VISIBLE);
				statistics_rg_menu.setVisibility(View.GONE);
				listView_state_ll.setVisibility(View.GONE);
				adapterStatus = 1;
				if (countMember != null) {
					statisticsAdapter = new StatisticsAdapter(mContext,countMember,adapterStatus);
					statistics_lv.setAdapter(statisticsAdapter);
				}
				if (countMember != null) {
					ttotalprice.setText(countMember
							.getNewMember() + "张");
					gross_profit.setVisibility(View.GONE);
					gross_profit.setText("");
					day_details_pricr.setText("(过期:"
							+ countMember.getOutdatedMember()+")");
				} else {
					ttotalprice.setText("0");
					gross_profit.setVisibility(View.GONE);
					gross_profit.setText("");
					day_details_pricr.setText("");
				}
				break;
			// Discount tab: new discounts as the headline count and expired ones in the detail
			// line.
			case 3:
				selectTab = 3;
				daylistView.setVisibility(View.GONE);
				statistics_lv.setVisibility(View.VISIBLE);
				statistics_rg_menu.setVisibility(View.GONE);
				listView_state_ll.setVisibility(View.GONE);
				adapterStatus = 2;
				if (countDisCount != null) {
					statisticsAdapter = new StatisticsAdapter(mContext, countDisCount, adapterStatus);
					statistics_lv.setAdapter(statisticsAdapter);
				}
				if (countDisCount != null) {
					ttotalprice.setText(countDisCount
							.getNewDiscount() + "张");
					gross_profit.setVisibility(View.GONE);
					gross_profit.setText("");
					day_details_pricr.setText("(过期:"
							+ countDisCount.getOutdatedDiscount()+")");
				} else {
					ttotalprice.setText("0");
					gross_profit.setVisibility(View.GONE);
					gross_profit.setText("");
					day_details_pricr.setText("");
				}
				break;
			// Stored-value card tab: new cards as the headline count and expired ones in the
			// detail line.
			case 4:
				selectTab = 4;
				daylistView.setVisibility(View.GONE);
				statistics_lv.setVisibility(View.VISIBLE);
				statistics_rg_menu.setVisibility(View.GONE);
				listView_state_ll.setVisibility(View.GONE);
				adapterStatus = 3;
				if (countStoredCard != null) {
					moneyFormAdapter = new MoneyFormAdapter(mContext,countStoredCard,adapterStatus);
					statistics_lv.setAdapter(moneyFormAdapter);
				}
				if (countStoredCard != null) {
					ttotalprice.setText(countStoredCard
							.getNewCard() + "张");
					gross_profit.setVisibility(View.GONE);
					gross_profit.setText("");
					day_details_pricr.setText("(过期:"
							+ countStoredCard.getOutdatedCord()+")");
				} else {
					ttotalprice.setText("0");
					gross_profit.setVisibility(View.GONE);
					gross_profit.setText("");
					day_details_pricr.setText("");
				}
				break;
			// Arrears tab: the amount used as headline and the repayment amount in the detail
			// line.
			case 5:
				selectTab = 5;
				daylistView.setVisibility(View.GONE);
				statistics_lv.setVisibility(View.VISIBLE);
				statistics_rg_menu.setVisibility(View.GONE);
				listView_state_ll.setVisibility(View.GONE);
				adapterStatus = 4;
				if (countArrears != null) {
					moneyFormAdapter = new MoneyFormAdapter(mContext, countArrears, adapterStatus);
					statistics_lv.setAdapter(moneyFormAdapter);
				}

				if (countArrears != null) {
					ttotalprice.setText("消费"
							+ countArrears.getUsed());
					gross_profit.setVisibility(View.GONE);
					gross_profit.setText("");
					day_details_pricr.setText("(还款:"
							+ countArrears.getRecharge()+")");
				} else {
					ttotalprice.setText("0");
					gross_profit.setVisibility(View.GONE);
					gross_profit.setText("");
					day_details_pricr.setText("");
				}
				break;
		}
	}
}
