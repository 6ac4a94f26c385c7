/*
 * Shows the user's violation orders as two fragment tabs switched by a radio group, under a top
 * bar whose left button closes the screen. onCreate inflates the layout, then initView builds the
 * fragment list and hands it, with the radio group and the container id, to ClientPageTabAdapter.
 * After that, initData reads the user ids from UserDataHelper and resets
 * ClientFragmentAdapter.currentTab to 0. onResume and onPause report the start and end of the page
 * to the analytics agent under the same page name.
 */
package com.rennovex.carpp.ui.home.violations;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.adapter.ClientFragmentAdapter;
import com.rennovex.carpp.ui.adapter.ClientPageTabAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 违章订单主页
 */
public class ViolationsOrderActivity extends FragmentActivity implements
		View.OnClickListener {
	private RadioGroup radioGroup;
	private RadioButton working_rb, complete_rb;
	/**
	 * The list order is the tab order: position 0 is the working-orders fragment and position 1 is
	 * the completed one.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private Context mContext;
	private int index = 0;
	private int userId = 0;
	private int loginId = 0;
	private int groupId = 0;
	private Button topbar_left_btn;
	private TextView topbar_title_tv;
	private UserDataHelper userDataHelper;

	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause, so that the analytics
		// agent can pair the two calls.
		MobclickAgent.onPageStart("违章订单");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("违章订单");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_violations_order);
		initView();
		initData();
	}

	// 布局
	public void initView() {

		radioGroup = (RadioGroup) findViewById(R.id.order_status_rg);
		working_rb = (RadioButton) findViewById(R.id.violations_working_rb);
		complete_rb = (RadioButton) findViewById(R.id.violations_complete_rb);
		topbar_left_btn = (Button) findViewById(R.id.topbar_left_btn);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_left_btn.setOnClickListener(this);
		topbar_title_tv
				.setText("违章订单");
		fragments.add(new ViolationsWorkingFrag());
		fragments.add(new ViolationsCheckoutFrag());
		// index is still 0 here, so the adapter opens on the first fragment.
		ClientPageTabAdapter fragmentAdapter = new ClientPageTabAdapter(
				ViolationsOrderActivity.this, fragments, R.id.tab_frame_content,
				radioGroup, index);
		fragmentAdapter
				.setOnRgsExtraCheckedChangedListener(new ClientPageTabAdapter.OnRgsExtraCheckedChangedListener() {
					@Override
					public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
							int checkedId, int index) {
					}
				});

	}

	public void initData() {
		mContext = ViolationsOrderActivity.this;
		userDataHelper = UserDataHelper.getInstance(mContext);
		userId = userDataHelper.getIntUserId();
		loginId = userDataHelper.getIntLoginId();
		groupId = userDataHelper.getIntGroupId();
		// currentTab is set through the class itself, so it is shared state; it is reset only
		// after initView has already created the tab adapter.
		ClientFragmentAdapter.currentTab = 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left_btn:
			finish();
			break;

		default:
			break;
		}
	}

}
