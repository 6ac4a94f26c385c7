/*
 * Shows a car's funds account in two parts: the owner's own prestore, arrears and package-card
 * lists, and the prestore and package cards that others pay for under one service record. onCreate
 * reads the plate number and service record ID from the launching intent, requests the own-account
 * data under tag 21, and binds the two pay-for-others lists to adapters whose backing lists are
 * cleared and refilled in place. onResume requests the pay-for-others data under tag 521 on each
 * visit to the screen. handleData receives every response and routes it by tag. Deleting a
 * pay-for-others entry sends a tag 517 request, and a successful delete triggers a fresh 521
 * query.
 */
package com.rennovex.carpp.ui.client;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entities.ApplyItem3;
import com.rennovex.carpp.entities.PayCards;
import com.rennovex.carpp.entities.PayPrestore;
import com.rennovex.carpp.entities.SelectCarPayInforMation;
import com.rennovex.carpp.entity.ApplyItem;
import com.rennovex.carpp.entity.ArearsList;
import com.rennovex.carpp.entity.CardsList;
import com.rennovex.carpp.entity.FundsInfo;
import com.rennovex.carpp.entity.PrestoreList;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.AsyccDataLoaderHelper;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.PopupHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.utils.QuickAdapter;
import com.rennovex.carpp.ui.utils.TextUtil;
import com.rennovex.carpp.ui.utils.ViewHolder;
import com.rennovex.carpp.ui.view.NoScrollListView;
import com.rennovex.carpp.ui.view.QueryView;
import com.rennovex.carpp.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：资金账户
 * 详情：我的资金账户及他人代付的预存卡、套卡
 */
public class FundsInfoActivity extends BaseActivity implements View.OnClickListener,AsyncDataLoader.ICallBackData{
	/**我的预存卡片的适配器*/
    private QuickAdapter<PrestoreList> ownPrestoreAdapter;
    /**我的挂账卡片的适配器*/
    private QuickAdapter<ArearsList> ownArearsAdapter;
    /**我的套卡卡片的适配器*/
    private QuickAdapter<CardsList> ownCardAdapter;
    /**代付预存卡的适配器*/
    private QuickAdapter<PayPrestore> prestoreAdapter;
    /**代付套卡的适配器*/
    private QuickAdapter<PayCards> cardAdapter;
    /**我的预存卡集合*/
    private List<PrestoreList> ownPrestoreList = new ArrayList<PrestoreList>();
    /**我的挂账集合*/
    private List<ArearsList> ownArearsList = new ArrayList<ArearsList>();
    /**我的套卡*/
    private List<CardsList> ownCardList = new ArrayList<CardsList>();
	/**我的预存卡列表*/
    private NoScrollListView own_prestore_lv;
    /**我的挂账卡列表*/
    private NoScrollListView own_arears_lv;
    /**我的套卡列表*/
    private NoScrollListView own_card_lv;
    /**他人代付预存卡列表*/
    private NoScrollListView prestore_p4_lv;
    /**他人代付套卡列表*/
    private NoScrollListView card_p4_lv;
    /**资金账户信息*/
    private FundsInfo fundsInfo = null;
    /**车牌号*/
    private String carnum = "";
	/**弹出菜单*/
	private PopupHelper pHelper;
	/**弹出菜单按钮*/
	private Button btn_top_right;
	
    /**服务工单ID*/
    private int serviceRecordId = 0;
    /**代付预存卡集合*/
    private List<PayPrestore> payPrestoreList = new ArrayList<PayPrestore>();
    /**代付套卡集合*/
    private List<PayCards> payCardsList = new ArrayList<PayCards>();
	
