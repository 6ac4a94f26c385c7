/*
 * Shows the paged list of settled orders for the logged-in user and lets staff open, notify the
 * owner of, or void an order. Each server call goes through AsyncDataLoader with an action key,
 * either a view id or HttpUrl.INDEX_NOTIFYOWNER, and handleData switches on that key when the
 * reply arrives, updating listData and rebuilding the adapter. Scrolling, pull-to-refresh and
 * broadcasts set or advance page before calling asyncClientListDetail. The dialogs store
 * deleteServiceId or notifyServiceId before sending a request, so handleData can find the affected
 * record in the reply.
 */
package com.rennovex.carpp.ui.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import com.rennovex.carpp.entity.Permission;
import com.rennovex.carpp.entity.Project;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.SharePreferencesHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.fragment.BaseFragment;
import com.rennovex.carpp.ui.home.violations.QueryViolationsActivity;
import com.rennovex.carpp.ui.view.MyListView;
import com.rennovex.carpp.ui.view.SelfDialog;
import com.rennovex.carpp.util.DensityUtil;
import com.rennovex.carpp.util.PermissionUtil;
import com.rennovex.carpp.util.PhoneUtil;
import com.rennovex.carpp.yuntongxun.CCPAppManager;
import com.rennovex.carpp.yuntongxun.ConversationSqlManager;
import com.rennovex.carpp.yuntongxun.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 客户管理-结账订单列表界面
 *
 */
