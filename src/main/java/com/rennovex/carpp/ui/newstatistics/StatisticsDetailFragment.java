/*
 * Shows the statistics for one period (a day, a month or a year, fixed by pageType) in six
 * categories chosen from a popup menu, and loads each category with its own server request. Every
 * request goes through AsyncDataLoader with this fragment as the callback, and handleData routes
 * each reply by its action code into the matching adapter and the header text views. The state
 * they share is the selected category in type, the period string in searchTime, and separate page
 * counters for the turnover, arrear and repay lists. The pull-to-refresh handlers reset or advance
 * those counters, and handleData rolls them back when a page comes back empty or fails. A
 * permission list gates every load, and broadcasts can change the date or ask for a reload, which
 * waits in isRefresh until the fragment is visible.
 */
package com.rennovex.carpp.ui.newstatistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bigkoo.pickerview.TimePickerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.Permission;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.client.bean.CommonBean;
import com.rennovex.carpp.ui.fragment.NewStaticsticsFragment;
import com.rennovex.carpp.ui.newstatistics.adapter.ArrearAdapter;
import com.rennovex.carpp.ui.newstatistics.adapter.CardAdapter;
import com.rennovex.carpp.ui.newstatistics.adapter.InComeAdapter;
import com.rennovex.carpp.ui.newstatistics.adapter.MemberAdapter;
import com.rennovex.carpp.ui.newstatistics.adapter.PrestoreAdapter;
import com.rennovex.carpp.ui.newstatistics.adapter.RepayAdapter;
import com.rennovex.carpp.ui.newstatistics.adapter.YyeDayAdapter;
import com.rennovex.carpp.ui.newstatistics.adapter.YyemouthAndYearAdapter;
import com.rennovex.carpp.ui.newstatistics.bean.ArrearBean;
import com.rennovex.carpp.ui.newstatistics.bean.ArrearDeatlBean;
import com.rennovex.carpp.ui.newstatistics.bean.ArrearDeatlListBean;
import com.rennovex.carpp.ui.newstatistics.bean.CardBean;
import com.rennovex.carpp.ui.newstatistics.bean.CardListBean;
import com.rennovex.carpp.ui.newstatistics.bean.InComeBean;
import com.rennovex.carpp.ui.newstatistics.bean.MemberBean;
import com.rennovex.carpp.ui.newstatistics.bean.MemberListBean;
import com.rennovex.carpp.ui.newstatistics.bean.OverStatisticsBean;
import com.rennovex.carpp.ui.newstatistics.bean.PrestoreBean;
import com.rennovex.carpp.ui.newstatistics.bean.PrestoreListBean;
import com.rennovex.carpp.ui.newstatistics.bean.ReceiveBean;
import com.rennovex.carpp.ui.newstatistics.bean.RepayDetailBean;
import com.rennovex.carpp.ui.newstatistics.bean.RepayDetailListBean;
import com.rennovex.carpp.ui.newstatistics.bean.SummaryStatisticsBean;
import com.rennovex.carpp.ui.view.MemuPopup;
import com.rennovex.carpp.util.DateUtil;
import com.rennovex.carpp.util.PermissionUtil;
import com.rennovex.carpp.yuntongxun.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Description : 新统计 日、月、年详情页面
 */
public class StatisticsDetailFragment extends Fragment implements View.OnClickListener, MemuPopup.MenuOnItemListener, RadioGroup.OnCheckedChangeListener, AsyncDataLoader.ICallBackData, TimePickerView.OnTimeSelectListener, PullToRefreshBase.OnRefreshListener2<ListView>, YyemouthAndYearAdapter.OnItemClickListener {
    /**
     * dateTv opens the period picker and shows the chosen period in readable form; searchTime
     * holds the same period as the string sent to the server.
     */
    private TextView dateTv;
    /**
     * typeTv shows the current category name and opens menuPopup when tapped.
     */
    private TextView typeTv;
    /**
     * dataTv holds the headline figure for the current category, and tapping it opens YyeActivity
     * only while the turnover category (type 1) is shown.
     */
    private TextView dataTv;
    /**
     * discountTv is a secondary header line whose text depends on the category: discount for
     * turnover, service count for receipts, repay amount for arrears. It is hidden for member,
     * card and prestore.
     */
    private TextView discountTv;
    /**
     * serviceDayTv and serviceYmTv are both filled from the same serviceTime value of the overview
     * reply, each with its own label.
     */
    private TextView serviceDayTv;
    private TextView serviceYmTv;
    private TextView unitTv;
    /**
     * yyeLayout wraps the turnover views, and onCreateView shows either its day sublayout or its
     * month/year sublayout, once, according to pageType.
     */
    private LinearLayout yyeLayout;
    private LinearLayout yyeDayLayout;
    private LinearLayout yyeMouthAndYearLayout;
    /**
     * incomeList is a plain ListView for the two-row receipts breakdown, so it has no
     * pull-to-refresh.
     */
    private ListView incomeList;
    /**
     * yyeList is the turnover detail list, and this fragment is its refresh listener; its pull
     * mode depends on pageType and permission.
     */
    private PullToRefreshListView yyeList;
    /**
     * generalLayout holds menuRg and both generalList and repayList; generalList is reused for the
     * member, card, prestore and arrear detail categories by swapping its adapter in handleData.
     */
    private LinearLayout generalLayout;
    private PullToRefreshListView generalList;
    /**
     * repayList shows repayment detail for the arrear category and has its own refresh listener
     * that drives repayPage.
     */
    private PullToRefreshListView repayList;

    private MemuPopup menuPopup;
    /**
     * pageType is one of the PAGE_TYPE_* constants, read from the arguments. It fixes the date
     * format, the picker columns, which turnover adapter exists and which drill-down OnItemClick
     * performs.
     */
    private int pageType;
    /**
     * pvTime is built once in initDialog, with columns that match pageType.
     */
    private TimePickerView pvTime;
    private InComeAdapter inComeAdapter;
    /**
     * Only one of these two turnover adapters is created, depending on pageType, and the other
     * stays null, so every use of them is guarded by a pageType check.
     */
    private YyeDayAdapter yyeDayAdapter;
    private YyemouthAndYearAdapter yyemouthAndYearAdapter;
    private MemberAdapter memberAdapter;
    private CardAdapter cardAdapter;
    private PrestoreAdapter prestoreAdapter;
    private ArrearAdapter arrearAdapter;
    /**
     * These cached lists are filled by handleData and reused by onCheckedChanged, so switching
     * between the two radio buttons needs no new request. They stay null until the first reply.
     */
    private List<MemberBean> memberBeans;
    private List<CardBean> cardBeans;
    private List<PrestoreBean> prestoreBeans;
    /**
     * arrearDeatlBeans and repayDetailBeans grow page by page as further pages are appended, and a
     * successful first-page reply replaces them.
     */
    private List<ArrearDeatlBean> arrearDeatlBeans;
    private List<RepayDetailBean> repayDetailBeans;
    private RepayAdapter repayAdapter;
    /**
     * The labels of the two radio buttons are rewritten per category: new/expired counts for
     * member, card and prestore, and arrear/repay counts for arrears.
     */
    private RadioGroup menuRg;
    private RadioButton newRb;
    private RadioButton oldRb;

