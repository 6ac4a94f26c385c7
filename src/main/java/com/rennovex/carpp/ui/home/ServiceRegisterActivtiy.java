/*
 * Builds the registration screen: a horizontally scrolling tab strip over three fragments
 * (service, vehicle and client info), tied together by NewsFragmentPagerAdapter. initView reads
 * the launch extras (dialog flag, start type, car number, and for type 3 a booking list and
 * reservation record id) into public fields with getters. It then builds the tab views before the
 * fragments, because the adapter receives the filled tab list. Touch-downs that reach the activity
 * hide the soft keyboard, and the page is reported to Umeng analytics on resume and pause.
 */
package com.rennovex.carpp.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.Project;
import com.rennovex.carpp.ui.adapter.NewsFragmentPagerAdapter;
import com.rennovex.carpp.ui.view.ColumnHorizontalScroll;
import com.rennovex.carpp.util.Logger;
import com.rennovex.carpp.util.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 接车界面中包含的内容： 选择服务，车辆信息，客户信息
 */
public class ServiceRegisterActivtiy extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = "ServiceRegisterActivtiy";
    private Logger log = new Logger(getClass());

    // 自定义控件
    public static ColumnHorizontalScroll mColumnHorizontalScrollView;
    private LinearLayout mRadioGroup_content;
    public NewsFragmentPagerAdapter mFragmentPagerAdapetr;
    private RelativeLayout rl_column;
    private InputMethodManager manager;
    // 数据
    private Context mContext;
    private TextView topbar_title_tv;
    private Button topbar_left_btn;

    private ServiceRegisterFragment serviceRegisterFragment;

    private int mScreenWidth = 0;
    /**
     * Each tab is a third of the screen width: 1080 px gives 360, and integer division drops any
     * remainder, so 1081 also gives 360.
     */
    private int mItemWidth = 0;
    /**
     * Index of the tab marked selected when the strip is built; it stays 0.
     */
    private int columnSelectIndex = 0;
    private String tabData[];
    public ArrayList<Fragment> fragments = new ArrayList<Fragment>();// 存放fragment
    /**
     * Filled with one TextView per tab, in order, and passed to the pager adapter.
     */
    private ArrayList<View> tabTextView = new ArrayList<View>();// 存放所有的textView

    /**
     * Read from the "type" extra; only the value 3 loads the booking data.
     */
    public int startType = 0;

    /**
     * getStringExtra returns null when the extra is missing, so this "" default is replaced by
     * null in that case.
     */
    public String carnum = "";// 跳转时候传递的参数

    public List<Project> bookingService = new ArrayList<Project>();

    public int reserVationRecordId = 0;

    public boolean isDialog = false;// activity存在形式 默认false是activity true是dialog


    @Override
    public void onResume() {
        super.onResume();
        // Start and end use the same page name so the analytics pair them.
        MobclickAgent.onPageStart("信息登记");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("信息登记");
    }

    @Override
    protected void onDestroy() {
        // The context check stops an older instance's destroy from clearing the view of a newer
        // instance that has since set the static field.
        if (mColumnHorizontalScrollView != null && mColumnHorizontalScrollView.getContext() == this) {
            mColumnHorizontalScrollView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_register);
        this.mContext = this;
        initView();
        initData();
    }

    private void initView() {
        topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
        topbar_title_tv.setText("信息登记");

        topbar_left_btn = (Button) findViewById(R.id.topbar_left_btn);
        topbar_left_btn.setOnClickListener(this);

        mScreenWidth = ScreenUtil.getScreenWidth();
        mItemWidth = mScreenWidth / 3;
        rl_column = (RelativeLayout) findViewById(R.id.rl_column);
        mColumnHorizontalScrollView = (ColumnHorizontalScroll) findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);

        // 先判断是activity还是dialog
        isDialog = getIntent().getBooleanExtra("dialog", false);

        // For types other than 3, bookingService stays an empty list and reserVationRecordId stays
        // 0.
        startType = getIntent().getIntExtra("type", 0);
        carnum = getIntent().getStringExtra("carnum");
        if (startType == 3) {
            bookingService = (List<Project>) getIntent().getSerializableExtra("booking_service_list");
            reserVationRecordId = getIntent().getIntExtra("reserVationRecordId", 0);
        }

        // initTabColumn must run first so tabTextView is filled when initFragment passes it to the
        // adapter.
        initTabColumn();
        initFragment();
    }

    private void initData() {
        // manager is set only after initView, and onTouchEvent relies on it being set.
        manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public ColumnHorizontalScroll getHorizontalScrollView() {
        return mColumnHorizontalScrollView;
    }

    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {
        tabData = this.getResources().getStringArray(R.array.home_tab_all_name);
        // Clears the strip before tabs are added, so it holds only the tabs built below.
        mRadioGroup_content.removeAllViews();
        mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content, null, null, null, rl_column);
        int count = tabData.length;
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            TextView columnTextView = new TextView(this);
            columnTextView.setTextAppearance(this, R.style.top_category_scroll_view_item);
            // Every tab except the last gets the selector background.
            if (i != count - 1) {
                columnTextView.setBackgroundResource(R.drawable.home_tab_selector_checked);
            }
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(5, 5, 5, 5);
            // Each tab's view id equals its index, 0 to count - 1.
            columnTextView.setId(i);
            columnTextView.setText(tabData[i]);
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
            }
            tabTextView.add(columnTextView);
            mRadioGroup_content.addView(columnTextView, i, params);
        }
    }

    private void initFragment() {
        // Cleared so the list holds exactly the three fragments added below.
        fragments.clear();
        serviceRegisterFragment = new ServiceRegisterFragment();
        fragments.add(serviceRegisterFragment);
        fragments.add(new VehicleInfoFragment());
        fragments.add(new ClientInfoFragment());
        mFragmentPagerAdapetr = new NewsFragmentPagerAdapter(mContext, getSupportFragmentManager(), fragments, mRadioGroup_content, tabTextView, R.id.home_tab_frame_content, mColumnHorizontalScrollView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on ACTION_DOWN. When a focused view with a window token exists, the keyboard
        // is hidden and the touch is consumed by returning true; otherwise the touch is left
        // unhandled.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //如果InputMethodManager开启, 点击的父控件不处理,
            //如果InputMethodManager没开启, 点击的父控件处理
            //隐藏输入法
            if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
                // 隐藏键盘
                manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                //隐藏键盘后不处理控件的点击事件
                return true;
            }
        }

        return false;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_left_btn:
                // Closes the screen with no result set.
                this.finish();

                break;

            default:
                break;
        }

    }

    public NewsFragmentPagerAdapter getmFragmentPagerAdapetr() {
        return mFragmentPagerAdapetr;
    }

    public void setmFragmentPagerAdapetr(NewsFragmentPagerAdapter mFragmentPagerAdapetr) {
        this.mFragmentPagerAdapetr = mFragmentPagerAdapetr;
    }


    public int getStartType() {
        return startType;
    }

    public boolean getIsDialog() {
        return isDialog;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public String getCarnum() {
        return carnum;
    }

    public void setCarnum(String carnum) {
        this.carnum = carnum;
    }

    public List<Project> getBookingService() {
        return bookingService;
    }

    public void setBookingService(List<Project> bookingService) {
        this.bookingService = bookingService;
    }

    public int getReserVationRecordId() {
        return reserVationRecordId;
    }

    public void setReserVationRecordId(int reserVationRecordId) {
        this.reserVationRecordId = reserVationRecordId;
    }

}
