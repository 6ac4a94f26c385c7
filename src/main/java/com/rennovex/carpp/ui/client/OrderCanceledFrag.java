/*
 * Shows a paged, pull-to-refresh list of service records requested with status 4, where each row
 * shows a cancel date and cancel reason. Every load goes through asyncClientListDetail, and the
 * server reply comes back in handleData. handleData either replaces or appends to listData and
 * then rebuilds the adapter. Loads are started from several places: onCreateView, onResume,
 * pull-down, scrolling to the bottom, and three broadcast actions. The fields page, isshow and
 * isRefresh carry state from whatever started a load to the callback. The broadcast receiver is
 * registered in onCreateView and unregistered in onDestroy, and tapping a row opens
 * CheckoutDetailsActivity.
 */
package com.rennovex.carpp.ui.client;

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
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.fragment.BaseFragment;
import com.rennovex.carpp.ui.view.MyListView;
import com.rennovex.carpp.ui.view.SelfDialog;
import com.rennovex.carpp.util.DensityUtil;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderCanceledFrag extends BaseFragment implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener, AsyncDataLoader.ICallBackData {

	private Context mContext;
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Sent with every list request and handed to the adapter, which shows the cancel date only
	 * when this is 4.
	 */
	private int status = 4;
	/**
	 * One past the index of the last visible row, written by onScroll and compared with the
	 * adapter count when scrolling stops.
	 */
	private int lastItem;
	private MyListView car_completed_lv;
    private boolean first = true;
	private ClientCompletedAdapter mAdapter;
	private List<ClientList> listData = new ArrayList<ClientList>();
	/**
	 * Set true once the view exists; onResume uses it together with isload to skip exactly one
	 * reload.
	 */
	public boolean isPrepared = false;
	public int isload = 0;
	/**
	 * Decides whether the next loader shows its progress indicator; every trigger sets it before
	 * calling asyncClientListDetail.
	 */
	public boolean isshow = true;
    /**
     * Volatile because the pull-to-refresh AsyncTask polls it on a background thread while
     * handleData clears it on the main thread.
     */
    private volatile boolean isRefresh = false;
	private List<Permission> permissionListData = new ArrayList<Permission>();

	private int selectItem = 0;

	private UserDataHelper userDataHelper;
	private int loginId;
	private int groupId;
	private DecimalFormat floatFormat = new DecimalFormat(".##");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isCurrentTab(1)) {//判断这个fragment 是第几个tab
			// 刷新数据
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mContext = getActivity();

		View parentView = inflater.inflate(R.layout.tabfragment_completed,container, false);
        car_completed_lv = (MyListView) parentView
				.findViewById(R.id.client_completed_lv);
		// Must be set before onResume runs, or that first resume would reload page 1 a second
		// time.
		isPrepared = true;

		car_completed_lv.setOnItemClickListener(this);
		car_completed_lv.setOnScrollListener(this);
		car_completed_lv.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 下拉刷新业务
				page = 1;
				isshow = true;
				// Keeps the polling task below waiting, and makes handleData clear the list even
				// if page were not 1.
				isRefresh = true;
				asyncClientListDetail(userDataHelper.getIntUserId(), page, pageSize);
	            Intent dIntent = new Intent("CLIENT_COUNT");
				mContext.sendBroadcast(dIntent);
				// 新起线程，刷新结束或最多10s后将header恢复至原状态
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
                            // 50 passes of 200 ms give the 10 s cap; the loop re-reads isRefresh
                            // each pass and ends early once handleData clears it.
                            for (int i=0;i<50&&isRefresh;i++){
                                Thread.sleep(200);
                            }
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// onPostExecute runs on the main thread, so the header can be reset here.
						car_completed_lv.onRefreshComplete();
					}
				}.execute();
			}
		});
        
        IntentFilter myIntentFilter = new IntentFilter();   
        //添加其他的action   
        myIntentFilter.addAction("CLIENTS_COMPLETED");
        myIntentFilter.addAction("CLIENTS_CHECKOUT");
        myIntentFilter.addAction("CLIENTS_REFRESH");
        
        // Registered on the hosting activity once per onCreateView; onDestroy removes it.
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter); 
		initDatas();
		return parentView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Must run before any reload, since it sets userDataHelper, loginId and groupId, which every
	 * request uses.
	 */
	private void initDatas() {
		userDataHelper = UserDataHelper.getInstance(mContext);
		loginId = userDataHelper.getIntLoginId();
		groupId = userDataHelper.getIntGroupId();
		listData.clear();
		page = 1;
		asyncClientListDetail(userDataHelper.getIntUserId(), page, pageSize);
	}

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction(); 
            
            // Puts a row built from the intent extras at the top of the list with no server call;
            // a missing int or double extra becomes 0.
            if (action.equals("CLIENTS_COMPLETED")) {
                ClientList clientList = new ClientList();
                clientList.setCarnum(intent.getStringExtra("carnum"));
                clientList.setServiceRecordId(intent.getIntExtra("serviceRecordId", 0));
                clientList.setStartDate(intent.getStringExtra("startDate"));
                clientList.setEndDate(intent.getStringExtra("endDate"));
                clientList.setPhone(intent.getStringExtra("phone"));
                clientList.setTotalPrices(intent.getDoubleExtra("totalPrices", 0.0));
                // The new row takes this fragment's status 4, not a value from the intent.
                clientList.setStatus(status);
                listData.add(0, clientList);
                
                // mAdapter is still null if no server reply has arrived yet, so the list view gets
                // its first adapter here.
                if (mAdapter == null) {
                    mAdapter = new ClientCompletedAdapter(mContext, listData, status);
                    car_completed_lv.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            } else if (action.equals("CLIENTS_CHECKOUT")) {
                // Checkout and refresh both reload page 1 without the progress indicator.
                page = 1;
                isshow = false;
                asyncClientListDetail(userDataHelper.getIntUserId(), page, pageSize);
            } else if (action.equals("CLIENTS_REFRESH")) {
                //刷新去后台取
                page = 1;
                isshow = false;
                asyncClientListDetail(userDataHelper.getIntUserId(), page, pageSize);
            }
        }   
    };

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void asyncClientListDetail(int id, int page, int pageSize) {

		// The id R.id.client_completed_lv is what handleData switches on to recognise this reply.
		// A new loader is made for each request.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, R.id.client_completed_lv);//实例化子类型同时也实例化了父类对象
		// The request body carries the user id, login id, group id, status 4, page and page size.
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_INQUIRE_CARLIST,JsonEncoderHelper.getInstance().clientListDatas(id, loginId, groupId, status, page, pageSize));
		asy.setCallBack(this);//设置回调接口
		// With isshow false the indicator setting is simply left as the loader's default.
		if (isshow) {
			asy.setShow(true);//设置是否显示滚动图标
		}
		asy.execute(httpInfo);//执行 AsyncTask
	}

    @Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (view.getAdapter() != null) {
			// Load-more fires only when scrolling comes to rest with the last visible index equal
			// to the adapter's count.
			if (lastItem == view.getAdapter().getCount()
					&& scrollState == SCROLL_STATE_IDLE) {
				// Example: on page 2 with pageSize 10 and 20 rows, 20 <= 20 so page 3 is
				// requested. With only 15 rows, 20 > 15 and nothing more is fetched.
				if (page * pageSize <= listData.size()) {//当前页已满，就去后台获取更多数据
					// 上拉加载更多业务
					isshow = true;
					// The pre-increment updates the page field itself; the failure branch of
					// handleData steps it back.
					asyncClientListDetail(userDataHelper.getIntUserId(), ++page,pageSize);
				}
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// position counts the header row, hence the offset of one below.
		selectItem = position;
		// 列表第一项是下拉刷新的header
		ClientList clientListItem = listData.get(position - 1);

		Intent intent = new Intent(getActivity(), CheckoutDetailsActivity.class);
		intent.putExtra("carnum", clientListItem.getCarnum());
		intent.putExtra("totalPrices", clientListItem.getTotalPrices());
		intent.putExtra("serviceRecordId",clientListItem.getServiceRecordId());
        intent.putExtra("startDate", clientListItem.getStartDate());
        intent.putExtra("endDate", clientListItem.getEndDate());
        intent.putExtra("setDate", clientListItem.getSetDate());
		intent.putExtra("phone", clientListItem.getPhone());
		// Passes status 4 so the detail screen knows the kind of record.
		intent.putExtra("status", status);
		startActivity(intent);
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		// action is the id given to the AsyncDataLoader constructor.
		switch (action) {
		case R.id.client_completed_lv:
			// 客户列表
			if (msg.what == -1) {
				// This path leaves the switch before the end, so isRefresh is cleared and the
				// header is reset here directly.
				isRefresh = false;
				// Example: a failed request for page 3 sets page back to 2, so the next load-more
				// asks for page 3 again.
				if (page > 1) {
					page--;
				}
				car_completed_lv.onRefreshComplete();
				break;
			}
			Type ClientListJsonType = new TypeToken<com.rennovex.carpp.entity.other.Result<List<ClientList>>>() {
			}.getType();
			// Parses the reply as a Result wrapping a list of ClientList; getT() is the row list.
			com.rennovex.carpp.entity.other.Result<List<ClientList>> myClientListBody = GsonHelper.fromJson(result, ClientListJsonType);
			if (myClientListBody.getCode() == 200) {
                // Page 1 or a pull-down replaces the rows; any later page is appended.
                if ((isRefresh)||(page == 1)){
				    listData.clear();
                }
                for (ClientList cl : myClientListBody.getT()) {
					listData.add(cl);
				}
				// A fresh adapter is set on every success, and the scroll position is then set
				// explicitly below.
				mAdapter = new ClientCompletedAdapter(mContext, listData, status);
				car_completed_lv.setAdapter(mAdapter);
				
				mAdapter.notifyDataSetChanged();
				
				// Example: after loading page 3 the list jumps to row (3-1)*9 = 18.
				car_completed_lv.setSelection((page-1)*9);
                first = false;

			} else if (myClientListBody.getCode() == -1) {
				// Code -1 on page 1 empties the list; on a later page only the toast shows and
				// page keeps its value. For example, with page 3 and 20 rows the test 30 <= 20
				// then fails, so load-more stops.
				if (page == 1) {
					listData.clear();
					
					mAdapter = new ClientCompletedAdapter(mContext, listData, status);
					car_completed_lv.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(), "无更多数据", 1000).show();
				}
			} else {
				
				// Any other code keeps the existing rows and shows the server's desc text.
				mAdapter = new ClientCompletedAdapter(mContext, listData, status);
				car_completed_lv.setAdapter(mAdapter);
				
				mAdapter.notifyDataSetChanged();
				Toast.makeText(getActivity(), myClientListBody.getDesc(), 1000).show();
			}
			// Clearing this ends the polling task early, which resets the pull-down header.
			if (isRefresh){
                isRefresh = false;
            }
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps the very list it is given, so rows added to listData appear after
	 * notifyDataSetChanged.
	 */
	public class ClientCompletedAdapter extends BaseAdapter {
		private Context mContext = null;
		private List<ClientList> data;
		private int status = 1;

		public ClientCompletedAdapter(Context context,
				List<ClientList> clientListData, int status) {
			mContext = context;
			this.data = clientListData;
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
			ViewHolder holder = null;
			// Views are looked up once per inflated row and reused through the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_order_working, parent, false);
				holder.carNum = (TextView) convertView
						.findViewById(R.id.myclient_plate_tv);
				holder.totalPrices = (TextView) convertView
						.findViewById(R.id.client_total_prices_tv);
				holder.date = (TextView) convertView
						.findViewById(R.id.client_register_time_tv);
				holder.car_info_tv = (TextView) convertView.findViewById(R.id.car_info_tv);
				holder.order_project_tv = (TextView) convertView.findViewById(R.id.order_project_tv);
				holder.order_cancel_reason_tv = (TextView) convertView.findViewById(R.id.order_cancel_reason_tv);

				holder.order_item_btn_ll = (LinearLayout) convertView.findViewById(R.id.order_item_btn_ll);
				// The row layout's own padding is saved here so recycled rows can get it back.
				holder.pad = new int[]{convertView.getPaddingLeft(), convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom()};
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The button row is hidden on every row of this list.
			holder.order_item_btn_ll.setVisibility(View.GONE);

			ClientList clientInfo = data.get(position);
			// Only the last row gets 10 dp of padding on all sides. Other rows restore the saved
			// padding, because a recycled view may still carry the last row's padding.
			if(position==data.size()-1){
			    int p = DensityUtil.dip2px(getActivity(), 10);
			    convertView.setPadding(p, p, p, p);
			}else{
			    convertView.setPadding(holder.pad[0], holder.pad[1], holder.pad[2], holder.pad[3]);
			}
			holder.carNum.setText(clientInfo.getCarnum());
			// The price is printed through String.valueOf, e.g. 12.5 becomes "￥12.5".
			holder.totalPrices.setText("￥"+String.valueOf(clientInfo.getTotalPrices()));
            holder.date.setText(clientInfo.getCarnum());
			// The date view first shows the plate; with status 4 that text is replaced by the
			// cancel label and cancel date.
			if (status == 4) {
				holder.date.setText("作废  "+ clientInfo.getCancelDate());
			}
			
			String carInfoStr = "";
			// Example: brand "A" with colour "B" gives "A(B)"; with an empty colour it gives just
			// "A".
			if(!TextUtils.isEmpty(clientInfo.getColour())){
				carInfoStr = clientInfo.getBrand() + "("+clientInfo.getColour()+")";
			}else{
				carInfoStr = clientInfo.getBrand();
			}
			String serviceProjectStr = "项目/商品:";
			// Service names are joined with "、", e.g. two projects A and B give "项目/商品:A、B". A
			// null service list leaves only the label.
			if(clientInfo.getService()!=null){
				for(int i=0;i<clientInfo.getService().size();i++){
					if(i==0){
						serviceProjectStr += ((Project) clientInfo.getService().get(i)).getServiceName();
					}else{
						serviceProjectStr += "、"+((Project) clientInfo.getService().get(i)).getServiceName();
					}
				}
				
			}
			holder.order_project_tv.setText(serviceProjectStr);
			holder.car_info_tv.setText(carInfoStr+"");
			
			// The reason view is always shown; with no reason it shows the bare label.
			holder.order_cancel_reason_tv.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(clientInfo.getCancelReason())){
				holder.order_cancel_reason_tv.setText("作废原因:"+clientInfo.getCancelReason());
			}else{
				holder.order_cancel_reason_tv.setText("作废原因:");
			}
					
			
			return convertView;
		}

		class ViewHolder {
			TextView carNum;
			TextView totalPrices;
			TextView date;
			TextView car_info_tv;
			TextView order_project_tv;
			TextView order_cancel_reason_tv;
			LinearLayout order_item_btn_ll;
			int[] pad;
		}
	}

	/**
	 * Builds a dialog that shows msg; confirming starts ACTION_CALL on "tel:" plus msg and then
	 * dismisses. The y value of -150 offsets the window vertically from its default position.
	 */
	private void showDialog(final String msg) {
		final SelfDialog dialog = new SelfDialog(getActivity(),
				R.style.SelfDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.order_phone_dialog);
		WindowManager.LayoutParams params = window.getAttributes();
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
				// 打电话
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ msg));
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
