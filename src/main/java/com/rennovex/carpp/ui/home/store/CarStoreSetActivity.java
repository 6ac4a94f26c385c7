/*
 * Shows and saves a car shop's business settings: daily trade amount, daily customers, staff
 * count, work bays, province and city, offered services and one shop type. Loading is a chain of
 * requests whose replies all arrive in handleData, picked by the action index. The saved shop
 * record comes first and fills the form; its reply then requests the shop types and provinces.
 * Setting the province spinner's selection fires provincesListener, which requests that province's
 * cities. The save button validates the form and posts it, and a reply code of 200 closes the
 * screen.
 */
package com.rennovex.carpp.ui.home.store;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.Province;
import com.rennovex.carpp.entity.ShopMessage;
import com.rennovex.carpp.entity.ShopType;
import com.rennovex.carpp.entity.ShopTypeAndProvince;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.view.UnScrollGridView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/*****************************************************
 * describe:   车店条件设置   
 *****************************************************/
public class CarStoreSetActivity extends BaseActivity implements View.OnClickListener, AsyncDataLoader.ICallBackData, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener{
	private UnScrollGridView store_set_gv;
	private UserDataHelper userDataHelper;
	/**
	 * Read once from UserDataHelper in initData and sent with every request this screen makes.
	 */
	private int userId, loginId, groupId;
	/**
	 * Backs the shop type grid; each entry's select flag is what its checkbox shows, and the
	 * adapter holds this same list object.
	 */
	private List<ShopType> shopListData = new ArrayList<ShopType>();
	private StoreTypeAdapter storeTypeAdapter;
	private EditText day_trade_price_et, day_customer_et, employees_et, parking_spaces_et;
	private Button store_set_ok_btn;
	private CheckBox install_service_cb, beauty_services_cb;
	
	private List<Province> cwiListData = new ArrayList<Province>();
	/**
	 * selectShopId of 0 means no shop type is chosen, which blocks saving; provinceId holds the id
	 * of the last selected province.
	 */
	private int selectShopId = 0, provinceId = 0;
	private Spinner province_sp, city_sp;
    /**
     * Parallel arrays: index i of the name array and of the id array describe the same province,
     * and a spinner position indexes both.
     */
    private String provinceNameArr[];
    private int provinceIdArr[];
    private ArrayAdapter<String> provinceAdapter = null;
	private ArrayAdapter<String> cityAdapter = null;

