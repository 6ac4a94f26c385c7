/*
 * Shows the installed version name and asks the server whether a newer version exists.
 * asyncUpdateVersion sends the request through AsyncDataLoader, tagged with R.id.update_btn.
 * handleData uses that tag to parse a Result holding a list of NewVersionInfo and fills the text
 * views. The update button then passes the stored versionInfo to UpdateManager, which shows the
 * download dialog.
 */
package com.rennovex.carpp.ui.more;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.NewVersionInfo;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.UpdateManager;

import java.lang.reflect.Type;
import java.util.List;

public class VersionUpdateActivity extends BaseActivity implements View.OnClickListener,AsyncDataLoader.ICallBackData{

	private TextView version_msg_tv;
	private TextView current_version_tv;
	private TextView version_tv,uploadtime_tv,remark_tv;
	private Button update_btn;
	/**
	 * Set from the first list entry of a 200 or 100 reply; it stays null until then, so the update
	 * button does nothing before a reply.
	 */
	private NewVersionInfo versionInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_version_update, true);
		setTitleText("版本更新");
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftVisiable(true);
		setBtnLeftOnClickListener(this);
		initViews();
		initDate();
	}
	
	private void initViews() {
		current_version_tv = (TextView) findViewById(R.id.current_version_tv);
		version_msg_tv = (TextView) findViewById(R.id.version_msg_tv);
		version_tv = (TextView) findViewById(R.id.version_tv);
		uploadtime_tv = (TextView) findViewById(R.id.uploadtime_tv);
		remark_tv = (TextView) findViewById(R.id.remark_tv);
		update_btn = (Button) findViewById(R.id.update_btn);
		update_btn.setOnClickListener(this);
	}
	
	private void initDate() {
		int systype = 0;
		asyncUpdateVersion(systype);
	}
	
	private void asyncUpdateVersion(int systype) {
		// Used as the fallback when the package lookup fails, and sent to the server along with
		// the system type.
		String version = "1.0";
		PackageManager manager = this.getPackageManager(); 
        try {
			PackageInfo info;
			info = manager.getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
		
		current_version_tv.setText("当前版本v"+version);
		// The third argument is the action id that handleData later receives, which routes the
		// reply to the update_btn case.
		AsyncDataLoader loader = new AsyncDataLoader(this,this,R.id.update_btn);
		HttpInfo httpInfo = new HttpInfo(
				HttpUrl.URL_UPDATEVERSION, JsonEncoderHelper
						.getInstance().UpdateVersion(userId, loginId,groupId,systype,version));
		loader.setCallBack(this);
		loader.execute(new HttpInfo[] { httpInfo });  
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_btn:
			if (versionInfo != null) {
				UpdateManager manager = new UpdateManager(this);
				manager.setNewVersionInfo(versionInfo);
				manager.showDownloadDialog();
			} 
			break;
		case R.id.btn_topbar_left:
			this.finish();
			break;
		}
	}

	@Override
	public void handleData(Message msg, int action,String result) {
		switch (action) {
		case R.id.update_btn:
			// A what of -1 makes the reply be ignored without any message; every other value is
			// parsed as JSON.
			if (msg.what != -1) {
				Type jsonTypeVersion = new TypeToken<Result<List<NewVersionInfo>>>() {
				}.getType();
				Result<List<NewVersionInfo>> bodyVersion = GsonHelper.fromJson(result, jsonTypeVersion);
				if (bodyVersion.getCode() == 200){
					// Code 200 means a newer version: only the first list entry is used, and the
					// update button is made visible.
					versionInfo = bodyVersion.getT().get(0);// 更新版本
					version_msg_tv.setText("最新版本_v"+versionInfo.getAppVersion());
					update_btn.setVisibility(View.VISIBLE);
					version_tv.setText("v"+versionInfo.getAppVersion());
					uploadtime_tv.setText(versionInfo.getUploadtime());
					remark_tv.setText(versionInfo.getRemark());
				} else if (bodyVersion.getCode() == 100) {// 无新的版本
					// Code 100 still reads the first entry to show its version details, but hides
					// the update button.
					versionInfo = bodyVersion.getT().get(0);
					version_msg_tv.setText("当前已是最新版本");
					update_btn.setVisibility(View.GONE);
					version_tv.setText("v"+versionInfo.getAppVersion());
					uploadtime_tv.setText(versionInfo.getUploadtime());
					remark_tv.setText(versionInfo.getRemark());
				}else {
					Toast.makeText(this, bodyVersion.getDesc(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
	
	private void downloadApk(String  upgradePath) {
		// Opens the given path with an ACTION_VIEW intent, leaving the choice of handling app to
		// the system.
		Uri uri= Uri.parse(upgradePath);
		startActivity(new Intent(android.content.Intent.ACTION_VIEW, uri));
	}

}
