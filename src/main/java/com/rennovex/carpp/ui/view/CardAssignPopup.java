/*
 * Shows a bottom popup where a card payment amount is split across receiving accounts held in a
 * CardAssignAdapter. showDown seeds the adapter with a given allocation, or fetches accounts from
 * the server; the response arrives in handleData, which preselects the first account. Confirming
 * sums the adapter's amounts and passes a copy of its beans to the listener only when the sum
 * matches the card amount to the cent. The context must be an Activity, because showDown and
 * dismiss cast it to dim and then restore its window.
 */
package com.rennovex.carpp.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.rennovex.carpp.CarppApplication;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.AccountTypeBean;
import com.rennovex.carpp.entity.AccountTypeListBean;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.client.adapter.CardAssignAdapter;
import com.rennovex.carpp.ui.client.bean.CommonBean;
import com.rennovex.carpp.yuntongxun.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: CardAssignPopup
 */
public class CardAssignPopup extends PopupWindow implements View.OnClickListener,AsyncDataLoader.ICallBackData {
	private Context mContext; // 上下文对象
	
	private int userId;
	private int loginId;
	private int groupId;
	
	private TextView closeTv; //关闭按钮
	private TextView finalTv; //确认按钮
	private ListView cardList; //列表
	private TextView TextTv; //提示内容
	
	/**
	 * Prints the remainder with at most two decimals and no trailing zeros, so 40.0 shows as "40"
	 * and 12.5 as "12.5".
	 */
	DecimalFormat floatFormat = new DecimalFormat("0.##"); //最多保留两位小数

	private CardAssignAdapter cardAssignAdapter;
	//刷卡金额
	private float cardPrice;
	
	/**
	 * Receives the confirmed allocation. While it is null, the confirm button does nothing and the
	 * popup stays open.
	 */
	private OnCallBackListener onCallBackListener;
	
	
	public void setOnCallBackListener(OnCallBackListener onCallBackListener) {
		this.onCallBackListener = onCallBackListener;
	}
	//回调接口，返回指定的收款账户数据
	public interface OnCallBackListener{
		public void onCallBackList(List<AccountTypeBean> mBeans);
	}
	
	public CardAssignPopup(Context mContext,int userId,int loginId,int groupId) {

		super(mContext);

		this.userId=userId;
		this.loginId=loginId;
		this.groupId=groupId;
		this.mContext = mContext;

		View contentView = View.inflate(mContext, R.layout.popupwindow_card_assign,
				null); // 获取布局文件
		this.setContentView(contentView); // 设置内容视图
		// Outside touches do not dismiss the popup. The close button and a successful confirm call
		// dismiss, which also restores the window alpha.
		this.setOutsideTouchable(false); // 设置是否允许在外点击使其消失
		this.setTouchable(true); // 设置是否可点击
		this.setFocusable(true); // 设置可获取焦点
		this.setBackgroundDrawable(new ColorDrawable(0x00000000)); // 设置背景透明
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT); // 设置宽度
		// Division happens first: mHeight 1920 gives 64 × 15 = 960, about half the height.
		this.setHeight(CarppApplication.getInstance().mHeight / 30 * 15); // 设置高度
		
		this.setAnimationStyle(R.style.add_new_style); // 设置动画
		
		closeTv = (TextView)contentView.findViewById(R.id.close_tv);
		closeTv.setOnClickListener(this);
		finalTv = (TextView)contentView.findViewById(R.id.final_tv);
		finalTv.setOnClickListener(this);
		cardList = (ListView)contentView.findViewById(R.id.card_lv);
		TextTv = (TextView)contentView.findViewById(R.id.text_tv);
		// The hint text gets this listener too, but onClick has no case for its id, so tapping it
		// does nothing.
		TextTv.setOnClickListener(this);
		