	/**
	 * Same parallel layout for cities, rebuilt on each city reply.
	 */
	private String cityNameArr[];
    private int cityIdArr[];
    
    
    /**
     * cwiParent is the province id from the saved record, 0 when none was loaded; cityId of 0
     * means no city; serviceType is the sum of 1 for install and 2 for beauty.
     */
    private int cwiParent = 0, cityId = 0, serviceType = 0;
    private AdapterView.OnItemSelectedListener provincesListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Every province selection, including the programmatic one after the province list
			// loads, asks the server for that province's cities.
			provinceId = provinceIdArr[position];
			asyncGetAddressMessage(userId, provinceIdArr[position]);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	private AdapterView.OnItemSelectedListener cityListener = new AdapterView.OnItemSelectedListener() {
		
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			
			// Maps the spinner position back to a city id; this id is what the save request sends.
			cityId = cityIdArr[position];
		}
		
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_car_store_set, true);
		
		
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftVisiable(true);
		setBtnLeftOnClickListener(this);
		
		setTitleText("车店条件设置");
		initView();
		
		// Runs after initView because the reply handlers write straight into the views it looks
		// up.
		initData();
	}
	

	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("车店条件设置");
		MobclickAgent.onResume(this);
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("车店条件设置");
		MobclickAgent.onPause(this);
	}

	private void initView(){
		store_set_gv = (UnScrollGridView)findViewById(R.id.store_set_gv);
		store_set_gv.setOnItemClickListener(this);
		

		day_trade_price_et = (EditText)findViewById(R.id.day_trade_price_et);
		day_customer_et = (EditText)findViewById(R.id.day_customer_et);
		employees_et = (EditText)findViewById(R.id.employees_et);
		parking_spaces_et = (EditText)findViewById(R.id.parking_spaces_et);
		
		province_sp = (Spinner) findViewById(R.id.province_sp);
		city_sp = (Spinner) findViewById(R.id.city_sp);
		province_sp.setOnItemSelectedListener(provincesListener);
		city_sp.setOnItemSelectedListener(cityListener);
		
		store_set_ok_btn = (Button)findViewById(R.id.store_set_ok_btn);
		store_set_ok_btn.setOnClickListener(this);
		
		
		install_service_cb = (CheckBox)findViewById(R.id.install_service_cb);
		install_service_cb.setOnCheckedChangeListener(this);
		beauty_services_cb = (CheckBox)findViewById(R.id.beauty_services_cb);
		beauty_services_cb.setOnCheckedChangeListener(this);
	}
	
	private void initData(){
		userDataHelper = UserDataHelper.getInstance(this);
		userId = userDataHelper.getIntUserId();
		loginId = userDataHelper.getIntLoginId();
		groupId = userDataHelper.getIntGroupId();
		
		// First link of the load chain; its reply triggers the shop type and province request.
		asyncGetCarShopMessage(userId, loginId, groupId);
	}
	
	/**
	 * 获取店铺类型和省份列表
	 */
	private void asyncGetShopTypebySet(int userId, int loginId, int groupId){
		// Each async helper builds its JSON body with JsonEncoderHelper and passes an INDEX
		// constant that comes back as the action in handleData, which picks the branch that parses
		// the reply.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_GETSHOPTYPEBYSET);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_GETSHOPTYPEBYSET, JsonEncoderHelper.
				getInstance().getShopTypebySet(userId, loginId, groupId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	
	/**
	 * 获取省份下的城市列表
	 */
	private void asyncGetAddressMessage(int userId, int provinceId){
		AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_GETADDRESSMESSAGE);
		// Takes userId as a parameter but sends the loginId and groupId fields.
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_GETADDRESSMESSAGE, JsonEncoderHelper.
				getInstance().getAddressMessage(userId, loginId, groupId, provinceId));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}
	
	/**
	 * 保存车店条件设置
	 */
	private void asyncSaveBusinessMessage(int userId, int loginId, int groupId, int cwdConf, int serviceType, 
			String tradePrice, String customer, String employees, String parkingSpaces, int cwiId){
		AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_SAVEBUSINESSMESSAGE);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SAVEBUSINESSMESSAGE, JsonEncoderHelper.
				getInstance().saveBusinessMessage(userId, loginId, groupId, cwdConf, serviceType, tradePrice, 
						customer, employees, parkingSpaces, cwiId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	
	/**
	 * 获取车店信息
	 */
	private void asyncGetCarShopMessage(int userId, int loginId, int groupId){
		AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_GETCARSHOPMESSAGE);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_GETCARSHOPMESSAGE, JsonEncoderHelper.
				getInstance().getCarShopMessage(userId, loginId, groupId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Single choice toggle: tapping the chosen type clears it and resets selectShopId to 0;
		// tapping another selects it and clears every other flag, so one entry is left checked.
		if(shopListData.get(position).isSelect()){
			shopListData.get(position).setSelect(false);
			selectShopId = 0;
		}else{
			shopListData.get(position).setSelect(true);
			selectShopId = shopListData.get(position).getShopId();
			for(int i=0; i<shopListData.size(); i++){
				if(i != position){
					shopListData.get(i).setSelect(false);
				}
			}
		}
		
		// Builds the adapter if the shop type reply has not set one, otherwise only refreshes so
		// the checkboxes redraw from the flags.
		if(storeTypeAdapter == null){
			storeTypeAdapter = new StoreTypeAdapter(this, shopListData);
			store_set_gv.setAdapter(storeTypeAdapter);
		}else{
			storeTypeAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		String tradePrice, customer, employees, parkingSpaces;
		switch (v.getId()) {
		case R.id.store_set_ok_btn:
			// Values are trimmed and sent as strings; they are only checked for being empty, not
			// for being numbers.
			tradePrice = day_trade_price_et.getText().toString().trim();
			customer = day_customer_et.getText().toString().trim();
			employees = employees_et.getText().toString().trim();
			parkingSpaces = parking_spaces_et.getText().toString().trim();
			
			if(TextUtils.isEmpty(tradePrice)){
				showTips("请输入日交易额");
				return;
			}
			
			if(TextUtils.isEmpty(customer)){
				showTips("请输入日客流量");
				return;
			}
			
			if(TextUtils.isEmpty(employees)){
				showTips("请输入员工数");
				return;
			}
			
			if(TextUtils.isEmpty(parkingSpaces)){
				showTips("请输入工作车位");
				return;
			}
			
			// Checks run in this order, and the first one that fails shows its tip and stops the
			// save.
			if(cityId == 0){
				showTips("请选择城市");
				return;
			}
			
			// serviceType stays 0 only while both service checkboxes are unchecked.
			if(serviceType == 0){
				showTips("请选择可提供的服务");
				return;
			}
			
			if(selectShopId == 0){
				showTips("请选择店铺类型");
				return;
			}
			
			
			
			asyncSaveBusinessMessage(userId, loginId, groupId, selectShopId, 
					serviceType, tradePrice, customer, employees, parkingSpaces, cityId);
			break;
		case R.id.btn_topbar_left:
			finish();
			break;
		}
	}
	
	@Override
	public void handleData(Message msg, int action, String result) {
		Type iType;
		Result<List<String>> iBody;
		
		switch (action) {
		
		/**
		 * 保存车店条件设置
		 */
		case HttpUrl.INDEX_SAVEBUSINESSMESSAGE:
			// Replies with msg.what of -1 are skipped; otherwise the server's desc is shown either
			// way, and only code 200 closes the screen.
			if(msg.what != -1){
				iType = new TypeToken<Result<List<String>>>(){}.getType();
				iBody = GsonHelper.fromJson(result, iType);
				showTips(iBody.getDesc());
				if(iBody.getCode() == 200){
					finish();
				}
			}
			break;
			
			case HttpUrl.INDEX_GETSHOPTYPEBYSET:
				if(msg.what != -1){
					Type shopTypeJsonType = new TypeToken<Result<List<ShopTypeAndProvince>>>() {
					}.getType();
					Result<List<ShopTypeAndProvince>> shopTypeBody = GsonHelper.fromJson(result, shopTypeJsonType);
					if (shopTypeBody.getCode() == 200) {
						
						shopListData.clear();
						// The first element of the reply carries both the shop type list and the
						// province list.
						ShopTypeAndProvince shopTypeAndProvince = shopTypeBody.getT().get(0);
						shopListData.addAll(shopTypeAndProvince.getShopList());
						cwiListData.addAll(shopTypeAndProvince.getCwiList());
						
						storeTypeAdapter = new StoreTypeAdapter(CarStoreSetActivity.this, shopListData);
						store_set_gv.setAdapter(storeTypeAdapter);
						
						
						if(shopTypeAndProvince != null){
							cwiListData.clear();
							cwiListData.addAll(shopTypeAndProvince.getCwiList());
							provinceIdArr = new int[cwiListData.size()];
					        provinceNameArr = new String[cwiListData.size()];
					        
					        int initIndex = 0;
					        int defaultIndex = 0;
					        for(int i=0; i<cwiListData.size(); i++){
					        	provinceIdArr[i] = cwiListData.get(i).getCwiId();
					        	provinceNameArr[i] = cwiListData.get(i).getCwiName();
								// Restores the saved province by id; if cwiParent is set but not
								// found, the index stays 0.
								if(cwiParent ==  provinceIdArr[i]){
					        		initIndex = i;
					        	}
					        	
					            if("广东省".equals(provinceNameArr[i])){
					            	
					                defaultIndex = i;
					            }
					        }
					        
					        
					        provinceAdapter = new ArrayAdapter<String>(CarStoreSetActivity.this, R.layout.spinner_item_top, provinceNameArr);
					        provinceAdapter.setDropDownViewResource(R.layout.sp_item_module);
					        province_sp.setAdapter(provinceAdapter);
					        // With no saved province, the index of "广东省" is used, or 0 if that
					        // name is absent; e.g. names [A, 广东省] with cwiParent 0 gives index 1.
					        if(cwiParent == 0){
					        	
					        	 initIndex = defaultIndex;
					        	  
					        }
					        // This selection fires provincesListener, which loads the cities, so
					        // the city spinner fills only after this line.
					        province_sp.setSelection(initIndex,true);
						}
					} else {
						showTips(shopTypeBody.getDesc());
					}
				}
				break;
				
				case HttpUrl.INDEX_GETADDRESSMESSAGE:
					if(msg.what != -1){
						Type cityType = new TypeToken<Result<List<Province>>>(){}.getType();
						Result<List<Province>> cityBody = GsonHelper.fromJson(result, cityType);
						if(cityBody.getCode() == 200){
							List<Province> list = cityBody.getT();
							// Restores the saved city by id; e.g. cityId 5 with ids [3, 5] gives
							// index 1, and no match falls back to 0.
							int initIndex = 0;
							if(list !=  null){
								cityIdArr = new int[list.size()];
						        cityNameArr = new String[list.size()];
						        
						        for(int i=0; i<list.size(); i++){
						        	cityIdArr[i] = list.get(i).getCwiId();
						        	cityNameArr[i] = list.get(i).getCwiName();
						        	if(cityId == cityIdArr[i]){
						        		initIndex = i;
						        	}
						        }
							}else if(cityIdArr == null){
								cityIdArr = new int[0];
								cityNameArr = new String[0];
							}else{
								for(int i=0; i<cityIdArr.length; i++){
						        	cityIdArr[i] = 0;
						        	cityNameArr[i] = "";
						        }
							}
							
							cityAdapter = new ArrayAdapter<String>(CarStoreSetActivity.this, R.layout.spinner_item_top, cityNameArr);
							cityAdapter.setDropDownViewResource(R.layout.sp_item_module);
							city_sp.setAdapter(cityAdapter);
							// This selection fires cityListener, which overwrites cityId from
							// cityIdArr at that position.
							city_sp.setSelection(initIndex,true);
						}else{
							// On an error code, any existing city entries are blanked the same way
							// before the tip is shown.
							if(cityIdArr != null){
								for(int i=0; i<cityIdArr.length; i++){
						        	cityIdArr[i] = 0;
						        	cityNameArr[i] = "";
						        }
								
								if(cityAdapter == null){
									cityAdapter = new ArrayAdapter<String>(CarStoreSetActivity.this, R.layout.spinner_item_top, cityNameArr);
									cityAdapter.setDropDownViewResource(R.layout.sp_item_module);
								}else{
									cityAdapter.notifyDataSetChanged();
								}
								
								city_sp.setAdapter(cityAdapter);
								city_sp.setSelection(0,true);
							}
							
							showTips(cityBody.getDesc());
						}
					}
					break;
					
					/**
					 * 获取车店信息
					 */
					case HttpUrl.INDEX_GETCARSHOPMESSAGE:
						if(msg.what != -1){
							Type getMsgType = new TypeToken<Result<List<ShopMessage>>>(){}.getType();
							Result<List<ShopMessage>> getMsgBody = GsonHelper.fromJson(result, getMsgType);
							// The form is filled only for code 200 with a non-empty list; an empty
							// list leaves the defaults and shows no tip.
							if(getMsgBody.getCode() == 200 && !getMsgBody.getT().isEmpty()){
								ShopMessage shopMessage = getMsgBody.getT().get(0);
								day_trade_price_et.setText(shopMessage.getTradePrice());
								day_customer_et.setText(shopMessage.getCustomer()+"");
								employees_et.setText(shopMessage.getEmployees()+"");
								parking_spaces_et.setText(shopMessage.getParkingSpaces()+"");
								// Stored before the province and city lists arrive so that their
								// reply handlers can preselect these ids.
								cwiParent = shopMessage.getCwiParent();
								cityId = shopMessage.getCwiSeed();
								// The checkbox listeners are already attached, so checking a box
								// here runs onCheckedChanged and rebuilds serviceType from the
								// record.
								if(shopMessage.getIsInstall() == 1){
									install_service_cb.setChecked(true);
								}
								
								if(shopMessage.getIsCosmetology() == 1){
									beauty_services_cb.setChecked(true);
								}

								// The grid adapter compares each shop id with this value to draw
								// the saved type as checked.
								selectShopId = shopMessage.getShopId();
							}else if(getMsgBody.getCode() != 200){
								showTips(getMsgBody.getDesc());
							}
							// Sent whether or not a record was found, so the shop types and
							// provinces load after every reply that is not -1.
							asyncGetShopTypebySet(userId, loginId, groupId);
						}
						break;
		
		}
		
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each box adds its value when checked and subtracts it when unchecked, giving 0 for none,
		// 1 for install, 2 for beauty and 3 for both.
		switch (buttonView.getId()) {
		
		case R.id.install_service_cb:
			if(isChecked){
				serviceType = serviceType + 1;
			}else{
				serviceType = serviceType - 1;
			}
			break;
			
		case R.id.beauty_services_cb:
			if(isChecked){
				serviceType = serviceType + 2;
			}else{
				serviceType = serviceType - 2;
			}
		}
	}
	
	
	/**
	 * Draws shopListData as a grid of checkboxes, one for each shop type.
	 */
	public class StoreTypeAdapter extends BaseAdapter{
		private Context mContext=null;   
	    private List<ShopType> data;
	     
	    public StoreTypeAdapter(Context context,List<ShopType> data){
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // A recycled row reuses its ViewHolder from the view tag instead of looking up the
                // checkbox again.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_type, parent,false); 
                holder.shop_type_name_cb = (CheckBox)convertView.findViewById(R.id.shop_type_name_cb);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            
            final ShopType shopType = data.get(position);
            // This is how the saved shop type shows as checked on first draw; the flag is set to
            // true here but never cleared.
            if(shopType.getShopId() == selectShopId){
            	shopType.setSelect(true);
            }
            
            holder.shop_type_name_cb.setChecked(shopType.isSelect());
            holder.shop_type_name_cb.setText(shopType.getShopName());
            
			return convertView;
		}
		
        class ViewHolder {
        	CheckBox shop_type_name_cb;
        }  

	}
}
