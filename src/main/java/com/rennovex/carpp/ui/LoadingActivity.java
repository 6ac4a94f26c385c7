/*
 * Shows a full-screen splash image, then decides which screen follows it. onCreate reads the saved
 * credentials through UserDataHelper and starts a LoadingThread on a background thread. If a login
 * is stored, that thread sends an asynchronous login request and polls the isGetLogin and
 * isChangePassword flags, which handleData sets when the reply arrives. From those flags it opens
 * LoginActivity or MainActivity and finishes itself. Without a stored login it waits three seconds
 * and opens LoginActivity.
 */
package com.rennovex.carpp.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.CarppApplication;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.Register;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.loginRegister.LoginActivity;

import java.lang.reflect.Type;
import java.util.List;

public class LoadingActivity extends BaseActivity implements
		AsyncDataLoader.ICallBackData {
	private static final String TAG = LoadingActivity.class.getSimpleName();

	public static final int NETWORKTYPE_INVALID = 0;
	public static final int NETWORKTYPE_MOBILE = 1;
	public static final int NETWORKTYPE_WIFI = 2;

	/** 存取用户信息 */
	private UserDataHelper userDataHelper;

	private String companyNo;
	private String storeNo;
	private String userName;
	private String password;
	private boolean islogin;
	private Context mContext;

	/** 登录验证code */
	private boolean isChangePassword = false;
	private boolean isGetLogin = false;


	private ImageView saplshImg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext =this;
		// When the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the activity closes at once,
		// before any layout, data loading or loading thread starts.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			this.finish();
			return;
		}
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
		baseSetBodyView(R.layout.loading, false);
		// The image view must be found before initData, because initData may load the remote
		// splash image into it.
		this.saplshImg=(ImageView)findViewById(R.id.saplsh_img);
		initData();
		initValue();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 取时间统计信息
		JPushInterface.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 取时间统计信息
		JPushInterface.onPause(mContext);
	}

	private void initData() {
		UserDataHelper.getInstance(this);
		userDataHelper = UserDataHelper.getInstance(this);

		companyNo = userDataHelper.getCompanyNo();
		storeNo = userDataHelper.getStoreNo();
		userName = userDataHelper.getPhone();
		password = userDataHelper.getPassword();
		// Only image type 1 replaces the layout's own splash image with the stored loading URL.
		if(userDataHelper.getImgType()==1){
			//显示online闪屏页
			CarppApplication.imageLoader.displayImage(userDataHelper.getLoadingUrl(), saplshImg, CarppApplication.options);
		}

	}

	private void initValue() {
		new Thread(new LoadingThread()).start();
	}

	private void asyncLogin(String storeNo, String companyNo, String userName,
							String pwd) {
		// The system version is built as model plus ":" plus release. softVer stays empty if the
		// package lookup fails.
		String sysType = "ANDROID";
		String mobilePhoneModel = android.os.Build.MODEL;
		String sysVer = mobilePhoneModel
				+ ":"
				+ android.os.Build.VERSION.RELEASE;
		String softVer = "";
		try {
			softVer = this.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String registrId = JPushInterface
				.getRegistrationID(getApplicationContext());
		String alias = "";
		String accessIp = "";
		// The action id R.id.login_go_btn is what routes the reply to the matching case in
		// handleData.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.login_go_btn);
		HttpInfo httpInfo = new HttpInfo(
				HttpUrl.URL_LOGIN,
				JsonEncoderHelper.getInstance().loginDatas(storeNo, companyNo,
						userName, pwd, sysType, sysVer, softVer, registrId,
						alias, accessIp));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}


	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		// 登录按钮
		case R.id.login_go_btn:
			// A what of -1 only sets isGetLogin. isChangePassword keeps its default false, so the
			// loading thread still opens MainActivity.
			if (msg.what == -1) {
				isGetLogin = true; // LoadingThread opens the main page
			} else {
				Type registerType = new TypeToken<Result<List<Register>>>() {
				}.getType();
				Result<List<Register>> registerBody = GsonHelper
						.fromJson(result, registerType);
				// On code 200 the first Register in the list supplies the account type, so the
				// list is expected to be non-empty. Any other code sets isChangePassword, which
				// sends the user to LoginActivity.
				if (registerBody.getCode() == 200) {
					userDataHelper
							.setNeedAccountType(registerBody.getT().get(0)
									.getNeedAccountType());
					isChangePassword = false;
				} else {
					isChangePassword = true;
				}
				// This is set after isChangePassword so that the thread leaves its wait only once
				// the decision is made.
				isGetLogin = true;
			}

			break;


		default:
			break;
		}
	}

	/**
	 * Returns 2 for a connected WIFI network and 1 for MOBILE. It returns 0 when there is no
	 * connected network or when the type name is anything else. The proxy host lookup's result is
	 * discarded.
	 */
	public static int getNetWorkType(Context context) {
		int mNetWorkType = NETWORKTYPE_INVALID;

		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = manager.getActiveNetworkInfo();

		if (networkInfo != null && networkInfo.isConnected()) {
			String type = networkInfo.getTypeName();
			if (type.equalsIgnoreCase("WIFI")) {
				mNetWorkType = NETWORKTYPE_WIFI;
			} else if (type.equalsIgnoreCase("MOBILE")) {
				Proxy.getDefaultHost();

				mNetWorkType = NETWORKTYPE_MOBILE;
			}
		} else {
			mNetWorkType = NETWORKTYPE_INVALID;
		}

		return mNetWorkType;
	}

	/**
	 * 闪屏后根据登录状态跳转到主页或登录页
	 ***/
	class LoadingThread implements Runnable {
		@Override
		public void run() {
			try {


				if (userDataHelper.isLogin()) {
					// 进行后台登录
					asyncLogin(storeNo, companyNo, userName, password);
					// 最多等待3.5秒登录结果
					int timeCount = 0;
					// Polls every 500 ms for at most 7 rounds, about 3.5 s in total. If no reply
					// arrives, isChangePassword is still false and MainActivity opens.
					while (timeCount < 7 && isGetLogin == false) {
						Thread.sleep(500);
						timeCount++;
					}

					// A fast reply gets padded with a 2 s sleep so the splash stays visible. For
					// example, a reply after 1 s leaves timeCount at 2, giving 3 s in total. A
					// reply found on the first check leaves timeCount at 0, giving about 2 s.
					if (timeCount < 3) {
						Thread.sleep(2000);
					}

					if (isChangePassword) {
						startActivity(new Intent(LoadingActivity.this,
								LoginActivity.class));
						finish();
					} else {


						// Copies the notifical, recipients and contact_user extras from the
						// launching intent. is_customer_service is always false.
						Intent mainIntent = new Intent(LoadingActivity.this,
								MainActivity.class);
						mainIntent
								.putExtra(
										"notifical",
										getIntent().getBooleanExtra(
												"notifical", false));
						mainIntent.putExtra("recipients", getIntent()
								.getStringExtra("recipients"));
						mainIntent.putExtra("contact_user", getIntent()
								.getStringExtra("contact_user"));
						mainIntent.putExtra("is_customer_service", false);
						startActivity(mainIntent);
						finish();
					}
				} else {
					Thread.sleep(3000);
					startActivity(new Intent(LoadingActivity.this,
							LoginActivity.class));
					finish();
				}

			} catch (Exception e) {
				// Any exception, including an interrupted sleep, is only printed. No next screen
				// is opened and the activity is not finished.
				e.printStackTrace();
			}
		}
	}
}
