/*
 * Settles the bill for one service record. The screen loads the vehicle's funds (member cards,
 * prestored balances, arrears), then the project list, then the settle version. As the user types
 * a discount, card swipe, prestore, debt or received amount, it recomputes the total, receivable
 * and change. Every network call goes through AsyncDataLoader with an action code, and handleData
 * switches on that code, so one request often starts the next (522 → order query → doResult →
 * 621). The running float fields (totalPrices, discountFloat, creditCardFloat, advanceFloat,
 * debtFloat, receivedFloat) are shared by the watchers, the spinners and the row card spinners. A
 * Timer polls the WeChat order status every three seconds, and a receiver reacts to WeChat share
 * results.
 */
package com.rennovex.carpp.ui.client;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.AccountTypeBean;
import com.rennovex.carpp.entity.ArearsList;
import com.rennovex.carpp.entity.CarFocusWechat;
import com.rennovex.carpp.entity.CardsList;
import com.rennovex.carpp.entity.FundsInfo;
import com.rennovex.carpp.entity.HandlerMember;
import com.rennovex.carpp.entity.PrestoreList;
import com.rennovex.carpp.entity.Project;
import com.rennovex.carpp.entity.SaleMember;
import com.rennovex.carpp.entity.SelectVipType;
import com.rennovex.carpp.entity.SettleVersion;
import com.rennovex.carpp.entity.WeChatShareBean;
import com.rennovex.carpp.entity.WeChatStateBean;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.listener.SimpleOnItemSelectedListener;
import com.rennovex.carpp.ui.view.CardAssignPopup;
import com.rennovex.carpp.ui.view.CustomSpinner;
import com.rennovex.carpp.ui.view.SelfDialog;
import com.rennovex.carpp.util.ArithUtil;
import com.rennovex.carpp.util.BitmapUtil;
import com.rennovex.carpp.util.PlaySoundUtil;
import com.rennovex.carpp.yuntongxun.ToastUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance serves as the click listener, the loader callback for every request, the list click
 * listener and the receiver of the account allocation from CardAssignPopup.
 */
public class CheckoutActivity extends BaseActivity implements View.OnClickListener, AsyncDataLoader.ICallBackData, AdapterView.OnItemClickListener, CardAssignPopup.OnCallBackListener {
	private EditText discount_et, credit_card_et, debt_et, real_income_et, advance_et;
	private TextView change_tv, total_money_tv, receivable_tv, register_time_tv, complete_time_tv, client_type_tv;
	private ListView checkout_lv;
	private LinearLayout prestore_ll;
	private Spinner use_client_type_price_sp;
	private CustomSpinner sp_select_yucun_cc;
	private ArrayAdapter<String> clientTypeSpAdapter;
	private String carnum;
	private double tempAllPrices;
	private String startDate, endDate;
	/**
	 * Price type of the first project in the last loaded list; doResult uses it to find which VIP
	 * type to preselect in the client type spinner.
	 */
	private int priceVipTypeId = 0;
	private int selectVipTypeId = 0;
	private LinearLayout arears_ll;
	private TextView arears_total_price_tv;
	/**
	 * Stays true until the client type spinner reports its first selection. That first callback
	 * comes from the preselection in doResult and is swallowed, so loading the page does not send
	 * a price update.
	 */
	private boolean firstRun = true;
	private String phoneNum;
	private Button client_checkout_btn, client_wechat_checkout_btn;
	private LinearLayout select_send_wechat_msg_ll;
	private CheckBox send_wechat_msg_cb;
	private int status;
	private int serviceRecordId = 0;
	/**
	 * Sum of price × count + hour cost over all projects. It comes from the intent, is recomputed
	 * in doResult, and onResume copies it back into totalPrices.
	 */
	private float allProjectPrices = 0;
	/**
	 * Running total after card deductions: choosing a card for a row subtracts that row's cost,
	 * and going back to "--" adds it again.
	 */
	private float totalPrices;
	/**
	 * "0.##" drops trailing zeros and keeps at most two decimals, so 12.50 shows as "12.5" and 3.0
	 * as "3".
	 */
	private DecimalFormat floatFormat;
	private FundsInfo fundsInfo = null;// 余额 List集合
	private List<CardsList> cardsListData = new ArrayList<CardsList>();
	private List<Project> projectData = new ArrayList<Project>();
	/**
	 * Copy of the chosen prestore entry. The advance watcher writes the amount to use into it, and
	 * it is sent with the settle request.
	 */
	private PrestoreList usePrestoreInfo = null;// 使用预存
	private ArearsList arearsInfo = null;// 欠款信息
	private List<PrestoreList> prestoreListData = new ArrayList<PrestoreList>();
	private List<SelectVipType> selectVipTypeList = new ArrayList<SelectVipType>();
	/**
	 * Settle version sent with the settle request. Both the 621 reply and every status poll
	 * overwrite it, whichever arrives last.
	 */
	private int version = 0;
	/**
	 * Amounts parsed from the inputs; receivable is always computed as totalPrices − discount −
	 * credit − advance − debt.
	 */
	private float discountFloat = 0, creditCardFloat = 0, advanceFloat = 0, debtFloat = 0, receivedFloat = 0;
	/**
	 * Upper limit for advance_et. It stays 0 until a type 1 prestore entry is loaded or picked, so
	 * any positive advance is rejected before that.
	 */
	private float prestoreRemainPrice = 0f;
	private float realityReceivable = 0;
	private float change = 0;
	/**
	 * Set to 1 once the funds reply has a non-null first element. 0 hides the SMS option in the
	 * confirm dialog.
	 */
	private int isFundsInfo = 0;
	/**
	 * Last index picked in any row's card spinner; shared across all rows and read right after
	 * being set.
	 */
	private int selectCardsId = 0;
	/**
	 * From the funds reply; 0 hides the SMS option in the confirm dialog.
	 */
	private int phoneType = 0;
	private int isWeChat = 0;
	// 微信结算状态
	private int weChatCheckState;

	/**
	 * Created during field initialisation on the main thread, so this Handler runs on the main
	 * looper. The timer thread posts an empty message here so that the status request and the
	 * later button label change run on the UI thread. The message content is ignored.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			asynSelectServiceRecordOrderStatus(userId,serviceRecordId);
		}
	};
	/**
	 * Scheduled in onCreate and cancelled in onDestroy; its thread only posts to mHandler.
	 */
	Timer timer = new Timer();
	private IWXAPI api;