    /**
     * The page type constants double as tab positions when one is subtracted, for example
     * PAGE_TYPE_MOUTH - 1 = 1 in OnItemClick.
     */
    public static final int PAGE_TYPE_DAY = 1;
    public static final int PAGE_TYPE_MOUTH = 2;
    public static final int PAGE_TYPE_YEAR = 3;
    /**
     * The ids are read once in initData and sent with every request.
     */
    public int userId, loginId;
    private int groupId;
    /*
     * value:挂账分页-第几页
     * 挂账分页-显示多少条
     */
    private int arrearPage = 1;
    /**
     * arrearPage starts at 1 and is reset by refreshArrear and by pull-down, advanced by pull-up,
     * and decremented in handleData when a later page is empty or fails. For example, going from 2
     * to 3 with an empty reply returns it to 2, so the next pull asks for 3 again.
     */
    private int arrearCount = 10;
    /*
     * value:还款分页-第几页
     * 还款分页-显示多少条
     */
    private int repayPage = 1;
    /**
     * repayPage is changed only by repayList's own listener and rolled back in handleData action
     * 3209 on an empty or failed later page.
     */
    private int repayCount = 10;

    UserDataHelper userDataHelper;

    /**
     * The menu index i maps to type i + 1 and to permission code 140101 + i * 100. For example,
     * index 5 gives type 6 and code 140601, which is the code initCheckData checks for that type.
     */
    String[] menus = {"营业额", "实收", "会员", "套卡", "预存", "挂账"};
    /**
     * type is the selected category, from 1 to 6 in menus order, and it starts at turnover.
     */
    private int type = 1;
    /**
     * page and count page the turnover summary list; page starts at 1 and is reset by refreshYye.
     */
    private int page = 1;
    private int count = 10;
    /**
     * searchTime is the period string sent with every request. Its format comes from the DateUtil
     * method that matches pageType, and it is set by initData, by the picker and by the date
     * broadcasts.
     */
    private String searchTime;
    /**
     * firstFlag starts true and is cleared in onCreateView. If setUserVisibleHint runs earlier,
     * that call only clears the flag and loads nothing.
     */
    private boolean firstFlag = true;
    /**
     * isRefresh is false when a reload broadcast arrived while the fragment was not visible; the
     * next visible setUserVisibleHint then performs the reload.
     */
    private boolean isRefresh = true;
    /**
     * isPageType is false after a detail screen is opened. The next UPDATE_NEW_STATISTICS
     * broadcast is then ignored once, and the flag goes back to true.
     */
    private boolean isPageType = true;
    /**
     * permissionListData starts empty, is filled in onCreateView, and is queried before each
     * category load.
     */
    private List<Permission> permissionListData = new ArrayList<>();

    /**
     * The page type travels in the arguments bundle under "pageType", and onCreateView reads it
     * back with PAGE_TYPE_DAY as the default.
     */
    public static StatisticsDetailFragment newInstance(int pageType) {
        StatisticsDetailFragment dayFragment = new StatisticsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        dayFragment.setArguments(bundle);
        return dayFragment;
    }

