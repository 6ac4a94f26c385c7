/*
 * Shows one reservation's details and lets the user confirm it. onCreate sets up the title bar and
 * views, then initData reads the record id from the intent and starts an asynchronous detail
 * request. Both network requests report back through handleData, which tells them apart by the
 * action index given to AsyncDataLoader. A successful detail response replaces the
 * reservationDetail field and fills the text views, with the confirm button shown only for status
 * 1. Confirming sends a second request and closes the screen once the server answers with code
 * 200.
 */
package com.rennovex.carpp.ui.home.booking;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.ReservationDetail;
import com.rennovex.carpp.entity.Service;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.BaseActivity;

import java.lang.reflect.Type;
import java.util.List;

public class BookingDetailsActivity extends BaseActivity implements
		View.OnClickListener, AsyncDataLoader.ICallBackData {

	/**
	 * Set to this activity in onCreate and used as the Toast context in handleData.
	 */
	private Context mContext;
	
	private TextView handle_time_tv, carnum_tv, carnum_model_tv,
			bookind_client_name_tv, bookind_client_phone_tv,
			booking_service_tv, booking_time_tv;
	private Button booking_confirm_btn;
	
	/**
	 * Starts as an empty object so onClick can call getStatus without a null check before the
	 * detail response arrives; a successful response replaces it.
	 */
	private ReservationDetail reservationDetail = new ReservationDetail();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_booking_details, true);
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftOnClickListener(this);
		
		setBtnLeftVisiable(true);
		setTitleText("订单详情");
		mContext = this;
		// initView must run before initData so the text views and confirm button are bound before
		// handleData writes to them.
		initView();
		initData();
	}

	private void initView() {
		handle_time_tv = (TextView) findViewById(R.id.handle_time_tv);
		carnum_tv = (TextView) findViewById(R.id.carnum_tv);
		carnum_model_tv = (TextView) findViewById(R.id.carnum_model_tv);
		bookind_client_name_tv = (TextView) findViewById(R.id.bookind_client_name_tv);
		bookind_client_phone_tv = (TextView) findViewById(R.id.bookind_client_phone_tv);
		booking_service_tv = (TextView) findViewById(R.id.booking_service_tv);
		booking_time_tv = (TextView) findViewById(R.id.booking_time_tv);
		booking_confirm_btn = (Button) findViewById(R.id.booking_confirm_btn);
		booking_confirm_btn.setOnClickListener(this);
	}
	
	private void initData() {
		// A missing extra yields id 0, which is still sent in the detail request.
		int bookingRid = getIntent().getIntExtra("reserVationRecordId", 0);
		// userId, loginId and groupId are not declared in this class, so they come from
		// BaseActivity.
		asyncSelectReserVationDetail(userId, bookingRid);
	}

	// request action 841: load reservation detail
	private void asyncSelectReserVationDetail(int userId, int reserVationRecordId){
		// The action index given here is the value handleData switches on to route this response.
		AsyncDataLoader asy = new AsyncDataLoader(BookingDetailsActivity.this, this, HttpUrl.INDEX_SELECTRESERVATIONDETAIL);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTRESERVATIONDETAIL,
				JsonEncoderHelper.getInstance().selectReserVationDetail(userId, loginId, groupId, reserVationRecordId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	
	// request action 850: confirm reservation
	private void asyncConfirmReserVation(int userId, int reserVationRecordId, int focus){
		AsyncDataLoader asy = new AsyncDataLoader(BookingDetailsActivity.this, this, HttpUrl.INDEX_CONFIRMRESERVATION);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_CONFIRMRESERVATION,
				JsonEncoderHelper.getInstance().confirmReserVation(userId, loginId, groupId, reserVationRecordId, focus));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.booking_confirm_btn:
			// Status 1 is the only state in which a confirmation is sent; any other status makes
			// the click do nothing.
			if(reservationDetail.getStatus() == 1){
				asyncConfirmReserVation(userId, reservationDetail.getReserVationRecordId(), 0);
			}
			break;
		case R.id.btn_topbar_left:
			finish();
			break;
		}
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case HttpUrl.INDEX_CONFIRMRESERVATION:
			// A msg.what of -1 skips parsing entirely, so the user gets no message from this
			// branch in that case.
			if(msg.what != -1){
				Type confirmJsonType = new TypeToken<Result<List<String>>>(){}.getType();
				Result<List<String>> confirmBody = GsonHelper.fromJson(result, confirmJsonType);
				// The server's desc text is shown whatever the code is; only code 200 also closes
				// the screen.
				showTips(confirmBody.getDesc());
				if(confirmBody.getCode() == 200){
					finish();
				}
			}
			break;
		case HttpUrl.INDEX_SELECTRESERVATIONDETAIL:
			if(msg.what != -1){
				Type detailType = new TypeToken<Result<List<ReservationDetail>>>(){}.getType();
				Result<List<ReservationDetail>> detailBody = GsonHelper.fromJson(result, detailType);
				if(detailBody.getCode() == 200){
					// Only the first entry of the response list is used.
					reservationDetail = detailBody.getT().get(0);
					// Button visibility follows the same status-1 rule that onClick checks before
					// confirming.
					if(reservationDetail.getStatus() == 1){
						booking_confirm_btn.setVisibility(View.VISIBLE);
					} else {
						booking_confirm_btn.setVisibility(View.GONE);
					}
					handle_time_tv.setText(reservationDetail.getSubmitDate());
					carnum_tv.setText(reservationDetail.getCarnum());
					// Brand, series and model are concatenated with no separator, skipping empty
					// parts; e.g. brand "A", empty series and model "C" give "AC".
					String carModel = "";
					if (!TextUtils.isEmpty(reservationDetail.getBrand())) {
						carModel = reservationDetail.getBrand();
					}
					if (!TextUtils.isEmpty(reservationDetail.getSeries())) {
						carModel = carModel + reservationDetail.getSeries();
					}
					if (!TextUtils.isEmpty(reservationDetail.getModel())) {
						carModel = carModel + reservationDetail.getModel();
					}
					carnum_model_tv.setText(carModel);
					bookind_client_phone_tv.setText(reservationDetail.getPhone());
					if(reservationDetail.getService() != null){
						// Service names are joined with ";", e.g. X, Y, Z give "X;Y;Z"; an empty
						// list leaves the text empty.
						String bookingServiceStr = "";
						for(int i = 0; i < reservationDetail.getService().size(); i++){
							Service service = reservationDetail.getService().get(i);
							if(i == 0){
								bookingServiceStr = service.getServiceName();
							} else {
								bookingServiceStr = bookingServiceStr +";" + service.getServiceName();
							}
						}
						booking_service_tv.setText(bookingServiceStr);
					} else {
						booking_service_tv.setText("");
					}
					booking_time_tv.setText(reservationDetail.getReserVationDate());
					bookind_client_name_tv.setText(reservationDetail.getBclName());
				} else {
					// Any non-200 code shows the server's desc as a short toast and leaves the
					// views and button unchanged.
					Toast.makeText(mContext, detailBody.getDesc(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		
	}

}
