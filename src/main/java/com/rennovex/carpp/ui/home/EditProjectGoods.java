/*
 * Lets the user edit one item of a project list passed in through the launching intent: its unit
 * price, hourly cost, quantity and assigned construction and sales staff. initData copies the item
 * at selectIndex into the views and builds staff display strings whose format depends on
 * handlerType or saleType. The confirm button writes the edits back into the shared list and
 * returns the whole list with SUCCESS. Staff can be reassigned in YGZPActivity, whose result
 * onActivityResult writes into the item and re-renders. They can also be reassigned in a dialog
 * whose lists are filled by asynchronous loads routed to handleData, with clicks routed to
 * onItemClick; that dialog uses one member list and one type list for both groups, and selectType
 * decides which selection each click edits.
 */
package com.rennovex.carpp.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.HandlerGroup;
import com.rennovex.carpp.entity.HandlerMember;
import com.rennovex.carpp.entity.HandlerType;
import com.rennovex.carpp.entity.Project;
import com.rennovex.carpp.entity.SaleMember;
import com.rennovex.carpp.entity.SaleType;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.adapter.HandlerGroupAdapter;
import com.rennovex.carpp.ui.adapter.HandlerMemberAdapter;
import com.rennovex.carpp.ui.adapter.HandlerTypeAdapter;
import com.rennovex.carpp.ui.adapter.MemberGridViewAdapter;
import com.rennovex.carpp.ui.view.ActionSheetDialog;
import com.rennovex.carpp.util.InputWatcherUtil;
import com.rennovex.carpp.util.Logger;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑标的项目商品信息
 *
 */
public class EditProjectGoods extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AsyncDataLoader.ICallBackData {

	/**
	 * Set in onCreate and passed to every loader, adapter and toast in this activity.
	 */
	private Context mContext;
	private String TAG = "EditProjectGoods";
	private Logger log = new Logger(getClass());
	/**
	 * Result code handed to setResult on confirm. The caller must test for this value, not
	 * RESULT_OK.
	 */
	public static final int SUCCESS = 0x110;

	public EditText unit_price_et, hour_cost_et;// 单价、单小时成本
	public ImageView clear_unit_edit_iv, clear_cost_edit_iv;// 删除单价、单小时成本
	public Button subtract_count_btn, add_count_btn;// 减少、添加数量
	public TextView pro_num_count_tv;// 数量
	/**
	 * The full list received from the intent. Edits change the element at selectIndex in place,
	 * and the whole list is sent back on confirm.
	 */
	public List<Project> transmitListData;
	/**
	 * Scratch value for the quantity buttons. It is re-parsed from pro_num_count_tv on every
	 * click, so the text view holds the current count.
	 */
	private int num = 1;
	private int selectIndex = 0;// 被选中的标的物项的索引
	private TextView select_title_tv;// 选择标示
	// ----------选择交接人的类型---------------//
	private Button select_left_btn, select_right_btn;// 选择左右按钮
	private ListView handler_group_lv;// 选择的交接人组列表
	private HandlerGroupAdapter handlerGroupAdapter = null;// 选择的交接人的组适配
	/**
	 * Rebuilt on each dialog opening with a single entry for the current selectType, or left empty
	 * when selectType is 0.
	 */
	private List<HandlerGroup> handlerGroupList = new ArrayList<HandlerGroup>();
	private HandlerTypeAdapter handlerTypeAdapter;// 选择的交接人的类型适配
	private ListView handler_type_lv;// 选择的交接人的类型列表
	private ListView handler_member_lv;// 选择的交接人列表
	private HandlerMemberAdapter handlerMemberAdapter;// 选择的交接人的适配
	private MemberGridViewAdapter gridViewAdapter;// 交接人表格的适配
	private MemberGridViewAdapter saleGridViewAdapter;// 销售人员表格的适配
	private ActionSheetDialog sheetDialog;
	/**
	 * Rows shown in handler_member_lv. Depending on the last load they are construction members,
	 * or sales members converted to HandlerMember. Their isSelected flags are kept in step with
	 * the selection lists.
	 */
	private List<HandlerMember> handlerMemberDatas = new ArrayList<HandlerMember>();
	/**
	 * Rows shown in handler_type_lv. These are either handler types or sale types copied into
	 * HandlerType, so one adapter serves both groups.
	 */
	private List<HandlerType> handlerTypeDatas = new ArrayList<HandlerType>();
	/**
	 * Copied from the item in initData. It picks the format of the construction staff string in
	 * initData and onActivityResult.
	 */
	private int handlerType;// 收费类型
	private int saleType;// 销售类型
	//------------被选中的交接人---------------//
	private int selectType = 0;// 1:施工/2:销售
	private List<HandlerMember> selectHandlerMemberList = new ArrayList<HandlerMember>();// 被选中的交接人列表
	private List<SaleMember> selectSaleMemberList = new ArrayList<SaleMember>();// 被选中的销售人员列表
	/**
	 * Names kept index-for-index parallel to selectHandlerMemberList. A tap on selected_member_gv
	 * removes the same position from both lists, so the two must stay aligned.
	 */
	private List<String> selectMemberList = new ArrayList<String>();// 被选中的交接人
	
	public LinearLayout handler_member_ll, sale_member_ll;// 交接人布局、销售人员布局

	public TextView handler_member_tv, sale_member_tv;// 施工交接人列表、销售交接人列表
	private RelativeLayout hour_cost_rl;// 单小时成本布局
	private LinearLayout ygzp_ll;// 员工指派布局

