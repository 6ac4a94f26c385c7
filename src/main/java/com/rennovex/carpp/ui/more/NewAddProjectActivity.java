/*
 * Shows a screen for creating or editing a service project: its name, module and business
 * category, base price and per-VIP-type prices, an optional labour-hour cost, and two commissions,
 * each given as a fixed amount or a percentage. In add mode, onCreate loads the modules and the
 * VIP types; selecting a module then loads that module's categories. In edit mode it loads the
 * single project's data and locks the module and category spinners. Every request goes through
 * AsyncDataLoader with an integer action code, and handleData dispatches each response by that
 * code, filling the shared arrays that the spinner listeners read by position. Save checks the
 * commissions against the price and sends an add or an update request, and the screen closes with
 * result 200 on success.
 */
package com.rennovex.carpp.ui.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.core.AsyncDataLoader.ICallBackData;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.SelectProjectPrice;
import com.rennovex.carpp.entity.SelectVipType;
import com.rennovex.carpp.entity.ServiceModule;
import com.rennovex.carpp.entity.ServiceType;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.view.SelfDialog;
import com.rennovex.carpp.ui.view.UISwitchButton;
import com.rennovex.carpp.util.InputWatcherUtil;
import com.rennovex.carpp.util.StringUtil;
import com.rennovex.carpp.yuntongxun.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NewAddProjectActivity extends BaseActivity implements OnClickListener,ICallBackData,OnCheckedChangeListener{

	/**
	 * Holds the intent's "action" extra. "PROJECT_ADD" and "PROJECT_EDIT" choose the load path in
	 * onCreate, the save branch and the analytics page name, and decide whether a module change
	 * reloads the categories.
	 */
	private String  actionStr = "";
	private TextView service_project_name_et ;
	private Button  add_module_btn;
	private Button  add_service_type_btn;
	private Button  add_projec_save_btn;
	private Spinner service_type_spin = null;
	private Spinner service_module_spin = null;
	private UISwitchButton  working_hours_cost_sb;
	private EditText working_hours_cost_et;
	private EditText service_project_price_et;
	private EditText namEditText;	
	private TextView vip_price_tv;
	private EditText sg_commission_edit;
	private EditText xs_commission_edit;
	private TextView sg_unit_tv;
	private TextView xs_unit_tv;
	
	private Spinner sg_commission_spin;
	private Spinner xs_commission_spin;
	private ArrayAdapter<String> commissionAdapter;

	private ArrayAdapter<String> serviceModuleAdapter = null;
	private ArrayAdapter<String> serviceTypeAdapter = null;
	
	private LinearLayout  working_hours_cost_ll;
	private SelfDialog dialog; 
	
	/**
	 * Id of the module picked in service_module_spin. Add mode seeds it from the "selectedModelId"
	 * extra, and it is the parent id used when a category is added.
	 */
	private int selectModelId = 0;
	/**
	 * Id of the picked category; 0 means none and blocks saving. Add mode seeds it from the
	 * "serviceTypeId" extra so the category list can preselect it.
	 */
	private int serviceTypeId = 0;
	
	/**
	 * Parallel arrays: the name at index i backs spinner position i, and the listeners read the id
	 * at the same index, so each pair is rebuilt together with the same length.
	 */
	private String[] modelNameArr;
	private int[] modelIdArr;
	
	private int[] serviceTypeIdArr;
	private String[] serviceTypeNameArr;
	
	private String[] vipTypeArr;
	private int[] vipTypeIdArr;

	/**
	 * Filled from selectVipTypes on save, one slot per VIP type in list order, next to
	 * vipTypeIdArr; every score slot is 0.
	 */
	private float[] priceArr;
	private int[] scoreArr;
	private int isFinish = 0 ;
	
	/**
	 * Set before showDialog, so both the dialog label and the reload after a successful add know
	 * whether a module or a category was created.
	 */
	private int dialogType  =0 ; // 1 模块 2 类别
	private int projectId;   //修改服务项目的id
	/**
	 * Edit mode reads this from the "hourCost" extra; save reads it again from the text field,
	 * where an empty field means 0.
	 */
	private double hourCost = 0.0;
	/**
	 * Becomes true once an add-project or add-module response arrives, and is returned under
	 * "refresh" by the top-bar back button and by successful saves.
	 */
	private  boolean refresh=false; // 是否刷新数据   false  不刷新  true 刷新
	
	private Context mContext;
	
	/**
	 * Per-VIP-type prices; the entry with vipTypeId 0 mirrors the base price field. It is replaced
	 * by the VIP type load, by the edit-mode project load, or by the list returned from
	 * ProjectPriceActivity.
	 */
	private  ArrayList<SelectVipType>  selectVipTypes;
	/**
	 * Maps a commission spinner position to a type code: position 0 gives 2 (fixed amount) and
	 * position 1 gives 1 (percentage). Save uses 0 for an empty field.
	 */
	private int[] commissionIdArr = {2,1};
	private String[] commissionNameArr = {"按固定金额","按百分比"};
	private DecimalFormat floatFormat;
	/**
	 * Boxed so that an empty commission field can be sent as null together with type 0.
	 */
	private Float sgPrice;
	private Float xsPrice;
	
	/**
	 * Current commission type codes taken from commissionIdArr; both start at 2 to match spinner
	 * position 0.
	 */
	private int sgType = 2;
	private int xsType = 2;

	
	/**
	 * Reports the page start under the edit or add page name according to actionStr, then starts
	 * the duration count; onPause ends the same page name so the pair matches.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		if(!TextUtils.isEmpty(actionStr)  && actionStr.equals("PROJECT_EDIT"))
		{
			MobclickAgent.onPageStart("编辑项目"); // 手动统计页面
		}
		else {
			MobclickAgent.onPageStart("增加项目");
		}
		MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	public void onPause() {
	    super.onPause();
	    if(!TextUtils.isEmpty(actionStr)  && actionStr.equals("PROJECT_EDIT"))
		{
			MobclickAgent.onPageEnd("编辑项目"); // 手动统计页面
		}
		else {
			MobclickAgent.onPageEnd("增加项目");
		}
	    MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_add_project,true);
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftVisiable(true);
		setBtnLeftOnClickListener(this);
		setTitleText("增加项目");  
		
		mContext = this;
		
		Intent intent = getIntent();
		actionStr = intent.getStringExtra("action");
		
		// The module and category listeners are attached before any adapter is set, so they index
		// modelIdArr and serviceTypeIdArr only after handleData has filled those arrays.
		service_module_spin = (Spinner) findViewById(R.id.service_module_spin);
		service_type_spin = (Spinner) findViewById(R.id.service_type_spin);
		
		// 注册监听事件
		service_module_spin.setOnItemSelectedListener(moduleListener);
		service_type_spin.setOnItemSelectedListener(typeListener);
		
		add_projec_save_btn = (Button) findViewById(R.id.add_projec_save_btn);
		add_projec_save_btn.setOnClickListener(this);
		service_project_name_et = (TextView) findViewById(R.id.service_project_name_et);
		service_project_name_et.setOnClickListener(this);
		
		add_module_btn = (Button) findViewById(R.id.add_module_btn);
		add_module_btn.setOnClickListener(this);
		
		add_service_type_btn = (Button) findViewById(R.id.add_service_type_btn);
		add_service_type_btn.setOnClickListener(this);
		
		vip_price_tv = (TextView) findViewById(R.id.vip_price_tv);
		vip_price_tv.setOnClickListener(this);
		service_project_price_et = (EditText) findViewById(R.id.service_project_price_et);
		//添加文本框内容变化的监听
		InputWatcherUtil.setPricePointWatcher(service_project_price_et);
		
		// 普通价格变化时同步到会员价格列表中 vipTypeId 为 0 的项
		service_project_price_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every keystroke once selectVipTypes is loaded. An empty field sets the
				// mirrored entry to 0; otherwise the text is parsed as a float, e.g. "12.5" gives
				// 12.5.
				if(selectVipTypes != null){
					for (int i = 0 ; i <selectVipTypes.size() ; i++) {
						if(selectVipTypes.get(i).getVipTypeId()==0){
							if(!TextUtils.isEmpty(s)){
								selectVipTypes.get(i).setPrice(Float.parseFloat(String.valueOf(s)));
							}else{
								selectVipTypes.get(i).setPrice(0f);
							}
						}
					}
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		sg_commission_spin = (Spinner) findViewById(R.id.sg_commission_spin);
		xs_commission_spin = (Spinner) findViewById(R.id.xs_commission_spin);
		
		// Both commission spinners share one adapter built from commissionNameArr, so their
		// positions map through commissionIdArr in the same way.
		commissionAdapter = new ArrayAdapter<String>(this,R.layout.layout_spinner_item,commissionNameArr);
		commissionAdapter.setDropDownViewResource(R.layout.sp_item_module);
		
		sg_commission_spin.setAdapter(commissionAdapter);
		xs_commission_spin.setAdapter(commissionAdapter);

		sg_commission_spin.setOnItemSelectedListener(sgTypeListener);
		xs_commission_spin.setOnItemSelectedListener(xsTypeListener);
		
		sg_commission_edit = (EditText) findViewById(R.id.sg_commission_edit);
		xs_commission_edit = (EditText) findViewById(R.id.xs_commission_edit);
		
		sg_unit_tv = (TextView) findViewById(R.id.sg_unit_tv);
		xs_unit_tv = (TextView) findViewById(R.id.xs_unit_tv);
		
		floatFormat = new DecimalFormat("0.##");
		
		// Add mode: the name and the preset module and category ids come from the launching
		// intent. Loading the modules starts the chain module list, then moduleListener, then the
		// category list, then typeListener, which ends with serviceTypeId set.
		if(!TextUtils.isEmpty(actionStr)  && actionStr.equals("PROJECT_ADD"))
		{
			service_project_name_et.setText(intent.getStringExtra("projectName"));
			isFinish = intent.getIntExtra("isFinish", 0);
			selectModelId = intent.getIntExtra("selectedModelId",0);
			serviceTypeId = intent.getIntExtra("serviceTypeId",0);
			
			// 加载模块分类数据
			asyncSelectServiceModule(userId);
			// The VIP types load independently; the response fills selectVipTypes and the base
			// price.
			asyncSelectVipType();
		}
		
		// Hiding the add buttons and making the spinners unclickable keeps the module and category
		// as loaded; asyncSelectProjectPrice fills single-entry arrays and the prices.
		if(!TextUtils.isEmpty(actionStr)  && actionStr.equals("PROJECT_EDIT"))  // 修改服务项目
		{
			setTitleText("编辑项目");  
			add_module_btn.setVisibility(View.GONE);
			add_service_type_btn.setVisibility(View.GONE);
			service_module_spin.setClickable(false);
			service_type_spin.setClickable(false);
			service_project_name_et.setText(intent.getStringExtra("projectName"));
			projectId = intent.getIntExtra("projectId", 0);
			// hourCost gets a value only here, so in add mode it stays 0 and the switch below
			// starts off.
			hourCost = intent.getDoubleExtra("hourCost",0);
			asyncSelectProjectPrice(userId, projectId);
		}

		// 工时成本
		working_hours_cost_sb = (UISwitchButton) findViewById(R.id.working_hours_cost_sb);
		working_hours_cost_sb.setOnCheckedChangeListener(this);
		working_hours_cost_et = (EditText) findViewById(R.id.working_hours_cost_et);
		//设置输入框输入只能是小数点后两位
		InputWatcherUtil.setPricePointWatcher(working_hours_cost_et);
		working_hours_cost_ll = (LinearLayout) findViewById(R.id.working_hours_cost_ll);
		// A nonzero cost turns the switch on and shows the value with the cursor at its end, e.g.
		// 35.0 is shown as "35.0".
		if(hourCost == 0)
		{
			working_hours_cost_sb.setChecked(false);
		}
		else 
		{
			working_hours_cost_sb.setChecked(true);
			working_hours_cost_et.setText(hourCost+"");
			working_hours_cost_et.setSelection(working_hours_cost_et.getText().toString().length());
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		// Opens ExistingProjectsActivity with the current name; the chosen name comes back with
		// result code 203 and is handled in onActivityResult.
		case R.id.service_project_name_et:  //服务项目名称
			Intent intent_existing = new Intent(this,ExistingProjectsActivity.class);
			intent_existing.putExtra("projectName", service_project_name_et.getText()
					.toString());
			toActivityForResult(intent_existing, 200);
			break;
		// Passes the current VIP price list, and the edited list comes back with result -1
		// (RESULT_OK). Both screens use request code 200, so onActivityResult tells them apart
		// only by result code.
		case R.id.vip_price_tv:   //VIP价格
			Intent it  = new Intent(this,ProjectPriceActivity.class);
			it.putExtra("data", selectVipTypes);
			startActivityForResult(it, 200);
			break;
		case R.id.add_module_btn:		//添加模块
			dialogType = 1;         
			showDialog();
			break;
		case R.id.add_service_type_btn:  // 添加类别
			dialogType = 2;    
			showDialog();
			break;
		// Save: requires a category and a name, packs the VIP prices into arrays, reads the hour
		// cost, then checks the commissions in the add or edit branch before sending.
		case R.id.add_projec_save_btn:
			String serviceName = service_project_name_et.getText().toString();			
			// serviceTypeId stays 0 until typeListener picks a category, and case 34 resets it to
			// 0 when a module has no categories.
			if(serviceTypeId == 0)
			{
				showTips("请选择业务类别");
				return;
			}
			if(serviceName.equals("") || !(serviceName.length() > 0))
			{
				showTips("请输入服务项目名");
				return;
			}
			// The arrays are rebuilt only when a list exists; with no list they keep their
			// previous contents, which are null before any save.
			if(selectVipTypes != null ){
				vipTypeIdArr = new int[selectVipTypes.size()];
				priceArr = new float[selectVipTypes.size()];
				scoreArr = new int[selectVipTypes.size()];
			}
			if(selectVipTypes != null && selectVipTypes.size() > 0)
			{
				for(int i =0 ; i <selectVipTypes.size() ; i++){
				
					
					vipTypeIdArr[i] = selectVipTypes.get(i).getVipTypeId();
					priceArr[i] = selectVipTypes.get(i).getPrice();
					scoreArr[i] = 0;
				}
			}
			
			
			// An empty field, as after the hour-cost switch is turned off, is sent as 0.
			String hourCostString = working_hours_cost_et.getText().toString().trim();
			if(StringUtil.isNullOrEmpty(hourCostString))
			{
				hourCost = 0;
			}
			else 
			{
				hourCost = Double.parseDouble(hourCostString);
			}
			
			// Add branch. Each commission is first bounded: a percentage above 100 or a fixed
			// amount above 10000000 shows a message and blocks the request. Both fields are
			// checked, so both messages can appear.
			if(actionStr.equals("PROJECT_ADD")){
				String sgStr = sg_commission_edit.getText().toString();
				String xsStr = xs_commission_edit.getText().toString();
				String spStr = service_project_price_et.getText().toString();
				boolean flag = true;
				
				if(sgType == 1){
					if(!TextUtils.isEmpty(sgStr)&&Float.parseFloat(sgStr)>100){
						ToastUtil.showMessage("施工提成占比百分比不能大于100%");
						flag = false;
					}
				}else {
					if(!TextUtils.isEmpty(sgStr)&&Float.parseFloat(sgStr)>10000000){
						ToastUtil.showMessage("施工提成金额过大");
						flag = false;
					}
				}
				
				if(xsType == 1){
					if(!TextUtils.isEmpty(xsStr)&&Float.parseFloat(xsStr)>100){
						ToastUtil.showMessage("销售提成占比百分比不能大于100%");
						flag = false;
					}
				}else {
					if(!TextUtils.isEmpty(xsStr)&&Float.parseFloat(xsStr)>10000000){
						ToastUtil.showMessage("销售提成金额过大请重新输入");
						flag = false;
					}
				}
				
				// Converts both commissions to money. Fixed amounts go into sgNum and percentage
				// amounts go into xsNum, whichever field they come from; a percentage becomes
				// price*percent/100 and is skipped when the price is empty or 0. Example: price
				// 200 with fixed 30 and 10% gives 30 + 20 = 50, which passes; fixed 150 with 40%
				// gives 150 + 80 = 230 and is rejected.
				if(flag){
					Double sgNum = 0.0d;
					Double xsNum = 0.0d;
					if(sgType == 2){
						if(!TextUtils.isEmpty(sgStr)){
							sgNum = (sgNum+Float.parseFloat(sgStr));
						}
					}else{
						if(!TextUtils.isEmpty(sgStr)&&!TextUtils.isEmpty(spStr)){
							if(Float.parseFloat(spStr)!=0){
								xsNum = (xsNum + (Float.parseFloat(spStr) * (Float.parseFloat(sgStr)/100))); 
							}
						}
					}
					
					if(xsType == 2){
						if(!TextUtils.isEmpty(xsStr)){
							sgNum = (sgNum+Float.parseFloat(xsStr));
						}
					}else{
						if(!TextUtils.isEmpty(xsStr)&&!TextUtils.isEmpty(spStr)){
							if(Float.parseFloat(spStr)!=0){
								xsNum = (xsNum + (Float.parseFloat(spStr) * (Float.parseFloat(xsStr)/100))); 
							}
						}
					}
					
					// With no price, any entered commission is rejected; with no price and no
					// commission, saving goes ahead.
					if(!TextUtils.isEmpty(spStr)){
						if(sgNum+xsNum > Float.parseFloat(spStr)){
							ToastUtil.showMessage("提成金额不能大于项目价格");
							flag=false;
						}
					}else{
						if(!TextUtils.isEmpty(sgStr)||!TextUtils.isEmpty(xsStr)){
							ToastUtil.showMessage("请输入项目价格");
							flag=false;
						}
					}
				}
				
				// An empty commission is sent as type 0 with a null amount. This overwrites sgType
				// or xsType, which the spinner listener sets again on its next selection.
				if(flag){
					if(TextUtils.isEmpty(sgStr)){
						sgType = 0;
						sgPrice = null;
					}else {
						sgPrice = Float.parseFloat(sgStr);
					}
					
					if(TextUtils.isEmpty(xsStr)){
						xsType = 0;
						xsPrice = null;
					}else{
						xsPrice = Float.parseFloat(xsStr);
					}
					// The response comes back to handleData under the action code
					// R.id.add_projec_save_btn.
					asyncAddServiceProject(userId, serviceTypeId,serviceName, vipTypeIdArr, priceArr,scoreArr,hourCost, sgType, sgPrice, xsType, xsPrice);
				}
				
			}
			
			// Edit branch: applies the same bounds and price check as the add branch, then sends
			// an update for projectId; the response arrives under action code 25.
			if(actionStr.equals("PROJECT_EDIT")) //编辑状态
			{
				String sgStr = sg_commission_edit.getText().toString();
				String xsStr = xs_commission_edit.getText().toString();
				String spStr = service_project_price_et.getText().toString();
				boolean flag = true;
				
				if(sgType == 1){
					if(!TextUtils.isEmpty(sgStr)&&Float.parseFloat(sgStr)>100){
						ToastUtil.showMessage("施工提成占比百分比不能大于100%");
						flag = false;
					}
				}else {
					if(!TextUtils.isEmpty(sgStr)&&Float.parseFloat(sgStr)>10000000){
						ToastUtil.showMessage("施工提成金额过大");
						flag = false;
					}
				}
				
				if(xsType == 1){
					if(!TextUtils.isEmpty(xsStr)&&Float.parseFloat(xsStr)>100){
						ToastUtil.showMessage("销售提成占比百分比不能大于100%");
						flag = false;
					}
				}else {
					if(!TextUtils.isEmpty(xsStr)&&Float.parseFloat(xsStr)>10000000){
						ToastUtil.showMessage("销售提成金额过大请重新输入");
						flag = false;
					}
				}
				
				if(flag){
					Double sgNum = 0.0d;
					Double xsNum = 0.0d;
					if(sgType == 2){
						if(!TextUtils.isEmpty(sgStr)){
							sgNum = (sgNum+Float.parseFloat(sgStr));
						}
					}else{
						if(!TextUtils.isEmpty(sgStr)&&!TextUtils.isEmpty(spStr)){
							if(Float.parseFloat(spStr)!=0){
							xsNum = (xsNum + (Float.parseFloat(spStr) * (Float.parseFloat(sgStr)/100))); 
							}
						}
					}
					
					if(xsType == 2){
						if(!TextUtils.isEmpty(xsStr)){
							sgNum = (sgNum+Float.parseFloat(xsStr));
						}
					}else{
						if(!TextUtils.isEmpty(xsStr)&&!TextUtils.isEmpty(spStr)){
							if(Float.parseFloat(spStr)!=0){
							xsNum = (xsNum + (Float.parseFloat(spStr) * (Float.parseFloat(xsStr)/100))); 
							}
						}
					}
					
					if(!TextUtils.isEmpty(spStr)){
						if(sgNum+xsNum > Float.parseFloat(spStr)){
							ToastUtil.showMessage("提成金额不能大于项目价格");
							flag=false;
						}
					}else{
						if(!TextUtils.isEmpty(sgStr)||!TextUtils.isEmpty(xsStr)){
							ToastUtil.showMessage("请输入项目价格");
							flag=false;
						}
					}
					
				}
				
				if(flag){
					if(TextUtils.isEmpty(sgStr)){
						sgType = 0;
						sgPrice = null;
					}else {
						sgPrice = Float.parseFloat(sgStr);
					}
					
					if(TextUtils.isEmpty(xsStr)){
						xsType = 0;
						xsPrice = null;
					}else{
						xsPrice = Float.parseFloat(xsStr);
					}
					
					asyncUpdateServiceProject(userId, projectId,vipTypeIdArr, priceArr ,scoreArr, serviceName,hourCost, sgType, sgPrice, xsType, xsPrice);
				}
			}
			break;
		// Top-bar back returns result 200 with the refresh flag, so the caller knows whether to
		// reload.
		case R.id.btn_topbar_left:
			Intent intent=new Intent();  
			intent.putExtra("refresh",refresh);
			setResult(200, intent);
			finish();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * The two checks run independently. Code 203 carries a chosen project name. Code -1 carries
	 * the edited VIP list, whose vipTypeId 0 price is written into the price field; the
	 * TextWatcher then copies it back into the same entry.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 203)
		{
			service_project_name_et.setText(data.getStringExtra("projectName"));
		}if(resultCode == -1){
			selectVipTypes = (ArrayList<SelectVipType>) data.getSerializableExtra("data");
			for (SelectVipType s : selectVipTypes) {
				if(s.getVipTypeId()==0){
					service_project_price_et.setText(String.valueOf(s.getPrice()));
				}
			}
		}
		
	}
	
	/**
	 * The hardware back key sets result 200 without the "refresh" extra, unlike the top-bar back
	 * button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent=new Intent();  
			setResult(200, intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Each loader below gets its own action code, which handleData switches on; code 35 returns
	 * the VIP type list.
	 */
	private void  asyncSelectVipType(){
		AsyncDataLoader asy = new AsyncDataLoader(this, this,
				35);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECT_VIP_TYPE,
				JsonEncoderHelper.getInstance().selectVipType(userId, loginId, groupId));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}
	/**
	 * Called only in edit mode; code 32 returns the project with its module, category, prices and
	 * commissions.
	 */
	private void asyncSelectProjectPrice(int userId, int projectId)   //查询项目以及价格
	{
		AsyncDataLoader asy = new AsyncDataLoader(this, this,
				32);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECT_PROJECT_PRICE,
				JsonEncoderHelper.getInstance().selectProjectPrice(userId,
						loginId, groupId, projectId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	
	/**
	 * Code 33; also called again after a module is added.
	 */
	private void asyncSelectServiceModule(int userId)   //查询服务模块
	{
		AsyncDataLoader asy = new AsyncDataLoader(this, this,
				33);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SERVICE_MODULE,
				JsonEncoderHelper.getInstance().selectServiceModule(userId,
						loginId, groupId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	/**
	 * Code 34; called by moduleListener in add mode and after a category is added, with the parent
	 * module id.
	 */
	private void asyncSelectServiceType(int userId, int modelId)   //查询业务类别
	{
		AsyncDataLoader asy = new AsyncDataLoader(this, this,
				34);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECT_SERVICE_TYPE,
				JsonEncoderHelper.getInstance().selectServiceType(userId,
						loginId, groupId, modelId));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}

	/**
	 * Sends all VIP prices together with the commission types and amounts; a null amount goes with
	 * type 0.
	 */
	private void asyncAddServiceProject(int userId, int serviceTypeId, String serviceName, int[] vipTypeId,
			float[] price, int[] score, double hourCost,int workMoneyType , Float workMoney, int sellMoneyType , Float sellMoney) //增加服务项目
	{
		
		AsyncDataLoader asy = new AsyncDataLoader(this, this,
				R.id.add_projec_save_btn);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_ADD_SERVICE_PROJECT,
				JsonEncoderHelper.getInstance().addServiceProject(userId,
						loginId, groupId, serviceTypeId, serviceName,
						vipTypeId, price, score, hourCost,workMoneyType, workMoney,sellMoneyType, sellMoney));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	/**
	 * Same payload as the add request, but keyed by projectId instead of serviceTypeId; action
	 * code 25.
	 */
	private void asyncUpdateServiceProject(int userId, int projectId, int[] vipTypeId,
			float[] price, int[] score, String serviceName, double hourCost,int workMoneyType, Float workMoney, int sellMoneyType , Float sellMoney)   //编辑服务项目
	{
		AsyncDataLoader asy = new AsyncDataLoader(this, this,
				25);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_UPDATE_SERVICE_PROJECT,
				JsonEncoderHelper.getInstance().updateServiceProject(userId,
						loginId, groupId, projectId, vipTypeId, price, score,serviceName, hourCost,workMoneyType, workMoney,sellMoneyType, sellMoney));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	/**
	 * Used by both dialogs: showDialog passes parent 0 for a module and selectModelId for a
	 * category. The response is handled under HttpUrl.INDEX_ADDSERVICEMODULE.
	 */
	private void  asyncAddServiceModule( int userId , int loginId , int groupId , String name , int parentId){  // 添加模块
		AsyncDataLoader asy = new AsyncDataLoader(this, this,
				HttpUrl.INDEX_ADDSERVICEMODULE);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_ADDSERVICEMODULE,
				JsonEncoderHelper.getInstance().addServiceModule(userId,
						loginId, groupId, name, parentId));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}
	
	/**
	 * Each case acts only when msg.what is not -1. It parses result with Gson into a Result of the
	 * expected body type and acts on code 200; other codes show the returned description.
	 */
	@Override
	public void handleData(Message msg, int action, String result) 
	{
		 	switch (action) 
			{
			// Update reply: the description is shown for any code; on 200 the screen closes with
			// result 200 and the current refresh flag.
			case 25:
				if(msg.what != -1)
				{
					Type updateProJsonType = new TypeToken<Result<String>>() {}.getType();
					Result<String> updateProBody = GsonHelper.fromJson(result, updateProJsonType);
					showTips(updateProBody.getDesc());
					if(updateProBody.getCode() == 200)
					{
						Intent intent = new Intent();
						intent.putExtra("refresh",refresh);
						setResult(200, intent);
						finish();
					}
				}
				break;
			// Edit-mode load: only the first project in the list is used. The module and category
			// arrays are rebuilt with that single entry, so each spinner shows just that item at
			// position 0.
			case 32:
				if(msg.what != -1)
				{
					Type projectPriceType = new TypeToken<Result<List<SelectProjectPrice>>>() {}.getType();
					Result<List<SelectProjectPrice>> projectPriceBody = GsonHelper.fromJson(result, projectPriceType);
					if(projectPriceBody.getCode() == 200)
					{
						if(projectPriceBody.getT() != null)
						{
							SelectProjectPrice selectProjectPrice = new SelectProjectPrice();
							selectProjectPrice =  projectPriceBody.getT().get(0);
							serviceTypeIdArr = new int[1];
							serviceTypeNameArr = new String[1];
							modelIdArr = new int[1];
							modelNameArr = new String[1];
							serviceTypeIdArr[0] = selectProjectPrice.getServiceTypeId();
							serviceTypeNameArr[0] = selectProjectPrice.getServiceTypeName();
							modelIdArr[0] = selectProjectPrice.getModelId();
							modelNameArr[0] = selectProjectPrice.getModelName();
							
							// Each price entry is copied into a new SelectVipType, and the entry
							// with vipTypeId 0 also fills the base price field.
							selectVipTypes = new ArrayList<SelectVipType>();
							for (int i = 0; i < selectProjectPrice.getPriceList().size(); i++) {
								if(selectProjectPrice.getPriceList().get(i).getVipTypeId() == 0){
									service_project_price_et.setText(String.valueOf(selectProjectPrice.getPriceList().get(i).getPrice()));
								} 
								SelectVipType selectVipType = new SelectVipType();
								selectVipType.setPrice(selectProjectPrice.getPriceList().get(i).getPrice());
								selectVipType.setVipType(selectProjectPrice.getPriceList().get(i).getVipType());
								selectVipType.setVipTypeId(selectProjectPrice.getPriceList().get(i).getVipTypeId());
								selectVipTypes.add(selectVipType);
								
							}
							
							// Restores each commission. Type 1 selects spinner position 1 and type
							// 2 selects position 0, and the amount is shown as text. Type 0 means
							// none was stored, so the type comes from the spinner's current
							// position, e.g. position 0 gives 2.
							sgType = selectProjectPrice.getWorkMoneyType();
							if(sgType !=0){
								if(selectProjectPrice.getWorkMoneyType()==1){
									sg_commission_spin.setSelection(1);
									sg_commission_edit.setText(""+selectProjectPrice.getWorkMoney());
								}
								if(sgType==2){
									sg_commission_spin.setSelection(0);
									sg_commission_edit.setText(""+selectProjectPrice.getWorkMoney());
								}
							}else{
								sgType = commissionIdArr[sg_commission_spin.getSelectedItemPosition()];
							}
							
							xsType = selectProjectPrice.getSellMoneyType();
							if(xsType !=0){
								if(xsType==1){
									xs_commission_spin.setSelection(1);
									xs_commission_edit.setText(""+selectProjectPrice.getSellMoney());
								}
								if(xsType==2){
									xs_commission_spin.setSelection(0);
									xs_commission_edit.setText(""+selectProjectPrice.getSellMoney());
								}
							}else{
								xsType = commissionIdArr[xs_commission_spin.getSelectedItemPosition()];
							}
							
						}
						// setSelection(0, true) fires moduleListener and typeListener, which set
						// selectModelId and serviceTypeId; in edit mode moduleListener skips the
						// category reload.
						serviceModuleAdapter = new ArrayAdapter<String>(this, R.layout.layout_spinner_item, modelNameArr);
						serviceModuleAdapter.setDropDownViewResource(R.layout.sp_item_module);
						service_module_spin.setAdapter(serviceModuleAdapter);
						service_module_spin.setSelection(0, true);
						
						if(serviceTypeAdapter == null)
						{
							serviceTypeAdapter = new ArrayAdapter<String>(this, R.layout.layout_spinner_item, serviceTypeNameArr);
							serviceTypeAdapter.setDropDownViewResource(R.layout.sp_item_module);
						}
						else 
						{
							serviceTypeAdapter.notifyDataSetChanged();
						}
						
						service_type_spin.setAdapter(serviceTypeAdapter);
						service_type_spin.setSelection(0, true);
					}
					else 
					{
						showTips(projectPriceBody.getDesc());
					}
				}
				break;
			// Module list: ids and names are copied in order into the parallel arrays. The preset
			// selectModelId is selected if found, otherwise position 0; either selection fires
			// moduleListener and so starts the category load.
			case 33:
				if(msg.what != -1)
				{
					Type moduleType = new TypeToken<Result<List<ServiceModule>>>() {}.getType();
					Result<List<ServiceModule>> moduleBody = GsonHelper.fromJson(result, moduleType);
					if(moduleBody.getCode() == 200)
					{
						List<ServiceModule> list = moduleBody.getT();
						if(list != null)
						{
							ServiceModule serviceModule = new ServiceModule();
							modelIdArr = new int[list.size()];
							modelNameArr = new String[list.size()];
							for (int i = 0; i < list.size(); i++) 
							{
								serviceModule = list.get(i);
								modelIdArr[i] = serviceModule.getModelId();
								modelNameArr[i] = serviceModule.getModelName();
							}
						}
						serviceModuleAdapter = new ArrayAdapter<String>(this, R.layout.layout_spinner_item, modelNameArr);
						serviceModuleAdapter.setDropDownViewResource(R.layout.sp_item_module);
						service_module_spin.setAdapter(serviceModuleAdapter);
						if(selectModelId != 0)   //修改 （选择现有项目时。更新下拉列表默认选具选项）
						{
							int sign = 0;
							for (int i = 0; i < modelIdArr.length; i++) 
							{
								if(modelIdArr[i] == selectModelId)
								{
									service_module_spin.setSelection(i, true);
									sign ++;
								}
							}
							if(sign == 0)
							{
								service_module_spin.setSelection(0, true);
							}
						}
						else   // 增加 （默认选中第一个选项）
						{
							service_module_spin.setSelection(0, true);
						}
					}
					else 
					{
						showTips(moduleBody.getDesc());
					}
				}
				break;
			// Categories of the chosen module. When the body list is null, existing entries are
			// blanked to id 0 and an empty name, or empty arrays are created if there were none.
			// An empty array resets serviceTypeId to 0, so save asks for a category.
			case 34:
				if(msg.what != -1)
				{
					Type iType = new TypeToken<Result<List<ServiceType>>>() {}.getType();
					Result<List<ServiceType>> iBody = GsonHelper.fromJson(result, iType);
					if(iBody.getCode() == 200)
					{
						List<ServiceType> list = iBody.getT();
						if(list != null)
						{
							ServiceType serviceType = new ServiceType();
							serviceTypeIdArr = new int[list.size()];
							serviceTypeNameArr = new String[list.size()];
							for (int i = 0; i < list.size(); i++) 
							{
								serviceType = list.get(i);
								serviceTypeIdArr[i] = serviceType.getServiceTypeId();
								serviceTypeNameArr[i] = serviceType.getServiceTypeName();
							}
						}
						else // 为空
						{
							if(serviceTypeIdArr == null)
							{
								serviceTypeIdArr = new int[0];
								serviceTypeNameArr = new String[0];
							}
							for (int i = 0; i < serviceTypeIdArr.length; i++) 
							{
								serviceTypeIdArr[i] = 0;
								serviceTypeNameArr[i] = "";
							}
						}
						serviceTypeAdapter = new ArrayAdapter<String>(this, R.layout.layout_spinner_item, serviceTypeNameArr);
						serviceTypeAdapter.setDropDownViewResource(R.layout.sp_item_module);
						if(serviceTypeIdArr.length == 0)
						{
							serviceTypeId = 0;
						}
						service_type_spin.setAdapter(serviceTypeAdapter);
						// Preselects the preset serviceTypeId if found, otherwise position 0; the
						// selection fires typeListener, which overwrites serviceTypeId with the
						// selected id.
						if(serviceTypeId != 0)   //修改 （选择现有项目时。更新下拉列表默认选具选项）
						{
							int sign = 0;
							for (int i = 0; i < serviceTypeIdArr.length; i++) 
							{
								if(serviceTypeIdArr[i] == serviceTypeId)
								{
									service_type_spin.setSelection(i, true);
									sign ++;
								}
							}
							if(sign == 0)
							{
								service_type_spin.setSelection(0, true);
							}
						}
						else   // 增加 （默认选中第一个选项）
						{
							service_type_spin.setSelection(0, true);
						}
					}
					else 
					{
						// On an error code, existing categories are blanked in place, so a
						// selected item reads id 0 in typeListener and save stays blocked.
						if(serviceTypeIdArr != null)
						{
							for (int i = 0; i < serviceTypeIdArr.length; i++) 
							{
								serviceTypeIdArr[i] = 0;
								serviceTypeNameArr[i] = "";
							}
							if(serviceTypeAdapter == null)
							{
								serviceTypeAdapter = new ArrayAdapter<String>(this, R.layout.layout_spinner_item, serviceTypeNameArr);
								serviceTypeAdapter.setDropDownViewResource(R.layout.sp_item_module);
							}
							else 
							{
								serviceTypeAdapter.notifyDataSetChanged();
							}
							
							service_type_spin.setAdapter(serviceTypeAdapter);
							service_type_spin.setSelection(0, true);
						}
						
						showTips(iBody.getDesc());
					}
				}
				break;
			// Add reply: refresh is set for any code so the caller reloads. On 200 the fields are
			// cleared and the screen closes with result 200.
			case R.id.add_projec_save_btn:
				if(msg.what != -1)
				{
					Type addProJsonType = new TypeToken<Result<String>>() {}.getType();
					Result<String> addProBody = GsonHelper.fromJson(result, addProJsonType);
					refresh = true;
					showTips(addProBody.getDesc());
					if(addProBody.getCode() == 200)
					{
						service_project_name_et.setText(""); // 提交成功后清除数据
						working_hours_cost_et.setText("");  //工时成本
						for (int i = 0; vipTypeIdArr != null && i < vipTypeIdArr.length; i++) 
						{
							
						}
						Intent intent=new Intent();  
						intent.putExtra("refresh",refresh);
						setResult(200, intent);
				        finish();
					}
				}
				break;
			// Module or category add reply. On 200 it reloads the modules (dialogType 1) or the
			// categories of selectModelId (dialogType 2) and closes the dialog; on any other code
			// the dialog stays open for another try.
			case HttpUrl.INDEX_ADDSERVICEMODULE:
				if(msg.what != -1){
					Type addModuleJsonType = new TypeToken<Result<String>>() {}.getType();
					refresh = true;
					Result<String> addModuleBody = GsonHelper.fromJson(result, addModuleJsonType);
					showTips(addModuleBody.getDesc());
					if(addModuleBody.getCode() == 200)
					{
						if(dialogType==1){
							asyncSelectServiceModule(userId);
						}else if(dialogType==2){
							asyncSelectServiceType(userId,selectModelId);
						}
						dialog.dismiss();
					}
				}
				break;
			// VIP type list: replaces selectVipTypes and fills the base price field from the
			// vipTypeId 0 entry, but only when that price is nonzero, so a 0 price leaves the
			// field empty.
			case 35:
				if(msg.what != -1){
					Type  VipType = new TypeToken<Result<List<SelectVipType>>>(){}.getType();
					Result<List<SelectVipType>> selectVipBody  = GsonHelper.fromJson(result, VipType);
					if(selectVipBody.getCode() == 200)
					{
						selectVipTypes = (ArrayList<SelectVipType>) selectVipBody.getT();  // 存储回来的数据
						for (SelectVipType s : selectVipTypes) {
							
							if(s.getVipTypeId()==0) {
								if(s.getPrice()!=0){
									service_project_price_et.setText(String.valueOf(s.getPrice()));
								}
							}
						}
						
					}else  //返回错误代码
					{
						showTips(selectVipBody.getDesc());
					}
					
				}
			default:
				break;
			}
	}

	/**
	 * Builds a new dialog on each call and keeps it in the dialog field so handleData can dismiss
	 * it after a successful add; namEditText is rebound to the new dialog's input.
	 */
	private void  showDialog(){
    	dialog = new SelfDialog(this,R.style.SelfDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.add_module_type_dialog);
		WindowManager.LayoutParams params=window.getAttributes();
		params.y=0;
		window.setAttributes(params);
		TextView dialog_name_tx = (TextView) window.findViewById(R.id.dialog_name_tx);
		namEditText = (EditText) window.findViewById(R.id.dialog_name_et);
		if(dialogType ==1){
			dialog_name_tx.setText("模块名称:");
		}else if(dialogType ==2){
			dialog_name_tx.setText("类别名称:");
		}
		
		Button updatesumbitButton=(Button) window.findViewById(R.id.update_p_dialog_sumbit);
		Button updatecancelButton=(Button) window.findViewById(R.id.update_p_dialog_cancel);
		updatesumbitButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String name = namEditText.getText().toString();
				// An empty name shows a toast and sends nothing. A non-empty name is sent as a
				// module with parent 0 or as a category under selectModelId, according to
				// dialogType.
				if(!TextUtils.isEmpty(name)){
					if(dialogType ==1){
						asyncAddServiceModule(userId, loginId, groupId, name, 0);
					}else if(dialogType ==2){
						asyncAddServiceModule(userId, loginId, groupId, name, selectModelId);
					}
				}else{  
					Toast.makeText(mContext,"请填写名称",1000).show();
				}
			}
		});
		updatecancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
    }
	/**
	 * Maps the selected position to its module id. Outside edit mode it also loads that module's
	 * categories, so a module change replaces the category list and serviceTypeId.
	 */
	private OnItemSelectedListener moduleListener = new OnItemSelectedListener() {   // 模块监听事件

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
		{
			selectModelId = modelIdArr[position];
			if(!actionStr.equals("PROJECT_EDIT"))
			{
				asyncSelectServiceType(userId, modelIdArr[position]);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}; 
	
	/**
	 * Reads the id at the same position in serviceTypeIdArr, so that array has to match the
	 * adapter's names.
	 */
	private OnItemSelectedListener typeListener = new OnItemSelectedListener() {   // 类别监听事件

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
		{
			serviceTypeId = serviceTypeIdArr[position];
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	/**
	 * Position 0 (fixed amount, code 2) allows decimals, adds the price watcher and shows "￥";
	 * position 1 (percentage, code 1) allows whole numbers only and shows "%".
	 */
	private OnItemSelectedListener sgTypeListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			sgType = commissionIdArr[position];
			if(position == 0){
				sg_commission_edit.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_DECIMAL);
				InputWatcherUtil.setPricePointWatcher(sg_commission_edit);
				sg_unit_tv.setText("￥");
			}else {
				sg_commission_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
				sg_unit_tv.setText("%");
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {			
		}
	}; 
	
	/**
	 * Same rule as sgTypeListener, applied to the second commission field and xsType.
	 */
	private OnItemSelectedListener xsTypeListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			xsType = commissionIdArr[position];
			if(position == 0){
				xs_commission_edit.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_DECIMAL);
				InputWatcherUtil.setPricePointWatcher(xs_commission_edit);
				xs_unit_tv.setText("￥");
			}else{
				xs_commission_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
				xs_unit_tv.setText("%");
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}; 
	/**
	 * Handles only the hour-cost switch; turning it off clears the field, which save then reads as
	 * a cost of 0.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.working_hours_cost_sb:
			working_hours_cost_sb.setChecked(isChecked);
			if(!isChecked){
				working_hours_cost_et.setText(""); 
			}
			break;
		default:
			break;
		}
		
	}

}
