/*
 * Shows and edits the car record for the plate number supplied by the host OrderDetailsActivity.
 * When the host pager is on tab 1, onResume requests the record. The response fills the form,
 * keeps the server copy in carInfo and a working clone in carInfoNew, and starts the price-level
 * request that fills the spinner. Edit unlocks the fields after a permission check, cancel
 * restores them from carInfo, and save copies them into carInfoNew and posts it. A successful
 * update locks the form, makes carInfo a clone of carInfoNew and sends an UPDATE_CAR_INFO
 * broadcast. The brand picker's result sets forActivityResult, which stops later load responses
 * from overwriting the form until the next update response.
 */
package com.rennovex.carpp.ui.client;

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
import com.rennovex.carpp.ui.home.CarBrandActivity;
import com.rennovex.carpp.ui.home.violations.QueryViolationsActivity;
import com.rennovex.carpp.ui.view.DateTimePickDialogUtil;
import com.rennovex.carpp.ui.view.SelfDialog;
import com.rennovex.carpp.util.InputWatcherUtil;
import com.rennovex.carpp.util.Logger;
import com.rennovex.carpp.util.PermissionUtil;
import com.rennovex.carpp.util.PhoneUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Loader responses, clicks, brand-picker results and spinner selections all arrive on this one
 * instance. The popup-dismiss and grid item-click callbacks are implemented with empty bodies.
 */