	/**
	 * Order matters: the layout must be set before initView looks up views, and initView must run
	 * before initData writes into those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.i("onCreate");
		baseSetBodyView(R.layout.edit_project_goods, false);
		mContext = this;
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// The two price fields share the same input watcher and each has its own clear icon.
		unit_price_et = (EditText) findViewById(R.id.unit_price_et);
		hour_cost_et = (EditText) findViewById(R.id.hour_cost_et);
		InputWatcherUtil.setPricePointWatcher(unit_price_et);
		InputWatcherUtil.setPricePointWatcher(hour_cost_et);
		clear_unit_edit_iv = (ImageView) findViewById(R.id.clear_unit_edit_iv);
		clear_cost_edit_iv = (ImageView) findViewById(R.id.clear_cost_edit_iv);
		clear_unit_edit_iv.setOnClickListener(this);
		clear_cost_edit_iv.setOnClickListener(this);
		subtract_count_btn = (Button) findViewById(R.id.subtract_count_btn);
		add_count_btn = (Button) findViewById(R.id.add_count_btn);
		subtract_count_btn.setOnClickListener(this);
		add_count_btn.setOnClickListener(this);
		pro_num_count_tv = (TextView) findViewById(R.id.pro_num_count_tv);

		// The two staff rows are both click targets: one sets selectType and the other opens
		// YGZPActivity via ygzp_ll.
		handler_member_tv = (TextView) findViewById(R.id.handler_member_tv);
		sale_member_tv = (TextView) findViewById(R.id.sale_member_tv);
		handler_member_ll = (LinearLayout) findViewById(R.id.handler_member_ll);
		sale_member_ll = (LinearLayout) findViewById(R.id.sale_member_ll);
		handler_member_ll.setOnClickListener(this);
		sale_member_ll.setOnClickListener(this);
		select_left_btn = (Button) findViewById(R.id.select_left_btn);
		select_left_btn.setOnClickListener(this);
		select_right_btn = (Button) findViewById(R.id.select_right_btn);
		select_right_btn.setOnClickListener(this);
		select_title_tv = (TextView) findViewById(R.id.select_title_tv);
		hour_cost_rl = (RelativeLayout) findViewById(R.id.hour_cost_rl);
		ygzp_ll = (LinearLayout) findViewById(R.id.ygzp_ll);
		ygzp_ll.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	@SuppressWarnings("unchecked")
	private void initData() {
		// The launcher must supply the list under "selected_project_item" and the index under
		// "selectIndex". Bundle.getInt returns 0 when the key is absent, so the first item is
		// edited by default.
		Bundle mBundle = getIntent().getExtras();
		transmitListData = (List<Project>) mBundle
				.getSerializable("selected_project_item");
		selectIndex = mBundle.getInt("selectIndex");
		// Numbers are turned into text by string concatenation. For example, a float price of 12.5
		// shows as "12.5" and a count of 3 shows as "3".
		unit_price_et.setText(transmitListData.get(selectIndex).getPrice() + "");
		hour_cost_et.setText(transmitListData.get(selectIndex).getHourCost()
				+ "");
		pro_num_count_tv.setText(transmitListData.get(selectIndex).getCount()
				+ "");
		
		handlerType = transmitListData.get(selectIndex).getHandlerType();// 交接类型
		saleType = transmitListData.get(selectIndex).getSaleType();// 销售类型
		// The selections are copied into separate lists, so dialog edits change the item only when
		// the dialog confirm writes them back.
		if (transmitListData.get(selectIndex).getHandlerMember() != null) {
			selectHandlerMemberList.addAll(transmitListData.get(selectIndex)
					.getHandlerMember());// 被选中的交接人列表
			}

		if (transmitListData.get(selectIndex).getSaleMember() != null) {
			selectSaleMemberList.addAll(transmitListData.get(selectIndex)
					.getSaleMember());// 被选中的销售人员列表
		}
		// With handlerType 1, members A at 30.7 and B at 20 become "A(30%)、B(20%)", because the
		// int cast drops the fraction. Type 2 prints the value unconverted in brackets. Type 0
		// chooses per member by workMoneyType: 0 shows the name only, 1 shows a percentage, and 2
		// shows the raw value. A member with any other type adds nothing to the string.
		String handlerMemberStr = "";// 交接人列表
		switch (handlerType) {
		case 0:// 计日工
			for (int i = 0; i < selectHandlerMemberList.size(); i++) {
				switch (selectHandlerMemberList.get(i).getWorkMoneyType()) {
				case 0:// 按小时
					if (i == 0) {
						handlerMemberStr = selectHandlerMemberList.get(i)
								.getHandlerMember();
					} else {
						handlerMemberStr += "、"
								+ selectHandlerMemberList.get(i)
										.getHandlerMember();
					}
					break;
				case 1:// 按抽成
					if (i == 0) {
						handlerMemberStr = selectHandlerMemberList.get(i)
								.getHandlerMember()
								+ "("
								+ (int) selectHandlerMemberList.get(i)
										.getComissionPrice() + "%)";
					} else {
						handlerMemberStr += "、"
								+ selectHandlerMemberList.get(i)
										.getHandlerMember()
								+ "("
								+ (int) selectHandlerMemberList.get(i)
										.getComissionPrice() + "%)";
					}
					break;
				case 2:// 独立计价
					if (i == 0) {
						handlerMemberStr = selectHandlerMemberList.get(i)
								.getHandlerMember()
								+ "("
								+ selectHandlerMemberList.get(i)
										.getComissionPrice() + ")";
					} else {
						handlerMemberStr += "、"
								+ selectHandlerMemberList.get(i)
										.getHandlerMember()
								+ "("
								+ selectHandlerMemberList.get(i)
										.getComissionPrice() + ")";
					}
					break;
				default:
					break;
				}
			}
			break;
		case 1:// 计件
			for (int i = 0; i < selectHandlerMemberList.size(); i++) {
				if (i == 0) {
					handlerMemberStr = selectHandlerMemberList.get(i)
							.getHandlerMember()
							+ "("
							+ (int) selectHandlerMemberList.get(i)
									.getComissionPrice() + "%)";
				} else {
					handlerMemberStr += "、"
							+ selectHandlerMemberList.get(i)
									.getHandlerMember()
							+ "("
							+ (int) selectHandlerMemberList.get(i)
									.getComissionPrice() + "%)";
				}
			}
			break;
		case 2://独立计价
			for (int i = 0; i < selectHandlerMemberList.size(); i++) {
				if (i == 0) {
					handlerMemberStr = selectHandlerMemberList.get(i)
							.getHandlerMember()
							+ "("
							+ selectHandlerMemberList.get(i)
									.getComissionPrice() + ")";
				} else {
					handlerMemberStr += "、"
							+ selectHandlerMemberList.get(i)
									.getHandlerMember()
							+ "("
							+ selectHandlerMemberList.get(i)
									.getComissionPrice() + ")";
				}
			}
			break;
		default:
			break;		
		}

		// Sales staff follow the same scheme, keyed on saleType and each member's sellMoneyType,
		// using getSaleMemberName. Any other saleType leaves the string empty.
		String saleMemberStr = "";// 销售人员列表
		switch (saleType) {
		case 0:// 计日工
			for (int i = 0; i < selectSaleMemberList.size(); i++) {
				switch (selectSaleMemberList.get(i).getSellMoneyType()) {
				case 0:// 按提成
					if (i == 0) {
						saleMemberStr = selectSaleMemberList.get(i)
								.getSaleMemberName();
					} else {
						saleMemberStr += "、"
								+ selectSaleMemberList.get(i)
										.getSaleMemberName();
					}
					break;
				case 1:// 按抽成
					if (i == 0) {
						saleMemberStr = selectSaleMemberList.get(i)
								.getSaleMemberName()
								+ "("
								+ (int) selectSaleMemberList.get(i)
										.getComissionPrice() + "%)";
					} else {
						saleMemberStr += "、"
								+ selectSaleMemberList.get(i)
										.getSaleMemberName()
								+ "("
								+ (int) selectSaleMemberList.get(i)
										.getComissionPrice() + "%)";
					}
					break;
				case 2:// 独立计价
					if (i == 0) {
						saleMemberStr = selectSaleMemberList.get(i)
								.getSaleMemberName()
								+ "("
								+ selectSaleMemberList.get(i)
										.getComissionPrice() + ")";
					} else {
						saleMemberStr += "、"
								+ selectSaleMemberList.get(i)
										.getSaleMemberName()
								+ "("
								+ selectSaleMemberList.get(i)
										.getComissionPrice() + ")";
					}
					break;
				default:
					break;
				}
			}
			break;
		case 1:// 计件
			for (int i = 0; i < selectSaleMemberList.size(); i++) {
				if (i == 0) {
					saleMemberStr = selectSaleMemberList.get(i)
							.getSaleMemberName()
							+ "("
							+ (int) selectSaleMemberList.get(i)
									.getComissionPrice() + "%)";
				} else {
					saleMemberStr += "、"
							+ selectSaleMemberList.get(i).getSaleMemberName()
							+ "("
							+ (int) selectSaleMemberList.get(i)
									.getComissionPrice() + "%)";
				}
			}
			break;
		case 2://独立计
			for (int i = 0; i < selectSaleMemberList.size(); i++) {
				if (i == 0) {
					saleMemberStr = selectSaleMemberList.get(i)
							.getSaleMemberName()
							+ "("
							+ selectSaleMemberList.get(i).getComissionPrice() + ")";
				} else {
					saleMemberStr += "、"
							+ selectSaleMemberList.get(i).getSaleMemberName()
							+ "("
							+ selectSaleMemberList.get(i)
									.getComissionPrice() + ")";
				}
			}
			break;
		default:
			break;
		}
		
		// Both strings stay empty when there are no members, so the text views are cleared rather
		// than left with layout text.
		handler_member_tv.setText(handlerMemberStr);
		sale_member_tv.setText(saleMemberStr);
		// 是否是纯商品
		if (transmitListData.get(selectIndex).getProjectGoodsType() == 1) {
			hour_cost_rl.setVisibility(View.GONE);
			handler_member_ll.setVisibility(View.GONE);
			sale_member_ll.setVisibility(View.GONE);
			ygzp_ll.setVisibility(View.GONE);
		}
	}

	/**
	 * 异步初始化交接人类型
	 */
	private void asyncSelectHandlerType(int useId, int loginId, int groupId) {
		// The third argument is the action value that handleData switches on. Here the list view
		// id doubles as the key for handler types.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this,
				R.id.handler_type_lv);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTHANDLERTYPE,
				JsonEncoderHelper.getInstance()
						.SelectHandlerType(useId, loginId, groupId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**
	 * 异步初始化销售类型
	 */
	private void asyncSelectSaleType(int useId, int loginId, int groupId) {
		// 640 is the action value that handleData matches to parse this response as a list of
		// SaleType.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this,
				640);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTSALETYPE,
				JsonEncoderHelper.getInstance()
						.SelectSaleType(useId, loginId, groupId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**
	 * 异步初始化交接人员
	 */
	private void asyncSelectHandlerMember(int useId, int loginId, int groupId,
			int handlerTypeId) {
		// The member request is scoped to the handler type chosen in handler_type_lv. userId,
		// loginId and groupId come from BaseActivity.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this,
				R.id.handler_member_lv);
		HttpInfo httpInfo = new HttpInfo(
				HttpUrl.URL_SELECTHANDLERMEMBER,
				JsonEncoderHelper.getInstance().SelectHandlerMember(useId, loginId, groupId, handlerTypeId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	/**
	 * 异步初始化销售人员
	 */
	private void asyncSelectSaleMember(int useId, int loginId, int groupId,
			int saleTypeId) {
		// 650 is the action value that handleData matches to parse this response as a list of
		// SaleMember.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this,
				650);
		HttpInfo httpInfo = new HttpInfo(
				HttpUrl.URL_SELECTSALEMEMBER,
				JsonEncoderHelper.getInstance().SelectSaleMember(useId, loginId, groupId, saleTypeId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaves without setResult. Quantity changes already written into the list object are not
		// undone here.
		case R.id.select_left_btn:
			finish();
			break;
		// Confirm is refused only for an empty unit price. An empty hourly cost is replaced by
		// "0", so the hourly-cost check that follows always parses.
		case R.id.select_right_btn:
			String unitPrice = unit_price_et.getText().toString();
			String hourCost = hour_cost_et.getText().toString();
			if (TextUtils.isEmpty(unitPrice)) {
				showTips("单价不能为空");
			} else {
				if (TextUtils.isEmpty(hourCost)) {
					hourCost = "0";
				}
				if (TextUtils.isEmpty(unitPrice)) {
					transmitListData.get(selectIndex).setPrice(0);
				} else {
					transmitListData.get(selectIndex).setPrice(
							Float.parseFloat(unitPrice));
				}
				if (TextUtils.isEmpty(hourCost)) {
					transmitListData.get(selectIndex).setHourCost(0);
				} else {
					transmitListData.get(selectIndex).setHourCost(
							Double.parseDouble(hourCost));
				}
				// The result intent returns the list under "selected_project", which is not the
				// key it arrived under, together with the index. The target class plays no part,
				// because setResult only delivers the extras.
				Intent intent = new Intent(this, ServiceRegisterFragment.class);// 标的物列表中需要跟随改变
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("selected_project", (Serializable)transmitListData);
				mBundle.putInt("selectIndex", selectIndex);
				intent.putExtras(mBundle);
				setResult(SUCCESS, intent);
				finish();
			}
			break;
		case R.id.clear_unit_edit_iv:
			unit_price_et.setText("");
			break;
		case R.id.clear_cost_edit_iv:
			hour_cost_et.setText("");
			break;
		// The count never drops below 1: 3 becomes 2, and 1 stays 1. Each change is written into
		// the item at once, not on confirm.
		case R.id.subtract_count_btn:// 减少数量
			num = Integer.parseInt(pro_num_count_tv.getText().toString().trim());
			if (num > 1) {
				num--;
				pro_num_count_tv.setText(num + "");
				transmitListData.get(selectIndex).setCount(num);
			}
			break;
		// No upper bound is enforced. The new count goes straight into the item.
		case R.id.add_count_btn:// 增加数量
			num = Integer.parseInt(pro_num_count_tv.getText().toString().trim());
			num++;
			pro_num_count_tv.setText(num + "");
			transmitListData.get(selectIndex).setCount(num);
			break;
		// Passes the current selections plus the item's types and prices. Request code 200 is not
		// checked in onActivityResult, where any RESULT_OK reply is applied.
		case R.id.ygzp_ll:
			Intent intent2 = new Intent(this, YGZPActivity.class);
			intent2.putExtra("selectHandlerMemberList",
					(Serializable) selectHandlerMemberList);
			intent2.putExtra("selectSaleMemberList", (Serializable) selectSaleMemberList);
			intent2.putExtra("handlerType",
					transmitListData.get(selectIndex).getHandlerType());
			intent2.putExtra("handlerPrice", 
					transmitListData.get(selectIndex).getHandlerPrice());
			intent2.putExtra("saleType",
					transmitListData.get(selectIndex).getSaleType());
			intent2.putExtra("salePrice", 
					transmitListData.get(selectIndex).getSalePrice());
			toActivityForResult(intent2, 200);
			break;
		// These two rows only record which staff group later dialog actions and loads work on.
		case R.id.handler_member_ll:
			selectType = 1;
			break;
		case R.id.sale_member_ll:
			selectType = 2;
			break;
		default:
			break;
		}
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case R.id.handler_type_lv:// 交接人员类型
			if (msg.what != -1) {
				// 读取json对象
				Type handlerTypeJsonType = new TypeToken<Result<List<HandlerType>>>() {
				}.getType();
				Result<List<HandlerType>> handlerTypeBody = GsonHelper
						.fromJson(result, handlerTypeJsonType);
				// Codes 200 and -1 both pass the list, possibly null, to doHandlerTypeResult,
				// which then shows whatever arrived or an empty list. Any other code only shows
				// the server's description.
				if (handlerTypeBody.getCode() == 200) {
					doHandlerTypeResult(handlerTypeBody.getT());
				} else if (handlerTypeBody.getCode() == -1) {
					doHandlerTypeResult(handlerTypeBody.getT());
				} else {
					Toast.makeText(mContext, handlerTypeBody.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 640:// 销售人员类型
			if (msg.what != -1) {
				// 读取json对象
				Type saleTypeJsonType = new TypeToken<Result<List<SaleType>>>() {
				}.getType();
				Result<List<SaleType>> saleTypeBody = GsonHelper.fromJson(
						result, saleTypeJsonType);
				if (saleTypeBody.getCode() == 200) {
					doSaleTypeResult(saleTypeBody.getT());
				} else if (saleTypeBody.getCode() == -1) {
					doSaleTypeResult(saleTypeBody.getT());
				} else {
					Toast.makeText(mContext, saleTypeBody.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.handler_member_lv: // 交接人列表
			if (msg.what != -1) {
				// 读取json对象
				Type memberJsonType = new TypeToken<Result<List<HandlerMember>>>() {
				}.getType();
				Result<List<HandlerMember>> memberBody = GsonHelper.fromJson(
						result, memberJsonType);
				// On 200 with a list, the rows are replaced and every row whose id matches a
				// selected member is flagged. For example, rows with ids 3, 5 and 8 against a
				// selection holding 5 flag only row 5. The server's own flags are kept for the
				// other rows.
				if (memberBody.getCode() == 200) {
					if (memberBody.getT() != null) {
						handlerMemberDatas.clear();
						handlerMemberDatas.addAll(memberBody.getT());
						for (int i = 0; i < handlerMemberDatas.size(); i++) {
							for (int j = 0; j < selectHandlerMemberList.size(); j++) {
								if (handlerMemberDatas.get(i)
										.getHandlerMemberId() == selectHandlerMemberList
										.get(j).getHandlerMemberId()) {// 如果存在则设置为已经选中
									handlerMemberDatas.get(i)
											.setIsSelected(1);
								}
							}
						}
						// The adapter is created once around handlerMemberDatas. Later loads
						// refill that same list, notify the adapter and rebind it.
						if (handlerMemberAdapter == null) {
							handlerMemberAdapter = new HandlerMemberAdapter(
									mContext, handlerMemberDatas);
							handler_member_lv.setAdapter(handlerMemberAdapter);
						} else {
							handlerMemberAdapter.notifyDataSetChanged();
							handler_member_lv.setAdapter(handlerMemberAdapter);
						}
					}
				} else if (memberBody.getCode() == -1) {
					handlerMemberDatas.clear();
					if (handlerMemberAdapter != null) {
						handlerMemberAdapter.notifyDataSetChanged();
					}
					Toast.makeText(mContext, memberBody.getDesc(),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, memberBody.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case 650: // 销售人列表
			if (msg.what != -1) {
				// 读取json对象
				Type saleMemberJsonType = new TypeToken<Result<List<SaleMember>>>() {
				}.getType();
				Result<List<SaleMember>> saleMemberBody = GsonHelper.fromJson(
						result, saleMemberJsonType);
				if (saleMemberBody.getCode() == 200) {
					if (saleMemberBody.getT() != null) {
						// Sales members are converted into HandlerMember rows, copying name, id
						// and flag, so the same adapter and list view show either group. The id
						// match below then sets the flag for any member already selected.
						handlerMemberDatas.clear();
						for (SaleMember saleMember : saleMemberBody.getT()) {
							HandlerMember handlerMember = new HandlerMember();
							handlerMember.setHandlerMember(saleMember
									.getSaleMemberName());
							handlerMember.setHandlerMemberId(saleMember
									.getSaleMemberId());
							handlerMember.setIsSelected(saleMember
									.getIsSelected());
							handlerMemberDatas.add(handlerMember);
						}
						for (int i = 0; i < handlerMemberDatas.size(); i++) {
							for (int j = 0; j < selectSaleMemberList.size(); j++) {
								if (handlerMemberDatas.get(i)
										.getHandlerMemberId() == selectSaleMemberList
										.get(j).getSaleMemberId()) {// 如果存在则设置为已经选中
									handlerMemberDatas.get(i)
											.setIsSelected(1);
								}
							}
						}
						if (handlerMemberAdapter == null) {
							handlerMemberAdapter = new HandlerMemberAdapter(
									mContext, handlerMemberDatas);
							handler_member_lv.setAdapter(handlerMemberAdapter);
						} else {
							handlerMemberAdapter.notifyDataSetChanged();
							handler_member_lv.setAdapter(handlerMemberAdapter);
						}
					}
				} else if (saleMemberBody.getCode() == -1) {
					// As for construction members, -1 empties the shared rows and shows the
					// server's description.
					handlerMemberDatas.clear();
					if (handlerMemberAdapter != null) {
						handlerMemberAdapter.notifyDataSetChanged();
					}
					Toast.makeText(mContext, saleMemberBody.getDesc(),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, saleMemberBody.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 处理交接类型数据
	 * 
	 * @param handlerTypeList
	 */
	private void doHandlerTypeResult(List<HandlerType> handlerTypeList) {
		// A null list leaves the type list empty. Any exception is printed and swallowed, so the
		// list view keeps its previous binding.
		try {
			handlerTypeDatas.clear();
			if (handlerTypeList != null) {
				handlerTypeDatas.addAll(handlerTypeList);
			}
			if (handlerTypeAdapter == null) {
				handlerTypeAdapter = new HandlerTypeAdapter(mContext,
						handlerTypeDatas);
			} else {
				handlerTypeAdapter.notifyDataSetChanged();
			}
			handler_type_lv.setAdapter(handlerTypeAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理销售类型数据
	 * 
	 * @param saleTypeList
	 */
	private void doSaleTypeResult(List<SaleType> saleTypeList) {
		try {
			// Sale types are copied into HandlerType with only name and id, so no type starts out
			// marked as selected.
			handlerTypeDatas.clear();
			if (saleTypeList != null) {
				for (SaleType saleType : saleTypeList) {
					HandlerType handlerType = new HandlerType();
					handlerType.setHandlerType(saleType.getSaleType());
					handlerType.setHandlerTypeId(saleType.getSaleTypeId());
					handlerTypeDatas.add(handlerType);
				}
			}
			if (handlerTypeAdapter == null) {
				handlerTypeAdapter = new HandlerTypeAdapter(mContext,
						handlerTypeDatas);
			} else {
				handlerTypeAdapter.notifyDataSetChanged();
			}
			handler_type_lv.setAdapter(handlerTypeAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示员工指派的对话框
	 */
	private void showHandlerDialog() {
		// builder() returns the inflated dialog view that holds the lists below. Because the
		// dialog cannot be cancelled, only the close icon or the confirm button dismisses it.
		sheetDialog = new ActionSheetDialog(mContext,
				R.layout.dialog_select_handler);
		View handlerDialogView = sheetDialog.builder();
		sheetDialog.setCancelable(false);
		handler_group_lv = (ListView) handlerDialogView
				.findViewById(R.id.handler_group_lv);
		handler_group_lv.setOnItemClickListener(this);
		handler_type_lv = (ListView) handlerDialogView
				.findViewById(R.id.handler_type_lv);
		handler_type_lv.setOnItemClickListener(this);
		handler_member_lv = (ListView) handlerDialogView
				.findViewById(R.id.handler_member_lv);
		handler_member_lv.setOnItemClickListener(this);

		GridView selected_member_gv = (GridView) handlerDialogView
				.findViewById(R.id.selected_member_gv);
		selected_member_gv.setOnItemClickListener(this);
		GridView selected_sale_member_gv = (GridView) handlerDialogView
				.findViewById(R.id.selected_sale_member_gv);
		selected_sale_member_gv.setOnItemClickListener(this);
		// Each opening resets every selection from the item, which drops unconfirmed picks from an
		// earlier opening that was closed.
		selectHandlerMemberList.clear();
		selectMemberList.clear();
		selectSaleMemberList.clear();
		if (transmitListData.get(selectIndex).getHandlerMember() != null) {
			selectHandlerMemberList.addAll(transmitListData.get(selectIndex)
					.getHandlerMember());// 被选中的交接人列表
			// Builds the parallel name list that selected_member_gv shows for construction staff.
			for (HandlerMember handlerMember : selectHandlerMemberList) {
				selectMemberList.add(handlerMember.getHandlerMember());
			}
		}

		if (transmitListData.get(selectIndex).getSaleMember() != null) {
			selectSaleMemberList.addAll(transmitListData.get(selectIndex)
					.getSaleMember());// 被选中的销售人员列表
		}

		// Each grid adapter is created once and reused. Because it is built around the same list
		// objects that are cleared and refilled above, a notify is enough to show the new
		// contents.
		if (saleGridViewAdapter == null) {
			saleGridViewAdapter = new MemberGridViewAdapter(mContext,
					selectSaleMemberList, 1);
			selected_sale_member_gv.setAdapter(saleGridViewAdapter);
		} else {
			saleGridViewAdapter.notifyDataSetChanged();
			selected_sale_member_gv.setAdapter(saleGridViewAdapter);
		}

		if (gridViewAdapter == null) {
			gridViewAdapter = new MemberGridViewAdapter(mContext,
					selectMemberList);
			selected_member_gv.setAdapter(gridViewAdapter);
		} else {
			gridViewAdapter.notifyDataSetChanged();
			selected_member_gv.setAdapter(gridViewAdapter);
		}

		// Only the group for the current selectType is offered, and it is marked as selected.
		handlerGroupList.clear();
		if (selectType == 1) {
			HandlerGroup handlerGroup1 = new HandlerGroup();
			handlerGroup1.setHandlerGroup("施工");
			handlerGroup1.setIsSelected(1);
			handlerGroupList.add(handlerGroup1);
		} else if (selectType == 2) {
			HandlerGroup handlerGroup1 = new HandlerGroup();
			handlerGroup1.setHandlerGroup("销售");
			handlerGroup1.setIsSelected(1);
			handlerGroupList.add(handlerGroup1);
		}

		if (handlerGroupAdapter == null) {
			handlerGroupAdapter = new HandlerGroupAdapter(mContext,
					handlerGroupList);
			handler_group_lv.setAdapter(handlerGroupAdapter);
		} else {
			handlerGroupList.get(0).setIsSelected(1);
			handlerGroupList.get(1).setIsSelected(0);
			handlerGroupAdapter.notifyDataSetChanged();
			handler_group_lv.setAdapter(handlerGroupAdapter);
		}
		// Closing discards the picks made in the dialog. The item and the text views keep their
		// earlier values.
		handlerDialogView.findViewById(R.id.dialog_close_iv)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sheetDialog.dismiss();
						sheetDialog = null;
					}
				});
		Button sure_btn = (Button) handlerDialogView
				.findViewById(R.id.dialog_handler_ok_btn);
		sure_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm copies the selection lists into the item, creating the item's lists if
				// they are null or replacing their contents otherwise.
				if (transmitListData.get(selectIndex).getHandlerMember() == null) {
					transmitListData.get(selectIndex).setHandlerMember(
							new ArrayList<HandlerMember>());
					transmitListData.get(selectIndex).getHandlerMember()
							.addAll(selectHandlerMemberList);
				} else {
					transmitListData.get(selectIndex).getHandlerMember()
							.clear();
					transmitListData.get(selectIndex).getHandlerMember()
							.addAll(selectHandlerMemberList);
				}
				if (transmitListData.get(selectIndex).getSaleMember() == null) {
					transmitListData.get(selectIndex).setSaleMember(
							new ArrayList<SaleMember>());
					transmitListData.get(selectIndex).getSaleMember()
							.addAll(selectSaleMemberList);
				} else {
					transmitListData.get(selectIndex).getSaleMember().clear();
					transmitListData.get(selectIndex).getSaleMember()
							.addAll(selectSaleMemberList);
				}
				// Here the display string is a plain join of names with "、", without the
				// commission suffixes that initData adds. Only the row for the current selectType
				// is refreshed.
				if (selectType == 1) {
					String handlerMemberStr = "";
					for (int i = 0; i < selectHandlerMemberList.size(); i++) {
						if (i == 0) {
							handlerMemberStr = selectHandlerMemberList.get(i)
									.getHandlerMember();
						} else {
							handlerMemberStr += "、"
									+ selectHandlerMemberList.get(i)
											.getHandlerMember();
						}
					}
					handler_member_tv.setText(handlerMemberStr);
				} else if (selectType == 2) {
					String saleMemberStr = "";
					for (int i = 0; i < selectSaleMemberList.size(); i++) {
						if (i == 0) {
							saleMemberStr = selectSaleMemberList.get(i)
									.getSaleMemberName();
						} else {
							saleMemberStr += "、"
									+ selectSaleMemberList.get(i)
											.getSaleMemberName();
						}
					}
					sale_member_tv.setText(saleMemberStr);
				}
				sheetDialog.dismiss();
				sheetDialog = null;
			}
		});
		// Types for the current group start loading as the dialog opens. The member list fills
		// only after a type is tapped.
		if(selectType == 1){
			asyncSelectHandlerType(userId, loginId, groupId);
		}else if(selectType == 2){
			asyncSelectSaleType(userId, loginId, groupId);
		}
		sheetDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Handles taps in the two selected-staff grids and the three dialog lists, choosing the
		// case by the id of the tapped list view.
		switch (parent.getId()) {
		// Rows are cleared by name, so every row with the same name is unflagged. The tapped
		// position is then removed from both parallel construction lists.
		case R.id.selected_member_gv:// 被选中的交接人
			for (int i = 0; i < handlerMemberDatas.size(); i++) {
				if (handlerMemberDatas.get(i).getHandlerMember()
						.equals(selectMemberList.get(position))) {
					handlerMemberDatas.get(i).setIsSelected(0);
				}
			}
			selectMemberList.remove(position);// 被选中的交接人
			selectHandlerMemberList.remove(position);// 选中的交接人
			gridViewAdapter.notifyDataSetChanged();
			if (handlerMemberAdapter != null) {
				handlerMemberAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.selected_sale_member_gv:// 被选中的销售人员
			// Sales rows are cleared by id, not by name, and only the sales selection list holds
			// this entry.
			for (int i = 0; i < handlerMemberDatas.size(); i++) {
				if (handlerMemberDatas.get(i).getHandlerMemberId() == selectSaleMemberList
						.get(position).getSaleMemberId()) {
					handlerMemberDatas.get(i).setIsSelected(0);
				}
			}
			selectSaleMemberList.remove(position);// 被选中的销售人
			saleGridViewAdapter.notifyDataSetChanged();
			handlerMemberAdapter.notifyDataSetChanged();
			break;
		// The member list is hidden until a new type is picked, and the types for the current
		// group are reloaded.
		case R.id.handler_group_lv:
			handler_member_lv.setVisibility(View.GONE);
			for (int i = 0; i < handlerGroupList.size(); i++) {
				if (i == position) {
					handlerGroupList.get(i).setIsSelected(1);
				} else {
					handlerGroupList.get(i).setIsSelected(0);
				}
			}
			handlerGroupAdapter.notifyDataSetChanged();
			if (selectType == 1) {
				asyncSelectHandlerType(userId, loginId, groupId);
			} else if (selectType == 2) {
				asyncSelectSaleType(userId, loginId, groupId);
			}
			break;
		// Marks only the tapped type as selected, then requests its members. The member list is
		// shown at once, holding the old rows until the response replaces them.
		case R.id.handler_type_lv:
			for (int i = 0; i < handlerTypeDatas.size(); i++) {
				if (i == position) {
					handlerTypeDatas.get(i).setIsSelected(1);
				} else {
					handlerTypeDatas.get(i).setIsSelected(0);
				}
			}
			handlerTypeAdapter.notifyDataSetChanged();
			int handlerTypeId = handlerTypeDatas.get(position)
					.getHandlerTypeId();
			if (selectType == 1) {
				asyncSelectHandlerMember(userId, loginId, groupId, handlerTypeId);
			} else if(selectType == 2) {
				asyncSelectSaleMember(userId, loginId, groupId, handlerTypeId);
			}
			handler_member_lv.setVisibility(View.VISIBLE);
			break;
		// Toggles the tapped row, updating the shared row flag, its check icon and the selection
		// list for the current group.
		case R.id.handler_member_lv:
			ImageView imageView = (ImageView) view
					.findViewById(R.id.handler_member_select_iv);
			if (handlerMemberDatas.get(position).getIsSelected() == 1) {
				handlerMemberDatas.get(position).setIsSelected(0);
				imageView.setVisibility(View.GONE);
				if (selectType == 1) {
					// Removes the entry whose id matches the row, then rebuilds the parallel name
					// list from scratch so the grid matches.
					for (int i = 0; i < selectHandlerMemberList.size(); i++) {
						if (selectHandlerMemberList.get(i)
								.getHandlerMemberId() == handlerMemberDatas.get(
								position).getHandlerMemberId()) {
							selectHandlerMemberList.remove(i);
						}
					}
					selectMemberList.clear();
					for (HandlerMember handlerMember : selectHandlerMemberList) {
						selectMemberList.add(handlerMember.getHandlerMember());
					}
					gridViewAdapter.notifyDataSetChanged();
				} else if (selectType == 2) {
					for (int i = 0; i < selectSaleMemberList.size(); i++) {
						if (selectSaleMemberList.get(i).getSaleMemberId() == handlerMemberDatas
								.get(position).getHandlerMemberId()) {
							selectSaleMemberList.remove(i);
						}
					}
					saleGridViewAdapter.notifyDataSetChanged();
				}
			} else {
				handlerMemberDatas.get(position).setIsSelected(1);
				imageView.setVisibility(View.VISIBLE);
				// A construction pick adds the row object itself to the selection. The name list
				// is then rebuilt to keep the two lists aligned.
				if (selectType == 1) {
					selectHandlerMemberList.add(handlerMemberDatas
							.get(position));
					selectMemberList.clear();
					for (HandlerMember handlerMember : selectHandlerMemberList) {
						selectMemberList.add(handlerMember.getHandlerMember());
					}
					gridViewAdapter.notifyDataSetChanged();
				} else if (selectType == 2) {
					// A sales pick is stored as a new SaleMember holding the row's name and id,
					// with isSelected copied as 1 because the flag was just set.
					SaleMember saleMember = new SaleMember();
					saleMember.setSaleMemberName(handlerMemberDatas
							.get(position).getHandlerMember());
					saleMember.setSaleMemberId(handlerMemberDatas.get(position)
							.getHandlerMemberId());
					saleMember.setIsSelected(handlerMemberDatas.get(position)
							.getIsSelected());
					selectSaleMemberList.add(saleMember);
					saleGridViewAdapter.notifyDataSetChanged();
				}
			}
			break;

		default:
			break;
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is applied. The returned lists replace the selection fields and are set
		// on the item as they are, so the item and this activity now share the same list objects.
		if (resultCode == RESULT_OK) {
			selectHandlerMemberList = (List<HandlerMember>)data.getSerializableExtra("selectHandlerMemberList");
			transmitListData.get(selectIndex).setHandlerMember(selectHandlerMemberList);
			String handlerMemberStr = "";// 交接人列表
			// The returned staff are formatted with the handlerType captured in initData, using
			// the same rules as there. For example, type 0 with workMoneyType 1 and commission
			// 12.9 shows "Name(12%)".
			switch (handlerType) {
			case 0:// 计日工
				for (int i = 0; i < selectHandlerMemberList.size(); i++) {
					switch (selectHandlerMemberList.get(i).getWorkMoneyType()) {
					case 0:// 按小时
						if (i == 0) {
							handlerMemberStr = selectHandlerMemberList.get(i)
									.getHandlerMember();
						} else {
							handlerMemberStr += "、"
									+ selectHandlerMemberList.get(i)
											.getHandlerMember();
						}
						break;
					case 1:// 按抽成
						if (i == 0) {
							handlerMemberStr = selectHandlerMemberList.get(i)
									.getHandlerMember()
									+ "("
									+ (int) selectHandlerMemberList.get(i)
											.getComissionPrice() + "%)";
						} else {
							handlerMemberStr += "、"
									+ selectHandlerMemberList.get(i)
											.getHandlerMember()
									+ "("
									+ (int) selectHandlerMemberList.get(i)
											.getComissionPrice() + "%)";
						}
						break;
					case 2:// 独立计价
						if (i == 0) {
							handlerMemberStr = selectHandlerMemberList.get(i)
									.getHandlerMember()
									+ "("
									+ selectHandlerMemberList.get(i)
											.getComissionPrice() + ")";
						} else {
							handlerMemberStr += "、"
									+ selectHandlerMemberList.get(i)
											.getHandlerMember()
									+ "("
									+ selectHandlerMemberList.get(i)
											.getComissionPrice() + ")";
						}
						break;
					default:
						break;
					}
				}
				break;
			case 1:// 计件
				for (int i = 0; i < selectHandlerMemberList.size(); i++) {
					if (i == 0) {
						handlerMemberStr = selectHandlerMemberList.get(i)
								.getHandlerMember()
								+ "("
								+ (int) selectHandlerMemberList.get(i)
										.getComissionPrice() + "%)";
					} else {
						handlerMemberStr += "、"
								+ selectHandlerMemberList.get(i)
										.getHandlerMember()
								+ "("
								+ (int) selectHandlerMemberList.get(i)
										.getComissionPrice() + "%)";
					}
				}
				break;
			case 2://独立计
				for (int i = 0; i < selectHandlerMemberList.size(); i++) {
					if (i == 0) {
						handlerMemberStr = selectHandlerMemberList.get(i)
								.getHandlerMember()
								+ "("
								+ selectHandlerMemberList.get(i)
										.getComissionPrice() + ")";
					} else {
						handlerMemberStr += "、"
								+ selectHandlerMemberList.get(i)
										.getHandlerMember()
								+ "("
								+ selectHandlerMemberList.get(i)
										.getComissionPrice() + ")";
					}
				}
				break;
			default:
				break;		
			}
			handler_member_tv.setText(handlerMemberStr);
			// Sales staff are handled the same way: the list is replaced in the item and then
			// formatted according to saleType and each member's sellMoneyType.
			selectSaleMemberList = (List<SaleMember>)data.getSerializableExtra("selectSaleMemberList");
			transmitListData.get(selectIndex).setSaleMember(selectSaleMemberList);
			String saleMemberStr = "";// 销售人员列表
			switch (saleType) {
			case 0:// 计日工
				for (int i = 0; i < selectSaleMemberList.size(); i++) {
					switch (selectSaleMemberList.get(i).getSellMoneyType()) {
					case 0:// 按提成
						if (i == 0) {
							saleMemberStr = selectSaleMemberList.get(i)
									.getSaleMemberName();
						} else {
							saleMemberStr += "、"
									+ selectSaleMemberList.get(i)
											.getSaleMemberName();
						}
						break;
					case 1:// 按抽成
						if (i == 0) {
							saleMemberStr = selectSaleMemberList.get(i)
									.getSaleMemberName()
									+ "("
									+ (int) selectSaleMemberList.get(i)
											.getComissionPrice() + "%)";
						} else {
							saleMemberStr += "、"
									+ selectSaleMemberList.get(i)
											.getSaleMemberName()
									+ "("
									+ (int) selectSaleMemberList.get(i)
											.getComissionPrice() + "%)";
						}
						break;
					case 2:// 独立计价
						if (i == 0) {
							saleMemberStr = selectSaleMemberList.get(i)
									.getSaleMemberName()
									+ "("
									+ selectSaleMemberList.get(i)
											.getComissionPrice() + ")";
						} else {
							saleMemberStr += "、"
									+ selectSaleMemberList.get(i)
											.getSaleMemberName()
									+ "("
									+ selectSaleMemberList.get(i)
											.getComissionPrice() + ")";
						}
						break;
					default:
						break;
					}
				}
				break;
			case 1:// 计件
				for (int i = 0; i < selectSaleMemberList.size(); i++) {
					if (i == 0) {
						saleMemberStr = selectSaleMemberList.get(i)
								.getSaleMemberName()
								+ "("
								+ (int) selectSaleMemberList.get(i)
										.getComissionPrice() + "%)";
					} else {
						saleMemberStr += "、"
								+ selectSaleMemberList.get(i).getSaleMemberName()
								+ "("
								+ (int) selectSaleMemberList.get(i)
										.getComissionPrice() + "%)";
					}
				}
				break;
			case 2://独立计
				for (int i = 0; i < selectSaleMemberList.size(); i++) {
					if (i == 0) {
						saleMemberStr = selectSaleMemberList.get(i)
								.getSaleMemberName()
								+ "("
								+ selectSaleMemberList.get(i).getComissionPrice() + ")";
					} else {
						saleMemberStr += "、"
								+ selectSaleMemberList.get(i).getSaleMemberName()
								+ "("
								+ selectSaleMemberList.get(i)
										.getComissionPrice() + ")";
					}
				}
				break;
			default:
				break;
			}
			sale_member_tv.setText(saleMemberStr);
		}
		// The base class is called for every result, including ones not applied above.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
