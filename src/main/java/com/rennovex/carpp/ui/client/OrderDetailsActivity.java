/*
 * Hosts three fragments behind a horizontal row of tab labels, with a save button in the top bar.
 * During onCreate the intent extras are read into public fields: the type, the plate, ronglianId
 * and, depending on the type, either the booked project list or a serviceRecordId. The tab labels
 * and fragments are built only after those fields are set, and both are handed to
 * NewsFragmentPagerAdapter. Saving is delegated to the first fragment. A touch that reaches the
 * activity hides the soft keyboard of the focused view.
 */
package com.rennovex.carpp.ui.client;

import android.annotation.SuppressLint;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 服务登记
 */
@SuppressLint("NewApi")
public class OrderDetailsActivity extends FragmentActivity implements View.OnClickListener {

	private com.rennovex.carpp.util.Logger log = new com.rennovex.carpp.util.Logger(
			getClass());
	private static final String TAG = "OrderDetailsActivity";
	private Button topbar_left_btn;
	private Button topbar_right_btn;
	private TextView topbar_title_tv;
	private Context mContext;
	private InputMethodManager manager;
	/**
	 * Kept as a field so the save button can call judgeAndSend on this instance.
	 */
	private WorkingRegisterFragment workingRegisterFragment;
	private String[] tabData;

	// 屏幕宽度
	private int mScreenWidth = 0;
	// Item宽度
	private int mItemWidth = 0;
	/**
	 * Index 0, so the first label starts out selected.
	 */
	private int columnSelectIndex = 0;

	// 自定义HorizontalScrollView
	public static ColumnHorizontalScroll mColumnHorizontalScrollView;
	private LinearLayout mRadioGroup_content;

	private RelativeLayout rl_column;
	// 用户存放已有列的数据
	public ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	// 用户存放添加列
	private ArrayList<View> tabTextView = new ArrayList<View>();

	public NewsFragmentPagerAdapter mFragmentPagerAdapetr;
	public String ronglianId;
	public int startType = 0;// 3：在线登记；4：已登记修改
	public String carnum = "";
	public List<Project> bookingService = new ArrayList<Project>();// 在线登记的项目
	public List<Project> workingService = new ArrayList<Project>();
	public int reserVationRecordId = 0;// 在线登记的id
	public int serviceRecordId = 0;// 已登记完善信息的serviceRecordId

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_register);
		mContext = this;
		
		initView();
		initData();
	}

	private void initView() {

		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		
		
		topbar_left_btn = (Button) findViewById(R.id.topbar_left_btn);
		topbar_left_btn.setOnClickListener(this);
		
		topbar_right_btn = (Button) findViewById(R.id.topbar_right_btn);
		topbar_right_btn.setOnClickListener(this);
		topbar_right_btn.setVisibility(View.VISIBLE);

		// Example: a screen 1080 px wide gives tabs 360 px wide.
		mScreenWidth = ScreenUtil.getScreenWidth();
		mItemWidth = mScreenWidth / 3;// 一个Item宽度为屏幕的1/3
		rl_column = (RelativeLayout) findViewById(R.id.rl_column);
		mColumnHorizontalScrollView = (ColumnHorizontalScroll) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		


		// The type chooses which extras are read next; a missing "type" gives 0, which reads
		// neither set.
		startType = getIntent().getIntExtra("type", 0);
		carnum = getIntent().getStringExtra("carnum");
		ronglianId = getIntent().getStringExtra("ronglianId");
		topbar_title_tv.setText(carnum);

		if (startType == 3) {// 在线登记跳转
			// Unchecked cast; if the extra is absent, getSerializableExtra returns null and that
			// replaces the empty list.
			bookingService = (List<Project>) getIntent().getSerializableExtra("booking_service_list");
			reserVationRecordId = getIntent().getIntExtra("reserVationRecordId", 0);
		}else if (startType == 4) {
			serviceRecordId = getIntent().getIntExtra("serviceRecordId", 0);
		}
		
		// Tabs are built before fragments, because the adapter is handed the label views and
		// container that initTabColumn fills.
		initTabColumn();
		initFragment();
	}

	private void initData() {
		// manager is used only in onTouchEvent.
		manager = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
	}

	/**
	 * 获取自定义HorizontalScrollView
	 */
	public ColumnHorizontalScroll getHorizontalScrollView() {
		return mColumnHorizontalScrollView;
	}

	// 初始化并显示
	private void initTabColumn() {

		// Each entry of the string array gets one label.
		tabData = getResources().getStringArray(R.array.home_tab_all_name);

		mRadioGroup_content.removeAllViews();
		// Passes the screen width, the label container and rl_column; the other three arguments
		// are null.
		mColumnHorizontalScrollView.setParam(this, mScreenWidth,mRadioGroup_content, null, null, null, rl_column);
		int count = tabData.length;
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);

			TextView columnTextView = new TextView(this);
			columnTextView.setTextAppearance(this, R.style.top_category_scroll_view_item);		
			// Every label except the last gets the selector background.
			if(i!=count-1){
				columnTextView.setBackgroundResource(R.drawable.home_tab_selector_checked);
			}
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 5, 5, 5);
			// Each label's id is its index, from 0 to count-1.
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
		// Clearing first means a second call does not add the fragments twice.
		fragments.clear();// 先清空

		workingRegisterFragment = new WorkingRegisterFragment();
		fragments.add(workingRegisterFragment);
		fragments.add(new WorkingVehicleInfoFragment());
		fragments.add(new WorkingClientInfoFragment());

		// The adapter gets the fragment list, the labels and their container, the frame id
		// home_tab_frame_content and the scroll strip.
		mFragmentPagerAdapetr = new NewsFragmentPagerAdapter(mContext,
				getSupportFragmentManager(), fragments, mRadioGroup_content,
				tabTextView, R.id.home_tab_frame_content,
				mColumnHorizontalScrollView);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true only for ACTION_DOWN while a focused view with a window token exists, after
		// hiding the keyboard; every other event returns false.
		boolean isCloseKeyboardAndHilightEdge = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (v != null && v.getWindowToken() != null) {
				// 关闭软键盘
				manager.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				isCloseKeyboardAndHilightEdge = true;
			}
		}
		return isCloseKeyboardAndHilightEdge;
	}

	

	@Override
	protected void onDestroy() {
		if (mColumnHorizontalScrollView != null
				&& mColumnHorizontalScrollView == findViewById(R.id.mColumnHorizontalScrollView)) {
			mColumnHorizontalScrollView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left_btn://关闭页面
			finish();
			break;
		case R.id.topbar_right_btn://保存
			// Save hands the work to the register fragment with argument 0.
			workingRegisterFragment.judgeAndSend(0);
			break;
		default:
			break;
		}
	}

	/**
	 * Accessors over the public fields. The setters replace the values that initView read from the
	 * intent.
	 */
	public NewsFragmentPagerAdapter getmFragmentPagerAdapetr() {
		return mFragmentPagerAdapetr;
	}

	public void setmFragmentPagerAdapetr(NewsFragmentPagerAdapter mFragmentPagerAdapetr) {
		this.mFragmentPagerAdapetr = mFragmentPagerAdapetr;
	}

	public int getServiceRecordId() {
		return serviceRecordId;
	}

	public void setServiceRecordId(int serviceRecordId) {
		this.serviceRecordId = serviceRecordId;
	}

	public int getStartType() {
		return startType;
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
	
	public List<Project> getWorkingService() {
		return workingService;
	}
	public void setWorkingService(List<Project> workingService) {
		this.workingService = workingService;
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
