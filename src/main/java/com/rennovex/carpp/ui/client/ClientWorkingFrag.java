/*
 * Shows a paged, pull-to-refresh list of in-progress service orders (status 1) and lets staff
 * check out, notify the owner, delete or edit an order from each row. Every server call goes
 * through an async* method that builds an AsyncDataLoader tagged with an action id and registers
 * this fragment as callback, and handleData switches on that same id to parse the reply. The list
 * is held in listData, which the adapter shares by reference, so changes there appear after
 * notifyDataSetChanged or a new adapter. Delete and complete successes are sent out as broadcasts,
 * and this fragment's own receiver removes the matching row.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.core.AsyncDataLoader.ICallBackData;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.CarFocusWechat;
import com.rennovex.carpp.entity.ClientList;
import com.rennovex.carpp.entity.OwnersInfo;
import com.rennovex.carpp.entity.Permission;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.SharePreferencesHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.fragment.BaseFragment;
import com.rennovex.carpp.ui.home.violations.QueryViolationsActivity;
import com.rennovex.carpp.ui.view.MyListView;
import com.rennovex.carpp.ui.view.MyListView.OnRefreshListener;
import com.rennovex.carpp.ui.view.SelfDialog;
import com.rennovex.carpp.util.DensityUtil;
import com.rennovex.carpp.util.PermissionUtil;
import com.rennovex.carpp.util.PhoneUtil;
import com.rennovex.carpp.yuntongxun.CCPAppManager;
import com.rennovex.carpp.yuntongxun.ConversationSqlManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as list click, long-click and scroll listener and as the loader callback, so the list and
 * every request report back to this one object.
 */
public class ClientWorkingFrag extends BaseFragment implements OnClickListener, OnItemClickListener,OnScrollListener , ICallBackData ,OnItemLongClickListener{
	private Context mContext;	
	private int userId;
	private int loginId;
	private int groupId;
	
	private MyListView car_working_lv;
	private ClientWorkingAdapter mAdapter;
	/**
	 * One past the last visible row, updated by onScroll and compared with the adapter count to
	 * detect reaching the bottom.
	 */
	private int lastItem;
	/**
	 * Page number of the most recent list request; it is raised before a load-more request and
	 * lowered again if that request fails.
	 */
	private int page=1;
	private int pageSize=10;
	/**
	 * Status code sent with the list request and handed to every adapter; with 1 the adapter shows
	 * the registration date, with 2 the completion date.
	 */
	private int status=1;
	private boolean first = true;
	/**
	 * Shared with every ClientWorkingAdapter created here, so it is cleared and appended in place
	 * rather than replaced.
	 */
	private List<ClientList> listData =new ArrayList<ClientList>();
	
	/**
	 * Record id of the pending notify request, set just before sending so the reply handler knows
	 * which row to mark as notified.
	 */
	public int notifyServiceId = 0;
	public int completeServiceId;
	/**
	 * Record id of the pending delete request; the success reply rebroadcasts it so the receiver
	 * can drop that row.
	 */
	public int deleteServiceId;
	
	/**
	 * Volatile because the refresh-spinner AsyncTask polls it from a background thread while
	 * handleData clears it on the main thread.
	 */
	private volatile boolean isRefresh = false;
	public boolean isPrepared = false;
	/**
	 * 0 until the first onResume; that first resume skips reloading because initDatas has already
	 * issued the first request.
	 */
	public int isload= 0;
	/**
	 * When true the next list request shows the loader's progress indicator; broadcast-driven
	 * reloads set it false to reload silently.
	 */
	public boolean isshow = true;
	/**
	 * Raw list position of the last clicked row, still including the one-position offset, so
	 * readers subtract 1 before indexing listData.
	 */
	private int selectItem = 0;
	private UserDataHelper userDataHelper;
	private List<Permission> permissionListData =new ArrayList<Permission>();