    /**
     * The order of steps matters. initData writes dateTv, so it must run after the views are
     * found. initDialog picks the picker columns from pageType, so it must run after pageType is
     * read. The first turnover load runs only after the permission list is present. Without
     * permission 140101 the turnover list's pull is disabled, so no request can start from it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clearing firstFlag here means every later setUserVisibleHint call is free to reload.
        firstFlag = false;
        pageType = getArguments().getInt("pageType", PAGE_TYPE_DAY);
        View dayView = inflater.inflate(R.layout.fragment_statistics_detail, container, false);
        dateTv = (TextView) dayView.findViewById(R.id.date_tv);
        dateTv.setOnClickListener(this);
        typeTv = (TextView) dayView.findViewById(R.id.type_tv);
        typeTv.setOnClickListener(this);
        dataTv = (TextView) dayView.findViewById(R.id.data_tv);
        dataTv.setOnClickListener(this);
        discountTv = (TextView) dayView.findViewById(R.id.discount_tv);
        serviceDayTv = (TextView) dayView.findViewById(R.id.servicenum_day_tv);
        serviceYmTv = (TextView) dayView.findViewById(R.id.servicenum_ym_tv);
        unitTv = (TextView) dayView.findViewById(R.id.unit_tv);

        yyeLayout = (LinearLayout) dayView.findViewById(R.id.yye_layout);
        yyeDayLayout = (LinearLayout) dayView.findViewById(R.id.yye_day_layout);
        yyeMouthAndYearLayout = (LinearLayout) dayView.findViewById(R.id.yye_mouthandyear_layout);
        yyeList = (PullToRefreshListView) dayView.findViewById(R.id.yye_lv);
        yyeList.setOnRefreshListener(this);
        // The day page pages through its list in both directions, and a YyeDayAdapter item that
        // opens another screen clears isPageType so the broadcast on return does not reload.
        if (pageType == PAGE_TYPE_DAY) {
            yyeDayLayout.setVisibility(View.VISIBLE);
            yyeMouthAndYearLayout.setVisibility(View.GONE);
            yyeDayAdapter = new YyeDayAdapter(getActivity());
            yyeDayAdapter.setOnItemStartPageListener(new YyeDayAdapter.OnItemStartPageListener() {
                @Override
                public void onItemStartPage() {
                    isPageType = false;
                }
            });
            yyeList.setMode(PullToRefreshBase.Mode.BOTH);
            yyeList.setAdapter(yyeDayAdapter);
        } else {
            yyeDayLayout.setVisibility(View.GONE);
            yyeMouthAndYearLayout.setVisibility(View.VISIBLE);
            // The month and year pages show one list with pull disabled; tapping an item goes
            // through OnItemClick to the finer period.
            yyemouthAndYearAdapter = new YyemouthAndYearAdapter(getActivity());
            yyemouthAndYearAdapter.setOnItemClickListener(this);
            yyeList.setMode(PullToRefreshBase.Mode.DISABLED);
            yyeList.setAdapter(yyemouthAndYearAdapter);
        }

        incomeList = (ListView) dayView.findViewById(R.id.income_lv);
        inComeAdapter = new InComeAdapter(getActivity());
        incomeList.setAdapter(inComeAdapter);

        generalLayout = (LinearLayout) dayView.findViewById(R.id.general_layout);
        generalList = (PullToRefreshListView) dayView.findViewById(R.id.general_lv);
        // generalList starts with pull disabled, and initCheckData enables both directions only
        // for the arrear category.
        generalList.setMode(PullToRefreshBase.Mode.DISABLED);
        generalList.setOnRefreshListener(this);
        menuRg = (RadioGroup) dayView.findViewById(R.id.menu_rg);
        menuRg.setOnCheckedChangeListener(this);
        newRb = (RadioButton) dayView.findViewById(R.id.new_rb);
        oldRb = (RadioButton) dayView.findViewById(R.id.old_rb);
        // All four category adapters are created up front, but none is attached here; handleData
        // sets the right one on generalList when its data arrives.
        memberAdapter = new MemberAdapter(getActivity());
        cardAdapter = new CardAdapter(getActivity());
        prestoreAdapter = new PrestoreAdapter(getActivity());
        arrearAdapter = new ArrearAdapter(getActivity());

        repayList = (PullToRefreshListView) dayView.findViewById(R.id.repay_lv);
        repayList.setMode(PullToRefreshBase.Mode.BOTH);
        repayAdapter = new RepayAdapter(getActivity());
        repayList.setAdapter(repayAdapter);
        // Both directions fetch without a progress display (false); pull-down reloads from page 1,
        // and pull-up asks for the next page.
        repayList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                repayPage = 1;
                asynRepayDetailStatistics(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                repayPage++;
                asynRepayDetailStatistics(false);
            }
        });

        initData();
        initDialog();
        //注册广播接收者
        IntentFilter filter = new IntentFilter();
        // These three actions are handled by mBroadcastReceiver, which onDestroy unregisters.
        filter.addAction("REFRESH_DAY");
        filter.addAction("REFRESH_MOUTH");
        filter.addAction("UPDATE_NEW_STATISTICS");
        getActivity().registerReceiver(mBroadcastReceiver, filter);

        // The list is fetched only when empty, so a list that is already loaded is kept.
        if (permissionListData.size() < 1) {
            permissionListData = PermissionUtil.getPermissionList(getActivity());
        }
        if (!PermissionUtil.queryPermission(permissionListData, 140101)) {
            ToastUtil.showMessage(R.string.no_permissions);
            yyeList.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            refreshYye(true);
        }
        return dayView;
    }

    /**
     * Reads the user, login and group ids and sets searchTime and the date label to the current
     * date, in the formats that match pageType.
     */
    private void initData() {
        userDataHelper = UserDataHelper.getInstance(getActivity());
        userId = userDataHelper.getIntUserId();
        loginId = userDataHelper.getIntLoginId();
        groupId = userDataHelper.getIntGroupId();

        switch (pageType) {
            case PAGE_TYPE_DAY:
                searchTime = DateUtil.getStringYMD(new Date());
                dateTv.setText(DateUtil.getStringChineseYMD(new Date()));
                break;
            case PAGE_TYPE_MOUTH:
                searchTime = DateUtil.getStringYM(new Date());
                dateTv.setText(DateUtil.getStringChineseYM(new Date()));
                break;
            case PAGE_TYPE_YEAR:
                searchTime = DateUtil.getStringY(new Date());
                dateTv.setText(DateUtil.getStringChineseY(new Date()));
                break;
        }
    }

    /**
     * Reloads the current category silently when the fragment becomes visible after a broadcast
     * was deferred (isRefresh false). The very first call before onCreateView only clears
     * firstFlag.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (firstFlag) {
            firstFlag = false;
        } else {
            if (isVisibleToUser) {
                if (!isRefresh) {
                    isRefresh = true;
                    initCheckData(false);
                }
            }
        }
    }

    /**
     * Builds one picker whose setType flags match pageType: year, month and day for day pages,
     * year and month for month pages, year only for year pages, and never time fields. The picker
     * starts at today and cannot go past today. Also creates the category menu, whose taps arrive
     * at onItemOnClick.
     */
    private void initDialog() {
        //时间初始化
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // The start date is fixed, while endDate stays at the current time.
        startDate.set(2004, 0, 23);
        Calendar endDate = Calendar.getInstance();
        if (pageType == PAGE_TYPE_DAY) {
            TimePickerView.Builder builder = new TimePickerView.Builder(getActivity(), this);
            pvTime = builder.setType(new boolean[]{true, true, true, false, false, false})
                    .setLabel("", "", "", "", "", "")/*默认设置为年月日时分秒*/
                    .isCenterLabel(false) /*是否只显示中间选中项的label文字，false则每项item全部都带有label。*/
                    .setDividerColor(Color.parseColor("#e6e6e6")).setContentSize(18)
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .setTitleBgColor(Color.WHITE)
                    .setBackgroundId(0x55000000) //设置外部遮罩颜色
                    .setLineSpacingMultiplier(2.0f)
                    .setDecorView(null)
                    .build();
        }
        if (pageType == PAGE_TYPE_MOUTH) {
            TimePickerView.Builder builder = new TimePickerView.Builder(getActivity(), this);
            pvTime = builder.setType(new boolean[]{true, true, false, false, false, false})
                    .setLabel("", "", "", "", "", "")/*默认设置为年月日时分秒*/
                    .isCenterLabel(false) /*是否只显示中间选中项的label文字，false则每项item全部都带有label。*/
                    .setDividerColor(Color.parseColor("#e6e6e6")).setContentSize(18)
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .setTitleBgColor(Color.WHITE)
                    .setBackgroundId(0x55000000) //设置外部遮罩颜色
                    .setLineSpacingMultiplier(2.0f)
                    .setDecorView(null)
                    .build();
        }
        if (pageType == PAGE_TYPE_YEAR) {
            TimePickerView.Builder builder = new TimePickerView.Builder(getActivity(), this);
            pvTime = builder.setType(new boolean[]{true, false, false, false, false, false})
                    .setLabel("", "", "", "", "", "")/*默认设置为年月日时分秒*/
                    .isCenterLabel(false) /*是否只显示中间选中项的label文字，false则每项item全部都带有label。*/
                    .setDividerColor(Color.parseColor("#e6e6e6")).setContentSize(18)
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .setTitleBgColor(Color.WHITE)
                    .setBackgroundId(0x55000000) //设置外部遮罩颜色
                    .setLineSpacingMultiplier(2.0f)
                    .setDecorView(null)
                    .build();
        }

        menuPopup = new MemuPopup(getActivity(), menus);
        menuPopup.setOnItemListener(this);
    }

