/*
 * Opens a credit account. On start it asks the server for a suggested account number and puts it
 * into the card-number field if that field is still empty. The user then picks an opening date and
 * the vehicles to bind, and the form is checked and sent. Both requests go through AsyncDataLoader
 * and come back in handleData, told apart by an action code: 49 for the number lookup and
 * R.id.ok_btn for the submit. Chosen vehicles go to BindingCarsActivity and come back in
 * bindingCarsList, which must be non-empty before a submit. The date label and createDate are
 * always set together.
 */
package com.rennovex.carpp.ui.home.card;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.Cars;
import com.rennovex.carpp.entity.RuleNumber;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.view.datedialog.DateTimeDialogOnlyYMD;
import com.rennovex.carpp.util.PhoneUtil;
import com.rennovex.carpp.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 赊账用户添加
 * 
 */
public class AddCreditActivity extends BaseActivity implements
		View.OnClickListener, AsyncDataLoader.ICallBackData, DateTimeDialogOnlyYMD.MyOnDateSetListener {

	// 卡号
	private EditText card_num_et;
	// 账户名称
	private EditText account_name_et;
	// 开户人
	private EditText name_et;
	// 电话
	private EditText phone_et;
	// 备注
	private EditText remark_et;
	// 绑定车辆
	private TextView binding_cars_tv;
	// 绑定车辆结果集
	private List<Cars> bindingCarsList = new ArrayList<Cars>();
	
	// 点击绑定车辆的父布局
	private RelativeLayout open_cover_card_rl;
	// 确认提交按钮
	private Button ok_btn;
	//自定义日期组件
	private DateTimeDialogOnlyYMD dateTimeDialog;
	//显示开卡日期
	private TextView dateText;
	//查询编号时使用的类型
	private int type = 2;
	
	//日期格式
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * mFormatter builds the createDate string sent to the server, with time of day included.
	 * mShowFormat only formats the label the user sees.
	 */
	private SimpleDateFormat mShowFormat = new SimpleDateFormat("yyyy年MM月dd日");
	//创建账户日期
	private String createDate;
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("开挂账账户");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("开挂账账户");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_add_credit, true);
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftOnClickListener(this);
		setBtnLeftVisiable(true);
		setTitleText("挂账");
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		card_num_et = (EditText) findViewById(R.id.card_num_et);
		account_name_et = (EditText) findViewById(R.id.account_name_et);
		name_et = (EditText) findViewById(R.id.name_et);
		phone_et = (EditText) findViewById(R.id.phone_et);
		remark_et = (EditText) findViewById(R.id.remark_et);
		binding_cars_tv = (TextView) findViewById(R.id.binding_cars_tv);
		// 绑定车辆
		open_cover_card_rl = (RelativeLayout) findViewById(R.id.open_cover_card_rl);
		open_cover_card_rl.setOnClickListener(this);
		// 提交
		ok_btn = (Button) findViewById(R.id.confirm_open_btn);
		ok_btn.setOnClickListener(this);
		dateTimeDialog = new DateTimeDialogOnlyYMD(AddCreditActivity.this,AddCreditActivity.this,true,true,true);
		dateText = (TextView) findViewById(R.id.date_tx);
		// The label and createDate each come from their own new Date(). Until a date is picked,
		// createDate holds the current date and time.
		dateText.setText(mShowFormat.format(new Date())+"");
		createDate = mFormatter.format(new Date())+"";
		dateText.setOnClickListener(this);
	}

	private void initData() {
		asyncSelectRuleNumber(userId, loginId, groupId,type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.date_tx:
			dateTimeDialog.hideOrShow();
			break;
		// 添加绑定车辆
		case R.id.open_cover_card_rl:
			// The current selection goes out with the intent, so BindingCarsActivity starts from
			// what was already chosen rather than from an empty list.
			Intent intent_binding = new Intent(AddCreditActivity.this,
					BindingCarsActivity.class);
			// 把已选择的车辆传递过去
			intent_binding
					.putExtra("bindingCars", (Serializable) bindingCarsList);
			// Request code 200 is not checked on return. onActivityResult reacts to result code
			// 302 alone.
			startActivityForResult(intent_binding, 200);
			break;
		// 确认开户
		case R.id.confirm_open_btn:
			judgeAndSend();
			break;

		case R.id.btn_topbar_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 添加绑定车辆
		if (resultCode == 302) {
			// The returned list replaces the old one. For cars A1 and B2 the loop builds "(A1" and
			// then "(A1,B2)". A single car gives "(A1)", and an empty or null list gives "", which
			// clears the label.
			bindingCarsList = (List<Cars>) data
					.getSerializableExtra("bindingCars");
			String bingdingCarsStr = "";
			if (null != bindingCarsList) {
				for (int i = 0; i < bindingCarsList.size(); i++) {
					if (i == 0) {
						bingdingCarsStr = "(" + bindingCarsList.get(i).getCarnum();
					} else {
						bingdingCarsStr = bingdingCarsStr + ","
								+ bindingCarsList.get(i).getCarnum();
					}
					if (i == bindingCarsList.size() - 1) {
						bingdingCarsStr = bingdingCarsStr + ")";
					}
				}
			}
			binding_cars_tv.setText(bingdingCarsStr);
		}
	}

	private void judgeAndSend() {
		// 卡号
		String cardNumStr = card_num_et.getText().toString().trim();
		// 账户名称
		String accountName = account_name_et.getText().toString().trim();
		// 开户人
		String nameStr = name_et.getText().toString().trim();
		// 电话
		String phoneStr = phone_et.getText().toString().trim();
		// 备注
		String remarkStr = remark_et.getText().toString().trim();
		// Phone is optional and is checked only when something was typed. The checks run in order:
		// phone format, account number, account name, holder, then bound cars. The first one that
		// fails shows its tip, and nothing is sent.
		if (!TextUtils.isEmpty(phoneStr) && (!PhoneUtil.isMobileNO(phoneStr))){
		    showTips("请输入正确的的手机号码");
		 } else if (StringUtil.isNullOrEmpty(cardNumStr)) {
			showTips("请输入账户编号");
		} else if (StringUtil.isNullOrEmpty(accountName)) {
			showTips("请输入账户名称");
		} else if (StringUtil.isNullOrEmpty(nameStr)) {
			showTips("请输入开户人");
		} else if (bindingCarsList == null || bindingCarsList.size() <= 0) {
			showTips("请输入先绑定车辆");
		} else {
			asyncAddCreditUser(userId, cardNumStr, accountName, nameStr,
					phoneStr, remarkStr, bindingCarsList,createDate);
		}
	}

	/**
	 * 异步获取赊账用户编号
	 * @param userId
	 * @param loginId
	 * @param groupId
	 * @param type
	 */
	private void asyncSelectRuleNumber(int userId, int loginId, int groupId,int type) {
		// Action code 49 tags this request, and handleData matches the same literal to parse the
		// reply as a RuleNumber list.
		AsyncDataLoader asy = new AsyncDataLoader(this, this,
				49);
		// 参数
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTRULENUMBER,
				JsonEncoderHelper.getInstance().selectRuleNumber(userId, loginId,groupId, type));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}

	/**
	 * 异步请求增加赊账用户
	 * 
	 * @param userId
	 * @param account
	 * @param accountName
	 * @param name
	 * @param phone
	 * @param remark
	 * @param carsList
	 * @param createDate
	 */
	private void asyncAddCreditUser(int userId, String account,
			String accountName, String name, String phone, String remark,
			List<Cars> carsList,String createDate) {
		// R.id.ok_btn is used here only as the action code. handleData compares against the same
		// constant to find the submit reply.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.ok_btn);
		// 参数
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_ADDCREDITUSER,
				JsonEncoderHelper.getInstance().addCreditUser(userId, loginId,
						groupId, account, accountName, name, phone, remark,
						carsList,createDate));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
			case 49:
				// A msg.what of -1 marks a failed request, and the result string is then not
				// parsed.
				if(msg.what != -1) {
					Type numberJsonType = new TypeToken<Result<List<RuleNumber>>>() {}.getType();
					Result<List<RuleNumber>> numberBody = GsonHelper.fromJson(result, numberJsonType);
					// The field is filled only on code 200 with at least one number, and only
					// while the user has typed nothing. That way a late reply cannot overwrite
					// manual input. Only the first RuleNumber is used.
					if(numberBody.getCode() ==  200 && numberBody.getT() != null && !numberBody.getT().isEmpty() && TextUtils.isEmpty(card_num_et.getText())){
						card_num_et.setText(numberBody.getT().get(0).getRuleNumber());
						// This moves the cursor to the end of the inserted number so further
						// typing appends to it.
						card_num_et.setSelection(card_num_et.getText().toString().length());
					}
				}
				break;
			case R.id.ok_btn:
				if (msg.what != -1) { // ok
					Type addCreditJsonType = new TypeToken<Result<String>>() {}.getType();
					Result<String> addCreditBody = GsonHelper.fromJson(result, addCreditJsonType);
					// The server's description is shown whether or not the request succeeded. The
					// screen closes only on code 200, so on any other code the form stays open for
					// another try.
					showTips(addCreditBody.getDesc());
					if (addCreditBody.getCode() == 200) {
						finish();
					}
				}
			   break;
			default:
				break;
		}
	}

	@Override
	public void onDateSet(Date date) {
		// The dialog calls this with the picked date. Updating both fields here keeps the shown
		// date and the submitted createDate in step.
		dateText.setText(mShowFormat.format(date)+"");
		createDate = mFormatter.format(date)+"";
		
	}
}