	private String mCarNum;
	private DecimalFormat floatFormat = new DecimalFormat(".##");
	private CheckBox send_wechat_msg_cb;
	private LinearLayout select_send_wechat_msg_ll;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext=getActivity();		
		View secondLevelView=inflater.inflate(R.layout.tabfragment_working, container,false);			
		car_working_lv = (MyListView)secondLevelView.findViewById(R.id.working_lv);
		isPrepared=true;		
		car_working_lv.setOnItemClickListener(this);	
		car_working_lv.setOnItemLongClickListener(this);
		car_working_lv.setOnScrollListener(this);
		// Pull-to-refresh restarts from page 1, asks the host to update its count through
		// CLIENT_COUNT, and then waits for the reply before closing the spinner.
		car_working_lv.setOnRefreshListener(new OnRefreshListener() { 
            @Override
            public void onRefresh() {
            	isshow = true;
            	isRefresh = true;
            	page=1;
            	asyncClientListDetail(userDataHelper.getIntUserId(),page,pageSize);
            	Intent dIntent = new Intent("CLIENT_COUNT");
            	mContext.sendBroadcast(dIntent);
                // 结束后关闭刷新
                new AsyncTask<Void, Void, Void>() {
                    @Override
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
                    @Override
                    protected void onPostExecute(Void result) {
                    	car_working_lv.onRefreshComplete();
                    }
                }.execute();
            }
        });
		// The receiver is registered here and unregistered in onDestroy, so it lives as long as
		// the fragment, not just the view.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("REFRE_CLIENT_ACTION");
		myIntentFilter.addAction("CLIENTS_DELETE");
		myIntentFilter.addAction("CLIENTS_ADD");
		myIntentFilter.addAction("CLIENTS_COMPLETED");
		myIntentFilter.addAction("WORK_REFRESH");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
		// Runs after the receiver is registered and issues the first page-1 request.
		initDatas();
		return secondLevelView;
	}
	
	/**
	 * Caches the user, login and group ids that every request body includes, then loads the first
	 * page with the progress indicator.
	 */
	private void initDatas(){
		userDataHelper=UserDataHelper.getInstance(mContext);
		userId=userDataHelper.getIntUserId();
		loginId=userDataHelper.getIntLoginId();
		groupId=userDataHelper.getIntGroupId();
		page=1;
		isshow = true;
		asyncClientListDetail(userDataHelper.getIntUserId(),page,pageSize);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	};
	public void onViewStateRestored(Bundle savedInstanceState) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only acts when this fragment is tab 1. The first visible resume just sets isload; later
		// resumes reload page 1 and send CLIENT_COUNT again.
		if(isCurrentTab(1)){
			if(isPrepared && getUserVisibleHint() && isload==0){
				isload =1;
			}else{
				page=1;
				isshow = true;
				asyncClientListDetail(userDataHelper.getIntUserId(),page,pageSize);
            	Intent dIntent = new Intent("CLIENT_COUNT");
            	mContext.sendBroadcast(dIntent);
			}
			MobclickAgent.onPageStart("进行中订单");
			// mAdapter is null until the first list reply arrives, hence the check.
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(isCurrentTab(1)){
			MobclickAgent.onPageEnd("进行中订单");
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
	
	/**
	 * REFRE_CLIENT_ACTION only redraws, since unread counts are read in getView. CLIENTS_ADD and
	 * WORK_REFRESH reload page 1 silently, and isRefresh makes the reply replace the list.
	 * CLIENTS_DELETE and CLIENTS_COMPLETED remove the row whose serviceRecordId matches the extra,
	 * which defaults to 0.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("REFRE_CLIENT_ACTION")){
				mAdapter.notifyDataSetChanged();
			}
			if(action.equals("CLIENTS_ADD")){
				isshow = false;
				page=1;
				isRefresh = true;
				asyncClientListDetail(userDataHelper.getIntUserId(),page,pageSize);
			}else if(action.equals("CLIENTS_DELETE")||action.equals("CLIENTS_COMPLETED")){
				int sid = intent.getIntExtra("serviceRecordId", 0);
				for ( int i = 0; i < listData.size(); i++) {
					ClientList deleteItem =listData.get(i);
					if(deleteItem.getServiceRecordId() == sid){
						listData.remove(i);
					}
				}
				// A new adapter is attached instead of notifying the old one; it still wraps the
				// same listData.
				mAdapter = new ClientWorkingAdapter(mContext, listData, status);
				car_working_lv.setAdapter(mAdapter);
			}else if(action.equals("WORK_REFRESH")){
				isshow = false;
				page=1;
				isRefresh = true;
				asyncClientListDetail(userDataHelper.getIntUserId(),page,pageSize);
			}
		}
	};
	
	/**
	 * 客户--进行中订单列表 异步任务
	 */
	private void asyncClientListDetail(int id, int page, int pageSize) {
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, R.id.working_lv);
		HttpInfo httpInfo = new HttpInfo(
				HttpUrl.URL_INQUIRE_CARLIST,
				JsonEncoderHelper.getInstance().clientListDatas(id, loginId, groupId,status, page, pageSize));
		asy.setCallBack(this);
		if(isshow){
			asy.setShow(true);
		}
		asy.execute(httpInfo);
	}
	
	/**
	 * app-通知车主 异步任务
	 */
	private void asyncNotifyOwner(int userId, int serviceRecordId, String phone, String msgContent,int type,int focus) {
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, HttpUrl.INDEX_NOTIFYOWNER);
		HttpInfo httpInfo = new HttpInfo(
				HttpUrl.URL_NOTIFYOWNER,
				JsonEncoderHelper.getInstance().notifyOwner(userId, loginId, groupId, serviceRecordId, phone,msgContent,type,focus));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	
	/**
	 * app-完成服务项目--(服务完毕) 异步任务
	 */
	private void asyncCompleteProAndSendMsg(int userId, int serviceRecordId, String phone, String msgContent,int type,int focus) {
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, R.id.service_completed_btn);
		HttpInfo httpInfo = new HttpInfo(
				HttpUrl.URL_STOP_SERVICE,
				JsonEncoderHelper.getInstance().stopServiceProject(userId, loginId, groupId, serviceRecordId, phone,msgContent,type,focus));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	
	/**
	 * app-删除服务项目 异步任务
	 */
	private void asyncDeleteClientListDetail(int userId, int serviceRecordId) {
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, R.id.fw_long_dialog_delete);
		HttpInfo httpInfo = new HttpInfo(
				HttpUrl.URL_DELETESERVICE,
				JsonEncoderHelper.getInstance().DeleteServiceProject(userId, loginId, groupId, serviceRecordId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	
	/**
	 * 查询车牌微信关注 异步任务
	 */
	private void asyncSelectCarFocusWechat(int userId, String carnum) {
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, R.id.send_wechat_msg_cb);
		HttpInfo httpInfo = new HttpInfo(
				HttpUrl.URL_SELECTCARFOCUSWECHAT,
				JsonEncoderHelper.getInstance().SelectCarFocusWechat(userId, loginId, groupId, carnum));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectItem = position;
		ClientList clientListItem = listData.get(position-1);
		Intent intent =new Intent(getActivity(),OrderDetailsActivity.class);
		intent.putExtra("carnum", clientListItem.getCarnum());
		intent.putExtra("serviceRecordId", clientListItem.getServiceRecordId());
		intent.putExtra("status", status);
		intent.putExtra("ronglianId", clientListItem.getRonglianId());
		intent.putExtra("type", 4);
		startActivityForResult(intent, 40);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
		if(permissionListData.size()<1){
			permissionListData = PermissionUtil.getPermissionList(mContext);
		}
		if(PermissionUtil.queryPermission(permissionListData,10206)){
			showLongDialog(listData.get(position-1));
		}else{
			Toast.makeText(mContext.getApplicationContext(), "没有删除权限，请联系管理员", Toast.LENGTH_SHORT).show();
		}
		return true;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode,	Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result with code 200 is accepted whatever the request code, and it updates the price
		// of the row last clicked. The default 0 is used when the extra is absent.
		if(resultCode==200){
			ClientList clientListItem = listData.get(selectItem-1);
			clientListItem.setTotalPrices(data.getDoubleExtra("totalPrices", 0));
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (view.getAdapter() != null) {			
			// Triggers only when scrolling stops with the last row visible. The page*pageSize test
			// means the last page came back full: on page 1 with 10 rows 10 <= 10 loads page 2,
			// while 7 rows gives 10 > 7 and stops.
			if (lastItem == view.getAdapter().getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {		
				if(page*pageSize <= listData.size()){
					isshow = true;
					asyncClientListDetail(userDataHelper.getIntUserId(),++page,pageSize);
				}
			}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// For example, first visible 5 with 6 rows on screen gives lastItem 11.
		lastItem = firstVisibleItem + visibleItemCount;
	}
	
	/**
	 * Renders one order row and wires its action buttons. It reads fragment state (permissions,
	 * lastKeyTime, dialogs) as an inner class.
	 */
	public class ClientWorkingAdapter extends BaseAdapter{

		private Context mContext = null;
		private List<ClientList> data;
		private int status = 1;
		public ClientWorkingAdapter(Context context, List<ClientList> data,int status) {
			this.mContext = context;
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
		class ViewHolder {
			TextView carNum;
			TextView totalPrices;
			TextView date;
			TextView checkout;
			TextView car_info_tv;
			TextView order_project_tv;
			TextView query_violations_tv;
			TextView notifyText;
			TextView updateDate;
			TextView notifyOwner;
			TextView settingOrder;
			TextView deleteOrder;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_working, parent, false);
				
				
				holder.carNum = (TextView)convertView.findViewById(R.id.myclient_plate_tv);
				holder.totalPrices = (TextView)convertView.findViewById(R.id.client_total_prices_tv);
				holder.date = (TextView)convertView.findViewById(R.id.client_register_time_tv);
				holder.checkout = (TextView)convertView.findViewById(R.id.order_checkout_tv);
				holder.notifyOwner = (TextView)convertView.findViewById(R.id.order_notify_owner_tv);
				holder.deleteOrder = (TextView)convertView.findViewById(R.id.order_delete_order_tv);
				holder.car_info_tv = (TextView)convertView.findViewById(R.id.car_info_tv);
				holder.order_project_tv = (TextView)convertView.findViewById(R.id.order_project_tv);
				holder.query_violations_tv = (TextView)convertView.findViewById(R.id.query_violations_tv);
				holder.settingOrder = (TextView)convertView.findViewById(R.id.order_setting_order_tv);
				holder.notifyText = (TextView)convertView.findViewById(R.id.notify_text);
				holder.updateDate = (TextView)convertView.findViewById(R.id.client_update_time_tv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			final ClientList clientInfo = data.get(position);

			// Every row gets 10 dp padding on top and sides, but only the last row gets bottom
			// padding, so gaps between rows are not doubled.
			int p = DensityUtil.dip2px(getActivity(), 10);
			if(position == data.size()-1){
				convertView.setPadding(p, p, p, p);
			}else{
				convertView.setPadding(p, p, p, 0);
			}
			holder.carNum.setText(clientInfo.getCarnum());
			holder.totalPrices.setText("￥"+String.valueOf(clientInfo.getTotalPrices()));
			// Temporary text, replaced below when status is 1 or 2.
			holder.date.setText(clientInfo.getCarnum());
			// The "last modified" line is hidden when the reset date equals the start date, or is
			// null, or is the literal text "null" from the server.
			if(clientInfo.getStartDate().equals(clientInfo.getResetDate())){
				holder.updateDate.setVisibility(View.GONE);
			}else{
				if(clientInfo.getResetDate()!=null&&!clientInfo.getResetDate().equals("null")){
					holder.updateDate.setVisibility(View.VISIBLE);
					holder.updateDate.setText("最后修改时间  "+clientInfo.getResetDate());
				}else{
					holder.updateDate.setVisibility(View.GONE);
				}
			}
			if(status==1){
				holder.date.setText("登记  "+clientInfo.getStartDate());
			}
			if(status==2){
				holder.date.setText("完成  "+clientInfo.getEndDate());
			}
			if(clientInfo.getPeccancyCount() > 0){
				holder.query_violations_tv.setVisibility(View.VISIBLE);
				holder.query_violations_tv.setText("有"+clientInfo.getPeccancyCount()+"条违章");
			}else{
				holder.query_violations_tv.setVisibility(View.GONE);
			}
			// Unread chat count for this order's conversation id, read from the local store on
			// every bind and passed on to the notify dialog.
			final int conversationUnCount = ConversationSqlManager.getInstance().qureySessionUnreadCount(clientInfo.getRonglianId());
			if(conversationUnCount>0){
				holder.notifyText.setVisibility(View.VISIBLE);
			}else{
				holder.notifyText.setVisibility(View.GONE);
			}
			// Joins service names with "、" after the label, e.g. names A and B give "项目/商品:A、B"; a
			// null service list leaves only the label.
			String serviceProjectStr = "项目/商品:";
			if(clientInfo.getService()!=null){
				for (int i = 0; i < clientInfo.getService().size(); i++) {
					if(i == 0){
						serviceProjectStr += clientInfo.getService().get(i).getServiceName();
					}else{
						serviceProjectStr += "、"+clientInfo.getService().get(i).getServiceName();
					}
				}
			}
			holder.order_project_tv.setText(serviceProjectStr);
			String carInfoStr = "";
			if(!TextUtils.isEmpty(clientInfo.getColour())){
				carInfoStr = clientInfo.getBrand() + "(" +clientInfo.getColour()+")";
			}else{
				carInfoStr = clientInfo.getBrand();
			}
			holder.car_info_tv.setText(carInfoStr + "");
			// noticeType 1 marks an order whose owner has already been notified; the reply handler
			// sets it after a successful notify.
			if(clientInfo.getNoticeType() == 1){
				holder.notifyOwner.setText("已通知");
			}else{
				holder.notifyOwner.setText("通知车主");
			}
			holder.query_violations_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Debounces clicks with the shared lastKeyTime, so taps less than 500 ms apart
					// are ignored.
					if(System.currentTimeMillis() - lastKeyTime >= 500){//防止快速点击
						lastKeyTime = System.currentTimeMillis();
						Intent intent_violations = new Intent(getActivity(),QueryViolationsActivity.class);
						intent_violations.putExtra("carNum", clientInfo.getCarnum());
						intent_violations.putExtra("actionType", 1);
						startActivity(intent_violations);
					}
				}
			});
			holder.checkout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checkout needs permission code 10102 and passes the order's price, dates,
					// phone, status and WeChat focus to CheckoutActivity.
					if(permissionListData.size()<1){
						permissionListData = PermissionUtil.getPermissionList(mContext);
					}
					if(PermissionUtil.queryPermission(permissionListData,10102)){
						Intent intent =new Intent(getActivity(),CheckoutActivity.class);
						intent.putExtra("carnum", clientInfo.getCarnum());
						intent.putExtra("totalPrices", clientInfo.getTotalPrices());
						intent.putExtra("serviceRecordId", clientInfo.getServiceRecordId());
						intent.putExtra("startDate", clientInfo.getStartDate());
						intent.putExtra("endDate", clientInfo.getEndDate());
						intent.putExtra("phone", clientInfo.getPhone());
						intent.putExtra("status", status);
						intent.putExtra("focus", clientInfo.getFocus());
						startActivity(intent);
					}else{
						Toast.makeText(mContext.getApplicationContext(), R.string.no_permissions, Toast.LENGTH_SHORT).show();
					}
				}
			});
			holder.notifyOwner.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Notification needs a channel: either WeChat focus or a phone number; with
					// neither, only a toast is shown.
					if((clientInfo.getFocus()==0 && TextUtils.isEmpty(clientInfo.getPhone()))){
						Toast.makeText(mContext.getApplicationContext(), "未登记通知信息，请先登记车主号码或者绑定微信", Toast.LENGTH_SHORT).show();
					}else{
						showInformDialog(clientInfo,conversationUnCount);
					}
				}
			});
			holder.deleteOrder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(permissionListData.size()<1){
						permissionListData = PermissionUtil.getPermissionList(mContext);
					}
					if(PermissionUtil.queryPermission(permissionListData,10206)){
						showLongDialog(clientInfo);
					}else{
						Toast.makeText(mContext.getApplicationContext(), "没有删除权限，请联系管理员", Toast.LENGTH_SHORT).show();
					}
				}
			});
			holder.settingOrder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Looks up the owner by plate first; the reply then opens the project screen
					// in edit mode.
					asyncOwnersInfo(userId, loginId, groupId, clientInfo.getCarnum(),true);
				}
			});
			return convertView;
		}
		
	}
	
	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
			case R.id.plate_input_ok_ib:
				if(msg.what != -1){
					Type orderDetailJsonType = new TypeToken<Result<List<OwnersInfo>>>(){}.getType();
					Result<List<OwnersInfo>> myOwnersInfoBody = GsonHelper.fromJson(result, orderDetailJsonType);
					// Rejects any code other than 0, 100 or 200 and also an empty owner list,
					// because the first owner is read next.
					if((myOwnersInfoBody.getCode() != 0 && myOwnersInfoBody.getCode() != 100 && myOwnersInfoBody.getCode() != 200)
							|| myOwnersInfoBody.getT() == null || myOwnersInfoBody.getT().isEmpty()){
						Toast.makeText(mContext, myOwnersInfoBody.getDesc(), Toast.LENGTH_SHORT).show();
						break;
					}
					OwnersInfo ownersInfo = myOwnersInfoBody.getT().get(0);
					// The plate comes from mCarNum, which asyncOwnersInfo stored, not from the
					// reply.
					ownersInfo.setCarnum(mCarNum);
					Intent itn=new Intent(getActivity(), NewSelectProjectActivity.class);
					Bundle nBundle=new Bundle();
					nBundle.putSerializable("ownersInfo", ownersInfo);
					nBundle.putInt("types", 0);
					nBundle.putInt("selectType", 2);
					nBundle.putString("pageType", "setting");
					itn.putExtras(nBundle);
					startActivityForResult(itn,264);
				}
				break;
			case R.id.working_lv:
				if(msg.what == -1){
					// A failed load-more undoes the page increment from onScrollStateChanged, so
					// the same page can be requested again.
					if(page > 1){
						page--;
					}
					isRefresh = false;
					car_working_lv.onRefreshComplete();
					return;
				}
				Type ClientListJsonType = new TypeToken<Result<List<ClientList>>>(){}.getType();
				Result<List<ClientList>> myClientListBody = GsonHelper.fromJson(result, ClientListJsonType);
				if(myClientListBody.getCode() == 200){
					// A refresh or a page-1 reply replaces the list, while later pages are
					// appended.
					if(isRefresh || page==1){
						listData.clear();
					}
					doClientListResult(myClientListBody.getT());
				}else if(myClientListBody.getCode() == -1){
					// Code -1 means no data. On page 1 it empties the list. On later pages page is
					// left raised, so page*pageSize exceeds the list size and further load-more
					// requests stop: page 2 with 10 rows gives 20 > 10.
					if(page == 1){
						listData.clear();
						mAdapter = new ClientWorkingAdapter(mContext, listData, status);
						car_working_lv.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					}else{
						Toast.makeText(getActivity(), "无更多数据", 1000).show();
					}
				}
				// Clearing isRefresh ends the polling AsyncTask, which then closes the spinner.
				if(isRefresh){
					isRefresh = false;
				}
				break;
				
			case HttpUrl.INDEX_NOTIFYOWNER:				
				if(msg.what != -1){
					Type notifyJsonType = new TypeToken<Result<List<ClientList>>>(){}.getType();
					Result<List<ClientList>> notifyBody = GsonHelper.fromJson(result, notifyJsonType);
					Toast.makeText(mContext, notifyBody.getDesc(), Toast.LENGTH_SHORT).show();
					if(notifyBody.getCode() == 200){
						// Marks only the first row with the remembered record id as notified. If
						// no adapter exists yet, one is created instead of notifying.
						for (int i = 0; i < listData.size(); i++) {
							if(listData.get(i).getServiceRecordId() == notifyServiceId){
								listData.get(i).setNoticeType(1);
								if(mAdapter == null){
									mAdapter = new ClientWorkingAdapter(mContext, listData, status);
									car_working_lv.setAdapter(mAdapter);
								}else{
									mAdapter.notifyDataSetChanged();
								}
								break;
							}
						}
					}
				}
				break;
				
			case R.id.service_completed_btn:
				if(msg.what != -1){
					Type CompleteProJsonType = new TypeToken<Result<List<ClientList>>>(){}.getType();
					Result<List<ClientList>> CompleteProBody = GsonHelper.fromJson(result, CompleteProJsonType);
					if(CompleteProBody.getCode() == 200){
						Intent dIntent = new Intent("CLIENTS_COMPLETED");
						dIntent.putExtra("serviceRecordId", completeServiceId);
	                    // endDate is taken from the first returned record, or left empty. The
	                    // other extras come from the local row, so receivers can show the order as
	                    // completed without another request.
	                    if(CompleteProBody.getT().size()>0){
	                    	dIntent.putExtra("endDate", CompleteProBody.getT().get(0).getEndDate());
		                }else{
		                	dIntent.putExtra("endDate", "");
		                }
	                    for (int i = 0; i < listData.size(); i++) {
	                    	ClientList completeItem = listData.get(i);
	                    	if(completeItem.getServiceRecordId() == completeServiceId){
	                    		dIntent.putExtra("startDate",completeItem.getStartDate());
	                    		dIntent.putExtra("carnum",completeItem.getCarnum());
	                    		dIntent.putExtra("totalPrices", completeItem.getTotalPrices());
	                    		dIntent.putExtra("phone", completeItem.getPhone());
	                    		break;
	                    	}
						}
	                    // This fragment's own receiver also gets this broadcast and removes the
	                    // row.
	                    getActivity().sendBroadcast(dIntent);
					}else{
						Toast.makeText(mContext, CompleteProBody.getDesc(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
				
			case R.id.fw_long_dialog_delete:
				if(msg.what != -1){				
					Type deleteProJsonType = new TypeToken<Result<String>>(){}.getType();
					Result<String> deleteProBody = GsonHelper.fromJson(result, deleteProJsonType);
					Toast.makeText(getActivity(), deleteProBody.getDesc(), 1000).show();
					// The row is removed only through the CLIENTS_DELETE broadcast that this
					// fragment also receives.
					if(deleteProBody.getCode()==200){
						Intent dhIntent = new Intent("CLIENTS_DELETE");
						dhIntent.putExtra("serviceRecordId", deleteServiceId);
						getActivity().sendBroadcast(dhIntent);
					}
				}
				break;
			
			case R.id.send_wechat_msg_cb:
				if(msg.what != -1){				
					Type wechatType = new TypeToken<Result<List<CarFocusWechat>>>(){}.getType();
					Result<List<CarFocusWechat>> wechatBody = GsonHelper.fromJson(result, wechatType);
					if(wechatBody.getCode()==200){
						// Reads the first record only, and shows or hides the WeChat option in the
						// dialog whose layout is held in select_send_wechat_msg_ll.
						if(wechatBody.getT().get(0).getFocus()==1){
							select_send_wechat_msg_ll.setVisibility(View.VISIBLE);
						}else{
							select_send_wechat_msg_ll.setVisibility(View.GONE);
						}
					}else{
						Toast.makeText(mContext, wechatBody.getDesc(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
		}
	}
	
	/**
	 * 进行中 列表 返回的数据处理
	 */
	private void doClientListResult(List<ClientList> data) {
		
		for (ClientList cl : data) {
			listData.add(cl);
		}
		
		// A new adapter is also needed when the list has none attached, e.g. before the first
		// successful load.
		if (mAdapter == null || car_working_lv.getAdapter() == null) {
			mAdapter = new ClientWorkingAdapter(mContext, listData, status);
			car_working_lv.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
		car_working_lv.setSelection((page-1)*pageSize);
		
		first = false;
	}
	
	/**
	 * 客户-- 通过车牌号 查询车主信息 异步任务
	 */
	private void asyncOwnersInfo(int useId, int loginId, int groupId,String carnum,boolean showLoading) {
		mCarNum = carnum;
		AsyncDataLoader asy=new AsyncDataLoader(mContext,this,R.id.plate_input_ok_ib);
		HttpInfo httpInfo=new HttpInfo(
				HttpUrl.URL_OWNERDATA,JsonEncoderHelper.getInstance().ownerDatas(useId,loginId,groupId,carnum));
		asy.setCallBack(this);
		asy.setShow(showLoading);
		asy.execute(httpInfo);
	}
	private long lastKeyTime = 0;//上一次点击时间
	/**
	 * Fills the stored message template. Plates of 7 or more characters have indexes 3 and 4
	 * masked, so "AB12345" becomes "AB1**45", and shorter plates stay as they are. An empty
	 * template returns "" without any replacement.
	 */
	private String generateMeg(String carnum,double totalPrices){
		String serviceMsgContent = SharePreferencesHelper.getInstance(mContext).getString("service_message_content", "");
		String editMsgContent = SharePreferencesHelper.getInstance(mContext).getString("message_model", "");
		String msgCarnumStr = "";
		if(carnum.length()<7){
			msgCarnumStr = carnum;
		}else{
			for (int i = 0; i < carnum.length(); i++) {
				if(i==3 || i==4){
					msgCarnumStr += "*";
				}else{
					msgCarnumStr += carnum.charAt(i);
				}
			}
		}
		if(!serviceMsgContent.equals("")){
			// Each "xx@" placeholder is replaced with its value: the saved note, the masked plate,
			// the shop's userName, a completed marker and the total price, which is added as the
			// default text of a double.
			serviceMsgContent = serviceMsgContent.replace("备注@", "备注:"+editMsgContent);
			serviceMsgContent = serviceMsgContent.replace("爱车@", "爱车:"+msgCarnumStr);				
			serviceMsgContent = serviceMsgContent.replace("在@", "在"+SharePreferencesHelper.getInstance(getActivity()).getString("userName", ""))
					   .replace("服务@", "服务[已完成]");	
			serviceMsgContent = serviceMsgContent.replace("消费金额@", "消费金额:"+totalPrices);	
		}
		return serviceMsgContent;
	}
	/**
	 * 通知车主 Dialog
	 */
	private void showInformDialog(final ClientList msg,int conversationUnCount) {
		final SelfDialog dialog = new SelfDialog(getActivity(), R.style.SelfDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.fw_oader_succes);
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = 0;// 设置x坐标
		params.y = -150;
		window.setAttributes(params);

		Button sumbitButton = (Button) window.findViewById(R.id.fw_p_dialog_sumbit);
		Button cancelButton = (Button) window.findViewById(R.id.fw_p_dialog_cancel);
		final LinearLayout phone_ll = (LinearLayout)window.findViewById(R.id.phone_ll);
		ImageView inform_call_phone_ib = (ImageView)window.findViewById(R.id.inform_call_phone_ib);
		TextView informed_tv = (TextView)window.findViewById(R.id.informed_tv);
		TextView phone_tv = (TextView)window.findViewById(R.id.phone_tv);
		TextView online_chat_tv = (TextView)window.findViewById(R.id.online_chat_tv);
		final CheckBox send_msg_checkbox = (CheckBox)window.findViewById(R.id.send_msg_checkbox);
		LinearLayout select_send_msg_ll = (LinearLayout)window.findViewById(R.id.select_send_msg_ll);
		if(!PhoneUtil.isMobileNO(msg.getPhone())){
			select_send_msg_ll.setVisibility(View.GONE);
			phone_ll.setVisibility(View.GONE);
		}else{
			phone_tv.setText(msg.getPhone());
		}
		// Kept in fields rather than locals so the WeChat-focus reply handler can reach the open
		// dialog's views.
		send_wechat_msg_cb = (CheckBox)window.findViewById(R.id.send_wechat_msg_cb);
		send_wechat_msg_cb.setChecked(false);
		select_send_wechat_msg_ll = (LinearLayout)window.findViewById(R.id.select_send_wechat_msg_ll);
		if(msg.getFocus()==1){
			select_send_wechat_msg_ll.setVisibility(View.VISIBLE);
			if(msg.getRonglianId().equals("-1")){
				online_chat_tv.setVisibility(View.GONE);
			}else{
				online_chat_tv.setVisibility(View.VISIBLE);
				if(conversationUnCount>0){
					online_chat_tv.setTextColor(Color.RED);
					online_chat_tv.setText("在线聊天("+conversationUnCount+")");
				}	
			}
		}else{
			select_send_wechat_msg_ll.setVisibility(View.GONE);
		}
		if(msg.getNoticeType()==1){
			informed_tv.setVisibility(View.VISIBLE);
		}
		inform_call_phone_ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(msg.getPhone())){
					// ACTION_CALL dials at once, with no confirmation step, and needs the
					// platform's call-phone permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + msg.getPhone())); 
		            startActivity(intent);
		            dialog.dismiss();
				}
			}
		});
		sumbitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String MsgContent = generateMeg(msg.getCarnum(),msg.getTotalPrices());
				// notifyServiceId must be set before the request so the reply handler can mark the
				// right row.
				notifyServiceId = msg.getServiceRecordId();
				asyncNotifyOwner(userDataHelper.getIntUserId(),msg.getServiceRecordId(), msg.getPhone(),MsgContent,send_msg_checkbox.isChecked()?1:0,send_wechat_msg_cb.isChecked()?1:0);
				dialog.dismiss();
			}
		});
		online_chat_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String sessionId = msg.getRonglianId();
				CCPAppManager.startChattingAction(getActivity(),sessionId,msg.getCarnum());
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
	 * 长按操作
	 */
	private void showLongDialog(final ClientList msg) {
		final SelfDialog dialog = new SelfDialog(getActivity(), R.style.SelfDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.fw_long_dialog);
		WindowManager.LayoutParams params = window.getAttributes();
		params.y = -150;
		window.setAttributes(params);
		
		TextView titleTextView = (TextView) window.findViewById(R.id.fw_long_dialog_txt);
		TextView delete = (TextView) window.findViewById(R.id.fw_long_dialog_delete);
		titleTextView.setText(msg.getCarnum());
		
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteServiceId = msg.getServiceRecordId();
				asyncDeleteClientListDetail(userDataHelper.getIntUserId(), msg.getServiceRecordId());
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
