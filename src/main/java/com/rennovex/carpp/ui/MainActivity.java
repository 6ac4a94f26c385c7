/*
 * Main tab screen that hosts four fragments behind a bottom radio group and keeps a badge showing
 * the number of vehicles in service. It sends asynchronous requests for permissions, pictures and
 * the service count, and each result comes back through handleData keyed by the code given to its
 * AsyncDataLoader. A broadcast receiver refreshes the count, reacts to a forced re-login push and
 * to the home key, and a background runnable keeps reconnecting the Bluetooth device held by
 * WorkService. The static isThreadRun flag and currentTabIndex are shared with other code, and
 * doFinish tears the whole process down.
 */
package com.rennovex.carpp.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.CarppApplication;
import com.rennovex.carpp.MsgNotify;
import com.rennovex.carpp.R;
import com.rennovex.carpp.camera.CameraManager;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.decoding.CaptureActivityHandler;
import com.rennovex.carpp.entity.CountServiceNum;
import com.rennovex.carpp.entity.Permission;
import com.rennovex.carpp.entity.PictureBean;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.LocalDataHelper;
import com.rennovex.carpp.helper.Pay4AnotherHelper;
import com.rennovex.carpp.helper.SharePreferencesHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.hrlprsdk.HRLprSdk;
import com.rennovex.carpp.service.WorkService;
import com.rennovex.carpp.ui.adapter.FragmentTabAdapter;
import com.rennovex.carpp.ui.fragment.ClientFragment;
import com.rennovex.carpp.ui.fragment.HomePageFragment;
import com.rennovex.carpp.ui.fragment.MoreFragment;
import com.rennovex.carpp.ui.fragment.NewStaticsticsFragment;
import com.rennovex.carpp.ui.home.Pay4AnotherException;
import com.rennovex.carpp.ui.loginRegister.LoginActivity;
import com.rennovex.carpp.ui.view.SelfDialog;
import com.rennovex.carpp.util.ActivityUtil;
import com.rennovex.carpp.util.DateUtil;
import com.rennovex.carpp.util.Logger;
import com.rennovex.carpp.util.ScreenUtil;
import com.rennovex.carpp.util.StringUtil;
import com.rennovex.carpp.yuntongxun.CCPAppManager;
import com.rennovex.carpp.yuntongxun.ECNotificationManager;
import com.rennovex.carpp.yuntongxun.SDKCoreHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ICallBackData so that every AsyncDataLoader started here reports back to handleData
 * on this instance.
 */