public class ClientCheckoutFrag extends BaseFragment implements
		AsyncDataLoader.ICallBackData, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	// listView实例
	private MyListView car_checkout_lv;
	// 当前页码及每页数目
	private int page = 1;
	/**
	 * Rows requested per page; onScrollStateChanged also uses it to decide whether another page
	 * may exist.
	 */
	private int pageSize = 10;
	/**
	 * One past the index of the last visible row, updated by onScroll and compared with the
	 * adapter count to detect the bottom of the list.
	 */
	private int lastItem;
	// 适配器
	private ClientCheckoutAdapter mAdapter;
	// 上下文
	private Context mContext;
	// 用户的数据信息
	private UserDataHelper userDataHelper;
	/**
	 * Cached in initDatas and sent with the list and notify requests.
	 */
	private int loginId,groupId;
	// 初始化status
	private int status = 3;
	// 判断是否为首次加载
	private boolean first = true;
	// 结帐client用户列表数据
	private List<ClientList> listData = new ArrayList<ClientList>();
	/**
	 * Set once onCreateView has inflated the list; onResume checks it before changing isload.
	 */
	public boolean isPrepared = false;

	// 此参数代表当前的状态，0为首次加载，1代表在onResume里调用过，默认是0
	public int isload = 0;
	
	//判断是否显示进度条,true显示
	public boolean isshow = true;
	
    //判断是否为刷新界面
	private volatile boolean isRefresh = false;
	
	//删除此订单的permission
	private List<Permission> permissionListData = new ArrayList<Permission>();
	
	//作废的serviceId
	public int deleteServiceId = 0;
	//通知的serviceId
	public int notifyServiceId = 0;
	
	//显示通知车主提示框时，发送微信消息的CheckBox
	 private  CheckBox send_wechat_msg_cb;
	 
	//作废原因
  public	EditText cancel_reason_et;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered here and unregistered in onDestroy, so it stays active for
		// the fragment's whole life, even when it has no view.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("CLIENTS_CHECKOUT");
		myIntentFilter.addAction("CLIENTS_REFRESH");
		myIntentFilter.addAction("REFRE_CLIENT_ACTION");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	@Override
	public void onResume() {
		super.onResume();	
		// All of this runs only when tab 1 is current. Redrawing the adapter lets rows pick up
		// changes made elsewhere, such as new unread chat counts.
		if (isCurrentTab(1)){
			// 当isload=0时，代表第一次，所以直接空转，什么事都不做
			if (isPrepared && getUserVisibleHint()) {
						// The first visible resume only moves isload from 0 to 1. Nothing is
						// reloaded here.
						if (isload == 0) {
							// 改变状态值，表示下次onResume的时候需要进行操作
							isload = 1;
						}
			}
			if( mAdapter!=null)
			{
       			   mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 广播接收
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// This action only redraws existing rows and does not fetch data.
			if(action.endsWith("REFRE_CLIENT_ACTION") && mAdapter != null)
			{
				mAdapter.notifyDataSetChanged();
			}
			// Both reload actions restart at page 1 with isshow false, so the refresh runs without
			// a progress indicator. handleData then clears listData because page is 1.
			if (action.equals("CLIENTS_CHECKOUT")) {
				page = 1;
				isshow = false;
				asyncClientListDetail(userDataHelper.getIntUserId(), page, pageSize);
			}else if(action.equals("CLIENTS_REFRESH")){
				page = 1;
				isshow = false;
				asyncClientListDetail(userDataHelper.getIntUserId(), page, pageSize);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View secondLevelView = inflater.inflate(R.layout.tab_fragment_checkout,
				container, false);
		car_checkout_lv = (MyListView) secondLevelView
				.findViewById(R.id.client_checkouted_lv);
		// Marks the view as ready for onResume's visibility check.
		isPrepared = true;
		car_checkout_lv.setOnItemClickListener(this);
		car_checkout_lv.setOnItemLongClickListener(this);
		car_checkout_lv.setOnScrollListener(this);
		car_checkout_lv.setOnRefreshListener(new MyListView.OnRefreshListener() {
			// 下拉刷新
			@Override
			public void onRefresh() {

				// 设置从一页开始
				page = 1;
				isshow = true;
				// isRefresh makes handleData clear listData before adding the reply. It also keeps
				// the AsyncTask below polling.
				isRefresh = true;
				asyncClientListDetail(userDataHelper.getIntUserId(), page,
						pageSize);
				// Polls isRefresh every 200 ms, up to 50 times, and hides the pull-to-refresh
				// header when handleData clears the flag or after about 10 seconds (50 × 200 ms),
				// whichever comes first.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							for (int i = 0; i < 50; i++) {
								if (!isRefresh) {
									break;
								}
								Thread.sleep(200);

							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						car_checkout_lv.onRefreshComplete();
					}
				}.execute();
			}
		});
		// Must run after car_checkout_lv is set, because the reply handled in handleData writes
		// into that list view.
		initDatas();
		return secondLevelView;
	}
	
	/**
	 * 注销广播接收
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		// userDataHelper is first assigned here. The refresh, scroll and broadcast paths
		// dereference it, so they rely on onCreateView having run.
		userDataHelper = UserDataHelper.getInstance(mContext);
		loginId= userDataHelper.getIntLoginId();// 登录ID
		groupId = userDataHelper.getIntGroupId();// 分组ID
		listData.clear();
		// 通过异步请求添加结账client数据
		asyncClientListDetail(userDataHelper.getIntUserId(), page, pageSize);
	}

	/**
	 * 请求网络数据
	 * 
	 * @param id
	 * @param page
	 * @param pageSize
	 */
	private void asyncClientListDetail(int id, int page, int pageSize) {
		// The view id passed here is the action key that handleData receives, routing the reply to
		// the list-loading case.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this,
				R.id.client_checkouted_lv);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_INQUIRE_CARLIST,
				JsonEncoderHelper.getInstance().clientListDatas(
						id, loginId, groupId, status, page, pageSize));
		asy.setCallBack(this);
		// The loader shows progress only when isshow is true. Otherwise it keeps its default,
		// which the broadcast reloads use for a silent refresh.
		if(isshow)
		{
		      asy.setShow(true);
		}
		asy.execute(new HttpInfo[] { httpInfo });
	}

	/**
	 * 请求网络数据:结算撤销
	 * 
	 * @param userId
	 * @param loginId
	 * @param groupId
	 * @param serviceRecordId
	 * @param cancelReason
	 */
	private void asyncCancelSettleRecord(int userId,int loginId,int groupId,int serviceRecordId, String cancelReason) {
		// The submit button's id is the action key for the void-order reply in handleData.
		AsyncDataLoader asy = new AsyncDataLoader(mContext,this,
				R.id.checkout_record_dialog_sumbit);
		HttpInfo httpInfo = new HttpInfo(
				HttpUrl.URL_CANCELSETTLERECORD,
				JsonEncoderHelper.getInstance().CancelSettleRecord(userId,loginId,groupId,serviceRecordId,cancelReason));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(new HttpInfo[] { httpInfo });
	}

	
	/**
	 * 请求网络数据:通知车主
	 * 
	 * @param userId
	 * @param serviceRecordId
	 * @param phone
	 * @param msgContent
	 * @param type
	 * @param focus
	 */
	private void asyncNotifyOwner(int userId, int serviceRecordId,
			String phone, String msgContent, int type, int focus) {
		// HttpUrl.INDEX_NOTIFYOWNER is the action key that routes the reply to the notify case in
		// handleData.
		AsyncDataLoader asy = new AsyncDataLoader(mContext,
				this, HttpUrl.INDEX_NOTIFYOWNER);
		HttpInfo httpInfo = new HttpInfo(
				HttpUrl.URL_NOTIFYOWNER,
				JsonEncoderHelper.getInstance().notifyOwner(
								userId, loginId,groupId, serviceRecordId, phone, msgContent,type,focus));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(new HttpInfo[] { httpInfo });
	}
	
	
	// 滑动翻页
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: with rows 5 to 14 on screen, firstVisibleItem 5 plus visibleItemCount 10 gives
		// lastItem 15.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when the list has stopped at its last row (scrollState 0 is
		// idle) and the pages so far were full. Example: page 1 with 10 rows gives 1 × 10 ≤ 10, so
		// page 2 is requested. With 7 rows, 10 ≤ 7 fails and no request is made.
		if (view.getAdapter() != null
				&& lastItem == view.getAdapter().getCount()) {
			// 滑动停止
			if (scrollState == 0 && (page * pageSize <= listData.size())) {
				isshow = true;
				// page is advanced before the reply arrives. handleData moves it back if the
				// request fails, so the same page is asked for again on the next scroll.
				page++;
				asyncClientListDetail(userDataHelper.getIntUserId(), page,
						pageSize);
			}
		}
	}

	/**
	 * ListView的Item监听方法
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is one more than the listData index, so the entry is read at position
		// - 1.
		ClientList clientListItem = listData.get(position - 1);
		// 跳转到具体页
		Intent intent = new Intent(getActivity(),
				CheckoutDetailsActivity.class);
		intent.putExtra("carnum", clientListItem.getCarnum());
		intent.putExtra("totalPrices", clientListItem.getTotalPrices());
		intent.putExtra("serviceRecordId", clientListItem.getServiceRecordId());
		intent.putExtra("startDate", clientListItem.getStartDate());
		intent.putExtra("endDate", clientListItem.getEndDate());
		intent.putExtra("setDate", clientListItem.getSetDate());
		intent.putExtra("phone", clientListItem.getPhone());
		intent.putExtra("status", status);
		startActivity(intent);
	}
	
	/**
	 * ListView的Item长按监听
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The permission list is fetched once and reused. It is only fetched again while it is
		// still empty.
		if(permissionListData.size()<1)
		{
			permissionListData = PermissionUtil.getPermissionList(mContext);
		}
		// Code 10303 gates voiding an order. The same check guards the row's void button in the
		// adapter.
		if(PermissionUtil.queryPermission(permissionListData,10303))
		{        
		  showLongDialog(listData.get(position-1));
		}
		else{
			 Toast.makeText(mContext.getApplicationContext(), "没有作废权限，请联系管理员", Toast.LENGTH_SHORT).show();
		}
		return true;
	}
	  /**
	   * 作废订单Dialog
	   * @param msg 要作废的订单
	   */
	 private void showLongDialog(final ClientList  msg) {  

		    final  SelfDialog dialog = new SelfDialog(getActivity(),R.style.SelfDialog);
		    Window  window = dialog.getWindow();
		    window.setContentView(R.layout.checkout_record_cancel);
		    WindowManager.LayoutParams params = window.getAttributes();
		    // A negative y shifts the dialog up from its default centred position.
		    params.y = -150;
		    window.setAttributes(params);
		    Button sumbitButton = (Button) window.findViewById(R.id.checkout_record_dialog_sumbit);
		    Button cancelButton = (Button) window.findViewById(R.id.checkout_record_dialog_cancel);
		    cancel_reason_et = (EditText) window.findViewById(R.id.cancel_reason_et);
		    sumbitButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	// A blank reason is rejected with a toast and the dialog stays open.
		        	if(TextUtils.isEmpty(cancel_reason_et.getText().toString()))
		        	{
		        		ToastUtil.showMessage("作废原因不能为空");	
		        	}else{
		        	// Stored before the request so the checkout_record_dialog_sumbit case in
		        	// handleData knows which record to remove.
		        	deleteServiceId = msg.getServiceRecordId();
		        	//提交作废请求
		        	asyncCancelSettleRecord(
		 					userDataHelper.getIntUserId(), 
		 		 			userDataHelper.getIntLoginId(),
		 		 			userDataHelper.getIntGroupId(),
		 		 			msg.getServiceRecordId(), 
		 		 			cancel_reason_et.getText().toString());
		        	dialog.dismiss();
		        	}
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

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case HttpUrl.INDEX_NOTIFYOWNER:
			// msg.what of -1 marks a failed request, in which case nothing is parsed or shown.
			if(msg.what != -1) {
				Type notifyJsonType = new TypeToken<Result<List<ClientList>>>() {
				}.getType();
				Result<List<ClientList>> notifyBody = GsonHelper
						.fromJson(result, notifyJsonType);
				Toast.makeText(mContext, notifyBody.getDesc(),
						Toast.LENGTH_SHORT).show();
				if (notifyBody.getCode() == 200) {
					// Only the first record whose id matches notifyServiceId gets noticeType 1, so
					// its row shows "已通知" after the redraw.
					for (int i = 0; i < listData.size(); i++) {
						if (listData.get(i).getServiceRecordId() == notifyServiceId) {
							listData.get(i).setNoticeType(1);
							if (mAdapter == null) {
								mAdapter = new ClientCheckoutAdapter(mContext,
										listData, status);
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
		case R.id.checkout_record_dialog_sumbit:
			if(msg.what != -1){
				Type deleteProJsonType = new TypeToken<Result<String>>(){}.getType();				
				Result<String> deleteProBody = GsonHelper.fromJson(result,deleteProJsonType);	
				Toast.makeText(getActivity(), deleteProBody.getDesc(), Toast.LENGTH_SHORT).show();
				// On code 200, records whose id equals deleteServiceId are removed from listData.
				// A new adapter is then attached over the remaining list.
				if(deleteProBody.getCode()==200){
					for(int i=0;i<listData.size();i++){
						ClientList deleteItem = listData.get(i);
						if(deleteItem.getServiceRecordId() == deleteServiceId){
							listData.remove(i);
						}
					}
					mAdapter = new ClientCheckoutAdapter(mContext,
							listData, status);
					car_checkout_lv.setAdapter(mAdapter);
				}
			}
			break;
		case R.id.client_checkouted_lv:
			// On failure the page advanced by onScrollStateChanged is undone, which keeps the
			// paging test consistent. The refresh header is also hidden, and the method returns
			// before the flag reset at the end.
			if (msg.what == -1) {
				if (page > 1) {
					page--;
				}
				isRefresh = false;
				car_checkout_lv.onRefreshComplete();
				return;
			}
			Type ClientListJsonType = new TypeToken<Result<List<ClientList>>>() {}
					.getType();
			Result<List<ClientList>> myClientListBody = GsonHelper
					.fromJson(result, ClientListJsonType);
			if (myClientListBody.getCode() == 200) {
				// A pull-to-refresh or a page-1 load replaces the list. Any later page is appended
				// to it.
				if(isRefresh){
					listData.clear();
				}else{
					if (page == 1)
						listData.clear();
				}
				for (ClientList cl : myClientListBody.getT()) {
					listData.add(cl);
				}
				mAdapter = new ClientCheckoutAdapter(mContext,listData,status);
				car_checkout_lv.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				// Scrolls near the first row of the new page. Example: page 3 selects position (3
				// - 1) × 9 = 18.
				car_checkout_lv.setSelection((page - 1) * 9);
				first = false;
			} else if (myClientListBody.getCode() == -1) {
				if (page == 1) {
					listData.clear();
					mAdapter = new ClientCheckoutAdapter(mContext, listData,status);
					car_checkout_lv.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
				else{
					Toast.makeText(getActivity(), "无更多数据", 1000).show();
				}
			}else{
				// For any other code the current rows are redrawn and the server's description is
				// shown.
				mAdapter = new ClientCheckoutAdapter(mContext, listData,status);
				car_checkout_lv.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				Toast.makeText(getActivity(), myClientListBody.getDesc(), Toast.LENGTH_SHORT)
						.show();
			}
			
			// Clearing the flag lets the polling AsyncTask from onRefresh stop and hide the
			// refresh header.
			if(isRefresh){
				isRefresh = false;
			}
			
			break;
		}
	}

	/**
	 * 客户管理--->结算订单适配器
	 * 
	 * 
	 */
	public class ClientCheckoutAdapter extends BaseAdapter {

		/**
		 * Holds the same list object as the fragment's listData, so changes made in handleData
		 * show after notifyDataSetChanged.
		 */
		private List<ClientList> data;
		// 上下文
		private Context mContext = null;
		/**
		 * Chooses which date getView shows: 1 is the registration date, 2 the completion date, and
		 * any other value the settlement date.
		 */
		private int status = 1;

		public ClientCheckoutAdapter(Context context, List<ClientList> data,
				int status) {
			mContext = context;
			this.data = data;
			this.status = status;
		}

		/**
		 * 重写getCount()
		 */
		@Override
		public int getCount() {
			return data.size();
		}

		/**
		 * 重写 getItem
		 */
		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		/**
		 * 重写 getItemId
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// 获取item的布局文件
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_order_working, parent, false);
				// 初始化相应控件
				holder.carNum = (TextView) convertView
							.findViewById(R.id.myclient_plate_tv);
				holder.totalPrices = (TextView) convertView
						.findViewById(R.id.client_total_prices_tv);
				holder.date = (TextView) convertView
							.findViewById(R.id.client_register_time_tv);
				holder.checkout = (TextView) convertView
						.findViewById(R.id.order_checkout_tv);
				holder.notifyOwner = (TextView) convertView
						.findViewById(R.id.order_notify_owner_tv);
				holder.deleteOrder = (TextView)convertView
						.findViewById(R.id.order_delete_order_tv);
				holder.order_project_tv = (TextView)convertView
						.findViewById(R.id.order_project_tv);
				holder.car_info_tv = (TextView)convertView
						.findViewById(R.id.car_info_tv);
				holder.query_violations_tv = (TextView)convertView
						.findViewById(R.id.query_violations_tv);
				holder.order_setting_order_tv = (TextView)convertView
						.findViewById(R.id.order_setting_order_tv);
				holder.line = (TextView)convertView
						.findViewById(R.id.line);
				holder.notifyText = (TextView)convertView
						.findViewById(R.id.notify_text);
				// The padding from the inflated layout is saved so a recycled view can get it back
				// after serving as the padded last row.
				holder.padding = new int[] { convertView.getPaddingLeft(),
						convertView.getPaddingTop(), convertView.getPaddingRight(),
						convertView.getPaddingBottom() };
				// 绑定
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// These labels and hidden views are set on every bind, including recycled views, to
			// fit the settled-order layout.
			holder.checkout.setText("查看订单");
			holder.deleteOrder.setText("作废订单");
			holder.order_setting_order_tv.setVisibility(View.GONE);
			holder.line.setVisibility(View.GONE);
			final ClientList clientInfo = data.get(position);
			
			// 最后一项增加内边距
			if (position == data.size()-1) {
				// The last row gets 10 dp padding on every side. Other rows get back their saved
				// padding, since a recycled view may have been the last row before.
				int p = DensityUtil.dip2px(getActivity(), 10.0F);
				convertView.setPadding(p, p, p, p);
			} else {
				convertView.setPadding(holder.padding[0], holder.padding[1],
						holder.padding[2], holder.padding[3]);
			}
			
			holder.carNum.setText(clientInfo.getCarnum());
			holder.totalPrices.setText("￥" + String.valueOf(clientInfo.getTotalPrices()));
			// The settlement label is the default; the status checks below may overwrite it.
			holder.date.setText("结账" + "  " + clientInfo.getSetDate());
			// 根据状态设置date预览
			if (status == 1) {
				holder.date.setText("登记" + "  " + clientInfo.getStartDate());
			}
			if (status == 2) {
				holder.date.setText("完成" + "  " + clientInfo.getEndDate());
			}
			if(clientInfo.getNoticeType() == 1){
				holder.notifyOwner.setText("已通知");
			}else{
				holder.notifyOwner.setText("通知车主");
			}
			// The unread chat count for the record's chat id controls the notify marker here and
			// is also passed to the notify dialog.
			final int conversationUnCount = ConversationSqlManager.getInstance().qureySessionUnreadCount(clientInfo.getRonglianId());
			if(conversationUnCount>0){
				holder.notifyText.setVisibility(View.VISIBLE);
			}else{
				holder.notifyText.setVisibility(View.GONE);
			}
			//是否显示查询违章
			if(clientInfo.getPeccancyCount()>0){
				holder.query_violations_tv.setVisibility(View.VISIBLE);
				holder.query_violations_tv.setText("有"+ clientInfo.getPeccancyCount() +"条违章");
			}else{
				holder.query_violations_tv.setVisibility(View.GONE);
			}
			//车辆信息
			String carInfoStr = "";
			// Example: brand and colour "Red" give "brand(Red)". An empty colour leaves the brand
			// alone.
			if(!TextUtils.isEmpty(clientInfo.getColour())){
				carInfoStr = clientInfo.getBrand()+"("+clientInfo.getColour()+")";
			}else{
				carInfoStr = clientInfo.getBrand();
			}
			holder.car_info_tv.setText(carInfoStr+"");
			//服务项目
			String serviceProjectStr = "项目/商品:";
			if(clientInfo.getService() != null){
				// Service names are joined after the label with "、" between them. A null service
				// list leaves only the label.
				for(int i =0;i<clientInfo.getService().size();i++){
					if(i == 0){
						serviceProjectStr = serviceProjectStr+((Project) clientInfo.getService().get(i)).getServiceName();
					}else{
						serviceProjectStr = serviceProjectStr+"、"+((Project) clientInfo.getService().get(i)).getServiceName();
					}
				}
			}
			holder.order_project_tv.setText(serviceProjectStr);
			holder.notifyOwner.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    // The notify dialog opens only when the owner has WeChat linked (focus not 0)
				    // or a phone number is on record.
				    if(clientInfo.getFocus() ==0 && TextUtils.isEmpty(clientInfo.getPhone())){
				    	Toast.makeText(mContext.getApplicationContext(), "未登记通知信息，请先登记车主号码或者绑定微信", Toast.LENGTH_SHORT).show();
				    }else{
				    	showInformDialog(clientInfo,conversationUnCount);
				    }
				}
			});
			
			holder.query_violations_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent_violations = new Intent(getActivity(),QueryViolationsActivity.class);
					intent_violations.putExtra("carNum", clientInfo.getCarnum());
					intent_violations.putExtra("actionType", 1);
					startActivity(intent_violations);
				}
			});
			
			//删除此订单（需要权限）
			holder.deleteOrder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Same lazy permission load and 10303 check as onItemLongClick, opening the
					// same void dialog.
					if(permissionListData.size()<1)
					{
						permissionListData = PermissionUtil.getPermissionList(mContext);
					}
					if(PermissionUtil.queryPermission(permissionListData,10303))
					{
				      showLongDialog(clientInfo);
					}else{
						Toast.makeText(mContext.getApplicationContext(), "没有删除权限，请联系管理员", Toast.LENGTH_SHORT).show();
					}
				}
			});
			// Opens the same detail screen, with the same extras, as onItemClick.
			holder.checkout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 跳转到具体页
					Intent intent = new Intent(getActivity(),CheckoutDetailsActivity.class);
					intent.putExtra("carnum", clientInfo.getCarnum());
					intent.putExtra("totalPrices", clientInfo.getTotalPrices());
					intent.putExtra("serviceRecordId", clientInfo.getServiceRecordId());
					intent.putExtra("startDate", clientInfo.getStartDate());
					intent.putExtra("endDate", clientInfo.getEndDate());
					intent.putExtra("setDate", clientInfo.getSetDate());
					intent.putExtra("phone", clientInfo.getPhone());
					intent.putExtra("status", status);
					startActivity(intent);
				}
			});
			
			return convertView;
		}

		/**
		 * ViewHolder
		 * 
		 * 
		 */
		class ViewHolder {
			TextView carNum, totalPrices, date, checkout,notifyOwner,line,
					deleteOrder,order_project_tv,car_info_tv,query_violations_tv,order_setting_order_tv;
			TextView notifyText;
			/**
			 * Left, top, right and bottom padding of the inflated row, in that order.
			 */
			int[] padding;

		}
	}
	
	/**
	 * 通知车主Dialog
	 * @param msg
	 * @param conversationUnCount
	 */
	 private void showInformDialog(final ClientList  msg,int conversationUnCount) {  

		    final  SelfDialog dialog = new SelfDialog(getActivity(),R.style.SelfDialog);
		    Window  window = dialog.getWindow();
		    window.setContentView(R.layout.fw_oader_succes);
		    WindowManager.LayoutParams params = window.getAttributes();
		    params.x=0;
		    params.y = -150;
		    window.setAttributes(params);
		    Button sumbitButton = (Button) window.findViewById(R.id.fw_p_dialog_sumbit);
		    Button cancelButton = (Button) window.findViewById(R.id.fw_p_dialog_cancel);
		    LinearLayout phone_ll = (LinearLayout)window.findViewById(R.id.phone_ll);
		    ImageView inform_call_phone_ib =(ImageView) window.findViewById(R.id.inform_call_phone_ib);
		    TextView informed_tv = (TextView)window.findViewById(R.id.informed_tv);
		    TextView phone_tv = (TextView)window.findViewById(R.id.phone_tv);
		    final CheckBox sendMsgCheckBox = (CheckBox)window.findViewById(R.id.send_msg_checkbox);
		    LinearLayout select_send_msg_ll = (LinearLayout)window.findViewById(R.id.select_send_msg_ll);
		    // Kept as a field but also read inside this dialog's submit handler. It is unchecked
		    // on each open.
		    send_wechat_msg_cb = (CheckBox)window.findViewById(R.id.send_wechat_msg_cb);
			send_wechat_msg_cb.setChecked(false);
			LinearLayout select_send_wechat_msg_ll = (LinearLayout)window.findViewById(R.id.select_send_wechat_msg_ll);
			TextView online_chat_tv = (TextView)window.findViewById(R.id.online_chat_tv);
		    // When PhoneUtil does not accept the number as a mobile number, the SMS option and the
		    // phone row are hidden.
		    if(!PhoneUtil.isMobileNO(msg.getPhone())){
		    	select_send_msg_ll.setVisibility(View.GONE);
		    	phone_ll.setVisibility(View.GONE);
		    }else{
		    	phone_tv.setText(msg.getPhone());
		    }
		    // The WeChat option appears only when focus is 1. Within it, a chat id of "-1" hides
		    // online chat, and unread messages turn the chat label red with the count shown.
		    if(msg.getFocus() == 1){
		    	select_send_wechat_msg_ll.setVisibility(View.VISIBLE);
		    	if(msg.getRonglianId().equals("-1")){
		    		online_chat_tv.setVisibility(View.GONE);
		    	}else{
		    		online_chat_tv.setVisibility(View.VISIBLE);
		    	    if(conversationUnCount > 0){
		    	    	online_chat_tv.setTextColor(Color.RED);
		    	    	online_chat_tv.setText("在线聊天（" + conversationUnCount + ")");
		    	    }
		    	}
		    }else{
		    	select_send_wechat_msg_ll.setVisibility(View.GONE);
		    }
		    
		    if(msg.getNoticeType() == 1){
		    	informed_tv.setVisibility(View.VISIBLE);
		    }
		    inform_call_phone_ib.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Dialling uses the CALL action directly and does nothing when no phone number
					// is stored.
					if(!TextUtils.isEmpty(msg.getPhone())){
						Intent intent = new Intent("android.intent.action.CALL",
								Uri.parse("tel:" + msg.getPhone()));
								startActivity(intent);
								dialog.dismiss();
					}
				}
			});
		    sumbitButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	// Stored before the request so the notify case in handleData can mark the
		        	// matching record as notified.
		        	String MsgContent = generateMeg(msg.getCarnum(), msg.getTotalPrices());
		        	notifyServiceId = msg.getServiceRecordId();
		        	//提交通知消息
		        	asyncNotifyOwner(userDataHelper.getIntUserId(),msg.getServiceRecordId(),msg.getPhone(),MsgContent,sendMsgCheckBox.isChecked()?1:0,send_wechat_msg_cb.isChecked()?1:0);
		        	dialog.dismiss();
		        }
		    });
		    online_chat_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens a chat session keyed by the record's chat id, with the car number
					// passed as well.
					String sessionId = msg.getRonglianId();
					CCPAppManager.startChattingAction(getActivity(), sessionId, msg.getCarnum());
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
	  * Shows msg as a phone number and places a call to it with the CALL action when submit is
	  * tapped.
	  */
	 private void showDialog(final String  msg) {  

		    final  SelfDialog dialog = new SelfDialog(getActivity(),R.style.SelfDialog);
		    Window  window = dialog.getWindow();
		    window.setContentView(R.layout.order_phone_dialog);
		    WindowManager.LayoutParams params = window.getAttributes();
		    params.y = -150;
		    window.setAttributes(params);
		    TextView  phone_p_txt = (TextView)window.findViewById(R.id.phone_p_txt);
		    Button sumbitButton = (Button) window.findViewById(R.id.phone_p_dialog_sumbit);
		    Button cancelButton = (Button) window.findViewById(R.id.phone_p_dialog_cancel);
		    phone_p_txt.setText(msg);
		    sumbitButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	
						Intent intent = new Intent("android.intent.action.CALL",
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
	/**
	 * 生成通知车主的消息内容
	 */
	private String generateMeg(String carnum,double totalPrices){
		// Builds the message from a template saved in SharedPreferences. An empty template is
		// returned unchanged as an empty string.
		String serviceMsgContent = SharePreferencesHelper.getInstance(mContext)
			.getString("service_message_content", "");
		String editMsgContent = SharePreferencesHelper.getInstance(mContext).getString("message_model", "");
		String msgCarnumStr = "";
		// Plates of 7 or more characters have positions 3 and 4 masked. Example: "ABCDEFG" becomes
		// "ABC**FG". Shorter plates are kept as they are.
		if(carnum.length()<7){
			msgCarnumStr = carnum;
		}else{
			for(int i=0;i<carnum.length();i++){
				if(i==3||i==4){
					msgCarnumStr = msgCarnumStr+"*";
				}else{
					msgCarnumStr = msgCarnumStr+carnum.charAt(i);
				}
			}
		}
		if (!(serviceMsgContent.equals(""))) {
		 	// Each "@" placeholder is replaced: the note with the saved message_model text, the
		 	// car with the masked plate, the location with the stored userName, the service with a
		 	// completed marker, and the amount with totalPrices.
		 	serviceMsgContent = serviceMsgContent.replace("备注@", "备注:"+editMsgContent);
		 	serviceMsgContent = serviceMsgContent.replace("爱车@", "爱车:"+msgCarnumStr);
		 	serviceMsgContent = serviceMsgContent.replace("在@", "在"+SharePreferencesHelper.getInstance(getActivity()).getString("userName", ""));
		 	serviceMsgContent = serviceMsgContent.replace("服务@", "服务[已完成]");
		 	serviceMsgContent = serviceMsgContent.replace("消费金额@", "消费金额:"+totalPrices);
		}
		return serviceMsgContent;
	}
}
