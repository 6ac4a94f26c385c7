/*
 * Shows the user's ETC card orders as a paged list with pull-to-refresh, and lets the user add,
 * edit and delete orders, bind an order to WeChat, and redeem prize codes by scanning or typing
 * them. Every server call builds an AsyncDataLoader with this activity as its callback. Each reply
 * comes back into handleData, keyed by the request's action index, where Gson parses the Result
 * and the code updates the list, the spinners or a dialog. The fields page and count drive paging,
 * and orderList is the one list behind the adapter. The bank and card-type arrays filled from
 * replies feed the spinners in the add-order dialog. The bank list is fetched when the screen is
 * created, and card types are fetched each time a bank is selected.
 */
package com.rennovex.carpp.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.camera.richscan.MipcaActivityCapture;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.core.AsyncDataLoader.ICallBackData;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.BankType;
import com.rennovex.carpp.entity.BoundWeChatInfo;
import com.rennovex.carpp.entity.CashApreizeInfo;
import com.rennovex.carpp.entity.ETCCardType;
import com.rennovex.carpp.entity.ETCOrder;
import com.rennovex.carpp.entity.ETCOrderInfo;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.PopupHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.client.WXBindActivity;
import com.rennovex.carpp.ui.view.InputButtonView;
import com.rennovex.carpp.ui.view.MyListView;
import com.rennovex.carpp.ui.view.MyListView.OnRefreshListener;
import com.rennovex.carpp.ui.view.SelfDialog;
import com.rennovex.carpp.util.PhoneUtil;
import com.rennovex.carpp.util.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own top-bar click listener, list scroll listener and loader callback, so
 * every reply arrives here and is told apart only by its action index.
 */
