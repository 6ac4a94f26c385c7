/*
 * Shows the order screen as permission-filtered tabs and keeps a badge with the number of cars in
 * service up to date. asyncCountServiceCars posts a count request through AsyncDataLoader, and
 * handleData receives the reply under the request id R.id.count_work_num_tv. handleData
 * rebroadcasts the first CountServiceNum as CLIENT_COUNT, compares it with the last counts, fires
 * refresh broadcasts and a beep on change, then redraws the badge. The broadcast receiver repeats
 * the same comparison for counts sent by other screens and re-requests when orders change. A
 * background Runnable polls the count every 10 seconds while the switch allows it.
 */
package com.rennovex.carpp.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.CountServiceNum;
import com.rennovex.carpp.entity.Permission;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.LocalDataHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.MainActivity;
import com.rennovex.carpp.ui.adapter.ClientPageTabAdapter;
import com.rennovex.carpp.ui.client.ClientCheckoutFrag;
import com.rennovex.carpp.ui.client.ClientCompletedFrag;
import com.rennovex.carpp.ui.client.ClientWorkingFrag;
import com.rennovex.carpp.ui.client.OrderCanceledFrag;
import com.rennovex.carpp.util.Logger;
import com.rennovex.carpp.util.PermissionUtil;
import com.rennovex.carpp.util.PlaySoundUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ClientFragment extends BaseFragment implements AsyncDataLoader.ICallBackData {

    private static final String TAG = "ClientFragment";
    private Logger log = new Logger(getClass());
    private Context mContext;

    public List<Fragment> fragments = new ArrayList<>();
    private RadioGroup radioGroup;
    private RadioButton working_rb, complete_rb, checkout_rb;
    private TextView count_work_num_tv, count_complete_num_tv;
    private UserDataHelper userDataHelper;
    private ClientPageTabAdapter tabAdapter;
    private List<Permission> permissionListData = new ArrayList<>();
    /**
     * Tab the adapter opens first: 0 in service, 1 completed, 2 checked out, chosen from the
     * user's permissions.
     */
    private int index = 0;
    /**
     * Static, so it is shared by every instance; it stays 0 until onResume sees this tab as
     * current, and only while it is 0 does onCreateView start a polling thread.
     */
    public static int isload = 0;

    /**
     * -1 means no count has been seen yet, so the first reply only stores the values and never
     * counts as a change that would refresh lists or beep.
     */
    private int countWorkNum = -1, countCompleteNum = -1;

    /* 刷新服务车 */
    public static boolean CLIENT_REFRESH_SWITCH = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        View contentView = inflater.inflate(R.layout.main_client, container, false);

        userDataHelper = UserDataHelper.getInstance(getActivity());
        userDataHelper.setCurrentTab(0);

        radioGroup = (RadioGroup) contentView.findViewById(R.id.state_rg_menu);
        working_rb = (RadioButton) contentView.findViewById(R.id.working_rb);
        complete_rb = (RadioButton) contentView.findViewById(R.id.complete_rb);
        checkout_rb = (RadioButton) contentView.findViewById(R.id.checkout_rb);

        count_work_num_tv = (TextView) contentView
                .findViewById(R.id.count_work_num_tv);
        count_complete_num_tv = (TextView) contentView
                .findViewById(R.id.count_complete_num_tv);

        // Each missing permission code hides its tab; a missing in-service code moves the start to
        // completed, and a missing completed code then moves it to checked out. Example: lacking
        // 10201 and 10301 gives index 2, while lacking only 10301 leaves index 0.
        permissionListData = PermissionUtil.getPermissionList(mContext);

        // 跟服务页面关联
        if (!PermissionUtil.queryPermission(permissionListData, 10201)) {
            working_rb.setVisibility(View.GONE);
            index = 1;
            complete_rb.setChecked(true);
        }
        // 已完成
        if (!PermissionUtil.queryPermission(permissionListData, 10301)) {
            complete_rb.setVisibility(View.GONE);
            if (index == 1) {
                index = 2;
                checkout_rb.setChecked(true);
            }
        }
        // 已结帐
        if (!PermissionUtil.queryPermission(permissionListData, 10501)) {
            // Hiding checked out never changes index, so the start tab is only moved by the two
            // checks above.
            checkout_rb.setVisibility(View.GONE);
        }

        // The order here matches the tab indexes used by index and by setClickTab in onResume.
        fragments.add(new ClientWorkingFrag());
        fragments.add(new ClientCompletedFrag());
        fragments.add(new ClientCheckoutFrag());
        fragments.add(new OrderCanceledFrag());

        tabAdapter = new ClientPageTabAdapter(getActivity(), fragments,
                R.id.tab_frame_content, radioGroup, index);
        tabAdapter
                .setOnRgsExtraCheckedChangedListener(new ClientPageTabAdapter.OnRgsExtraCheckedChangedListener() {
                    @Override
                    public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
                                                         int checkedId, int index) {

                    }
                });

        // The receiver's five actions come from this filter; CLIENT_COUNT is also what handleData
        // sends, so this fragment hears its own rebroadcast.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("CLIENT_COUNT");
        myIntentFilter.addAction("CLIENTS_ADD");
        myIntentFilter.addAction("CLIENTS_DELETE");
        myIntentFilter.addAction("CLIENTS_COMPLETED");
        myIntentFilter.addAction("CLIENTS_CHECKOUT");

        mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);

        initData();

        if (isload == 0) {
            new Thread(new ClientRefreshThread()).start();
        }
        return contentView;
    }

    private void initData() {
        // Shows a tip on this first load, unlike the silent polling requests.
        asyncCountServiceCars(userId, true);

        CLIENT_REFRESH_SWITCH = LocalDataHelper.getInstance(mContext)
                .isRefreshSwitch();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isCurrentTab(1)) {
            log.i(TAG, "onResume");
            isload = 1;
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // The saved page is 1-based with 0 meaning none: a value of 2 opens tab index 1, and
            // it is reset to 0 at once so the jump happens a single time.
            int orderPage = LocalDataHelper.getInstance(mContext)
                    .getOrderPage();
            if (orderPage != 0 && tabAdapter != null) {
                tabAdapter.setClickTab(orderPage - 1);
                LocalDataHelper.getInstance(mContext).setOrderPage(0);
            }
            MobclickAgent.onPageStart("订单");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isCurrentTab(1)) {
            MobclickAgent.onPageEnd("订单");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreateView.
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     *
     * 方法名称：asyncCountServiceCars 方法描述：异步加载服务车数量 参数：@param userID
     */
    private void asyncCountServiceCars(int userID, boolean isShowTip) {
        // The view id doubles as the request tag that handleData switches on; userID, loginId and
        // groupId are the inherited session values encoded into the request body.
        AsyncDataLoader asy = new AsyncDataLoader(mContext, this,
                R.id.count_work_num_tv);
        // True for user-driven refreshes, false for polling and for the receiver's fallback
        // request.
        asy.setShowTip(isShowTip);
        HttpInfo httpInfo = new HttpInfo(
                HttpUrl.URL_CLIENTLIVECOUNT,
                JsonEncoderHelper.getInstance().CountServiceCar(userID,
                        loginId, groupId));
        asy.setCallBack(this);
        asy.execute(httpInfo);
    }

    @Override
    public void handleData(Message msg, int action, String result) {
        switch (action) {
            // 客户车辆数量
            case R.id.count_work_num_tv:
                // A what of -1 marks a failed request, which leaves the badge and stored counts
                // unchanged.
                if (msg.what != -1) {
                    Type iType = new TypeToken<Result<List<CountServiceNum>>>() {
                    }.getType();
                    Result<List<CountServiceNum>> iBody = GsonHelper.fromJson(
                            result, iType);
                    // Only the first list element is read, so a 200 reply is assumed to carry at
                    // least one CountServiceNum.
                    if (iBody.getCode() == 200) {
                        // Sent before the fields below are updated; sendBroadcast delivers
                        // asynchronously, so the receiver normally sees the new counts already
                        // stored and finds no change.
                        Intent dIntent = new Intent("CLIENT_COUNT");
                        dIntent.putExtra("body", iBody.getT()
                                .get(0));
                        getActivity().sendBroadcast(dIntent);
                        // A change in the in-service count asks the working list to reload and
                        // alerts the user; a change in the done count does the same for the
                        // completed list.
                        if (countWorkNum != -1
                                && countWorkNum != iBody.getT().get(0).getCount()) {
                            Intent dhIntent = new Intent(
                                    "WORK_REFRESH");
                            getActivity().sendBroadcast(dhIntent);
                            // 声音提醒
                            PlaySoundUtil.playBeepSoundAndVibrate(mContext,
                                    true, true);
                        }
                        if (countCompleteNum != -1
                                && countCompleteNum != iBody.getT().get(0)
                                .getDoneCount()) {
                            Intent dhIntent = new Intent(
                                    "CLIENTS_REFRESH");
                            getActivity().sendBroadcast(dhIntent);
                            PlaySoundUtil.playBeepSoundAndVibrate(mContext,
                                    true, true);
                        }
                        countWorkNum = iBody.getT().get(0).getCount();
                        countCompleteNum = iBody.getT().get(0).getDoneCount();
                        // Example: 7 shows "7"; 0 or a negative value hides the badge and stores
                        // 0, so a later 0 is not seen as a change; 150 shows "99+".
                        if (countWorkNum < 100) {
                            count_work_num_tv.setText(countWorkNum + "");
                            if (countWorkNum <= 0) {
                                countWorkNum = 0;
                                count_work_num_tv.setVisibility(View.GONE);
                            } else {
                                count_work_num_tv.setVisibility(View.VISIBLE);
                            }
                        } else {
                            count_work_num_tv.setText(99 + "+");
                        }

                    }
                }

                break;
        }

    }

    /**
     * 广播接收动作
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The body may be missing or fail to deserialize, so any exception is swallowed and
            // body stays null.
            if (action.equals("CLIENT_COUNT")) {
                Object body = null;
                try {
                    body = intent.getSerializableExtra("body");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // Applies the same change check and badge rules as handleData to counts pushed by
                // other screens.
                if (body instanceof CountServiceNum) {
                    CountServiceNum countServiceNum = (CountServiceNum) body;
                    if (countWorkNum != -1
                            && countWorkNum != countServiceNum.getCount()) {
                        Intent dIntent = new Intent("WORK_REFRESH");
                        getActivity().sendBroadcast(dIntent);
                        // 声音提醒
                        PlaySoundUtil.playBeepSoundAndVibrate(mContext, true,
                                true);
                    }
                    if (countCompleteNum != -1
                            && countCompleteNum != countServiceNum.getDoneCount()) {
                        Intent dIntent = new Intent(
                                "CLIENTS_REFRESH");
                        getActivity().sendBroadcast(dIntent);
                        PlaySoundUtil.playBeepSoundAndVibrate(mContext, true,
                                true);
                    }
                    countWorkNum = countServiceNum.getCount();
                    countCompleteNum = countServiceNum.getDoneCount();
                    if (countWorkNum < 100) {
                        count_work_num_tv.setText(countWorkNum + "");
                        if (countWorkNum <= 0) {
                            countWorkNum = 0;
                            count_work_num_tv.setVisibility(View.GONE);
                        } else {
                            count_work_num_tv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        count_work_num_tv.setText(99 + "+");
                    }
                } else {
                    // A CLIENT_COUNT without a usable body falls back to a silent server request.
                    asyncCountServiceCars(userId, false);
                }

            } else if (action.equals("CLIENTS_ADD")) {
                // Adding, deleting, completing or checking out an order changes the counts, so
                // each of these re-requests them with a tip.
                asyncCountServiceCars(userId, true);
            } else if (action.equals("CLIENTS_DELETE")) {
                asyncCountServiceCars(userId, true);
            } else if (action.equals("CLIENTS_COMPLETED")) {
                asyncCountServiceCars(userId, true);
            } else if (action.equals("CLIENTS_CHECKOUT")) {
                asyncCountServiceCars(userId, true);
            }
        }
    };

    /**
     * 获得主页订单等数量，主页心跳监测
     */
    public class ClientRefreshThread implements Runnable {
        private int sleepTime = 10000;

        @Override
        public void run() {
            // The loop ends only when MainActivity.isThreadRun turns false; an interrupt just
            // prints and the loop goes on.
            while (MainActivity.isThreadRun) {
                try {
                    // When the switch is off the thread keeps sleeping and checking, so turning it
                    // back on resumes polling within 10 seconds.
                    if (CLIENT_REFRESH_SWITCH) {
                        asyncCountServiceCars(userId, false);
                    }
                    Thread.sleep(sleepTime);// 休眠 10000ms,也就是10s
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
