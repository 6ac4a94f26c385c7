/*
 * Shows a paged list of withdrawal records fetched from the server, with pull-to-refresh and
 * load-more on scroll. onCreate requests page 1. onRefresh resets page to 1 and asks again.
 * onScrollStateChanged moves to the next page when the last row is visible and the loaded pages
 * are full. Every response reaches handleData, which empties cashRecordInfoList on refresh or page
 * 1, appends new rows through doRecordResult and clears isRefresh so the wait loop in onRefresh
 * can stop early. RecordAdapter reads the same list the activity changes, so updates show only
 * after notifyDataSetChanged.
 */
package com.rennovex.carpp.ui.home.myaccount;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.CashRecord;
import com.rennovex.carpp.entity.CashRecordInfo;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.view.MyListView;
import com.rennovex.carpp.util.TimeUtil;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CashRecordActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AsyncDataLoader.ICallBackData {
	/**
	 * Pull-to-refresh list; only its scroll and refresh listeners are set here, in initViews.
	 */
	private MyListView cash_record_list;
	
	/**
	 * Created on the first response that shows rows (a 200 response, or code -1 on page 1); later
	 * responses only notify it.
	 */
	private RecordAdapter mRecordAdapter;
	/**
	 * 1-based page sent to the server; load-more raises it before requesting, and handleData
	 * lowers it again when a request fails with msg.what -1.
	 */
	private int page = 1;
	/**
	 * Page size, also used by the load-more test and by doRecordResult to scroll to the first row
	 * of the newest page.
	 */
	private int count = 10;
	/**
	 * One past the index of the last visible row, updated by onScroll and compared with the
	 * adapter count to detect the bottom.
	 */
	private int lastItem;
	/**
	 * Set by pull-to-refresh and cleared in handleData after a response is parsed or the request
	 * fails. The refresh wait loop polls this flag to decide when to stop.
	 */
	private volatile boolean isRefresh = false;
	/**
	 * Built in initData before the first request, so it exists before any row is drawn;
	 * RecordAdapter uses it to parse eDate.
	 */
	private SimpleDateFormat simpleDateFormat;
	/**
	 * Backing list shared with RecordAdapter; it is only cleared and appended, never replaced, so
	 * the adapter keeps seeing the current rows.
	 */
	private List<CashRecordInfo> cashRecordInfoList = new ArrayList<CashRecordInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_cash_record,true);
		setTitleText("提现记录");//设置标题内容
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftOnClickListener(this);
		setBtnLeftVisiable(true);
		initViews();
		initData();
	}

	public void initViews(){
		cash_record_list = (MyListView) findViewById(R.id.cash_record_list);
		cash_record_list.setOnScrollListener(this);
		cash_record_list.setOnRefreshListener(recordRefreshListener);
	}
	
	public void initData(){
		// eDate strings must follow this pattern; a string that does not parse throws
		// ParseException, which getView catches, and the time text is left unchanged.
		simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		asyncAccountCashRecord(userId, loginId, groupId, page, count);
	}

	@Override
	public void onClick(View v) {
		if (!TimeUtil.isFastClick()) {
			switch (v.getId()) {
			case R.id.btn_topbar_left:
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	//下拉刷新
	MyListView.OnRefreshListener recordRefreshListener = new MyListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Set before the request so handleData replaces rather than appends, and so the wait
			// loop below has a flag to poll.
			isRefresh = true;
			// Back to page 1, so doRecordResult scrolls to (1-1)*10 = 0, the top row.
			page = 1;
			asyncAccountCashRecord(userId, loginId, groupId, page, count);
			// This task only waits; onPostExecute runs on the UI thread to close the refresh
			// header. On a failed request handleData also calls onRefreshComplete, so it can run
			// twice.
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					// 最多等待 10 秒，刷新结束后立即停止等待
					try {
						// Waits at most 50 × 200 ms = 10 s.
						for (int i = 0; i < 50 && isRefresh; i++) {
							// isRefresh is volatile, so this background thread sees handleData
							// clear it on the main thread; the flag is checked every 200 ms, so
							// the header can stay open up to 200 ms after the response.
							Thread.sleep(200);
						}
					} catch (InterruptedException e) {
						// An interrupt ends the wait early; onPostExecute still closes the header.
						e.printStackTrace();
					}

					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					cash_record_list.onRefreshComplete();
				}

			}.execute();

		}

	};
	
	/**
	 * 滑动到底部并停止时加载下一页
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if ((view.getAdapter() != null)
				&& ((lastItem) == view.getAdapter().getCount())
				&& (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
			// 当前页已满时才可能还有更多数据
			if (page * count <= cashRecordInfoList.size()) {
				// Example with count 10: on page 2 with 20 rows loaded, 20 ≤ 20, so page becomes 3
				// and rows 21–30 are requested; with 17 rows, 20 > 17 and nothing is requested.
				page++;
				asyncAccountCashRecord(userId, loginId, groupId, page, count);
			} 
		}
	}

	/**
	 * 记录最后一个可见项的位置
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With 11 rows, first visible 5 and 6 visible, this gives 11, which matches the adapter
		// count only while the final row is on screen.
		lastItem = firstVisibleItem + visibleItemCount;
	}
	
	/**
	 * The parameters shadow the fields of the same names. The loader is tagged with
	 * INDEX_ACCOUNTCASHRECORD, and its result comes back through handleData under that action.
	 */
	private void asyncAccountCashRecord(int userId,int loginId,int groupId,int page,int count){
		AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_ACCOUNTCASHRECORD);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_ACCOUNTCASHRECORD,
				JsonEncoderHelper.getInstance().accountCashRecord(userId, loginId, groupId, page, count));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case HttpUrl.INDEX_ACCOUNTCASHRECORD:
			// msg.what -1 marks a failed request. The page increment is undone so the next scroll
			// retries the same page; page 1 is never lowered. The refresh state also ends here.
			if (msg.what == -1) {
				if (page > 1) {
					page--;
				}
				isRefresh = false;
				cash_record_list.onRefreshComplete();
			} else {
				// The anonymous TypeToken subclass keeps the full generic type, so Gson can build
				// Result<List<CashRecord>>.
				Type brokerageJsonType = new TypeToken<Result<List<CashRecord>>>() {
				}.getType();
				Result<List<CashRecord>> brokerageBody = GsonHelper.fromJson(
						result, brokerageJsonType);
				if (brokerageBody.getCode() == 200) {
					// Only the first CashRecord in the returned list is used; its data holds the
					// rows for this page.
					CashRecord cashRecord = brokerageBody.getT().get(0);
					// Both the first load and a refresh replace the content; later pages append.
					if (isRefresh||page==1) {
						cashRecordInfoList.clear();
					}
					doRecordResult(cashRecord.getData());
					
				}else if(brokerageBody.getCode() == -1){
					// Code -1 means no rows. Page is not lowered, so with 20 rows loaded and page
					// 3, the load-more test 30 ≤ 20 fails and no further pages are requested.
					if (page==1) {
						cashRecordInfoList.clear();
						if (mRecordAdapter==null) {
							mRecordAdapter = new RecordAdapter(this, cashRecordInfoList);
							cash_record_list.setAdapter(mRecordAdapter);
						}else {
							mRecordAdapter.notifyDataSetChanged();
						}
					}else{
						showTips("无更多数据");
					}
				}
				// Cleared for every parsed response, including codes other than 200 and -1, so the
				// wait loop in onRefresh can end.
				if (isRefresh)
					isRefresh = false;

			}
			break;

		default:
			break;
		}
	}

	private void doRecordResult(List<CashRecordInfo> data) {
		if (data!=null) {
			cashRecordInfoList.addAll(data);
		}
		
		if (mRecordAdapter == null) {
			mRecordAdapter = new RecordAdapter(this, cashRecordInfoList);
			cash_record_list.setAdapter(mRecordAdapter);
		}else {
			mRecordAdapter.notifyDataSetChanged();
		}
		// Scrolls to the first row of the page just loaded; for example page 3 with count 10
		// selects row 20.
		cash_record_list.setSelection((page-1)*count);
	}
	
	/**
	 * Draws each record and shows a month header on the first row of each run of rows that share a
	 * month.
	 */
	public class RecordAdapter extends BaseAdapter{
		
		private Context mContext = null;
		private List<CashRecordInfo> data;
		
		public RecordAdapter(Context context, List<CashRecordInfo> data) {
			mContext = context;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder= new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cash_record, parent, false);
				holder.title_date_rl = (RelativeLayout) convertView.findViewById(R.id.title_date_rl);
				holder.title_month_tv = (TextView) convertView.findViewById(R.id.title_month_tv);
				holder.title_year_tv = (TextView) convertView.findViewById(R.id.title_year_tv);
				holder.record_month_tv = (TextView) convertView.findViewById(R.id.record_month_tv);
				holder.record_day_tv = (TextView) convertView.findViewById(R.id.record_day_tv);
				holder.cash_money_tv = (TextView) convertView.findViewById(R.id.cash_money_tv);
				holder.cash_time_tv = (TextView) convertView.findViewById(R.id.cash_time_tv);
				holder.cash_status_tv = (TextView) convertView.findViewById(R.id.cash_status_tv);
				holder.cash_tips_tv = (TextView) convertView.findViewById(R.id.cash_tips_tv);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			CashRecordInfo cashRecordInfo = data.get(position);
			// TextUtils.isEmpty is true for null as well as "", so writing "" here makes
			// getRecordMonth non-null for the equals call below.
			if (TextUtils.isEmpty(cashRecordInfo.getRecordMonth())) {
				cashRecordInfo.setRecordMonth("");
			}
			// A header shows on row 0 and wherever the month changes from the row before. Months
			// 5, 5, 4 give headers on rows 0 and 2, so grouping depends on the server order.
			if (position==0||!cashRecordInfo.getRecordMonth().equals(data.get(position-1).getRecordMonth())) 
				holder.title_date_rl.setVisibility(View.VISIBLE);
			else
				holder.title_date_rl.setVisibility(View.GONE);
			
			holder.title_month_tv.setText(cashRecordInfo.getRecordMonth()+"月");
			holder.title_year_tv.setText(cashRecordInfo.getRecordYear()+"年");
			holder.record_month_tv.setText(getChineseMonth(cashRecordInfo.getRecordMonth()));
			holder.record_day_tv.setText(cashRecordInfo.getRecordDay()+"日");
			holder.cash_money_tv.setText("￥"+cashRecordInfo.geteMoney());
			try {
				if (!TextUtils.isEmpty(cashRecordInfo.geteDate())) {
					Date dateTime = simpleDateFormat.parse(cashRecordInfo.geteDate());
					// Shows only hour and minute, read from the parsed Date.
					holder.cash_time_tv.setText(dateTime.getHours()+":"+dateTime.getMinutes());
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Status 1 is in progress, with the server tip or a default 2–5 working day notice; 2
			// is success; 3 is failure; other values set neither text.
			if(cashRecordInfo.getStatus() == 1){
				holder.cash_status_tv.setText("提现中...");
				if (!TextUtils.isEmpty(cashRecordInfo.getTips())) {
					holder.cash_tips_tv.setText(cashRecordInfo.getTips()+"");
				}else{
					holder.cash_tips_tv.setText("2-5个工作日内到账");
				}
			}else if(cashRecordInfo.getStatus() == 2){
				holder.cash_status_tv.setText("提现成功");
				holder.cash_tips_tv.setText("");
			}else if(cashRecordInfo.getStatus() == 3){
				holder.cash_status_tv.setText("提现失败");
				holder.cash_tips_tv.setText("");
			}
			return convertView;
		}

		class ViewHolder{
			RelativeLayout title_date_rl;
			TextView title_month_tv;
			TextView title_year_tv;
			TextView record_month_tv;
			TextView record_day_tv;
			TextView cash_money_tv;
			TextView cash_time_tv;
			TextView cash_status_tv;
			TextView cash_tips_tv;
		}
	}
	
	/**
	 * Maps "1" to "12" to Chinese month names; for example "03" parses to 3 and returns 三月. Empty
	 * input returns "", and numbers outside 1–12 return an error text. Integer.parseInt throws
	 * NumberFormatException on text that is not a number.
	 */
	private String getChineseMonth(String monthStr){
		String result = "";
		if (TextUtils.isEmpty(monthStr)) {
			return result;
		}else{
			int month = Integer.parseInt(monthStr);
			String[] monthArray = {"一月","二月","三月","四月","五月","六月",
					"七月","八月","九月","十月","十一月","十二月"};
			if (month>0&&month<=12) {
				result = monthArray[month-1];
			}else {
				result = "参数有误";
			}
		}
		return result;
	}
}
