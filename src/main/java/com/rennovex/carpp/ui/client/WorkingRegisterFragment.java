/*
 * Runs a screen, hosted by OrderDetailsActivity, where staff enter a vehicle plate, load the
 * owner's record, pick service items and goods, and save the order to the server as a plain
 * registration, followed by checkout, or followed by Bluetooth printing. Plate entry, click
 * handlers, child-screen results and two broadcast receivers all update shared fields such as
 * plateNumber, ownersInfo, projectListData and the handler selection lists. Each async* method
 * sends its request through AsyncDataLoader with an action id, and that id routes the JSON reply
 * back into the matching branch of handleData. Replies often chain: an owner lookup leads to a
 * reservation or funds lookup plus a price-level reload. ServiceProListAdapter draws rows straight
 * from projectListData, and getTotalPrice sums the same list for the total labels. onAttach must
 * run before onCreateView, which reads the start type and plate from the host activity.
 */
package com.rennovex.carpp.ui.client;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.CarppApplication;
import com.rennovex.carpp.R;
import com.rennovex.carpp.camera.CameraInterface;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.BoundWeChatInfo;
import com.rennovex.carpp.entity.CarInfo;
import com.rennovex.carpp.entity.CarPriceLevel;
import com.rennovex.carpp.entity.Card;
import com.rennovex.carpp.entity.CardsList;
import com.rennovex.carpp.entity.ClientList;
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
import com.rennovex.carpp.service.WorkService;
import com.rennovex.carpp.ui.adapter.HandlerGroupAdapter;
import com.rennovex.carpp.ui.adapter.HandlerMemberAdapter;
import com.rennovex.carpp.ui.adapter.HandlerTypeAdapter;
import com.rennovex.carpp.ui.adapter.MemberGridViewAdapter;
import com.rennovex.carpp.ui.fragment.BaseFragment;
import com.rennovex.carpp.ui.fragment.HomePageFragment;
import com.rennovex.carpp.ui.home.CarBrandActivity;
import com.rennovex.carpp.ui.home.EditProjectGoods;
import com.rennovex.carpp.ui.home.HistoryRecordActivity;
import com.rennovex.carpp.ui.home.Pay4AnotherAct;
import com.rennovex.carpp.ui.home.Pay4AnotherException;
import com.rennovex.carpp.ui.home.Prestore;
import com.rennovex.carpp.ui.home.card.OpenCardActivity;
import com.rennovex.carpp.ui.home.recharge.QueryPrestoreActivity;
import com.rennovex.carpp.ui.more.BluetoothPrintActivity;
import com.rennovex.carpp.ui.more.SearchBTActivity;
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
import com.rennovex.carpp.yuntongxun.ConversationSqlManager;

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
 * Fragment that acts as its own click listener for every button wired with this, as the
 * AsyncDataLoader callback (handleData), and as the item-click listener for the project list and
 * the handler-selection dialog; each of these dispatches on a view id or an action id.
 */
