/*
 * Displays one car's service order and lets staff change it. It loads the order's projects and the
 * owner's VIP type, shows the projects in a swipeable list with a running total, and offers
 * adding, editing, deleting, staff assignment, completion, checkout, printing and calling. Each
 * server call goes through an AsyncDataLoader, and the id given to it comes back as the action
 * that handleData switches on; most successful edits end by reloading the whole order. The project
 * list, the tapped project's index and the staff selection lists are fields shared by the row
 * adapter, the assignment sheet and handleData, so the sheet's list views must exist before type
 * or member replies arrive.
 */
package com.rennovex.carpp.ui.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.CarFocusWechat;
import com.rennovex.carpp.entity.ClientList;
import com.rennovex.carpp.entity.HandlerGroup;
import com.rennovex.carpp.entity.HandlerMember;
import com.rennovex.carpp.entity.HandlerType;
import com.rennovex.carpp.entity.OwnersInfo;
import com.rennovex.carpp.entity.Permission;
import com.rennovex.carpp.entity.Project;
import com.rennovex.carpp.entity.SaleMember;
import com.rennovex.carpp.entity.SaleType;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.SharePreferencesHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.service.WorkService;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.adapter.HandlerGroupAdapter;
import com.rennovex.carpp.ui.adapter.HandlerMemberAdapter;
import com.rennovex.carpp.ui.adapter.HandlerTypeAdapter;
import com.rennovex.carpp.ui.adapter.MemberGridViewAdapter;
import com.rennovex.carpp.ui.home.SelectProjectActivity;
import com.rennovex.carpp.ui.more.BluetoothPrintActivity;
import com.rennovex.carpp.ui.more.SearchBTActivity;
import com.rennovex.carpp.ui.view.ActionSheetDialog;
import com.rennovex.carpp.ui.view.SelfDialog;
import com.rennovex.carpp.ui.view.SwipeListView;
import com.rennovex.carpp.util.ArithUtil;
import com.rennovex.carpp.util.InputWatcherUtil;
import com.rennovex.carpp.util.PermissionUtil;
import com.rennovex.carpp.util.PhoneUtil;
import com.rennovex.carpp.util.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class ClientOrderActivity extends BaseActivity implements OnClickListener, AsyncDataLoader.ICallBackData,
		OnItemClickListener {
	/**
	 * Used both as the result code returned to the calling screen and as the success code compared
	 * against server replies.
	 */
	public static final int SUCCESS = 200;
	private Context mContext = this;
	/** 所做项目 */
	private TextView clinet_project_num;
	/** 订单内容 */
	private SwipeListView mListView;
	private ListView cListView;// 订单内容
	/** 总计 */
	private TextView client_order_total_price;
	/**
	 * Created in initView with the pattern "0.##", so amounts show at most two decimals and drop
	 * trailing zeros: 7.50 shows as "7.5" and 3.00 as "3". doResult needs it, which is one reason
	 * initView must run before any reply is handled.
	 */
	private DecimalFormat floatFormat;
	/** 打印 按钮 */
	private ImageView print_iv;
	/** 编辑、拨号、完成、结账按钮 */
	private Button client_detail_edit_btn, client_order_call_up, client_order_completed, client_checkout_btn;
	private TextView client_topbar_title_tv;
	private Button client_topbar_left_btn, client_topbar_right_btn;
	/** 登记时间 */
	private TextView client_register_time;
	/** 完成时间 */
	private TextView client_complete_time;
	/** 服务间隔时间 */
	private TextView client_order_interval;
	/** 车牌号 */
	private String carnum;
	/**
	 * Current projects of the order, cleared and refilled on each successful order query.
	 * SwipeAdapter reads this field directly, and selectedProject is an index into it.
	 */
	private List<Project> projectListData = new ArrayList<Project>();
	/** 总金额 */
	private double totalPrices;
	/**
	 * Passed in by the caller. endDate is overwritten with the server's end date when the order is
	 * completed, and it is then broadcast.
	 */
	private String startDate, endDate;
	/**
	 * May be null or empty. initView greys out the call button when it is empty, and the
	 * completion dialog hides the text-message option unless PhoneUtil accepts it as a mobile
	 * number.
	 */
	private String phoneNum;
	/** 订单状态：1进行中 2结帐中 */
	private int status;
	/** 服务id：用于获取详情数据 */
	private int serviceRecordId = 0;
	/** VIP类型 */
	private int vipTypeId = -1;
	/** 权限列表 */
	private List<Permission> permissionListData = new ArrayList<Permission>();
	/**
	 * Stays null until the first non-empty project list arrives, and doResult recreates it on
	 * every non-empty load, so callers check for null before refreshing it.
	 */
	private SwipeAdapter mProjectAdapter = null;
	/**
	 * Working copy of the construction staff chosen while the assignment sheet is open. It is
	 * seeded from the tapped project, edited by taps, and copied into the project only after the
	 * server accepts the save.
	 */
	private List<HandlerMember> selectHandlerMemberList = new ArrayList<HandlerMember>();
	/**
	 * Rows of the member list in the sheet. Sale members are converted into HandlerMember objects,
	 * so one list and one adapter serve both groups, and each row's isSelected value drives its
	 * check mark.
	 */
	private List<HandlerMember> handlerMemberDatas = new ArrayList<HandlerMember>();
	/**
	 * Rows of the type list in the sheet. Sale types are mapped into HandlerType entries so both
	 * groups share this list and its adapter.
	 */
	private List<HandlerType> handlerTypeDatas = new ArrayList<HandlerType>();
	private List<SaleMember> saleMemberDatas = new ArrayList<SaleMember>();
	/**
	 * Working copy of the chosen sales staff. It is matched against member rows by id, not by
	 * name.
	 */
	private List<SaleMember> selectSaleMemberList = new ArrayList<SaleMember>();
	/** 当前点击的项目下标 */
	private int selectedProject = 0;
	/**
	 * Names from selectHandlerMemberList, kept in the same order, which the handler grid displays.
	 * Removing a grid entry by position depends on the two lists staying index-aligned.
	 */
	private List<String> selectMemberList = new ArrayList<String>();
	/**
	 * Holds the two groups built once in showHandlerDialog: index 0 is "施工" and index 1 is "销售".
	 * selectGroupIndex refers to these positions.
	 */
	private List<HandlerGroup> handlerGroupList = new ArrayList<HandlerGroup>();
	/** 用户信息 */
	private UserDataHelper userDataHelper;
	/**
	 * userId is parsed from shared preferences, and a missing value gives 0. The order query and
	 * the project edits use userDataHelper.getIntUserId() instead, while loginId and groupId go
	 * with every request.
	 */
	public int userId, loginId, groupId;
	/**
	 * Holds the most recently opened edit dialog. The cancel cases in onClick dismiss whatever
	 * dialog it currently references.
	 */
	SelfDialog dialog;
	private EditText namEditText, pricEditText, updatenamEditText,
			updatepricEditText;
	/**
	 * These adapters are created lazily and reused each time the sheet opens. Every new sheet
	 * inflates fresh list views, so refresh code calls setAdapter again to attach the reused
	 * adapter to the current view.
	 */
	private HandlerMemberAdapter handlerMemberAdapter;
	private HandlerTypeAdapter handlerTypeAdapter;
	private MemberGridViewAdapter gridViewAdapter;
	private MemberGridViewAdapter saleGridViewAdapter;
	private HandlerGroupAdapter handlerGroupAdapter = null;
	/**
	 * 0 while the construction group is active and 1 for sales. It decides whether a type tap
	 * loads handler or sale members, and which selection list a member tap edits.
	 */
	private int selectGroupIndex = 0;
	/**
	 * Views of the edit dialog, rebound each time showUpdateDialog runs. Its buttons and text
	 * watchers read them back to recompute the dialog total.
	 */
	private TextView pro_num_count_tv,dialog_total_price_tv;
	private EditText dialog_working_hours_cost_et;
	/** 发送微信消息 */
	private LinearLayout select_send_wechat_msg_ll;
	/**
	 * Bound when the completion dialog opens. Its checked state becomes the focus flag of the
	 * stop-service request, and handleData reveals its row.
	 */
	private CheckBox send_wechat_msg_cb;
	/**
	 * The staff sheet currently open. It is dismissed by its close icon, or by handleData after a
	 * successful member save.
	 */
	private ActionSheetDialog sheetDialog;
	private TextView dialog_handler_tv;
	/**
	 * Assigned only in showHandlerDialog. The type and member reply handlers write to these views,
	 * so those replies are meaningful only after a sheet has been built.
	 */
	private ListView handler_type_lv,handler_member_lv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_order);
		// Missing extras default to 0 for the id and the total and to 1 (in progress) for the
		// status; the string extras may be null.
		Intent intent = getIntent();
		carnum = intent.getStringExtra("carnum");
		totalPrices = intent.getDoubleExtra("totalPrices", 0);
		startDate = intent.getStringExtra("startDate");
		endDate = intent.getStringExtra("endDate");
		phoneNum = intent.getStringExtra("phone");
		serviceRecordId = intent.getIntExtra("serviceRecordId", 0);
		status = intent.getIntExtra("status", 1);// 默认为进行中
		// initView must come before initData. The requests started there finish in handleData,
		// which uses floatFormat and the views set up here.
		initView();
		initData();
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		clinet_project_num = (TextView) findViewById(R.id.clinet_project_num);
		client_register_time = (TextView) findViewById(R.id.client_register_time);
		client_complete_time = (TextView) findViewById(R.id.client_complete_time);
		client_order_interval = (TextView) findViewById(R.id.client_order_interval);
		print_iv = (ImageView) findViewById(R.id.client_order_print_iv);
		print_iv.setOnClickListener(this);
		client_register_time.setText("登记：" + startDate);
		client_complete_time.setText("完成：" + endDate);
		client_order_total_price = (TextView) findViewById(R.id.client_order_total_price);
		floatFormat = new DecimalFormat("0.##");
		client_order_total_price.setText(floatFormat.format(totalPrices) + "");
		client_order_call_up = (Button) findViewById(R.id.client_order_call_up);
		client_order_completed = (Button) findViewById(R.id.client_order_completed);
		client_checkout_btn = (Button) findViewById(R.id.client_order_checkout_btn);
		client_order_call_up.setOnClickListener(this);
		client_order_completed.setOnClickListener(this);
		client_checkout_btn.setOnClickListener(this);
		client_topbar_right_btn = (Button) findViewById(R.id.client_topbar_right_btn);
		client_topbar_title_tv = (TextView) findViewById(R.id.client_topbar_title_tv);
		client_topbar_left_btn = (Button) findViewById(R.id.client_topbar_left_btn);
		client_detail_edit_btn = (Button) findViewById(R.id.client_detail_edit_btn);
		client_topbar_right_btn.setOnClickListener(this);
		client_topbar_left_btn.setOnClickListener(this);
		client_detail_edit_btn.setOnClickListener(this);
		client_topbar_title_tv.setText(carnum);
		// The permission list is loaded once and kept. The row edit and delete handlers check it
		// again at tap time.
		permissionListData = PermissionUtil.getPermissionList(mContext);
		// The add-project button appears with permission 10202 while the order is in progress, or
		// with 10103 while checking out. The same pair guards row edit and delete.
		if (status == 1 && PermissionUtil.queryPermission(permissionListData, 10202)) {
			client_topbar_right_btn.setVisibility(View.VISIBLE);
		}
		if (status == 2 && PermissionUtil.queryPermission(permissionListData, 10103)) {
			client_topbar_right_btn.setVisibility(View.VISIBLE);
		}
		// Completing needs 10203 and checkout needs 10102. Without them the button stays visible
		// but is made unclickable and greyed.
		if (status == 1 && !PermissionUtil.queryPermission(permissionListData, 10203)) {
			client_order_completed.setClickable(false);
			client_order_completed.setBackgroundColor(getResources().getColor(R.color.font_light_gray_color));
		}
		if (status == 2 && !PermissionUtil.queryPermission(permissionListData, 10102)) {
			client_checkout_btn.setClickable(false);
			client_checkout_btn.setBackgroundColor(getResources().getColor(R.color.font_light_gray_color));
		}
		// An empty or null number disables the call button. onClick also checks for null and for
		// the mobile format before dialing.
		if (TextUtils.isEmpty(phoneNum)) {
			client_order_call_up.setClickable(false);
			client_order_call_up.setBackgroundColor(getResources().getColor(R.color.font_light_gray_color));
		}
		mListView = (SwipeListView) findViewById(R.id.client_order_listview);
		cListView = (ListView) findViewById(R.id.client_order_listview_lv);
		// In checkout mode the complete button, the interval and the print icon are hidden, and
		// the checkout button and finish time are shown. Only in-progress orders get the row click
		// listener, so staff can be assigned only while status is 1.
		if (status == 2) {
			client_order_completed.setVisibility(View.GONE);
			client_complete_time.setVisibility(View.VISIBLE);
			client_checkout_btn.setVisibility(View.VISIBLE);
			client_order_interval.setVisibility(View.GONE);
			print_iv.setVisibility(View.GONE);
		} else if (status == 1) {
			mListView.setOnItemClickListener(this);
		}
	}

	private void initData() {
		userDataHelper = UserDataHelper.getInstance(this);
		// The stored string is parsed as an integer, and the default "0" gives 0 when nothing is
		// saved.
		userId = Integer.parseInt(SharePreferencesHelper.getInstance(this).getString("userId", "0"));
		loginId = userDataHelper.getIntLoginId();
		groupId = userDataHelper.getIntGroupId();
		// Starts two independent requests: the order details with a loading indicator, and the
		// owner info without one. Their replies can arrive in either order, and vipTypeId stays -1
		// until the owner reply is handled.
		asyncClientOrderQuery(userDataHelper.getIntUserId(), serviceRecordId);
		asyncOwnersInfo(userId, loginId, groupId, carnum, false);
	}

	@Override
	public void onClick(View v) {
		// One listener serves the screen's buttons and the edit dialog's cancel button,
		// dispatching on the view id.
		switch (v.getId()) {
		// 关闭
		case R.id.update_p_dialog_cancel:
			dialog.dismiss();
			break;
		// 关闭
		case R.id.add_p_dialog_cancel:
			dialog.dismiss();
			break;
		// Checks the name before the price and closes the dialog only when both are filled. No
		// request is sent from this case.
		case R.id.add_p_dialog_sumbit:
			String name = namEditText.getText().toString().trim();
			String price = pricEditText.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, "请填写项目名称！", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(price)) {
				Toast.makeText(this, "请填写项目价格！", Toast.LENGTH_SHORT).show();
			} else {
				dialog.dismiss();
			}
			break;
		// 结账
		case R.id.client_order_checkout_btn:
			// Hands every order field to CheckoutActivity and finishes this screen, so leaving
			// checkout does not return here.
			Intent intent_checkout = new Intent(this, CheckoutActivity.class);
			intent_checkout.putExtra("carnum", carnum);
			intent_checkout.putExtra("totalPrices", totalPrices);
			intent_checkout.putExtra("serviceRecordId", serviceRecordId);
			intent_checkout.putExtra("startDate", startDate);
			intent_checkout.putExtra("endDate", endDate);
			intent_checkout.putExtra("phone", phoneNum);
			intent_checkout.putExtra("status", status);
			startActivity(intent_checkout);
			finish();
			break;
		case R.id.client_topbar_left_btn:
			// Returns the current total with result code SUCCESS, the same result that onKeyDown
			// sets for the hardware back key.
			Intent intent = new Intent();
			intent.putExtra("totalPrices", totalPrices);
			setResult(SUCCESS, intent);
			finish();
			break;
		case R.id.client_topbar_right_btn:
			// Sends the current projects and vipTypeId to the selection screen with request code
			// 0x30. The reply, with result code 0x102, is handled in onActivityResult, which adds
			// each chosen project.
			Intent itn = new Intent(this, SelectProjectActivity.class);
			Bundle nBundle = new Bundle();
			nBundle.putSerializable("selected_project_item", (Serializable) projectListData);
			nBundle.putInt("types", 1);
			nBundle.putInt("vipTypeId", vipTypeId);
			itn.putExtras(nBundle);
			startActivityForResult(itn, 0X30);
			break;
		case R.id.client_order_print_iv:
			// When no printer is connected, the user is sent to the device search screen instead.
			// Printing receives only the order id and the status.
			if (!WorkService.workThread.isBTConnected()) {
				Toast.makeText(this, getResources().getString(R.string.str_unconnected), Toast.LENGTH_SHORT)
						.show();
				Intent bt_intent = new Intent(this, SearchBTActivity.class);
				startActivity(bt_intent);
			} else {
				Intent intent_bt_print = new Intent(this, BluetoothPrintActivity.class);
				intent_bt_print.putExtra("serviceRecordId", serviceRecordId);
				intent_bt_print.putExtra("status", status);
				startActivity(intent_bt_print);
			}
			break;
		case R.id.client_order_call_up:
			// Dialing needs a non-null number that PhoneUtil accepts as a mobile number; the
			// confirmation dialog then places the call.
			if (phoneNum != null) {
				if (PhoneUtil.isMobileNO(phoneNum)) {
					showDialog(phoneNum);
				} else {
					Toast.makeText(this, "手机号码不正确！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "客户手机号码不存在！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.client_order_completed:
			showCompeleytDialog();
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the result before the default back handling closes the activity, so the caller
		// receives the latest total. The key is not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent_result = new Intent();
			intent_result.putExtra("totalPrices", totalPrices);
			setResult(SUCCESS, intent_result);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 查询车主信息
	 */
	private void asyncOwnersInfo(int useId, int loginId, int groupId, String carnum, boolean showLoading) {
		// The id given here, R.id.plate_input_ok_ib, is the action handleData receives for this
		// reply. The loading indicator follows showLoading, which is false when called from
		// initData.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, R.id.plate_input_ok_ib);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_OWNERDATA, JsonEncoderHelper.getInstance().ownerDatas(useId,
				loginId, groupId, carnum));
		asy.setCallBack(this);
		asy.setShow(showLoading);
		asy.execute(httpInfo);
	}

	/**
	 * 所做项目
	 */
	private void asyncClientOrderQuery(int uid, int sRId) {
		// The reply arrives under R.id.client_order_listview, where the project list and the total
		// are rebuilt.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.client_order_listview);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_ORDER_DETAIL,
				JsonEncoderHelper.getInstance().clientOrderDetails(uid, loginId, groupId, sRId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**
	 * 删除项目
	 */
	private void asyncDeleteProject(int uid, int serviceRecordId, int sid) {
		// Delete, add and update all use R.id.add_p_dialog_sumbit as their action, so each reply
		// with code 200 or -1 simply reloads the whole order.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.add_p_dialog_sumbit);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_CLIENT_DELETEP_ROJECT,
				JsonEncoderHelper.getInstance().ClientDeleteProject(uid, loginId, groupId, serviceRecordId, sid));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**
	 * 在车单中添加项目
	 */
	private void asyncAddProject(int uid, int serviceRecordId, int serviceId, double price, int count,
			double hourCost) {
		// Called once per chosen project, so choosing three projects sends three requests and
		// triggers three order reloads.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.add_p_dialog_sumbit);
		HttpInfo httpInfo = new HttpInfo(
				HttpUrl.CLIENTADDPROJECT,
				JsonEncoderHelper.getInstance().ClientAddProject(uid, loginId, groupId, serviceRecordId, serviceId,
						price, count, hourCost));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**
	 * 修改项目价格
	 */
	private void asyncUpdateProjectPrice(int uid, int serviceRecordId, int sid, double price, int count,
			double hourCost) {
		// Sends the edited unit price, count and hour cost for project sid. The row and the total
		// change only after the reload that follows the reply.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.add_p_dialog_sumbit);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_UPDATESERVICECAR,
				JsonEncoderHelper.getInstance().ClientUpdateProjectPrice(uid, loginId, groupId, serviceRecordId,
						sid, price, count, hourCost));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**
	 * 结束服务
	 */
	private void asyncCompleteProAndSendMsg(int userId, int serviceRecordId, String phone, String msgContent, int type,
			int focus) {
		// The reply is handled under R.id.fw_p_dialog_sumbit, where success broadcasts the
		// completion and closes the screen. type and focus are 1 or 0, taken from the dialog's two
		// check boxes.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.fw_p_dialog_sumbit);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_STOP_SERVICE,
				JsonEncoderHelper.getInstance().stopServiceProject(userId, loginId, groupId, serviceRecordId,
						phone, msgContent, type, focus));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**
	 * 查询车主是否关注微信
	 */
	private void asyncSelectCarFocusWechat(int userId, String carnum) {
		// The reply decides whether the completion dialog shows the follow-message row. The dialog
		// is already usable before this returns.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, R.id.send_wechat_msg_cb);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTCARFOCUSWECHAT,
				JsonEncoderHelper.getInstance().SelectCarFocusWechat(userId, loginId, groupId, carnum));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	
	/**
	 * 获取销售类型
	 * **/
	private void asyncSelectSaleType(int useId, int loginId, int groupId) {
		// The plain number 640 serves only as the action key. handleData maps the returned sale
		// types into HandlerType rows.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, 640);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTSALETYPE,
				JsonEncoderHelper.getInstance().SelectSaleType(useId, loginId, groupId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	/**
	 * 获取销售成员
	 * **/
	private void asyncSelectSaleMember(int useId, int loginId, int groupId, int saleTypeId) {
		// Keyed by the plain number 650. The reply is converted into member rows, and members
		// already in selectSaleMemberList are marked selected.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, 650);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTSALEMEMBER,
				JsonEncoderHelper.getInstance().SelectSaleMember(useId, loginId, groupId, saleTypeId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**
	 * 获取服务人员类型
	 * **/
	private void asyncSelectHandlerType(int useId, int loginId, int groupId) {
		// Keyed by R.id.handler_type_lv. Called when the sheet opens and whenever the construction
		// group is picked.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, R.id.handler_type_lv);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTHANDLERTYPE, JsonEncoderHelper.getInstance()
				.SelectHandlerType(useId, loginId, groupId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**
	 * 获取服务人员成员
	 * **/
	private void asyncSelectHandlerMember(int useId, int loginId, int groupId, int handlerTypeId) {
		// Keyed by R.id.handler_member_lv. The reply marks members whose id is already in
		// selectHandlerMemberList.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, R.id.handler_member_lv);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTHANDLERMEMBER,
				JsonEncoderHelper.getInstance().SelectHandlerMember(useId, loginId, groupId, handlerTypeId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**
	 * 添加项目服务成员
	 * **/
	private void asyncAddHandlerMember(int useId, int loginId, int groupId, int serviceRecordId, int serviceId,
			List<HandlerMember> handlerMembe, List<SaleMember> saleMember) {
		// Sends both selection lists in one request for the project at selectedProject. handleData
		// copies them into that project only when the server reports success.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, HttpUrl.INDEX_ADDHANDLERMEMBER);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_ADDHANDLERMEMBER, JsonEncoderHelper.getInstance()
				.AddHandlerMember(useId, loginId, groupId, serviceRecordId, serviceId, handlerMembe, saleMember));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**
	 * 结果处理
	 */
	@Override
	public void handleData(Message msg, int action, String result) {
		// Each case parses result with Gson into the Result shape its request returns. Most cases
		// skip the reply when msg.what is -1; the owner-info and completion cases parse without
		// that check.
		switch (action) {
		case HttpUrl.INDEX_ADDHANDLERMEMBER:
			if (msg.what != -1) {
				Type addMemberJsonType = new TypeToken<Result<String>>() {
				}.getType();
				Result<String> addMemberBody = GsonHelper.fromJson(result, addMemberJsonType);
				// On success the selections replace the project's staff lists in place, creating
				// them when they are null. The row text updates without reloading the order. The
				// sheet closes only here, so on failure it stays open with the selections intact.
				if (addMemberBody.getCode() == SUCCESS) {
					if (projectListData.get(selectedProject).getHandlerMember() == null) {
						projectListData.get(selectedProject).setHandlerMember(new ArrayList<HandlerMember>());
						projectListData.get(selectedProject).getHandlerMember().addAll(selectHandlerMemberList);
					} else {
						projectListData.get(selectedProject).getHandlerMember().clear();
						projectListData.get(selectedProject).getHandlerMember().addAll(selectHandlerMemberList);
					}
					if (projectListData.get(selectedProject).getSaleMember() == null) {
						projectListData.get(selectedProject).setSaleMember(new ArrayList<SaleMember>());
						projectListData.get(selectedProject).getSaleMember().addAll(selectSaleMemberList);
					} else {
						projectListData.get(selectedProject).getSaleMember().clear();
						projectListData.get(selectedProject).getSaleMember().addAll(selectSaleMemberList);
					}
					if (mProjectAdapter != null) {
						mProjectAdapter.notifyDataSetChanged();
						mListView.setAdapter(mProjectAdapter);
					}
					sheetDialog.dismiss();
				} else {
					showTips(addMemberBody.getDesc());
				}
			}
			break;
		case 640:
			if (msg.what != -1) {
				Type saleTypeJsonType = new TypeToken<Result<List<SaleType>>>() {
				}.getType();
				Result<List<SaleType>> saleTypeBody = GsonHelper.fromJson(result, saleTypeJsonType);
				// Code -1 is handled like success. doSaleTypeResult accepts a null list and then
				// shows an empty type list.
				if (saleTypeBody.getCode() == SUCCESS) {
					doSaleTypeResult(saleTypeBody.getT());
				} else if (saleTypeBody.getCode() == -1) {
					doSaleTypeResult(saleTypeBody.getT());
				} else {
					Toast.makeText(mContext, saleTypeBody.getDesc(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 650:
			if (msg.what != -1) {
				Type saleMemberJsonType = new TypeToken<Result<List<SaleMember>>>() {
				}.getType();
				Result<List<SaleMember>> saleMemberBody = GsonHelper.fromJson(result, saleMemberJsonType);
				if (saleMemberBody.getCode() == SUCCESS) {
					if (saleMemberBody.getT() != null) {
						// Each sale member becomes a HandlerMember with the same name, id and
						// selected flag, and is then marked selected if its id is in
						// selectSaleMemberList. Example: ids 4, 7 and 9 returned, with 7 already
						// chosen, give rows where 7 is marked.
						handlerMemberDatas.clear();
						for(SaleMember saleMember:saleMemberBody.getT()){
							HandlerMember handlerMember = new HandlerMember();
							handlerMember.setHandlerMember(saleMember.getSaleMemberName());
							handlerMember.setHandlerMemberId(saleMember.getSaleMemberId());
							handlerMember.setIsSelected(saleMember.getIsSelected());
							handlerMemberDatas.add(handlerMember);
						}
						for (int i = 0; i < handlerMemberDatas.size(); i++) {
							for (int j = 0; j < selectSaleMemberList.size(); j++) {
								if (handlerMemberDatas.get(i).getHandlerMemberId() == selectSaleMemberList.get(j)
										.getSaleMemberId()) {
									handlerMemberDatas.get(i).setIsSelected(1);
								}
							}
						}
						if (handlerMemberAdapter == null) {
							handlerMemberAdapter = new HandlerMemberAdapter(mContext, handlerMemberDatas);
							handler_member_lv.setAdapter(handlerMemberAdapter);
						} else {
							handlerMemberAdapter.notifyDataSetChanged();
							handler_member_lv.setAdapter(handlerMemberAdapter);
						}
					}
				} else if (saleMemberBody.getCode() == -1) {
					handlerMemberDatas.clear();
					if (handlerMemberAdapter != null) {
						handlerMemberAdapter.notifyDataSetChanged();
					}
					Toast.makeText(mContext, saleMemberBody.getDesc(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, saleMemberBody.getDesc(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.plate_input_ok_ib:// 车主信息
			Type jsonType = new TypeToken<Result<List<OwnersInfo>>>() {
			}.getType();
			Result<List<OwnersInfo>> body = GsonHelper.fromJson(result, jsonType);
			// Codes 0, 100 and 200 are accepted. vipTypeId is taken from the first owner entry,
			// and only when its text is non-empty; otherwise it stays -1.
			if ((body.getCode() == 0 || body.getCode() == 100 || body.getCode() == 200) && body.getT() != null
					&& body.getT().size() > 0 && !TextUtils.isEmpty(body.getT().get(0).getVipTypeId())) {
				vipTypeId = Integer.parseInt(body.getT().get(0).getVipTypeId());
			}
			break;
		case R.id.add_p_dialog_sumbit:
			if (msg.what != -1) {
				Type nType = new TypeToken<Result<List<Project>>>() {
				}.getType();
				Result<List<Project>> nBody = GsonHelper.fromJson(result, nType);
				// Both 200 and -1 reload the order. Any other code only shows the description, so
				// the list keeps its previous content.
				if (nBody.getCode() == SUCCESS) {
					asyncClientOrderQuery(userDataHelper.getIntUserId(), serviceRecordId);
				} else if (nBody.getCode() == -1) {
					asyncClientOrderQuery(userDataHelper.getIntUserId(), serviceRecordId);
				} else {
					Toast.makeText(this, nBody.getDesc(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.client_order_listview:// 项目信息
			if (msg.what != -1) {
				Type iType = new TypeToken<Result<List<Project>>>() {
				}.getType();
				Result<List<Project>> iBody = GsonHelper.fromJson(result, iType);
				if (iBody.getCode() == SUCCESS) {
					// The shared list object is kept and refilled, so SwipeAdapter, which reads
					// this field, sees the new rows.
					projectListData.clear();
					projectListData.addAll(iBody.getT());
					doResult(projectListData);
				} else if (iBody.getCode() == -1) {
					// -1 means the order has no projects. The list is emptied, and doResult
					// clears the rows and resets the total.
					projectListData.clear();
					doResult(projectListData);
				} else {
					Toast.makeText(this, iBody.getDesc(), Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case R.id.handler_type_lv:
			if (msg.what != -1) {
				Type handlerTypeJsonType = new TypeToken<Result<List<HandlerType>>>() {
				}.getType();
				Result<List<HandlerType>> handlerTypeBody = GsonHelper.fromJson(result, handlerTypeJsonType);
				if (handlerTypeBody.getCode() == SUCCESS) {
					doHandlerTypeResult(handlerTypeBody.getT());
				} else if (handlerTypeBody.getCode() == -1) {
					doHandlerTypeResult(handlerTypeBody.getT());
				} else {
					Toast.makeText(mContext, handlerTypeBody.getDesc(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.handler_member_lv:
			if (msg.what != -1) {
				Type memberJsonType = new TypeToken<Result<List<HandlerMember>>>() {
				}.getType();
				Result<List<HandlerMember>> memberBody = GsonHelper.fromJson(result, memberJsonType);
				if (memberBody.getCode() == SUCCESS) {
					// Marks each fetched member selected if its id is already in
					// selectHandlerMemberList, so switching types keeps earlier picks checked.
					if (memberBody.getT() != null) {
						handlerMemberDatas.clear();
						handlerMemberDatas.addAll(memberBody.getT());
						for (int i = 0; i < handlerMemberDatas.size(); i++) {
							for (int j = 0; j < selectHandlerMemberList.size(); j++) {
								if (handlerMemberDatas.get(i).getHandlerMemberId() == selectHandlerMemberList.get(j)
										.getHandlerMemberId()) {
									handlerMemberDatas.get(i).setIsSelected(1);
								}
							}
						}
						if (handlerMemberAdapter == null) {
							handlerMemberAdapter = new HandlerMemberAdapter(mContext, handlerMemberDatas);
							handler_member_lv.setAdapter(handlerMemberAdapter);
						} else {
							handlerMemberAdapter.notifyDataSetChanged();
							handler_member_lv.setAdapter(handlerMemberAdapter);
						}
					}
				} else if (memberBody.getCode() == -1) {
					handlerMemberDatas.clear();
					if (handlerMemberAdapter != null) {
						handlerMemberAdapter.notifyDataSetChanged();
					}
					Toast.makeText(mContext, memberBody.getDesc(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, memberBody.getDesc(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.send_wechat_msg_cb:
			if (msg.what != -1) {
				Type wechatType = new TypeToken<Result<List<CarFocusWechat>>>() {
				}.getType();
				Result<List<CarFocusWechat>> wechatBody = GsonHelper.fromJson(result, wechatType);
				if (wechatBody.getCode() == SUCCESS) {
					// Only the first entry's focus is read. A value of 1 reveals the
					// follow-message row; any other value leaves the row as laid out.
					if (wechatBody.getT().get(0).getFocus() == 1) {
						select_send_wechat_msg_ll.setVisibility(View.VISIBLE);
					}
				} else {
					Toast.makeText(mContext, wechatBody.getDesc(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.fw_p_dialog_sumbit:
			// On 200 with at least one row, the server's end date from the first row is broadcast
			// together with the other order fields, and the screen closes. Any other outcome shows
			// the description and keeps the screen open.
			Type CompleteProJsonType = new TypeToken<Result<List<ClientList>>>() {
			}.getType();
			Result<List<ClientList>> CompleteProBody = GsonHelper.fromJson(result, CompleteProJsonType);
			if (CompleteProBody.getCode() == SUCCESS) {
				if (CompleteProBody.getT().size() > 0) {
					endDate = CompleteProBody.getT().get(0).getEndDate();
					// 发送广播
					Intent dIntent = new Intent("CLIENTS_COMPLETED");
					dIntent.putExtra("serviceRecordId", serviceRecordId);
					dIntent.putExtra("endDate", endDate);
					dIntent.putExtra("startDate", startDate);
					dIntent.putExtra("carnum", carnum);
					dIntent.putExtra("totalPrices", totalPrices);
					dIntent.putExtra("phone", phoneNum);
					sendBroadcast(dIntent);
					finish();
				} else {
					Toast.makeText(this, CompleteProBody.getDesc(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, CompleteProBody.getDesc(), Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	/**
	 * For an empty list the rows are refreshed and the total is reset to 0. The total is the sum of price × count + hour
	 * cost per project, rounded through "0.##". Example: 35.5 × 2 + 10 = 81 and 19.999 × 1 + 0 =
	 * 19.999 give 100.999, formatted "101" and stored as 101.0.
	 */
	private void doResult(List<Project> lists) {
		if (lists.size() != 0) {
			clinet_project_num.setText("所做项目（" + lists.size() + "项）");
			// A new adapter is built on every non-empty load. The width argument sizes the edit
			// and delete pane of each row.
			mProjectAdapter = new SwipeAdapter(this, lists, mListView.getRightViewWidth());
			mListView.setAdapter(mProjectAdapter);
			mProjectAdapter.notifyDataSetChanged();
			totalPrices = 0;
			double temp;
			for (Project project : lists) {
				// The hour cost is added once per project, not once per unit: price 20 × count 3 +
				// hour cost 15 = 75.
				temp = ArithUtil.mul(project.getPrice(), project.getCount());
				temp = ArithUtil.add(temp, project.getHourCost());
				totalPrices = ArithUtil.add(totalPrices, temp);// 总金额
			}
			// Rounding the stored total through floatFormat keeps it equal to the displayed value.
			// That total is later returned to the caller, passed to checkout and put into the
			// completion message.
			totalPrices = Double.parseDouble(floatFormat.format(totalPrices));
			client_order_total_price.setText(floatFormat.format(totalPrices) + "");
		} else {
			// Refreshes any existing adapter against the now empty shared list so old rows
			// disappear. The project count label is left as it was.
			if (mProjectAdapter != null) {
				mProjectAdapter.notifyDataSetChanged();
			}
			totalPrices = 0;
			client_order_total_price.setText(floatFormat.format(totalPrices) + "");
			return;
		}
	}

	/**
	 * Refills the shared type list in place, with null giving no rows, and attaches the adapter to
	 * the current sheet's type list. Exceptions, such as when no sheet has been built yet, are
	 * printed and swallowed.
	 */
	private void doHandlerTypeResult(List<HandlerType> handlerTypeList) {
		try {
			handlerTypeDatas.clear();
			if (handlerTypeList != null) {
				handlerTypeDatas.addAll(handlerTypeList);
			}
			if (handlerTypeAdapter == null) {
				handlerTypeAdapter = new HandlerTypeAdapter(mContext, handlerTypeDatas);
			} else {
				handlerTypeAdapter.notifyDataSetChanged();
			}
			handler_type_lv.setAdapter(handlerTypeAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Works like doHandlerTypeResult but first maps each sale type to a HandlerType with the same
	 * name and id. A later type tap therefore passes a sale type id to asyncSelectSaleMember.
	 */
	private void doSaleTypeResult(List<SaleType> saleTypeList) {
		try {
			handlerTypeDatas.clear();
			if (saleTypeList != null) {
				for(SaleType saleType:saleTypeList){
					HandlerType handlerType = new HandlerType();
					handlerType.setHandlerType(saleType.getSaleType());
					handlerType.setHandlerTypeId(saleType.getSaleTypeId());
					handlerTypeDatas.add(handlerType);
				}
			}
			if (handlerTypeAdapter == null) {
				handlerTypeAdapter = new HandlerTypeAdapter(mContext, handlerTypeDatas);
			} else {
				handlerTypeAdapter.notifyDataSetChanged();
			}
			handler_type_lv.setAdapter(handlerTypeAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds rows made of a full-width left pane and a fixed-width right pane holding edit and
	 * delete actions. The count and every row come from the outer projectListData field, and
	 * getItem returns null.
	 */
	public class SwipeAdapter extends BaseAdapter {
		private Context mContext = null;
		/**
		 * Width of the right pane, taken from SwipeListView.getRightViewWidth() when the adapter
		 * is built.
		 */
		private int mRightWidth = 0;

		public SwipeAdapter(Context ctx, List<Project> data, int rightWidth) {
			mContext = ctx;
			mRightWidth = rightWidth;
		}

		@Override
		public int getCount() {
			return projectListData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are looked up once per inflated row and cached in its tag, so recycled rows
			// skip findViewById.
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.project_item_lv, parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.home_project_name);
				holder.price = (TextView) convertView.findViewById(R.id.home_project_price);
				holder.edit = (TextView) convertView.findViewById(R.id.edit_item_right_tv);
				holder.delete = (TextView) convertView.findViewById(R.id.delete_item_right_tv);
				holder.member = (TextView) convertView.findViewById(R.id.home_project_handler_member);
				holder.saleMember = (TextView) convertView.findViewById(R.id.home_project_sale_member_tv);
				holder.item_left = (LinearLayout) convertView.findViewById(R.id.home_project_left);
				holder.item_right = (LinearLayout) convertView.findViewById(R.id.home_project_right);
				holder.number = (TextView) convertView.findViewById(R.id.home_project_num_tv);
				holder.hourCost = (TextView) convertView.findViewById(R.id.home_pro_hour_cost_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The left pane fills the row, and the right pane gets exactly mRightWidth pixels.
			LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			holder.item_left.setLayoutParams(lp1);
			LayoutParams lp2 = new LayoutParams(mRightWidth, LayoutParams.MATCH_PARENT);
			holder.item_right.setLayoutParams(lp2);
			final Project msg = projectListData.get(position);
			holder.name.setText(msg.getServiceName());
			holder.price.setText(String.valueOf(msg.getPrice()));
			holder.number.setText("x" + msg.getCount());
			holder.hourCost.setText("(工时费:" + msg.getHourCost() + ")");
			String handlerMemberStr;
			// The staff line is "施工:" followed by each name after a space, plus a trailing space:
			// two names give "施工: A B ". With no staff the text is cleared but the view stays
			// visible, unlike the sales line, which is hidden.
			if (msg.getHandlerMember() != null && msg.getHandlerMember().size() > 0) {
				handlerMemberStr = "施工:";
				for (HandlerMember handlerMember : msg.getHandlerMember()) {
					handlerMemberStr = handlerMemberStr + " " + handlerMember.getHandlerMember();
				}
				handlerMemberStr = handlerMemberStr + " ";
				holder.member.setText(handlerMemberStr);
			} else {
				handlerMemberStr = "";
				holder.member.setText(handlerMemberStr);
			}
			String saleMemberStr;
			if (msg.getSaleMember() != null && msg.getSaleMember().size() > 0) {
				saleMemberStr = "销售:";
				for (SaleMember saleMember : msg.getSaleMember()) {
					saleMemberStr = saleMemberStr + " " + saleMember.getSaleMemberName();
				}
				holder.saleMember.setText(saleMemberStr);
				holder.saleMember.setVisibility(View.VISIBLE);
			} else {
				saleMemberStr = "";
				holder.saleMember.setText(saleMemberStr);
				holder.saleMember.setVisibility(View.GONE);
			}
			// Listeners are rebuilt on every bind, so each one uses the project for this position
			// even when the row view is recycled.
			holder.delete.setOnClickListener(new OnClickListener() {

				// Permission is checked again at tap time with the same codes that show the add
				// button. A successful delete reloads the order through the shared action.
				@Override
				public void onClick(View v) {
					// 判断权限
					if (status == 1 && PermissionUtil.queryPermission(permissionListData, 10202)) {
						asyncDeleteProject(userDataHelper.getIntUserId(), serviceRecordId, msg.getServiceId());
					} else if (status == 2 && PermissionUtil.queryPermission(permissionListData, 10103)) {
						asyncDeleteProject(userDataHelper.getIntUserId(), serviceRecordId, msg.getServiceId());
					} else {
						Toast.makeText(mContext.getApplicationContext(), R.string.no_permissions, Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
			holder.edit.setOnClickListener(new OnClickListener() {

				// Uses the same permission pair as delete and opens the edit dialog with the row's
				// id, name, unit price, count and hour cost.
				@Override
				public void onClick(View v) {
					// 判断权限
					if (status == 1 && PermissionUtil.queryPermission(permissionListData, 10202)) {
						// 调用修改项目
						showUpdateDialog(msg.getServiceId(), msg.getServiceName(), msg.getPrice(), msg.getCount(),
								msg.getHourCost());
					} else if (status == 2 && PermissionUtil.queryPermission(permissionListData, 10103)) {
						// 调用修改项目
						showUpdateDialog(msg.getServiceId(), msg.getServiceName(), msg.getPrice(), msg.getCount(),
								msg.getHourCost());
					} else {
						Toast.makeText(mContext.getApplicationContext(), R.string.no_permissions, Toast.LENGTH_SHORT)
								.show();
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			LinearLayout item_left;
			LinearLayout item_right;
			TextView name;
			TextView price;
			TextView edit;
			TextView delete;
			TextView member;
			TextView saleMember;
			TextView number;
			TextView hourCost;
		}
	}

	/** 修改项目 */
	private void showUpdateDialog(final int sid, String name, float price, int count, double hourCost) {
		// Builds a new dialog on each call and stores it in the shared field, so onClick's cancel
		// case can close it.
		dialog = new SelfDialog(this, R.style.SelfDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.update_project_dialog);
		WindowManager.LayoutParams params = window.getAttributes();
		// Moves the window 150 pixels up from its gravity position.
		params.y = -150;
		window.setAttributes(params);
		updatenamEditText = (EditText) window.findViewById(R.id.dialog_name_tv);
		updatepricEditText = (EditText) window.findViewById(R.id.update_p_dialog_price);
		Button updatesumbitButton = (Button) window.findViewById(R.id.update_p_dialog_sumbit);
		Button updatecancelButton = (Button) window.findViewById(R.id.update_p_dialog_cancel);
		pro_num_count_tv= (TextView) window.findViewById(R.id.pro_num_count_tv);
		dialog_total_price_tv = (TextView) window.findViewById(R.id.dialog_total_price_tv);
		Button subtract_count_btn = (Button) window.findViewById(R.id.subtract_count_btn);
		Button add_count_btn= (Button) window.findViewById(R.id.add_count_btn);
		dialog_working_hours_cost_et = (EditText) window.findViewById(R.id.dialog_working_hours_cost_et);
		RelativeLayout hours_cost_rl = (RelativeLayout) window.findViewById(R.id.hours_cost_rl);
		InputWatcherUtil.setPricePointWatcher(updatepricEditText);
		InputWatcherUtil.setPricePointWatcher(dialog_working_hours_cost_et);
		// A zero or negative hour cost hides the hour-cost row. Its field is still filled and
		// parsed, so it adds 0 to the total.
		if (hourCost <= 0) {
			hours_cost_rl.setVisibility(View.GONE);
		}
		subtract_count_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the count, price and hour cost back from the views, with empty fields
				// counting as 0. The count never drops below 1, and at 1 a tap changes nothing.
				// Example: price 12.5, count 3 going to 2, hour cost 5 shows 30.0.
				int num = Integer.parseInt(pro_num_count_tv.getText().toString().trim());
				String hoursCostString = dialog_working_hours_cost_et.getText().toString();
				double hoursCost = 0;
				if (!StringUtil.isNullOrEmpty(hoursCostString)) {
					hoursCost = Double.parseDouble(hoursCostString);
				}
				if (num > 1) {
					num--;
					pro_num_count_tv.setText(num + "");
					float price = 0;
					if (!TextUtils.isEmpty(updatepricEditText.getText().toString())) {
						price = Float.parseFloat(updatepricEditText.getText().toString());
					}
					double totalPrice = ArithUtil.mul(price, num);
					totalPrice = ArithUtil.add(totalPrice, hoursCost);
					dialog_total_price_tv.setText(totalPrice + "");
				}
			}
		});
		add_count_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count has no upper bound. With price 12.5 and hour cost 5, going from 3 to 4
				// shows 55.0.
				int num = Integer.parseInt(pro_num_count_tv.getText().toString().trim());
				String hoursCostString = dialog_working_hours_cost_et.getText().toString();
				double hoursCost = 0;
				if (!StringUtil.isNullOrEmpty(hoursCostString)) {
					hoursCost = Double.parseDouble(hoursCostString);
				}
				num++;
				pro_num_count_tv.setText(num + "");
				float price = 0;
				if (!TextUtils.isEmpty(updatepricEditText.getText().toString())) {
					price = Float.parseFloat(updatepricEditText.getText().toString());
				}
				double totalPrice = ArithUtil.mul(price, num);
				totalPrice = ArithUtil.add(totalPrice, hoursCost);
				dialog_total_price_tv.setText(totalPrice + "");
			}
		});
		// 确认提交
		updatesumbitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the price is required. An empty hour cost counts as 0, and the count comes
				// from the label. The dialog closes at once, and the list changes only after the
				// reload that follows the update reply.
				if (!TextUtils.isEmpty(updatepricEditText.getText().toString())) {
					double hourCost = 0;
					if (!StringUtil.isNullOrEmpty(dialog_working_hours_cost_et.getText().toString())) {
						hourCost = Double.parseDouble(dialog_working_hours_cost_et.getText().toString());
					}
					asyncUpdateProjectPrice(userDataHelper.getIntUserId(), serviceRecordId, sid,
							Double.valueOf(updatepricEditText.getText().toString()), Integer
									.parseInt(pro_num_count_tv.getText().toString()), hourCost);
					dialog.dismiss();
				} else {
					showTips("请填写价格！");
				}
			}
		});
		//监听价格输入框输入情况
		updatepricEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Recomputes price × count + hour cost after every edit, treating empty price or
				// hour-cost fields as 0.
				float price=0;
				if(!TextUtils.isEmpty(updatepricEditText.getText().toString())){
					price=Float.parseFloat(updatepricEditText.getText().toString());
				}
				double hourCost = 0;
				if (!TextUtils.isEmpty(dialog_working_hours_cost_et.getText().toString())) {
					hourCost = Double.parseDouble(dialog_working_hours_cost_et.getText().toString());
				}
				int num = Integer.parseInt(pro_num_count_tv.getText().toString().trim());
				double totalPrice = ArithUtil.mul(price, num);
				totalPrice = ArithUtil.add(totalPrice, hourCost);
				dialog_total_price_tv.setText(totalPrice + "");
			}
		});
		//监听工时费输入框输入情况
		dialog_working_hours_cost_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				// Uses the same formula as the price watcher, so editing either field keeps the
				// shown total current.
				int num = Integer.parseInt(pro_num_count_tv.getText().toString().trim());
				float price=0;
				if(!TextUtils.isEmpty(updatepricEditText.getText().toString())){
					price=Float.parseFloat(updatepricEditText.getText().toString());
				}
				double hourCost = 0;
				if (!TextUtils.isEmpty(dialog_working_hours_cost_et.getText().toString())) {
					hourCost = Double.parseDouble(dialog_working_hours_cost_et.getText().toString());
				}
				double totalPrice = ArithUtil.mul(price, num);
				totalPrice = ArithUtil.add(totalPrice, hourCost);
				dialog_total_price_tv.setText(totalPrice + "");
			}
		});
		// 取消
		updatecancelButton.setOnClickListener(this);
		// The watchers are attached before the fields are filled, so these setText calls fire
		// them. The last call, on the hour cost, recomputes with price and count already set:
		// 12.5, 3 and "5.0" show 42.5.
		updatenamEditText.setText(name);
		updatepricEditText.setText(String.valueOf(price));
		pro_num_count_tv.setText(count+"");
		dialog_working_hours_cost_et.setText(hourCost+"");
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent datas) {
		super.onActivityResult(requestCode, resultCode, datas);
		// Switches on the result code rather than the request code; 0x102 carries the selected
		// projects. A count of 0 is raised to 1 before sending, and each project gets its own add
		// request and later order reload.
		switch (resultCode) {
		case 0x102:
			List<Project> rData = (List<Project>) datas.getExtras().getSerializable("selected_project");
			for (Project project : rData) {
				if (project.getCount() == 0) {
					project.setCount(1);
				}
				asyncAddProject(userDataHelper.getIntUserId(), serviceRecordId, project.getServiceId(),
						project.getPrice(), project.getCount(), project.getHourCost());
			}
			break;
		}
	}

	/**
	 * Fills the saved message template from preferences, and an empty template yields an empty
	 * message. Plates of seven or more characters are masked at positions 3 and 4: "ABC1234"
	 * becomes "ABC**34", while "AB123" stays as it is.
	 */
	private String generateMeg(String carnum, double totalPrices) {
		String serviceMsgContent = SharePreferencesHelper.getInstance(mContext).getString("service_message_content", "");
		String editMsgContent = SharePreferencesHelper.getInstance(mContext).getString("message_model", "");
		String msgCarnumStr = "";
		if (carnum.length() < 7) {
			msgCarnumStr = carnum;
		} else {
			for (int i = 0; i < carnum.length(); i++) {
				if (i == 3 || i == 4) {
					msgCarnumStr = msgCarnumStr + "*";
				} else {
					msgCarnumStr = msgCarnumStr + carnum.charAt(i);
				}
			}
		}
		// Placeholders are replaced literally: "备注@" with the saved note, "爱车@" with the masked
		// plate, "在@" with the stored userName, "服务@" with "服务[已完成]", and "消费金额@" with the total
		// in Double's text form, such as 101.0.
		if (!serviceMsgContent.equals("")) {
			serviceMsgContent = serviceMsgContent.replace("备注@", "备注:" + editMsgContent);
			serviceMsgContent = serviceMsgContent.replace("爱车@", "爱车:" + msgCarnumStr);
			serviceMsgContent = serviceMsgContent.replace("在@",
					"在" + SharePreferencesHelper.getInstance(this).getString("userName", "")).replace("服务@", "服务[已完成]");
			serviceMsgContent = serviceMsgContent.replace("消费金额@", "消费金额:" + totalPrices);
		}
		return serviceMsgContent;
	}

	/** 完成 */
	private void showCompeleytDialog() {
		// This local dialog hides the shared field, so onClick's cancel cases cannot close it; its
		// own buttons do.
		final SelfDialog dialog = new SelfDialog(this, R.style.SelfDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.fw_oader_succes);
		WindowManager.LayoutParams params = window.getAttributes();
		params.y = -150;
		window.setAttributes(params);
		Button sumbitButton = (Button) window.findViewById(R.id.fw_p_dialog_sumbit);
		Button cancelButton = (Button) window.findViewById(R.id.fw_p_dialog_cancel);
		final CheckBox sendMsgCheckBox = (CheckBox) window.findViewById(R.id.send_msg_checkbox);
		LinearLayout select_send_msg_ll = (LinearLayout) window.findViewById(R.id.select_send_msg_ll);
		// The text-message option is hidden unless the phone passes PhoneUtil.isMobileNO.
		if (!PhoneUtil.isMobileNO(phoneNum)) {
			select_send_msg_ll.setVisibility(View.GONE);
		}
		// 发送微信模版消息
		send_wechat_msg_cb = (CheckBox) window.findViewById(R.id.send_wechat_msg_cb);
		select_send_wechat_msg_ll = (LinearLayout) window.findViewById(R.id.select_send_wechat_msg_ll);
		asyncSelectCarFocusWechat(userId, carnum);
		// 完成
		sumbitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The message is built when the button is tapped, from the current total, and each
				// flag is 1 when its box is checked. The dialog closes before the reply arrives;
				// on success the reply broadcasts and closes the activity.
				String MsgContent = generateMeg(carnum, totalPrices);
				asyncCompleteProAndSendMsg(userDataHelper.getIntUserId(), serviceRecordId, phoneNum, MsgContent,
						sendMsgCheckBox.isChecked() ? 1 : 0, send_wechat_msg_cb.isChecked() ? 1 : 0);
				dialog.dismiss();
			}
		});
		// 关闭
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** 拨打电话 */
	private void showDialog(final String msg) {
		// Shows the number for confirmation, then starts ACTION_CALL, which places the call
		// directly instead of opening the dialer.
		final SelfDialog dialog = new SelfDialog(this, R.style.SelfDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.order_phone_dialog);
		WindowManager.LayoutParams params = window.getAttributes();
		params.y = -150;
		window.setAttributes(params);
		TextView phone_p_txt = (TextView) window.findViewById(R.id.phone_p_txt);
		Button sumbitButton = (Button) window.findViewById(R.id.phone_p_dialog_sumbit);
		Button cancelButton = (Button) window.findViewById(R.id.phone_p_dialog_cancel);
		phone_p_txt.setText(msg);
		// 拨号
		sumbitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
					Intent.ACTION_CALL,
					Uri.parse("tel:" + msg));
				startActivity(intent);
				dialog.dismiss();
			}
		});
		// 关闭
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One listener serves the order list and every list and grid in the staff sheet,
		// dispatching on the parent's id.
		switch (parent.getId()) {
		case R.id.client_order_listview:
			// Remembers which project the sheet edits. Both the save and the success handler use
			// this index.
			selectedProject = position;
			showHandlerDialog();
			break;
		case R.id.selected_member_gv://删除已选成员
			// Unchecks member rows whose name equals the removed entry, then removes the same
			// position from both the name list and the member list, which stay index-aligned.
			for (int i = 0; i < handlerMemberDatas.size(); i++) {
				if (handlerMemberDatas.get(i).getHandlerMember().equals(selectMemberList.get(position))) {
					handlerMemberDatas.get(i).setIsSelected(0);
				}
			}
			selectMemberList.remove(position);
			selectHandlerMemberList.remove(position);
			gridViewAdapter.notifyDataSetChanged();
			if (handlerMemberAdapter != null) {
				handlerMemberAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.selected_sale_member_gv://删除已选销售成员
			// Matches by id here. Sale members appear in the shared member rows because they were
			// converted into HandlerMember objects.
			for (int i = 0; i < handlerMemberDatas.size(); i++) {
				if (handlerMemberDatas.get(i).getHandlerMemberId() == selectSaleMemberList.get(position)
						.getSaleMemberId()) {
					handlerMemberDatas.get(i).setIsSelected(0);
				}
			}
			selectSaleMemberList.remove(position);
			if (saleGridViewAdapter != null) {
				saleGridViewAdapter.notifyDataSetChanged();
			}
			break;
		// 选择服务成员类别
		case R.id.handler_group_lv:
			// Hides the member list until a type is picked, marks only the tapped group, and loads
			// that group's types: position 0 loads handler types and position 1 loads sale types.
			handler_member_lv.setVisibility(View.GONE);
			for (int i = 0; i < handlerGroupList.size(); i++) {
				if (i == position) {
					handlerGroupList.get(i).setIsSelected(1);
				} else {
					handlerGroupList.get(i).setIsSelected(0);
				}
			}
			handlerGroupAdapter.notifyDataSetChanged();
			selectGroupIndex = position;
			if(position==0){
				asyncSelectHandlerType(userId, loginId, groupId);	
			}else if(position == 1){
				asyncSelectSaleType(userId, loginId, groupId);
			}
			break;
		// 服务类型
		case R.id.handler_type_lv:
			// Marks only the tapped type. Its id is a handler type id or a sale type id depending
			// on the active group, because sale types were mapped into this same list.
			for (int i = 0; i < handlerTypeDatas.size(); i++) {
				if (i == position) {
					handlerTypeDatas.get(i).setIsSelected(1);
				} else {
					handlerTypeDatas.get(i).setIsSelected(0);
				}
			}
			handlerTypeAdapter.notifyDataSetChanged();
			int handlerTypeId = handlerTypeDatas.get(position).getHandlerTypeId();
			if (selectGroupIndex == 0) {
				asyncSelectHandlerMember(userId, loginId, groupId, handlerTypeId);
			} else if (selectGroupIndex == 1) {
				asyncSelectSaleMember(userId, loginId, groupId, handlerTypeId);
			}
			handler_member_lv.setVisibility(View.VISIBLE);
			break;
		// 服务成员
		case R.id.handler_member_lv:
			// Toggles the tapped member, changing this row's check icon directly and keeping the
			// flag in handlerMemberDatas in step. In the handler group the member list is edited
			// and the name list rebuilt from it. In the sales group a SaleMember copy with the
			// same id and name is added, or entries with that id are removed.
			ImageView imageView = (ImageView) view.findViewById(R.id.handler_member_select_iv);
			if (handlerMemberDatas.get(position).getIsSelected() == 1) {
				handlerMemberDatas.get(position).setIsSelected(0);
				imageView.setVisibility(View.GONE);
				if (selectGroupIndex == 0) {
					// Removes selected entries whose id equals the tapped member's id, and the
					// name list is then rebuilt from what remains.
					for (int i = 0; i < selectHandlerMemberList.size(); i++) {
						if (selectHandlerMemberList.get(i).getHandlerMemberId() == handlerMemberDatas.get(position)
								.getHandlerMemberId()) {
							selectHandlerMemberList.remove(i);
						}
					}
					selectMemberList.clear();
					for (HandlerMember handlerMember : selectHandlerMemberList) {
						selectMemberList.add(handlerMember.getHandlerMember());
					}
					gridViewAdapter.notifyDataSetChanged();
				} else if (selectGroupIndex == 1) {
					for (int i = 0; i < selectSaleMemberList.size(); i++) {
						if (selectSaleMemberList.get(i).getSaleMemberId() == handlerMemberDatas.get(position)
								.getHandlerMemberId()) {
							selectSaleMemberList.remove(i);
						}
					}
					saleGridViewAdapter.notifyDataSetChanged();
				}
			} else {
				handlerMemberDatas.get(position).setIsSelected(1);
				imageView.setVisibility(View.VISIBLE);
				if (selectGroupIndex == 0) {
					selectHandlerMemberList.add(handlerMemberDatas.get(position));
					selectMemberList.clear();
					for (HandlerMember handlerMember : selectHandlerMemberList) {
						selectMemberList.add(handlerMember.getHandlerMember());
					}
					gridViewAdapter.notifyDataSetChanged();
				} else if (selectGroupIndex == 1) {
					SaleMember saleMember = new SaleMember();
					saleMember.setSaleMemberName(handlerMemberDatas.get(position).getHandlerMember());
					saleMember.setSaleMemberId(handlerMemberDatas.get(position).getHandlerMemberId());
					saleMember.setIsSelected(handlerMemberDatas.get(position).getIsSelected());
					selectSaleMemberList.add(saleMember);
					saleGridViewAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	private void showHandlerDialog() {
		// Builds a new sheet and rebinds every list view field to it, which the type and member
		// reply handlers depend on.
		sheetDialog = new ActionSheetDialog(mContext, R.layout.dialog_select_handler);
		View dialogView = sheetDialog.builder();
		sheetDialog.setCancelable(false);
		ListView handler_group_lv = (ListView) dialogView.findViewById(R.id.handler_group_lv);
		handler_group_lv.setOnItemClickListener(this);
		dialog_handler_tv = (TextView) dialogView.findViewById(R.id.dialog_handler_tv);
		handler_type_lv = (ListView) dialogView.findViewById(R.id.handler_type_lv);
		handler_type_lv.setOnItemClickListener(this);
		handler_member_lv = (ListView) dialogView.findViewById(R.id.handler_member_lv);
		handler_member_lv.setOnItemClickListener(this);
		GridView selected_member_gv = (GridView) dialogView.findViewById(R.id.selected_member_gv);
		selected_member_gv.setOnItemClickListener(this);
		GridView selected_sale_member_gv = (GridView) dialogView.findViewById(R.id.selected_sale_member_gv);
		selected_sale_member_gv.setOnItemClickListener(this);
		// Resets to the handler group and seeds the selection lists with the project's current
		// staff. Taps change only these working lists, not the project, until the save succeeds;
		// closing the sheet discards them.
		selectGroupIndex = 0;
		selectSaleMemberList.clear();
		selectHandlerMemberList.clear();
		selectMemberList.clear();
		if (projectListData.get(selectedProject).getHandlerMember() != null) {
			selectHandlerMemberList.addAll(projectListData.get(selectedProject).getHandlerMember());
			for (HandlerMember handlerMember : selectHandlerMemberList) {
				selectMemberList.add(handlerMember.getHandlerMember());
			}
		}
		if (projectListData.get(selectedProject).getSaleMember() != null) {
			selectSaleMemberList.addAll(projectListData.get(selectedProject).getSaleMember());
		}
		// The adapters are reused across openings but must be attached again, because each sheet
		// inflates new grids.
		if (saleGridViewAdapter == null) {
			int type= 1;
			saleGridViewAdapter = new MemberGridViewAdapter(mContext, selectSaleMemberList,type);
			selected_sale_member_gv.setAdapter(saleGridViewAdapter);
		} else {
			saleGridViewAdapter.notifyDataSetChanged();
			selected_sale_member_gv.setAdapter(saleGridViewAdapter);
		}
		if (gridViewAdapter == null) {
			gridViewAdapter = new MemberGridViewAdapter(mContext, selectMemberList);
			selected_member_gv.setAdapter(gridViewAdapter);
		} else {
			gridViewAdapter.notifyDataSetChanged();
			selected_member_gv.setAdapter(gridViewAdapter);
		}
		// The two groups are created only once. Later openings just reset the selection to group
		// 0.
		if (handlerGroupAdapter == null) {
			HandlerGroup handlerGroup1 = new HandlerGroup();
			handlerGroup1.setHandlerGroup("施工");
			handlerGroup1.setIsSelected(1);
			HandlerGroup handlerGroup2 = new HandlerGroup();
			handlerGroup2.setHandlerGroup("销售");
			handlerGroupList.add(handlerGroup1);
			handlerGroupList.add(handlerGroup2);
			handlerGroupAdapter = new HandlerGroupAdapter(mContext, handlerGroupList);
			handler_group_lv.setAdapter(handlerGroupAdapter);
		} else {
			handlerGroupList.get(0).setIsSelected(1);
			handlerGroupList.get(1).setIsSelected(0);
			handlerGroupAdapter.notifyDataSetChanged();
			handler_group_lv.setAdapter(handlerGroupAdapter);
		}
		// 关闭
		dialogView.findViewById(R.id.dialog_close_iv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sheetDialog.dismiss();
			}
		});
		Button sure_btn = (Button) dialogView.findViewById(R.id.dialog_handler_ok_btn);
		// Sends both selection lists for the tapped project. The sheet stays open until handleData
		// sees a successful reply.
		sure_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				asyncAddHandlerMember(userId, loginId, groupId, serviceRecordId, projectListData.get(selectedProject)
						.getServiceId(), selectHandlerMemberList, selectSaleMemberList);
			}
		});
		// Loads handler types right away, because the sheet always opens on the handler group.
		asyncSelectHandlerType(userId, loginId, groupId);
		sheetDialog.show();
	}
}
