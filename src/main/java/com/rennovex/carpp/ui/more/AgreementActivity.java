/*
 * Shows a service agreement page in a WebView, chosen by the "agreementType" intent extra. Type 3
 * loads the URL passed in the "agreementUrl" extra directly, with no request. Any other type
 * fetches a list of Agreement records, and handleData loads one of its URLs once the reply has
 * code 200.
 */
package com.rennovex.carpp.ui.more;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.other.Agreement;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.ui.BaseActivity;

import java.lang.reflect.Type;
import java.util.List;

public class AgreementActivity extends BaseActivity implements View.OnClickListener,AsyncDataLoader.ICallBackData{

	private WebView service_wv;
	
	/**
	 * 3 means the URL came in the intent; 2 loads the first record's cash URL; 1 loads its
	 * agreement URL.
	 */
	private int type = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.agreement, true);
		setTitleText("服务协议");
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftVisiable(true);
		setBtnLeftOnClickListener(this);
		
		// Defaults to 1, the agreement URL, when the caller passes no type.
		type = getIntent().getIntExtra("agreementType", 1);
		service_wv = (WebView) findViewById(R.id.service_wv);
		if(type==3){
			service_wv.setVisibility(View.VISIBLE);
			service_wv.loadUrl(getIntent().getStringExtra("agreementUrl"));
		}else {
			asyncServiceAgreement();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the top-bar left button is given this listener, so any click closes the screen.
		finish();
	}
	
	/**
	 * 异步加载:服务协议
	 */
	private void asyncServiceAgreement() {
		// No action id is passed, and handleData does not check the action.
		AsyncDataLoader asy = new AsyncDataLoader(this, this);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SERVICE_AGREEMENT);
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	
	@Override
	public void handleData(Message msg, int action, String result) {
		// A what of -1 leaves the WebView hidden and shows nothing.
		if (msg.what != -1) {
			Type jsonType = new TypeToken<Result<List<Agreement>>>() {
			}.getType();
			Result<List<Agreement>> body = GsonHelper.fromJson(result,
					jsonType);
			if (body.getCode() == 200) {
				List<Agreement> agreements = body.getT();
				service_wv.setVisibility(View.VISIBLE);
				// Only the first record is read. A type other than 1 or 2 makes the WebView
				// visible but loads no page.
				if(type ==2){
					service_wv.loadUrl(agreements.get(0).getCash());
				}else if (type ==1) {
					service_wv.loadUrl(agreements.get(0).getAgreement());
				}

			} else {
					showTips(body.getDesc()); 
			}
		}
	}
}
