/*
 * Shows a paged list of finished car-wash records, which are sent to the server and the adapter as
 * status 2, loaded through AsyncDataLoader, whose results come back to handleData under the list
 * view's id. The fields page, isshow, isRefresh and listData are shared by the loading paths:
 * first creation, resume, pull-to-refresh, scrolling to the bottom and the received broadcasts.
 * Each of these sets page and isshow before calling asyncClientListDetail. handleData then
 * rebuilds the adapter over listData. Tapping a row opens ClientOrderActivity, and a returned
 * result updates that row's price in place.
 */
package com.rennovex.carpp.ui.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.ClientList;
import com.rennovex.carpp.entity.Permission;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.fragment.BaseFragment;
import com.rennovex.carpp.ui.view.MyListView;
import com.rennovex.carpp.ui.view.MyListView.OnRefreshListener;
import com.rennovex.carpp.ui.view.SelfDialog;
import com.rennovex.carpp.util.PermissionUtil;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe 洗车完成
 */
public class ClientCompletedFrag extends BaseFragment implements
		OnItemClickListener,OnScrollListener,AsyncDataLoader.ICallBackData {
	private MyListView car_completed_lv;//列表
	
	private Context mContext;
	
	private ClientCompletedAdapter mAdapter;
	
	/**
	 * page is 1-based and only moves by one per request; lastItem is written in onScroll and read
	 * in onScrollStateChanged to detect reaching the end of the list.
	 */
	private int page = 1;
	private int pageSize = 10;
	private int lastItem;
	/**
	 * Value 2 goes into every list request and into the adapter, where it makes each row show the
	 * end date.
	 */
	private int status = 2;
	
	private boolean first = true;
	private List<ClientList> listData =new ArrayList<ClientList>();
	
	/**
	 * isPrepared is set once the view exists; isload marks whether onResume has already skipped
	 * its first reload; isshow decides whether the next request shows the loader's progress
	 * display.
	 */
	public boolean isPrepared = false;
	public int isload = 0;
	public boolean isshow = true; 
	/**
	 * volatile because the pull-to-refresh background task polls it off the UI thread while
	 * handleData clears it on the UI thread.
	 */
	private volatile boolean isRefresh = false;
	private List<Permission> permissionListData  = new ArrayList<Permission>();
	/**
	 * Holds the raw ListView position, which the code treats as one ahead of the listData index
	 * (both uses subtract 1).
	 */
	private int selectItem = 0;
	private int loginId;
	private int groupId;
	private UserDataHelper userDataHelper;
	private DecimalFormat floatFormat = new DecimalFormat(".##");
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	 
	@Override
	public void onResume() {
	    super.onResume();
		// On the first visible resume after the view is prepared, only isload is flipped, since
		// initDatas already started a load; later resumes reload page 1 with progress shown and
		// broadcast CLIENT_COUNT. userDataHelper must already be set by initDatas in onCreateView
		// here.
		if(isCurrentTab(1)){
			if (isPrepared && getUserVisibleHint() && isload == 0) {
	    		isload = 1;
	    	}else{
	    		page = 1;
	    		isshow = true;
	    		asyncClientListDetail(userDataHelper.getIntUserId(), page, pageSize);
	    		Intent dIntent = new Intent("CLIENT_COUNT");
	    		mContext.sendBroadcast(dIntent);
	    	}
		}
	}
 
	 
	@Override
	public void onPause() {
	    super.onPause();
	   
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=getActivity();
		View parentView = inflater.inflate(R.layout.tabfragment_completed, container, false);
		car_completed_lv=(MyListView)parentView.findViewById(R.id.client_completed_lv);
		isPrepared = true;
		car_completed_lv.setOnItemClickListener(this);
		car_completed_lv.setOnScrollListener(this);
		// Pull-to-refresh reloads page 1; isRefresh makes handleData clear listData before adding
		// the results.
		car_completed_lv.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				isshow = true;
				isRefresh = true;
				asyncClientListDetail(userDataHelper.getIntUserId(), 1, pageSize);
				Intent dIntent = new Intent("CLIENT_COUNT");
				mContext.sendBroadcast(dIntent);
				// Polls isRefresh every 200 ms for at most 50 rounds, about 10 seconds, then stops
				// the refresh indicator whether or not the response arrived.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							for(int i=0;i<50;i++){
								if(isRefresh){
									Thread.sleep(200);
								}else
									break;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						car_completed_lv.onRefreshComplete();
					}
				}.execute();
			}
		});
		// Registered with the view and unregistered in onDestroyView, so broadcasts only touch the
		// list while the view exists; from API 33 the receiver is flagged not exported, so other
		// apps cannot deliver to it.
		IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("CLIENTS_COMPLETED");
        myIntentFilter.addAction("CLIENTS_CHECKOUT");
        myIntentFilter.addAction("CLIENTS_REFRESH");
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
		initDatas();
		return parentView;
	}
 
	
	
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	    getActivity().unregisterReceiver(mBroadcastReceiver);
	}
	
	/**
	 * Must run before any request: it sets userDataHelper, loginId and groupId, which
	 * asyncClientListDetail reads to build the request body.
	 */
	private void initDatas(){
        userDataHelper = UserDataHelper.getInstance(mContext);
		loginId = userDataHelper.getIntLoginId();
		groupId = userDataHelper.getIntGroupId();
		listData.clear();
		page = 1;
		asyncClientListDetail(userDataHelper.getIntUserId(),page,pageSize);
	}
	
	//////////////////////////////////接口///////////////////////////////////////////////
	
    private void asyncClientListDetail(int id, int page, int pageSize) {
    	// The list view id doubles as the action code that handleData switches on; a new loader is
    	// made per request, so overlapping requests are possible.
    	AsyncDataLoader asy = new AsyncDataLoader(mContext,this,R.id.client_completed_lv);
		HttpInfo httpInfo = new HttpInfo(	HttpUrl.URL_INQUIRE_CARLIST,	 JsonEncoderHelper.getInstance().clientListDatas(id,loginId,groupId,status,page,pageSize));
		asy.setCallBack(this);
		if(isshow){
			asy.setShow(true);
		}
		asy.execute(new HttpInfo[] { httpInfo });
	}
    
    
    /**
     * CLIENTS_COMPLETED prepends one record built from the intent extras (missing numbers default
     * to 0) without a server call, creating the adapter if no load has finished yet. CHECKOUT and
     * REFRESH both silently reload page 1.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction();  
            if (action.equals("CLIENTS_COMPLETED")) {// 接收登记后返回的数据
            	ClientList clientList = new ClientList();
            	clientList.setCarnum(intent.getStringExtra("carnum"));
            	clientList.setServiceRecordId(intent.getIntExtra("serviceRecordId", 0));
            	clientList.setStartDate(intent.getStringExtra("startDate"));
            	clientList.setEndDate(intent.getStringExtra("endDate"));
            	clientList.setPhone(intent.getStringExtra("phone"));
            	clientList.setTotalPrices(intent.getDoubleExtra("totalPrices", 0));
            	clientList.setStatus(status);
            	listData.add(0, clientList);
            	if(mAdapter==null){
            		mAdapter=new ClientCompletedAdapter(mContext,listData,status);
            		car_completed_lv.setAdapter(mAdapter);
            	}else{
            		mAdapter.notifyDataSetChanged();
            	}
            }else if(action.equals("CLIENTS_CHECKOUT")){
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
	
	/**
	 * A next page is requested only when scrolling stops at the end and the list holds at least
	 * page*pageSize items. For example, on page 1 with 10 items, 10 <= 10 loads page 2; if page 2
	 * returns 7 items, 20 > 17 and no further load happens.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(view.getAdapter()!=null){
		if (lastItem == view.getAdapter().getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (page*pageSize <= listData.size()) {
				isshow = true;
				page++;
				asyncClientListDetail(userDataHelper.getIntUserId(),page,pageSize);
			}
		}}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
	}

	/**
	 * position-1 maps the ListView position to listData; request code 40 opens the order screen,
	 * whose result is handled in onActivityResult.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectItem = position;
		ClientList  clientListItem= listData.get(position-1);
		Intent intent = new Intent(getActivity(),ClientOrderActivity.class);
		intent.putExtra("carnum", clientListItem.getCarnum());
		intent.putExtra("totalPrices", clientListItem.getTotalPrices());
		intent.putExtra("serviceRecordId", clientListItem.getServiceRecordId());
		intent.putExtra("startDate", clientListItem.getStartDate());
		intent.putExtra("endDate", clientListItem.getEndDate());
		intent.putExtra("phone", clientListItem.getPhone());
		intent.putExtra("status", status);
		startActivityForResult(intent, 40);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only result code 200 is acted on, for any request code; the row picked in onItemClick
    	// gets the returned price, 0 if the extra is absent, and is redrawn without a server call.
    	if(resultCode==200){
    		ClientList  clientListItem= listData.get(selectItem-1);
    		clientListItem.setTotalPrices(data.getDoubleExtra("totalPrices", 0));
    		mAdapter.notifyDataSetChanged();
    	}
    }
    
    
    /**
     * msg.what -1 is the loader's failure path. Otherwise the body is parsed as a Result holding a
     * list of ClientList. Code 200 replaces the list on refresh or on page 1 and appends for later
     * pages. A new adapter is set every time, and the list scrolls to (page-1)*9, so page 3 jumps
     * to row 18.
     */
    @Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case R.id.client_completed_lv:// 洗车完成
			// On this result the refresh indicator is stopped and a page advanced for this request
			// is stepped back, so it can be asked for again; listData and the adapter stay unchanged.
			if (msg.what == -1) {
				if (page > 1) {
					page--;
				}
				car_completed_lv.onRefreshComplete();
				isRefresh = false;
			} else {
				Type ClientListJsonType = new TypeToken<Result<List<ClientList>>>() {}.getType();
				Result<List<ClientList>> myClientListBody = GsonHelper.fromJson(result, ClientListJsonType);
				if (myClientListBody.getCode() == 200) {
					if(isRefresh || page==1){
						listData.clear();
					}
					for (ClientList cl : myClientListBody.getT()) {
						listData.add(cl);
					}
					mAdapter = new ClientCompletedAdapter(mContext,listData,status);
					car_completed_lv.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					car_completed_lv.setSelection((page-1)*9);
					first = false;
				} else if(myClientListBody.getCode() == -1){
			        if(page==1){
			        	listData.clear();
						mAdapter = new ClientCompletedAdapter(mContext,listData,status);
			        	car_completed_lv.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
			        }else{
			        	 Toast.makeText(getActivity(), "无更多数据", 1000).show();
			        }
				}else{
					// Any other server code keeps the current rows and shows the server's
					// description.
					mAdapter = new ClientCompletedAdapter(mContext,listData,status);
					car_completed_lv.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					Toast.makeText(getActivity(), myClientListBody.getDesc(), 1000).show();
				}
				// Clearing the flag here also lets the polling task in onRefresh end early and
				// stop the indicator.
				if (isRefresh) {// 重新加载数据
					isRefresh = false;
				}
			}
			break;
		}
	}
	
	/**
	 * Shares the fragment's listData list rather than a copy, so changes to listData show after
	 * notifyDataSetChanged. status picks the date line: 1 shows the start date, 2 the end date,
	 * and any other value leaves the plate number there.
	 */
	public class ClientCompletedAdapter extends BaseAdapter{
		private Context mContext=null;
		private List<ClientList> data;
		private int status = 1;
		public ClientCompletedAdapter(Context context,  List<ClientList> data,int status){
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
			ViewHolder holder ;
	        // Views are looked up once per inflated row and cached in the tag; the checkout
	        // button's label and visibility are set only at inflation because they never vary by
	        // row.
	        if(convertView==null){
	        	holder =new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.myclient_list_item, parent, false) ;
				holder.carNum = (TextView)convertView.findViewById(R.id.myclient_plate_tv);
				holder.totalPrices = (TextView)convertView.findViewById(R.id.client_total_prices_tv);
				holder.date = (TextView)convertView.findViewById(R.id.client_register_time_tv);
				holder.phone = (ImageView)convertView.findViewById(R.id.call_phone_ib);
				holder.completed = (TextView)convertView.findViewById(R.id.service_completed_btn);
				holder.completed.setText("结账");
				holder.completed.setVisibility(View.VISIBLE);
				holder.car_info_tv = (TextView)convertView.findViewById(R.id.car_info_tv);
				convertView.setTag(holder);
	        }else{
	        	holder = (ViewHolder)convertView.getTag();
	        }
	        final ClientList clientInfo = (ClientList) data.get(position);
	        
	        holder.carNum.setText(clientInfo.getCarnum());
	        // The price is the double's default string form, so 12.5 shows as "12.5", with no
	        // rounding.
	        holder.totalPrices.setText(String.valueOf(clientInfo.getTotalPrices())+"");
	        holder.date.setText(clientInfo.getCarnum());
	        if(status==1){
	        	holder.date.setText("登记  "+clientInfo.getStartDate());
	        }
	        if(status==2){// 完成
	        	holder.date.setText("完成  "+clientInfo.getEndDate());
	        }
	        String carInfoStr;
	        // Brand with the colour in parentheses when a colour is present, e.g. brand A with
	        // colour red gives "A(red)"; otherwise the brand alone.
	        if(!TextUtils.isEmpty(clientInfo.getColour()))
	        	carInfoStr = (clientInfo.getBrand())+"("+clientInfo.getColour()+")";
	        else carInfoStr = clientInfo.getBrand();
	        holder.car_info_tv.setText(carInfoStr+"");
	        
	        holder.completed.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The permission list is fetched lazily and refetched on each click while it
					// is still empty. Permission 10102 gates opening CheckoutActivity, which is
					// started without expecting a result; list updates come back through the
					// CLIENTS_CHECKOUT broadcast path.
					if (permissionListData.size() < 1) {
						permissionListData = PermissionUtil.getPermissionList(mContext);
					}
					if (PermissionUtil.queryPermission(permissionListData,10102)) {	
						Intent intent = new Intent(getActivity(),CheckoutActivity.class);
						intent.putExtra("carnum", clientInfo.getCarnum());
						intent.putExtra("totalPrices", clientInfo.getTotalPrices());
						intent.putExtra("serviceRecordId", clientInfo.getServiceRecordId());
						intent.putExtra("startDate", clientInfo.getStartDate());
						intent.putExtra("endDate", clientInfo.getEndDate());
						intent.putExtra("phone", clientInfo.getPhone());
						intent.putExtra("status", status);
						startActivity(intent);
					} else {
						Toast.makeText(mContext.getApplicationContext(),
								R.string.no_permissions, Toast.LENGTH_SHORT).show();
					}
				}
			});
	        return convertView;
		}
		 class ViewHolder{
			TextView carNum;
			TextView totalPrices;
			TextView date;
			TextView car_info_tv;
			ImageView phone;
			TextView completed;
		}
		
	}
	
    /**
     * Shows a call-confirmation dialog with msg as the number, moved 150 px up from its default
     * position. Submit dials "tel:" plus msg through the CALL action and closes the dialog, and
     * cancel only closes it.
     */
    private void showDialog(String msg){
          final SelfDialog dialog = new SelfDialog(getActivity(),R.style.SelfDialog);
          Window window = dialog.getWindow();  
          window.setContentView(R.layout.order_phone_dialog); 
          WindowManager.LayoutParams params = window.getAttributes();  
          params.y=-150; 
          window.setAttributes(params);  
         
          TextView phone_p_txt = (TextView) window.findViewById(R.id.phone_p_txt);  
          Button sumbitButton = (Button)window.findViewById(R.id.phone_p_dialog_sumbit);  
          Button cancelButton = (Button)window.findViewById(R.id.phone_p_dialog_cancel);  
          phone_p_txt.setText(msg);
          sumbitButton.setOnClickListener(new OnClickListener() {  
              @Override  
              public void onClick(View v) {  
            	    Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + msg));
    		        startActivity(intent);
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

}