    /**
     * The top bar is set up before initView because initView keeps the right button as the popup
     * anchor, and initView must run before initData because initData sets adapters on the list
     * views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetBodyView(R.layout.activity_funds_info, true);
        // 设置左右侧按钮背景
        setBtnLeftBackground(R.drawable.back);
        // The right button opens the popup through this activity's onClick, which also handles the
        // left back button.
        setBtnRightText("他人代付");
        setBtnRightBackground(Color.WHITE);
        setBtnLeftVisiable(true);
        setBtnRightVisiable(true);
        setBtnLeftOnClickListener(this);
        setBtnRightOnClickListener(this);
        setTitleText("资金账户");
        
        initView();// 初始化控件
        initData();// 加载数据
        
    }
    
    /**
     * Runs after onCreate and again on every return to this screen, such as after the add screens
     * started with request code 200 close, so the pay-for-others lists are re-queried each time;
     * the own-account request is not repeated here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Page start here pairs with the page end in onPause so the analytics page time covers the
        // visible period.
        MobclickAgent.onPageStart("资金账户");
        MobclickAgent.onResume(this);
        
        selectCarPayInforMation();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("资金账户");
        MobclickAgent.onPause(this);
    }
    
	/** 初始化View控件*/
    private void initView() {
    	
    	own_prestore_lv = (NoScrollListView) findViewById(R.id.own_prestore_lv);//我的预存卡列表
    	own_arears_lv = (NoScrollListView) findViewById(R.id.own_arears_lv);//我的挂账列表
    	own_card_lv = (NoScrollListView) findViewById(R.id.own_card_lv);//我的套卡列表
    	
    	prestore_p4_lv = (NoScrollListView) findViewById(R.id.prestore_p4_lv);//他人代付预存卡列表
    	card_p4_lv = (NoScrollListView) findViewById(R.id.card_p4_lv);//他人代付套卡列表
    	
    	btn_top_right = getBtnRight();// 获取右侧按钮
    }
    
    private void initData() {
    	// If the extra is missing, carnum becomes null instead of its empty default;
    	// serviceRecordId falls back to 0, and both values are sent in later requests and
    	// forwarded to the add screens.
    	carnum = getIntent().getStringExtra("carnum");
    	serviceRecordId = getIntent().getIntExtra("serviceRecordId", 0);
    	//请求网络，我的资金信息
    	asyncSelectFundsInfo(userId, loginId, groupId, carnum);
    	
    	// These adapters are built once over payPrestoreList and payCardsList, so those lists must
    	// only be cleared and refilled, never reassigned, for notifyDataSetChanged in the 521
    	// handler to show new rows.
    	prestore_p4_lv.setAdapter(getPrestoreAdapter());
        card_p4_lv.setAdapter(getCardAdapter());
    	
    }

