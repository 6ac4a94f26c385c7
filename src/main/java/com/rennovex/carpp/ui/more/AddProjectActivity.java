/*
 * Provides the form that adds a new service project or edits an existing one, with a price and
 * score per customer type and an optional settled labour-hour cost. onCreate reads the "action"
 * extra: for PROJECT_ADD it requests the module list (33) and customer types (35), and each module
 * selection then requests that module's categories (34); for PROJECT_EDIT it requests the
 * project's stored prices (32), which fill one-entry module and category spinners plus prefilled
 * price rows. Every request goes through AsyncDataLoader and comes back to handleData keyed by the
 * number given to the loader. Saving reads the rows into priceArr and scoreArr and sends an add or
 * update request, and a dialog can create a module or category and then reload that list. The
 * id/name arrays, the spinner positions and the three row lists must stay index-aligned.
 */
package com.rennovex.carpp.ui.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.CustomerTypePriceList;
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
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加项目
 * </p>
 * 增加“结算工时价”，有“是否结算工时价”开关
 * 		当开关为关闭状态时，取原始值为“0”，并隐藏“结算工时价”一栏
 * 		若原始状态为“0”时，打开开关时，文本框适应状态
 */
public class AddProjectActivity extends BaseActivity implements View.OnClickListener,
		 AsyncDataLoader.ICallBackData ,CompoundButton.OnCheckedChangeListener{

	/**
	 * Replaced on each showDialog call and read by that dialog's submit listener.
	 */
	private EditText namEditText;// 对话框中输入的模块或类别名称
	private Context mContext;
	/**
	 * Holds "PROJECT_ADD" or "PROJECT_EDIT" from the intent; it decides which lists are loaded,
	 * whether module selection loads categories, and which save request is sent.
	 */
	private String actionStr = "";
	private Button add_projec_save_btn, add_module_btn,add_service_type_btn;
	private TextView service_project_name_et;// 添加的服务项目名称
	private UISwitchButton working_hours_cost_sb;// 是否结算工时的开关
	private Spinner service_type_spin = null, service_module_spin = null;

	private EditText working_hours_cost_et;//工时费文本框
	private LinearLayout working_hours_cost_ll;//工时费总布局
	
	private LinearLayout select_vip_list_ll;
	/**
	 * The three row lists gain one entry per customer-type row in creation order, so index i of
	 * each matches vipTypeIdArr[i]; the save loop reads them by that index.
	 */
	private ArrayList<TextView> service_name_tv = new ArrayList<TextView>();
	private ArrayList<EditText> service_price_et = new ArrayList<EditText>(), service_score_et = new ArrayList<EditText>();

	/**
	 * Filled by the customer-type response (35) or the project price response (32); a null
	 * vipTypeIdArr makes the save button do nothing.
	 */
	private String[] vipTypeArr;
	private int[] vipTypeIdArr;// 客户类型数组

	/**
	 * Rebuilt on every save with one slot per customer type, in the same order as vipTypeIdArr.
	 */
	private float[] priceArr;// 保存添加的客户类型的价格数组
	private int[] scoreArr;// 保存添加的客户类型的积分数组

	/**
	 * Each pair is parallel: spinner position i shows the name at i and maps to the id at i in the
	 * item listeners.
	 */
	private String[] modelNameArr, serviceTypeNameArr;// 模块名称，和服务类型名称
	private int[] modelIdArr, serviceTypeIdArr;
	private ArrayAdapter<String> serviceModuleAdapter = null, serviceTypeAdapter = null;

	private SelfDialog dialog;
	/**
	 * Current module and category ids; 0 means none chosen. In add mode both can be preset from
	 * the intent so the list responses can preselect them, and a serviceTypeId of 0 blocks saving.
	 */
	private int selectModelId = 0, serviceTypeId = 0;

	private int projectId;
	private int isFinish = 0;
	/**
	 * 1 means the dialog adds a module, 2 a category; set before showDialog and read again when
	 * the add response arrives to decide which list to reload.
	 */
	private int dialogType = 0;
	
	private DecimalFormat floatFormat;//浮点数
	
	/**
	 * In edit mode it comes from the intent and sets the switch's starting state; on save it is
	 * re-read from the text field, with an empty field giving 0.
	 */
	private double hourCost=0.0;//工时费
	
	/**
	 * Sent as the "refresh" extra with result code 200 on every exit path; it becomes true after
	 * an add, update or module/category add response.
	 */
	private boolean refresh = false;
	@Override
	protected void onResume() {
		super.onResume();
		if(!TextUtils.isEmpty(actionStr)&&actionStr.equals("PROJECT_EDIT")){
			MobclickAgent.onPageStart("编辑项目");
		}else{
			MobclickAgent.onPageStart("增加项目");
		}
		MobclickAgent.onResume(this);
	}


	@Override
	public void onPause() {
		super.onPause();
		if(!TextUtils.isEmpty(actionStr)&&actionStr.equals("PROJECT_EDIT")){
			MobclickAgent.onPageEnd("编辑项目");
		}else{
			MobclickAgent.onPageEnd("增加项目");
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.add_project, true);
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftVisiable(true);
		setBtnLeftOnClickListener(this);
		setTitleText("增加项目");
		mContext = this;
		Intent intent = getIntent();
		// The mode string drives the two branches below; any other value loads nothing.
		actionStr = intent.getStringExtra("action");
		service_module_spin = (Spinner) this
				.findViewById(R.id.service_module_spin);
		service_type_spin = (Spinner) this.findViewById(R.id.service_type_spin);
		// The listeners are attached before any adapter is set, so the setSelection calls in
		// handleData fire them and chain the module, category and id updates.
		service_module_spin.setOnItemSelectedListener(moduleListener);
		service_type_spin.setOnItemSelectedListener(typeListener);
		select_vip_list_ll = (LinearLayout) findViewById(R.id.select_vip_list_ll);
		add_projec_save_btn = (Button) this
				.findViewById(R.id.add_projec_save_btn);
		add_projec_save_btn.setOnClickListener(this);
		service_project_name_et = (TextView) findViewById(R.id.service_project_name_et);
		service_project_name_et.setOnClickListener(this);
		add_module_btn = (Button) findViewById(R.id.add_module_btn);
		add_module_btn.setOnClickListener(this);
		add_service_type_btn = (Button) findViewById(R.id.add_service_type_btn);
		add_service_type_btn.setOnClickListener(this);
		
		/**
		 * 初始化浮点数
		 */
		floatFormat = new DecimalFormat("0.##");
		
		// The preset module and category ids are read before the requests start, because the
		// responses to 33 and 34 use them to choose the initial spinner positions.
		if (!TextUtils.isEmpty(actionStr) && actionStr.equals("PROJECT_ADD")) {

			service_project_name_et.setText(intent.getStringExtra("projectName"));// 获取添加项目名
			isFinish = intent.getIntExtra("isFinish", 0);// 是否完结
			selectModelId = intent.getIntExtra("selectedModelId", 0);
			serviceTypeId = intent.getIntExtra("serviceTypeId", 0);
			asyncSelectServiceModule(userId);
			asyncSelectVipType(userId);

		}

		// Editing keeps the project's module and category, so the add buttons are hidden and the
		// spinners made non-clickable; response 32 later gives each spinner a single entry.
		if (!TextUtils.isEmpty(actionStr) && actionStr.equals("PROJECT_EDIT")) {
			setTitleText("编辑项目");
			add_module_btn.setVisibility(View.GONE);
			add_service_type_btn.setVisibility(View.GONE);
			service_module_spin.setClickable(false);
			service_type_spin.setClickable(false);
			service_project_name_et.setText(intent.getStringExtra("projectName"));// 获取项目名
			projectId = intent.getIntExtra("projectId", 0);

			// 获取结算工时
			hourCost=intent.getDoubleExtra("hourCost", 0.0);//工时费
			asyncSelectProjectPrice(userId, projectId);
		}
		

		// 获取“是否结算工时”的开关
		working_hours_cost_sb =(UISwitchButton) findViewById(R.id.working_hours_cost_sb);
		// The listener is attached before the initial setChecked below, so switching on also goes
		// through onCheckedChanged.
		working_hours_cost_sb.setOnCheckedChangeListener(this);
		
		//获取“工时费”文本框控件
		working_hours_cost_et=(EditText) findViewById(R.id.working_hours_cost_et);
		// The labour-cost field gets the same price input watcher as the per-type price fields.
		InputWatcherUtil.setPricePointWatcher(working_hours_cost_et);

		//获取工时总布局
		working_hours_cost_ll=(LinearLayout) findViewById(R.id.working_hours_cost_ll);

		//根据工时费，初化始开关
		if(hourCost==0){
			working_hours_cost_sb.setChecked(false);
		}else{
			working_hours_cost_sb.setChecked(true);
			working_hours_cost_ll.setVisibility(View.VISIBLE);
			working_hours_cost_et.setText(hourCost+"");
			working_hours_cost_et.setSelection(working_hours_cost_et.getText()
					.toString().length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 我已有的项目
		case R.id.service_project_name_et:
			// Opens the existing-project picker with request code 200 and the current name;
			// onActivityResult copies back the picked name when the result code is 203.
			Intent intent_existing = new Intent(this,ExistingProjectsActivity.class);
			intent_existing.putExtra("projectName", service_project_name_et.getText().toString());
			toActivityForResult(intent_existing, 200);
			break;

		case R.id.add_module_btn:
			dialogType = 1;
			showDialog();
			break;
		case R.id.add_service_type_btn:
			dialogType = 2;
			showDialog();
			break;

		case R.id.add_projec_save_btn:
			// Checks run in order: a category must be chosen, then the name must be non-empty,
			// then the customer-type rows must have been built.
			String serviceName = service_project_name_et.getText().toString();
			if(serviceTypeId==0){
				showTips("请选择业务类别");
				return;
			}
			if (!serviceName.equals("") && serviceName.length() > 0) {
				// A null array means neither the customer-type list nor the project prices have
				// arrived yet, so the click is ignored without a message.
				if (vipTypeIdArr == null) {
					return;
				}
				priceArr = new float[vipTypeIdArr.length];
				scoreArr = new int[vipTypeIdArr.length];

				// An empty price copies the first row's price, and an empty first row gives 0;
				// e.g. rows "50", "", "20" give 50, 50, 20. An empty score gives 0.
				for (int i = 0; i < vipTypeIdArr.length; i++) {
					String priceStr = service_price_et.get(i).getText().toString();
					if (priceStr != null&&!priceStr.equals("")) {
						priceArr[i] = Float.parseFloat(priceStr);
					} else {
						if(i!=0){
							priceArr[i] = priceArr[0];
						}else{
							priceArr[i] =0;
						}
					}
					String scoreStr = service_score_et.get(i).getText().toString();
					if (scoreStr != null&& !scoreStr.equals("")) {
						scoreArr[i] = Integer.parseInt(scoreStr);
					} else {
						scoreArr[i] = 0;
					}
				}
				
				// Turning the switch off clears this field, so a switched-off cost is sent as 0.
				String hourCostString=working_hours_cost_et.getText().toString().trim();
				if(StringUtil.isNullOrEmpty(hourCostString)){
					hourCost=0;
				}else{
					hourCost=Double.parseDouble(hourCostString);
				}
				
				// add service project info to server
				if (actionStr.equals("PROJECT_ADD")) {
					asyncAddServiceProject(userId, serviceTypeId, serviceName,
							vipTypeIdArr, priceArr, scoreArr,hourCost);
				}
				// update servicep project info to server
				if (actionStr.equals("PROJECT_EDIT")) {
					asyncUpdateServiceProject(userId, projectId, vipTypeIdArr,
							priceArr, scoreArr, serviceName,hourCost);
				}
			} else {
				showTips("请输入服务项目名");
			}
			break;
		case R.id.btn_topbar_left:
			// The top-bar back button returns result 200 with the refresh flag so the caller can
			// tell whether to reload.
			Intent intent =new Intent();
            intent.putExtra("refresh", refresh);
			setResult(200, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 203) {
			service_project_name_et.setText(data.getStringExtra("projectName"));
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key returns result 200 together with the refresh flag.
			Intent intent =new Intent();
			intent.putExtra("refresh", refresh);
			setResult(200, intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * server 根据loginid和userid获取要编辑的serviceproject的信息
	 * */
	private void asyncSelectProjectPrice(int userId, int projectId) {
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
	 * server 查询服务模块
	 * */
	private void asyncSelectServiceModule(int userId) {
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
	 * server 查询服务类别
	 * */
	private void asyncSelectServiceType(int userId, int modelId) {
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
	 * server 查询客户类型
	 * */
	private void asyncSelectVipType(int userId) {
		AsyncDataLoader asy = new AsyncDataLoader(this, this,
				35);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECT_VIP_TYPE,
				JsonEncoderHelper.getInstance().selectVipType(userId, loginId,
						groupId));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}

	// 添加项目
	private void asyncAddServiceProject(int userId, int serviceTypeId,
			String serviceName, int[] vipTypeId, float[] price, int[] score,double hourCost) {
		AsyncDataLoader asy = new AsyncDataLoader(this, this,
				R.id.add_projec_save_btn);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_ADD_SERVICE_PROJECT,
				JsonEncoderHelper.getInstance().addServiceProject(userId,
						loginId, groupId, serviceTypeId, serviceName,
						vipTypeId, price, score, hourCost, 0, null, 0, null));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}

	/**
	 * 编辑[修改]项目信息
	 * */
	private void asyncUpdateServiceProject(int userId, int projectId,
			int[] vipTypeId, float[] price, int[] score, String serviceName,double hourCost) {
		AsyncDataLoader asy = new AsyncDataLoader(this, this,
				25);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_UPDATE_SERVICE_PROJECT,
				JsonEncoderHelper.getInstance().updateServiceProject(userId,
						loginId, groupId, projectId, vipTypeId, price, score, serviceName, hourCost, 0, null, 0, null));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	

	/**
	 * server 添加服务模块,服务类别
	 * 
	 * @param userId
	 *            用户ID
	 * @param loginId
	 *            登录ID
	 * @param groupId
	 *            商户id
	 * @param name
	 *            服务模块或服务类别名称
	 * @param parentId
	 *            父id
	 * */
	private void asyncAddServiceModule(int userId, int loginId, int groupId,
			String name, int parentId) {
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
	 * server 服务接口返回结果处理
	 * */
	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case 25:
			if(msg.what!=-1){
				Type updateProJsonType = new TypeToken<Result<String>>() {
				}.getType();
				// The description is shown whatever the code; only 200 sets refresh and closes the
				// screen with result 200.
				Result<String> updateProBody=GsonHelper.fromJson(result, updateProJsonType);
				showTips(updateProBody.getDesc());
				if(updateProBody.getCode()==200){
					refresh = true;
					Intent intent =new Intent();
					intent.putExtra("refresh", refresh);
					setResult(200, intent);
					finish();
				}
			}
			break;
		case 32:
			if (msg.what != -1) {
				Type projectPriceType = new TypeToken<Result<List<SelectProjectPrice>>>() {
				}.getType();
				Result<List<SelectProjectPrice>> projectPriceBody = GsonHelper
						.fromJson(result, projectPriceType);
				if (projectPriceBody.getCode() == 200) {
					if (projectPriceBody.getT() != null) {
						SelectProjectPrice selectProjectPrice = new SelectProjectPrice();
						// Only the first project in the list is used; each module and category
						// array gets that project's single entry so the spinners can show nothing
						// else.
						selectProjectPrice = projectPriceBody.getT().get(0);

						serviceTypeIdArr = new int[1];
						serviceTypeNameArr = new String[1];
						modelIdArr = new int[1];
						modelNameArr = new String[1];

						serviceTypeIdArr[0] = selectProjectPrice
								.getServiceTypeId();
						serviceTypeNameArr[0] = selectProjectPrice
								.getServiceTypeName();
						modelIdArr[0] = selectProjectPrice.getModelId();
						modelNameArr[0] = selectProjectPrice.getModelName();

						// Rows are prefilled from the stored values via string concatenation, so a
						// float price of 30 shows as "30.0".
						if (selectProjectPrice.getPriceList() != null) {
							CustomerTypePriceList priceList = new CustomerTypePriceList();
							select_vip_list_ll.removeAllViews();
							vipTypeIdArr = new int[selectProjectPrice
									.getPriceList().size()];
							vipTypeArr = new String[selectProjectPrice
									.getPriceList().size()];
							for (int i = 0; i < selectProjectPrice
									.getPriceList().size(); i++) {
								priceList = selectProjectPrice.getPriceList()
										.get(i);
								vipTypeIdArr[i] = priceList.getVipTypeId();
								vipTypeArr[i] = priceList.getVipType();

								View select_vip_type_item = LayoutInflater.from(
										this).inflate(
										R.layout.select_vip_type_item, null);
								select_vip_list_ll
										.addView(select_vip_type_item);
								TextView service_name_tv = (TextView) select_vip_type_item
										.findViewById(R.id.service_name_tv);
								EditText service_price_et = (EditText) select_vip_type_item
										.findViewById(R.id.service_price_et);
								EditText service_score_et = (EditText) select_vip_type_item
										.findViewById(R.id.service_score_et);
								
								InputWatcherUtil.setPricePointWatcher(service_price_et);
								InputWatcherUtil.setPricePointWatcher(service_score_et);

								service_name_tv.setText(priceList.getVipType());
								service_price_et.setText(priceList.getPrice()+"");
								service_score_et.setText(priceList.getScore()+"");

								this.service_name_tv.add(service_name_tv);
								this.service_price_et.add(service_price_et);
								this.service_score_et.add(service_score_et);

							}
						}

					}

					serviceModuleAdapter = new ArrayAdapter<String>(this,
							R.layout.layout_spinner_item, modelNameArr);
					serviceModuleAdapter
							.setDropDownViewResource(R.layout.sp_item_module);
					service_module_spin.setAdapter(serviceModuleAdapter);
					// Selecting position 0 fires moduleListener, which stores the module id but,
					// in edit mode, requests no categories.
					service_module_spin.setSelection(0, true);

					if (serviceTypeAdapter == null) {
						serviceTypeAdapter = new ArrayAdapter<String>(this,
								R.layout.layout_spinner_item, serviceTypeNameArr);
						serviceTypeAdapter
								.setDropDownViewResource(R.layout.sp_item_module);
					} else {
						serviceTypeAdapter.notifyDataSetChanged();
					}
					service_type_spin.setAdapter(serviceTypeAdapter);
					// Selecting the single category fires typeListener, which sets serviceTypeId
					// so the save check passes.
					service_type_spin.setSelection(0, true);

				} else {
					showTips(projectPriceBody.getDesc());
				}
			}
			break;
		case 33:
			// Rebuilds the module arrays and selects the preset module when found, else the first;
			// e.g. ids {4, 7, 9} with selectModelId 7 select position 1. Each selection fires
			// moduleListener, which then requests that module's categories.
			if (msg.what != -1) {
				Type moduleType = new TypeToken<Result<List<ServiceModule>>>() {
				}.getType();
				Result<List<ServiceModule>> moduleBody = GsonHelper.fromJson(
						result, moduleType);
				if (moduleBody.getCode() == 200) {
					List<ServiceModule> list = moduleBody.getT();
					if (list != null) {
						ServiceModule serviceModule = new ServiceModule();
						modelIdArr = new int[list.size()];
						modelNameArr = new String[list.size()];
						for (int i = 0; i < list.size(); i++) {
							serviceModule = list.get(i);
							modelIdArr[i] = serviceModule.getModelId();
							modelNameArr[i] = serviceModule.getModelName();
						}
					} 
					serviceModuleAdapter = new ArrayAdapter<String>(this,
							R.layout.layout_spinner_item, modelNameArr);
					serviceModuleAdapter
							.setDropDownViewResource(R.layout.sp_item_module);

					service_module_spin.setAdapter(serviceModuleAdapter);
					if (selectModelId != 0) {
						int sign = 0;
						for (int i = 0; i < modelIdArr.length; i++) {
							if (modelIdArr[i] == selectModelId) {
								service_module_spin.setSelection(i, true);
								sign++;
							}
						}
						if (sign == 0) {
							service_module_spin.setSelection(0, true);
						}
					} else {
						service_module_spin.setSelection(0, true);
					}

				} else {
					showTips(moduleBody.getDesc());
				}
			}
			break;
		case 34:
			// Rebuilds the category arrays for the current module and then selects serviceTypeId
			// if it is among them, otherwise the first entry, which fires typeListener.
			if (msg.what != -1) {
				Type iType = new TypeToken<Result<List<ServiceType>>>() {
				}.getType();
				Result<List<ServiceType>> iBody = GsonHelper.fromJson(result,
						iType);
				if (iBody.getCode() == 200) {
					List<ServiceType> list = iBody.getT();
					if (list != null) {
						ServiceType serviceType = new ServiceType();
						serviceTypeIdArr = new int[list.size()];
						serviceTypeNameArr = new String[list.size()];
						for (int i = 0; i < list.size(); i++) {
							serviceType = list.get(i);
							serviceTypeIdArr[i] = serviceType
									.getServiceTypeId();
							serviceTypeNameArr[i] = serviceType
									.getServiceTypeName();
							// Each loaded category list makes its first entry the current category
							// when none is set yet, before the pre-selection below runs.
							if (serviceTypeId == 0) {
								serviceTypeId = serviceTypeIdArr[0];
							}
						}
						
					} else {
						// With no list in the body, earlier category entries are kept but blanked
						// to id 0 and an empty name, so selecting one sets serviceTypeId to 0 and
						// save asks for a category.
						if (serviceTypeIdArr == null) {
							serviceTypeIdArr = new int[0];
							serviceTypeNameArr = new String[0];
						}
						for (int i = 0; i < serviceTypeIdArr.length; i++) {
							serviceTypeIdArr[i] = 0;
							serviceTypeNameArr[i] = "";
						}
					}
					serviceTypeAdapter = new ArrayAdapter<String>(this,
							R.layout.layout_spinner_item, serviceTypeNameArr);
					serviceTypeAdapter
							.setDropDownViewResource(R.layout.sp_item_module);

					service_type_spin.setAdapter(serviceTypeAdapter);
					if (serviceTypeId != 0) {
						int sign = 0;
						for (int i = 0; i < serviceTypeIdArr.length; i++) {
							if (serviceTypeIdArr[i] == serviceTypeId) {
								service_type_spin.setSelection(i, true);
								sign++;
							}
						}
						if (sign == 0) {
							service_type_spin.setSelection(0, true);
						}
					} else {
						service_type_spin.setSelection(0, true);
					}

				} else {
					
					// On a non-200 code the old categories are blanked the same way so none from
					// the previous module can be chosen, and the spinner is reset to position 0.
					if (serviceTypeIdArr != null) {
						for (int i = 0; i < serviceTypeIdArr.length; i++) {
							serviceTypeIdArr[i] = 0;
							serviceTypeNameArr[i] = "";
						}
						if (serviceTypeAdapter == null) {
							serviceTypeAdapter = new ArrayAdapter<String>(this,
									R.layout.layout_spinner_item, serviceTypeNameArr);
							serviceTypeAdapter
									.setDropDownViewResource(R.layout.sp_item_module);
						} else {
							serviceTypeAdapter.notifyDataSetChanged();
						}

						service_type_spin.setAdapter(serviceTypeAdapter);
							service_type_spin.setSelection(0, true);
						
					}
					
					showTips(iBody.getDesc());
				}
			
			}
			break;
		case 35:
			// Builds one row per customer type with empty price and score fields; the row views
			// are appended to the three lists in the same order as vipTypeIdArr.
			if (msg.what != -1) {
				Type VipType = new TypeToken<Result<List<SelectVipType>>>() {
				}.getType();
				Result<List<SelectVipType>> selectVipBody = GsonHelper
						.fromJson(result, VipType);
				if (selectVipBody.getCode() == 200) {
					List<SelectVipType> list = selectVipBody.getT();
					SelectVipType selectVipType = new SelectVipType();
					vipTypeIdArr = new int[list.size()];
					vipTypeArr = new String[list.size()];
					select_vip_list_ll.removeAllViews();
					for (int i = 0; i < list.size(); i++) {
						selectVipType = list.get(i);
						vipTypeIdArr[i] = selectVipType.getVipTypeId();
						vipTypeArr[i] = selectVipType.getVipType();
						View select_vip_type_item = LayoutInflater.from(
								this).inflate(R.layout.select_vip_type_item,
								null);
						select_vip_list_ll.addView(select_vip_type_item);
						TextView service_name_tv = (TextView) select_vip_type_item
								.findViewById(R.id.service_name_tv);
						EditText service_price_et = (EditText) select_vip_type_item
								.findViewById(R.id.service_price_et);
						EditText service_score_et = (EditText) select_vip_type_item
								.findViewById(R.id.service_score_et);
						
						InputWatcherUtil.setPricePointWatcher(service_price_et);
						InputWatcherUtil.setPricePointWatcher(service_score_et);
						
						service_name_tv.setText(selectVipType.getVipType());
						this.service_name_tv.add(service_name_tv);
						this.service_price_et.add(service_price_et);
						this.service_score_et.add(service_score_et);

					}
				} else {
					showTips(selectVipBody.getDesc());
				}
			
			}
			break;
		// refresh is set before the code is checked, so even a rejected add asks the caller to
		// reload; on 200 the fields are cleared and the screen closes with result 200.
		case R.id.add_projec_save_btn:
			if (msg.what != -1) {
				Type addModuleJsonType = new TypeToken<Result<String>>() {
				}.getType();
				Result<String> addModuleBody = GsonHelper.fromJson(result, addModuleJsonType);
				refresh =true;
				showTips(addModuleBody.getDesc());
				if (addModuleBody.getCode() == 200) {
						service_project_name_et.setText("");
						working_hours_cost_et.setText("");
						for (int i = 0; i < this.vipTypeIdArr.length; i++) {
							service_price_et.get(i).setText("");
							service_score_et.get(i).setText("");
						}
					Intent intent = new Intent();
			        intent.putExtra("refresh", refresh);
					setResult(200, intent);
						finish();
				}
			}
			break;
		// On success the list that dialogType names is reloaded and the dialog closed; on failure
		// the dialog stays open with its text for another try.
		case HttpUrl.INDEX_ADDSERVICEMODULE:
			if (msg.what != -1) {
			Type addModuleJsonType = new TypeToken<Result<String>>() {}.getType();
			refresh =true;
			Result<String> addModuleBody = GsonHelper.fromJson(result, addModuleJsonType);
			showTips(addModuleBody.getDesc());
				if(addModuleBody.getCode()==200){
					if(dialogType==1){
						asyncSelectServiceModule(userId);
					}else if(dialogType==2){
						asyncSelectServiceType(userId, selectModelId);
					}
					dialog.dismiss();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a fresh dialog each time and stores it in the field, so the add response dismisses
	 * the most recent one.
	 */
	private void showDialog() {
		dialog = new SelfDialog(this, R.style.SelfDialog);

		Window window = dialog.getWindow();
		window.setContentView(R.layout.add_module_type_dialog);

		WindowManager.LayoutParams params = window.getAttributes();

		params.y = 0;

		window.setAttributes(params);

		TextView dialog_name_tx = (TextView) window
				.findViewById(R.id.dialog_name_tx);
		namEditText = (EditText) window.findViewById(R.id.dialog_name_et);
		if (dialogType == 1) {
			dialog_name_tx.setText("模块名称:");
		} else if (dialogType == 2) {
			dialog_name_tx.setText("类别名称:");
		}

		Button updatesumbitButton = (Button) window
				.findViewById(R.id.update_p_dialog_sumbit);

		Button updatecancelButton = (Button) window
				.findViewById(R.id.update_p_dialog_cancel);

		updatesumbitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty name only shows a toast; otherwise the add request goes out and the
				// dialog stays open until its response succeeds.
				String name = namEditText.getText().toString();
				if (!TextUtils.isEmpty(name)) {
					if (dialogType == 1) {
						asyncAddServiceModule(userId, loginId, groupId, name, 0);
					} else if (dialogType == 2) {
						asyncAddServiceModule(userId, loginId, groupId, name,
								selectModelId);
					}
				} else {
					Toast.makeText(mContext, "请填写名称", 1000).show();
				}

			}
		});

		updatecancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * 监听服务模块
	 * */
	private AdapterView.OnItemSelectedListener moduleListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int i, long id) {
			// Stores the module id for category requests and new categories; only add mode loads
			// that module's categories, since edit mode has one fixed module.
			selectModelId = modelIdArr[i];
			if (!actionStr.equals("PROJECT_EDIT")) {
				asyncSelectServiceType(userId, modelIdArr[i]);
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	};
	/**
	 * 监听服务类型
	 * */
	private AdapterView.OnItemSelectedListener typeListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int i, long id) {
			// Position i maps through the parallel array, so a blanked entry sets serviceTypeId to
			// 0.
			serviceTypeId = serviceTypeIdArr[i];
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	};
	
	
	/* 
	 * 是否需要结算工时
	 * */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Switching off hides the cost row and clears its text, so the next save sends an hour
		// cost of 0; switching on shows the row again.
		switch (buttonView.getId()) {
		case R.id.working_hours_cost_sb:
			working_hours_cost_sb.setChecked(isChecked);
			if(isChecked){
				working_hours_cost_ll.setVisibility(View.VISIBLE);
			}else{
				working_hours_cost_ll.setVisibility(View.GONE);
				working_hours_cost_et.setText("");
			}
			break;
		default:
			break;
		}
	}

}
