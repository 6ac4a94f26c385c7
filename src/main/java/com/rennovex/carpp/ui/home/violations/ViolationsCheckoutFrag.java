/*
 * Shows a paged list of paid traffic-violation orders for cars and lets the user notify a car's
 * owner by SMS or WeChat. Every server call goes through AsyncDataLoader, and its JSON reply comes
 * back in handleData under an action id: the list view id for list pages, or the notify index for
 * owner notices. The fields page, isRefresh and isshow are shared by the pull-to-refresh handler,
 * the scroll listener, the broadcast receiver and handleData. orderListData is the single list the
 * adapter reads, so it is always cleared and refilled in place. Pages hold 10 rows, and the next
 * page is requested only when the last row is visible and the previous page came back full.
 */
package com.rennovex.carpp.ui.home.violations;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.ClientList;
import com.rennovex.carpp.entity.PeccancyPointsList;
import com.rennovex.carpp.entity.Permission;
import com.rennovex.carpp.entity.ViolationsCheckoutListInfo;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.fragment.BaseFragment;
import com.rennovex.carpp.ui.view.MyListView;
import com.rennovex.carpp.ui.view.SelfDialog;
import com.rennovex.carpp.util.ArithUtil;
import com.rennovex.carpp.util.PhoneUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own loader callback, scroll listener and item-click listener, so all list requests
 * and their replies meet in this one object.
 */