public class WorkingRegisterFragment extends BaseFragment implements
		OnClickListener, AsyncDataLoader.ICallBackData,OnItemClickListener {

	private Logger log = new Logger(getClass());
	private static final String TAG = "ServiceRegister";
	/**
	 * Public static, so one value is shared by every instance of this fragment and readable by
	 * other classes; it holds the plate currently being worked on and is updated by plate entry,
	 * manual typing, recognition and the start type.
	 */
	public static String plateNumber = "";
	/**
	 * Static VIP type id of the loaded owner; -1 means none is loaded, and clearData puts it back
	 * to -1. It is sent with the register request and handed to the project selection screen.
	 */
	public static int vipTypeId = -1;
	private Context mContext;
	private EditText client_phone_num_et;
	private UserDataHelper userDataHelper;
	private Button customer_register_btn;
	private ImageButton call_up_ib;
	private TextView total_prices_tv;
	private EditText owner_name_et;
	private Button instant_checkout_btn;
	private EditText home_total_mileage_et;
	private EditText home_key_num_et;
	private EditText home_vehicle_remark_et;
	private TextView home_car_brands_tv;
	private RelativeLayout project_select;
	private UnScrollListView project_list_view;
	private ServiceProListAdapter listAdapter;
	/**
	 * Session ids read from UserDataHelper in initData; they go into every request payload below.
	 */
	private int userId,loginId,groupId;
	/**
	 * Rows shown in the project list and summed into the total: service items plus goods turned
	 * into Project rows (projectGoodsType 1). Several paths assign a new list to this field, and
	 * the adapter picks up the new one because it reads the field itself.
	 */
	private List<Project> projectListData = new ArrayList<>();
	/**
	 * Service items only, without goods; delete and edit results keep it in step with the service
	 * rows of projectListData, matched by serviceId.
	 */
	private List<Project> selectProjectList = new ArrayList<>();
	/**
	 * Goods picked for the order; this field can be replaced by a list from the server or a child
	 * screen, which may be null, so users check it for null.
	 */
	private List<SelectGoods> selectGoodsLists = new ArrayList<>();
	/**
	 * Member list shown in the handler dialog; it holds construction members or, when the sales
	 * group is chosen, sale members copied into HandlerMember objects so one adapter serves both.
	 */
	private List<HandlerMember> handlerMemberDatas = new ArrayList<>();
	private List<SaleMember> saleMemberDatas = new ArrayList<>();
	/**
	 * Type list shown in the handler dialog; sale types are copied into HandlerType objects so the
	 * same adapter lists either kind.
	 */
	private List<HandlerType> handlerTypeDatas = new ArrayList<>();
	/**
	 * Construction members picked in the handler dialog for the selected project row.
	 */
	private List<HandlerMember> selectHandlerMemberList = new ArrayList<>();
	/**
	 * Sale members picked in the handler dialog for the selected project row.
	 */
	private List<SaleMember> selectSaleMemberList = new ArrayList<>();
	/**
	 * Price levels from the server; priceSelect indexes into this list and judgeAndSend reads the
	 * level from it.
	 */
	private List<CarPriceLevel> carPriceLevelListData = new ArrayList<>();
	private TextView vip_type_tv;
	private TextView vip_type_details_tv;
	private TextView pro_num_count_tv;
	private TextView dialog_total_price_tv;
	private EditText updatenamEditText;
	private EditText updatepricEditText;
	private EditText dialog_working_hours_cost_et;
	private InputButtonView plate_num_ll;
	private SelfDialog dialog;
	/**
	 * Owner lookup result code mapped to 1 for code 0, 2 for code 100 and 3 for code 200; it is
	 * passed to the checkout and print screens.
	 */
	private int status = 0;
	private String plateNumStern = null;
	private String phoneNum = null;
	private int mileage = 0;
	private InputMethodManager manager;
	private LinearLayout pro_description_column_ll;
	private int bclId = 0;
	private int coiId = 0;
	/**
	 * Phone from the loaded record; sent with the register request next to the edited phone.
	 */
	private String oldPhone = "";
	/**
	 * Mileage from the loaded record; sent with the register request next to the edited mileage
	 * text.
	 */
	private int oldMileage = 0;
    public String vipType = "";
    /**
     * 1 shows the button as recharge, 0 as open card, any other value hides it; -1 until an owner
     * or order is loaded.
     */
    public int isExistPrestore = -1;
    /**
     * Id of the server service record being edited; 0 means a new record, and the owner lookup
     * resets it unless the car has an order in progress.
     */
    private int serviceRecordId = 0;
	private RelativeLayout home_show_more_rl;
	private CheckBox home_show_more_cb;
	private LinearLayout home_more_ll;
	private AutoCompleteTextView home_car_color_actv;
	private TextView home_pay_card_tv;
	private TextView order_checkout_tv;
	private TextView order_delete_order_tv;
	private Spinner home_vehicle_price_sp;
	public boolean isSatrtSelectProject = false;
	/**
	 * Plate entry mode: 1 uses the InputButtonView plate_num_ll, 2 uses the free text field
	 * plate_input_et.
	 */
	private int inputMode = 1;

	private ImageButton plate_manual_input_ib;
	private LinearLayout plate_select_input_ll;
	private RelativeLayout manual_input_rl;
	private ImageButton back_select_input_ib;
	private EditText plate_input_et;
	private ImageButton plate_input_ok_ib;
	private List<Permission> permissionListData = new ArrayList<>();
	/**
	 * Formats up to two decimals with no trailing zeros, for example 12.5 gives "12.5" and 12.0
	 * gives "12".
	 */
	private DecimalFormat floatFormat = new DecimalFormat("0.##");
	private FundsInfo fundsInfo = null;
	private AutoCompleteUtil autoCompleteUtil = null;
	/**
	 * Index in projectListData of the row opened for editing; showHandlerDialog also reads it.
	 */
	private int selectedProject = 0;
	private TextView binding_wechat_tv;
	private ActionSheetDialog sheetDialog;
	private TextView history_record_tv;
	private Button open_card_recharge_btn;
	private int brandId = 0;
	private int seriesId = 0;
	private int modelId = 0;
	/**
	 * Index of the chosen price level; set by the spinner listener and by the price-level reply.
	 */
	private int priceSelect = 0;
	/**
	 * Key passed to AutoCompleteUtil for the colour history.
	 */
	private String coloHistoryfield = "colorHistory";
    /**
     * Record returned by the owner or order lookup; several handlers read it and need it loaded
     * first.
     */
    private OwnersInfo ownersInfo = null;
	/**
	 * Copy of ownersInfo that judgeAndSend fills with the edited fields before sending the
	 * register request.
	 */
	private OwnersInfo ownersInfoNew = new OwnersInfo();
	private ListView handler_type_lv;
	private EditText service_prices_et;
    private HandlerMemberAdapter handlerMemberAdapter;
    private HandlerTypeAdapter handlerTypeAdapter;
    private ListView handler_member_lv;
	/**
	 * Names of selectHandlerMemberList in the same order; both lists are rebuilt or trimmed
	 * together so a grid position means the same member in each.
	 */
	private List<String> selectMemberList = new ArrayList<>();
	private MemberGridViewAdapter gridViewAdapter;
	/**
	 * 0 means register only and 1 means register then open checkout; the register reply reads this
	 * field.
	 */
	private int settle = 0;
	private TextView order_notify_owner_tv;
	private HandlerGroupAdapter handlerGroupAdapter = null;
	private ListView handler_group_lv;
	private List<HandlerGroup> handlerGroupList = new ArrayList<>();
	/**
	 * Group chosen in the handler dialog: 0 for construction, 1 for sales; it decides which member
	 * request and selection list are used.
	 */
	private int selectGroupIndex = 0;
	private MemberGridViewAdapter saleGridViewAdapter;
	/**
	 * Copied from the activity in onCreateView; 1, 3 and 4 each set the screen up differently, and
	 * 4 also blocks the owner lookup after plate entry.
	 */
	public int startType = 0;
	/**
	 * Set to 1 when the order comes from a booking; after a successful save a BOOKING_REFRESH
	 * broadcast is sent.
	 */
	private int bookingStatus = 0;
	/**
	 * Booking record sent with the register request; 0 when the order is not tied to a booking.
	 */
	private int reserVationRecordId = 0;
	/**
	 * Owner flag from the order detail; 1 shows the WeChat notice option, and 0 with no phone
	 * blocks the notify dialog.
	 */
	private int focus = 0;

	/**
	 * What the register reply does after saving: 0 nothing more, 1 open checkout, 2 open Bluetooth
	 * printing.
	 */
	private int registerType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Refreshes the prestore and card counts only when this fragment is on tab 0, both by the base
	 * class check and by the activity's pager adapter.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (isCurrentTab(0) && activity.getmFragmentPagerAdapetr().currentTab == 0) {
			log.i(TAG,"onResume");
			queryAccountAndCard();
		}
	}

	private OrderDetailsActivity activity;
	/**
	 * Keeps the host as OrderDetailsActivity; the cast throws ClassCastException for any other
	 * host. onCreateView reads the start type, plate and booking data from it.
	 */
	@Override
	public void onAttach(Activity activity) {
		log.i(TAG,"onAttach");
		this.activity = (OrderDetailsActivity) activity;
		super.onAttach(activity);
	}

	/**
	 * Closes the Pay4AnotherHelper database and unregisters the two receivers that onCreateView
	 * registered on mContext.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Pay4AnotherHelper.closeDatabaseHelper();
		mContext.unregisterReceiver(mBroadcastReceiver);
		mContext.unregisterReceiver(mPriceBroadcastReceiver);
	}

	/**
	 * Counts prestore and card entries stored by Pay4AnotherHelper for the current plate and shows
	 * them in the pay card label; on Pay4AnotherException the label keeps its old text.
	 */
	private void queryAccountAndCard() {
		try {
			int prestoreSize = Pay4AnotherHelper.getPrestoreSize(plateNumber,getActivity());
			int cardSize = Pay4AnotherHelper.getCardSize(plateNumber,getActivity());

			ArrayList<Card> card = Pay4AnotherHelper.getCard(plateNumber,getActivity());
			// Logs each card id and type only; nothing else reads this list here.
			for(Card item : card){
				L.i(item.getCardId(),item.getType() );
			}

			home_pay_card_tv.setText("预存：" + prestoreSize + " | 套卡：" + cardSize);
		}catch (Pay4AnotherException e){
			e.printStackTrace();
		}

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set first because the camera, autocomplete, input manager and receiver calls below all
		// need the context.
		mContext = getActivity();
		View homeDetailsView = inflater.inflate(R.layout.frag_working_register, null);

		project_select = (RelativeLayout) homeDetailsView.findViewById(R.id.project_select);
		project_select.setOnClickListener(this);

		plate_num_ll = (InputButtonView) homeDetailsView.findViewById(R.id.plate_num_ll);
		// The OK event fires when the plate view has a complete plate and starts the owner lookup;
		// the insufficient event does nothing.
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
		// Keeps plateNumber in step with the manual plate field on every edit.
		plate_input_et.addTextChangedListener(plateNumWatcher);

		// Links the phone field with the call button.
		InputWatcherUtil.setPhoneNumWatcher(client_phone_num_et,call_up_ib);

		// Registers this fragment's recognition callback on the camera singleton, so a recognised
		// plate fills the plate view.
		CameraInterface.getInstance(mContext).setPlateRecognition(plateRecognition);
		project_list_view = (UnScrollListView) homeDetailsView.findViewById(R.id.project_list_view);
		project_list_view.setOnItemClickListener(this);
		manager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);


		home_show_more_rl = (RelativeLayout) homeDetailsView.findViewById(R.id.home_show_more_rl);
		home_show_more_rl.setOnClickListener(this);
		home_more_ll = (LinearLayout) homeDetailsView.findViewById(R.id.home_more_ll);

		home_car_brands_tv = (TextView) homeDetailsView.findViewById(R.id.home_car_brands_tv);
		home_car_brands_tv.setOnClickListener(this);
		home_car_color_actv = (AutoCompleteTextView) homeDetailsView.findViewById(R.id.home_car_color_actv);
		// Colour field with suggestions drawn from the stored colour history.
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
		InputWatcherUtil.setPricePointWatcher(service_prices_et);
 		pro_description_column_ll = (LinearLayout) homeDetailsView.findViewById(R.id.pro_description_column_ll);

		binding_wechat_tv = (TextView) homeDetailsView.findViewById(R.id.binding_wechat_tv);
		binding_wechat_tv.setOnClickListener(this);
		history_record_tv = (TextView) homeDetailsView.findViewById(R.id.history_record_tv);
		history_record_tv.setOnClickListener(this);
 		order_notify_owner_tv = (TextView) homeDetailsView.findViewById(R.id.order_notify_owner_tv);
		order_notify_owner_tv.setOnClickListener(this);
		order_checkout_tv = (TextView) homeDetailsView.findViewById(R.id.order_checkout_tv);
		order_checkout_tv.setOnClickListener(this);
		order_delete_order_tv = (TextView) homeDetailsView.findViewById(R.id.order_delete_order_tv);
		order_delete_order_tv.setOnClickListener(this);

		// Must run before the start-type branches, because the type 4 branch sends userId, loginId
		// and groupId in its order-detail request.
		initData();

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("CLIENTS_CHECKOUT");
		myIntentFilter.addAction("UPDATE_CAR_INFO");
		// Both receivers go through registerAppReceiver and are unregistered in onDestroy.
		registerAppReceiver(mBroadcastReceiver,myIntentFilter);

		IntentFilter mPriceIntentFilter = new IntentFilter();
		mPriceIntentFilter.addAction("com.rennovex.carpp.price");
		registerAppReceiver(mPriceBroadcastReceiver,mPriceIntentFilter);


		// Type 1 only fills the plate, type 3 also loads the booked services, type 4 loads an
		// existing order and locks the plate, and any other value only fills the plate.
		startType =  activity.getStartType();
		if (startType == 1){
			plateNumber = activity.getCarnum();
			plate_num_ll.setText(plateNumber);
		}else if (startType == 3){
			plateNumber = activity.getCarnum();
			plate_num_ll.setText(plateNumber);

			// Plates longer than 7 characters cannot go into the plate button view, so the screen
			// switches to manual mode with the text field filled and locked.
			if (plateNumber.length() > 7){
				inputMode = 2;
				plate_select_input_ll.setVisibility(View.GONE);
				manual_input_rl.setVisibility(View.VISIBLE);
				plate_input_et.setText(plateNumber);
				plate_input_et.setEnabled(false);
				plate_input_ok_ib.setVisibility(View.GONE);
				back_select_input_ib.setEnabled(false);
			}
			projectListData.clear();
			selectProjectList.clear();
			selectGoodsLists.clear();
			// selectProjectList gets the elements copied in, while projectListData is set to the
			// very list the activity returns, not a copy.
			selectProjectList.addAll( activity.getBookingService());
			projectListData = activity.getBookingService();
			listAdapter = new ServiceProListAdapter(
					mContext, projectListData);
			project_list_view.setAdapter(listAdapter);
			// The total comes from getTotalPrice, which also turns any count of 0 into 1 in the
			// booked items.
			String  totalPriceStr = getTotalPrice(projectListData);
			total_prices_tv.setText("¥"+totalPriceStr);
			service_prices_et.setText(totalPriceStr);
			// With items listed the price box is locked to the computed total; with none it is
			// left open for a hand-typed amount.
			if (projectListData.size() > 0) {

				service_prices_et.setEnabled(false);
				pro_description_column_ll.setVisibility(View.VISIBLE);
			}else {
				service_prices_et.setEnabled(true);
				pro_description_column_ll.setVisibility(View.GONE);
			}
			reserVationRecordId = activity.getReserVationRecordId();

		}else if (startType == 4){
			plateNumber = activity.getCarnum();
			plate_num_ll.setText(plateNumber);
			if (plateNumber.length() > 7){
				inputMode = 2;
				plate_select_input_ll.setVisibility(View.GONE);
				manual_input_rl.setVisibility(View.VISIBLE);
				plate_input_et.setText(plateNumber);
				plate_input_et.setEnabled(false);
				plate_input_ok_ib.setVisibility(View.GONE);
				back_select_input_ib.setEnabled(false);
			}
			// An existing order keeps its plate, so both plate inputs are disabled.
			plate_num_ll.setButtonEnabled(false);
			plate_manual_input_ib.setEnabled(false);
			serviceRecordId = activity.getServiceRecordId();
			// The reply lands in the INDEX_SELECTORDERDETAIL branch of handleData, which fills the
			// form and project list.
			asyncSelectOrderDetail(userId,loginId,groupId,serviceRecordId);
		}else {
			plateNumber = activity.getCarnum();
			plate_num_ll.setText(plateNumber);
			if (plateNumber.length() > 7){
				inputMode = 2;
				plate_select_input_ll.setVisibility(View.GONE);
				manual_input_rl.setVisibility(View.VISIBLE);
				plate_input_et.setText(plateNumber);
				plate_input_et.setEnabled(false);
				plate_input_ok_ib.setVisibility(View.GONE);
				back_select_input_ib.setEnabled(false);
			}
		}
		return homeDetailsView;
	}

	/**
	 * On Android 13 (TIRAMISU) and later the receiver is registered as not exported, so broadcasts
	 * from other apps do not reach it; older versions use the plain call.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(receiver, filter);
		}
	}

	/**
	 * Loads the session ids and the permission list that the permission checks in onClick and
	 * handleData use.
	 */
	private void initData() {
		userDataHelper = UserDataHelper.getInstance(mContext);
		userId = userDataHelper.getIntUserId();
		loginId = userDataHelper.getIntLoginId();
		groupId = userDataHelper.getIntGroupId();
		permissionListData = PermissionUtil.getPermissionList(mContext);
	}


	/**
	 * Sums price times count plus hour cost for each item and formats it with "0.##"; for example
	 * price 50, count 2, hour cost 30 gives "130", and a null or empty list gives "0". A count of
	 * 0 is written back into the Project as 1 before it is used.
	 */
	public  String getTotalPrice(List<Project> list) {
		double total = 0;
		if (list != null) {
			for (Project project : list) {
				if (project.getCount() == 0){
					project.setCount(1);
				}
				total  = total + project.getPrice()*project.getCount() + project.getHourCost();
			}
		}
		DecimalFormat floatFormat = new DecimalFormat("0.##");
		return floatFormat.format(total);
	}

	/**
	 * Builds a dialog to edit the price, count and hour cost of projectListData at index, with a
	 * live total of price times count plus hour cost; the dialog is kept in the field so the
	 * shared cancel handler in onClick can dismiss it.
	 */
	private void showUpdateDialog(int sid, String name, float price, final int index, int count, double hourCost) {
		dialog = new SelfDialog(getActivity() , R.style.SelfDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.update_project_dialog);
		WindowManager.LayoutParams params = window.getAttributes();
		// Moves the dialog 150 pixels up from its gravity position.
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
		// The hour-cost row is hidden for items that have no hour cost, but its field still feeds
		// the total.
		if (hourCost <= 0) {
			hours_cost_rl.setVisibility(View.GONE);
		}
		// Lowers the count by one, never below 1, and recomputes the total; for example price 20,
		// count 3 down to 2, hour cost 15 gives 55.0.
		subtract_count_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(pro_num_count_tv.getText().toString().trim());
				String hoursCostString = dialog_working_hours_cost_et.getText().toString();
				double hoursCost = 0;
				if (!StringUtil.isNullOrEmpty(hoursCostString)) {
					hoursCost = Double.parseDouble(hoursCostString);
				}
				if (num>1){
					num--;
                    pro_num_count_tv.setText(String.valueOf(num));
					float price = 0;
					if(!TextUtils.isEmpty(updatepricEditText.getText().toString())){
						price = Float.parseFloat(updatepricEditText.getText().toString());
					}
					// ArithUtil does the multiply and add; the sum is shown with String.valueOf,
					// so 75 appears as "75.0".
					double totalPrice = ArithUtil.mul(price, num);
					totalPrice = ArithUtil.add(totalPrice,hoursCost);
                    dialog_total_price_tv.setText(String.valueOf(totalPrice));
                }
			}
		});
		// Raises the count with no upper limit and recomputes the same total.
		add_count_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(pro_num_count_tv.getText().toString().trim());
				String hoursCostString = dialog_working_hours_cost_et.getText().toString();
				double hoursCost = 0;
				if (!StringUtil.isNullOrEmpty(hoursCostString)) {
					hoursCost = Double.parseDouble(hoursCostString);
				}
				num++;
				pro_num_count_tv.setText(String.valueOf(num));
				float price = 0;
				if(!TextUtils.isEmpty(updatepricEditText.getText().toString())){
					price = Float.parseFloat(updatepricEditText.getText().toString());
				}
				double totalPrice = ArithUtil.mul(price, num);
				totalPrice = ArithUtil.add(totalPrice,hoursCost);
				dialog_total_price_tv.setText(String.valueOf(totalPrice));
			}
		});

		Button updatesumbitButton = (Button) window
				.findViewById(R.id.update_p_dialog_sumbit);
		Button updatecancelButton = (Button) window
				.findViewById(R.id.update_p_dialog_cancel);
		// Only saves when a price is entered; it writes price, count and hour cost (empty means 0)
		// into the item, rebuilds the adapter and refreshes the total label. An empty price shows
		// a toast and keeps the dialog open.
		updatesumbitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(updatepricEditText.getText().toString())){
					projectListData.get(index).setPrice(
							Float.valueOf(updatepricEditText.getText()
									.toString()));
					projectListData.get(index).setCount(Integer.parseInt(pro_num_count_tv.getText().toString()));
					String hoursCostString = dialog_working_hours_cost_et.getText().toString().trim();
					if (StringUtil.isNullOrEmpty(hoursCostString)) {
						hoursCostString = "0";
					}
					projectListData.get(index).setHourCost(Double.parseDouble(hoursCostString));
					listAdapter = new ServiceProListAdapter(mContext, projectListData);
					project_list_view.setAdapter(listAdapter);
					total_prices_tv.setText("¥"+getTotalPrice(projectListData));
					dialog.dismiss();
				}else {
					Toast toast = Toast.makeText(getActivity(), "请写价格！", 1000);
					toast.show();
				}
			}
		});

		// Recomputes the total after every price edit, treating an empty price or hour cost as 0.
		updatepricEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
				dialog_total_price_tv.setText(String.valueOf(totalPrice));
			}
		});

		// Recomputes the total after every hour-cost edit, using the same rule as the price
		// watcher.
		dialog_working_hours_cost_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
				dialog_total_price_tv.setText(String.valueOf(totalPrice));
			}
		});

		// Cancel goes to the fragment's onClick, which dismisses the dialog held in the field.
		updatecancelButton.setOnClickListener(this);
		// The count is set first, because the setText calls that follow fire the price and
		// hour-cost watchers, and those parse the count with Integer.parseInt.
		pro_num_count_tv.setText(String.valueOf(count));
		dialog_working_hours_cost_et.setText(String.valueOf(hourCost));
        updatenamEditText.setText(name);
        updatepricEditText.setText(String.valueOf(price));
        dialog.show();
	}

	//获取车价
    private void asyncSelectCarPriceLevel(int useId, int loginId, int groupId){
	    AsyncDataLoader asy = new AsyncDataLoader(mContext, this, R.id.home_vehicle_price_sp);
	    HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECT_CAR_PRICE_LEVEL, JsonEncoderHelper.getInstance().SelectCarPriceLevel(useId, loginId, groupId));
	    asy.setCallBack(this);
	    asy.setShow(true);
	    asy.execute(httpInfo);
    }

	//获取项目
    private void asyncProjectquery(int id) {

		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, 17);
        int type = 0;
		HttpInfo httpInfo = new HttpInfo(HttpUrl.PROJECTQUERY,
                JsonEncoderHelper.getInstance().projectquery(id,loginId,groupId,type));
        asy.setCallBack(this);
        asy.execute(httpInfo);
    }

	/**
	 * Fetches one existing order by serviceRecordId; the reply fills the whole form.
	 */
	private void asyncSelectOrderDetail(int userId,int loginId,int groupId, int serviceRecordId) {
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, HttpUrl.INDEX_SELECTORDERDETAIL);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTORDERDETAIL,
				JsonEncoderHelper.getInstance().selectOrderDetail(userId,loginId,groupId,serviceRecordId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**
	 * Looks up the owner and car for a plate; action plate_input_ok_ib routes the reply to the
	 * branch that fills the form and chains the follow-up requests.
	 */
	private void asyncOwnersInfo(int userId,String carnum,boolean showLoading) {
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, R.id.plate_input_ok_ib);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_OWNERDATA,
                JsonEncoderHelper.getInstance().ownerDatas(userId,loginId,groupId,carnum));
        asy.setCallBack(this);
		asy.setShow(showLoading);
		asy.execute(httpInfo);
	}

	/**
	 * Action 21; the first funds entry in the reply is shown in the funds dialog.
	 */
	private void asyncSelectFundsInfo(int userId,String carnum,boolean showLoading	) {
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, 21);
		HttpInfo httpInfo = new HttpInfo(
                HttpUrl.URL_SELECTFUNDS_INFO,
				JsonEncoderHelper.getInstance().SelectFundsInfo(userId, loginId,	groupId, carnum));
		asy.setCallBack(this);
		asy.setShow(showLoading);
		asy.execute(httpInfo);
	}

	/**
	 * Saves the order; besides the arguments, the payload also takes oldMileage, serviceRecordId,
	 * vipTypeId and oldPhone from the fields. The reply is handled under customer_register_btn.
	 */
	private void asyncServiceRegister(int useId,int loginId,int groupId,String carnum,OwnersInfo ownerDatas, List<Project> listData,
									  ArrayList<Prestore> prestore, ArrayList<Card> card, int settle,int reserVationRecordId,String totalPrices,
									  List<SelectGoods> selectGoodsList){
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, R.id.customer_register_btn);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SERVICEREGISTER,
				JsonEncoderHelper.getInstance().ownerRegisterDatas(useId,loginId, groupId, carnum,oldMileage,
						serviceRecordId,vipTypeId,oldPhone,ownerDatas,listData,prestore,card,settle,reserVationRecordId,totalPrices,selectGoodsList));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**
	 * Action 640 loads sale types into the type list of the handler dialog.
	 */
	private void asyncSelectSaleType(int userId,int loginId,int groupId) {
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, 640);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTSALETYPE,
				JsonEncoderHelper.getInstance().SelectSaleType(userId,loginId,groupId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**
	 * Action 650 loads the sale members of one sale type into the member list of the handler
	 * dialog.
	 */
	private void asyncSelectSaleMember(int userId,int loginId,int groupId,int saleTypeId) {
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, 650);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTSALEMEMBER,
				JsonEncoderHelper.getInstance().SelectSaleMember(userId,loginId,groupId,saleTypeId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**
	 * The reply fills handler_type_lv with construction types.
	 */
	private void asyncSelectHandlerType(int userId,int loginId,int groupId) {
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, R.id.handler_type_lv);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTHANDLERTYPE,
				JsonEncoderHelper.getInstance().SelectHandlerType(userId,loginId,groupId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**
	 * The reply fills handler_member_lv with the construction members of one type.
	 */
	private void asyncSelectHandlerMember(int userId,int loginId,int groupId,int handlerTypeId) {
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, R.id.handler_member_lv);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTHANDLERMEMBER,
				JsonEncoderHelper.getInstance().SelectHandlerMember(userId,loginId,groupId,handlerTypeId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**
	 * Action 22; reloads car details after an UPDATE_CAR_INFO broadcast.
	 */
	private void asyncSelectCarInfo(int useId, String carnum){
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, 22);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTCAR_INFO,
				JsonEncoderHelper.getInstance().SelectCarInfo(useId,loginId,groupId, carnum));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**
	 * Fetches the booking for this plate; the reply opens the reservation dialog.
	 */
	private void asyncSelectReserVationMessage(int useId, String carnum){
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, HttpUrl.INDEX_SELECTRESERVATIONMESSAGE);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTRESERVATIONMESSAGE,
				JsonEncoderHelper.getInstance().selectReserVationMessage(useId,loginId,groupId, carnum));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**
	 * type and focus are the SMS and WeChat checkbox flags from the notify dialog, each 1 or 0.
	 */
	private void asyncNotifyOwner(int userId,int serviceRecordId,String phone,String msgContent,int type,int focus){
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, HttpUrl.INDEX_NOTIFYOWNER);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_NOTIFYOWNER,
				JsonEncoderHelper.getInstance().notifyOwner(userId,loginId,groupId, serviceRecordId,phone,msgContent,type,focus));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**
	 * The reply is routed by the delete button's view id and on success closes the screen.
	 */
	private  void asyncDeleteClientListDetail(int userId,int serviceRecordId){
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, R.id.fw_long_dialog_delete);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_DELETESERVICE,
				JsonEncoderHelper.getInstance().DeleteServiceProject(userId, loginId, groupId,serviceRecordId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}



	/**
	 * The reply carries the URL shown as a QR code in WXBindActivity.
	 */
	private void asyncBoundWeChat(int userId,int bclId, int type){
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, HttpUrl.INDEX_BOUNDWECHAT);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_BOUNDWECHAT,
				JsonEncoderHelper.getInstance().boundWeChat(userId,loginId,groupId, bclId,type));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**
	 * Checks the plate for the current input mode, copies the form fields into ownersInfoNew,
	 * gathers the stored prestore and card entries, and sends the register request. The settle
	 * argument only goes into the request; the reply handler reads the settle field instead.
	 */
	public void judgeAndSend(int settle)
	{
		// Button mode needs at least 7 characters from the plate view, otherwise a toast and no
		// request.
		if(inputMode == 1){
			//车牌号为空，判断
			plateNumber = plate_num_ll.getText();
			if ( plateNumber.length() < 7) {
				Toast.makeText(mContext.getApplicationContext(), "请输入完整的车牌号…",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// Manual mode takes the text field, passes it through StringUtil.exChangeCapital and needs
		// only that it is not empty.
		if (inputMode == 2){
			plateNumber = plate_input_et.getText().toString().trim();
			plateNumber = StringUtil.exChangeCapital(plateNumber);
			if (TextUtils.isEmpty(plateNumber)){
				Toast.makeText(mContext, "请输入车牌号…",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}



		// mileage ends up as 0 for an empty field; the payload itself gets the raw text through
		// setMileage.
		phoneNum = client_phone_num_et.getText().toString();
		if(!home_total_mileage_et.getText().toString().equals("") && home_total_mileage_et.getText().toString()!=null){
			mileage = Integer.parseInt(home_total_mileage_et.getText().toString());
		}else {
			mileage =0;
		}

		ownersInfoNew.setPhone(phoneNum);
		ownersInfoNew.setBclName(owner_name_et.getText().toString().trim());
		ownersInfoNew.setBrandId(brandId);
		ownersInfoNew.setSeriesId(seriesId);
		ownersInfoNew.setModelId(modelId);
		ownersInfoNew.setColour(home_car_color_actv.getText().toString());
		ownersInfoNew.setMileage(home_total_mileage_et.getText().toString());
		ownersInfoNew.setColour(home_car_color_actv.getText().toString());
		// The level is taken only once price levels have loaded, from the index the spinner last
		// reported.
		if (carPriceLevelListData.size() > 0 ){
			ownersInfoNew.setLevel(carPriceLevelListData.get(priceSelect).getLevel());
		}

		ownersInfoNew.setRemark(home_vehicle_remark_et.getText().toString());
		ownersInfoNew.setKeyNum(home_key_num_et.getText().toString());

		// If Pay4AnotherHelper throws, the list stays null and is sent as null.
		ArrayList<Prestore> prestoreList = null;
		try {
			prestoreList = Pay4AnotherHelper.getPrestore(plateNumber,getActivity());
		} catch (Pay4AnotherException e) {
			e.printStackTrace();
		}

		ArrayList<Card> cardList = null;
		try {
			L.i(plateNumber);
			cardList = Pay4AnotherHelper.getCard(plateNumber,mContext);
		} catch (Pay4AnotherException e) {
			e.printStackTrace();
		}

		// An empty price box is sent as "0".
		String  totalPrice = service_prices_et.getText().toString().trim();
		if (TextUtils.isEmpty(totalPrice)){
			totalPrice = "0";
		}


		// An empty phone is allowed; a non-empty one must pass PhoneUtil.isMobileNO, otherwise a
		// toast and no request. Both accepted paths send the same request.
		if (!TextUtils.isEmpty(phoneNum) ) {
			if (!PhoneUtil.isMobileNO(phoneNum)){
				Toast.makeText(mContext.getApplicationContext(), "请输入正确的手机号…",
						Toast.LENGTH_SHORT).show();
				return;
			}else {
				asyncServiceRegister(userId, loginId, groupId, plateNumber,
						ownersInfoNew, projectListData, prestoreList, cardList, settle, reserVationRecordId,totalPrice,selectGoodsLists);
				return;
			}
		}
		asyncServiceRegister(userId, loginId, groupId, plateNumber,
				ownersInfoNew, projectListData, prestoreList, cardList, settle, reserVationRecordId,totalPrice,selectGoodsLists);
	}

	/**
	 * Dispatches every click registered with this by view id; some cases start child screens whose
	 * results come back through onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Confirms a hand-typed plate: closes the home drawer if open, hides the keyboard,
			// then starts the owner lookup.
			case R.id.plate_input_ok_ib:
				//输入车牌号确定
				plateNumber = plate_input_et.getText().toString().trim();
				plateNumber = StringUtil.exChangeCapital(plateNumber);
				if (TextUtils.isEmpty(plateNumber)){
					Toast.makeText(mContext.getApplicationContext(), "请输入车牌号…",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (HomePageFragment.isDrawerShow) {
					HomePageFragment.drawerPanel.closePanel();
				}
				// Hiding the keyboard needs a window token, so it is skipped when nothing has
				// focus.
				if (getActivity().getCurrentFocus()!=null &&getActivity().getCurrentFocus().getWindowToken()!=null) {
					manager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				asyncOwnersInfo(userId,plateNumber,true);
				break;
			// Returns to the plate button view and takes the plate from it.
			case R.id.back_select_input_ib:
				inputMode = 1;
				plateNumber = plate_num_ll.getText();
				plate_select_input_ll.setVisibility(View.VISIBLE);
				manual_input_rl.setVisibility(View.GONE);
				break;
			// Switches to manual entry and takes the plate from the text field.
			case R.id.plate_manual_input_ib:
				inputMode = 2;
				plateNumber = plate_input_et.getText().toString().trim();
				plate_select_input_ll.setVisibility(View.GONE);
				manual_input_rl.setVisibility(View.VISIBLE);
				break;
			case R.id.update_p_dialog_cancel:
				dialog.dismiss();
				break;

			// Needs ownersInfo from an earlier lookup, since the request uses its bclId; type 0 is
			// the only value sent here.
			case R.id.binding_wechat_tv:
				int type = 0;
				asyncBoundWeChat(userId,ownersInfo.getBclId(),type);
				break;
			case R.id.history_record_tv:
				Intent recordIntent = new Intent(mContext, HistoryRecordActivity.class);
				recordIntent.putExtra("carNum",plateNumber);
				startActivity(recordIntent);
				break;
			// ACTION_CALL dials at once, which Android allows only with the CALL_PHONE permission
			// granted.
			case R.id.call_up_ib:
				phoneNum = client_phone_num_et.getText().toString();
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
				startActivity(intent);
				break;
			// With a prestore account the recharge query screen opens for this plate; otherwise
			// the open-card screen opens.
			case R.id.open_card_recharge_btn:
				if (isExistPrestore == 1){
					Intent intent_recharge = new Intent(mContext, QueryPrestoreActivity.class);
					intent_recharge.putExtra("carNum",plateNumber);
					startActivity(intent_recharge);

				}else {
					Intent intent_recharge = new Intent(mContext, OpenCardActivity.class);
					startActivity(intent_recharge);

				}
				break;
		// Sends the current rows and goods to the selection screen with request code 264; the
		// picked lists come back through onActivityResult.
		case R.id.project_select:
				Intent itn = new Intent(getActivity(), NewSelectProjectActivity.class);
				Bundle nBundle = new Bundle();
				nBundle.putSerializable("selected_project_item", (Serializable) projectListData);
				nBundle.putSerializable("selected_goods", (Serializable) selectGoodsLists);
				nBundle.putInt("types", 0);
				nBundle.putInt("vipTypeId",vipTypeId);
				nBundle.putString("vipType",vipType);
				itn.putExtras(nBundle);
				startActivityForResult(itn, 264);
				break;
			// Tapping the row flips the checkbox, whose listener shows or hides the extra fields.
			case R.id.home_show_more_rl:
				if (home_show_more_cb.isChecked()) {
					home_show_more_cb.setChecked(false);
				}else {
					home_show_more_cb.setChecked(true);
				}
				break;
			case R.id.home_car_brands_tv:
				Intent intent_car_brand = new Intent(getActivity(), CarBrandActivity.class);
				startActivityForResult(intent_car_brand,272);
				break;
			// Needs at least 5 characters in button mode or any text in manual mode; manual plates
			// are upper-cased with the default locale before being passed on with request code
			// 265.
			case R.id.home_pay_card_tv:
				if (inputMode == 1) {
					if (plateNumber == null || plateNumber.length() < 5) {
						Toast.makeText(mContext.getApplicationContext()
								, "请先输入车牌号码", Toast.LENGTH_SHORT)
								.show();
						return;
					} else {
						Intent intent_another_act = new Intent(getActivity(), Pay4AnotherAct.class);
						intent_another_act.putExtra("carnum", plateNumber);
						startActivityForResult(intent_another_act, 265);
					}
				}else if(inputMode == 2){
					if (StringUtil.isNullOrEmpty(plateNumber)){
						Toast.makeText(mContext.getApplicationContext()
								, "请先输入车牌号码", Toast.LENGTH_SHORT)
								.show();
						return;
					}else {

						Intent intent_another_act = new Intent(getActivity(), Pay4AnotherAct.class);
						plateNumber = plateNumber.toUpperCase(Locale.getDefault());
						intent_another_act.putExtra("carnum", plateNumber);
						startActivityForResult(intent_another_act, 265);
					}
				}

				break;
			// Both save buttons need permission code 10204; this one sets settle to 0 and the next
			// one sets it to 1.
			case R.id.customer_register_btn:
				if(permissionListData.size()<1){
					permissionListData = PermissionUtil.getPermissionList(mContext);
				}

				if (PermissionUtil.queryPermission(permissionListData, 10204)) {
					settle = 0; //1、结算，0、仅登记
					registerType = 0;
					judgeAndSend(settle);
				} else {
					Toast.makeText(mContext.getApplicationContext(),
							R.string.no_permissions, Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.instant_checkout_btn:
				if(permissionListData.size()<1){
					permissionListData = PermissionUtil.getPermissionList(mContext);
				}

				if (PermissionUtil.queryPermission(permissionListData, 10204)) {
					settle = 1; //1、结算，0、仅登记
					registerType = 0;
					judgeAndSend(settle);
				} else {
					Toast.makeText(mContext.getApplicationContext(),
							R.string.no_permissions, Toast.LENGTH_SHORT).show();
				}

				break;
			// Requires a loaded owner, and blocks when focus is 0 and no phone is on record, since
			// then no notice channel is left.
			case R.id.order_notify_owner_tv:
				if (ownersInfo != null){
					if (!(focus == 0 && TextUtils.isEmpty(ownersInfo.getPhone()))){
						showInformDialog(ownersInfo,getActivity().getIntent().getStringExtra("ronglianId"));
					}else {
						Toast.makeText(mContext.getApplicationContext(), "未登记通知信息，请先登记车主号码或者绑定微信",
								Toast.LENGTH_SHORT).show();
					}

				}

				break;
			// Saves first; the register reply then opens checkout because registerType is 1.
			case R.id.order_checkout_tv:
				registerType = 1;
				judgeAndSend(0);
				break;
			// Needs a connected Bluetooth printer, otherwise opens the printer search; when
			// connected it saves first and the reply opens printing because registerType is 2.
			case R.id.order_delete_order_tv:
				if (!WorkService.workThread.isBTConnected()) {
					Toast.makeText(mContext, getResources().getString(R.string.str_unconnected), Toast.LENGTH_SHORT).show();
					Intent bt_intent = new Intent(mContext,SearchBTActivity.class);
					startActivity(bt_intent);
				} else {
					registerType = 2;
					judgeAndSend(0);
				}
				break;
			default:
				break;
		}
	}

	//订单删除
	private void showDeleteDialog() {
		// Confirmation dialog showing the plate; its delete button sends the delete request for
		// serviceRecordId, and the reply closes the screen on success.
		final SelfDialog dialog = new SelfDialog(getActivity(), R.style.SelfDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.fw_long_dialog);
		WindowManager.LayoutParams params = window.getAttributes();
		params.y = -150;
		window.setAttributes(params);

		TextView titleTextView = (TextView) window.findViewById(R.id.fw_long_dialog_txt);
		TextView delete = (TextView) window.findViewById(R.id.fw_long_dialog_delete);
		titleTextView.setText(plateNumber);
		
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//删除服务记录
				asyncDeleteClientListDetail(userDataHelper.getIntUserId(),serviceRecordId);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Notify dialog for the owner. The SMS and phone rows show only for a valid mobile number, the
	 * WeChat row only when focus is 1, and the already-notified label when noticeType is 1; submit
	 * sends the generated message with one flag per checkbox.
	 */
	private void showInformDialog(final OwnersInfo msg, String ronglianId) {
		final SelfDialog dialog = new SelfDialog(getActivity(), R.style.SelfDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.fw_oader_succes);
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = 0;
		params.y = -150;
		window.setAttributes(params);
		Button sumbitButton = (Button) window
				.findViewById(R.id.fw_p_dialog_sumbit);
		Button cancelButton = (Button) window
				.findViewById(R.id.fw_p_dialog_cancel);

		LinearLayout phone_ll = (LinearLayout) window.findViewById(R.id.phone_ll);
		ImageView inform_call_phone_ib = (ImageView) window.findViewById(R.id.inform_call_phone_ib);
		TextView informed_tv = (TextView) window.findViewById(R.id.informed_tv);

		TextView phone_tv = (TextView) window.findViewById(R.id.phone_tv);
		final CheckBox sendMsgCheckBox = (CheckBox) window.findViewById(R.id.send_msg_checkbox);
		LinearLayout select_send_msg_ll = (LinearLayout) window.findViewById(R.id.select_send_msg_ll);

		TextView online_chat_tv = (TextView) window.findViewById(R.id.online_chat_tv);


		// Without a valid mobile number both the SMS choice and the call row are hidden.
		if (!PhoneUtil.isMobileNO(msg.getPhone())){
			select_send_msg_ll.setVisibility(View.GONE);
			phone_ll.setVisibility(View.GONE);
		}else {
			phone_tv.setText(msg.getPhone());
		}
		final CheckBox send_wechat_msg_cb = (CheckBox) window.findViewById(R.id.send_wechat_msg_cb);
		send_wechat_msg_cb.setChecked(false);
		LinearLayout select_send_wechat_msg_ll = (LinearLayout) window.findViewById(R.id.select_send_wechat_msg_ll);

		//查询总的未读次数

		int conversationUnCount = ConversationSqlManager.getInstance().qureySessionUnreadCount(ronglianId);
		// The chat entry appears only when the ronglianId extra is neither null nor "-1"; with
		// unread messages it turns red and shows the count.
		if (focus == 1 ){
			select_send_wechat_msg_ll.setVisibility(View.VISIBLE);
			if ( ronglianId == null){
				online_chat_tv.setVisibility(View.GONE);
			}else if (ronglianId.equals("-1")){
				online_chat_tv.setVisibility(View.GONE);
			}else {
				online_chat_tv.setVisibility(View.VISIBLE);
				if (conversationUnCount > 0){
					online_chat_tv.setTextColor(Color.RED);
					online_chat_tv.setText("在线聊天（" + conversationUnCount + ")");
				}
			}

		}else {


			select_send_wechat_msg_ll.setVisibility(View.GONE);
		}


		if (msg.getNoticeType() == 1) {
			informed_tv.setVisibility(View.VISIBLE);
		}

		inform_call_phone_ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(msg.getPhone())){
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+msg.getPhone()));
					startActivity(intent);
					dialog.dismiss();
				}
			}
		});

		// Builds the text from the template and sends it through asyncNotifyOwner; the reply marks
		// the owner as notified.
		sumbitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String MsgContent = generateMeg(msg.getCarnum(),msg.getTotalPrices());
				asyncNotifyOwner(userDataHelper.getIntUserId(),msg.getServiceRecordId(),msg.getPhone(),MsgContent,sendMsgCheckBox.isChecked() ? 1:0 , send_wechat_msg_cb.isChecked()? 1:0);
				dialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Fills the stored message template: placeholders ending in "@" are replaced with the note
	 * text, the masked plate, the store user name, a completed marker and the amount. An empty
	 * template is returned unchanged as "".
	 */
	private String generateMeg(String carnum,double totalPrices) {
		String serviceMsgContent = SharePreferencesHelper.getInstance(mContext).getString("service_message_content","");
		String editMsgContent = SharePreferencesHelper.getInstance(mContext).getString("message_model","");
		String msgCarnumStr = "";
		// Plates of 7 or more characters have positions 3 and 4 masked, for example "ABC1234"
		// becomes "ABC**34"; shorter plates are used as they are.
		if (carnum.length() < 7) {
			msgCarnumStr = carnum;
		} else {
			for (int i = 0; i < carnum.length(); i++) {
				if (i == 3 || i==4){
					msgCarnumStr = msgCarnumStr + "*";
				}else {
					msgCarnumStr = msgCarnumStr + carnum.charAt(i);
				}
			}
		}
		// The amount is added as a double, so 120 appears as "120.0".
		if (!serviceMsgContent.equals("")){
			serviceMsgContent = serviceMsgContent.replace("备注@","备注:" + editMsgContent);
			serviceMsgContent = serviceMsgContent.replace("爱车@","爱车:" + msgCarnumStr);
			serviceMsgContent = serviceMsgContent.replace("在@","在" + SharePreferencesHelper.getInstance(getActivity()).getString("userName",""))
					.replace("服务@","服务[已完成]");
			serviceMsgContent = serviceMsgContent.replace("消费金额@","消费金额:" + totalPrices);
		}

		return serviceMsgContent;
	}

	/**
	 * True only for a non-empty string of ASCII letters and digits: "AB12" gives true, "AB-12" and
	 * "" give false.
	 */
	public static boolean isLetterDigitOrChinese(String str) {
		String regex = "^[a-z0-9A-Z]+$";
		return str.matches(regex);
	}

	/**
	 * Receives every loader reply; action is the id the request was created with, and msg.what of
	 * -1 skips the reply in every branch. Each branch parses result with its own Gson type and
	 * checks the code, with 200 as success.
	 */
	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
			// Saves only the raw result array to preferences; the parsed list is not used further
			// here.
			case 17:
				// 获取项目信息
				if (msg.what != -1) {
					Type iProjectType = new TypeToken<Result<List<Project>>>() {}.getType();
					Result<List<Project>> iProjectBody =GsonHelper.fromJson(result, iProjectType);
					if (iProjectBody.getCode() == 200) {
						List<Project> place = iProjectBody.getT();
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
			// Shows the funds dialog for the first entry; an empty or failed reply shows nothing.
			case 21:
				// 查询会员信息
				if (msg.what != -1) {

					Type fundsJsonType = new TypeToken<Result<List<FundsInfo>>>() {
					}.getType();
					Result<List<FundsInfo>> fundsBody = GsonHelper.fromJson(result, fundsJsonType);
					if (fundsBody.getCode() == 200) {
						if (fundsBody.getT() != null && !fundsBody.getT().isEmpty()) {
							fundsInfo = fundsBody.getT().get(0);
							if (fundsInfo != null) {
								showDialog(fundsInfo);
							}
						}
					}
				}
				break;
			// Fills the car fields from the first entry and stores its description on ownersInfo,
			// which must already be loaded. The price-level reload that follows matches that
			// description to preselect the spinner.
			case 22:
				// 查询车辆基本信息
				if (msg.what !=-1){
					Type carJsonType = new TypeToken<Result<List<CarInfo>>>(){}.getType();
					Result<List<CarInfo>> carBody = GsonHelper.fromJson(result, carJsonType);
					if (carBody.getT() !=null && !carBody.getT().isEmpty()){
						CarInfo carInfo = carBody.getT().get(0);
						if (carInfo !=null){
							if (!TextUtils.isEmpty(carInfo.getName())){
								owner_name_et.setText(carInfo.getName());
							}else {
								owner_name_et.setText("");
							}

							brandId = carInfo.getBrandId();
							seriesId = carInfo.getSeriesId();
							modelId = carInfo.getModelId();

							if (!TextUtils.isEmpty(carInfo.getBrand())){
								String seriesStr = carInfo.getSeries();
								String modelStr = carInfo.getModel();
								if (TextUtils.isEmpty(seriesStr)){
									seriesStr = "";
								}
								if (TextUtils.isEmpty(modelStr)){
									modelStr = "";
								}
								home_car_brands_tv.setText(carInfo.getBrand() + seriesStr + modelStr);
							}else {
								home_car_brands_tv.setText("");
							}
							if (!TextUtils.isEmpty(carInfo.getColour())){
								home_car_color_actv.setText(carInfo.getColour());
							}else {
								home_car_color_actv.setText("");
							}
							if(!TextUtils.isEmpty(carInfo.getMileage())){
								oldMileage = Integer.parseInt(carInfo.getMileage());
								home_total_mileage_et.setText(carInfo.getMileage());
							}else {
								home_total_mileage_et.setText("");
							}

							ownersInfo.setDescription(carInfo.getDescription());
							asyncSelectCarPriceLevel(userId,loginId,groupId);
						}
					}
				}
				break;
			// Code -1 is also handed to doSaleTypeResult, which clears the type list when the list
			// is null.
			case 640:
				//查询销售分类
				if (msg.what !=-1){
					Type saleTypeJsonType = new TypeToken<Result<List<SaleType>>>(){}.getType();
					Result<List<SaleType>> saleTypeBody = GsonHelper.fromJson(result, saleTypeJsonType);
					if (saleTypeBody.getCode() ==200){
						List<SaleType> saleTypeList = saleTypeBody.getT();
						doSaleTypeResult(saleTypeList);
					}else {
						if (saleTypeBody.getCode() == -1){
							List<SaleType> saleTypeList = saleTypeBody.getT();
							doSaleTypeResult(saleTypeList);
						}else {
							Toast.makeText(mContext, saleTypeBody.getDesc(), Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			// Sale members are copied into HandlerMember objects, then those already picked are
			// marked by matching ids against selectSaleMemberList.
			case 650:
				//查询销售
				if (msg.what !=-1){
					Type saleMemberJsonType = new TypeToken<Result<List<SaleMember>>>(){}.getType();
					Result<List<SaleMember>> saleMemberBody = GsonHelper.fromJson(result, saleMemberJsonType);
					if (saleMemberBody.getCode() ==200){
						if (saleMemberBody.getT() !=null){
							handlerMemberDatas.clear();
							for (SaleMember saleMember : saleMemberBody.getT()) {
								HandlerMember handlerMember = new HandlerMember();
								handlerMember.setHandlerMember(saleMember.getSaleMemberName());
								handlerMember.setHandlerMemberId(saleMember.getSaleMemberId());
								handlerMember.setIsSelected(saleMember.getIsSelected());
								handlerMemberDatas.add(handlerMember);
							}

							// Marks each listed member whose id appears in the picked list,
							// comparing every pair.
							for (int i = 0; i < handlerMemberDatas.size(); i++) {
								for (int j = 0; j < selectSaleMemberList.size(); j++) {
									if (handlerMemberDatas.get(i).getHandlerMemberId() == selectSaleMemberList.get(j).getSaleMemberId()) {
										handlerMemberDatas.get(i).setIsSelected(1);
									}
								}
							}
							if (handlerMemberAdapter == null) {
								handlerMemberAdapter = new HandlerMemberAdapter(mContext, handlerMemberDatas);
								handler_member_lv.setAdapter(handlerMemberAdapter);
							} else {
								handlerMemberAdapter.notifyDataSetChanged();
								handler_member_lv.setAdapter(handlerMemberAdapter);
							}
						}
					}else if (saleMemberBody.getCode() ==-1) {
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
			// Shows the first booking in a dialog; dismissing that dialog starts the funds lookup.
			case HttpUrl.INDEX_SELECTRESERVATIONMESSAGE:
				//查询预约信息
				if (msg.what !=-1){
					Type reservationMsgJsonType = new TypeToken<Result<List<ReservationMessage>>>(){}.getType();
					Result<List<ReservationMessage>> reservationMsgBody = GsonHelper.fromJson(result, reservationMsgJsonType);
					if (reservationMsgBody.getCode() ==200){
						if (reservationMsgBody.getT() !=null){
							ReservationMessage reservationMessage = reservationMsgBody.getT().get(0);
							if (reservationMessage!=null){
								showReservationDialog(reservationMessage);
							}
						}
					}
				}
				break;
			// On success the owner is marked as notified, so the next notify dialog shows the
			// notified label.
			case HttpUrl.INDEX_NOTIFYOWNER:
				if (msg.what!=-1){
					Type notifyJsonType = new TypeToken<Result<List<ClientList>>>(){}.getType();
					Result<List<ClientList>> notifyBody = GsonHelper.fromJson(result, notifyJsonType);
					Toast.makeText(mContext, notifyBody.getDesc(), Toast.LENGTH_SHORT).show();
					if (notifyBody.getCode() == 200){
						ownersInfo.setNoticeType(1);
					}
				}
				break;
			// Loads an existing order into the form and project list, then reloads price levels
			// whatever the code.
			case HttpUrl.INDEX_SELECTORDERDETAIL:
				if (msg.what != -1){
					Type orderDetailJsonType = new TypeToken<Result<List<OwnersInfo>>>(){}.getType();
					Result<List<OwnersInfo>> orderDetailBody = GsonHelper.fromJson(result, orderDetailJsonType);
					if (orderDetailBody.getCode() == 200){
						if (orderDetailBody.getT() != null){
							ownersInfo = orderDetailBody.getT().get(0);
							// The edited copy starts as a clone of the loaded record.
							ownersInfoNew = ownersInfo.clone();

							if (!TextUtils.isEmpty(ownersInfo.getPhone())){
								oldPhone = ownersInfo.getPhone();
								client_phone_num_et.setText(ownersInfo.getPhone());
							}else {
								client_phone_num_et.setText("");
							}
							// The details line shows the prestore balance when isExistPrestore is
							// 1, otherwise the service-times count, or blank when that count is 0;
							// the vipTypeId 0 and non-zero branches follow the same rule.
							vipTypeId = Integer.parseInt(ownersInfo.getVipTypeId());
							vipType = ownersInfo.getVipType();
							vip_type_tv.setText(ownersInfo.getVipType());

							isExistPrestore = ownersInfo.getIsExistPrestore();
							if (vipTypeId == 0) {
								if (isExistPrestore == 1) {
									vip_type_details_tv.setText( "金额:"+ownersInfo.getPrestoreRemainPrice());
								} else {
									if (ownersInfo.getServiceTimes() != 0) {
										vip_type_details_tv.setText(ownersInfo.getServiceTimes() + "次");
									} else {
										vip_type_details_tv.setText("");
									}
								}

							} else {
								if (isExistPrestore == 1) {
									vip_type_details_tv.setText( "金额:"+ownersInfo.getPrestoreRemainPrice());
								} else {
									if (ownersInfo.getServiceTimes() != 0) {
										vip_type_details_tv.setText(ownersInfo.getServiceTimes() + "次");
									} else {
										vip_type_details_tv.setText("");
									}
								}
							}

							// 1 labels the button as recharge, 0 as open card, and any other value
							// hides it.
							if (isExistPrestore == 1){
								if (open_card_recharge_btn.getVisibility() == View.GONE){
									open_card_recharge_btn.setVisibility(View.VISIBLE);
								}
								open_card_recharge_btn.setText("充值");
							}else if (isExistPrestore == 0){
								if (open_card_recharge_btn.getVisibility() == View.GONE){
									open_card_recharge_btn.setVisibility(View.VISIBLE);
								}
								open_card_recharge_btn.setText("开卡");
							}else {
								open_card_recharge_btn.setVisibility(View.GONE);
							}

							if (!TextUtils.isEmpty(ownersInfo.getBclName())) {
								owner_name_et.setText(ownersInfo.getBclName());
							} else {
								owner_name_et.setText("");
							}
							if (!TextUtils.isEmpty(ownersInfo.getBclName())){
								owner_name_et.setText(ownersInfo.getBclName());
							}else {
								owner_name_et.setText("");
							}
							brandId = ownersInfo.getBrandId();
							seriesId = ownersInfo.getSeriesId();
							modelId = ownersInfo.getModelId();


							if (!TextUtils.isEmpty(ownersInfo.getBrand())){
								String seriesStr = ownersInfo.getSeries();
								String modelStr = ownersInfo.getModel();
								if (TextUtils.isEmpty(seriesStr)){
									seriesStr = "";
								}
								if (TextUtils.isEmpty(modelStr)){
									modelStr = "";
								}
								home_car_brands_tv.setText(ownersInfo.getBrand() + seriesStr + modelStr);
							}else {
								home_car_brands_tv.setText("");
							}
							if (!TextUtils.isEmpty(ownersInfo.getColour())){
								home_car_color_actv.setText(ownersInfo.getColour());
							}else {
								home_car_color_actv.setText("");
							}
							if(!TextUtils.isEmpty(ownersInfo.getMileage())){
								oldMileage = Integer.parseInt(ownersInfo.getMileage());
								home_total_mileage_et.setText(ownersInfo.getMileage());
							}else {
								home_total_mileage_et.setText("");
							}

							if (!TextUtils.isEmpty(ownersInfo.getRemark())){
								home_vehicle_remark_et.setText(ownersInfo.getRemark());
							}else {
								home_vehicle_remark_et.setText("");
							}
							if (!TextUtils.isEmpty(ownersInfo.getKeyNum())){
								home_key_num_et.setText(ownersInfo.getKeyNum());
							}else {
								home_key_num_et.setText("");
							}
							if (ownersInfo.getNoticeType() == 1){
								order_notify_owner_tv.setText("已通知");
							}else {
								order_notify_owner_tv.setText("通知车主");
							}

							// Both focus and the record id come from the order, so later notify
							// and delete actions refer to it.
							focus = ownersInfo.getFocus();
							serviceRecordId = ownersInfo.getServiceRecordId();
							projectListData.clear();
							selectProjectList.clear();
							selectGoodsLists.clear();
							if (ownersInfo.getService() != null ){
								projectListData.addAll(ownersInfo.getService());
							}
							// The field now refers to the order's goods list, which may be null;
							// each item is flagged with isDefault 1.
							selectGoodsLists = ownersInfo.getGoodList();
							if (selectGoodsLists != null) {
								for (int i = 0; i < selectGoodsLists.size(); i++) {
									selectGoodsLists.get(i).setIsDefault(1);
								}
							}

							// Each good becomes a Project row with projectGoodsType 1 and
							// serviceId set to its goods model id, which the delete listener uses
							// to find it again.
							if (selectGoodsLists !=null && selectGoodsLists.size() > 0 ){
								for (int i = 0; i < selectGoodsLists.size(); i++){
									Project project = new Project();
									project.setServiceId(selectGoodsLists.get(i).getGoodsModelId());
									project.setServiceName(selectGoodsLists.get(i).getGoodsWhiName());
									project.setCount(selectGoodsLists.get(i).getCount());
									project.setPrice(Float.parseFloat(selectGoodsLists.get(i).getGoodsModelPrice()));
									project.setWhid(selectGoodsLists.get(i).getWhid());
									project.setProjectGoodsType(1);
									project.setGoodsModelId(selectGoodsLists.get(i).getGoodsModelId());
									projectListData.add(project);
								}
							}


							if (listAdapter == null){
								listAdapter = new ServiceProListAdapter(mContext,projectListData);
								project_list_view.setAdapter(listAdapter);
							}else {
								listAdapter.notifyDataSetChanged();
							}
							// The total shown is the order's stored total, not recomputed from the
							// rows.
							String  totalPriceStr = String.valueOf(ownersInfo.getTotalPrices());
							total_prices_tv.setText("¥"+totalPriceStr);
							service_prices_et.setText(totalPriceStr);
							if (projectListData.size() > 0) {

								service_prices_et.setEnabled(false);
								pro_description_column_ll.setVisibility(View.VISIBLE);
							}else {
								service_prices_et.setEnabled(true);
								pro_description_column_ll.setVisibility(View.GONE);
							}
						}else {
							// No order data: the form is blanked and serviceRecordId goes back to
							// 0.
							owner_name_et.setText("");
							client_phone_num_et.setText("");
							home_total_mileage_et.setText("");
							home_car_brands_tv.setText("");
							home_car_color_actv.setText("");
							home_total_mileage_et.setText("");
							home_vehicle_remark_et.setText("");
							home_key_num_et.setText("");
							home_pay_card_tv.setText("");
							serviceRecordId = 0;

						}

					}
					// Reloads price levels so the spinner can preselect the level from the loaded
					// description.
					asyncSelectCarPriceLevel(userId,loginId,groupId);
				}
				break;
			// Opens WXBindActivity with the URL of the first entry as qrContent.
			case HttpUrl.INDEX_BOUNDWECHAT:
				if (msg.what != -1){
					Type wechatJsonType = new TypeToken<Result<List<BoundWeChatInfo>>>(){}.getType();
					Result<List<BoundWeChatInfo>> wechatBody = GsonHelper.fromJson(result, wechatJsonType);
					if (wechatBody.getCode() == 200){
						Intent wechatIntent = new Intent(mContext, WXBindActivity.class);
						wechatIntent.putExtra("qrContent",wechatBody.getT().get(0).getUrl() );
						startActivity(wechatIntent);
					}else {
						Toast toast = Toast.makeText(getActivity(), wechatBody.getDesc(), 1000);
						toast.show();
					}
				}
				break;
			// Owner lookup reply; codes 0, 100 and 200 fill the form from the first entry, then
			// booking and funds lookups follow and price levels reload.
			case R.id.plate_input_ok_ib:
				if (msg.what != -1) {

					Type jsonType = new TypeToken<Result<List<OwnersInfo>>>() {
					}.getType();
					Result<List<OwnersInfo>> body = GsonHelper.fromJson(result, jsonType);
					// Records the code as status 1, 2 or 3 for the checkout and print screens.
					if (body.getCode() == 0) {
						status = 1;
					} else if (body.getCode() == 100) {
						status = 2;
					} else if (body.getCode() == 200) {
						status = 3;
					}

					if (body.getCode() == 0 || body.getCode() == 100 || body.getCode() == 200) {
						if (body.getT() != null && body.getT().size() > 0) {
							ownersInfo = body.getT().get(0);
							ownersInfoNew = ownersInfo.clone();
							if (!TextUtils.isEmpty(ownersInfo.getPhone())){
								oldPhone = ownersInfo.getPhone();
								client_phone_num_et.setText(ownersInfo.getPhone());
							}else {
								client_phone_num_et.setText("");
							}

							// Unlike the order-detail branch, an empty VIP type id leaves
							// vipTypeId as it was.
							if (!TextUtils.isEmpty(ownersInfo.getVipTypeId())) {
								vipTypeId = Integer.parseInt(ownersInfo.getVipTypeId());
							}
							vipType = ownersInfo.getVipType();
							vip_type_tv.setText(ownersInfo.getVipType());
                            isExistPrestore = ownersInfo.getIsExistPrestore();
							if (vipTypeId == 0) {
								if (isExistPrestore == 1) {
									vip_type_details_tv.setText( "金额:"+ownersInfo.getPrestoreRemainPrice());
								} else {
									if (ownersInfo.getServiceTimes() != 0) {
										vip_type_details_tv.setText(ownersInfo.getServiceTimes() + "次");
									} else {
										vip_type_details_tv.setText("");
									}
								}

							} else {
								if (isExistPrestore == 1) {
									vip_type_details_tv.setText( "金额:"+ownersInfo.getPrestoreRemainPrice());
								} else {
									if (ownersInfo.getServiceTimes() != 0) {
										vip_type_details_tv.setText(ownersInfo.getServiceTimes() + "次");
									} else {
										vip_type_details_tv.setText("");
									}
								}
							}
							if (isExistPrestore == 1){
								if (open_card_recharge_btn.getVisibility() == View.GONE){
									open_card_recharge_btn.setVisibility(View.VISIBLE);
								}
								open_card_recharge_btn.setText("充值");
							}else if (isExistPrestore == 0){
								if (open_card_recharge_btn.getVisibility() == View.GONE){
									open_card_recharge_btn.setVisibility(View.VISIBLE);
								}
								open_card_recharge_btn.setText("开卡");
							}else {
								open_card_recharge_btn.setVisibility(View.GONE);
							}

							if (!TextUtils.isEmpty(ownersInfo.getBclName())) {
								owner_name_et.setText(ownersInfo.getBclName());
							} else {
								owner_name_et.setText("");
							}
							if (!TextUtils.isEmpty(ownersInfo.getBclName())){
								owner_name_et.setText(ownersInfo.getBclName());
							}else {
								owner_name_et.setText("");
							}
							brandId = ownersInfo.getBrandId();
							seriesId = ownersInfo.getSeriesId();
							modelId = ownersInfo.getModelId();


							if (!TextUtils.isEmpty(ownersInfo.getBrand())){
								String seriesStr = ownersInfo.getSeries();
								String modelStr = ownersInfo.getModel();
								if (TextUtils.isEmpty(seriesStr)){
									seriesStr = "";
								}
								if (TextUtils.isEmpty(modelStr)){
									modelStr = "";
								}
								home_car_brands_tv.setText(ownersInfo.getBrand() + seriesStr + modelStr);
							}else {
								home_car_brands_tv.setText("");
							}
							if (!TextUtils.isEmpty(ownersInfo.getColour())){
								home_car_color_actv.setText(ownersInfo.getColour());
							}else {
								home_car_color_actv.setText("");
							}
							if(!TextUtils.isEmpty(ownersInfo.getMileage())){
								oldMileage = Integer.parseInt(ownersInfo.getMileage());
								home_total_mileage_et.setText(ownersInfo.getMileage());
							}else {
								home_total_mileage_et.setText("");
							}

							if (!TextUtils.isEmpty(ownersInfo.getRemark())){
								home_vehicle_remark_et.setText(ownersInfo.getRemark());
							}else {
								home_vehicle_remark_et.setText("");
							}
							if (!TextUtils.isEmpty(ownersInfo.getKeyNum())){
								home_key_num_et.setText(ownersInfo.getKeyNum());
							}else {
								home_key_num_et.setText("");
							}

							// A type 3 screen that already has booked items counts as a booking
							// and goes straight to funds. Otherwise an owner with reservation flag
							// 1 sees the booking first, and that dialog's dismissal starts the
							// funds lookup.
							if (startType == 3 && projectListData.size() > 0){
								bookingStatus = 1;
								asyncSelectFundsInfo(userId, plateNumber, true);
							}else {
								bookingStatus = ownersInfo.getReserVation();
								if (bookingStatus != 1){
									asyncSelectFundsInfo(userId, plateNumber, true);
								}else {
									asyncSelectReserVationMessage(userId,plateNumber);
								}
							}
						}else {
							owner_name_et.setText("");
							client_phone_num_et.setText("");
							home_total_mileage_et.setText("");
							home_car_brands_tv.setText("");
							home_car_color_actv.setText("");
							home_total_mileage_et.setText("");
							home_vehicle_remark_et.setText("");
							home_key_num_et.setText("");
							home_pay_card_tv.setText("");
						}
					}
					// Reset for a new order; only code 100 sets it again, from the record in
					// progress.
					serviceRecordId = 0;
					// Code 100 means the car still has an unfinished service: with permission code
					// 10201 its order screen opens, otherwise a toast explains there is no
					// permission. The plate and record are also kept in workingPlateNum and
					// workingOwnersInfo.
					if(body.getCode() == 100){
						workingPlateNum = plateNumber;
						workingOwnersInfo = ownersInfo;
						serviceRecordId = ownersInfo.getServiceRecordId();
						if(permissionListData.size()<1){
							permissionListData = PermissionUtil.getPermissionList(mContext);
						}

						if (PermissionUtil.queryPermission(permissionListData, 10201)) {
							Toast.makeText(mContext.getApplicationContext(), "该车辆还有服务未完成!",
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(getActivity(), ClientOrderActivity.class);
							intent.putExtra("carnum",plateNumber);
							intent.putExtra("totalPrices",Double.parseDouble(String.valueOf(ownersInfo.getTotalPrices())));
							intent.putExtra("serviceRecordId", ownersInfo.getServiceRecordId());
							intent.putExtra("startDate", ownersInfo.getStartDate());
							intent.putExtra("endDate", ownersInfo.getEndDate());
							intent.putExtra("phone", ownersInfo.getPhone());
							intent.putExtra("status", 1);
							startActivity(intent);
						} else {
							Toast.makeText(mContext.getApplicationContext(),
									"车辆正在进行中,但无权限查看", Toast.LENGTH_SHORT).show();
						}



					}else if(body.getCode() == 200){
						// Code 200 keeps the owner and car ids from the record.
						bclId = ownersInfo.getBclId();
						coiId = ownersInfo.getCoiId();
					}

					// Runs for every reply that reached this branch, so the spinner is filled even
					// when no owner was found.
					asyncSelectCarPriceLevel(userId,loginId,groupId);
				}
				break;
			// Code -1 is also passed on, and a null list leaves the type list empty.
			case R.id.handler_type_lv:
				if (msg.what != -1){
					Type handlerTypeJsonType = new TypeToken<Result<List<HandlerType>>>(){}.getType();
					Result<List<HandlerType>> handlerTypeBody =GsonHelper.fromJson(result,handlerTypeJsonType);
					if ( handlerTypeBody.getCode() ==200){
						List<HandlerType> handlerTypeList = handlerTypeBody.getT();
						doHandlerTypeResult(handlerTypeList);

					}else {
						if (handlerTypeBody.getCode() == -1) {
							List<HandlerType> handlerTypeList = handlerTypeBody.getT();
							doHandlerTypeResult(handlerTypeList);
						} else {
							Toast.makeText(mContext, handlerTypeBody.getDesc(), Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			// Loads construction members and marks those already picked by id against
			// selectHandlerMemberList; code -1 empties the list and shows the server message.
			case R.id.handler_member_lv:
               if (msg.what != -1){
				   Type memberJsonType = new TypeToken<Result<List<HandlerMember>>>(){}.getType();
				   Result<List<HandlerMember>> memberBody = GsonHelper.fromJson(result,memberJsonType);
				   if (memberBody.getCode() ==200){
					   if (memberBody.getT() != null){
						 handlerMemberDatas.clear();
						   handlerMemberDatas.addAll(memberBody.getT());
						   for (int i = 0; i < handlerMemberDatas.size(); i++) {
							   for (int j = 0; j < selectHandlerMemberList.size(); j++) {
								   if (handlerMemberDatas.get(i).getHandlerMemberId() == selectHandlerMemberList.get(j).getHandlerMemberId()) {
									   handlerMemberDatas.get(i).setIsSelected(1);
								   }
							   }
						   }

						   if (handlerMemberAdapter == null) {
							   handlerMemberAdapter = new HandlerMemberAdapter(mContext, handlerMemberDatas);
							   handler_member_lv.setAdapter(handlerMemberAdapter);
						   } else {
							   handlerMemberAdapter.notifyDataSetChanged();
							   handler_member_lv.setAdapter(handlerMemberAdapter);
						   }
					   }

				   }else if (memberBody.getCode() ==-1){
					   handlerMemberDatas.clear();
					   if (handlerMemberAdapter != null) {
						   handlerMemberAdapter.notifyDataSetChanged();
					   }
					   Toast.makeText(mContext, memberBody.getDesc(), Toast.LENGTH_SHORT).show();
				   }else {
					   Toast.makeText(mContext,memberBody.getDesc(),Toast.LENGTH_SHORT).show();
				   }
			   }
				break;
			// Fills the spinner with level descriptions and picks the one equal to the owner's
			// description, falling back to the entry "未定义"; with no owner loaded neither test
			// matches and index 0 stays selected.
			case R.id.home_vehicle_price_sp:
				if (msg.what !=-1){
					Type vehiclePriceJsonType = new TypeToken<Result<List<CarPriceLevel>>>(){
					}.getType();
					Result<List<CarPriceLevel>> vehiclePriceBody = GsonHelper.fromJson(result, vehiclePriceJsonType);
					if (vehiclePriceBody.getCode() == 200){
						carPriceLevelListData = vehiclePriceBody.getT();
						String[] mItems = new String[carPriceLevelListData.size()];
						int selection = -1;
						int defaultSelection = 0;
						for (int i=0;i<carPriceLevelListData.size();i++){
							mItems[i] = carPriceLevelListData.get(i).getDescription();
							// priceSelect takes whichever match comes last in the loop; for levels
							// [A, 未定义, B] and owner description A, selection is 0 while
							// priceSelect ends at 1, until the spinner listener reports the
							// position it actually shows.
							if(ownersInfo != null && (mItems[i].equals(ownersInfo.getDescription()))){
								selection = i;
								priceSelect = selection;
							}
							if(ownersInfo != null && (mItems[i].equals("未定义"))){
								defaultSelection = i;
								priceSelect = defaultSelection;
							}
						}


						ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.layout_price_spinner_item, mItems);
						adapter.setDropDownViewResource(R.layout.layout_cs_spinner_dropdown_item);
						home_vehicle_price_sp.setAdapter(adapter);
						// A matching description wins over the default entry.
						if (selection != -1){
							home_vehicle_price_sp.setSelection(selection, true);
						}else {
							home_vehicle_price_sp.setSelection(defaultSelection,true);
						}

					}
				}
				break;
			// Register reply; on code 200 it sends broadcasts, may open checkout or printing, and
			// closes the screen. Any other code only shows the server message.
			case R.id.customer_register_btn:
				if (msg.what != -1) {
					Type registerJsonType = new TypeToken<Result<List<ClientRegister>>>() {}.getType();
					Result<List<ClientRegister>> registerBody = GsonHelper.fromJson(result, registerJsonType);
					if (registerBody.getCode() == 200) {
							Toast.makeText(mContext.getApplicationContext(), registerBody.getDesc(),
									Toast.LENGTH_SHORT).show();

						// settle here is the field set by the two save buttons, not the argument
						// given to judgeAndSend.
						if (settle == 0) {
							Intent mIntent = new Intent("CLIENTS_ADD");
							getActivity().sendBroadcast(mIntent);
						}else if (settle == 1) {
							// Checkout opens with the saved record from the first entry of the
							// reply; totalPrices is added only when the reply has it.
							ClientRegister clientRegister = registerBody.getT().get(0);
							Intent intent = new Intent(getActivity(), CheckoutActivity.class);
							intent.putExtra("carnum", clientRegister.getCarnum());
							if (!TextUtils.isEmpty(clientRegister.getTotalPrices())){
								intent.putExtra("totalPrices", Double.parseDouble(clientRegister.getTotalPrices()));
							}

							intent.putExtra("serviceRecordId", clientRegister.getServiceRecordId());
							intent.putExtra("startDate", clientRegister.getStartDate());
							intent.putExtra("endDate", clientRegister.getEndDate());
							intent.putExtra("phone", clientRegister.getPhone());
							startActivity(intent);
						}
						// Clears the last recognised plate kept on the application object.
						CarppApplication.getInstance().plateResultStr = "";
						if (bookingStatus == 1){
							Intent dhIntent = new Intent("BOOKING_REFRESH");
							getActivity().sendBroadcast(dhIntent);
						}

						// Checkout after saving needs permission code 10102 and uses the record
						// loaded before the save.
						if (registerType == 1){
							if(permissionListData.size()<1){
								permissionListData = PermissionUtil.getPermissionList(mContext);
							}
							if (PermissionUtil.queryPermission(permissionListData, 10102)) {
								Intent intent_checkout = new Intent(getActivity(), CheckoutActivity.class);
								intent_checkout.putExtra("carnum", ownersInfo.getCarnum());
								intent_checkout.putExtra("totalPrices", Double.parseDouble(ownersInfo.getTotalPrices() + ""));
								intent_checkout.putExtra("serviceRecordId", ownersInfo.getServiceRecordId());
								intent_checkout.putExtra("startDate", ownersInfo.getStartDate());
								intent_checkout.putExtra("endDate", ownersInfo.getEndDate());
								intent_checkout.putExtra("phone", ownersInfo.getPhone());
								intent_checkout.putExtra("status", status);
								startActivity(intent_checkout);
							} else {
								Toast.makeText(mContext.getApplicationContext(),
										R.string.no_permissions, Toast.LENGTH_SHORT).show();
							}
						}else if (registerType == 2){

							// Without a printer connection the printer search opens and the break
							// leaves the whole switch, so clearData and finish are skipped and the
							// screen stays open.
							if (!WorkService.workThread.isBTConnected()) {
								Toast.makeText(mContext, getResources().getString(R.string.str_unconnected), Toast.LENGTH_SHORT).show();
								Intent bt_intent = new Intent(mContext,SearchBTActivity.class);
								startActivity(bt_intent);
							    break;
							} else {
								Intent intent_bt_print = new Intent(mContext, BluetoothPrintActivity.class);
								intent_bt_print.putExtra("serviceRecordId",serviceRecordId);
								status = 1;
								intent_bt_print.putExtra("status", status);
								startActivity(intent_bt_print);
							}
						}

						// After a plain registration the form and stored pay entries are cleared
						// before the activity finishes.
						if (settle == 0) {
							clearData();
						}

						getActivity().finish();
					} else {
						Toast.makeText(mContext.getApplicationContext(), registerBody.getDesc(),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// On success broadcasts CLIENTS_DELETE with the record id and closes the screen.
			case R.id.fw_long_dialog_delete:
				if (msg.what != -1){
					Type deleteProJsonType = new TypeToken<Result<String>>(){}.getType();
					Result<String> deleteProBody = GsonHelper.fromJson(result, deleteProJsonType);
					Toast.makeText(getActivity(), deleteProBody.getDesc(), 1000).show();
					if (deleteProBody.getCode() == 200){
						Intent dhIntent = new Intent("CLIENTS_DELETE");
						dhIntent.putExtra("serviceRecordId", serviceRecordId);
						getActivity().sendBroadcast(dhIntent);
						getActivity().finish();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Returns the JSON text of the "result" array; a reply without that array throws
	 * JSONException.
	 */
	private String getResultProject(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		JSONArray jsonObj = json.getJSONArray("result");

		return jsonObj.toString();
	}

	/**
	 * Resets the form, the ids and the lists for the next car, clears the stored prestore and card
	 * entries through Pay4AnotherHelper, and sets the total back to "¥0".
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
		if(carPriceLevelListData.size() > 0){
			home_vehicle_price_sp.setSelection(0);
		}

		bclId = 0;
		status = 0 ;
		coiId = 0;
		oldPhone = "";
		// vipTypeId and plateNumber are static, so this reset is seen by every instance.
		vipTypeId = -1;
		plateNumber = "";
		serviceRecordId = 0;
		oldMileage = 0;
		mileage = 0;
		plate_num_ll.setText("");
		reserVationRecordId = 0;
		projectListData.clear();
		selectProjectList.clear();
		if (selectGoodsLists != null) {
			selectGoodsLists.clear();
		}
		fundsInfo = null;
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
		total_prices_tv.setText("¥"+getTotalPrice(projectListData));
		service_prices_et.setText("0");
		try {
			Pay4AnotherHelper.delete(getActivity());
		} catch (Pay4AnotherException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Caches the row views of item_service_project so getView finds them once per inflated row.
	 */
	public static class ViewHolder {
		LinearLayout item_left;
		LinearLayout item_right;
		TextView name;
		TextView member;
		TextView saleMember;
		TextView price;
		TextView hourCost;
		ImageView delete;
	}

	/**
	 * Draws one row per entry of projectListData, with name and count, price, hour cost, assigned
	 * staff and a delete button.
	 */
	public class ServiceProListAdapter extends BaseAdapter {
		private Context mContext = null;
		/**
		 * The data argument is not kept; getCount, getItem and getView read the fragment's
		 * projectListData field, so the adapter shows whatever list that field refers to when it
		 * draws.
		 */
		public ServiceProListAdapter(Context context, List<Project> data) {
			mContext = context;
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
			return position;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is offered, then keeps its views in the
			// holder tag.
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_service_project, viewGroup,
						false);
				holder.name = (TextView) view
						.findViewById(R.id.home_project_name);
				holder.member = (TextView) view.findViewById(R.id.home_project_handler_member);
				holder.saleMember = (TextView) view.findViewById(R.id.home_project_sale_member_tv);
				holder.price =(TextView) view
						.findViewById(R.id.home_project_price);
				holder.hourCost = (TextView) view.findViewById(R.id.home_pro_hour_cost_tv);
				holder.delete = (ImageView) view
						.findViewById(R.id.delect_project_iv);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final Project msg = projectListData.get(i);
			holder.name.setText(msg.getServiceName() + "*" + msg.getCount());
			// Row price is price times count plus hour cost in "0.##" form, for example 25 times 2
			// plus 10 gives "￥60".
			holder.price.setText("￥" + floatFormat.format(msg.getPrice()* msg.getCount() + msg.getHourCost()));
			// A count of 0 is stored as 1 for later uses such as getTotalPrice.
			if (msg.getCount() == 0) {
				msg.setCount(1);
			}
			holder.hourCost.setText("￥"+msg.getHourCost());
			// Lists construction member names after the "施工:" prefix, and hides the line when
			// there are none; the sale line below follows the same rule.
			if (msg.getHandlerMember() != null && msg.getHandlerMember().size() > 0) {
				String handlerMemberStr = "施工:";
				for (HandlerMember handlerMember : msg.getHandlerMember()) {
					handlerMemberStr = handlerMemberStr + " " + handlerMember.getHandlerMember();
				}
				holder.member.setText(handlerMemberStr);
				holder.member.setVisibility(View.VISIBLE);
			} else {
				String handlerMemberStr = "";
				holder.member.setText(handlerMemberStr);
				holder.member.setVisibility(View.GONE);
			}

			if (msg.getSaleMember() != null && msg.getSaleMember().size() > 0) {
				String saleMemberStr = "销售:";
				for (SaleMember saleMember : msg.getSaleMember()) {
					saleMemberStr = saleMemberStr + " " + saleMember.getSaleMemberName();
				}
				holder.saleMember.setText(saleMemberStr);
				holder.saleMember.setVisibility(View.VISIBLE);
			} else {
				String saleMemberStr = "";
				holder.saleMember.setText(saleMemberStr);
				holder.saleMember.setVisibility(View.GONE);
			}
			final int index = i;


			// index is fixed per row so the listener removes the row it was bound with.
			holder.delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Goods rows are matched to selectGoodsLists by goodsModelId and service rows
					// to selectProjectList by serviceId; only the first match is removed.
					if (projectListData.get(index).getProjectGoodsType() == 1 && selectGoodsLists != null){
						for (int i = 0; i < selectGoodsLists.size(); i++) {
							if (projectListData.get(index).getGoodsModelId() == selectGoodsLists.get(i).getGoodsModelId()) {
								selectGoodsLists.remove(i);
								break;
							}
						}
					}else {
						for (int i = 0; i<selectProjectList.size(); i++){
							if (projectListData.get(index).getServiceId() == selectProjectList.get(i).getServiceId()){
								selectProjectList.remove(i);
								break;
							}
						}
					}

					// After removal the adapter is rebuilt and the total recomputed; the price box
					// unlocks once the list is empty.
					projectListData.remove(index);
					listAdapter = new ServiceProListAdapter(mContext, projectListData);
					project_list_view.setAdapter(listAdapter);
					String  totalPriceStr = getTotalPrice(projectListData);
					total_prices_tv.setText("¥"+totalPriceStr);
					service_prices_et.setText(totalPriceStr);
					if (projectListData.size() > 0) {
						service_prices_et.setEnabled(false);
						pro_description_column_ll.setVisibility(View.VISIBLE);
					}else {
						service_prices_et.setEnabled(true);
						pro_description_column_ll.setVisibility(View.GONE);
					}
				}
			});
			return view;
		}
	}

	private String workingPlateNum = null;
	private ImageButton plate_delete;
	private OwnersInfo workingOwnersInfo = null;

	/**
	 * Shows or hides the block of extra car fields with the checkbox.
	 */
	CompoundButton.OnCheckedChangeListener moreCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				home_more_ll.setVisibility(View.VISIBLE);
			}else {
				home_more_ll.setVisibility(View.GONE);
			}
		}
	};


	/**
	 * Only onTextChanged does work: it copies the trimmed text into plateNumber.
	 */
	TextWatcher plateNumWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			plateNumber = s.toString().trim();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	/**
	 * Callback from the camera plate recognition; a result fills the plate view, otherwise the
	 * last capture file is renamed to mark it as a failure.
	 */
	CameraInterface.PlateRecognition plateRecognition = new CameraInterface.PlateRecognition() {
		@Override
		public void plateRecognitionOk() {
			log.i(TAG,"plateRecognition");
			String plateResultStr = CarppApplication.getInstance().plateResultStr;
			if (plateResultStr != null &&plateResultStr.length() > 0){
				// Drops the first character and keeps the text before the first "##", for example
				// "#ABC123##x" gives "ABC123"; with no "##" the whole rest is kept.
				plateNumber = plateResultStr.substring(1,plateResultStr.length()).split("##")[0];
				plate_num_ll.setText(plateNumber);
			}else {
				//把错误数据重命名
				SimpleDateFormat sDateFormat    =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String currentDateTime        =    sDateFormat.format(new Date());
				// The failed picture is renamed from cpp_picture.jpg to the current time with a
				// "_fail.jpg" suffix in the same folder.
				String oldPath = FileUtil.getPath() + "/" + "platePicture" + "/" + "cpp_picture"+".jpg";
				String newPath = FileUtil.getPath() + "/" + "platePicture" + "/" +  currentDateTime + "_fail.jpg";
				FileUtil.reNameFile(oldPath, newPath);
			}
		}
	};

	/**
	 * Runs when the plate view holds a complete plate: clears the booking link and the project
	 * rows, resets the totals, then looks up the owner and refreshes the pay counts.
	 */
	InputButtonView.InputBtnOKEvent inputBtnOKEvent = new InputButtonView.InputBtnOKEvent() {

		@Override
		public void onInputOK() {
			reserVationRecordId = 0;
			projectListData.clear();
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}else {

				listAdapter = new ServiceProListAdapter(mContext, projectListData);
				project_list_view.setAdapter(listAdapter);
			}
			String  totalPriceStr = getTotalPrice(projectListData);
			total_prices_tv.setText("¥"+totalPriceStr);
			service_prices_et.setText(totalPriceStr);
			plateNumStern = StringUtil.exChangeCapital(plateNumStern);
			plateNumber = plate_num_ll.getText();
			// Type 4 edits an existing order, so no owner lookup is made.
			if (startType !=4) {
				asyncOwnersInfo(userId,plateNumber,true);
			}
			// Counts come from Pay4AnotherHelper's stored entries for the new plate.
			queryAccountAndCard();
		}
	};

	InputButtonView.InputInsufficientEvent inputInsufficientEvent = new InputButtonView.InputInsufficientEvent() {
		@Override
		public void onInputInsufficient() {
		}
	};

	/**
	 * Keeps priceSelect equal to the shown spinner position; judgeAndSend reads the level at that
	 * index.
	 */
	private AdapterView.OnItemSelectedListener priceSpinListene = new AdapterView.OnItemSelectedListener() {

	    @Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				priceSelect = position;
			((TextView) view).setTextSize(16.0f);
        }
		@Override
		public void onNothingSelected(AdapterView<?> parent) {

        }
    };

	/**
	 * CLIENTS_CHECKOUT clears the form; UPDATE_CAR_INFO reloads car details for the current plate.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("CLIENTS_CHECKOUT")) {
				clearData();
			} else if (action.equals("UPDATE_CAR_INFO")){
				asyncSelectCarInfo(userId,plateNumber);
			}

		}
	};

	/**
	 * Updates the balance text when another screen reports a new prestore amount for this plate.
	 */
	private BroadcastReceiver mPriceBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.rennovex.carpp.price")) {
				String carNum = intent.getStringExtra("carNum");
				String price = intent.getStringExtra("price");
				// Applies only to the plate on screen and only when the price differs from the
				// value stored in ownersInfo; ownersInfo itself is not changed, so later
				// broadcasts compare against the original.
				if (ownersInfo != null && carNum.equals(plateNumber)) {
					if (!ownersInfo.getPrestoreRemainPrice().equals(price)) {
						vip_type_details_tv.setText("金额:"+price);
					}
				}
			}
		}
	};

	/**
	 * Branches on the result code the child screen sets, not on the request code used to start it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			// Car picked: the label joins brand, series and model names with spaces, and the three
			// ids are kept for the register request.
			case 257:
				home_car_brands_tv.setText(data.getStringExtra("cabName") + " " + data.getStringExtra("casName") + " " + data.getStringExtra("carModelName"));

				brandId = data.getIntExtra("brandId",0);
				seriesId = data.getIntExtra("seriesId",0);
				modelId = data.getIntExtra("modelId",0);

				break;
			// New selection: replaces selectProjectList and selectGoodsLists with the returned
			// lists, rebuilds projectListData from services followed by goods rows, and recomputes
			// the total.
			case 258:
				Bundle mBundle = data.getExtras();
				selectProjectList.clear();
				selectProjectList = (List<Project>) mBundle.getSerializable("selected_project");
				selectGoodsLists = (List<SelectGoods>) mBundle.getSerializable("selected_goods");
				projectListData.clear();
				projectListData.addAll(selectProjectList);
				// Each good becomes a row with projectGoodsType 1 and both serviceId and
				// goodsModelId set to its goods model id.
				if (selectGoodsLists !=null && selectGoodsLists.size() > 0){
					for (int i = 0; i <selectGoodsLists.size(); i++){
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
				listAdapter = new ServiceProListAdapter(mContext, projectListData);
				project_list_view.setAdapter(listAdapter);
				String  totalPriceStr = getTotalPrice(projectListData);
				total_prices_tv.setText("¥"+totalPriceStr);
				service_prices_et.setText(totalPriceStr);
				if (projectListData.size() > 0) {
					pro_description_column_ll.setVisibility(View.VISIBLE);
					service_prices_et.setEnabled(false);
				}else {
					pro_description_column_ll.setVisibility(View.GONE);
					service_prices_et.setEnabled(true);
				}
				break;
			// Edited item: projectListData becomes the returned list, and the row at selectIndex
			// is written back to its source list.
			case 272:
				Bundle mBundle_edit = data.getExtras();
				projectListData.clear();

				projectListData = (List<Project>) mBundle_edit.getSerializable("selected_project");
				int selectIndex = mBundle_edit.getInt("selectIndex");
				// For goods, the entry with the same goods model id and warehouse id gets the new
				// price and count; for services the entry with the same serviceId is replaced in
				// place.
				if (projectListData.get(selectIndex).getProjectGoodsType() == 1){
					for (int i = 0; i< selectGoodsLists.size(); i++){
						if (projectListData.get(selectIndex).getGoodsModelId() == selectGoodsLists.get(i).getGoodsModelId() && projectListData.get(selectIndex).getWhid() == selectGoodsLists.get(i).getWhid()){
							selectGoodsLists.get(i).setGoodsModelPrice(projectListData.get(selectIndex).getPrice()+"");
							selectGoodsLists.get(i).setCount(projectListData.get(selectIndex).getCount());
							break;
						}
					}
				}else {
					for (int i = 0; i< selectProjectList.size(); i++){
						if (projectListData.get(selectIndex).getServiceId() == selectProjectList.get(i).getServiceId()){
							selectProjectList.remove(i);
							selectProjectList.add(i,projectListData.get(selectIndex));
							break;
						}
					}
				}

				listAdapter =new ServiceProListAdapter(mContext, projectListData);
				project_list_view.setAdapter(listAdapter);
				String  totalPriceStr1 = getTotalPrice(projectListData);
				total_prices_tv.setText("¥"+totalPriceStr1);
				service_prices_et.setText(totalPriceStr1);
				if (projectListData.size() > 0) {
					pro_description_column_ll.setVisibility(View.VISIBLE);
					service_prices_et.setEnabled(false);
				}else {
					pro_description_column_ll.setVisibility(View.GONE);
					service_prices_et.setEnabled(true);
				}
				break;
		}
	}

	/**
	 * Shows the owner's cards, prestore and arrears in one dialog; a missing part shows "无"
	 * instead.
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
			if (fundsInfo.getCards() != null){
				String taokaInfoStr = "";
				String temp = "";
				// Each card adds its type, validity, a status text for 1, 2 or 3 and its items; a
				// card with any other status adds nothing.
				for (CardsList cardsInfo :fundsInfo.getCards()){
					String serviceNameStr = "";
					temp = "";
					for (int i = 0; i < cardsInfo.getApplyItem().size(); i++){
						String separateStr = "";
						if (i == 0){
							separateStr = "";
						}else {
							separateStr = ",";
						}
						// Items are comma-joined with their counts, and a count of -1 gets "(无数)"
						// instead: items wash 3 and wax -1 give "wash(3),wax(无数)".
						if(cardsInfo.getApplyItem().get(i).getCount() == -1){
							serviceNameStr = serviceNameStr + separateStr + cardsInfo.getApplyItem().get(i).getServiceName() +"(无数)";
						}else {
							serviceNameStr = serviceNameStr+separateStr + cardsInfo.getApplyItem().get(i).getServiceName()+"(" + cardsInfo.getApplyItem().get(i).getCount() + ")";
						}
					}
					if (cardsInfo.getStatus() == 1) {
						temp = temp + cardsInfo.getCardType() + ",有效期至:" +cardsInfo.getValidity() + ",状态:正常" + ",适合项目:" + serviceNameStr+";";
					}else if (cardsInfo.getStatus() == 2) {
						temp = temp + cardsInfo.getCardType() + ",有效期至:" +cardsInfo.getValidity() + ",状态:冻结" + ",适合项目:" + serviceNameStr+";";
					}else if (cardsInfo.getStatus() == 3) {
						temp = temp + cardsInfo.getCardType() + ",有效期至:" +cardsInfo.getValidity() + ",状态:已过期" + ",适合项目:" + serviceNameStr+";";
					}
					taokaInfoStr = taokaInfoStr + temp;
				}
				funds_taoka_info_tv.setText(taokaInfoStr);
			}else {
				funds_taoka_info_tv.setText("无                    ");
			}

			// Only the first prestore entry is shown.
			if (fundsInfo.getPrestore() != null){
				PrestoreList prestoreInfo = fundsInfo.getPrestore().get(0);
				String prestoreStr = null;
				if (prestoreInfo.getStatus() == 1){
					prestoreStr = prestoreInfo.getPrestoreRemainPrice()+" 有效期至：" + prestoreInfo.getValidity() + " 状态：正常";
				}else if (prestoreInfo.getStatus() == 2){
					prestoreStr = prestoreInfo.getPrestoreRemainPrice()+" 有效期至：" + prestoreInfo.getValidity() + " 状态：冻结";
				}else if (prestoreInfo.getStatus() == 3){
					prestoreStr = prestoreInfo.getPrestoreRemainPrice()+" 有效期至：" + prestoreInfo.getValidity() + " 状态：已过期";
				}

				prestoreStr = prestoreStr+" 预存类型:"+prestoreInfo.getPrestoreType();
				funds_deposit_account_tv.setText(prestoreStr);
			}else {
				funds_deposit_account_tv.setText("无                    ");
			}
			// Only the first arrears entry is shown, for status 1 or 2; any other status leaves
			// the text view as it was.
			if (fundsInfo.getArears() !=null) {
				if (fundsInfo.getArears().get(0).getStatus() == 1) {
					funds_arrears_account_tv.setText(floatFormat.format(fundsInfo.getArears().get(0).getArearsTotalPrice()) + ",状态:正常");
				} else if (fundsInfo.getArears().get(0).getStatus() == 2) {
					funds_arrears_account_tv.setText(floatFormat.format(fundsInfo.getArears().get(0).getArearsTotalPrice()) + ",状态:冻结");
				}
			}else{
				funds_arrears_account_tv.setText("无                    ");
			}
		}else {
			funds_taoka_info_tv.setText("无                    ");
			funds_deposit_account_tv.setText("无                    ");
			funds_arrears_account_tv.setText("无                    ");
		}
		dialog.show();
	}

	/**
	 * Shows the car model, name, phone and booked services of a booking; accepting it loads those
	 * services as the order rows.
	 */
	private void showReservationDialog(final ReservationMessage reservationMessage) {
		final SelfDialog reservationDialog = new SelfDialog(mContext, R.style.SelfDialog);
		// Dismissing by any route starts the funds lookup, so the funds dialog follows the booking
		// dialog.
		reservationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				asyncSelectFundsInfo(userId,plateNumber,true);
			}
		});
		Window window = reservationDialog.getWindow();
		window.setContentView(R.layout.reservation_msg_dialog);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.y = 0;
		window.setAttributes(params);
		TextView reservation_car_model_tv = (TextView) window.findViewById(R.id.reservation_car_model_tv);
		TextView reservation_client_name_tv = (TextView) window.findViewById(R.id.reservation_client_name_tv);
		TextView reservation_phone_tv = (TextView) window.findViewById(R.id.reservation_phone_tv);
		TextView reservation_service_tv = (TextView) window.findViewById(R.id.reservation_service_tv);
		Button reservation_btn = (Button) window.findViewById(R.id.reservation_btn);

		String carModel = "";
		if (!TextUtils.isEmpty(reservationMessage.getBrand())){
			carModel = reservationMessage.getBrand();
		}
		if (!TextUtils.isEmpty(reservationMessage.getSeries())){
			carModel = carModel+reservationMessage.getSeries();
		}
		if (!TextUtils.isEmpty(reservationMessage.getModel())){
			carModel = carModel + reservationMessage.getModel();
		}
		reservation_car_model_tv.setText(carModel);

		reservation_client_name_tv.setText(reservationMessage.getBclName());
		reservation_phone_tv.setText(reservationMessage.getPhone());

		if (reservationMessage.getService() != null) {
			Project project;
			String bookingServiceStr = "";
			for (int i = 0; i < reservationMessage.getService().size(); i++) {
				project = reservationMessage.getService().get(i);
				if (i == 0) {
					bookingServiceStr = project.getServiceName();
				}else {
					bookingServiceStr = bookingServiceStr + ";" + project.getServiceName();
				}
			}
			reservation_service_tv.setText(bookingServiceStr);
		}else {
			reservation_service_tv.setText("");
		}

		// Links the order to the booking, replaces the rows with the booked services and
		// recomputes the total before closing.
		reservation_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reserVationRecordId = reservationMessage.getReserVationRecordId();
				projectListData.clear();
				projectListData.addAll(reservationMessage.getService());
				if (listAdapter == null) {
					listAdapter = new ServiceProListAdapter(mContext, projectListData);
					project_list_view.setAdapter(listAdapter);
				} else {
					listAdapter.notifyDataSetChanged();
				}
				String  totalPriceStr = getTotalPrice(projectListData);
				total_prices_tv.setText("¥"+totalPriceStr);
				service_prices_et.setText(totalPriceStr);
				reservationDialog.dismiss();
			}
		});

		reservationDialog.show();
	}

	/**
	 * Bottom sheet for choosing construction and sales staff for the row at selectedProject; the
	 * picks are copied into that row only when confirmed. selectedProject must be a valid index in
	 * projectListData.
	 */
	private void showHandlerDialog() {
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

		// Each opening starts on the construction group, with the picks seeded from the row's
		// current members.
		selectGroupIndex = 0;
		selectHandlerMemberList.clear();
		selectMemberList.clear();
		selectSaleMemberList.clear();
		if (projectListData.get(selectedProject).getHandlerMember() != null){
			selectHandlerMemberList.addAll(projectListData.get(selectedProject).getHandlerMember());
			for (HandlerMember handlerMember : selectHandlerMemberList){
				selectMemberList.add(handlerMember.getHandlerMember());
			}
		}

		if (projectListData.get(selectedProject).getSaleMember() != null){
			selectSaleMemberList.addAll(projectListData.get(selectedProject).getSaleMember());
		}
			// The grid adapters are built once; the lists they get are cleared and refilled in
			// place rather than replaced, so a later opening only notifies them.
			if (saleGridViewAdapter == null) {
				int type = 1;
				saleGridViewAdapter = new MemberGridViewAdapter(mContext, selectSaleMemberList, type);
				selected_sale_member_gv.setAdapter(saleGridViewAdapter);
			} else {
				saleGridViewAdapter.notifyDataSetChanged();
				selected_sale_member_gv.setAdapter(saleGridViewAdapter);
			}

			if (gridViewAdapter == null) {
				gridViewAdapter = new MemberGridViewAdapter(mContext, selectMemberList);
				selected_member_gv.setAdapter(gridViewAdapter);
			} else {
				gridViewAdapter.notifyDataSetChanged();
				selected_member_gv.setAdapter(gridViewAdapter);
			}




		// The two groups, 施工 and 销售, are built once and reused; reopening selects the first again.
		if (handlerGroupAdapter == null){
			HandlerGroup handlerGroup1 = new HandlerGroup();
			handlerGroup1.setHandlerGroup("施工");
			handlerGroup1.setIsSelected(1);
			HandlerGroup handlerGroup2 = new HandlerGroup();
			handlerGroup2.setHandlerGroup("销售");
			handlerGroupList.add(handlerGroup1);
			handlerGroupList.add(handlerGroup2);
			handlerGroupAdapter = new HandlerGroupAdapter(mContext,handlerGroupList);
			handler_group_lv.setAdapter(handlerGroupAdapter);
		}else {
			handlerGroupList.get(0).setIsSelected(1);
			handlerGroupList.get(1).setIsSelected(0);
			handlerGroupAdapter.notifyDataSetChanged();
			handler_group_lv.setAdapter(handlerGroupAdapter);
		}

		handlerDialogView.findViewById(R.id.dialog_close_iv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sheetDialog.dismiss();
				sheetDialog = null;
			}
		});

		Button sure_btn = (Button) handlerDialogView.findViewById(R.id.dialog_handler_ok_btn);
		// Replaces the row's member lists with the current picks, creating them when null, then
		// reattaches the list adapter to redraw.
		sure_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (projectListData.get(selectedProject).getHandlerMember() == null){
					projectListData.get(selectedProject).setHandlerMember(new ArrayList<HandlerMember>());
					projectListData.get(selectedProject).getHandlerMember().addAll(selectHandlerMemberList);
				}else {
					projectListData.get(selectedProject).getHandlerMember().clear();
					projectListData.get(selectedProject).getHandlerMember().addAll(selectHandlerMemberList);
				}

				if (projectListData.get(selectedProject).getSaleMember() == null){
					projectListData.get(selectedProject).setSaleMember(new ArrayList<SaleMember>());
					projectListData.get(selectedProject).getSaleMember().addAll(selectSaleMemberList);
				}else {
					projectListData.get(selectedProject).getSaleMember().clear();
					projectListData.get(selectedProject).getSaleMember().addAll(selectSaleMemberList);
				}
				if (listAdapter != null){
					project_list_view.setAdapter(listAdapter);
				}
				sheetDialog.dismiss();
				sheetDialog = null;
			}
		});
		// Loads construction types for the default group as the sheet opens.
		asyncSelectHandlerType(userId,loginId,groupId);
		sheetDialog.show();

	}

	/**
	 * Handles taps in the project list and in the handler dialog's lists and grids, by the id of
	 * the tapped list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()){
			// Removes the tapped name and the member at the same position from the two parallel
			// lists, and clears its mark in the member list by name.
			case R.id.selected_member_gv:
				//删除已选
				for (int i = 0; i<handlerMemberDatas.size(); i++) {
					if (handlerMemberDatas.get(i).getHandlerMember().equals(selectMemberList.get(position))) {
						handlerMemberDatas.get(i).setIsSelected(0);
					}
				}
				selectMemberList.remove(position);
				selectHandlerMemberList.remove(position);
				gridViewAdapter.notifyDataSetChanged();

				if (handlerMemberAdapter == null) {
					handlerMemberAdapter = new HandlerMemberAdapter(mContext, handlerMemberDatas);
					handler_member_lv.setAdapter(handlerMemberAdapter);
				} else {
					handlerMemberAdapter.notifyDataSetChanged();
				}

				break;
			// Removes a picked sale member and clears its mark in the member list by id.
			case R.id.selected_sale_member_gv:
				for (int i = 0; i<handlerMemberDatas.size(); i++) {
					if (handlerMemberDatas.get(i).getHandlerMemberId() == selectSaleMemberList.get(position).getSaleMemberId()) {
						handlerMemberDatas.get(i).setIsSelected(0);
					}
				}
				selectSaleMemberList.remove(position);

				saleGridViewAdapter.notifyDataSetChanged();
				if (handlerMemberAdapter == null) {
					handlerMemberAdapter = new HandlerMemberAdapter(mContext, handlerMemberDatas);
					handler_member_lv.setAdapter(handlerMemberAdapter);
				} else {
					handlerMemberAdapter.notifyDataSetChanged();
				}

				break;
			// Single-selects the group, hides the member list until a type is chosen, and loads
			// construction types for 0 or sale types for 1.
			case R.id.handler_group_lv:
				handler_member_lv.setVisibility(View.GONE);
				for (int i = 0; i<handlerGroupList.size(); i++) {
					if (i == position) {
						handlerGroupList.get(i).setIsSelected(1);
					} else {
						handlerGroupList.get(i).setIsSelected(0);
					}
				}

				handlerGroupAdapter.notifyDataSetChanged();
				selectGroupIndex = position;
				if (position == 0){
					asyncSelectHandlerType(userId,loginId,groupId);
				}else if (position == 1){
					asyncSelectSaleType(userId,loginId,groupId);
				}
				break;
			// Single-selects the type and loads its members for the current group, then shows the
			// member list.
			case R.id.handler_type_lv:
				for (int i = 0; i<handlerTypeDatas.size(); i++) {
					if (i == position) {
						handlerTypeDatas.get(i).setIsSelected(1);
					} else {
						handlerTypeDatas.get(i).setIsSelected(0);
					}
				}
				handlerTypeAdapter.notifyDataSetChanged();
				int handlerTypeId = handlerTypeDatas.get(position).getHandlerTypeId();

				if (selectGroupIndex == 0){
					asyncSelectHandlerMember(userId,loginId,groupId,handlerTypeId);
				}else if (selectGroupIndex == 1){
					asyncSelectSaleMember(userId,loginId,groupId,handlerTypeId);
				}

				handler_member_lv.setVisibility(View.VISIBLE);
				break;

			// Toggles the tapped member; removing drops it from the picks of the current group by
			// id, and adding copies it into construction or sale picks, then refreshes the grid.
			case R.id.handler_member_lv:
				ImageView imageView = (ImageView) view.findViewById(R.id.handler_member_select_iv);
				if (handlerMemberDatas.get(position).getIsSelected() == 1) {
					handlerMemberDatas.get(position).setIsSelected(0);
					imageView.setVisibility(View.GONE);
					if (selectGroupIndex == 0){
						for (int i = 0; i<selectHandlerMemberList.size(); i++) {
							if (selectHandlerMemberList.get(i).getHandlerMemberId() == handlerMemberDatas.get(position).getHandlerMemberId()) {
								selectHandlerMemberList.remove(i);
							}
						}
						selectMemberList.clear();
						for (HandlerMember handlerMember : selectHandlerMemberList) {
							selectMemberList.add(handlerMember.getHandlerMember());
						}
						gridViewAdapter.notifyDataSetChanged();
					}else if (selectGroupIndex == 1){
						for (int i = 0; i<selectSaleMemberList.size(); i++) {
							if (selectSaleMemberList.get(i).getSaleMemberId() == handlerMemberDatas.get(position).getHandlerMemberId()) {
								selectSaleMemberList.remove(i);
							}
						}
						saleGridViewAdapter.notifyDataSetChanged();
					}
				} else {
					handlerMemberDatas.get(position).setIsSelected(1);
					imageView.setVisibility(View.VISIBLE);
					if (selectGroupIndex ==0){
						selectHandlerMemberList.add(handlerMemberDatas.get(position));
						selectMemberList.clear();
						for (HandlerMember handlerMember : selectHandlerMemberList) {
							selectMemberList.add(handlerMember.getHandlerMember());
						}
						gridViewAdapter.notifyDataSetChanged();

					}else if (selectGroupIndex == 1){
						SaleMember saleMember = new SaleMember();
						saleMember.setSaleMemberName(handlerMemberDatas.get(position).getHandlerMember());
						saleMember.setSaleMemberId(handlerMemberDatas.get(position).getHandlerMemberId());
						saleMember.setIsSelected(handlerMemberDatas.get(position).getIsSelected());
						selectSaleMemberList.add(saleMember);
						saleGridViewAdapter.notifyDataSetChanged();
					}

				}
				break;
			//编辑服务项目
			case R.id.project_list_view:
				// Opens the edit screen for the tapped row with request code 263; the edited list
				// returns through onActivityResult.
				selectedProject = position;
				Intent itn = new Intent(getActivity(), EditProjectGoods.class);
				Bundle nBundle = new Bundle();
				nBundle.putSerializable("selected_project_item", (Serializable) projectListData);
				nBundle.putInt("selectIndex", selectedProject);
				itn.putExtras(nBundle);
				startActivityForResult(itn, 263);
				break;
			default:
				break;
		}
	}

	/**
	 * Copies sale types into HandlerType objects so the type list adapter can show them; a null
	 * list leaves the list empty, and any exception is printed.
	 */
	private void doSaleTypeResult(List<SaleType> saleTypeList) {
		try {
			handlerTypeDatas.clear();
			if (saleTypeList != null){
				for (SaleType saleType : saleTypeList) {
					HandlerType handlerType = new HandlerType();
					handlerType.setHandlerType(saleType.getSaleType());
					handlerType.setHandlerTypeId(saleType.getSaleTypeId());
					handlerTypeDatas.add(handlerType);
				}
			}
			if (handlerTypeAdapter == null) {
				handlerTypeAdapter = new HandlerTypeAdapter(mContext, handlerTypeDatas);
			} else {
				handlerTypeAdapter.notifyDataSetChanged();
			}
			handler_type_lv.setAdapter(handlerTypeAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the type list with construction types, or empties it for a null list, and attaches
	 * the adapter; any exception is printed.
	 */
	private void doHandlerTypeResult(List<HandlerType> handlerTypeList) {
		try {
			handlerTypeDatas.clear();
			if (handlerTypeList != null){
				handlerTypeDatas.addAll(handlerTypeList);
			}
			if (handlerTypeAdapter == null) {
				handlerTypeAdapter = new HandlerTypeAdapter(mContext, handlerTypeDatas);
			} else {
				handlerTypeAdapter.notifyDataSetChanged();
			}
			handler_type_lv.setAdapter(handlerTypeAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
