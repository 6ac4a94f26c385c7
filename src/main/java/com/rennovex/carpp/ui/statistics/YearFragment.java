/*
 * Shows one year's business statistics for the logged-in user in a tabbed screen: a paged
 * month-by-month revenue list, plus summary tabs for payments, new members, discount cards,
 * stored-value cards and arrears. Each statistic is fetched by its own AsyncDataLoader request,
 * tagged with an action key (a layout id or one of 36 to 40). That key routes the response back to
 * handleData, which parses it with Gson into fields and calls showTab to redraw the header totals
 * and choose an adapter for the visible list. Loading starts from setUserVisibleHint once
 * onCreateView has set isPrepared, and runs again when a year is picked in the dialog, on
 * pull-to-refresh, or on an UPDATE_STATISTICS broadcast. All these paths share the selected year,
 * the user ids and the paging fields.
 */
package com.rennovex.carpp.ui.statistics;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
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
import com.rennovex.carpp.entity.Year;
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
import com.rennovex.carpp.ui.view.YDatePickerDialog;
import com.rennovex.carpp.util.Logger;
import com.rennovex.carpp.util.ScreenUtil;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click listener for the year icon and the record link, as the callback target of
 * every AsyncDataLoader it starts, and as the date-set listener of the year dialog.
 */
public class YearFragment extends Fragment  implements View.OnClickListener,AsyncDataLoader.ICallBackData,DatePickerDialog.OnDateSetListener{
	
	private Logger log=new Logger(getClass());
	private static final String TAG=YearFragment.class.getSimpleName();
	public ImageView year;
	public TextView tyear;
	public TextView ttotalprice;
	public TextView tcount;
	private TextView gross_profit;
	/**
	 * Backs yearAdapter; cleared on year change and on a page-1 response, then appended to by
	 * doResult.
	 */
	public List<Year> data=new ArrayList<Year>();//定义数据
	public yearAdapter mAdapter;//定义适配器
	private TextView year_countAll;//车次
	public MyListView yearlistView;
	/**
	 * Only read in setUserVisibleHint and never changed in this class, so automatic loading runs
	 * every time the fragment becomes visible.
	 */
	public int isload=0;
	private UserDataHelper userDataHelper;
	/**
	 * Parsed with the pattern yyyy-MM-dd HH:mm:ss to set the dialog's earliest date; the empty
	 * default fails to parse, so no minimum is applied.
	 */
	public String rdate;//注册时间
	/**
	 * Four-digit year string, sent as the date parameter of every request and parsed back with
	 * Integer.parseInt for the dialog, so it must stay numeric.
	 */
	public String cunyear;//选择的年
	public int userId;
	public int loginId;
	private int groupId;
	/**
	 * When true, loaders show a progress indicator and most response branches redraw the current
	 * tab; silent reloads set it false and picking a year sets it true.
	 */
	public boolean isshow=true;
	private TextView remember_record_tv;
	/**
	 * Written on the main thread and read by the background polling loop of the refresh task;
	 * volatile makes handleData's reset visible to that loop.
	 */
	private volatile boolean isRefresh=false;
	/**
	 * Only ever set to 1 here; handleData clears the month rows only when it is 1, so each revenue
	 * response replaces the list instead of extending it.
	 */
	private int page = 1;
	private int pageSize = 10;
	public List<CountReCharge> countReCharge;
	/**
	 * Header source for tab 0: its first element supplies the turnover total, the discount and the
	 * service count.
	 */
	public List<CountTurnOver> countTurnOverData = new ArrayList<CountTurnOver>();
	public List<Business> businessData=new ArrayList<Business>();
	/**
	 * Rebuilt by the turnover response as four rows (card, cash, arrears, wxChat), all carrying
	 * the same total.
	 */
	private List<TurnOver> turnOverData=new ArrayList<TurnOver>();
	/**
	 * Rebuilt by the payment response as three rows (card, cash, cheque); it is never reassigned,
	 * so it is never null.
	 */
	private List<TurnOver> countPaidData=new ArrayList<TurnOver>();
	private List<Goods> goodsData=new ArrayList<Goods>();
	private TurnOverStatistics turnOverStatistics = null;
	private RadioGroup statistics_rg_menu;
	private LinearLayout listView_state_ll;//营业明细和货品表头
	private CountPaid countPaid;
	private CountMember countMember;
	private List<NewMemberDetail> newDetailData;
	private List<OutdatedMemberDetail> outdatedDetailData;
	private CountDisCount countDisCount;
	private CountStoredCard countStoredCard;
	private CountArrears countArrears;
	private String[] tabData;
	private ArrayList<View> tabTextView = new ArrayList<View>();
	/**
	 * Static, so it is shared by every instance; onDestroyView nulls it so it does not keep a
	 * destroyed view tree alive.
	 */
	public static ColumnHorizontalScroll mColumnHorizontalScrollView;
	private LinearLayout mRadioGroup_content;
	/**
	 * Remembers which tab-0 sub-list is showing (0 month list, 1, 2 or 5 for the MoneyFormAdapter
	 * modes), so showTab(0) can restore it after another tab was shown.
	 */
	private int turnoverAdapterStatus = 0;
	private RelativeLayout column_rl;
	private StatisticsAdapter statisticsAdapter;
	private ListView statistics_lv;
	private TextView details_pricr;
	/**
	 * Index of the tab last drawn by showTab; response handlers redraw this index, and tab clicks
	 * on the same index are ignored.
	 */
	private int selectTab = 0;
	private Context mContext = null;
	public MoneyFormAdapter moneyFormAdapter;
	private int mScreenWidth = 0;
	private int mItemWidth = 0;
	/**
	 * Mode value handed to the adapter built for tabs 1 to 5.
	 */
	private int adapterStatus=0;
	/**
	 * Sent as the type parameter of every statistics request and never changed.
	 */
	private int type = 3;
	public static YearFragment newInstance() {
		YearFragment myFragment = new YearFragment();
		return myFragment;
	}

