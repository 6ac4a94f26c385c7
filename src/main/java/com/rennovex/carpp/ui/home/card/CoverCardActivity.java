/*
 * Collects the details for opening a package card and submits them. On start it fires three
 * requests: a rule number, VIP levels and applicable card types. Each reply comes back through
 * handleData, keyed by the action code given to its AsyncDataLoader. Choosing a card type fills
 * the detail views and sets selectCardPrice, which caps the three payment fields. Cars come back
 * from BindingCarsActivity through onActivityResult. judgeAndSend checks the input in a fixed
 * order before asyncAddServiceCard sends it, and a reply with code 200 closes the screen.
 */
package com.rennovex.carpp.ui.home.card;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.ApplyCardType;
import com.rennovex.carpp.entity.ApplyProjectItem;
import com.rennovex.carpp.entity.Cars;
import com.rennovex.carpp.entity.RuleNumber;
import com.rennovex.carpp.entity.SelectVipType;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.entity.selectservice.ServiceBean;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.listener.SimpleOnItemSelectedListener;
import com.rennovex.carpp.ui.view.datedialog.DateTimeDialogOnlyYMD;
import com.rennovex.carpp.util.ArithUtil;
import com.rennovex.carpp.util.PhoneUtil;
import com.rennovex.carpp.util.StringUtil;
import com.rennovex.carpp.yuntongxun.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// 开套卡界面
public class CoverCardActivity extends BaseActivity implements View.OnClickListener, AsyncDataLoader.ICallBackData,
		DateTimeDialogOnlyYMD.MyOnDateSetListener {
	private EditText card_num_et;// 开卡号
	private EditText name_et;// 持卡人
	private EditText phone_et;// 手机号
	private EditText remark_et;// 备注
	private EditText card_price_et;// 卡余额
	private EditText privilege_et;// 优惠金额
	private EditText currency_price_et;// 现金

	private TextView multiple_car_tv;// 是否可绑定多辆车
	private TextView card_validity_tv;// 卡期限
	private TextView apply_project_tv;// 可用项目
	private TextView apply_good_tv;// 可用商品
	/**
	 * Editable card price; its watcher keeps selectCardPriceStr and selectCardPrice in step with
	 * the typed value.
	 */
	private EditText price_tv;// 卡价格
	private TextView binding_cars_tv;// 绑定车
	private RelativeLayout open_cover_card_rl;// 进入绑定车辆界面
	private Spinner card_type_sp;// 选择卡类型
	private Spinner vip_type_sp;// 选择会员等级
	private Button ok_btn;// 确定

	private DateTimeDialogOnlyYMD dateTimeDialog;
	private TextView dateText;
	/**
	 * Date sent on submit, in mFormatter form; it starts as the current time and onDateSet
	 * replaces it.
	 */
	private String createDate;

	private List<SelectVipType> selectVipTypeList = new ArrayList<SelectVipType>();
	private List<ApplyCardType> applyCardTypeList = new ArrayList<ApplyCardType>();
	private List<Cars> bindingCarsList = new ArrayList<Cars>();
	/**
	 * Both ids stay 0 until the matching spinner reports a selection, and 0 is what gets submitted
	 * in that case.
	 */
	private int selectVipTypeId = 0;
	private int cardTypeId = 0;
	/**
	 * Written by both the card type spinner and the price_tv watcher; the string goes to
	 * ArithUtil.judgeEqual and the double is the cap for each payment field.
	 */
	private String selectCardPriceStr = "";
	/**
	 * Passed unchanged as the type argument of the rule number request.
	 */
	private int type = 3;
	private double selectCardPrice = 0;
	private double privilege = 0;
	private double cardPrice = 0;
	private double currencyPrice = 0;
	private String cardPriceStr = "";
	private String currencyPriceStr = "";
	private String privilegeStr = "";

	/**
	 * mFormatter builds the value sent to the server and shown in the toast, and mShowFormatter
	 * builds the on-screen date.
	 */
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat mShowFormatter = new SimpleDateFormat("yyyy年MM月dd日");

	/**
	 * Page start and resume for the analytics call are paired with the end and pause calls in
	 * onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onPageStart("开套卡");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPageEnd("开套卡");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_cover_card, true);

		setBtnLeftBackground(R.drawable.back);
		setBtnLeftOnClickListener(this);
		setBtnLeftVisiable(true);
		setTitleText("套卡");

		// Views must be bound before the requests start, because every reply writes into
		// card_num_et or a spinner.
		initView();
		initData();
	}

	// 初始化控件
	private void initView() {
		card_num_et = (EditText) findViewById(R.id.card_num_et);
		name_et = (EditText) findViewById(R.id.name_et);
		phone_et = (EditText) findViewById(R.id.phone_et);
		remark_et = (EditText) findViewById(R.id.remark_et);
		card_price_et = (EditText) findViewById(R.id.card_price_et);
		currency_price_et = (EditText) findViewById(R.id.currency_price_et);
		privilege_et = (EditText) findViewById(R.id.privilege_et);
		// 添加结算金额监听
		settleAccountWatcher(privilege_et);
		settleAccountWatcher(card_price_et);
		settleAccountWatcher(currency_price_et);
		multiple_car_tv = (TextView) findViewById(R.id.multiple_car_tv);
		card_validity_tv = (TextView) findViewById(R.id.card_validity_tv);
		apply_project_tv = (TextView) findViewById(R.id.apply_project_tv);
		apply_good_tv = (TextView) findViewById(R.id.apply_good_tv);
		price_tv = (EditText) findViewById(R.id.price_tv);
		// Normalises the typed price and stores it. Extra decimals are cut ("12.345" becomes
		// "12.34"), a lone "." becomes "0.", and a leading zero not followed by a dot is reduced
		// to "0". Each setText here re-enters this watcher with the new text, which then goes
		// through the same checks.
		price_tv.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				ServiceBean.SviListBean sviListBean = (ServiceBean.SviListBean) price_tv.getTag();
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						price_tv.setText(s);
						price_tv.setSelection(s.length());
					}
				}
				// substring(0) is the whole string, so this matches only when the trimmed text is
				// exactly ".".
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					price_tv.setText(s);
					price_tv.setSelection(2);
				}

				// For example "05" is cut back to "0" and the method returns, while "0.5" passes
				// through.
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						price_tv.setText(s.subSequence(0, 1));
						price_tv.setSelection(1);
						return;
					}
				}
				// Empty text is rewritten to "0", and that re-entry stores 0 as the selected
				// price. Values above 99999999.99 are also reset to "0" with a toast.
				if (TextUtils.isEmpty(s)) {
					price_tv.setText("0");
				} else if(Float.parseFloat(String.valueOf(s))>99999999.99){
					price_tv.setText("0");
					ToastUtil.showMessage("数值过大,请重新输入");
				}else {
					selectCardPriceStr = String.valueOf(s);
					selectCardPrice = Double.parseDouble(String.valueOf(s));
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		binding_cars_tv = (TextView) findViewById(R.id.binding_cars_tv);

		open_cover_card_rl = (RelativeLayout) findViewById(R.id.open_cover_card_rl);
		open_cover_card_rl.setOnClickListener(this);
		card_type_sp = (Spinner) findViewById(R.id.card_type_sp);
		vip_type_sp = (Spinner) findViewById(R.id.vip_type_sp);
		ok_btn = (Button) findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(this);
		dateTimeDialog = new DateTimeDialogOnlyYMD(this, this, true, true, true);
		dateText = (TextView) findViewById(R.id.date_tx);
		// The label shows only the day in 年月日 form, while createDate keeps the full timestamp.
		dateText.setText(mShowFormatter.format(new Date()) + "");
		createDate = mFormatter.format(new Date()) + "";
		dateText.setOnClickListener(this);
	}

	// 初始化数据
	private void initData() {
		// The three requests are independent and may return in any order; their action codes are
		// 49, 35 and R.id.card_type_sp, which handleData switches on.
		asyncSelectRuleNumber(userId, loginId, groupId, type);
		asyncSelectVipType(userId);
		asyncSelectApplyCardType(userId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.date_tx:
			dateTimeDialog.hideOrShow();
			break;
		case R.id.open_cover_card_rl:
			// Passes the current list so the binding screen starts from the cars already chosen;
			// onActivityResult checks only the result code, not request code 200.
			Intent intent_binding = new Intent(this, BindingCarsActivity.class);
			intent_binding.putExtra("bindingCars", (Serializable) bindingCarsList);
			startActivityForResult(intent_binding, 200);
			break;
		case R.id.ok_btn:
			judgeAndSend();
			break;
		case R.id.btn_topbar_left:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 302 is handled. The returned list replaces bindingCarsList and is shown
		// as a label: cars A1 and B2 give "(A1,B2)", and a null or empty list gives "".
		if (resultCode == 302) {
			bindingCarsList = (List<Cars>) data.getSerializableExtra("bindingCars");
			String bingdingCarsStr = "";
			if(bindingCarsList!=null){
				for (int i = 0; i < bindingCarsList.size(); i++) {
					
					if (i == 0) {
						bingdingCarsStr = "(" + bindingCarsList.get(i).getCarnum();
					} else {
						bingdingCarsStr = bingdingCarsStr + "," + bindingCarsList.get(i).getCarnum();
					}
					// The closing bracket is added at the last index, so a single car A1 gives
					// "(A1)".
					if (i == bindingCarsList.size() - 1) {
						bingdingCarsStr = bingdingCarsStr + ")";
					}
					
				}
			}
			
			binding_cars_tv.setText(bingdingCarsStr);
		}
	}

	// 判断输入条件并提交
	private void judgeAndSend() {
		// These locals share names with fields, and the fields are left untouched here.
		String cardNumStr = card_num_et.getText().toString().trim();

		String nameStr = name_et.getText().toString().trim();

		String phoneStr = phone_et.getText().toString().trim();

		String remarkStr = remark_et.getText().toString().trim();

		String cardPriceStr = card_price_et.getText().toString().trim();

		String currencyPriceStr = currency_price_et.getText().toString().trim();

		String privilegeStr = privilege_et.getText().toString().trim();

		// Phone is optional and is validated only when filled. The checks run in order: phone,
		// card number, bound cars, then amounts, and the first failure shows a tip and stops.
		if (!TextUtils.isEmpty(phoneStr) && !PhoneUtil.isMobileNO(phoneStr)) {
			this.showTips("请输入正确的的手机号码");
			return;
		}
		if (StringUtil.isNullOrEmpty(cardNumStr)) {
			this.showTips("请输入卡号");
			return;
		}
		if (bindingCarsList == null || bindingCarsList.size() <= 0) {
			this.showTips("请输入先绑定车辆");
			return;
		}
		// Compares the card price string with the discount, card balance and cash strings; the tip
		// asks for payments equal to the card price.
		if (!ArithUtil.judgeEqual(selectCardPriceStr, privilegeStr, cardPriceStr, currencyPriceStr)) {
			this.showTips("请在支付方式中输入与套卡价格相等的金额");
			return;
		} else {
			// Amounts are sent as the raw trimmed strings; only the total is sent as a float
			// parsed from price_tv.
			asyncAddServiceCard(userId, cardNumStr, nameStr, phoneStr, cardTypeId, remarkStr, bindingCarsList, privilegeStr, cardPriceStr,
					currencyPriceStr, selectVipTypeId, createDate, Float.parseFloat(price_tv.getText().toString()));
		}
	}

	// 开套卡
	private void asyncAddServiceCard(int userId, String cardId, String name, String phone, int cardTypeId, String remark,
			List<Cars> carsList, String privilege, String cardPrice, String currencyPrice, int vipTypeId, String createDate, float totalPrice) {
		// Uses R.id.ok_btn as the action code, so the reply lands in that case of handleData.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.ok_btn);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_ADDSERVICECARD, JsonEncoderHelper.getInstance().addServiceCard(userId, loginId, groupId, cardId,
				name, phone, cardTypeId, remark, carsList, privilege, cardPrice, currencyPrice, vipTypeId, createDate, totalPrice));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	// 获取规则编号
	private void asyncSelectRuleNumber(int userId, int loginId, int groupId, int type) {
		// 49 is the action code matched in handleData for the rule number reply.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, 49);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTRULENUMBER, JsonEncoderHelper.getInstance().selectRuleNumber(userId, loginId, groupId, type));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}

	// 查找会员等级
	private void asyncSelectVipType(int userId) {
		// 35 is the action code matched in handleData for the VIP level reply.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, 35);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECT_VIP_TYPE, JsonEncoderHelper.getInstance().selectVipType(userId, loginId, groupId));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}

	// 查询套卡适用卡类型
	private void asyncSelectApplyCardType(int userId) {
		// Uses the spinner id as the action code for the card type reply.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.card_type_sp);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTAPPLYCARDTYPE, JsonEncoderHelper.getInstance()
				.selectApplyCardType(userId, loginId, groupId));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}

	/**
	 * Each case parses the JSON result into a Result of the type built with TypeToken. Code 200 is
	 * success; for the two list queries any other code shows getDesc. The add and rule number
	 * cases skip parsing when msg.what is -1, but the other two do not check it.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case R.id.card_type_sp:// 查询申卡类型
			Type ApplyCardType = new TypeToken<Result<List<ApplyCardType>>>() {
			}.getType();
			Result<List<ApplyCardType>> applyCardBody = GsonHelper.fromJson(result, ApplyCardType);
			if (applyCardBody.getCode() == 200) {
				applyCardTypeList = applyCardBody.getT();
				setApplyCardTypeSpinner();
			} else {
				showTips(applyCardBody.getDesc());
			}
			break;

		case R.id.ok_btn:// 开套卡
			if (msg.what != -1) {
				Type addCardJsonType = new TypeToken<Result<String>>() {
				}.getType();
				Result<String> addCardBody = GsonHelper.fromJson(result, addCardJsonType);
				// The description is shown whatever the code, but the screen closes only on 200.
				showTips(addCardBody.getDesc());
				if (addCardBody.getCode() == 200) {
					this.finish();
				}
			}
			break;

		case 35:// 查询会员类型
			Type VipType = new TypeToken<Result<List<SelectVipType>>>() {
			}.getType();
			Result<List<SelectVipType>> selectVipBody = GsonHelper.fromJson(result, VipType);
			if (selectVipBody.getCode() == 200) {
				selectVipTypeList = selectVipBody.getT();
				setClientTypeSpinner();
			} else {
				showTips(selectVipBody.getDesc());
			}
			break;
		case 49:// 获取自动编号
			if (msg.what != -1) {
				Type numberJsonType = new TypeToken<Result<List<RuleNumber>>>() {
				}.getType();
				Result<List<RuleNumber>> numberBody = GsonHelper.fromJson(result, numberJsonType);
				if (numberBody.getCode() == 200 && numberBody.getT() != null && !numberBody.getT().isEmpty()) {
					// The first rule number fills the card number only while the field is still
					// empty, so text typed before the reply arrives is kept.
					if (TextUtils.isEmpty(card_num_et.getText())) {
						card_num_et.setText(numberBody.getT().get(0).getRuleNumber());
						card_num_et.setSelection(card_num_et.getText().toString().length());
					}

				}
			}

			break;
		}
	}

	// 设置会员等级
	private void setClientTypeSpinner() {
		// Labels are added in list order, so a spinner position indexes selectVipTypeList
		// directly.
		List<String> data = new ArrayList<String>();
		for (SelectVipType selectVipType : selectVipTypeList) {
			data.add(selectVipType.getVipType());
		}
		ArrayAdapter<String> clientTypeSpAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_top, data);
		clientTypeSpAdapter.setDropDownViewResource(R.layout.sp_dropdown_item);
		vip_type_sp.setAdapter(clientTypeSpAdapter);
		vip_type_sp.setOnItemSelectedListener(new SimpleOnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectVipTypeId = selectVipTypeList.get(position).getVipTypeId();
			}
		});
	}

	// 设置申卡类别
	private void setApplyCardTypeSpinner() {
		// Built in list order, so a spinner position indexes applyCardTypeList directly.
		List<String> data = new ArrayList<String>();
		for (ApplyCardType spplyCardType : applyCardTypeList) {
			data.add(spplyCardType.getCardType());
		}
		ArrayAdapter<String> clientTypeSpAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_top, data);
		clientTypeSpAdapter.setDropDownViewResource(R.layout.sp_item_module);
		card_type_sp.setAdapter(clientTypeSpAdapter);
		card_type_sp.setOnItemSelectedListener(new SimpleOnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Fills the card details. A bound value of 1 shows 是, and a month of -1 shows
				// 长期有效. Items of type 0 go to projects and all others to goods, with a count of -1
				// shown as 不限, for example "Wash(3);Wax(不限);".
				cardTypeId = applyCardTypeList.get(position).getId();
				multiple_car_tv.setText(applyCardTypeList.get(position).getBound() == 1 ? "是" : "否");
				if (applyCardTypeList.get(position).getMonth() != -1) {
					card_validity_tv.setText(applyCardTypeList.get(position).getMonth() + "个月");
				} else {
					card_validity_tv.setText("长期有效");
				}
				String applyProjectStr = "";
				String applyGoodStr = "";
				if (applyCardTypeList.get(position).getApplyItem() != null) {
					for (ApplyProjectItem applyProject : applyCardTypeList.get(position).getApplyItem()) {
						if (applyProject.getType() == 0) {
							applyProjectStr = applyProjectStr + applyProject.getProjectName() + "(" + (applyProject.getCount() != -1 ? applyProject.getCount() : "不限") + ")"
									+ ";";
						} else {
							applyGoodStr = applyGoodStr + applyProject.getProjectName() + "(" + (applyProject.getCount() != -1 ? applyProject.getCount() : "不限") + ")"
									+ ";";
						}
					}

				}
				apply_project_tv.setText(applyProjectStr);
				apply_good_tv.setText(applyGoodStr);
				// setText triggers the price_tv watcher, which may reformat the text; the two
				// assignments after it then set the price straight from the card type.
				price_tv.setText(applyCardTypeList.get(position).getPrice() + "");
				selectCardPriceStr = applyCardTypeList.get(position).getPrice() + "";
				selectCardPrice = applyCardTypeList.get(position).getPrice();
			}
		});
	}

	/**
	 * Shared by all three payment watchers; it holds the text length after the most recent
	 * truncation.
	 */
	private int inputLenth = 0;

	// 结算金额输入监听：限制两位小数，且不能超过套卡金额
	public void settleAccountWatcher(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {

			// Carries the latest text from onTextChanged to afterTextChanged.
			private CharSequence temp;
			private double input = 0;

			// Uses the same decimal and leading-zero rules as price_tv, but does not return after
			// the zero fix, then caps the value. Each field is compared only with the full card
			// price, not with the sum of all three. With a price of 100, typing "1000" drops the
			// last character to give "100".
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				if (cs.toString().contains(".")) {
					if (cs.length() - 1 - cs.toString().indexOf(".") > 2) {
						cs = cs.toString().subSequence(0, cs.toString().indexOf(".") + 3);
						editText.setText(cs);
						editText.setSelection(cs.length());
					}
				}
				if (cs.toString().trim().substring(0).equals(".")) {
					cs = "0" + cs;
					editText.setText(cs);
					editText.setSelection(2);
				}

				if (cs.toString().startsWith("0") && cs.toString().trim().length() > 1) {
					if (!cs.toString().substring(1, 2).equals(".")) {
						editText.setText(cs.subSequence(0, 1));
						editText.setSelection(1);
					}
				}
				if (cs.toString() != null && !cs.toString().equals("")) {
					input = Double.parseDouble(cs.toString());
				} else
					input = 0;
				if (input > selectCardPrice) {
					showTips("不能超过套卡金额");
					// Removes the last character, or clears the field when only one character
					// remains; setText then re-enters this watcher with the shortened text.
					if (cs.length() > 1)
						cs = cs.subSequence(0, cs.length() - 1);
					else {
						cs = "";
						input = 0;
					}
					inputLenth = cs.length();
					editText.setText(cs.toString());
					editText.setSelection(inputLenth);

				}
				temp = cs;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Recomputes input from the two-decimal form; the value stays inside this watcher.
				if (temp.toString() != null && !temp.toString().equals("")) {
					input = Double.parseDouble(formateRate(temp.toString()));
				} else
					input = 0;
			}
		});
	}

	/**
	 * 对小数点后的格式化
	 */
	public String formateRate(String rateStr) {
		// Pads or cuts the decimals to two: "3." becomes "3.00", "3.5" becomes "3.50" and "3.456"
		// becomes "3.45". Text without a dot is returned unchanged.
		if (rateStr.indexOf(".") != -1) {
			int num = rateStr.indexOf(".");
			String dianAfter = rateStr.substring(0, num + 1);
			// Removes the integer part and the dot, leaving only the digits after the first dot.
			String afterData = rateStr.replace(dianAfter, "");
			if (afterData.length() < 1) {
				afterData = afterData + "00";
			} else if (afterData.length() < 2) {
				afterData = afterData + "0";
			}
			rateStr = rateStr.substring(0, num) + "." + afterData.substring(0, 2);
		}
		return rateStr;
	}

	@Override
	public void onDateSet(Date date) {
		// Updates the shown date and shows the full timestamp as a toast. It also stores that
		// timestamp as createDate for the next submit.
		dateText.setText(mShowFormatter.format(date) + "");
		ToastUtil.showMessage(mFormatter.format(date) + "");
		createDate = mFormatter.format(date) + "";
	}
}