		cardAssignAdapter = new CardAssignAdapter(mContext);
		cardList.setAdapter(cardAssignAdapter);
		
	}
	/**
	 * 从底部弹出的popup
	 * 
	 * @param parent
	 * @param cardPrice
	 * @param beans
	 */
	public void showDown(View parent,float cardPrice,List<AccountTypeBean> beans) {
		// Passing beans reopens an earlier allocation. Passing null starts an asynchronous fetch,
		// so the list fills after the popup is already showing.
		cardAssignAdapter.setCardPrice(cardPrice);
		if(beans != null){
			cardAssignAdapter.initData(beans);
		}else{
			asynGetAccountTypeList();
		}
		this.cardPrice=cardPrice;	
		// The float prints in its default form, so an amount of 100 shows as "100.0".
		TextTv.setText("刷卡金额为"+this.cardPrice+"，请指定收款账户");
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
		// Dims the activity window to 0.7 while the popup is open; dismiss sets it back to 1.
		lp.alpha = 0.7f;
        ((Activity) mContext).getWindow().setAttributes(lp);
		
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	@Override
    public void dismiss() {
       
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = 1f;
        ((Activity) mContext).getWindow().setAttributes(lp);
        super.dismiss();
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_tv:
			  dismiss();
			break;
		case R.id.final_tv:
		if(onCallBackListener!=null){
				float checkPrice=0;
				for(int i=0;i<cardAssignAdapter.getData().size();i++){
					checkPrice=checkPrice+cardAssignAdapter.getData().get(i).getPrice();
				}
				// The allocated amounts must sum to the card amount to two decimals. Otherwise the
				// remainder is shown with up to two decimals, e.g. card 100 with 60 assigned gives
				// "剩余40".
				if(Math.round((cardPrice-checkPrice)*100)==0){
					 List<AccountTypeBean> tempBeans=new ArrayList<AccountTypeBean>();
					// A new list is passed, so later changes to the adapter's list do not alter
					// the listener's list; the beans themselves are shared.
					tempBeans.addAll(cardAssignAdapter.getData());
					onCallBackListener.onCallBackList(tempBeans);
					dismiss();
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("总金额必须等于刷卡金额,剩余"+floatFormat.format(cardPrice-checkPrice) + "未指定！");
					builder.show();
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Builds the request body from userId, loginId and groupId. The reply comes back to handleData
	 * because this popup is the callback.
	 */
	private void asynGetAccountTypeList() {
		AsyncDataLoader asy = new AsyncDataLoader(
				mContext, this,
				HttpUrl.INDEX_GETACCOUNTTYPELIST);
		HttpInfo httpInfo = new HttpInfo(
				HttpUrl.URL_GETACCOUNTTYPELIST,
				JsonEncoderHelper.getInstance()
						.selectServiceTypes(userId,loginId,groupId));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}
	/**
	 * 各类型接口返回的json处理，根据返回的json可以封装成对应的bean
	 */
	@Override
	public void handleData(Message msg, int verifyFlag, String httpContent) {
		// A msg.what of -1 is ignored silently, and the adapter keeps whatever it had.
		if (msg.what != -1) {
				CommonBean<AccountTypeListBean> bean = JSONObject.parseObject(httpContent,
						new TypeReference<CommonBean<AccountTypeListBean>>() {
							
						});
			if (bean.getCode() == 200) {
				// The adapter receives the full account list, while the starting allocation holds
				// only the first account. This needs at least one result and one account, since
				// get(0) throws on an empty list.
				cardAssignAdapter.setAllList(bean.getResult().get(0).getAccountTypeList());
				List<AccountTypeBean> mDataList1=new ArrayList<AccountTypeBean>();
				mDataList1.add(bean.getResult().get(0).getAccountTypeList().get(0));
 				cardAssignAdapter.initData(mDataList1);
		
			} else {
				// For any code other than 200, the server's detail text is shown as a toast.
				ToastUtil
				.showMessage(bean.getDetail());
			}
		}

	}
}
