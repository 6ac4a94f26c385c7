/*
 * Collects free-text feedback and posts it, together with the user, login and group ids, to the
 * feedback URL through AsyncDataLoader. The reply comes back in handleData as a Result<String>.
 * Code 200 shows its description and closes the screen; any other code shows the description and
 * leaves the text in place for a retry.
 */
package com.rennovex.carpp.ui.more;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.BaseActivity;

import java.lang.reflect.Type;

public class AdviceActivity extends BaseActivity implements AsyncDataLoader.ICallBackData,
		View.OnClickListener {
	private EditText tv;// 内容
	private Button sumbit;// 提交

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.advice_back, true);
		setTitleText("意见反馈");
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftVisiable(true);
		setBtnLeftOnClickListener(this);

		initViews();
	}

	private void initViews() {
		tv = (EditText) findViewById(R.id.advice_edi);
		sumbit = (Button) findViewById(R.id.advice_bt);
		sumbit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.advice_bt:
			String contentString = tv.getText().toString();
			// TextUtils.isEmpty rejects null and "", so the request is never sent with no text.
			// Whitespace-only input is not empty and is sent as typed.
			if (!TextUtils.isEmpty(contentString)) {
				// userId, loginId and groupId are not declared in this class; they are inherited
				// fields read at click time.
				asyncUserFeedBack(userId, loginId, groupId, contentString);
			} else {
				showTips("请输入您的意见！");
			}
			break;
		case R.id.btn_topbar_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 异步加载：用户意见反馈
	 */
	private void asyncUserFeedBack(int id, int loginId, int groupId,
			String content) {
		// The activity is both context and callback, and handleData here does not look at the
		// action argument.
		AsyncDataLoader asy = new AsyncDataLoader(this, this,
				R.id.advice_bt);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_FEEDBACK,
				JsonEncoderHelper.getInstance().UserFeedBack(id, loginId,
						groupId, content));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		// A what of -1 is skipped silently: no tip is shown and the screen stays open.
		if (msg.what != -1) {
			Type iType = new TypeToken<Result<String>>() {
			}.getType();
			Result<String> iBody = GsonHelper.fromJson(result, iType);
			if (iBody.getCode() == 200) {
				// The server's description is shown before finish, so the user still sees it after
				// the screen closes.
				showTips(iBody.getDesc());
				finish();
			} else {
				showTips(iBody.getDesc());
			}
		}
	}

}
