/*
 * Shows the settlement details of one car service record. onCreate reads the car number, dates,
 * phone and record id from the launching Intent, cuts the times down to hour and minute, and asks
 * the server for the record. handleData receives both that reply and the WeChat binding reply,
 * told apart by the action id each AsyncDataLoader was given, and fills the project lists, payment
 * amounts, owner and membership views. bclId and isExistPrestore are set here only by the record
 * reply, and the WeChat and open-card/recharge clicks read them afterwards. onClick sends the
 * other buttons to Bluetooth printing, history, a confirm-then-call dialog or the card screens.
 */
package com.rennovex.carpp.ui.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.BoundWeChatInfo;
import com.rennovex.carpp.entity.HandlerMember;
import com.rennovex.carpp.entity.Project;
import com.rennovex.carpp.entity.SaleMember;
import com.rennovex.carpp.entity.ServiceRecords;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.service.WorkService;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.adapter.CheckoutDetailsAdapter;
import com.rennovex.carpp.ui.home.HistoryRecordActivity;
import com.rennovex.carpp.ui.home.card.OpenCardActivity;
import com.rennovex.carpp.ui.home.recharge.QueryPrestoreActivity;
import com.rennovex.carpp.ui.more.BluetoothPrintActivity;
import com.rennovex.carpp.ui.more.SearchBTActivity;
import com.rennovex.carpp.ui.view.NoScrollExpanListView;
import com.rennovex.carpp.ui.view.NoScrollListView;
import com.rennovex.carpp.ui.view.SelfDialog;
import com.rennovex.carpp.util.PhoneUtil;

import java.lang.reflect.Type;
import java.util.List;

