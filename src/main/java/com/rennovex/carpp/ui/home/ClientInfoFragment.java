/*
 * Shows and edits the owner record for the plate number entered on the service registration page.
 * When the fragment resumes on the right tab, onResume copies the plate and member type from
 * static fields of ServiceRegisterFragment and starts a lookup. Both server requests come back
 * through handleData, which uses action code 20 for a lookup and 23 for a save. customerInfo holds
 * the last loaded or saved record and customerInfoNew is the working copy. Edit, cancel and save
 * move the form between a locked state and an editable state, and save sends the working copy to
 * the server. A call icon opens a confirmation dialog that dials the customer's phone.
 */
package com.rennovex.carpp.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.Cars;
import com.rennovex.carpp.entity.CustomerInfo;
import com.rennovex.carpp.entity.Permission;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.fragment.BaseFragment;
import com.rennovex.carpp.ui.view.SelfDialog;
import com.rennovex.carpp.util.InputWatcherUtil;
import com.rennovex.carpp.util.Logger;
import com.rennovex.carpp.util.PermissionUtil;
import com.rennovex.carpp.util.PhoneUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 车主信息页面Fragment，按车牌号查询并显示客户信息，有编辑权限时可编辑保存
 */
public class ClientInfoFragment extends BaseFragment implements
		AsyncDataLoader.ICallBackData,View.OnClickListener {
	private final static String TAG = "ClientInfoFragment";
	private Context mContext;
	private EditText client_name_et,client_phone_et,client_address_et;
	private TextView client_member_type_tv,client_binding_car_tv,client_serial_num_tv;
	private ImageView client_info_phone_iv;
	private Button client_cancel_btn,client_save_btn,client_edit_btn;
	private LinearLayout client_cancel_save_ll;
	
	private Logger log = new Logger(this.getClass());
	private UserDataHelper userDataHelper;
	/**
	 * Snapshot of the last loaded or saved record; cancel restores the form from it, and null
	 * means no record is known.
	 */
	private CustomerInfo customerInfo=null;
	/**
	 * Working copy that save fills from the form and sends; it is replaced by a clone after each
	 * load or save.
	 */
	private CustomerInfo customerInfoNew = new CustomerInfo();
	/**
	 * Number shown in the call dialog; set only when a record is loaded or restored by cancel.
	 */
	private String customerPhone;
	private String plateNumber="";
	/**
	 * Account identifiers read once in onCreate and sent with every request.
	 */
	private int userId,loginId,groupId;
    
	//会员类型ID
	private int vipTypeId=-1;
	//页面统计是否已开始
	private boolean pageStarted=false;
	//权限list
	private List<Permission> permissionListData = new ArrayList<Permission>();
	/**
	 * Host activity, used to read which pager tab is current.
	 */
	private ServiceRegisterActivtiy activity;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		userDataHelper = UserDataHelper.getInstance(mContext);
		userId = userDataHelper.getIntUserId();
		loginId = userDataHelper.getIntLoginId();
		groupId = userDataHelper.getIntGroupId();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mContext = getActivity();
		View secondLevelView = inflater.inflate(R.layout.client_info_frag, container, false);
		client_name_et=(EditText) secondLevelView.findViewById(R.id.client_name_et);
		client_phone_et=(EditText) secondLevelView.findViewById(R.id.client_phone_et);
		client_address_et=(EditText) secondLevelView.findViewById(R.id.client_address_et);
		client_member_type_tv=(TextView) secondLevelView.findViewById(R.id.client_member_type_tv);
		client_binding_car_tv=(TextView) secondLevelView.findViewById(R.id.client_binding_car_tv);
		client_info_phone_iv=(ImageView) secondLevelView.findViewById(R.id.client_info_phone_iv);
		client_serial_num_tv=(TextView) secondLevelView.findViewById(R.id.client_serial_num_tv);
		
		client_edit_btn=(Button) secondLevelView.findViewById(R.id.client_edit_btn);
		client_cancel_btn=(Button) secondLevelView.findViewById(R.id.client_cancel_btn);
		client_save_btn=(Button) secondLevelView.findViewById(R.id.client_save_btn);
		client_cancel_save_ll=(LinearLayout) secondLevelView.findViewById(R.id.client_cancel_save_ll);
		
		client_edit_btn.setOnClickListener(this);
		client_cancel_btn.setOnClickListener(this);
		client_save_btn.setOnClickListener(this);
		client_info_phone_iv.setOnClickListener(this);
		// Watches the phone field and shows or hides the call icon while the user types.
		InputWatcherUtil.setPhoneNumWatcher(client_phone_et, client_info_phone_iv);

        return secondLevelView;

	}
	
	@Override
	public void onAttach(Activity activity) {
		log.i(TAG,"onAttach");
		// Requires the host to be a ServiceRegisterActivtiy; any other activity makes this cast
		// throw ClassCastException.
		this.activity = (ServiceRegisterActivtiy) activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Loads only when tab 0 is current and the host pager reports tab 2, so resuming while off
		// screen sends no request.
		if (isCurrentTab(0)) {//只在当前tab显示时加载数据
			if (activity.getmFragmentPagerAdapetr().currentTab==2) {
				log.i(TAG,"onResume");
				vipTypeId=ServiceRegisterFragment.vipTypeId;
				// An empty or null plate skips the lookup but still starts page statistics.
				plateNumber=ServiceRegisterFragment.plateNumber;
				if ((plateNumber!=null) && (plateNumber.length()>0)) {
					asyncSelectCustomerInfo(userId,plateNumber);
				}
				MobclickAgent.onPageStart("车主登记"); //统计页面
				pageStarted=true;
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The flag pairs each page start with exactly one page end, so no end is sent without a
		// start.
		if (pageStarted) {
			MobclickAgent.onPageEnd("车主登记"); 
			pageStarted=false;
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	/**
	 *查询客户信息
	 */
	private void asyncSelectCustomerInfo(int useId,String carnum) {
		// Action code 20 routes the lookup's response to the first case in handleData.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, 20);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTCUSTOMER_INFO, JsonEncoderHelper.getInstance().SelectCustomerInfo(useId, loginId, groupId, carnum));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}
	
	/**
	 * 编辑保存更新客户信息
	 */
	private void asyncUpdateCustomerInfo(int useId,int vipId,CustomerInfo customerInfoNew) {
		
		// Action code 23 routes the save's response to the update case in handleData.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, 23);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_UPDATECUSTOMER_INFO, JsonEncoderHelper.getInstance().UpdateCustomerInfo(useId, loginId, groupId, vipId, customerInfoNew));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case 20:
			Type jsonType = new TypeToken<Result<List<CustomerInfo>>>() {}.getType();	
			Result<List<CustomerInfo>> body=GsonHelper.fromJson(result, jsonType);
			// With code 200 and a non-empty list, the form is filled from the first record; with
			// code 200 and an empty list, the form stays as it was; with any other code, the form
			// is cleared and both records are reset.
			if (body.getCode()==200) {
				if (body.getT()!=null && !body.getT().isEmpty()){
					customerInfo=body.getT().get(0);
					client_name_et.setText(customerInfo.getName());
					client_phone_et.setText(customerInfo.getPhone());
					client_address_et.setText(customerInfo.getAddress());
					client_member_type_tv.setText(customerInfo.getVipType());
					// Plates are joined, each followed by a space; for example, cars A1 and B2
					// give "A1 B2 ".
					String bindingCar="";
					if (customerInfo.getCars()!=null) {
						for (Cars cars : customerInfo.getCars()) {
							bindingCar+=cars.getCarnum()+" ";
						}
						client_binding_car_tv.setText(bindingCar);
					}else {
						// With no car list, the plate from the service page is shown as the bound
						// car.
						client_binding_car_tv.setText(plateNumber);
					}
					client_serial_num_tv.setText(customerInfo.getVipnum());
					customerPhone = customerInfo.getPhone();
                    if(PhoneUtil.isMobileNO(customerInfo.getPhone())){
                        client_info_phone_iv.setVisibility(View.VISIBLE);
                    }else{
                        client_info_phone_iv.setVisibility(View.GONE);
                    }
					// The working copy is a clone, so edits go into a separate object and not into
					// the snapshot used by cancel.
					customerInfoNew = customerInfo.clone();
				}
				
			}else {
				client_name_et.setText("");
				client_phone_et.setText("");
				client_address_et.setText("");
				client_member_type_tv.setText("");
				client_binding_car_tv.setText("");
				client_serial_num_tv.setText("");
				client_info_phone_iv.setVisibility(View.GONE);
				customerInfo = null;
				customerInfoNew = new CustomerInfo();
			}
			break;
		case 23:
			Type updateJsonType = new TypeToken<Result<List<CustomerInfo>>>() {}.getType();
			Result<List<CustomerInfo>>updateBody=GsonHelper.fromJson(result, updateJsonType);
			if (updateBody.getCode()==200) {
				Toast.makeText(getActivity(), updateBody.getDesc(), 1000).show();
				// A successful save returns the form to locked mode: the cancel and save row is
				// hidden, edit is shown again and the fields are disabled.
				client_cancel_save_ll.setVisibility(View.GONE);
				client_edit_btn.setVisibility(View.VISIBLE); 
				client_name_et.setEnabled(false);
				client_phone_et.setEnabled(false);
				client_address_et.setEnabled(false);
				// A non-zero id from the server is adopted, so later saves carry it and skip the
				// plate-append branch in onClick, which runs only while the id is 0.
				if (updateBody.getT()!=null && updateBody.getT().get(0).getId()!=0) {
					customerInfoNew.setId(updateBody.getT().get(0).getId());
				}
				// The snapshot now matches what was saved, so a later cancel restores the saved
				// values.
				customerInfo= customerInfoNew.clone();
			}else{
				Toast.makeText(getActivity(), updateBody.getDesc(), 1000).show();
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 打电话弹窗提示
	 */
	private void showDialog(final String msg) {
		final SelfDialog dialog = new SelfDialog(getActivity(),
				R.style.SelfDialog);

		Window window = dialog.getWindow();
		window.setContentView(R.layout.order_phone_dialog);
		WindowManager.LayoutParams params = window
				.getAttributes();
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
				// ACTION_CALL dials at once, with no dialer confirmation; this dialog is the
				// user's only confirmation.
				Intent intent = new Intent(
						Intent.ACTION_CALL, Uri
								.parse("tel:" + msg));
				ClientInfoFragment.this.startActivity(intent);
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
		case R.id.client_edit_btn:
			// Permissions are fetched lazily; while the list stays empty, it is fetched again on
			// every click.
			if (permissionListData.size() < 1) {
				permissionListData = PermissionUtil.getPermissionList(mContext);
			}
			// Editing is allowed only when the permission list contains code 20103.
			boolean hasPermission = PermissionUtil.queryPermission(permissionListData, 20103);// 是否有编辑车主信息的权限
			if (hasPermission) {
				// Editing needs a plate from the service page and a non-blank bound-car label; a
				// blank label means no record was loaded for this plate.
				if (!TextUtils.isEmpty(plateNumber)) {
					if (client_binding_car_tv.getText().toString().trim().length()>0) {
						client_cancel_save_ll.setVisibility(View.VISIBLE);
						client_edit_btn.setVisibility(View.GONE);
						client_name_et.setEnabled(true);
						client_phone_et.setEnabled(true);
						client_address_et.setEnabled(true);
						// Places each cursor at the end of its existing text.
						client_name_et.setSelection(client_name_et.getText().length());
						client_phone_et.setSelection(client_phone_et.getText().length());
						client_address_et.setSelection(client_address_et.getText().length());
					}else{
						Toast.makeText(getActivity(), "新客户请先登记车辆信息", Toast.LENGTH_SHORT).show();
					}
				
				}else{
					Toast.makeText(getActivity(), "请先在服务登记页填写车牌号", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(mContext.getApplicationContext(), R.string.no_permissions, 0).show();
			}
			break;

		case R.id.client_cancel_btn:
			// Restores the name, phone, address and member type from the snapshot; the bound-car
			// and serial labels are left unchanged.
			if (customerInfo != null) {
				client_name_et.setText(customerInfo.getName());
				client_phone_et.setText(customerInfo.getPhone());
				client_address_et.setText(customerInfo.getAddress());
				client_member_type_tv.setText(customerInfo.getVipType());
				customerPhone = customerInfo.getPhone();
                if(PhoneUtil.isMobileNO(customerInfo.getPhone())){
                    client_info_phone_iv.setVisibility(View.VISIBLE);
                }else{
                    client_info_phone_iv.setVisibility(View.GONE);
                }
			} else {
				// With no snapshot, the form is cleared completely, as after a failed lookup.
				client_name_et.setText("");
				client_phone_et.setText("");
				client_address_et.setText("");
				client_member_type_tv.setText("");
				client_binding_car_tv.setText("");
				client_serial_num_tv.setText("");
				client_info_phone_iv.setVisibility(View.GONE);
			}
			client_cancel_save_ll.setVisibility(View.GONE);
			client_edit_btn.setVisibility(View.VISIBLE);   
			client_name_et.setEnabled(false);
			client_phone_et.setEnabled(false);
			client_address_et.setEnabled(false);
			break;
		case R.id.client_save_btn:
			//判断客户手机号码格式
			if (client_phone_et.getText().toString()!=null && client_phone_et.getText().toString().length()>0 && !PhoneUtil.isMobileNO(client_phone_et.getText().toString())) {
				Toast.makeText(getActivity(), "请填写正确的手机号码", 1000).show();
			}else {
				customerInfoNew.setName(client_name_et.getText().toString());
				customerInfoNew.setPhone(client_phone_et.getText().toString());
				customerInfoNew.setAddress(client_address_et.getText().toString());
				//车牌号信息
				if (customerInfoNew.getId()==0) {
					if (customerInfoNew.getCars()==null) {
						customerInfoNew.setCars(new ArrayList<Cars>());
						if (customerInfoNew.getCars()!=null) {
							Cars cars=new Cars();
							cars.setCarnum(plateNumber);
							customerInfoNew.getCars().add(cars);
						}
					}else {
						boolean bound=false;
						for (Cars c : customerInfoNew.getCars()) {
							// TextUtils.equals also treats two null values as equal, so a null
							// plate matches a car whose plate number is null.
							if (TextUtils.equals(plateNumber, c.getCarnum())) {
								bound=true;
							}
						}
						if (!bound) {
							Cars cars=new Cars();
							cars.setCarnum(plateNumber);
							customerInfoNew.getCars().add(cars);
						}
					}
				}
				// Sends the member type id copied in onResume, which is -1 if it was never set.
				asyncUpdateCustomerInfo(userId,vipTypeId,customerInfoNew);
			}
			break;
		case R.id.client_info_phone_iv:
			// The icon does nothing until a load or cancel has set customerPhone.
			if (customerPhone != null)
				showDialog(customerPhone);
			break;
		default:
			break;
		}
	}
	
}
