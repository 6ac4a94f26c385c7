/*
 * Shows and edits the vehicle record for the plate number held in
 * ServiceRegisterFragment.plateNumber, as one tab of ServiceRegisterActivtiy. onResume requests
 * the record (action 22), and handleData fills the form from it, then requests the service-level
 * list (spinner id as action) and selects the car's level in the spinner. The edit button unlocks
 * the fields after a permission check. Save copies the form into carInfoNew and sends an update
 * (action 24); a success relocks the form, makes carInfoNew the new carInfo and broadcasts
 * UPDATE_CAR_INFO. The forActivityResult flag keeps brand-picker results and unsaved edits from
 * being overwritten by the reload that follows the picker.
 */
package com.rennovex.carpp.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.CarInfo;
import com.rennovex.carpp.entity.CarPriceLevel;
import com.rennovex.carpp.entity.Permission;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.SharePreferencesHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.fragment.BaseFragment;
import com.rennovex.carpp.ui.home.violations.QueryViolationsActivity;
import com.rennovex.carpp.ui.view.DateTimePickDialogUtil;
import com.rennovex.carpp.ui.view.SelfDialog;
import com.rennovex.carpp.util.InputWatcherUtil;
import com.rennovex.carpp.util.Logger;
import com.rennovex.carpp.util.PermissionUtil;
import com.rennovex.carpp.util.PhoneUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//车主信息
public class VehicleInfoFragment extends BaseFragment implements AsyncDataLoader.ICallBackData,
		View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {
	private static final String TAG = "VehicleInfoFragment";
	public String colorStrs[] = { "红色", "黑色", "白色", "灰色" };
	private Logger log = new Logger(getClass());
	private ServiceRegisterActivtiy activity;
	private Context mContext;
	/**
	 * Last record loaded or saved; null when the server returned no record. Cancel restores the
	 * form from it.
	 */
	private CarInfo carInfo = null;
	/**
	 * Working copy that save fills from the form and sends. After a load it is a clone of carInfo,
	 * and after a successful update it becomes carInfo.
	 */
	private CarInfo carInfoNew = new CarInfo();
	private UserDataHelper userDataHelper;
	private AutoCompleteTextView car_color_actv;
	private DateTimePickDialogUtil dateTimePicKDialog = null;
	private String cundate;
	private int dateTimeType = 2;
	private PopupWindow mPopupWindow = null;
	private RelativeLayout popuplayout = null;
	private GridView mGridView;
	// 颜色输入历史的缓存键
	private String coloHistoryfield = "colorHistory";
	
	/**
	 * Filled on the first edit click; while it stays empty, the next click loads it again.
	 */
	private List<Permission> permissionListData = new ArrayList<Permission>();
	// 保存服务等级实体对象
	private List<CarPriceLevel> carPriceLevelListData = new ArrayList<CarPriceLevel>();
	// 服务等级
	private int priceSelect = 0;
	// 页面统计是否已开始
	private boolean pageStarted = false;
	
	//控件初始化
	//车辆信息
	private int userId;
	private int loginId;
	private int groupId;
	private TextView vehicle_number_tv;
	private EditText car_owner_name_et;
	private ImageView car_owner_phone_iv;
	private EditText car_owner_phone_et;
	private TextView car_brands_tv;
	private EditText car_frame_number_et;
	private EditText engine_number_et;
	private TextView license_plate_time_tv;
	private EditText vehicle_total_mileage_et;
	private TextView vehicle_insurance_date_tv;
	private TextView vhc_car_tax_date_tv;
	private EditText vehicle_remark_et;
	private Button vehicle_edit_btn;
	private Button vehicle_cancel_btn;
	private Button vehicle_save_btn;
	private LinearLayout vehicle_cancel_save_ll;
	private Spinner vehicle_price_sp;
	private Button violations_query_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// userId, loginId and groupId are read once here and passed into all three request bodies
		// built below.
		userDataHelper = UserDataHelper.getInstance(mContext);
		userId = userDataHelper.getIntUserId();
		loginId = userDataHelper.getIntLoginId();
		groupId = userDataHelper.getIntGroupId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		log.i(TAG, "onCreateView");
		// Must be set before initAutoComplete runs, because the colour history is read through
		// mContext.
		mContext = getActivity();
		View secondLevelView = inflater.inflate(R.layout.vehicle_info_frag,container, false);
		//车辆信息
		vehicle_number_tv = (TextView) secondLevelView.findViewById(R.id.vehicle_number_tv);
		car_owner_name_et = (EditText) secondLevelView.findViewById(R.id.car_owner_name_et);
		car_owner_phone_et = (EditText) secondLevelView.findViewById(R.id.car_owner_phone_et);
		car_brands_tv = (TextView) secondLevelView.findViewById(R.id.car_brands_tv);
		car_brands_tv.setOnClickListener(this);
		car_frame_number_et = (EditText) secondLevelView.findViewById(R.id.car_frame_number_et);
		engine_number_et = (EditText) secondLevelView.findViewById(R.id.engine_number_et);
		license_plate_time_tv = (TextView) secondLevelView.findViewById(R.id.license_plate_time_tv);
		vehicle_total_mileage_et = (EditText) secondLevelView.findViewById(R.id.vehicle_total_mileage_et);
		vehicle_insurance_date_tv = (TextView) secondLevelView.findViewById(R.id.vehicle_insurance_date_tv);
		vhc_car_tax_date_tv = (TextView) secondLevelView.findViewById(R.id.vhc_car_tax_date_tv);
		vehicle_remark_et = (EditText) secondLevelView.findViewById(R.id.vehicle_remark_et);
		car_owner_phone_iv = (ImageView) secondLevelView.findViewById(R.id.car_owner_phone_iv);

		car_color_actv = (AutoCompleteTextView) secondLevelView.findViewById(R.id.car_color_actv);
		// Runs after the view lookup so the history adapter and touch listener attach to the
		// inflated field.
		initAutoComplete(coloHistoryfield, car_color_actv);
		vehicle_price_sp = (Spinner) secondLevelView.findViewById(R.id.vehicle_price_sp);
		// The listener keeps priceSelect equal to the spinner position; the spinner stays
		// unclickable until edit mode.
		vehicle_price_sp.setOnItemSelectedListener(priceSpinListene);
		vehicle_price_sp.setClickable(false);
		View popupView = inflater.inflate(R.layout.popup_window, null);
		popuplayout = (RelativeLayout) popupView.findViewById(R.id.popupLayout);
		mGridView = (GridView) popupView.findViewById(R.id.popupLayout_gv);
		vehicle_edit_btn = (Button) secondLevelView.findViewById(R.id.vehicle_edit_btn);
		vehicle_cancel_btn = (Button) secondLevelView.findViewById(R.id.vehicle_cancel_btn);
		vehicle_save_btn = (Button) secondLevelView.findViewById(R.id.vehicle_save_btn);
		vehicle_cancel_save_ll = (LinearLayout) secondLevelView.findViewById(R.id.vehicle_cancel_save_ll);
		violations_query_btn = (Button) secondLevelView.findViewById(R.id.violations_query_btn);
		violations_query_btn.setOnClickListener(this);
		
		vehicle_edit_btn.setOnClickListener(this);
		vehicle_cancel_btn.setOnClickListener(this);
		vehicle_save_btn.setOnClickListener(this);
		car_owner_phone_iv.setOnClickListener(this);
		license_plate_time_tv.setOnClickListener(this);
		vehicle_insurance_date_tv.setOnClickListener(this);
		vhc_car_tax_date_tv.setOnClickListener(this);
		
		InputWatcherUtil.setPhoneNumWatcher(car_owner_phone_et, car_owner_phone_iv);
	
		
		// Today's date in this pattern becomes the picker's initial value for all three date
		// fields.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日"); 
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间 
		cundate = formatter.format(curDate);  
		
		dateTimePicKDialog = new DateTimePickDialogUtil(getActivity(),cundate);

		return secondLevelView;
	}

	@Override
	public void onAttach(Activity activity) {
		log.i(TAG, "onAttach");
		// The host must be ServiceRegisterActivtiy; any other activity makes this cast throw
		// ClassCastException.
		this.activity = (ServiceRegisterActivtiy) activity;
		super.onAttach(activity);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The load and the analytics page start happen only when both tab checks pass. Otherwise
		// pageStarted stays false, and onPause sends no page end.
		if (isCurrentTab(0) && activity.getmFragmentPagerAdapetr().currentTab == 1) {
			log.i(TAG, "onResume");
			// This also runs when the brand picker closes, which is why handleData consults
			// forActivityResult before touching the form.
			asyncSelectCarInfo(userId,ServiceRegisterFragment.plateNumber);
			MobclickAgent.onPageStart("车辆登记");
			pageStarted = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// pageStarted pairs each onPageStart with exactly one onPageEnd.
		if (pageStarted) {
			MobclickAgent.onPageEnd("车辆登记");
			pageStarted = false;
		}
	}

//查询车辆信息
	private void asyncSelectCarInfo(int useId,String carnum) {
		// Action 22 selects the car-info branch of handleData.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, 22);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTCAR_INFO,
				JsonEncoderHelper.getInstance().SelectCarInfo(useId, loginId, groupId,carnum));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	//修改车辆信息
	private void asyncUpdateCarInfo(int useId,String carnum,CarInfo mcarInfoNew) {
		// Action 24 selects the update branch of handleData.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, 24);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_UPDATECAR_INFO,
				JsonEncoderHelper.getInstance().UpdateCarInfo(useId, loginId, groupId, carnum, mcarInfoNew));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
		
	}
	//获取服务商商品等级列表
	private void asyncSelectCarPriceLevel(int useId,int loginId) {
		// The spinner's resource id doubles as the action code, so the matching case in handleData
		// must use the same constant.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, R.id.vehicle_price_sp);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECT_CAR_PRICE_LEVEL,
				JsonEncoderHelper.getInstance().SelectCarPriceLevel(useId, loginId, groupId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case 22: //查询车辆信息
			// A msg.what of -1 leaves the form untouched and skips the price-level request.
			if (msg.what != -1) {
				Type carJsonType = new TypeToken<Result<List<CarInfo>>>() {
				}.getType();
				Result<List<CarInfo>> carBody = GsonHelper.fromJson(result, carJsonType);
				// The plate is shown even when the server has no record for it.
				vehicle_number_tv.setText(ServiceRegisterFragment.plateNumber);
				// Only the first record of the list is used.
				if(carBody.getT()!=null && !carBody.getT().isEmpty()){
					carInfo = carBody.getT().get(0);
					if(carInfo!=null){
						//品牌、车系和车型是null时赋空值
						if (carInfo.getBrand() == null || carInfo.getBrand().equals("null")) {
							carInfo.setBrand("");
						}
						if (carInfo.getSeries() == null || carInfo.getSeries().equals("null")) {
							carInfo.setSeries("");
						}
						if (carInfo.getModel() == null || carInfo.getModel().equals("null")) {
							carInfo.setModel("");
						}
						// When returning from another activity, the form and the cached brand
						// fields keep what the user has entered. carInfo is still replaced, and
						// carInfoNew is still re-cloned below.
						if(!forActivityResult){
						//车辆信息
						car_brands_tv.setText(carInfo.getBrand() + " " + carInfo.getSeries() + " " + carInfo.getModel());
						// The ids and names are cached so save can send them unchanged when the
						// brand picker is not used.
						brandId = carInfo.getBrandId();
						seriesId = carInfo.getSeriesId();
						modelId = carInfo.getModelId();
						brandName = carInfo.getBrand();
						seriesName = carInfo.getSeries();
						modelName = carInfo.getModel();
						car_owner_name_et.setText(carInfo.getName());
						car_owner_phone_et.setText(carInfo.getPhone());
						car_color_actv.setText(carInfo.getColour());
						car_frame_number_et.setText(carInfo.getVehiclenum());
						engine_number_et.setText(carInfo.getEnginenum());
						license_plate_time_tv.setText(carInfo.getRegistrationTime());
						vehicle_total_mileage_et.setText(carInfo.getMileage());
						vehicle_insurance_date_tv.setText(carInfo.getDinsuranceDate());
						vhc_car_tax_date_tv.setText(carInfo.getTaxDate());
						vehicle_remark_et.setText(carInfo.getRemark());
						carOwnerPhone = carInfo.getPhone();
						// The call icon is shown only for a non-empty stored phone.
						if (carOwnerPhone != null && carOwnerPhone.length() > 0) {
							car_owner_phone_iv.setVisibility(View.VISIBLE);
						} else {
							car_owner_phone_iv.setVisibility(View.GONE);
						}
					}
					// The clone lets edits and save build on carInfoNew while carInfo keeps the
					// values that cancel restores.
					carInfoNew = carInfo.clone();
					}
				}else {
					// With no record the form is cleared, unless this reload follows a return from
					// another activity.
					if(!forActivityResult){
					carInfo = null;
					carInfoNew = new CarInfo();
					car_owner_name_et.setText("");
					car_owner_phone_et.setText("");
					car_brands_tv.setText("");
					car_frame_number_et.setText("");
					engine_number_et.setText("");
					license_plate_time_tv.setText("");
					vehicle_total_mileage_et.setText("");
					vehicle_insurance_date_tv.setText("");
					vhc_car_tax_date_tv.setText("");
					vehicle_remark_et.setText("");
					car_color_actv.setText("");
					brandId = 0;
					seriesId = 0;
					modelId = 0;
					brandName = "";
					seriesName = "";
					modelName = "";
					car_owner_phone_iv.setVisibility(View.GONE);
					}
				}
				// The level list is requested after every successful car-info response, so the
				// spinner can match the level in the newly loaded carInfo.
				asyncSelectCarPriceLevel(userId, loginId);
			}
			break;
		case 24: // 修改车辆信息
			//根据获取的code值判断是否保存成功
			Type updateJsonType = new TypeToken<Result<List<CarInfo>>>() {}.getType();
			Result<List<CarInfo>> updateBody = GsonHelper.fromJson(result,updateJsonType);
			// Only code 200 counts as saved. Any other parsed response just shows its description
			// and leaves edit mode open.
			if(updateBody!=null && updateBody.getCode()==200){
				Toast.makeText(getActivity(), updateBody.getDesc(), 1000).show();
				vehicle_cancel_save_ll.setVisibility(View.GONE);
				vehicle_edit_btn.setVisibility(View.VISIBLE);
				car_owner_name_et.setEnabled(false);
				car_owner_phone_et.setEnabled(false);
				car_frame_number_et.setEnabled(false);
				engine_number_et.setEnabled(false);
				vehicle_total_mileage_et.setEnabled(false);
				vehicle_remark_et.setEnabled(false);
				car_color_actv.setEnabled(false);
				license_plate_time_tv.setEnabled(false);
				vehicle_insurance_date_tv.setEnabled(false);
				car_brands_tv.setEnabled(false);
				vhc_car_tax_date_tv.setEnabled(false);
				vehicle_price_sp.setClickable(false);
				// When the response record carries a non-zero id, it is copied into carInfoNew
				// before carInfoNew becomes carInfo.
				if(updateBody.getT()!=null && updateBody.getT().get(0).getId() != 0){
					carInfoNew.setId(updateBody.getT().get(0).getId());
				}
				// The clone keeps the saved record separate from the working copy that later edits
				// change.
				carInfo = carInfoNew.clone();
				//广播通知车辆信息已更新
				Intent dIntent = new Intent("UPDATE_CAR_INFO");
				mContext.sendBroadcast(dIntent);
			}else if(updateBody!=null){
				Toast.makeText(getActivity(), updateBody.getDesc(), 1000).show();
			}
			// Cleared after any update response, so the next reload refreshes the form again.
			forActivityResult = false;
			break;
			case R.id.vehicle_price_sp: // 服务等级
				Type vehiclePriceJsonType = new TypeToken<Result<List<CarPriceLevel>>>() {
				}.getType();
				Result<List<CarPriceLevel>> vehiclePriceBody = GsonHelper
						.fromJson(result, vehiclePriceJsonType);
				// A non-200 response leaves the spinner and the level list as they were.
				if (vehiclePriceBody.getCode() == 200) {
					if(!forActivityResult){
						carPriceLevelListData = vehiclePriceBody.getT();
						// -1 marks "no level matched the car"; defaultSelection falls back to
						// position 0.
						int selection = -1;
						int defaultSelection = 0;
						String[] mItems = new String[carPriceLevelListData.size()];
						// Example: levels described as "未定义", "A", "B" and a car described as "B"
						// give selection 2 and defaultSelection 0, so position 2 is applied. With
						// carInfo null, neither check runs and position 0 is applied.
						for (int i = 0; i < carPriceLevelListData.size(); i++) {
							mItems[i] = carPriceLevelListData.get(i).getDescription();
							if (carInfo != null && mItems[i].equals(carInfo.getDescription())) {
								// 选中车辆当前的等级
								selection = i;
								priceSelect = selection;
							}
							if (carInfo != null && mItems[i].equals("未定义")) {
								// 选中默认值
								defaultSelection = i;
								priceSelect = defaultSelection;
								
							}
						}
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								mContext, R.layout.layout_cs_spinner_item, mItems);
						adapter.setDropDownViewResource(R.layout.layout_cs_spinner_dropdown_item);
						vehicle_price_sp.setAdapter(adapter);
						// Without a match the default is applied. Applying the selection also
						// fires priceSpinListene, which sets priceSelect to the applied position.
						if (selection != -1) {
							vehicle_price_sp.setSelection(selection, true);
						}else {
							vehicle_price_sp.setSelection(defaultSelection, true);
						}
					}
				}
				break;
		default:
			break;
		}
	}
	
	/**
	 * <p>
	 * Title showDialog
	 * </p>
	 * <p>
	 * Description 显示拨打电话提示框
	 * </p>
	 * 
	 * @param msg 要拨打的电话号码
	 */
	private void showDialog(final String msg) {
		final SelfDialog dialog = new SelfDialog(getActivity(),
				R.style.SelfDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.order_phone_dialog);
		WindowManager.LayoutParams params = window.getAttributes();
		// Moves the dialog 150 pixels up from its default position.
		params.y = -150;
		window.setAttributes(params);

		TextView phone_p_txt = (TextView) window.findViewById(R.id.phone_p_txt);
		Button sumbitButton = (Button) window
				.findViewById(R.id.phone_p_dialog_sumbit);
		Button cancelButton = (Button) window
				.findViewById(R.id.phone_p_dialog_cancel);

		phone_p_txt.setText(msg);
		// 设置按钮监听
		sumbitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The CALL action dials at once without showing the dialer, and it needs the
				// phone-call permission to be granted.
				Intent intent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + msg));
				startActivity(intent);
				dialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 编辑车辆信息
		case R.id.vehicle_edit_btn:
			if (permissionListData.size() < 1) {
				permissionListData = PermissionUtil.getPermissionList(mContext);
			}
			// Editing is allowed only when the loaded permission list contains this code;
			// otherwise a toast is shown and the form stays locked.
			if(PermissionUtil.queryPermission(permissionListData, 50103)){
				// Loading and saving are keyed by the plate number, so edit mode is refused until
				// one exists.
				if (TextUtils.isEmpty(ServiceRegisterFragment.plateNumber)) {
					Toast.makeText(getActivity(), "请先在服务登记页填写车牌号", 1000).show();
				} else {
					vehicle_cancel_save_ll.setVisibility(View.VISIBLE);
					vehicle_edit_btn.setVisibility(View.GONE);
					car_owner_name_et.setEnabled(true);
					car_owner_phone_et.setEnabled(true);
					car_frame_number_et.setEnabled(true);
					engine_number_et.setEnabled(true);
					vehicle_total_mileage_et.setEnabled(true);
					car_color_actv.setEnabled(true);
					vehicle_remark_et.setEnabled(true);
					license_plate_time_tv.setEnabled(true);
					vehicle_insurance_date_tv.setEnabled(true);
					car_brands_tv.setEnabled(true);
					vhc_car_tax_date_tv.setEnabled(true);
					vehicle_price_sp.setClickable(true);
					// Puts the cursor at the end of the owner name.
					car_owner_name_et.setSelection(car_owner_name_et.getText().length());
				}
			}else{
				Toast.makeText(mContext.getApplicationContext(),
						R.string.no_permissions, Toast.LENGTH_SHORT).show();
			}
				break;
			// 取消车辆信息编辑
		case R.id.vehicle_cancel_btn:
			// Cancel restores the visible fields from carInfo, or clears them when no record was
			// loaded, and then relocks the form.
			if(carInfo!=null){
				car_owner_name_et.setText(carInfo.getName());
				car_owner_phone_et.setText(carInfo.getPhone());
				car_frame_number_et.setText(carInfo.getVehiclenum());
				engine_number_et.setText(carInfo.getEnginenum());
				vehicle_total_mileage_et.setText(carInfo.getMileage());
				vehicle_remark_et.setText(carInfo.getRemark());
				license_plate_time_tv.setText(carInfo.getRegistrationTime());
				vehicle_insurance_date_tv.setText(carInfo.getDinsuranceDate());
				car_brands_tv.setText(carInfo.getBrand() + " " + carInfo.getSeries() + " " + carInfo.getModel());
				vhc_car_tax_date_tv.setText(carInfo.getTaxDate());
				car_color_actv.setText(carInfo.getColour());
			}else{
				car_owner_name_et.setText("");
				car_owner_phone_et.setText("");
				car_brands_tv.setText("");
				car_frame_number_et.setText("");
				engine_number_et.setText("");
				license_plate_time_tv.setText("");
				vehicle_total_mileage_et.setText("");
				vehicle_insurance_date_tv.setText("");
				vhc_car_tax_date_tv.setText("");
				vehicle_remark_et.setText("");
				car_color_actv.setText("");
				car_brands_tv.setText("");
				car_owner_phone_iv.setVisibility(View.GONE);
			}
			vehicle_cancel_save_ll.setVisibility(View.GONE);
			vehicle_edit_btn.setVisibility(View.VISIBLE);
			car_owner_name_et.setEnabled(false);
			car_owner_phone_et.setEnabled(false);
			car_frame_number_et.setEnabled(false);
			car_color_actv.setEnabled(false);
			engine_number_et.setEnabled(false);
			vehicle_total_mileage_et.setEnabled(false);
			vehicle_remark_et.setEnabled(false);
			license_plate_time_tv.setEnabled(false);
			vehicle_insurance_date_tv.setEnabled(false);
			car_brands_tv.setEnabled(false);
			vhc_car_tax_date_tv.setEnabled(false);
			vehicle_price_sp.setClickable(false);
			// Clearing the flag lets the next reload overwrite the form again.
			forActivityResult = false;
			break;
		// 保存车辆信息
		case R.id.vehicle_save_btn:
			//手机号不为空时校验格式
			if (car_owner_phone_et.getText().toString()!=null 
				&& car_owner_phone_et.getText().toString().length()>0
				&& !PhoneUtil.isMobileNO(car_owner_phone_et.getText().toString())) {
				 Toast.makeText(getActivity(), "请填写正确的手机号码", 1000).show();
			}else {
				// The form is copied into carInfoNew, so fields the form does not show keep their
				// values from the loaded record.
				carInfoNew.setName(car_owner_name_et.getText().toString());
				carInfoNew.setPhone(car_owner_phone_et.getText().toString());
				carInfoNew.setVehiclenum(car_frame_number_et.getText().toString());
				carInfoNew.setEnginenum(engine_number_et.getText().toString());
				carInfoNew.setMileage(vehicle_total_mileage_et.getText().toString());
				carInfoNew.setRemark(vehicle_remark_et.getText().toString());
				carInfoNew.setRegistrationTime(license_plate_time_tv.getText().toString());
				carInfoNew.setDinsuranceDate(vehicle_insurance_date_tv.getText().toString());
				// Brand ids and names come from the cached fields, filled by the load or the
				// picker, not from the brand text.
				carInfoNew.setBrandId(brandId);
				carInfoNew.setSeriesId(seriesId);
				carInfoNew.setModelId(modelId);
				carInfoNew.setBrand(brandName);
				carInfoNew.setSeries(seriesName);
				carInfoNew.setModel(modelName);
				carInfoNew.setTaxDate(vhc_car_tax_date_tv.getText().toString());
				carInfoNew.setColour(car_color_actv.getText().toString());
				// priceSelect indexes the level list and the spinner items together, because
				// mItems is built in list order. Until the level list has loaded, the level
				// already held in carInfoNew is sent.
				if (carPriceLevelListData != null && priceSelect < carPriceLevelListData.size()) {
					carInfoNew.setLevel(carPriceLevelListData.get(priceSelect).getLevel());
				}
				if (vehicle_price_sp.getSelectedItem() != null) {
					carInfoNew.setDescription(vehicle_price_sp.getSelectedItem().toString());
				}
				// The form stays in edit mode until the update response arrives in handleData.
				asyncUpdateCarInfo(userId,ServiceRegisterFragment.plateNumber,carInfoNew);
				// 保存历史记录中
				saveHistory(coloHistoryfield, car_color_actv);
			}
			break;
		case R.id.car_owner_phone_iv:
			// carOwnerPhone is set only from the loaded record, so the icon dials the stored
			// number, not the one being typed.
			if (carOwnerPhone != null) {
				showDialog(carOwnerPhone);
			}
			break;
		case R.id.car_brands_tv:
			//读取品牌
			Intent intent = new Intent(getActivity(), CarBrandActivity.class);
			// onActivityResult checks only the result code, not this request code.
			startActivityForResult(intent, 272);
			break;
		case R.id.license_plate_time_tv:
			// The three date fields share one picker, which is handed the view to write into.
			dateTimePicKDialog.dateTimePicKDialog(license_plate_time_tv,0,dateTimeType);
			break;
		case R.id.vehicle_insurance_date_tv:
			dateTimePicKDialog.dateTimePicKDialog(vehicle_insurance_date_tv,0,dateTimeType);
			break;
		case R.id.vhc_car_tax_date_tv:
			dateTimePicKDialog.dateTimePicKDialog(vhc_car_tax_date_tv,0,dateTimeType);
			break;
		case R.id.violations_query_btn:
			//跳转到违章查询界面
			Intent intent_violations = new Intent(getActivity(), QueryViolationsActivity.class);
			// The violation query screen receives the current plate number and an action type of
			// 2.
			intent_violations.putExtra("carNum", ServiceRegisterFragment.plateNumber);
			intent_violations.putExtra("actionType", 2);
			startActivity(intent_violations);
			break;
		default:
			break;
		}
	}
	/**
	 * Phone of the loaded record, used by the call icon.
	 */
	private String carOwnerPhone;
	/**
	 * The ids are filled from the loaded record or the brand picker; the names below are filled
	 * the same way.
	 */
	private int brandId = 0;
	private int seriesId = 0;
	private int modelId = 0;
	private String brandName = "";
	private String seriesName = "";
	private String modelName = "";
	/**
	 * Set by any return from a started activity and cleared after an update response or a cancel. While
	 * it is set, the car-info and price-level responses leave the form alone. This way the reload
	 * that onResume starts after the brand picker closes keeps the picked brand and the user's
	 * unsaved edits.
	 */
	private boolean forActivityResult = false;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { // data 为品牌选择页回传的数据
		super.onActivityResult(requestCode, resultCode, data);
			// Set before checking the result, so even a cancelled picker protects the form from
			// the next reload.
			forActivityResult = true;
			// Only result code 257 carries brand data, and data is read only in this branch.
			if (resultCode == 257) {

				// Example: brand "X", series "Y" and model "Z" display as "X Y Z", the same layout
				// the loaded record uses.
				car_brands_tv.setText(data.getStringExtra("cabName") + " " + data.getStringExtra("casName") + " " + data.getStringExtra("carModelName"));
				brandName = data.getStringExtra("cabName");
				seriesName = data.getStringExtra("casName");
				modelName = data.getStringExtra("carModelName");
				// Missing ids default to 0, the same value a cleared form uses.
				brandId = data.getIntExtra("brandId", 0);
				seriesId = data.getIntExtra("seriesId", 0);
				modelId = data.getIntExtra("modelId", 0);

			}
	}
	@Override
	public void onDismiss() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

	}

	// 初始化颜色输入历史记录（最多50条）
	private void initAutoComplete(String field, AutoCompleteTextView auto) {
		// History is one comma-joined preference string, defaulting to "红色" when unset. "蓝色,红色"
		// splits into two suggestions.
		String[] hisArrays = SharePreferencesHelper
				.getInstance(mContext).getString(field, "红色").split(",");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				R.layout.input_history_list_item, R.id.color_history_tv,
				hisArrays);
		// Only the first 50 entries are kept; saveHistory prepends, so these are the newest.
		if (hisArrays.length > 50) {
			String[] newArrays = new String[50];
			System.arraycopy(hisArrays, 0, newArrays, 0, 50);
			adapter = new ArrayAdapter<String>(mContext,
					R.layout.input_history_list_item, R.id.color_history_tv,
					newArrays);
		}
		auto.setAdapter(adapter);
		// Suggestions appear after one typed character.
		auto.setThreshold(1);
		auto.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int actionMasked = MotionEventCompat.getActionMasked(event);

				switch (actionMasked) {
				// Each finger lift rebuilds the adapter from preferences, so colours saved since
				// the view was created show up, and then opens the list.
				case MotionEvent.ACTION_UP: {
					String[] hisArrays = SharePreferencesHelper
							.getInstance(mContext).getString(
									coloHistoryfield, "红色").split(",");
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							mContext, R.layout.input_history_list_item,
							R.id.color_history_tv, hisArrays);
					if (hisArrays.length > 50) {
						String[] newArrays = new String[50];
						System.arraycopy(hisArrays, 0, newArrays, 0, 50);
						adapter = new ArrayAdapter<String>(
								mContext,
								R.layout.input_history_list_item,
								R.id.color_history_tv, newArrays);
					}
					car_color_actv.setAdapter(adapter);
					
					AutoCompleteTextView view = (AutoCompleteTextView) v;
					view.showDropDown();
				}
					break;
				}
				// Returning false lets the field still handle the touch for focus and cursor
				// placement.
				return false;
			}
		});
	}
	
	// 保存历史记录
	private void saveHistory(String field, AutoCompleteTextView auto) {
		String text = auto.getText().toString();
		String longhistory = SharePreferencesHelper.getInstance(
				mContext).getString(field, "红色");
		// Text is stored only when no part of the history already contains it as a substring.
		// Typing "红" against "红色" stores nothing, and empty text is never stored.
		if (!longhistory.contains(text + ",")
				&& !longhistory.contains(text)) {
			StringBuilder sb = new StringBuilder(longhistory);
			// The newest colour goes first, ahead of a comma.
			sb.insert(0, text + ",");
			SharePreferencesHelper.getInstance(mContext).saveString(
					field, sb.toString());
		}
	}
	//判断服务等级
	private AdapterView.OnItemSelectedListener priceSpinListene=new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Also runs for programmatic setSelection calls, so priceSelect follows the position
			// that handleData applies.
			priceSelect = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};
}
