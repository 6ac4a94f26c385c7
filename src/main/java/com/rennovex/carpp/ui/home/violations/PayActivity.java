/*
 * Shows a summary of the selected traffic violations for one car and turns a confirm tap into an
 * order submission, a WeChat payment, or both, depending on an integer mode passed in the
 * launching intent. initData totals points and cost from the intent's list, converts the cost to
 * cents, and registers a receiver for payment broadcasts. onClick starts a network request, and
 * handleData routes each response by the index given to AsyncDataLoader. After a success
 * broadcast, a background runnable re-broadcasts a poll once a second, up to ten times, and each
 * poll reports success to the server until handleData sees code 200 and closes the screen.
 */
package com.rennovex.carpp.ui.home.violations;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.PeccancyPointsList;
import com.rennovex.carpp.entity.SumbitPeccancy;
import com.rennovex.carpp.entity.WeiXinPayInfo;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.LocalDataHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.util.ArithUtil;
import com.rennovex.carpp.util.TimeUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PayActivity extends BaseActivity implements View.OnClickListener, AsyncDataLoader.ICallBackData {

    /**
     * 微信开放平台应用 ID
     */
    private static final String APP_ID = "YOUR_WX_APP_ID";

    private String carNum = "";
    /**
     * Mode read from the intent: 1 only submits orders, 2 submits and then pays, 3 pays directly;
     * any other value leaves the totals at zero and the button does nothing.
     */
    private int type = 0;
    /**
     * Arrives as a serializable intent extra and may be null, in which case nothing is totalled.
     */
    private List<PeccancyPointsList> violationPointsList = null;
    private TextView car_num_tv, processing_scores_tv, processing_costs_tv, hint_tv,// 显示窗口
            fine_price_hint_tv;
    private Button confirm_pay_btn;
    private LinearLayout scores_ll;

    /**
     * Summed cost in cents (yuan times 100), the integer amount sent with the payment order
     * request.
     */
    private int totalPrices = 0;
    private IWXAPI api;

    /**
     * 微信付款返回列表
     */
    private int PAY_OK = 0;
    /**
     * Compared with the payCode extra of WX_PAY_RESULT; a missing extra defaults to -1 and is
     * therefore treated as a failure.
     */
    private int PAY_FAIL = -1;
    private int PAY_CANCEL = -2;
    /**
     * Filled from the payment order response and sent with every result report so the server can
     * match it to that order; stays empty until a payment order succeeds.
     */
    private String recordNumber = "";// record_id
    /**
     * Set true by the success broadcast, read by the polling loop, and cleared by handleData on
     * the first code 200 so success is handled once.
     */
    public static volatile boolean isThreadRun = false;
    /**
     * Created unstarted in initData; the receiver swaps in a new Thread on success because a
     * finished thread cannot be started again.
     */
    private Thread mWXCallBackThread;
    /**
     * Written by the polling thread and read by handleData on the UI thread, hence volatile.
     */
    private volatile int threadCount = 0;

    /**
     * 需要付款的违章
     */
    private List<PeccancyPointsList> payPeccancyListDate = new ArrayList<PeccancyPointsList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetBodyView(R.layout.activity_pay, true);
        setBtnLeftBackground(R.drawable.back);
        setBtnLeftOnClickListener(this);
        setBtnLeftVisiable(true);
        setTitleText("付款");

        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        car_num_tv = (TextView) findViewById(R.id.car_num_tv);
        processing_scores_tv = (TextView) findViewById(R.id.processing_scores_tv);
        processing_costs_tv = (TextView) findViewById(R.id.processing_costs_tv);
        confirm_pay_btn = (Button) findViewById(R.id.confirm_pay_btn);
        confirm_pay_btn.setOnClickListener(this);
        scores_ll = (LinearLayout) findViewById(R.id.scores_ll);
        hint_tv = (TextView) findViewById(R.id.hint_tv);
        fine_price_hint_tv = (TextView) findViewById(R.id.fine_price_hint_tv);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);

        carNum = getIntent().getStringExtra("carnum");
        type = getIntent().getIntExtra("type", 0);
        violationPointsList = (List<PeccancyPointsList>) getIntent().getSerializableExtra("violationPointsList");

        car_num_tv.setText(carNum);
        int selectScores = 0;
        String selectCosts = "0";

        // Cleared so the list holds only the mode 3 items gathered in this pass.
        payPeccancyListDate.clear();

        if (violationPointsList != null) {
            for (int i = 0; i < violationPointsList.size(); i++) {
                // Mode 1 totals fines only; mode 2 adds the handling cost. Example: two selected
                // items with fines 200 and 50, handling cost 10 each, scores 3 and 0 give 3 points
                // and 250 in mode 1, 270 in mode 2.
                if (type == 1) {// 带提交申请
                    if (violationPointsList.get(i).isSelect()) {
                        selectScores = selectScores + violationPointsList.get(i).getScore();
                        // Costs are accumulated as strings through ArithUtil rather than as
                        // doubles.
                        selectCosts = ArithUtil.addDouble(selectCosts, violationPointsList.get(i).getMoney());
                    }
                } else if (type == 2) {
                    if (violationPointsList.get(i).isSelect()) {
                        selectScores = selectScores + violationPointsList.get(i).getScore();
                        selectCosts = ArithUtil.addDouble(selectCosts, violationPointsList.get(i).getMoney());
                        selectCosts = ArithUtil.addDouble(selectCosts, violationPointsList.get(i).getHandleCost());
                    }
                } else if (type == 3) {
                    // Only selected items with handle 2 or 4 count here, and only they are
                    // collected for payment; other selected items are left out of both the total
                    // and the list.
                    if (violationPointsList.get(i).isSelect()
                            && (violationPointsList.get(i).getHandle() == 2 || violationPointsList.get(i).getHandle() == 4)) {
                        selectScores = selectScores + violationPointsList.get(i).getScore();
                        selectCosts = ArithUtil.addDouble(selectCosts, violationPointsList.get(i).getMoney());
                        selectCosts = ArithUtil.addDouble(selectCosts, violationPointsList.get(i).getHandleCost());
                        payPeccancyListDate.add(violationPointsList.get(i));
                    }
                }
            }
        }

        processing_scores_tv.setText(selectScores + "分");
        processing_costs_tv.setText(selectCosts + "元");

        // Converts yuan to cents, e.g. "12.5" times "100" gives 1250. Integer.parseInt accepts
        // only integer text, so this relies on the product from ArithUtil.mul having no fractional
        // part.
        totalPrices = Integer.parseInt(ArithUtil.mul(selectCosts, "100"));
        if (type == 1) {
            confirm_pay_btn.setText("提交申请");
            fine_price_hint_tv.setText("罚款金额");
        } else if (type == 2) {
            fine_price_hint_tv.setText("处理费用");
            confirm_pay_btn.setText("支付并处理");
            scores_ll.setVisibility(View.GONE);
            hint_tv.setVisibility(View.GONE);
        } else if (type == 3) {
            fine_price_hint_tv.setText("处理费用");
            confirm_pay_btn.setText("支付并处理");
            hint_tv.setVisibility(View.GONE);
        }

        // WX_PAY_OK_CALLBACK is sent by this activity's own polling runnable; both actions are
        // handled by mBroadcastReceiver.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("WX_PAY_RESULT");
        myIntentFilter.addAction("WX_PAY_OK_CALLBACK");
        // The not-exported flag exists only from API 33. It keeps other apps from delivering these
        // action strings; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter);
        }

        // Left unstarted here; the receiver starts a thread only after a success code arrives.
        mWXCallBackThread = new Thread(new WXCallBackThread());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_topbar_left:
            this.finish();
            break;
        case R.id.confirm_pay_btn:
            // Taps for which TimeUtil.isFastClick returns true are ignored.
            if (!TimeUtil.isFastClick()) {
                if (type == 1) {
                    // Modes 1 and 2 send the full list from the intent, while mode 3 sends only
                    // the filtered payment list together with the cent total.
                    asyncSumbitPeccancyOrders(userId, loginId, groupId, carNum, violationPointsList);
                } else if (type == 2) {
                    // 微信
                    asyncSumbitPeccancyOrders(userId, loginId, groupId, carNum, violationPointsList);
                } else if (type == 3) {
                    // 微信
                    asyncWeiXinPayPeccancyOrders(userId, loginId, groupId, carNum, totalPrices, payPeccancyListDate);
                }
            }
            break;
        }
    }

    /**
     * 提交支持订单(异步加载)
     * 
     * 
     * @param userId
     * @param loginId
     * @param groupId
     * @param carnum
     * @param selectPeccancyOrder
     */
    private void asyncSumbitPeccancyOrders(int userId, int loginId, int groupId, String carnum,
            List<PeccancyPointsList> selectPeccancyOrder) {
        // The index passed here comes back as the action argument of handleData, which is how the
        // response is routed.
        AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_SUMBITPECCANCYORDERS);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SUMBITPECCANCYORDERS, JsonEncoderHelper.getInstance()
                .sumbitPeccancyOrders(userId, loginId, groupId, carnum, selectPeccancyOrder));
        asy.setCallBack(this);
        asy.setShow(true);
        asy.execute(httpInfo);
    }

    /**
     * 微信支付订单(异步加载)
     * 
     * 
     * @param userId
     * @param loginId
     * @param groupId
     * @param carnum
     * @param totalPrices
     * @param peccancyPointsListDate
     */
    private void asyncWeiXinPayPeccancyOrders(int userId, int loginId, int groupId, String carnum, int totalPrices,
            List<PeccancyPointsList> peccancyPointsListDate) {
        AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_WEIXINPAYPECCANCYORDERS);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_WEIXINPAYPECCANCYORDERS, JsonEncoderHelper.getInstance()
                .WeiXinPayPeccancyOrders(userId, loginId, groupId, carnum, totalPrices, peccancyPointsListDate));
        asy.setCallBack(this);
        asy.setShow(true);
        asy.execute(httpInfo);
    }

    /**
     * 微信支付回调(异步加载)
     * 
     * @param userId
     * @param loginId
     * @param groupId
     * @param recordNumber
     * @param resultCode
     */
    private void asyncWeiXinPayPeccancyCallBack(int userId, int loginId, int groupId, String recordNumber, int resultCode) {
        // resultCode is 1 for success, 2 for failure, 3 for cancel, as chosen in
        // mBroadcastReceiver.
        AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_WEIXINPAYPECCANCYCALLBACK);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_WEIXINPAYPECCANCYCALLBACK, JsonEncoderHelper.getInstance()
                .WeiXinPayPeccancyCallBack(userId, loginId, groupId, recordNumber, resultCode));
        asy.setCallBack(this);
        asy.setShow(true);
        asy.execute(httpInfo);
    }

    @Override
    public void handleData(Message msg, int action, String result) {
        switch (action) {
        case HttpUrl.INDEX_SUMBITPECCANCYORDERS: {
            // A msg.what of -1 marks a failed request, and the response is dropped without a tip.
            if (msg.what != -1) {
                Type submitOrderType = new TypeToken<Result<List<SumbitPeccancy>>>() {
                }.getType();
                Result<List<SumbitPeccancy>> submitOrderBody = GsonHelper.fromJson(result, submitOrderType);
                if (submitOrderBody.getCode() == 200) {
                    // Mode 1 ends here: it notifies listeners, opens the order list, returns
                    // result 200 to the caller and closes.
                    if (type == 1) {
                        Intent mIntent = new Intent("VIOLATIONS_ORDER_ADD");
                        sendBroadcast(mIntent);

                        Intent intent = new Intent(this, ViolationsOrderActivity.class);
                        startActivity(intent);

                        Intent intent_back = new Intent();
                        setResult(200, intent_back);

                        this.finish();
                    } else if (type == 2) {
                        // Mode 2 pays for the order list returned by the server in the first
                        // element of T, not for the local list.
                        List<PeccancyPointsList> payPeccancyListDate = submitOrderBody.getT().get(0)
                                .getPeccancyOrder();
                        asyncWeiXinPayPeccancyOrders(userId, loginId, groupId, carNum, totalPrices, payPeccancyListDate);
                    }
                } else {
                    showTips(submitOrderBody.getDesc());
                }
            }
            break;
        }
        case HttpUrl.INDEX_WEIXINPAYPECCANCYORDERS: {
            if (msg.what != -1) {
                Type weixinPayType = new TypeToken<Result<List<WeiXinPayInfo>>>() {
                }.getType();
                Result<List<WeiXinPayInfo>> weixinPayBody = GsonHelper.fromJson(result, weixinPayType);
                if (weixinPayBody.getCode() == 200) {
                    // With an empty list or a null first element, no payment is launched and no
                    // tip is shown.
                    if (!weixinPayBody.getT().isEmpty() && weixinPayBody.getT().get(0) != null) {
                        // Stored before launching WeChat, so the result reports that follow refer
                        // to this order.
                        recordNumber = weixinPayBody.getT().get(0).getRecordNumber();

                        weChatPay(weixinPayBody.getT().get(0));
                    }
                } else {
                    showTips(weixinPayBody.getDesc());
                }
            }
            break;
        }
        case HttpUrl.INDEX_WEIXINPAYPECCANCYCALLBACK: {
            if (msg.what != -1) {
                Type wxCallBackType = new TypeToken<Result<List<String>>>() {
                }.getType();
                Result<List<String>> wxCallBackBody = GsonHelper.fromJson(result, wxCallBackType);
                if (wxCallBackBody.getCode() == 200) {
                    // Only the first 200 received while polling triggers success; clearing the
                    // flag also ends the loop at its next check, and later 200 replies are
                    // ignored.
                    if (isThreadRun) {
                        isThreadRun = false;
                        showTips("支付成功");

                        // 刷新订单列表，返回列表页面
                        Intent mIntent = new Intent("VIOLATIONS_ORDER_CHECKOUT");
                        sendBroadcast(mIntent);

                        // Stores page 1 in LocalDataHelper before the order list is opened.
                        LocalDataHelper.getInstance(this).setOrderPage(1);

                        Intent intent = new Intent(this, ViolationsOrderActivity.class);
                        startActivity(intent);

                        this.finish();
                    }
                } else {
                    // Non-200 replies stay silent during early polls; the server's message is
                    // shown only once threadCount reaches 9, near the last of the ten attempts.
                    if (threadCount >= 9) {
                        showTips(wxCallBackBody.getDesc());
                    }
                }
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * 广播接受者，接受微信接口返回数据
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("WX_PAY_RESULT")) {
                // The default -1 equals PAY_FAIL, so a result without a code is handled as a
                // failure.
                int payCode = intent.getIntExtra("payCode", -1);// 默认为错误类型
                if (payCode == PAY_OK) {
                    // Set before the thread starts, because the loop checks it first and would
                    // exit at once if it were false.
                    isThreadRun = true;
                    // If a poll thread from an earlier success is still alive, no second one is
                    // started; setting the flag is enough to keep it going.
                    if (!mWXCallBackThread.isAlive()) {
                        mWXCallBackThread = new Thread(new WXCallBackThread());
                        mWXCallBackThread.start();
                    }
                    showTips("支付验收中，请等待...");
                } else if (payCode == PAY_FAIL) {
                    showTips("支付失败");
                    // Re-enables the button that weChatPay disabled, so the user can try again.
                    confirm_pay_btn.setEnabled(true);

                    asyncWeiXinPayPeccancyCallBack(userId, loginId, groupId, recordNumber, 2);
                } else if (payCode == PAY_CANCEL) {
                    showTips("支付已取消");
                    confirm_pay_btn.setEnabled(true);

                    asyncWeiXinPayPeccancyCallBack(userId, loginId, groupId, recordNumber, 3);
                }
            } else if (action.equals("WX_PAY_OK_CALLBACK")) {
                // Each poll tick reports success code 1 for recordNumber; the reply arrives in
                // handleData under the callback index.
                asyncWeiXinPayPeccancyCallBack(userId, loginId, groupId, recordNumber, 1);
            }
        }
    };

    /**
     * 微信回调函数，记录支付结果
     * 
     * 
     */
    public class WXCallBackThread implements Runnable {

        /**
         * Pause between polls in milliseconds.
         */
        private int sleepTime = 1000;// 1S

        @Override
        public void run() {
            Intent mIntent = new Intent("WX_PAY_OK_CALLBACK");
            // Reset on each run so a new success gets the full ten attempts: broadcasts go out at
            // about 0 to 9 seconds, and the loop exits when the count reaches 10.
            threadCount = 0;
            while (isThreadRun && threadCount < 10) {
                try {
                    sendBroadcast(mIntent);
                    Thread.sleep(sleepTime);
                    threadCount++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 微信支付
     */

    private void weChatPay(WeiXinPayInfo weiXinPayInfo) {
        // Disabled while WeChat handles the payment; it is re-enabled on failure, on cancel, or
        // when the request cannot be sent.
        confirm_pay_btn.setEnabled(false);

        PayReq req = new PayReq();
        // Only appId comes from the constant; all other fields are copied from the server's
        // payment order response.
        req.appId = APP_ID;
        req.partnerId = weiXinPayInfo.getPartnerId();
        req.prepayId = weiXinPayInfo.getPrepayId();
        req.nonceStr = weiXinPayInfo.getNonceStr();
        req.timeStamp = weiXinPayInfo.getTimeStamp();
        req.packageValue = weiXinPayInfo.getWxpackage();
        req.sign = weiXinPayInfo.getSign();
        req.extData = "app data";

        // When sendReq returns false, WeChat never opens, so the button is re-enabled at once.
        if (!api.sendReq(req)) { // 调起微信支付
            confirm_pay_btn.setEnabled(true);
        }
    }
}