public class CheckoutDetailsActivity extends BaseActivity implements
		View.OnClickListener, AsyncDataLoader.ICallBackData {
	private double totalPrices;
	/**
	 * Read from the Intent with a default of 3 and passed unchanged to BluetoothPrintActivity by
	 * both print buttons.
	 */
	private int status;
	/**
	 * Time strings from the Intent; onCreate keeps only the part before the second colon of each
	 * before showing it.
	 */
	private String phoneNum, carnum, setDate, startDate, endDate;
	private TextView details_register_time_tv, details_complete_time,
			details_checkout_time, details_discount_tv, details_card_tv,
			details_advance_tv, details_debt_tv, currency_price_tv,
			owner_name_tv, client_phone_num_tv, binding_wechat_tv,
			vip_type_tv, vip_type_details_tv, history_record_tv,
			wechat_price_tv;
	private NoScrollListView checkout_details_lv;
	private ImageView checkout_details_print_iv;
	private Button checkout_call_up_btn,open_card_recharge_btn;
	private ImageButton call_up_ib;
	private ProjectRecordAdapter projectAdapter;
	private CheckoutDetailsAdapter checkoutDetailsAdapter;
	/**
	 * serviceRecordId falls back to 0 when the extra is missing. bclId stays 0 until the record
	 * reply arrives, so a WeChat binding request sent earlier carries 0.
	 */
	private int serviceRecordId = 0, bclId = 0;
	private NoScrollExpanListView checkout_details_expanlv;
	/**
	 * -1 until the record reply sets it. 1 shows the button as recharge, 0 as open card, and any
	 * other value hides it. onClick opens QueryPrestoreActivity only for 1 and OpenCardActivity
	 * for every other value.
	 */
	public int isExistPrestore = -1;
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.checkout_details, true);
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftVisiable(true);
		setBtnRightVisiable(true);
		setBtnLeftOnClickListener(this);
		setBtnRightOnClickListener(this);
		setBtnRightText("打印");
		setBtnRightBackground(-1);
		Intent intent = getIntent();
		carnum = intent.getStringExtra("carnum");
		totalPrices = intent.getDoubleExtra("totalPrices", 0.0);
		startDate = intent.getStringExtra("startDate");
		endDate = intent.getStringExtra("endDate");
		setDate = intent.getStringExtra("setDate");
		phoneNum = intent.getStringExtra("phone");
		serviceRecordId = intent.getIntExtra("serviceRecordId", 0);
		status = intent.getIntExtra("status", 3);
		setTitleText(carnum);
		details_register_time_tv = (TextView) findViewById(R.id.details_register_time_tv);
		details_complete_time = (TextView) findViewById(R.id.details_complete_time_tv);
		details_checkout_time = (TextView) findViewById(R.id.details_checkout_time_tv);
		checkout_details_lv = (NoScrollListView) findViewById(R.id.checkout_details_lv);
		details_discount_tv = (TextView) findViewById(R.id.details_discount_tv);
		details_card_tv = (TextView) findViewById(R.id.details_card_tv);
		details_advance_tv = (TextView) findViewById(R.id.details_advance_tv);
		details_debt_tv = (TextView) findViewById(R.id.details_debt_tv);
		currency_price_tv = (TextView) findViewById(R.id.currency_price_tv);
		checkout_call_up_btn = (Button) findViewById(R.id.checkout_call_up_btn);
		checkout_call_up_btn.setOnClickListener(this);
		checkout_details_print_iv = (ImageView) findViewById(R.id.checkout_details_print_iv);
		checkout_details_print_iv.setOnClickListener(this);
		owner_name_tv = (TextView) findViewById(R.id.owner_name_tv);
		client_phone_num_tv = (TextView) findViewById(R.id.client_phone_num_tv);
		call_up_ib = (ImageButton) findViewById(R.id.call_up_ib);
		call_up_ib.setOnClickListener(this);
		vip_type_tv = (TextView) findViewById(R.id.vip_type_tv);
		vip_type_details_tv = (TextView) findViewById(R.id.vip_type_details_tv);
		open_card_recharge_btn = (Button) findViewById(R.id.open_card_recharge_btn);
		open_card_recharge_btn.setOnClickListener(this);
		history_record_tv = (TextView) findViewById(R.id.history_record_tv);
		history_record_tv.setOnClickListener(this);
		binding_wechat_tv = (TextView) findViewById(R.id.binding_wechat_tv);
		binding_wechat_tv.setOnClickListener(this);
		wechat_price_tv=(TextView) findViewById(R.id.wechat_price_tv);
		checkout_details_expanlv=(NoScrollExpanListView) findViewById(R.id.checkout_details_expanlv);
		// Returning true consumes group clicks, so the groups that handleData expands cannot be
		// collapsed by tapping.
		checkout_details_expanlv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		// 如果没有电话 就灰色
		if (TextUtils.isEmpty(phoneNum)) {
			// Turning off clicks and greying the button is the only change here; the call button's
			// own handler still checks phoneNum itself.
			checkout_call_up_btn.setClickable(false);
			checkout_call_up_btn.setBackgroundColor(getResources().getColor(R.color.font_light_gray_color));
		}
		// Keeps the text before the first two colons, so "X 14:30:15" becomes "X 14:30". A
		// non-empty value must contain at least one colon, or index 1 of the split array does not
		// exist.
		if (!TextUtils.isEmpty(startDate)) {
			String tempStr=startDate;
			startDate = tempStr.split(":")[0] + ":"
					+ tempStr.split(":")[1];
		}
		if (!TextUtils.isEmpty(setDate)) {
			String tempStr=setDate;
			setDate = tempStr.split(":")[0] + ":"
					+ tempStr.split(":")[1];
		}
		if (!TextUtils.isEmpty(endDate)) {
			String tempStr=endDate;
			endDate = tempStr.split(":")[0] + ":"
					+ tempStr.split(":")[1];
		}
		//设置时间
		details_register_time_tv.setText("登记:" + startDate);
		details_complete_time.setText("完成:" + endDate);
		details_checkout_time.setText("结账:" + setDate);
		// The reply comes back through handleData under action R.id.checkout_details_lv.
		asyncSelectSettleCarsRecords(userId, serviceRecordId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 结账明细
	 */
	private void asyncSelectSettleCarsRecords(int uid, int sRId) {
		// The third argument is the action id handed back to handleData. A view id is used here
		// only as a key to tell this reply apart from the WeChat one.
		AsyncDataLoader asy = new AsyncDataLoader(CheckoutDetailsActivity.this,
				CheckoutDetailsActivity.this,
				R.id.checkout_details_lv);
		HttpInfo httpInfo = new HttpInfo(
				HttpUrl.URL_SETTLE_CARS_RECORDS,
				JsonEncoderHelper.getInstance().selectSettleCarsRecords(uid,loginId,groupId,sRId));
		asy.setCallBack(CheckoutDetailsActivity.this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**
	 * 绑定微信
	 */
	private void asyncBoundWeChat(int userId,int bclId,int type) {
		// Tagged with HttpUrl.INDEX_BOUNDWECHAT so handleData routes the reply to the QR code
		// branch.
		AsyncDataLoader asy = new AsyncDataLoader(CheckoutDetailsActivity.this,
				CheckoutDetailsActivity.this,
				HttpUrl.INDEX_BOUNDWECHAT);
		HttpInfo httpInfo = new HttpInfo(
				HttpUrl.URL_BOUNDWECHAT,
				JsonEncoderHelper.getInstance().boundWeChat(userId,loginId,groupId,bclId,type));
		asy.setCallBack(CheckoutDetailsActivity.this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		// Each branch parses result with Gson into a Result wrapping a list, then acts only when
		// the wrapper code is 200.
		switch (action) {
		// 绑定微信
		case HttpUrl.INDEX_BOUNDWECHAT:
			// A msg.what of -1 skips parsing entirely, so no message is shown from this method in
			// that case.
			if (msg.what != -1) {
				Type type = new TypeToken<Result<List<BoundWeChatInfo>>>() {
				}.getType();
				Result<List<BoundWeChatInfo>> body = GsonHelper.fromJson(result, type);
				if (body.getCode() == 200) {
					Intent intent=new Intent(CheckoutDetailsActivity.this, WXBindActivity.class);
					// Only the first element's url is used, so a code-200 reply must carry a
					// non-empty list.
					intent.putExtra("qrContent", body.getT().get(0).getUrl());
					startActivity(intent);
				} else {
					Toast.makeText(CheckoutDetailsActivity.this, body.getDesc(),
							1000).show();
				}
			}
			break;
		// 明细
		case R.id.checkout_details_lv:
			if (msg.what != -1) {
				Type type = new TypeToken<Result<List<ServiceRecords>>>() {
				}.getType();
				Result<List<ServiceRecords>> body = GsonHelper.fromJson(result, type);
				// Any other code shows the server's description through showTips and leaves the
				// views unchanged.
				if (body.getCode() == 200) {
					if (body.getT() != null) {
						ServiceRecords serviceRecords = new ServiceRecords();
						// Only the first record of the list is shown. Its bclId is stored for the
						// WeChat binding click.
						serviceRecords = body.getT().get(0);
						bclId = serviceRecords.getBclId();
						if (serviceRecords.getService() != null) {
							// The same service list feeds both the flat project list and the
							// expandable detail list.
							projectAdapter = new ProjectRecordAdapter(
									CheckoutDetailsActivity.this, 
									serviceRecords.getService());
							checkout_details_lv.setAdapter(projectAdapter);
							projectAdapter.notifyDataSetChanged();
							
							checkoutDetailsAdapter=new CheckoutDetailsAdapter(
									CheckoutDetailsActivity.this, 
									serviceRecords.getService());
							checkout_details_expanlv.setAdapter(checkoutDetailsAdapter);
							// Expands every group, one per service entry, so all details show at
							// once; the group click listener keeps them open.
							for(int i=0;i<serviceRecords.getService().size();i++)
							{
								checkout_details_expanlv.expandGroup(i);
							}
						}
						// Concatenating with an empty string turns the numeric amounts into text.
						details_discount_tv.setText(""
								+ serviceRecords.getPrivilege());
						details_card_tv
								.setText("" + serviceRecords.getCardPrice());
						details_advance_tv.setText(""
								+ serviceRecords.getPrestorePrice());
						details_debt_tv.setText(""
								+ serviceRecords.getCreditPrice());
						currency_price_tv.setText(""
								+ serviceRecords.getCurrencyPrice());
						wechat_price_tv.setText("" + serviceRecords.getWxChat());
						owner_name_tv.setText(serviceRecords.getBclName());
						// With no phone the number is cleared and the call icon removed, so the
						// icon only appears when there is a number.
						if (!TextUtils.isEmpty(serviceRecords.getPhone())) {
							client_phone_num_tv.setText(serviceRecords.getPhone());
							call_up_ib.setVisibility(View.VISIBLE);
						} else {
							client_phone_num_tv.setText("");
							call_up_ib.setVisibility(View.GONE);
						}
						// The detail text comes out the same whatever vipTypeId is. With prestore
						// flag 1 it shows "金额:" and the remaining prestore amount. Otherwise a
						// non-zero service count of 5 shows "5次", and a count of 0 shows nothing.
						int vipTypeId = serviceRecords.getVipTypeId();
						vip_type_tv.setText(serviceRecords.getVipType());
						isExistPrestore = serviceRecords
								.getIsExistPrestore();
						if (vipTypeId == 0) {
							if (isExistPrestore == 1) {
								vip_type_details_tv.setText("金额:"
										+ serviceRecords
												.getPrestoreRemainPrice());
							} else {
								if (serviceRecords.getServiceTimes() != 0) {
									vip_type_details_tv.setText(serviceRecords
											.getServiceTimes()
											+ "次");
								} else {
									vip_type_details_tv.setText("");
								}
							}
						} else {
							if (isExistPrestore == 1) {
								vip_type_details_tv.setText("金额:"
										+ serviceRecords
												.getPrestoreRemainPrice());
							} else {
								if (serviceRecords.getServiceTimes() != 0) {
									vip_type_details_tv.setText(serviceRecords
											.getServiceTimes()
											+ "次");
								} else {
									vip_type_details_tv.setText("");
								}
							}
						}
						// The button's label and visibility follow the same prestore flag that
						// onClick later reads to pick the screen to open.
						if (isExistPrestore == 1) {
							if (open_card_recharge_btn.getVisibility()==View.GONE) {
								open_card_recharge_btn.setVisibility(View.VISIBLE);
							}
							open_card_recharge_btn.setText("充值");
						} else if(isExistPrestore ==0){
							if (open_card_recharge_btn.getVisibility()==View.GONE) {
								open_card_recharge_btn.setVisibility(View.VISIBLE);
							}
							open_card_recharge_btn.setText("开卡");
						}else {
							open_card_recharge_btn.setVisibility(View.GONE);
						}
					}
				} else {
					showTips(body.getDesc());
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 项目明细
	 * 
	 */
	public class ProjectRecordAdapter extends BaseAdapter {
		/**
		 * One holder field is reused for every row and reloaded from the row's tag on each getView
		 * call.
		 */
		private ViewHolder holder;
		private List<Project> data;
		private Context mContext = null;

		public ProjectRecordAdapter(Context context, List<Project> data) {
			this.mContext = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			// data must not be null. handleData builds this adapter only when the service list is
			// non-null.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row inflates the layout once and caches its child views in the tag. Recycled
			// rows skip the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.checkout_lv_item, parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.checkout_project_name);
				holder.price = (TextView) convertView
						.findViewById(R.id.checkout_project_price);
				holder.hourCost = (TextView) convertView
						.findViewById(R.id.checkout_hour_cost_tv);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkout_project_checkbox);
				holder.disenabled = (TextView) convertView
						.findViewById(R.id.disenabled_tv);
				holder.handler_member_tv = (TextView) convertView
						.findViewById(R.id.handler_member_tv);
				holder.sale_member_tv = (TextView) convertView
						.findViewById(R.id.sale_member_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Project project = data.get(position);
			holder.name.setText(project.getServiceName());
			// Shows unit price and quantity joined by "x", e.g. price P and count 2 give "Px2".
			holder.price.setText(String.valueOf(project.getPrice()) + "x"
					+ project.getCount());
			holder.hourCost.setText(""
					+ project.getHourCost());
			// A userCard value of 1 shows a checked checkbox. Any other value shows the disabled
			// label instead, so a recycled row never keeps the other state's views visible.
			if (project.getUserCard() == 1) {
				holder.disenabled.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setChecked(true);
			} else {
				holder.disenabled.setVisibility(View.VISIBLE);
				holder.checkBox.setVisibility(View.GONE);
			}
			// Builds "施工:" followed by each handler name after a space, e.g. two names A and B
			// give "施工: A B " with a trailing space.
			String handlerMemberStr = "";
			if (project.getHandlerMember() != null && project.getHandlerMember().size()>0) {
				handlerMemberStr += "施工:";
				for (HandlerMember handlerMember : project.getHandlerMember()) {
					handlerMemberStr += " "+handlerMember.getHandlerMember();
				}
				holder.handler_member_tv.setText(handlerMemberStr+ " ");
				holder.handler_member_tv.setVisibility(View.VISIBLE);
			}else{
				// Clearing the text as well as hiding it stops a recycled row from keeping the
				// previous project's names.
				holder.handler_member_tv.setText(handlerMemberStr);
				holder.handler_member_tv.setVisibility(View.GONE);
			}
			String saleMemberStr = "";
			// Same pattern as the handler list, using sale member names and without the trailing
			// space.
			if (project.getSaleMember() != null && project.getSaleMember().size()>0) {
				saleMemberStr += "销售:";
				for (SaleMember saleMember : project.getSaleMember()) {
					saleMemberStr += " "+saleMember.getSaleMemberName();
				}
				holder.sale_member_tv.setText(saleMemberStr);
				holder.sale_member_tv.setVisibility(View.VISIBLE);
			}else{
				holder.sale_member_tv.setText(saleMemberStr);
				holder.sale_member_tv.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Holds the child views of one row so getView can update them without searching the layout
		 * again.
		 */
		class ViewHolder {
			TextView name;
			TextView price;
			TextView hourCost;
			CheckBox checkBox;
			TextView disenabled,handler_member_tv,sale_member_tv;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The image and the top-bar right button do the same thing. Without a Bluetooth connection
		// they open the device search screen and return. Otherwise they open the print screen with
		// the record id and status.
		case R.id.checkout_details_print_iv:
			if (!WorkService.workThread.isBTConnected()) {
				showTips(getResources().getString(R.string.str_unconnected));
				Intent bt_intent = new Intent(CheckoutDetailsActivity.this,
						SearchBTActivity.class);
				startActivity(bt_intent);
				return;
			}
			Intent intent_bt_print = new Intent(CheckoutDetailsActivity.this,
					BluetoothPrintActivity.class);
			intent_bt_print.putExtra("serviceRecordId", serviceRecordId);
			intent_bt_print.putExtra("status", status);
			startActivity(intent_bt_print);
			break;
		case R.id.binding_wechat_tv:
			// The binding request always sends type 0 together with the bclId taken from the last
			// record reply.
			int type=0;
			asyncBoundWeChat(userId,bclId,type);
			break;
		case R.id.history_record_tv:
			Intent recordIntent=new Intent(CheckoutDetailsActivity.this,HistoryRecordActivity.class);
			recordIntent.putExtra("carNum", carnum);
			startActivity(recordIntent);
			break;
		case R.id.call_up_ib:
			// Requires a non-empty number that PhoneUtil accepts as a mobile number before the
			// confirm dialog opens.
			if (!TextUtils.isEmpty(phoneNum)) {
				if(PhoneUtil.isMobileNO(phoneNum)){
					showDialog(phoneNum);
				}else{
					Toast.makeText(this, "手机号码不正确！", Toast.LENGTH_SHORT).show();
				}
			} else {
				showTips("客户手机号码不存在！");
			}
			break;
		case R.id.open_card_recharge_btn:
			// Uses the flag from the last record reply. Before any reply it is -1, which leads to
			// OpenCardActivity.
			if(isExistPrestore == 1){
				Intent intent_recharge = new Intent(CheckoutDetailsActivity.this,
						QueryPrestoreActivity.class);
				intent_recharge.putExtra("carNum", carnum);
				startActivity(intent_recharge);
			}else{
				Intent intent_recharge = new Intent(CheckoutDetailsActivity.this,
						OpenCardActivity.class);
				startActivity(intent_recharge);
			}
			
			break;
		case R.id.checkout_call_up_btn:
			// Unlike the icon above, this checks only for null, so an empty string reaches the
			// mobile number check and gets the invalid-number toast.
			if (phoneNum != null) {
				if(PhoneUtil.isMobileNO(phoneNum)){
					showDialog(phoneNum);
				}else{
					Toast.makeText(this, "手机号码不正确！", Toast.LENGTH_SHORT).show();
				}
			} else {
				showTips("客户手机号码不存在！");
			}
			break;
		case R.id.btn_topbar_left:
			finish();
			break;
		case R.id.btn_topbar_right:
			if (!WorkService.workThread.isBTConnected()) {
				showTips(getResources().getString(R.string.str_unconnected));
				Intent bt_intent = new Intent(CheckoutDetailsActivity.this,
						SearchBTActivity.class);
				startActivity(bt_intent);
				return;
			}
			Intent intent_bt = new Intent(CheckoutDetailsActivity.this,
					BluetoothPrintActivity.class);
			intent_bt.putExtra("serviceRecordId", serviceRecordId);
			intent_bt.putExtra("status", status);
			startActivity(intent_bt);
			break;
		default:
			break;
		}
	}
	// 自定对话框
		private void showDialog(final String msg) {
			final SelfDialog dialog = new SelfDialog(
					CheckoutDetailsActivity.this, R.style.SelfDialog);
			// 加载对话框布局
			Window window = dialog.getWindow();
			window.setContentView(R.layout.order_phone_dialog);
			WindowManager.LayoutParams params = window.getAttributes();
			// Moves the dialog 150 pixels from the vertical position the window would otherwise
			// take.
			params.y = -150;
			window.setAttributes(params);
			TextView phone_p_txt = (TextView) window
					.findViewById(R.id.phone_p_txt);
			Button sumbitButton = (Button) window
					.findViewById(R.id.phone_p_dialog_sumbit);
			Button cancelButton = (Button) window
					.findViewById(R.id.phone_p_dialog_cancel);
			phone_p_txt.setText(msg);
			sumbitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_CALL dials at once without the dialer screen. It needs the CALL_PHONE
					// permission, or startActivity throws a SecurityException.
					Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + msg));
					startActivity(intent);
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
}