public class ETCOrderActivity extends BaseActivity implements OnClickListener,
		OnScrollListener, ICallBackData {
	private Button btn_top_right;
	private MyListView etc_order_list;
	private OrderAdapter orderAdapter;
	/**
	 * page is 1-based and count is the page size. lastItem is the position just past the last
	 * visible row, kept up to date by onScroll.
	 */
	private int page = 1, count = 10, lastItem;
	/**
	 * Volatile because the refresh AsyncTask reads this flag on a background thread while the main
	 * thread clears it in handleData.
	 */
	private volatile boolean isRefresh = false;
	private List<ETCOrderInfo> orderList = new ArrayList<ETCOrderInfo>();
	private PopupHelper pHelper;
	private SelfDialog dialog;
	private InputButtonView etc_plate_num_ll;
	private EditText input_name_tv, input_phone_tv, cash_code_et;
	private Spinner bank_type_spin, etc_card_type_spin;
	/**
	 * Zero means nothing is chosen. The card-type placeholder row has id 0, and submitting a new
	 * order is refused while selectETCTypeId is 0.
	 */
	private int selectBankId = 0, selectETCTypeId = 0;
	/**
	 * The id and name arrays are parallel: index i in each matches spinner position i.
	 */
	private int[] bankIdArr;
	private String[] bankNameArr;
	private int[] etcTypeIdArr;
	private String[] etcTypeNameArr;
	/**
	 * Passed to addETCDialog to choose between new-order mode and edit mode.
	 */
	private int addAction = 1, modifyAction = 2;
	/**
	 * Set by an item's modify button before the dialog opens, and read when the edit is submitted.
	 */
	private int modifyEtcOrderId = 0;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ETC订单");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ETC订单");
		MobclickAgent.onPause(this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.baseSetBodyView(R.layout.activity_etc_order, true);
		this.setTitleText("ETC订单");
		this.setBtnLeftBackground(R.drawable.back);
		this.setBtnLeftOnClickListener(this);
		this.setBtnLeftVisiable(true);
		this.setBtnRightBackground(R.drawable.add_icon);
		this.setBtnRightOnClickListener(this);
		this.setBtnRightVisiable(true);

		// Views are bound before any request starts because replies handled in handleData use
		// etc_order_list.
		this.initViews();

		this.initData();
	}

	public void initViews() {
		etc_order_list = (MyListView) findViewById(R.id.etc_order_list);
		etc_order_list.setOnScrollListener(this);
		etc_order_list.setOnRefreshListener(orderRefreshListener);

		btn_top_right = this.getBtnRight();

	}

	public void initData() {
		// Resetting to page 1 makes the first order reply clear orderList instead of appending to
		// it.
		page = 1;
		asyncSelectEtcOrder(userId, loginId, groupId, page, count);
		// The bank list loads up front so the add dialog's bank spinner has entries when it opens.
		asyncEtcGetAllBank(userId, loginId, groupId);
	}

	/**
	 * Pull-to-refresh reloads page 1 and keeps the refresh header showing until the order reply
	 * clears isRefresh.
	 */
	OnRefreshListener orderRefreshListener = new OnRefreshListener() {
		@Override
		public void onRefresh() {
			isRefresh = true;
			page = 1;
			asyncSelectEtcOrder(userId, loginId, groupId, page, count);

			// Polls isRefresh every 200 ms for at most 50 rounds, so the header stays at most
			// about 10 s. If the reply clears the flag after 1.3 s, the loop stops on about its
			// seventh check and onPostExecute hides the header.
			new AsyncTask<Void, Void, Void>() {
				protected Void doInBackground(Void... params) {

					try {
						for (int i = 0; i < 50; i++) {
							if (isRefresh) {
								Thread.sleep(200);
							} else {
								break;
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					return null;
				}

				protected void onPostExecute(Void result) {

					etc_order_list.onRefreshComplete();
				}

			}.execute();
		}
	};

	// 滑动到底部执行的操作
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// More rows are requested only when scrolling has stopped and the visible rows reach the
		// adapter's count, that is, when the user is at the bottom.
		if (view.getAdapter() != null
				&& lastItem == view.getAdapter().getCount()
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// A full last page suggests more rows exist. With page 2 and count 10, 20 rows loads
			// page 3, but 17 rows stops here.
			if (page * count <= orderList.size()) {

				// The pre-increment stores the requested page before the reply arrives. On
				// failure, handleData steps it back.
				asyncSelectEtcOrder(userId, loginId, groupId, ++page, count);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
	}

	/**
	 * Builds a popup under the top-right button with three actions: add order, scan a code, or
	 * type a code. Each tap closes the popup after its action.
	 */
	private void showPopup() {
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				switch (v.getId()) {

				case R.id.add_etc_order_tv:

					addETCDialog(addAction, null);
					break;

				case R.id.RichScan_tv:
					intent.setClass(ETCOrderActivity.this,
							MipcaActivityCapture.class);
					// The scanner's result comes back through onActivityResult, which checks only
					// resultCode, not this request code.
					startActivityForResult(intent, 200);

					break;

				case R.id.code_reward_tv:

					InputCashCodeDialog();

					break;
				}
				pHelper.dismiss();
			}

		};
		View popup_p4_item = View.inflate(this, R.layout.popup_etc_add, null);
		popup_p4_item.findViewById(R.id.add_etc_order_tv).setOnClickListener(
				listener);
		popup_p4_item.findViewById(R.id.RichScan_tv)
				.setOnClickListener(listener);
		popup_p4_item.findViewById(R.id.code_reward_tv).setOnClickListener(
				listener);

		pHelper = new PopupHelper(popup_p4_item);
		pHelper.show(btn_top_right);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理扫描结果
		if (resultCode == RESULT_OK) {
			// The scanned text in the "result" extra is sent as the prize code.
			String resultString = data.getStringExtra("result");
			asynceEtcCashAPrize(userId, loginId, groupId, resultString);
		}
	}

	public void onClick(View v) {
		// Rapid repeat taps are dropped so a double tap can't open the popup twice or finish
		// twice.
		if (TimeUtil.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_topbar_left:
			finish();
			break;

		case R.id.btn_topbar_right:
			showPopup();
			break;
		}

	}

	/**
	 * Every async* method follows the same pattern: a loader tagged with an action index, a
	 * HttpInfo pairing a URL with a JSON body from JsonEncoderHelper, this activity as callback,
	 * then execute. The reply reaches handleData under the same index.
	 */
	private void asynceEtcCashAPrize(int userId, int loginId, int groupId,
			String code) {

		AsyncDataLoader asy = new AsyncDataLoader(ETCOrderActivity.this, this,
				HttpUrl.INDEX_ETCCASHAPRIZE);
		// 入参
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_ETCCASHAPRIZE,
				JsonEncoderHelper.getInstance().etcCashAPrize(userId, loginId,
						groupId, code));
		asy.setCallBack(ETCOrderActivity.this);
		asy.setShow(true);
		asy.execute(new HttpInfo[] { httpInfo });

	}

	/**
	 * Requests one page of orders. The reply is merged into orderList according to page and
	 * isRefresh.
	 */
	private void asyncSelectEtcOrder(int userId, int loginId, int groupId,
			int page, int count) { // 1351

		AsyncDataLoader asy = new AsyncDataLoader(ETCOrderActivity.this, this,
				HttpUrl.INDEX_SELECTETCORDER);
		// 入参
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTETCORDER,
				JsonEncoderHelper.getInstance().selectEtcOrder(userId, loginId,
						groupId, page, count));
		asy.setCallBack(ETCOrderActivity.this);
		asy.setShow(true);
		asy.execute(new HttpInfo[] { httpInfo });

	}

	/**
	 * Fills bankIdArr and bankNameArr through handleData.
	 */
	private void asyncEtcGetAllBank(int userId, int loginId, int groupId) { // 1320

		AsyncDataLoader asy = new AsyncDataLoader(ETCOrderActivity.this, this,
				HttpUrl.INDEX_ETCGETALLBANK);
		// 入参
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_ETCGETALLBANK,
				JsonEncoderHelper.getInstance().etcGetAllBank(userId, loginId,
						groupId));
		asy.setCallBack(ETCOrderActivity.this);
		asy.setShow(false);
		asy.execute(new HttpInfo[] { httpInfo });

	}

	/**
	 * The reply rebuilds the card-type arrays and the dialog's card spinner.
	 */
	private void asyncGetEtcType(int userId, int loginId, int groupId, int bankId) { // 1330

		AsyncDataLoader asy = new AsyncDataLoader(ETCOrderActivity.this, this,
				HttpUrl.INDEX_GETETCTYPE);
		// 入参
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_GETETCTYPE,
				JsonEncoderHelper.getInstance().getEtcType(userId, loginId,
						groupId, bankId));
		asy.setCallBack(ETCOrderActivity.this);
		asy.setShow(false);
		asy.execute(new HttpInfo[] { httpInfo });

	}

	/**
	 * Creates a new order with the chosen card type. On success the list is reloaded from page 1.
	 */
	private void asyncEtcOrder(int userId, int loginId, int groupId,
			String carNum, String name, String phone, int etcTypeId) { // 1340

		AsyncDataLoader asy = new AsyncDataLoader(ETCOrderActivity.this, this,
				HttpUrl.INDEX_ETCORDER);
		// 入参
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_ETCORDER,
				JsonEncoderHelper.getInstance().ectOrder(userId, loginId,
						groupId, carNum, name, phone, etcTypeId));
		asy.setCallBack(ETCOrderActivity.this);
		asy.setShow(true);
		asy.execute(new HttpInfo[] { httpInfo });

	}

	/**
	 * On success the reply's URL is handed to WXBindActivity as QR content.
	 */
	private void asyncBoundWeChat(int userId, int loginId, int groupId,
			int bclId, int type) { // 940

		AsyncDataLoader asy = new AsyncDataLoader(ETCOrderActivity.this, this,
				HttpUrl.INDEX_BOUNDWECHAT);
		// 入参
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_BOUNDWECHAT,
				JsonEncoderHelper.getInstance().boundWeChat(userId, loginId,
						groupId, bclId, type));
		asy.setCallBack(ETCOrderActivity.this);
		asy.setShow(true);
		asy.execute(new HttpInfo[] { httpInfo });

	}

	/**
	 * Edits only the plate, name and phone of an existing order. Bank and card type are not sent.
	 */
	private void asyncUpdateEctOrder(int userId, int loginId, int groupId,
			String carNum, String name, String phone, int etcOrderId) { // 1360

		AsyncDataLoader asy = new AsyncDataLoader(ETCOrderActivity.this, this,
				HttpUrl.INDEX_UPDATEECTORDER);
		// 入参
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_UPDATEECTORDER,
				JsonEncoderHelper.getInstance().updateEctOrder(userId, loginId,
						groupId, carNum, name, phone, etcOrderId));
		asy.setCallBack(ETCOrderActivity.this);
		asy.setShow(true);
		asy.execute(new HttpInfo[] { httpInfo });

	}

	/**
	 * Deletes an order by id. On success page 1 is reloaded.
	 */
	private void asyncDelEctOrder(int userId, int loginId, int groupId,
			int etcOrderId) { // 1370

		AsyncDataLoader asy = new AsyncDataLoader(ETCOrderActivity.this, this,
				HttpUrl.INDEX_DELECTORDER);
		// 入参
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_DELECTORDER,
				JsonEncoderHelper.getInstance().delEctOrder(userId, loginId,
						groupId, etcOrderId));
		asy.setCallBack(ETCOrderActivity.this);
		asy.setShow(true);
		asy.execute(new HttpInfo[] { httpInfo });

	}

	/**
	 * A msg.what of -1 is treated as a failed request. Otherwise the body is parsed, and a code of
	 * 200 means success.
	 */
	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case HttpUrl.INDEX_BOUNDWECHAT: {
			// 获得服务器相应的数据
			if (msg.what != -1) {
				Type type = new TypeToken<Result<List<BoundWeChatInfo>>>() {
				}.getType();
				Result<List<BoundWeChatInfo>> body = GsonHelper.fromJson(
						result, type);
				if (body.getCode() == 200) {
					Intent intent = new Intent(ETCOrderActivity.this,
							WXBindActivity.class);
					// Only the first element of the reply list is used.
					intent.putExtra("qrContent", body.getT().get(0).getUrl());
					startActivity(intent);
				} else {
					showTips(body.getDesc());
				}
			}
			break;
		}

		case HttpUrl.INDEX_ETCGETALLBANK: {
			// 获得服务器相应的数据
			if (msg.what != -1) {
				Type type = new TypeToken<Result<List<BankType>>>() {
				}.getType();
				Result<List<BankType>> body = GsonHelper.fromJson(result, type);
				if (body.getCode() == 200) {
					List<BankType> list = body.getT();
					if (list != null) {
						// The arrays are replaced, sized to the reply. If the list is null, the
						// previous arrays are kept.
						bankIdArr = new int[list.size()];
						bankNameArr = new String[list.size()];
						for (int i = 0; i < list.size(); i++) {
							BankType oBankType = list.get(i);
							bankIdArr[i] = oBankType.getBankId();
							bankNameArr[i] = oBankType.getBankName();
						}

					}
				} else {
					showTips(body.getDesc());

				}
			}
			break;
		}
		case HttpUrl.INDEX_GETETCTYPE: {
			// 获得服务器相应的数据
			if (msg.what != -1) {
				Type type = new TypeToken<Result<List<ETCCardType>>>() {
				}.getType();
				Result<List<ETCCardType>> body = GsonHelper.fromJson(result,
						type);
				if (body.getCode() == 200) {
					List<ETCCardType> list = body.getT();
					if (list != null) {
						// A placeholder with id 0 is put at position 0, so the server's items
						// shift down by one. With 3 server types, the arrays have length 4, and
						// spinner position 2 maps to the second server type.
						ETCCardType newETCCardType = new ETCCardType();
						newETCCardType.setEtcTypeId(0);
						newETCCardType.setEtcTypeName("请选择粤通卡类型");
						list.add(0, newETCCardType);
						etcTypeIdArr = new int[list.size()];
						etcTypeNameArr = new String[list.size()];
						for (int i = 0; i < list.size(); i++) {
							ETCCardType oETCCardType = list.get(i);
							etcTypeIdArr[i] = oETCCardType.getEtcTypeId();
							etcTypeNameArr[i] = oETCCardType.getEtcTypeName();
						}

						// Resets the choice to the placeholder's id 0, so the restore branch below
						// falls through to selecting row 0.
						selectETCTypeId = etcTypeIdArr[0];

					} else {
						for (int i = 0; i < etcTypeIdArr.length; i++) {
							etcTypeIdArr[i] = 0;
							etcTypeNameArr[i] = "";
						}

					}

					ArrayAdapter<String> etcTypeAdapter = new ArrayAdapter<String>(
							ETCOrderActivity.this, R.layout.sp_item_etc_order,
							etcTypeNameArr);

					etcTypeAdapter
							.setDropDownViewResource(R.layout.sp_item_module);
					// The spinner exists only after addETCDialog has run.
					if (etc_card_type_spin != null) {
						etc_card_type_spin.setAdapter(etcTypeAdapter);
					}
					// Looks for the previously chosen id among the new types. sign counts matches,
					// and with no match row 0 is selected.
					if (selectETCTypeId != 0) {
						int sign = 0;
						for (int i = 0; i < etcTypeIdArr.length; i++) {
							if (etcTypeIdArr[i] == selectETCTypeId) {
								etc_card_type_spin.setSelection(i, true);
								sign++;
							}
						}
						if (sign == 0) {
							etc_card_type_spin.setSelection(0, true);
						}
					} else {
						etc_card_type_spin.setSelection(0, true);
					}

				} else {
					showTips(body.getDesc());
				}
			}
			break;
		}
		case HttpUrl.INDEX_ETCORDER: {
			// 获得服务器相应的数据
			if (msg.what != -1) {
				Type type = new TypeToken<Result<List<String>>>() {
				}.getType();
				Result<List<String>> body = GsonHelper.fromJson(result, type);
				// The server's description is shown on both success and failure. Only success
				// reloads the list and closes the dialog.
				showTips(body.getDesc());
				if (body.getCode() == 200) {
					page = 1;
					asyncSelectEtcOrder(userId, loginId, groupId, page, count);
					dialog.dismiss();
				}
			}
			break;
		}

		case HttpUrl.INDEX_SELECTETCORDER: {
			// 获得服务器相应的数据
			if (msg.what != -1) {
				Type type = new TypeToken<Result<List<ETCOrder>>>() {
				}.getType();
				Result<List<ETCOrder>> body = GsonHelper.fromJson(result, type);
				if (body.getCode() == 200) {

					// The first element of the reply list wraps the page, and its data holds the
					// order rows.
					ETCOrder oETCOrder = body.getT().get(0);
					// A refresh or page 1 replaces the list, while later pages are appended.
					if (isRefresh || page == 1) {
						orderList.clear();
					}
					doOrderResult(oETCOrder.getData());

				} else if (body.getCode() == -1) {
					if (page == 1) {
						orderList.clear();
						if (orderAdapter == null) {
							orderAdapter = new OrderAdapter(
									ETCOrderActivity.this, orderList);
							etc_order_list.setAdapter(orderAdapter);
						} else {
							orderAdapter.notifyDataSetChanged();
						}
					} else {
						showTips("无更多数据");
					}
				}

				// Clearing the flag ends the refresh task's polling loop early.
				if (isRefresh) {
					isRefresh = false;
				}

			} else {
				// On a failed request the refresh animation is stopped at once, the refresh flag is
				// cleared, and a page that was advanced for this request is stepped back so it can
				// be asked for again.
				isRefresh = false;
				if (page > 1) {
					page--;
				}
				etc_order_list.onRefreshComplete();
			}
			break;
		}
		case HttpUrl.INDEX_UPDATEECTORDER: {
			// 获得服务器相应的数据
			if (msg.what != -1) {
				Type type = new TypeToken<Result<List<String>>>() {
				}.getType();
				Result<List<BoundWeChatInfo>> body = GsonHelper.fromJson(
						result, type);
				showTips(body.getDesc());
				if (body.getCode() == 200) {
					page = 1;
					asyncSelectEtcOrder(userId, loginId, groupId, page, count);
					dialog.dismiss();
				}
			}
			break;
		}
		case HttpUrl.INDEX_DELECTORDER: {
			// 获得服务器相应的数据
			if (msg.what != -1) {
				Type type = new TypeToken<Result<List<String>>>() {
				}.getType();
				Result<List<BoundWeChatInfo>> body = GsonHelper.fromJson(
						result, type);
				// On failure the description is shown a second time by the else branch.
				showTips(body.getDesc());
				if (body.getCode() == 200) {
					page = 1;
					asyncSelectEtcOrder(userId, loginId, groupId, page, count);
				} else {
					showTips(body.getDesc());
				}
			}
			break;
		}
		case HttpUrl.INDEX_ETCCASHAPRIZE: {
			// 获得服务器相应的数据
			if (msg.what != -1) {
				Type type = new TypeToken<Result<List<CashApreizeInfo>>>() {
				}.getType();
				Result<List<CashApreizeInfo>> body = GsonHelper.fromJson(
						result, type);
				// Success shows the info of the first returned item, and failure shows the
				// description. CashStateDialog picks its heading from the code.
				if (body.getCode() == 200) {
					CashApreizeInfo cashApreizeInfo = body.getT().get(0);
					CashStateDialog(body.getCode(), cashApreizeInfo.getInfo());
				} else {
					CashStateDialog(body.getCode(), body.getDesc());
				}

			}
			break;
		}

		}

	}

	/**
	 * Appends rows and creates the adapter once. The adapter holds this same orderList, so later
	 * changes only need notifyDataSetChanged.
	 */
	private void doOrderResult(List<ETCOrderInfo> data) {
		if (data != null) {
			orderList.addAll(data);
		}
		if (orderAdapter == null) {
			orderAdapter = new OrderAdapter(ETCOrderActivity.this, orderList);
			etc_order_list.setAdapter(orderAdapter);
		} else {
			orderAdapter.notifyDataSetChanged();
		}
		// Scrolls to the first row of the newest page. Page 3 with count 10 goes to position 20,
		// and page 1 goes to 0.
		etc_order_list.setSelection((page - 1) * count);
	}

	/**
	 * Shares the activity's orderList rather than copying it. Item ids are positions.
	 */
	public class OrderAdapter extends BaseAdapter {

		private Context mContext = null;
		private List<ETCOrderInfo> data;

		public OrderAdapter(Context context, List<ETCOrderInfo> data) {
			super();
			this.mContext = context;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
			// New row views are inflated once and their child views cached in a ViewHolder tag, so
			// recycled views skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_etc_order, parent, false);
				holder.plate_number_tv = (TextView) convertView
						.findViewById(R.id.plate_number_tv);
				holder.banding_wechat_tv = (TextView) convertView
						.findViewById(R.id.banding_wechat_tv);
				holder.car_owners_tv = (TextView) convertView
						.findViewById(R.id.car_owners_tv);
				holder.phone_tv = (TextView) convertView
						.findViewById(R.id.phone_tv);
				holder.bank_type_tv = (TextView) convertView
						.findViewById(R.id.bank_type_tv);
				holder.card_type_tv = (TextView) convertView
						.findViewById(R.id.card_type_tv);
				holder.bank_salesman_ll = (LinearLayout) convertView
						.findViewById(R.id.bank_salesman_ll);
				holder.bank_salesman_tv = (TextView) convertView
						.findViewById(R.id.bank_salesman_tv);
				holder.etc_order_date_tv = (TextView) convertView
						.findViewById(R.id.etc_order_date_tv);
				holder.status_tv = (TextView) convertView
						.findViewById(R.id.status_tv);

				holder.change_order_ll = (LinearLayout) convertView
						.findViewById(R.id.change_order_ll);
				holder.modify_order_tv = (TextView) convertView
						.findViewById(R.id.modify_order_tv);
				holder.delete_order_tv = (TextView) convertView
						.findViewById(R.id.delete_order_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ETCOrderInfo oETCOrderInfo = data.get(position);
			int status = oETCOrderInfo.getStatus();

			holder.plate_number_tv.setText(oETCOrderInfo.getCarNum());
			holder.car_owners_tv.setText(oETCOrderInfo.getName());
			holder.phone_tv.setText(oETCOrderInfo.getPhone());
			holder.bank_type_tv.setText(oETCOrderInfo.getBankName());
			holder.card_type_tv.setText(oETCOrderInfo.getEtcTypeName());
			holder.etc_order_date_tv.setText(oETCOrderInfo.getOrderDate());

			// The text is cleared as well as the row hidden, because a recycled view may still
			// hold another order's salesman.
			if (TextUtils.isEmpty(oETCOrderInfo.getSalesman())) {
				holder.bank_salesman_ll.setVisibility(View.GONE);
				holder.bank_salesman_tv.setText("");
			} else {
				holder.bank_salesman_tv.setText(oETCOrderInfo.getSalesman()
						+ "  " + oETCOrderInfo.getSalesmanPhone());
				holder.bank_salesman_ll.setVisibility(View.VISIBLE);

			}

			// Status codes 1 to 5 each set their own label. Only status 1 shows the edit/delete
			// row.
			switch (status) {
			case 1: // 已预约办理粤通卡
				holder.status_tv.setText("已预约办理粤通卡 ");
				holder.change_order_ll.setVisibility(View.VISIBLE);
				break;
			case 2: // 审核中
				// When a handling date exists, it and the week name replace the plain status text.
				if (TextUtils.isEmpty(oETCOrderInfo.getDealDate())) {
					holder.status_tv.setText("审核中");
				} else {
					holder.status_tv
							.setText(oETCOrderInfo.getDealDate() + "("
									+ oETCOrderInfo.getWeekName() + ")"
									+ "到店进行ETC办理 ");
				}
				holder.change_order_ll.setVisibility(View.GONE);

				break;
			case 3: // 审核失败
				holder.status_tv.setText("审核失败 ");
				holder.change_order_ll.setVisibility(View.GONE);
				break;

			case 4: // 审核通过
				if (TextUtils.isEmpty(oETCOrderInfo.getDealDate())) {
					holder.status_tv.setText("审核通过 ");
				} else {
					holder.status_tv.setText(oETCOrderInfo.getDealDate() + "("
							+ oETCOrderInfo.getWeekName() + ")" + "到店进行ETC安装 ");
				}
				holder.change_order_ll.setVisibility(View.GONE);
				break;

			case 5: // 安装完成
				if (!TextUtils.isEmpty(oETCOrderInfo.getPrizePrice())) {

					holder.status_tv.setText("安装完成      已抽中"
							+ oETCOrderInfo.getPrizePrice() + "元奖金");
				} else {
					holder.status_tv.setText("安装完成      ");
				}
				holder.change_order_ll.setVisibility(View.GONE);
				break;

			}
			// A nonzero WeChat id means the order is already bound, so the button is greyed out
			// and disabled.
			if (oETCOrderInfo.getWechatId() != 0) {
				holder.banding_wechat_tv.setText("已绑定微信");
				holder.banding_wechat_tv.setBackgroundResource(R.color.gray);
				holder.banding_wechat_tv.setEnabled(false);
			} else {
				holder.banding_wechat_tv.setText("绑定微信");
				holder.banding_wechat_tv.setEnabled(true);
				holder.banding_wechat_tv
						.setBackgroundResource(R.color.common_theme_color);

			}
			// Listeners are reattached on every bind so each one captures the order currently
			// shown in this row.
			holder.banding_wechat_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (TimeUtil.isFastClick()) {
						return;
					}
					int type = 1;
					asyncBoundWeChat(userId, loginId, groupId,
							oETCOrderInfo.getBclId(), type);
				}
			});

			holder.modify_order_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (TimeUtil.isFastClick()) {
						return;
					}
					// The id is stored first because the dialog's submit handler reads the field,
					// not the argument.
					modifyEtcOrderId = oETCOrderInfo.getEtcOrderId();
					addETCDialog(modifyAction, oETCOrderInfo);
				}
			});

			holder.delete_order_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (TimeUtil.isFastClick()) {
						return;
					}
					asyncDelEctOrder(userId, loginId, groupId,
							oETCOrderInfo.getEtcOrderId());
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView plate_number_tv, banding_wechat_tv;// 车牌号
			TextView car_owners_tv; // 车主
			TextView phone_tv; // 联系电话
			TextView bank_type_tv; // 银行
			TextView card_type_tv; // ETC卡类型
			LinearLayout bank_salesman_ll;
			TextView bank_salesman_tv; // 银行业务员
			TextView etc_order_date_tv; // ETC办理时间
			TextView status_tv; // 订单状态

			LinearLayout change_order_ll;
			TextView modify_order_tv, delete_order_tv;

		}

	}

	/**
	 * Each call replaces the shared dialog, input and spinner fields, so handleData and the
	 * listeners always act on the newest dialog. The window is full width and shifted 150 px up
	 * from center.
	 */
	private void addETCDialog(final int dialogAction,
			final ETCOrderInfo oETCOrderInfo) {

		dialog = new SelfDialog(ETCOrderActivity.this, R.style.SelfDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_add_etc_order);
		WindowManager.LayoutParams params = window.getAttributes();

		params.x = 0;
		params.y = -150;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);

		Button sumbitButton = (Button) window
				.findViewById(R.id.add_etc_order_ok_btn);
		etc_plate_num_ll = (InputButtonView) window
				.findViewById(R.id.etc_plate_num_ll);
		input_name_tv = (EditText) window.findViewById(R.id.input_name_tv);
		input_phone_tv = (EditText) window.findViewById(R.id.input_phone_tv);

		bank_type_spin = (Spinner) window.findViewById(R.id.bank_type_spin);
		etc_card_type_spin = (Spinner) window
				.findViewById(R.id.etc_card_type_spin);

		// Only add mode attaches the spinner listeners that keep selectBankId and selectETCTypeId
		// up to date.
		if (dialogAction == addAction) {
			bank_type_spin.setOnItemSelectedListener(bankListener);
			etc_card_type_spin.setOnItemSelectedListener(etcTypeListener);
			ArrayAdapter<String> bankAdapter = new ArrayAdapter<String>(
					ETCOrderActivity.this, R.layout.sp_item_etc_order,
					bankNameArr != null ? bankNameArr : new String[0]);
			bankAdapter.setDropDownViewResource(R.layout.sp_item_module);
			bank_type_spin.setAdapter(bankAdapter);
			// Selecting row 0 can fire bankListener, which loads the card types for the first
			// bank. bankNameArr is filled by the 1320 reply; until then the spinner is empty.
			bank_type_spin.setSelection(0, true);

		} else if (dialogAction == modifyAction) {

			// In edit mode the spinners are disabled and each shows the order's single bank or
			// type name, with no listeners, so the selection fields are left untouched.
			bank_type_spin.setEnabled(false);
			etc_card_type_spin.setEnabled(false);

			etc_plate_num_ll.setText(oETCOrderInfo.getCarNum());
			input_name_tv.setText(oETCOrderInfo.getName());
			input_phone_tv.setText(oETCOrderInfo.getPhone());
			String[] modifyBankNameArr = { oETCOrderInfo.getBankName() };

			ArrayAdapter<String> bankAdapter = new ArrayAdapter<String>(
					ETCOrderActivity.this, R.layout.sp_item_etc_order,
					modifyBankNameArr);
			bankAdapter.setDropDownViewResource(R.layout.sp_item_module);
			bank_type_spin.setAdapter(bankAdapter);
			bank_type_spin.setSelection(0, true);

			String[] modifyEtcTypeNameArr = { oETCOrderInfo.getEtcTypeName() };

			ArrayAdapter<String> etcTypeAdapter = new ArrayAdapter<String>(
					ETCOrderActivity.this, R.layout.sp_item_etc_order,
					modifyEtcTypeNameArr);
			etcTypeAdapter.setDropDownViewResource(R.layout.sp_item_module);
			etc_card_type_spin.setAdapter(etcTypeAdapter);
			bank_type_spin.setSelection(0, true);

		}

		sumbitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Inputs are trimmed, so text made only of spaces counts as empty.
				String carNum = etc_plate_num_ll.getText().toString().trim();
				String name = input_name_tv.getText().toString().trim();
				String phone = input_phone_tv.getText().toString().trim();

				// Checks run in order and stop at the first failure. The tip is shown and the
				// dialog stays open.
				if (TextUtils.isEmpty(carNum)) {
					showTips("请输入车牌号");
				} else if (TextUtils.isEmpty(name)) {
					showTips("请输入姓名");
				} else if (TextUtils.isEmpty(phone)) {
					showTips("请输入手机号");
				} else if (PhoneUtil.isMobileNO(phone) == false) {
					showTips("请输入正确的手机号码");
				} else {
					if (dialogAction == addAction) {
						// A new order needs a real card type. The placeholder's id 0 is rejected.
						if (selectETCTypeId == 0) {
							showTips("请选择粤通卡类型");
						} else {

							asyncEtcOrder(userId, loginId, groupId, carNum,
									name, phone, selectETCTypeId);
						}
					} else if (dialogAction == modifyAction) {
						asyncUpdateEctOrder(userId, loginId, groupId, carNum,
								name, phone, modifyEtcOrderId);
					}

				}

			}
		});
		dialog.show();
	}

	/**
	 * The dialog can't be cancelled, so only the OK button closes it. The congratulation text
	 * appears only for code 200.
	 */
	private void CashStateDialog(int cashState, String cashInfo) {
		dialog = new SelfDialog(ETCOrderActivity.this, R.style.SelfDialog);
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_cash_prize);
		WindowManager.LayoutParams params = window.getAttributes();

		params.x = 0;
		params.y = -150;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);

		Button sumbitButton = (Button) window.findViewById(R.id.cash_ok_btn);
		TextView cash_state_tv = (TextView) window
				.findViewById(R.id.cash_state_tv);
		TextView win_a_prize_tv = (TextView) window
				.findViewById(R.id.win_a_prize_tv);
		TextView cash_congratulation_tv = (TextView) window
				.findViewById(R.id.cash_congratulation_tv);

		if (cashState == 200) {
			cash_state_tv.setText("兑换成功");
			cash_congratulation_tv.setVisibility(View.VISIBLE);
		} else {
			cash_state_tv.setText("兑换失败");

		}

		win_a_prize_tv.setText(cashInfo);

		sumbitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});
		dialog.show();
	}

	/**
	 * The dialog closes after submit even when the code is empty, with the tip shown. A non-empty
	 * code is sent the same way as a scanned code.
	 */
	private void InputCashCodeDialog() {

		dialog = new SelfDialog(ETCOrderActivity.this, R.style.SelfDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_cash_code_input);
		WindowManager.LayoutParams params = window.getAttributes();

		params.x = 0;
		params.y = -150;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);

		Button sumbitButton = (Button) window
				.findViewById(R.id.cash_code_ok_btn);
		Button cancelButton = (Button) window
				.findViewById(R.id.cash_code_cancel_btn);

		cash_code_et = (EditText) window.findViewById(R.id.cash_code_et);

		sumbitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String inputCashCode = cash_code_et.getText().toString().trim();
				if (TextUtils.isEmpty(inputCashCode)) {
					showTips("请输入兑换码");
				} else {
					asynceEtcCashAPrize(userId, loginId, groupId, inputCashCode);
				}
				dialog.dismiss();

			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});

		dialog.show();
	}

	/**
	 * Choosing a bank stores its id and requests that bank's card types, whose reply rebuilds the
	 * card spinner.
	 */
	private OnItemSelectedListener bankListener = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int i, // 获取被点击项的位置
				long id) {
			selectBankId = bankIdArr[i];
			asyncGetEtcType(userId, loginId, groupId, bankIdArr[i]);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private OnItemSelectedListener etcTypeListener = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int i, // 获取被点击项的位置
				long id) {

			// Spinner position i indexes the parallel array directly, so position 0 gives the
			// placeholder's id 0.
			selectETCTypeId = etcTypeIdArr[i];
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

}
