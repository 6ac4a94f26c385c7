/*
 * Shows the user's account balance, income totals and four income lists (parts orders, commission
 * shares, ETC card income and turnover). It also lets the user withdraw, filter by date range,
 * notify car owners and mark parts orders complete. Every request goes through an AsyncDataLoader
 * tagged with an action code, and the reply comes back to handleData, which switches on that code
 * to update the summary amounts, isBindBank, balancePrice and the matching list. Each list keeps
 * its own page counter and data list, and its adapter holds that same list object, so handleData
 * clears or appends in place and then notifies. Paging comes from the scroll callbacks, refreshing
 * from the pull-down listeners, and filtering from type, beginDate and endDate, which every fetch
 * reads.
 */
package com.rennovex.carpp.ui.home.myaccount;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.ETCIncomeOrder;
import com.rennovex.carpp.entity.PartsIncome;
import com.rennovex.carpp.entity.PartsInfo;
import com.rennovex.carpp.entity.PartsOrder;
import com.rennovex.carpp.entity.Permission;
import com.rennovex.carpp.entity.TurnoverIncomeOrder;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.view.DateTimePickDialogUtil;
import com.rennovex.carpp.ui.view.MyListView;
import com.rennovex.carpp.ui.view.NoScrollListView;
import com.rennovex.carpp.ui.view.SelfDialog;
import com.rennovex.carpp.util.PermissionUtil;
import com.rennovex.carpp.util.PhoneUtil;
import com.rennovex.carpp.util.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 收益
 */