@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements View.OnClickListener, AsyncDataLoader.ICallBackData {
	private static final String TAG = "MainActivity";

	private Logger log = new Logger(getClass()); // log设置

	public static final int TAB_HOME = 0;
	public static final int TAB_CLIENT = 1;
	public static final int TAB_STATISTICS = 2;
	public static final int TAB_MORE = 3;

	/**
	 * Static, so it is shared by every instance and reset to TAB_HOME in initView; the tab adapter
	 * listener updates it on each tab change.
	 */
	public static int currentTabIndex = TAB_HOME; // 当前tab的标识

	public static final int COMPLETED = 10;
	/**
	 * Static loop flag for ReconnectBTThread; once doFinish sets it to false, the reconnect loop
	 * ends at its next check.
	 */
	public static boolean isThreadRun = true; // 重连蓝牙线程控制
	private Thread reconnectThread; // 重连蓝牙线程

	private FragmentTabAdapter tabAdapter;

	private RadioGroup radioGroup;

	private UserDataHelper userDataHelper;

	private LinearLayout console_line_bottom_ll;
	private RadioButton main_tab_client, main_tab_home, main_tab_statistics, main_tab_more;
	private TextView main_tab_new_message;
	private Context mContext;
	private FragmentManager fragmentManager;
	 private HomePageFragment homePageFragment;

	private long lastKeyTime = 0; // 上次按返回键的时间
	private int allCount = 0; // 服务中的所有车辆的数量
	/**
	 * Order matters: the tab adapter maps position in this list to tab index, so it must match
	 * TAB_HOME through TAB_MORE.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();

	public int userId, loginId;// 保存基本信息
	private int groupId;
	/**
	 * -1 marks that no count has arrived yet, so the first count received never raises a
	 * notification.
	 */
	private int countWorkNum = -1;
	/**
	 * Tab to open on the next onResume, read from the launching intent in onNewIntent; only the
	 * value 1 is acted on.
	 */
	private int showPage = 0;

	public int getCurrentTab() {
		return currentTabIndex;
	}

	/**
	 * 管理页面底部状态栏显示或隐藏
	 * 
	 * @param isVisible
	 */
	public void setMainBottomVisibility(boolean isVisible) {

		// The layout may not be inflated yet when this is called, so a null view is ignored; GONE
		// also releases the bar's space in the layout.
		if (null != console_line_bottom_ll) {
			if (isVisible) {
				console_line_bottom_ll.setVisibility(View.VISIBLE);
			} else {
				console_line_bottom_ll.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		log.i(TAG, "onNewINtent");

		// 推送消息
		if (intent.getBooleanExtra("notifical", false))
		{
			CCPAppManager.startChattingAction(this, intent.getStringExtra("recipients"), intent.getStringExtra("contact_user"));
		}

		// Replacing the stored intent makes later getIntent calls see the new extras, which
		// showPage is then read from.
		setIntent(intent);
		getIntent().putExtras(intent);
		showPage = getIntent().getIntExtra("showPage", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		log.i(TAG, "onResume");
		
		// Switches to the client tab once, then resets showPage so later resumes keep whatever tab
		// the user is on.
		if (showPage == 1 && tabAdapter != null){
		    tabAdapter.setClickTab(showPage); 
		    showPage = 0;
		}
		
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.i(TAG, "onCreate");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		mContext = MainActivity.this;
		userDataHelper = UserDataHelper.getInstance(this);
		userId = userDataHelper.getIntUserId();
		loginId = userDataHelper.getIntLoginId();
		groupId = userDataHelper.getIntGroupId();
		/* 服务数量广播 */
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("CLIENT_COUNT");
		myIntentFilter.addAction("CLIENTS_ADD");
		myIntentFilter.addAction("CLIENTS_DELETE");
		myIntentFilter.addAction("CLIENTS_COMPLETED");
		myIntentFilter.addAction("CLIENTS_CHECKOUT");
		myIntentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		// 注册广播
		myIntentFilter.addAction("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
		// Registered before any request is sent, so count broadcasts sent during startup are not
		// lost; it is unregistered in onDestroy.
		registerReceiver(mBroadcastReceiver, myIntentFilter);

		// Permission query runs first; a non-200 reply in handleData closes this screen and opens
		// login.
		asyncSelectPermissionList(userId, loginId, groupId);

		initView();
		initData();

		// 背景图片
		asynGetAcytivityPicture(1);
		// 首页主体广告轮播图
		asynGetAcytivityPicture(2);

		// 推送消息
		if (getIntent().getBooleanExtra("notifical", false))
		{
			// When started from a notification, opens the chat for the given recipients instead of
			// initialising the SDK helper in the else branch.
			CCPAppManager.startChattingAction(this, getIntent().getStringExtra("recipients"), getIntent().getStringExtra("contact_user"));
		} else {
			SDKCoreHelper.init(this);
		}
	}

	private void initView() {
		console_line_bottom_ll = (LinearLayout) findViewById(R.id.console_line_bottom_ll);
		// 新消息
		main_tab_new_message = (TextView) findViewById(R.id.main_tab_new_message);

		fragmentManager = getSupportFragmentManager();
		radioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		
		main_tab_client = (RadioButton) findViewById(R.id.main_tab_client);
		main_tab_home = (RadioButton) findViewById(R.id.main_tab_home);
		main_tab_statistics = (RadioButton) findViewById(R.id.main_tab_statistics);
		main_tab_more = (RadioButton) findViewById(R.id.main_tab_more);
		homePageFragment = new HomePageFragment();
		// Kept in a field because the home-key handling and mainHandler reach into this fragment
		// directly.
		fragments.add(homePageFragment);
		fragments.add(new ClientFragment());
		fragments.add(new NewStaticsticsFragment());
		fragments.add(new MoreFragment());

		currentTabIndex = TAB_HOME;

		Drawable drawable_main_tab_home, drawable_main_tab_client, drawable_main_tab_statistics, drawable_main_tab_more;
		// When DateUtil.isOldTime() is true, the year variants of the four tab icons are used;
		// otherwise the standard set.
		if (DateUtil.isOldTime()) {
			drawable_main_tab_home = getResources().getDrawable(R.drawable.navigation_home_year_btn_bg);
			drawable_main_tab_client = getResources().getDrawable(R.drawable.navigation_personal_year_btn_bg);
			drawable_main_tab_statistics = getResources().getDrawable(R.drawable.navigation_category_year_btn_bg);
			drawable_main_tab_more = getResources().getDrawable(R.drawable.navigation_more_year_btn_bg);
		} else {
			drawable_main_tab_home = getResources().getDrawable(R.drawable.navigation_home_btn_bg);
			drawable_main_tab_client = getResources().getDrawable(R.drawable.navigation_personal_btn_bg);
			drawable_main_tab_statistics = getResources().getDrawable(R.drawable.navigation_category_btn_bg);
			drawable_main_tab_more = getResources().getDrawable(R.drawable.navigation_more_btn_bg);
		}

		// Icons go in the top slot, so each button shows its icon above its label.
		main_tab_home.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_main_tab_home, null, null);
		main_tab_client.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_main_tab_client, null, null);
		main_tab_statistics.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_main_tab_statistics, null, null);
		main_tab_more.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_main_tab_more, null, null);

		tabAdapter = new FragmentTabAdapter(this, fragments, R.id.frame_content, radioGroup);

		// Keeps the static currentTabIndex in step with the tab the user picks.
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
				currentTabIndex = index;
			}
		});
	}

	private void initData() {
		Display display = getWindowManager().getDefaultDisplay();
		// Screen size and density are stored once in ScreenUtil for other code to read.
		ScreenUtil.setScreenWidth(display.getWidth());
		ScreenUtil.setScreenHeight(display.getHeight());
		ScreenUtil.setDipTopx(this.getResources().getDisplayMetrics().density);

		// The service is started only when its static work thread does not exist yet, so repeated
		// creation of this screen does not start it again.
		if (WorkService.workThread == null) {
			Intent intent = new Intent(mContext, WorkService.class);
			startService(intent);
		}

		// Started on every creation; it stops when interrupted in onDestroy or when isThreadRun
		// turns false.
		reconnectThread = new Thread(new ReconnectBTThread());
		reconnectThread.start(); // 重连蓝牙

		// 获取服务的数量
		asyncCountServiceCars(userId, true);

		MobclickAgent.openActivityDurationTrack(false);
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * 查询服务的数量
	 * 
	 */
	private void asyncCountServiceCars(int userId, boolean isShowTip) {
		// The badge view id doubles as the request code, so the reply lands in the
		// main_tab_new_message case of handleData; isShowTip is passed through to the loader.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.main_tab_new_message);
		asy.setShowTip(isShowTip);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_CLIENTLIVECOUNT, JsonEncoderHelper.getInstance().CountServiceCar(userId, loginId, groupId));
		asy.setCallBack(this);
		asy.execute(httpInfo);
	}

	private void asyncSelectPermissionList(int id, int loginId, int groupId) {
		// Request code 41 routes the reply to the permission case of handleData.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, 41);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECT_PERMISSION, JsonEncoderHelper.getInstance().selectPermissionList(id, loginId, groupId));
		asy.setCallBack(this);
		asy.execute(httpInfo);
	}

	/**
	 * 查询图片 1 背景图片 2 首页轮播图
	 */
	private void asynGetAcytivityPicture(int type) {
		// The picture type (1 background, 2 home carousel) is also the request code, so handleData
		// tells the two replies apart by it.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, type);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_GETACYTIVITYPICTURE, JsonEncoderHelper.getInstance().getAcytivityPicture(type));
		asy.setCallBack(this);
		asy.execute(httpInfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public void onContentChanged() 
	{
		super.onContentChanged();
		log.i(TAG, "onContentChanged");
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		// 取消广播
		unregisterReceiver(mBroadcastReceiver);

		// Interrupting wakes the thread from Thread.sleep; its catch block restores the interrupt
		// flag so the while condition then ends the loop.
		if (reconnectThread != null) {
			reconnectThread.interrupt();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		// Saves the current tab index through UserDataHelper so it persists outside the activity's
		// saved state.
		userDataHelper.setCurrentTab(getCurrentTab());
	}

	@Override
	public void handleData(Message msg, int action, String result) 
	{
		// Dispatches on the request code given to each AsyncDataLoader; the four codes must stay
		// distinct for this to route correctly. Each case skips its work when msg.what is -1.
		switch ( action )
		{
			case 1: // 主页背景图片
				if ( msg.what != -1 ) 
				{
					// Parsed with fastjson into PictureBean; only a code of 200 stores anything.
					PictureBean bean = com.alibaba.fastjson.JSONObject.parseObject(result, new TypeReference<PictureBean>() { });

					if ( bean.getCode() == 200 ) 
					{
						userDataHelper.setLoadingUrl(bean.getResult().getPictureUrl()); // 存入加载背景图片
						// getUpdatePicture is text that must parse as an integer, otherwise
						// parseInt throws NumberFormatException.
						userDataHelper.setImgType(Integer.parseInt(bean.getResult().getUpdatePicture()));
					}
				}
			break;
			case 2: // 首页轮播的广告
				if ( msg.what != -1 ) 
				{
					PictureBean bean = com.alibaba.fastjson.JSONObject.parseObject(result, new TypeReference<PictureBean>() { });
					if ( bean.getCode() == 200 ) {
						userDataHelper.setHomeUrl(bean.getResult().getPictureUrl());
					}
				}
				break;

			case 41: // 权限查询
				if ( msg.what != -1 ) 
				{
					// TypeToken keeps the generic type so Gson can build Result<List<Permission>>.
					Type iPermissionType = new TypeToken<Result<List<Permission>>>() { }.getType();
					Result<List<Permission>> iPermissionBody = GsonHelper.fromJson(result, iPermissionType);

					if ( iPermissionBody.getCode() == 200 ) 
					{
						List<Permission> t = iPermissionBody.getT();
						
						try {
							
							// Stores only the raw "result" array text under "permissionList", then
							// the UPDATE_PERMISSION broadcast tells listeners to reload it; a
							// JSONException skips both and is only printed.
							SharePreferencesHelper.getInstance(this).saveString("permissionList", getPermission(result));
							// 发送通知

							Intent dIntent = new Intent("UPDATE_PERMISSION");
							sendBroadcast(dIntent);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// Any non-200 code closes this screen, opens login and shows the server's
						// description as a toast.
						finish();
						
						// 跳转Log界面
						Intent intent = new Intent(MainActivity.this, LoginActivity.class);
						startActivity(intent);
						Toast.makeText(getApplicationContext(), iPermissionBody.getDesc(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
				
			case R.id.main_tab_new_message: // 服务列表数量
				if ( msg.what != -1 ) 
				{
					Type iType = new TypeToken<Result<List<CountServiceNum>>>() { }.getType();
					Result<List<CountServiceNum>> iBody = GsonHelper.fromJson(result, iType);

					if ( iBody.getCode() == 200 ) 
					{
						// Only the first list element is used; an empty list here would throw
						// IndexOutOfBoundsException.
						CountServiceNum countServiceNum = iBody.getT().get(0);
						// 设置消息
						if (!(countWorkNum == -1 || countWorkNum == countServiceNum.getCount())) 
						{
							// Notifies only when a previous count exists, it differs, and the new
							// count is nonzero and larger: 2 then 5 notifies, 5 then 3 does not,
							// and the first reply never does because countWorkNum starts at -1.
							if ( countServiceNum.getCount() != 0 && countServiceNum.getCount() > countWorkNum ) {
								MsgNotify msgNotify = MsgNotify.getInstance(mContext);
								String content = countServiceNum.getCarnum() + "等" + countServiceNum.getCount() + "个订单未处理";
								msgNotify.showNotify(content);
							}
						}
						countWorkNum = countServiceNum.getCount();
						// Badge total adds pending and done counts: 3 + 4 shows "7", 0 hides the
						// badge, 120 shows "99+" and leaves visibility as it was.
						allCount = countServiceNum.getCount() + countServiceNum.getDoneCount();
						if ( allCount <100) {
							main_tab_new_message.setText(allCount + "");
							if ( allCount <= 0) {
								main_tab_new_message.setVisibility(View.GONE);
							} else {
								main_tab_new_message.setVisibility(View.VISIBLE);
							}
						} else {
							main_tab_new_message.setText("99+");
						}
					}
				}

				break;
		}
	}

	/**
	 * 解析获取权限权限控制成功消息
	 */
	private String getPermission(String result) throws JSONException {
		// Throws JSONException if the reply has no "result" array; the array is returned as its
		// JSON text.
		JSONObject jsonObj = new JSONObject(result);
		JSONArray jsonObj2 = jsonObj.getJSONArray("result");
		
		return jsonObj2.toString();
	}
	public Handler getMainHandler() {
		return mainHandler;
	}

	/**
	 * 退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if ( KeyEvent.KEYCODE_BACK == keyCode ) 
		{
			// A second back press within 2000 ms of the first exits through doFinish; any later
			// press only restarts the window and shows the toast, and the event is always
			// consumed.
			if ( System.currentTimeMillis() - lastKeyTime > 2000 ) 
			{
				lastKeyTime = System.currentTimeMillis();
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			} 
			else {
				// 结束程序
				doFinish(this);
			}
			// 事件已经捕获并处理完
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 退出时销毁一切东西
	 */
	public void doFinish(Context context) {
		// A failure to delete the Pay4Another data is printed and does not stop the shutdown.
		try {
			Pay4AnotherHelper.delete(this);
		} catch (Pay4AnotherException e) {
			e.printStackTrace();
		}
		// Ends the reconnect loop and resets the saved tab so the next start opens on the home
		// tab.
		isThreadRun = false; // 重连组件
		userDataHelper.setCurrentTab(0); // tab状态清除

		// 释放车牌识别资源
		if (CarppApplication.getInstance().mLprSdk != null) {
			// The recognition library is freed only when the application holds an SDK instance.
			HRLprSdk.HRLprFree();
		}

		// Pops every activity on the ActivityUtil stack, cancels notifications and finishes this
		// one before the process is killed.
		ActivityUtil.getInstance().popAllActivityExceptOne(null);

		ECNotificationManager.getInstance().forceCancelNotification();
		this.finish();
		// 结束当前进程
		android.os.Process.killProcess(android.os.Process.myPid());

		// 从操作系统中结束掉当前程序的进程
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		manager.killBackgroundProcesses(context.getPackageName());

		System.exit(0);
	}

	// 广播接收动作
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every action registered in onCreate arrives here; the close-system-dialogs check
			// below is a separate if, so it runs after this chain.
			String action = intent.getAction(); // 获取动作标识
			if (action.equals("CLIENT_COUNT")) { // 构造的服务数量
				// A count carried in the "body" extra is applied directly with the same rules as
				// handleData; without it, a fresh count is requested with no tip.
				if (intent.getSerializableExtra("body") != null) {
					CountServiceNum countServiceNum = (CountServiceNum) intent.getSerializableExtra("body");
					// 设置消息
					if (!(countWorkNum == -1 || countWorkNum == countServiceNum.getCount())) {
						// Same rule as in handleData: only a nonzero count higher than the last
						// known one raises a notification.
						if (countServiceNum.getCount() != 0 && countServiceNum.getCount() > countWorkNum) {
							MsgNotify msgNotify = MsgNotify.getInstance(mContext);
							String content = countServiceNum.getCarnum() + "等" + countServiceNum.getCount() + "个订单未处理";
							msgNotify.showNotify(content);
						}
					}
					countWorkNum = countServiceNum.getCount();
					allCount = countServiceNum.getCount() + countServiceNum.getDoneCount();
					if (allCount < 100) { // 有消息 加载消息数量
						main_tab_new_message.setText(allCount + "");
						if (allCount <= 0) {
							main_tab_new_message.setVisibility(View.GONE);
						} else {
							main_tab_new_message.setVisibility(View.VISIBLE);
						}
					} else {
						main_tab_new_message.setText("99+");
					}
				} else {
					asyncCountServiceCars(userId, false);
				}
			} else if (action.equals("CLIENTS_ADD")) // 服务车辆+1
			{
				// Add, delete, completed and checkout events all just request a new count with the
				// tip shown; the reply updates the badge in handleData.
				asyncCountServiceCars(userId, true);
			} else if (action.equals("CLIENTS_DELETE")) // 服务车辆删除
			{
				asyncCountServiceCars(userId, true);
			} else if (action.equals("CLIENTS_COMPLETED")) // 服务车辆完工
			{
				asyncCountServiceCars(userId, true);
			} else if (action.equals("CLIENTS_CHECKOUT")) // 服务车辆结算
			{
				asyncCountServiceCars(userId, true);
			} // 接收推送消息
			else if (action.equals("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION")) {

				intent.getStringExtra("message");
				// The "extras" extra is a JSON object; without it nothing happens.
				String extras = intent.getStringExtra("extras");
				if (!TextUtils.isEmpty(extras)) {

					try {
						// A missing "type", "loginId" or "userId" key makes get throw
						// JSONException, which is caught and printed.
						JSONObject jo = new JSONObject(extras);
						String type = (String) jo.get("type");
						String loginIdstr = (String) jo.get("loginId"); // 当前登录账号
						String userIdstr = (String) jo.get("userId"); // 车队
						// 当推送的登录账号等于正在登录的账号并且、推送的是退出类型时提示重登录
						int tempLoginId = 0;
						// An empty id string counts as 0 rather than being parsed.
						if (!TextUtils.isEmpty(loginIdstr)) {
							tempLoginId = Integer.parseInt(loginIdstr);
						}

						int tempUserId = 0;
						if (!TextUtils.isEmpty(userIdstr)) {
							tempUserId = Integer.parseInt(userIdstr);
						}
						// The re-login dialog appears only for type "0" when both pushed ids match
						// this session's loginId and userId, for example loginId 12 and userId 3
						// pushed while logged in as 12 and 3.
						if (type.equals("0") && tempLoginId == loginId && tempUserId == userId) {
							showDialog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// The "reason" extra tells which key closed system dialogs; only "homekey" is acted
			// on.
			if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
				String reason = intent.getStringExtra("reason");
				if (reason != null) {
						if (reason.equals("homekey")) // 点击“home”键时
						{
							// With the drawer open, it is closed and the capture handler is
							// stopped and cleared so the fragment does not keep using it; the
							// camera driver is then closed whether or not the drawer was open.
							if (HomePageFragment.isDrawerShow) {
								HomePageFragment.drawerPanel.closePanel();
								if ( homePageFragment.getHandler() != null ) {
									((CaptureActivityHandler) homePageFragment.getHandler()).quitSynchronously();
									homePageFragment.setHandler(null);
								}
							}
							// 关闭照相机
							CameraManager.get().closeDriver();
							} else if ( reason.equals("recentapps") ) { // 点击“常用”按键时不做处理
						}
				}
			}
		}
	};

	/**
	 * Created on the activity's thread, so messages run on the main thread and may touch views.
	 */
	public Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMPLETED:
				// On COMPLETED (10) the home fragment's viewfinder is redrawn.
				homePageFragment.getViewfinderView().drawViewfinder(); // 恢复界面原样
				break;
			}
		}
	};
	
	private void showDialog() {
		// Not cancelable, so back or an outside tap cannot dismiss it; the only way out is the OK
		// button.
		final SelfDialog dialog = new SelfDialog(this, R.style.SelfDialog);
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_restart_login);
		WindowManager.LayoutParams params = window.getAttributes();
		window.setAttributes(params);
		TextView view = (TextView) window.findViewById(R.id.fw_long_dialog_txt);
		Button dialog_ok_btn = (Button) window.findViewById(R.id.dialog_ok_btn);
		// Opens login, finishes this screen, then dismisses the dialog.
		dialog_ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转Log界面
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();

				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Polls the saved Bluetooth address and asks WorkService's thread to connect whenever it
	 * reports no connection, with an interval that grows after repeated failures.
	 */
	public class ReconnectBTThread implements Runnable {
		private BluetoothAdapter bluetoothAdapter;
		private int initTiem = 6000; // 初始重连间隔
		private int sleepTime = initTiem; // 重连间隔
		private int connectOkCount = 0; // 连续连接正常次数
		private int connectFailCount = 0; // 连续重连次数
		private String btAddress = "";

		@Override
		public void run() {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// Checks both the static flag and the interrupt flag so either doFinish or onDestroy
			// can stop it.
			while (isThreadRun && !Thread.currentThread().isInterrupted()) {
				// The address is re-read each pass, so a newly saved device is picked up without
				// restarting the thread.
				btAddress = LocalDataHelper.getInstance(mContext).getBtAddress();
				try {
					// With no saved address, Bluetooth off or no work thread, it only waits the
					// base 6000 ms and checks again.
					if (!StringUtil.isNullOrEmpty(btAddress)) {
						if (bluetoothAdapter != null && bluetoothAdapter.isEnabled() && WorkService.workThread != null) // 无打印机 不连接设备
						{
							if (!WorkService.workThread.getBTConnectState()) {
								log.i(TAG, "connect=" + btAddress);
								WorkService.workThread.connectBt(btAddress);
								
								connectOkCount = 0;
								// Each failure resets the success streak and lengthens the wait:
								// failure 1 sleeps 7000 ms, failure 30 sleeps 36000 ms, and
								// failure 31 and later sleep 10000 ms.
								connectFailCount ++;
								/* 定时连接 */
								// 每次重连间隔加1秒，超过30次后固定10秒
								sleepTime = initTiem;
								if (connectFailCount <= 30) {
									sleepTime = sleepTime + connectFailCount * 1000; }
								// 固定10秒
								if (connectFailCount > 30) {
									sleepTime = 10000; }
								 
								// After the 101st failure (which still sleeps 10000 ms) the count
								// resets, so the next failure starts again at 7000 ms.
								if (connectFailCount>100) {
									connectFailCount=0;
								}
								
							} else {
								
								// While connected, it checks every 6000 ms; after 30 checks in a
								// row it checks every 10000 ms, and after 101 the streak resets to
								// 6000 ms.
								connectFailCount = 0;
								connectOkCount ++;
								/* 定时连接 */
								sleepTime = initTiem; // 连接正常休息6秒，然后再次检查
								// 固定10秒
								if (connectOkCount > 30) {
									sleepTime = 10000; }
								
								if (connectOkCount>100) {
									connectOkCount=0;
								}
							}
						} else {
							sleepTime = initTiem;
						}
					} else {
						sleepTime = initTiem;
					}
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// Re-setting the interrupt flag after sleep clears it lets the while condition
					// see the interrupt and end the loop.
					Thread.currentThread().interrupt();
				}
			}
		}
	}
}