    @Override
    public void onClick(View v) {
        // dateTv and typeTv open their popups without a permission check; the check happens when a
        // choice is made.
        switch (v.getId()) {
            case R.id.date_tv:
                pvTime.show();
                break;
            case R.id.type_tv:
                menuPopup.showDown(v);
                break;
            case R.id.data_tv:
                if (!PermissionUtil.queryPermission(permissionListData, 140101)) {
                    ToastUtil.showMessage(R.string.no_permissions);
                } else {
                    // Only the turnover category has a detail screen, so taps on dataTv in other
                    // categories do nothing.
                    if (type == 1) {
                        // Cleared before the activity starts, so the refresh broadcast received
                        // after returning is skipped instead of reloading this page.
                        isPageType = false;
                        Intent intent = new Intent(getActivity(), YyeActivity.class);
                        intent.putExtra("type", pageType);
                        intent.putExtra("searchTime", searchTime);
                        intent.putExtra("searchTimeStr", dateTv.getText().toString());
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Requests the headline turnover figures for searchTime. isShow is passed to the loader's
     * setShow; callers pass false for pull-to-refresh, and handleData takes the reply under
     * INDEX_OVERVIEWSTATISTICS.
     */
    private void asynOverviewStatistics(boolean isShow) {
        AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this, HttpUrl.INDEX_OVERVIEWSTATISTICS);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_OVERVIEWSTATISTICS,
                JsonEncoderHelper.getInstance().getOverviewStatistics(userId, loginId, groupId, pageType, searchTime));
        asy.setCallBack(this);
        asy.setShow(isShow);
        asy.execute(httpInfo);
    }

    /**
     * Requests one page of the turnover detail list using the current page and count, so callers
     * must set page first: refreshYye sets it to 1, and pull-up increments it.
     */
    private void asynSummaryStatistics(boolean isShow) {
        AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this, HttpUrl.INDEX_SUMMARYSTATISTICS);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SUMMARYSTATISTICS,
                JsonEncoderHelper.getInstance().getSummaryStatistics(userId, loginId, groupId, pageType, searchTime, page, count));
        asy.setCallBack(this);
        asy.setShow(isShow);
        asy.execute(httpInfo);
    }

