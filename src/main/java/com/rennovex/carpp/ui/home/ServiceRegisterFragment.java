/*
 * Runs a vehicle check-in form. A plate number comes from a button-style plate view, a typed
 * field, the camera recogniser or the host activity. Once a plate is complete, the fragment asks
 * the server for the owner; the reply fills the contact and car fields and then chains into a
 * funds or reservation request and a price-level request. Each request goes through an
 * AsyncDataLoader and returns to handleData, which picks its branch by the integer action given to
 * that loader. Chosen services and goods live in three lists that must stay in step:
 * projectListData is what the list shows and sums, while selectProjectList and selectGoodsLists
 * are what registration sends. judgeAndSend reads the form for registering or instant checkout,
 * and clearData resets every per-car field and list afterwards.
 */
package com.rennovex.carpp.ui.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.CarppApplication;
import com.rennovex.carpp.R;
import com.rennovex.carpp.camera.CameraInterface;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.ArearsList;
import com.rennovex.carpp.entity.BoundWeChatInfo;
import com.rennovex.carpp.entity.CarInfo;
import com.rennovex.carpp.entity.CarPriceLevel;
import com.rennovex.carpp.entity.Card;
import com.rennovex.carpp.entity.CardsList;
import com.rennovex.carpp.entity.ClientRegister;
import com.rennovex.carpp.entity.FundsInfo;
import com.rennovex.carpp.entity.HandlerGroup;
import com.rennovex.carpp.entity.HandlerMember;
import com.rennovex.carpp.entity.HandlerType;
import com.rennovex.carpp.entity.OwnersInfo;
import com.rennovex.carpp.entity.Permission;
import com.rennovex.carpp.entity.PrestoreList;
import com.rennovex.carpp.entity.Project;
import com.rennovex.carpp.entity.ReservationMessage;
import com.rennovex.carpp.entity.SaleMember;
import com.rennovex.carpp.entity.SaleType;
import com.rennovex.carpp.entity.SelectGoods;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.Pay4AnotherHelper;
import com.rennovex.carpp.helper.SharePreferencesHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.adapter.HandlerGroupAdapter;
import com.rennovex.carpp.ui.adapter.HandlerMemberAdapter;
import com.rennovex.carpp.ui.adapter.HandlerTypeAdapter;
import com.rennovex.carpp.ui.adapter.MemberGridViewAdapter;
import com.rennovex.carpp.ui.client.CheckoutActivity;
import com.rennovex.carpp.ui.client.ClientOrderActivity;
import com.rennovex.carpp.ui.client.NewSelectProjectActivity;
import com.rennovex.carpp.ui.client.OrderDetailsActivity;
import com.rennovex.carpp.ui.client.WXBindActivity;
import com.rennovex.carpp.ui.fragment.BaseFragment;
import com.rennovex.carpp.ui.fragment.HomePageFragment;
import com.rennovex.carpp.ui.home.card.OpenCardActivity;
import com.rennovex.carpp.ui.home.recharge.QueryPrestoreActivity;
import com.rennovex.carpp.ui.home.violations.QueryViolationsActivity;
import com.rennovex.carpp.ui.utils.L;
import com.rennovex.carpp.ui.view.ActionSheetDialog;
import com.rennovex.carpp.ui.view.InputButtonView;
import com.rennovex.carpp.ui.view.SelfDialog;
import com.rennovex.carpp.ui.view.UnScrollListView;
import com.rennovex.carpp.util.ArithUtil;
import com.rennovex.carpp.util.AutoCompleteUtil;
import com.rennovex.carpp.util.FileUtil;
import com.rennovex.carpp.util.InputWatcherUtil;
import com.rennovex.carpp.util.Logger;
import com.rennovex.carpp.util.PermissionUtil;
import com.rennovex.carpp.util.PhoneUtil;
import com.rennovex.carpp.util.StringUtil;
import com.rennovex.carpp.yuntongxun.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click, item-click and network-callback listener, so every wired view and
 * every loader reports back to the switch statements in onClick, onItemClick and handleData. Those
 * switches tell sources apart by view id or by the plain integer handed to AsyncDataLoader, so a
 * new request needs an action value that no existing case uses.
 */
public class ServiceRegisterFragment extends BaseFragment implements View.OnClickListener, AsyncDataLoader.ICallBackData, AdapterView.OnItemClickListener {
	private static final String TAG = "ServiceRegister";
	private Context mContext;
	private RelativeLayout project_select;
	private EditText owner_name_et;
	private EditText client_phone_num_et;
	private InputButtonView plate_num_ll;
	private ImageButton plate_delete;
	private ImageButton plate_manual_input_ib;
	private ImageButton plate_input_ok_ib;
	private ImageButton call_up_ib;
	private ImageButton back_select_input_ib;
	private EditText plate_input_et;
	private LinearLayout plate_select_input_ll;
	private RelativeLayout manual_input_rl;
	private Button customer_register_btn;
	private Button instant_checkout_btn;
	private TextView total_prices_tv;
	private UserDataHelper userDataHelper;
	private UnScrollListView project_list_view;
	private ServiceProListAdapter listAdapter;
	/**
	 * Instance logger used for the lifecycle and recognition traces under TAG.
	 */
	private Logger log = new Logger(getClass());
	/**
	 * Display list for the project ListView and the input to getTotalPrice; it mixes service
	 * projects with goods converted into Project rows (projectGoodsType 1).
	 */
	private List<Project> projectListData = new ArrayList<Project>();
	/**
	 * Service projects that registration sends; kept separate from goods, which travel in
	 * selectGoodsLists.
	 */
	private List<Project> selectProjectList = new ArrayList<Project>();
	private List<SelectGoods> selectGoodsLists = new ArrayList<SelectGoods>();
	/**
	 * Rows shown in the member list of the handler dialog; sale members are converted into
	 * HandlerMember so one adapter serves both groups.
	 */
	private List<HandlerMember> handlerMemberDatas = new ArrayList<HandlerMember>();
	private List<SaleMember> saleMemberDatas = new ArrayList<SaleMember>();
	/**
	 * Static and public, so the value outlives this instance and is visible to other classes. It
	 * is written by the plate view, the manual-field watcher, the camera callback and
	 * judgeAndSend, and clearData sets it back to an empty string.
	 */
	public static String plateNumber = "";
	private int userId;
	private int loginId;
	private int groupId;
	/**
	 * Set from the owner-lookup reply: code 0 gives 1, code 100 gives 2, code 200 gives 3.
	 * clearData and a 404 register reply put it back to 0.
	 */
	private int status = 0;
	private InputMethodManager manager;
	/**
	 * Only ever passed through StringUtil.exChangeCapital or read from the plate view; requests
	 * use plateNumber, not this value.
	 */
	private String plateNumStern = null;
	private String phoneNum = null;
	/**
	 * Parsed from the mileage field in judgeAndSend (0 when empty) and zeroed by clearData.
	 */
	private int mileage = 0;
	/**
	 * Host activity, cast in onAttach; it supplies the start type, plate, dialog flag, booking
	 * services and reservation id read in onCreateView.
	 */
	private ServiceRegisterActivtiy activity;
	private RelativeLayout home_show_more_rl;
	private CheckBox home_show_more_cb;
	private LinearLayout home_more_ll;
	private TextView home_car_brands_tv;
	private AutoCompleteTextView home_car_color_actv;
	private EditText home_total_mileage_et;
	private EditText home_key_num_et;
	private Spinner home_vehicle_price_sp;
	private EditText home_vehicle_remark_et;
	private TextView home_pay_card_tv;
	private TextView vip_type_tv;
	private TextView vip_type_details_tv;
	private Button open_card_recharge_btn;
	private EditText service_prices_et;
	private TextView history_record_tv;
	private TextView query_violations_tv;
	private LinearLayout pro_description_column_ll;
	private TextView binding_wechat_tv;
	/**
	 * Owner id copied from the lookup reply only when its code is 200; clearData zeroes it.
	 */
	private int bclId = 0;
	private int coiId = 0;
	/**
	 * Static, starting at -1 and reset to -1 by clearData. A lookup parses it from the owner's
	 * string field, and it is sent with registration and to the project picker.
	 */
	public static int vipTypeId = -1;
	/**
	 * Phone and mileage as the server last reported them; asyncServiceRegister sends them next to
	 * the edited values in ownersInfoNew.
	 */
	private String oldPhone = "";
	private int oldMileage = 0;
	public String vipType = "";
	/**
	 * Drives the card button after a lookup: 1 shows it as recharge, 0 shows it as open-card, any
	 * other value hides it.
	 */
	public int isExistPrestore = -1;
	/**
	 * Plate and owner recorded when a lookup answers 100. A later 101 register reply compares the
	 * current plate against workingPlateNum to decide between opening the existing order and
	 * looking the plate up again.
	 */
	private String workingPlateNum = null;
	/**
	 * Sent with registration; every successful lookup reply sets it back to 0.
	 */
	private int serviceRecordId = 0;
	private OwnersInfo workingOwnersInfo = null;
	public boolean isSatrtSelectProject = false;
	/**
	 * 1 means the button plate view is in use, 2 means the typed field is; the two plate-input
	 * buttons switch it, and judgeAndSend and the pay-card click read the plate from the matching
	 * input.
	 */
	private int inputMode = 1;
	/**
	 * Lets onPause end the analytics page only when onResume started it, so start and end calls
	 * stay paired.
	 */
	private boolean pageStarted = false;
	private List<Permission> permissionListData = new ArrayList<Permission>();
	/**
	 * Formats money with at most two decimals and no trailing zeros, e.g. 135.0 becomes "135" and
	 * 12.5 stays "12.5".
	 */
	private DecimalFormat floatFormat = new DecimalFormat("0.##");
	/**
	 * First funds entry from the last funds reply; clearData sets it to null.
	 */
	private FundsInfo fundsInfo = null;
	private AutoCompleteUtil autoCompleteUtil = null;
	private SelfDialog dialog;
	private TextView pro_num_count_tv;
	private EditText dialog_working_hours_cost_et;
	private TextView dialog_total_price_tv;
	private EditText updatepricEditText;
	private EditText updatenamEditText;
	/**
	 * Index into projectListData of the row last tapped; the handler dialog reads and writes the
	 * project at this index.
	 */
	private int selectedProject = 0;
	/**
	 * Car model ids filled by lookups or the brand screen's result and copied into ownersInfoNew
	 * on submit.
	 */
	private int brandId = 0;
	private int seriesId = 0;
	private int modelId = 0;
	/**
	 * Price levels from the server, in spinner order, so priceSelect indexes both this list and
	 * the spinner.
	 */
	private List<CarPriceLevel> carPriceLevelListData = new ArrayList<CarPriceLevel>();
	/**
	 * Spinner position used by judgeAndSend to pick the level sent with registration; only read
	 * when the level list is non-empty.
	 */
	private int priceSelect = 0;
	/**
	 * Preference field name handed to AutoCompleteUtil for the colour history.
	 */
	private String coloHistoryfield = "colorHistory";
	/**
	 * Owner as last returned by the server. Several handlers (car info, price receiver, bind
	 * click) call methods on it, so they expect a successful lookup to have run first.
	 */
	private OwnersInfo ownersInfo = null;
	/**
	 * Starts out empty and is replaced by a clone of each looked-up owner; judgeAndSend overwrites
	 * its editable fields from the form before sending it.
	 */
	private OwnersInfo ownersInfoNew = new OwnersInfo();
	/**
	 * Names of the chosen handler members, kept in the same order as selectHandlerMemberList so a
	 * grid position indexes both lists.
	 */
	private List<String> selectMemberList = new ArrayList<String>();
	private ActionSheetDialog sheetDialog;
	/**
	 * 0 registers only; 1 registers and then opens checkout. The register reply reads it to choose
	 * the follow-up.
	 */
	private int settle = 0;
	private HandlerTypeAdapter handlerTypeAdapter;
	private HandlerMemberAdapter handlerMemberAdapter;
	private MemberGridViewAdapter gridViewAdapter;
	private MemberGridViewAdapter saleGridViewAdapter;
	/**
	 * Lists inside the handler dialog; they are reassigned on each showHandlerDialog call because
	 * each call builds a new sheet.
	 */
	private ListView handler_member_lv;
	private ListView handler_type_lv;
	private ListView handler_group_lv;
	private HandlerGroupAdapter handlerGroupAdapter = null;
	private List<HandlerGroup> handlerGroupList = new ArrayList<HandlerGroup>();
	/**
	 * 0 while the handler group is active, 1 for the sale group; it decides which member request
	 * runs and which working list a member tap edits.
	 */
	private int selectGroupIndex = 0;
	private List<HandlerType> handlerTypeDatas = new ArrayList<HandlerType>();
	private List<HandlerMember> selectHandlerMemberList = new ArrayList<HandlerMember>();
	private List<SaleMember> selectSaleMemberList = new ArrayList<SaleMember>();
	/**
	 * Read from the host activity: 3 preloads booking services, and any other value only copies
	 * the plate.
	 */
	public int startType = 0;
	public boolean isDialog = false;
	private int bookingStatus = 0;//预约状态
	/**
	 * Reservation being fulfilled; filled from startType 3 or the reservation dialog, zeroed
	 * whenever a new plate is entered, and sent with registration.
	 */
	private int reserVationRecordId = 0;
    /**
     * Location client that reports a province for the plate prefix; created in onCreate, started
     * in onCreateView unless the screen runs as a dialog, stopped in onDestroy.
     */
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Uses the application context so the client is not tied to the activity window; the
		// listener and options are set here and the client is started later.
		mLocationClient = new LocationClient(getActivity().getApplicationContext());
		mLocationClient.registerLocationListener( myListener );
		initLocation();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes only when tab 0 is current, both by the fragment's own check and by the host
		// adapter's currentTab, so hidden tabs do not re-query local card data or open an
		// analytics page.
		if (isCurrentTab(0) && activity.getmFragmentPagerAdapetr().currentTab == 0) {
			log.i(TAG, "onResume");
			queryAccountAndCard();
			MobclickAgent.onPageStart("接车登记");
			pageStarted = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the analytics page only if onResume opened it.
		if (pageStarted) {
			MobclickAgent.onPageEnd("接车登记");
			pageStarted = false;
		}
	}

