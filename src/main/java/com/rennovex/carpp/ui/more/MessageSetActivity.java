/*
 * Lets the user edit a short remark of at most 11 characters, which is merged into an SMS template
 * fetched from the server and previewed as the user types. initViews restores the last saved
 * remark, disables editing when the permission query for code 90102 fails, attaches a text watcher
 * and then starts the template request. handleData stores the raw template, fills its fixed
 * placeholders for display and keeps the remark placeholder for later. The watcher and the submit
 * button both depend on textmodelString being non-empty, so neither does useful work until a
 * request has succeeded.
 */
package com.rennovex.carpp.ui.more;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.Messages;
import com.rennovex.carpp.entity.Permission;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.SharePreferencesHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.util.PermissionUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 
 * 通知设置
 * 
 */

public class MessageSetActivity extends BaseActivity implements
		View.OnClickListener, AsyncDataLoader.ICallBackData {
	private TextView num;// 数字提示
	private TextView text;// 短信模板展示
	private EditText message_set_et;// 备注编辑
	private Button sumbit;// 确认提交

	/**
	 * Holds the remark restored from the preferences key message_model, the same key that submit
	 * writes to.
	 */
	private String inputMsg = "";// 输入备注信息
	/**
	 * Template with every placeholder except 备注@ already filled in; it stays empty until a
	 * successful response arrives, and both the watcher and submit check for that.
	 */
	private String textmodelString = "";// 获取服务端短信模板
	private List<Permission> permissionListData = null;// 权限封装集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.message_set, true);
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftVisiable(true);
		setBtnLeftOnClickListener(this);
		setTitleText("通知设置");
		initViews();
	}

	private void initViews() {
		num = (TextView) findViewById(R.id.message_num);
		text = (TextView) findViewById(R.id.message_text);
		message_set_et = (EditText) findViewById(R.id.message_set_et);
		sumbit = (Button) findViewById(R.id.message_bt);
		sumbit.setOnClickListener(this);
		inputMsg = SharePreferencesHelper.getInstance(this).getString(
				"message_model", "");
		// A saved remark is shown at once with its counter, e.g. a 4-character remark shows 4/11.
		if (!TextUtils.isEmpty(inputMsg)) {
			message_set_et.setText(inputMsg);
			num.setText(inputMsg.length() + "/11");
		}
		permissionListData = PermissionUtil.getPermissionList(this);
		if (permissionListData.size() < 1) {
			permissionListData = PermissionUtil.getPermissionList(this);
		}
		boolean isHaveMsgPermission = PermissionUtil.queryPermission(
				permissionListData, 90102);
		// Without the permission the remark field is read-only, but the template is still fetched
		// and previewed.
		if (isHaveMsgPermission == false) {
			message_set_et.setEnabled(false);
		}
		message_set_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!textmodelString.equals("")) {
					String tString = message_set_et.getText().toString();
					// Only the preview is limited, not the field itself: e.g. 13 typed characters
					// preview the first 11, show 11/11 and a tip, and submit later cuts the text
					// the same way.
					if (tString.length() <= 11) {
						text.setText(textmodelString.replace("备注@", "备注:"
								+ tString));
						num.setText(tString.length() + "/11");
					} else {
						text.setText(textmodelString.replace("备注@", "备注:"
								+ tString.substring(0, 11)));
						num.setText("11/11");
						showTips("已到字数限制了！");
					}
				} else {
					showTips("请开启网络链接，获取最新短信模板！");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Starts the template request; its JSON reply is handled in handleData.
		asyncGetMessageModel(userId, loginId, groupId, 1);

	}

	private void asyncGetMessageModel(int uid, int loginId, int groupId, int type) {
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.reset_pwd_btn);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_GETMESSAGEMODE,
				JsonEncoderHelper.getInstance().GetMessageModel(uid, loginId,
						groupId, type));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (msg.what) {
		// A what of -1 is ignored, so a failed request leaves the template empty.
		case -1:

			break;

		default:
			Type iType = new TypeToken<Result<List<Messages>>>() {
			}.getType();
			Result<List<Messages>> iBody = GsonHelper
					.fromJson(result, iType);
			// Only the first entry of the returned list is used as the template.
			if (iBody.getCode() == 200 && !iBody.getT().isEmpty()) {
				textmodelString = iBody.getT().get(0).getContent().toString();
				// The raw template is saved before any of its placeholders are replaced.
				SharePreferencesHelper.getInstance(this).saveString(
						"service_message_content", textmodelString);
				String mStr = SharePreferencesHelper.getInstance(this)
						.getString("message_model", "");
				textmodelString = textmodelString.replace("爱车@", "爱车【车牌号】");
				// Uses the stored userName, or a literal @ when none is saved.
				textmodelString = textmodelString.replace(
						"在@",
						"在"
								+ SharePreferencesHelper.getInstance(this)
										.getString("userName", "@"));
				textmodelString = textmodelString.replace("服务@", "服务【已完成】");
				textmodelString = textmodelString.replace("消费金额@",
						"消费金额【总金额】");
				// 备注@ is left in textmodelString so later edits can fill it; here it is filled
				// only when a remark has already been saved.
				if (mStr.equals("")) {
					text.setText(textmodelString);
				} else {
					text.setText(textmodelString.replace("备注@", "备注:" + mStr));
				}
			} else {
				showTips(iBody.getDesc());
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topbar_left:
			finish();
			break;
		case R.id.message_bt:
			if (!textmodelString.equals("")) {
				String mString = message_set_et.getText().toString();
				// Input longer than 11 characters is cut, e.g. abcdefghijklm is saved as
				// abcdefghijk.
				if (mString.length() <= 11) {
					SharePreferencesHelper.getInstance(this).saveString(
							"message_model", mString);
				} else {
					SharePreferencesHelper.getInstance(this).saveString(
							"message_model", mString.substring(0, 11));
				}
				// Success is judged by reading the key back, so an empty remark is reported as a
				// failure and the screen stays open.
				if (!TextUtils.isEmpty(SharePreferencesHelper.getInstance(this)
						.getString("message_model", ""))) {
					showTips("保存成功！");
					MessageSetActivity.this.finish();
				} else {
					showTips("保存失败！");
				}

			} else {
				showTips("请开启网络链接，获取最新短信模板！");
			}

			break;
		}
	}
}