public class AccountIncome extends BaseActivity
        implements View.OnClickListener, AsyncDataLoader.ICallBackData, AdapterView.OnItemClickListener
        , AbsListView.OnScrollListener {
    private TextView account_amount_tv, withdrawals_tv, income_date_tv;//账户信息
    private TextView total_income_tv, income_date_select_tv, parts_income_tv;//总收入信息
    private TextView brokerage_income_tv, etc_income_tv;//总收入信息
    private RadioGroup income_rg;//tabRab
    private MyListView parts_income_list;//配件收入
    private MyListView brokerage_income_list;//佣金分成收入
    private MyListView etc_income_list;//ETC卡收入
    /**
     * Turnover list, filled from replies to the request sent with action code 1311 and paged like
     * the parts and commission lists.
     */
    private MyListView turnover_income_list;

    /**
     * Both dates start empty and are still empty when initData sends its first fetches. After
     * that, beginDate holds today as yyyy-MM-dd and the date dialog writes both. Every fetch,
     * including paging and refresh, sends whatever values they hold at that moment.
     */
    private String beginDate = "", endDate = "";//时间区间
    /**
     * Reassigned each time a parts row is bound, so it holds the goods adapter of whichever row
     * was drawn last.
     */
    private PartsInfoAdapter mPartsInfoAdapter;
    /**
     * Each list adapter is created on the first reply for its list and only notified after that. A
     * null check on the field decides which of the two happens.
     */
    private PartsAdapter mPartsAdapter;
    private BrokerageAdapter mBrokerageAdapter;
    private ETCAdapter mETCAdapter;
    private TurnoverAdapter turnoverAdapter;
    /**
     * Page counters start at 1. Refresh, date filters and status updates put them back to 1. The
     * load-more check multiplies page by count and compares the result with the list size, so each
     * count must equal the page size actually asked of the server.
     */
    private int partsPage = 1;//页数
    private int partsCount = 10;//每页的数量
    private int brokeragePage = 1;//页数
    private int brokerageCount = 10;//每页的数量
    private int etcPage = 1;//页数
    private int etcCount = 10;//每页的数量
    private int turnoverPage = 1;
    private int turnoverCount = 10;

    /**
     * Set by onScroll to firstVisibleItem plus visibleItemCount, one past the last visible row.
     * onScrollStateChanged compares it with the adapter count to tell when the bottom row is on
     * screen.
     */
    private int partsLastItem;//当前页面可见的最后一项item
    private int brokerageLastItem;//当前页面可见的最后一项item
    private int etcLastItem;//当前页面可见的最后一项item
    /**
     * Starts at 1 for the initial load. The date dialog sets it to 2 through 6, and later fetches,
     * including paging and pull-down refresh, reuse the current value.
     */
    private int type = 1;//订单类型 1今天订单 2当周订单 3当月的订单的有效单量 4今年的有效订单 5总共的订单的有效单量 6自定义订单

    /**
     * These lists are handed to the adapters by reference. They must be cleared and appended in
     * place, never replaced with new objects, or the adapters would keep showing the old lists.
     */
    private List<PartsOrder> partsOrderData = new ArrayList<PartsOrder>();
    private List<PartsOrder> brokerageData = new ArrayList<PartsOrder>();
    private List<ETCIncomeOrder> etcOrderData = new ArrayList<>();
    private List<TurnoverIncomeOrder> turnoverOrderData = new ArrayList<>();

    /**
     * Written on the main thread by the refresh listeners and handleData, and polled from the
     * refresh task's background thread, hence volatile. One flag serves all four lists, and
     * handleData clears it on a reply for any of them.
     */
    private volatile boolean isRefresh = false;//是否为下拉刷新
    public boolean isshow = true;
    /**
     * Holds the date filter dialog built by selectDateDialog so that dialogOnclik can dismiss it
     * after a quick range is picked. showInformDialog uses a local dialog of its own instead.
     */
    private SelfDialog dialog;
    /**
     * Views inside the date dialog, looked up again each time selectDateDialog builds it. The
     * pickers and the submit button read and write them.
     */
    private TextView begin_date_tv, end_date_tv;//选择时间
    private DateTimePickDialogUtil dateTimePicKDialog;//时间选择
    /**
     * Today's date in the yyyy年MM月dd日 pattern, passed to DateTimePickDialogUtil when initData
     * creates the picker.
     */
    private String cundate;//当前年月日
    /**
     * Passed unchanged as the mode argument of every picker call in dialogOnclik.
     */
    private int dateTimeType = 2;//时间类型为年月日
    /**
     * Overwritten by every successful summary or bind check reply. onClick sends the user to the
     * withdraw screen when it is above 0 and to card binding otherwise.
     */
    private int isBindBank = 0;//0未绑定银行卡 1 已绑定 提现跳转页面判断

    /**
     * Kept as the string the server returns and passed as the balancePrice extra to both the
     * withdraw and binding screens. It stays "0" until the first successful reply.
     */
    private String balancePrice = "0";//用于提现页面账户余额问题
    /**
     * Filled once in onCreate through PermissionUtil. Later checks look up permission codes in it
     * to decide which controls appear.
     */
    private List<Permission> permissionListData = new ArrayList<Permission>();

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is paired: onResume starts the page under this name and onPause ends it
        // under the same name, so the two strings must change together.
        MobclickAgent.onPageStart("我的账户");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page that onResume started. The name must match the one used there for the
        // visit to be recorded as one page.
        MobclickAgent.onPageEnd("我的账户");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The body layout must be in place before initViews, because every findViewById there
        // looks up views from it.
        baseSetBodyView(R.layout.my_account_income, true);
        setTitleText("我的账户");
        setBtnLeftBackground(R.drawable.back);
        setBtnLeftOnClickListener(this);
        setBtnLeftVisiable(true);

        // The permission list has to be loaded before initViews runs, since initViews reads it to
        // decide whether the withdraw link is visible.
        if (permissionListData.size() < 1)
            permissionListData = PermissionUtil.getPermissionList(this);
        // The top-right record button is configured and shown only when code 110401 is found in
        // the permission list. Without it the button never gets a click listener.
        if (PermissionUtil.queryPermission(permissionListData, 110401)) {
            setBtnRightText("提现记录");
            setBtnRightBackground(-1);
            setBtnRightOnClickListener(this);
            setBtnRightVisiable(true);
        }

        // initViews must come before initData: replies to the fetches started in initData write
        // into the TextViews and lists that initViews looks up.
        initViews();
        initData();
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        // Looks up the summary views, the tab group and the four lists, and wires their listeners.
        // All four lists share this activity as scroll listener and are told apart by view id.
        account_amount_tv = (TextView) findViewById(R.id.account_amount_tv);
        withdrawals_tv = (TextView) findViewById(R.id.withdrawals_tv);
        withdrawals_tv.setOnClickListener(this);

        income_date_tv = (TextView) findViewById(R.id.income_date_tv);
        total_income_tv = (TextView) findViewById(R.id.total_income_tv);
        income_date_select_tv = (TextView) findViewById(R.id.income_date_select_tv);
        parts_income_tv = (TextView) findViewById(R.id.parts_income_tv);
        brokerage_income_tv = (TextView) findViewById(R.id.brokerage_income_tv);
        income_date_select_tv.setOnClickListener(this);
        etc_income_tv = (TextView) findViewById(R.id.etc_income_tv);

        income_rg = (RadioGroup) findViewById(R.id.income_rg);
        // Switching tabs only changes which list is visible. Nothing is fetched, so each list
        // keeps the pages it already loaded.
        income_rg.setOnCheckedChangeListener(groupListener);
        parts_income_list = (MyListView) findViewById(R.id.parts_income_list);//配件收入ListView
        brokerage_income_list = (MyListView) findViewById(R.id.brokerage_income_list);//佣金分成收入ListView
        etc_income_list = (MyListView) findViewById(R.id.etc_income_list);
        turnover_income_list = (MyListView) findViewById(R.id.turnover_income_list);//筛选查询收入View
        // Only the parts list takes item clicks. Each list gets its own refresh listener so that a
        // pull-down resets and refetches just that list.
        parts_income_list.setOnItemClickListener(this);
        parts_income_list.setOnScrollListener(this);
        parts_income_list.setOnRefreshListener(partsRefreshListener);
        brokerage_income_list.setOnScrollListener(this);
        brokerage_income_list.setOnRefreshListener(brokerageRefreshListener);
        etc_income_list.setOnScrollListener(this);
        etc_income_list.setOnRefreshListener(ETCRefreshListener);
        turnover_income_list.setOnScrollListener(this);
        turnover_income_list.setOnRefreshListener(TurnoverRefreshListener);
        // The withdraw link is hidden entirely unless permission code 110402 is in the list.
        if (PermissionUtil.queryPermission(permissionListData, 110402)) {
            withdrawals_tv.setVisibility(View.VISIBLE);
        } else {
            withdrawals_tv.setVisibility(View.GONE);
        }
    }

    /**
     * 获取数据
     */
    public void initData() {
        // 异步获取收入信息
        asyncAccountAllOrder(userId, loginId, groupId, beginDate, endDate, partsPage, partsCount, type);
        // Parts, commission and turnover are requested at the same time with type 1 and the
        // still-empty dates. Their replies can arrive in any order, and each one rewrites the same
        // summary amounts.
        asyncAccountAllCommision(userId, loginId, groupId, beginDate, endDate, brokeragePage, brokerageCount, type);
        asyncAccountTurnoverCommision(userId, loginId, groupId, beginDate, endDate, turnoverPage,turnoverCount, type);
        // The dates are formatted only after the fetches above have been sent. From here on,
        // beginDate holds today as yyyy-MM-dd, which the date dialog later shows in both fields.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
        cundate = formatter.format(curDate);// 日期对象转字符串
        beginDate = formatter2.format(curDate);// 日期对象转字符串
        // The picker is built once here with today's date and reused by every date tap in
        // dialogOnclik.
        dateTimePicKDialog = new DateTimePickDialogUtil(this, cundate);//时间选择对话框年月日
    }

    @Override
    public void onClick(View v) {
        // Taps for which TimeUtil.isFastClick returns true are ignored entirely, including the
        // back button.
        if (!TimeUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.btn_topbar_left:
                    finish();
                    break;
                case R.id.btn_topbar_right:
                    Intent intent_record = new Intent(AccountIncome.this, CashRecordActivity.class);
                    startActivity(intent_record);
                    break;
                // With a bound card (isBindBank above 0), the withdraw screen opens with the
                // balance and withdrawCashActoin set to 1. Otherwise the binding screen opens with
                // the balance. Both use request code 200, and onActivityResult re-queries balance
                // and binding when either returns.
                case R.id.withdrawals_tv:  // 判断是否绑定银行卡
                    // 跳转到提现页面
                    if (isBindBank > 0) {
                        Intent intent_cash = new Intent(AccountIncome.this, WithdrawCashActivity.class);
                        intent_cash.putExtra("balancePrice", balancePrice);
                        intent_cash.putExtra("withdrawCashActoin", 1);
                        startActivityForResult(intent_cash, 200);
                    } else {
                        Intent intent_binding = new Intent(AccountIncome.this, BindingBankCardActivity.class);
                        intent_binding.putExtra("balancePrice", balancePrice);
                        startActivityForResult(intent_binding, 200);
                    }
                    break;
                case R.id.income_date_select_tv://筛选查询
                    selectDateDialog();
                    break;
                default:
                    break;
            }
        }

    }

    /*--------------------------后台事务处理--------------------------*/

    /**
     * 查询银行卡绑定情况及账户余额
     *
     * @param userId  用户id
     * @param loginId 用户登录时效id
     * @param groupId 用户团体id
     */
    private void asyncCheckBindBank(int userId, int loginId, int groupId) {
        // The third constructor argument is the action code that handleData switches on when the
        // reply arrives. The reply here updates only the binding flag and the balance.
        AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_CHECKBINDBANK);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_CHECKBINDBANK, JsonEncoderHelper.getInstance().checkBindBank(userId, loginId, groupId));
        asy.setCallBack(this);
        asy.setShow(true);
        asy.execute(httpInfo);
    }

    /**
     * 发送订单通知车主
     *
     * @param orderId 订单ID
     */
    private void asyncAccountNotify(int userId, int loginId, int groupId, int orderId) {
        // The reply is handled under INDEX_ACCOUNTNOTIFY, which shows the server's description
        // and, on success, reloads the parts list from page 1.
        AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_ACCOUNTNOTIFY);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_ACCOUNTNOTIFY, JsonEncoderHelper.getInstance().accountNotify(userId, loginId, groupId, orderId));
        asy.setCallBack(this);
        asy.setShow(true);
        asy.execute(httpInfo);
    }

    /**
     * 获取配件收入信息
     *
     * @param userId
     * @param loginId
     * @param groupId
     * @param beginDate
     * @param endDate
     * @param page
     * @param count
     * @param type      1今天订单 2当周订单 3当月的订单的有效单量 4今年的有效订单 5总共的订单的有效单量 6自定义订单
     */
    private void asyncAccountAllOrder(int userId, int loginId, int groupId, String beginDate, String endDate, int page, int count, int type) {
        // One reply fills both the summary amounts and a page of parts orders. handleData decides
        // whether to clear the list from the current partsPage field, not from the page argument,
        // so the field must already hold the page being requested.
        AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_ACCOUNTALLORDER);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_ACCOUNTALLORDER, JsonEncoderHelper.getInstance().
                accountAllOrder(userId, loginId, groupId, beginDate, endDate, page, count, type));
        asy.setCallBack(this);
        asy.setShow(true);
        asy.execute(httpInfo);
    }

    /**
     * 获取佣金收入信息
     *
     * @param userId
     * @param loginId
     * @param groupId
     * @param beginDate
     * @param endDate
     * @param page
     * @param count
     * @param type      1今天订单 2当周订单 3当月的订单的有效单量 4今年的有效订单 5总共的订单的有效单量 6自定义订单
     */
    private void asyncAccountAllCommision(int userId, int loginId, int groupId, String beginDate, String endDate, int page, int count, int type) {
        // Works like the parts request, but the reply fills brokerageData. Its clear-or-append
        // decision reads brokeragePage in the same way.
        AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_ACCOUNTALLCOMMISION);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_ACCOUNTALLCOMMISION, JsonEncoderHelper.getInstance().accountAllCommision(userId, loginId, groupId, beginDate, endDate, page, count, type));
        asy.setCallBack(this);
        asy.setShow(true);
        asy.execute(httpInfo);
    }

    /**
     * 形成完毕，更改订单状态
     *
     * @param orderId 订单id
     */
    private void asyncUpdateAccountStatus(int userId, int loginId, int groupId, int orderId) {
        // Sent straight from the complete button of a parts row, with no confirmation. On success
        // handleData reloads parts page 1 so the row shows its new status.
        AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_UPDATEACCOUNTSTATUS);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_UPDATEACCOUNTSTATUS, JsonEncoderHelper.getInstance().updateAccountStatus(userId, loginId, groupId, orderId));
        asy.setCallBack(this);
        asy.setShow(true);
        asy.execute(httpInfo);
    }

    /**
     * 营业额收入信息
     */
    private void asyncAccountTurnoverCommision(int userId, int loginId, int groupId, String beginDate, String endDate, int page, int count, int type) {
        // Uses the literal action code 1311, which handleData matches in its own case. The body
        // comes from JsonEncoderHelper.accountETCOrder and is sent to the turnover URL.
        AsyncDataLoader asy = new AsyncDataLoader(this, this, 1311);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_ACCOUNTTURNOVERCOMMISION, JsonEncoderHelper.getInstance().accountETCOrder(userId, loginId, groupId, beginDate, endDate, page, count, type));
        asy.setCallBack(this);
        asy.setShow(true);
        asy.execute(httpInfo);
    }

    /**
     * 获取返回处理数据
     *
     * @param msg
     * @param action 接口类型
     * @param result 接口返回数据
     */
    @Override
    public void handleData(Message msg, int action, String result) {
        // msg.what == -1 is handled as a failed request. For the list actions it ends the
        // pull-down refresh. For the other actions nothing happens.
        switch (action) {
            case HttpUrl.INDEX_CHECKBINDBANK:

                if (msg.what != -1) {
                    // The bind check reply is read as the same PartsIncome list type. Only its
                    // first element is used, so a 200 reply must contain at least one element.
                    // Only the binding flag, balance and balance text change.
                    Type type = new TypeToken<Result<List<PartsIncome>>>() {
                    }.getType();
                    Result<List<PartsIncome>> body = GsonHelper.fromJson(result, type);

                    if (body.getCode() == 200) {
                        PartsIncome partsIncome = body.getT().get(0);
                        isBindBank = partsIncome.getIsBindBank();
                        balancePrice = partsIncome.getAccountBalance();
                        account_amount_tv.setText("￥" + balancePrice);
                    }
                }

                break;

            case HttpUrl.INDEX_ACCOUNTNOTIFY://通知车主
                if (msg.what != -1) {
                    Type jsonType = new TypeToken<Result<List<String>>>() {
                    }.getType();
                    Result<List<String>> body = GsonHelper.fromJson(result, jsonType);
                    // The server's description is shown whatever the code. Only code 200 restarts
                    // the parts list at page 1 with the current type and dates, so the notified
                    // flag is redrawn.
                    showTips(body.getDesc());
                    if (body.getCode() == 200) {
                        partsPage = 1;
                        asyncAccountAllOrder(userId, loginId, groupId, beginDate, endDate, partsPage, partsCount, type);
                    }
                }
                break;

            case HttpUrl.INDEX_ACCOUNTALLORDER: //配件收入
                if (msg.what == -1) {
                    isRefresh = false;
                    parts_income_list.onRefreshComplete();
                } else {
                    // On 200, the first PartsIncome carries both the summary totals and this page
                    // of orders in getData. The summary TextViews are shared by all list replies,
                    // so the last reply to arrive decides what they show.
                    Type type = new TypeToken<Result<List<PartsIncome>>>() {
                    }.getType();
                    Result<List<PartsIncome>> body = GsonHelper.fromJson(result, type);
                    if (body.getCode() == 200) {
                        PartsIncome partsIncome = body.getT().get(0);
                        account_amount_tv.setText("￥" + partsIncome.getAccountBalance());
                        total_income_tv.setText("￥" + partsIncome.getTotalGains());
                        parts_income_tv.setText("￥" + partsIncome.getGoodsGains());
                        brokerage_income_tv.setText("￥" + partsIncome.getCommissionGains());
                        etc_income_tv.setText("￥" + partsIncome.getTurnoverTotalGains());
                        isBindBank = partsIncome.getIsBindBank();
                        balancePrice = partsIncome.getAccountBalance();
                        // Page 1 or a pull-down refresh replaces the list, and any later page
                        // appends to it. For example, a page 2 reply with 10 rows already loaded
                        // keeps those 10 and adds the new rows after them.
                        if (isRefresh || partsPage == 1) partsOrderData.clear();//下拉刷新 或者 页数 为 1
                        doPartsOrderResult(partsIncome.getData());
                    } else if (body.getCode() == -1) {
                        if (partsPage == 1) {
                            partsOrderData.clear();
                            if (mPartsAdapter == null) {
                                mPartsAdapter = new PartsAdapter(this, partsOrderData);
                                parts_income_list.setAdapter(mPartsAdapter);
                            } else {
                                mPartsAdapter.notifyDataSetChanged();
                            }
                        } else {
                            showTips("无更多数据");
                        }

                    }
                    // Clearing the flag after any reply lets the refresh listener's polling loop
                    // stop early and close the header.
                    if (isRefresh) isRefresh = false;
                }
                break;
            // Handled exactly like the parts case, but fills brokerageData through
            // doBrokerageResult and checks brokeragePage.
            case HttpUrl.INDEX_ACCOUNTALLCOMMISION://佣金分成收入
                if (msg.what == -1) {
                    isRefresh = false;
                    brokerage_income_list.onRefreshComplete();
                } else {
                    Type type = new TypeToken<Result<List<PartsIncome>>>() {
                    }.getType();
                    Result<List<PartsIncome>> body = GsonHelper.fromJson(result, type);
                    if (body.getCode() == 200) {
                        PartsIncome partsIncome = body.getT().get(0);
                        account_amount_tv.setText("￥" + partsIncome.getAccountBalance());
                        total_income_tv.setText("￥" + partsIncome.getTotalGains());
                        parts_income_tv.setText("￥" + partsIncome.getGoodsGains());
                        brokerage_income_tv.setText("￥" + partsIncome.getCommissionGains());
                        etc_income_tv.setText("￥" + partsIncome.getTurnoverTotalGains());
                        isBindBank = partsIncome.getIsBindBank();
                        balancePrice = partsIncome.getAccountBalance();
                        if (isRefresh || brokeragePage == 1) brokerageData.clear();//下拉刷新 或者 页数 为 1
                        doBrokerageResult(partsIncome.getData());
                    } else if (body.getCode() == -1) {
                        if (brokeragePage == 1) {
                            brokerageData.clear();
                            if (mBrokerageAdapter == null) {
                                mBrokerageAdapter = new BrokerageAdapter(this, brokerageData);
                                brokerage_income_list.setAdapter(mBrokerageAdapter);
                            } else {
                                mBrokerageAdapter.notifyDataSetChanged();
                            }
                        } else {
                            showTips("无更多数据");
                        }
                    }
                    if (isRefresh) isRefresh = false;
                }
                break;
            // Turnover rows come from getTurnoverData rather than getData. When the request fails,
            // this case only clears isRefresh and leaves closing the header to the turnover
            // refresh listener's polling task.
            case 1311:
                if (msg.what != -1) {
                    Type type = new TypeToken<Result<List<PartsIncome>>>() {
                    }.getType();
                    Result<List<PartsIncome>> body = GsonHelper.fromJson(result, type);
                    if (body.getCode() == 200) {
                        PartsIncome partsIncome = body.getT().get(0);
                        account_amount_tv.setText("￥" + partsIncome.getAccountBalance());
                        total_income_tv.setText("￥" + partsIncome.getTotalGains());
                        parts_income_tv.setText("￥" + partsIncome.getGoodsGains());
                        brokerage_income_tv.setText("￥" + partsIncome.getCommissionGains());
                        etc_income_tv.setText("￥" + partsIncome.getTurnoverTotalGains());
                        isBindBank = partsIncome.getIsBindBank();
                        balancePrice = partsIncome.getAccountBalance();
                        // Same rule as the other lists: the first page or a refresh replaces
                        // turnoverOrderData, and later pages append to it.
                        if (isRefresh || turnoverPage == 1) turnoverOrderData.clear();//下拉刷新 或者 页数 为 1
                        doTurnoveResult(partsIncome.getTurnoverData());
                    } else if (body.getCode() == -1) {
                        if (turnoverPage == 1) {
                            turnoverOrderData.clear();
                            if (turnoverAdapter == null) {
                                turnoverAdapter = new TurnoverAdapter(this, turnoverOrderData);
                                turnover_income_list.setAdapter(turnoverAdapter);
                            } else {
                                turnoverAdapter.notifyDataSetChanged();
                            }
                        } else {
                            showTips("无更多数据");
                        }

                    }
                    if (isRefresh) isRefresh = false;
                } else {
                    isRefresh = false;
                }
                break;
            // Handled like the notify reply: a tip from the description, and on 200 the parts list
            // reloads from page 1 so the row shows its new status.
            case HttpUrl.INDEX_UPDATEACCOUNTSTATUS://形成完毕 更改状态
                if (msg.what != -1) {
                    Type jsonType = new TypeToken<Result<List<String>>>() {
                    }.getType();
                    Result<List<String>> body = GsonHelper.fromJson(result, jsonType);
                    showTips(body.getDesc());
                    if (body.getCode() == 200) {
                        partsPage = 1;
                        asyncAccountAllOrder(userId, loginId, groupId, beginDate, endDate, partsPage, partsCount, type);

                    }
                }
                break;
            // Same shape as the other list cases, but rows come from getEtcData, and etcPage
            // decides whether to clear or append.
            case 1310://ETC收入信息
                if (msg.what == -1) {
                    isRefresh = false;
                    etc_income_list.onRefreshComplete();
                } else {
                    Type type = new TypeToken<Result<List<PartsIncome>>>() {
                    }.getType();
                    Result<List<PartsIncome>> body = GsonHelper.fromJson(result, type);
                    if (body.getCode() == 200) {
                        PartsIncome partsIncome = body.getT().get(0);
                        account_amount_tv.setText("￥" + partsIncome.getAccountBalance());
                        total_income_tv.setText("￥" + partsIncome.getTotalGains());
                        parts_income_tv.setText("￥" + partsIncome.getGoodsGains());
                        brokerage_income_tv.setText("￥" + partsIncome.getCommissionGains());
                        etc_income_tv.setText("￥" + partsIncome.getTurnoverTotalGains());
                        isBindBank = partsIncome.getIsBindBank();
                        balancePrice = partsIncome.getAccountBalance();
                        if (isRefresh || etcPage == 1) etcOrderData.clear();//下拉刷新 或者 页数 为 1
                        doETCResult(partsIncome.getEtcData());
                    } else if (body.getCode() == -1) {
                        if (etcPage == 1) {
                            etcOrderData.clear();
                            if (mETCAdapter == null) {
                                mETCAdapter = new ETCAdapter(this, etcOrderData);
                                etc_income_list.setAdapter(mETCAdapter);
                            } else {
                                mETCAdapter.notifyDataSetChanged();
                            }
                        } else {
                            showTips("无更多数据");
                        }
                    }
                    if (isRefresh) isRefresh = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理配件信息
     *
     * @param data
     */
    private void doPartsOrderResult(List<PartsOrder> data) {
        // A null page adds nothing, but the adapter is still created or notified, so a list
        // cleared just before is redrawn empty.
        if (data != null) partsOrderData.addAll(data);
        // The adapter keeps a reference to partsOrderData, so after the first call only a notify
        // is needed.
        if (mPartsAdapter == null) {
            mPartsAdapter = new PartsAdapter(this, partsOrderData);
            parts_income_list.setAdapter(mPartsAdapter);
        } else {
            mPartsAdapter.notifyDataSetChanged();
        }
        // Jumps to the first row of the page just loaded. For example, partsPage 3 with partsCount
        // 10 selects row 20, and page 1 selects row 0. The page number is used, not the number of
        // rows actually received.
        parts_income_list.setSelection((partsPage - 1) * partsCount);
    }

    /**
     * 佣金分成处理
     *
     * @param data
     */
    private void doBrokerageResult(List<PartsOrder> data) {
        // Same flow as the parts handler, but for brokerageData and its adapter.
        if (data != null) brokerageData.addAll(data);
        if (mBrokerageAdapter == null) {
            mBrokerageAdapter = new BrokerageAdapter(this, brokerageData);
            brokerage_income_list.setAdapter(mBrokerageAdapter);
        } else {
            mBrokerageAdapter.notifyDataSetChanged();
        }
        // Selects the first row of the current commission page, for example row 10 for page 2 with
        // 10 per page.
        brokerage_income_list.setSelection((brokeragePage - 1) * brokerageCount);
    }

    /**
     * ETC收入信息数据处理
     *
     * @param data
     */
    private void doETCResult(List<ETCIncomeOrder> data) {
        // Same flow as the parts handler, but for etcOrderData and its adapter.
        if (data != null) etcOrderData.addAll(data);
        if (mETCAdapter == null) {
            mETCAdapter = new ETCAdapter(this, etcOrderData);
            etc_income_list.setAdapter(mETCAdapter);
        } else {
            mETCAdapter.notifyDataSetChanged();
        }
        etc_income_list.setSelection((etcPage - 1) * etcCount);
    }

    // 本周收益和历史收益处理
    private void doTurnoveResult(List<TurnoverIncomeOrder> data) {
        // Same append, create-or-notify and select-page-start flow as the parts handler, applied
        // to the turnover rows.
        if (data != null) turnoverOrderData.addAll(data);
        if (turnoverAdapter == null) {
            turnoverAdapter = new TurnoverAdapter(this, turnoverOrderData);
            turnover_income_list.setAdapter(turnoverAdapter);
        } else {
            turnoverAdapter.notifyDataSetChanged();
        }
        // For example, turnoverPage 2 with turnoverCount 10 selects row 10, the first row of the
        // page just added.
        turnover_income_list.setSelection((turnoverPage - 1) * turnoverCount);
    }

    /*--------------------------listView处理--------------------------*/

    /**
     * 下拉刷新
     */
    MyListView.OnRefreshListener partsRefreshListener = new MyListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Setting isRefresh makes handleData replace rather than append. Resetting to page 1
            // before refetching means a load-more already counted from a higher page cannot leave
            // the list at the wrong page.
            isshow = true;
            isRefresh = true;
            partsPage = 1;//下拉未刷新立马上拉加载会出现异常
            asyncAccountAllOrder(userId, loginId, groupId, beginDate, endDate, partsPage, partsCount, type);
            //等待刷新结束（最长约10秒）后收起下拉刷新头
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // The loop reads isRefresh on a background thread. handleData clears the
                        // flag for a reply to any list, so a reply for another list can also end
                        // this wait and close this header.
                        for (int i = 0; i < 50; i++) {
                            if (isRefresh == false)
                                break;
                            Thread.sleep(200);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // onPostExecute runs on the main thread, which is why the header is closed
                    // here and not inside doInBackground.
                    parts_income_list.onRefreshComplete();
                }

            }.execute();
        }
    };
    /**
     * 经纪人收入分成 刷新
     */
    MyListView.OnRefreshListener brokerageRefreshListener = new MyListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Mirrors the parts refresh for the commission list: set the flag, restart at page 1,
            // refetch, then wait on the same shared flag.
            isshow = true;
            isRefresh = true;
            brokeragePage = 1;//下拉未刷新立马上拉加载会出现异常
            asyncAccountAllCommision(userId, loginId, groupId, beginDate, endDate, brokeragePage, brokerageCount, type);
            //等待刷新结束（最长约10秒）后收起下拉刷新头
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // Polls every 200 ms for at most 50 rounds, about 10 seconds, before the
                        // commission header is closed anyway.
                        for (int i = 0; i < 50; i++) {
                            if (isRefresh == false)
                                break;
                            Thread.sleep(200);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    brokerage_income_list.onRefreshComplete();
                }

            }.execute();
        }
    };

    /**
     * ETC收入 刷新
     */
    MyListView.OnRefreshListener ETCRefreshListener = new MyListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            isshow = true;
            isRefresh = true;
            etcPage = 1;//下拉未刷新立马上拉加载会出现异常
            //等待刷新结束（最长约10秒）后收起下拉刷新头
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        for (int i = 0; i < 50; i++) {
                            if (isRefresh == false)
                                break;
                            Thread.sleep(200);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    etc_income_list.onRefreshComplete();
                }

            }.execute();
        }
    };

    //本周收益和历史收益 刷新
    MyListView.OnRefreshListener TurnoverRefreshListener = new MyListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Mirrors the parts refresh for the turnover list, refetching through the request sent
            // with action code 1311.
            isshow = true;
            isRefresh = true;
            turnoverPage = 1;//下拉未刷新立马上拉加载会出现异常
            asyncAccountTurnoverCommision(userId, loginId, groupId, beginDate, endDate, turnoverPage, turnoverCount, type);
            //等待刷新结束（最长约10秒）后收起下拉刷新头
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        for (int i = 0; i < 50; i++) {
                            if (isRefresh == false)
                                break;
                            Thread.sleep(200);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    turnover_income_list.onRefreshComplete();
                }

            }.execute();
        }
    };


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A next page loads only when three things all hold: the last visible index equals the
        // adapter count, scrolling has come to rest, and every page so far came back full.
        switch (view.getId()) {
            // 访问到最后一项加载
            case R.id.turnover_income_list:
                // A null adapter means no reply has arrived yet for this list, so there is nothing
                // to page from.
                if (view.getAdapter() != null && turnoverItem == view.getAdapter().getCount()) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // Page times count at or below the size means the pages so far were full.
                        // For example, page 1, count 10 and 10 rows gives 10 ≤ 10, so page 2 is
                        // requested. With 7 rows, 10 ≤ 7 fails and paging stops.
                        if (turnoverPage * turnoverCount <= turnoverOrderData.size()) {
                            isshow = true;
                            // The pre-increment stores the new page before the call, so that when
                            // the reply arrives handleData and doTurnoveResult work from the page
                            // that was just requested.
                            asyncAccountTurnoverCommision(userId, loginId, groupId, beginDate, endDate, ++turnoverPage, turnoverCount, type);
                        }
                    }
                }
                break;
            case R.id.parts_income_list:
                if (view.getAdapter() != null && partsLastItem == view.getAdapter().getCount()) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        if (partsPage * partsCount <= partsOrderData.size()) {
                            isshow = true;
                            // Same rule for parts: with 20 rows loaded after page 2, 2 × 10 ≤ 20,
                            // so page 3 is requested and partsPage becomes 3 first.
                            asyncAccountAllOrder(userId, loginId, groupId, beginDate, endDate, ++partsPage, partsCount, type);
                        }
                    }
                }
                break;
            case R.id.brokerage_income_list:
                if (view.getAdapter() != null && brokerageLastItem == view.getAdapter().getCount()) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        if (brokeragePage * brokerageCount <= brokerageData.size()) {
                            isshow = true;
                            asyncAccountAllCommision(userId, loginId, groupId, beginDate, endDate, ++brokeragePage, brokerageCount, type);
                        }
                    }
                }
                break;
            case R.id.etc_income_list:
                if (view.getAdapter() != null && etcLastItem == view.getAdapter().getCount()) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        if (etcPage * etcCount <= etcOrderData.size()) {
                            isshow = true;
                        }
                    }
                }
                break;
        }
    }
    /**
     * 当前可见的item的位置
     */
    private int turnoverItem;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        switch (view.getId()) {
            case R.id.turnover_income_list:
                // For example, rows 5 to 9 visible give firstVisibleItem 5 and visibleItemCount 5,
                // so 10 is stored. That matches an adapter count of 10 when the last row is
                // showing.
                turnoverItem = firstVisibleItem + visibleItemCount;
                break;
            case R.id.parts_income_list:
                partsLastItem = firstVisibleItem + visibleItemCount;
                break;
            case R.id.brokerage_income_list:
                brokerageLastItem = firstVisibleItem + visibleItemCount;
                break;
            case R.id.etc_income_list:
                etcLastItem = firstVisibleItem + visibleItemCount;
                break;
        }

    }

    /**
     * 跳转到订单详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
        // The clicked position is reduced by one before indexing partsOrderData, so a click
        // reported at position 1 opens the first order.
        final int position = p - 1;
        // Only orders with more than one goods entry open the details screen. Single-item orders
        // and orders with no goods list do nothing on click.
        if (partsOrderData.get(position).getGoodsList() != null && partsOrderData.get(position).getGoodsList().size() > 1) {
            Intent intent_details = new Intent(AccountIncome.this, GoodsDetailsActivity.class);
            intent_details.putExtra("goodsOrderInfo", partsOrderData.get(position));
            startActivity(intent_details);
        }
    }

    /**
     * Draws one parts order per row from the activity's partsOrderData, including its goods
     * sub-list. Its notify and complete buttons call back into the activity's dialog and request
     * methods.
     */
    public class PartsAdapter extends BaseAdapter {
        private Context mContext = null;
        private List<PartsOrder> data;

        public PartsAdapter(Context context, List<PartsOrder> data) {
            mContext = context;
            this.data = data;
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

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Views are inflated and looked up only when no recycled row is passed in. The holder
            // is stored as the tag so reused rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_parts_income, parent, false);
                holder.parts_order_no_tv = (TextView) convertView.findViewById(R.id.parts_order_no_tv);
                holder.courier_number_tv = (TextView) convertView.findViewById(R.id.courier_number_tv);
                holder.courier_number_ll = (LinearLayout) convertView.findViewById(R.id.courier_number_ll);
                holder.car_owners_tv = (TextView) convertView.findViewById(R.id.car_owners_tv);
                holder.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);

                holder.parts_price_tv = (TextView) convertView.findViewById(R.id.parts_price_tv);
                holder.service_price_tv = (TextView) convertView.findViewById(R.id.service_price_tv);
                holder.parts_info_lv = (NoScrollListView) convertView.findViewById(R.id.parts_info_lv);

                holder.order_date_tv = (TextView) convertView.findViewById(R.id.order_date_tv);

                holder.notify_ll = (LinearLayout) convertView.findViewById(R.id.notify_ll);
                holder.notify_car_owners_tv = (TextView) convertView.findViewById(R.id.notify_car_owners_tv);
                holder.complete_tv = (TextView) convertView.findViewById(R.id.complete_tv);
                // The buttons' original backgrounds are captured once, at inflation, so a recycled
                // row can restore them after an earlier bind swapped in the border drawable.
                holder.notify_bg = holder.notify_car_owners_tv.getBackground();
                holder.complete_bg = holder.complete_tv.getBackground();
                holder.parts_status_tv = (TextView) convertView.findViewById(R.id.parts_status_tv);
                holder.parts_price_ll = (LinearLayout) convertView.findViewById(R.id.parts_price_ll);
                holder.service_price_ll = (LinearLayout) convertView.findViewById(R.id.service_price_ll);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PartsOrder partsOrder = data.get(position);
            // The listener is set on every bind rather than at inflation, because a recycled row
            // must capture this position's partsOrder. It opens details only for orders with more
            // than one goods entry.
            holder.parts_info_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // 判断是不是多配件单量
                    if (partsOrder.getGoodsList() != null) {
                        if (partsOrder.getGoodsList().size() > 1) {
                            Intent intent_details = new Intent(mContext, GoodsDetailsActivity.class);
                            intent_details.putExtra("goodsOrderInfo", partsOrder);
                            startActivity(intent_details);
                        }
                    }
                }
            });

            holder.parts_order_no_tv.setText(partsOrder.getOrderNo());
            // Empty names are written as empty text instead of being skipped, so a recycled row
            // does not keep the previous order's owner.
            if (TextUtils.isEmpty(partsOrder.getName())) {
                holder.car_owners_tv.setText("");
            } else {
                holder.car_owners_tv.setText(partsOrder.getName());
            }

            // The courier row is hidden when there is no courier number, and shown again
            // otherwise, since the row may have been hidden for an earlier order.
            if (TextUtils.isEmpty(partsOrder.getCourierNo())) {
                holder.courier_number_ll.setVisibility(View.GONE);
            } else {
                holder.courier_number_ll.setVisibility(View.VISIBLE);
                holder.courier_number_tv.setText(partsOrder.getCourierNo());
            }

            if (TextUtils.isEmpty(partsOrder.getPhone())) {
                holder.phone_tv.setText("");
            } else {
                holder.phone_tv.setText(partsOrder.getPhone());
            }

            // 如果是多个配件就隐藏配件提成和服务费
            if (partsOrder.getGoodsList() != null) {
                // The price and service rows are hidden for multi-goods orders. They are shown
                // again for single or missing goods lists, because the row may be recycled from a
                // multi-goods order.
                if (partsOrder.getGoodsList().size() > 1) {
                    holder.parts_price_ll.setVisibility(View.GONE);
                    holder.service_price_ll.setVisibility(View.GONE);
                } else {
                    holder.parts_price_ll.setVisibility(View.VISIBLE);
                    holder.service_price_ll.setVisibility(View.VISIBLE);
                }
            } else {
                holder.parts_price_ll.setVisibility(View.VISIBLE);
                holder.service_price_ll.setVisibility(View.VISIBLE);
            }
            // Sell price and disparity are concatenated as text. For example, 120 and 20 show as
            // ￥120(配件提成￥20).
            holder.parts_price_tv.setText("￥" + partsOrder.getTotalSellPrice() + "(配件提成￥" + partsOrder.getTotalDisparity() + ")");// 合计配件差价
            holder.service_price_tv.setText("￥" + partsOrder.getTotalCost());// 合计加工费用

            holder.order_date_tv.setText(partsOrder.getOrderDate());
            if (partsOrder.getGoodsList() != null) {
                // A new goods adapter is created on every bind and also stored in the activity's
                // mPartsInfoAdapter field. A null goods list detaches any adapter left on a
                // recycled row.
                mPartsInfoAdapter = new PartsInfoAdapter(mContext, partsOrder.getGoodsList(), partsOrder.getStatus());
                holder.parts_info_lv.setAdapter(mPartsInfoAdapter);
            } else {
                holder.parts_info_lv.setAdapter(null);
            }
            final int status = partsOrder.getStatus();
            // Status 3 through 5 shows the notify and complete actions. For example, 4 shows them,
            // while 2 and 6 hide the whole action row.
            if (status >= 3 && status <= 5) {
                holder.notify_ll.setVisibility(View.VISIBLE);
            } else {
                holder.notify_ll.setVisibility(View.GONE);
            }

            // At status 5 the complete button is greyed, bordered and disabled. Any other status
            // re-enables it with its original background.
            if (status == 5) {
                holder.complete_tv.setText("服务已完成");
                holder.complete_tv.setTextColor(getResources().getColor(R.color.gray));
                holder.complete_tv.setBackground(getResources().getDrawable(R.drawable.textview_border));
                holder.complete_tv.setEnabled(false);
            } else {
                holder.complete_tv.setText("确认完成服务");
                holder.complete_tv.setTextColor(getResources().getColor(R.color.common_theme_color));
                holder.complete_tv.setBackground(holder.complete_bg);
                holder.complete_tv.setEnabled(true);
            }

            // When isNotify is 1, the notify button switches to the grey bordered style but stays
            // clickable. Any other value restores the themed background captured at inflation.
            if (partsOrder.getIsNotify() == 1) { //是否通知车主
                holder.notify_car_owners_tv.setText("已通知");
                holder.notify_car_owners_tv.setTextColor(getResources().getColor(R.color.gray));
                holder.notify_car_owners_tv.setBackground(getResources().getDrawable(R.drawable.textview_border));
            } else {
                holder.notify_car_owners_tv.setText("到货通知车主");
                holder.notify_car_owners_tv.setTextColor(getResources().getColor(R.color.common_theme_color));
                holder.notify_car_owners_tv.setBackground(holder.notify_bg);
            }
            // The status label is picked by range: exactly 2, 3 through 5, exactly 6, or anything
            // above 6.
            if (status == 2) {
                holder.parts_status_tv.setText("等待供应商发货");
            } else if (status > 2 && status < 6) {
                holder.parts_status_tv.setText("待确认");
            } else if (status == 6) {
                holder.parts_status_tv.setText("已完成服务");
            } else if (status > 6) {
                holder.parts_status_tv.setText("车主取消订单");
            }
            // Opens the confirmation dialog with this order's phone and id. A request is sent only
            // if the user confirms with the SMS box ticked.
            holder.notify_car_owners_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!TimeUtil.isFastClick()) {
                        showInformDialog(partsOrder.getPhone(), partsOrder.getOrderId());
                    }
                }
            });
            // Sends the status update directly on tap. The reply reloads page 1 of the parts list.
            holder.complete_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TimeUtil.isFastClick()) {
                        // 完成服务处理
                        asyncUpdateAccountStatus(userId, loginId, groupId, partsOrder.getOrderId());
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView parts_order_no_tv;//配件订单号
            TextView car_owners_tv;//车主姓名
            LinearLayout courier_number_ll;//快递单号父布局
            TextView courier_number_tv;//快递单号
            TextView phone_tv;//手机号
            TextView parts_price_tv;//合计配件差价
            TextView service_price_tv;//合计加工费
            NoScrollListView parts_info_lv;//配件信息列表
            TextView order_date_tv;//订单时间
            LinearLayout notify_ll;//通知布局
            TextView notify_car_owners_tv;//通知车主
            TextView complete_tv;//完成
            TextView parts_status_tv;
            LinearLayout parts_price_ll;
            LinearLayout service_price_ll;
            Drawable notify_bg;
            Drawable complete_bg;
        }

    }

    /**
     * Lists the goods of one order inside a parts row. The owning PartsAdapter creates one of
     * these per row bind.
     */
    public class PartsInfoAdapter extends BaseAdapter {
        private Context mContext = null;
        private List<PartsInfo> data;
        private int status = 0;

        public PartsInfoAdapter(Context context, List<PartsInfo> data, int status) {
            mContext = context;
            this.data = data;
            this.status = status;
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
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_parts_info, parent, false);
                holder.parts_name_tv = (TextView) convertView.findViewById(R.id.parts_name_tv);
                holder.parts_count_tv = (TextView) convertView.findViewById(R.id.parts_count_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PartsInfo partsInfo = data.get(position);
            // Name, model and spec are joined with single spaces, and the count is shown after an
            // asterisk, for example *2.
            holder.parts_name_tv.setText(partsInfo.getGoodsName() + " " + partsInfo.getModel() + " " + partsInfo.getSpec());
            holder.parts_count_tv.setText("*" + partsInfo.getCount());
            return convertView;
        }

        class ViewHolder {
            TextView parts_name_tv;//配件名称
            TextView parts_count_tv;//配件数量

        }

    }

    /**
     * Draws commission entries from brokerageData: the amount with a currency sign, the commission
     * date and a label chosen by entry type.
     */
    public class BrokerageAdapter extends BaseAdapter {
        private Context mContext = null;
        private List<PartsOrder> data;

        public BrokerageAdapter(Context context, List<PartsOrder> data) {
            mContext = context;
            this.data = data;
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
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_brokerage_income, parent, false);
                holder.order_brokerage_income_num_tv = (TextView) convertView.findViewById(R.id.order_brokerage_income_num_tv);
                holder.order_brokerage_date_tv = (TextView) convertView.findViewById(R.id.order_brokerage_date_tv);
                holder.brokerage_income_tv = (TextView) convertView.findViewById(R.id.brokerage_income_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PartsOrder partsOrder = data.get(position);
            holder.order_brokerage_income_num_tv.setText("￥" + partsOrder.getGains());
            holder.order_brokerage_date_tv.setText(partsOrder.getCommissionDate());

            // Type 0 gets the commission share label and type 3 gets the insurance commission
            // label.
            if (partsOrder.getType() == 0) {
                holder.brokerage_income_tv.setText("佣金分成收入:");
            } else if (partsOrder.getType() == 3) {
                holder.brokerage_income_tv.setText("保险佣金收入:");
            }
            return convertView;
        }

        class ViewHolder {
            TextView order_brokerage_income_num_tv;//加工价
            TextView order_brokerage_date_tv;//日期
            TextView brokerage_income_tv;//佣金分成收入

        }

    }

    /**
     * ETC收入信息
     */
    public class ETCAdapter extends BaseAdapter {
        private Context mContext = null;
        private List<ETCIncomeOrder> data;

        public ETCAdapter(Context context, List<ETCIncomeOrder> data) {
            mContext = context;
            this.data = data;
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
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_etc_income, parent, false);
                holder.order_etc_income_tv = (TextView) convertView.findViewById(R.id.order_etc_income_tv);
                holder.car_owners_tv = (TextView) convertView.findViewById(R.id.car_owners_tv);
                holder.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);
                holder.plate_number_tv = (TextView) convertView.findViewById(R.id.plate_number_tv);
                holder.order_etc_date_tv = (TextView) convertView.findViewById(R.id.order_etc_date_tv);
                holder.etc_income_way_tv = (TextView) convertView.findViewById(R.id.etc_income_way_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            int posi = position;
            final ETCIncomeOrder etcIncomeOrder = data.get(posi);
            // Type 1 and type 2 choose between the two income labels. A null name, phone or plate
            // number below is written as empty text so recycled rows are cleared.
            if (etcIncomeOrder.getType() == 1) {
                holder.etc_income_way_tv.setText("粤通卡办理:");
            } else if (etcIncomeOrder.getType() == 2) {
                holder.etc_income_way_tv.setText("粤通卡抽奖:");
            }
            holder.order_etc_income_tv.setText("￥" + etcIncomeOrder.getGains());
            if (etcIncomeOrder.getName() == null) {
                holder.car_owners_tv.setText("");
            } else {
                holder.car_owners_tv.setText(etcIncomeOrder.getName());
            }

            if (etcIncomeOrder.getPhone() == null) {
                holder.phone_tv.setText("");
            } else {
                holder.phone_tv.setText(etcIncomeOrder.getPhone() + "");
            }

            if (etcIncomeOrder.getCarNum() == null) {
                holder.plate_number_tv.setText("");
            } else {
                holder.plate_number_tv.setText(etcIncomeOrder.getCarNum() + "");
            }

            holder.order_etc_date_tv.setText(etcIncomeOrder.getGainsDate());
            return convertView;
        }

        class ViewHolder {
            TextView order_etc_income_tv;//加工价
            TextView order_etc_date_tv;//日期
            TextView car_owners_tv;//车主姓名
            TextView phone_tv;// 联系电话
            TextView plate_number_tv;//车牌
            TextView etc_income_way_tv;//收入方式
        }

    }

    /**
     * Builds the notify-owner dialog for one order. The phone row and SMS option appear only for a
     * number that PhoneUtil accepts as mobile, and confirming sends the notify request only when
     * the SMS box is ticked.
     */
    private void showInformDialog(final String phone, final int orderId) {
        final SelfDialog dialog = new SelfDialog(this, R.style.SelfDialog);
        Window window = dialog.getWindow();
        // 设置布局
        window.setContentView(R.layout.fw_oader_succes);
        // 缺点：x，y表示坐标点,没法改变对话框的大小
        // 须在加载布局后才有效
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = -150;
        window.setAttributes(params);
        Button sumbitButton = (Button) window.findViewById(R.id.fw_p_dialog_sumbit);
        Button cancelButton = (Button) window.findViewById(R.id.fw_p_dialog_cancel);

        LinearLayout phone_ll = (LinearLayout) window.findViewById(R.id.phone_ll);
        ImageView inform_call_phone_ib = (ImageView) window.findViewById(R.id.inform_call_phone_ib);
        TextView view1 = (TextView) window.findViewById(R.id.informed_tv);
        TextView phone_tv = (TextView) window.findViewById(R.id.phone_tv);
        final CheckBox sendMsgCheckBox = (CheckBox) window.findViewById(R.id.send_msg_checkbox);
        LinearLayout select_send_msg_ll = (LinearLayout) window.findViewById(R.id.select_send_msg_ll);

        // If PhoneUtil rejects the phone, both the SMS option and the phone row are hidden. The
        // SMS box can then no longer be ticked, so confirming sends nothing.
        if (!PhoneUtil.isMobileNO(phone)) {
            select_send_msg_ll.setVisibility(View.GONE);
            phone_ll.setVisibility(View.GONE);
        } else {
            phone_tv.setText(phone);

        }
        CheckBox box = (CheckBox) window.findViewById(R.id.send_wechat_msg_cb);
        LinearLayout select_send_wechat_msg_ll = (LinearLayout) window.findViewById(R.id.select_send_wechat_msg_ll);
        // The WeChat option row is hidden on every call, so its checkbox is never shown.
        select_send_wechat_msg_ll.setVisibility(View.GONE);


        inform_call_phone_ib.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A non-empty phone starts a direct ACTION_CALL, which Android allows only when
                // the CALL_PHONE permission is granted. The dialog closes only when a call is
                // started.
                if (!TextUtils.isEmpty(phone)) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    AccountIncome.this.startActivity(intent);
                    dialog.dismiss();
                }
            }
        });

        sumbitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Submit always closes the dialog. The server is told only when the box is ticked,
                // and a success reply reloads the parts list.
                if (sendMsgCheckBox.isChecked()) {
                    asyncAccountNotify(userId, loginId, groupId, orderId);// 发送订单通知车主
                }
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {//取消

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Draws turnover rows from turnoverOrderData as car number, creation date and price.
     */
    public class TurnoverAdapter extends BaseAdapter {
        private Context context;
        private List<TurnoverIncomeOrder> mDataList;

        public TurnoverAdapter(Context context, List<TurnoverIncomeOrder> mDataList) {
            this.context = context;
            this.mDataList = mDataList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the list can be drawn before any data is
            // attached.
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_turnover_list, parent, false);
                holder.carNumText = (TextView) convertView.findViewById(R.id.carnum_text);
                holder.dateText = (TextView) convertView.findViewById(R.id.date_text);
                holder.priceText = (TextView) convertView.findViewById(R.id.price_text);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TurnoverIncomeOrder beanIncomeOrder = mDataList.get(position);
            holder.carNumText.setText(beanIncomeOrder.getCarnum());
            holder.dateText.setText(beanIncomeOrder.getCreateDate());
            // Appending "" turns the price into a String, so the CharSequence overload of setText
            // is used whatever type the price has.
            holder.priceText.setText(beanIncomeOrder.getPrice() + "");

            return convertView;
        }

        class ViewHolder {
            TextView carNumText, dateText, priceText;
        }
    }

    /**
     * Keeps exactly one of the four lists visible for the checked tab. Unknown ids change nothing.
     */
    RadioGroup.OnCheckedChangeListener groupListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {

                case R.id.parts_income_rb:
                    parts_income_list.setVisibility(View.VISIBLE);
                    brokerage_income_list.setVisibility(View.GONE);
                    etc_income_list.setVisibility(View.GONE);
                    turnover_income_list.setVisibility(View.GONE);
                    break;
                case R.id.brokerage_income_rb:
                    brokerage_income_list.setVisibility(View.VISIBLE);
                    parts_income_list.setVisibility(View.GONE);
                    etc_income_list.setVisibility(View.GONE);
                    turnover_income_list.setVisibility(View.GONE);
                    break;
                case R.id.etc_income_rb:
                    etc_income_list.setVisibility(View.VISIBLE);
                    parts_income_list.setVisibility(View.GONE);
                    brokerage_income_list.setVisibility(View.GONE);
                    turnover_income_list.setVisibility(View.GONE);
                    break;
                case R.id.turnover_income_rb:
                    turnover_income_list.setVisibility(View.VISIBLE);
                    parts_income_list.setVisibility(View.GONE);
                    brokerage_income_list.setVisibility(View.GONE);
                    etc_income_list.setVisibility(View.GONE);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 筛选时间选择
     */
    private void selectDateDialog() {

        // Each call builds a new dialog and stores it in the dialog field, replacing the earlier
        // reference, so dialogOnclik always dismisses the one currently open.
        dialog = new SelfDialog(this, R.style.SelfDialog);

        Window window = dialog.getWindow();
        // 设置布局
        window.setContentView(R.layout.dialog_select_date);
        // 缺点：x，y表示坐标点,没法改变对话框的大小
        // 须在加载布局后才有效
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = -150;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;//设置dialog宽度
        window.setAttributes(params);

        Button sumbitButton = (Button) window.findViewById(R.id.query_income_btn);
        begin_date_tv = (TextView) window.findViewById(R.id.begin_date_tv);
        end_date_tv = (TextView) window.findViewById(R.id.end_date_tv);
        TextView week_tv = (TextView) window.findViewById(R.id.week_tv);
        TextView month_tv = (TextView) window.findViewById(R.id.month_tv);
        TextView year_tv = (TextView) window.findViewById(R.id.year_tv);
        TextView history_tv = (TextView) window.findViewById(R.id.history_tv);

        // After a custom query (type 6) the fields show the saved range. For any other type both
        // fields show beginDate, which initData set to today.
        if (type == 6) {
            begin_date_tv.setText(beginDate);
            end_date_tv.setText(endDate);
        } else {
            begin_date_tv.setText(beginDate);
            end_date_tv.setText(beginDate);
        }

        begin_date_tv.setOnClickListener(dialogOnclik);
        end_date_tv.setOnClickListener(dialogOnclik);
        week_tv.setOnClickListener(dialogOnclik);
        month_tv.setOnClickListener(dialogOnclik);
        year_tv.setOnClickListener(dialogOnclik);
        history_tv.setOnClickListener(dialogOnclik);
        sumbitButton.setOnClickListener(new View.OnClickListener() {//查询

            @Override
            public void onClick(View v) {
                // Submit reads both fields, switches to type 6, restarts every page at 1 and
                // refetches parts, commission and turnover. It then titles the summary as the
                // chosen range.
                beginDate = begin_date_tv.getText().toString();
                endDate = end_date_tv.getText().toString();
                type = 6;
                partsPage = 1;
                brokeragePage = 1;
                etcPage = 1;
                turnoverPage = 1;
                asyncAccountAllOrder(userId, loginId, groupId, beginDate, endDate, partsPage, partsCount, type);
                asyncAccountAllCommision(userId, loginId, groupId, beginDate, endDate, brokeragePage, brokerageCount, type);
                asyncAccountTurnoverCommision(userId, loginId, groupId, beginDate, endDate, turnoverPage, turnoverCount, type);
                dialog.dismiss();
                income_date_tv.setText(beginDate + "至" + endDate + "总收益");
            }
        });

        dialog.show();
    }

    /**
     * Handles taps inside the date dialog. The two date fields open the shared picker, and the
     * four quick ranges set type 2 through 5 and refetch.
     */
    View.OnClickListener dialogOnclik = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!TimeUtil.isFastClick()) {

                switch (v.getId()) {

                    case R.id.begin_date_tv:
                        // The field's current text is saved into beginDate and passed to the
                        // picker as its starting date. The picker is given begin_date_tv itself,
                        // whose text submit reads later.
                        beginDate = begin_date_tv.getText().toString();
                        dateTimePicKDialog.dateTimePicKDialog(begin_date_tv, 0, dateTimeType, beginDate);

                        break;
                    case R.id.end_date_tv:
                        // Same pattern for the end date: save the shown text into endDate, then
                        // open the picker on end_date_tv starting from it.
                        endDate = end_date_tv.getText().toString();
                        dateTimePicKDialog.dateTimePicKDialog(end_date_tv, 0, dateTimeType, endDate);
                        break;
                    case R.id.week_tv://本周
                        // Each quick range resets all four page counters so the replies replace
                        // rather than append. It then refetches with the stored dates. The call
                        // order differs between cases, but replies are routed independently by
                        // action code.
                        type = 2;
                        partsPage = 1;
                        brokeragePage = 1;
                        etcPage = 1;
                        turnoverPage = 1;
                        asyncAccountAllOrder(userId, loginId, groupId, beginDate, endDate, partsPage, partsCount, type);
                        asyncAccountAllCommision(userId, loginId, groupId, beginDate, endDate, brokeragePage, brokerageCount, type);
                        income_date_tv.setText("本周总收益");
                        asyncAccountTurnoverCommision(userId, loginId, groupId, beginDate, endDate, turnoverPage, turnoverCount, type);
                        dialog.dismiss();
                        break;
                    case R.id.month_tv://本月
                        type = 3;
                        partsPage = 1;
                        brokeragePage = 1;
                        etcPage = 1;
                        turnoverPage = 1;
                        asyncAccountAllOrder(userId, loginId, groupId, beginDate, endDate, partsPage, partsCount, type);
                        asyncAccountAllCommision(userId, loginId, groupId, beginDate, endDate, brokeragePage, brokerageCount, type);
                        dialog.dismiss();
                        income_date_tv.setText("本月总收益");
                        asyncAccountTurnoverCommision(userId, loginId, groupId, beginDate, endDate, turnoverPage, turnoverCount, type);
                        break;
                    case R.id.year_tv://本年
                        type = 4;
                        partsPage = 1;
                        brokeragePage = 1;
                        etcPage = 1;
                        turnoverPage = 1;
                        asyncAccountAllOrder(userId, loginId, groupId, beginDate, endDate, partsPage, partsCount, type);
                        asyncAccountAllCommision(userId, loginId, groupId, beginDate, endDate, brokeragePage, brokerageCount, type);
                        asyncAccountTurnoverCommision(userId, loginId, groupId, beginDate, endDate, turnoverPage, turnoverCount, type);
                        dialog.dismiss();
                        income_date_tv.setText("本年总收益");

                        break;
                    case R.id.history_tv://历史
                        type = 5;
                        partsPage = 1;
                        brokeragePage = 1;
                        etcPage = 1;
                        turnoverPage = 1;
                        asyncAccountAllOrder(userId, loginId, groupId, beginDate, endDate, partsPage, partsCount, type);
                        asyncAccountAllCommision(userId, loginId, groupId, beginDate, endDate, brokeragePage, brokerageCount, type);
                        asyncAccountTurnoverCommision(userId, loginId, groupId, beginDate, endDate, turnoverPage, turnoverCount, type);
                        dialog.dismiss();
                        income_date_tv.setText("历史总收益");

                        break;
                }
            }

        }
    };

    /**
     * 提现页面有一张银行卡绑定成功时调用 重新获取可提现金额
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1601 and RESULT_OK both reset brokeragePage and re-run the bind and balance
        // check. The request code is not checked, so any child screen returning either code
        // triggers the refresh.
        if (resultCode == 1601) {
            brokeragePage = 1;
            asyncCheckBindBank(userId, loginId, groupId);
        } else if (resultCode == RESULT_OK) {
            brokeragePage = 1;
            asyncCheckBindBank(userId, loginId, groupId);
        }
    }
}
