/*
 * Lets the user pick quantities of goods until a required purchase is met, counted either in items
 * or in money, and then opens order confirmation. onCreate builds the views, then initData reads
 * the user ids and intent extras and sends one async request. handleData parses the reply into
 * addGoodsBuy, fills listData and attaches a BuyGoodsAdapter. Each row's quantity field has a
 * BuyNumTextWatcher that shifts the shared totalPrice, selectNum and surplus fields by the
 * old-to-new quantity difference. onClick forwards to ConfirmOrderActivity for goodsUnit 1 or 2
 * only once the matching surplus is no longer positive.
 */
package com.rennovex.carpp.ui.home.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.AddGoodsBuy;
import com.rennovex.carpp.entity.BuyTaskGoods;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.ImageLoaderHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.util.ArithUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购买商品
 */
public class BuyGoodsActivity extends BaseActivity implements View.OnClickListener, AsyncDataLoader.ICallBackData {

	private ListView buy_goods_lv;
	private TextView confirm_buy_tv;
	private TextView total_price_tv;
	private TextView select_num_tv;
	private TextView surplus_num_tv;
	
	/**
	 * Replaced by a new adapter on every successful server reply; null until the first one
	 * arrives.
	 */
	private BuyGoodsAdapter mAdapter;
	
	private UserDataHelper userDataHelper;
	private int userId;
	private int inviterId = 0; //邀购人ID
	private int cppId = 0;//合作方案ID
	private int mspId = 0;//商品方案ID
	private int loginId;
	private int groupId;
	/**
	 * First element of the server reply; stays null until handleData succeeds, and onClick ignores
	 * the confirm button while it is null.
	 */
	private AddGoodsBuy addGoodsBuy;
	private List<BuyTaskGoods> listData = new ArrayList<BuyTaskGoods>();

