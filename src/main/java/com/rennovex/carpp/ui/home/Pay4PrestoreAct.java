/*
 * Activity screen that searches the server for prestore accounts by phone, car plate or account
 * number, lists the results with one row highlighted, and saves the highlighted account to the
 * local database. query sends the request with code 514. activityHandleData passes that reply to
 * selectPayPrestoreUser, which refills the prestores list the adapter shows and selects the first
 * entry. A row click moves selectItem and the selection, and giveFatherInfo copies the car number,
 * phone and status into the base class. Adding checks the existing prestores for the car number
 * before it stores the record with a verification status of 0 or 1.
 */
package com.rennovex.carpp.ui.home;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entities.SelectPayPrestoreUser;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.AsyccDataLoaderHelper;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.Pay4AnotherHelper;
import com.rennovex.carpp.ui.utils.QuickAdapter;
import com.rennovex.carpp.ui.utils.ViewHolder;
import com.rennovex.carpp.ui.view.QueryView;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Pay4PrestoreAct extends Pay4AnotherBaseAct {

	/**
	 * Backing list shared with prestoreAdapter; each reply refills it in place.
	 */
	private List<SelectPayPrestoreUser> prestores = new ArrayList<SelectPayPrestoreUser>();

	/**
	 * Position of the highlighted row; conver compares it with each row's position.
	 */
	private int selectItem;
	private SelectPayPrestoreUser selectPayPrestoreUser;

	public SelectPayPrestoreUser getSelectPayPrestoreUser() {
		return selectPayPrestoreUser;
	}

	@Override
	protected String getMyTitle() {
		return getString(R.string.pay_4_prestore);
	}

	@Override
	public void query() {

		int groupId = getUser_2().getIntGroupId();
		int userId = getUser_2().getIntUserId();
		int loginId = getUser_2().getIntLoginId();

		String accountOrPhone = getAccountOrPhone();

		// Null input stops the search before any request is built.
		if (accountOrPhone == null) {
			showTips("请输入查询信息");
			return;
		}

		String prestoreAccount = null;
		String phone = null;
		// Only the field that matches the spinner choice is set; carPlate stays empty and the
		// other two stay null.
		String carPlate = "";

		if (getSelectId() == 0) {
			phone = accountOrPhone;
		} else if (getSelectId() == 1) {
			// Upper-cased with the default locale, so ab123 is sent as AB123.
			carPlate = accountOrPhone.toUpperCase(Locale.getDefault());
		} else {
			// 2表示储值卡号
			prestoreAccount = accountOrPhone;
		}

		String json = JsonEncoderHelper.getInstance().selectPayPrestoreUser(groupId, userId, loginId, getCarnum(),
				prestoreAccount, phone, carPlate);
		// Code 514 ties this request to its case in activityHandleData.
		AsyccDataLoaderHelper.request(this, this, 514, HttpUrl.SELECTPAYPRESTOREUSER, json);
	}

	@Override
	protected void activityHandleData(Message msg, int action, String result) {
		super.activityHandleData(msg, action, result);
		switch (action) {
		case 514:
			selectPayPrestoreUser(result);
			break;

		default:
			break;
		}
	}

	private void selectPayPrestoreUser(String result) {
		Type type = new TypeToken<Result<List<SelectPayPrestoreUser>>>() {
		}.getType();
		Result<List<SelectPayPrestoreUser>> r = GsonHelper.fromJson(result, type);
		if (r.getCode() == 200) {

			// On an empty result the selection and the list are cleared, the list is redrawn and
			// the results are hidden; selectItem keeps its old value.
			if (r.getT().isEmpty()) {
				selectPayPrestoreUser = null;
				prestores.clear();
				prestoreAdapter.notifyDataSetChanged();
				hideQueryView();
				return;
			}
			// The first entry becomes the selection; after the list is refilled it is taken again
			// from t at index 0, and giveFatherInfo sets the car number on it.
			selectPayPrestoreUser = r.getT().get(0);
			selectPayPrestoreUser.setCarnum(getCarnum());

			List<SelectPayPrestoreUser> t = r.getT();
			prestores.clear();
			prestores.addAll(t);
			selectItem = 0;
			selectPayPrestoreUser = t.get(selectItem);
			giveFatherInfo();

			prestoreAdapter.notifyDataSetChanged();

			showQueryView();
		} else {
			// A non-200 reply hides the results and shows the server description; prestores and
			// the selection are left as they were.
			hideQueryView();
			showTips(r.getDesc());
		}

	}

	/**
	 * Created in getQueryAdapter, which must run before a reply arrives, because
	 * selectPayPrestoreUser calls notifyDataSetChanged on it.
	 */
	private QuickAdapter<SelectPayPrestoreUser> prestoreAdapter;

	@Override
	protected BaseAdapter getQueryAdapter() {

		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row position comes back from the tag set in conver, so 1 selects the second
				// entry.
				int position = Integer.parseInt(v.getTag().toString());
				selectItem = position;
				selectPayPrestoreUser = prestores.get(selectItem);
				giveFatherInfo();
				prestoreAdapter.notifyDataSetChanged();
			}
		};

		prestoreAdapter = new QuickAdapter<SelectPayPrestoreUser>(this, prestores, R.layout.layout_prestore_query_p4) {

			@Override
			protected void conver(ViewHolder holder, SelectPayPrestoreUser t) {

				View ll_item = holder.getView(R.id.ll_item);
				ll_item.setOnClickListener(l);
				// Tag and background are set on each bind so the view matches the position it now
				// shows.
				ll_item.setTag(holder.getPosition());
				if (holder.getPosition() == selectItem) {
					ll_item.setBackgroundResource(R.color.bg_query);
				} else {
					ll_item.setBackgroundResource(R.color.white);
				}

				QueryView qv_account_p4_prestore = (QueryView) holder.getView(R.id.qv_account_p4_prestore);
				QueryView qv_user_p4_prestore = (QueryView) holder.getView(R.id.qv_user_p4_prestore);
				QueryView qv_phone_p4_prestore = (QueryView) holder.getView(R.id.qv_phone_p4_prestore);
				QueryView qv_balance_p4_prestore = (QueryView) holder.getView(R.id.qv_balance_p4_prestore);
				QueryView qv_status_p4_prestore = (QueryView) holder.getView(R.id.qv_status_p4_prestore);
				QueryView qv_type_p4_prestore = (QueryView) holder.getView(R.id.qv_type_p4_prestore);
				QueryView qv_store_name_p4_prestore = (QueryView) holder.getView(R.id.qv_store_name_p4_prestore);

				qv_account_p4_prestore.setContent(t.getPrestoreAccount());
				qv_user_p4_prestore.setContent(t.getName());
				qv_phone_p4_prestore.setContent(t.getPhone());
				// The balance is shown in the colour #7DAE3D.
				qv_balance_p4_prestore.setContent(t.getPrice(), "#7DAE3D");
				qv_status_p4_prestore.setContent(getStatus(t.getStatus()));
				qv_type_p4_prestore.setVisibility(View.VISIBLE);
				qv_type_p4_prestore.setContent(t.getPrestoreType());
				// The store-name row is hidden when the name is null or empty.
				if (!TextUtils.isEmpty(t.getStoreName())) {
					qv_store_name_p4_prestore.setVisibility(View.VISIBLE);
					qv_store_name_p4_prestore.setContent(t.getStoreName());
				} else {
					qv_store_name_p4_prestore.setVisibility(View.GONE);
				}
			}
		};

		return prestoreAdapter;
	}

	@Override
	public void skipVerificationAndAdd() {
		// Without a car number or a selection this returns without saving and without a tip.
		if (isCarnumEmpty() || selectPayPrestoreUser == null) {
			return;
		}

		addDatabase(0);
	}

	@Override
	public void verificationAndAdd() {

		if (isCarnumEmpty() || selectPayPrestoreUser == null) {
			return;
		}

		// 1 records that verification was done; skipVerificationAndAdd stores 0.
		addDatabase(1);
		return;
	}

	/**
	 * Needs a non-null selection: stamps the car number on it and hands its phone and status to
	 * the base class.
	 */
	private void giveFatherInfo() {
		selectPayPrestoreUser.setCarnum(getCarnum());
		setPhone(selectPayPrestoreUser.getPhone());
		setStatus(selectPayPrestoreUser.getStatus());
	}

	/**
	 * 插入到数据库
	 */
	private void addDatabase(int verificationStatus) {

		try {
			// A stored Prestore for this car number with the same prestoreId blocks the add with a
			// tip; a Pay4AnotherException from the lookup is printed and the add continues. The
			// local prestores hides the field of the same name.
			ArrayList<Prestore> prestores = Pay4AnotherHelper.getPrestore(getCarnum(), this);
			for (Prestore prestore : prestores) {
				if (prestore.getPrestoreId() == selectPayPrestoreUser.getPrestoreId()) {
					showTips("已存在该账户，不能重复添加");
					return;
				}
			}
		} catch (Pay4AnotherException e1) {
			e1.printStackTrace();
		}

		selectPayPrestoreUser.setVerificationStatus(verificationStatus);
		try {
			// Only the account record is written; a SQLException keeps the screen open with a
			// retry tip.
			getDatabaseHelper().getSelectPayPrestoreUserDao().createOrUpdate(selectPayPrestoreUser);

			// finish runs before the success tip is shown.
			finish();
			showTips("添加成功");
		} catch (SQLException e) {
			e.printStackTrace();
			showTips("失败，请重试");
		}
	}

	@Override
	protected String getSpinnerFirstItemContent() {
		return getString(R.string.pay_4_account);
	}

	@Override
	protected String getTips() {
		return "账户";
	}

}
