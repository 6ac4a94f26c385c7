/*
 * Shows the account's review state, read from the userState extra, as an image and stores that
 * value through UserDataHelper; the return button closes the screen.
 */
package com.rennovex.carpp.ui.loginRegister;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.BaseActivity;

/**
 * 用户状态
 *
 */
public class UserState extends BaseActivity implements
View.OnClickListener{
	private int userState = 0;
	private UserDataHelper userDataHelper;
	private Button user_state_return_btn;
	private ImageView user_state_iv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_state);
		// -100 is used when the extra is absent, and it is also the value RegisterActivity2 sends.
		userState = this.getIntent().getIntExtra("userState",
				-100);
		userDataHelper = UserDataHelper.getInstance(this);
		initViews();
		initData();
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		
	}
	/**
	 * 初始化视图
	 */
	private void initViews() {
		user_state_iv = (ImageView) findViewById(R.id.user_state_iv);
		// -100, -200 and -300 each pick a state image; any other value keeps whatever image the
		// layout shows.
		if(userState == -100){
			user_state_iv.setImageDrawable(getResources().getDrawable(R.drawable.checking));			
		}else if(userState == -200){
			user_state_iv.setImageDrawable(getResources().getDrawable(R.drawable.check_no_pass));			
		}else if(userState == -300){
			user_state_iv.setImageDrawable(getResources().getDrawable(R.drawable.user_disabled));			
		}
		// The value is stored even when it matched no image.
		userDataHelper.setUserState(userState);
		user_state_return_btn = (Button) findViewById(R.id.user_state_return_btn);
		user_state_return_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_state_return_btn:
				this.finish();
			break;
		default:
			break;
		}
	}
}
