/*
 * Shows, edits and saves the customer record tied to the plate number of the order open in
 * OrderDetailsActivity. When the fragment resumes on pager tab 2 with a known plate, it requests
 * the customer. handleData fills the fields and keeps two copies: customerInfo, the last record
 * the server confirmed, and customerInfoNew, an editable clone. Edit unlocks the fields once
 * several checks pass. Cancel restores from customerInfo. Save validates the phone, writes the
 * fields into customerInfoNew and sends it; a successful reply locks the fields and copies
 * customerInfoNew back into customerInfo. The phone icon opens a dialog that places a call.
 */
package com.rennovex.carpp.ui.client;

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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the callback for its own network requests and as the click listener for its four
 * interactive views, so both entry points dispatch by id: action codes in handleData, view ids in
 * onClick.
 */
public class WorkingClientInfoFragment extends BaseFragment implements AsyncDataLoader.ICallBackData, View.OnClickListener {

    private static final String TAG = "WorkingClientInfoFragment";

    private Logger log = new Logger(getClass());

    private Context mContext;

    /**
     * Host activity, set by onAttach through a cast, so attaching to any other activity type
     * throws ClassCastException; onCreateView and onResume both dereference it.
     */
    private OrderDetailsActivity activity;

    private EditText client_name_et, client_phone_et, client_address_et;//客户信息

    private TextView client_member_type_tv, client_binding_car_tv, client_serial_num_tv;

    private Button client_edit_btn, client_cancel_btn, client_save_btn;

    private UserDataHelper userDataHelper;

    private int userId, loginId, groupId;

    /**
     * Last record confirmed by the server; null means nothing was loaded or the lookup failed, and
     * cancel then blanks every field instead of restoring.
     */
    private CustomerInfo customerInfo = null;

    private ImageView client_info_phone_iv;

    /**
     * Working copy that edits are written into before saving; it starts empty, is replaced by a
     * clone after each successful lookup, and is cloned back into customerInfo after a successful
     * save.
     */
    private CustomerInfo customerInfoNew = new CustomerInfo();

    private LinearLayout client_cancel_save_ll;

    /**
     * Member type id sent with every update; stays -1 until a lookup returns a customer.
     */
    private int vipTypeId = -1;

    /**
     * Plate of the current order, read from the host when the view is created; a null or empty
     * value skips the lookup and blocks editing.
     */
    private String plateNumber = "";

    /**
     * Number offered by the call dialog, taken only from a loaded or restored record, never from
     * unsaved edits.
     */
    private String customerPhone;

    /**
     * Filled from PermissionUtil on the first edit click while empty, then reused for later
     * clicks.
     */
    private List<Permission> permissionListData = new ArrayList<Permission>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userDataHelper = UserDataHelper.getInstance(mContext);
        userId = userDataHelper.getIntUserId();
        loginId = userDataHelper.getIntLoginId();
        groupId = userDataHelper.getIntGroupId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View secondLevelView = inflater.inflate(R.layout.client_info_frag, container, false);

        client_name_et = (EditText) secondLevelView.findViewById(R.id.client_name_et);
        client_phone_et = (EditText) secondLevelView.findViewById(R.id.client_phone_et);
        client_address_et = (EditText) secondLevelView.findViewById(R.id.client_address_et);
        client_member_type_tv = (TextView) secondLevelView.findViewById(R.id.client_member_type_tv);
        client_binding_car_tv = (TextView) secondLevelView.findViewById(R.id.client_binding_car_tv);
        client_info_phone_iv = (ImageView) secondLevelView.findViewById(R.id.client_info_phone_iv);
        client_serial_num_tv = (TextView) secondLevelView.findViewById(R.id.client_serial_num_tv);
        client_edit_btn = (Button) secondLevelView.findViewById(R.id.client_edit_btn);
        client_cancel_btn = (Button) secondLevelView.findViewById(R.id.client_cancel_btn);
        client_save_btn = (Button) secondLevelView.findViewById(R.id.client_save_btn);
        client_cancel_save_ll = (LinearLayout) secondLevelView.findViewById(R.id.client_cancel_save_ll);

        client_edit_btn.setOnClickListener(this);
        client_cancel_btn.setOnClickListener(this);
        client_save_btn.setOnClickListener(this);
        client_info_phone_iv.setOnClickListener(this);

        InputWatcherUtil.setPhoneNumWatcher(client_phone_et, client_info_phone_iv);
        // Plate is read once per view creation, which needs onAttach to have run first so activity
        // is set.
        plateNumber = activity.getCarnum();

