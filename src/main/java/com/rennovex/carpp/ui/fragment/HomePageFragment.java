/*
 * Runs the app's home tab: a pull-down drawer panel with a plate-recognition camera sits above a
 * nine-item shortcut grid and today's income figures. Server requests go through AsyncDataLoader,
 * and each carries a numeric action code that handleData switches on to parse the Gson Result,
 * update badges and labels, or cache JSON in preferences. A broadcast receiver registered in
 * initData and removed in onDestroy reacts to a 15-second refresh tick, permission reloads and
 * insurance push messages. Opening the drawer starts the camera on a worker thread, and the
 * CaptureActivityHandler feeds recognized plates to handleDecode. The static isDrawerShow flag is
 * read and written under this fragment's monitor by the panel callbacks, initCamera and the
 * 30-second camera-closing loop.
 */
package com.rennovex.carpp.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.CarppApplication;
import com.rennovex.carpp.R;
import com.rennovex.carpp.adapter.HomeGridAdapter;
import com.rennovex.carpp.camera.CameraInterface;
import com.rennovex.carpp.camera.CameraManager;
import com.rennovex.carpp.camera.CameraSurfaceView;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.decoding.BarcodeFormat;
import com.rennovex.carpp.decoding.CaptureActivityHandler;
import com.rennovex.carpp.entity.InsuranceInfo;
import com.rennovex.carpp.entity.Messages;
import com.rennovex.carpp.entity.NewVersionInfo;
import com.rennovex.carpp.entity.Permission;
import com.rennovex.carpp.entity.Project;
import com.rennovex.carpp.entity.ReservationCount;
import com.rennovex.carpp.entity.TodayIncomeInfo;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.LocalDataHelper;
import com.rennovex.carpp.helper.SharePreferencesHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.MainActivity;
import com.rennovex.carpp.ui.UpdateManager;
import com.rennovex.carpp.ui.home.ServiceRegisterActivtiy;
import com.rennovex.carpp.ui.home.booking.CustomersBookingActivity;
import com.rennovex.carpp.ui.home.card.OpenCardActivity;
import com.rennovex.carpp.ui.home.guidance.WebViewAcitivity;
import com.rennovex.carpp.ui.home.myaccount.AccountIncome;
import com.rennovex.carpp.ui.home.recharge.RechargeRefundActivity;
import com.rennovex.carpp.ui.home.violations.QueryViolationsActivity;
import com.rennovex.carpp.ui.more.NewAddProjectActivity;
import com.rennovex.carpp.ui.statistics.AccountBookActivity;
import com.rennovex.carpp.ui.view.DrawerPanel;
import com.rennovex.carpp.ui.view.InputButtonView;
import com.rennovex.carpp.ui.view.MarqueeTextView;
import com.rennovex.carpp.ui.view.SelfDialog;
import com.rennovex.carpp.ui.view.UnScrollGridView;
import com.rennovex.carpp.ui.view.ViewfinderView;
import com.rennovex.carpp.util.BitmapUtil;
import com.rennovex.carpp.util.DateUtil;
import com.rennovex.carpp.util.FileUtil;
import com.rennovex.carpp.util.Logger;
import com.rennovex.carpp.util.PermissionUtil;
import com.rennovex.carpp.util.PlaySoundUtil;
import com.rennovex.carpp.util.ScreenUtil;
import com.rennovex.carpp.util.TimeUtil;
import com.rennovex.carpp.yuntongxun.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP首页
 * 
 */
