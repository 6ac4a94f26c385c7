/*
 * Looks up traffic violations for one car and lets the user pick records to pass on for payment.
 * Confirming a plate, from an InputButtonView picker or a manual EditText, first fetches the car's
 * VIN and engine number. The violation query itself runs from the OK button, at start when
 * actionType is 1, or after that car lookup when actionType is 2. Each request goes through
 * AsyncDataLoader with an action tag, and handleData switches on the tag to parse the JSON reply.
 * An empty or failed query shows province and city spinners whose ids feed the next query. Row
 * choices live in each item's select flag plus counters shared by onItemClick and
 * setAllViolationsSelect.
 */
package com.rennovex.carpp.ui.home.violations;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.CarInfo;
import com.rennovex.carpp.entity.City;
import com.rennovex.carpp.entity.PeccancyPointsList;
import com.rennovex.carpp.entity.Provinces;
import com.rennovex.carpp.entity.ViolationInfo;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.view.InputButtonView;
import com.rennovex.carpp.ui.view.NoScrollListView;
import com.rennovex.carpp.util.ArithUtil;
import com.rennovex.carpp.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as the click handler for many views, the loader callback and the item-click
 * handler of both selectable lists, so each callback tells its source apart by view id or by
 * action tag.
 */
public class QueryViolationsActivity extends BaseActivity implements
		View.OnClickListener, AsyncDataLoader.ICallBackData, AdapterView.OnItemClickListener {
	private ImageButton back_select_input_ib;
	private EditText vin_code_et;
	private EditText engine_code_et;
	private InputButtonView plate_num_ll;
	private TextView prompt_location_tv;
	private Spinner province_sp;
	private Spinner city_sp;
	private Button ok_btn;
	private ImageButton plate_manual_input_ib;// 手动
	private RelativeLayout manual_input_rl;// 手动输入布局
	private EditText plate_input_et;// 手动布局输入号码EditText
	private ImageButton plate_input_ok_ib;// 手动输入布局输入框ok按钮
	private RelativeLayout plate_select_input_rl;// 选择控件输入布局
	private NoScrollListView violations_lv;// 违章列表
	/**
	 * Holds the ViolationInfo rows of the last successful query; ViolationNewAdapter keeps this
	 * same list object, so the reply handler clears and refills it in place and then only notifies
	 * the adapter.
	 */
	private List<ViolationInfo> violationNewList = new ArrayList<ViolationInfo>();
	/**
	 * Filled from the same reply as violationNewList but parsed as PeccancyPointsList; onItemClick
	 * and setAllViolationsSelect flip the rows' select flags, and the whole list, flags included,
	 * is what the points handle button sends to PayActivity.
	 */
	private List<PeccancyPointsList> violationPointsList = new ArrayList<PeccancyPointsList>();
	private LinearLayout location_ll;
	private InputMethodManager manager;
	private TextView violations_all_score_tv;// 共违章计分
	private TextView all_fine_price_tv;// 罚款金额
	private TextView violations_num_tv;// 笔数‘
	private NoScrollListView violations_points_lv;// 违章列表（计分）
	private LinearLayout violations_list_ll;//违章列表（罚款）
	private CheckBox select_all_violations_points_cb;// 全选checkbox
	private TextView count_select_points_tv;// 共__条
	private TextView handle_violations_points_tv;// 处理违章按钮
	private CheckBox select_all_violations_order_cb;//违章订单全选
	private TextView count_select_tv;	//选中订单统计
	private TextView handle_violations_tv;//处理违章订单按钮
	private LinearLayout violations_points_list_ll;//违章计分布局
	private ViolationPointsAdapter violationPointsAdapter = null;
	/**
	 * Backs the fine list: ViolationAdapter, the fine select-all box and the fine handle button
	 * all work on this list object.
	 */
	private List<PeccancyPointsList> violationList = new ArrayList<PeccancyPointsList>();
	private ViolationAdapter violationAdapter = null;
	/**
	 * judgeAndSend reads the plate from the picker in mode 1 and relies on plateNumber, kept by
	 * the manual box's watcher, in mode 2.
	 */
	private int inputMode = 1;// 1为选择控件，2为手动输入
	private String plateNumber = "";// 车牌号码
	/**
	 * Both ids start at 0 and are sent with every violation query; only the spinner listeners and
	 * the city reply change them, so a query sends 0 until a location has been picked.
	 */
	int provinceId = 0;// 省份ID,選車牌則為0
	int cityId = 0;// 城市ID,選車牌則為0
	private ArrayAdapter<String> provinceAdapter = null;
	private ArrayAdapter<String> cityAdapter = null;
	private ViolationNewAdapter violationNewAdapter;// 新版本违章列表适配器
	/**
	 * Read from the start intent in initData: 1 queries at once with the passed plate, 2 queries
	 * only after the car-info reply supplies the VIN and engine number.
	 */
	private int actionType = 0;   //1 进入即查询，2 取得车辆信息后查询
	 /** 省份名称数组 **/
    private String[] provinceNameArr;
    /** 省份ID数组 **/
    private int[] provinceIdArr;
    /** 城市名称数组 **/
    private String[] cityNameArr;
    /** 城市ID数组 **/
    private int[] cityIdArr;
    /**
     * Number of ticked rows in the points list, raised and lowered one at a time by onItemClick
     * and set in bulk by setAllViolationsSelect.
     */
    private int selectPointsNum=0;
    /**
     * Same count for the fine list, kept in step with the running total in selectZeroPointsCosts.
     */
    private int selectZeroPointsNum=0;
    /**
     * Passed as the type argument of setAllViolationsSelect to choose which list's counters and
     * label it updates.
     */
    private int pointsType=1;
    private int zeroPointsType=2;
    /**
     * Running fine-list total kept as a string and changed through ArithUtil; it goes straight
     * into the count_select_tv label.
     */
    private String selectZeroPointsCosts="0";
    /**
     * Number of selectable rows found the last time select-all was ticked; stays 0 until then, and
     * onItemClick compares the live count against it to tick or untick the select-all box.
     */
    private int maxPointsSelect=0;
    private int maxZeroPointsSelect=0;
    /**
     * Analytics page start and resume here pair with the page end and pause in onPause, under the
     * same page name.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("违章查询");
    	MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("违章查询");
    	MobclickAgent.onPause(this);
    }
	/**
	 * The body layout must be set before initView looks views up, and initView must run before
	 * initData, which writes into plate_num_ll and may start a query whose reply fills those
	 * views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_query_violations, true);
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftOnClickListener(this);
		setBtnLeftVisiable(true);
		setTitleText("违章查询");
		initView();
		initData();
	}

	// 初始化布局
	private void initView() {
		vin_code_et = (EditText) findViewById(R.id.vin_code_et);
		engine_code_et = (EditText) findViewById(R.id.engine_code_et);
		plate_num_ll = (InputButtonView) findViewById(R.id.plate_num_ll);
		// Confirming the picker runs inputBtnOKEvent, which starts the car-info lookup.
		plate_num_ll.setInputOKEvent(inputBtnOKEvent);
		prompt_location_tv = (TextView) findViewById(R.id.prompt_location_tv);
		prompt_location_tv.setText(Html
				.fromHtml("<font color=\"#E52F03\">查询不到?</font>试试违章地查询</u>"));
		province_sp = (Spinner) findViewById(R.id.province_sp);
		city_sp = (Spinner) findViewById(R.id.city_sp);
		// The listeners are set before any adapter exists; they first fire when the province and
		// city replies bind adapters and select entry 0.
		province_sp.setOnItemSelectedListener(provincesListener);
		city_sp.setOnItemSelectedListener(cityListener);
		ok_btn = (Button) findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(this);
		plate_manual_input_ib = (ImageButton) findViewById(R.id.plate_manual_input_ib);
		plate_manual_input_ib.setOnClickListener(this);
		manual_input_rl = (RelativeLayout) findViewById(R.id.manual_input_rl);
		plate_input_et = (EditText) findViewById(R.id.plate_input_et);
		plate_input_ok_ib = (ImageButton) findViewById(R.id.plate_input_ok_ib);
		plate_input_ok_ib.setOnClickListener(this);
		back_select_input_ib = (ImageButton) findViewById(R.id.back_select_input_ib);
		back_select_input_ib.setOnClickListener(this);
		plate_select_input_rl = (RelativeLayout) findViewById(R.id.plate_select_input_rl);
		violations_lv = (NoScrollListView) findViewById(R.id.violations_lv);
		location_ll = (LinearLayout) findViewById(R.id.location_ll);
		// Kept for hiding the soft keyboard when the manual plate is confirmed.
		manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		violations_all_score_tv = (TextView) findViewById(R.id.violations_all_score_tv);// 共违章计分
		all_fine_price_tv = (TextView) findViewById(R.id.all_fine_price_tv);// 罚款金额
		violations_num_tv = (TextView) findViewById(R.id.violations_num_tv);// 笔数
		violations_points_list_ll = (LinearLayout) findViewById(R.id.violations_points_list_ll);//计分布局
		violations_points_lv = (NoScrollListView) findViewById(R.id.violations_points_lv);
		violations_points_lv.setOnItemClickListener(this);
		select_all_violations_points_cb = (CheckBox) findViewById(R.id.select_all_violations_points_cb);//全选计分
		count_select_points_tv = (TextView) findViewById(R.id.count_select_points_tv);
		handle_violations_points_tv = (TextView) findViewById(R.id.handle_violations_points_tv);
		handle_violations_points_tv.setOnClickListener(this);
		violations_list_ll = (LinearLayout) findViewById(R.id.violations_list_ll);//违章订单布局
		violations_lv = (NoScrollListView) findViewById(R.id.violations_lv);
		violations_lv.setOnItemClickListener(this);
		select_all_violations_order_cb = (CheckBox) findViewById(R.id.select_all_violations_order_cb);//全选订单
		count_select_tv = (TextView) findViewById(R.id.count_select_tv);//选中订单
		handle_violations_tv = (TextView) findViewById(R.id.handle_violations_tv);
		handle_violations_tv.setOnClickListener(this);
		select_all_violations_points_cb.setOnClickListener(this);
		select_all_violations_order_cb.setOnClickListener(this);
	}

	// 初始化数据
	private void initData() {
		// From here on every edit of the manual box rewrites plateNumber in upper case.
		plate_input_et.addTextChangedListener(plateNumWatcher);
		Intent intent=getIntent();
		String carNum=intent.getStringExtra("carNum");
		actionType=getIntent().getIntExtra("actionType",0);
		// With no carNum extra plateNumber stays empty, and the picker keeps its own text.
		if(!TextUtils.isEmpty(carNum)){
			plate_num_ll.setText(carNum);
			plateNumber = carNum;
		}
	
		// This immediate query skips judgeAndSend's checks: it sends the passed plate with empty
		// VIN and engine number and ids 0.
		if(actionType==1){
			asynSelectCarViolations(plateNumber, "", "", provinceId, cityId);	//默认关联
		}
		
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topbar_left:// 返回
			finish();
			break;

		case R.id.ok_btn:// 选择控件输入后，点击查询OK按钮
			judgeAndSend();
			break;

		case R.id.plate_manual_input_ib:// 手动输入按钮
			// Switching to manual mode copies whatever is already in the manual box into
			// plateNumber, so plateNumber always matches the visible input.
			inputMode = 2;
			plateNumber = plate_input_et.getText().toString().trim();
			plate_select_input_rl.setVisibility(View.GONE);
			manual_input_rl.setVisibility(View.VISIBLE);
			break;

		case R.id.plate_input_ok_ib:// 手动输入点击查询OK
			plateNumber = plate_input_et.getText().toString().trim();
			// Upper-casing happens before the empty check, so a box of spaces is trimmed to empty
			// and stopped by the toast.
			plateNumber = StringUtil.exChangeCapital(plateNumber);
			if (TextUtils.isEmpty(plateNumber)) {
				Toast.makeText(getApplicationContext(), "请输入车牌号…", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The keyboard is hidden only when some view has focus and a window token; otherwise
			// the hide call is skipped.
			if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// A manual OK only fetches car info; the violation query follows automatically only
			// when actionType is 2, otherwise the user presses the query button.
			asyncSelectCarInfo(userId, plateNumber);
			break;

		case R.id.back_select_input_ib:// 手动回选择控件按钮
			inputMode = 1;
			// Going back restores plateNumber from the picker so judgeAndSend uses that source
			// again.
			plateNumber = plate_num_ll.getText();
			plate_select_input_rl.setVisibility(View.VISIBLE);
			manual_input_rl.setVisibility(View.GONE);
			break;

		case R.id.select_all_violations_points_cb:// 计分全选点击事件
			setAllViolationsSelect(violationPointsList,
					select_all_violations_points_cb.isChecked(),pointsType);
			
			// The query reply normally sets the adapter; it is created here only before any reply.
			// Later clicks only refresh it because it holds the same list object.
			if (violationPointsAdapter == null) {
				violationPointsAdapter = new ViolationPointsAdapter(
						QueryViolationsActivity.this, violationPointsList);
				violations_points_lv.setAdapter(violationPointsAdapter);
			} else {
				violationPointsAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.handle_violations_points_tv:// 处理违章计分
			// Only the plate is checked here; PayActivity gets the full points list and must read
			// the select flags to know which rows were chosen.
			if (TextUtils.isEmpty(plateNumber)) {
				Toast.makeText(getApplicationContext(), "请输入车牌号…",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(this, PayActivity.class);
			intent.putExtra("carnum", plateNumber);
			intent.putExtra("violationPointsList",
					(Serializable) violationPointsList);
			intent.putExtra("type", 1);
			// Request code 1 with result; onActivityResult closes this page when PayActivity
			// answers 200.
			startActivityForResult(intent, 1);
			break;
	//罚款点击事件
		case R.id.select_all_violations_order_cb://全选
			setAllViolationsSelect(violationList,
					select_all_violations_order_cb.isChecked(),zeroPointsType);
			if (violationAdapter == null) {
				violationAdapter = new ViolationAdapter(
						QueryViolationsActivity.this, violationList);
				violations_lv.setAdapter(violationAdapter);
			} else {
				violationAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.handle_violations_tv:// 处理违章罚款
			if (TextUtils.isEmpty(plateNumber)) {
				Toast.makeText(getApplicationContext(), "请输入车牌号…",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Same handoff for the fine list, but started without a result, so finishing payment
			// here does not close this page.
			Intent intent1 = new Intent(this, PayActivity.class);
			intent1.putExtra("carnum", plateNumber);
			intent1.putExtra("violationPointsList",
					(Serializable) violationList);
			intent1.putExtra("type", 2);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code with result 200 closes the page.
		if (resultCode == 200) {
			finish(); // 返回结果为200时关闭页面
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The parent list's id tells which list was tapped; each branch flips the row's CheckBox
		// directly and mirrors it into the item's select flag, so a later redraw by the adapter
		// keeps the tick.
		switch (parent.getId()) { // 点击子项切换选中状态
		case R.id.violations_points_lv:
			CheckBox checkBox_points = (CheckBox) view
					.findViewById(R.id.select_item_cb);
			if (checkBox_points.isChecked()) {
				checkBox_points.setChecked(false);
				violationPointsList.get(position).setSelect(false);
				selectPointsNum--;
			} else {
				// 不可代办的违章不能选中
				if(violationPointsList.get(position).getDealflag() != 1){
					showTips(getString(R.string.violations_disable_handle_hint));
				}else{
					checkBox_points.setChecked(true);
					violationPointsList.get(position).setSelect(true);
					selectPointsNum++;
				}
			}
			
			count_select_points_tv.setText("共"+selectPointsNum+"笔");
			
			// Keeps the select-all box in step: with maxPointsSelect 3, dropping to 2 ticked rows
			// unticks it and getting back to 3 ticks it again; while maxPointsSelect is still 0
			// neither branch changes the box.
			if(maxPointsSelect>selectPointsNum){
				if(select_all_violations_points_cb.isChecked()){
					select_all_violations_points_cb.setChecked(false);
				}
			}else{
				if(maxPointsSelect>0&&maxPointsSelect==selectPointsNum){
				if(!select_all_violations_points_cb.isChecked()){
					select_all_violations_points_cb.setChecked(true);
				}
				}
			}
			
			

			break;
		//罚款点击事件
		case R.id.violations_lv:
			CheckBox checkBox_zero = (CheckBox) view
			.findViewById(R.id.select_item_cb);
			if (checkBox_zero.isChecked()) {
				checkBox_zero.setChecked(false);
				violationList.get(position).setSelect(false);
				selectZeroPointsNum-- ;
				// Unticking removes both the handling cost and the fine, undoing the two additions
				// made when the row was ticked.
				selectZeroPointsCosts=ArithUtil.subDouble(selectZeroPointsCosts, violationList.get(position).getHandleCost());
				selectZeroPointsCosts=ArithUtil.subDouble(selectZeroPointsCosts, violationList.get(position).getMoney());
			} else {
				// 不可代办的违章不能选中
				if(violationList.get(position).getDealflag() != 1){
					showTips(getString(R.string.violations_disable_handle_hint));
				}else{
					checkBox_zero.setChecked(true);
					violationList.get(position).setSelect(true);
					selectZeroPointsNum++;
					selectZeroPointsCosts=ArithUtil.addDouble(selectZeroPointsCosts, violationList.get(position).getHandleCost());
					selectZeroPointsCosts=ArithUtil.addDouble(selectZeroPointsCosts, violationList.get(position).getMoney());
				}
			}
			// Label shows the ticked count and the combined cost after the change.
			count_select_tv.setText("共"+selectZeroPointsNum+"笔,合计"+selectZeroPointsCosts+"元");
			
			// Same select-all sync as the points list, using maxZeroPointsSelect.
			if(maxZeroPointsSelect>selectZeroPointsNum){
				if(select_all_violations_order_cb.isChecked()){
					select_all_violations_order_cb.setChecked(false);
				}
			}else{
				if(maxZeroPointsSelect>0&&maxZeroPointsSelect==selectZeroPointsNum){
				if(!select_all_violations_order_cb.isChecked()){
					select_all_violations_order_cb.setChecked(true);
				}
				}
			}
			
			
			
			break;               
		default:
			break;
		}
		
	}

	/**
	 * 校验输入后查询违章
	 */
	private void judgeAndSend() {
		// In picker mode a plate under five characters is refused, so a 4-character entry shows
		// the prompt and nothing is sent.
		if (inputMode == 1) {// 选择控件获取车牌号码
			plateNumber = plate_num_ll.getText();
			if (TextUtils.isEmpty(plateNumber) || plateNumber.length() < 5) {
				showTips("请先输入车牌号码");
				return;
			}
			
		} else if (inputMode == 2) {// 验证输入方式2下的车牌号
			// Manual mode only checks plateNumber for null or empty, since the watcher already
			// trimmed and upper-cased it.
			if (StringUtil.isNullOrEmpty(plateNumber)) {
				showTips("请先输入车牌号码");
				return;
			}
			
		}
		// VIN and engine number are both required; the province and city ids go as currently set,
		// 0 unless a location was picked.
		String vehiclenum = vin_code_et.getText().toString().trim();
		String enginenum = engine_code_et.getText().toString().trim();
		if (TextUtils.isEmpty(vehiclenum)) {
			showTips("请输入VIN");
			return;
		}
		if (TextUtils.isEmpty(enginenum)) {
			showTips("请输入发动机号");
			return;
		}
		asynSelectCarViolations(plateNumber, vehiclenum, enginenum, provinceId,
				cityId);
	}

	/**
	 * 检查查询车辆的违章情况
	 * 
	 * @param userId
	 * @param carnum
	 * @param vehiclenum
	 * @param enginenum
	 * @param provinceId
	 * @param cityId
	 * @param type
	 */
	private void asyncCheckCarPeccancy(int userId, String carnum,
			String vehiclenum, String enginenum, int provinceId, int cityId,
			int type) {
		// Its reply is tagged R.id.ok_btn, so handleData parses it in the same branch as a
		// violation query, as a list of ViolationInfo.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.ok_btn);
		HttpInfo httpInfo = new HttpInfo(
				HttpUrl.URL_CHECKCARPECCANCY,
				JsonEncoderHelper
						.getInstance()
						.CheckCarPeccancy(userId, loginId, groupId, carnum,
								vehiclenum, enginenum, provinceId, cityId, type));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(new HttpInfo[] { httpInfo });
	}

	/**
	 * 查询车辆违章情况
	 * 
	 * @param carnum
	 * @param vehiclenum
	 * @param enginenum
	 * @param provinceId
	 * @param cityId
	 */
	private void asynSelectCarViolations(String carnum, String vehiclenum,
			String enginenum, int provinceId, int cityId) {
		// Tagged R.id.ok_btn; handleData reads the reply in that case. userId, loginId and groupId
		// are fields from BaseActivity.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.ok_btn);
		HttpInfo httpInfo = new HttpInfo(
				HttpUrl.URL_SELECT_CAR_VIOLATIONS,
				JsonEncoderHelper
						.getInstance()
						.SelectCarViolations(userId, loginId, groupId, carnum,
								vehiclenum, enginenum, provinceId, cityId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(new HttpInfo[] { httpInfo });
	}
	//根据车牌号码查询车辆信息
	private void asyncSelectCarInfo(int useId, String carnum) {
		// The literal tag 22 is what handleData's first case matches to parse car info.
		AsyncDataLoader asy = new AsyncDataLoader(this, this,22);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTCAR_INFO, JsonEncoderHelper
				.getInstance().SelectCarInfo(useId, loginId, groupId, carnum));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(new HttpInfo[] { httpInfo });
	}
	// 异步请求查询所有省份
	private void asyncSelectProvincesList(int userId) {
		// Tagged with the province spinner's id so the reply is handled in that case and binds the
		// spinner.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.province_sp);
		HttpInfo httpInfo = new HttpInfo(
				HttpUrl.URL_SELECTPROVINCESLIST,
				JsonEncoderHelper.getInstance()
						.selectProvincesList(userId, loginId, groupId));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(new HttpInfo[] { httpInfo });
	}

	// 异步请求查询该省下所有市
	private void asyncSelectCitysList(int userId, int provinceId) {
		// Tagged with the city spinner's id; provincesListener calls this each time a province is
		// selected.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.city_sp);
		HttpInfo httpInfo = new HttpInfo(
				HttpUrl.URL_SELECTCITYSLIST,
				JsonEncoderHelper.getInstance()
						.selectCitysList(userId, loginId, groupId, provinceId));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(new HttpInfo[] { httpInfo });
	}

	/**
	 * 处理数据
	 */
	@Override
	public void handleData(Message msg, int action, String result) {
		// Each case skips a reply whose msg.what is -1 and otherwise parses result as a Result
		// whose getT holds the list for that request.
		switch (action) {
		case 22:
			if (msg.what != -1) {
				// TypeToken keeps the generic list type so Gson builds CarInfo objects rather than
				// plain maps.
				Type carInfoJsonType = new TypeToken<Result<List<CarInfo>>>() {
				}.getType();
				Result<List<CarInfo>> carBody = GsonHelper.fromJson(result, carInfoJsonType);
						if (carBody.getCode() == 200) {
							if (carBody.getT() != null && !carBody.getT().isEmpty()) {
								// Only the first car in the list is used; a 200 reply with an
								// empty list leaves every field as it was.
								CarInfo carInfo = carBody.getT().get(0);
								vin_code_et.setText(carInfo.getVehiclenum());
								engine_code_et.setText(carInfo.getEnginenum());
								if(carInfo.getVehiclenum()!=null){
									// Moves the cursor to the end of the filled VIN.
									vin_code_et.setSelection(carInfo.getVehiclenum().length());
								}
								if(actionType==2){
									// The chained query uses the VIN and engine number from the
									// reply, not from the edit boxes.
									asynSelectCarViolations(plateNumber, carInfo.getVehiclenum(), carInfo.getEnginenum(), provinceId, cityId);
								}
							}
							
						}else{
							// A non-200 car lookup clears both inputs and both result lists so old
							// results are not shown for the new plate.
							vin_code_et.setText("");
							engine_code_et.setText("");
							violationNewList.clear();
							violationPointsList.clear();
							if(violationNewAdapter!=null){
								violationNewAdapter.notifyDataSetChanged();
							}
							if(violationPointsAdapter!=null){
								violationPointsAdapter.notifyDataSetChanged();
							}
						}
					}
			
			break;
		case R.id.ok_btn:

			//新版本 违章查询返回结果
			if (msg.what == -1) {
				// A failed request or unparsable reply leaves the screen as it was.
				break;
			}
			Type violationJsonType = new TypeToken<Result<List<ViolationInfo>>>() {
			}.getType();
			Result<List<ViolationInfo>> violationBody = GsonHelper.fromJson(
					result, violationJsonType);
			if (violationBody == null) {
				break;
			}
			if (violationBody.getCode() == 200) {
				float allScore = 0, allMoney = 0;
				for (ViolationInfo peccancyPointsList : violationBody.getT()) {
					// Blank scores and fines count as 0 and the sums are floats, so scores "3", ""
					// and "6" give 9.0 and fines "200" and "50.5" give 250.5, shown with the
					// decimal part.
					allScore += Float.parseFloat(TextUtils
							.isEmpty(peccancyPointsList.getScore()) ? "0"
							: peccancyPointsList.getScore());
					allMoney += Float.parseFloat(TextUtils
							.isEmpty(peccancyPointsList.getMoney()) ? "0"
							: peccancyPointsList.getMoney());
				}
				violations_all_score_tv.setText(allScore + "");
				all_fine_price_tv.setText(allMoney + "");
				violations_num_tv.setText(violationBody.getT().size() + "");
				violationNewList.clear();
				violationNewList.addAll(violationBody.getT());
				// The same rows, with their select flags, are what the handle button sends.
				violationPointsList.clear();
				// The same JSON is parsed a second time into the PeccancyPointsList type the
				// selectable list and PayActivity work with.
				violationPointsList.addAll(GsonHelper.<Result<List<PeccancyPointsList>>>fromJson(result,
						new TypeToken<Result<List<PeccancyPointsList>>>() {}.getType()).getT());
				// Each adapter is built once and then kept, because later replies refill the same
				// list objects.
				if (violationNewAdapter == null) {
					violationNewAdapter = new ViolationNewAdapter(
							QueryViolationsActivity.this, violationNewList);
				}
				if (violationPointsAdapter == null) {
					violationPointsAdapter = new ViolationPointsAdapter(
							QueryViolationsActivity.this, violationPointsList);
					violations_points_lv.setAdapter(violationPointsAdapter);
				} else {
					violationPointsAdapter.notifyDataSetChanged();
				}
				// No violations found: the location row appears, provinces are requested so the
				// user can retry by place, and the points layout is hidden.
				if (violationNewList.size() == 0) {
					asyncSelectProvincesList(userId);
					location_ll.setVisibility(View.VISIBLE);
					violations_points_list_ll.setVisibility(View.GONE);
					
				} else {
					violations_points_list_ll.setVisibility(View.VISIBLE);
				}
			} else {
				// Code -100 and other failure codes both zero the totals and show the location
				// row; the -100 branch requests provinces unconditionally and again while
				// provinceIdArr is null, the other branch only while it is null.
				if (violationBody.getCode() == -100) {
					showTips(violationBody.getDesc());
					violations_all_score_tv.setText("0");
					all_fine_price_tv.setText("0");
					violations_num_tv.setText("0");
					asyncSelectProvincesList(userId);
					location_ll.setVisibility(View.VISIBLE);
					if (provinceIdArr == null) {
						asyncSelectProvincesList(userId);
					}
					if(violationNewAdapter!=null){
						violations_points_list_ll.setVisibility(View.GONE);
						violationNewList.clear();
						violationNewAdapter.notifyDataSetChanged();
					}
				} else {
					showTips(violationBody.getDesc());
					violations_all_score_tv.setText("0");
					all_fine_price_tv.setText("0");
					violations_num_tv.setText("0");
					if (provinceIdArr == null) {
						asyncSelectProvincesList(userId);
					}
					location_ll.setVisibility(View.VISIBLE);
					if(violationNewAdapter!=null){
						violations_points_list_ll.setVisibility(View.GONE);
						violationNewList.clear();
						violationNewAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case R.id.province_sp:
			if (msg.what != -1) {
				Type moduleType = new TypeToken<Result<List<Provinces>>>() {
				}.getType();
				Result<List<Provinces>> moduleBody = GsonHelper.fromJson(result,
						moduleType);
				if (moduleBody.getCode() == 200) {
					List<Provinces> list = moduleBody.getT();
					if (list != null) {
						// Ids and names go into parallel arrays in reply order, so a spinner
						// position indexes both.
						provinceIdArr = new int[list.size()];
						provinceNameArr = new String[list.size()];
						for (int i = 0; i < list.size(); i++) {
							provinceIdArr[i] = list.get(i).getProvinceId();
							provinceNameArr[i] = list.get(i).getProvinceName();
						}
					}
					// A 200 reply with a null list still rebinds any earlier names.
					if (provinceNameArr != null) {
						provinceAdapter = new ArrayAdapter<String>(this,
								R.layout.spinner_item_top, provinceNameArr);
						provinceAdapter
								.setDropDownViewResource(R.layout.sp_item_module);
						province_sp.setAdapter(provinceAdapter);
						// Binding a new adapter and selecting entry 0 makes provincesListener fire
						// for the first province, which stores its id and requests its cities.
						province_sp.setSelection(0, true);
					}
				} else {
					showTips(moduleBody.getDesc());
				}
			}
			break;

		case R.id.city_sp:
			if (msg.what != -1) {
				Type iType = new TypeToken<Result<List<City>>>() {
				}.getType();
				Result<List<City>> iBody = GsonHelper.fromJson(result, iType);
				if (iBody.getCode() == 200) {
					List<City> list = iBody.getT();
					if (list != null) {
						cityIdArr = new int[list.size()];
						cityNameArr = new String[list.size()];
						for (int i = 0; i < list.size(); i++) {
							cityIdArr[i] = list.get(i).getCityId();
							cityNameArr[i] = list.get(i).getCityName();
							// cityId takes the first city's id, so a query sent before the user
							// touches the city spinner uses that city.
							cityId = cityIdArr[0];
						}
					}else if(cityIdArr!=null){
						for (int i = 0; i < cityIdArr.length; i++) {
							cityIdArr[i] = 0;
							cityNameArr[i] = "";
						}
						
					}
					if(cityNameArr!=null){
						cityAdapter = new ArrayAdapter<String>(this,
								R.layout.spinner_item_top, cityNameArr);
						cityAdapter.setDropDownViewResource(R.layout.sp_item_module);
						city_sp.setAdapter(cityAdapter);
						city_sp.setSelection(0, true);
					}
				} else {
					// On a failed city reply the old entries are blanked to id 0 and empty names
					// and rebound, so the spinner cannot keep a city of another province.
					if(cityIdArr!=null){
						for (int i = 0; i < cityIdArr.length; i++) {
							cityIdArr[i] = 0;
							cityNameArr[i] = "";
						}
						if(cityAdapter==null){
							cityAdapter = new ArrayAdapter<String>(this,
									R.layout.spinner_item_top, cityNameArr);
							cityAdapter.setDropDownViewResource(R.layout.sp_item_module);
						}else{
							cityAdapter.notifyDataSetChanged();
						}
						city_sp.setAdapter(cityAdapter);
						city_sp.setSelection(0, true);
					}
					showTips(iBody.getDesc());
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 全选事件
	 * 
	 * @param violationsListData
	 * @param isSelect
	 * @param type
	 */
	private void setAllViolationsSelect(
			List<PeccancyPointsList> violationsListData, boolean isSelect,int type) {
		// Only rows with dealflag 1 change; with dealflags 1, 0, 1, 1 and isSelect true, three
		// rows are ticked and countChange is 3.
		int dealflag;
		int countChange=0;
		// The fine total restarts at "0" on every call, whichever list is being changed, and is
		// rebuilt only for the fine type.
		selectZeroPointsCosts="0";
		for (int i = 0; i < violationsListData.size(); i++) {
			dealflag = violationsListData.get(i).getDealflag();
			if(dealflag==1){   //可代办
				violationsListData.get(i).setSelect(isSelect);
				if(type==zeroPointsType){
					selectZeroPointsCosts=ArithUtil.addDouble(selectZeroPointsCosts, violationsListData.get(i).getHandleCost());
					selectZeroPointsCosts=ArithUtil.addDouble(selectZeroPointsCosts, violationsListData.get(i).getMoney());
				}
				countChange++;
			}
		}
		// Ticking records countChange as both the selected count and the maximum onItemClick
		// compares against; unticking zeroes the count but keeps the maximum.
		if(type==pointsType){
			if(isSelect){
				selectPointsNum=countChange;
				maxPointsSelect=countChange;
			}else{
				selectPointsNum=0;
			}
			count_select_points_tv.setText("共"+selectPointsNum+"笔");
		}else if(type==zeroPointsType){
			
			if(isSelect){
				selectZeroPointsNum=countChange;
				maxZeroPointsSelect=countChange;
			}else{
				// On untick the total summed above is thrown away and set back to "0".
				selectZeroPointsNum=0;
				selectZeroPointsCosts="0";
			}
			count_select_tv.setText("共"+selectZeroPointsNum+"笔,合计"+selectZeroPointsCosts+"元");
		}
	}

	// 车牌号框
	TextWatcher plateNumWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs on each keystroke of the manual box, so plateNumber always holds the trimmed,
			// upper-cased text.
			plateNumber = s.toString().trim();
			plateNumber = StringUtil.exChangeCapital(plateNumber);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 车牌号OK按钮监监听
	 */
	InputButtonView.InputBtnOKEvent inputBtnOKEvent = new InputButtonView.InputBtnOKEvent() {
		@Override
		public void onInputOK() {
			// The picker confirm takes the plate from the picker and starts the car-info lookup,
			// just like the manual OK.
			plateNumber = plate_num_ll.getText();
			asyncSelectCarInfo(userId, plateNumber);
		}
	};

	/**
	 * 省份选择监听
	 */

	private AdapterView.OnItemSelectedListener provincesListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// position indexes provinceIdArr, built in the same order as the names shown; the city
			// request then refills city_sp.
			provinceId = provinceIdArr[position];
			asyncSelectCitysList(userId, provinceIdArr[position]);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * 城市选择监听
	 */
	private AdapterView.OnItemSelectedListener cityListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Only stores the id; the next query, started from the OK button, sends it.
			cityId = cityIdArr[position];

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	//计分列表适配器
	public class ViolationPointsAdapter extends BaseAdapter {
		private Context mContext = null;
		private ViewHolder holder;
		private List<PeccancyPointsList> data;

		public ViolationPointsAdapter(Context context,
				List<PeccancyPointsList> data) {
			this.mContext = context;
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

			// Rows are recycled through the ViewHolder in the view tag, so lookups by id happen
			// only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_violation_list, parent, false); // parent 为传入的ViewGroup
																		// ,false参数为是否加到根结构中
				holder = new ViewHolder();
				holder.select_item_cb = (CheckBox) convertView
						.findViewById(R.id.select_item_cb);
				holder.violations_score_tv = (TextView) convertView
						.findViewById(R.id.violations_score_tv);
				holder.fine_price_tv = (TextView) convertView
						.findViewById(R.id.fine_price_tv);
				holder.processing_price_tv = (TextView) convertView
						.findViewById(R.id.processing_price_tv);
				holder.violation_date_tv = (TextView) convertView
						.findViewById(R.id.violation_date_tv);
				holder.violation_action_tv = (TextView) convertView
						.findViewById(R.id.violation_action_tv);
				holder.violation_address_tv = (TextView) convertView
						.findViewById(R.id.violation_address_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PeccancyPointsList peccancyPointsList = data.get(position);
			if (peccancyPointsList != null) {
				holder.violations_score_tv.setText(peccancyPointsList.getScore()
						+ "");
				holder.fine_price_tv.setText(peccancyPointsList.getMoney());
				// This list shows a fixed text for the handling fee instead of a value from the
				// row.
				holder.processing_price_tv.setText("未知");
				holder.violation_date_tv.setText(peccancyPointsList.getDate());
				holder.violation_address_tv.setText(peccancyPointsList
						.getAddress());
				holder.violation_action_tv.setText(peccancyPointsList.getAct());
				// The tick is set from the item's flag on every draw so a recycled row never keeps
				// the previous row's tick.
				if (peccancyPointsList.isSelect()) {
					holder.select_item_cb.setChecked(true);
				} else {
					holder.select_item_cb.setChecked(false);
				}
			}
			return convertView;
		}

		class ViewHolder {
			CheckBox select_item_cb;
			TextView violations_score_tv;
			TextView fine_price_tv;
			TextView processing_price_tv;
			TextView violation_date_tv;
			TextView violation_address_tv;
			TextView violation_action_tv;

		}

	}
	//罚款
	public class ViolationAdapter extends BaseAdapter {
		private Context mContext = null;
		private ViewHolder holder;
		private List<PeccancyPointsList> data;

		public ViolationAdapter(Context context,
				List<PeccancyPointsList> data) {
			this.mContext = context;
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

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_violation_list, parent, false); // parent 为传入的ViewGroup
																		// ,false参数为是否加到根结构中
				holder = new ViewHolder();
				holder.select_item_cb = (CheckBox) convertView
						.findViewById(R.id.select_item_cb);
				holder.violations_score_tv = (TextView) convertView
						.findViewById(R.id.violations_score_tv);
				holder.fine_price_tv = (TextView) convertView
						.findViewById(R.id.fine_price_tv);
				holder.processing_price_tv = (TextView) convertView
						.findViewById(R.id.processing_price_tv);
				holder.violation_date_tv = (TextView) convertView
						.findViewById(R.id.violation_date_tv);
				holder.violation_action_tv = (TextView) convertView
						.findViewById(R.id.violation_action_tv);
				holder.violation_address_tv = (TextView) convertView
						.findViewById(R.id.violation_address_tv);
				holder.processing_state_tv=(TextView)convertView
						.findViewById(R.id.processing_state_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PeccancyPointsList peccancyPointsList = data.get(position);
			if (peccancyPointsList != null) {
				holder.violations_score_tv.setText(peccancyPointsList.getScore()
						+ "");
				holder.fine_price_tv.setText(peccancyPointsList.getMoney());
				holder.processing_price_tv.setText(peccancyPointsList.getHandleCost());
				holder.violation_date_tv.setText(peccancyPointsList.getDate());
				holder.violation_address_tv.setText(peccancyPointsList
						.getAddress());
				holder.violation_action_tv.setText(peccancyPointsList.getAct());
				if (peccancyPointsList.isSelect()) {
					holder.select_item_cb.setChecked(true);
				} else {
					holder.select_item_cb.setChecked(false);
				}
			}
			// Set outside the null check, so every row, empty item or not, shows this state text.
			holder.processing_state_tv.setText("此条违章可立刻代办");
			return convertView;
		}

		class ViewHolder {
			CheckBox select_item_cb;
			TextView violations_score_tv;
			TextView fine_price_tv;
			TextView processing_price_tv;
			TextView violation_date_tv;
			TextView violation_address_tv;
			TextView violation_action_tv;
			TextView processing_state_tv;

		}

	}
	/**
	 * 违章信息列表
	 * 
	 */
	public class ViolationNewAdapter extends BaseAdapter {
		private Context mContext = null;
		private List<ViolationInfo> data;

		public ViolationNewAdapter(Context context, List<ViolationInfo> data) {
			this.mContext = context;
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
			ViewHolder holder;
			if (convertView == null) { // parent 为传入的ViewGroup ,false参数为是否加到根结构中
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_new_violation, parent, false);
				holder = new ViewHolder();
				holder.address = (TextView) convertView
						.findViewById(R.id.address);
				holder.act = (TextView) convertView.findViewById(R.id.act);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				holder.score = (TextView) convertView.findViewById(R.id.score);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ViolationInfo violationInfo = (ViolationInfo) getItem(position);
			holder.address.setText(violationInfo.getAddress());// 地址
			// Joins the act text and the violation code with a space.
			holder.act.setText(violationInfo.getAct() + " "
					+ violationInfo.getCode());// 行为，代码
			holder.money.setText("违章罚款：" + violationInfo.getMoney());// 金额
			holder.score.setText("违章扣分：" + violationInfo.getScore());// 分值
			holder.date.setText(violationInfo.getDate());// 日期
			return convertView;
		}

		class ViewHolder {
			TextView address;
			TextView act;
			TextView money;
			TextView score;
			TextView date;
		}

	}

}