public class WorkingVehicleInfoFragment extends BaseFragment implements
		AsyncDataLoader.ICallBackData, View.OnClickListener,
		PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {

	private static final String TAG = "WorkingVehicleInfoFragment";

	private Logger log = new Logger(getClass());

	/**
	 * Assigned from getActivity() in onCreateView and then used as the context for every loader,
	 * adapter and preferences lookup in this class.
	 */
	private Context mContext;

	private TextView vehicle_number_tv;// 车牌号
	private EditText car_owner_name_et;// 车主姓名
	private EditText car_owner_phone_et;// 车主电话
	private TextView car_brands_tv;// 汽车品牌
	private EditText car_frame_number_et;// 车架号
	private EditText engine_number_et;// 发动机号
	private TextView license_plate_time_tv;// 上牌时间
	private EditText vehicle_total_mileage_et;// 总里程(公里)
	private TextView vehicle_insurance_date_tv;// 商险到期日期
	private TextView vhc_car_tax_date_tv;

	private Button vehicle_edit_btn;
	private Button vehicle_cancel_btn;
	private Button vehicle_save_btn;

	private Button violations_query_btn;// 违章查询按钮

	private EditText vehicle_remark_et;// 备注

	private Spinner vehicle_price_sp;// 车辆优惠等级

	private LinearLayout vehicle_cancel_save_ll;

	private ImageView car_owner_phone_iv;// 电话拨号

	/**
	 * Set in onAttach by casting the attaching activity, so attaching to any other activity type
	 * throws ClassCastException. It supplies the plate number and the pager's current tab.
	 */
	private OrderDetailsActivity activity;

	/**
	 * Taken only from a loaded record, so the dial dialog shows the stored number, not one typed
	 * since the last load.
	 */
	private String carOwnerPhone;
	/**
	 * Last record confirmed by the server, or null when none exists for the plate. Cancel restores
	 * the form from it.
	 */
	private CarInfo carInfo = null;

	/**
	 * Working copy that save fills and sends. It is replaced by a clone of carInfo after each
	 * load, and carInfo is replaced by a clone of it after a successful update.
	 */
	private CarInfo carInfoNew = new CarInfo();

	/**
	 * Passed unchanged to each of the three date picker calls.
	 */
	private int dateTimeType = 2;

	private DateTimePickDialogUtil dateTimePicKDialog = null;

	private PopupWindow mPopupWindow = null;
	private GridView mGridView;
	private RelativeLayout popuplayout = null;

	// 当前日期(年月日)
	private String cundate;

	private UserDataHelper userDataHelper;

	private EditText seat_number_et; // 座位数
	private EditText loadquality_et; // 载重
	private EditText car_type_et; // 汽车类型

	private int userId;
	private int loginId;
	private int groupId;

	public String colorStrs[] = { "红色", "黑色", "白色", "灰色" };

	private AutoCompleteTextView car_color_actv; // 车辆颜色

	/**
	 * Preferences key for the colour history, stored as one comma-separated string with the newest
	 * entry first.
	 */
	private String coloHistoryfield = "colorHistory";// 输入颜色的历史字段名称

	/**
	 * 权限列表
	 */
	private List<Permission> permissionListData = new ArrayList<Permission>();

	/**
	 * 车辆优惠策略
	 */
	private List<CarPriceLevel> carPriceLevelListData = new ArrayList<CarPriceLevel>();
	/**
	 * Index into carPriceLevelListData that save reads. The spinner listener and the price-level
	 * response keep it current. Save ignores it when it is not below the list size.
	 */
	private int priceSelect = 0;

	/**
	 * Brand, series and model ids and names are kept apart from the brand text view. They are set
	 * from a loaded record, from the picker result or by cancel, and reset to 0 and "" when no
	 * record exists. Save copies them into carInfoNew.
	 */
	private int brandId = 0;
	private int seriesId = 0;
	private int modelId = 0;

	private String brandName = "";
	private String seriesName = "";
	private String modelName = "";

	/**
	 * Set by onActivityResult. While it is true, car-record and price-level responses leave the
	 * form and spinner alone, so a brand just picked survives the reload triggered by onResume.
	 * Only an update response clears it.
	 */
	private boolean forActivityResult = false;// 是否汽车品牌处用到

	/**
	 * Read from the host in onCreateView. When it is empty, edit mode is refused.
	 */
	private String carNum = "";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user, login and group ids read here go into the body of every request this fragment
		// sends.
		userDataHelper = UserDataHelper.getInstance(mContext);
		userId = userDataHelper.getIntUserId();
		loginId = userDataHelper.getIntLoginId();
		groupId = userDataHelper.getIntGroupId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// This must run before initAutoComplete below, which reads preferences through mContext.
		mContext = getActivity();

		View secondLevelView = inflater.inflate(R.layout.vehicle_info_frag,
				container, false);

		vehicle_number_tv = (TextView) secondLevelView
				.findViewById(R.id.vehicle_number_tv);
		car_owner_name_et = (EditText) secondLevelView
				.findViewById(R.id.car_owner_name_et);
		car_owner_phone_et = (EditText) secondLevelView
				.findViewById(R.id.car_owner_phone_et);
		car_brands_tv = (TextView) secondLevelView
				.findViewById(R.id.car_brands_tv);
		car_brands_tv.setOnClickListener(this);
		car_frame_number_et = (EditText) secondLevelView
				.findViewById(R.id.car_frame_number_et);
		engine_number_et = (EditText) secondLevelView
				.findViewById(R.id.engine_number_et);
		license_plate_time_tv = (TextView) secondLevelView
				.findViewById(R.id.license_plate_time_tv);
		vehicle_total_mileage_et = (EditText) secondLevelView
				.findViewById(R.id.vehicle_total_mileage_et);
		vehicle_insurance_date_tv = (TextView) secondLevelView
				.findViewById(R.id.vehicle_insurance_date_tv);
		vhc_car_tax_date_tv = (TextView) secondLevelView
				.findViewById(R.id.vhc_car_tax_date_tv);
		vehicle_remark_et = (EditText) secondLevelView
				.findViewById(R.id.vehicle_remark_et);
		car_owner_phone_iv = (ImageView) secondLevelView
				.findViewById(R.id.car_owner_phone_iv);

		car_color_actv = (AutoCompleteTextView) secondLevelView
				.findViewById(R.id.car_color_actv);

		// Loads the saved colour history as suggestions before any record arrives.
		initAutoComplete(coloHistoryfield, car_color_actv);

		vehicle_price_sp = (Spinner) secondLevelView
				.findViewById(R.id.vehicle_price_sp);
		vehicle_price_sp.setOnItemSelectedListener(priceSpinListene);
		// The spinner stays unclickable until edit mode is entered, and is locked again by cancel
		// and by a successful save.
		vehicle_price_sp.setClickable(false);

		// The popup layout is inflated without a parent and kept only through popuplayout and
		// mGridView.
		View popupView = inflater.inflate(R.layout.popup_window, null);
		popuplayout = (RelativeLayout) popupView
				.findViewById(R.id.popupLayout);
		mGridView = (GridView) popupView.findViewById(R.id.popupLayout_gv);

		vehicle_edit_btn = (Button) secondLevelView
				.findViewById(R.id.vehicle_edit_btn);
		vehicle_cancel_btn = (Button) secondLevelView
				.findViewById(R.id.vehicle_cancel_btn);
		vehicle_save_btn = (Button) secondLevelView
				.findViewById(R.id.vehicle_save_btn);
		vehicle_cancel_save_ll = (LinearLayout) secondLevelView
				.findViewById(R.id.vehicle_cancel_save_ll);

		violations_query_btn = (Button) secondLevelView
				.findViewById(R.id.violations_query_btn);
		violations_query_btn.setOnClickListener(this);

		vehicle_edit_btn.setOnClickListener(this);
		vehicle_cancel_btn.setOnClickListener(this);
		vehicle_save_btn.setOnClickListener(this);
		car_owner_phone_iv.setOnClickListener(this);
		license_plate_time_tv.setOnClickListener(this);
		vehicle_insurance_date_tv.setOnClickListener(this);
		vhc_car_tax_date_tv.setOnClickListener(this);

		// Passes both the phone field and the dial icon to the watcher utility.
		InputWatcherUtil.setPhoneNumWatcher(car_owner_phone_et,
				car_owner_phone_iv);

		// This pattern gives year, month and day with Chinese separators. The formatted current
		// date becomes the date picker's starting value.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

		cundate = formatter.format(curDate);

		dateTimePicKDialog = new DateTimePickDialogUtil(getActivity(), cundate);

		// onAttach has already set activity by this point. The plate is read once per view
		// creation, so a later change in the host reaches this fragment only when its view is
		// recreated.
		carNum = activity.getCarnum();

		seat_number_et = (EditText) secondLevelView
				.findViewById(R.id.seat_number_et);
		loadquality_et = (EditText) secondLevelView
				.findViewById(R.id.loadquality_et);
		car_type_et = (EditText) secondLevelView
				.findViewById(R.id.car_type_et);

		return secondLevelView;
	}

	@Override
	public void onAttach(Activity activity) {
		log.i(TAG, "onAttach");
		this.activity = (OrderDetailsActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The record is reloaded only when the pager's current tab is 1, so resuming while another
		// tab is shown sends no request.
		int currentTab = activity.getmFragmentPagerAdapetr().currentTab;

		if (currentTab == 1) {
			log.i(TAG, "onResume");
			asyncSelectCarInfo(userId, carNum);
		}
	}

	private void asyncSelectCarInfo(int useId, String carnum) {

		// Action code 22 sends the response to case 22 of handleData.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, 22);
		HttpInfo httpInfo = new HttpInfo(
				HttpUrl.URL_SELECTCAR_INFO,
				JsonEncoderHelper.getInstance().SelectCarInfo(useId,
						loginId, groupId,carnum));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	private void asyncUpdateCarInfo(int useId, String carnum, CarInfo caInfo) {

		// Action code 24 sends the response to case 24 of handleData.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, 24);
		HttpInfo httpInfo = new HttpInfo(
				HttpUrl.URL_UPDATECAR_INFO,
				JsonEncoderHelper.getInstance().UpdateCarInfo(useId,
						loginId, groupId,carnum, caInfo));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	private void asyncSelectCarPriceLevel(int useId, int loginId) {

		// The spinner's view id serves as the action code, so the response arrives in the
		// R.id.vehicle_price_sp case of handleData.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this,
				R.id.vehicle_price_sp);
		HttpInfo httpInfo = new HttpInfo(
				HttpUrl.URL_SELECT_CAR_PRICE_LEVEL,
				JsonEncoderHelper.getInstance().SelectCarPriceLevel(useId, loginId, groupId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleData(Message msg, int action, String result) {

		switch (action) {

		case 22:
			// This request is started on every car-record response, including a failed one. Its
			// response later reads carInfo to choose the stored price level.
			asyncSelectCarPriceLevel(userId, loginId);

			// A what of -1 is treated as failure, and the form is left as it was.
			if (msg.what != -1) {
				Type carJsonType = new TypeToken<Result<List<CarInfo>>>() {
				}.getType();

				Result<List<CarInfo>> carBody = GsonHelper.fromJson(result,
						carJsonType);
				// The plate is shown even when no record exists for it.
				vehicle_number_tv.setText(carNum);
			
				// A null or empty body means no record exists for this plate. Otherwise the first
				// list element is the record.
				if (carBody.getT() != null && !carBody.getT().isEmpty()) {
					carInfo = carBody.getT().get(0);
					if (carInfo != null) {
						
						// A brand, series or model that is null or the literal text "null" becomes
						// empty, so the label built below never shows "null".
						if(carInfo.getBrand() == null ||  carInfo.getBrand().equals("null")){
							carInfo.setBrand("");
						}
						if(carInfo.getSeries() == null ||  carInfo.getSeries().equals("null")){
							carInfo.setSeries("");
						}
						if(carInfo.getModel() == null ||  carInfo.getModel().equals("null")){
							carInfo.setModel("");
						}
						// Right after the brand picker returns, the form and the brand fields keep
						// the user's unsaved input.
						if (!forActivityResult) {
							car_brands_tv.setText(carInfo.getBrand() + " "
									+ carInfo.getSeries() + " "
									+ carInfo.getModel());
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
							license_plate_time_tv.setText(carInfo
									.getRegistrationTime());
							vehicle_total_mileage_et.setText(carInfo
									.getMileage());
							vehicle_insurance_date_tv.setText(carInfo
									.getDinsuranceDate());
							vhc_car_tax_date_tv
									.setText(carInfo.getTaxDate());
							vehicle_remark_et.setText(carInfo.getRemark());
							carOwnerPhone = carInfo.getPhone();
							if (carOwnerPhone != null
									&& carOwnerPhone.length() > 0) {
								car_owner_phone_iv.setVisibility(View.VISIBLE);
							} else {
								car_owner_phone_iv.setVisibility(View.GONE);
							}
							// A seat count of "0" is shown as an empty field, a load quality of
							// "0" likewise, and a car type of "null" also becomes empty.
							if(carInfo.getSeat().equals("0")){
								seat_number_et.setText("");
							}else{
								seat_number_et.setText(carInfo.getSeat());
							}
							if( carInfo.getLoadQuality().equals("0")){
								loadquality_et.setText("");
							}else{
								loadquality_et.setText(carInfo.getLoadQuality()+ "");
							}
							if(carInfo.getCarType().equals("null")){
								car_type_et.setText("");
							}else{
								car_type_et.setText(carInfo.getCarType() );
							}
					
						
						}

						// Runs even while forActivityResult is set. The picked brand lives in the
						// brand fields, not in carInfoNew, and save copies it in from there.
						carInfoNew = carInfo.clone();
					}
				} else {

					if (!forActivityResult) {

						// No record for this plate, so the working copy starts empty and save
						// sends a fresh CarInfo.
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
						seat_number_et.setText("");
						loadquality_et.setText("");
						car_type_et.setText("");

						
						brandId = 0;
						seriesId = 0;
						modelId = 0;
						brandName = "";
						seriesName = "";
						modelName = "";
						car_owner_phone_iv.setVisibility(View.GONE);
					}
				}
			}
			break;

		case 24:

			Type updateJsonType = new TypeToken<Result<List<CarInfo>>>() {
			}.getType();

			Result<List<CarInfo>> updateBody = GsonHelper.fromJson(result,
					updateJsonType);

			// Code 200 means success. The server's description is toasted in both branches.
			if (updateBody.getCode() == 200) {

				Toast.makeText(getActivity(), updateBody.getDesc(), 1000)
						.show();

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
				seat_number_et.setEnabled(false);
				loadquality_et.setEnabled(false);
				car_type_et.setEnabled(false);

				// A non-zero id in the first returned element is copied into the working copy, so
				// the copy made next carries the server's id.
				if (updateBody.getT()!=null && updateBody.getT().get(0).getId() != 0) {

					carInfoNew.setId(updateBody.getT().get(0).getId());
				}

				// Cancel restores from carInfo, so after this line it brings back the values just
				// saved.
				carInfo = carInfoNew.clone();

				// 通知车辆信息已更新
				Intent dIntent = new Intent("UPDATE_CAR_INFO");
				// The broadcast carries only the action string, with no extras.
				mContext.sendBroadcast(dIntent);

			} else {
				Toast.makeText(getActivity(), updateBody.getDesc(), 1000)
						.show();

			}
			// Cleared after any update response, success or failure, so the next load refreshes
			// the form again.
			forActivityResult = false;

			break;
		case R.id.vehicle_price_sp:

			Type vehiclePriceJsonType = new TypeToken<Result<List<CarPriceLevel>>>() {
			}.getType();

			Result<List<CarPriceLevel>> vehiclePriceBody = GsonHelper
					.fromJson(result, vehiclePriceJsonType);

			// The list is not replaced while a picker result is pending, so the spinner keeps the
			// current choice.
			if (vehiclePriceBody.getCode() == 200 && !forActivityResult) {

				carPriceLevelListData = vehiclePriceBody.getT();
				int selection = -1;
				int defaultSelection = 0;
				String[] mItems = new String[carPriceLevelListData.size()];
				// Both indexes keep the last match in list order. With items ["A","未定义","B"] and a
				// description of "B", selection is 2 and defaultSelection is 1. Without a match
				// selection stays at -1.
				for (int i = 0; i < carPriceLevelListData.size(); i++) {
					mItems[i] = carPriceLevelListData.get(i).getDescription();

					if (carInfo != null
							&& mItems[i].equals(carInfo.getDescription())) {
						selection = i;
						priceSelect = selection;
					}

					if (carInfo != null && mItems[i].equals("未定义")) {
						defaultSelection = i;
						priceSelect = defaultSelection;

					}
				}

				// Spinner labels are the level descriptions, in server order. Their positions
				// match carPriceLevelListData indexes, which save relies on.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						mContext, R.layout.layout_cs_spinner_item, mItems);
				adapter.setDropDownViewResource(R.layout.layout_cs_spinner_dropdown_item);
				vehicle_price_sp.setAdapter(adapter);

				// A selection of -1 falls back to the "未定义" entry, or to index 0 when neither
				// matched. The spinner's listener then updates priceSelect to the shown position.
				if (selection != -1) {
					vehicle_price_sp.setSelection(selection, true);
				} else {
					vehicle_price_sp.setSelection(defaultSelection, true);
				}
			}

			break;
		}

	}

	/**
	 * 拨打电话
	 * 
	 * @param msg 电话号码
	 */
	private void showDialog(final String msg) {

		// Confirmation dialog for dialling msg. Submit starts ACTION_CALL with a tel: URI, which
		// Android allows only with the CALL_PHONE permission, and then dismisses the dialog.
		final SelfDialog dialog = new SelfDialog(getActivity(),
				R.style.SelfDialog);

		Window window = dialog.getWindow();

		window.setContentView(R.layout.order_phone_dialog);
       
		WindowManager.LayoutParams params = window.getAttributes();
		// Moves the dialog 150 pixels up from its default vertical position.
		params.y = -150;
		window.setAttributes(params);

		TextView phone_p_txt = (TextView) window
				.findViewById(R.id.phone_p_txt);
		Button sumbitButton = (Button) window
				.findViewById(R.id.phone_p_dialog_sumbit);
		Button cancelButton = (Button) window
				.findViewById(R.id.phone_p_dialog_cancel);

		phone_p_txt.setText(msg);

		sumbitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + msg));
				startActivity(intent);

				dialog.dismiss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	public void onClick(View view) {

		// Dispatches on the clicked view's id. Each listener registered in onCreateView lands
		// here.
		switch (view.getId()) {

		case R.id.vehicle_edit_btn:
			// The permission list is fetched once and then reused. If the fetched list is empty,
			// it is fetched again on each press.
			if (permissionListData.size() < 1) {
				permissionListData = PermissionUtil.getPermissionList(mContext);
			}

			// Permission code 50103 must be in the list before edit mode opens.
			if (PermissionUtil.queryPermission(permissionListData, 50103)) {

				if (!TextUtils.isEmpty(carNum)) {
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
					seat_number_et.setEnabled(true);
					loadquality_et.setEnabled(true);
					car_type_et.setEnabled(true);

					// Puts the cursor after the existing owner name.
					car_owner_name_et.setSelection(car_owner_name_et.getText()
							.length());

				} else {
					Toast.makeText(getActivity(),
							"请先在服务登记页填写车牌号", 1000).show();
				}
			} else {
				Toast.makeText(mContext.getApplicationContext(),
						R.string.no_permissions, Toast.LENGTH_SHORT).show();
			}
			break;
		// Restores the form from carInfo, or clears it when no record exists. Both paths then lock
		// the fields and bring back the edit button.
		case R.id.vehicle_cancel_btn:

			if (carInfo != null) {
				car_owner_name_et.setText(carInfo.getName());
				car_owner_phone_et.setText(carInfo.getPhone());
				car_frame_number_et.setText(carInfo.getVehiclenum());
				engine_number_et.setText(carInfo.getEnginenum());
				vehicle_total_mileage_et.setText(carInfo.getMileage());
				vehicle_remark_et.setText(carInfo.getRemark());

				license_plate_time_tv.setText(carInfo.getRegistrationTime());
				vehicle_insurance_date_tv.setText(carInfo.getDinsuranceDate());
				car_brands_tv.setText(carInfo.getBrand() + " "
						+ carInfo.getSeries() + " " + carInfo.getModel());
				vhc_car_tax_date_tv.setText(carInfo.getTaxDate());
				car_color_actv.setText(carInfo.getColour());
				// The constant-first equals here also copes with a null seat, load quality or car
				// type.
				if ("0".equals(carInfo.getSeat())) {
					seat_number_et.setText("");
				} else {
					seat_number_et.setText(carInfo.getSeat());
				}
				if ("0".equals(carInfo.getLoadQuality())) {
					loadquality_et.setText("");
				} else {
					loadquality_et.setText(carInfo.getLoadQuality() + "");
				}
				if ("null".equals(carInfo.getCarType())) {
					car_type_et.setText("");
				} else {
					car_type_et.setText(carInfo.getCarType());
				}
				brandId = carInfo.getBrandId();
				seriesId = carInfo.getSeriesId();
				modelId = carInfo.getModelId();
				brandName = carInfo.getBrand();
				seriesName = carInfo.getSeries();
				modelName = carInfo.getModel();
				// Selects the level whose description matches the stored one. The last match wins,
				// and the spinner listener then updates priceSelect.
				for (int i = 0; i < carPriceLevelListData.size(); i++) {
					if (carPriceLevelListData.get(i).getDescription()
							.equals(carInfo.getDescription())) {
						vehicle_price_sp.setSelection(i);
					}
				}

			} else {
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
				seat_number_et.setText("");
				loadquality_et.setText("");
				car_type_et.setText("");
				brandId = 0;
				seriesId = 0;
				modelId = 0;
				brandName = "";
				seriesName = "";
				modelName = "";
				// Index 0 is selected only when levels have loaded, since an empty adapter has no
				// position to select.
				if (carPriceLevelListData.size() > 0) {
					vehicle_price_sp.setSelection(0);
				}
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
			seat_number_et.setEnabled(false);
			loadquality_et.setEnabled(false);
			car_type_et.setEnabled(false);

			break;
		case R.id.vehicle_save_btn:
			// An empty phone is accepted. A non-empty one must pass PhoneUtil.isMobileNO, or
			// nothing is saved.
			if (car_owner_phone_et.getText().toString() != null
					&& car_owner_phone_et.getText().toString().length() > 0
					&& !PhoneUtil.isMobileNO(car_owner_phone_et.getText()
							.toString())) {
				Toast.makeText(getActivity(), "请填写正确的手机号码",
						1000).show();
			} else {

				carInfoNew.setName(car_owner_name_et.getText().toString());
				carInfoNew.setPhone(car_owner_phone_et.getText().toString());
				carInfoNew
						.setVehiclenum(car_frame_number_et.getText().toString());
				carInfoNew.setEnginenum(engine_number_et.getText().toString());
				carInfoNew.setMileage(vehicle_total_mileage_et.getText()
						.toString());
				carInfoNew.setRemark(vehicle_remark_et.getText().toString());
				carInfoNew.setRegistrationTime(license_plate_time_tv.getText()
						.toString());
				carInfoNew.setDinsuranceDate(vehicle_insurance_date_tv.getText()
						.toString());

				carInfoNew.setBrandId(brandId);
				carInfoNew.setSeriesId(seriesId);
				carInfoNew.setModelId(modelId);

				// Names and ids come either from the loaded record or from the picker.
				carInfoNew.setBrand(brandName);
				carInfoNew.setSeries(seriesName);
				carInfoNew.setModel(modelName);
				
				// A seat count of "0" is sent as empty. Load quality and car type are sent exactly
				// as typed.
				if(seat_number_et.getText().toString().equals("0")){
					carInfoNew.setSeat("");
				}else{
					carInfoNew.setSeat(seat_number_et.getText().toString());
				}
				carInfoNew.setLoadQuality(loadquality_et.getText().toString());
				carInfoNew.setCarType(car_type_et.getText().toString());
				
				carInfoNew
						.setTaxDate(vhc_car_tax_date_tv.getText().toString());
				carInfoNew.setColour(car_color_actv.getText().toString());
				// Without loaded price levels, the level and description of the working copy are
				// kept, since priceSelect indexes that list.
				if (priceSelect < carPriceLevelListData.size()) {
					carInfoNew.setLevel(carPriceLevelListData.get(priceSelect)
							.getLevel());
					// The description comes from the item the spinner shows, which matches
					// priceSelect once the listener has run.
					carInfoNew.setDescription(vehicle_price_sp.getSelectedItem()
							.toString());
				}

				// The colour is added to the history as soon as the request starts, whatever the
				// server later replies.
				asyncUpdateCarInfo(userId, carNum, carInfoNew);

				saveHistory(coloHistoryfield, car_color_actv);
			}
			break;

		case R.id.car_owner_phone_iv:

			// No dialog opens until a record with a phone number has loaded.
			if (carOwnerPhone != null) {
				showDialog(carOwnerPhone);
			}
			break;
		case R.id.car_brands_tv:
			Intent intent = new Intent(getActivity(), CarBrandActivity.class);
			// Request code 272 is sent, but onActivityResult checks only the result code.
			startActivityForResult(intent, 272);
			break;
		case R.id.license_plate_time_tv:
			// The same call, with 0L and dateTimeType, opens the picker for each of the three date
			// fields. The picker writes into the view passed to it.
			dateTimePicKDialog.dateTimePicKDialog(license_plate_time_tv, 0L,
					dateTimeType);
			break;
		case R.id.vehicle_insurance_date_tv:
			dateTimePicKDialog.dateTimePicKDialog(vehicle_insurance_date_tv, 0L,
					dateTimeType);
			break;
		case R.id.vhc_car_tax_date_tv:
			dateTimePicKDialog.dateTimePicKDialog(vhc_car_tax_date_tv, 0L,
					dateTimeType);
			break;
		case R.id.violations_query_btn:
			// 违章查询
			Intent intent_violations = new Intent(getActivity(),
					QueryViolationsActivity.class);
			// The plate and action type 1 are passed as extras to the violations screen.
			intent_violations.putExtra("carNum", carNum);
			intent_violations.putExtra("actionType", 1);
			startActivity(intent_violations);
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result sets the flag, including a cancelled picker. Form updates stay paused until
		// the next update response.
		forActivityResult = true;
		// Only result code 0x101 is applied. Its names replace the brand label and fields, and any
		// missing id defaults to 0.
		if (resultCode == 0x101) {
			car_brands_tv.setText(data.getStringExtra("cabName")
					+ " "
					+ data.getStringExtra("casName")
					+ " "
					+ data.getStringExtra("carModelName"));
			brandName = data.getStringExtra("cabName");
			seriesName = data.getStringExtra("casName");
			modelName = data.getStringExtra("carModelName");
			brandId = data.getIntExtra("brandId", 0);
			seriesId = data.getIntExtra("seriesId", 0);
			modelId = data.getIntExtra("modelId", 0);
		}
	}

	@Override
	public void onDismiss() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Keeps priceSelect equal to the spinner's shown position, whether set by the user or by
	 * setSelection.
	 */
	private AdapterView.OnItemSelectedListener priceSpinListene = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			priceSelect = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Reads the comma-separated history for field, or the single entry "红色" when the key is
	 * absent. At most the first 50 entries, which are the newest, become suggestions, and
	 * suggestions appear after one typed character.
	 */
	private void initAutoComplete(String field, AutoCompleteTextView auto) {
		String[] hisArrays = SharePreferencesHelper.getInstance(mContext)
				.getString(field, "红色").split(",");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				R.layout.input_history_list_item, R.id.color_history_tv,
				hisArrays);
		// 设置最多显示50项
		if (hisArrays.length > 50) {
			String[] newArrays = new String[50];
			System.arraycopy(hisArrays, 0, newArrays, 0, 50);
			adapter = new ArrayAdapter<String>(mContext,
					R.layout.input_history_list_item, R.id.color_history_tv,
					newArrays);
		}
		auto.setAdapter(adapter);
		auto.setThreshold(1);
		// On each touch release, the history is read again so colours saved since creation appear,
		// and the drop-down opens. Returning false lets normal touch handling continue.
		auto.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int action = MotionEventCompat.getActionMasked(event);
				switch (action) {
				case MotionEvent.ACTION_UP:
					String[] hisArrays = SharePreferencesHelper.getInstance(
							mContext).getString(coloHistoryfield, "红色")
							.split(",");

					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							mContext, R.layout.input_history_list_item,
							R.id.color_history_tv, hisArrays);
					if (hisArrays.length > 50) {
						String[] newArrays = new String[50];
						System.arraycopy(hisArrays, 0, newArrays, 0, 50);
						adapter = new ArrayAdapter<String>(mContext,
								R.layout.input_history_list_item,
								R.id.color_history_tv, newArrays);

					}

					car_color_actv.setAdapter(adapter);
					AutoCompleteTextView view = (AutoCompleteTextView) v;
					view.showDropDown();

					break;
				}
				return false;
			}
		});
	}

	/**
	 * 保存历史记录
	 * 
	 * @param field
	 *            保存在sharedPreference里的filed字段名
	 * @param auto
	 *            AutoComplete控件
	 */
	private void saveHistory(String field, AutoCompleteTextView auto) {
		// Prepends text plus a comma unless text already occurs anywhere in the stored string.
		// Example: "红色" with text "蓝色" becomes "蓝色,红色". Text "红" is not saved, since "红色" contains
		// it, and empty text is never saved, since every string contains "".
		String text = auto.getText().toString();
		String longhistory = SharePreferencesHelper.getInstance(mContext)
				.getString(field, "红色");
		if (!longhistory.contains(text + ",") && !longhistory.contains(text)) {
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, text + ",");
			SharePreferencesHelper.getInstance(mContext).saveString(field,
					sb.toString());
		}
	}

}