public class HomePageFragment extends BaseFragment implements
		AsyncDataLoader.ICallBackData, AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Tag passed to every log line from the lifecycle and camera methods.
	 */
	private static final String TAG = "HomePageFragment";
	private Logger log = new Logger(getClass());
	private Context mContext;
	private UserDataHelper userDataHelper;
	/**
	 * Static, so it holds the panel built by the most recent onCreateView; handleDecode's confirm
	 * button closes it.
	 */
	public static DrawerPanel drawerPanel;
	/**
	 * Set true by panelOpenedEvent and false by panelClosedEvent; initCamera and ReconnectThread
	 * read it to decide whether the camera may stay open.
	 */
	public static Boolean isDrawerShow = false;// 抽屉是否打开
	/**
	 * Becomes 1 on the first onResume while tab 0 is current; onCreateView starts the two
	 * background loops only while it is still 0, so a recreated view does not start a second pair.
	 */
	public static int isload = 0;// 是否已加载

	private InputMethodManager manager;
	public LinearLayout home_container;
	public RelativeLayout home_relativeLayout;
	public MarqueeTextView marqueeTextView;// 文字滚动

	/**
	 * Time of the last accepted tap on grid item 0; taps within 500 ms of it are ignored.
	 */
	private long lastKeyTime = 0;// 记录上一次按下时间
	private Activity activity;

	public HomeGridAdapter homeGridAdapter;

	public ImageView advertisement_iv;

	public LinearLayout today_all_income_ll;
	public TextView today_all_income_num_tv;// 合计
	public TextView today_parts_income_num_tv;// 充值（金额）
	public TextView today_brokerage_income_num_tv;// 车保（园区佣金）
	public LinearLayout income_statistics_ll;
	public TextView today_etc_income_num_tv;// 今日进账 金额
	private DisplayImageOptions options;

	/**
	 * Server version from doUpgradeResult, shown in the dialog title and saved as the ignored
	 * version when the user postpones.
	 */
	private String newVersionStr;

	/**
	 * Dialog kind passed to whoShowDialog when doUpgradeResult finds a newer version.
	 */
	private static final int IS_FIRST = 345;// 升级对话框类型

	/**
	 * Sent with the version-check request; this code leaves it at 0.
	 */
	private int systype = 0;
	private String upgradePath;
	private NewVersionInfo version;
	private ViewfinderView viewfinderView;

	private CaptureActivityHandler captureHandler;
	/**
	 * Reset to true by every handleDecode; cleared there when the ringer is not in normal mode.
	 * The push-message beep also reads it.
	 */
	private boolean playBeep = true;
	private boolean vibrate = true;
	private String characterSet;
	/**
	 * Handed to the CaptureActivityHandler constructor; the drawer-open thread nulls both after
	 * initCamera returns.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	/**
	 * Filled lazily from PermissionUtil in initData and replaced on each UPDATE_PERMISSION
	 * broadcast.
	 */
	private List<Permission> permissionListData = new ArrayList<Permission>();// 权限列表

	/**
	 * Grid labels; their order must match the icon array passed to HomeGridAdapter and the
	 * positions handled in onItemClick.
	 */
	public String[] img_text;
	/**
	 * Nine icons in the same order as getHomeItemStrArr2, used when DateUtil.isOldTime() is false.
	 */
	public int[] imgs2 = { R.drawable.home_car_register,
			R.drawable.open_cards, R.drawable.home_recharge,
			R.drawable.home_add_project, R.drawable.home_car_violations,
			R.drawable.home_account_book, R.drawable.customers_booking_icon,
			R.drawable.home_insurance_icon, R.drawable.myaccount_icon };

	/**
	 * The alternate nine-icon set, slot for slot with imgs2, chosen when DateUtil.isOldTime() is
	 * true.
	 */
	public int[] imgs_year = { R.drawable.home_car_register_year,
			R.drawable.open_cards_year, R.drawable.home_recharge_year,
			R.drawable.home_add_project_year,
			R.drawable.home_car_violations_year,
			R.drawable.home_account_book_year,
			R.drawable.customers_booking_icon_year,
			R.drawable.home_insurance_icon_year, R.drawable.myaccount_icon_year };

	/**
	 * Twelve icons in the order of the labels from getHomeItemStrArr.
	 */
	public int[] imgs = new int[] { R.drawable.open_cards,
			R.drawable.home_recharge, R.drawable.home_add_project,
			R.drawable.home_car_violations, R.drawable.home_violations_order,
			R.drawable.home_account_book, R.drawable.customers_booking_icon,
			R.drawable.home_etc, R.drawable.help_icon,
			R.drawable.myaccount_icon, R.drawable.home_my_store,
			R.drawable.home_insurance_icon };
	/**
	 * Insurance badge count, seeded from LocalDataHelper, replaced by type "1" push messages and
	 * reset to 0 after a successful insurance login.
	 */
	public int insuranceMsgCount = 0;

	private UnScrollGridView home_gridview;
	/**
	 * Each count is paired with an old value so handleData refreshes the adapter only when a count
	 * changes.
	 */
	public int bookingCount = 0;// 预约客户数量
	public int oldBookingCount = 0;// 旧的预约客户数量
	public int violationsOrderCount = 0;// 违章单数
	public int oldViolationsOrderCount = 0;// 旧的违章单数
	public int oldNewOrderCount = 0;// 进账明细最新入账信息
	/**
	 * Last income strings shown; only oldTotalGains is compared before the labels are rewritten.
	 */
	public String oldGoodsGains = "";// 旧的园区实收
	public String oldCommissionGains = "";// 旧的代办返佣
	public String oldTotalGains = "";// 旧的合计
	private boolean incomePermissions = false;// 收入统计权限
	private boolean ETCPermissions = false;// ETC停车 金额权限

	/**
	 * Consumes the first BACK press (repeat count 0) so a forced-update dialog cannot be closed
	 * with BACK; every other key event is left to the dialog.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			}
			return false;
		}
	};

	/**
	 * Runs when the drawer closes: hides the soft keyboard, then restores the bottom bar and stops
	 * the capture session only if the drawer had been marked open.
	 */
	DrawerPanel.PanelClosedEvent panelClosedEvent = new DrawerPanel.PanelClosedEvent() {

		@Override
		public void onPanelClosed(View panel) {
			log.i("panelClosedEvent", "panelClosedEvent");
			if (getActivity().getCurrentFocus() != null
					&& getActivity().getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}

			// Same monitor as initCamera and ReconnectThread, so the driver is not closed or
			// opened halfway through a state change.
			synchronized (HomePageFragment.this) {
				if (isDrawerShow) {
					((MainActivity)activity).setMainBottomVisibility(true);
					if (captureHandler != null) {
						// Quitting and nulling the handler makes the next initCamera build a fresh
						// CaptureActivityHandler instead of just restarting the preview.
						captureHandler.quitSynchronously();
						captureHandler = null;
					}
				}

				isDrawerShow = false;
			}
		}
	};

	/**
	 * 打开抽屉时候的回调
	 */
	DrawerPanel.PanelOpenedEvent panelOpenedEvent = new DrawerPanel.PanelOpenedEvent() {

		// Runs when the drawer opens: hides the keyboard, hides the bottom bar and opens the
		// camera unless a camera instance already exists or the drawer was already marked open.
		@Override
		public void onPanelOpened(View panel) {
			log.i("panelOpenedEvent", "panelOpenedEvent");
			if (getActivity().getCurrentFocus() != null
					&& getActivity().getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}

			synchronized (HomePageFragment.this) {
				if (CameraInterface.getInstance(mContext).getmCamera() == null
						&& !isDrawerShow) {
					((MainActivity)activity).setMainBottomVisibility(false);
					// initCamera is synchronized on this fragment, and this block still holds that
					// lock, so the thread's initCamera runs only after isDrawerShow becomes true
					// below; without that order its early return would skip opening the camera.
					Thread openThread = new Thread() {
						@Override
						public void run() {
							// Uses the static holder published by CameraSurfaceView.
							SurfaceHolder holder = CameraSurfaceView.mSurfaceHolder;
							initCamera(holder);
							decodeFormats = null;
							characterSet = null;
						}
					};
					openThread.start();
				}

				// Set even when no thread was started, for example when a camera instance already
				// exists.
				isDrawerShow = true;
			}
		}
	};

	/** 接收广播 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Sent every 15 s by BookingClientThread; both refreshes run with tips off, and their
			// responses land in handleData.
			if (action.equals("BOOKING_COUNT")) {// 更新角标
				asyncCountReserVationCustomer(userId, loginId, groupId, false);
				asyncAccountNewOrder(userId, loginId, groupId, false);
			} else if (action.equals("UPDATE_PERMISSION")) {// 重启更新权限
				// Reloads permissions and recomputes both flags as initData does; the ad image
				// stays visible and the statistics block hidden in both branches, so only
				// incomePermissions differs.
				permissionListData = PermissionUtil.getPermissionList(mContext);
				if (PermissionUtil.queryPermission(permissionListData, 110101)) {
					advertisement_iv.setVisibility(View.VISIBLE);
					income_statistics_ll.setVisibility(View.GONE);
					incomePermissions = true;
				} else {
					advertisement_iv.setVisibility(View.VISIBLE);
					income_statistics_ll.setVisibility(View.GONE);
					incomePermissions = false;
				}

				// Unlike initData, this path also resets the ETC flag to false when the permission
				// is absent.
				if (PermissionUtil.queryPermission(permissionListData, -1)) {
					ETCPermissions = true;
				} else {
					ETCPermissions = false;
				}

			} else if (action.equals("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION")) {// 极光推送
				intent.getStringExtra("message");
				String extras = intent.getStringExtra("extras");
				// These stay 0 when the id strings are empty, and are then compared with the
				// logged-in ids.
				int JPushLoginId = 0;
				int JPushUserId = 0;
				if (!TextUtils.isEmpty(extras)) {
					try {
						JSONObject extraJson = new JSONObject(extras);
						String JPushType = (String) extraJson.get("type");
						String JPushLoginIdStr = (String) extraJson
								.get("loginId");
						String JPushUserIdStr = (String) extraJson
								.get("userId");
						if (!TextUtils.isEmpty(JPushLoginIdStr)) {
							JPushLoginId = Integer
									.parseInt(JPushLoginIdStr);
						}
						if (!TextUtils.isEmpty(JPushUserIdStr)) {
							JPushUserId = Integer.parseInt(JPushUserIdStr);
						}
						// For type "1" the count is stored in LocalDataHelper whatever the ids
						// are, but the visible badge is refreshed only when the push matches the
						// current loginId and userId. The beep plays without vibration.
						if (JPushType.equals("1")) {// 保险消息推送
							insuranceMsgCount = extraJson.getInt("count");
							String msg = (String) extraJson.get("msg");

							if (JPushLoginId == loginId
									&& JPushUserId == userId) {
								homeGridAdapter
										.setInsuranceMsgCount(insuranceMsgCount);
								homeGridAdapter.notifyDataSetChanged();
							}
							LocalDataHelper.getInstance(mContext)
									.setInsuranceMsgCount(
											insuranceMsgCount);
							PlaySoundUtil.playBeepSoundAndVibrate(mContext,
									playBeep, false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
    public void onStop() {
        super.onStop();
        log.i(TAG, "onStop");
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Page analytics are counted only while the home tab (index 0) is the current one.
		if(isCurrentTab(0)){
			log.i(TAG, "onResume");
			isload=1;
			MobclickAgent.onPageStart("首页");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(isCurrentTab(0)){
			MobclickAgent.onPageEnd("首页");
		}
	}

	@Override
	public void onDestroy() {
		log.i(TAG, "onDestroy");
		super.onDestroy();		
		// Pairs with the registration in initData; mContext is the activity captured in
		// onCreateView.
		mContext.unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onAttach(Activity activity) {
		log.i(TAG, "onAttach");
		// Kept for the MainActivity casts and for runOnUiThread from the camera thread.
		this.activity=activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		log.i(TAG, "onCreateView");
		// Most methods and callbacks rely on mContext, which is first set here.
		mContext = getActivity();
		View view = inflater.inflate(R.layout.main_home_page, container, false);
		// The ad image shows the same placeholder while loading, for an empty URL and on failure,
		// and is cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.advertisement_icon)
				.showImageForEmptyUri(R.drawable.advertisement_icon)
				.showImageOnFail(R.drawable.advertisement_icon).cacheInMemory(true)
				.cacheOnDisc(true).build();
		home_container = (LinearLayout) view.findViewById(R.id.home_containerss);

		// The handle is a quarter of the screen height and the panel is screen plus handle; for a
		// 1920-pixel screen that is a 480 handle and a 2400-pixel panel.
		int handleHeight = ScreenUtil.getScreenHeight() / 4;
		drawerPanel = new DrawerPanel(mContext, -1, ScreenUtil.getScreenHeight() + handleHeight, handleHeight);
		home_container.addView(drawerPanel);		
		marqueeTextView = (MarqueeTextView) drawerPanel.getMarqueeTextView();// 文字滚动
		// Same effect as tapping the income row: marks new entries as shown on the server, hides
		// the marquee and opens AccountIncome.
		marqueeTextView.setOnClickListener(new View.OnClickListener() {// 跑马灯 点击事件
					@Override
					public void onClick(View view) {
						asyncUpdateAccountOrderShow(userId, loginId, groupId);
						marqueeTextView.setVisibility(View.GONE);

						Intent intent_account = new Intent(mContext,
								AccountIncome.class);
						startActivity(intent_account);
					}
				});
		img_text = getHomeItemStrArr2();

		insuranceMsgCount = LocalDataHelper.getInstance(mContext).getInsuranceMsgCount();
		View homeDetailsView = inflater.inflate(R.layout.home_page_details,	null);
		home_gridview = (UnScrollGridView) homeDetailsView.findViewById(R.id.home_gridview);
		// Both adapters start with the booking and violation counts at 0; the first BOOKING_COUNT
		// tick fills them.
		if (DateUtil.isOldTime()) {
			homeGridAdapter = new HomeGridAdapter(mContext, img_text, imgs_year, bookingCount,
					violationsOrderCount, insuranceMsgCount);

		} else {
			homeGridAdapter = new HomeGridAdapter(mContext, img_text, imgs2, bookingCount, violationsOrderCount,	insuranceMsgCount);
		}
		home_gridview.setAdapter(homeGridAdapter);
		home_gridview.setOnItemClickListener(this);

		home_container.addView(homeDetailsView);

		drawerPanel.setPanelClosedEvent(panelClosedEvent);
		drawerPanel.setPanelOpenedEvent(panelOpenedEvent);

		manager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		today_all_income_ll = (LinearLayout) homeDetailsView.findViewById(R.id.today_all_income_ll);
		today_all_income_num_tv = (TextView) homeDetailsView.findViewById(R.id.today_all_income_num_tv);
		today_parts_income_num_tv = (TextView) homeDetailsView.findViewById(R.id.today_parts_income_num_tv);
		today_brokerage_income_num_tv = (TextView) homeDetailsView.findViewById(R.id.today_brokerage_income_num_tv);
		today_all_income_ll.setOnClickListener(this);

		advertisement_iv = (ImageView) homeDetailsView.findViewById(R.id.advertisement_iv);

		income_statistics_ll = (LinearLayout) homeDetailsView.findViewById(R.id.income_statistics_ll);
		today_etc_income_num_tv = (TextView) homeDetailsView.findViewById(R.id.today_etc_income_num_tv);

		// Must follow the view lookups because initData sets the visibility of advertisement_iv
		// and income_statistics_ll.
		initData();
		// Both loops keep running while MainActivity.isThreadRun stays true.
		if (isload == 0) {
			new Thread(new ReconnectThread()).start();
			new Thread(new BookingClientThread()).start();
		}

		// Looked up through home_container, which holds the drawer panel added above.
		viewfinderView = (ViewfinderView) home_container.findViewById(R.id.viewfinder_view);
		view.setBackgroundColor(getResources().getColor(R.color.home_background));

		return view;
	}

	/**
	 * @Title: 获取首页item各个控件的文字等信息
	 */
	private String[] getHomeItemStrArr() {
		String[] item_str_array = {
				getResources().getString(R.string.home_open_car_str),
				getResources().getString(R.string.home_recharge_str),
				getResources().getString(R.string.home_add_project_str),
				getResources().getString(R.string.home_car_violations_str),
				getResources().getString(R.string.home_violations_order_str),
				getResources().getString(R.string.home_account_book_str),
				getResources().getString(R.string.customers_booking_str),
				getResources().getString(R.string.home_etc_str),
				getResources().getString(R.string.help_icon_str),
				getResources().getString(R.string.myaccount_icon_str),
				getResources().getString(R.string.home_my_store_str),
				getResources().getString(R.string.home_insurance_str) };
		return item_str_array;
	}

	/**
	 * Nine labels in the order of imgs2 and imgs_year and of the onItemClick positions 0–8.
	 */
	private String[] getHomeItemStrArr2() {
		String[] item_str_array = {
				getResources().getString(R.string.home_car_register),
				getResources().getString(R.string.home_open_car_str),
				getResources().getString(R.string.home_recharge_str),
				getResources().getString(R.string.home_add_project_str),
				getResources().getString(R.string.home_car_violations_str),
				getResources().getString(R.string.home_account_book_str),
				getResources().getString(R.string.customers_booking_str),
				getResources().getString(R.string.home_insurance_str),
				getResources().getString(R.string.myaccount_icon_str) };
		return item_str_array;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Registers the receiver, caches the user ids, loads the ad and fires the startup requests
		// whose responses arrive in handleData by action code.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("BOOKING_COUNT");
		myIntentFilter.addAction("UPDATE_PERMISSION");
		myIntentFilter.addAction("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");// 通过极光推送接收通知
		// From Android 13 the receiver is registered as not exported, so only broadcasts from this
		// app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
		}

		userDataHelper = UserDataHelper.getInstance(mContext);
		// These ids go into every request this fragment sends.
		userId = userDataHelper.getIntUserId();
		loginId = userDataHelper.getIntLoginId();
		groupId = userDataHelper.getIntGroupId();

		CarppApplication.getInstance();
		// 加载广告图
		CarppApplication.imageLoader.displayImage(userDataHelper.getHomeUrl(),
				advertisement_iv, options);
		
		// Requests the service message only while none is cached; handleData case 18 caches the
		// first message's content.
		if(SharePreferencesHelper.getInstance(mContext).getString("service_message_content").equals("")){
			asyncGetMessageModel(userId, userDataHelper.getIntLoginId(),
					userDataHelper.getIntGroupId(), 1);
		}
		// 自动更新版本检测
		asyncUpdateVersion(systype);
		asyncReferProjectquery(userId);
		// 同步用户项目
		asyncProjectquery(userId);

		// Loads only when the list is empty, so a list already loaded is reused.
		if (permissionListData.size() < 1) {
			permissionListData = PermissionUtil.getPermissionList(mContext);
		}

		if (PermissionUtil.queryPermission(permissionListData, 110101)) {
			advertisement_iv.setVisibility(View.VISIBLE);
			income_statistics_ll.setVisibility(View.GONE);
			incomePermissions = true;
		} else {
			advertisement_iv.setVisibility(View.VISIBLE);
			income_statistics_ll.setVisibility(View.GONE);
			incomePermissions = false;
		}

		// This path only ever sets the flag to true; the receiver's UPDATE_PERMISSION branch also
		// clears it.
		if (PermissionUtil.queryPermission(permissionListData, -1)) {
			ETCPermissions = true;
		}
	}

	/**
	 * 获取服务消息
	 */
	private void asyncGetMessageModel(int uid,int loginId, int groupId, int msgType) {
		// Action 18 routes the response to handleData case 18; setShow is not called here, unlike
		// the silent requests.
		AsyncDataLoader asy = new AsyncDataLoader(mContext,
				this, 18);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_GETMESSAGEMODE,
				JsonEncoderHelper.getInstance().GetMessageModel(uid,
						loginId, groupId, msgType));
		asy.setCallBack(this);
		asy.execute(httpInfo);
	}
	
	/**
	 * @Description: 自动更新版本检测
	 */
	private void asyncUpdateVersion(int systype) {
		// Sends the installed versionName, or "1.0" when the package lookup fails, with systype;
		// the reply is handled as action 19.
		String version = "1.0";
		PackageManager manager = getActivity().getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(getActivity()
					.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		AsyncDataLoader asy = new AsyncDataLoader(getActivity(),this, 19);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_UPDATEVERSION, JsonEncoderHelper
						.getInstance().UpdateVersion(userId, loginId, groupId,
								systype, version));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}

	/**
	 * @Name asyncCountReserVationCustomer
	 * @Description 查询预约客户
	 */
	private void asyncCountReserVationCustomer(int userId, int loginId,
			int groupId, boolean isShowTip) {
		// Badge request; the periodic tick passes isShowTip false and the reply updates the
		// booking and violation counts.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, HttpUrl.INDEX_COUNTRESERVATIONCUSTOMER);
		asy.setShowTip(isShowTip);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_COUNTRESERVATIONCUSTOMER,
				JsonEncoderHelper.getInstance().countReserVationCustomer(
						userId, loginId, groupId));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}

	/**
	 * @Name asyncReferProjectquery
	 * @Description 项目收费查询
	 */
	private void asyncReferProjectquery(int id) {
		// Action 911: on success the response's "result" array is stored under
		// "ReferProjectLists".
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, 911);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.REFERPROJECTQUERY,
				JsonEncoderHelper.getInstance().referProjectquery(id, loginId,
						groupId, null));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}

	/**
	 * @Name asyncProjectquery
	 * @Description 用户项目查询
	 */
	private void asyncProjectquery(int id) {
		// Action 17: on success the response's "result" array is stored under "projectlists".
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, 17);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.PROJECTQUERY,
				JsonEncoderHelper.getInstance().projectquery(id, loginId,
						groupId, 0));
		asy.setCallBack(this);
		asy.execute(httpInfo);
	}

	/**
	 * @Name asyncAccountNewOrder
	 * @Description 获取今日进账收入数据
	 */
	private void asyncAccountNewOrder(int userId, int loginId, int groupId,
			boolean isShowTip) {
		// Reply feeds the marquee and today's income labels.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, HttpUrl.INDEX_ACCOUNTNEWORDER);
		asy.setShowTip(isShowTip);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_ACCOUNTNEWORDER,
				JsonEncoderHelper.getInstance().accountNewOrder(userId,
						loginId, groupId));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}

	/**
	 * 标记跑马灯进账信息
	 */
	private void asyncUpdateAccountOrderShow(int userId, int loginId,
			int groupId) {
		// Reply is only parsed; the marquee has already been hidden by the caller.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, HttpUrl.INDEX_UPDATEACCOUNTORDERSHOW);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_UPDATEACCOUNTORDERSHOW,
				JsonEncoderHelper.getInstance().updateAccountOrderShow(userId,
						loginId, groupId));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}

	@Override
	public void onClick(View v) {
		// TimeUtil.isFastClick debounces repeated taps before any case runs.
		if (!TimeUtil.isFastClick()) {
			switch (v.getId()) {
			case R.id.today_all_income_ll:// 首页 今日入账
				asyncUpdateAccountOrderShow(userId, loginId, groupId);
				marqueeTextView.setVisibility(View.GONE);

				Intent intent_account = new Intent(mContext, AccountIncome.class);
				startActivity(intent_account);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 获取数据成功后执行回调方法
	 */
	@Override
	public void handleData(Message msg, int action, String result) {
		// Every case skips the body when msg.what is -1, then parses the Gson Result<List<...>>
		// for its action and acts only on code 200.
		switch (action) {
		case 17:// 用户项目查询
			if (msg.what != -1) {
				Type iProjectType = new TypeToken<Result<List<Project>>>() {
				}.getType();
				Result<List<Project>> iProjectBody = GsonHelper.fromJson(result,
						iProjectType);
				if (iProjectBody.getCode() == 200) {
					List<Project> projectlists = iProjectBody.getT();
					try {
						// Stores the raw "result" array text from the body via getResultProject,
						// not the parsed list.
						SharePreferencesHelper.getInstance(getActivity()).saveString("projectlists", getResultProject(result));

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, iProjectBody.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 18://获取服务消息
			if(msg.what!=-1){
				Type iType = new TypeToken<Result<List<Messages>>>() {
				}.getType();
				Result<List<Messages>> iBody = GsonHelper.fromJson(result,
						iType);
				if (iBody.getCode() == 200) {
					List<Messages> mList = iBody.getT();
					// Only the first message is cached; an empty list leaves the cache empty so
					// initData asks again next time.
					if (mList != null && !mList.isEmpty()) {
						Messages mModel = mList.get(0);
						String textmodelString = mModel.getContent().toString();
						SharePreferencesHelper.getInstance(mContext).saveString("service_message_content",textmodelString);
					}
				}else{
					Toast.makeText(mContext.getApplicationContext(), iBody.getDesc(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 19:// 自动更新版本检测
			if(msg.what !=-1){
			Type jsonTypeVersion = new TypeToken<Result<List<NewVersionInfo>>>() {
			}.getType();
			Result<List<NewVersionInfo>> bodyVersion = GsonHelper.fromJson(
					result, jsonTypeVersion);
			if (bodyVersion.getCode() == 200) {	
				// An empty version list returns from handleData; otherwise the first entry goes to
				// UpdateManager.checkUpdate.
				if (bodyVersion == null || bodyVersion.getT() == null
						|| bodyVersion.getT().isEmpty())
					return;
				
				UpdateManager manager=new UpdateManager(mContext);
				manager.checkUpdate(bodyVersion.getT().get(0));
			}}
			break;
		case HttpUrl.INDEX_COUNTRESERVATIONCUSTOMER:// 客户预约订单数量角标
			if(msg.what !=-1){
			Type countType = new TypeToken<Result<List<ReservationCount>>>() {
			}.getType();
			Result<List<ReservationCount>> countBody = GsonHelper.fromJson(result,countType);
			if (countBody.getCode() == 200) {
				// Only the first entry is read; the code expects the list to hold at least one.
				ReservationCount reSerVationCountData = countBody.getT()
						.get(0);
				bookingCount = reSerVationCountData.getTotalCount();
				// With oldBookingCount 3 and a new count 3 the adapter is left alone; 3 to 5 sets
				// the badge and redraws.
				if (oldBookingCount != bookingCount) {
					homeGridAdapter.setBookingCount(bookingCount);
					homeGridAdapter.notifyDataSetChanged();
				}
				oldBookingCount = bookingCount;
				violationsOrderCount = reSerVationCountData.getPeccancyCount();
				if (oldViolationsOrderCount != violationsOrderCount) {
					homeGridAdapter.setViolationsOrderCount(violationsOrderCount);
					homeGridAdapter.notifyDataSetChanged();
				}
				oldViolationsOrderCount = violationsOrderCount;
			}}

			break;
		case 911:// 项目收费查询
			if(msg.what !=-1){
			Type iReferProjectType = new TypeToken<Result<List<Project>>>() {
			}.getType();
			Result<List<Project>> iReferProjectBody = GsonHelper
					.fromJson(result, iReferProjectType);
			if (iReferProjectBody.getCode() == 200) {
				List<Project> projectlists = iReferProjectBody.getT();
				try {
					SharePreferencesHelper.getInstance(getActivity()).saveString("ReferProjectLists", getResultProject(result));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(mContext, iReferProjectBody.getDesc(),
						Toast.LENGTH_SHORT).show();
			}}
			break;
		case HttpUrl.INDEX_ACCOUNTNEWORDER:// 今日进账信息明细
			if(msg.what !=-1){
			Type incomeType = new TypeToken<Result<List<TodayIncomeInfo>>>() {
			}.getType();
			Result<List<TodayIncomeInfo>> incomeBody = GsonHelper.fromJson(
					result, incomeType);
			if (incomeBody.getCode() == 200) {
				TodayIncomeInfo todayIncomeInfo = incomeBody.getT().get(0);
				// 最新入账信息 有无
				int newOrderCount = todayIncomeInfo.getNewOrderCount();
				// A count of 0 hides and clears the marquee; a non-zero count shows new text only
				// when it differs from the last one. With 2 then 2 nothing changes, so a marquee
				// hidden by a tap stays hidden until the count moves.
				if (newOrderCount == 0) {
					marqueeTextView.setVisibility(View.GONE);
					marqueeTextView.setText("");
				} else if (oldNewOrderCount != newOrderCount) {
					marqueeTextView.setVisibility(View.VISIBLE);
					marqueeTextView.setText(todayIncomeInfo.getNewOrderInfo());// 滚动条
				}
				oldNewOrderCount = newOrderCount;

				String goodsGains = todayIncomeInfo.getGoodsGains();// 项目及充值
																	// 金额(园区实收)
				String commissionGains = todayIncomeInfo.getCommissionGains();// 项目及充值
																				// 金额(代办返佣)
				String totalGains = todayIncomeInfo.getTotalGains();// 项目及充值
																	// 金额(合计)
				if (!oldTotalGains.equals(totalGains)) {
					today_parts_income_num_tv.setText("￥" + goodsGains);// 充值（金额）
					today_brokerage_income_num_tv.setText("￥" + commissionGains);// 车保（园区佣金）
					today_all_income_num_tv.setText("￥"
							+ todayIncomeInfo.getTotalGains());// 合计
					// 显示ETC园区实收金额信息
					if (TextUtils.isEmpty(todayIncomeInfo
							.getTurnoverTotalGains())) {
						today_etc_income_num_tv.setText("￥0");
					} else {
						today_etc_income_num_tv.setText("￥"
								+ todayIncomeInfo.getTurnoverTotalGains());
					}
				}
				oldGoodsGains = goodsGains;// 旧的园区实收
				oldCommissionGains = commissionGains;// 旧的代办返佣
				oldTotalGains = totalGains;// 旧的合计
			}}
			break;
		case HttpUrl.INDEX_UPDATEACCOUNTORDERSHOW:// 对明细标记
			if(msg.what !=-1){
			Type accountNumType = new TypeToken<Result<List<String>>>() {
			}.getType();
			Result<List<String>> accountNumBody = GsonHelper.fromJson(result,
					accountNumType);
			accountNumBody.getCode();
			}
			break;
		case HttpUrl.INDEX_LINGBAOLOGIN:// 车易保登录
			if(msg.what !=-1){
			Type insuranceType = new TypeToken<Result<List<InsuranceInfo>>>() {
			}.getType();
			Result<List<InsuranceInfo>> insuranceBody = GsonHelper.fromJson(
					result, insuranceType);
			if (insuranceBody.getCode() == 200) {
				// On success the insurance badge is cleared locally and the returned URL opens in
				// WebViewAcitivity with type 2.
				InsuranceInfo insuranceInfo = insuranceBody.getT().get(0);
				insuranceMsgCount = 0;
				homeGridAdapter.setInsuranceMsgCount(insuranceMsgCount);
				homeGridAdapter.notifyDataSetChanged();
				Intent intent_guidance = new Intent(getActivity(),
						WebViewAcitivity.class);
				intent_guidance.putExtra("urlStr", insuranceInfo.getUrl());
				intent_guidance.putExtra("titleText", "车险投保");
				intent_guidance.putExtra("type", 2);
				startActivity(intent_guidance);

			} else {
				Toast.makeText(mContext, insuranceBody.getDesc(),
						Toast.LENGTH_SHORT).show();
			}}
			break;
		default:
			break;
		}
	}

	/**
	 * Re-parses the raw body and returns its "result" array as JSON text; throws JSONException
	 * when the key is absent or not an array.
	 */
	private String getResultProject(String result) throws JSONException {
		JSONObject jsonObj = new JSONObject(result);
		JSONArray array = jsonObj.getJSONArray("result");
		return array.toString();
	}

	/** 比较版本号的大小 如果服务器版本大于本地版本则返回true, 反之false */
	private boolean versionCompare(String server, String local) {
		boolean result = false;

		List<String> serverL = new ArrayList<String>();
		List<String> localL = new ArrayList<String>();

		serverL.addAll(Arrays.asList(server.split("\\.")));
		localL.addAll(Arrays.asList(local.split("\\.")));

		if (serverL.size() != 0 && localL.size() != 0) {
			// 位数较少的一方补0
			int diff = Math.abs(serverL.size() - localL.size());
			for (int i = 0; i < diff; i++) {
				if (serverL.size() > localL.size()) {
					localL.add("0");
				} else {
					serverL.add("0");
				}
			}
		} else {
			// Plain string comparison is used only when a split yields no parts, for a string made
			// only of dots.
			result = server.compareTo(local) > 0 ? true : false;
			return result;
		}

		try {
			for (int i = 0; i < serverL.size(); i++) {
				int s = Integer.parseInt(serverL.get(i));
				int l = Integer.parseInt(localL.get(i));
				if (s > l) {
					result = true;
					break;
				} else if (s < l) {
					result = false;
					break;
				}
			}
		} catch (Exception e) {
			// Any part that is not an integer makes the result false.
			result = false;
		}

		return result;
	}

	/*
	 * 自动检查更新
	 */
	private void doUpgradeResult(NewVersionInfo version) {
		PackageManager manager = mContext.getPackageManager();
		String versionStr = "1.0";
		try {
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			versionStr = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		newVersionStr = version.getAppVersion();
		upgradePath = version.getPath();
		String ingoreVersion = SharePreferencesHelper.getInstance(mContext)
				.getString("IngoreVersion", "0");
		// whoShowDialog and its button listeners read this field.
		this.version = version;
		if (versionCompare(newVersionStr, versionStr)
				&& versionCompare(newVersionStr, ingoreVersion))
			whoShowDialog(IS_FIRST);
	}

	/*
	 * 弹出升级对话框
	 */
	private void whoShowDialog(int who) {
		// When force is 1 the dialog cannot be cancelled, BACK is swallowed and the cancel button
		// finishes the app; otherwise cancel records the version as ignored so doUpgradeResult
		// stays quiet for it.
		final SelfDialog dialog = new SelfDialog(getActivity(),
				R.style.SelfDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.up_dialog);

		WindowManager.LayoutParams params = window.getAttributes();
		// Offsets the dialog window vertically by -50 from its gravity position.
		params.y = -50;
		window.setAttributes(params);

		TextView mTitle = (TextView) window.findViewById(R.id.alertTitle);
		TextView phone_p_txt = (TextView) window.findViewById(R.id.message);
		Button cancelButton = (Button) window.findViewById(R.id.button1);
		Button sumbitButton = (Button) window.findViewById(R.id.button2);

		if (version.getForce() == 1) {
			dialog.setOnKeyListener(keylistener);
			dialog.setCancelable(false);
			cancelButton.setText("退出");
		} else {
			cancelButton.setText("下次再说");
		}
		sumbitButton.setText("现在升级");

		mTitle.setText("发现新版本V" + newVersionStr);
		phone_p_txt.setText(version.getRemark());
		cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (version.getForce() == 1) {
					Toast.makeText(mContext.getApplicationContext(),
							"重要修改,请升级后,再使用", Toast.LENGTH_SHORT).show();
					((MainActivity) activity).doFinish(mContext);
				} else {
					SharePreferencesHelper.getInstance(mContext).saveString(
							"IngoreVersion", newVersionStr);
				}
				dialog.dismiss();
			}

		});
		sumbitButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadApk();
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/*
	 * 下载最新的应用程序
	 */
	private void downloadApk() {
		// Opens the upgrade path with ACTION_VIEW, leaving the download to whichever app handles
		// the URI.
		Uri uri = Uri.parse(upgradePath);
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(i);
	}

	/**
	 * Hides the soft keyboard on ACTION_DOWN and always returns false, so the event is never
	 * consumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getActivity().getCurrentFocus() != null
					&& getActivity().getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return false;
	}

	/**
	 * 初始化相机配置
	 * 
	 * @param surfaceHolder
	 */
	private synchronized void initCamera(SurfaceHolder surfaceHolder) {
		// Synchronized on this fragment; it returns early if the drawer is closed. It runs on the
		// drawer-open worker thread, so the failure toast is posted to the UI thread.
		log.i(TAG, "initCamera");
		if (!isDrawerShow) {
			return;
		}
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException | RuntimeException ioe) {
			ioe.printStackTrace();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext.getApplicationContext(), "相机打开失败", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		// The first call builds the handler on the main looper so decode results are delivered on
		// the UI thread; later calls ask the existing one to restart the preview.
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this, decodeFormats,
					characterSet,getActivity().getMainLooper());
		} else {
			captureHandler.sendEmptyMessage(R.id.restart_preview);
		}
	}

	/**
	 * Takes the text before "#" as the plate and the number after "##" as accuracy. "A12345##950"
	 * saves an image named from "A12345", fills "12345" into the dialog (the first character is
	 * dropped) and shows it because 950 is at least 900.
	 */
	public void handleDecode(String plateString, Bitmap barcode) {
		vibrate = true;
		playBeep = true;
		// 根据手机当前模式，声音、震动或是都响
		AudioManager audioService = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// In silent or vibrate mode only the sound is dropped; vibration stays on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		String savename = plateString;
		String carNum = plateString;
		if (savename.indexOf("#") > -1) {
			savename = plateString.substring(0, plateString.indexOf("#"));
		}
		// The length check keeps substring(1) off an empty plate.
		if (null != savename && savename.length() > 0) {
			carNum = savename.substring(1, savename.length());
		}

		// 存储识别图片到应用目录
		savename = savename + "_" + TimeUtil.createdSaveTimeDate();
		String savePath = CarppApplication.getInstance().getAppStoreDirectory()+ savename + ".jpg";
		FileUtil.saveFile(BitmapUtil.compressImageByte(barcode), savePath);

		final SelfDialog decodeDialog = new SelfDialog(getActivity(),R.style.SelfDialog);
		Window window = decodeDialog.getWindow();
		window.setContentView(R.layout.dialog_recognise_result);

		WindowManager.LayoutParams params = window.getAttributes();
		// Full-width dialog at zero offset.
		params.width = -1;
		params.x = 0;
		params.y = 0;
		window.setAttributes(params);
		// The user must choose a button to dismiss it.
		decodeDialog.setCancelable(false);

		Button sumbitButton = (Button) window.findViewById(R.id.dialog_sumbit_btn);// 确定
		Button againButton = (Button) window.findViewById(R.id.dialog_again_btn);// 重拍
		ImageView plate_picture_iv = (ImageView) window.findViewById(R.id.plate_picture_iv);
		plate_picture_iv.setImageBitmap(barcode);
		final InputButtonView car_num_ibv = (InputButtonView) window.findViewById(R.id.car_num_ibv);
		car_num_ibv.setText(carNum);

		sumbitButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Registration needs at least 7 characters in the plate field.
				if (car_num_ibv.getText().length() < 7) {
					Toast.makeText(mContext.getApplicationContext(), "请选择完整的车牌",Toast.LENGTH_SHORT).show();
				} else {
					// Closing the drawer fires panelClosedEvent, which stops the capture session
					// before the registration screen opens.
					if (isDrawerShow) {
						drawerPanel.closePanel();
					}
					Intent intent_register = new Intent(mContext,ServiceRegisterActivtiy.class);
					intent_register.putExtra("type", 1);
					intent_register.putExtra("carnum", car_num_ibv.getText());
					intent_register.putExtra("dialog", true);
					startActivity(intent_register);
					decodeDialog.dismiss();
				}
			}
		});
		againButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handler is null once the drawer has been closed, so the retry asks the user
				// to re-enter instead.
				if (captureHandler == null) {
					Toast.makeText(mContext.getApplicationContext(),"太久未操作,相机已关闭,请退出页面重新进入拍照",Toast.LENGTH_SHORT).show();
				} else {
					captureHandler.sendEmptyMessage(R.id.restart_preview);
				}
				decodeDialog.dismiss();
			}
		});
		// Without "##" the index 1 lookup throws; the catch restarts the preview silently and the
		// dialog is never shown.
		String[] accuracyStrs = plateString.split("##");
		int accuracy;
		try {
			accuracy = Integer.parseInt(accuracyStrs[1]);
		} catch (Exception e) {
			if (captureHandler == null) {
				Toast.makeText(mContext.getApplicationContext(),"太久未操作,相机已关闭,请退出页面重新进入拍照",Toast.LENGTH_SHORT).show();
				return;
			}
			captureHandler.sendEmptyMessage(R.id.restart_preview);
			return;
		}
		// Below 900 the result is discarded and the preview restarts for another attempt.
		if (accuracy < 900) {
			if (captureHandler == null) {
				Toast.makeText(mContext.getApplicationContext(),"太久未操作,相机已关闭,请退出页面重新进入拍照",Toast.LENGTH_SHORT).show();
			} else {
				captureHandler.sendEmptyMessage(R.id.restart_preview);
			}
		} else {
			PlaySoundUtil.playBeepSoundAndVibrate(mContext, playBeep, vibrate);// 播放识别成功的提示音
			decodeDialog.show();
		}
	}

	/**
	 * Returns null while no capture session is active.
	 */
	public Handler getHandler() {
		return captureHandler;
	}

	public void setHandler(CaptureActivityHandler handler) {
		this.captureHandler = handler;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Posts a message with what 10 to MainActivity's handler.
	 */
	public void drawViewfinder() {
		Message msg=new Message();
		msg.what=10;
		((MainActivity)activity).getMainHandler().sendMessage(msg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions follow getHomeItemStrArr2. Manual registration sends type 2 with an empty
		// plate, while handleDecode sends type 1 with the recognized one.
		switch (position) {
		case 0:// 车辆登记
			// Taps on this item within 500 ms of the last accepted one are ignored.
			if ((System.currentTimeMillis() - lastKeyTime) >= 500) {
				Intent intent_register = new Intent(mContext, ServiceRegisterActivtiy.class);
				intent_register.putExtra("type", 2);
				intent_register.putExtra("carnum", "");
				mContext.startActivity(intent_register);
				lastKeyTime = System.currentTimeMillis();
			}
			break;
		case 1:// 开卡
			Intent intent_open_card = new Intent(getActivity(),OpenCardActivity.class);
			startActivity(intent_open_card);
			break;
		case 2:// 充值
			Intent intent_recharge = new Intent(getActivity(),RechargeRefundActivity.class);
			startActivity(intent_recharge);
			break;
		case 3:// 收费
			Intent intent_add_projec = new Intent(getActivity(),NewAddProjectActivity.class);
			intent_add_projec.putExtra("action", "PROJECT_ADD");// 传入action
																// 项目收费
			startActivity(intent_add_projec);
			break;
		case 4:// 违章查询
			Intent intent_violations = new Intent(getActivity(),QueryViolationsActivity.class);
			startActivity(intent_violations);
			break;
		case 5:// 财务记账
			Intent intent_account_book = new Intent(getActivity(),AccountBookActivity.class);
			startActivity(intent_account_book);				
		
			break;
		case 6:// 预约订单
			Intent intent_customers_booking = new Intent(getActivity(),CustomersBookingActivity.class);
			startActivity(intent_customers_booking);
			break;
		case 7:// 车险
			// The insurance page is opened only after this login succeeds, in handleData's
			// INDEX_LINGBAOLOGIN case.
			asyncLingBaoLogin(userId, loginId, groupId);
			break;
		case 8:// 我的账户
			Intent intent_account = new Intent(getActivity(),AccountIncome.class);
			startActivity(intent_account);
			break;
		default:
			break;
		}
	}

	/**
	 * @Description:车易保登录
	 */
	private void asyncLingBaoLogin(int userId, int loginId, int groupId) {
		// Shows the loader's progress, unlike the background refresh requests.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, HttpUrl.INDEX_LINGBAOLOGIN);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_LINGBAOLOGIN,JsonEncoderHelper.getInstance().lingBaoLogin(userId, loginId, groupId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**
	 * 定时更新角标
	 */
	public class BookingClientThread implements Runnable {
		private int sleepTime = 15000;

		@Override
		public void run() {
			 Intent dIntent = new Intent("BOOKING_COUNT");
			while (MainActivity.isThreadRun) {
				try {
					mContext.sendBroadcast(dIntent);
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 抽屉未打开时定时关闭相机
	 */

	public class ReconnectThread implements Runnable {
		private int sleepTime = 30000;

		@Override
		public void run() {
			while (MainActivity.isThreadRun) {
				try {
					synchronized (HomePageFragment.this) {
						if (!isDrawerShow) {
							CameraManager.get().closeDriver();
						}
					}
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					ToastUtil.showMessage("开始抛异常");
					e.printStackTrace();
				}
			}
		}

	}

}
