/*
 * Builds the "more" settings tab: it shows the store and sub-account names, opens a settings
 * screen for each row tapped, and hides the account-settings and info-sync rows when the
 * permission list lacks codes 70209 or 90101. Network requests go through AsyncDataLoader with
 * this fragment as the callback. handleData tells the replies apart by the index each request was
 * created with: R.id.more_update for the version check and HttpUrl.INDEX_GETWEIXINPUBLICQRCODE for
 * the official-account QR code. The version check runs once when the view is built, only to show
 * or hide the "new" badge, and again on each tap of the update row, where the reply opens the
 * version screen. The refresh switch stores its state in LocalDataHelper and copies it into
 * ClientFragment.CLIENT_REFRESH_SWITCH.
 */
package com.rennovex.carpp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.BoundWeChatInfo;
import com.rennovex.carpp.entity.NewVersionInfo;
import com.rennovex.carpp.entity.Permission;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.LocalDataHelper;
import com.rennovex.carpp.helper.Pay4AnotherHelper;
import com.rennovex.carpp.helper.SharePreferencesHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.client.WXBindActivity;
import com.rennovex.carpp.ui.home.Pay4AnotherException;
import com.rennovex.carpp.ui.loginRegister.LoginActivity;
import com.rennovex.carpp.ui.more.AboutActivity;
import com.rennovex.carpp.ui.more.AdviceActivity;
import com.rennovex.carpp.ui.more.MessageSetActivity;
import com.rennovex.carpp.ui.more.ResetpassActivity;
import com.rennovex.carpp.ui.more.SearchBTActivity;
import com.rennovex.carpp.ui.more.SetProjectActivity;
import com.rennovex.carpp.ui.more.VersionUpdateActivity;
import com.rennovex.carpp.ui.view.SelfDialog;
import com.rennovex.carpp.ui.view.UISwitchButton;
import com.rennovex.carpp.util.PermissionUtil;
import com.rennovex.carpp.util.TimeUtil;
import com.rennovex.carpp.yuntongxun.SDKCoreHelper;
import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.ecsdk.ECDevice;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 更多页面fragment
 * 
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener,
		AsyncDataLoader.ICallBackData, CompoundButton.OnCheckedChangeListener {
	/**
	 * Service system type sent with every version check; nothing in this class changes it from 0.
	 */
	private int systype = 0;// 更新服务系统类型
	public  RelativeLayout resetpass, project,message, update, advice, about,bluetooth_print;
	private RelativeLayout recommend_weChat_subscript_rl;
	public  Button logout;
	public  TextView more_store_name_tv ;//店铺名字
	public  TextView more_sub_account_name_tv ;//子账号名字
	public  UISwitchButton client_refresh_sb;
	public  ImageView new_tag_iv;
	private UserDataHelper userDataHelper;
	/**
	 * Read once in onCreateView from UserDataHelper and sent with both the version request and the
	 * QR-code request.
	 */
	private int userId, groupId, loginId;
	public  View view;
	private LinearLayout more_add_service_ll,more_message_set_ll;//账户设置，信息同步
	/**
	 * Assigned from getActivity() in onCreateView; used for intents, LocalDataHelper and the
	 * QR-code loader.
	 */
	private Context mContext;
	// 是否已加载过版本信息
	public int isload = 0;
	
	// 权限列表
		private List<Permission> permissionListData = null;

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The ids are read before anything else because the version request at the end of this
		// method sends them.
		userDataHelper = UserDataHelper
				.getInstance(getActivity());
		userId = userDataHelper.getIntUserId();
		loginId = userDataHelper.getIntLoginId();
		groupId = userDataHelper.getIntGroupId();

		view = inflater.inflate(R.layout.main_more, container, false);
		resetpass = (RelativeLayout) view.findViewById(R.id.more_reset_pass);
		project = (RelativeLayout) view
				.findViewById(R.id.more_add_service);
		message = (RelativeLayout) view
				.findViewById(R.id.more_message_set);
		bluetooth_print =  (RelativeLayout) view
				.findViewById(R.id.more_bluetooth_print_rl);
		recommend_weChat_subscript_rl = (RelativeLayout) view
				.findViewById(R.id.recommend_weChat_subscript_rl);

		client_refresh_sb = (UISwitchButton) view
					.findViewById(R.id.client_refresh_sb);
		client_refresh_sb.setOnCheckedChangeListener(this);
		// The listener is registered before the stored value is applied, so onCheckedChanged may
		// run here; it writes the same value back and syncs the ClientFragment flag.
		client_refresh_sb.setChecked(LocalDataHelper.getInstance(mContext)
					.isRefreshSwitch());
	
		update = (RelativeLayout) view.findViewById(R.id.more_update);
		advice = (RelativeLayout) view.findViewById(R.id.more_adivce_recall);
		about = (RelativeLayout) view.findViewById(R.id.more_about_us);
		logout = (Button) view.findViewById(R.id.more_logout);
		more_store_name_tv=(TextView) view.findViewById(R.id.more_store_name_tv);
		more_sub_account_name_tv=(TextView) view.findViewById(R.id.more_sub_account_name_tv);
		new_tag_iv = (ImageView) view.findViewById(R.id.new_tag_iv);
		more_add_service_ll= (LinearLayout) view.findViewById(R.id.more_add_service_ll);//账户设置
		more_message_set_ll =(LinearLayout) view.findViewById(R.id.more_message_set_ll);//信息同步
		// Falls back to the default placeholder text when no "userName" is stored.
		more_store_name_tv.setText(SharePreferencesHelper.getInstance(getActivity())
				.getString("userName", "亲~您还没有名字"));
		more_sub_account_name_tv.setText(userDataHelper.getSubAccountName());
		
		resetpass.setOnClickListener(this);
		project.setOnClickListener(this);
		message.setOnClickListener(this);
		bluetooth_print.setOnClickListener(this);
		recommend_weChat_subscript_rl.setOnClickListener(this);
		update.setOnClickListener(this);
		about.setOnClickListener(this);
		advice.setOnClickListener(this);
		logout.setOnClickListener(this);

		mContext = getActivity();
		// Resetting to 0 makes the first version reply after this view is built only toggle the
		// badge.
		isload = 0;
		// Checked without any user action, so the badge is correct as soon as the tab is shown.
		asyncUpdateVersion(systype);
		
		// 获取权限列表
				permissionListData = PermissionUtil.getPermissionList(mContext);

				// If the first lookup returns an empty list, it is fetched once more; the checks
				// below run on whatever the second call returns.
				if (permissionListData.size()<1) {
					permissionListData = PermissionUtil.getPermissionList(mContext);
				}
				// 判断 更多界面的子选项的权限
				if (!PermissionUtil.queryPermission(permissionListData,
						70209)) {// 没有账户设置权限
					more_add_service_ll.setVisibility(View.GONE);// 账户设置不显示
				} 
				if (!PermissionUtil.queryPermission(permissionListData,
						90101)) {// 没有信息同步权限
					more_message_set_ll.setVisibility(View.GONE);// 信息同步不显示
				}

		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// When isFastClick reports a rapid repeat tap, the whole switch is skipped, so a double
		// tap cannot open two screens or send two requests.
		if (!TimeUtil.isFastClick()) {
			switch (v.getId()) {
			case R.id.more_bluetooth_print_rl:// 蓝牙打印搜索界面
				startActivity(new Intent(getActivity(),
						SearchBTActivity.class));
				break;
			case R.id.more_reset_pass:
				intent = new Intent(getActivity(), ResetpassActivity.class);
				startActivity(intent);
				break;
			case R.id.more_add_service:// 账户设置
				intent = new Intent(getActivity(), SetProjectActivity.class);
				startActivity(intent);
				break;
			case R.id.more_message_set:// 信息同步
				intent = new Intent(getActivity(), MessageSetActivity.class);
				startActivity(intent);
				break;
			case R.id.recommend_weChat_subscript_rl:
				asyncGetWeixinPublicQrCode(userId, loginId, groupId);
				break;
			case R.id.more_update:	
				// Once the initial check has replied, isload is 1, so this reply opens the version
				// screen instead of just toggling the badge.
				asyncUpdateVersion(systype);
				break;
			case R.id.more_adivce_recall:// 意见回馈
				startActivity(new Intent(getActivity(), AdviceActivity.class));
				break;
			case R.id.more_about_us:// 关于我们页
				startActivity(new Intent(getActivity(), AboutActivity.class));
				break;
			case R.id.more_logout:
				// Logout resets the stored tab to 0, clears local data, closes the host activity
				// and opens login, then clears pay-for-another data and shuts down the messaging
				// SDK.
				userDataHelper.setCurrentTab(0);
				LocalDataHelper.getInstance(mContext).remove();
				getActivity().finish();
				startActivity(new Intent(getActivity(), LoginActivity.class));
				// A failed delete is only printed, so the SDK logout and uninitialise below still
				// run.
				try {
					Pay4AnotherHelper.delete(getActivity());
				} catch (Pay4AnotherException e) {
					e.printStackTrace();
				}
				SDKCoreHelper.logout(false);
				ECDevice.unInitial();	
				break;
			}
		}
	}

	/**
	 * whoShowDialog   版本更新Dialog
	 * 
	 * @param version
	 */
	private void whoShowDialog(final NewVersionInfo version) {
		TextView phone_p_txt, mTitle;
		Button cancelButton, sumbitButton;
		// Shown as the current version if the package lookup fails.
		String nowVersion = "1.0";
		PackageManager manager = getActivity().getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(
					getActivity().getPackageName(), 0);
			nowVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		final SelfDialog dialog = new SelfDialog(getActivity(),
				R.style.SelfDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.up_dialog);

		WindowManager.LayoutParams params = window.getAttributes();
		// Moves the dialog 150 pixels up from its gravity position.
		params.y = -150;
		window.setAttributes(params);
		mTitle = (TextView) window.findViewById(R.id.alertTitle);
		phone_p_txt = (TextView) window.findViewById(R.id.message);
		cancelButton = (Button) window.findViewById(R.id.button1);
		sumbitButton = (Button) window.findViewById(R.id.button2);

		mTitle.setText("版本更新");
		// Three lines, for example current 1.2 and latest 1.3 give "当前版本是V1.2", "最新版本是V1.3", then
		// the server's remark.
		phone_p_txt.setText("当前版本是V" + nowVersion + "\n最新版本是V"
				+ version.getAppVersion() + "\n" + version.getRemark());
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		sumbitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm opens the download address and closes the dialog; cancel only closes it.
				downloadApk(version.getPath());
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * downloadApk   下载新版本
	 * 
	 * @param upgradePath
	 */
	private void downloadApk(String upgradePath) {
		// The download address is handed to whichever app handles ACTION_VIEW for that URI.
		Uri uri = Uri.parse(upgradePath);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * asyncUpdateVersion   异步检测升级
	 * 
	 * @param systype
	 */
	private void asyncUpdateVersion(int systype) {
		// The installed versionName is sent so the server can compare it; "1.0" is sent if the
		// package lookup fails.
		String version = "1.0";
		PackageManager manager = getActivity().getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(
					getActivity().getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// R.id.more_update serves as the request index and comes back as which in handleData.
		AsyncDataLoader asy = new AsyncDataLoader(getActivity(), this,
				R.id.more_update);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_UPDATEVERSION,
				JsonEncoderHelper.getInstance().UpdateVersion(userId, loginId,
						groupId, systype, version));
		asy.setCallBack(this);
		asy.execute(httpInfo);
	}

	
	/**
	 * 请求公众号二维码
	 * @param userId
	 * @param loginId
	 * @param groupId
	 */
	private void asyncGetWeixinPublicQrCode(int userId, int loginId,
			int groupId) {
		// This index sends the reply to the QR-code branch of handleData.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this,
				HttpUrl.INDEX_GETWEIXINPUBLICQRCODE);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_GETWEIXINPUBLICQRCODE,
				JsonEncoderHelper.getInstance().getWeixinPublicQrCode(userId,
						loginId, groupId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	/**
	 * 友盟页面统计
	 */
	public void onResume() {
		super.onResume();
		// Page statistics and the fullscreen-flag clear happen only while isCurrentTab(3) holds,
		// so onPageStart and onPageEnd pair up only when the tab is the same at both calls.
		if (isCurrentTab(3)) {
			getActivity().getWindow().clearFlags(
					android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// 友盟页面统计
			MobclickAgent.onPageStart("更多");
		}
	}
	/**
	 * 友盟页面统计
	 */
	public void onPause() {
		super.onPause();
		if (isCurrentTab(3)) {
			// 友盟页面统计
			MobclickAgent.onPageEnd("更多");
		}
	}



	@Override
	public void handleData(Message msg, int which, String result) {
		Result<List<NewVersionInfo>> bodyVersion = null;
		Type jsonTypeVersion;
		Result<List<BoundWeChatInfo>> wechatBody;
		Type type;
		switch (which) {
		case HttpUrl.INDEX_GETWEIXINPUBLICQRCODE://公众号二维码
			// Replies with msg.what of -1 are dropped without any message to the user.
			if (msg.what != -1) {
				type = new TypeToken<Result<List<BoundWeChatInfo>>>() {
				}.getType();
				wechatBody = GsonHelper.fromJson(result, type);
				// Code 200 opens WXBindActivity with the URL of the first list entry and
				// bindAction 1; any other code shows the server's description in a toast.
				if (wechatBody.getCode() == 200) {
					Intent wechatIntent = new Intent(mContext,WXBindActivity.class);
					wechatIntent.putExtra("qrContent",wechatBody.getT().get(0).getUrl());
					wechatIntent.putExtra("bindAction", 1);//公众号	
					startActivity(wechatIntent);
				} else {
					Toast.makeText(getActivity(),
							wechatBody.getDesc(),
							1000).show();
				}
			}
			break;
		case R.id.more_update:// 更新版本
			if (msg.what != -1) {
				jsonTypeVersion = new TypeToken<Result<List<NewVersionInfo>>>() {
				}.getType();
				bodyVersion = GsonHelper.fromJson(result, jsonTypeVersion);
				// isload is reset to 0 on each view creation, so after the first reply every
				// later reply is handled as a user request.
				if (isload == 0) {// 首次加载页面 只标记是否有新版本
					isload = 1;// 已经加载
					// On the first reply, 200 shows the badge and 100 hides it; any other code
					// leaves it unchanged.
					if (bodyVersion.getCode() == 200) {// 可升级
						new_tag_iv.setVisibility(View.VISIBLE);
					} else if (bodyVersion.getCode() == 100) {// 已经升级到最新
						new_tag_iv.setVisibility(View.GONE);
					}
				} else {// 主动点击，更新页面
					// Both 200 and 100 open VersionUpdateActivity; any other code shows the
					// server's description.
					if (bodyVersion.getCode() == 200) {// 可升级
						// 版本更新的Activity
						Intent intent_version = new Intent(mContext,
								VersionUpdateActivity.class);
						startActivity(intent_version);
					} else if (bodyVersion.getCode() == 100) {// 已经升级到最新
						Intent intent_version = new Intent(mContext,
								VersionUpdateActivity.class);
						startActivity(intent_version);
					} else {
						Toast.makeText(
								getActivity(),
								bodyVersion.getDesc(),
								0).show();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	// 控制控件的开关
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.client_refresh_sb:// 载入的时候是否加载客户视图
			// Stores the new state and copies it into ClientFragment's static flag so that
			// fragment sees it without rereading storage.
			client_refresh_sb.setChecked(isChecked);
			LocalDataHelper.getInstance(mContext).setRefreshSwitch(isChecked);
			ClientFragment.CLIENT_REFRESH_SWITCH = isChecked;
			break;
		}
	}

}