	// 微信分享结果
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a successful share (code 0) closes the activity. A broadcast without the
			// "shareCore" extra reads as 0 and also counts as success.
			if (intent.getAction().equals("WX_SHARE_RESULT")) {
				int errorCode = intent.getIntExtra("shareCore", 0);
				switch (errorCode) {
				case -4:
					ToastUtil.showMessage("分享被拒绝");
					break;
				case -2:
					ToastUtil.showMessage("取消分享");
					break;
				case 0:
					ToastUtil.showMessage("分享成功");
					finish();
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	@SuppressLint("ResourceAsColor")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.client_checkout,true);
		// Handle used by shareWebpage to send the share request.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		setBtnLeftBackground(R.drawable.back);
		setBtnRightText("资金详情");
		setBtnRightBackground(-1);
		setBtnLeftVisiable(true);
		setBtnRightVisiable(true);
		setBtnLeftOnClickListener(this);
		setBtnRightOnClickListener(this);

		Intent intent = this.getIntent();
		carnum = intent.getStringExtra("carnum");
		tempAllPrices = intent.getDoubleExtra("totalPrices", 0);
		// The double passes through its decimal text to become a float, e.g. 12.5 → "12.5" →
		// 12.5f.
		allProjectPrices = Float.parseFloat(String.valueOf(tempAllPrices));
		startDate = intent.getStringExtra("startDate");
		endDate = intent.getStringExtra("endDate");
		phoneNum = intent.getStringExtra("phone");
		serviceRecordId = intent.getIntExtra("serviceRecordId", 0);
		status = intent.getIntExtra("status", 1);

		register_time_tv = (TextView) findViewById(R.id.register_time_tv);
		complete_time_tv = (TextView) findViewById(R.id.complete_time_tv);
		total_money_tv = (TextView) findViewById(R.id.total_money_tv);
		discount_et = (EditText) findViewById(R.id.discount_et);
		credit_card_et = (EditText) findViewById(R.id.credit_card_et);
		advance_et = (EditText) findViewById(R.id.advance_et);
		debt_et = (EditText) findViewById(R.id.debt_et);
		receivable_tv = (TextView) findViewById(R.id.receivable_tv);
		real_income_et = (EditText) findViewById(R.id.real_income_et);
		change_tv = (TextView) findViewById(R.id.change_tv);
		checkout_lv = (ListView) findViewById(R.id.checkout_lv);
		checkout_lv.setOnItemClickListener(this);
		client_checkout_btn = (Button) findViewById(R.id.client_checkout_btn);
		client_checkout_btn.setOnClickListener(this);
		
		client_wechat_checkout_btn = (Button) findViewById(R.id.client_wechat_checkout_btn);
		client_wechat_checkout_btn.setOnClickListener(this);
		prestore_ll = (LinearLayout) findViewById(R.id.prestore_ll);
		arears_ll = (LinearLayout) findViewById(R.id.arears_ll);
		arears_total_price_tv = (TextView) findViewById(R.id.arears_total_price_tv);
		client_type_tv = (TextView) findViewById(R.id.client_type_tv);
		use_client_type_price_sp = (Spinner) findViewById(R.id.use_client_type_price_sp);
		//总信息按钮
		assign_tv = (TextView)findViewById(R.id.assign_tv);
		assign_tv.setOnClickListener(this);
		sp_select_yucun_cc = (CustomSpinner) findViewById(R.id.sp_select_yucun_cc);

		setTitleText(carnum);

		// Keeps the text up to the second colon, e.g. "a:b:c" becomes "a:b". The value is expected
		// to contain at least one colon.
		if (startDate != null && !startDate.equals("")) {
			String tempStr = startDate;
			startDate = tempStr.split(":")[0] + ":" + tempStr.split(":")[1];
		}
		if (endDate != null && !endDate.equals("")) {
			String tempStr = endDate;
			endDate = tempStr.split(":")[0] + ":" + tempStr.split(":")[1];
		}
		register_time_tv.setText("登记:" + startDate);
		if (!TextUtils.isEmpty(endDate)) {
			complete_time_tv.setText("完成:" + endDate);
		} else {
			complete_time_tv.setText("");
		}
		floatFormat = new DecimalFormat("0.##");
		// The first four fields change the receivable; real_income_et only changes the change
		// shown.
		settleAccountWatcher(discount_et, receivable_tv);
		settleAccountWatcher(credit_card_et, receivable_tv);
		settleAccountWatcher(advance_et, receivable_tv);
		settleAccountWatcher(debt_et, receivable_tv);
		settleAccountWatcher(real_income_et, change_tv);
		// VIP types are requested first, but the replies are asynchronous. If the project list
		// arrives earlier, selectVipTypeList is still empty and doResult preselects nothing.
		asyncSelectVipType(userId);
		
		// One immediate poll, then one every 3000 ms, starting 3000 ms from now.
		asynSelectServiceRecordOrderStatus(userId,serviceRecordId);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
					Message message = new Message();
					message.what = 0;
					mHandler.sendMessage(message);
				}
			}, 3000, 3000);
			//微信分享结果
			IntentFilter myIntentFilter = new IntentFilter();  
			// Registered here and unregistered in onDestroy; carries the share result code
			// consumed by mBroadcastReceiver.
			myIntentFilter.addAction("WX_SHARE_RESULT");  
			registerReceiver(mBroadcastReceiver, myIntentFilter);
			
			//总信息 
			 popup = new CardAssignPopup(CheckoutActivity.this,userId,loginId,groupId);
			 // One popup is reused for every assign click; the allocation the user confirms comes
			 // back through onCallBackList.
			 popup.setOnCallBackListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Funds are reloaded on every resume, for example after returning from FundsInfoActivity.
		// This restarts the chain 522 → order query → doResult.
		asyncSelectCarCheckMethods(userId, carnum, serviceRecordId);
		// Shows the last project sum until the async replies arrive. Nothing has been received
		// yet, so change is shown as minus the receivable: a total of 80 shows change "-80".
		totalPrices = allProjectPrices;
		// 金额应收和剩余保留两位小数
		realityReceivable = totalPrices;
		total_money_tv.setText(new StringBuilder().append(floatFormat.format(totalPrices)).toString());
		receivable_tv.setText(new StringBuilder().append(floatFormat.format(realityReceivable)).toString());
		// Change is received minus receivable; with received 0 this is the negative of
		// realityReceivable.
		change_tv.setText(new StringBuilder().append(floatFormat.format(0 - realityReceivable)).toString());
	}

	@Override
	protected void onDestroy() {
		// Cancelled first so no further ticks post requests while the activity is torn down.
		timer.cancel();
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver); 
	}
