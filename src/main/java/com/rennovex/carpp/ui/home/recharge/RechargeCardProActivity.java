/*
 * Screen for adding use counts to a package card's service items and submitting the recharge to
 * the server. It reads a SelectRechargeCard from the launching intent and lists its ApplyItem
 * entries through ProjectListAdapter, whose row text watchers write each typed count back into the
 * shared applyItemList. On confirm, judgeAndSend checks the price fields and the total count, then
 * asyncRechargeCard posts the request through AsyncDataLoader tagged with the ok button id.
 * handleData receives the reply under that same id, and a code of 200 returns SUCCESS to the
 * caller and closes the screen.
 */
package com.rennovex.carpp.ui.home.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entities.ApplyItem;
import com.rennovex.carpp.entity.SelectRechargeCard;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.LocalDataHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.home.card.CoverCardActivity;
import com.rennovex.carpp.ui.view.DateTimePickDialogUtil;
import com.rennovex.carpp.ui.view.NoScrollListView;
import com.rennovex.carpp.ui.view.UISwitchButton;
import com.rennovex.carpp.ui.view.datedialog.DateTimeDialogOnlyYMD;
import com.rennovex.carpp.util.ArithUtil;
import com.rennovex.carpp.util.TimeUtil;
import com.rennovex.carpp.yuntongxun.ToastUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RechargeCardProActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		AsyncDataLoader.ICallBackData,
		DateTimeDialogOnlyYMD.MyOnDateSetListener {

	private NoScrollListView project_lv;
	private TextView validity_tv;
	private EditText price_tv, card_price_tv;
	private EditText privilege_tv, currency_price_tv;
	private UISwitchButton send_msg_sb;
	private Button ok_btn;
	/**
	 * Replaced in initData by the card from the intent; the default instance only keeps the field
	 * non-null before that.
	 */
	private SelectRechargeCard rechargeCard = new SelectRechargeCard();
	/**
	 * After initData this is the same list object as the card's apply items: the adapter reads it
	 * and the row text watchers write recharge counts into it, so judgeAndSend sees the typed
	 * values.
	 */
	private List<ApplyItem> applyItemList = new ArrayList<ApplyItem>();
	private ProjectListAdapter projectListAdapter;
	private DateTimePickDialogUtil dateTimePicKDialog = null;
	/**
	 * Mode passed unchanged to the validity picker in onClick.
	 */
	private int dateTimeType = 2;
	/**
	 * Result code handed back to the caller when the server reports code 200.
	 */
	public static final int SUCCESS = 290;
	private TextView dateText;
	/**
	 * Record date sent with the request, in mFormatter's pattern; it starts at the current time in
	 * initView and is replaced by onDateSet.
	 */
	private String createDate;
	private SimpleDateFormat mFormatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat mShowFormat = new SimpleDateFormat("yyyy年MM月dd日");
	private DateTimeDialogOnlyYMD dateTimeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_recharge_card_pro, true);
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftOnClickListener(this);
		setBtnLeftVisiable(true);
		setTitleText("套卡次数充值");
		initView();
		initData();
	}

	private void initView() {
		project_lv = (NoScrollListView) findViewById(R.id.project_lv);
		validity_tv = (TextView) findViewById(R.id.validity_tv);
		validity_tv.setOnClickListener(this);
		price_tv = (EditText) findViewById(R.id.price_tv);
		privilege_tv = (EditText) findViewById(R.id.privilege_tv);
		card_price_tv = (EditText) findViewById(R.id.card_price_tv);
		currency_price_tv = (EditText) findViewById(R.id.currency_price_tv);
		send_msg_sb = (UISwitchButton) findViewById(R.id.send_msg_sb);
		ok_btn = (Button) findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(this);
		send_msg_sb.setOnCheckedChangeListener(this);
		dateTimeDialog = new DateTimeDialogOnlyYMD(this, this, true, true, true);
		dateText = (TextView) findViewById(R.id.date_tx);
		// The visible label and the submitted value both start at now, so submitting without
		// opening the date dialog records the current time.
		dateText.setText(mShowFormat.format(new Date()) + "");
		createDate = mFormatter.format(new Date()) + "";
		dateText.setOnClickListener(this);
	}

	private void initData() {
		// Requires the caller to put a SelectRechargeCard under the "RechargeCard" extra; its
		// apply items, validity and phone fill the screen.
		rechargeCard = (SelectRechargeCard) getIntent().getSerializableExtra(
				"RechargeCard");
		applyItemList = rechargeCard.getApplyItem();
		projectListAdapter = new ProjectListAdapter(this, applyItemList);
		project_lv.setAdapter(projectListAdapter);
		// 格式化当前系统日期
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String cundate = formatter.format(curDate);
		dateTimePicKDialog = new DateTimePickDialogUtil(this, cundate);
		// 设置值
		validity_tv.setText(rechargeCard.getValidity());
		// The SMS switch starts on only when the card has a phone number; switching it on later
		// without one is undone in onCheckedChanged.
		if (TextUtils.isEmpty(rechargeCard.getPhone())) {
			send_msg_sb.setChecked(false);
		} else {
			send_msg_sb.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.date_tx:
			dateTimeDialog.hideOrShow();
			break;
		case R.id.ok_btn:
			// judgeAndSend runs only when TimeUtil.isFastClick returns false, so a rapid repeat
			// tap does not send a second request.
			if (!TimeUtil.isFastClick()) {
				judgeAndSend();
			}
			break;
		case R.id.validity_tv:
			dateTimePicKDialog.dateTimePicKDialog(validity_tv, 0L, dateTimeType);
			break;
		case R.id.btn_topbar_left:
			finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.send_msg_sb:
			// Turning the switch on when the card has no phone shows a tip and forces it back off,
			// and the break skips saving the preference; any other change is stored through
			// LocalDataHelper.
			if (isChecked) {
				if (TextUtils.isEmpty(rechargeCard.getPhone())) {
					showTips("未填手机号码,请先完善资料");
					send_msg_sb.setChecked(false);
					break;
				}
			}
			send_msg_sb.setChecked(isChecked);
			LocalDataHelper.getInstance(this).setRechargeSendMsg(isChecked);
			break;
		}
	}

	/**
	 * 充值套卡
	 */
	private void asyncRechargeCard(int userId, int loginId, int groupId,
			int id, String validity, String price, String privilege,
			String cardPrice, String currencyPrice,
			List<ApplyItem> applyItemList, int type, String createDate) {
		// The ok button id is the action tag passed back to handleData, which is how the reply
		// reaches its case there.
		AsyncDataLoader asy = new AsyncDataLoader(this, this,
				R.id.ok_btn);
		HttpInfo httpInfo = new HttpInfo(
				HttpUrl.URL_RECHARGECARD,
				JsonEncoderHelper.getInstance().rechargeCard(userId, loginId,
						groupId, id, validity, price, privilege, cardPrice,
						currencyPrice, applyItemList, type, createDate));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	private void judgeAndSend() {
		String price = price_tv.getText().toString().trim();
		String validity = validity_tv.getText().toString().trim();
		String privilege = privilege_tv.getText().toString().trim();
		String cardPrice = card_price_tv.getText().toString().trim();
		String currencyPrice = currency_price_tv.getText().toString().trim();
		// type is 1 when the SMS switch is on and 0 when it is off, and goes into the request.
		int type = 0;
		if(send_msg_sb.isChecked()){
			type = 1;
		}else{
			type = 0;
		}
		if (TextUtils.isEmpty(price)) {
			showTips("请输入售价");
		} else {
			// The count check runs only when ArithUtil.judgeEqual accepts the price against the
			// privilege, card and currency amounts; otherwise the tip asks for payment amounts
			// equal to the price.
			if (ArithUtil.judgeEqual(price, privilege, cardPrice, currencyPrice)) {
				// Sums the typed counts across all items; e.g. counts 2 and 0 give 2 and the
				// request is sent, while all blank fields, or 5 and -5, give 0 and a toast asks
				// for a quantity.
				int rechargetAllCount = 0;
				for (int i = 0; i < applyItemList.size(); i++) {
					rechargetAllCount += applyItemList.get(i)
							.getRechargeCount();
				}

				if (rechargetAllCount <= 0) {
					ToastUtil.showMessage("请输入充值数量");
				} else {
					// userId, loginId and groupId are inherited from BaseActivity; the whole
					// applyItemList is sent, including items whose count is 0.
					asyncRechargeCard(userId, loginId, groupId,
							rechargeCard.getCardId(), validity, price,
							privilege, cardPrice, currencyPrice, applyItemList,
							type, createDate);
				}
			} else {
				showTips("请在支付方式中输入与售价相等的金额");
			}
		}
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case R.id.ok_btn:
			// A reply with what of -1 is skipped; any other is parsed as Result<String>, and the
			// server's desc is shown whether or not the code is 200.
			if (msg.what != -1) {
				Type jsonType = new TypeToken<Result<String>>() {
				}.getType();
				Object cards = GsonHelper.fromJson(result, jsonType);
				Result<String> jsonBody = (Result<String>) cards;
				showTips(jsonBody.getDesc());
				if (jsonBody.getCode() == 200) {
					Intent intent_cars = new Intent(this,
							CoverCardActivity.class);
					setResult(SUCCESS, intent_cars);
					finish();
				}
			}
			break;

		}
	}

	/**
	 * Adapter over the card's apply items; each row shows the project name, the remaining count
	 * and an input whose text sets that item's rechargeCount.
	 */
	public class ProjectListAdapter extends BaseAdapter {
		private Context mContext = null;
		private List<ApplyItem> data;

		public ProjectListAdapter(Context mContext, List<ApplyItem> data) {
			this.mContext = mContext;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup arg2) {
			// A fresh row is inflated on every call and the passed-in view is not reused, so each
			// row gets its own holder and a text watcher bound to this position.
			ViewHolder holder = new ViewHolder();
			v = LayoutInflater.from(mContext).inflate(
					R.layout.item_recharge_project, arg2, false);
			holder.project_num_tv = (TextView) v
					.findViewById(R.id.project_num_tv);
			holder.count_tv = (TextView) v.findViewById(R.id.count_tv);
			holder.recharge_et = (EditText) v.findViewById(R.id.recharge_et);
			v.setTag(holder);
			holder.project_num_tv.setText(data.get(position).getProjectName());

			// A count of -1 renders as 不限 in the highlighted span; any other value is shown as the
			// number remaining.
			holder.count_tv.setText(Html.fromHtml("余"+"<font color=\"#E52F03\">"+(data.get(position).getCount()==-1? "不限":data.get(position).getCount())+"</font>" + "次</u>"));
			// 不限次数的项目无需充值
			if (data.get(position).getCount() == -1) {
				holder.recharge_et.setVisibility(View.GONE);
			}
			holder.recharge_et
					.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							// Clearing the field resets that item's recharge count to 0. Text that
							// is not a valid int also counts as 0.
							String input = s.toString().trim();
							int rechargeCount = 0;
							if (!TextUtils.isEmpty(input)) {
								try {
									rechargeCount = Integer.parseInt(input);
								} catch (NumberFormatException e) {
									rechargeCount = 0;
								}
							}
							// Writes into the activity's applyItemList by position; e.g. typing 3
							// in the second row sets item 1's rechargeCount to 3.
							applyItemList.get(position).setRechargeCount(rechargeCount);
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
						}
					});
			return v;
		}

		public class ViewHolder {
			TextView project_num_tv, count_tv;
			EditText recharge_et;
		}
	}

	@Override
	public void onDateSet(Date date) {
		// Keeps the label and the submitted createDate in step for the picked date.
		dateText.setText(mShowFormat.format(date) + "");
		createDate = mFormatter.format(date) + "";
	}
}
