/*
 * Shows the paged service history for one car plate, taken from the "carNum" intent extra.
 * initData sends the first page request through AsyncDataLoader, and the reply comes back to
 * handleData under the action id R.id.history_record_lv. handleData parses the JSON and appends
 * rows to serviceRecordsData, a list that HistoryRecordAdapter reads by reference. Pull-to-refresh
 * resets to page 1 and sets isRefresh so old rows are cleared, while scrolling to the bottom asks
 * for the next page. Each record row nests a ProjectRecordAdapter list and a
 * CheckoutDetailsAdapter expandable list built from the record's service projects.
 */
package com.rennovex.carpp.ui.home;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.Project;
import com.rennovex.carpp.entity.ServiceRecords;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.adapter.CheckoutDetailsAdapter;
import com.rennovex.carpp.ui.view.MyListView;
import com.rennovex.carpp.ui.view.NoScrollExpanListView;
import com.rennovex.carpp.ui.view.NoScrollListView;
import com.rennovex.carpp.util.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 履历
 * 
 */
public class HistoryRecordActivity extends BaseActivity implements AsyncDataLoader.ICallBackData,
		AbsListView.OnScrollListener, View.OnClickListener {

	private static final String TAG = "HistoryRecordActivity";
	private Logger log = new Logger(getClass());
	/** 上下文 */
	private Context mContext;
	/** 履历列表adapter */
	private HistoryRecordAdapter mAdapter;
	/** 用户信息 */
	private UserDataHelper userDataHelper;
	/** 用户Id */
	private int userId;
	/** 登录Id */
	private int loginId;
	/** 集团Id */
	private int groupId;
	/** 页数 */
	private int page = 1;
	/** 页面大小 */
	private int pageSize = 10;
	/** 是否刷新 */
	private volatile boolean isRefresh = false;
	/** 履历列表 */
	private List<ServiceRecords> serviceRecordsData = new ArrayList<ServiceRecords>();
	/** 是否第一次进入 */
	private boolean first = true;
	/**
	 * Passed to the loader as its show flag; it starts true, and each refresh or next-page trigger
	 * sets it true again before requesting.
	 */
	public boolean isshow = true;
	/**下拉更多数据列表**/
	private MyListView history_record_lv;
	/** 記録項目adapter*/
	private ProjectRecordAdapter projectAdapter;
	/**結賬項目adapter**/
	private CheckoutDetailsAdapter checkoutDetailsAdapter;
	/** 最后一个可见项的位置 */
	private int lastItem;
	/** 履历项目项目列表 */
	private List<Project> projectData =new ArrayList<Project>();
	/**车牌号**/
	private String carNum ="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.history_record_frag, true);
		setBtnLeftBackground(R.drawable.back);
	    setBtnLeftOnClickListener(this);
		setBtnLeftVisiable(true);
		// mContext must be set before initData, because UserDataHelper and every request use it.
		mContext = this;
		
		// initView runs first so the list and its listeners exist before initData sends the first
		// request, whose result calls setAdapter on that list.
		initView();
		initData();
	}
	/**
	 * 初始化视图
	 */
	private void initView() {
		  history_record_lv =(MyListView)findViewById(R.id.history_record_lv);
		  history_record_lv.setOnScrollListener(this);
		  history_record_lv.setOnRefreshListener(new MyListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Refresh reloads from page 1; isRefresh tells handleData to clear the old
					// rows before adding the new page.
					isshow =true;
					isRefresh = true;
					page = 1;
					asyncSelectServiceRecords(userId, carNum , page, pageSize);
					// 添加异步操作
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

						@Override
						protected void onPostExecute(Void result) {
							history_record_lv.onRefreshComplete();
						}

					}.execute();
				}
			});
	}
	

	/**
	 * 初期化数据
	 */
	private void initData() {
		userDataHelper = UserDataHelper.getInstance(mContext);
		userId = userDataHelper.getIntUserId();
		loginId = userDataHelper.getIntLoginId();
		groupId = userDataHelper.getIntGroupId();
		// The plate number is both the screen title and the filter sent with every page request.
		carNum = getIntent().getStringExtra("carNum");
		setTitleText(carNum);
		page = 1;
		asyncSelectServiceRecords(userId, carNum , page, pageSize);
	}

	@Override
	public void onResume() {
		super.onResume();
		log.i(TAG, "onResume");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// ----------------异步处理------------------------------------
	/**
	 * 履历查询
	 */
	private void asyncSelectServiceRecords(int uId, String carnum, int page, int pagesize) {

		// The third argument is the action id that handleData switches on to route this response.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, R.id.history_record_lv);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECT_SERVICE_RECORDS, JsonEncoderHelper
				.getInstance().SelectServiceRecords(uId, loginId, groupId, carnum, page, pagesize));
		asy.setCallBack(this);
		// The loader's show flag is only switched on, never off, here; a new loader is built for
		// each request.
		if (isshow) {
		asy.setShow(true);
		}
		asy.execute(httpInfo);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when the last visible position equals the adapter count, scrolling has
		// stopped, and the last page came back full. For example, page 2 with size 10 and 20 rows
		// held gives 20 <= 20, so page 3 is requested; if page 2 had returned 7 rows (17 held), 20
		// <= 17 fails and no request is sent.
		if (view.getAdapter() != null && lastItem == view.getAdapter().getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& page * pageSize <= serviceRecordsData.size()) {
			isshow =true;
			// page is incremented before the call, so the request and the later setSelection both
			// use the new page number.
			asyncSelectServiceRecords(userId, carNum, ++page, pageSize);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Number of positions up to and including the last visible one; onScrollStateChanged
		// compares it with the adapter count.
		lastItem = firstVisibleItem + visibleItemCount;

	}

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case R.id.history_record_lv:// 履歴
			// A TypeToken is needed because Gson cannot see the generic element type of
			// Result<List<ServiceRecords>> at runtime.
			Type serviceRecordsJsonType = new TypeToken<Result<List<ServiceRecords>>>() {
			}.getType();
			Result<List<ServiceRecords>> serviceRecordsBody = GsonHelper.fromJson(result,
					serviceRecordsJsonType);
			// Code 200 is success: a refresh or a page 1 result replaces the rows, and any other
			// page is appended.
			if (serviceRecordsBody.getCode() == 200) {
				if (isRefresh || page == 1) {
					serviceRecordsData.clear();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
				if (serviceRecordsBody.getT()!=null){
				    doServiceRecordsResult(serviceRecordsBody.getT());
				  }
				}else if ((serviceRecordsBody.getCode() == -1)){
					if(page==1){
						serviceRecordsData.clear();
						mAdapter = new HistoryRecordAdapter(mContext,serviceRecordsData);
						history_record_lv.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						Toast.makeText(this, serviceRecordsBody.getDesc(), 1000).show();
					}else{
						Toast.makeText(this, "无更多数据", 1000).show();
					}
				}
			// Cleared after every response for this action, which also ends the refresh-header
			// polling loop.
			if (isRefresh) {
				isRefresh = false;
			}
			break;
		}
	}

	/**
	 * 处理项目视图
	 * 
	 * @param data
	 */
	private void doServiceRecordsResult(List<ServiceRecords> data) {
		/** 把查询结果克隆到全局数据 */

		for (ServiceRecords serviceRecords : data) {
			// Rows go into the shared list that the adapter holds, so notifyDataSetChanged is
			// enough to show them.
			serviceRecordsData.add(serviceRecords);
		}
		// The first successful batch creates and attaches the adapter; later batches only notify
		// it.
		if (mAdapter == null) {
			mAdapter = new HistoryRecordAdapter(mContext, serviceRecordsData);
			history_record_lv.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		// Scrolls to the first row of the page just loaded; for example, page 3 with size 10
		// selects position 20, and page 1 selects 0.
		history_record_lv.setSelection((page-1)* pageSize);
		first = false;
	}

	// -------------------------------内部类-------------------------------------------
	public class HistoryRecordAdapter extends BaseAdapter {
		private Context mContext = null;
		private ViewHolder holder;
		/** 履歴数据 */
		private List<ServiceRecords> data ;

		public HistoryRecordAdapter(Context context,List<ServiceRecords> data) {
			mContext = context;
			this.data = data ;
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

			// Views are inflated and looked up once per new row and cached in the tag; recycled
			// rows reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				
			     convertView = LayoutInflater.from(mContext).inflate(R.layout.history_lv_item,
						parent,false);  
				holder.date_tv =(TextView)convertView.findViewById(R.id.history_date_tv);
				holder.mileage_tv=(TextView)convertView.findViewById(R.id.history_mileage_tv);
				holder.prestore_price_tv =(TextView)convertView.findViewById(R.id.prestore_price_tv);
				holder.privilege_tv =(TextView)convertView.findViewById(R.id.privilege_tv);
				holder.currency_price_tv =(TextView)convertView.findViewById(R.id.currency_price_tv);
				holder.card_price_tv =(TextView)convertView.findViewById(R.id.card_price_tv);
				holder.credit_price_tv =(TextView)convertView.findViewById(R.id.credit_price_tv);
				holder.total_prices_tv =(TextView)convertView.findViewById(R.id.total_prices_tv);
			    holder.project_lv =(NoScrollListView)convertView.findViewById(R.id.history_project_lv);
			    /**打开结账项目*/
			    holder.project_expanlv = (NoScrollExpanListView) convertView.findViewById(R.id.checkout_details_expanlv);
				// Consuming group clicks keeps every checkout group in the expanded state set
				// below, so taps cannot collapse it.
				holder.project_expanlv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
							long id) {
						return true; // 不让展开或收回项目组
					}
				});
				 holder.history_store_name_tv =(TextView)convertView.findViewById(R.id.history_store_name_tv);
				 convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ServiceRecords serviceRecords=data.get(position);
			holder.date_tv.setText(serviceRecords.getSetDate());
			// An empty mileage shows blank text; otherwise "km" is appended, so "1200" shows as
			// "1200km".
			if(serviceRecords.getMileage().equals("")|| serviceRecords.getMileage().length()<=0){
				holder.mileage_tv.setText("");
			}else{
				holder.mileage_tv.setText(serviceRecords.getMileage()+"km");
			}
			///////////////////////消费金额列表////////////////////////////
			if(serviceRecords.getPrestorePrice()!=null){
				holder.prestore_price_tv.setText("￥"+serviceRecords.getPrestorePrice());
			}else {
				holder.prestore_price_tv.setText("￥ 0.0");
			}
			if(serviceRecords.getPrivilege()!=null){
				holder.privilege_tv.setText("￥"+serviceRecords.getPrivilege());
			}else {
				holder.privilege_tv.setText("￥ 0.0");
			}
			if(serviceRecords.getCurrencyPrice()!=null){
				holder.currency_price_tv.setText("￥"+serviceRecords.getCurrencyPrice());
			}else {
				holder.currency_price_tv.setText("￥ 0.0");
			}
			if(serviceRecords.getCardPrice()!=null){
				holder.card_price_tv.setText("￥"+serviceRecords.getCardPrice());
			}else {
				holder.card_price_tv.setText("￥ 0.0");
			}
			if(serviceRecords.getCreditPrice()!=null){
				holder.credit_price_tv.setText("￥"+serviceRecords.getCreditPrice());
			}else {
				holder.credit_price_tv.setText("￥ 0.0");
			}
			
			holder.total_prices_tv.setText("￥"+serviceRecords.getTotalPrices());
			
				// A new pair of nested adapters is built for every bound row; with no service
				// list, both get the empty activity-level projectData, so they show no rows.
				if(serviceRecords.getService()!=null){
					projectAdapter = new ProjectRecordAdapter(mContext,serviceRecords.getService());
				    checkoutDetailsAdapter = new CheckoutDetailsAdapter(mContext,serviceRecords.getService());
				}else{
					projectAdapter=new ProjectRecordAdapter(mContext,projectData);
				    checkoutDetailsAdapter =new CheckoutDetailsAdapter(mContext,projectData);
				}
			holder.project_lv.setAdapter(projectAdapter);
			holder.project_expanlv.setAdapter(checkoutDetailsAdapter);
			projectAdapter.notifyDataSetChanged();
			checkoutDetailsAdapter.notifyDataSetChanged();
			// Expands one group per service project so the checkout details are always shown open.
			for(int i =0 ;serviceRecords.getService()!=null && i<serviceRecords.getService().size();i++){
				holder.project_expanlv.expandGroup(i);
			}
			// The store line is hidden unless the record has a store name.
			if(!TextUtils.isEmpty(serviceRecords.getStoreName())){
				holder.history_store_name_tv.setVisibility(View.VISIBLE);
				holder.history_store_name_tv.setText("消费店铺:"+serviceRecords.getStoreName());
			}else{
				holder.history_store_name_tv.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView date_tv;
			TextView mileage_tv;
			TextView prestore_price_tv;
			TextView privilege_tv;
			TextView currency_price_tv;
			TextView card_price_tv;
			TextView credit_price_tv;
			TextView total_prices_tv;
			NoScrollListView project_lv;
			NoScrollExpanListView project_expanlv;
			TextView history_store_name_tv;
			

		}
	}
	/**
	 * Renders each project with its name, price times count and hour cost; a userCard value of 1
	 * shows a checked checkbox, and any other value shows the disabled label instead.
	 */
	public class ProjectRecordAdapter extends BaseAdapter {
		private ViewHolder holder;
		private Context mContext = null;// 上下文
		/** 項目数据 */
		private List<Project> data;

		public ProjectRecordAdapter(Context context,List<Project> projectData) {
			mContext = context;
			this.data =projectData;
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
		  
				if(convertView ==null){
							holder = new ViewHolder();
							convertView = LayoutInflater.from(mContext).inflate(R.layout.checkout_lv_item, parent,
											false);
							holder = new ViewHolder();
							holder.name = (TextView) convertView.findViewById(R.id.checkout_project_name);
							holder.price = (TextView) convertView.findViewById(R.id.checkout_project_price);
							holder.price = (TextView) convertView.findViewById(R.id.checkout_project_price);
							holder.hourCost = (TextView) convertView.findViewById(R.id.checkout_hour_cost_tv);
							holder.checkBox = (CheckBox) convertView
									.findViewById(R.id.checkout_project_checkbox);
							holder.disenabled = (TextView) convertView.findViewById(R.id.disenabled_tv);

							convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}	
							Project project =data.get(position);
							holder.name.setText(project.getServiceName());
							// For example, price 50.0 with count 2 reads "50.0x2".
							holder.price.setText(String.valueOf(project.getPrice())+"x"+project.getCount());
							holder.hourCost.setText(project.getHourCost() +"");
							// Both views are set in each branch, so a recycled row never keeps the
							// other state's visibility.
							if (project.getUserCard() == 1) {
								holder.disenabled.setVisibility(View.GONE);
								holder.checkBox.setVisibility(View.VISIBLE);
								holder.checkBox.setChecked(true);
							}else{
								holder.disenabled.setVisibility(View.VISIBLE);
								holder.checkBox.setVisibility(View.GONE);
							}
				return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView hourCost;
			TextView price;
			CheckBox checkBox;
			TextView disenabled;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        // The top bar's left button, registered in onCreate, closes this screen.
        case R.id.btn_topbar_left:
			finish();
			break;
		default:
			break;
		}
		
	}
}
