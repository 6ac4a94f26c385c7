/*
 * Runs the screen that opens a prestore card. The operator types the card, holder and payment
 * details, picks a member type and a prestore product, binds cars on BindingCarsActivity, picks a
 * creation date, and submits. initData starts three background requests, and all of their replies
 * come back through handleData, told apart by the integer each AsyncDataLoader was built with;
 * they fill the card number and the two spinners. The bound car list goes to BindingCarsActivity
 * and comes back through the "bindingCars" extra. judgeAndSend checks the fields in a fixed order
 * before asyncAddPrestoreUser posts everything, and a 200 reply closes the screen.
 */
package com.rennovex.carpp.ui.home.card;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.Cars;
import com.rennovex.carpp.entity.PrestoreType;
import com.rennovex.carpp.entity.RuleNumber;
import com.rennovex.carpp.entity.SelectVipType;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.listener.SimpleOnItemSelectedListener;
import com.rennovex.carpp.ui.view.datedialog.DateTimeDialogOnlyYMD;
import com.rennovex.carpp.util.ArithUtil;
import com.rennovex.carpp.util.InputWatcherUtil;
import com.rennovex.carpp.util.PhoneUtil;
import com.rennovex.carpp.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 开预存卡
 *
 */
public class AddPrestoreUser extends BaseActivity implements View.OnClickListener,AsyncDataLoader.ICallBackData,DateTimeDialogOnlyYMD.MyOnDateSetListener {

	private EditText card_num_et;
	private EditText name_et;
	private EditText phone_et;
	private EditText remark_et;
	private EditText privilege_price_et;
	private EditText prestore_price_et;
	private EditText prestore_validity_et;
	private EditText card_price_et;
	private EditText currency_price_et;
	private TextView binding_cars_tv;
	private TextView price_tv;
	private RelativeLayout open_cover_card_rl;
	private Spinner prestore_type_sp;
	private Spinner vip_type_sp;
	private Button ok_btn;
	/**
	 * Filled by handleData from the server reply. Its order matches the spinner entries, so a
	 * spinner position indexes straight into this list; prestoreTypeList below works the same way.
	 */
	private List<SelectVipType> selectVipTypeList = new ArrayList<SelectVipType>();
	private List<PrestoreType> prestoreTypeList = new ArrayList<PrestoreType>();
	/**
	 * Replaced wholesale by the list returned from BindingCarsActivity; judgeAndSend refuses to
	 * submit while it is null or empty.
	 */
	private List<Cars> bindingCarsList = new ArrayList<Cars>();
	/**
	 * Ids sent with the new card; each stays 0 until its spinner reports a selection.
	 */
	private int selectVipTypeId = 0;
	private int prestoreTypeId = 0;
	/**
	 * Passed unchanged to the rule-number query in initData.
	 */
	private int type = 1;
	
