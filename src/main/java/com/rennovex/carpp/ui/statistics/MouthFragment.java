/*
 * Displays one month of business statistics in a tabbed fragment. It has a horizontal tab strip
 * built from a string array, a summary header, and either a pull-to-refresh list of daily rows or
 * a shared list filled by summary adapters. Three things trigger loading: becoming visible,
 * picking a month in the date dialog, or receiving the UPDATE_STATISTICS broadcast. Each sends
 * requests through AsyncDataLoader, tagged with an action code. handleData switches on that code,
 * parses the JSON with Gson into cached fields and usually calls showTab, which redraws the header
 * and list of the selected tab from those fields. The selected month is kept as the strings
 * cunyear and cunmounth, and every request sends them joined as year-month.
 */
package com.rennovex.carpp.ui.statistics;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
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
import com.rennovex.carpp.entity.Mouths;
import com.rennovex.carpp.entity.NewMemberDetail;
import com.rennovex.carpp.entity.OutdatedMemberDetail;
import com.rennovex.carpp.entity.TurnOver;
import com.rennovex.carpp.entity.TurnOverStatistics;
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
import com.rennovex.carpp.ui.view.MDatePickerDialog;
import com.rennovex.carpp.ui.view.MyListView;
import com.rennovex.carpp.util.Logger;
import com.rennovex.carpp.util.ScreenUtil;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener, date-set listener and loader callback, so all three entry points
 * work on the same fields.
 */