	/**
	 * Running order total kept as a decimal string and changed only through ArithUtil's
	 * string-based add, subtract and multiply.
	 */
	private String totalPrice = "0";
	private int selectNum = 0;
	/**
	 * Items still missing in count mode; each quantity change subtracts its delta, so it can go
	 * negative, though the label never shows below zero.
	 */
	private int surplusNum = 0;
	private int needBuyNum = 0;
	private String needBuyPrice = "0";
	/**
	 * Money still missing in price mode; starts equal to needBuyPrice and is recomputed as
	 * needBuyPrice minus totalPrice on each quantity change.
	 */
	private String surplusBuyPrice = "0";
	private int goodsUnit = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_buy_goods, true);
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftVisiable(true);
		setBtnLeftOnClickListener(this);
		setTitleText("购买商品");
		
		// initView must run first because initData already writes to surplus_num_tv.
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("购买商品"); //统计页面
		MobclickAgent.onResume(this);// 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("购买商品");
		MobclickAgent.onPause(this);
	}
	
	private void initView() {
		buy_goods_lv = (ListView) findViewById(R.id.buy_goods_lv);
		total_price_tv = (TextView) findViewById(R.id.total_price_tv);
		select_num_tv = (TextView) findViewById(R.id.select_num_tv);
		surplus_num_tv = (TextView) findViewById(R.id.surplus_num_tv);
		confirm_buy_tv = (TextView) findViewById(R.id.confirm_buy_tv);
		confirm_buy_tv.setOnClickListener(this);
		
		total_price_tv.setText("总价￥0");
		select_num_tv.setText("选择0件");
	}
	
	private void initData() {
		userDataHelper = UserDataHelper.getInstance(BuyGoodsActivity.this);
		userId = userDataHelper.getIntUserId();
		loginId = userDataHelper.getIntLoginId();
		groupId = userDataHelper.getIntGroupId();
		
		Intent intent = getIntent();
		Intent intent_relate = intent;
		inviterId = intent_relate.getIntExtra("inviterId", 0);
		cppId = intent_relate.getIntExtra("cppId", 0);
		mspId = intent_relate.getIntExtra("mspId", 0);
		goodsUnit = intent_relate.getIntExtra("goodsUnit", 0);
		
		// goodsUnit 1: 按件数, 2: 按金额
		if (goodsUnit == 1) {
			String needBuyNumStr = intent_relate.getStringExtra("goodsCount");
			if (!TextUtils.isEmpty(needBuyNumStr)) {
				// A missing or empty extra leaves needBuyNum at 0; handleData later overwrites it
				// with the server's goods count.
				needBuyNum = Integer.parseInt(needBuyNumStr);
			}
			surplusNum = needBuyNum;
			surplus_num_tv.setText("还差"+ surplusNum + "件");
			
		} else if (goodsUnit == 2) {
			needBuyPrice =  intent_relate.getStringExtra("goodsCount");
			if (TextUtils.isEmpty(needBuyPrice)) {
				needBuyPrice = "0";
			}
			surplusBuyPrice = needBuyPrice;
			surplus_num_tv.setText("还差"+ needBuyPrice + "元");
		}
		
		// The reply is delivered to handleData under HttpUrl.INDEX_BUYANDADDCOOPERATIONPLAN.
		asyncBuyAndAddCooPerationPlan(userId, loginId, groupId, mspId, cppId, inviterId);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_buy_tv:
			
			if (addGoodsBuy == null) {
				break;
			}
			if (goodsUnit == 1) {
				if (surplusNum > 0) {
					showTips("还未到达要求,请继续选择");
					break;
				}
			
				Intent intent_confirm = new Intent(BuyGoodsActivity.this, ConfirmOrderActivity.class);
				// The whole list is passed, including rows whose quantity is still 0.
				intent_confirm.putExtra("goodsList", (Serializable)listData);
				intent_confirm.putExtra("agreement", addGoodsBuy.getAgreement());
				intent_confirm.putExtra("addressee", addGoodsBuy.getAddressee());
				intent_confirm.putExtra("phone", addGoodsBuy.getPhone());
				intent_confirm.putExtra("address", addGoodsBuy.getAddress());
				intent_confirm.putExtra("totalPrice", totalPrice);
				intent_confirm.putExtra("ivrId", addGoodsBuy.getInviteId());
				intent_confirm.putExtra("mspId", addGoodsBuy.getMspId());
				startActivity(intent_confirm);
				
			} else if (goodsUnit == 2) {
				// surplusBuyPrice only changes when a quantity changes, so before any edit it
				// still equals the required amount.
				if (Double.parseDouble(surplusBuyPrice) > 0) {
					showTips("还未到达要求,请继续选择");
					break;
				}
			
				Intent intent_confirm = new Intent(BuyGoodsActivity.this, ConfirmOrderActivity.class);
				intent_confirm.putExtra("goodsList", (Serializable)listData);
				intent_confirm.putExtra("agreement", addGoodsBuy.getAgreement());
				intent_confirm.putExtra("addressee", addGoodsBuy.getAddressee());
				intent_confirm.putExtra("phone", addGoodsBuy.getPhone());
				intent_confirm.putExtra("address", addGoodsBuy.getAddress());
				intent_confirm.putExtra("totalPrice", totalPrice);
				intent_confirm.putExtra("ivrId", addGoodsBuy.getInviteId());
				intent_confirm.putExtra("mspId", addGoodsBuy.getMspId());
				startActivity(intent_confirm);
			}
			
			
			break;
		case R.id.btn_topbar_left://返回			
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 添加代购指定商品
	 */
	private void asyncBuyAndAddCooPerationPlan(int userId, int loginId, int groupId,
			int mspId, int cppId, int inviterId){
		// The action index given here is the key handleData switches on to recognise this reply.
		AsyncDataLoader asy = new AsyncDataLoader(this, BuyGoodsActivity.this, HttpUrl.INDEX_BUYANDADDCOOPERATIONPLAN);
		HttpInfo info = new HttpInfo(HttpUrl.URL_BUYANDADDCOOPERATIONPLAN,
				JsonEncoderHelper.getInstance().buyAndAddCooPerationPlan(userId, loginId, groupId, mspId, cppId, inviterId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(info);
	}
	
	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case HttpUrl.INDEX_BUYANDADDCOOPERATIONPLAN:
			// A what of -1 marks a failed request, and the reply is then ignored without a
			// message.
			if(msg.what!=-1){
				Type goodsJsonType = new TypeToken<Result<List<AddGoodsBuy>>>(){}.getType();  
				Result<List<AddGoodsBuy>> goodsListBody = GsonHelper.fromJson(result, goodsJsonType);
				if(goodsListBody.getCode() == 200){
					// Only the first entry of the returned list is used.
					addGoodsBuy = goodsListBody.getT().get(0);
					needBuyNum = addGoodsBuy.getGoodsCount();
					// This resets the surplus from the server count but leaves totalPrice and
					// selectNum as they were.
					surplusNum = needBuyNum;
					if (goodsUnit == 1) {
						surplus_num_tv.setText("还差"+ surplusNum + "件");
					}
					listData.clear();
					listData.addAll(addGoodsBuy.getMgmList());
					mAdapter = new BuyGoodsAdapter(BuyGoodsActivity.this, listData);
					buy_goods_lv.setAdapter(mAdapter);
				}else {
					showTips(goodsListBody.getDesc());
				}
			}
			break;
		default:
			break;
		}
	}
	
	public class BuyGoodsAdapter extends BaseAdapter {

		private Context mContext = null;

		private List<BuyTaskGoods> data;

		private ImageLoadingListener animateFirstListener;
		private DisplayImageOptions options;
		
		BuyNumTextWatcher buyNumTextWatcher = null;
		/**
		 * Ties each inflated row holder to its single watcher, so a recycled row reuses that
		 * watcher with a new position instead of adding another listener.
		 */
		Map<ViewHolder, BuyNumTextWatcher> map = new HashMap<ViewHolder, BuyNumTextWatcher>();
		
	
		public BuyGoodsAdapter(Context context, List<BuyTaskGoods> data) {
			this.mContext = context;
			this.data = data;
			this.options = ImageLoaderHelper.getInstance(mContext).getOptions();
			this.animateFirstListener = ImageLoaderHelper.getInstance(mContext).getAnimateFirstListener();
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
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_related_goods, parent, false);
				holder.goods_photo_iv = (ImageView) convertView.findViewById(R.id.goods_photo_iv);
				holder.goods_name_tv = (TextView) convertView.findViewById(R.id.goods_name_tv);
				holder.goods_price_tv = (TextView) convertView.findViewById(R.id.goods_price_tv);
				holder.buy_num_ll = (LinearLayout) convertView.findViewById(R.id.buy_num_ll);
				holder.subtract_count_btn = (Button) convertView.findViewById(R.id.subtract_count_btn);
				holder.num_count_et = (EditText) convertView.findViewById(R.id.num_count_et);
				holder.add_count_btn = (Button) convertView.findViewById(R.id.add_count_btn);
				
				// A watcher is attached only when a row is first inflated.
				buyNumTextWatcher = new BuyNumTextWatcher(position, holder);
				holder.num_count_et.addTextChangedListener(buyNumTextWatcher);
				map.put(holder, buyNumTextWatcher);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				buyNumTextWatcher = map.get(holder);
				if (buyNumTextWatcher != null) {
					// This must happen before the quantity text is set below, or the recycled
					// row's setText would be charged to the item the row showed before.
					buyNumTextWatcher.setmPosition(position);
				}
			}
			
			final BuyTaskGoods buyTaskGoods = data.get(position);
			holder.goods_name_tv.setText(buyTaskGoods.getMgmName());
			holder.goods_price_tv.setText("￥"+buyTaskGoods.getMgmPrice());
			
			ImageLoader.getInstance().displayImage(
					buyTaskGoods.getMgmPhoto(), holder.goods_photo_iv,
					options, animateFirstListener);
			
			holder.buy_num_ll.setVisibility(View.VISIBLE);
			// setText fires afterTextChanged, but the stored buyNum equals the text being set, so
			// the old-to-new delta is zero and the totals stay unchanged.
			holder.num_count_et.setText(buyTaskGoods.getBuyNum()+"");
			
			final ViewHolder holder1 = holder;
			
			//减1
			holder.subtract_count_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String numStr = holder1.num_count_et.getText().toString().trim();
					if (TextUtils.isEmpty(numStr)) {
						numStr = "0";
					}
					int num = Integer.parseInt(numStr);
					// Decrement stops at zero, so a quantity never goes negative through this
					// button.
					if (num > 0) {
						num--;
					}
					// setText fires the watcher, which reads the still-old buyNum to compute the
					// delta; setting buyNum only afterwards keeps that delta correct.
					holder1.num_count_et.setText(num+"");
					// By now the watcher has already stored num, so this writes the same value
					// again.
					buyTaskGoods.setBuyNum(num);
				}
			});
			
			//加1
			holder.add_count_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String numStr = holder1.num_count_et.getText().toString().trim();
					if (TextUtils.isEmpty(numStr)) {
						numStr = "0";
					}
					int num = Integer.parseInt(numStr);
					// Same order as the minus button: the watcher sees the change through setText
					// before buyNum is written.
					num++;
					holder1.num_count_et.setText(num+"");
					buyTaskGoods.setBuyNum(num);
				}
			});
			
			return convertView;
		}

		class ViewHolder {
			ImageView goods_photo_iv;
			TextView goods_name_tv;
			TextView goods_price_tv;
			LinearLayout buy_num_ll;
			Button subtract_count_btn;
			EditText num_count_et;
			Button add_count_btn;
		}
		
		 private class BuyNumTextWatcher implements TextWatcher {
			private CharSequence temp;
			/**
			 * Index into listData that this watcher currently serves; getView updates it when the
			 * row is recycled.
			 */
			private int mPosition;
			private ViewHolder holder;
			
			public BuyNumTextWatcher(int position, ViewHolder holder) {
				mPosition = position;
				this.holder = holder;
			}

			public void setmPosition(int mPosition) {
				this.mPosition = mPosition;
			}

			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				temp = cs;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reads the field directly rather than the Editable; an empty field counts as 0.
				String numStr = holder.num_count_et.getText().toString().trim();
				if (TextUtils.isEmpty(numStr)) {
					numStr = "0";
				}
				int num = Integer.parseInt(numStr);
				
				int oldNum = listData.get(mPosition).getBuyNum();
				
				// 先减去旧数量的价格，再加上新数量的价格
				String tempGoodsPrice = "";
				// Example: price "12.5", oldNum 2 and num 3 with a total of "25": 25 minus 25
				// gives 0, plus 37.5 gives "37.5", so the total rises by one unit price.
				tempGoodsPrice = ArithUtil.mul(listData.get(mPosition).getMgmPrice(), oldNum+"");
				totalPrice = ArithUtil.subDouble(totalPrice, tempGoodsPrice);
				totalPrice = ArithUtil.addDouble(totalPrice, ArithUtil.mul(listData.get(mPosition).getMgmPrice(), num+""));
				
				// For the same 2-to-3 change, selectNum rises by 1 and surplusNum falls by 1.
				selectNum = selectNum - oldNum + num;
				surplusNum = surplusNum + oldNum - num;
				if (goodsUnit == 1) {
					if (surplusNum > 0) {
						surplus_num_tv.setText("还差"+ surplusNum + "件");
					} else {
						surplus_num_tv.setText("还差0件");
					}
					
				} else if (goodsUnit == 2) {
					// Example: needBuyPrice "100" and totalPrice "37.5" give "62.5", shown as
					// 还差62.5元; once the total passes 100 the result goes negative and the label
					// shows 0.
					surplusBuyPrice = ArithUtil.subDouble(needBuyPrice, totalPrice);
					if (Double.parseDouble(surplusBuyPrice) > 0) {
						surplus_num_tv.setText("还差"+ surplusBuyPrice + "元");
					} else {
						surplus_num_tv.setText("还差0元");
					}
				}
				
				total_price_tv.setText("总价￥"+ totalPrice);
				select_num_tv.setText("选择" + selectNum + "件");
				
				// Must stay last so the price and count deltas above are computed against the
				// previous quantity.
				listData.get(mPosition).setBuyNum(num);
				
			}
		}
	}
}