	/**
	 * One click listener serves every delete button in the package-card list; it finds the row
	 * from the position tag that conver stores on the button.
	 */
	private BaseAdapter getCardAdapter() {
    	View.OnClickListener listener = new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			// The tag holds the row position, so it indexes payCardsList, the same list the
    			// adapter renders.
    			int position =  Integer.parseInt(v.getTag().toString());
    			//获取代付套卡ID
    			int payId = payCardsList.get(position).getCardId();
    			// Type 1 marks a package card in the delete request; the prestore adapter sends 0
    			// for the same call.
    			deletePayPrestoreAndCard(payId, 1);
    		}
    	};
        cardAdapter = new QuickAdapter<PayCards>(this, payCardsList, R.layout.item_pay4another) {
            @Override
            protected void conver(ViewHolder holder, PayCards t) {
            	View btn_delete = holder.getView(R.id.btn_delete);
            	// The tag is set on every bind so the button always carries the position of the
            	// row it currently shows.
            	btn_delete.setTag(holder.getPosition());
            	btn_delete.setOnClickListener(listener);
            	
            	holder.setText(R.id.tv_position, "套卡卡号："+t.getCardAccount());//设置套卡卡号
            	QueryView qv_phone = (QueryView)holder.getView(R.id.qv_phone);//设置电话
            	if(StringUtil.isNullOrEmpty(t.getPhone())){
            		qv_phone.setContent("");
            	}else{
            		qv_phone.setContent(t.getPhone());
            	}
            	qv_phone.setContent(t.getPhone());
            	
            	QueryView qv_user = (QueryView)holder.getView(R.id.qv_user);//设置用户名
            	if(StringUtil.isNullOrEmpty(t.getName())){
            		qv_user.setContent("");
            	}else{
            		qv_user.setContent(t.getName());
            	}
            	
            	// The shared item layout has a balance row that package cards do not use, and a
            	// project block that only they show.
            	holder.getView(R.id.qv_balance).setVisibility(View.GONE);
            	holder.setText(R.id.tv_status, t.getVerstatus()==0?"未验证":"已验证");//验证状态
            	holder.getView(R.id.ll_project).setVisibility(View.VISIBLE);//级联控件
            	
            	SpannableStringBuilder ssb = new SpannableStringBuilder();//项目
            	SpannableStringBuilder ssg = new SpannableStringBuilder();//货品
            	List<ApplyItem3> applyItemList = t.getApplyItem();
            	// getApplyItem must return a non-null list because it is iterated directly. Type 0
            	// items go to the services text and all others to the goods text. For example, a
            	// service item with count 3 appends its name plus "(", then 3, then "次);", while a
            	// count of -1 appends "不限" followed by ");". In both cases the middle value is
            	// passed to getColorText with colour #E43811.
            	for (ApplyItem3 applyItem : applyItemList) {
            		//0：项目
            		if (applyItem.getType()==0) {
            			ssb.append(TextUtil.getColorText(applyItem.getServiceName()+"(", applyItem.getCount()==-1?"不限":applyItem.getCount(), "#E43811", applyItem.getCount()==-1?");":"次);"));
            		}else {//1：货品
            			ssg.append(TextUtil.getColorText(applyItem.getProjectName()+"(", applyItem.getCount()==-1?"不限":applyItem.getCount(), "#E43811", applyItem.getCount()==-1?");":"次);"));
            		}
            	}
            	QueryView qv_project = (QueryView)holder.getView(R.id.qv_project);
            	QueryView qv_good = (QueryView)holder.getView(R.id.qv_good);
            	qv_project.setTvContent(ssb);
            	qv_good.setTvContent(ssg);
            	
            	QueryView qv_prestore_store_name = (QueryView)holder.getView(R.id.qv_prestore_store_name);//服务店面抬头
            	// TextUtils.isEmpty is true for both null and "", so the store-name row is hidden
            	// in either case.
            	if (!TextUtils.isEmpty(t.getStoreName())) {
            		qv_prestore_store_name.setVisibility(View.VISIBLE);
            		qv_prestore_store_name.setContent(t.getStoreName());
            	}else {
            		qv_prestore_store_name.setVisibility(View.GONE);
            	}
            }
        };
        return cardAdapter;
	}

	/**
	 * This adapter mirrors the package-card adapter but reads positions against payPrestoreList
	 * and sends type 0 to the delete request.
	 */
	private BaseAdapter getPrestoreAdapter() {
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position =  Integer.parseInt(v.getTag().toString());
				//获取代付预存ID
				int payId = payPrestoreList.get(position).getPrestoreId();
				deletePayPrestoreAndCard(payId, 0);
			}
		};
        prestoreAdapter = new QuickAdapter<PayPrestore>(this, payPrestoreList, R.layout.item_pay4another) {
            @Override
            protected void conver(ViewHolder holder, PayPrestore t) {
            	View btn_delete = holder.getView(R.id.btn_delete);
            	btn_delete.setTag(holder.getPosition());
            	btn_delete.setOnClickListener(listener);
            	
            	holder.setText(R.id.tv_position, "预存账户："+t.getPrestoreAccount());//设置预存账户
            	QueryView qv_phone = (QueryView)holder.getView(R.id.qv_phone);//设置电话
            	qv_phone.setContent(t.getPhone());
            	QueryView qv_user = (QueryView)holder.getView(R.id.qv_user);//设置用户名
            	if(StringUtil.isNullOrEmpty(t.getName())){
            		qv_user.setContent("");
            	}else{
            		qv_user.setContent(t.getName());
            	}
            	QueryView qv_balance = (QueryView)holder.getView(R.id.qv_balance);//设置余额
            	// Prestore rows show the remaining balance in colour #7DAE3D. The prestore-type
            	// row is made visible because the shared layout also serves package cards.
            	qv_balance.setContent(t.getPrestoreRemainPrice(), "#7DAE3D");
            	holder.setText(R.id.tv_status, t.getVerstatus()==0?"未验证":"已验证");//验证状态
            	QueryView qv_prestore_type = (QueryView)holder.getView(R.id.qv_prestore_type);//设置预存类型
            	qv_prestore_type.setVisibility(View.VISIBLE);
            	qv_prestore_type.setContent(t.getPrestoreType());
            	
            	QueryView qv_prestore_store_name = (QueryView)holder.getView(R.id.qv_prestore_store_name);//预存服务店面抬头
            	if (!TextUtils.isEmpty(t.getStoreName())) {
            		qv_prestore_store_name.setVisibility(View.VISIBLE);
            		qv_prestore_store_name.setContent(t.getStoreName());
            	}else {
            		qv_prestore_store_name.setVisibility(View.GONE);
            	}
            }
        };
        return prestoreAdapter;
	}
	
	/**异步获取我的资金账户信息请求*/
    private void asyncSelectFundsInfo(int userId, int loginId, int groupId,String carnum) {
        // Passing this activity as the callback routes the response to handleData, where tag 21
        // selects the own-account branch.
        AsyncDataLoader asy = new AsyncDataLoader(this, this,
                21);
        HttpInfo httpInfo = new HttpInfo(
                HttpUrl.URL_SELECTFUNDS_INFO, JsonEncoderHelper
                .getInstance().SelectFundsInfo(userId, loginId,
                        groupId,carnum));
        asy.setCallBack(this);
        asy.setShow(false);
        asy.execute(httpInfo);
    }
    
    /**查询代付车辆工单预存卡卡片信息*/
    private void selectCarPayInforMation() {
		// The response arrives in handleData under tag 521 and is parsed by the String overload of
		// this method.
		String json = JsonEncoderHelper.getInstance().selectCarPayInforMation(groupId, userId, loginId, serviceRecordId);
		AsyccDataLoaderHelper.request(this, this, 521, HttpUrl.SELECTCARPAYINFORMATION, json);
	}
	
    /**删除代付的预存或卡*/
    private void deletePayPrestoreAndCard(int payId, int type) {
		// The response comes back under tag 517 and is handled by the String overload, which
		// re-queries the lists on success.
		String json = JsonEncoderHelper.getInstance().deletePayPrestoreAndCard(groupId, userId, loginId, serviceRecordId, payId, type);
		AsyccDataLoaderHelper.request(this, this, 517, HttpUrl.DELETEPAYPRESTOREANDCARD, json);
	}

    /**设置点击事件*/
	public void onClick(View v) {
		// Only the two top-bar button IDs are handled; clicks from any other view fall through and
		// do nothing.
		switch (v.getId()) {
		case R.id.btn_topbar_left:// 返回
			finish();
			break;
		case R.id.btn_topbar_right://弹出框
			showPopup();
			break;
		}
	}
	/**
	 * A new popup view and PopupHelper are built on each call. pHelper is kept in a field so the
	 * item listener can dismiss the popup after starting a screen.
	 */
	private void showPopup(){
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Only the two popup items use this listener, so one of the two cases always sets
				// the target screen.
				switch (v.getId()) {
				case R.id.tv_p4_prestore://代付预存卡
					intent.setClass(FundsInfoActivity.this, Pay4PrestoreAct2.class);
					break;
				case R.id.tv_p4_card://代付套卡
					intent.setClass(FundsInfoActivity.this, Pay4CardAct2.class);
					break;
				}
				intent.putExtra("carnum", carnum);
				intent.putExtra("serviceRecordId", serviceRecordId);
				// The plate number and record ID go with the intent so the add screen works on the
				// same record; when it closes, onResume reloads the pay-for-others lists.
				startActivityForResult(intent, 200);
				pHelper.dismiss();
			}
		};
		View popup_p4_item = View.inflate(this, R.layout.popup_p4_item, null);
		popup_p4_item.findViewById(R.id.tv_p4_prestore).setOnClickListener(listener);
		popup_p4_item.findViewById(R.id.tv_p4_card).setOnClickListener(listener);
		pHelper = new PopupHelper(popup_p4_item);
		//将popup显示在，指定的控件下面
		pHelper.show(btn_top_right);
	}

	/**请求数据回调函数*/
	public void handleData(Message msg, int action, String result) {
		// A message with what -1 is dropped before any parsing, leaving every list and adapter as
		// it was.
		if (msg.what == -1) {
			return;
		}
		switch (action) {
		case 21:// 我的资金账户信息请求
			Type fundsJsonType = new TypeToken<Result<List<FundsInfo>>>() {}.getType();
			Result<List<FundsInfo>> fundsBody = GsonHelper.fromJson(result, fundsJsonType);
			// A response changes the screen only when it has code 200 and a non-empty list, and
			// then only the first FundsInfo is used; any other response leaves the screen
			// unchanged.
			if (fundsBody.getCode() == 200 && fundsBody.getT() != null && !fundsBody.getT().isEmpty()) {// 获取数据成功
				fundsInfo = fundsBody.getT().get(0);
				if (fundsInfo != null) {
					// Each sub-list is handled the same way: if present, it replaces the field
					// before the adapter is fetched, because the cached adapter is built over
					// whatever list the field holds when it is first created; if null, the list
					// view is hidden and the field is cleared.
					if(fundsInfo.getPrestore() != null){
						ownPrestoreList = fundsInfo.getPrestore();
						own_prestore_lv.setAdapter(getOwnPrestoreAdapter());
					}else {
						own_prestore_lv.setVisibility(View.GONE);
						ownPrestoreList.clear();
					}
					if(fundsInfo.getArears() != null){
						ownArearsList = fundsInfo.getArears();
						own_arears_lv.setAdapter(getOwnArearsAdapter());
					}else {
						own_arears_lv.setVisibility(View.GONE);
						ownArearsList.clear();
					}
					if(fundsInfo.getCards() != null){
						ownCardList = fundsInfo.getCards();
						own_card_lv.setAdapter(getOwnCardAdapter());
					}else {
						own_card_lv.setVisibility(View.GONE);
						ownCardList.clear();
					}
				}else {
					ownPrestoreList.clear();
					ownCardList.clear();
				}
			}
			break; 
		case 521:
			selectCarPayInforMation(result);
			break;
		case 517:
			deletePayPrestoreAndCard(result);
			break;
		default:
			break;
		}
	}
	/**删除代付的预存或套卡请求*/
    private void deletePayPrestoreAndCard(String result) {
		// The body is parsed without a typed payload because only its code and description are
		// used. The description is shown as a tip whether or not the delete succeeded.
		Type type = new TypeToken<Result<Object>>() {}.getType();
		Result<Object> r = GsonHelper.fromJson(result, type);
		showTips(r.getDesc());
		// Only code 200 triggers a reload of the pay-for-others lists, so a failed delete leaves
		// the rows on screen.
		if (r.getCode()==200) {
			selectCarPayInforMation();
		}
	}
	/**处理代付预存卡和套卡信息的返回结果*/
    private void selectCarPayInforMation(String result) {
		// Both lists are cleared before the check, so a response that is not 200 or is empty
		// leaves the pay-for-others section empty. The adapters exist from initData, which always
		// runs in onCreate before this response can arrive.
		Type type = new TypeToken<Result<List<SelectCarPayInforMation>>>() {}.getType();
		Result<List<SelectCarPayInforMation>> r = GsonHelper.fromJson(result, type);
		payPrestoreList.clear();
		payCardsList.clear();
		if (r.getCode()==200 && r.getT() != null && !r.getT().isEmpty()) {
			// Only the first record's prestore and card lists are copied, and a null list simply
			// adds nothing.
			List<PayPrestore> payPrestore = r.getT().get(0).getPayPrestore();
			if(payPrestore != null){
				payPrestoreList.addAll(payPrestore);
			}
			List<PayCards> payCards = r.getT().get(0).getPayCards();
			if(payCards != null){
				payCardsList.addAll(payCards);
			}
		}
		prestoreAdapter.notifyDataSetChanged();
		cardAdapter.notifyDataSetChanged();
	}

	/**设置我的资金账户卡片信息*/
    private QuickAdapter<PrestoreList> getOwnPrestoreAdapter() {
        // The adapter is created only once, so later calls return it still bound to the list it
        // was built with.
        if (ownPrestoreAdapter == null) {
            ownPrestoreAdapter = new QuickAdapter<PrestoreList>(this,
                    ownPrestoreList, R.layout.item_own_prestore_cards) {
                @Override
                protected void conver(ViewHolder holder, PrestoreList t) {
                    // The account and prestore type share one text line in the row header.
                    holder.setText(R.id.tv_own_position, "预存账户："+t.getPrestoreAccount()+"  预存类型:"+t.getPrestoreType());
                    QueryView qv_balance = (QueryView)holder.getView(R.id.qv_own_balance);//设置余额
                    qv_balance.setContent(t.getPrestoreRemainPrice(), "#7DAE3D");
                    //1正常，2冻结，3已过期
                	QueryView qv_status = (QueryView)holder.getView(R.id.qv_own_status);//状态：正常，冻结，已过期
                	// Status 1, 2 and 3 map to the three labels. Any other value sets no text, so
                	// the row keeps whatever content its view already held.
                	if (t.getStatus()==1) {
						qv_status.setContent("正常");
					}else if (t.getStatus()==2) {
						qv_status.setContent("冻结");
					}else if (t.getStatus()==3) {
						qv_status.setContent("已过期");
					}
                }
            };
        }
        return ownPrestoreAdapter;
    }
	
	/**设置我的资金账户卡片信息*/
    private QuickAdapter<ArearsList> getOwnArearsAdapter() {
        // Arrears rows reuse the own-prestore item layout and show the total arrears amount in the
        // balance row with the same colour.
        if (ownArearsAdapter == null) {
            ownArearsAdapter = new QuickAdapter<ArearsList>(this,
                    ownArearsList, R.layout.item_own_prestore_cards) {
                @Override
                protected void conver(ViewHolder holder, ArearsList t) {
                    holder.setText(R.id.tv_own_position, "挂账账户："+t.getArearsAccount());//设置挂账标签
                    QueryView qv_balance = (QueryView)holder.getView(R.id.qv_own_balance);//设置余额
                    qv_balance.setContent(t.getArearsTotalPrice(), "#7DAE3D");
                    //1正常，2冻结，3已过期
                	QueryView qv_status = (QueryView)holder.getView(R.id.qv_own_status);//状态：正常，冻结，已过期
                	if (t.getStatus()==1) {
						qv_status.setContent("正常");
					}else if (t.getStatus()==2) {
						qv_status.setContent("冻结");
					}else if (t.getStatus()==3) {
						qv_status.setContent("已过期");
					}
                }
            };
        }
        return ownArearsAdapter;
    }
    
	/**设置我的资金账户的套卡函数*/
	 private QuickAdapter<CardsList> getOwnCardAdapter() {
		 // Package cards reuse the own-prestore item layout, hiding the balance row and showing
		 // the project block. Their service and goods text follows the same rules as the
		 // pay-for-others package-card adapter.
		 if (ownCardAdapter == null) {
			 ownCardAdapter = new QuickAdapter<CardsList>(this,
					 ownCardList, R.layout.item_own_prestore_cards) {
				 @Override
				 protected void conver(ViewHolder holder, CardsList t) {
                	holder.setText(R.id.tv_own_position, "套卡卡号："+t.getCardAccount());//设置套卡卡号
                	QueryView qv_balance = (QueryView)holder.getView(R.id.qv_own_balance);//套卡不显示余额
                	qv_balance.setVisibility(View.GONE);
                	(holder.getView(R.id.ll_project)).setVisibility(View.VISIBLE);
                	SpannableStringBuilder ssb = new SpannableStringBuilder();//项目
                	SpannableStringBuilder ssg = new SpannableStringBuilder();//货品
                	List<ApplyItem> applyItemList = t.getApplyItem();
                	// As in the other package-card adapter, a null item list would fail here. A
                	// count of -1 shows "不限" and omits "次", while any other count is shown as a
                	// number of times.
                	for (ApplyItem applyItem : applyItemList) {
                		//0：项目
                		if (applyItem.getType()==0) {
                			ssb.append(TextUtil.getColorText(applyItem.getServiceName()+"(", applyItem.getCount()==-1?"不限":applyItem.getCount(), "#E43811", applyItem.getCount()==-1?");":"次);"));
                		}else {//1：货品
                			ssg.append(TextUtil.getColorText(applyItem.getProjectName()+"(", applyItem.getCount()==-1?"不限":applyItem.getCount(), "#E43811", applyItem.getCount()==-1?");":"次);"));
                		}
                	}
                	QueryView qv_project = (QueryView)holder.getView(R.id.qv_own_project);
                	qv_project.setTvContent(ssb);
                	QueryView qv_good = (QueryView)holder.getView(R.id.qv_own_good);
                	qv_good.setTvContent(ssg);
                    //1正常，2冻结，3已过期
                	QueryView qv_status = (QueryView)holder.getView(R.id.qv_own_status);//状态：正常，冻结，已过期
                	if (t.getStatus()==1) {
						qv_status.setContent("正常");
					}else if (t.getStatus()==2) {
						qv_status.setContent("冻结");
					}else if (t.getStatus()==3) {
						qv_status.setContent("已过期");
					}
				 }
			};
		}
        return ownCardAdapter;
    }

}