public class ViolationsCheckoutFrag extends BaseFragment implements
		AsyncDataLoader.ICallBackData, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private MyListView car_checkout_lv;
	private Context mContext;
	private UserDataHelper userDataHelper;
	/**
	 * One-based page number. The scroll listener raises it before asking for the next page, and a
	 * failed reply lowers it again.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Passed unchanged into every OrderCheckoutAdapter this fragment creates.
	 */
	private int status = 3;
	private boolean first = true;
	/**
	 * The adapter holds this same list object, so any change must be made in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<ViolationsCheckoutListInfo> orderListData = new ArrayList<ViolationsCheckoutListInfo>();
	public EditText cancel_reason_et;
	public boolean isPrepared = false;
	/**
	 * Set from 0 to 1 in onResume once the view exists and the fragment is visible to the user.
	 */
	public int isload = 0;
	public boolean isshow = true;
	/**
	 * Volatile because the refresh polling loop reads it on a background thread while handleData
	 * clears it on the main thread.
	 */
	private volatile boolean isRefresh = false;
	private List<Permission> permissionListData = new ArrayList<Permission>();
	/**
	 * Count of rows up to and including the last visible one. onScroll writes it and
	 * onScrollStateChanged reads it.
	 */
	private int lastItem;
	private OrderCheckoutAdapter mAdapter;
	private CheckBox send_wechat_msg_cb;
	private LinearLayout select_send_wechat_msg_ll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("VIOLATIONS_ORDER_CHECKOUT");
		myIntentFilter.addAction("VIOLATIONS_ORDER_REFRESH");

		// The receiver stays registered from here until onDestroy, so the two broadcasts reload
		// page 1 even while the fragment is not shown.
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// isPrepared is set only in onCreateView, so this check waits until the list view exists.
		if (isPrepared && getUserVisibleHint()) {
			if (isload == 0) {
				isload = 1;
			}
		}
	}

	@Override // fragment第一次显示的时候调用了这个函数
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View secondLevelView = inflater.inflate(R.layout.tab_fragment_checkout,
				container, false);
		car_checkout_lv = (MyListView) secondLevelView
				.findViewById(R.id.client_checkouted_lv);
		isPrepared = true;
		car_checkout_lv.setOnScrollListener(this);
		// Pull-to-refresh asks for page 1 and starts a background wait that ends once isRefresh is
		// cleared, or after at most 50 × 200 ms = 10 s. The refresh header is then closed.
		car_checkout_lv.setOnRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				page = 1;
				isshow = true;
				isRefresh = true;
				asyncPayPeccancyCarList(userId, loginId, groupId, page,
						pageSize);
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							for (int i = 0; i < 50 && isRefresh; i++) {
								Thread.sleep(200);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return null;
					}

					// Runs on the main thread, where it is allowed to touch the list view.
					protected void onPostExecute(Void result) {

						car_checkout_lv.onRefreshComplete();
					}

				}.execute();
			}
		});
		// Loads page 1 as soon as the view exists.
		initDatas();
		return secondLevelView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	// 初始化数据
	private void initDatas() {

		// The broadcast receiver reads the user id from this helper.
		userDataHelper = UserDataHelper.getInstance(mContext);
		orderListData.clear();
		page = 1;
		asyncPayPeccancyCarList(userId, loginId, groupId, page, pageSize);

	}

	// 异步加载数据
	private void asyncPayPeccancyCarList(int id, int loginId, int groupId,
			int page, int pageSize) {
		// The list view id is used as the action id, which sends the reply to the list branch of
		// handleData.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this,
				R.id.client_checkouted_lv);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_PAYPECCANCYCARLIST,
				JsonEncoderHelper.getInstance().payPeccancyCarList(id, loginId,
						groupId, page, pageSize));
		asy.setCallBack(this);
		// setShow is called only while isshow is true. The receiver sets isshow to false, so
		// reloads triggered by broadcasts skip this call.
		if (isshow) {
			asy.setShow(true);
		}
		asy.execute(httpInfo);
	}

	// 异步通知车主
	private void asyncNotifyPeccancyOwner(int userId, int loginId,
			int groupId, String phone, int type,int focus,
			List<PeccancyPointsList> selectPeccancyOrder) {
		// This action id sends the reply to the notify branch of handleData.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this,
				HttpUrl.INDEX_NOTIFYPECCANCYOWNER);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_NOTIFYPECCANCYOWNER,
				JsonEncoderHelper
						.getInstance()
						.notifyPeccancyOwner(userId, loginId, groupId, phone,
								type,focus, selectPeccancyOrder));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: with firstVisibleItem 5 and 6 visible rows, lastItem is 11.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (null != view.getAdapter()) {
			// Loads more rows only when scrolling stops at the bottom and every page so far came
			// back full. Example: page 2 with 20 rows gives 2 × 10 ≤ 20, so page 3 is requested.
			// With 15 rows the last page was short, so nothing is requested.
			if (lastItem == view.getAdapter().getCount()
					&& scrollState == SCROLL_STATE_IDLE
					&& page * pageSize <= orderListData.size()) {
				isshow = true;
				asyncPayPeccancyCarList(userId, loginId, groupId, ++page,
						pageSize);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case HttpUrl.INDEX_NOTIFYPECCANCYOWNER:
			// A what value of -1 marks a failed request. The reply body is parsed only when the
			// request succeeded.
			if (msg.what != -1) {
				Type notifyJsonType = new com.google.gson.reflect.TypeToken<Result<List<ClientList>>>() {
				}.getType();
				Result<List<ClientList>> notifyBody = GsonHelper.fromJson(
						result, notifyJsonType);
				Toast.makeText(mContext, notifyBody.getDesc(), Toast.LENGTH_SHORT).show();
				// On code 200 the first row whose plate matches notifyCarNum gets noticeType 1,
				// and its label changes to notified. Any later row with the same plate is left as
				// it was.
				if (200 == notifyBody.getCode()) {
					for (int i = 0; i < orderListData.size(); i++) {
						if (orderListData.get(i).getCarnum()
								.equals(notifyCarNum)) {
							orderListData.get(i).setNoticeType(1);
							if (null == mAdapter) {
								mAdapter = new OrderCheckoutAdapter(mContext,
										orderListData, status);
								car_checkout_lv.setAdapter(mAdapter);

							} else {
								mAdapter.notifyDataSetChanged();
							}
							break;
						}
					}
				}
			}
			break;
		case R.id.client_checkouted_lv:
			// Rolls the page back so that the next scroll to the bottom asks for the same page
			// again. Clearing isRefresh lets the polling loop close the header.
			if (msg.what == -1) {
				car_checkout_lv.onRefreshComplete();
				if (page > 1) {
					page--;
				}
				isRefresh = false;
				break;
			} else {
				Type ClientListJsonType = new com.google.gson.reflect.TypeToken<Result<List<ViolationsCheckoutListInfo>>>() {
				}.getType();
				Result<List<ViolationsCheckoutListInfo>> myClientListBody = GsonHelper
						.fromJson(result, ClientListJsonType);
				if (200 == myClientListBody.getCode()) {

					// A refresh or a page-1 reply replaces the rows, and any later page is
					// appended to them.
					if (isRefresh) {
						orderListData.clear();
					} else if (page == 1) {
						orderListData.clear();
					}

					orderListData.addAll(myClientListBody.getT());
					if (null == mAdapter) {
						mAdapter = new OrderCheckoutAdapter(mContext,
								orderListData, status);
						car_checkout_lv.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}

					// Scrolls to the first row of the page just loaded. Example: page 3 selects
					// row (3 − 1) × 10 = 20.
					car_checkout_lv.setSelection((page - 1) * pageSize);

					first = false;

				} else if (-1 == myClientListBody.getCode()) {
					if (page == 1) {
						orderListData.clear();
						if (null == mAdapter) {
							mAdapter = new OrderCheckoutAdapter(mContext,
									orderListData, status);
							car_checkout_lv.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(getActivity(), "无更多数据", 1000).show();
					}
				} else {

					// Any other code keeps the current rows, makes sure an adapter is attached,
					// and shows the server's desc text.
					if (null == mAdapter) {
						mAdapter = new OrderCheckoutAdapter(mContext,
								orderListData, status);
						car_checkout_lv.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}

					Toast.makeText(getActivity(), myClientListBody.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
			}
			// Clearing isRefresh also ends the polling loop started in onRefresh. A failed request
			// clears it above.
			if (isRefresh) {
				isRefresh = false;
			}
		default:
			break;

		}
	}

	/**
	 * Reads the fragment's orderListData directly and opens the notify dialog from each row's
	 * button.
	 */
	public class OrderCheckoutAdapter extends BaseAdapter {
		private Context mContext = null;
		private int status = 1;
		private List<ViolationsCheckoutListInfo> data;

		public OrderCheckoutAdapter(Context context,
				List<ViolationsCheckoutListInfo> data, int status) {
			mContext = context;
			this.data = data;
			this.status = status;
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
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A new row inflates its views once and keeps them in a ViewHolder tag. A recycled row
			// reuses that holder and is rebound below.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_violations_checkout, parent, false);
				holder.carNum = (TextView) convertView
						.findViewById(R.id.violations_plate_tv);
				holder.violations_plate_ll = (LinearLayout) convertView
						.findViewById(R.id.violations_plate_ll);
				holder.total_price_tv = (TextView) convertView
						.findViewById(R.id.total_price_tv);
				holder.checkout = (LinearLayout) convertView
						.findViewById(R.id.order_checkout_ll);
				holder.notifyOwner = (TextView) convertView
						.findViewById(R.id.order_notify_owner_tv);
				holder.violations_score_tv = (TextView) convertView
						.findViewById(R.id.violations_score_tv);
				holder.fine_price_tv = (TextView) convertView
						.findViewById(R.id.fine_price_tv);
				holder.processing_state_tv = (TextView) convertView
						.findViewById(R.id.processing_state_tv);
				holder.processing_price_tv = (TextView) convertView
						.findViewById(R.id.processing_price_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ViolationsCheckoutListInfo violationsCheckoutListInfo = data
					.get(position);
			// A noticeType of 1 means the owner was already notified, and the label shows that.
			if (1 == violationsCheckoutListInfo.getNoticeType()) {
				holder.notifyOwner.setText("已通知");
			} else {
				holder.notifyOwner.setText("通知车主");
			}
			holder.carNum.setText(violationsCheckoutListInfo.getCarnum());
			holder.violations_score_tv.setText(violationsCheckoutListInfo
					.getScore() + "");
			holder.fine_price_tv
					.setText(violationsCheckoutListInfo.getMoney());
			// Handle values 1 to 4 set the state and handling cost. Any other value clears both,
			// so a recycled row does not keep the texts it had.
			if (1 == violationsCheckoutListInfo.getHandle()) {
				holder.processing_state_tv.setText("处理中...");
				holder.processing_price_tv.setText(violationsCheckoutListInfo
						.getHandleCost());
			} else if (2 == violationsCheckoutListInfo.getHandle()) {
				holder.processing_state_tv.setText("处理完成");
				holder.processing_price_tv.setText(violationsCheckoutListInfo
						.getHandleCost());
			} else if (3 == violationsCheckoutListInfo.getHandle()) {
				holder.processing_state_tv.setText("退款中");
				holder.processing_price_tv.setText(violationsCheckoutListInfo
						.getHandleCost());
			} else if (4 == violationsCheckoutListInfo.getHandle()) {
				holder.processing_state_tv.setText("退款成功");
				holder.processing_price_tv.setText(violationsCheckoutListInfo
						.getHandleCost());
			} else {
				holder.processing_state_tv.setText("");
				holder.processing_price_tv.setText("");
			}

			// The total shown is the fine plus the handling cost, added by ArithUtil.addDouble and
			// prefixed with the yuan sign.
			holder.total_price_tv.setText("￥"
					+ ArithUtil.addDouble(violationsCheckoutListInfo.getMoney(),
							violationsCheckoutListInfo.getHandleCost()));

			// The listener is set again on every bind, so it holds the item for this position and
			// not for the row the recycled view showed before.
			holder.notifyOwner.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A focus of 0 with an empty phone means there is no way to reach the owner.
					// The user gets a toast and no dialog opens.
					if (0 == violationsCheckoutListInfo.getFocus()
							&& TextUtils.isEmpty(violationsCheckoutListInfo
									.getPhone())) {
						Toast.makeText(mContext.getApplicationContext(),
								"未登记通知信息，请先登记车主号码或者绑定微信",
								Toast.LENGTH_SHORT).show();
					} else {
						showInformDialog(violationsCheckoutListInfo);
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView carNum;
			LinearLayout violations_plate_ll;
			TextView total_price_tv;
			LinearLayout checkout;
			TextView notifyOwner;
			TextView violations_score_tv;
			TextView fine_price_tv;
			TextView processing_state_tv;
			TextView processing_price_tv;
		}
	}
	public int deleteServiceId = 0;

	public String notifyCarNum = "";
	List<PeccancyPointsList> notifyPeccancyList = new ArrayList<PeccancyPointsList>();

	/**
	 * Builds the notify dialog for one order. The SMS option and the phone row appear only for a
	 * number that passes PhoneUtil.isMobileNO, and the WeChat option appears only when focus is 1.
	 * Submitting sends the notice request.
	 */
	private void showInformDialog(final ViolationsCheckoutListInfo msg) {
		final SelfDialog dialog = new SelfDialog(getActivity(),
				R.style.SelfDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.fw_oader_succes);
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = 0;// 设置x坐标
		params.y = -150;// 设置y坐标
		window.setAttributes(params);
		Button sumbitButton = (Button) window
				.findViewById(R.id.fw_p_dialog_sumbit);
		Button cancelButton = (Button) window
				.findViewById(R.id.fw_p_dialog_cancel);
		LinearLayout phone_ll = (LinearLayout) window
				.findViewById(R.id.phone_ll);
		ImageView inform_call_phone_ib = (ImageView) window
				.findViewById(R.id.inform_call_phone_ib);
		TextView informed_tv = (TextView) window
				.findViewById(R.id.informed_tv);
		TextView phone_tv = (TextView) window.findViewById(R.id.phone_tv);
		final CheckBox sendMsgCheckBox = (CheckBox) window
				.findViewById(R.id.send_msg_checkbox);
		LinearLayout select_send_msg_ll = (LinearLayout) window
				.findViewById(R.id.select_send_msg_ll);
		// Stored in a field and replaced each time a dialog opens. The submit handler reads the
		// checkbox from this field.
		send_wechat_msg_cb = (CheckBox) window
				.findViewById(R.id.send_wechat_msg_cb);
		LinearLayout select_send_wechat_msg_ll = (LinearLayout) window
				.findViewById(R.id.select_send_wechat_msg_ll);

		if (!PhoneUtil.isMobileNO(msg.getPhone())) {
			select_send_msg_ll.setVisibility(View.GONE);
			phone_ll.setVisibility(View.GONE);
		} else {
			phone_tv.setText(msg.getPhone());
		}
		
		if (1 == msg.getFocus() ) {
			select_send_wechat_msg_ll.setVisibility(View.VISIBLE);
		} else {
			select_send_wechat_msg_ll.setVisibility(View.GONE);
		}
		
		// Shows the already-notified text only when noticeType is 1. Otherwise it keeps the
		// visibility the layout gives it.
		if (1 == msg.getNoticeType()) {
			informed_tv.setVisibility(View.VISIBLE);
		}

		inform_call_phone_ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Intent.ACTION_CALL dials at once, and Android allows this only when the app
				// holds the CALL_PHONE permission.
				if (!TextUtils.isEmpty(msg.getPhone())) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + msg.getPhone()));
					startActivity(intent);
					dialog.dismiss();
				}

			}
		});

		sumbitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The plate is kept so handleData can mark the matching row later. The single
				// order is sent as a one-item selected list, with type 1 or 0 from the SMS
				// checkbox and focus 1 or 0 from the WeChat checkbox. A hidden checkbox still
				// sends its checked state.
				notifyCarNum = msg.getCarnum();
				notifyPeccancyList.clear();
				PeccancyPointsList peccancyPointsList = new PeccancyPointsList();
				peccancyPointsList.setOrderid(msg.getOrderid());
				peccancyPointsList.setSelect(true);
				notifyPeccancyList.add(peccancyPointsList);
				asyncNotifyPeccancyOwner(userId, loginId, groupId,
						msg.getPhone(),sendMsgCheckBox.isChecked()? 1:0,send_wechat_msg_cb.isChecked()?1:0, notifyPeccancyList);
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
	 * Shows the given number and calls it on confirm, using the same ACTION_CALL path as the
	 * notify dialog.
	 */
	private void showDialog(final String msg) {

		final SelfDialog dialog = new SelfDialog(getActivity(),
				R.style.SelfDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.order_phone_dialog);
		WindowManager.LayoutParams params = window.getAttributes();
		params.y = -150;// 设置y坐标
		window.setAttributes(params);
		TextView phone_p_txt = (TextView) window.findViewById(R.id.phone_p_txt);
		Button sumbitButton = (Button) window
				.findViewById(R.id.phone_p_dialog_sumbit);
		Button cancelButton = (Button) window
				.findViewById(R.id.phone_p_dialog_cancel);
		phone_p_txt.setText(msg);
		sumbitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+msg));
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

	// 广播接受者，监听是否有刷新

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both actions reload page 1 with isshow false. Because isRefresh is not set,
			// handleData still replaces the rows, since page is 1.
			if (action.equals("VIOLATIONS_ORDER_CHECKOUT")) {
				page = 1;
				isshow = false;
				asyncPayPeccancyCarList(userDataHelper.getIntUserId(),
						loginId, groupId, page, pageSize);
			} else if (action.equals("VIOLATIONS_ORDER_REFRESH")) {
				page = 1;
				isshow = false;
				asyncPayPeccancyCarList(userDataHelper.getIntUserId(),
						loginId, groupId, page, pageSize);
			}
		}

	};
}