	@Override
	public void onAttach(Activity act) {
		log.i(TAG, "onAttach");
		// Casts the host to ServiceRegisterActivtiy, so attaching to any other activity throws
		// ClassCastException; onCreateView depends on this field.
		this.activity = (ServiceRegisterActivtiy) act;
		super.onAttach(activity);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mContext is only set in onCreateView, and both receivers are registered there, so this
		// teardown assumes the view was created before the fragment is destroyed.
		Pay4AnotherHelper.closeDatabaseHelper();
		mContext.unregisterReceiver(mBroadcastReceiver);
		mContext.unregisterReceiver(mPriceBroadcastReceiver);
		mLocationClient.stop();
	}

	/**
	 * Fired by the plate view when a plate is complete. It drops any reservation and all chosen
	 * projects and goods, shows a zero total, re-enables manual price entry, then starts the owner
	 * lookup for the new plate and refreshes the local prestore and card counts.
	 */
	InputButtonView.InputBtnOKEvent inputBtnOKEvent = new InputButtonView.InputBtnOKEvent() {
		@Override
		public void onInputOK() {
			reserVationRecordId = 0;
			projectListData.clear();
			selectProjectList.clear();
			selectGoodsLists.clear();
			// The adapter is created on first use, because a plate can be completed before any
			// project list exists.
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			} else {
				listAdapter = new ServiceProListAdapter(mContext,projectListData);
				project_list_view.setAdapter(listAdapter);
			}
			// With the lists just cleared this yields "0", so both the label and the editable
			// price restart at zero.
			String totalPriceStr = getTotalPrice(projectListData);
			total_prices_tv.setText("¥" + totalPriceStr);
			service_prices_et.setText(totalPriceStr);
			service_prices_et.setEnabled(true);
			pro_description_column_ll.setVisibility(View.GONE);
			plateNumStern = StringUtil.exChangeCapital(plateNumStern);
			plateNumber = plate_num_ll.getText();
			// The reply arrives in handleData under R.id.plate_input_ok_ib with the loading
			// indicator shown.
			asyncOwnersInfo(userId, plateNumber, true);
			queryAccountAndCard();
		}

	};
	/**
	 * Registered with the plate view but does nothing when the plate is incomplete.
	 */
	InputButtonView.InputInsufficientEvent inputInsufficientEvent = new InputButtonView.InputInsufficientEvent() {
		@Override
		public void onInputInsufficient() {

		}

	};

	/**
	 * Reads how many prestore and card entries are stored locally for the current plate and shows
	 * both counts in the pay-card label. A Pay4AnotherException is printed and leaves the label as
	 * it was.
	 */
	private void queryAccountAndCard(){
		try {
			int prestoreSize = Pay4AnotherHelper.getPrestoreSize(plateNumber, getActivity());
			int cardSize = Pay4AnotherHelper.getCardSize(plateNumber, getActivity());
			ArrayList<Card> card = Pay4AnotherHelper.getCard(plateNumber, getActivity());
			// Only logs each stored card's id and type; the label uses the counts fetched above.
			for(Card card2 : card){
				L.i(card2.getCardId(),card2.getType());
			}
			home_pay_card_tv.setText("预存：" + prestoreSize +" | " + "套卡："+ cardSize);
		} catch (Pay4AnotherException e) {
			e.printStackTrace();
		}
	}

	CompoundButton.OnCheckedChangeListener moreCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				home_more_ll.setVisibility(View.VISIBLE);
			} else {
				home_more_ll.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Copies the typed field into plateNumber on every change, trimmed but not upper-cased;
	 * upper-casing happens when the plate is confirmed or submitted.
	 */
	TextWatcher plateNumWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,int count) {
			plateNumber = s.toString().trim();
		}

		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mContext is assigned here rather than in onAttach, so every helper that uses it,
		// including onDestroy, runs after the view exists.
		mContext = getActivity();
		View homeDetailsView = inflater.inflate(R.layout.service_register_details, null);
		project_select = (RelativeLayout) homeDetailsView.findViewById(R.id.project_select);
		project_select.setOnClickListener(this);
		plate_num_ll = (InputButtonView) homeDetailsView.findViewById(R.id.plate_num_ll);
		// Both plate-view events must be set before any plate text is placed in the view further
		// down.
		plate_num_ll.setInputOKEvent(inputBtnOKEvent);
		plate_num_ll.setInputInsufficientEvent(inputInsufficientEvent);

		owner_name_et = (EditText) homeDetailsView.findViewById(R.id.owner_name_et);
		client_phone_num_et = (EditText) homeDetailsView.findViewById(R.id.client_phone_num_et);

		plate_delete = (ImageButton) homeDetailsView.findViewById(R.id.plate_delete);
		plate_delete.setOnClickListener(this);
		plate_manual_input_ib = (ImageButton) homeDetailsView.findViewById(R.id.plate_manual_input_ib);
		plate_manual_input_ib.setOnClickListener(this);
		plate_input_ok_ib = (ImageButton) homeDetailsView.findViewById(R.id.plate_input_ok_ib);
		plate_input_ok_ib.setOnClickListener(this);
		call_up_ib = (ImageButton) homeDetailsView.findViewById(R.id.call_up_ib);
		call_up_ib.setOnClickListener(this);
		customer_register_btn = (Button) homeDetailsView.findViewById(R.id.customer_register_btn);
		customer_register_btn.setOnClickListener(this);
		total_prices_tv = (TextView) homeDetailsView.findViewById(R.id.total_prices_tv);
		plate_select_input_ll = (LinearLayout) homeDetailsView.findViewById(R.id.plate_select_input_ll);
		manual_input_rl = (RelativeLayout) homeDetailsView.findViewById(R.id.manual_input_rl);
		back_select_input_ib = (ImageButton) homeDetailsView.findViewById(R.id.back_select_input_ib);
		back_select_input_ib.setOnClickListener(this);
		plate_input_et = (EditText) homeDetailsView.findViewById(R.id.plate_input_et);
		plate_input_et.addTextChangedListener(plateNumWatcher);
		// Links the phone field to the call button through InputWatcherUtil.
		InputWatcherUtil.setPhoneNumWatcher(client_phone_num_et, call_up_ib);

		// Registers with the camera singleton so a finished recognition calls plateRecognitionOk
		// on this instance.
		CameraInterface.getInstance(mContext).setPlateRecognition(plateRecognition);
		project_list_view = (UnScrollListView) homeDetailsView.findViewById(R.id.project_list_view);
		project_list_view.setOnItemClickListener(this);
		manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		home_show_more_rl = (RelativeLayout) homeDetailsView.findViewById(R.id.home_show_more_rl);
		home_show_more_rl.setOnClickListener(this);

		home_more_ll = (LinearLayout) homeDetailsView.findViewById(R.id.home_more_ll);
		home_car_brands_tv = (TextView) homeDetailsView.findViewById(R.id.home_car_brands_tv);
		home_car_brands_tv.setOnClickListener(this);
		home_car_color_actv = (AutoCompleteTextView) homeDetailsView.findViewById(R.id.home_car_color_actv);
		// Colour suggestions come from the history stored under coloHistoryfield.
		autoCompleteUtil = new AutoCompleteUtil(mContext, coloHistoryfield, home_car_color_actv);
		autoCompleteUtil.initColorAutoComplete();
		home_total_mileage_et = (EditText) homeDetailsView.findViewById(R.id.home_total_mileage_et);
		home_vehicle_price_sp = (Spinner) homeDetailsView.findViewById(R.id.home_vehicle_price_sp);
		home_vehicle_price_sp.setOnItemSelectedListener(priceSpinListene);
		home_key_num_et = (EditText) homeDetailsView.findViewById(R.id.home_key_num_et);
		home_vehicle_remark_et = (EditText) homeDetailsView.findViewById(R.id.home_vehicle_remark_et);
		home_pay_card_tv = (TextView) homeDetailsView.findViewById(R.id.home_pay_card_tv);
		home_pay_card_tv.setOnClickListener(this);
		home_show_more_cb = (CheckBox) homeDetailsView.findViewById(R.id.home_show_more_cb);
		home_show_more_cb.setOnCheckedChangeListener(moreCheckedListener);

		instant_checkout_btn = (Button) homeDetailsView.findViewById(R.id.instant_checkout_btn);
		instant_checkout_btn.setOnClickListener(this);
		vip_type_tv = (TextView) homeDetailsView.findViewById(R.id.vip_type_tv);
		vip_type_details_tv = (TextView) homeDetailsView.findViewById(R.id.vip_type_details_tv);
		open_card_recharge_btn = (Button) homeDetailsView.findViewById(R.id.open_card_recharge_btn);
		open_card_recharge_btn.setOnClickListener(this);
		service_prices_et = (EditText) homeDetailsView.findViewById(R.id.service_prices_et);
		// The same price watcher is applied to the dialog price and hour-cost fields.
		InputWatcherUtil.setPricePointWatcher(service_prices_et);
		binding_wechat_tv = (TextView) homeDetailsView.findViewById(R.id.binding_wechat_tv);
		binding_wechat_tv.setOnClickListener(this);
		history_record_tv = (TextView) homeDetailsView.findViewById(R.id.history_record_tv);
		history_record_tv.setOnClickListener(this);
		query_violations_tv = (TextView) homeDetailsView.findViewById(R.id.query_violations_tv);
		query_violations_tv.setOnClickListener(this);
		pro_description_column_ll = (LinearLayout) homeDetailsView.findViewById(R.id.pro_description_column_ll);
		// Loads user, login and group ids plus permissions; every request built later sends these
		// ids.
		initData();
		// Checkout and car-update broadcasts share one receiver; balance changes use a second one.
		// Both are unregistered in onDestroy.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("CLIENTS_CHECKOUT");
		myIntentFilter.addAction("UPDATE_CAR_INFO");
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
		IntentFilter mPriceIntentFilter = new IntentFilter();
		mPriceIntentFilter.addAction("com.rennovex.carpp.price");
		mContext.registerReceiver(mPriceBroadcastReceiver, mPriceIntentFilter);
		startType = activity.getStartType();
		isDialog = activity.getIsDialog();
		// Each start type copies the plate from the host. Type 3 also replaces the project list
		// with the host's booking services and takes its reservation id, so the booked work is
		// shown before any lookup.
		if(startType == 1 ){
			plateNumber = activity.getCarnum();
			plate_num_ll.setText(plateNumber);
		}else if(startType == 3){
			plateNumber = activity.getCarnum();
			plate_num_ll.setText(plateNumber);
			projectListData.clear();
			selectProjectList.clear();
			selectGoodsLists.clear();
			// Reassigns the field itself; ServiceProListAdapter reads the field rather than a list
			// of its own, so the new list is what it shows.
			projectListData = activity.getBookingService();
			selectProjectList.addAll(projectListData);
			listAdapter = new ServiceProListAdapter(mContext,projectListData);
			project_list_view.setAdapter(listAdapter);
			String totalPriceStr = getTotalPrice(projectListData);
			total_prices_tv.setText("¥" + totalPriceStr);
			service_prices_et.setText(totalPriceStr);
			// With projects present the total is derived and locked; with none, the price field
			// stays editable for a manual amount.
			if (projectListData.size() > 0) {
				service_prices_et.setEnabled(false);
				pro_description_column_ll.setVisibility(View.VISIBLE);
			} else {
				service_prices_et.setEnabled(true);
				pro_description_column_ll.setVisibility(View.GONE);
			}
			reserVationRecordId = activity.getReserVationRecordId();
		}else{
			plateNumber = activity.getCarnum();
			plate_num_ll.setText(plateNumber);
		}	
			// Location is only started when the screen is not shown as a dialog.
			if(!isDialog){
				mLocationClient.start();	
			}
		return homeDetailsView;
	}

	private void initData() {
		userDataHelper = UserDataHelper.getInstance(mContext);
		userId = userDataHelper.getIntUserId();
		loginId = userDataHelper.getIntLoginId();
		groupId = userDataHelper.getIntGroupId();
		permissionListData = PermissionUtil.getPermissionList(mContext);
	}

	/**
	 * Sums price × count plus hour cost per project, with the hour cost added once and not
	 * multiplied. A count of 0 is first stored back as 1 on the project. Example: (50, 2, 20) and
	 * (30, 0, 0) give 120 + 30 = 150, returned as "150"; a null or empty list gives "0".
	 */
	public String getTotalPrice(List<Project> list) {
		double total = 0;
		if (list != null) {
			for (Project project : list) {
				if (project.getCount() == 0) {
					project.setCount(1);
				}
				total = project.getPrice() * project.getCount() + total + project.getHourCost();
			}
		}
		DecimalFormat floatFormat = new DecimalFormat("0.##");
		return floatFormat.format(total);
	}

	/**
	 * Builds an editor for one project's price, count and hour cost. The dialog widgets are kept
	 * in fields because the inner listeners and onClick's cancel case reach them. The shown total
	 * is always price × count + hour cost.
	 */
	private void showUpdateDialog(int sid, String name, float price, final int index,int count,double hourCost) {
		dialog = new SelfDialog(getActivity(), R.style.SelfDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.update_project_dialog);
		WindowManager.LayoutParams params = window.getAttributes();
		// Shifts the dialog 150 pixels up from its default position.
		params.y = -150;
		window.setAttributes(params);
		updatenamEditText = (EditText) window.findViewById(R.id.dialog_name_tv);
		updatepricEditText = (EditText) window.findViewById(R.id.update_p_dialog_price);
		InputWatcherUtil.setPricePointWatcher(updatepricEditText);
		pro_num_count_tv = (TextView) window.findViewById(R.id.pro_num_count_tv);
		dialog_total_price_tv = (TextView) window.findViewById(R.id.dialog_total_price_tv);
		Button subtract_count_btn = (Button) window.findViewById(R.id.subtract_count_btn);
		Button add_count_btn = (Button) window.findViewById(R.id.add_count_btn);
		dialog_working_hours_cost_et = (EditText) window.findViewById(R.id.dialog_working_hours_cost_et);
		RelativeLayout hours_cost_rl = (RelativeLayout) window.findViewById(R.id.hours_cost_rl);
		InputWatcherUtil.setPricePointWatcher(dialog_working_hours_cost_et);
		// The hour-cost row is hidden when the project has no positive hour cost, but its field is
		// still filled and read.
		if(hourCost<=0){
			hours_cost_rl.setVisibility(View.GONE);
		}
		subtract_count_btn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count text is parsed on each tap, so it must always hold an integer; the
				// minus button never takes it below 1.
				int num = Integer.parseInt(pro_num_count_tv.getText().toString().trim());
				double hoursCost = 0;
				String hoursCostString = dialog_working_hours_cost_et.getText().toString();
				if(!StringUtil.isNullOrEmpty(hoursCostString)){
					hoursCost = Double.parseDouble(hoursCostString);
				}
				if (num > 1) {
					num = --num;
					pro_num_count_tv.setText(num + "");
					float price = 0;
					if(!TextUtils.isEmpty(updatepricEditText.getText().toString())){
						price = Float.parseFloat(updatepricEditText.getText().toString());
					}
					// ArithUtil does the multiply and add, e.g. price 40, count 3, hours 15 gives
					// 135.0.
					double totalPrice = ArithUtil.mul(price, num);
					totalPrice = ArithUtil.add(totalPrice,hoursCost);
					dialog_total_price_tv.setText(totalPrice+"");
				}
			}
		});
		add_count_btn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(pro_num_count_tv.getText().toString().trim());
				double hoursCost = 0;
				String hoursCostString = dialog_working_hours_cost_et.getText().toString();
				if(!StringUtil.isNullOrEmpty(hoursCostString)){
					hoursCost = Double.parseDouble(hoursCostString);
				}
					// The plus button has no upper limit.
					num = ++num;
					pro_num_count_tv.setText(num + "");
					float price = 0;
					if(!TextUtils.isEmpty(updatepricEditText.getText().toString())){
						price = Float.parseFloat(updatepricEditText.getText().toString());
					}
					double totalPrice = ArithUtil.mul(price, num);
					totalPrice = ArithUtil.add(totalPrice,hoursCost);
					dialog_total_price_tv.setText(totalPrice+"");
			}
		});
		final Button updatesumbitButton = (Button) window.findViewById(R.id.update_p_dialog_sumbit);
		Button updatecancelButton = (Button) window.findViewById(R.id.update_p_dialog_cancel);
		updatesumbitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty price blocks saving with a toast. Otherwise price, count and hour cost
				// are written into projectListData at index, the adapter is rebuilt and the top
				// total recomputed.
				if (!TextUtils.isEmpty(updatepricEditText.getText().toString())) {
					projectListData.get(index).setPrice(Float.valueOf(updatepricEditText.getText().toString()));
					projectListData.get(index).setCount(Integer.parseInt(pro_num_count_tv.getText().toString()));
					String hoursCostString = dialog_working_hours_cost_et.getText().toString().trim();
					// An empty hour-cost field is saved as 0.
					if(StringUtil.isNullOrEmpty(hoursCostString)){
						hoursCostString = "0";
					}
					projectListData.get(index).setHourCost(Double.parseDouble(hoursCostString));
					listAdapter = new ServiceProListAdapter(mContext,projectListData);
					project_list_view.setAdapter(listAdapter);
					total_prices_tv.setText("¥"+getTotalPrice(projectListData));
					dialog.dismiss();
				} else {
					Toast.makeText(getActivity(), "请写价格！", 1000).show();
				}

			}
		});
		 // Recomputes the dialog total as the price is typed; an empty price counts as 0.
		 updatepricEditText.addTextChangedListener(new TextWatcher() {
                     
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                            int count) {
                    	
                    }
                     
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                            int after) {
                    	
                    }
                     
                    @Override
                    public void afterTextChanged(Editable s) {
                    	float price = 0;
                    	if(!TextUtils.isEmpty(updatepricEditText.getText().toString())){
            				price = Float.parseFloat(updatepricEditText.getText().toString());
            			}
                    	double hourCost = 0;
                    	if(!TextUtils.isEmpty(dialog_working_hours_cost_et.getText().toString())){
                    		hourCost = Double.parseDouble(dialog_working_hours_cost_et.getText().toString());
            			}
                    	int num = Integer.parseInt(pro_num_count_tv.getText().toString().trim());
            			double totalPrice = ArithUtil.mul(price, num);
            			totalPrice = ArithUtil.add(totalPrice,hourCost);
            			dialog_total_price_tv.setText(totalPrice+"");
                    }
            });
		 // Recomputes the dialog total as the hour cost is typed; an empty hour cost counts as 0.
		 dialog_working_hours_cost_et.addTextChangedListener(new TextWatcher() {
             
             @Override
             public void onTextChanged(CharSequence s, int start, int before,
                     int count) {
             	
             }
              
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count,
                     int after) {
             	
             }
              
             @Override
             public void afterTextChanged(Editable s) {
            		int num = Integer.parseInt(pro_num_count_tv.getText().toString().trim());
            		float price = 0;
                	if(!TextUtils.isEmpty(updatepricEditText.getText().toString())){
        				price = Float.parseFloat(updatepricEditText.getText().toString());
        			}
                	double hourCost = 0;
                	if(!TextUtils.isEmpty(dialog_working_hours_cost_et.getText().toString())){
                		hourCost = Double.parseDouble(dialog_working_hours_cost_et.getText().toString());
        			}
			        double totalPrice = ArithUtil.mul(price, num);
					totalPrice = ArithUtil.add(totalPrice,hourCost);
					dialog_total_price_tv.setText(totalPrice+"");
             }
     });
		updatecancelButton.setOnClickListener(this);
		// The count must be set first, since both watchers parse pro_num_count_tv as soon as the
		// next two setText calls fire them. The hour cost is then shown with price still empty
		// (0), and setting the price last produces the full total in dialog_total_price_tv.
		pro_num_count_tv.setText(count+"");
		dialog_working_hours_cost_et.setText(hourCost+"");
		updatenamEditText.setText(name);
		updatepricEditText.setText(String.valueOf(price));
		dialog.show();
	}

	/**
	 * The reply comes back under R.id.home_vehicle_price_sp and fills the price-level spinner.
	 */
	private void asyncSelectCarPriceLevel(int useId, int loginId,int groupId) {
		AsyncDataLoader asy = new AsyncDataLoader(mContext,this, R.id.home_vehicle_price_sp);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECT_CAR_PRICE_LEVEL,JsonEncoderHelper.getInstance().SelectCarPriceLevel(useId, loginId, groupId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);

	}

	/**
	 * Action 17; a successful reply's result array is stored in shared preferences under
	 * "projectlists".
	 */
	private void asyncProjectquery(int id) {
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, 17);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.PROJECTQUERY,JsonEncoderHelper.getInstance().projectquery(id, loginId, groupId, 0));
		asy.setCallBack(this);
		asy.execute(httpInfo);
	}

	/**
	 * Owner lookup for a plate, answered under R.id.plate_input_ok_ib; showLoading controls the
	 * progress display.
	 */
	private void asyncOwnersInfo(int userId, String carnum,boolean showLoading) {
		AsyncDataLoader asy = new AsyncDataLoader(mContext,this, R.id.plate_input_ok_ib);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_OWNERDATA,JsonEncoderHelper.getInstance().ownerDatas(userId, loginId,groupId, carnum));
		asy.setCallBack(this);
		asy.setShow(showLoading);
		asy.execute(httpInfo);

	}
	
	/**
	 * Action 21; a successful reply opens the funds dialog for the first entry.
	 */
	private void asyncSelectFundsInfo(int userId, String carnum,boolean showLoading) {
		AsyncDataLoader asy = new AsyncDataLoader(mContext,this, 21);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTFUNDS_INFO,JsonEncoderHelper.getInstance().SelectFundsInfo(userId, loginId,groupId, carnum));
		asy.setCallBack(this);
		asy.setShow(showLoading);
		asy.execute(httpInfo);

	}
	
	/**
	 * The encoder is given the oldMileage, serviceRecordId, vipTypeId and oldPhone fields
	 * directly, next to the parameters, so these must reflect the latest lookup when this runs.
	 */
	private void asyncServiceRegister(int useId, int loginId, int groupId,String carnum, OwnersInfo ownersInfo, List<Project> listData,
			ArrayList<Prestore> prestoreList, ArrayList<Card> cardList,int settle,int reserVationRecordId,String handAmount,List<SelectGoods> selectGoodsList) {
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this,R.id.customer_register_btn);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SERVICEREGISTER,JsonEncoderHelper.getInstance().ownerRegisterDatas(useId, loginId,groupId, carnum, oldMileage, serviceRecordId,vipTypeId, oldPhone, ownersInfo,listData, prestoreList, cardList,settle,reserVationRecordId,handAmount,selectGoodsList));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);

	}
	
	/**
	 * Action 640; sale types are turned into HandlerType rows by doSaleTypeResult.
	 */
	private void asyncSelectSaleType(int useId, int loginId, int groupId) {
		AsyncDataLoader asy = new AsyncDataLoader(mContext,this, 640);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTSALETYPE,JsonEncoderHelper.getInstance().SelectSaleType(useId, loginId, groupId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);

	}
	
	/**
	 * Action 650; sale members are turned into HandlerMember rows in handleData.
	 */
	private void asyncSelectSaleMember(int useId, int loginId, int groupId,int saleTypeId) {
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, 650);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTSALEMEMBER,JsonEncoderHelper.getInstance().SelectSaleMember(useId, loginId, groupId, saleTypeId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);

	}
	
	/**
	 * Answered under the type list's view id and handled by doHandlerTypeResult.
	 */
	private void asyncSelectHandlerType(int useId, int loginId, int groupId) {
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, R.id.handler_type_lv);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTHANDLERTYPE,JsonEncoderHelper.getInstance().SelectHandlerType(useId, loginId, groupId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);

	}
	
	/**
	 * Answered under the member list's view id; the reply marks already chosen handlers as
	 * selected.
	 */
	private void asyncSelectHandlerMember(int useId, int loginId, int groupId,int handlerTypeId) {
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, R.id.handler_member_lv);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTHANDLERMEMBER,JsonEncoderHelper.getInstance().SelectHandlerMember(useId, loginId, groupId, handlerTypeId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);

	}

	/**
	 * Action 22, triggered by the UPDATE_CAR_INFO broadcast to refresh the car fields for the
	 * current plate.
	 */
	private void asyncSelectCarInfo(int useId, String carnum) {
		AsyncDataLoader asy = new AsyncDataLoader(mContext,this, 22);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTCAR_INFO,JsonEncoderHelper.getInstance().SelectCarInfo(useId, loginId,groupId, carnum));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);

	}
	
	/**
	 * Asks for the pending reservation; a reply opens showReservationDialog with its first entry.
	 */
	private void asyncSelectReserVationMessage(int useId, String carnum) {
		AsyncDataLoader asy = new AsyncDataLoader(mContext,this, HttpUrl.INDEX_SELECTRESERVATIONMESSAGE);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTRESERVATIONMESSAGE,JsonEncoderHelper.getInstance().selectReserVationMessage(useId, loginId,groupId, carnum));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);

	}

	/**
	 * The reply's first URL is passed to WXBindActivity as "qrContent".
	 */
	private void asyncBoundWeChat(int userId, int bclId, int type) {
		AsyncDataLoader asy = new AsyncDataLoader(mContext,this, HttpUrl.INDEX_BOUNDWECHAT);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_BOUNDWECHAT,JsonEncoderHelper.getInstance().boundWeChat(userId, loginId,groupId, bclId, type));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);

	}

	/**
	 * Matches only one or more ASCII letters or digits: "AB123" gives true, "A-1" and "" give
	 * false, and null throws NullPointerException.
	 */
	public static boolean isLetterDigitOrChinese(String str) {
		String regex = "^[a-z0-9A-Z]+$";
		return str.matches(regex);
	}

	/**
	 * Every branch ignores the reply when msg.what is -1, so a failed request changes no state.
	 * Replies are parsed with Gson into Result wrappers whose code decides what follows.
	 */
	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		// The parsed body only serves to check the code; what gets stored is the raw "result"
		// array text from getResultProject.
		case 17:
			if (msg.what != -1) {
				Type iProjectType = new TypeToken<Result<List<Project>>>(){}.getType();
				Result<List<Project>> iProjectBody= GsonHelper.fromJson(result, iProjectType);
				if (iProjectBody.getCode() == 200) {
					iProjectBody.getT();
					try {
						SharePreferencesHelper.getInstance(getActivity()).saveString("projectlists", getResultProject(result));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, iProjectBody.getDesc(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// Only a 200 reply with a non-empty list opens the funds dialog; other replies show
		// nothing.
		case 21:
			if (msg.what != -1) {
				Type fundsJsonType = new TypeToken<Result<List<FundsInfo>>>(){}.getType();
				Result<List<FundsInfo>> fundsBody = GsonHelper.fromJson(result, fundsJsonType);
				if (fundsBody.getCode() == 200) {
					if(fundsBody.getT() != null && !fundsBody.getT().isEmpty()){
						// Only the first entry is used.
						fundsInfo = fundsBody.getT().get(0);
						if(fundsInfo != null){
							showDialog(fundsInfo);
						}
					}
				}
			}
			break;
		// Refreshes name, model, colour and mileage from the car record, then reloads price levels
		// so the spinner can reselect the stored description. It calls setDescription on
		// ownersInfo, so it expects an earlier lookup to have set it.
		case 22:
			if (msg.what != -1) {
				Type carJsonType = new TypeToken<Result<List<CarInfo>>>(){}.getType();
				Result<List<CarInfo>> carBody = GsonHelper.fromJson(result, carJsonType);
				if(carBody.getT() != null && !carBody.getT().isEmpty()){
					CarInfo carInfo = carBody.getT().get(0);
					if(carInfo != null){
						if (!TextUtils.isEmpty(carInfo.getName())) {
							owner_name_et.setText(carInfo.getName());
						} else {
							owner_name_et.setText("");
						}
						brandId = carInfo.getBrandId();
						seriesId = carInfo.getSeriesId();
						modelId = carInfo.getModelId();
						if(!TextUtils.isEmpty(carInfo.getBrand())){
							String seriesStr = carInfo.getSeries();
							String modelStr = carInfo.getModel();
							if(TextUtils.isEmpty(seriesStr)){
								seriesStr = "";
							}
							if(TextUtils.isEmpty(modelStr)){
								modelStr = "";
							}
							home_car_brands_tv.setText(carInfo.getBrand() + seriesStr + modelStr);
						}else{
							home_car_brands_tv.setText("");
						}
						if (!TextUtils.isEmpty(carInfo.getColour())) {
							home_car_color_actv.setText(carInfo.getColour());
						}else {
							home_car_color_actv.setText("");
						}
						// The mileage string must be a whole number, since Integer.parseInt throws
						// on anything else.
						if (!TextUtils.isEmpty(carInfo.getMileage())) {
							oldMileage = Integer.parseInt(carInfo.getMileage());
							home_total_mileage_et.setText(carInfo.getMileage());
						}else {
							home_total_mileage_et.setText("");
						}
						ownersInfo.setDescription(carInfo.getDescription());
						asyncSelectCarPriceLevel(userId, loginId, groupId);
					}
				}
			}
			break;
		case 640:
			if (msg.what != -1) {
				// Codes 200 and -1 both reach doSaleTypeResult, so a -1 reply replaces the type
				// list with whatever it carries, including an empty one.
				Type saleTypeJsonType = new TypeToken<Result<List<SaleType>>>() {}.getType();
				Result<List<SaleType>> saleTypeBody = GsonHelper.fromJson(result, saleTypeJsonType);
				if (saleTypeBody.getCode() == 200) {
					doSaleTypeResult(saleTypeBody.getT());
				} else if (saleTypeBody.getCode() == -1) {
					doSaleTypeResult(saleTypeBody.getT());
				}else {
					Toast.makeText(mContext, saleTypeBody.getDesc(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// Sale members are copied into HandlerMember rows so the member list adapter can show
		// them. Any id already in selectSaleMemberList is marked selected, which keeps earlier
		// choices ticked when the list is reloaded.
		case 650:
			if (msg.what != -1) {
				Type saleMemberJsonType = new TypeToken<Result<List<SaleMember>>>() {}.getType();
				Result<List<SaleMember>> saleMemberBody = GsonHelper.fromJson(result, saleMemberJsonType);
				if (saleMemberBody.getCode() == 200) {
					if(saleMemberBody.getT() != null){
						handlerMemberDatas.clear();
						for(SaleMember saleMember :saleMemberBody.getT()){
							HandlerMember handlerMember = new HandlerMember();
							handlerMember.setHandlerMember(saleMember.getSaleMemberName());
							handlerMember.setHandlerMemberId(saleMember.getSaleMemberId());
							handlerMember.setIsSelected(saleMember.getIsSelected());
							handlerMemberDatas.add(handlerMember);
						}
						for(int i =0; i < handlerMemberDatas.size();i++){
							for(int j = 0;j < selectSaleMemberList.size();j++){
								if(handlerMemberDatas.get(i).getHandlerMemberId() == selectSaleMemberList.get(j).getSaleMemberId()){
									handlerMemberDatas.get(i).setIsSelected(1);
								}
							}
						}
						// The adapter is built once and re-attached afterwards, because each
						// dialog opening creates a new ListView.
						if (handlerMemberAdapter == null) {
							handlerMemberAdapter = new HandlerMemberAdapter(mContext,handlerMemberDatas);
							handler_member_lv.setAdapter(handlerMemberAdapter);
						} else {
							handlerMemberAdapter.notifyDataSetChanged();
							handler_member_lv.setAdapter(handlerMemberAdapter);
						}
					}
				} else if(saleMemberBody.getCode() == -1){
					// A -1 code empties the list.
					handlerMemberDatas.clear();
					if (handlerMemberAdapter != null) {
						handlerMemberAdapter.notifyDataSetChanged();
					}
					Toast.makeText(mContext, saleMemberBody.getDesc(), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(mContext, saleMemberBody.getDesc(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// Only the first reservation is shown; its dialog's dismiss then starts the funds request.
		case HttpUrl.INDEX_SELECTRESERVATIONMESSAGE:
			if (msg.what != -1) {
				Type reservationMsgJsonType = new TypeToken<Result<List<ReservationMessage>>>() {}.getType();
				Result<List<ReservationMessage>> reservationMsgBody = GsonHelper.fromJson(result,reservationMsgJsonType);
				if (reservationMsgBody.getCode() == 200) {
					if(reservationMsgBody.getT() != null){
						ReservationMessage reservationMessage = reservationMsgBody.getT().get(0);
						if(reservationMessage != null){
							showReservationDialog(reservationMessage);
						}
					}
				}
			}
			break;
		case HttpUrl.INDEX_BOUNDWECHAT:
			if (msg.what != -1) {
				Type wechatJsonType = new TypeToken<Result<List<BoundWeChatInfo>>>() {}.getType();
				Result<List<BoundWeChatInfo>> wechatBody = GsonHelper.fromJson(result,wechatJsonType);
				if (wechatBody.getCode() == 200) {
					Intent wechatIntent = new Intent(mContext,WXBindActivity.class);
					wechatIntent.putExtra("qrContent", wechatBody.getT().get(0).getUrl());
					startActivity(wechatIntent);
				} else {
					Toast.makeText(getActivity(), wechatBody.getDesc(), 1000).show();
				}
			}
			break;
		// Codes 0, 100 and 200 are the only replies that fill the form; any other code leaves the
		// fields alone but still reaches the follow-up steps below.
		case R.id.plate_input_ok_ib:
			if (msg.what != -1) {
				Type jsonType = new TypeToken<Result<List<OwnersInfo>>>() {}.getType();
				Result<List<OwnersInfo>> body = GsonHelper.fromJson(result, jsonType);
				if (body.getCode() == 0) {
					status = 1;
				} else if (body.getCode() == 100) {
					status = 2;
				} else if (body.getCode() == 200) {
					status = 3;
				}
				if (body.getCode() == 0 || body.getCode() == 100|| body.getCode() == 200) {
					if (body.getT() != null && body.getT().size() > 0) {
						// Keeps the server copy in ownersInfo and gives ownersInfoNew a clone that
						// judgeAndSend later overwrites from the form.
						ownersInfo = body.getT().get(0);
						ownersInfoNew = ownersInfo.clone();
						if (!TextUtils.isEmpty(ownersInfo.getPhone())) {
							oldPhone = ownersInfo.getPhone();
							client_phone_num_et.setText(ownersInfo.getPhone());
						}else {
							client_phone_num_et.setText("");
						}
						// The VIP type id arrives as a string. A missing one is skipped; any other
						// must be numeric, or parseInt throws.
						if (!TextUtils.isEmpty(ownersInfo.getVipTypeId())) {
							vipTypeId = Integer.parseInt(ownersInfo.getVipTypeId());
						}
						// The VIP label is shown as sent, and vipType is also passed to the
						// project picker.
						vipType = ownersInfo.getVipType();
						vip_type_tv.setText(ownersInfo.getVipType());
						isExistPrestore = ownersInfo.getIsExistPrestore();
						
						// The violations link appears only when the count is positive, with the
						// count in its text.
						if(ownersInfo.getPeccancyCount()>0){
							query_violations_tv.setVisibility(View.VISIBLE);
							query_violations_tv.setText("有"+ownersInfo.getPeccancyCount()+"条违章");
						}else{
							query_violations_tv.setVisibility(View.GONE);
						}
						
						// Details text: the prestore balance when isExistPrestore is 1, otherwise
						// the service-times count when it is non-zero, otherwise blank.
						if (vipTypeId == 0) {
							if (isExistPrestore == 1) {
								vip_type_details_tv.setText("金额:"+ ownersInfo.getPrestoreRemainPrice());
							} else if (ownersInfo.getServiceTimes() != 0) {// 次数式
								vip_type_details_tv.setText(ownersInfo.getServiceTimes()+ "次");
							} else {
								vip_type_details_tv.setText("");
							}
						} else {
							if (isExistPrestore == 1) {
								vip_type_details_tv.setText("金额:"+ ownersInfo.getPrestoreRemainPrice());
							} else if (ownersInfo.getServiceTimes() != 0) {// 次数式
								vip_type_details_tv.setText(ownersInfo.getServiceTimes()+ "次");
							} else {
								vip_type_details_tv.setText("");
							}
						}

						// Sets the card button's state: 1 shows a recharge label, 0 an open-card
						// label, anything else hides it; onClick routes by the same flag.
						if (isExistPrestore == 1) {
							if (open_card_recharge_btn.getVisibility() == View.GONE) {
								open_card_recharge_btn.setVisibility(View.VISIBLE);
							}
							open_card_recharge_btn.setText("充值");
						} else if (isExistPrestore == 0) {
							if (open_card_recharge_btn.getVisibility() == View.GONE) {
								open_card_recharge_btn.setVisibility(View.VISIBLE);
							}
							open_card_recharge_btn.setText("开卡");
						}else {
							open_card_recharge_btn.setVisibility(View.GONE);
						}
						
						// Name, brand text, colour, mileage, remark and key number are each
						// replaced, so a blank value from the server also blanks the field.
						if (!TextUtils.isEmpty(ownersInfo.getBclName())) {
							owner_name_et.setText(ownersInfo.getBclName());
						} else {
							owner_name_et.setText("");
						}
						
						
						
						if (!TextUtils.isEmpty(ownersInfo.getBclName())) {
							owner_name_et.setText(ownersInfo.getBclName());
						} else {
							owner_name_et.setText("");
						}
						brandId = ownersInfo.getBrandId();
						seriesId = ownersInfo.getSeriesId();
						modelId = ownersInfo.getModelId();
						if(!TextUtils.isEmpty(ownersInfo.getBrand())){
							String seriesStr = ownersInfo.getSeries();
							String modelStr = ownersInfo.getModel();
							if(TextUtils.isEmpty(seriesStr)){
								seriesStr = "";
							}
							if(TextUtils.isEmpty(modelStr)){
								modelStr = "";
							}
							home_car_brands_tv.setText(ownersInfo.getBrand() + seriesStr + modelStr);
						}else{
							home_car_brands_tv.setText("");
						}
						if (!TextUtils.isEmpty(ownersInfo.getColour())) {
							home_car_color_actv.setText(ownersInfo.getColour());
						}else {
							home_car_color_actv.setText("");
						}
						if (!TextUtils.isEmpty(ownersInfo.getMileage())) {
							oldMileage = Integer.parseInt(ownersInfo.getMileage());
							home_total_mileage_et.setText(ownersInfo.getMileage());
						}else {
							home_total_mileage_et.setText("");
						}
						if (!TextUtils.isEmpty(ownersInfo.getRemark())) {
							home_vehicle_remark_et.setText(ownersInfo.getRemark());
						}else {
							home_vehicle_remark_et.setText("");
						}
						if(!TextUtils.isEmpty(ownersInfo.getKeyNum())){
							home_key_num_et.setText(ownersInfo.getKeyNum());
						}else{
							home_key_num_et.setText("");
						}
						// Chooses the next request. A type-3 start that already holds booking
						// services counts as booked and goes straight to funds. Otherwise the
						// owner's reservation flag decides: 1 opens the reservation dialog, whose
						// dismissal fetches funds, and any other value fetches funds at once.
						if(startType == 3 && projectListData.size() > 0){
							bookingStatus = 1;
							asyncSelectFundsInfo(userId, plateNumber, true);
						}else{
							bookingStatus = ownersInfo.getReserVation();
							if(bookingStatus != 1){
								asyncSelectFundsInfo(userId, plateNumber, true);
							}else{
								asyncSelectReserVationMessage(userId, plateNumber);
							}
						}
					}else {
						// With no owner record the car fields and pay-card label are blanked and
						// the violations link hidden; the VIP fields keep their previous text.
						owner_name_et.setText("");
						client_phone_num_et.setText("");
						home_total_mileage_et.setText("");
						home_car_brands_tv.setText("");
						home_car_color_actv.setText("");
						home_total_mileage_et.setText("");
						home_vehicle_remark_et.setText("");
						home_key_num_et.setText("");
						home_pay_card_tv.setText("");
						query_violations_tv.setVisibility(View.GONE);
					}
				}

				// Each lookup reply clears the service record id, whatever its code.
				serviceRecordId = 0;
				// Code 100 records the plate and owner for a later 101 register reply. With
				// permission 10201 it opens the order details screen with request code 40, and
				// onActivityResult finishes the host activity when that screen returns.
				if (body.getCode() == 100) {
					workingPlateNum = plateNumber;
					workingOwnersInfo = ownersInfo;
					if (permissionListData.size() < 1) {
						permissionListData = PermissionUtil.getPermissionList(mContext);
					}
					if (PermissionUtil.queryPermission(permissionListData,10201)) {
						Toast.makeText(mContext.getApplicationContext(),"该车辆还有服务未完成!", 0).show();
						Intent intent_order = new Intent(getActivity(),OrderDetailsActivity.class);
						intent_order.putExtra("carnum", ownersInfo.getCarnum());
						intent_order.putExtra("serviceRecordId",ownersInfo.getServiceRecordId());
						intent_order.putExtra("status", 1);
						intent_order.putExtra("type", 4);
						startActivityForResult(intent_order, 40);
					} else {
						Toast.makeText(mContext.getApplicationContext(),"车辆正在进行中,但无权限查看", 0).show();
					}
				} else if (body.getCode() == 200) {
					bclId = ownersInfo.getBclId();
					coiId = ownersInfo.getCoiId();

				}
				// Price levels are reloaded after every delivered lookup reply, so the spinner can
				// match the owner's description.
				asyncSelectCarPriceLevel(userId, loginId, groupId);
			}
			break;
		// As with sale types, codes 200 and -1 both replace the type list.
		case R.id.handler_type_lv:
			if (msg.what != -1) {
				Type handlerTypeJsonType = new TypeToken<Result<List<HandlerType>>>(){}.getType();
				Result<List<HandlerType>> handlerTypeBody = GsonHelper.fromJson(result, handlerTypeJsonType);
				if (handlerTypeBody.getCode() == 200) {
					doHandlerTypeResult(handlerTypeBody.getT());
				} else if (handlerTypeBody.getCode() == -1) {
					doHandlerTypeResult(handlerTypeBody.getT());
				} else {
					Toast.makeText(mContext, handlerTypeBody.getDesc(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// Any handler already in selectHandlerMemberList is shown ticked, matched by member id.
		case R.id.handler_member_lv:
			if (msg.what != -1) {
				Type memberJsonType = new TypeToken<Result<List<HandlerMember>>>(){}.getType();
				Result<List<HandlerMember>> memberBody = GsonHelper.fromJson(result, memberJsonType);
				if (memberBody.getCode() == 200) {
					if (memberBody.getT() != null) {
						handlerMemberDatas.clear();
						handlerMemberDatas.addAll(memberBody.getT());
						for(int i =0; i < handlerMemberDatas.size();i++){
							for(int j = 0;j < selectHandlerMemberList.size();j++){
								if(handlerMemberDatas.get(i).getHandlerMemberId() == selectHandlerMemberList.get(j).getHandlerMemberId()){
									handlerMemberDatas.get(i).setIsSelected(1);
								}
							}
						}
						if (handlerMemberAdapter == null) {
							handlerMemberAdapter = new HandlerMemberAdapter(mContext,handlerMemberDatas);
							handler_member_lv.setAdapter(handlerMemberAdapter);
						} else {
							handlerMemberAdapter.notifyDataSetChanged();
							handler_member_lv.setAdapter(handlerMemberAdapter);

						}
					}
				} else if(memberBody.getCode() == -1){
					handlerMemberDatas.clear();
					if (handlerMemberAdapter != null) {
						handlerMemberAdapter.notifyDataSetChanged();
					}
					Toast.makeText(mContext, memberBody.getDesc(), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(mContext, memberBody.getDesc(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// Each level's description becomes a spinner label. A label equal to the owner's
		// description wins, with the "未定义" entry as fallback. Example: labels ["A", "未定义", "B"]
		// with owner description "B" set defaultSelection 1, then selection 2, and the spinner
		// shows index 2. Without a looked-up owner neither check runs and index 0 is chosen.
		case R.id.home_vehicle_price_sp:
			if (msg.what != -1) {
				Type vehiclePriceJsonType = new TypeToken<Result<List<CarPriceLevel>>>() {}.getType();
				Result<List<CarPriceLevel>> vehiclePriceBody = GsonHelper.fromJson(result,vehiclePriceJsonType);
				if(vehiclePriceBody.getCode() == 200){
					carPriceLevelListData = vehiclePriceBody.getT();
					int selection = -1;
					int defaultSelection = 0;
					String[] mItems = new String[carPriceLevelListData.size()];
					for (int i = 0; i < carPriceLevelListData.size(); i++) { // 将可选内容与ArrayAdapter连接起来
						mItems[i] = carPriceLevelListData.get(i).getDescription();
						if (ownersInfo != null && mItems[i].equals(ownersInfo.getDescription())) {
							selection = i;
							priceSelect = selection;
						}
						if (ownersInfo != null && mItems[i].equals("未定义")) {
							defaultSelection = i;
							priceSelect = defaultSelection;
						}
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,R.layout.layout_price_spinner_item, mItems);
					adapter.setDropDownViewResource(R.layout.layout_cs_spinner_dropdown_item);
					home_vehicle_price_sp.setAdapter(adapter);
					// Without a match the default entry is selected.
					if (selection != -1) {
						home_vehicle_price_sp.setSelection(selection, true);
					} else {
						home_vehicle_price_sp.setSelection(defaultSelection, true);
					}
				}

			}
			break;
		// On 200: settle 0 broadcasts CLIENTS_ADD and clears the form, while settle 1 opens
		// checkout with the first registration record. Both then clear the stored camera result,
		// broadcast BOOKING_REFRESH when a booking was fulfilled, and finish the host activity.
		case R.id.customer_register_btn:
			if (msg.what != -1) {
				Type registerJsonType = new TypeToken<Result<List<ClientRegister>>>() {}.getType();
				Result<List<ClientRegister>> registerBody = GsonHelper.fromJson(result,registerJsonType);
				if (registerBody.getCode() == 200) {
					Toast.makeText(mContext.getApplicationContext(),registerBody.getDesc(), Toast.LENGTH_SHORT).show();
					if(settle == 0){
						Intent mIntent = new Intent("CLIENTS_ADD");
						getActivity().sendBroadcast(mIntent);
						clearData();
					}else if(settle ==1){
						ClientRegister clientRegister = registerBody.getT().get(0);
						Intent intent = new Intent(getActivity(),CheckoutActivity.class);
						intent.putExtra("carnum", clientRegister.getCarnum());
						if (!TextUtils.isEmpty(clientRegister.getTotalPrices())) {
							intent.putExtra("totalPrices", Double.parseDouble(clientRegister.getTotalPrices()));
						}
						intent.putExtra("serviceRecordId", clientRegister.getServiceRecordId());
						intent.putExtra("startDate", clientRegister.getStartDate());
						intent.putExtra("endDate", clientRegister.getEndDate());
						intent.putExtra("phone", clientRegister.getPhone());
						startActivity(intent);
					}	
					CarppApplication.getInstance().plateResultStr = "";
					if(bookingStatus == 1){
						Intent dhIntent = new Intent("BOOKING_REFRESH");
						getActivity().sendBroadcast(dhIntent);
					}
					getActivity().finish();
				} else {
					Toast.makeText(mContext.getApplicationContext(),registerBody.getDesc(), Toast.LENGTH_SHORT).show();
					// Code 101 re-reads the plate from the active input. If it matches the plate
					// of a 100 lookup, the existing order opens with that lookup's data; otherwise
					// the form is cleared and the plate is looked up again.
					if (registerBody.getCode() == 101) {
						plateNumStern = StringUtil.exChangeCapital(plateNumStern);
						plateNumber = inputMode == 2 ? StringUtil.exChangeCapital(plate_input_et.getText().toString().trim()) : plate_num_ll.getText();
						if (plateNumber.equals(workingPlateNum)) {
							Intent intent = new Intent(getActivity(),ClientOrderActivity.class);
							intent.putExtra("carnum", plateNumber);
							intent.putExtra("totalPrices",Double.parseDouble(String.valueOf(workingOwnersInfo.getTotalPrices())));
							intent.putExtra("serviceRecordId",workingOwnersInfo.getServiceRecordId());
							intent.putExtra("startDate",workingOwnersInfo.getStartDate());
							intent.putExtra("endDate",workingOwnersInfo.getEndDate());
							intent.putExtra("phone",workingOwnersInfo.getPhone());
							intent.putExtra("status",workingOwnersInfo.getType());
							startActivity(intent);
							clearData();
						} else {
							// Kept in a local because clearData empties plateNumber.
							String lookupPlate = plateNumber;
							clearData();
							if (inputMode == 2) {
								plate_input_et.setText(lookupPlate);
								plateNumber = lookupPlate;
								plateNumStern = plate_num_ll.getText();
								plateNumStern = StringUtil.exChangeCapital(plateNumStern);
								asyncOwnersInfo(userId, plateNumber, true);
								asyncSelectFundsInfo(userId, plateNumber, true);
							} else {
								// The whole plate set on the buttons starts the lookup through
								// onInputOK, as a typed plate does.
								plate_num_ll.setText(lookupPlate);
							}
						}

					} else if (registerBody.getCode() == 404) {
						status = 0;
					}
				}
			}
			break;
		}
	}

	/**
	 * Returns the "result" array of the reply as JSON text; a reply without that array throws
	 * JSONException.
	 */
	private String getResultProject(String result) throws JSONException {
		JSONObject jsonBody = new JSONObject(result);
		JSONArray jsonObj = jsonBody.getJSONArray("result");
		return jsonObj.toString();
	}

	/**
	 * Returns the form to its empty state: text fields, price spinner (only once levels exist),
	 * per-car ids, static plate and VIP id, reservation, all three project lists and the funds
	 * entry. It also deletes the locally stored prestore and card data through Pay4AnotherHelper.
	 */
	private void clearData() {
		plate_input_et.setText("");
		owner_name_et.setText("");
		client_phone_num_et.setText("");
		home_total_mileage_et.setText("");
		home_car_brands_tv.setText("");
		home_car_color_actv.setText("");
		home_total_mileage_et.setText("");
		home_vehicle_remark_et.setText("");
		home_key_num_et.setText("");
		home_pay_card_tv.setText("");
		if (carPriceLevelListData.size() > 0) {
			home_vehicle_price_sp.setSelection(0);
		}
		bclId = 0;
		status = 0;
		coiId = 0;
		oldPhone = "";
		vipTypeId = -1;
		plateNumber = "";
		serviceRecordId = 0;
		oldMileage = 0;
		mileage = 0;
		plate_num_ll.setText("");
		reserVationRecordId = 0;
		projectListData.clear();
		selectProjectList.clear();
		selectGoodsLists.clear();
		fundsInfo = null;
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
		// With the lists cleared the label reads "¥0" and manual price entry is allowed again.
		total_prices_tv.setText("¥"+ getTotalPrice(projectListData));
		service_prices_et.setText("0");
		service_prices_et.setEnabled(true);
		pro_description_column_ll.setVisibility(View.GONE);
		try {
			Pay4AnotherHelper.delete(getActivity());
		} catch (Pay4AnotherException e) {
			e.printStackTrace();
		}
		query_violations_tv.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirms the typed plate: it is trimmed and upper-cased, and an empty value only shows a
		// toast. Otherwise the drawer and keyboard are closed, the reservation and chosen items
		// dropped, the totals zeroed and the owner lookup started.
		case R.id.plate_input_ok_ib:
			plateNumber = plate_input_et.getText().toString().trim();
			plateNumber = StringUtil.exChangeCapital(plateNumber);
			if (TextUtils.isEmpty(plateNumber)) {
				Toast.makeText(mContext.getApplicationContext(), "请输入车牌号…", Toast.LENGTH_SHORT).show();
			} else {
				if (HomePageFragment.isDrawerShow) {
					HomePageFragment.drawerPanel.closePanel();
				}
				// The keyboard is hidden only when some view has focus and a window token.
				if (getActivity().getCurrentFocus() != null&& getActivity().getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}

				reserVationRecordId = 0;
				projectListData.clear();
				selectProjectList.clear();
				selectGoodsLists.clear();
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
				String totalPriceStr = getTotalPrice(projectListData);
				total_prices_tv.setText("¥" + totalPriceStr);
				service_prices_et.setText(totalPriceStr);
				service_prices_et.setEnabled(true);
				pro_description_column_ll.setVisibility(View.GONE);
				asyncOwnersInfo(userId, plateNumber, true);
			}
			break;
		// Switches back to the button plate view; plateNumber is re-read from that view so later
		// checks see the visible input.
		case R.id.back_select_input_ib:
			inputMode = 1;
			plateNumber = plate_num_ll.getText();
			plate_select_input_ll.setVisibility(View.VISIBLE);
			manual_input_rl.setVisibility(View.GONE);
			break;
		// Switches to the typed field and takes plateNumber from it.
		case R.id.plate_manual_input_ib:
			inputMode = 2;
			plateNumber = plate_input_et.getText().toString().trim();
			plate_select_input_ll.setVisibility(View.GONE);
			manual_input_rl.setVisibility(View.VISIBLE);
			break;
		case R.id.update_p_dialog_cancel:
			dialog.dismiss();
			break;
		// The request uses ownersInfo's owner id, so it needs a completed lookup as well as a
		// non-empty plate.
		case R.id.binding_wechat_tv:
			if (!TextUtils.isEmpty(plateNumber)) {
				int type = 0;
				asyncBoundWeChat(userId, ownersInfo.getBclId(), type);
			} else {
				Toast.makeText(mContext, "请先输入车牌号", 0).show();
			}
			break;
		case R.id.history_record_tv:
			if (!TextUtils.isEmpty(plateNumber)) {
				Intent recordIntent = new Intent(mContext,HistoryRecordActivity.class);
				recordIntent.putExtra("carNum", plateNumber);
				startActivity(recordIntent);
			} else {
				Toast.makeText(mContext, "请先输入车牌号", 0).show();
			}
			break;
		// ACTION_CALL places the call at once rather than opening the dialer, so the app needs the
		// CALL_PHONE permission.
		case R.id.call_up_ib:
			phoneNum = client_phone_num_et.getText().toString();
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phoneNum));
			startActivity(intent);

			break;
		// A plate with a prestore opens the prestore query for that plate; any other state opens
		// the open-card screen without a plate.
		case R.id.open_card_recharge_btn:
			if (isExistPrestore == 1) {
				Intent intent_recharge = new Intent(mContext,QueryPrestoreActivity.class);
				intent_recharge.putExtra("carNum", plateNumber);
				startActivity(intent_recharge);
			} else {
				Intent intent_recharge = new Intent(mContext,OpenCardActivity.class);
				startActivity(intent_recharge);
			}
			break;
		// Sends the current display list and goods to the picker with request code 264.
		// onActivityResult reads only the result code, and its 258 branch is the one that reads
		// "selected_project" and "selected_goods".
		case R.id.project_select:
				Intent itn = new Intent(getActivity(), NewSelectProjectActivity.class);
				Bundle nBundle = new Bundle();
				LogUtil.e("fanggoods:" + selectGoodsLists.toString());
				nBundle.putSerializable("selected_project_item", (Serializable) projectListData);
				nBundle.putSerializable("selected_goods", (Serializable)selectGoodsLists);
				nBundle.putInt("types", 0);
				nBundle.putInt("vipTypeId", vipTypeId);
				nBundle.putString("vipType", vipType);
				itn.putExtras(nBundle);
				startActivityForResult(itn, 264);
			break;
		// Tapping the row toggles the checkbox, whose listener shows or hides the extra car
		// fields.
		case R.id.home_show_more_rl:
			if (home_show_more_cb.isChecked()) {
				home_show_more_cb.setChecked(false);
			} else {
				home_show_more_cb.setChecked(true);
			}
			break;
		// onActivityResult ignores the request code, so the reply is handled by whatever result
		// code the brand screen sets; the 257 branch is the one that reads brand extras.
		case R.id.home_car_brands_tv:
			Intent intent_car_brand = new Intent(getActivity(),CarBrandActivity.class);
			startActivityForResult(intent_car_brand, 272);
			break;
		// With the button view a plate shorter than 5 characters is refused; with the typed field
		// any non-empty plate is accepted and upper-cased with the default locale. The screen
		// opens with request code 265.
		case R.id.home_pay_card_tv: 			
			if (inputMode == 1) {
				if (plateNumber == null || plateNumber.length() < 5) {
					Toast.makeText(mContext.getApplicationContext(),"请先输入车牌号码", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent_another_act = new Intent(getActivity(),Pay4AnotherAct.class);
					intent_another_act.putExtra("carnum",plateNumber);
					startActivityForResult(intent_another_act, 265);
				}
			} else if(inputMode == 2){
				if(!StringUtil.isNullOrEmpty(plateNumber)){
					Intent intent_another_act = new Intent(getActivity(),Pay4AnotherAct.class);
					plateNumber = plateNumber.toUpperCase(Locale.getDefault());
					intent_another_act.putExtra("carnum",plateNumber);
					startActivityForResult(intent_another_act, 265);
				}else{
					Toast.makeText(mContext.getApplicationContext(),"请先输入车牌号码", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// Both submit buttons require permission 10204 and differ only in settle: 0 registers, 1
		// registers and then checks out.
		case R.id.customer_register_btn:
			if (permissionListData.size() < 1) {
				permissionListData = PermissionUtil.getPermissionList(mContext);
			}
			// The permission list is reloaded first if it is empty, e.g. when initData ran before
			// it was stored.
			if (PermissionUtil.queryPermission(permissionListData, 10204)) {
				settle = 0;
				judgeAndSend(settle);
			}else{
				Toast.makeText(mContext.getApplicationContext(),R.string.no_permissions, 0).show();
			}
			break;
		case R.id.instant_checkout_btn:
			if (permissionListData.size() < 1) {
				permissionListData = PermissionUtil.getPermissionList(mContext);
			}
			if (PermissionUtil.queryPermission(permissionListData, 10204)) {
				settle = 1;
				judgeAndSend(settle);
			}else{
				Toast.makeText(mContext.getApplicationContext(),R.string.no_permissions, 0).show();
			}
			
			break;
			// Opens the violations query for the current plate with actionType 1; an empty plate
			// only shows a toast.
			case R.id.query_violations_tv:
					if(!TextUtils.isEmpty(plateNumber)){
						Intent intent_violations = new Intent(getActivity(),QueryViolationsActivity.class);
						intent_violations.putExtra("carNum", plateNumber);
						intent_violations.putExtra("actionType", 1);
						startActivity(intent_violations);
				}else{
						Toast.makeText(mContext, "请先输入车牌号", 0).show();
				}
				break;
		}
	}

	/**
	 * Validates the plate from the active input: the button view needs at least 7 characters and
	 * the typed field must not be empty. It then copies the form into ownersInfoNew, gathers
	 * locally stored prestores and cards, and sends the registration. A non-empty phone must pass
	 * PhoneUtil.isMobileNO, while an empty phone is allowed.
	 */
	private void judgeAndSend(int settle) {
		if (inputMode == 1) {
			plateNumber = plate_num_ll.getText();
			if (plateNumber.length() < 7) {
				Toast.makeText(mContext.getApplicationContext(), "请输入完整的车牌号…",Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (inputMode == 2) {
			plateNumber = plate_input_et.getText().toString().trim();
			plateNumber = StringUtil.exChangeCapital(plateNumber);
			if (TextUtils.isEmpty(plateNumber)) {
				Toast.makeText(mContext, "请输入车牌号…", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		phoneNum = client_phone_num_et.getText().toString();
		// The mileage must be a whole number, since Integer.parseInt throws on "12.5" or letters;
		// an empty field sends 0.
		if (!home_total_mileage_et.getText().toString().equals("")
				&& home_total_mileage_et.getText().toString() != null) {
			mileage = Integer.parseInt(home_total_mileage_et.getText()
					.toString());
		} else {
			mileage = 0;
		}
		ownersInfoNew.setPhone(phoneNum);
		ownersInfoNew.setBclName(owner_name_et.getText().toString().trim());
		ownersInfoNew.setBrandId(brandId);
		ownersInfoNew.setSeriesId(seriesId);
		ownersInfoNew.setModelId(modelId);
		ownersInfoNew.setColour(home_car_color_actv.getText().toString());
		ownersInfoNew.setMileage(home_total_mileage_et.getText().toString());
		ownersInfoNew.setColour(home_car_color_actv.getText().toString());
		// The level comes from the price list at priceSelect, so it is only read once levels have
		// loaded.
		if(carPriceLevelListData.size()>0){
			ownersInfoNew.setLevel(carPriceLevelListData.get(priceSelect).getLevel());
		}
		ownersInfoNew.setRemark(home_vehicle_remark_et.getText().toString());
		ownersInfoNew.setKeyNum(home_key_num_et.getText().toString());
		
		// A Pay4AnotherException leaves the list null, and it is still passed on to the encoder.
		ArrayList<Prestore> prestoreList = null;
		try {
			prestoreList = Pay4AnotherHelper.getPrestore(plateNumber, getActivity());
		} catch (Pay4AnotherException e) {
			e.printStackTrace();
		}
		
		ArrayList<Card> cardList = null;
		try {
			L.i(plateNumber);
			cardList = Pay4AnotherHelper.getCard(plateNumber, mContext);
		} catch (Pay4AnotherException e) {
			e.printStackTrace();
		}
		
		// The total sent is whatever the price field holds (derived or typed), defaulting to "0"
		// when blank.
		String totalPrice = service_prices_et.getText().toString().trim();
		if (TextUtils.isEmpty(totalPrice)) {
			totalPrice = "0";
		}

		if(!TextUtils.isEmpty(phoneNum)){
			if (!PhoneUtil.isMobileNO(phoneNum)) {
				Toast.makeText(mContext.getApplicationContext(), "请输入正确的手机号…",Toast.LENGTH_SHORT).show();
			} else {
				asyncServiceRegister(userId, loginId, groupId, plateNumber,ownersInfoNew, selectProjectList, prestoreList,cardList,settle,reserVationRecordId,totalPrice,selectGoodsLists);		
			}
		}else{	
			asyncServiceRegister(userId, loginId, groupId, plateNumber,ownersInfoNew, selectProjectList, prestoreList,cardList,settle,reserVationRecordId,totalPrice,selectGoodsLists);
		}
	}

	/**
	 * Request code 40 (the order-details screen opened by a 100 lookup) always finishes the host
	 * activity. Every other reply is dispatched on the result code alone.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 40) {
			getActivity().finish();
		} else {
			switch (resultCode) {
			// Shows the brand, series and model names joined by single spaces and stores their
			// ids; missing ids become 0.
			case 257:
				home_car_brands_tv.setText(data.getStringExtra("cabName")+" "+ data.getStringExtra("casName")+" "+data.getStringExtra("carModelName"));
				brandId = data.getIntExtra("brandId", 0);
				seriesId = data.getIntExtra("seriesId", 0);
				modelId = data.getIntExtra("modelId", 0);
				break;
			// Rebuilds the display list as the returned projects followed by one Project row per
			// goods entry. Each goods row is marked projectGoodsType 1 and uses the goods model id
			// as its service id. The goods price string must parse as a float.
			case 258:
				Bundle mBundle = data.getExtras();
				selectProjectList.clear();
				selectProjectList = (List<Project>) mBundle.getSerializable("selected_project");
				selectGoodsLists = (List<SelectGoods>) mBundle.getSerializable("selected_goods");
				projectListData.clear();
				projectListData.addAll(selectProjectList);
				if(selectGoodsLists != null && selectGoodsLists.size() >0){
				    for(int i =0;i < selectGoodsLists.size();i++){
				    	Project project = new Project();
						project.setServiceName(selectGoodsLists.get(i).getGoodsModelName());
						project.setCount(selectGoodsLists.get(i).getCount());
						project.setPrice(Float.parseFloat(selectGoodsLists.get(i).getGoodsModelPrice()));
						project.setProjectGoodsType(1);
						project.setGoodsModelId(selectGoodsLists.get(i).getGoodsModelId());
						project.setServiceId(selectGoodsLists.get(i).getGoodsModelId());
						project.setWhid(selectGoodsLists.get(i).getWhid());
						projectListData.add(project);
				    }
				}
			
				listAdapter = new ServiceProListAdapter(mContext,projectListData);
				project_list_view.setAdapter(listAdapter);
				String totalPriceStr = getTotalPrice(projectListData);
				total_prices_tv.setText("¥" + totalPriceStr);
				service_prices_et.setText(totalPriceStr);
				// Once anything is chosen the total is derived and the price field locked; an
				// empty choice unlocks it.
				if (projectListData.size() > 0) {
					pro_description_column_ll.setVisibility(View.VISIBLE);
					service_prices_et.setEnabled(false);
				} else {
					pro_description_column_ll.setVisibility(View.GONE);
					service_prices_et.setEnabled(true);
				}
				break;
			// The edited list replaces the display list, and the row at selectIndex is mirrored
			// into the list registration sends. A goods row updates the price and count of the
			// goods entry with the same model id and whid; a project row replaces the project with
			// the same service id at its position.
			case 272:
				Bundle mBundle_edit = data.getExtras();
				projectListData.clear();
				projectListData = (List<Project>) mBundle_edit.getSerializable("selected_project");
				int selectIndex = mBundle_edit.getInt("selectIndex");
				if(projectListData.get(selectIndex).getProjectGoodsType() == 1){
					for(int i=0;i<selectGoodsLists.size();i++){
						if(projectListData.get(selectIndex).getGoodsModelId() == selectGoodsLists.get(i).getGoodsModelId() && projectListData.get(selectIndex).getWhid() == selectGoodsLists.get(i).getWhid()){
							selectGoodsLists.get(i).setGoodsModelPrice(String.valueOf(projectListData.get(selectIndex).getPrice()));
							selectGoodsLists.get(i).setCount(projectListData.get(selectIndex).getCount());
							break;
						}
					}
				}else{
					for(int i =0;i < selectProjectList.size();i++){						
						if(projectListData.get(selectIndex).getServiceId() == selectProjectList.get(i).getServiceId()){
							selectProjectList.remove(i);
							selectProjectList.add(i,projectListData.get(selectIndex));
							break;
						}
					}
				}
				listAdapter = new ServiceProListAdapter(mContext,projectListData);
				project_list_view.setAdapter(listAdapter);
				String totalPriceStr1 = getTotalPrice(projectListData);
				total_prices_tv.setText("¥"+totalPriceStr1);
				service_prices_et.setText(totalPriceStr1);
				if (projectListData.size() > 0) {
					pro_description_column_ll.setVisibility(View.VISIBLE);
					service_prices_et.setEnabled(false);
				} else {
					pro_description_column_ll.setVisibility(View.GONE);
					service_prices_et.setEnabled(true);
				}
				break;
			}
		}
	}
	
	/**
	 * Camera callback. A non-empty result loses its first character and everything from the first
	 * "##" on, e.g. "?ABC1234##extra" becomes "ABC1234", which is placed in the plate view. An
	 * empty result renames the last capture to a timestamped "_fail" file in the same folder.
	 */
	CameraInterface.PlateRecognition plateRecognition = new CameraInterface.PlateRecognition() {
		@Override
		public void plateRecognitionOk() {
			log.i(TAG, "plateRecognition");
			String plateResultStr = CarppApplication.getInstance().plateResultStr;
			if(plateResultStr != null && plateResultStr.length() >  0){
				plateNumber = plateResultStr.substring(1,plateResultStr.length());
				String[] plateNumberArr = plateNumber.split("##");
				plateNumber = plateNumberArr[0];
				plate_num_ll.setText(plateNumber);
			}else{
				//拍照识别失败
				String oldPath = FileUtil.getPath()
						+ "/" + "platePicture" + "/"
						+ "cpp_picture" + ".jpg";
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String currentDateTime = sDateFormat.format(new Date());
				String newPath = FileUtil.getPath() 
						+ "/" + "platePicture" + "/" 
						+ currentDateTime + "_fail" +".jpg";
				FileUtil.reNameFile(oldPath, newPath);
			}
		}
	};
	
	/**
	 * CLIENTS_CHECKOUT clears the form; UPDATE_CAR_INFO re-fetches the car record for the current
	 * plate.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("CLIENTS_CHECKOUT")) {
				clearData();	
			}else if(action.equals("UPDATE_CAR_INFO")){
				asyncSelectCarInfo(userId, plateNumber);
			}
		}
		
	};
	
	/**
	 * Updates the balance text when the broadcast's plate equals the current plate and its price
	 * differs from the owner's stored balance. It expects the "carNum" extra to be present and
	 * ownersInfo to be set by a lookup.
	 */
	private BroadcastReceiver mPriceBroadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.rennovex.carpp.price")){
				final String carNum = intent.getStringExtra("carNum");
				String price = intent.getStringExtra("price");
				if(carNum.equals(plateNumber)){
					if(!ownersInfo.getPrestoreRemainPrice().equals(price)){
						vip_type_details_tv.setText("金额:"+ price);
					}
				}
			}
		}
		
	};
	
	/**
	 * Cached row views for the project list; getView does not assign the two layout fields.
	 */
	public static class ViewHolder {
		TextView name;
		TextView member;
		TextView saleMember;
		TextView price;
		TextView hourCost;
		ImageView delete;
		LinearLayout item_left;
		LinearLayout item_right;
	}

	/**
	 * Reads the outer projectListData field on every call and ignores the list passed to its
	 * constructor. Replacing that field is therefore visible to it, and the code refreshes rows
	 * either by notifying or by building and attaching a new adapter.
	 */
	public class ServiceProListAdapter extends BaseAdapter {

		private Context mContext = null;

		public ServiceProListAdapter(Context context, List<Project> data) {
			super();
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return projectListData.size();
		}

		@Override
		public Object getItem(int position) {
			return projectListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the id, so ids shift when a row is deleted.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_service_project, parent, false);
				holder.name = (TextView) convertView.findViewById(R.id.home_project_name);
				holder.member = (TextView) convertView.findViewById(R.id.home_project_handler_member);
				holder.saleMember = (TextView) convertView.findViewById(R.id.home_project_sale_member_tv);
				holder.price = (TextView) convertView.findViewById(R.id.home_project_price);
				holder.hourCost = (TextView) convertView.findViewById(R.id.home_pro_hour_cost_tv);
				holder.delete = (ImageView) convertView.findViewById(R.id.delect_project_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Project msg = projectListData.get(position);
			// Label and line total, e.g. name "Wash", count 3, price 40, hour cost 15 shows
			// "Wash*3" and "￥135" (40 × 3 + 15).
			holder.name.setText(msg.getServiceName() + "*" + msg.getCount());
			holder.price.setText("￥"+ floatFormat.format((msg.getPrice() * msg.getCount()) + msg.getHourCost()));
			if (msg.getCount() == 0) {
				msg.setCount(1);
			}
			
			holder.hourCost.setText("￥"+ msg.getHourCost());
			// Handler names follow the prefix separated by spaces; with none the line is hidden.
			if (msg.getHandlerMember() != null && msg.getHandlerMember().size() > 0) {
				String handlerMemberStr = "施工:";
				for(HandlerMember handlerMember:msg.getHandlerMember()){
					handlerMemberStr = handlerMemberStr + " " +handlerMember.getHandlerMember();
				}
				holder.member.setText(handlerMemberStr);
				holder.member.setVisibility(View.VISIBLE);
			} else {		
				holder.member.setText("");
				holder.member.setVisibility(View.GONE);
			}	
			if (msg.getSaleMember() != null && msg.getSaleMember().size() > 0) {
				String saleMemberStr = "销售:";
				for(SaleMember saleMember:msg.getSaleMember()){
					saleMemberStr = saleMemberStr + " " +saleMember.getSaleMemberName();
				}
				holder.saleMember.setText(saleMemberStr);
				holder.saleMember.setVisibility(View.VISIBLE);
			} else {
				holder.saleMember.setText("");
				holder.saleMember.setVisibility(View.GONE);
			}
			// Copied to a final local so the click listener deletes the row it was bound to.
			final int index = position;
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deleting a goods row removes the first goods entry with the same model id;
					// deleting a project removes the first project with the same service id. The
					// display row is then removed and totals and the price-field lock recomputed.
					if(projectListData.get(index).getProjectGoodsType() == 1 && selectGoodsLists != null){
						for(int i=0;i<selectGoodsLists.size();i++){
							if(projectListData.get(index).getGoodsModelId() == selectGoodsLists.get(i).getGoodsModelId()){
								selectGoodsLists.remove(i);
								break;
							}
						}
					}else{
						for(int i =0;i < selectProjectList.size();i++){						
							if(projectListData.get(index).getServiceId() == selectProjectList.get(i).getServiceId()){
								selectProjectList.remove(i);
								break;
							}
						}
					}
					projectListData.remove(index);
					listAdapter = new ServiceProListAdapter(mContext,projectListData);
					project_list_view.setAdapter(listAdapter);
					String totalPriceStr = getTotalPrice(projectListData);
					total_prices_tv.setText("¥"+ totalPriceStr);
					service_prices_et.setText(totalPriceStr);
					if (projectListData.size() > 0) {
						service_prices_et.setEnabled(false);
						pro_description_column_ll.setVisibility(View.VISIBLE);
					} else {
						service_prices_et.setEnabled(true);
						pro_description_column_ll.setVisibility(View.GONE);
					}
				}
			});
			return convertView;
		}

	}
	
	/**
	 * Keeps priceSelect equal to the spinner position and sets the selected label to 16sp; it
	 * casts the row view to TextView.
	 */
	private AdapterView.OnItemSelectedListener priceSpinListene = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
            priceSelect = position;
            ((TextView) view).setTextSize(16.0f);
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    
    /**
     * Shows the funds entry in three parts: every card with its status, validity, items and
     * remark, the first prestore entry, and the first arrears entry. Status 1, 2 and 3 pick the
     * status text. A missing section shows the padded empty text instead.
     */
    private void showDialog(FundsInfo fundsInfo) {
		SelfDialog dialog = new SelfDialog(mContext, R.style.SelfDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.funds_info_dialog);
		WindowManager.LayoutParams params = window.getAttributes();
		params.y = 0;
		window.setAttributes(params);
		TextView funds_taoka_info_tv = (TextView) window.findViewById(R.id.funds_taoka_info_tv);
		TextView funds_deposit_account_tv = (TextView) window.findViewById(R.id.funds_deposit_account_tv);
		TextView funds_arrears_account_tv = (TextView) window.findViewById(R.id.funds_arrears_account_tv);
		if(fundsInfo != null){
			if(fundsInfo.getCards() != null){
				String taokaInfoStr="";
				for(CardsList cardsInfo:fundsInfo.getCards()){
					String serviceNameStr="";
					String temp = "";
					String separateStr="";
						// Each card's items are joined by commas; a count of -1 is shown with the
						// marker text in place of a number.
						for(int i = 0;i<cardsInfo.getApplyItem().size();i++){
							if(i == 0){
								separateStr ="";
							}else{
								separateStr =",";
							}						
							if(cardsInfo.getApplyItem().get(i).getCount() == -1){
								serviceNameStr = serviceNameStr+separateStr+cardsInfo.getApplyItem().get(i).getServiceName()+"(无数)";
							}else{
								serviceNameStr = serviceNameStr+separateStr+cardsInfo.getApplyItem().get(i).getServiceName()+"("+cardsInfo.getApplyItem().get(i).getCount()+")";
							}						
						}
					if(cardsInfo.getStatus()==1){
						temp = cardsInfo.getCardType()+",有效期至:"+cardsInfo.getValidity()+",状态:正常"+",适合项目:"+serviceNameStr+(StringUtil.isNullOrEmpty(cardsInfo.getRemark())?"":(" 备注:"+ cardsInfo.getRemark()));
					}else if(cardsInfo.getStatus()==2){
						temp = cardsInfo.getCardType()+",有效期至:"+cardsInfo.getValidity()+",状态:冻结"+",适合项目:"+serviceNameStr+(StringUtil.isNullOrEmpty(cardsInfo.getRemark())?"":(" 备注:"+ cardsInfo.getRemark()));
					}else if(cardsInfo.getStatus()==3){
						temp = cardsInfo.getCardType()+",有效期至:"+cardsInfo.getValidity()+",状态:已过期"+",适合项目:"+serviceNameStr+(StringUtil.isNullOrEmpty(cardsInfo.getRemark())?"":(" 备注:"+ cardsInfo.getRemark()));
					}
					// Card texts are appended one after another with no separator.
					taokaInfoStr = taokaInfoStr +temp;
				}
				funds_taoka_info_tv.setText(taokaInfoStr);
			}else{
				funds_taoka_info_tv.setText("无                    ");
			}
			if(fundsInfo.getPrestore() != null){
				PrestoreList prestoreInfo = fundsInfo.getPrestore().get(0);
				String prestoreStr = null;
				if(prestoreInfo.getStatus()==1){
					prestoreStr = prestoreInfo.getPrestoreRemainPrice()+" 有效期至:"+prestoreInfo.getValidity()+" 状态:正常"
							+ (StringUtil.isNullOrEmpty(prestoreInfo.getRemark())?"":(" 备注:"+ prestoreInfo.getRemark()));
				}else if(prestoreInfo.getStatus()==2){
					prestoreStr = prestoreInfo.getPrestoreRemainPrice()+" 有效期至:"+prestoreInfo.getValidity()+" 状态:冻结"
					+ (StringUtil.isNullOrEmpty(prestoreInfo.getRemark())?"":(" 备注:"+ prestoreInfo.getRemark()));
				}else if(prestoreInfo.getStatus()==3){
					prestoreStr = prestoreInfo.getPrestoreRemainPrice()+" 有效期至:"+prestoreInfo.getValidity()+" 状态:已过期"
					+ (StringUtil.isNullOrEmpty(prestoreInfo.getRemark())?"":(" 备注:"+ prestoreInfo.getRemark()));
				}
				prestoreStr = prestoreStr + " 预存类型:"+prestoreInfo.getPrestoreType();
				funds_deposit_account_tv.setText(prestoreStr);
			}else{
				funds_deposit_account_tv.setText("无                    ");
			}
			// Only arrears status 1 or 2 sets text; other statuses leave the layout's own text.
			if(fundsInfo.getArears() != null){
				ArearsList arears = fundsInfo.getArears().get(0);
				if(arears.getStatus()==1){
					funds_arrears_account_tv.setText(floatFormat.format(arears.getArearsTotalPrice())+",状态:正常"
							+ (StringUtil.isNullOrEmpty(arears.getRemark())?"":(" 备注:"+ arears.getRemark())));
				}else if(arears.getStatus()==2){
					funds_arrears_account_tv.setText(floatFormat.format(arears.getArearsTotalPrice())+",状态:冻结"
							+ (StringUtil.isNullOrEmpty(arears.getRemark())?"":(" 备注:"+ arears.getRemark())));
				}
			}else{
				funds_arrears_account_tv.setText("无                    ");
			}
		}else{
			funds_taoka_info_tv.setText("无                    ");
			funds_deposit_account_tv.setText("无                    ");
			funds_arrears_account_tv.setText("无                    ");
		}	
		dialog.show();
	}
    
    /**
     * Shows the pending reservation. Dismissal always starts the funds request, so the funds
     * dialog follows whether the booking is taken or the dialog is just closed.
     */
    private void showReservationDialog(final ReservationMessage reservationMessage){
		final SelfDialog reservationDialog = new SelfDialog(mContext, R.style.SelfDialog);
		reservationDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog) {
				asyncSelectFundsInfo(userId, plateNumber, true);
			}});
		Window reservationWindow = reservationDialog.getWindow();
		reservationWindow.setContentView(R.layout.reservation_msg_dialog);
		WindowManager.LayoutParams params = reservationWindow.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.y = 0;
		reservationWindow.setAttributes(params);
		TextView reservation_car_model_tv = (TextView) reservationWindow.findViewById(R.id.reservation_car_model_tv);
		TextView reservation_client_name_tv = (TextView) reservationWindow.findViewById(R.id.reservation_client_name_tv);
		TextView reservation_phone_tv = (TextView) reservationWindow.findViewById(R.id.reservation_phone_tv);
		TextView reservation_service_tv = (TextView) reservationWindow.findViewById(R.id.reservation_service_tv);
		Button reservation_btn = (Button) reservationWindow.findViewById(R.id.reservation_btn);
		// Brand, series and model are concatenated without spaces, skipping empty parts.
		String carModel = "";
		if(!TextUtils.isEmpty(reservationMessage.getBrand())){
			carModel = reservationMessage.getBrand();
		}
		if(!TextUtils.isEmpty(reservationMessage.getSeries())){
			carModel = carModel+ reservationMessage.getSeries();
		}
		if(!TextUtils.isEmpty(reservationMessage.getModel())){
			carModel = carModel+ reservationMessage.getModel();
		}
		reservation_car_model_tv.setText(carModel);
		reservation_client_name_tv.setText(reservationMessage.getBclName());
		reservation_phone_tv.setText(reservationMessage.getPhone());
		if(reservationMessage.getService() != null){
			String bookingServiceStr = "";
			Project project = null;
			// Service names are joined with ";", with no leading separator on the first one.
			for(int i = 0;i < reservationMessage.getService().size();i++){
				project = reservationMessage.getService().get(i);
				if(i == 0){
					bookingServiceStr = project.getServiceName();		
				}else{
					bookingServiceStr = bookingServiceStr+";"+project.getServiceName();	
				}		
			}
			reservation_service_tv.setText(bookingServiceStr);
		}else{
			reservation_service_tv.setText("");
		}
		reservation_btn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Taking the booking stores its reservation id and loads its services into both
				// the display list and the list registration sends, replacing any chosen goods.
				reserVationRecordId = reservationMessage.getReserVationRecordId();
				projectListData.clear();
				selectProjectList.clear();
				selectGoodsLists.clear();
				projectListData.addAll(reservationMessage.getService());
				selectProjectList.addAll(reservationMessage.getService());
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				} else {
					listAdapter = new ServiceProListAdapter(mContext,projectListData);
					project_list_view.setAdapter(listAdapter);
				}
				String totalPriceStr = getTotalPrice(projectListData);
				total_prices_tv.setText("¥" + totalPriceStr);
				service_prices_et.setText(totalPriceStr);
				reservationDialog.dismiss();
			}
		});
		reservationDialog.show();
	}
	
    /**
     * Opens a sheet for choosing handler and sale members for the project at selectedProject. The
     * working lists start from that project's saved members, edits happen in the working lists,
     * and only the OK button writes them back. Closing with the X discards them.
     */
    private void showHandlerDialog(){
    	sheetDialog = new ActionSheetDialog(mContext, R.layout.dialog_select_handler);
    	View handlerDialogView = sheetDialog.builder();
		sheetDialog.setCancelable(false);
		handler_group_lv = (ListView) handlerDialogView.findViewById(R.id.handler_group_lv);
		handler_group_lv.setOnItemClickListener(this);
		handler_type_lv = (ListView) handlerDialogView.findViewById(R.id.handler_type_lv);
		handler_type_lv.setOnItemClickListener(this);
		handler_member_lv = (ListView) handlerDialogView.findViewById(R.id.handler_member_lv);
		handler_member_lv.setOnItemClickListener(this);
		GridView selected_member_gv = (GridView) handlerDialogView.findViewById(R.id.selected_member_gv);
		selected_member_gv.setOnItemClickListener(this);
		GridView selected_sale_member_gv = (GridView) handlerDialogView.findViewById(R.id.selected_sale_member_gv);
		selected_sale_member_gv.setOnItemClickListener(this);
		// Resets the group to handler and empties the working lists, so each opening shows exactly
		// what the project already holds.
		selectGroupIndex = 0;
		selectHandlerMemberList.clear();
		selectMemberList.clear();
		selectSaleMemberList.clear();
		if(projectListData.get(selectedProject).getHandlerMember() != null){
			selectHandlerMemberList.addAll(projectListData.get(selectedProject).getHandlerMember());
			for(HandlerMember handlerMember:selectHandlerMemberList){
				selectMemberList.add(handlerMember.getHandlerMember());
			}
		}
		if(projectListData.get(selectedProject).getSaleMember() != null){
			selectSaleMemberList.addAll(projectListData.get(selectedProject).getSaleMember());
		}
		
		if(saleGridViewAdapter== null){
			saleGridViewAdapter = new MemberGridViewAdapter(mContext,selectSaleMemberList,1);
			selected_sale_member_gv.setAdapter(saleGridViewAdapter);
		}else{
			saleGridViewAdapter.notifyDataSetChanged();
			selected_sale_member_gv.setAdapter(saleGridViewAdapter);
		}
		
		if(gridViewAdapter== null){
			gridViewAdapter = new MemberGridViewAdapter(mContext,selectMemberList);
			selected_member_gv.setAdapter(gridViewAdapter);
		}else{
			gridViewAdapter.notifyDataSetChanged();
			selected_member_gv.setAdapter(gridViewAdapter);			
		}
		// The two groups are created on the first opening only; later openings just reselect the
		// handler group, so the list never grows past two entries.
		if(handlerGroupAdapter == null){
			HandlerGroup handlerGroup1 = new HandlerGroup();
			handlerGroup1.setHandlerGroup("施工");
			handlerGroup1.setIsSelected(1);
			HandlerGroup handlerGroup2 = new HandlerGroup();
			handlerGroup2.setHandlerGroup("销售");
			handlerGroupList.add(handlerGroup1);
			handlerGroupList.add(handlerGroup2);
			handlerGroupAdapter = new HandlerGroupAdapter(mContext,handlerGroupList);
			handler_group_lv.setAdapter(handlerGroupAdapter);
		}else{
			handlerGroupList.get(0).setIsSelected(1);
			handlerGroupList.get(1).setIsSelected(0);
			handlerGroupAdapter.notifyDataSetChanged();
			handler_group_lv.setAdapter(handlerGroupAdapter);
		}
		handlerDialogView.findViewById(R.id.dialog_close_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sheetDialog.dismiss();
				sheetDialog = null;
			}
		});
		Button sure_btn = (Button) handlerDialogView.findViewById(R.id.dialog_handler_ok_btn);
		sure_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK replaces the project's handler and sale lists with the working lists,
				// creating them if absent, then re-attaches the list adapter so the member lines
				// redraw.
				if(projectListData.get(selectedProject).getHandlerMember() == null){
					projectListData.get(selectedProject).setHandlerMember(new ArrayList<HandlerMember>());
					projectListData.get(selectedProject).getHandlerMember().addAll(selectHandlerMemberList);
				}else{
					projectListData.get(selectedProject).getHandlerMember().clear();
					projectListData.get(selectedProject).getHandlerMember().addAll(selectHandlerMemberList);
				}
				if(projectListData.get(selectedProject).getSaleMember() == null){
					projectListData.get(selectedProject).setSaleMember(new ArrayList<SaleMember>());
					projectListData.get(selectedProject).getSaleMember().addAll(selectSaleMemberList);
				}else{
					projectListData.get(selectedProject).getSaleMember().clear();
					projectListData.get(selectedProject).getSaleMember().addAll(selectSaleMemberList);
				}
				if(listAdapter != null){
					project_list_view.setAdapter(listAdapter);
				}	
				sheetDialog.dismiss();
				sheetDialog = null;
			}
		});
		// The dialog starts on the handler group, so its type list is requested now.
		asyncSelectHandlerType(userId, loginId, groupId);
		sheetDialog.show();
	}
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		// Switching group hides the member list and reloads the type list from the matching
		// request; members reappear only after a type is tapped.
		case R.id.handler_group_lv:
			handler_member_lv.setVisibility(View.GONE);
			for(int i = 0; i< handlerGroupList.size();i++){
				if(i == position){
					handlerGroupList.get(i).setIsSelected(1);
				}else{
					handlerGroupList.get(i).setIsSelected(0);
				}
			}
			handlerGroupAdapter.notifyDataSetChanged();
			selectGroupIndex = position;
			if(position == 0){
				asyncSelectHandlerType(userId, loginId, groupId);
			}else if(position == 1){
				asyncSelectSaleType(userId, loginId, groupId);
			}
			break;
		// Marks only the tapped type and requests its members from the handler or sale endpoint,
		// according to the active group.
		case R.id.handler_type_lv:	
			for(int i =0; i<handlerTypeDatas.size();i++){
				if(i == position){
					handlerTypeDatas.get(i).setIsSelected(1);
				}else{
					handlerTypeDatas.get(i).setIsSelected(0);
				}
			}
			handlerTypeAdapter.notifyDataSetChanged();
			int handlerTypeId = handlerTypeDatas.get(position).getHandlerTypeId();
			if(selectGroupIndex == 0){
				asyncSelectHandlerMember(userId, loginId, groupId, handlerTypeId);
			}else if(selectGroupIndex == 1){
				asyncSelectSaleMember(userId, loginId, groupId, handlerTypeId);
			}
			handler_member_lv.setVisibility(View.VISIBLE);
			break;
		case R.id.handler_member_lv:
			// Toggles a member: the row tick and isSelected flag flip, and the member is added to
			// or removed from the working list of the active group. For handlers the names list is
			// rebuilt so it stays parallel to selectHandlerMemberList.
			ImageView imageView = (ImageView) view.findViewById(R.id.handler_member_select_iv);
			if(handlerMemberDatas.get(position).getIsSelected() == 1){
				handlerMemberDatas.get(position).setIsSelected(0);
				imageView.setVisibility(View.GONE);
				if(selectGroupIndex == 0){
					for(int i=0;i<selectHandlerMemberList.size();i++){
						if(selectHandlerMemberList.get(i).getHandlerMemberId() == handlerMemberDatas.get(position).getHandlerMemberId()){
							selectHandlerMemberList.remove(i);
						}
					}
					selectMemberList.clear();
					for(HandlerMember handlerMember:selectHandlerMemberList){
						selectMemberList.add(handlerMember.getHandlerMember());
					}
					gridViewAdapter.notifyDataSetChanged();
				}else if(selectGroupIndex == 1){
					for(int i=0;i<selectSaleMemberList.size();i++){
						if(selectSaleMemberList.get(i).getSaleMemberId() == handlerMemberDatas.get(position).getHandlerMemberId()){
							selectSaleMemberList.remove(i);
						}
					}
					saleGridViewAdapter.notifyDataSetChanged();
				}	
			}else{
				handlerMemberDatas.get(position).setIsSelected(1);
				imageView.setVisibility(View.VISIBLE);
				if(selectGroupIndex == 0){
					selectHandlerMemberList.add(handlerMemberDatas.get(position));
					selectMemberList.clear();
					for(HandlerMember handlerMember:selectHandlerMemberList){
						selectMemberList.add(handlerMember.getHandlerMember());
					}
					gridViewAdapter.notifyDataSetChanged();
				}else if(selectGroupIndex == 1){
					// Sale choices are stored as SaleMember copies built from the HandlerMember
					// row.
					SaleMember saleMember = new SaleMember();
					saleMember.setSaleMemberName(handlerMemberDatas.get(position).getHandlerMember());
					saleMember.setSaleMemberId(handlerMemberDatas.get(position).getHandlerMemberId());
					saleMember.setIsSelected(handlerMemberDatas.get(position).getIsSelected());
					selectSaleMemberList.add(saleMember);
					saleGridViewAdapter.notifyDataSetChanged();
				}
							
			}
			break;
			// Removes a chosen handler by grid position from both the names list and
			// selectHandlerMemberList, relying on the two being in the same order. It also unticks
			// any listed member with the same name.
			case R.id.selected_member_gv:
				for(int i = 0;i<handlerMemberDatas.size();i++){
					if(handlerMemberDatas.get(i).getHandlerMember().equals(selectMemberList.get(position))){
						handlerMemberDatas.get(i).setIsSelected(0);
					}
				}
				selectMemberList.remove(position);
				selectHandlerMemberList.remove(position);
				gridViewAdapter.notifyDataSetChanged();
				handlerMemberAdapter.notifyDataSetChanged();
				break;
			// Removes a chosen sale member by position and unticks the listed member with the same
			// id.
			case R.id.selected_sale_member_gv:
				for(int i = 0;i<handlerMemberDatas.size();i++){
					if(handlerMemberDatas.get(i).getHandlerMemberId() == selectSaleMemberList.get(position).getSaleMemberId()){
						handlerMemberDatas.get(i).setIsSelected(0);
					}
				}
				selectSaleMemberList.remove(position);
				saleGridViewAdapter.notifyDataSetChanged();
				handlerMemberAdapter.notifyDataSetChanged();
				break;
			// Opens the editor for the tapped row with request code 263, passing the whole display
			// list and the index; the index is also kept in selectedProject.
			case R.id.project_list_view:
				selectedProject = position;
				Intent itn = new Intent(getActivity(), EditProjectGoods.class);
				Bundle nBundle = new Bundle();
				nBundle.putSerializable("selected_project_item", (Serializable) projectListData);
				nBundle.putInt("selectIndex", selectedProject);
				itn.putExtras(nBundle);
				startActivityForResult(itn, 263);
				break;
		}

	}
	
	/**
	 * Replaces the type list with the reply (empty when null) and attaches the adapter again,
	 * because each dialog opening has a new ListView. Exceptions are printed and the list is left
	 * as far as it got.
	 */
	private void doHandlerTypeResult(List<HandlerType> handlerTypeList){
		try {
			handlerTypeDatas.clear();
			if(handlerTypeList != null){
				handlerTypeDatas.addAll(handlerTypeList);
			}
			if (handlerTypeAdapter == null) {
				handlerTypeAdapter = new HandlerTypeAdapter(mContext,handlerTypeDatas);
			} else {
				handlerTypeAdapter.notifyDataSetChanged();
			}
			handler_type_lv.setAdapter(handlerTypeAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Converts sale types into HandlerType rows carrying the sale type id, so a type tap in the
	 * sale group passes that id to asyncSelectSaleMember.
	 */
	private void doSaleTypeResult(List<SaleType> saleTypeList){
		try {
			handlerTypeDatas.clear();
			if(saleTypeList != null){
				for(SaleType saleType:saleTypeList){
					HandlerType handlerType = new HandlerType();
					handlerType.setHandlerType(saleType.getSaleType());
					handlerType.setHandlerTypeId(saleType.getSaleTypeId());
					handlerTypeDatas.add(handlerType);
				}
			}
			if (handlerTypeAdapter == null) {
				handlerTypeAdapter = new HandlerTypeAdapter(mContext,handlerTypeDatas);
			} else {
				handlerTypeAdapter.notifyDataSetChanged();
			}
			handler_type_lv.setAdapter(handlerTypeAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests high-accuracy positioning in bd09ll coordinates, with address details so a province
	 * is available. A scan span of 0 asks for a single fix rather than periodic updates.
	 */
	private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        int span=0;
        option.setScanSpan(span);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
	}
	
	/**
     * 位置回调监听，用定位到的省份填车牌前缀
     */
    public class MyLocationListener implements BDLocationListener {
 
        @Override
        public void onReceiveLocation(BDLocation location) {
			 // An empty province leaves the plate view's current prefix as it is.
			 if(!TextUtils.isEmpty(location.getProvince())){
				 plate_num_ll.setProvinceText(location.getProvince());
			 }
        }

    }
	
}