	/**创建时间*/
    private DateTimeDialogOnlyYMD dateTimeDialog;
    private TextView dateText;
    private String createDate;
    /**
     * mFormatter produces the createDate string sent to the server, and mShowFormatter produces
     * the label in dateText. initView and onDateSet each update both from the same Date, so the
     * label and the submitted value agree.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat mShowFormatter = new SimpleDateFormat("yyyy年MM月dd日");
    
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// The page name and session timing go to the analytics SDK; onPause ends the same page
    	// name, so the two strings must stay identical.
    	MobclickAgent.onPageStart("开预存卡"); // 统计页面
    	MobclickAgent.onResume(this);// 统计时长
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("开预存卡"); // 统计页面
    	MobclickAgent.onPause(this);// 统计时长
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The left title-bar button is routed to this activity's onClick, where its id
		// btn_topbar_left closes the screen.
		baseSetBodyView(R.layout.activity_add_prestore, true);
		this.setBtnLeftBackground(R.drawable.back);
		this.setBtnLeftOnClickListener(this);
		this.setBtnLeftVisiable(true);
		this.setTitleText("预存");
		initView();
		initData();
	}
	
	
	private void initView(){
		card_num_et = (EditText) findViewById(R.id.card_num_et);
		name_et = (EditText) findViewById(R.id.name_et);
		phone_et = (EditText) findViewById(R.id.phone_et);
		remark_et = (EditText) findViewById(R.id.remark_et);
		card_price_et = (EditText) findViewById(R.id.card_price_et);
		currency_price_et = (EditText) findViewById(R.id.currency_price_et);
		prestore_validity_et = (EditText) findViewById(R.id.prestore_validity_et);
		prestore_price_et = (EditText) findViewById(R.id.prestore_price_et);
		privilege_price_et = (EditText) findViewById(R.id.privilege_price_et);
		binding_cars_tv = (TextView) findViewById(R.id.binding_cars_tv);
		open_cover_card_rl = (RelativeLayout) findViewById(R.id.open_cover_card_rl);
		open_cover_card_rl.setOnClickListener(this);
		prestore_type_sp = (Spinner) findViewById(R.id.prestore_type_sp);
		vip_type_sp = (Spinner) findViewById(R.id.vip_type_sp);
		ok_btn = (Button) findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(this);
		
		// Restricts the three payment fields to price-style input; prestore_price_et does not get
		// this watcher.
		InputWatcherUtil.setPricePointWatcher(privilege_price_et);
		InputWatcherUtil.setPricePointWatcher(card_price_et);
		InputWatcherUtil.setPricePointWatcher(currency_price_et);
		
		// The creation date defaults to now: the label and createDate are both seeded here and
		// change only when the dialog calls onDateSet.
		dateTimeDialog = new DateTimeDialogOnlyYMD(this, this, true, true, true);
		dateText = (TextView) findViewById(R.id.date_tx);
		dateText.setText(mShowFormatter.format(new Date()) + "");
		createDate = mFormatter.format(new Date()) + "";
		dateText.setOnClickListener(this);
	}
	
	
	
	
	private void initData(){
		// The three requests are independent and each reply is routed in handleData by its action
		// code, so their completion order does not matter.
		asyncSelectRuleNumber(userId, loginId, groupId, type);
        asyncSelectVipType(userId);  //查询所有的会员类型
		asyncSelectPrestoreType(userId); //查询所有预存产品类型
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topbar_left:
			finish();
			break;
		case R.id.open_cover_card_rl:
			Intent intent_binding = new Intent(this, BindingCarsActivity.class);
			// The current list is passed along so already bound cars appear on the binding screen
			// and can be added to or removed.
			intent_binding.putExtra("bindingCars", (Serializable) bindingCarsList);
			startActivityForResult(intent_binding, 200);
			break;
		case R.id.ok_btn:
			judgeAndSend();
			break;
		case R.id.date_tx:
            dateTimeDialog.hideOrShow();
            break;
		default:
			break;
		}
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 302 equals BindingCarsActivity.SUCCESS, which that screen sets on both its back and OK
		// buttons; the request code 200 is not checked here.
		if (resultCode == 302) {
			bindingCarsList = (List<Cars>) data.getSerializableExtra("bindingCars");
			// Builds a parenthesised comma list: cars A1 and B2 give "(A1,B2)", a single car A1
			// gives "(A1)", and an empty or null list leaves the label empty.
			String bingdingCarsStr = "";
			if (bindingCarsList != null) {
				for (int i = 0; i < bindingCarsList.size(); i++) {
					if(i == 0){
						bingdingCarsStr = "(" + bindingCarsList.get(i).getCarnum();
					}else {
						bingdingCarsStr = bingdingCarsStr + "," + bindingCarsList.get(i).getCarnum();
					}
					if(i == bindingCarsList.size() - 1 ){
						bingdingCarsStr = bingdingCarsStr + ")";
					}
				}
			}
			binding_cars_tv.setText(bingdingCarsStr);
		}
	}
	
	
	private void judgeAndSend(){
		String cardNumStr = card_num_et.getText().toString().trim();
		String nameStr = name_et.getText().toString().trim();
		String phoneStr = phone_et.getText().toString().trim();
		String monthStr = prestore_validity_et.getText().toString().trim();
		String remarkStr = remark_et.getText().toString().trim();
		String prestorePriceStr = prestore_price_et.getText().toString().trim();
		String privilegeStr = privilege_price_et.getText().toString().trim();
		String cardPriceStr = card_price_et.getText().toString().trim();
		String currencyPriceStr = currency_price_et.getText().toString().trim();
		// The phone is optional, but a non-empty value must pass PhoneUtil.isMobileNO. The checks
		// run in order and stop at the first failure, so only one tip shows at a time.
		if (!TextUtils.isEmpty(phoneStr)) {
			if (!PhoneUtil.isMobileNO(phoneStr)) {
				showTips("请输入正确的的手机号码");
				return;
			}
		}
		if (StringUtil.isNullOrEmpty(cardNumStr)) {
			showTips("请输入卡号");
			return;
		}
		
		if (StringUtil.isNullOrEmpty(monthStr)) {
			showTips("请输入有效期");
			return;
		}
		
		if (StringUtil.isNullOrEmpty(prestorePriceStr)) {
			showTips("请输入预存金额");
			return;
		}
		
		if(bindingCarsList == null || bindingCarsList.size() <= 0){
			showTips("请输入先绑定车辆");
			return;
		}
		// ArithUtil.judgeEqual must accept the prestore amount against the privilege, card and
		// currency amounts; the tip asks for payment amounts equal to the prestore amount.
		if(!ArithUtil.judgeEqual(prestorePriceStr, privilegeStr, cardPriceStr, currencyPriceStr)){
			showTips("请在支付方式中输入与预存金额相等的金额");
			return;
		}
		// Before this parse, the validity field is only checked for being empty.
		int month = Integer.parseInt(monthStr);
		asyncAddPrestoreUser(userId, cardNumStr, nameStr, phoneStr, month, remarkStr,bindingCarsList, 
				prestorePriceStr, privilegeStr, cardPriceStr, currencyPriceStr, selectVipTypeId, prestoreTypeId, createDate);
	}
	
	
	
	private void asyncSelectRuleNumber(int userId,int loginId,int groupId,int type){
		// Action code 49 is the case handleData uses for this reply.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, 49);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTRULENUMBER, JsonEncoderHelper.getInstance().selectRuleNumber(
									userId, loginId, groupId, type));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}
	
	
	
	private void asyncAddPrestoreUser(int userId, String account, String name, String phone, int month, String remark,
			List<Cars> carsList, String price, String privilege, String cardPrice, String currencyPrice, int vipTypeId, int prestoreTypeId, String createDate){
		// R.id.ok_btn doubles as the action code so handleData can pick out the submit reply; it
		// is the only request on this screen built with setShow(true).
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.ok_btn);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_ADDPRESTOREUSER, JsonEncoderHelper.getInstance().addPrestoreUser(
        		userId, loginId, groupId, account, name, phone, month, remark, carsList, price, privilege, cardPrice,
        		currencyPrice, vipTypeId, prestoreTypeId, createDate));
        asy.setCallBack(this);
        asy.setShow(true);
        asy.execute(httpInfo);
	}
	
	
	
	
	private void asyncSelectVipType(int userId) {
		AsyncDataLoader asy = new AsyncDataLoader(this, this, 35);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECT_VIP_TYPE, JsonEncoderHelper.getInstance()
				.selectVipType(userId, loginId, groupId));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}
	
	
	private void asyncSelectPrestoreType(int userId) {
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.prestore_type_sp);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTPRESTORETYPE, JsonEncoderHelper.getInstance()
				.selectPrestoreType(userId, loginId, groupId));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}
	

	@Override
	public void handleData(Message msg, int action, String result) {
		// Each case skips its work when msg.what is -1; otherwise the result string is parsed with
		// Gson into a Result of the type that request returns.
		switch (action) {
		case 49:
			if(msg.what != -1){
				Type numberJsonType = new TypeToken<Result<List<RuleNumber>>>(){}.getType();
				Result<List<RuleNumber>> numberBody = GsonHelper.fromJson(result, numberJsonType);
				if (numberBody.getCode() == 200) {
					// The first rule number is filled in only while the card number field is still
					// empty, so a number the operator already typed is kept; the cursor then moves
					// to the end of the text.
					if (numberBody.getT() != null && !numberBody.getT().isEmpty() && TextUtils.isEmpty(card_num_et.getText())) {
						card_num_et.setText(numberBody.getT().get(0).getRuleNumber());
						card_num_et.setSelection(card_num_et.getText().toString().length());
					}
				}
			}
			break;
		case 35:
			if (msg.what == -1) break;
			Type VipType = new TypeToken<Result<List<SelectVipType>>>() {}.getType();
			Result<List<SelectVipType>> selectVipBody = GsonHelper.fromJson(result, VipType);
			if (selectVipBody.getCode() == 200) {
				// A non-200 code shows the server's desc text and leaves the spinner as it was.
				selectVipTypeList = selectVipBody.getT();
				setClientTypeSpinner();
			} else {
				showTips(selectVipBody.getDesc());
			}
			break;
		case R.id.prestore_type_sp:
			if (msg.what == -1) break;
			Type prestoreType = new TypeToken<Result<List<PrestoreType>>>() {}.getType();
			Result<List<PrestoreType>> prestoreBody = GsonHelper.fromJson(result, prestoreType);
			if (prestoreBody.getCode() == 200) {
				prestoreTypeList = prestoreBody.getT();
				setPrestoreTypeSpinner();
			} else {
				showTips(prestoreBody.getDesc());
			}
			break;
		case R.id.ok_btn:
			if(msg.what != -1){
				Type addPrestoreJsonType = new TypeToken<Result<String>>(){}.getType();
				Result<String> addPrestoreBody = GsonHelper.fromJson(result, addPrestoreJsonType);
				showTips(addPrestoreBody.getDesc());
				// The desc is shown whatever the code. Only code 200 closes the screen; any other
				// code keeps the inputs for another try.
				if(addPrestoreBody.getCode() == 200){
					finish();
				}
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 设置会员类型Spinner
	 */
	private void setClientTypeSpinner() {
		// Labels are added in list order, so the adapter position equals the index into
		// selectVipTypeList that the listener below uses.
		List<String> data = new ArrayList<String>();
		for (SelectVipType selectVipType : selectVipTypeList) {
			data.add(selectVipType.getVipType());
		}
		ArrayAdapter<String> clientTypeSpAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_top, data);
		clientTypeSpAdapter.setDropDownViewResource(R.layout.sp_dropdown_item);
		vip_type_sp.setAdapter(clientTypeSpAdapter);
		vip_type_sp.setOnItemSelectedListener(new SimpleOnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Only the id of the chosen type is kept for submission.
				selectVipTypeId = selectVipTypeList.get(position).getVipTypeId();
			}
		});
	}
	
	
	/**
	 * 设置预存产品分类Spinner
	 */
	private void setPrestoreTypeSpinner() {
		List<String> data = new ArrayList<String>();
		for (PrestoreType prestoreType : prestoreTypeList) {
			data.add(prestoreType.getPrestoreType());
		}
		ArrayAdapter<String> prestoreTypeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_top, data);
		prestoreTypeAdapter.setDropDownViewResource(R.layout.sp_item_module);
		prestore_type_sp.setAdapter(prestoreTypeAdapter);
		prestore_type_sp.setOnItemSelectedListener(new SimpleOnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Same position-to-index mapping as the member type spinner, applied to
				// prestoreTypeList.
				prestoreTypeId = prestoreTypeList.get(position).getPrestoreTypeId();
			}
		});
	}

	
	@Override
    public void onDateSet(Date date) {
        // Called back by DateTimeDialogOnlyYMD; the label and the submitted createDate are both
        // refreshed from the picked Date.
        dateText.setText(mShowFormatter.format(date) + "");
        createDate = mFormatter.format(date) + "";
    }
}
