/*
 * Shows a vehicle's service records from the server as a paged list, with pull-to-refresh and
 * loading of the next page when the list is scrolled to the bottom. asyncSelectServiceRecords
 * sends a request through AsyncDataLoader, tagged with the list's id. handleData receives the JSON
 * reply, parses it into Result<List<ServiceRecords>>, and clears serviceRecordsData when it is the
 * first page or a refresh. doServiceRecordsResult then appends the records and binds them through
 * HistoryRecordAdapter, where each record row nests a ProjectRecordAdapter for its service items.
 * The fields page, isRefresh and serviceRecordsData are shared between the scroll, refresh and
 * response paths, and the plate number comes from the static ServiceRegisterFragment.plateNumber.
 */
package com.rennovex.carpp.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.core.AsyncDataLoader.ICallBackData;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.Project;
import com.rennovex.carpp.entity.ServiceRecords;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.fragment.BaseFragment;
import com.rennovex.carpp.ui.view.MyListView;
import com.rennovex.carpp.ui.view.MyListView.OnRefreshListener;
import com.rennovex.carpp.ui.view.NoScrollListView;
import com.rennovex.carpp.util.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HistoryRecordFragment extends BaseFragment implements ICallBackData, OnScrollListener{

	private static final String TAG="HistoryRecordFragment";
	private Context mContext;
	private MyListView history_record_lv;
	/**
	 * Set by onScroll to the number of items up to and including the last visible one;
	 * onScrollStateChanged compares it with the adapter count to detect the bottom of the list.
	 */
	private int lastItem;
	private Logger log=new Logger(getClass());
	/**
	 * The page number starts at 1, is reset to 1 on refresh and resume, and is incremented before
	 * each load-more request.
	 */
	private int page=1;
	private int pageSize=10;
	private HistoryRecordAdapter mAdapter;
	private List<ServiceRecords> serviceRecordsData=new ArrayList<ServiceRecords>();
	private UserDataHelper userDataHelper;
	private int userId;
	private int loginId;
	private int groupId;
	/**
	 * Written on the main thread and read by the refresh AsyncTask's background loop, hence
	 * volatile; handleData clearing it ends that loop early.
	 */
	private volatile boolean isRefresh =false;
	private ProjectRecordAdapter projectAdapter;
	private boolean first =true;
	/**
	 * When true, the request is made with loader.setShow(true).
	 */
	public boolean isshow=true;
	/**
	 * An empty list that is used as the project list for records whose getService() is null.
	 */
	private List<Project> projectData=new ArrayList<Project>();
	private ServiceRegisterActivtiy activity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// User, login and group ids are read once here and reused for every request this fragment
		// sends.
		userDataHelper=UserDataHelper.getInstance(mContext);
		userId=userDataHelper.getIntUserId();
		loginId=userDataHelper.getIntLoginId();
		groupId=userDataHelper.getIntGroupId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();
		View secondLevelView = inflater.inflate(R.layout.history_record_frag,
				container, false);
	

		history_record_lv=(MyListView) secondLevelView.findViewById(R.id.history_record_lv);
		history_record_lv.setOnScrollListener(this);
		history_record_lv.setOnRefreshListener(new OnRefreshListener() {
		
			public void onRefresh() {
				isshow=true;
				isRefresh=true;
				page=1;
				// The refresh restarts at page 1, and handleData clears the old rows because
				// isRefresh is true.
				asyncSelectServiceRecords(userId, ServiceRegisterFragment.plateNumber, page, pageSize);
				// Keeps the refresh indicator up while waiting: it polls isRefresh every 200 ms
				// for at most 50 rounds, so it closes as soon as a response clears the flag, or
				// after about 10 s (50 × 200 ms) otherwise.
				new AsyncTask<Void, Void, Void>() {

					
					protected Void doInBackground(Void... params) {
						try {
							
							for(int i=0 ;i<50 && isRefresh;i++){
								Thread.sleep(200);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return null;
					}
					
					protected void onPostExecute(Void result) {
						// Runs on the main thread after the wait ends, whichever way it ended.
						history_record_lv.onRefreshComplete();
					};
					
					
					
				}.execute();
			}
		});
		return secondLevelView;
	}

	@Override
	public void onAttach(Activity activity) {
		log.i(TAG, "onAttach");
		// The host must be a ServiceRegisterActivtiy; any other host makes this cast throw
		// ClassCastException.
		this.activity=(ServiceRegisterActivtiy) activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
	// Reloads from page 1 only when both the isCurrentTab(0) check and the pager adapter's
	// currentTab == 2 check pass.
	if(isCurrentTab(0)){
		if(activity.getmFragmentPagerAdapetr().currentTab==2){
		log.i(TAG, "onResume");
		page=1;
		asyncSelectServiceRecords(userId, ServiceRegisterFragment.plateNumber, page, pageSize);
		}
	 }
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 	查询汽车服务记录
	 * @param uid
	 * @param carnum
	 * @param page 当前页
	 * @param pageSize  条数
	 */
	private void asyncSelectServiceRecords(int uid, String carnum,
			int page, int pageSize){
	// R.id.history_record_lv is the action id handed back to handleData, which uses it to route
	// the reply.
	AsyncDataLoader loader = new AsyncDataLoader(mContext, this,
				 R.id.history_record_lv);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECT_SERVICE_RECORDS,
				JsonEncoderHelper.getInstance()
				.SelectServiceRecords(uid, loginId, groupId,
						carnum, page, pageSize));
		loader.setCallBack(this);
		// isshow is never reset to false here, so once set it stays in force for later requests.
		if(isshow){
		loader.setShow(true);
		}
		loader.execute(httpInfo);
	}
	
	/**
	 * Reads the fragment's serviceRecordsData list directly, so rows appended or cleared there
	 * show up after notifyDataSetChanged without rebuilding the adapter.
	 */
	public class HistoryRecordAdapter extends BaseAdapter{
		private ViewHolder holder;
		private Context mContext = null;
		private List<ServiceRecords> data;

		public HistoryRecordAdapter(Context context,List<ServiceRecords> data) {
			mContext = context;
			this.data=data;
		}

		
		public int getCount() {
			return data.size();
		}

		
		public Object getItem(int position) {
			return data.get(position);
		}

		
		public long getItemId(int position) {
			return position;
		}

		
		/**
		 * Inflates a row and caches its views in a ViewHolder tag only when no recycled view is
		 * passed in; otherwise it reuses the cached holder.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.history_lv_item, parent, false);
				holder.date_tv=(TextView) convertView.findViewById(R.id.history_date_tv);
				holder.mileage_tv=(TextView) convertView.findViewById(R.id.history_mileage_tv);
				holder.prestore_price_tv=(TextView) convertView.findViewById(R.id.prestore_price_tv);
				holder.privilege_tv=(TextView) convertView.findViewById(R.id.privilege_tv);
				holder.currency_price_tv=(TextView) convertView.findViewById(R.id.currency_price_tv);
				holder.card_price_tv=(TextView) convertView.findViewById(R.id.card_price_tv);
				holder.credit_price_tv=(TextView) convertView.findViewById(R.id.credit_price_tv);
				holder.total_prices_tv=(TextView) convertView.findViewById(R.id.total_prices_tv);
				holder.project_lv=(NoScrollListView) convertView.findViewById(R.id.history_project_lv);
				holder.history_store_name_tv=(TextView)convertView.findViewById(R.id.history_store_name_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ServiceRecords serviceRecords=data.get(position);
			holder.date_tv.setText(serviceRecords.getSetDate());
			// getMileage() must not be null here; a non-empty value gets the unit appended, e.g.
			// "12000" becomes "12000km", and an empty one clears the text.
			if (!serviceRecords.getMileage().equals("") && serviceRecords.getMileage().length() > 0){
				holder.mileage_tv.setText(String.valueOf(serviceRecords.getMileage()+"km"));
			}else{
				holder.mileage_tv.setText("");
			}
			// Each optional amount falls back to "￥ 0.0" when null, so a recycled row never keeps
			// the previous record's amount.
			if(serviceRecords.getPrestorePrice()!=null){
				holder.prestore_price_tv.setText("￥"+serviceRecords.getPrestorePrice());
			}else{
				holder.prestore_price_tv.setText("￥ 0.0");
			}
			if(serviceRecords.getPrivilege()!=null){
				holder.privilege_tv.setText("￥"+serviceRecords.getPrivilege());	
			}else{
				holder.privilege_tv.setText("￥ 0.0");
            }if(serviceRecords.getCurrencyPrice()!=null){
			holder.currency_price_tv.setText("￥"+serviceRecords.getCurrencyPrice());
			}else{
				holder.currency_price_tv.setText("￥ 0.0");
            }
			if(serviceRecords.getCardPrice()!=null){
			holder.card_price_tv.setText("￥"+serviceRecords.getCardPrice());
			}else{
				holder.card_price_tv.setText("￥ 0.0");
            }
			if(serviceRecords.getCreditPrice()!=null){
			holder.credit_price_tv.setText("￥"+serviceRecords.getCreditPrice());
			}else{
				holder.credit_price_tv.setText("￥ 0.0");
            }
			holder.total_prices_tv.setText("￥"+serviceRecords.getTotalPrices());
		//服务项目
			if(serviceRecords.getService()!=null){
				projectAdapter=new ProjectRecordAdapter(mContext, serviceRecords.getService());
			}else{
				projectAdapter=new ProjectRecordAdapter(mContext, projectData);
			}
			holder.project_lv.setAdapter(projectAdapter);
			projectAdapter.notifyDataSetChanged();
			// The store line is hidden when the name is null or empty and shown with the "消费店铺:"
			// prefix otherwise.
			if (TextUtils.isEmpty(serviceRecords.getStoreName())) {
				holder.history_store_name_tv.setVisibility(android.view.View.GONE);
			}else{
				holder.history_store_name_tv.setVisibility(android.view.View.VISIBLE);
				holder.history_store_name_tv.setText("消费店铺:"+serviceRecords.getStoreName());
			}
			return convertView;
		}

		class ViewHolder {
			TextView date_tv,mileage_tv,prestore_price_tv,privilege_tv,currency_price_tv,card_price_tv,credit_price_tv,total_prices_tv,history_store_name_tv;
			NoScrollListView project_lv;
		}
	}
	public class ProjectRecordAdapter extends BaseAdapter{
		private ViewHolder holder;
		private Context mContext = null;
		private List<Project> data;

		public ProjectRecordAdapter(Context context,List<Project> data) {
			mContext = context;
			this.data=data;
		}

		
		public int getCount() {
			return data.size();
		}

		
		public Object getItem(int position) {
			return data.get(position);
		}

		
		public long getItemId(int position) {
			return position;
		}

		
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.checkout_lv_item, parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.checkout_project_name);
				holder.price = (TextView) convertView.findViewById(R.id.checkout_project_price);
				holder.price = (TextView) convertView.findViewById(R.id.checkout_project_price);
				holder.hourCost = (TextView) convertView.findViewById(R.id.checkout_hour_cost_tv);// 工时
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkout_project_checkbox);
				holder.disenabled=(TextView) convertView.findViewById(R.id.disenabled_tv);// 禁用
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Project project = data.get(position);
			holder.name.setText(project.getServiceName());
			// The text is the price, then "x", then the count, e.g. a price of 30 and a count of 2
			// give "30x2".
			holder.price.setText(project.getPrice()+"x"+project.getCount());
			holder.hourCost.setText(project.getHourCost()+"");
			// getUserCard() == 1 shows a checked box and hides the disabled label; any other value
			// does the reverse.
			if(project.getUserCard()==1){
				holder.disenabled.setVisibility(android.view.View.GONE);
				holder.checkBox.setVisibility(android.view.View.VISIBLE);
				holder.checkBox.setChecked(true);
			}else{
				holder.disenabled.setVisibility(android.view.View.VISIBLE);
				holder.checkBox.setVisibility(android.view.View.GONE);
			}
		
			return convertView;
		}

		class ViewHolder {
			TextView name, price, disenabled,hourCost;
			CheckBox checkBox;
		}
	}
	
	
	/**
	 * Load-more trigger: it fires only once scrolling has stopped and the last visible position
	 * equals the adapter count, i.e. the list's bottom is on screen.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (view.getAdapter() == null)
			return;
		if (lastItem == view.getAdapter().getCount()
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// 已满一页时加载下一页
			if (page*pageSize<=serviceRecordsData.size()) {
				
				isshow=true;
				asyncSelectServiceRecords(userId, ServiceRegisterFragment.plateNumber, ++page, pageSize);
			}
		}

	}

	
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
	}

	/**
	 * Called by AsyncDataLoader with the raw reply. Code 200 carries records, and -1 means nothing
	 * was returned, which is shown as a toast.
	 */
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case R.id.history_record_lv:
			Type serviceRecordsJsonType = new TypeToken<Result<List<ServiceRecords>>>() {
			}.getType();
			Result<List<ServiceRecords>> serviceRecordsBody = GsonHelper.fromJson(result,
					serviceRecordsJsonType);
			if (serviceRecordsBody.getCode() == 200) {
				// A refresh or a first page replaces the list instead of appending to it; the
				// adapter is notified at once so no stale rows remain.
				if (isRefresh||page == 1) {
					serviceRecordsData.clear();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
				if (serviceRecordsBody.getT() != null) {
					doServiceRecordsResult(serviceRecordsBody.getT());
				}
			} else if (serviceRecordsBody.getCode() == -1) {
				// An empty first page rebinds an empty adapter and shows the server's description;
				// an empty later page only shows "无更多数据" (no more data).
				if (page == 1) {
					serviceRecordsData.clear();
					mAdapter=new HistoryRecordAdapter(mContext,serviceRecordsData);
					history_record_lv.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					Toast.makeText(getActivity(),  serviceRecordsBody.getDesc(), 1000).show();

				} else {
					Toast.makeText(getActivity(), "无更多数据", 1000)
							.show();
				}
			}
			// Clearing the flag here, whatever the response code, lets the refresh AsyncTask's
			// loop finish and hide the indicator.
			if(isRefresh){
				isRefresh=false;
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * Appends the new records, creates and attaches the adapter on first use, and otherwise only
	 * notifies it of the change.
	 */
	private void doServiceRecordsResult(List<ServiceRecords> data){
		for (ServiceRecords serviceRecord : data) {
			serviceRecordsData.add(serviceRecord);
		}
		if (mAdapter == null) {
			mAdapter = new HistoryRecordAdapter(mContext, serviceRecordsData);
			history_record_lv.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
		// Scrolls to the first row of the page just loaded, e.g. page 3 with pageSize 10 selects
		// position 20.
		history_record_lv.setSelection((page - 1) * pageSize);
		first=false;
	}
}