        return secondLevelView;
    }

    @Override
    public void onAttach(Activity activity) {
        log.i(TAG, "onAttach");
        this.activity = (OrderDetailsActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lookup runs only when the pager's current tab is 2, so resuming while another tab is
        // shown leaves the displayed data unchanged.
        if (activity.getmFragmentPagerAdapetr().currentTab == 2) {
            log.i(TAG, "onResume");
            if (plateNumber != null && plateNumber.length() > 0) {
                asyncSelectCustomerInfo(userId, plateNumber);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 获取客户信息
     */
    private void asyncSelectCustomerInfo(int useId, String carnum) {
        // Request code 20 is the value handleData switches on to parse the lookup reply.
        AsyncDataLoader asy = new AsyncDataLoader(mContext, this, 20);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTCUSTOMER_INFO, JsonEncoderHelper.getInstance().SelectCustomerInfo(useId, loginId, groupId, carnum));
        asy.setCallBack(this);
        asy.setShow(false);
        asy.execute(httpInfo);
    }

    /**
     * 更新客户信息
     */
    private void asyncUpdateCustomerInfo(int useId, int vipTypeId, CustomerInfo customerInfoNew) {
        // Request code 23 routes the reply to the update branch of handleData.
        AsyncDataLoader asy = new AsyncDataLoader(mContext, this, 23);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_UPDATECUSTOMER_INFO, JsonEncoderHelper.getInstance().UpdateCustomerInfo(useId, loginId, groupId, vipTypeId, customerInfoNew));
        asy.setCallBack(this);
        asy.setShow(false);
        asy.execute(httpInfo);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleData(Message msg, int action, String result) {
        switch (action) {
            case 20:
                // The anonymous TypeToken subclass keeps the generic type so Gson can build
                // Result<List<CustomerInfo>>.
                Type jsonType = new TypeToken<Result<List<CustomerInfo>>>() {
                }.getType();
                Result<List<CustomerInfo>> body = GsonHelper.fromJson(result, jsonType);
                if (body.getCode() == 200) {
                    // Only the first customer is used; a 200 reply with a null or empty list
                    // changes nothing, leaving the fields and both records as they were.
                    if (body.getT() != null && !body.getT().isEmpty()) {
                        customerInfo = body.getT().get(0);
                        client_name_et.setText(customerInfo.getName());
                        client_phone_et.setText(customerInfo.getPhone());
                        client_address_et.setText(customerInfo.getAddress());
                        client_member_type_tv.setText(customerInfo.getVipType());
                        if (customerInfo.getCars() != null) {
                            String bindingCar = "";
                            // Each plate is followed by a space; for example, cars A1 and B2 give
                            // "A1 B2 ". An empty list gives an empty string, and the edit check
                            // then refuses with the register-vehicle message.
                            for (Cars cars : customerInfo.getCars()) {
                                bindingCar = bindingCar + cars.getCarnum() + " ";
                            }
                            client_binding_car_tv.setText(bindingCar);
                        } else {
                            // With no cars list, the order's own plate is shown, so the edit check
                            // still passes.
                            client_binding_car_tv.setText(plateNumber);
                        }
                        vipTypeId = customerInfo.getVipTypeId();
                        client_serial_num_tv.setText(customerInfo.getVipnum());
                        customerPhone = customerInfo.getPhone();
                        if (PhoneUtil.isMobileNO(customerInfo.getPhone())) {
                            client_info_phone_iv.setVisibility(View.VISIBLE);
                        } else {
                            client_info_phone_iv.setVisibility(View.GONE);
                        }
                        // Edits go into a clone so that cancel can restore from the untouched
                        // customerInfo.
                        customerInfoNew = customerInfo.clone();
                    }
                } else {
                    // Any non-200 code blanks the screen and resets both records, so a later save
                    // builds a new customer with id 0.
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
                Type updateJsonType = new TypeToken<Result<List<CustomerInfo>>>() {
                }.getType();
                Result<List<CustomerInfo>> updateBody = GsonHelper.fromJson(result, updateJsonType);
                if (updateBody.getCode() == 200) {
                    Toast.makeText(getActivity(), updateBody.getDesc(), 1000).show();
                    client_cancel_save_ll.setVisibility(View.GONE);
                    client_edit_btn.setVisibility(View.VISIBLE);
                    client_name_et.setEnabled(false);
                    client_phone_et.setEnabled(false);
                    client_address_et.setEnabled(false);
                    // A nonzero returned id is stored so that a newly created customer is saved as
                    // existing afterwards, which skips the plate-adding step in onClick.
                    if (updateBody.getT() != null && updateBody.getT().get(0).getId() != 0) {
                        customerInfoNew.setId(updateBody.getT().get(0).getId());
                    }
                    // Promotes the saved working copy to the confirmed record, so a later cancel
                    // restores the saved values rather than the older ones.
                    customerInfo = customerInfoNew.clone();
                } else {
                    Toast.makeText(getActivity(), updateBody.getDesc(), 1000).show();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shows the number in a confirmation dialog; submit starts ACTION_CALL with a tel: URI, which
     * requires the CALL_PHONE permission, and cancel only dismisses.
     */
    private void showDialog(final String msg) {
        final SelfDialog dialog = new SelfDialog(getActivity(), R.style.SelfDialog);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.order_phone_dialog);
        WindowManager.LayoutParams params = window.getAttributes();
        // Moves the dialog 150 pixels up from its gravity position.
        params.y = -150;
        window.setAttributes(params);
        TextView phone_p_txt = (TextView) window.findViewById(R.id.phone_p_txt);
        Button sumbitButton = (Button) window.findViewById(R.id.phone_p_dialog_sumbit);
        Button cancelButton = (Button) window.findViewById(R.id.phone_p_dialog_cancel);

        phone_p_txt.setText(msg);
        sumbitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + msg));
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
            // Three checks run in order: permission 20103, a non-empty plate, then a non-blank
            // binding-car line; only when all pass are the fields unlocked and the Cancel/Save row
            // shown in place of Edit.
            case R.id.client_edit_btn:
                if (permissionListData.size() < 1) {
                    permissionListData = PermissionUtil.getPermissionList(mContext);
                }
                if (PermissionUtil.queryPermission(permissionListData, 20103)) {
                    if (!TextUtils.isEmpty(plateNumber)) {
                        if (client_binding_car_tv.getText().toString().trim().length() > 0) {
                            client_cancel_save_ll.setVisibility(View.VISIBLE);
                            client_edit_btn.setVisibility(View.GONE);
                            client_name_et.setEnabled(true);
                            client_phone_et.setEnabled(true);
                            client_address_et.setEnabled(true);
                            // Puts each cursor at the end of its field's existing text.
                            client_name_et.setSelection(client_name_et.getText().length());
                            client_phone_et.setSelection(client_phone_et.getText().length());
                            client_address_et.setSelection(client_address_et.getText().length());
                        } else {
                            Toast.makeText(getActivity(), "新客户请先登记车辆信息", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "请先在服务登记页填写车牌号", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext.getApplicationContext(), R.string.no_permissions, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.client_cancel_btn:
                // Binding car and serial number are not rewritten here because editing never
                // changes them.
                if (customerInfo != null) {
                    client_name_et.setText(customerInfo.getName());
                    client_phone_et.setText(customerInfo.getPhone());
                    client_address_et.setText(customerInfo.getAddress());
                    client_member_type_tv.setText(customerInfo.getVipType());
                    customerPhone = customerInfo.getPhone();
                    if (PhoneUtil.isMobileNO(customerInfo.getPhone())) {
                        client_info_phone_iv.setVisibility(View.VISIBLE);
                    } else {
                        client_info_phone_iv.setVisibility(View.GONE);
                    }
                } else {
                    // With no confirmed record, every field is blanked, matching the state after a
                    // failed lookup.
                    client_name_et.setText("");
                    client_phone_et.setText("");
                    client_address_et.setText("");
                    client_member_type_tv.setText("");
                    client_binding_car_tv.setText("");
                    client_serial_num_tv.setText("");
                    client_info_phone_iv.setVisibility(View.GONE);
                }
                // Both branches end in read-only mode with the Edit button shown again.
                client_cancel_save_ll.setVisibility(View.GONE);
                client_edit_btn.setVisibility(View.VISIBLE);
                client_name_et.setEnabled(false);
                client_phone_et.setEnabled(false);
                client_address_et.setEnabled(false);
                break;
            case R.id.client_save_btn:
                // An empty phone is allowed; a non-empty one must pass PhoneUtil.isMobileNO,
                // otherwise a toast appears and nothing is sent.
                if (client_phone_et.getText().toString() != null && client_phone_et.getText().toString().length() > 0
                        && !PhoneUtil.isMobileNO(client_phone_et.getText().toString())) {
                    Toast.makeText(getActivity(), "请填写正确的手机号码", 1000).show();
                    return;
                }
                customerInfoNew.setName(client_name_et.getText().toString());
                customerInfoNew.setPhone(client_phone_et.getText().toString());
                customerInfoNew.setAddress(client_address_et.getText().toString());
                // Id 0 marks a customer the server has not yet given an id, so the order's plate
                // is attached to its cars to link the new record to this vehicle.
                if (customerInfoNew.getId() == 0) {
                    if (customerInfoNew.getCars() == null) {
                        customerInfoNew.setCars(new ArrayList<Cars>());
                        if (customerInfoNew.getCars() != null) {
                            Cars cars = new Cars();
                            cars.setCarnum(plateNumber);
                            customerInfoNew.getCars().add(cars);
                        }
                    } else {
                        // The plate is added only if no listed car already has the same number,
                        // which prevents duplicate entries; TextUtils.equals also treats two nulls
                        // as equal.
                        boolean plateListed = false;
                        for (Cars listed : customerInfoNew.getCars()) {
                            if (TextUtils.equals(plateNumber, listed.getCarnum())) {
                                plateListed = true;
                            }
                        }
                        if (!plateListed) {
                            Cars cars = new Cars();
                            cars.setCarnum(plateNumber);
                            customerInfoNew.getCars().add(cars);
                        }
                    }
                }
                // Fields stay editable until the reply arrives; only a 200 reply locks them, so a
                // failed save keeps the edits on screen.
                asyncUpdateCustomerInfo(userId, vipTypeId, customerInfoNew);
                break;
            case R.id.client_info_phone_iv:
                // customerPhone is null until a lookup or cancel sets it, so before then the icon
                // does nothing.
                if (customerPhone != null) {
                    showDialog(customerPhone);
                }
                break;
            default:
                break;
        }
    }
}
