/*
 * Pays a service record's charge straight to a stored-value account, reusing the query screen of
 * Pay4PrestoreAct. Skipping or performing verification builds a one-element JSON array with the
 * selected account's prestoreId and a type flag of 0 or 1. The array is combined with the user's
 * group, user and login ids and the serviceRecordId read in initData. It is then posted as request
 * 516. activityHandleData routes reply 516 to a parser that shows the server's description and
 * finishes the screen on code 200.
 */
package com.rennovex.carpp.ui.client;

import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entities.SelectPayPrestoreUser;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.AsyccDataLoaderHelper;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.home.Pay4PrestoreAct;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直接打款到储值帐号
 * 
 */
public class Pay4PrestoreAct2 extends Pay4PrestoreAct {
	private int serviceRecordId;

	@Override
	public void initData() {
		super.initData();
		// -1 stands for an absent extra and blocks the request later.
		serviceRecordId = getIntent().getIntExtra("serviceRecordId", -1);
	}

	@Override
	public void skipVerificationAndAdd() {
		addPayPrestoreAndCard(0);
	}
	
	private void addPayPrestoreAndCard(int type) {
		// Null until a query has picked an account; without one nothing is sent.
		SelectPayPrestoreUser selectPayPrestoreUser2 = getSelectPayPrestoreUser();
		if(selectPayPrestoreUser2 != null) {
			try {
				JSONArray jsonArray = new JSONArray();
				JSONObject jsonObject = new JSONObject();
				// The object carries the account id and whether verification was skipped (0) or
				// done (1).
				jsonObject.put("prestoreId", selectPayPrestoreUser2.getPrestoreId());
				jsonObject.put("type", type);
				jsonArray.put(jsonObject);
				addPayPrestoreAndCard(jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			showTips("请先查询");
		}
	}

	@Override
	public void verificationAndAdd() {
		// Same path as skipping, differing only in the type flag written into the request.
		addPayPrestoreAndCard(1);
	}

	@Override
	protected void activityHandleData(Message msg, int action, String result) {
		// The parent still sees every action; only 516 gets extra handling here.
		super.activityHandleData(msg, action, result);
		switch (action) {
		case 516: // 直接打款到储值帐号
			addPayPrestoreAndCard(result);
			break;

		default:
			break;
		}
	}

	private void addPayPrestoreAndCard(String result) {
		Type type = new TypeToken<Result<Object>>(){}.getType();
		// The reply body is read as a generic Result so only its code and description are needed.
		Result<Object> r = GsonHelper.fromJson(result, type);
		showTips(r.getDesc());
		// Only 200 closes the screen; failures leave it open with the message shown.
		if(r.getCode() == 200) {
			finish();
		}
	}
	
	private void addPayPrestoreAndCard(JSONArray prestore) {
		int groupId = getUser_2().getIntGroupId();
		int userId = getUser_2().getIntUserId();
		int loginId = getUser_2().getIntLoginId();
		
		if(serviceRecordId == -1) {
			showTips("程序出错，请退出页面重试");
		}else {
			// The prestore array fills the fifth argument and the card slot is null, the reverse
			// of the card screen.
			String json = JsonEncoderHelper.getInstance().
					addPayPrestoreAndCard(groupId, userId, loginId, serviceRecordId, prestore, null);
			AsyccDataLoaderHelper.request(this, this, 516, HttpUrl.ADDPAYPRESTOREANDCARD, json);
		}
	}
}