//获取的总信息
//用店刷卡金额，需要给每个账户分配的金额数量。
	private List<AccountTypeBean> accountTypeBeans;
	/**
	 * Swipe amount the current accountTypeBeans allocation was made for; accountTypeBeans holds
	 * the per-account split and is sent with the settle request.
	 */
	private float cardPrice;//点击的刷卡金额
	private TextView assign_tv;
	/**
	 * Built once in onCreate with the account context from BaseActivity.
	 */
	CardAssignPopup popup;
	/**
	 * Routes clicks from the assign link, both checkout buttons and the top bar. Top-bar right
	 * opens the funds detail for this car and record.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//总信息按钮
		case R.id.assign_tv:
			if(TextUtils.isEmpty(credit_card_et.getText().toString())){
				ToastUtil.showMessage("请输入刷卡金额");
			}else {
				// A different swipe amount invalidates the old split. Example: split made for 100,
				// amount now 120 → accountTypeBeans becomes null and the popup opens empty.
				if(cardPrice!=Float.parseFloat(credit_card_et.getText().toString())){
					 cardPrice = Float.parseFloat(credit_card_et.getText().toString());
					 accountTypeBeans = null;//每次刷卡金额改变了。所有初始化原始数据
				}
				// With no allocation yet, the popup gets null and starts from scratch.
				if(accountTypeBeans==null){
					 popup.showDown(v, Float.parseFloat(credit_card_et.getText().toString()), null);
					 return;
				}
				// The popup gets copies, so edits made in it do not change the stored allocation
				// until onCallBackList replaces it.
				List<AccountTypeBean> tempBeans = new ArrayList<AccountTypeBean>();
				//如果不为空把外部集合地址传一下，值直接赋值。
				for (int i = 0; i < accountTypeBeans.size(); i++) {
					AccountTypeBean bean = new AccountTypeBean();
					bean.setAccountTypeId(accountTypeBeans.get(i).getAccountTypeId());
					bean.setAccountTypeName(accountTypeBeans.get(i).getAccountTypeName());
					bean.setPrice(accountTypeBeans.get(i).getPrice());
					tempBeans.add(bean);
				}
				 popup.showDown(v, Float.parseFloat(credit_card_et.getText().toString()), tempBeans);
				
			}
			break;
		case R.id.client_wechat_checkout_btn://微信支付
			client_wechat_checkout_btn.getText().toString();
			// Going straight to the share request needs both discount and card swipe to be empty.
			// Otherwise the dialog warns that WeChat checkout only takes the original price.
			if (TextUtils.isEmpty(discount_et.getText().toString()) && TextUtils.isEmpty(credit_card_et.getText().toString())) {
				asynSelectServiceRecordShare();
			}else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("微信结账仅支持原价支付");
				// The negative button carries the confirm label and continues with the share
				// request; the positive button only closes the dialog.
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						asynSelectServiceRecordShare();
					}
				});
				builder.setPositiveButton("取消", null);
				builder.show();
			}
			break;
		case R.id.client_checkout_btn:
			// Zero is allowed; only a negative receivable blocks the confirm dialog.
			if (realityReceivable >= 0) {

				showCompeleytDialog();

			} else {
				showTips("应收金额不能为负数");
			}

			break;
		case R.id.btn_topbar_left:
			finish();
			break;
		case R.id.btn_topbar_right:
			Intent intent = new Intent(this, FundsInfoActivity.class);
			intent.putExtra("carnum", carnum);
			intent.putExtra("serviceRecordId", serviceRecordId);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Builds the confirm dialog. The submit click reads the shared amount fields at that moment,
	 * not when the dialog opened, and sends them with both checkbox flags.
	 */
	private void showCompeleytDialog() {
		final SelfDialog dialog = new SelfDialog(this, R.style.SelfDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.fw_oader_succes);
		WindowManager.LayoutParams params = window.getAttributes();
		// A negative y offset moves the dialog up from its default position.
		params.y = -150;
		window.setAttributes(params);
		TextView dialog_title_tv = (TextView) window.findViewById(R.id.dialog_title_tv);
		TextView remind_msg_tv = (TextView) window.findViewById(R.id.remind_msg_tv);
		Button sumbitButton = (Button) window.findViewById(R.id.fw_p_dialog_sumbit);
		Button cancelButton = (Button) window.findViewById(R.id.fw_p_dialog_cancel);

		final CheckBox sendMsgCheckBox = (CheckBox) window.findViewById(R.id.send_msg_checkbox);
		LinearLayout select_send_msg_ll = (LinearLayout) window.findViewById(R.id.select_send_msg_ll);
		LinearLayout phone_ll = (LinearLayout) window.findViewById(R.id.phone_ll);
		//微信拨号
		TextView online_chat_tv = (TextView) window.findViewById(R.id.online_chat_tv);
		online_chat_tv.setVisibility(View.GONE);

		// 添加项目对框 标题
		dialog_title_tv.setText("确定结账！");
		// 提示预存金额不足,弹框
		if (usePrestoreInfo != null && usePrestoreInfo.getPrestoreRemainPrice() == usePrestoreInfo.getUsePrestorePrice() && realityReceivable > 0.0f) {
			// Shown when the prestore amount in use equals the whole remaining balance while cash
			// is still due. Example: remaining 50, using 50, receivable 30 → the message shows
			// balance 50 and cash 30.
			remind_msg_tv.setVisibility(View.VISIBLE);
			remind_msg_tv.setText("温馨提示:预存金额扣费不足,余额为" + usePrestoreInfo.getPrestoreRemainPrice() + ",应收现金" + floatFormat.format(realityReceivable) + ",是否确认结账?");
		}

		// The SMS option needs both loaded funds and a nonzero phoneType.
		if (isFundsInfo == 0 || phoneType == 0) {
			select_send_msg_ll.setVisibility(View.GONE);
		}
		send_wechat_msg_cb = (CheckBox) window.findViewById(R.id.send_wechat_msg_cb);
		select_send_wechat_msg_ll = (LinearLayout) window.findViewById(R.id.select_send_wechat_msg_ll);
		// Hidden until the follow-up request's reply (action R.id.send_wechat_msg_cb) reports
		// focus 1, which shows it and ticks the box.
		select_send_wechat_msg_ll.setVisibility(View.GONE);
		// 微信开关
		asyncSelectCarFocusWechat(userId, carnum);
		// 去掉
		phone_ll.setVisibility(View.GONE);
		// A ticked box is sent as 1 and an unticked one as 0. Together with version and
		// accountTypeBeans these make up the settle request.
		sumbitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 点击确认后发送
				asyncSettleAccount(userId, serviceRecordId, projectData, creditCardFloat, realityReceivable, discountFloat, usePrestoreInfo, arearsInfo,
						debtFloat, sendMsgCheckBox.isChecked() ? 1 : 0,  send_wechat_msg_cb.isChecked() ? 1:0,version,accountTypeBeans);
				// The dialog closes at once; the outcome arrives later under action
				// R.id.client_checkout_btn.
				dialog.dismiss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});
		dialog.show();
	}

	/**
	 * 获取账户列表
	 * 
	 * @param userId
	 */
	private void asyncSelectCarCheckMethods(int userId, String carnum, int serviceRecordId) {
		// Action 522: handleData parses funds, then always chains the order query.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, 522);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.SELECTCARCHECKMETHODS, JsonEncoderHelper.getInstance().SelectCarCheckMethods(userId, loginId, groupId, carnum, serviceRecordId));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);

	}

	/**
	 * 获取结账项目
	 * 
	 * @param uid
	 * @param sRId
	 */
	private void asyncClientOrderQuery(int uid, int sRId) {
		// The list view id is reused only as the action code for routing the reply in handleData.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.checkout_lv);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_ORDER_DETAIL, JsonEncoderHelper.getInstance().clientOrderDetails(uid, loginId, groupId, sRId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);

	}

	/**
	 * 结账
	 * 
	 * @param userId
	 * @param serviceRecordId
	 */
	private void asyncSettleAccount(int userId, int serviceRecordId, List<Project> projectData, float creditCardFloat, float realityReceivable, float discountFloat,
				PrestoreList prestoreInfo, ArearsList arearsInfo, float debtFloat, int type, int focus, int version,List<AccountTypeBean>  accountTypeSet) {
			// The reply comes back under action R.id.client_checkout_btn; a code of 200 finishes
			// the activity.
			AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.client_checkout_btn);
			HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SETTLE_ACCOUNT, JsonEncoderHelper.getInstance().SettleAccount(userId, loginId, groupId, serviceRecordId,
					projectData, creditCardFloat, realityReceivable, discountFloat, prestoreInfo, arearsInfo, debtFloat, type, focus, version,accountTypeSet));
			asy.setCallBack(this);
			asy.setShow(true);
			asy.execute(httpInfo);

	}

	/**
	 * 获取微信开关状态 并设置开关状态
	 * 
	 * @param userId
	 * @param carnum
	 */
	private void asyncSelectCarFocusWechat(int userId, String carnum) {
		// Requested each time the confirm dialog opens, so the WeChat checkbox follows the latest
		// server state.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.send_wechat_msg_cb);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTCARFOCUSWECHAT, JsonEncoderHelper.getInstance().SelectCarFocusWechat(userId, loginId, groupId, carnum));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**
	 * 获取会员价
	 * 
	 * @param userId
	 */
	private void asyncSelectVipType(int userId) {
		// Action 35: fills selectVipTypeList and builds the client type adapter.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, 35);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECT_VIP_TYPE, JsonEncoderHelper.getInstance().selectVipType(userId, loginId, groupId));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}

	/**
	 * 根据会员价更新价格
	 * 
	 * @param userId
	 * @param serviceRecordId
	 * @param vipTypeId
	 */
	private void asyncUpdatePriceByVipType(int userId, int serviceRecordId, int vipTypeId) {
		// Action 611: the reply body is not parsed; any reply reloads the order list so the new
		// prices show.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, 611);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_UPDATEPRICEBYVIPTYPE, JsonEncoderHelper.getInstance().updatePriceByVipType(userId, loginId, groupId, serviceRecordId, vipTypeId));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}

	/**
	 * 获取账户结账版本
	 * 
	 * @param userId
	 * @param serviceRecordId
	 */
	private void asyncSelectSettleVersion(int userId, int serviceRecordId) {
		// Action 621: stores the returned version for the settle request.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, 621);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTSETTLEVERSION, JsonEncoderHelper.getInstance().selectSettleVersion(userId, loginId, groupId, serviceRecordId));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);

	}
	
	/**  
	 * 获取微信状态
	 */
	 private void asynSelectServiceRecordOrderStatus(int userId,int serviceRecordId){
		 // Polled by the timer. The reply sets the WeChat button label and also overwrites
		 // version.
		 AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_SELECT_SERVICERECORDORDERSTATU);
		 HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECT_SERVICERECORDORDERSTATU, JsonEncoderHelper.getInstance().selectServiceRecordOrderStatus(userId, loginId, groupId, serviceRecordId));
		 asy.setCallBack(this);
		 asy.setShow(false);
		 asy.execute(httpInfo);
	 }
	 
	 /**
		 * 获取微信结账的服务记录的信息
		 */
		private void asynSelectServiceRecordShare(){
			// The reply supplies the title, amount and link passed to shareWebpage.
			AsyncDataLoader asy = new AsyncDataLoader(this,this,HttpUrl.INDEX_SELECT_SERVICE_RECORDSHARE);
			HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECT_SERVICE_RECORDSHARE,JsonEncoderHelper.getInstance().selectServiceRecordShare(userId, loginId, groupId, serviceRecordId, carnum));
			asy.setCallBack(this);
			asy.setShow(true);
			asy.execute(httpInfo);
		}
		
	/**
	 * Dispatches every loader reply by action code. The cases that check msg.what skip -1, while
	 * 35, 522, 611 and 621 parse or act on any reply.
	 */
	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		
		// Action 35: on 200 the spinner data is rebuilt; otherwise the server description is
		// shown.
		case 35:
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
		case 522:
			Type fundsJsonType = new TypeToken<Result<List<FundsInfo>>>() {
			}.getType();
			Result<List<FundsInfo>> fundsBody = GsonHelper.fromJson(result, fundsJsonType);

			// Only the first FundsInfo element is used.
			if (fundsBody.getCode() == 200 && fundsBody.getT() != null) {
				// 获取到的数据fundInfo是一个List集合。只需要获取第一个来显示数据
				fundsInfo = fundsBody.getT().get(0);// 获取到的数据 List<FundsInfo>

				// Type 1 prestore is treated as the combined-use balance; only that type sets the
				// advance limit, and the usable amount starts at 0.
				if (fundsInfo != null) {
					phoneType = fundsInfo.getPhoneType();
					// 会员列表
					if (fundsInfo.getCards() != null) {
						// Replaced only when the reply carries cards; otherwise the previous list
						// stays.
						cardsListData = fundsInfo.getCards();
					}
					// 预存列表
					if (fundsInfo.getPrestore() != null) {
						// The list is cloned into usePrestoreInfo before filtering, so the default
						// entry may be of a type the spinner will not list.
						prestoreListData.clear();
						prestoreListData.addAll(fundsInfo.getPrestore());
						// 用来接收结账页面传来的预存数据信息
						usePrestoreInfo = fundsInfo.getPrestore().get(0).clone();
						// 思路不是选择返回的预存类型，返回的是默认结账的类型，综合使用默认传回来的
						if (usePrestoreInfo.getType() == 1) {
							// The cap is taken from the default entry, but only when it is type 1.
							prestoreRemainPrice = usePrestoreInfo.getPrestoreRemainPrice();
							usePrestoreInfo.setUsePrestorePrice(0f);
						} else {
							usePrestoreInfo.setUsePrestorePrice(0);
						}
						// 只留下综合使用
						for (Iterator<PrestoreList> it = prestoreListData.iterator(); it.hasNext();) {
							// Only type 1 entries remain selectable in the spinner.
							if (it.next().getType() != 1) {
								it.remove();
							}
						}

						// An empty filtered list hides the prestore row, so the user cannot pick
						// an entry.
						if (prestoreListData.size() > 0) {
							prestore_ll.setVisibility(View.VISIBLE);
							setSpinner();
						} else {
							prestore_ll.setVisibility(View.GONE);
						}
					} else {
						prestore_ll.setVisibility(View.GONE);
					}

					// 欠款列表
					if (fundsInfo.getArears() != null) {
						// A clone is used, so zeroing the arrears total below does not change the
						// list element. The label shows the original total, while the settle
						// request carries 0 unless something sets it later.
						arearsInfo = fundsInfo.getArears().get(0).clone();
						if (arearsInfo.getType() == 1) {
							arears_ll.setVisibility(View.VISIBLE);
							arears_total_price_tv.setText(new StringBuilder().append(fundsInfo.getArears().get(0).getArearsTotalPrice()).toString());
							arearsInfo.setArearsTotalPrice(0f);
						} else {
							arearsInfo.setArearsTotalPrice(0f);
							arears_ll.setVisibility(View.GONE);
						}
					} else {
						arears_ll.setVisibility(View.GONE);
					}

					// Set only when the first funds element is present.
					isFundsInfo = 1;
				} else {
					isFundsInfo = 0;
				}
			}
			// Requested even when the funds reply failed, so the project list still loads.
			asyncClientOrderQuery(userId, serviceRecordId);

			break;

		// The server description is always shown; only code 200 broadcasts "CLIENTS_CHECKOUT",
		// beeps, vibrates and closes.
		case R.id.client_checkout_btn:
			if (msg.what != -1) {
				Type addProJsonType = new TypeToken<Result<String>>() {
				}.getType();
				Result<String> addProBody = GsonHelper.fromJson(result, addProJsonType);
				showTips(addProBody.getDesc());
				if (addProBody.getCode() == 200) {
					Intent dIntent = new Intent("CLIENTS_CHECKOUT");
					this.sendBroadcast(dIntent);
					PlaySoundUtil.playBeepSoundAndVibrate(this, true, true);
					finish();
				}
			}
			break;

		// Code 200 binds the returned list. Code -1 is treated as "no projects": the list is
		// cleared and doResult only refreshes the advance field.
		case R.id.checkout_lv:
			if (msg.what != -1) {
				Type iType = new TypeToken<Result<List<Project>>>() {
				}.getType();
				Result<List<Project>> iBody = GsonHelper.fromJson(result, iType);
				if (iBody.getCode() == 200) {
					List<Project> projecList = iBody.getT();
					
					doResult(projecList);
				} else if (iBody.getCode() == -1) {
					projectData.clear();
					doResult(projectData);
				} else {
					Toast.makeText(CheckoutActivity.this, iBody.getDesc(), 0).show();
				}

			}
			break;
			//微信结账
		case HttpUrl.INDEX_SELECT_SERVICE_RECORDSHARE:
			// Only the first share entry is used; its message becomes the amount after the
			// currency prefix in shareWebpage.
			if (msg.what != -1) {
				Type weChatShareType = new TypeToken<Result<List<WeChatShareBean>>>() {
				}.getType();
				Result<List<WeChatShareBean>> weChatShareVipBody = GsonHelper.fromJson(result, weChatShareType);

				if (weChatShareVipBody.getCode() == 200) {
					if(weChatShareVipBody.getT().get(0)!=null){
						WeChatShareBean weChatShareBean = weChatShareVipBody.getT().get(0);
						shareWebpage(weChatShareBean.getTitle(), weChatShareBean.getMessage()+"", weChatShareBean.getUrl());
					}
				} 
			}
			break;
			
			//微信结账状态
			case HttpUrl.INDEX_SELECT_SERVICERECORDORDERSTATU:
				// Mapping: -1, 0 and 3 show the WeChat checkout label, 1 the payment label, 2 the
				// success label. On a non-200 reply the previous state keeps its label.
				if(msg.what != -1){
					Type weChatcheckType = new TypeToken<Result<List<WeChatStateBean>>>() {
					}.getType();
					Result<List<WeChatStateBean>> weChatStateVipBody = GsonHelper.fromJson(result, weChatcheckType);
					if (weChatStateVipBody.getCode() == 200) {
						weChatCheckState = weChatStateVipBody.getT().get(0).getStatus();
						version = weChatStateVipBody.getT().get(0).getVersion();
					}
					switch (weChatCheckState) {
					case -1:
					case 0:
					case 3:
						client_wechat_checkout_btn.setText(R.string.wechat_checkout);
						break;
					case 1:
						client_wechat_checkout_btn.setText(R.string.payment);
						break;
					case 2:
						client_wechat_checkout_btn.setText(R.string.payment_successful);
						break;
					default:
						break;
					}
				}
				break;
		// Focus 1 shows the option and ticks the box; any other value hides it and clears it.
		case R.id.send_wechat_msg_cb:
			if (msg.what != -1) {
				Type wechatType = new TypeToken<Result<List<CarFocusWechat>>>() {
				}.getType();
				Result<List<CarFocusWechat>> wechatBody = GsonHelper.fromJson(result, wechatType);
				if (wechatBody.getCode() == 200) {
					if (wechatBody.getT().get(0).getFocus() == 1) {
						isWeChat = 1;
						select_send_wechat_msg_ll.setVisibility(View.VISIBLE);
						send_wechat_msg_cb.setChecked(true);
					} else {
						isWeChat = 0;
						select_send_wechat_msg_ll.setVisibility(View.GONE);
						send_wechat_msg_cb.setChecked(false);
					}
				} else {
					Toast.makeText(CheckoutActivity.this, wechatBody.getDesc(), 0).show();
				}
			}
			break;
		// Action 611 only triggers a reload; the recomputed prices arrive through doResult.
		case 611:
			asyncClientOrderQuery(userId, serviceRecordId);
			break;

		case 621:
			Type versionType = new TypeToken<Result<List<SettleVersion>>>() {
			}.getType();
			Result<List<SettleVersion>> versionVipBody = GsonHelper.fromJson(result, versionType);

			if (versionVipBody.getCode() == 200) {
				// The first SettleVersion entry supplies the version.
				version = versionVipBody.getT().get(0).getVersion();
			}

			break;
		}

	}
	
	/** 
	 * 微信分享
	 * @param title
	 * @param detail
	 * @param pushUrl
	 */
	private void shareWebpage(String title,String detail,String pushUrl){
		// Sends the record as a webpage card into a chat (WXSceneSession). The app icon is the
		// thumbnail, and the description is the currency prefix plus the amount. The outcome is
		// handled by the WX_SHARE_RESULT receiver registered in onCreate.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = pushUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = "本次消费:￥"+detail;
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		msg.thumbData = BitmapUtil.bmpToByteArray(thumb, true);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	
	/**
	 * Gives each request a distinct transaction tag: the type followed by the current
	 * milliseconds, or the milliseconds alone when type is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * 设置预存金额的下拉框的
	 */
	private void setSpinner() {
		// Picking an entry suggests an advance of total − discount − card swipe, capped at the
		// entry's balance. Example: 100 − 10 − 20 = 70; with balance 50 the field gets 50, with
		// balance 200 it gets "70". Setting advance_et fires its watcher, which then updates
		// advanceFloat and the receivable.
		for (Iterator<PrestoreList> it = prestoreListData.iterator(); it.hasNext();) {
			if (it.next().getType() != 1) {
				it.remove();
			}
		}
		List<String> data = new ArrayList<String>();
		for (PrestoreList prestore : prestoreListData) {
			data.add("余额:" + prestore.getPrestoreRemainPrice() + "(卡号:" + prestore.getPrestoreAccount() + ",预存类型:" + prestore.getPrestoreType() + ")");
		}

		// 声明一个下拉列表的数组适配器
		ArrayAdapter<String> adapter;
		// 模板方式设置预存金额分类
		adapter = new ArrayAdapter<String>(this, R.layout.sp_dropdown_item, data);
		// 添加并且显示
		sp_select_yucun_cc.setAdapter(adapter);
		// 添加事件Spinner事件监听
		sp_select_yucun_cc.setOnItemSelectedListener(new SimpleOnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				usePrestoreInfo = prestoreListData.get(position).clone();// 这里的数据也是来自于fundsInfo数据集合
				prestoreRemainPrice = usePrestoreInfo.getPrestoreRemainPrice();
				// 根据预存总金额更新应收，预存，余额金额的值
				advanceFloat = totalPrices - discountFloat - creditCardFloat;
				if (advanceFloat > 0) {
					if (advanceFloat < prestoreRemainPrice) {
						advance_et.setText(new StringBuilder().append(floatFormat.format(advanceFloat)).toString());
					} else {
						// The balance is written as a plain float string (e.g. "50.0"), not
						// through floatFormat.
						advance_et.setText(new StringBuilder().append(prestoreRemainPrice).toString());
					}
				} else {
					advance_et.setText("0");
				}
			}
		});

	}

	/**
	 * 设置顾客会员价格的下拉框的
	 */
	private void setClientTypeSpinner() {
		// The adapter is built here but attached only by doResult on its first run, when the
		// project's price type matches a VIP type.
		List<String> data = new ArrayList<String>();
		for (SelectVipType selectVipType : selectVipTypeList) {
			data.add(selectVipType.getVipType());
		}
		clientTypeSpAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_client_type, data);
		clientTypeSpAdapter.setDropDownViewResource(R.layout.sp_dropdown_item);
		// 添加事件Spinner事件监听
		use_client_type_price_sp.setOnItemSelectedListener(new SimpleOnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Later selections store the VIP type id and ask the server to reprice the record;
				// the answer reloads the list through action 611.
				if (firstRun) {
					firstRun = false;
				} else {
					SelectVipType selectVipType = selectVipTypeList.get(position);
					selectVipTypeId = selectVipType.getVipTypeId();
					// 修改价格
					asyncUpdatePriceByVipType(userId, serviceRecordId, selectVipType.getVipTypeId());
				}
			}
		});
	}

	/**
	 * Rebuilds totals from a freshly loaded project list. Example: price 30 × 2 + hour cost 10 =
	 * 70, plus price 20 × 1 + 0 = 20, total 90. With an empty or null list only the advance
	 * suggestion is refreshed.
	 */
	private void doResult(List<Project> lists) {
		if (lists != null && lists.size() >= 1) {
			//获取账戶結帳版本
			asyncSelectSettleVersion(userId, serviceRecordId);
			// The settle version is fetched only when at least one project exists.
			projectData = lists;
			allProjectPrices = 0;
			tempAllPrices = 0;
			for (Project project : projectData) {
				tempAllPrices = tempAllPrices + project.getPrice() * project.getCount()+project.getHourCost();
			}
			allProjectPrices = Float.parseFloat(String.valueOf(tempAllPrices));
			totalPrices = allProjectPrices;
			realityReceivable = totalPrices;
			total_money_tv.setText(new StringBuilder().append(floatFormat.format(totalPrices)).toString());

			if (projectData != null && projectData.size() > 0) {
				Project project = projectData.get(0);
				client_type_tv.setText(project.getVipType());
				priceVipTypeId = project.getPriceTypeId();
			}
			// setSelection(i, true) fires the spinner listener once; firstRun makes that call a
			// no-op.
			if (firstRun) {
				for (int i = 0; i < selectVipTypeList.size(); i++) {
					if (priceVipTypeId == selectVipTypeList.get(i).getVipTypeId()) {
						use_client_type_price_sp.setAdapter(clientTypeSpAdapter);
						use_client_type_price_sp.setSelection(i, true);
					}
				}
			}
			// A project gets every type 1 card whose apply item matches its service id with a
			// count above 0 or equal to -1. The first matching card becomes its default card. The
			// card's cost is not taken off totalPrices here; that happens in the row spinner's
			// listener.
			for (int i = 0; i < lists.size(); i++) {

				if (null != fundsInfo && null != fundsInfo.getCards()) {
					for (int j = 0; j < fundsInfo.getCards().size(); j++) {
						CardsList cards = fundsInfo.getCards().get(j);

						if (cards.getType() == 1) {
							for (int k = 0; k < cards.getApplyItem().size(); k++) {

								if (lists.get(i).getServiceId() == cards.getApplyItem().get(k).getServiceId() && (cards.getApplyItem().get(k).getCount() > 0 || cards.getApplyItem().get(k).getCount() == -1)) {
									if (lists.get(i).getCardsList() == null) {
										lists.get(i).setCardsList(new ArrayList<CardsList>());
									}
									lists.get(i).getCardsList().add(cards);
									if (lists.get(i).getCardId() == 0) {
										lists.get(i).setCardId(cards.getCardId());
									}
								}
							}
						}
					}
				}
			}
			// Negative totals display as "0" while the field keeps the real value.
			if (totalPrices > 0) {
				total_money_tv.setText(new StringBuilder().append(floatFormat.format(totalPrices)).toString());
			} else {
				total_money_tv.setText("0");
			}
			// 更新应收金额
			realityReceivable = totalPrices - discountFloat - creditCardFloat - advanceFloat - debtFloat;

			// The label shows 0 for a negative receivable, but realityReceivable keeps the
			// negative value, so the checkout button still refuses it.
			if (realityReceivable > 0) {
				receivable_tv.setText(new StringBuilder().append(floatFormat.format(realityReceivable)).toString());
			} else {
				receivable_tv.setText("0");
			}

			// Change uses the stored receivable, which may be negative.
			change = receivedFloat - realityReceivable;
			change_tv.setText(new StringBuilder().append(floatFormat.format(change)).toString());

			// Suggests min(total, prestore balance) as the advance; writing the field runs its
			// watcher and updates advanceFloat.
			if (totalPrices < prestoreRemainPrice) {
				advance_et.setText(new StringBuilder().append(floatFormat.format(totalPrices)).toString());
			} else {
				advance_et.setText(new StringBuilder().append(prestoreRemainPrice).toString());
			}

			// A new adapter wraps this list each time, so row listeners act on the list stored in
			// projectData.
			CheckoutAdapter mAdapter = new CheckoutAdapter(CheckoutActivity.this, lists);
			checkout_lv.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		} else {
			if (totalPrices < prestoreRemainPrice) {
				advance_et.setText(new StringBuilder().append(floatFormat.format(totalPrices)).toString());
			} else {
				advance_et.setText(new StringBuilder().append(prestoreRemainPrice).toString());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}


	/**
	 * Length of the text left after an over-limit character is removed.
	 */
	private int inputLenth = 0;

	/**
	 * 限制可以输入的小数点的位数
	 * 
	 * @param editText_v
	 * @param showReceivedv
	 */
	public void settleAccountWatcher(final EditText editText_v, final TextView showReceivedv) {

		// Normalises the text in onTextChanged and applies it to the shared amounts in
		// afterTextChanged. Each setText inside re-enters this watcher; the rewritten text already
		// passes the checks, so the second pass leaves it unchanged.
		editText_v.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private float input = 0;

			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				// Keeps at most two decimals: "12.345" becomes "12.34".
				if (cs.toString().contains(".")) {
					if (cs.length() - 1 - cs.toString().indexOf(".") > 2) {
						cs = cs.toString().subSequence(0, cs.toString().indexOf(".") + 3);
						editText_v.setText(cs);
						editText_v.setSelection(cs.length());
					}
				}
				// A lone "." becomes "0." with the cursor after the dot.
				if (cs.toString().trim().substring(0).equals(".")) {
					cs = "0" + cs;
					editText_v.setText(cs);
					editText_v.setSelection(2);
				}

				// A leading zero not followed by a dot is cut back to "0": "05" becomes "0".
				if (cs.toString().startsWith("0") && cs.toString().trim().length() > 1 && !cs.toString().substring(1, 2).equals(".")) {
					cs = cs.subSequence(0, 1);
					editText_v.setText(cs);
					editText_v.setSelection(1);
				}
				// Empty text means 0; otherwise the normalised text is parsed.
				if (cs.toString() != null && !cs.toString().equals("")) {
					input = Float.parseFloat(cs.toString());
				} else {
					input = 0; // 没输入内容，或者删除的时候
				}

				// Every field except the received amount is limited to totalPrices by dropping the
				// last typed character. Example: total 50, typing "500" leaves "50".
				if (editText_v != real_income_et && input > totalPrices) {
					showTips("不能超过合计金额");
					if (cs.length() > 1) {
						cs = cs.subSequence(0, cs.length() - 1);
					} else {
						cs = "";
						input = 0;
					}
					inputLenth = cs.length();
					editText_v.setText(cs.toString());
					editText_v.setSelection(inputLenth);
				}
				// The advance is limited the same way by the prestore balance: balance 30, typing
				// "35" leaves "3".
				if (editText_v == advance_et && input > prestoreRemainPrice) {
					showTips("不能超过预存金额");
					if (cs.length() > 1) {
						cs = cs.subSequence(0, cs.length() - 1);
					} else {
						cs = "";
						input = 0;
					}
					editText_v.setText(cs.toString());
					editText_v.setSelection(editText_v.length());
				}

				// afterTextChanged reads this normalised copy rather than the editable.
				temp = cs;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				
				// formateRate pads to two decimals before parsing, e.g. "12." → "12.00".
				if (temp.toString() != null && !temp.toString().equals("")) {

					input = Float.parseFloat(formateRate(temp.toString()));
				} else {
					input = 0; // 没输入内容，或者删除的时候

				}
				// A discount or card swipe change re-suggests the advance as total − discount −
				// card swipe, capped by the balance, but only if a prestore entry exists. Example:
				// total 100, card swipe 30, balance 50 → advance 50.
				if (editText_v == discount_et) {
					discountFloat = input;
					// Writing advance_et below triggers its own watcher, which stores the new
					// advanceFloat and recomputes the receivable.
					advanceFloat = totalPrices - discountFloat - creditCardFloat;
					// 根据预存总金额更新应收，预存，余额金额的值
					if (advanceFloat > 0 && prestoreListData.size() > 0) {
						if (advanceFloat < prestoreRemainPrice) {
							advance_et.setText(new StringBuilder().append(floatFormat.format(advanceFloat)).toString());
						} else {
							advance_et.setText(new StringBuilder().append(floatFormat.format(prestoreRemainPrice)).toString());
						}

					} else {
						advance_et.setText("0");
					}

				}

				if (editText_v == credit_card_et) {
					creditCardFloat = input;
					advanceFloat = totalPrices - discountFloat - creditCardFloat;
					// 根据预存总金额更新应收，预存，余额金额的值
					if (advanceFloat > 0 && prestoreListData.size() > 0) {
						if (advanceFloat < prestoreRemainPrice) {
							advance_et.setText(new StringBuilder().append(floatFormat.format(advanceFloat)).toString());
						} else {
							advance_et.setText(new StringBuilder().append(floatFormat.format(prestoreRemainPrice)).toString());
						}

					} else {
						advance_et.setText("0");
					}

				}

				// The advance is clamped to the balance and copied into usePrestoreInfo so the
				// settle request carries it.
				if (editText_v == advance_et) {
					if (input > prestoreRemainPrice) {
						advanceFloat = prestoreRemainPrice;
					} else {
						advanceFloat = input;
					}
					if (usePrestoreInfo != null) {
						usePrestoreInfo.setUsePrestorePrice(advanceFloat);
					}
				}

				if (editText_v == debt_et) {
					debtFloat = input;
				}

				if (editText_v == real_income_et) {
					receivedFloat = input;

				}

				// A tiny negative such as -0.001 formats as "-0"; it is reset to 0 so the label
				// reads "0" and checkout is allowed.
				if (showReceivedv == receivable_tv) {
					realityReceivable = totalPrices - discountFloat - creditCardFloat - advanceFloat - debtFloat;
					if("-0".equals(floatFormat.format(realityReceivable))){
						realityReceivable = 0.0f;
					}
					receivable_tv.setText(new StringBuilder().append(floatFormat.format(realityReceivable)).toString());
				}
				// Change is always refreshed, whichever field was edited.
				change = receivedFloat - realityReceivable;
				if (change != 0) {
					change_tv.setText(new StringBuilder().append(floatFormat.format(change)).toString());
				} else {
					change_tv.setText("0");
				}
				//刷卡金额
				if(editText_v == credit_card_et && needAccountType == 1){
					// Only when needAccountType is 1: the assign link shows for a nonzero swipe
					// amount and hides for an empty or zero one.
					String text = editText_v.getText().toString();
					if(TextUtils.isEmpty(text)){
						assign_tv.setVisibility(View.GONE);
					}else {
						//不为空
						if(Float.parseFloat(text)==0){
							assign_tv.setVisibility(View.GONE);
						}else {
							assign_tv.setVisibility(View.VISIBLE);
						}
					}
					return;
				}
				
			}
		});

	}

	/**
	 * 输入金额只允许2位小数点
	 * 
	 * @return
	 */
	public String formateRate(String rateStr) {

		// Pads or cuts the decimals to exactly two: "12.3" → "12.30", "12." → "12.00", "12.345" →
		// "12.34". Text without a dot is returned unchanged.
		if (rateStr.indexOf(".") != -1) {
			//截取小数点并在前后重新赋值。
			int num = rateStr.indexOf(".");
			// dianAfter is everything up to and including the dot; removing it leaves only the
			// decimal digits.
			String dianAfter = rateStr.substring(0, num + 1);
			String afterData = rateStr.replace(dianAfter, "");
			if (afterData.length() < 1) {
				afterData = afterData + "00";
			}else if (afterData.length() < 2) {
				afterData = afterData + "0";
			}
			rateStr = rateStr.substring(0, num) + "." + afterData.substring(0, 2);
		}
		return rateStr;
	}
	
	/**
	 * Stores a copy of the popup's allocation, so later edits in the popup do not reach the list
	 * sent at settle time.
	 */
	@Override
	public void onCallBackList(List<AccountTypeBean> beans) {
		if(accountTypeBeans == null){
			accountTypeBeans = new ArrayList<AccountTypeBean>();
		}else {
			accountTypeBeans.clear();
		}
		//强制切断数据连接
		for (int i = 0; i < beans.size(); i++) {
			AccountTypeBean bean = new AccountTypeBean();
			bean.setAccountTypeId(beans.get(i).getAccountTypeId());
			bean.setAccountTypeName(beans.get(i).getAccountTypeName());
			bean.setPrice(beans.get(i).getPrice());
			accountTypeBeans.add(bean);
		}
	}

	/**
	 * Binds one row per project, showing its price, hour cost, staff and a card spinner. Choosing
	 * a card or "--" rewrites the project's card fields and the activity's shared totals.
	 */
	public class CheckoutAdapter extends BaseAdapter {
		private ViewHolder holder;
		private Context mContext = null;
		private List<Project> data;

		public CheckoutAdapter(Context context, List<Project> data) {
			this.mContext = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			// Size of the list handed in by doResult.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.checkout_lv_item, parent, false);
				holder = new ViewHolder();

				holder.name = (TextView) convertView.findViewById(R.id.checkout_project_name);
				holder.price = (TextView) convertView.findViewById(R.id.checkout_project_price);
				holder.cardSpinner = (Spinner) convertView.findViewById(R.id.checkout_project_cards_sp);
				holder.hourCost = (TextView) convertView.findViewById(R.id.checkout_hour_cost_tv);
				holder.handler_member_tv = (TextView) convertView.findViewById(R.id.handler_member_tv);
				holder.sale_member_tv = (TextView) convertView.findViewById(R.id.sale_member_tv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Project project = data.get(position);
			holder.name.setText(project.getServiceName());
			// Shows unit price and count, e.g. "30.0x2".
			holder.price.setText(new StringBuilder().append(String.valueOf(project.getPrice())).append("x").append(project.getCount()).toString());
			//工时
			DecimalFormat df=new DecimalFormat("0.00");
			df.setRoundingMode(RoundingMode.HALF_UP);
			// Rounds half-up to two places: 1.5 + 2 shows "3.50".
			holder.hourCost.setText(df.format(project.getTotalSellMoney()+project.getTotalWorkMoney()));
			String handlerMemberStr = "";
			// The label lists every handler after the prefix; with no handlers it is hidden.
			if (project.getHandlerMember() != null && project.getHandlerMember().size()>0) {
				handlerMemberStr ="施工:";
				for (HandlerMember handlerMember : project.getHandlerMember()) {
					handlerMemberStr+=" "+handlerMember.getHandlerMember();
				}
				handlerMemberStr +=" ";
				holder.handler_member_tv.setText(handlerMemberStr);
				holder.handler_member_tv.setVisibility(View.VISIBLE);
			}else {
				holder.handler_member_tv.setText(handlerMemberStr);
				holder.handler_member_tv.setVisibility(View.GONE);
			}
			//销售
			String saleMemberStr ="";
			// Same for sales staff, shown after the sales prefix.
			if (project.getSaleMember()!=null && project.getSaleMember().size()>0) {
				saleMemberStr = "销售:";
				for (SaleMember saleMember : project.getSaleMember()) {
					saleMemberStr +=" "+saleMember.getSaleMemberName();
				}
				holder.sale_member_tv.setText(saleMemberStr);
				holder.sale_member_tv.setVisibility(View.VISIBLE);
			}else {
				holder.sale_member_tv.setText(saleMemberStr);
				holder.sale_member_tv.setVisibility(View.GONE);
			}
			// Entries are the matched card accounts followed by "--" for "no card"; selection is
			// the index of the project's current card.
			List<String> cardsListName = new ArrayList<String>();
			int selection = 0;
			if (project.getCardsList() != null) {
				for (CardsList cardsList : project.getCardsList()) {
					if (cardsList.getCardId() == project.getCardId()) {
						selection = cardsListName.size();
					}
					cardsListName.add(cardsList.getCardAccount());
				}
			}
			// The last entry always means "no card", so the listener tells card from no card by
			// comparing the index to the size of cardsList.
			cardsListName.add("--");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.sp_dropdown_item, cardsListName);
			adapter.setDropDownViewResource(R.layout.layout_cs_spinner_dropdown_item);
			holder.cardSpinner.setAdapter(adapter);
			// A row bound again (after a scroll) shows the card it uses, or "--" once no card was
			// chosen, so the listener below does not switch it back to the first card.
			holder.cardSpinner.setSelection(project.getCardId() == 0 ? cardsListName.size() - 1 : selection);
			holder.cardSpinner.setOnItemSelectedListener(new SimpleOnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
					// The stored index is read right away to decide between a card and "--".
					selectCardsId = index;
					if (projectData.get(position).getCardsList() != null) {
						// A real card is picked. The row's cost is subtracted only when the
						// project was not yet using a card, so moving between two cards subtracts
						// once.
						if (selectCardsId < projectData.get(position).getCardsList().size()) {
							// Example: price 30 × 2 + hour cost 10 = 70, so a total of 90 drops to
							// 20. The advance, receivable and change are then recomputed from the
							// new total.
							if (projectData.get(position).getUserCard() == 0) {

								double tmpePrices = 0;
								tmpePrices = ArithUtil.mul(projectData.get(position).getPrice(), projectData.get(position).getCount());
								tmpePrices = ArithUtil.add(tmpePrices, projectData.get(position).getHourCost());
								// ArithUtil works in doubles; the result goes back to float
								// through its text.
								totalPrices = Float.parseFloat(String.valueOf(ArithUtil.sub(totalPrices, tmpePrices)));
								if (totalPrices > 0) {
									total_money_tv.setText(new StringBuilder().append(floatFormat.format(totalPrices)).toString());
								} else {
									total_money_tv.setText("0");
								}

								// 根据预存总金额更新应收，预存，余额金额的值
								advanceFloat = totalPrices - discountFloat - creditCardFloat;
								if (advanceFloat > 0) {
									if (advanceFloat < prestoreRemainPrice) {
										advance_et.setText(new StringBuilder().append(floatFormat.format(advanceFloat)).toString());
									} else {
										advance_et.setText(new StringBuilder().append(floatFormat.format(prestoreRemainPrice)).toString());
									}
								} else {
									advance_et.setText("0");
								}

								// The receivable uses the new advance and shows 0 when negative.
								realityReceivable = totalPrices - discountFloat - creditCardFloat - advanceFloat - debtFloat;
								if (realityReceivable > 0) {
									receivable_tv.setText(new StringBuilder().append(floatFormat.format(realityReceivable)).toString());
								} else {
									receivable_tv.setText("0");
								}
								change = receivedFloat - realityReceivable;
								change_tv.setText(new StringBuilder().append(floatFormat.format(change)).toString());

							}

							// Marks the project as paid by card and records which card, which the
							// settle request carries in projectData.
							projectData.get(position).setUserCard(1);
							int cardId = projectData.get(position).getCardsList().get(selectCardsId).getCardId();
							projectData.get(position).setCardId(cardId);
						} else {
							// The cost is added back only on the switch from a card to "no card".
							boolean usedCard = projectData.get(position).getUserCard() == 1;
							projectData.get(position).setUserCard(0);// 设置成不使用卡
							projectData.get(position).setCardId(0);
							if (!usedCard) {
								return;
							}
							
							// Adds the row's cost back, e.g. 20 + 70 = 90, then recomputes the
							// advance, receivable and change.
							double tmpePrices = 0;
							tmpePrices = ArithUtil.mul(projectData.get(position).getPrice(), projectData.get(position).getCount());
							tmpePrices = ArithUtil.add(tmpePrices, projectData.get(position).getHourCost());
							totalPrices = Float.parseFloat(String.valueOf(ArithUtil.add(totalPrices, tmpePrices)));
							total_money_tv.setText(new StringBuilder().append(floatFormat.format(totalPrices)).toString());

							// 根据预存总金额更新应收，预存，余额金额的值
							advanceFloat = totalPrices - discountFloat - creditCardFloat;
							if (advanceFloat > 0) {
								if (advanceFloat < prestoreRemainPrice) {
									advance_et.setText(new StringBuilder().append(floatFormat.format(advanceFloat)).toString());
								} else {
									advance_et.setText(new StringBuilder().append(floatFormat.format(prestoreRemainPrice)).toString());
								}
							} else {
								advance_et.setText("0");
							}

							realityReceivable = totalPrices - discountFloat - creditCardFloat - advanceFloat - debtFloat;
							receivable_tv.setText(new StringBuilder().append(floatFormat.format(realityReceivable)).toString());

							change = receivedFloat - realityReceivable;
							change_tv.setText(new StringBuilder().append(floatFormat.format(change)).toString());
						}
					} else {
						// A project without matching cards has only "--", so it is marked as not
						// using a card.
						projectData.get(position).setUserCard(0);
					}
				}
			});
			return convertView;
		}

		/**
		 * Caches a row's views through the row tag so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView name;
			TextView price, hourCost , handler_member_tv, sale_member_tv;
			Spinner cardSpinner;

		}
	}

}
