/*
 * Lets the user enter a new income or expense record, or edit an existing one, and sends it to the
 * server. onCreate builds the views, then initData reads the launching intent: action 1 starts
 * from today's date, and action 2 fills every field from the intent extras. The two radio groups
 * keep type and payType in fields, and each change of type reloads the category list into a
 * drop-down popup; clicking an item there fills the category box. Saving checks the amount and the
 * category, then sends an add or update request. handleData receives all three kinds of reply
 * through the loader callback, and a save reply with code 200 sets result SUCCESS and closes the
 * screen.
 */
package com.rennovex.carpp.ui.statistics;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.RememberType;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.view.DateTimePickDialogUtil;
import com.rennovex.carpp.util.InputWatcherUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 新增或更新账单
 */
public class AddAccountNoteActivity extends BaseActivity implements
		View.OnClickListener, AsyncDataLoader.ICallBackData,
		RadioGroup.OnCheckedChangeListener, PopupWindow.OnDismissListener,
		AdapterView.OnItemClickListener {

	private RadioGroup income_expenditure_rg;
	private RadioGroup fund_rg_menu;
	private EditText money_et;
	private EditText account_remark_et;
	private EditText account_type_et;
	private Button keep_accounts_save_btn;
	private ImageView show_account_type_iv;

	/**
	 * Result code handed back to the caller after a successful save; 26 << 6 evaluates to 1664.
	 */
	public final static int SUCCESS = 26 << 6;

	private int type = 1; // 0为支出 1为收入
	private int payType = 0; // 支付方式 0为现金 1为刷卡 2为其他 默认为0
	/**
	 * price, typeName, remark and recordTime are refilled from the inputs by judgeAndSend just
	 * before each request.
	 */
	private double price;
	private String typeName = ""; // 类目名称
	private String remark = ""; // 备注
	private String recordTime;
	private PopupWindow mPopupWindow;
	private ListView popup_window_lv;
	/**
	 * Category names backing the popup list, in row order, so onItemClick can read a name by its
	 * row position.
	 */
	private String[] rememberTypeNameArr;
	private ArrayAdapter<String> rememberTypeAdapter = null;
	private RadioButton income_rb;
	private RadioButton expenditure_rb;
	private RadioButton cash_rb;
	private RadioButton slot_card_rb;
	private RadioButton other_rb;
	private TextView record_time_tv; // 记录时间
	/**
	 * Date text shown in record_time_tv: today in yyyy-MM-dd form for a new record, or the
	 * "recordDate" extra as passed when editing.
	 */
	public String cundate = "";
	private DateTimePickDialogUtil dateTimePicKDialog = null; // 日期时间选择器

	private Context mContext = null;

	/**
	 * Decides in judgeAndSend which request is sent; it is 1 when the intent has no "action"
	 * extra.
	 */
	private int action = 0; // 1 代表 新增 2代表 修改
	private String accountType = ""; // 修改 类目
	private int recordId = 0; // 修改 记录id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_add_account_note, true);
		// 设置TOP BAR 显示左侧按钮
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftVisiable(true);
		setBtnLeftOnClickListener(this);
		setTitleText("记账本");

		// Must be set before initView, because the popup content is inflated with this context.
		mContext = this;
		// initView must run first, since initData writes into the views it looks up.
		initView();
		initData();
	}

	private void initView() {
		income_expenditure_rg = (RadioGroup) findViewById(R.id.income_expenditure_rg);
		income_expenditure_rg.setOnCheckedChangeListener(this);
		fund_rg_menu = (RadioGroup) findViewById(R.id.fund_rg_menu);
		fund_rg_menu.setOnCheckedChangeListener(this);
		record_time_tv = (TextView) findViewById(R.id.record_time_tv);
		record_time_tv.setOnClickListener(this);

		money_et = (EditText) findViewById(R.id.money_et);
		InputWatcherUtil.setPricePointWatcher(money_et);

		account_remark_et = (EditText) findViewById(R.id.account_remark_et);
		account_type_et = (EditText) findViewById(R.id.account_type_et);
		keep_accounts_save_btn = (Button) findViewById(R.id.keep_accounts_save_btn);
		keep_accounts_save_btn.setOnClickListener(this);
		show_account_type_iv = (ImageView) findViewById(R.id.show_account_type_iv);
		show_account_type_iv.setOnClickListener(this);

		View contentView = View.inflate(mContext, R.layout.popup_window, null);
		RelativeLayout popuplayout = (RelativeLayout) contentView
				.findViewById(R.id.popupLayout);
		popup_window_lv = (ListView) popuplayout
				.findViewById(R.id.popup_window_lv);
		popup_window_lv.setVisibility(View.VISIBLE);

		// The popup is focusable (last argument true). An empty BitmapDrawable background is set,
		// which older Android versions need before a popup will close on a touch outside it.
		mPopupWindow = new PopupWindow(popuplayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOnDismissListener(this);
		popup_window_lv.setOnItemClickListener(this);

		income_rb = (RadioButton) findViewById(R.id.income_rb);
		expenditure_rb = (RadioButton) findViewById(R.id.expenditure_rb);
		slot_card_rb = (RadioButton) findViewById(R.id.slot_card_rb);
		other_rb = (RadioButton) findViewById(R.id.other_rb);

	}

	private void initData() {
		action = getIntent().getIntExtra("action", 1);
		// The Chinese-style format seeds the date picker; the dashed format is shown in the label
		// and later sent as the record date.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		if (action == 1) {
			cundate = formatter1.format(curDate);
			dateTimePicKDialog = new DateTimePickDialogUtil(this,
					formatter.format(curDate));
		} else if (action == 2) {
			Intent intent = getIntent();
			recordId = intent.getIntExtra("id", 0);
			accountType = intent.getStringExtra("accountType");
			cundate = intent.getStringExtra("recordDate");
			type = intent.getIntExtra("type", 1);
			payType = intent.getIntExtra("payType", 0);
			remark = intent.getStringExtra("remark");
			// Checking a button here fires onCheckedChanged, which also sets the field and, for
			// type, starts a category query. Only type 0 and payType 1 or 2 are checked; other
			// values leave the buttons as the layout sets them.
			if (type == 0) {
				expenditure_rb.setChecked(true);
			}
			if (payType == 1) {
				slot_card_rb.setChecked(true);
			} else if (payType == 2) {
				other_rb.setChecked(true);
			}
			account_type_et.setText(accountType);
			// Puts the cursor after the prefilled category text.
			account_type_et.setSelection(accountType.length());
			money_et.setText(getIntent().getStringExtra("price"));
			account_remark_et.setText(remark);
            // Turns yyyy-MM-dd into the picker's format: the parts "Y", "M", "D" become "Y年M月D日".
            // With fewer than three parts, the picker starts on today instead.
            String[] dateStrArray=cundate.split("-");
            if (dateStrArray.length>=3) {
                String initDate=dateStrArray[0]+"年"+dateStrArray[1]+"月"+dateStrArray[2]+"日";
                dateTimePicKDialog = new DateTimePickDialogUtil(this,initDate);
            }else {
                dateTimePicKDialog = new DateTimePickDialogUtil(this,
                        formatter.format(curDate));
            }
		}
		record_time_tv.setText(cundate);
		// Loads categories for the current type. When editing a type 0 record, the check above has
		// already started one such request.
		asyncSelectRememberType(userId, loginId, groupId, type);
	}

	@Override
	public void onCheckedChanged(RadioGroup radiogroup, int checkedId) {
		// Both radio groups share this listener, so the group id chooses which field to update.
		switch (radiogroup.getId()) {
		case R.id.income_expenditure_rg:
			switch (checkedId) {
			case R.id.income_rb:
				type = 1;
				asyncSelectRememberType(userId, loginId, groupId, type); // 当类目分类变化时刷新类目列表
				break;

			case R.id.expenditure_rb:
				type = 0;
				asyncSelectRememberType(userId, loginId, groupId, type);
				break;
			}
			break;
		case R.id.fund_rg_menu:
			switch (checkedId) {
			case R.id.cash_rb:
				payType = 0;
				break;

			case R.id.slot_card_rb:
				payType = 1;
				break;

			case R.id.other_rb:
				payType = 2;
				break;
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_time_tv:
			if (dateTimePicKDialog != null) {
				// The label is passed in so the picker writes the chosen date into it; that text
				// is what gets saved.
				dateTimePicKDialog.dateTimePicKDialog(record_time_tv, 0, 2);
			}
			break;
		case R.id.show_account_type_iv: // 显示 类目 列表
			// Hides the keyboard, then opens the category popup under the arrow icon.
			openSoftInput(false); // 关闭输入框键盘
			mPopupWindow.showAsDropDown(show_account_type_iv, 0, 0); // 显示PopupWindow
			break;
		case R.id.keep_accounts_save_btn:
			judgeAndSend();
			break;
		case R.id.btn_topbar_left:// 左侧按钮点击
			finish();
			break;
		}
	}

	private void judgeAndSend() {
		// Checks run in order: amount first, then category. Each failure shows a tip and sends
		// nothing; an empty remark is allowed.
		if (TextUtils.isEmpty(money_et.getText().toString().trim())) {
			showTips("请输入金额");
		} else {
			price = Double.parseDouble(money_et.getText().toString().trim());
			typeName = account_type_et.getText().toString().trim();
			remark = account_remark_et.getText().toString().trim();
			if (TextUtils.isEmpty(typeName)) {
				showTips("请输入类别名称");
			} else {
				// The date is read back from the label, so whatever the picker last wrote there is
				// sent.
				recordTime = record_time_tv.getText().toString();
				// If action matches neither constant, nothing is sent.
				if (action == AccountBookActivity.ACTION_ADDREMEMBERRECORD) { // 新增流水记录
					asyncAddRememberRecord(userId, loginId, groupId, recordTime,
							type, typeName, payType, price, remark);
				} else if (action == AccountBookActivity.ACTION_UPDATEREMEMBERRECORD) { // 修改流水记录
					asyncUpdateRememberRecord(userId, loginId, groupId,
							recordId, recordTime, type, typeName, payType,
							price, remark);
				}
			}
		}
	}

	/**
	 * 新增账单
	 * 
	 * @param userId
	 * @param loginId
	 * @param groupId
	 * @param recordDate
	 * @param type
	 * @param accountType
	 * @param payType
	 * @param price
	 * @param remark
	 */
	private void asyncAddRememberRecord(int userId, int loginId, int groupId,
			String recordDate, int type, String accountType, int payType,
			double price, String remark) {
		// A new loader is built for each request. The index given here comes back as handleData's
		// action argument, which tells the replies apart.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_ADDREMEMBERRECORD);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_ADDREMEMBERRECORD,
				JsonEncoderHelper.getInstance().addRememberRecord(userId,
						loginId, groupId, recordDate, type, accountType,
						payType, price, remark));
		// JsonEncoderHelper builds the request body from the parameters; the URL constant picks
		// the endpoint.
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(new HttpInfo[] { httpInfo });
	}

	/**
	 * 修改流水记录
	 * 
	 * @param userId
	 * @param loginId
	 * @param groupId
	 * @param id
	 * @param recordDate
	 * @param type
	 * @param accountType
	 * @param payType
	 * @param price
	 * @param remark
	 */
	private void asyncUpdateRememberRecord(int userId, int loginId, int groupId,
			int id, String recordDate, int type, String accountType,
			int payType, double price, String remark) {
		AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_UPDATEREMEMBERRECORD);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_UPDATEREMEMBERRECORD,
				JsonEncoderHelper.getInstance().updateRememberRecord(userId,
						loginId, groupId, id, recordDate, type, accountType,
						payType, price, remark));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(new HttpInfo[] { httpInfo });
	}

	/**
	 * 查询类目
	 * 
	 * @param userId
	 * @param loginId
	 * @param groupId
	 * @param type
	 */
	private void asyncSelectRememberType(int userId, int loginId, int groupId,
			int type) {
		// Asks for the categories of one type (0 expense, 1 income); the reply replaces the popup
		// list.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_SELECTREMEMBERTYPE);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTREMEMBERTYPE,
				JsonEncoderHelper.getInstance().selectRememberType(userId,
						loginId, groupId, type));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(new HttpInfo[] { httpInfo });
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		Type mType;
		Result<List<String>> mBody;
		Type mNameType;
		Result<List<RememberType>> mNameBody;
		switch (action) {
		case HttpUrl.INDEX_SELECTREMEMBERTYPE:
			// Replies whose msg.what is -1 are ignored, leaving the current list unchanged.
			if (msg.what != -1) {
				mNameType = new TypeToken<Result<List<RememberType>>>() {
				}.getType();
				mNameBody = GsonHelper.fromJson(result, mNameType);
				if (mNameBody.getCode() == 200) {
					// A non-null list gives a fresh array with one name per entry; for example, 3
					// categories make 3 rows in the popup.
					if (mNameBody.getT() != null) {
						rememberTypeNameArr = new String[mNameBody.getT()
								.size()];
						for (int i = 0; i < mNameBody.getT().size(); i++) {
							rememberTypeNameArr[i] = mNameBody.getT().get(i)
									.getTypeName();
						}
					} else {
						// A null list keeps the previous array, or an empty one the first time,
						// but blanks every entry. The popup keeps its row count with empty text.
						if (rememberTypeNameArr == null) {
							rememberTypeNameArr = new String[0];
						}
						for (int i = 0; i < rememberTypeNameArr.length; i++) {
							rememberTypeNameArr[i] = "";
						}
					}
					rememberTypeAdapter = new ArrayAdapter<String>(this,
							R.layout.item_remember_type, R.id.type_name_tv,
							rememberTypeNameArr);
					popup_window_lv.setAdapter(rememberTypeAdapter);
				} else if (mNameBody.getCode() == -1) { // 数据为空，即没有数据
					if (rememberTypeNameArr == null) {
						rememberTypeNameArr = new String[0];
					}
					for (int i = 0; i < rememberTypeNameArr.length; i++) {
						rememberTypeNameArr[i] = "";
					}
					if (rememberTypeAdapter == null) {
						rememberTypeAdapter = new ArrayAdapter<String>(this,
								R.layout.item_remember_type,
								R.id.type_name_tv, rememberTypeNameArr);
						popup_window_lv.setAdapter(rememberTypeAdapter);
					} else {
						rememberTypeAdapter.notifyDataSetChanged();
						popup_window_lv.setAdapter(rememberTypeAdapter);
					}
				} else {
					// Any other code just shows the server's description.
					showTips(mNameBody.getDesc());
				}
			}
			break;
		case HttpUrl.INDEX_ADDREMEMBERRECORD:
			if (msg.what != -1) {
				mType = new TypeToken<Result<List<String>>>() {
				}.getType();
				mBody = GsonHelper.fromJson(result, mType);
				// The description is shown whatever the code, but only code 200 ends the screen.
				showTips(mBody.getDesc());
				if (mBody.getCode() == 200) {
					Intent intent = new Intent(this, AccountBookActivity.class);
					// The caller gets SUCCESS with an intent that carries no extras.
					setResult(SUCCESS, intent);
					finish();
				}
			}
			break;
		case HttpUrl.INDEX_UPDATEREMEMBERRECORD:
			if (msg.what != -1) {
				mType = new TypeToken<Result<List<String>>>() {
				}.getType();
				mBody = GsonHelper.fromJson(result, mType);
				showTips(mBody.getDesc());
				if (mBody.getCode() == 200) {
					Intent intent = new Intent(this, AccountBookActivity.class);
					setResult(SUCCESS, intent);
					finish();
				}
			}
			break;
		}
	}

	/**
	 * Nothing to do when the popup closes; the method exists because the listener is registered in
	 * initView.
	 */
	@Override
	public void onDismiss() {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The position indexes rememberTypeNameArr, the adapter's backing array. Picking a blanked
		// row puts an empty string in the box, and judgeAndSend then rejects it.
		account_type_et.setText(rememberTypeNameArr[position]);
		account_type_et.setSelection(account_type_et.getText().length());
		mPopupWindow.dismiss();
	}

}
