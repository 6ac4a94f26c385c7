/*
 * Shows a store's cooperation invitations, fetched page by page from the server, and lets the user
 * accept one. onCreate builds the list and initData requests page 1. Every request goes through
 * AsyncDataLoader, which calls handleData back with an action code that tells the list query apart
 * from the accept request. The paging state (page, isRefresh, listData) is shared by the
 * pull-to-refresh listener, the scroll listener and handleData. The adapter reads listData by
 * reference, so that list is only ever cleared and refilled, never replaced.
 */
package com.rennovex.carpp.ui.home.store;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.ShoppingInvite;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.view.MyListView;
import com.rennovex.carpp.util.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @title 门店端 合作邀请
 */
public class CooperateInviteActivity extends BaseActivity
		implements View.OnClickListener, AbsListView.OnScrollListener,AsyncDataLoader.ICallBackData{
	private MyListView invite_lv;
	/**
	 * Set by onScroll to firstVisibleItem plus visibleItemCount; onScrollStateChanged compares it
	 * with the adapter count to detect that the bottom row is on screen.
	 */
	private int lastItem;//最后一个条目位置
	public boolean isshow=true;// 是否加载显示对话框
	/**
	 * One-based; onScrollStateChanged advances it before requesting, refresh resets it to 1, and a
	 * failed non-refresh request steps it back.
	 */
	private int page = 1;// 第几页数据加载
	private int pageSize = 10;// 每页多少个数据
	/**
	 * Volatile because the refresh wait loop reads it on a background thread while handleData
	 * clears it on the UI thread.
	 */
	private volatile boolean isRefresh = false;//listview是否下拉刷新
	private List<ShoppingInvite> listData = new ArrayList<ShoppingInvite>();//存储返回的邀请数据
	private ShoppingInviteAdapter mAdapter;
	private boolean first = true;//第一次进入界面
	private UserDataHelper userDataHelper;
	/**
	 * Saved just before the accept request so the success screen can show it once the asynchronous
	 * reply arrives.
	 */
	private String selectMspName = "";//记录当前选中的邀请方名称

	private int userId; // 用户Id
	private int loginId; // 登录Id
	private int groupId; // 用户所属门店Id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, since the first response already uses invite_lv.
		super.onCreate(savedInstanceState);

		baseSetBodyView(R.layout.activity_cooperate_invite, true);
		setBtnLeftBackground(R.drawable.back);// 设置顶部左边按钮
		setBtnLeftVisiable(true);
		setBtnLeftOnClickListener(this);
		setTitleText("合作邀请");
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		  super.onResume();
	      // The page start here pairs with the page end in onPause so analytics times this screen.
	      MobclickAgent.onPageStart("合作邀请");
	      MobclickAgent.onResume(this);
	}
	
	 @Override
	 public void onPause() {
		  super.onPause();
	      MobclickAgent.onPageEnd("合作邀请"); 
	      MobclickAgent.onPause(this);
	}
	
	//初始化页面
	private void initView(){
		invite_lv = (MyListView)findViewById(R.id.invite_lv);
		invite_lv.setOnScrollListener(this);
		// A pull-down restarts from page 1 and fetches it; the task below then only controls when
		// the refresh header closes.
		invite_lv.setOnRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				isshow = true;
				isRefresh = true;
				page = 1;

				asyncGetShoppingInvite(userId, loginId, groupId, page, pageSize,isshow);
				// Polls isRefresh every 200 ms for at most 50 rounds, so the header closes once
				// handleData clears the flag or after about 10 seconds; onPostExecute runs on the
				// UI thread, where touching the view is allowed.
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
						invite_lv.onRefreshComplete();
					};
				}.execute();
			}
		});
	}
	
	private void initData(){
		// The three ids are read once here and reused by every later request, including those from
		// list rows.
		userDataHelper = UserDataHelper.getInstance(this);
		userId = userDataHelper.getIntUserId(); // 用户Id
		loginId = userDataHelper.getIntLoginId(); // 登录Id
		groupId = userDataHelper.getIntGroupId(); // 用户所属门店Id

		this.page = 1;
		isshow = true;
		asyncGetShoppingInvite(userId, loginId, groupId, page, pageSize,isshow);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_topbar_left: //返回
				finish();
				break;
		}
	}
	
	/**
	 * Encodes the ids and paging values as the request body and registers this activity for the
	 * reply; the loading dialog is switched on only when isshow is true.
	 */
	private void asyncGetShoppingInvite(int userId ,int loginId,int groupId,int page,int pageSize,boolean isshow){
		AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_GETSHOPPINGINVITE);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_GETSHOPPINGINVITE, JsonEncoderHelper.getInstance()
				.getShoppingInvite(userId, loginId, groupId, page, pageSize));
		asy.setCallBack(this);
		if(isshow)
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	
	
	/**
	 * The accept reply comes back to handleData under INDEX_ACEPTTHEINVITATION; the loading dialog
	 * is always shown for it.
	 */
	private void asyncAceptTheInvitation(int userId ,int loginId,int groupId,int inviterId){
		AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_ACEPTTHEINVITATION);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_ACEPTTHEINVITATION, JsonEncoderHelper.getInstance()
				.aceptTheInvitation(userId, loginId, groupId, inviterId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	
	
	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
			case HttpUrl.INDEX_GETSHOPPINGINVITE://查询门店邀请接口
			if(msg.what != -1){
				Type inviteJsonType = new TypeToken<Result<List<ShoppingInvite>>>(){}.getType(); 
				Result<List<ShoppingInvite>> inviteBody = GsonHelper.fromJson(result, inviteJsonType);
				
				// On success, page 1 or a refresh replaces the rows, and later pages are appended.
				if (inviteBody.getCode() == 200) {
					if(isRefresh || page == 1){
						listData.clear();
					}

					doInviteListResult(inviteBody.getT());

				} else if (inviteBody.getCode() == -1) {
					if (page == 1) {
						Toast.makeText(this, inviteBody.getDesc(), 1000).show();
						listData.clear();
						mAdapter = new ShoppingInviteAdapter(this, listData);
						invite_lv.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(this, "无更多数据", 1000).show();
					}
				}
				// Clearing the flag lets the waiting refresh task close the header.
				if(isRefresh)
				isRefresh = false;
			}else{
				// A failed request closes the refresh header directly and takes back a next-page
				// advance, so the same page can be asked for again.
				if(!isRefresh && page > 1)
				page--;
				isRefresh = false;
				invite_lv.onRefreshComplete();
			}
			break;
		// On 200 the success screen opens with the saved invitation name and this screen finishes;
		// any other code shows the server's description.
		case HttpUrl.INDEX_ACEPTTHEINVITATION://接受邀请接口
			if(msg.what != -1){
				Type supplierType = new TypeToken<Result<List<String>>>(){}.getType(); 
				Result<List<String>> supplierBody = GsonHelper.fromJson(result, supplierType);
				
				if(supplierBody.getCode() == 200){
					Intent intent_relate = new Intent(this,SucessCooperateActivity.class);
					intent_relate.putExtra("mspName", selectMspName);
					startActivity(intent_relate);
				    finish();
				}else{
					showTips(supplierBody.getDesc());
				}
			}
			break;
		 }
	}
	
	//对从后台获取的邀请列表数据进行处理
	private void doInviteListResult(List<ShoppingInvite> inviteList) {
		
		// A null list appends nothing, but the adapter is still created or notified.
		if (inviteList != null) {
			listData.addAll(inviteList);
		}

		// The adapter is created on the first successful load and only notified afterwards,
		// because it already holds listData.
		if (mAdapter == null) {
			mAdapter = new ShoppingInviteAdapter(this, listData);
			invite_lv.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}

		// Scrolls to the first row of the page just loaded: page 3 with pageSize 10 selects
		// position 20, and page 1 selects 0.
		invite_lv.setSelection((page - 1) * pageSize);

		first = false;
	}
	
	/**
	 * Binds each invitation row and wires its buttons; the item id is simply the position.
	 */
	public class ShoppingInviteAdapter extends BaseAdapter {

		private Context mContext = null;
		private List<ShoppingInvite> data;
		
		public ShoppingInviteAdapter(Context context,
				List<ShoppingInvite> data) {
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
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// Views are inflated and looked up once per row view and then recovered from its tag
			// when the row is recycled.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_shop_invite, parent, false);
				holder.provide_tv = (TextView) convertView
						.findViewById(R.id.provide_tv);
				holder.cooperation_threshold_tv = (TextView) convertView
						.findViewById(R.id.cooperation_threshold_tv);
				holder.relate_goods_tv = (TextView) convertView
						.findViewById(R.id.relate_goods_tv);
				holder.commission_scheme_tv = (TextView) convertView
						.findViewById(R.id.commission_scheme_tv);
				holder.see_more_tv = (TextView) convertView
						.findViewById(R.id.see_more_tv);
				holder.agree_and_join_btn = (Button) convertView
						.findViewById(R.id.agree_and_join_btn);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ShoppingInvite shoppingInvite = data.get(position);
			
			holder.provide_tv.setText(shoppingInvite.getMspName());
			String thresholdStr = "";
			// cpcMsg is split on ";" and joined with newlines, so "a;b" shows as two lines; null
			// or empty text shows "无".
			if(!TextUtils.isEmpty(shoppingInvite.getCpcMsg())){
				String[] sourceStrArray = shoppingInvite.getCpcMsg().split(";");
				for (int i = 0; i < sourceStrArray.length; i++) {
					if(i == 0){
						thresholdStr = sourceStrArray[i];
					}else{
						thresholdStr += "\n"+sourceStrArray[i];
					}
				}
			}else{
				thresholdStr = "无";
			}
			
			String commissionStr = "";
			// More than one cmpList entry labels this link "查看更多" and, in its click handler, opens
			// commission details; otherwise it opens the goods screen.
			if(shoppingInvite.getCmpList().size() >1){
				holder.see_more_tv.setText("查看更多");
			}else{
				holder.see_more_tv.setText("相关商品");
			}
		
			// Commission text comes only from the first cmpList entry, split the same way; an
			// empty cmpList leaves it as "" instead of "无".
			if(!shoppingInvite.getCmpList().isEmpty() && shoppingInvite.getCmpList().get(0) !=null){
				if(!TextUtils.isEmpty(shoppingInvite.getCmpList().get(0).getRuleMsg())){
					String[] sourceStrArray = shoppingInvite.getCmpList().get(0).getRuleMsg().split(";");
					for (int i = 0; i < sourceStrArray.length; i++) {
						if(i == 0){
							commissionStr = sourceStrArray[i];
						}else{
							commissionStr += "\n"+sourceStrArray[i];
						}
					}
				}else{
					commissionStr = "无";
				}
			}
			
          
			holder.commission_scheme_tv.setText(commissionStr);
			
			holder.cooperation_threshold_tv.setText(thresholdStr);
			
			// Shop type 1 joins directly and type 2 buys before joining; other values leave the
			// button text unchanged.
			if(shoppingInvite.getShopType() ==1){
				holder.agree_and_join_btn.setText("同意并加入");
			}else if(shoppingInvite.getShopType() ==2){
				holder.agree_and_join_btn.setText("购买并加入");
			}
			
			// Listeners are set on every bind, so a recycled row acts on its current invitation; a
			// click is ignored when TimeUtil.isFastClick returns true.
			holder.relate_goods_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!TimeUtil.isFastClick()) {
						Intent intent_relate = new Intent(mContext,ThresholdGoodsActivity.class);
						intent_relate.putExtra("type", 1);
						intent_relate.putExtra("inviterId", shoppingInvite.getIvrId());
						intent_relate.putExtra("cppId", shoppingInvite.getCppId());
						intent_relate.putExtra("cmpId", shoppingInvite.getCmpId());
						intent_relate.putExtra("mspId", shoppingInvite.getMspId());
						intent_relate.putExtra("cspId", 0);
						
						startActivity(intent_relate);
					}
				}
			});
			
			holder.see_more_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!TimeUtil.isFastClick()) {
						if(shoppingInvite.getCmpList().size() >1){
						Intent intent_relate = new Intent(mContext,CommisionDetailsActivity.class);
						intent_relate.putExtra("type", 2);
						intent_relate.putExtra("inviterId", shoppingInvite.getIvrId());
						intent_relate.putExtra("cppId", shoppingInvite.getCppId());
						intent_relate.putExtra("cmpId", shoppingInvite.getCmpId());
						intent_relate.putExtra("mspId", shoppingInvite.getMspId());
						// The whole cmpList travels as a Serializable extra, so the details screen
						// gets every commission entry.
						intent_relate.putExtra("CmpList", (Serializable) shoppingInvite.getCmpList());
				
						startActivity(intent_relate);
						}else{
							Intent intent_relate = new Intent(mContext,ThresholdGoodsActivity.class);
							intent_relate.putExtra("type", 2);
							intent_relate.putExtra("inviterId", shoppingInvite.getIvrId());
							intent_relate.putExtra("cppId", shoppingInvite.getCppId());
							intent_relate.putExtra("cmpId", shoppingInvite.getCmpId());
							intent_relate.putExtra("mspId", shoppingInvite.getMspId());
							// cspId is taken from the first cmpList entry, or 0 when the list is
							// empty; the related-goods link above always sends 0.
							intent_relate.putExtra("cspId", shoppingInvite.getCmpList().isEmpty() ? 0 : shoppingInvite.getCmpList().get(0).getCspId());
							startActivity(intent_relate);
						}
					}
				}
			});
			
			holder.agree_and_join_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!TimeUtil.isFastClick()) {
						// Type 1 sends the accept request straight away, while type 2 only opens
						// the purchase screen with the goods count and unit.
						if(shoppingInvite.getShopType() ==1){
						    selectMspName = shoppingInvite.getMspName() ;
						    asyncAceptTheInvitation(userId, loginId, groupId, shoppingInvite.getIvrId());
						}else if(shoppingInvite.getShopType() ==2){
							Intent intent_relate = new Intent(mContext,BuyGoodsActivity.class);
							intent_relate.putExtra("inviterId", shoppingInvite.getIvrId());
							intent_relate.putExtra("cppId", shoppingInvite.getCppId());
							intent_relate.putExtra("mspId", shoppingInvite.getMspId());
							intent_relate.putExtra("goodsCount", shoppingInvite.getGoodsCount());
							intent_relate.putExtra("goodsUnit", shoppingInvite.getGoodsUnit());
							startActivity(intent_relate);
						}
				}
				}
			});
			
			return convertView;
		}
		
		class ViewHolder {
			TextView provide_tv;
			TextView cooperation_threshold_tv;
			TextView relate_goods_tv;
			TextView commission_scheme_tv;
			TextView see_more_tv;
			Button agree_and_join_btn;
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page when scrolling stops with the last row visible and the loaded rows
		// fill every page so far. With page 2 and 20 rows, 20 <= 20 requests page 3; with 15 rows
		// nothing more is requested.
		if(view.getAdapter() != null && lastItem == view.getAdapter().getCount()&&
				scrollState == SCROLL_STATE_IDLE){
			if(page *pageSize <= listData.size()){
				isshow = true;
				asyncGetShoppingInvite(userId, loginId, groupId, ++page, pageSize,isshow);
			}
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This is one past the index of the last visible row, which is what onScrollStateChanged
		// compares against the adapter count.
		lastItem = firstVisibleItem + visibleItemCount ;
		
	}

}
