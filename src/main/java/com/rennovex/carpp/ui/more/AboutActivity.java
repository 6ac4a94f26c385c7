/*
 * Shows an about screen with the installed version name and switches between two content sections
 * based on the stored user type. onCreate sets up the top bar, reads the version from
 * PackageManager, and then picks the label text and the visible section. The only click handled is
 * the top-bar left button, which closes the screen.
 */
package com.rennovex.carpp.ui.more;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout cpp_ll;
	private LinearLayout gl_ll;
	private UserDataHelper userDataHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.about, true);
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftVisiable(true);
		setBtnLeftOnClickListener(this);
		setTitleText("关于我们");

		TextView about_version_tv = (TextView) findViewById(R.id.about_version_tv);
		cpp_ll = (LinearLayout) findViewById(R.id.cpp_ll);
		gl_ll = (LinearLayout) findViewById(R.id.gl_ll);
		
		// Fallback that is kept when the package lookup throws NameNotFoundException.
		String versionStr = "1.0";
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionStr = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		userDataHelper = UserDataHelper.getInstance(this);
		// Type 1 shows gl_ll with a label built from a fixed prefix, app_name and the version; any
		// other type shows cpp_ll with a different fixed label. For example, versionName "2.3"
		// ends either label with "V2.3".
		if (userDataHelper.getType() == 1) {
			about_version_tv.setText("格菱." + getString(R.string.app_name) + "V" + versionStr);
			cpp_ll.setVisibility(View.GONE);
			gl_ll.setVisibility(View.VISIBLE);
		} else {
			about_version_tv.setText("车拍拍商家版V" + versionStr);
			cpp_ll.setVisibility(View.VISIBLE);
			gl_ll.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This activity registers itself only on the top-bar left button, so this is the only case
		// that acts.
		case R.id.btn_topbar_left:
			finish();
			break;
		default:
			break;
		}
	}

}