public class MouthFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener,
        AsyncDataLoader.ICallBackData {

    private final static String TAG = "MouthFragment";

    /**
     * Daily rows for the revenue-details list; mouthAdapter reads this list directly, replies for
     * page 1 clear it, and other replies append to it.
     */
    public List<Mouths> data = new ArrayList<Mouths>();

    public ImageView Mouth;

    /** 月 */
    public TextView tMouth;
    /** 总价 */
    public TextView ttotalprice;

    /**
     * Pull-to-refresh list for the daily rows; it is hidden whenever a summary or money-form list
     * is shown in statistics_lv instead.
     */
    public MyListView MouthlistView;
    public mouthAdapter mAdapter;
    /** 用户id */
    public int userId;

    /**
     * Set at the end of onCreateView; setUserVisibleHint sends no requests until then, because the
     * reply handlers write to views created there.
     */
    public boolean isPrepared = false;
    public int isload = 0;
    /**
     * When false, requests are sent without setShow(true) and most handleData branches skip the
     * showTab redraw. A month pick sets it to true, while refresh, the broadcast and becoming
     * visible clear it.
     */
    public boolean isshow = true;
    private Logger log = new Logger(getClass());

    /** 车行ID */
    public int loginId;
    /**
     * Rebuilt on every tab or radio change instead of being updated in place.
     */
    public MoneyFormAdapter moneyFormAdapter;
    private TextView mouth_countAll;
    public String selecttime;
    /**
     * Registration time from shared preferences, parsed in onClick as yyyy-MM-dd HH:mm:ss to set
     * the picker's earliest day; an empty or unparsable value leaves no lower bound.
     */
    public String rdate;
    /**
     * Selected year and two-digit month as strings; every request joins them with a dash, so month
     * 3 is sent as 03.
     */
    public String cunyear, cunmounth;

    private UserDataHelper uh;

    /**
     * Volatile because the refresh wait loop reads it on an AsyncTask background thread while the
     * details reply handler clears it.
     */
    private volatile boolean isRefresh = false;

    /**
     * Page sent with the details request; handleData clears data only when this is 1, so any other
     * value makes replies append.
     */
    private int page = 1;

    /**
     * Rows per details page sent to the server.
     */
    private int pageSize = 12;

    /**
     * Turnover summary list; only element 0 is read, and showTab shows 0 when the list is empty.
     */
    public List<CountTurnOver> countTurnOverData = new ArrayList<CountTurnOver>();

    /**
     * Recharge entries copied from the turnover reply when present.
     */
    public List<CountReCharge> countReCharge;

    /** 组别 */
    private int groupId;
    /**
     * Last parsed turnover reply; its recharge and turnover lists are copied into the fields
     * above.
     */
    private TurnOverStatistics turnOverStatistics = null;

    public List<Business> businessData = new ArrayList<Business>();
    /**
     * Card, cash, arrears and WeChat rows derived from the first turnover summary; cleared and
     * refilled in place rather than replaced.
     */
    private List<TurnOver> turnOverData = new ArrayList<TurnOver>();
    /**
     * Card, cash and cheque rows derived from the paid summary and shown by tab 1.
     */
    private List<TurnOver> countPaidData = new ArrayList<TurnOver>();

    /**
     * Member detail lists, taken from the member reply only when they are non-null.
     */
    private List<NewMemberDetail> newDetailData;

    private List<OutdatedMemberDetail> outdatedDetailData;

    /**
     * Replaced from the turnover reply only when that reply's business list is non-null.
     */
    private List<Goods> goodsData = new ArrayList<Goods>();
    /** 柱形横向滚动视图 */
    public static ColumnHorizontalScroll mColumnHorizontalScrollView;

    private String[] tabData;

    private ArrayList<View> tabTextView = new ArrayList<View>();

    private RadioGroup statistics_rg_menu;
    private LinearLayout mRadioGroup_content;
    private LinearLayout listView_state_ll;

    /**
     * Turnover sub-list that is active: 0 details, 1 cashier source, 2 business source, 5 goods
     * source. The radio listener sets it, and showTab(0) reads it to restore that same list.
     */
    private int turnoverAdapterStatus = 0;

    /**
     * Shared list for every non-detail view; showTab and the radio listener swap its adapter.
     */
    private ListView statistics_lv;
    /**
     * Switches the turnover tab between the daily detail list and one MoneyFormAdapter list. Each
     * branch records turnoverAdapterStatus so that showTab(0) can rebuild the same view later. The
     * three MoneyFormAdapter constructors differ only in argument order, and the order chosen
     * decides which list type is passed.
     */
    RadioGroup.OnCheckedChangeListener groupListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
            case R.id.good_form_rb:// 商品来源
                MouthlistView.setVisibility(View.GONE);
                statistics_lv.setVisibility(View.VISIBLE);
                listView_state_ll.setVisibility(View.GONE);
                turnoverAdapterStatus = 5;
                moneyFormAdapter = new MoneyFormAdapter(goodsData, turnoverAdapterStatus, mContext);
                statistics_lv.setAdapter(moneyFormAdapter);
                break;
            case R.id.mouth_revenue_details_rb:// 收入明细
                MouthlistView.setVisibility(View.VISIBLE);
                statistics_lv.setVisibility(View.GONE);
                listView_state_ll.setVisibility(View.VISIBLE);
                // A fresh mouthAdapter still reads the shared data list, so rows already loaded
                // reappear without a new request.
                mAdapter = new mouthAdapter(getActivity());
                MouthlistView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                turnoverAdapterStatus = 0;
                break;
            case R.id.mouth_money_form_rb:// 收银来源
                MouthlistView.setVisibility(View.GONE);
                statistics_lv.setVisibility(View.VISIBLE);
                listView_state_ll.setVisibility(View.GONE);
                turnoverAdapterStatus = 1;
                moneyFormAdapter = new MoneyFormAdapter(mContext, turnOverData, turnoverAdapterStatus);
                statistics_lv.setAdapter(moneyFormAdapter);
                break;
            case R.id.mouth_business_module_rb:// 业务来源
                MouthlistView.setVisibility(View.GONE);
                statistics_lv.setVisibility(View.VISIBLE);
                listView_state_ll.setVisibility(View.GONE);
                turnoverAdapterStatus = 2;
                moneyFormAdapter = new MoneyFormAdapter(businessData, mContext, turnoverAdapterStatus);
                statistics_lv.setAdapter(moneyFormAdapter);
                break;
            default:
                break;
            }

        }

    };

    /**
     * Host activity, set in onCreateView; handlers that use it depend on the view having been
     * created first.
     */
    private Context mContext = null;

    /**
     * Screen width and a sixth of it, used as the width of each tab; a 1080-pixel screen gives
     * 180-pixel tabs.
     */
    private int mScreenWidth = 0;
    private int mItemWidth = 0;

    /**
     * Index of the tab that showTab last drew. Reply handlers redraw this tab, and a tab click
     * only calls showTab when the index changes.
     */
    private int selectTab = 0;

    private RelativeLayout column_rl;

    private TextView gross_profit;

    /**
     * Second header line: repayment split, payment split or expired counts, depending on the tab.
     */
    private TextView details_pricr;

    private TextView remember_record_tv;

    public static MouthFragment newInstance() {
        MouthFragment myFragment = new MouthFragment();
        return myFragment;
    }

    /**
     * Stores the string in the arguments bundle under the name key.
     */
    public static MouthFragment newInstance(String chat) {
        MouthFragment myFragment = new MouthFragment();
        Bundle aBundle = new Bundle();
        aBundle.putString("key", chat);
        myFragment.setArguments(aBundle);
        return myFragment;
    }

    /**
     * The receiver is registered on the host activity here and unregistered in onDestroy. Keep the
     * two calls paired, because unregistering a receiver that was never registered throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("UPDATE_STATISTICS");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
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
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static reference would otherwise keep the destroyed view hierarchy reachable after
        // the view is gone.
        mColumnHorizontalScrollView = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // User, login and group ids are read once per view creation and sent with every request.
        mContext = getActivity();
        uh = UserDataHelper.getInstance(mContext);
        userId = uh.getIntUserId();
        loginId = uh.getIntLoginId();
        groupId = uh.getIntGroupId();

        rdate = SharePreferencesHelper.getInstance(getActivity()).getString("registerDate", "");
        // The default month is the device's current year and month, formatted as a four-digit year
        // and a two-digit month.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        SimpleDateFormat formatter1 = new SimpleDateFormat("MM");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        cunyear = formatter.format(curDate);
        cunmounth = formatter1.format(curDate);

        // Starts with an empty detail list, so a recreated view shows no rows from an earlier
        // month before the first reply arrives.
        data.clear();

        View view = inflater.inflate(R.layout.mouthstatistics, container, false);
        Mouth = (ImageView) view.findViewById(R.id.mouth_select);
        tMouth = (TextView) view.findViewById(R.id.mouth_ttext);
        ttotalprice = (TextView) view.findViewById(R.id.mouth_stat_total_pricr);
        gross_profit = (TextView) view.findViewById(R.id.mouth_profit);
        MouthlistView = (MyListView) view.findViewById(R.id.mouth_list);

        mAdapter = new mouthAdapter(getActivity());
        MouthlistView.setAdapter(mAdapter);
        Mouth.setOnClickListener(this);
        mouth_countAll = (TextView) view.findViewById(R.id.mouth_countAll);
        remember_record_tv = (TextView) view.findViewById(R.id.remember_record_tv);
        remember_record_tv.setOnClickListener(this);

        tMouth.setText(cunyear + "年" + cunmounth + "月");
        ttotalprice.setText(String.valueOf(0));
        gross_profit.setText("");
        isPrepared = true;

        // Pull-to-refresh reloads only page 1 of the details. A background task then sleeps in 200
        // ms steps until handleData clears isRefresh or 50 steps (about 10 seconds) pass, and then
        // closes the refresh header.
        MouthlistView.setOnRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isshow = false;
                isRefresh = true;
                page = 1;
                asyncServiceInComeDetail(userId, type, cunyear + "-" + cunmounth, page, pageSize);
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            // The loop stops early once the details reply resets isRefresh, so
                            // after a successful reply the header closes within about 200 ms.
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
                        MouthlistView.onRefreshComplete();
                    }
                }.execute();
            }
        });

        mColumnHorizontalScrollView = (ColumnHorizontalScroll) view.findViewById(R.id.mouth_mColumnHorizontal_sv);
        mRadioGroup_content = (LinearLayout) view.findViewById(R.id.mouth_mRadioGroup_content);

        listView_state_ll = (LinearLayout) view.findViewById(R.id.mouth_listView_state_ll);

        statistics_rg_menu = (RadioGroup) view.findViewById(R.id.mouth_statistics_rg_menu);
        statistics_rg_menu.setOnCheckedChangeListener(groupListener);

        statistics_lv = (ListView) view.findViewById(R.id.mouth_statistics_lv);
        column_rl = (RelativeLayout) view.findViewById(R.id.mouth_column_rl);
        details_pricr = (TextView) view.findViewById(R.id.mouth_details_pricr);

        mScreenWidth = ScreenUtil.getScreenWidth();
        mItemWidth = mScreenWidth / 6;// 一个Item宽度为屏幕的1/6
        // Must come after the width calculation and the view lookups, because tabs are sized by
        // mItemWidth and added to mRadioGroup_content.
        initTabColumn();

        return view;
    }

    /**
     * 初始化柱形滚动条
     */
    private void initTabColumn() {
        // One TextView is built per label in the string array. Each view's id is set to its index,
        // and the click handler passes the matching child index to showTab.
        tabData = getResources().getStringArray(R.array.statistics_tab_all_name);
        // Clearing first keeps a second call from adding the tabs twice.
        mRadioGroup_content.removeAllViews();
        mColumnHorizontalScrollView.setParam(getActivity(), mScreenWidth, mRadioGroup_content, null, null, null,
                column_rl);
        int count = tabData.length;
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            TextView columnTextView = new TextView(getActivity());
            columnTextView.setTextAppearance(getActivity(), R.style.top_category_scroll_view_item);

            // Every tab except the last gets the selector background.
            if (i != count - 1) {
                columnTextView.setBackgroundResource(R.drawable.home_tab_selector_checked);
            }
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(0, 5, 0, 5);
            columnTextView.setId(i);
            columnTextView.setText(tabData[i]);
            // Only the tab matching selectTab starts out selected, so a recreated view highlights
            // the tab chosen earlier.
            if (selectTab == i) {
                columnTextView.setSelected(true);
            }
            tabTextView.add(columnTextView);
            mRadioGroup_content.addView(columnTextView, i, params);
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walks all tabs and deselects every other one. The clicked tab's index goes
                    // to showTab only when it differs from selectTab, so tapping the current tab
                    // just keeps it selected.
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
     * Draws tab idx purely from cached fields, so it can run after every reply. Each case sets
     * selectTab, chooses which list is visible and fills the total, profit and detail text. When a
     * summary has not arrived, it shows 0 and empty text. An index outside 0 to 5 changes nothing.
     */
    private void showTab(int idx) {
        switch (idx) {
        case 0:// 营业额
            selectTab = 0;
            statistics_rg_menu.setVisibility(View.VISIBLE);
            // Restores whichever turnover sub-list the radio group chose last.
            if (turnoverAdapterStatus == 0) {// 车行流水 客户流水
                listView_state_ll.setVisibility(View.VISIBLE);
                MouthlistView.setVisibility(View.VISIBLE);
                statistics_lv.setVisibility(View.GONE);
                mAdapter = new mouthAdapter(getActivity());
                MouthlistView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            } else if (turnoverAdapterStatus == 1) {// 收银来源
                MouthlistView.setVisibility(View.GONE);
                statistics_lv.setVisibility(View.VISIBLE);
                turnoverAdapterStatus = 1;
                moneyFormAdapter = new MoneyFormAdapter(mContext, turnOverData, turnoverAdapterStatus);
                statistics_lv.setAdapter(moneyFormAdapter);
            } else if (turnoverAdapterStatus == 2) {// 业务来源
                MouthlistView.setVisibility(View.GONE);
                statistics_lv.setVisibility(View.VISIBLE);
                turnoverAdapterStatus = 2;
                moneyFormAdapter = new MoneyFormAdapter(businessData, mContext, turnoverAdapterStatus);
                statistics_lv.setAdapter(moneyFormAdapter);
            } else if (turnoverAdapterStatus == 5) {// 商品来源
                MouthlistView.setVisibility(View.GONE);
                statistics_lv.setVisibility(View.VISIBLE);
                moneyFormAdapter = new MoneyFormAdapter(goodsData, turnoverAdapterStatus, mContext);
                statistics_lv.setAdapter(moneyFormAdapter);
            }

            // Only the first recharge entry is shown.
            if (countReCharge != null && countReCharge.size() > 0) {
                details_pricr.setText("还款:" + countReCharge.get(0).getTotal() + "(现金:" + countReCharge.get(0).getCash()
                        + " 刷卡:" + countReCharge.get(0).getCard() + " 支票:" + countReCharge.get(0).getChequePrice() + ")");
            } else {
                details_pricr.setText("");
            }

            // Uses only the first turnover summary. For example, turnover 500 with discount 20
            // shows ￥500 and (优惠:20).
            if (countTurnOverData != null && countTurnOverData.size() > 0) {
                ttotalprice.setText("￥" + countTurnOverData.get(0).getTurnover());
                gross_profit.setVisibility(View.VISIBLE);
                gross_profit.setText("(优惠:" + countTurnOverData.get(0).getOffPrice() + ")");

            } else {
                ttotalprice.setText("0");
                gross_profit.setVisibility(View.GONE);
                gross_profit.setText("");
            }
            break;
        case 1:// 收入
            selectTab = 1;
            MouthlistView.setVisibility(View.GONE);
            statistics_lv.setVisibility(View.VISIBLE);
            statistics_rg_menu.setVisibility(View.GONE);
            listView_state_ll.setVisibility(View.GONE);
            // adapterStatus is passed as the last adapter argument: 1 for paid and members, 2 for
            // discounts, 3 for stored cards and 4 for arrears.
            adapterStatus = 1;
            moneyFormAdapter = new MoneyFormAdapter(mContext, countPaidData, adapterStatus);
            statistics_lv.setAdapter(moneyFormAdapter);

            // The header shows the paid total together with its cash, card and cheque split.
            if (countPaid != null) {
                ttotalprice.setText("￥" + countPaid.getTotal());
                gross_profit.setVisibility(View.GONE);
                gross_profit.setText("");
                details_pricr.setText("(现金:" + countPaid.getCash() + " 刷卡:" + countPaid.getCard() + " 支票:"
                        + countPaid.getChequePrice() + ")");

            } else {
                ttotalprice.setText("0");
                gross_profit.setVisibility(View.GONE);
                gross_profit.setText("");
                details_pricr.setText("");
            }
            break;
        case 2:// 会员
            selectTab = 2;
            MouthlistView.setVisibility(View.GONE);
            statistics_lv.setVisibility(View.VISIBLE);
            statistics_rg_menu.setVisibility(View.GONE);
            listView_state_ll.setVisibility(View.GONE);
            adapterStatus = 1;

            // The header shows the new-member count with 张, followed by the expired count in
            // brackets.
            if (countMember != null) {
                statisticsAdapter = new StatisticsAdapter(mContext, countMember, adapterStatus);
                statistics_lv.setAdapter(statisticsAdapter);
            }

            if (countMember != null) {
                ttotalprice.setText(countMember.getNewMember() + "张");
                gross_profit.setVisibility(View.GONE);
                gross_profit.setText("");
                details_pricr.setText("(过期:" + countMember.getOutdatedMember() + ")");
            } else {
                ttotalprice.setText("0");
                gross_profit.setVisibility(View.GONE);
                gross_profit.setText("");
                details_pricr.setText("");
            }

            break;
        case 3:// 打折
            selectTab = 3;
            MouthlistView.setVisibility(View.GONE);
            statistics_lv.setVisibility(View.VISIBLE);
            statistics_rg_menu.setVisibility(View.GONE);
            listView_state_ll.setVisibility(View.GONE);
            adapterStatus = 2;

            if (countDisCount != null) {
                statisticsAdapter = new StatisticsAdapter(mContext, countDisCount, adapterStatus);
                statistics_lv.setAdapter(statisticsAdapter);
            }

            if (countDisCount != null) {
                ttotalprice.setText(countDisCount.getNewDiscount() + "张");
                gross_profit.setVisibility(View.GONE);
                gross_profit.setText("");
                details_pricr.setText("(过期:" + countDisCount.getOutdatedDiscount() + ")");
            } else {
                ttotalprice.setText("0");
                gross_profit.setVisibility(View.GONE);
                gross_profit.setText("");
                details_pricr.setText("");
            }

            break;
        case 4:// 储值卡
            selectTab = 4;
            MouthlistView.setVisibility(View.GONE);
            statistics_lv.setVisibility(View.VISIBLE);
            statistics_rg_menu.setVisibility(View.GONE);
            listView_state_ll.setVisibility(View.GONE);
            adapterStatus = 3;

            // The stored-card tab uses MoneyFormAdapter with status 3, while the member and
            // discount tabs use StatisticsAdapter.
            if (countStoredCard != null) {
                moneyFormAdapter = new MoneyFormAdapter(mContext, countStoredCard, adapterStatus);
                statistics_lv.setAdapter(moneyFormAdapter);
            }

            if (countStoredCard != null) {
                ttotalprice.setText(countStoredCard.getNewCard() + "张");
                gross_profit.setVisibility(View.GONE);
                gross_profit.setText("");
                details_pricr.setText("(过期:" + countStoredCard.getOutdatedCord() + ")");
            } else {
                ttotalprice.setText("0");
                gross_profit.setVisibility(View.GONE);
                gross_profit.setText("");
                details_pricr.setText("");
            }

            break;
        case 5:// 挂账
            selectTab = 5;
            MouthlistView.setVisibility(View.GONE);
            statistics_lv.setVisibility(View.VISIBLE);
            statistics_rg_menu.setVisibility(View.GONE);
            listView_state_ll.setVisibility(View.GONE);
            adapterStatus = 4;
            if (countArrears != null) {
                moneyFormAdapter = new MoneyFormAdapter(mContext, countArrears, adapterStatus);
                statistics_lv.setAdapter(moneyFormAdapter);
            }

            // The arrears header shows the amount used, with the amount repaid in brackets.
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

        default:
            break;
        }

    }

    /**
     * The pager may call this before onCreateView, and the isPrepared check blocks requests until
     * the views exist. Each time the fragment becomes visible with isload at 0, it clears isshow
     * and requests page 1 of details plus six summaries for the stored month.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        log.i(TAG, "setUserVisibleHint");
        if (isPrepared && this.getUserVisibleHint()) {
            if (isload == 0) {
                isshow = false;
                page = 1;
                asyncServiceInComeDetail(userId, type, cunyear + "-" + cunmounth, page, pageSize);
                asyncCountTurnOver(userId, type, cunyear + "-" + cunmounth);
                asyncCountPaid(userId, type, cunyear + "-" + cunmounth);
                asyncCountMember(userId, type, cunyear + "-" + cunmounth);
                asyncCountDisCount(userId, type, cunyear + "-" + cunmounth);
                asyncCountStoredCard(userId, type, cunyear + "-" + cunmounth);
                asyncCountArrears(userId, type, cunyear + "-" + cunmounth);
            }
        }

    }

    /**
     * Status value handed to the adapter that showTab builds for tabs 1 to 5.
     */
    private int adapterStatus = 0;

    /**
     * Service type sent with every request; it is private and never reassigned in this class, so
     * it stays 2.
     */
    private int type = 2;

    private StatisticsAdapter statisticsAdapter;

    /**
     * Single summaries for tabs 1 to 5. Each is null until its first successful reply, replaced by
     * later successful replies and read by showTab.
     */
    private CountPaid countPaid;

    private CountMember countMember;

    private CountDisCount countDisCount;

    private CountStoredCard countStoredCard;

    private CountArrears countArrears;

    /**
     * 异步请求数据
     */
    private void asyncMouStatistics(int uid, String mouth) {
        AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this, R.id.mouth_list);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_DOUSTATISTICS,
                JsonEncoderHelper.getInstance().MouStatistics(uid, mouth));
        asy.setCallBack(this);
        if (isshow) {
            asy.setShow(true);
        }
        asy.execute(new HttpInfo[] { httpInfo });
    }

    /**
     * 异步请求车行流水
     * 
     * @param uid
     *            用户id
     * @param type
     *            服务类型
     * @param date
     *            月份 yyyy-MM
     * @param page
     *            页码
     * @param pageSize
     *            每页条数
     */
    private void asyncServiceInComeDetail(int uid, int type, String date, int page, int pageSize) {
        // The request is tagged with the radio button id, so handleData parses the reply as daily
        // detail rows; loginId and groupId come from fields, not parameters.
        AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this, R.id.mouth_revenue_details_rb);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SERVICE_INCOME_DETAIL,
                JsonEncoderHelper.getInstance().serviceInComeDetail(uid, loginId, groupId, type, date, page, pageSize));
        asy.setCallBack(this);
        if (isshow) {
            asy.setShow(true);
        }
        asy.execute(new HttpInfo[] { httpInfo });
    }

    /**
     * 异步请求营业额
     * 
     * @param uid
     *            用户id
     * @param type
     *            服务类型
     * @param date
     *            月份 yyyy-MM
     */
    private void asyncCountTurnOver(int uid, int type, String date) {
        // The reply is handled under the money_form_rb case and feeds the turnover header plus the
        // cashier, business and goods lists.
        AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this, R.id.money_form_rb);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_COUNT_TURN_OVER,
                JsonEncoderHelper.getInstance().countTurnOver(uid, loginId, groupId, type, date));
        asy.setCallBack(this);
        if (isshow) {
            asy.setShow(true);
        }
        asy.execute(new HttpInfo[] { httpInfo });
    }

    /**
     * 异步请求收入
     * 
     * @param uid
     *            用户id
     * @param type
     *            服务类型
     * @param date
     *            月份 yyyy-MM
     */
    private void asyncCountPaid(int uid, int type, String date) {
        // The numeric tags 36 to 40 pair each summary request with its case in handleData.
        // Changing one side alone sends the reply to the default branch, where it is ignored.
        AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this, 36);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_COUNT_PAID,
                JsonEncoderHelper.getInstance().countCountPaid(uid, loginId, groupId, type, date));
        asy.setCallBack(this);
        if (isshow) {
            asy.setShow(true);
        }
        asy.execute(new HttpInfo[] { httpInfo });
    }

    /**
     * 异步请求会员
     * 
     * @param uid
     *            用户id
     * @param type
     *            服务类型
     * @param date
     *            月份 yyyy-MM
     */
    private void asyncCountMember(int uid, int type, String date) {
        AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this, 37);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_COUNT_MEMBER,
                JsonEncoderHelper.getInstance().countCountMember(uid, loginId, groupId, type, date));
        asy.setCallBack(this);
        if (isshow) {
            asy.setShow(true);
        }
        asy.execute(new HttpInfo[] { httpInfo });
    }

    /**
     * 异步请求折扣
     * 
     * @param uid
     *            用户id
     * @param type
     *            服务类型
     * @param date
     *            月份 yyyy-MM
     */
    private void asyncCountDisCount(int uid, int type, String date) {
        AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this, 38);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_COUNT_DIS_COUNT,
                JsonEncoderHelper.getInstance().countCountDisCount(uid, loginId, groupId, type, date));
        asy.setCallBack(this);
        if (isshow) {
            asy.setShow(true);
        }
        asy.execute(new HttpInfo[] { httpInfo });
    }

    /**
     * 异步请求储值卡
     * 
     * @param uid
     *            用户id
     * @param type
     *            服务类型
     * @param date
     *            月份 yyyy-MM
     */
    private void asyncCountStoredCard(int uid, int type, String date) {
        AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this, 39);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_COUNT_STORED_CARD,
                JsonEncoderHelper.getInstance().countCountStoredCard(uid, loginId, groupId, type, date));
        asy.setCallBack(this);
        if (isshow) {
            asy.setShow(true);
        }
        asy.execute(new HttpInfo[] { httpInfo });
    }

    /**
     * 异步请求挂账
     * 
     * @param uid
     *            用户id
     * @param type
     *            服务类型
     * @param date
     *            月份 yyyy-MM
     */
    private void asyncCountArrears(int uid, int type, String date) {
        AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this, 40);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_COUNT_ARREARS,
                JsonEncoderHelper.getInstance().countCountArrears(uid, loginId, groupId, type, date));
        asy.setCallBack(this);
        if (isshow) {
            asy.setShow(true);
        }
        asy.execute(new HttpInfo[] { httpInfo });
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.remember_record_tv:
            Intent intent_account = new Intent(mContext, AccountBookActivity.class);
            mContext.startActivity(intent_account);
            break;
        case R.id.mouth_select:
            Date date1 = null;
            // A registration time that fails to parse is ignored, leaving date1 null and the
            // picker with no minimum.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                date1 = format.parse(rdate);
            } catch (ParseException e) {
            }
            // Opens the picker at the stored year and month strings, parsed back to ints.
            MDatePickerDialog m = new MDatePickerDialog(getActivity(), this, Integer.parseInt(cunyear),
                    Integer.parseInt(cunmounth));

            // getDatePicker and the min and max date setters need API level 11 or later, and the
            // version is read from the string SDK field. The latest selectable day is now, so
            // future months cannot be picked.
            if (Integer.parseInt(android.os.Build.VERSION.SDK) > 11) {// 当系统版本大于11时，我就过滤日期吧。
                DatePicker datePicker = m.getDatePicker();
                datePicker.setMaxDate(System.currentTimeMillis());
                if (date1 != null) {
                    datePicker.setMinDate(date1.getTime());
                }
            }
            m.show();

            break;
        default:
            break;
        }
    }

    /**
     * Clears the list and total at once, so old figures never appear under the new month label. It
     * then sends the same seven requests as the visibility path, with isshow true so each summary
     * reply redraws the current tab.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        data.clear();
        mAdapter.notifyDataSetChanged();
        cunyear = String.valueOf(year);
        String monthStr;
        isshow = true;
        ttotalprice.setText(String.valueOf(0));
        // monthOfYear is zero-based, so values 0 to 8 are months 1 to 9 and need a leading zero: 2
        // gives 03, and 10 gives 11.
        if (monthOfYear < 9) {
            tMouth.setText(year + "年0" + (monthOfYear + 1) + "月");
            cunmounth = "0" + String.valueOf(monthOfYear + 1);
            monthStr = "0" + (monthOfYear + 1);
        } else {
            tMouth.setText(year + "年" + (monthOfYear + 1) + "月");
            cunmounth = String.valueOf(monthOfYear + 1);
            monthStr = "" + (monthOfYear + 1);
        }
        // Page 1 is passed as a literal; the page field is not reset here, so its current value
        // decides whether the reply clears data.
        asyncServiceInComeDetail(userId, type, year + "-" + monthStr, 1, pageSize);
        asyncCountTurnOver(userId, type, year + "-" + monthStr);
        asyncCountPaid(userId, type, year + "-" + monthStr);
        asyncCountMember(userId, type, year + "-" + monthStr);
        asyncCountDisCount(userId, type, year + "-" + monthStr);
        asyncCountStoredCard(userId, type, year + "-" + monthStr);
        asyncCountArrears(userId, type, year + "-" + monthStr);
    }

    /**
     * Runs once per reply and dispatches on the action tag given to AsyncDataLoader. A msg.what of
     * -1 marks a failed call, and the summary branches then return without touching state.
     * Successful summaries keep element 0 of the result list and redraw through showTab.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public void handleData(Message msg, int action, String result) {
        switch (action) {
        case 36:
            if (msg.what == -1) {
                return;
            }

            Type countPaidType = new TypeToken<Result<List<CountPaid>>>() {
            }.getType();
            Result<List<CountPaid>> countPaidBody = GsonHelper.fromJson(result,
                    countPaidType);
            // Turns the paid summary into three rows (card, cash, cheque), each also carrying the
            // total from the same summary. For example, card 100 and cash 50 give rows of 100 and
            // 50 that share that total.
            if (countPaidBody.getCode() == 200) {
                if (countPaidBody.getT() != null) {
                    countPaid = countPaidBody.getT().get(0);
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
                        default:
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
            break;
        case 37:
            if (msg.what == -1) {
                return;
            }

            Type memberType = new TypeToken<Result<List<CountMember>>>() {
            }.getType();
            Result<List<CountMember>> memberBody = GsonHelper.fromJson(result, memberType);
            if (memberBody.getCode() == 200) {
                if (memberBody.getT() != null) {
                    countMember = memberBody.getT().get(0);
                    // Member detail lists are copied out only when they are non-null.
                    if (countMember.getNewDetail() != null) {
                        newDetailData = countMember.getNewDetail();
                    }
                    if (countMember.getOutdatedDetail() != null) {
                        outdatedDetailData = countMember.getOutdatedDetail();
                    }
                }
            }
            if (isshow) {
                showTab(selectTab);
            }
            break;
        case 38:
            if (msg.what == -1) {
                return;
            }

            Type disCountType = new TypeToken<Result<List<CountDisCount>>>() {
            }.getType();
            Result<List<CountDisCount>> disCountBody = GsonHelper.fromJson(result,
                    disCountType);
            if (disCountBody.getCode() == 200) {
                if (disCountBody.getT() != null) {
                    countDisCount = disCountBody.getT().get(0);
                }
            }
            if (isshow) {
                showTab(selectTab);
            }
            break;
        case 39:
            if (msg.what == -1) {
                return;
            }

            Type storedCardType = new TypeToken<Result<List<CountStoredCard>>>() {
            }.getType();
            Result<List<CountStoredCard>> storedCardBody = GsonHelper.fromJson(result,
                    storedCardType);
            if (storedCardBody.getCode() == 200) {
                if (storedCardBody.getT() != null) {
                    countStoredCard = storedCardBody.getT().get(0);
                }
            }
            if (isshow) {
                showTab(selectTab);
            }
            break;
        case 40:
            if (msg.what == -1) {
                return;
            }

            Type arrearsType = new TypeToken<Result<List<CountArrears>>>() {
            }.getType();
            Result<List<CountArrears>> arrearsCardBody = GsonHelper.fromJson(result,
                    arrearsType);
            if (arrearsCardBody.getCode() == 200) {
                if (arrearsCardBody.getT() != null) {
                    countArrears = arrearsCardBody.getT().get(0);
                }
            }
            if (isshow) {
                showTab(selectTab);
            }
            break;

        case R.id.money_form_rb:
            if (msg.what == -1) {
                return;
            }

            Type turnOverJsonType = new TypeToken<Result<List<TurnOverStatistics>>>() {
            }.getType();
            Result<List<TurnOverStatistics>> turnOverBody = GsonHelper.fromJson(result,
                    turnOverJsonType);
            // Copies the recharge list. When the turnover list is non-empty, it rebuilds the four
            // payment rows (card, cash, arrears, WeChat) from the first element and updates the
            // car count. A null result shows 共0车次; a non-200 code leaves the text unchanged.
            if (turnOverBody.getCode() == 200) {
                if (turnOverBody.getT() != null) {
                    turnOverStatistics = turnOverBody.getT().get(0);
                    if (turnOverStatistics.getCountReCharge() != null)
                        countReCharge = turnOverStatistics.getCountReCharge();
                    if (turnOverStatistics.getCountTurnOver() != null && !turnOverStatistics.getCountTurnOver().isEmpty()) {
                        countTurnOverData = turnOverStatistics.getCountTurnOver();
                        mouth_countAll.setText("共" + countTurnOverData.get(0).getServiceTimes() + "车次");
                        turnOverData.clear();
                        for (int i = 0; i < 4; i++) {
                            TurnOver turnOver = new TurnOver();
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
                        // Goods are replaced only together with the business data, so a reply
                        // whose business list is null keeps both earlier lists.
                        if (countTurnOverData.get(0).getBusiness() != null) {
                            businessData = countTurnOverData.get(0).getBusiness();
                            goodsData = countTurnOverData.get(0).getGoods();
                        }
                    } else {
                        mouth_countAll.setText("共0车次");
                    }
                } else {
                    mouth_countAll.setText("共0车次");
                }
            }
            // Redraws even when isshow is false if the turnover tab is selected, since this reply
            // feeds that tab's header.
            if (selectTab == 0) {
                showTab(selectTab);
            }
            if (isshow) {
                showTab(selectTab);
            }
            break;
        // A reply for page 1 clears data before appending. An error code reattaches the adapter
        // and shows the server's description as a toast. Clearing isRefresh lets the refresh wait
        // loop end; a failed call closes the refresh header directly instead.
        case R.id.mouth_revenue_details_rb:
            if (msg.what != -1) {
                Type iType = new TypeToken<Result<List<statistice<Mouths>>>>() {
                }.getType();
                Result<List<statistice<Mouths>>> iBody = GsonHelper.fromJson(result,
                        iType);
                if (iBody.getCode() == 200) {
                    if (page == 1) {
                        data.clear();
                    }
                    if (iBody.getT() != null && !iBody.getT().isEmpty() && iBody.getT().get(0).getCarServices() != null) {
                        doResult(iBody.getT().get(0).getCarServices());
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    MouthlistView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), iBody.getDesc(), 1000).show();
                }
                if (isRefresh) {
                    isRefresh = false;
                }
            } else {
                MouthlistView.onRefreshComplete();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Appends the rows in server order to the shared data list, then reattaches and notifies the
     * adapter.
     */
    private void doResult(List<Mouths> mouthsList) {
        for (Mouths mouth : mouthsList) {
            data.add(mouth);
        }
        MouthlistView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter over the fragment's data list. It reads the outer field on every call, so the count
     * follows each clear and append.
     */
    public class mouthAdapter extends BaseAdapter {

        private Context mContext = null;

        public mouthAdapter(Context ctx) {
            this.mContext = ctx;
        }

        @Override
        public int getCount() {
            return (data != null ? data.size() : 0);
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
            ViewHolder holder = null;
            // Views are inflated once and their children cached in a ViewHolder tag, which
            // recycled rows reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.mouth_list_item, parent, false);
                holder = new ViewHolder();
                holder.datename = (TextView) convertView.findViewById(R.id.mouth_num);
                holder.price = (TextView) convertView.findViewById(R.id.mouth_total_price);
                holder.count = (TextView) convertView.findViewById(R.id.mouth_total_count);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.mouth_ll_a);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Mouths msg = data.get(position);
            // Shows only the day of the month, such as 07 for the seventh; a date that fails to
            // parse gives null text.
            holder.datename.setText(ChangeTimeType(msg.getDate(), "yyyy-MM-dd", "dd"));
            holder.price.setText(String.valueOf(msg.getTotalPrices()));
            holder.count.setText(String.valueOf(msg.getCount()));
            // Even positions get white and odd positions the alternate color, so rows are striped
            // starting from the top.
            if (position % 2 == 0) {
                holder.layout.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                holder.layout.setBackgroundColor(getResources().getColor(R.color.statistics_mouth_item_bg));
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

    /**
     * Parses date with the first pattern and formats it with the second; on a parse failure it
     * returns null instead of throwing.
     */
    public String ChangeTimeType(String date, String beforTimeMode, String afterTimeMode) {
        SimpleDateFormat format = new SimpleDateFormat(beforTimeMode);
        String datetime = null;
        try {
            Date date1 = format.parse(date);
            SimpleDateFormat formatter1 = new SimpleDateFormat(afterTimeMode);
            long time = date1.getTime();
            datetime = formatter1.format(Long.valueOf(time));
        } catch (ParseException e) {

        }
        return datetime;

    }

    /**
     * Acts on UPDATE_STATISTICS only when its ViewPagerTab extra is 2 (the default is 0). It then
     * refreshes page 1 of the details and the turnover and paid summaries for the current month;
     * the other summaries stay as they are.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATE_STATISTICS")) {
                if (intent.getIntExtra("ViewPagerTab", 0) == 2) {
                    // With isshow cleared, only the turnover reply redraws, and only when the
                    // turnover tab is selected.
                    isshow = false;
                    asyncServiceInComeDetail(userId, type, cunyear + "-" + cunmounth, 1, pageSize);
                    asyncCountTurnOver(userId, type, cunyear + "-" + cunmounth);
                    asyncCountPaid(userId, type, cunyear + "-" + cunmounth);
                }
            }
        }

    };

}