    /**
     * Requests the receipts figures, which handleData turns into the two-row income list.
     */
    private void asynReceiveStatistics(boolean isShow) {
        AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this, HttpUrl.INDEX_RECEIVESTATISTICS);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_RECEIVESTATISTICS,
                JsonEncoderHelper.getInstance().getReceiveStatistics(userId, loginId, groupId, pageType, searchTime));
        asy.setCallBack(this);
        asy.setShow(isShow);
        asy.execute(httpInfo);
    }

    /**
     * The member, card, prestore and arrear summary requests build their body with
     * getReceiveStatistics and the same five values, and differ only in URL and action code.
     */
    private void asynMemberStatistics(boolean isShow) {
        AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this, HttpUrl.INDEX_MEMBERSTATISTICS);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_MEMBERSTATISTICS,
                JsonEncoderHelper.getInstance().getReceiveStatistics(userId, loginId, groupId, pageType, searchTime));
        asy.setCallBack(this);
        asy.setShow(isShow);
        asy.execute(httpInfo);
    }

    private void asynCardStatistics(boolean isShow) {
        AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this, HttpUrl.INDEX_CARDSTATISTICS);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_CARDSTATISTICS,
                JsonEncoderHelper.getInstance().getReceiveStatistics(userId, loginId, groupId, pageType, searchTime));
        asy.setCallBack(this);
        asy.setShow(isShow);
        asy.execute(httpInfo);
    }

    private void asynPrestoreStatistics(boolean isShow) {
        AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this, HttpUrl.INDEX_PRESTORESTATISTICS);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_PRESTORESTATISTICS,
                JsonEncoderHelper.getInstance().getReceiveStatistics(userId, loginId, groupId, pageType, searchTime));
        asy.setCallBack(this);
        asy.setShow(isShow);
        asy.execute(httpInfo);
    }

    private void asynArrearStatistics(boolean isShow) {
        AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this, HttpUrl.INDEX_ARREARSTATISTICS);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_ARREARSTATISTICS,
                JsonEncoderHelper.getInstance().getReceiveStatistics(userId, loginId, groupId, pageType, searchTime));
        asy.setCallBack(this);
        asy.setShow(isShow);
        asy.execute(httpInfo);
    }

    //挂账详情分页第几页，显示多少条
    private void asynArrearDetailStatistics(boolean isShow) {
        // The literal action 3208 is the case in handleData that takes this reply. The constant 1
        // is the searchType that asks for arrear rows, and the page comes from arrearPage.
        AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this, 3208);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_ARREARREPAYSTATISTICS,
                JsonEncoderHelper.getInstance().getArrearRepayStatistics(userId, loginId, groupId, pageType, searchTime, 1, arrearPage, arrearCount));
        asy.setCallBack(this);
        asy.setShow(isShow);
        asy.execute(httpInfo);
    }

    //还款详情分页第几页,显示多少条,searchType:特殊字段
    private void asynRepayDetailStatistics(boolean isShow) {
        // This request goes to the same URL as the arrear detail one, but with searchType 2 and
        // action 3209, so its reply goes to repayList.
        AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this, 3209);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_ARREARREPAYSTATISTICS,
                JsonEncoderHelper.getInstance().getArrearRepayStatistics(userId, loginId, groupId, pageType, searchTime, 2, repayPage, repayCount));
        asy.setCallBack(this);
        asy.setShow(isShow);
        asy.execute(httpInfo);
    }

    /**
     * A menu position maps to a permission code by steps of 100. For example, position 2 gives
     * 140301 and type 3, the member category. type changes only when the permission is held, so a
     * refused choice keeps the current view.
     */
    @Override
    public void onItemOnClick(int position) {
        if (PermissionUtil.queryPermission(permissionListData, 140101 + position * 100)) {
            type = position + 1;
            initCheckData(true);
        } else {
            ToastUtil.showMessage(R.string.no_permissions);
        }
        // The menu closes whether or not the permission check passed.
        menuPopup.dismiss();
    }

    /**
     * Checks the permission for the current type, switches the visible layout and header views to
     * that category, and starts its load. isShow is false when called for a silent reload from the
     * visibility hint or a broadcast, and true for a menu choice.
     */
    private void initCheckData(boolean isShow) {
        switch (type) {
            case 1:
                if (!PermissionUtil.queryPermission(permissionListData, 140101)) {
                    ToastUtil.showMessage(R.string.no_permissions);
                } else {
                    yyeLayout.setVisibility(View.VISIBLE);
                    incomeList.setVisibility(View.GONE);
                    generalLayout.setVisibility(View.GONE);
                    unitTv.setVisibility(View.VISIBLE);
                    discountTv.setVisibility(View.VISIBLE);
                    typeTv.setText("营业额");
                    refreshYye(isShow);
                }
                break;
            case 2:
                if (!PermissionUtil.queryPermission(permissionListData, 140201)) {
                    ToastUtil.showMessage(R.string.no_permissions);
                } else {
                    yyeLayout.setVisibility(View.GONE);
                    incomeList.setVisibility(View.VISIBLE);
                    generalLayout.setVisibility(View.GONE);
                    unitTv.setVisibility(View.VISIBLE);
                    discountTv.setVisibility(View.VISIBLE);
                    typeTv.setText("实收");
                    asynReceiveStatistics(isShow);
                }
                break;
            case 3:
                if (!PermissionUtil.queryPermission(permissionListData, 140301)) {
                    ToastUtil.showMessage(R.string.no_permissions);
                } else {
                    yyeLayout.setVisibility(View.GONE);
                    incomeList.setVisibility(View.GONE);
                    generalLayout.setVisibility(View.VISIBLE);
                    // Member, card and prestore show a single list with no paging, so pull is
                    // disabled.
                    generalList.setMode(PullToRefreshBase.Mode.DISABLED);
                    generalList.setVisibility(View.VISIBLE);
                    repayList.setVisibility(View.GONE);
                    unitTv.setVisibility(View.GONE);
                    discountTv.setVisibility(View.GONE);
                    typeTv.setText("会员");
                    asynMemberStatistics(isShow);
                }
                break;
            case 4:
                if (!PermissionUtil.queryPermission(permissionListData, 140401)) {
                    ToastUtil.showMessage(R.string.no_permissions);
                } else {
                    yyeLayout.setVisibility(View.GONE);
                    incomeList.setVisibility(View.GONE);
                    generalLayout.setVisibility(View.VISIBLE);
                    generalList.setMode(PullToRefreshBase.Mode.DISABLED);
                    generalList.setVisibility(View.VISIBLE);
                    unitTv.setVisibility(View.GONE);
                    discountTv.setVisibility(View.GONE);
                    repayList.setVisibility(View.GONE);
                    typeTv.setText("套卡");
                    asynCardStatistics(isShow);
                }
                break;
            case 5:
                if (!PermissionUtil.queryPermission(permissionListData, 140501)) {
                    ToastUtil.showMessage(R.string.no_permissions);
                } else {
                    yyeLayout.setVisibility(View.GONE);
                    incomeList.setVisibility(View.GONE);
                    generalLayout.setVisibility(View.VISIBLE);
                    generalList.setMode(PullToRefreshBase.Mode.DISABLED);
                    generalList.setVisibility(View.VISIBLE);
                    unitTv.setVisibility(View.GONE);
                    discountTv.setVisibility(View.GONE);
                    repayList.setVisibility(View.GONE);
                    typeTv.setText("预存");
                    asynPrestoreStatistics(isShow);
                }
                break;
            case 6:
                if (!PermissionUtil.queryPermission(permissionListData, 140601)) {
                    ToastUtil.showMessage(R.string.no_permissions);
                } else {
                    yyeLayout.setVisibility(View.GONE);
                    incomeList.setVisibility(View.GONE);
                    generalLayout.setVisibility(View.VISIBLE);
                    // Only arrears page their list, so pull is enabled in both directions here.
                    // refreshArrear also resets the radio selection and the visible list.
                    generalList.setMode(PullToRefreshBase.Mode.BOTH);
                    unitTv.setVisibility(View.VISIBLE);
                    discountTv.setVisibility(View.VISIBLE);
                    repayList.setVisibility(View.GONE);
                    generalList.setVisibility(View.VISIBLE);
                    typeTv.setText("挂账");
                    refreshArrear(isShow);
                }
                break;
        }
    }

    /**
     * Shows the cached list for the checked button when one exists, and otherwise fetches it. The
     * adapters get 1 for the new button and 2 for the old one. For arrears the buttons instead
     * swap between generalList and repayList. This also runs when handleData or refreshArrear
     * calls setChecked and that changes the checked button.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.new_rb:
                switch (type) {
                    case 3:
                        if (memberBeans != null) {
                            memberAdapter.initData(memberBeans, 1);
                        } else {
                            asynMemberStatistics(true);
                        }
                        break;
                    case 4:
                        if (cardBeans != null) {
                            cardAdapter.initData(cardBeans, 1);
                        } else {
                            asynCardStatistics(true);
                        }
                        break;
                    case 5:
                        if (prestoreBeans != null) {
                            prestoreAdapter.initData(prestoreBeans, 1);
                        } else {
                            asynPrestoreStatistics(true);
                        }
                        break;
                    case 6:
                        generalList.setVisibility(View.VISIBLE);
                        repayList.setVisibility(View.GONE);
                        if (arrearDeatlBeans != null) {
                            arrearAdapter.initData(arrearDeatlBeans);
                        } else {
                            asynArrearDetailStatistics(true);
                        }
                        break;
                }
                break;
            case R.id.old_rb:
                switch (type) {
                    case 3:
                        if (memberBeans != null) {
                            memberAdapter.initData(memberBeans, 2);
                        } else {
                            asynMemberStatistics(true);
                        }
                        break;
                    case 4:
                        if (cardBeans != null) {
                            cardAdapter.initData(cardBeans, 2);
                        } else {
                            asynCardStatistics(true);
                        }
                        break;
                    case 5:
                        if (prestoreBeans != null) {
                            prestoreAdapter.initData(prestoreBeans, 2);
                        } else {
                            asynPrestoreStatistics(true);
                        }
                        break;
                    case 6:
                        generalList.setVisibility(View.GONE);
                        repayList.setVisibility(View.VISIBLE);
                        if (repayDetailBeans != null) {
                            repayAdapter.initData(repayDetailBeans);
                        } else {
                            asynRepayDetailStatistics(true);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void handleData(Message msg, int action, String result) {
        switch (action) {
            case HttpUrl.INDEX_OVERVIEWSTATISTICS:
                if (msg.what != -1) {
                    CommonBean<OverStatisticsBean> bean = JSONObject.parseObject(result, new TypeReference<CommonBean<OverStatisticsBean>>() {
                    });
                    if (bean.getCode() == 200) {
                        // The turnover figure is turned into a string with + "", because setText
                        // with an int would be taken as a resource id.
                        dataTv.setText(bean.getResult().get(0).getTurnover() + "");
                        discountTv.setText("优惠金额：" + bean.getResult().get(0).getDiscount());
                        serviceDayTv.setText("服务车次(" + bean.getResult().get(0).getServiceTime() + ")");
                        serviceYmTv.setText("服务单量(" + bean.getResult().get(0).getServiceTime() + ")");
                    } else {
                        ToastUtil.showMessage(bean.getDetail());
                    }
                }
                break;
            case HttpUrl.INDEX_SUMMARYSTATISTICS:
                // The refresh indicator is stopped before the msg.what check, so it also stops
                // when the request failed.
                yyeList.onRefreshComplete();
                if (msg.what != -1) {
                    if (pageType == PAGE_TYPE_DAY) {
                        CommonBean<SummaryStatisticsBean<SummaryStatisticsBean.ServiceDayList>> bean = JSONObject.parseObject(result, new TypeReference<CommonBean<SummaryStatisticsBean<SummaryStatisticsBean.ServiceDayList>>>() {
                        });
                        if (bean.getCode() == 200) {
                            // Page 1 replaces the list and scrolls to the top; later pages append,
                            // and an empty later page is handled below.
                            if (page == 1) {
                                yyeDayAdapter.initData(bean.getResult().get(0).getServiceList());
                                yyeList.getRefreshableView().smoothScrollToPosition(0);
                            } else {
                                if (bean.getResult().get(0).getServiceList() != null && bean.getResult().get(0).getServiceList().size() > 0) {
                                    yyeDayAdapter.getData().addAll(bean.getResult().get(0).getServiceList());
                                    yyeDayAdapter.notifyDataSetChanged();
                                } else {
                                    // The empty later page is undone. For example, a pull-up that
                                    // raised page from 2 to 3 and got no rows puts page back to 2,
                                    // so the next pull asks for 3 again.
                                    if (page != 1) {
                                        page--;
                                        ToastUtil.showMessage("暂无更多数据");
                                    }
                                }
                            }
                        } else {
                            // A failed later page is also undone, so the counter always names the
                            // last page that loaded.
                            if (page != 1) {
                                page--;
                            }
                            ToastUtil.showMessage(bean.getDetail());
                        }
                    } else {
                        CommonBean<SummaryStatisticsBean<SummaryStatisticsBean.ServiceYMList>> bean = JSONObject.parseObject(result, new TypeReference<CommonBean<SummaryStatisticsBean<SummaryStatisticsBean.ServiceYMList>>>() {
                        });
                        if (bean.getCode() == 200) {
                            if (page == 1) {
                                // The month and year list keeps pull disabled, so in practice it
                                // is loaded only as page 1 and replaced each time.
                                yyemouthAndYearAdapter.initData(bean.getResult().get(0).getServiceList());
                            } else {
                                if (bean.getResult().get(0).getServiceList() != null && bean.getResult().get(0).getServiceList().size() > 0) {
                                    yyemouthAndYearAdapter.getData().addAll(bean.getResult().get(0).getServiceList());
                                    yyemouthAndYearAdapter.notifyDataSetChanged();
                                } else {
                                    if (page != 1) {
                                        page--;
                                        ToastUtil.showMessage("暂无更多数据");
                                    }
                                }
                            }
                        } else {
                            ToastUtil.showMessage(bean.getDetail());
                            if (page != 1) {
                                page--;
                            }
                        }
                    }
                }
                break;
            case HttpUrl.INDEX_RECEIVESTATISTICS:
                if (msg.what != -1) {
                    CommonBean<ReceiveBean> bean = JSONObject.parseObject(result, new TypeReference<CommonBean<ReceiveBean>>() {
                    });
                    if (bean.getCode() == 200) {
                        // The receipts headline and service count come from the first result
                        // element, and the breakdown is built locally as two rows, cash and card,
                        // each with an amount and a percentage.
                        ReceiveBean receiveBean = bean.getResult().get(0);
                        dataTv.setText(receiveBean.getReceiveTurnover());
                        discountTv.setText("服务车次：" + receiveBean.getServiceTime());
                        List<InComeBean> mDataLists = new ArrayList<>();
                        InComeBean i1 = new InComeBean("现金", receiveBean.getPrice(), receiveBean.getPersent());
                        InComeBean i2 = new InComeBean("刷卡", receiveBean.getCardPrice(), receiveBean.getCardPersent());
                        mDataLists.add(i1);
                        mDataLists.add(i2);
                        inComeAdapter.initData(mDataLists);
                    } else {
                        ToastUtil.showMessage(bean.getDetail());
                    }
                }
                break;
            case HttpUrl.INDEX_MEMBERSTATISTICS:
                if (msg.what != -1) {
                    CommonBean<MemberListBean> bean = JSONObject.parseObject(result, new TypeReference<CommonBean<MemberListBean>>() {
                    });
                    if (bean.getCode() == 200) {
                        // The header sums newAdd and overDue over all rows. For example, rows with
                        // newAdd 3 and 2 and overDue 1 and 0 give labels new(5) and expired(1) and
                        // a headline of 6, because newNum + oldNum is added before the empty
                        // string is appended.
                        memberBeans = bean.getResult().get(0).getMemberTypeList();
                        int newNum = 0;
                        int oldNum = 0;
                        for (int i = 0; i < memberBeans.size(); i++) {
                            newNum += memberBeans.get(i).getNewAdd();
                            oldNum += memberBeans.get(i).getOverDue();
                        }
                        newRb.setText("新增(" + newNum + ")");
                        oldRb.setText("过期(" + oldNum + ")");
                        dataTv.setText(newNum + oldNum + "");
                        // The list is cached before the new button is checked, so if that check
                        // fires onCheckedChanged, it shows the cached list instead of sending
                        // another request.
                        newRb.setChecked(true);
                        // The member adapter is attached here because generalList is shared; card,
                        // prestore and arrears attach their own adapters the same way.
                        generalList.setAdapter(memberAdapter);
                        memberAdapter.initData(memberBeans, 1);
                    } else {
                        ToastUtil.showMessage(bean.getDetail());
                    }
                }
                break;
            case HttpUrl.INDEX_CARDSTATISTICS:
                if (msg.what != -1) {
                    CommonBean<CardListBean> bean = JSONObject.parseObject(result, new TypeReference<CommonBean<CardListBean>>() {
                    });
                    if (bean.getCode() == 200) {
                        cardBeans = bean.getResult().get(0).getCardList();
                        int newNum = 0;
                        int oldNum = 0;
                        for (int i = 0; i < cardBeans.size(); i++) {
                            newNum += cardBeans.get(i).getNewAdd();
                            oldNum += cardBeans.get(i).getOverDue();
                        }
                        newRb.setText("新增(" + newNum + ")");
                        oldRb.setText("过期(" + oldNum + ")");
                        dataTv.setText(newNum + oldNum + "");
                        newRb.setChecked(true);
                        generalList.setAdapter(cardAdapter);
                        cardAdapter.initData(cardBeans, 1);
                    } else {
                        ToastUtil.showMessage(bean.getDetail());
                    }
                }
                break;
            case HttpUrl.INDEX_PRESTORESTATISTICS:
                if (msg.what != -1) {
                    CommonBean<PrestoreListBean> bean = JSONObject.parseObject(result, new TypeReference<CommonBean<PrestoreListBean>>() {
                    });
                    if (bean.getCode() == 200) {
                        prestoreBeans = bean.getResult().get(0).getPrestoreList();
                        int newNum = 0;
                        int oldNum = 0;
                        for (int i = 0; i < prestoreBeans.size(); i++) {
                            newNum += prestoreBeans.get(i).getNewAdd();
                            oldNum += prestoreBeans.get(i).getOverDue();
                        }
                        newRb.setText("新增(" + newNum + ")");
                        oldRb.setText("过期(" + oldNum + ")");
                        dataTv.setText(newNum + oldNum + "");
                        newRb.setChecked(true);
                        generalList.setAdapter(prestoreAdapter);
                        prestoreAdapter.initData(prestoreBeans, 1);
                    } else {
                        ToastUtil.showMessage(bean.getDetail());
                    }
                }
                break;
            case HttpUrl.INDEX_ARREARSTATISTICS:
                // The arrear summary only rewrites the header and the radio labels; its rows come
                // from actions 3208 and 3209.
                generalList.onRefreshComplete();
                if (msg.what != -1) {
                    CommonBean<ArrearBean> bean = JSONObject.parseObject(result, new TypeReference<CommonBean<ArrearBean>>() {
                    });
                    if (bean.getCode() == 200) {
                        ArrearBean arrearBean = bean.getResult().get(0);
                        dataTv.setText(arrearBean.getArrearMoney());
                        discountTv.setText("还款：" + arrearBean.getRepayMoney());
                        // The radio buttons are relabelled with the arrear and repay counts, which
                        // onCheckedChanged's case 6 relies on.
                        newRb.setText("挂账(" + arrearBean.getArrearCount() + ")");
                        oldRb.setText("还款(" + arrearBean.getRepayCount() + ")");
                    } else {
                        ToastUtil.showMessage(bean.getDetail());
                    }
                }
                break;
            case 3208:
                // Arrear detail reply: page 1 replaces the cache, and later pages append to it, or
                // create it if it is null.
                generalList.onRefreshComplete();
                if (msg.what != -1) {
                    CommonBean<ArrearDeatlListBean> bean = JSONObject.parseObject(result, new TypeReference<CommonBean<ArrearDeatlListBean>>() {
                    });
                    if (bean.getCode() == 200) {

                        if (arrearPage == 1) {
                            arrearDeatlBeans = bean.getResult().get(0).getArrearDeatlList();
                        } else {
                            if (bean.getResult().get(0).getArrearDeatlList() != null && bean.getResult().get(0).getArrearDeatlList().size() > 0) {
                                if (arrearDeatlBeans == null) {
                                    arrearDeatlBeans = bean.getResult().get(0).getArrearDeatlList();
                                } else {
                                    arrearDeatlBeans.addAll(bean.getResult().get(0).getArrearDeatlList());
                                }
                            } else {
                                // This break leaves the whole switch, so an empty later page rolls
                                // arrearPage back and keeps the list as it was, without
                                // reattaching the adapter.
                                arrearPage--;
                                ToastUtil.showMessage("没有更多数据");
                                break;
                            }
                        }
                        // The adapter is reattached on every successful page so that generalList
                        // shows arrears even if another category's adapter was attached last.
                        generalList.setAdapter(arrearAdapter);
                        arrearAdapter.initData(arrearDeatlBeans);
                        if (arrearPage == 1) {
                            generalList.getRefreshableView().smoothScrollToPosition(0);
                        }
                    } else {
                        // On failure, a later page just rolls back. Page 1 empties the cached list
                        // in place and hands it to the adapter, so stale rows from the previous
                        // period disappear.
                        if (arrearPage != 1) {
                            arrearPage--;
                            ToastUtil.showMessage("暂无更多数据");
                        } else {
                            generalList.setAdapter(arrearAdapter);
                            if (arrearDeatlBeans != null) {
                                arrearDeatlBeans.clear();
                            }
                            arrearAdapter.initData(arrearDeatlBeans);
                        }
                    }
                }
                break;
            case 3209:
                // Repay detail reply: the rules are the same as for action 3208, but this case
                // uses repayList and repayPage and does not reattach the adapter, because
                // repayList keeps its own.
                repayList.onRefreshComplete();
                if (msg.what != -1) {
                    CommonBean<RepayDetailListBean> bean = JSONObject.parseObject(result, new TypeReference<CommonBean<RepayDetailListBean>>() {
                    });
                    if (bean.getCode() == 200) {
                        if (repayPage == 1) {
                            repayDetailBeans = bean.getResult().get(0).getArrearDeatlList();
                            // An empty first page only shows a toast; the adapter is still given
                            // the empty list below.
                            if (repayDetailBeans != null && repayDetailBeans.size() == 0) {
                                ToastUtil.showMessage("暂无数据");
                            }
                        } else {
                            if (bean.getResult().get(0).getArrearDeatlList() != null && bean.getResult().get(0).getArrearDeatlList().size() > 0) {
                                if (repayDetailBeans == null) {
                                    repayDetailBeans = bean.getResult().get(0).getArrearDeatlList();
                                } else {
                                    repayDetailBeans.addAll(bean.getResult().get(0).getArrearDeatlList());
                                }
                            } else {
                                repayPage--;
                                ToastUtil.showMessage("暂无更多数据");
                                break;
                            }
                        }
                        repayAdapter.initData(repayDetailBeans);
                        if (repayPage == 1) {
                            repayList.getRefreshableView().smoothScrollToPosition(0);
                        }
                    } else {
                        if (repayPage != 1) {
                            repayPage--;
                            ToastUtil.showMessage("暂无更多数据");
                        } else {
                            if (repayDetailBeans != null) {
                                repayDetailBeans.clear();
                            }
                            repayAdapter.initData(repayDetailBeans);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        switch (pageType) {
            case PAGE_TYPE_DAY:
                searchTime = DateUtil.getStringYMD(date);
                dateTv.setText(DateUtil.getStringChineseYMD(date));
                break;
            case PAGE_TYPE_MOUTH:
                searchTime = DateUtil.getStringYM(date);
                dateTv.setText(DateUtil.getStringChineseYM(date));
                break;
            case PAGE_TYPE_YEAR:
                searchTime = DateUtil.getStringY(date);
                dateTv.setText(DateUtil.getStringChineseY(date));
                break;
        }
        switch (type) {
            case 1:
                if (!PermissionUtil.queryPermission(permissionListData, 140101)) {
                    ToastUtil.showMessage(R.string.no_permissions);
                } else {
                    refreshYye(true);
                }
                break;
            case 2:
                if (!PermissionUtil.queryPermission(permissionListData, 140201)) {
                    ToastUtil.showMessage(R.string.no_permissions);
                } else {
                    asynReceiveStatistics(true);
                }
                break;
            case 3:
                if (!PermissionUtil.queryPermission(permissionListData, 140301)) {
                    ToastUtil.showMessage(R.string.no_permissions);
                } else {
                    asynMemberStatistics(true);
                }
                break;
            case 4:
                if (!PermissionUtil.queryPermission(permissionListData, 140401)) {
                    ToastUtil.showMessage(R.string.no_permissions);
                } else {
                    asynCardStatistics(true);
                }
                break;
            case 5:
                if (!PermissionUtil.queryPermission(permissionListData, 140501)) {
                    ToastUtil.showMessage(R.string.no_permissions);
                } else {
                    asynPrestoreStatistics(true);
                }
                break;
            case 6:
                if (!PermissionUtil.queryPermission(permissionListData, 140601)) {
                    ToastUtil.showMessage(R.string.no_permissions);
                } else {
                    refreshArrear(true);
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (type == 1) {
            refreshYye(false);
        }
        if (type == 6) {
            arrearPage = 1;
            asynArrearDetailStatistics(false);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (type == 1) {
            page++;
            asynSummaryStatistics(false);
            asynOverviewStatistics(false);
        }
        if (type == 6) {
            arrearPage++;
            asynArrearDetailStatistics(false);
        }
    }

    /**
     * 刷新营业额
     */
    private void refreshYye(boolean isShow) {
        // page is reset before both requests, so the summary reply replaces the list instead of
        // appending to it.
        page = 1;
        asynOverviewStatistics(isShow);
        asynSummaryStatistics(isShow);
    }

    /**
     * 刷新挂账数据
     */
    private void refreshArrear(boolean isShow) {
        // Resets arrear paging and shows the arrear list under the new button, then requests the
        // summary, arrear detail and repay detail. The three replies can arrive in any order,
        // since each writes to different views.
        arrearPage = 1;
        // If this changes the checked button, onCheckedChanged shows cached arrear rows or fetches
        // them, until the new reply replaces them.
        newRb.setChecked(true);
        repayList.setVisibility(View.GONE);
        generalList.setVisibility(View.VISIBLE);
        asynArrearStatistics(isShow);
        asynArrearDetailStatistics(isShow);
        asynRepayDetailStatistics(isShow);
    }

    @Override
    public void OnItemClick(SummaryStatisticsBean.ServiceYMList bean) {
        if (pageType == PAGE_TYPE_MOUTH && NewStaticsticsFragment.getInstance() != null) {
            NewStaticsticsFragment.getInstance().setCurrentItem(PAGE_TYPE_DAY - 1, bean.getDate());
        }
        if (pageType == PAGE_TYPE_YEAR && NewStaticsticsFragment.getInstance() != null) {
            NewStaticsticsFragment.getInstance().setCurrentItem(PAGE_TYPE_MOUTH - 1, bean.getDate());
        }
    }

    /**
     * REFRESH_DAY and REFRESH_MOUTH are acted on only by the page whose pageType matches.
     * UPDATE_NEW_STATISTICS reloads the current category if the fragment is visible, and otherwise
     * defers the reload through isRefresh.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("REFRESH_DAY")) {
                if (pageType == PAGE_TYPE_DAY) {
                    if (!PermissionUtil.queryPermission(permissionListData, 140101)) {
                        ToastUtil.showMessage(R.string.no_permissions);
                    } else {
                        // The "date" extra is used as searchTime unchanged, so the sender supplies
                        // it in the request format; the label is converted from it by DateUtil.
                        String dateStr = intent.getStringExtra("date");
                        dateTv.setText(DateUtil.getStringChineseYMD(dateStr));
                        searchTime = dateStr;
                        // 切回营业额
                        yyeLayout.setVisibility(View.VISIBLE);
                        incomeList.setVisibility(View.GONE);
                        generalLayout.setVisibility(View.GONE);
                        unitTv.setVisibility(View.VISIBLE);
                        discountTv.setVisibility(View.VISIBLE);
                        type = 1;
                        typeTv.setText("营业额");
                        refreshYye(true);
                    }
                }
            } else if (action.equals("REFRESH_MOUTH")) {
                if (pageType == PAGE_TYPE_MOUTH) {
                    if (!PermissionUtil.queryPermission(permissionListData, 140101)) {
                        ToastUtil.showMessage(R.string.no_permissions);
                    } else {
                        String dateStr = intent.getStringExtra("date");
                        searchTime = dateStr;
                        dateTv.setText(DateUtil.getStringChineseYM(dateStr));
                        // 切回营业额
                        yyeLayout.setVisibility(View.VISIBLE);
                        incomeList.setVisibility(View.GONE);
                        generalLayout.setVisibility(View.GONE);
                        unitTv.setVisibility(View.VISIBLE);
                        discountTv.setVisibility(View.VISIBLE);
                        type = 1;
                        typeTv.setText("营业额");
                        refreshYye(true);
                    }
                }
            } else if (action.equals("UPDATE_NEW_STATISTICS")) {                //接收统计刷新广播
                // When the flag is true, the reload runs at once if the fragment is visible, or is
                // deferred until setUserVisibleHint reports it visible.
                if (isPageType) {
                    if (getUserVisibleHint()) {
                        isRefresh = true;
                        initCheckData(false);
                    } else {
                        isRefresh = false;
                    }
                } else { //从详情页回来，不刷新
                    isPageType = true;
                    isRefresh = true;
                }
            }
        }
    };

    /**
     * Unregisters the receiver registered in onCreateView, so broadcasts no longer reach this
     * fragment's views after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }
}
