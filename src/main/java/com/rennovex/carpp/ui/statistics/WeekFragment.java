/*
 * Shows statistics for one selected year-and-week: a per-day revenue list plus tabbed summaries of
 * turnover, payments, members, discounts, stored cards and arrears. The week key cunyear + "-" +
 * cunweek drives seven AsyncDataLoader requests. All seven are sent when the fragment first
 * becomes visible and when the week picker dialog is confirmed; only some are sent on
 * pull-to-refresh or an UPDATE_STATISTICS broadcast. Each response returns through handleData
 * under its action id, is parsed with Gson into a Result wrapper and is stored in fields. showTab
 * then rebuilds the list adapter and header text from those fields for the tab in selectTab, while
 * the radio group and turnoverAdapterStatus pick which sub-list tab 0 shows.
 */
package com.rennovex.carpp.ui.statistics;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.rennovex.carpp.core.AsyncDataLoader.ICallBackData;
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
import com.rennovex.carpp.entity.Weeks;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.entity.statistice;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.SharePreferencesHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.adapter.MoneyFormAdapter;
import com.rennovex.carpp.ui.adapter.StatisticsAdapter;
import com.rennovex.carpp.ui.view.ColumnHorizontalScroll;
import com.rennovex.carpp.ui.view.MyListView;
import com.rennovex.carpp.ui.view.MyListView.OnRefreshListener;
import com.rennovex.carpp.ui.view.wheelview.ArrayWheelAdapter;
import com.rennovex.carpp.ui.view.wheelview.OnWheelChangedListener;
import com.rennovex.carpp.ui.view.wheelview.WheelView;
import com.rennovex.carpp.util.Logger;
import com.rennovex.carpp.util.ScreenUtil;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Fragment that holds all the statistics state and acts as its own callback for loader responses
 * and for click, scroll and item events.
 */