	/**
	 * Stores chat under the key "key" in the arguments; nothing in this class reads it back.
	 */
	public static YearFragment newInstance(String chat) {
		YearFragment myFragment = new YearFragment();
		Bundle aBundle = new Bundle();
		aBundle.putString("key", chat);
		myFragment.setArguments(aBundle);
		return myFragment;
	}
	/**
	 * Registers for UPDATE_STATISTICS on the hosting activity; the matching unregister is in
	 * onDestroy, so the two must stay on the same lifecycle pair.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter myIntentFilter = new IntentFilter();
        // 设置广播的内容
        myIntentFilter.addAction("UPDATE_STATISTICS");
        // Registered against the activity rather than the fragment, so getActivity must be
        // non-null here, and the receiver lives until onDestroy.
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		log.i(TAG, "onResume");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		log.i(TAG, "onDestroy");
		// Must match the registration in onCreate; Android reports a leaked receiver if the
		// activity is destroyed while it is still registered.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Drops the static reference once the view hierarchy is gone; any later use before
		// onCreateView runs again would find null.
		mColumnHorizontalScrollView = null;
	}
	/**
	 * Reads the user, login and group ids and the registration date, sets the year to the current
	 * one, binds views and listeners, builds the tab strip, and sets isPrepared so the next
	 * visible hint can load data.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		userDataHelper=UserDataHelper.getInstance(mContext);
		userId=userDataHelper.getIntUserId();
		loginId=userDataHelper.getIntLoginId();
		groupId = userDataHelper.getIntGroupId();
		rdate=SharePreferencesHelper.getInstance(getActivity()).getString("registerDate", "");
		// Only the yyyy pattern is applied, so cunyear starts as the current calendar year as four
		// digits.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");   
	    new SimpleDateFormat("MM");
	    Date   curDate =   new   Date(System.currentTimeMillis()); 
	    cunyear=formatter.format(curDate);
		// Clears rows left from an earlier view of the same fragment instance before the new list
		// is bound.
		data.clear();
		View view = inflater.inflate(R.layout.yearstatistics, container,false);
		year=(ImageView) view.findViewById(R.id.year_select);
		tyear = (TextView) view.findViewById(R.id.year_txt);
		ttotalprice=(TextView) view.findViewById(R.id.year_stat_total_pricr);
		gross_profit = (TextView) view.findViewById(R.id.year_profit);
		yearlistView = (MyListView) view.findViewById(R.id.year_list);
		
		mAdapter = new yearAdapter(getActivity());
		yearlistView.setAdapter(mAdapter);
		year.setOnClickListener(this);
		year_countAll = (TextView) view.findViewById(R.id.year_countAll);
		tyear.setText(cunyear+"年");
		ttotalprice.setText(String.valueOf(0));
		gross_profit.setText("");
		remember_record_tv = (TextView) view.findViewById(R.id.remember_record_tv);
		remember_record_tv.setOnClickListener(this);
		// Set before loading, because setUserVisibleHint may arrive before the views exist; the
		// guard keeps requests from touching null views.
		isPrepared=true;
		yearlistView.setOnRefreshListener(new MyListView.OnRefreshListener() {

			// Pull-to-refresh reloads only the first page of month rows, silently, then waits off
			// the main thread for handleData to clear isRefresh (or about ten seconds) before
			// stopping the animation.
			public void onRefresh() {

				isRefresh = true;
				isshow = false;
				page = 1;
				asyncServiceInComeDetail(userId, type, cunyear, page, pageSize);
				new AsyncTask<Void, Void, Void>() {
					protected Void doInBackground(Void... params) {
						try {
							// Polls every 200 ms for at most 50 rounds, until handleData clears
							// isRefresh.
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
						yearlistView.onRefreshComplete();
					}
				}.execute();

			}
		});
		mColumnHorizontalScrollView =  (ColumnHorizontalScroll) view.findViewById(R.id.year_mColumnHorizontal_sv);
		mRadioGroup_content = (LinearLayout) view.findViewById(R.id.year_mRadioGroup_content);
		listView_state_ll = (LinearLayout) view.findViewById(R.id.year_listView_state_ll);
		statistics_rg_menu = (RadioGroup) view.findViewById(R.id.year_statistics_rg_menu);
		statistics_rg_menu.setOnCheckedChangeListener(groupListener);
		statistics_lv = (ListView) view.findViewById(R.id.year_statistics_lv);
		column_rl = (RelativeLayout) view.findViewById(R.id.year_column_rl);
		details_pricr = (TextView) view.findViewById(R.id.year_details_pricr);
		// Each tab gets a sixth of the screen; a 1080-pixel-wide screen gives 180-pixel tabs, and
		// more than six tabs scroll horizontally.
		mScreenWidth = ScreenUtil.getScreenWidth();
		mItemWidth = mScreenWidth / 6;
		// Must stay after the scroll view, content layout, column_rl and mItemWidth are assigned,
		// because initTabColumn uses all of them.
		initTabColumn();
		return view;
	}
	
	/**
	 * 选择变化监听器
	 */
	RadioGroup.OnCheckedChangeListener groupListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			switch (checkedId)
			{
			case R.id.year_revenue_details_rb:
				yearlistView.setVisibility(View.VISIBLE);
				statistics_lv.setVisibility(View.GONE);
				listView_state_ll.setVisibility(View.VISIBLE);
				mAdapter = new yearAdapter(getActivity());
				yearlistView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				turnoverAdapterStatus = 0;
				break;
			case R.id.year_money_form_rb:
				yearlistView.setVisibility(View.GONE);
				statistics_lv.setVisibility(View.VISIBLE);
				listView_state_ll.setVisibility(View.GONE);
				turnoverAdapterStatus = 1;
				moneyFormAdapter = new MoneyFormAdapter(mContext,turnOverData,turnoverAdapterStatus);
				statistics_lv.setAdapter(moneyFormAdapter);
				break;
			case R.id.year_business_module_rb:
				yearlistView.setVisibility(View.GONE);
				statistics_lv.setVisibility(View.VISIBLE);
				listView_state_ll.setVisibility(View.GONE);
				turnoverAdapterStatus = 2;
				moneyFormAdapter= new MoneyFormAdapter(businessData,mContext,turnoverAdapterStatus);
				statistics_lv.setAdapter(moneyFormAdapter);
				break;
			case R.id.good_form_rb:
				yearlistView.setVisibility(View.GONE);
				statistics_lv.setVisibility(View.VISIBLE);
				listView_state_ll.setVisibility(View.GONE);
				turnoverAdapterStatus = 5;
				moneyFormAdapter = new MoneyFormAdapter(goodsData,turnoverAdapterStatus,mContext);
				statistics_lv.setAdapter(moneyFormAdapter);
				break;
			}
		}
	};
	
	/**
	 * 初始化TAB栏
	 */
	@SuppressLint("NewApi")
	private void initTabColumn() {
		tabData = getResources().getStringArray(R.array.statistics_tab_all_name);
		mRadioGroup_content.removeAllViews();
		mColumnHorizontalScrollView.setParam(getActivity(), mScreenWidth, mRadioGroup_content, null, null, null, column_rl);
		int count = tabData.length;
		for (int i = 0; i < count; i++) {	
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
					mItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			TextView columnTextView = new TextView(getActivity());
			columnTextView.setTextAppearance(getActivity(),R.style.top_category_scroll_view_item);
			if(i != count -1){
				columnTextView.setBackgroundResource(R.drawable.home_tab_selector_checked);
			}
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(0, 5,0, 5);
			// Using the index as the id keeps the ids 0 to count-1; the click handler relies on
			// the child position instead.
			columnTextView.setId(i);
			columnTextView.setText(tabData[i]);
			if (selectTab == i) {
				columnTextView.setSelected(true);
			}
			tabTextView.add(columnTextView);
			mRadioGroup_content.addView(columnTextView, i, params);
			columnTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Walks every child, clears the selected state on the others and selects the
					// clicked one. For example, clicking the third tab while tab 0 is showing
					// gives i = 2, and showTab(2) runs.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v)
							localView.setSelected(false);
						else{
							localView.setSelected(true);
							if (selectTab != i){
								showTab(i);
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * Draws tab idx and records it in selectTab. Each case sets list visibility, builds an adapter
	 * when its data exists, and fills the header total and detail line from the summary object, or
	 * with "0" and blanks when it is null. Values outside 0 to 5 change nothing.
	 */
	private void showTab(int idx){
		switch (idx) {
		case 0://营业分析
			selectTab = 0;
			statistics_rg_menu.setVisibility(View.VISIBLE);
			// Restores whichever sub-list groupListener last chose, using the data currently held
			// in the fields.
			if (turnoverAdapterStatus == 0) {
				listView_state_ll.setVisibility(View.VISIBLE);
				yearlistView.setVisibility(View.VISIBLE);
				statistics_lv.setVisibility(View.GONE);
				mAdapter = new yearAdapter(getActivity());
				yearlistView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
			else if(turnoverAdapterStatus == 1){
				yearlistView.setVisibility(View.GONE);
				statistics_lv.setVisibility(View.VISIBLE);
				turnoverAdapterStatus = 1;
				moneyFormAdapter = new MoneyFormAdapter(mContext,turnOverData,turnoverAdapterStatus);
				statistics_lv.setAdapter(moneyFormAdapter);
			}
			else if(turnoverAdapterStatus == 2){
				yearlistView.setVisibility(View.GONE);
				statistics_lv.setVisibility(View.VISIBLE);
				turnoverAdapterStatus = 2;
				moneyFormAdapter = new MoneyFormAdapter(businessData,mContext,turnoverAdapterStatus);
				statistics_lv.setAdapter(moneyFormAdapter);
			}
			else if(turnoverAdapterStatus == 5){
				yearlistView.setVisibility(View.GONE);
				statistics_lv.setVisibility(View.VISIBLE);
				moneyFormAdapter = new MoneyFormAdapter(goodsData,turnoverAdapterStatus,mContext);
				statistics_lv.setAdapter(moneyFormAdapter);
			}
			// Reads only the first repayment entry.
			if (countReCharge != null && countReCharge.size() > 0) {
				details_pricr.setText("还款:"+countReCharge.get(0).getTotal()+"(现金:"+countReCharge.get(0).getCash()
		        		+" 刷卡:"+countReCharge.get(0).getCard()+" 支票:"+countReCharge.get(0).getChequePrice()+")");
			}
			else {
				details_pricr.setText("");
			}
			
			// The header uses the first turnover entry; with no entry the total reads 0 and the
			// discount line is hidden.
			if (countTurnOverData != null && countTurnOverData.size() > 0) {
				ttotalprice.setText("￥"+countTurnOverData.get(0).getTurnover());
				gross_profit.setVisibility(View.VISIBLE);
				gross_profit.setText("(优惠:"+countTurnOverData.get(0).getOffPrice()+")");
			}
			else {
				ttotalprice.setText("0");
				gross_profit.setVisibility(View.GONE);
				gross_profit.setText("");
			}
			break;
		case 1://收款统计
			selectTab = 1;
			yearlistView.setVisibility(View.GONE);
			statistics_lv.setVisibility(View.VISIBLE);
			statistics_rg_menu.setVisibility(View.GONE);
			listView_state_ll.setVisibility(View.GONE);
			adapterStatus=1;
			// countPaidData is never reassigned, so this check always passes, and an empty list
			// yields an empty adapter.
			if (countPaidData != null) {
				moneyFormAdapter = new MoneyFormAdapter(mContext,countPaidData,adapterStatus);
				statistics_lv.setAdapter(moneyFormAdapter);
			}
			
			if (countPaid != null) {
				ttotalprice.setText("￥"+countPaid.getTotal());
				gross_profit.setVisibility(View.GONE);
				gross_profit.setText("");
				details_pricr.setText("(现金:"+countPaid.getCash()+" 刷卡:"+countPaid.getCard()+" 支票:"+countPaid.getChequePrice()+")");
			}
			else {
				ttotalprice.setText("0");
				gross_profit.setVisibility(View.GONE);
				gross_profit.setText("");
				details_pricr.setText("");
			}
			break;
		case 2://新增会员统计
			selectTab = 2;
			yearlistView.setVisibility(View.GONE);
			statistics_lv.setVisibility(View.VISIBLE);
			statistics_rg_menu.setVisibility(View.GONE);
			listView_state_ll.setVisibility(View.GONE);
			adapterStatus=1;
			// When countMember is still null, statistics_lv keeps the adapter it already had and
			// only the header is reset.
			if (countMember != null) {
				statisticsAdapter = new StatisticsAdapter(mContext,countMember,adapterStatus);
				statistics_lv.setAdapter(statisticsAdapter);
			}
			
			if (countMember != null) {
				// Shows the new-member count with a card suffix, and the detail line shows the
				// outdated count.
				ttotalprice.setText(countMember.getNewMember()+"张");	
				gross_profit.setVisibility(View.GONE);
				gross_profit.setText("");
				details_pricr.setText("(过期:"+countMember.getOutdatedMember()+")");
			}
			else {
				ttotalprice.setText("0");
				gross_profit.setVisibility(View.GONE);
				gross_profit.setText("");
				details_pricr.setText("");
			}
			break;
		case 3://优惠卡折扣券统计
			selectTab = 3;
			yearlistView.setVisibility(View.GONE);
			statistics_lv.setVisibility(View.VISIBLE);
			statistics_rg_menu.setVisibility(View.GONE);
			listView_state_ll.setVisibility(View.GONE);
			adapterStatus=2;
			if (countDisCount != null) {
				statisticsAdapter = new StatisticsAdapter(mContext,countDisCount,adapterStatus);
				statistics_lv.setAdapter(statisticsAdapter);
			}
			
			if (countDisCount != null) {
				ttotalprice.setText(countDisCount.getNewDiscount()+"张");	
				gross_profit.setVisibility(View.GONE);
				gross_profit.setText("");
				details_pricr.setText("(过期:"+countDisCount.getOutdatedDiscount()+")");
			}
			else {
				ttotalprice.setText("0");
				gross_profit.setVisibility(View.GONE);
				gross_profit.setText("");
				details_pricr.setText("");
			}
			break;
		case 4://储值卡统计
			selectTab = 4;
			yearlistView.setVisibility(View.GONE);
			statistics_lv.setVisibility(View.VISIBLE);
			statistics_rg_menu.setVisibility(View.GONE);
			listView_state_ll.setVisibility(View.GONE);
			adapterStatus=3;
			if (countStoredCard != null) {
				moneyFormAdapter = new MoneyFormAdapter(mContext,countStoredCard,adapterStatus);
				statistics_lv.setAdapter(moneyFormAdapter);
			}
			
			if (countStoredCard != null) {
				ttotalprice.setText(countStoredCard.getNewCard()+"张");	
				gross_profit.setVisibility(View.GONE);
				gross_profit.setText("");
				details_pricr.setText("(过期:"+countStoredCard.getOutdatedCord()+")");
			}
			else {
				ttotalprice.setText("0");
				gross_profit.setVisibility(View.GONE);
				gross_profit.setText("");
				details_pricr.setText("");
			}
			break;
		case 5://挂账统计
			selectTab = 5;
			yearlistView.setVisibility(View.GONE);
			statistics_lv.setVisibility(View.VISIBLE);
			statistics_rg_menu.setVisibility(View.GONE);
			listView_state_ll.setVisibility(View.GONE);
			adapterStatus=4;
			if (countArrears != null) {
				moneyFormAdapter = new MoneyFormAdapter(mContext,countArrears,adapterStatus);
				statistics_lv.setAdapter(moneyFormAdapter);
			}
			
			if (countArrears != null) {
				// Arrears header pairs the used amount with the recharge amount in the detail
				// line.
				ttotalprice.setText("消费"+countArrears.getUsed());	
				gross_profit.setVisibility(View.GONE);
				gross_profit.setText("");
				details_pricr.setText("(还款:"+countArrears.getRecharge()+")");
			}
			else {
				ttotalprice.setText("0");
				gross_profit.setVisibility(View.GONE);
				gross_profit.setText("");
				details_pricr.setText("");
			}
			break;

		default:
			break;
		}
	}
		
	/**
	 * Set in onCreateView; until then setUserVisibleHint does nothing.
	 */
	public boolean isPrepared = false;  
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
    	log.i(TAG, "setUserVisibleHint");
		if (isPrepared && getUserVisibleHint()&&isload==0)  
		{  
			isshow=false;
			page = 1;
			asyncServiceInComeDetail(userId, type, cunyear, page, pageSize);
			asyncCountTurnOver(userId, type, cunyear);
			asyncCountPaid(userId, type, cunyear);
			asyncCountMember(userId, type, cunyear);
			asyncCountDisCount(userId, type, cunyear);
			asyncCountStoredCard(userId, type, cunyear);
			asyncCountArrears(userId, type, cunyear);
		}  
	}
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remember_record_tv:
			//点击去记账，跳转到记账页
			Intent intent_account = new Intent(mContext,AccountBookActivity.class);
			mContext.startActivity(intent_account);
			break;
		case R.id.year_select://打开日期选择对话框
			// A parse failure leaves date1 null, and the picker then gets no lower bound.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			java.util.Date date1 = null;
			try {
				date1 = format.parse(rdate);
			} catch (ParseException e) {
			}

			// The dialog is seeded with the selected year; cunyear must parse as an int or this
			// throws.
			YDatePickerDialog dialog = new YDatePickerDialog(getActivity(),this,Integer.parseInt(cunyear));

			// Build.VERSION.SDK is the API level as a string; the date limits run only above level
			// 11 and keep the choice between registration and now.
			if (Integer.parseInt(Build.VERSION.SDK) > 11) {
				DatePicker datePicker = dialog.getDatePicker();
				datePicker.setMaxDate(System.currentTimeMillis());
				if (date1 != null) {
					datePicker.setMinDate(date1.getTime());
				}
			}
			dialog.show();
			break;
		default:
			break;
		}
	}
	/**
	 * 查询年度的
	 * @param uid
	 */
	private void asyncYearStatistics(int uid,String year){
		AsyncDataLoader asy=new AsyncDataLoader(getActivity(),this,R.id.mouth_list);
		HttpInfo httpInfo=new HttpInfo(HttpUrl.URL_YEARSTATISTICS,JsonEncoderHelper.getInstance().YearStatistics(uid, year));
		///请求数据
		asy.setCallBack(this);//执行加载数据获取后的回调方法
		if(isshow)
			asy.setShow(true);//显示进度条
		asy.execute(httpInfo);
	}
	
	// 服务收入明细
	private void asyncServiceInComeDetail(int uid,int type,String date,int page,int pagesize) {
		AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this,
				R.id.year_revenue_details_rb);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SERVICE_INCOME_DETAIL,
				JsonEncoderHelper.getInstance().serviceInComeDetail(uid,loginId, groupId, type, date, page, pagesize));
		asy.setCallBack(this);// 执行加载数据获取后的回调方法
		if (isshow)
			asy.setShow(true);// 显示进度条
		asy.execute(httpInfo);
	}
	
	//营业分析
	private void asyncCountTurnOver(int uid,int type,String date) {
		AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this,
				R.id.money_form_rb);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_COUNT_TURN_OVER,
				JsonEncoderHelper.getInstance().countTurnOver(uid,loginId, groupId, type, date));
		asy.setCallBack(this);// 执行加载数据获取后的回调方法
		if (isshow)
			asy.setShow(true);// 显示进度条
		asy.execute(httpInfo);
	}
	
	//收款统计
	private void asyncCountPaid(int uid, int type, String date){
		// Key 36 matches the payment branch of handleData.
		AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this,
				36);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_COUNT_PAID,
				JsonEncoderHelper.getInstance().countCountPaid(uid,loginId, groupId, type, date));
		asy.setCallBack(this);// 执行加载数据获取后的回调方法
		if (isshow)
			asy.setShow(true);// 显示进度条
		asy.execute(httpInfo);
	}
	
	//新增会员统计
	private void asyncCountMember(int uid, int type, String date){
		// Key 37 matches the new-member branch of handleData.
		AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this,
				37);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_COUNT_MEMBER,
				JsonEncoderHelper.getInstance().countCountMember(uid,loginId, groupId, type, date));
		asy.setCallBack(this);// 执行加载数据获取后的回调方法
		if (isshow)
			asy.setShow(true);// 显示进度条
		asy.execute(httpInfo);
	}
	
	//优惠卡折扣券统计
	private void asyncCountDisCount(int uid, int type, String date){
		// Key 38 matches the discount branch of handleData.
		AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this,
				38);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_COUNT_DIS_COUNT,
				JsonEncoderHelper.getInstance().countCountDisCount(uid,loginId, groupId, type, date));
		asy.setCallBack(this);// 执行加载数据获取后的回调方法
		if (isshow)
			asy.setShow(true);// 显示进度条
		asy.execute(httpInfo);
	}
	
	//储值卡统计
	private void asyncCountStoredCard(int uid, int type, String date){
		// Key 39 matches the stored-card branch of handleData.
		AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this,
				39);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_COUNT_STORED_CARD,
				JsonEncoderHelper.getInstance().countCountStoredCard(uid,loginId, groupId, type, date));
		asy.setCallBack(this);// 执行加载数据获取后的回调方法
		if (isshow)
			asy.setShow(true);// 显示进度条
		asy.execute(httpInfo);
	}
	
	//挂账统计
	private void asyncCountArrears(int uid, int type, String date){
		// Key 40 matches the arrears branch of handleData.
		AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this,
				40);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_COUNT_ARREARS,
				JsonEncoderHelper.getInstance().countCountArrears(uid,loginId, groupId, type, date));
		asy.setCallBack(this);// 执行加载数据获取后的回调方法
		if (isshow)
			asy.setShow(true);// 显示进度条
		asy.execute(httpInfo);
	}
	
	/**
	 * Dispatches on the loader's action key. msg.what of -1 marks a failed request and skips
	 * parsing. Success branches parse a Result wrapping a list, act only on code 200 with a
	 * non-null list, and keep element 0.
	 */
	public void handleData(Message msg, int action,String result) {
		switch (action) {
		case 36://收款统计
			if (msg.what != -1) {
				Type countPaidType = new TypeToken<Result<List<CountPaid>>>(){}.getType();
				Result<List<CountPaid>> countPaidBody = GsonHelper.fromJson(result, countPaidType);
				if (200 == countPaidBody.getCode() && countPaidBody.getT() != null) {
					// Only element 0 is read, so the body must carry at least one entry.
					countPaid = countPaidBody.getT().get(0);
					countPaidData.clear();
					// Builds three rows sharing one total; with card 100, cash 50, cheque 0 and
					// total 150 the rows are (100,150), (50,150) and (0,150).
					for(int i=0;i<3;i++){
						TurnOver turnOver=new TurnOver();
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
						default:
							break;
						}
						turnOver.setTotalTurnOver(countPaid.getTotal());
						countPaidData.add(turnOver);
					}
				}
				// A silent reload updates the fields but leaves the screen as drawn until the next
				// showTab.
				if (isshow) {
	            	showTab(selectTab);
				}
			}
			break;
		case 37://新增会员统计
			if (msg.what != -1) {
				Type memberType = new TypeToken<Result<List<CountMember>>>(){}.getType();
				Result<List<CountMember>> memberBody = GsonHelper.fromJson(result, memberType);
				if (200 == memberBody.getCode() && memberBody.getT() != null) {
					countMember = memberBody.getT().get(0);
					// The detail lists are replaced only when present, so a missing list keeps the
					// previous response's entries.
					if (countMember.getNewDetail() != null) {
						newDetailData = countMember.getNewDetail();
					}
					if (countMember.getOutdatedDetail() != null) {
						outdatedDetailData = countMember.getOutdatedDetail();
					}
				}
				if (isshow) {
	            	showTab(selectTab);
				}
			}
			break;
		case 38://优惠卡折扣券统计
			if (msg.what != -1) {
				Type discountType = new TypeToken<Result<List<CountDisCount>>>(){}.getType();
				Result<List<CountDisCount>> discountBody = GsonHelper.fromJson(result, discountType);
				if (200 == discountBody.getCode() && discountBody.getT() != null) {
					countDisCount = discountBody.getT().get(0);
				}
				if (isshow) {
	            	showTab(selectTab);
				}
			}
			break;
		case 39://储值卡统计
			if (msg.what != -1) {
				Type storedCardType = new TypeToken<Result<List<CountStoredCard>>>(){}.getType();
				Result<List<CountStoredCard>> storedCardBody = GsonHelper.fromJson(result, storedCardType);
				if (200 == storedCardBody.getCode() && storedCardBody.getT() != null) {
					countStoredCard = storedCardBody.getT().get(0);
				}
				if (isshow) {
	            	showTab(selectTab);
				}
			}
			break;
		case 40://挂账统计
			if (msg.what != -1) {
				Type arrearsType = new TypeToken<Result<List<CountArrears>>>(){}.getType();
				Result<List<CountArrears>> arrearsCardBody = GsonHelper.fromJson(result, arrearsType);
				if (200 == arrearsCardBody.getCode() && arrearsCardBody.getT() != null) {
					countArrears = arrearsCardBody.getT().get(0);
				}
				if (isshow) {
	            	showTab(selectTab);
				}
			}
			break;
		case R.id.money_form_rb:
			if (msg.what != -1) {
				Type turnOverJsonType=new TypeToken<Result<List<TurnOverStatistics>>>(){}.getType();
				Result<List<TurnOverStatistics>> turnOverBody=GsonHelper.fromJson(result, turnOverJsonType);
				// Only code 200 updates anything; any other code leaves all turnover fields and
				// the service count as they were.
				if(turnOverBody.getCode()==200){
					if (turnOverBody.getT() != null) {
						turnOverStatistics=turnOverBody.getT().get(0);
						// countReCharge keeps its previous value when the response omits it.
						if (turnOverStatistics.getCountReCharge() != null) {
							countReCharge = turnOverStatistics.getCountReCharge();
						}
						
						if (turnOverStatistics.getCountTurnOver() != null && !turnOverStatistics.getCountTurnOver().isEmpty()) {
							countTurnOverData = turnOverStatistics.getCountTurnOver();
							// Shows the service count, for example 12 gives "共12车次".
							year_countAll.setText("共"+countTurnOverData.get(0).getServiceTimes()+"车次");
							turnOverData.clear();
							// Four rows (card, cash, arrears, wxChat), each carrying the same
							// turnover total for the adapter.
							for(int i=0;i<4;i++){
								 TurnOver turnOver=new TurnOver();
								 switch (i) {
									case 0:
										turnOver.setName("刷卡");
										turnOver.setIncome(countTurnOverData.get(0).getCard());
										break;
									case 1:
										turnOver.setName("现金");
										turnOver.setIncome(countTurnOverData.get(0).getCash());
										break;
									case 2:
										turnOver.setName("挂账");
										turnOver.setIncome(countTurnOverData.get(0).getArrears());
										break;
									case 3:
										turnOver.setName("微信");
										turnOver.setIncome(countTurnOverData.get(0).getWxChat());
										break;
									default:
										break;
								}
								turnOver.setTotalTurnOver(countTurnOverData.get(0).getTurnover());
								turnOverData.add(turnOver);
							}
							// Business and goods lists are replaced together, and only when
							// business is present.
							if (countTurnOverData.get(0).getBusiness() != null) {
								businessData=countTurnOverData.get(0).getBusiness();
								goodsData=countTurnOverData.get(0).getGoods();
							}
						}else {
							year_countAll.setText("共0车次");
						}
					}else {
						year_countAll.setText("共0车次");
					}
				}
				
				// Tab 0 is redrawn even on a silent load, so the first load fills its header. When
				// isshow is also true, the next block draws it a second time.
				if (selectTab == 0) {
	            	showTab(selectTab);
				}
				
				if(isshow){
	            	showTab(selectTab);
				}
			}
			break;
		// Page 1 clears the rows before appending the first element's car services. On another
		// code the old rows are re-bound and the server's description is toasted. Clearing
		// isRefresh ends the refresh task's wait early.
		case R.id.year_revenue_details_rb: {
			if (msg.what != -1) {
				Type iType =new TypeToken<Result<List<statistice<Year>>>>(){}.getType();
				Result<List<statistice<Year>>> iBody = GsonHelper.fromJson(result,iType);
				if (200 == iBody.getCode()) {
					if(page==1){
						data.clear();
					}
					doResult(iBody.getT().get(0).getCarServices());
				} else {
					yearlistView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					Toast.makeText(getActivity(),iBody.getDesc(), 1000).show();
				}
				if(isRefresh){
					isRefresh = false;
				}
			} else {
				// On a failed request the refresh animation is stopped right away instead of
				// waiting for the polling task.
				yearlistView.onRefreshComplete();
			}
			break;
		}
		default:
			break;
		}
	}
	/**
	 * Appends in server order, then re-binds mAdapter so the list shows the new rows.
	 */
	private void doResult(List<Year> items) {
		for (Year item : items) {
			data.add(item);
		}
		yearlistView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

	}
	/**
	 * Inner class, so it reads the fragment's data list directly; replacing mAdapter does not copy
	 * rows.
	 */
	public class yearAdapter extends BaseAdapter{
    	
    	private Context mContext = null;

		public yearAdapter(Context ctx) {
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
		class ViewHolder {
			TextView datename;//月
			TextView price;//总价
			TextView count;//车次
			LinearLayout layout;
		}
		
		/**
		 * Reuses convertView through ViewHolder; the month column converts yyyy-MM to MM, so a
		 * value of the form year-03 shows "03".
		 */
		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			if(convertView==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.year_list_item, parent, false);
				holder = new ViewHolder();
				holder.datename=(TextView) convertView.findViewById(R.id.year_num);
				holder.price=(TextView) convertView.findViewById(R.id.year_total_price);
				holder.count=(TextView) convertView.findViewById(R.id.year_total_count);
				holder.layout = (LinearLayout)convertView.findViewById(R.id.year_ll_a);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			Year msg = data.get(position);
			
			holder.datename.setText(ChangeTimeType(msg.getDate(),
					"yyyy-MM", "MM"));
			holder.price.setText(String.valueOf(msg.getTotalPrices()));
			holder.count.setText(String.valueOf(msg.getCount()));
			// Rows alternate background: even positions are white and odd ones use the tinted
			// colour.
			if (position%2==0) {
				holder.layout.setBackgroundColor(getResources().getColor(R.color.white));
			}else {
				holder.layout.setBackgroundColor(getResources().getColor(R.color.statistics_mouth_item_bg));
			}
			return convertView;
		}

	}
	/**
	 * 
	 * @param date
	 *            要转化的时间
	 * @param beforTimeMode
	 *            ：要转化的时间格式 如："yyyy/MM/d"
	 * @param afterTimeMode
	 *            ：转化后的时间格式 如："yyyy/MM/d"
	 * @return
	 */
	public String ChangeTimeType(String date, String beforTimeMode,
			String afterTimeMode) {
		// Returns null when date does not match beforTimeMode, because ParseException is caught
		// and datetime stays unset.
		String datetime = null;
		SimpleDateFormat format = new SimpleDateFormat(beforTimeMode);
		try {
			java.util.Date date1 = format.parse(date);
			SimpleDateFormat formatter = new SimpleDateFormat(
					afterTimeMode);
			datetime = formatter.format((date1.getTime()));

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return datetime;
	}

	// 日历控制类的回调方法
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Only the year argument is used; month and day are ignored. It clears the rows, sets
		// isshow so every response redraws the current tab with progress shown, and reissues all
		// seven requests from page 1.
		cunyear = String.valueOf(year);
		data.clear();
		isshow = true;
		ttotalprice.setText(String.valueOf(0));
		tyear.setText(String.valueOf(year) + "年");
		cunyear = String.valueOf(year);
		asyncServiceInComeDetail(userId, type, cunyear, 1, pageSize);
		asyncCountTurnOver(userId, type, cunyear);
		asyncCountPaid(userId, type, cunyear);
		asyncCountMember(userId, type, cunyear);
		asyncCountDisCount(userId, type, cunyear);
		asyncCountStoredCard(userId, type, cunyear);
		asyncCountArrears(userId, type, cunyear);
	}
	
	/**
	 * Acts only on UPDATE_STATISTICS carrying ViewPagerTab 3 (a missing extra reads as 0). It
	 * silently reloads the month rows, turnover and payments, and leaves the member, discount,
	 * stored-card and arrears figures unchanged.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("UPDATE_STATISTICS") && intent.getIntExtra("ViewPagerTab", 0) == 3) {
				isshow  = false;
				//更新数据
				asyncServiceInComeDetail(userId,type, cunyear, 1, pageSize);
				asyncCountTurnOver(userId,type,cunyear);
				asyncCountPaid(userId, type, cunyear);
			}
		}
	};
	
    
}
