/*
 * Shows a customer's profile, card and account balances, vehicle dates and traffic violations for
 * the plate number held in ServiceRegisterFragment.plateNumber. On resume, when the tab checks
 * pass, it starts three AsyncDataLoader requests tagged with action codes 20, 21 and 22. The
 * loader hands each JSON reply back to handleData, which parses it with a Gson TypeToken and fills
 * the matching TextViews. Violations load only on demand: the query row toggles a checkbox, whose
 * listener sends a request tagged with the checkbox's view id and shows the list, and handleData
 * then binds the rows through ViolationAdapter.
 */
package com.rennovex.carpp.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.CarInfo;
import com.rennovex.carpp.entity.CardsList;
import com.rennovex.carpp.entity.CustomerInfo;
import com.rennovex.carpp.entity.FundsInfo;
import com.rennovex.carpp.entity.Permission;
import com.rennovex.carpp.entity.PrestoreList;
import com.rennovex.carpp.entity.ViolationInfo;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.fragment.BaseFragment;
import com.rennovex.carpp.ui.view.NoScrollListView;
import com.rennovex.carpp.util.Logger;
import com.rennovex.carpp.util.PermissionUtil;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the loader's callback for every request it starts, and as the click listener for the
 * violation query row.
 */
public class RemindInfoFragment extends BaseFragment implements AsyncDataLoader.ICallBackData,
		View.OnClickListener {

	private static final String TAG = "RemindInfoFragment";

	private Logger log = new Logger(getClass());

	private Context mContext;

	private TextView remind_client_name_tv; // 客户姓名
	private TextView remind_member_type_tv; // 会员类型
	private TextView taoka_info_tv; // 套卡信息
	private TextView deposit_account_tv; // 预存金账户
	private TextView arrears_account_tv; // 欠款账户
	private TextView remind_total_mileage_tv; // 车辆（累计）里程数
	private TextView remind_insurance_date_tv; // 保险日期（车险到期）
	private TextView remind_car_tax_date_tv; // 车船税（到期）
	private NoScrollListView traffic_violations_lv; // 交通违章
	private RelativeLayout query_violations_rl;//违章查询布局

	/**
	 * Set in onAttach and used in onResume to read the pager adapter's current tab.
	 */
	private ServiceRegisterActivtiy activity;

	private UserDataHelper userDataHelper;
	/**
	 * The three ids are read once in onCreate and sent with every request, so a change of user
	 * needs a new fragment instance.
	 */
	private int userId;
	private int loginId;
	private int groupId;

	private DecimalFormat floatFormat;
	private CheckBox show_violations_cb;
	private ViolationAdapter violationAdapter;

	/**
	 * Holds the last non-null violation list, so a later failed query can empty the rows already
	 * on screen.
	 */
	private List<ViolationInfo> listData;

	private List<Permission> permissionListData = new ArrayList<Permission>();;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		userDataHelper = UserDataHelper.getInstance(mContext);
		userId = userDataHelper.getIntUserId();
		loginId = userDataHelper.getIntLoginId();
		groupId = userDataHelper.getIntGroupId();

		// Formats the arrears total with at most two decimals and no trailing zeros; for example
		// 12.50 shows as "12.5" and 7.0 shows as "7".
		floatFormat = new DecimalFormat("0.##");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();

		View secondLevelView = inflater.inflate(R.layout.remind_info_frag,
				container, false);

		remind_client_name_tv = (TextView) secondLevelView
				.findViewById(R.id.remind_client_name_tv);
		remind_member_type_tv = (TextView) secondLevelView
				.findViewById(R.id.remind_member_type_tv);
		taoka_info_tv = (TextView) secondLevelView
				.findViewById(R.id.taoka_info_tv);
		deposit_account_tv = (TextView) secondLevelView
				.findViewById(R.id.deposit_account_tv);
		arrears_account_tv = (TextView) secondLevelView
				.findViewById(R.id.arrears_account_tv);
		remind_total_mileage_tv = (TextView) secondLevelView
				.findViewById(R.id.remind_total_mileage_tv);
		remind_insurance_date_tv = (TextView) secondLevelView
				.findViewById(R.id.remind_insurance_date_tv);
		remind_car_tax_date_tv = (TextView) secondLevelView
				.findViewById(R.id.remind_car_tax_date_tv);
		traffic_violations_lv = (NoScrollListView) secondLevelView
				.findViewById(R.id.traffic_violations_lv);
		show_violations_cb = (CheckBox) secondLevelView
				.findViewById(R.id.show_violations_cb);
		// The listener is attached before the permission check, so the checkbox stays wired even
		// when the query row is hidden.
		show_violations_cb.setOnCheckedChangeListener(myCheckedListener);
		query_violations_rl = (RelativeLayout) secondLevelView.findViewById(R.id.query_violations_rl);
		query_violations_rl.setOnClickListener(this);
		
		/**
		 * 按钮权限
		 */
		permissionListData = PermissionUtil
				.getPermissionList(mContext);
		// Without permission 10401 the query row is removed from the layout (GONE), so onClick can
		// no longer toggle the checkbox.
		if (!PermissionUtil.queryPermission(permissionListData, 10401)) {
			query_violations_rl
					.setVisibility(View.GONE);
		}

		return secondLevelView;
	}

	@Override
	public void onAttach(Activity activity) {
		log.i(TAG, "onAttach");
		// The cast throws ClassCastException if the host activity is any other type, so this
		// fragment can only live inside ServiceRegisterActivtiy.
		this.activity = (ServiceRegisterActivtiy) activity;
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Data is refreshed only when isCurrentTab(0) holds and the activity's pager adapter
		// reports currentTab 1; otherwise a resume sends no requests and the old text stays.
		if (isCurrentTab(0) && activity.getmFragmentPagerAdapetr().currentTab == 1) {
			log.i(TAG, "onResume");
			asyncSelectCustomerInfo(userId, ServiceRegisterFragment.plateNumber);
			asyncSelectFundsInfo(userId, ServiceRegisterFragment.plateNumber);
			asyncSelectCarInfo(userId, ServiceRegisterFragment.plateNumber);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Checking the box sends a violation request only when the plate number is non-null and
	 * non-empty, but the list is shown either way, so it may show rows from an earlier query.
	 */
	CompoundButton.OnCheckedChangeListener myCheckedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				if (ServiceRegisterFragment.plateNumber != null
						&& ServiceRegisterFragment.plateNumber.length() > 0) {
					selectCarViolations(userId, ServiceRegisterFragment.plateNumber);
				}
				traffic_violations_lv.setVisibility(View.VISIBLE);
			} else {
				traffic_violations_lv.setVisibility(View.GONE);
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.query_violations_rl:
			// Flipping the checkbox state fires myCheckedListener, which does the actual loading
			// and showing, so the row and the checkbox share one code path.
			if(show_violations_cb.isChecked()){
				show_violations_cb.setChecked(false);
			}else{
				show_violations_cb.setChecked(true);				
			}
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 请求查询车辆违章信息
	 * 
	 * @param carnum
	 */
	private void selectCarViolations(int useId, String carnum) {
		// The checkbox's view id is used as the action code so handleData can tell this reply
		// apart from the numeric codes 20, 21 and 22.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this,
				R.id.show_violations_cb);
		HttpInfo httpInfo = new HttpInfo(
				HttpUrl.URL_SELECT_CAR_VIOLATIONS,
				JsonEncoderHelper.getInstance().SelectCarViolations(useId,
						loginId, groupId, carnum));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}

	/**
	 * 异步请求获取客户信息
	 * 
	 * @param carnum
	 */
	private void asyncSelectCustomerInfo(int useId, String carnum) {
		// Action code 20 routes the reply to the customer-info branch of handleData.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, 20);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTCUSTOMER_INFO,
				JsonEncoderHelper.getInstance().SelectCustomerInfo(useId,
						loginId, groupId, carnum));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}

	/**
	 * 异步请求获取资金信息
	 * 
	 * @param carnum
	 */
	private void asyncSelectFundsInfo(int useId, String carnum) {
		// Action code 21 routes the reply to the funds branch, which builds the card, deposit and
		// arrears text.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, 21);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTFUNDS_INFO,
				JsonEncoderHelper.getInstance().SelectFundsInfo(useId, loginId,
						groupId, carnum));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}

	/**
	 * 异步请求获取车辆信息
	 * 
	 * @param carnum
	 */
	private void asyncSelectCarInfo(int useId, String carnum) {
		// Action code 22 routes the reply to the vehicle branch; it is the only one of the four
		// requests that passes true to setShow.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this, 22);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTCAR_INFO,
				JsonEncoderHelper.getInstance().SelectCarInfo(useId, loginId,
						groupId, carnum));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**
	 * Runs once per finished request and picks a branch by the action code given to the loader;
	 * each branch reads only the first list entry, except the violation branch.
	 */
	@Override
	public void handleData(Message msg, int action, String result) {

		switch (action) {
		case 20: // 客户信息
			Type jsonType = new TypeToken<Result<List<CustomerInfo>>>() {
			}.getType();
			Result<List<CustomerInfo>> body = GsonHelper.fromJson(result,
					jsonType);
			// A non-200 code clears both fields, but code 200 with a null or empty list leaves the
			// earlier name and member type on screen.
			if (body.getCode() == 200) {
				if (body.getT() != null && !body.getT().isEmpty()) {
					CustomerInfo customerInfo = body.getT().get(0);
					remind_client_name_tv.setText(customerInfo.getName());
					remind_member_type_tv.setText(customerInfo.getVipType());
				}
			} else {
				remind_client_name_tv.setText("");
				remind_member_type_tv.setText("");
			}
			break;
		case 21: // 资金信息
			Type fundsJsonType = new TypeToken<Result<List<FundsInfo>>>() {
			}.getType();
			Result<List<FundsInfo>> fundsBody = GsonHelper.fromJson(result,
					fundsJsonType);
			// As in case 20, code 200 with a null or empty list changes none of the three fields;
			// only a non-200 code clears them.
			if (fundsBody.getCode() == 200) {
				if (fundsBody.getT() != null && !fundsBody.getT().isEmpty()) {
					FundsInfo fundsInfo = fundsBody.getT().get(0);
					if (fundsInfo.getCards() != null) {
						String taokaInfoStr = "";
						// Each card adds one ";"-terminated segment. A card whose status is not 1,
						// 2 or 3 keeps temp empty and so adds nothing.
						for (CardsList cardsInfo : fundsInfo.getCards()) {
							String serviceNameStr = "";
							String temp = "";
							for (int i = 0; i < cardsInfo.getApplyItem().size(); i++) {
								String separateStr = "";
								// The first item gets no separator and each later one gets a
								// comma. For example, items A with count -1 and B with count 3
								// give "A(无数),B(3)", where -1 is shown as 无数.
								if (i == 0) {
									separateStr = "";
								} else {
									separateStr = ",";
								}
								if (cardsInfo.getApplyItem().get(i).getCount() == -1) {
									serviceNameStr += separateStr
											+ cardsInfo.getApplyItem().get(i)
													.getServiceName() + "(无数)";
								} else {
									serviceNameStr += separateStr
											+ cardsInfo.getApplyItem().get(i)
													.getServiceName()
											+ "("
											+ cardsInfo.getApplyItem().get(i)
													.getCount() + ")";
								}

							}
							if (cardsInfo.getStatus() == 1) {
								temp = cardsInfo.getCardType() + ",有效期至:"
										+ cardsInfo.getValidity() + ",状态:正常"
										+ ",适合项目:" + serviceNameStr + ";";
							} else if (cardsInfo.getStatus() == 2) {
								temp = cardsInfo.getCardType() + ",有效期至:"
										+ cardsInfo.getValidity() + ",状态:冻结"
										+ ",适合项目:" + serviceNameStr + ";";
							} else if (cardsInfo.getStatus() == 3) {
								temp = cardsInfo.getCardType() + ",有效期至:"
										+ cardsInfo.getValidity() + ",状态:已过期"
										+ ",适合项目:" + serviceNameStr + ";";
							}
							taokaInfoStr += temp;
						}
						taoka_info_tv.setText(taokaInfoStr);
					} else {
						taoka_info_tv.setText("");
					}
					// Only the first prestore entry is shown. A status other than 1, 2 or 3 leaves
					// prestoreStr empty, so the field is cleared.
					if (fundsInfo.getPrestore() != null) {
						PrestoreList prestoreInfo = fundsInfo.getPrestore()
								.get(0);
						String prestoreStr = "";
						if (prestoreInfo.getStatus() == 1) {
							prestoreStr = prestoreInfo
									.getPrestoreRemainPrice()
									+ ",有效期至:"
									+ prestoreInfo.getValidity()
									+ ",状态:正常"
									+ ",预存类型:"
									+ prestoreInfo.getPrestoreType();
						} else if (prestoreInfo.getStatus() == 2) {
							prestoreStr = prestoreInfo
									.getPrestoreRemainPrice()
									+ ",有效期至:"
									+ prestoreInfo.getValidity()
									+ ",状态:冻结"
									+ ",预存类型:"
									+ prestoreInfo.getPrestoreType();
						} else if (prestoreInfo.getStatus() == 3) {
							prestoreStr = prestoreInfo
									.getPrestoreRemainPrice()
									+ ",有效期至:"
									+ prestoreInfo.getValidity()
									+ ",状态:已过期"
									+ ",预存类型:"
									+ prestoreInfo.getPrestoreType();
						}
						deposit_account_tv.setText(prestoreStr);
					} else {
						deposit_account_tv.setText("");
					}
					if (fundsInfo.getArears() != null) {
						// Only status 1 or 2 writes the arrears text; any other status leaves the
						// field as it was rather than clearing it.
						if (fundsInfo.getArears().get(0).getStatus() == 1) {
							arrears_account_tv.setText(floatFormat.format(fundsInfo
									.getArears().get(0).getArearsTotalPrice())
									+ ",状态:正常");
						} else if (fundsInfo.getArears().get(0).getStatus() == 2) {
							arrears_account_tv.setText(floatFormat.format(fundsInfo
									.getArears().get(0).getArearsTotalPrice())
									+ ",状态:冻结");
						}
					} else {
						arrears_account_tv.setText("");
					}
				}
			} else {
				taoka_info_tv.setText("");
				deposit_account_tv.setText("");
				arrears_account_tv.setText("");
			}
			break;
		case 22: // 车辆信息
			Type carJsonType = new TypeToken<Result<List<CarInfo>>>() {
			}.getType();
			Result<List<CarInfo>> carBody = GsonHelper.fromJson(result,
					carJsonType);
			// Unlike cases 20 and 21, the response code is not checked here; only a null or empty
			// body clears the three fields.
			if (carBody.getT() != null && !carBody.getT().isEmpty()) {
				// Only the first vehicle record is used; mileage and the two dates are set as the
				// strings the server sends.
				CarInfo carInfo = carBody.getT().get(0);
				remind_total_mileage_tv.setText(carInfo.getMileage());
				remind_insurance_date_tv.setText(carInfo.getDinsuranceDate());
				remind_car_tax_date_tv.setText(carInfo.getTaxDate());
			} else {
				remind_total_mileage_tv.setText("");
				remind_insurance_date_tv.setText("");
				remind_car_tax_date_tv.setText("");
			}
			break;
		case R.id.show_violations_cb:
			Type violationJsonType = new TypeToken<Result<List<ViolationInfo>>>() {
			}.getType();
			Result<List<ViolationInfo>> violationBody = GsonHelper.fromJson(
					result, violationJsonType);
			// A non-null list replaces listData and gets a fresh adapter; an empty list simply
			// shows no rows.
			if (violationBody.getT() != null) {
				listData = violationBody.getT();
				violationAdapter = new ViolationAdapter(mContext,violationBody.getT());
				traffic_violations_lv.setAdapter(violationAdapter);
				violationAdapter.notifyDataSetChanged();
			} else {
				// On a null list the old rows are emptied in place before the server's desc
				// message is toasted; before any successful query listData is still null, so only
				// the toast appears.
				if (listData != null) {
					listData.clear();				
					violationAdapter = new ViolationAdapter(mContext,listData);
					traffic_violations_lv.setAdapter(violationAdapter);
					violationAdapter.notifyDataSetChanged();
				}
				Toast.makeText(mContext.getApplicationContext(),
						violationBody.getDesc(), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Binds each ViolationInfo to one row of violation_lv_item. The list is the caller's and is
	 * not copied, so clearing it in handleData empties this adapter too.
	 */
	public class ViolationAdapter extends BaseAdapter {
		private Context mContext = null;
		private List<ViolationInfo> data;

		public ViolationAdapter(Context Context, List<ViolationInfo> data) {
			this.mContext = Context;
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
			// The id is just the position, so ids are not stable when the list changes.
			return position;
		}

		/**
		 * A single holder field shared by all rows; it only ever refers to the row currently being
		 * bound in getView.
		 */
		private ViewHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated and its views are looked up once and stored in the tag, and a
			// recycled row reuses that holder, so findViewById is not repeated on scroll.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.violation_lv_item, parent, false);
				holder = new ViewHolder();
				holder.violation_number_tv = (TextView) convertView
						.findViewById(R.id.violation_number_tv);
				holder.violation_date_tv = (TextView) convertView
						.findViewById(R.id.violation_date_tv);
				holder.violation_address_tv = (TextView) convertView
						.findViewById(R.id.violation_address_tv);
				holder.violation_action_tv = (TextView) convertView
						.findViewById(R.id.violation_action_tv);
				holder.violation_code_tv = (TextView) convertView
						.findViewById(R.id.violation_code_tv);
				holder.violation_deduction_tv = (TextView) convertView
						.findViewById(R.id.violation_deduction_tv);
				holder.violation_fines_tv = (TextView) convertView
						.findViewById(R.id.violation_fines_tv);
				holder.violation_state_tv = (TextView) convertView
						.findViewById(R.id.violation_state_tv);
				holder.violation_payment_number_tv = (TextView) convertView
						.findViewById(R.id.violation_payment_number_tv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ViolationInfo violationInfo = data.get(position);
			// For a null entry the detail fields keep whatever a recycled row last showed; only
			// the row number below is always set.
			if (violationInfo != null) {
				holder.violation_date_tv.setText(violationInfo.getDate());
				holder.violation_address_tv
						.setText(violationInfo.getAddress());
				holder.violation_action_tv.setText(violationInfo.getAct());
				holder.violation_code_tv.setText(violationInfo.getCode());
				holder.violation_deduction_tv
						.setText(violationInfo.getScore());
				holder.violation_fines_tv.setText(violationInfo.getMoney());
				// Handled 0 shows 未处理, 1 shows 已处理, and 2 or any other value shows 未知.
				if (violationInfo.getHandled() == 0) {
					holder.violation_state_tv.setText("未处理");
				} else if (violationInfo.getHandled() == 1) {
					holder.violation_state_tv.setText("已处理");
				} else if (violationInfo.getHandled() == 2) {
					holder.violation_state_tv.setText("未知");
				} else {
					holder.violation_state_tv.setText("未知");
				}
				holder.violation_payment_number_tv.setText(violationInfo
						.getPayNo());
			}
			// The row number is 1-based, so position 0 shows "1".
			holder.violation_number_tv.setText((position + 1) + "");
			return convertView;
		}

		/**
		 * Caches the nine TextViews of one row so binding does not search the view tree each time.
		 */
		class ViewHolder {
			TextView violation_number_tv; // 记录
			TextView violation_date_tv; // 违法日期
			TextView violation_address_tv; // 涉及路段
			TextView violation_action_tv; // 违法事由
			TextView violation_code_tv; // 违法代码
			TextView violation_deduction_tv; // 记分
			TextView violation_fines_tv; // 罚款
			TextView violation_state_tv; // 状态
			TextView violation_payment_number_tv; // 缴费编号
		}

	}
}