@SuppressLint("ValidFragment")
public class WeekFragment extends Fragment implements OnClickListener, ICallBackData,
		OnScrollListener, OnItemClickListener {
	private final static String TAG = "WeekFragment";
	private Logger log = new Logger(getClass());

	/**
	 * Per-day rows for the daily list; WeekAdapter reads this list directly, so changes show only
	 * after notifyDataSetChanged or a rebind.
	 */
	public List<Weeks> data = new ArrayList<Weeks>();
	/**
	 * Page number sent with the detail request; it is reset to 1 before each fresh load, and a
	 * page-1 success clears data before appending.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * When true, each loader gets setShow(true) and every count response re-runs showTab; in this
	 * class it is set by a dialog confirm and cleared by visibility loads, refreshes and
	 * broadcasts.
	 */
	public boolean isshow = false;
	/**
	 * Volatile because the refresh wait loop reads it on a background thread while handleData
	 * clears it on the main thread.
	 */
	private volatile boolean isRefresh = false;
	/**
	 * Set once the views exist in onCreateView, so setUserVisibleHint, which can run earlier,
	 * sends no requests before then.
	 */
	public boolean isPrepared;
	/**
	 * Visibility loads in setUserVisibleHint run only while this is 0.
	 */
	public int isload = 0;
	private CountMember countMember;
	private CountDisCount countDisCount;
	private CountStoredCard countStoredCard;
	private CountArrears countArrears;
	private CountPaid countPaid;
	/**
	 * Recharge totals from the last turnover response; tab 0 shows its first entry in
	 * details_pricr.
	 */
	public List<CountReCharge> countReCharge;

	public TextView ttotalprice;
	private TextView gross_profit;// 毛利
	private UserDataHelper userDataHelper;
	private TextView week_countAll;
	private TextView remember_record_tv;
	// 数字
	public TextView week_num_tv;
	public ImageView week;
	public MyListView weeklistView;
	public WeekAdapter mAdapter;

	public String cundate;
	/**
	 * Year of the selected week, from weekYear or the dialog; joined with cunweek as "year-week"
	 * in every request.
	 */
	public String cunyear;
	/**
	 * Selected week number within cunyear, counted with Monday as the first day; the picker offers
	 * 1 to 53.
	 */
	public int cunweek;
	public String cdateString;
	public String selecttime;
	public int loginId;
	public int userId;
	private int groupId;
	private StatisticsAdapter statisticsAdapter;
	private ListView statistics_lv;
	private LinearLayout listView_state_ll;

	private TextView details_pricr;
	private List<NewMemberDetail> newDetailData;

	private List<OutdatedMemberDetail> outdatedDetailData;
	public MoneyFormAdapter moneyFormAdapter;
	private RadioGroup statistics_rg_menu;
	/**
	 * Turnover summary list; only element 0 is read, for totals, discount, car count, payment
	 * split, business and goods.
	 */
	public List<CountTurnOver> countTurnOverData = new ArrayList<CountTurnOver>();
	public List<Business> businessData = new ArrayList<Business>();
	/**
	 * Four payment-method rows built from the turnover response for the money-form sub-list of tab
	 * 0.
	 */
	private List<TurnOver> turnOverData = new ArrayList<TurnOver>();
	/**
	 * Three payment rows (card, cash, cheque) built from the paid response for tab 1.
	 */
	private List<TurnOver> countPaidData = new ArrayList<TurnOver>();
	private List<Goods> goodsData = new ArrayList<Goods>();
	public String registerDate;
	private TurnOverStatistics turnOverStatistics = null;

	private LinearLayout mRadioGroup_content;
	/**
	 * Static, so it outlives the view; onDestroyView nulls it.
	 */
	public static ColumnHorizontalScroll mColumnHorizontalScrollView;
	private RelativeLayout column_rl;
	private String[] tabData;
	private ArrayList<View> tabTextView = new ArrayList<View>();
	/**
	 * Which sub-list tab 0 shows: 0 daily rows, 1 payment split, 2 business items, 5 goods; set by
	 * the radio group listener.
	 */
	private int turnoverAdapterStatus = 0;
	/**
	 * Index of the tab currently shown; responses redraw this tab.
	 */
	private int selectTab = 0;
	private Context mContext = null;
	private int mScreenWidth = 0;
	private int mItemWidth = 0;
	/**
	 * Mode passed to the adapters of tabs 1 to 5; each tab sets it before building its adapter.
	 */
	private int adapterStatus = 0;
	/**
	 * Type value sent unchanged with every request of this fragment.
	 */
	private int type = 1;

	public static WeekFragment newInstance() {
		WeekFragment myFragment = new WeekFragment();
		return myFragment;
	}

	/**
	 * Factory that stores chat under "key" in the arguments bundle.
	 */
	public static WeekFragment newInstance(String chat) {
		WeekFragment myFragment = new WeekFragment();
		Bundle aBundle = new Bundle();
		aBundle.putString("key", chat);
		myFragment.setArguments(aBundle);
		return myFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered for the fragment's lifetime and onDestroy unregisters it, so
		// the two calls must stay paired on the same activity.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("UPDATE_STATISTICS");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		log.i(TAG, "onDestroy");
		getActivity().unregisterReceiver(mBroadcastReceiver);

	}

	@Override
	public void onResume() {
		super.onResume();
		log.i(TAG, "onResume");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the static reference so the scroll view of a destroyed layout is not kept or used
		// after the view goes.
		mColumnHorizontalScrollView = null;
	}

	/**
	 * Returns the year a week belongs to. Calendar can put late-December days in the next year's
	 * first week, reporting WEEK_OF_YEAR 1 while YEAR still gives the old year; that case returns
	 * year + 1, so year Y, week 1, December yields Y + 1 and the label matches the week. All other
	 * days return YEAR unchanged.
	 */
	private int weekYear(Calendar calendar) {
		int year = calendar.get(Calendar.YEAR);
		if (calendar.get(Calendar.WEEK_OF_YEAR) == 1
				&& calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
			year++;
		}
		return year;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reads the user ids and registration date, works out the current Monday-based week,
		// inflates and wires the views and builds the tab strip. No request is sent here;
		// setUserVisibleHint does that once isPrepared is true.
		mContext = getActivity();
		userDataHelper = UserDataHelper.getInstance(mContext);
		userId = userDataHelper.getIntUserId();
		loginId = userDataHelper.getIntLoginId();
		groupId = userDataHelper.getIntLoginId();
		registerDate = SharePreferencesHelper.getInstance(getActivity())
				.getString("registerDate", "");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		cundate = formatter.format(curDate);
		cunyear = formatter1.format(curDate);
		Calendar calendar = Calendar.getInstance();
		// Monday is set as the first day before setTime, so WEEK_OF_YEAR below follows that rule.
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.setTime(curDate);
		cunweek = calendar.get(Calendar.WEEK_OF_YEAR);
		// Replaces the plain calendar year from formatter1 with the week's year, so a week 1 at
		// year end is labelled with the next year.
		cunyear = String.valueOf(weekYear(calendar));
		cdateString = formatter1.format(curDate);
		data.clear();
		View view = inflater.inflate(R.layout.weekstatistics, container, false);
		week = (ImageView) view.findViewById(R.id.week_select);
		week_num_tv = (TextView) view.findViewById(R.id.week_num_tv);
		ttotalprice = (TextView) view.findViewById(R.id.week_stat_total_pricr);
		gross_profit = (TextView) view.findViewById(R.id.week_profit);
		weeklistView = (MyListView) view.findViewById(R.id.week_list);
		mAdapter = new WeekAdapter(getActivity());
		weeklistView.setAdapter(mAdapter);
		isPrepared = true;
		week_countAll = (TextView) view.findViewById(R.id.week_countAll);
		remember_record_tv = (TextView) view
				.findViewById(R.id.remember_record_tv);
		remember_record_tv.setOnClickListener(this);
		weeklistView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				isshow = false;
				isRefresh = true;
				page = 1;
				asyncServiceInComeDetail(userId, type, cunyear + "-" + cunweek, page, pageSize);
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							// Polls every 200 ms until handleData clears isRefresh, for at most 50
							// rounds, so the indicator closes after about 10 seconds even without
							// a response.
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
						// onPostExecute runs on the main thread, where the list view may be
						// touched.
						weeklistView.onRefreshComplete();
					}
				}.execute();
			}
		});
		week_num_tv.setText(cunyear + "年第" + cunweek + "周");
		ttotalprice.setText(String.valueOf(0));
		gross_profit.setText("");
		week.setOnClickListener(this);
		weeklistView.setOnScrollListener(this);
		weeklistView.setOnItemClickListener(this);
		page = 1;
		mColumnHorizontalScrollView = (ColumnHorizontalScroll) view
				.findViewById(R.id.week_mColumnHorizontal_sv);
		mRadioGroup_content = (LinearLayout) view
				.findViewById(R.id.week_mRadioGroup_content);
		listView_state_ll = (LinearLayout) view
				.findViewById(R.id.week_listView_state_ll);
		statistics_rg_menu = (RadioGroup) view
				.findViewById(R.id.week_statistics_rg_menu);
		statistics_rg_menu.setOnCheckedChangeListener(groupListener);
		statistics_lv = (ListView) view.findViewById(R.id.week_statistics_lv);
		column_rl = (RelativeLayout) view.findViewById(R.id.week_column_rl);
		details_pricr = (TextView) view.findViewById(R.id.week_details_pricr);
		mScreenWidth = ScreenUtil.getScreenWidth();
		// Each tab column is one sixth of the screen width, so six columns fill it and any more
		// scroll sideways.
		mItemWidth = mScreenWidth / 6;
		initTabColumn();
		return view;
	}

	/**
	 * Builds one TextView column per entry of the tab string array inside the horizontal scroll
	 * view. Each column's id is its index and the column matching selectTab starts selected. A
	 * click selects that column, deselects the rest and calls showTab only when the index differs
	 * from selectTab.
	 */
	private void initTabColumn() {
		tabData = this.getResources().getStringArray(
				R.array.statistics_tab_all_name);
		mRadioGroup_content.removeAllViews();
		mColumnHorizontalScrollView.setParam(getActivity(), mScreenWidth,
				mRadioGroup_content, null, null, null, column_rl);
		int count = tabData.length;
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mItemWidth, LayoutParams.MATCH_PARENT);

			TextView columnTextView = new TextView(getActivity());
			columnTextView.setTextAppearance(getActivity(),
					R.style.top_category_scroll_view_item);
			// The last column gets no selector background.
			if (i != count - 1) {
				columnTextView
						.setBackgroundResource(R.drawable.home_tab_selector_checked);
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
			columnTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Child order equals tab index because columns are added at position i, so
					// this loop index is the tab number passed to showTab.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v) {
							localView.setSelected(false);
						} else {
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
	 * Shows tab idx: sets selectTab, switches between the daily list and statistics_lv, binds an
	 * adapter built from the stored response data and writes the header totals. Tabs 1 to 5 hide
	 * the radio group and state row; where their data is still null the adapter is left as it was,
	 * and the header shows "0" with empty details. An idx outside 0 to 5 changes nothing.
	 */
	private void showTab(int idx) {
		switch (idx) {
		// 每日流水
		case 0:
			selectTab = 0;
			statistics_rg_menu.setVisibility(View.VISIBLE);
			// Tab 0 restores whichever sub-view the radio group last chose, tracked in
			// turnoverAdapterStatus. Values 0, 1, 2 and 5 are handled here.
			if (turnoverAdapterStatus == 0) {
				listView_state_ll.setVisibility(View.VISIBLE);
				weeklistView.setVisibility(View.VISIBLE);
				statistics_lv.setVisibility(View.GONE);
				// A new WeekAdapter over the shared data list is bound each time tab 0 returns to
				// the daily rows.
				mAdapter = new WeekAdapter(getActivity());
				weeklistView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			} else if (turnoverAdapterStatus == 1) {
				weeklistView.setVisibility(View.GONE);
				statistics_lv.setVisibility(View.VISIBLE);
				turnoverAdapterStatus = 1;
				moneyFormAdapter = new MoneyFormAdapter(mContext, turnOverData,
						turnoverAdapterStatus);
				statistics_lv.setAdapter(moneyFormAdapter);
			} else if (turnoverAdapterStatus == 2) {
				weeklistView.setVisibility(View.GONE);
				statistics_lv.setVisibility(View.VISIBLE);
				turnoverAdapterStatus = 2;
				moneyFormAdapter = new MoneyFormAdapter(businessData, mContext,
						turnoverAdapterStatus);
				statistics_lv.setAdapter(moneyFormAdapter);
			} else if (turnoverAdapterStatus == 5) {
				weeklistView.setVisibility(View.GONE);
				statistics_lv.setVisibility(View.VISIBLE);
				moneyFormAdapter = new MoneyFormAdapter(goodsData,
						turnoverAdapterStatus, mContext);
				statistics_lv.setAdapter(moneyFormAdapter);
			}

			// Only the first recharge entry is shown, split into cash, card and cheque.
			if (countReCharge != null && countReCharge.size() > 0) {
				details_pricr.setText("还款:"
						+ countReCharge.get(0).getTotal() + "(现金："
						+ countReCharge.get(0).getCash() + " 刷卡:"
						+ countReCharge.get(0).getCard() + " 支票:"
						+ countReCharge.get(0).getChequePrice() + ")");
			} else {
				details_pricr.setText("");
			}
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
		case 1:
			selectTab = 1;
			weeklistView.setVisibility(View.GONE);
			statistics_lv.setVisibility(View.VISIBLE);
			statistics_rg_menu.setVisibility(View.GONE);
			listView_state_ll.setVisibility(View.GONE);
			// Tab 1 uses mode 1 with the three-row payment list from the paid response.
			adapterStatus = 1;
			if (countPaidData != null) {
				moneyFormAdapter = new MoneyFormAdapter(mContext,
						countPaidData, adapterStatus);
				statistics_lv.setAdapter(moneyFormAdapter);
			}
			if (countPaid != null) {
				ttotalprice.setText("￥" + countPaid.getTotal());
				gross_profit.setVisibility(View.GONE);
				gross_profit.setText("");
				details_pricr.setText("(现金:" + countPaid.getCash() + " 刷卡:"
						+ countPaid.getCard() + " 支票:"
						+ countPaid.getChequePrice() + ")");
			} else {
				ttotalprice.setText("0");
				gross_profit.setVisibility(View.GONE);
				gross_profit.setText("");
				details_pricr.setText("");
			}
			break;
		case 2:
			selectTab = 2;
			weeklistView.setVisibility(View.GONE);
			statistics_lv.setVisibility(View.VISIBLE);
			statistics_rg_menu.setVisibility(View.GONE);
			listView_state_ll.setVisibility(View.GONE);
			// Member counts use StatisticsAdapter in mode 1; the header shows the new count and,
			// in details, the expired count.
			adapterStatus = 1;
			if (countMember != null) {
				statisticsAdapter = new StatisticsAdapter(mContext,
						countMember, adapterStatus);
				statistics_lv.setAdapter(statisticsAdapter);
			}
			if (countMember != null) {
				ttotalprice.setText(countMember.getNewMember() + "张");
				gross_profit.setVisibility(View.GONE);
				gross_profit.setText("");
				details_pricr.setText("(过期:"
						+ countMember.getOutdatedMember() + ")");
			} else {
				ttotalprice.setText("0");
				gross_profit.setVisibility(View.GONE);
				gross_profit.setText("");
				details_pricr.setText("");
			}
			break;
		// 优惠券到期
		case 3:
			selectTab = 3;
			weeklistView.setVisibility(View.GONE);
			statistics_lv.setVisibility(View.VISIBLE);
			statistics_rg_menu.setVisibility(View.GONE);
			listView_state_ll.setVisibility(View.GONE);
			// Discount counts use StatisticsAdapter in mode 2, with new and expired counts in the
			// header.
			adapterStatus = 2;
			if (countDisCount != null) {
				statisticsAdapter = new StatisticsAdapter(mContext,
						countDisCount, adapterStatus);
				statistics_lv.setAdapter(statisticsAdapter);
			}
			if (countDisCount != null) {
				ttotalprice.setText(countDisCount.getNewDiscount() + "张");
				gross_profit.setVisibility(View.GONE);
				gross_profit.setText("");
				details_pricr.setText("(过期:"
						+ countDisCount.getOutdatedDiscount() + ")");
			} else {
				ttotalprice.setText("0");
				gross_profit.setVisibility(View.GONE);
				gross_profit.setText("");
				details_pricr.setText("");
			}

			break;
		// 储值卡到期
		case 4:
			selectTab = 4;
			weeklistView.setVisibility(View.GONE);
			statistics_lv.setVisibility(View.VISIBLE);
			statistics_rg_menu.setVisibility(View.GONE);
			listView_state_ll.setVisibility(View.GONE);
			// Stored-card counts use MoneyFormAdapter in mode 3, with new and expired counts in
			// the header.
			adapterStatus = 3;
			if (countStoredCard != null) {
				moneyFormAdapter = new MoneyFormAdapter(mContext,
						countStoredCard, adapterStatus);
				statistics_lv.setAdapter(moneyFormAdapter);
			}
			if (countStoredCard != null) {
				ttotalprice.setText(countStoredCard.getNewCard() + "张");
				gross_profit.setVisibility(View.GONE);
				gross_profit.setText("");
				details_pricr.setText("(过期:"
						+ countStoredCard.getOutdatedCord() + ")");
			} else {
				ttotalprice.setText("0");
				gross_profit.setVisibility(View.GONE);
				gross_profit.setText("");
				details_pricr.setText("");
			}

			break;
		// 挂账统计
		case 5:
			selectTab = 5;
			weeklistView.setVisibility(View.GONE);
			statistics_lv.setVisibility(View.VISIBLE);
			statistics_rg_menu.setVisibility(View.GONE);
			listView_state_ll.setVisibility(View.GONE);
			// Arrears use MoneyFormAdapter in mode 4; the header shows the amount used and the
			// repayments.
			adapterStatus = 4;
			if (countArrears != null) {
				moneyFormAdapter = new MoneyFormAdapter(mContext,
						countArrears, adapterStatus);
				statistics_lv.setAdapter(moneyFormAdapter);
			}
			if (countArrears != null) {
				ttotalprice.setText("消费" + countArrears.getUsed());
				gross_profit.setVisibility(View.GONE);
				gross_profit.setText("");
				details_pricr.setText("(还款:" + countArrears.getRecharge() + ")");
			} else {
				ttotalprice.setText("0");
				gross_profit.setVisibility(View.GONE);
				gross_profit.setText("");
				details_pricr.setText("");
			}
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		log.i(TAG, "setUserVisibleHint");
		if (isPrepared && this.getUserVisibleHint() && isload == 0) {
			isshow = false;
			page = 1;
			asyncServiceInComeDetail(userId, type, cunyear + "-" + cunweek, page,
					pageSize);
			asyncCountTurnOver(userId, type, cunyear + "-" + cunweek);
			asyncCountPaid(userId, type, cunyear + "-" + cunweek);
			asyncCountMember(userId, type, cunyear + "-" + cunweek);
			asyncCountDisCount(userId, type, cunyear + "-" + cunweek);
			asyncCountStoredCard(userId, type, cunyear + "-" + cunweek);
			asyncCountArrears(userId, type, cunyear + "-" + cunweek);
		}
	}

	private void asyncWeekStatistics(int uid, String year, int num) {
		AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this,
				R.id.reset_pwd_btn);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_WEEKSTATISTICS,
				JsonEncoderHelper.getInstance().WeekStatistics(uid, year, num));
		asy.setCallBack(this);
		if (isshow) {
			asy.setShow(true);
		}
		asy.execute(httpInfo);
	}

	/**
	 * Requests one page of daily revenue rows for date; the response returns to handleData under
	 * R.id.week_revenue_details_rb.
	 */
	private void asyncServiceInComeDetail(int uid, int type, String date,
			int page, int pageSize) {
		AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this,
				R.id.week_revenue_details_rb);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SERVICE_INCOME_DETAIL,
				JsonEncoderHelper.getInstance().serviceInComeDetail(uid, loginId, groupId,
						type, date, page, pageSize));
		asy.setCallBack(this);
		if (isshow) {
			asy.setShow(true);
		}
		asy.execute(httpInfo);
	}

	/**
	 * Requests the turnover summary; its action id R.id.money_form_rb selects the turnover branch
	 * in handleData.
	 */
	private void asyncCountTurnOver(int uid, int type, String date) {
		AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this,
				R.id.money_form_rb);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_COUNT_TURN_OVER, JsonEncoderHelper
				.getInstance().countTurnOver(uid, loginId, groupId, type, date));
		asy.setCallBack(this);
		if (isshow) {
			asy.setShow(true);
		}
		asy.execute(httpInfo);
	}

	/**
	 * This helper and the three after it share one pattern: the loader gets a numeric action id
	 * (36 paid, 37 members, 38 discounts, 39 stored cards, 40 arrears) that handleData switches
	 * on, so each id must match its case there.
	 */
	private void asyncCountPaid(int uid, int type, String date) {
		AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this,
				36);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_COUNT_PAID, JsonEncoderHelper
				.getInstance().countCountPaid(uid, loginId, groupId, type, date));
		asy.setCallBack(this);
		if (isshow) {
			asy.setShow(true);
		}
		asy.execute(httpInfo);
	}

	private void asyncCountMember(int uid, int type, String date) {
		AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this,
				37);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_COUNT_MEMBER, JsonEncoderHelper
				.getInstance().countCountMember(uid, loginId, groupId, type, date));
		asy.setCallBack(this);
		if (isshow) {
			asy.setShow(true);
		}
		asy.execute(httpInfo);
	}

	private void asyncCountDisCount(int uid, int type, String date) {
		AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this,
				38);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_COUNT_DIS_COUNT,
				JsonEncoderHelper.getInstance().countCountDisCount(uid, loginId, groupId, type,
						date));
		asy.setCallBack(this);
		if (isshow) {
			asy.setShow(true);
		}
		asy.execute(httpInfo);
	}

	private void asyncCountStoredCard(int uid, int type, String date) {
		AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this,
				39);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_COUNT_STORED_CARD,
				JsonEncoderHelper.getInstance().countCountStoredCard(uid, loginId, groupId, type,
						date));
		asy.setCallBack(this);
		if (isshow) {
			asy.setShow(true);
		}
		asy.execute(httpInfo);
	}

	private void asyncCountArrears(int uid, int type, String date) {
		AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this,
				40);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_COUNT_ARREARS, JsonEncoderHelper
				.getInstance().countCountArrears(uid, loginId, groupId, type, date));
		asy.setCallBack(this);
		if (isshow) {
			asy.setShow(true);
		}
		asy.execute(httpInfo);
	}

	/**
	 * Reloads the daily list and the turnover and paid totals when an UPDATE_STATISTICS broadcast
	 * carries ViewPagerTab 1; member, discount, card and arrears counts are not requested again.
	 * The request uses page 1, but the page field is left unchanged.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent it) {
			if (it.getAction().equals("UPDATE_STATISTICS")) {
				if (it.getIntExtra("ViewPagerTab", 0) == 1) {
					isshow = false;
					asyncServiceInComeDetail(userId, type, cunyear + "-" + cunweek, 1,
							pageSize);
					asyncCountTurnOver(userId, type, cunyear + "-" + cunweek);
					asyncCountPaid(userId, type, cunyear + "-" + cunweek);
				}
			}
		}
	};

	/**
	 * Adapter for the daily list, sized by the outer data list; getItem returns null, so rows are
	 * reached only through position.
	 */
	public class WeekAdapter extends BaseAdapter {
		private Context mContext = null;

		public WeekAdapter(Context ctx) {
			mContext = ctx;
		}

		@Override
		public int getCount() {
			if (data != null) {
				return data.size();
			} else {
				return 0;
			}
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the row's ViewHolder when convertView is recycled, so findViewById runs only
			// for newly inflated rows.
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.mouth_list_item, parent, false);
				holder = new ViewHolder();
				holder.datename = (TextView) convertView
						.findViewById(R.id.mouth_num);
				holder.price = (TextView) convertView
						.findViewById(R.id.mouth_total_price);
				holder.count = (TextView) convertView
						.findViewById(R.id.mouth_total_count);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.mouth_ll_a);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Weeks msg = data.get(position);
			// Reformats the row's yyyy-MM-dd date to its short day name in the default locale, and
			// only the last character of that name is shown.
			String dateTimeStr = ChangeTimeType(msg.getDate(), "yyyy-MM-dd",
					"E");
			holder.datename.setText(dateTimeStr.substring(
					dateTimeStr.length() - 1, dateTimeStr.length()));
			holder.price.setText(String.valueOf(msg.getTotalPrices()));
			holder.count.setText(String.valueOf(msg.getCount()));
			// Even rows get white and odd rows the alternate colour, which stripes the list.
			if (position % 2 == 0) {
				holder.layout.setBackgroundColor(getResources().getColor(
						R.color.white));
			} else {
				holder.layout.setBackgroundColor(getResources().getColor(
						R.color.statistics_mouth_item_bg));
			}
			return convertView;
		}

		class ViewHolder {
			TextView datename;
			TextView price;
			TextView count;
			LinearLayout layout;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleData(Message msg, int action, String result) {
		Result<List<statistice<Weeks>>> iBody = null;
		Result<List<TurnOverStatistics>> fresult = null;
		Result<List<CountPaid>> jresult = null;
		Result<List<CountMember>> kresult = null;
		Result<List<CountDisCount>> lresult = null;
		Result<List<CountStoredCard>> mresult = null;
		Result<List<CountArrears>> nresult = null;
		Type iType = null;
		Type fgType = null;
		Type jType = null;
		Type kType = null;
		Type lType = null;
		Type mType = null;
		Type nType = null;
		switch (action) {
		case R.id.week_revenue_details_rb:
			// 每日流水成功
			if (msg.what == -1) {
				weeklistView.onRefreshComplete();
				return;
			}
			iType = new TypeToken<Result<List<statistice<Weeks>>>>() {
			}.getType();
			iBody = GsonHelper.fromJson(result,
					iType);
			if (iBody.getCode() == 200) {
				// A page-1 success replaces the rows; later pages append to them.
				if (page == 1) {
					data.clear();
				}
				doResult(iBody.getT().get(0).getCarServices());
			} else {
				// On a non-200 code the rows are kept, the adapter is rebound and the server's
				// desc is shown in a toast.
				weeklistView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				Toast.makeText(getActivity(), iBody.getDesc(),
						1000).show();
			}

			// Clearing isRefresh ends the refresh wait loop early, so the indicator closes soon
			// after the response arrives.
			if (isRefresh) {
				isRefresh = false;
			}
			break;
		case R.id.money_form_rb:
			if (msg.what != -1) {
				fgType = new TypeToken<Result<List<TurnOverStatistics>>>() {
				}.getType();
				fresult = GsonHelper.fromJson(
						result, fgType);
				if (fresult.getCode() == 200) {
					if (fresult.getT() != null) {
						turnOverStatistics = fresult.getT().get(0);
						// countReCharge is replaced on every successful response.
						countReCharge = turnOverStatistics
								.getCountReCharge();
						if (turnOverStatistics.getCountTurnOver() != null
								&& turnOverStatistics.getCountTurnOver().size() > 0) {
							countTurnOverData = turnOverStatistics
									.getCountTurnOver();
							week_countAll.setText("共"
									+ countTurnOverData.get(0).getServiceTimes()
									+ "车次");
							turnOverData.clear();
							// Builds four rows in fixed order (card, cash, arrears, WeChat), each
							// also carrying the week's total turnover for the adapter.
							for (int i = 0; i < 4; i++) {
								TurnOver turnOver = new TurnOver();
								switch (i) {
								case 0:
									turnOver.setName("刷卡");
									turnOver.setIncome(countTurnOverData.get(0)
											.getCard());
									break;
								case 1:
									turnOver.setName("现金");
									turnOver.setIncome(countTurnOverData.get(0)
											.getCash());
									break;
								case 2:
									turnOver.setName("挂账");
									turnOver.setIncome(countTurnOverData.get(0)
											.getArrears());
									break;
								case 3:
									turnOver.setName("微信");
									turnOver.setIncome(countTurnOverData.get(0)
											.getWxChat());
									break;
								}
								turnOver.setTotalTurnOver(countTurnOverData
										.get(0).getTurnover());
								turnOverData.add(turnOver);
							}
							// Business and goods lists are replaced together, and only when
							// business is non-null; otherwise the previous values stay.
							if (countTurnOverData.get(0).getBusiness() != null) {
								businessData = countTurnOverData.get(0)
										.getBusiness();
								goodsData = countTurnOverData.get(0)
										.getGoods();
							}
						} else {
							week_countAll.setText("共0车次");
						}
					}
				} else {
					week_countAll.setText("共0车次");
				}
				// Tab 0 is redrawn on every turnover response because its totals come from it;
				// when isshow is also set, showTab runs twice.
				if (selectTab == 0) {
					showTab(selectTab);
				}
				if (isshow) {
					showTab(selectTab);
				}
			}
			break;
		case 36:
			if (msg.what != -1) {
				jType = new TypeToken<Result<List<CountPaid>>>() {
				}.getType();
				jresult = GsonHelper.fromJson(result,
						jType);
				if (jresult.getCode() == 200) {
					if (jresult.getT() != null) {
						countPaid = jresult.getT().get(0);
						// Cleared before rebuilding so repeated responses do not stack rows; the
						// three rows are card, cash and cheque, each with the total.
						countPaidData.clear();
						for (int i = 0; i < 3; i++) {
							TurnOver turnOver = new TurnOver();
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
				if (isshow) {
					showTab(selectTab);
				}
			}
			break;
		case 37:
			if (msg.what != -1) {
				kType = new TypeToken<Result<List<CountMember>>>() {
				}.getType();
				kresult = GsonHelper.fromJson(result,
						kType);
				if (kresult.getCode() == 200) {
					if (kresult.getT() != null) {
						countMember = kresult.getT().get(0);
						// Detail lists are replaced only when the response includes them;
						// otherwise the previous values remain.
						if (countMember.getNewDetail() != null) {
							newDetailData = countMember.getNewDetail();
						}
						if (countMember.getOutdatedDetail() != null) {
							outdatedDetailData = countMember
									.getOutdatedDetail();
						}
					}
				}
				if (isshow) {
					showTab(selectTab);
				}
			}
			break;
		case 38:
			if (msg.what != -1) {
				lType = new TypeToken<Result<List<CountDisCount>>>() {
				}.getType();
				lresult = GsonHelper.fromJson(result,
						lType);
				if (lresult.getCode() == 200) {
					if (lresult.getT() != null) {
						countDisCount = lresult.getT().get(0);
					}
				}
				if (isshow) {
					showTab(selectTab);
				}
			}
			break;
		case 39:
			if (msg.what != -1) {
				mType = new TypeToken<Result<List<CountStoredCard>>>() {
				}.getType();
				mresult = GsonHelper.fromJson(
						result, mType);
				if (mresult.getCode() == 200) {
					if (mresult.getT() != null) {
						countStoredCard = mresult.getT().get(0);
					}
				}
				if (isshow) {
					showTab(selectTab);
				}
			}
			break;
		case 40:
			if (msg.what != -1) {
				nType = new TypeToken<Result<List<CountArrears>>>() {
				}.getType();
				nresult = GsonHelper.fromJson(result,
						nType);
				if (nresult.getCode() == 200) {
					if (nresult.getT() != null) {
						countArrears = nresult.getT().get(0);
					}
				}
				if (isshow) {
					showTab(selectTab);
				}
			}
			break;
		}
	}

	/**
	 * Appends the rows, then rebinds the adapter so the list redraws from data.
	 */
	private void doResult(List<Weeks> weekList) {
		for (Weeks item : weekList) {
			data.add(item);
		}
		weeklistView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.week_select:
			// Registration year, taken from registerDate in yyyy-MM-dd form, is the first year the
			// picker offers.
			int byearString = Integer.parseInt(ChangeTimeType(registerDate,
					"yyyy-MM-dd", "yyyy"));
			// The year list runs from the registration year to the current week's year inclusive.
			// A registration two years before that gives three entries.
			Calendar today = Calendar.getInstance();
			today.setFirstDayOfWeek(Calendar.MONDAY);
			// The last year follows the same week-year rule as the label, so a late-December week
			// 1 also offers the next year.
			int lastYear = weekYear(today);
			String[] category1 = new String[lastYear
					- byearString + 1];
			// Always 53 week choices, "1" to "53", whatever the year.
			String[] category2 = new String[53];
			int n = 0;
			SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
			for (int i = byearString; i <= lastYear; i++) {
				category1[n] = String.valueOf(i);
				n++;
			}
			for (int i = 1; i <= 53; i++) {
				category2[i - 1] = String.valueOf(i);
			}
			showSelectDialog(getActivity(), cunyear + "年第" + cunweek + "周",
					category1, category2);
			break;
		// 记一笔
		case R.id.remember_record_tv:
			Intent intent_account = new Intent(mContext,
					AccountBookActivity.class);
			mContext.startActivity(intent_account);
			break;
		}
	}

	/**
	 * Converts a date string between two SimpleDateFormat patterns; for example "yyyy-MM-dd" to
	 * "yyyy" keeps only the year. Returns null when the input does not parse with the first
	 * pattern, after printing the stack trace.
	 */
	public String ChangeTimeType(String date, String beforTimeMode,
								 String afterTimeMode) {
		SimpleDateFormat format = new SimpleDateFormat(beforTimeMode);
		String datetime = null;
		try {
			java.util.Date date1 = format.parse(date);
			SimpleDateFormat formatter1 = new SimpleDateFormat(afterTimeMode);
			datetime = formatter1.format(date1.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return datetime;
	}

	/**
	 * Shows a dialog with a year wheel on the left and a week wheel on the right, and the title
	 * follows the wheels. Confirm makes the chosen pair the selected week, clears the rows and
	 * sends all seven requests with isshow set, so the responses redraw the current tab. Cancel
	 * only dismisses.
	 */
	private void showSelectDialog(Context context, String title,
			final String[] left, final String[] right) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle(title);
		LinearLayout llContent = new LinearLayout(context);
		llContent.setGravity(Gravity.CENTER);
		llContent.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheelLeft = new WheelView(context); // 左边控件
		wheelLeft.setVisibleItems(3);
		wheelLeft.setCyclic(false);
		wheelLeft.setAdapter(new ArrayWheelAdapter<String>(left));
		// Starts on the chosen year.
		wheelLeft.setCurrentItem(Integer.parseInt(cunyear) - Integer.parseInt(left[0]));
		final WheelView wheelRight = new WheelView(context); // 右边控件
		wheelRight.setVisibleItems(3);
		wheelRight.setCyclic(false);
		wheelRight.setAdapter(new ArrayWheelAdapter<String>(right));
		// The week wheel index is week minus 1 because entries start at "1"; week 10 gives index
		// 9.
		wheelRight.setCurrentItem(cunweek - 1);
		LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.2f);
		paramsLeft.gravity = Gravity.LEFT;
		paramsLeft.topMargin = 20;
		paramsLeft.bottomMargin = 10;
		LinearLayout.LayoutParams paramsRight = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.2f);
		paramsRight.gravity = Gravity.RIGHT;
		llContent.addView(wheelLeft, paramsLeft);
		llContent.addView(wheelRight, paramsRight);

		wheelLeft.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 更新wheelRight
				wheelRight.setAdapter(new ArrayWheelAdapter<String>(right));
				// The title is rebuilt from both wheels' current entries.
				dialog.setTitle(left[newValue] + "年" + "第"
						+ right[wheelRight.getCurrentItem()] + "周");
			}

		});

		// 右边
		wheelRight.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 更新wheelRight
				wheelRight.setAdapter(new ArrayWheelAdapter<String>(right));
				dialog.setTitle(left[wheelLeft.getCurrentItem()] + "年" + "第"
						+ right[newValue] + "周");
			}

		});

		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int leftPosition = wheelLeft.getCurrentItem();
						// left and right hold numeric strings, so cunweek is parsed directly from
						// the chosen entry.
						cunyear = left[leftPosition];
						cunweek = Integer.valueOf(right[wheelRight
								.getCurrentItem()]);
						week_num_tv.setText(cunyear + "年第" + cunweek + "周");
						ttotalprice.setText("0");
						// Rows are cleared at once so the old week's days are not shown while the
						// new data loads.
						data.clear();
						mAdapter.notifyDataSetChanged();
						// Setting isshow makes every count response redraw the current tab.
						isshow = true;
						asyncServiceInComeDetail(userId, type, cunyear + "-" + cunweek, 1,
								pageSize);
						asyncCountTurnOver(userId, type, cunyear + "-" + cunweek);
						asyncCountPaid(userId, type, cunyear + "-" + cunweek);
						asyncCountMember(userId, type, cunyear + "-" + cunweek);
						asyncCountDisCount(userId, type, cunyear + "-" + cunweek);
						asyncCountStoredCard(userId, type, cunyear + "-" + cunweek);
						asyncCountArrears(userId, type, cunyear + "-" + cunweek);
						dialog.dismiss();
					}
				});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.setView(llContent);
		if (!dialog.isShowing()) {
			dialog.show();
		}

	}

	/**
	 * Switches tab 0's sub-list and records the choice in turnoverAdapterStatus, which showTab(0)
	 * reads to restore the same sub-list later.
	 */
	RadioGroup.OnCheckedChangeListener groupListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			// 营业流水
			case R.id.week_revenue_details_rb:
				weeklistView.setVisibility(View.VISIBLE);
				statistics_lv.setVisibility(View.GONE);
				listView_state_ll.setVisibility(View.VISIBLE);
				mAdapter = new WeekAdapter(getActivity());
				weeklistView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				turnoverAdapterStatus = 0;
				break;
			// 营业额明细
			case R.id.week_money_form_rb:
				weeklistView.setVisibility(View.GONE);
				statistics_lv.setVisibility(View.VISIBLE);
				listView_state_ll.setVisibility(View.GONE);
				turnoverAdapterStatus = 1;
				moneyFormAdapter = new MoneyFormAdapter(mContext, turnOverData,
						turnoverAdapterStatus);
				statistics_lv.setAdapter(moneyFormAdapter);
				break;
			// 营业项目
			case R.id.week_business_module_rb:
				weeklistView.setVisibility(View.GONE);
				statistics_lv.setVisibility(View.VISIBLE);
				listView_state_ll.setVisibility(View.GONE);
				turnoverAdapterStatus = 2;
				moneyFormAdapter = new MoneyFormAdapter(businessData, mContext,
						turnoverAdapterStatus);
				statistics_lv.setAdapter(moneyFormAdapter);
				break;
			// Goods use mode 5 with the MoneyFormAdapter constructor that takes the list first and
			// the context last.
			case R.id.good_form_rb:
				weeklistView.setVisibility(View.GONE);
				statistics_lv.setVisibility(View.VISIBLE);
				listView_state_ll.setVisibility(View.GONE);
				turnoverAdapterStatus = 5;
				moneyFormAdapter = new MoneyFormAdapter(goodsData,
						turnoverAdapterStatus, mContext);
				statistics_lv.setAdapter(moneyFormAdapter);
				break;
			}
		}
	};
}
