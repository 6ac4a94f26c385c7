/*
 * Loads one service record's print data from the server, lays it out as a 32-column text receipt
 * in a preview TextView, and sends the same text to a Bluetooth printer through WorkService.
 * onCreate reads serviceRecordId and status from the Intent and starts an AsyncDataLoader request.
 * handleData parses the Result<PrintInfo> reply and calls createTextPrintInfo, which fills the
 * section string fields shared with bluetoothPrintInfo. The print button reads those fields, so a
 * print sent before the reply is handled carries only the fields' initial values. status decides
 * which dates, columns and payment lines appear, and separate HTML builders and WebView capture
 * helpers render another layout into wv_html.
 */
package com.rennovex.carpp.ui.more;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.PrintInfo;
import com.rennovex.carpp.entity.Project;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.service.WorkService;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.utils.DataUtils;
import com.rennovex.carpp.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener and its own AsyncDataLoader callback, so button presses arrive in
 * onClick and server replies arrive in handleData.
 */
public class BluetoothPrintActivity extends BaseActivity implements View.OnClickListener, AsyncDataLoader.ICallBackData {
	/**
	 * serviceRecordId picks the record to load. status picks the layout: 1 or 2 give a
	 * registration view, 3 adds completion and settlement times, and 4 also adds a cancel time.
	 */
	private int serviceRecordId=0,status=0;
	private PrintInfo printInfo = null;
	private WebView wv_html;
	private Bitmap btMap;
	private Button bt_print_ok_btn;
	private Button bt_print_cancel_btn;
	
	/**
	 * Shared static formatters; only shortDateFormat is used here, for the print date in both the
	 * text and the HTML layouts.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat shortDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	/**
	 * Receipt sections, written by createTextPrintInfo and read in this same order by
	 * bluetoothPrintInfo. projectStr is appended to with += rather than assigned.
	 */
	private String storeNameStr = "";
	private String dateString = "";
	private String carNumStr = "";
	private String carMsg = "";
	private String projectStr = "";
	private String totalPriceStr = "";
	private String signatureStr = "";
	private String newline = "\r\n";
	/**
	 * 32 dashes, the same 32-column width that printCenterString centres against, followed by
	 * CRLF.
	 */
	private String splitLine = "--------------------------------"+newline;
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so the start and end
		// calls pair up.
		MobclickAgent.onPageStart("打印预览"); // 手动统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("打印预览");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.bluetooth_print, true);
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftVisiable(true);
		setBtnLeftOnClickListener(this);
		setTitleText("打印预览");
		initViews();
		Intent intent=getIntent();
		serviceRecordId = intent.getIntExtra("serviceRecordId", 0);
		// A missing extra gives status 1 (registration layout) and record id 0.
		status = intent.getIntExtra("status", 1);
		// Issued at once on create; the reply comes back later through handleData.
		asyncServiceListing(userId, serviceRecordId,status);
	}

	private TextView preview_tv;
	private void initViews(){
		wv_html=(WebView) findViewById(R.id.wv_html);
		// Drawing cache is enabled so captureWebViewVisibleSize can read the rendered page from
		// getDrawingCache.
		wv_html.setDrawingCacheEnabled(true);
		wv_html.getSettings().setAllowFileAccess(true);
		bt_print_ok_btn=(Button) findViewById(R.id.bt_print_ok_btn);
		bt_print_cancel_btn=(Button) findViewById(R.id.bt_print_cancel_btn);
		bt_print_ok_btn.setOnClickListener(this);
		bt_print_cancel_btn.setOnClickListener(this);
		preview_tv = (TextView) findViewById(R.id.preview_tv);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void asyncServiceListing(int userId,int serviceId, int status) {
		// The third argument, the print button's id, is the action tag that handleData switches on
		// to recognise this reply.
		AsyncDataLoader asy = new AsyncDataLoader(this,
				this, R.id.bt_print_ok_btn);

		// The request body combines userId, loginId and groupId from BaseActivity with the record
		// id and status.
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SERVICE_LISTING,
				JsonEncoderHelper.getInstance().serviceListing(userId, loginId, groupId, serviceId,status));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case R.id.bt_print_ok_btn:
			// what == -1 marks a failed load; nothing is parsed or shown in that case.
			if (msg.what != -1) {
				// The anonymous TypeToken subclass keeps the generic type, so Gson can build a
				// Result whose payload is a PrintInfo.
				Type nType = new TypeToken<Result<PrintInfo>>() {
				}.getType();
				Result<PrintInfo> nBody = GsonHelper.fromJson(result, nType);
				// Code 200 with a non-null payload builds the receipt; 200 with a null payload is
				// ignored; any other code shows the server's desc in a toast.
				if (nBody.getCode() == 200) {
					if(nBody.getT()!=null){
						printInfo=nBody.getT();
						createTextPrintInfo(printInfo);
					}
				} else {
					Toast.makeText(BluetoothPrintActivity.this,nBody.getDesc(),Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topbar_left:
			finish();
			break;
		case R.id.bt_print_cancel_btn:
			finish();
			break;
		case R.id.bt_print_ok_btn:
			// Without a connected printer, a tip is shown and SearchBTActivity opens; the break
			// skips printing, so the user must press print again after connecting.
			if (!WorkService.workThread.isBTConnected()) {
				showTips(getResources().getString(R.string.str_unconnected));
				Intent bt_intent = new Intent(BluetoothPrintActivity.this,
						SearchBTActivity.class);
				startActivity(bt_intent);
				break;
			}
			// Uses the status from the Intent, the same value that chose the layout in
			// createTextPrintInfo.
			bluetoothPrintInfo(status);
			break;
		}
	}
	/**
	 * Builds a scaled copy through a Matrix. Example: a 400x600 bitmap with w = 200 gives
	 * scaleWidth 0.5, applied to both axes, so the result is 200x300.
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		Bitmap BitmapOrg = bitmap;
		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		int newWidth = w;
		int newHeight = h;

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);
		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
				height, matrix, true);
		return resizedBitmap;
	}
	
	public void bluetoothPrintInfo(int status){
		// LARGE and NORMAL toggle the character size between sections; command is sent once at the
		// start, before any text.
		byte[] LARGE = { 0x1d, 0x21, 0x01 };//字体变大
		byte[] NORMAL = { 0x1d, 0x21, 0x00 };//标准大小
		byte[] command = { 0x1b, 0x40,
			    0x1c, 0x26,
			    0x1b, 0x39, 0x00};
		byte[] printData=null;
		try {
			// The array order is the order on paper and matches the preview string. Text is
			// encoded as GBK. Store name, car number, total and signature are printed large;
			// everything else is normal size.
			printData = DataUtils.byteArraysToBytes(new byte[][] { 
					command,
					LARGE, storeNameStr.getBytes("GBK"),
					NORMAL, dateString.getBytes("GBK"),
					LARGE, carNumStr.getBytes("GBK"),
					NORMAL,carMsg.getBytes("GBK"),projectStr.getBytes("GBK"),
					LARGE, totalPriceStr.getBytes("GBK"),
					NORMAL, splitLine.getBytes("GBK"),
					LARGE, signatureStr.getBytes("GBK"),
					new byte[] { 0x0a,0x0a} });
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		/**
		 * 蓝牙打印文本信息
		 */
		String info = Base64.encodeToString(printData, Base64.DEFAULT);
		// The bytes are Base64-encoded so they fit in a Bundle string under "printcontent". They
		// are handed to WorkService.workThread through handleCmd with command code 100100.
		Bundle data = new Bundle();
		data.putString("printcontent", info);
		WorkService.workThread.handleCmd(100100, data);
	}
	
	private void createTextPrintInfo(PrintInfo printInfo){
		// Nulls are replaced with empty strings because concatenating a null in Java prints the
		// text "null" on the receipt.
		if (printInfo.getStoreName() == null) {
			printInfo.setStoreName("");
		}
		if (printInfo.getStorePhone() == null) {
			printInfo.setStorePhone("");
		}
		if (printInfo.getCarType() == null) {
			printInfo.setCarType("");
		}
		if (printInfo.getRemark() == null) {
			printInfo.setRemark("");
		}
		if (printInfo.getTotal() == null) {
			printInfo.setTotal("");
		}
		if (printInfo.getCarPhone() == null) {
			printInfo.setCarPhone("");
		}
		if (printInfo.getCancelDate() == null) {
			printInfo.setCancelDate("");
		}
		if(printInfo.getRecordNumber()==null){
			printInfo.setRecordNumber("");
		}
		if(printInfo.getRegisterName()==null){
			printInfo.setRegisterName("");
		}
		// An empty prestore account is later skipped by the TextUtils.isEmpty check, so no account
		// line is printed.
		if (StringUtil.isNullOrEmpty(printInfo.getPrestoreAccount())) {
			printInfo.setPrestoreAccount("");
		}
		/**
		 * 门店
		 */
		storeNameStr=printCenterString(printInfo.getStoreName()+"服务项目清单")+newline;
		/**
		 * 打印时间，联系电话，订单号，登记人
		 */
		dateString="打印日期:"+shortDateFormat.format(new Date())+newline;
		// Four header lines and a separator follow the centred title. The print date is today's
		// date in yyyy-MM-dd, not a date taken from the record.
		dateString+="门店电话:"+printInfo.getStorePhone()+newline;
		dateString+="订单号:"+printInfo.getRecordNumber()+newline;
		dateString+="登记人:"+printInfo.getRegisterName()+newline;
		dateString+=splitLine;
		/**
		 * 车牌
		 */
		carNumStr="车牌号码:"+printInfo.getCarNum()+newline;
		/**
		 * 车辆信息，会员，预存等
		 */
		if(status == 1 || status == 2){
			// Status 1 or 2: phone, registration time, car model and remark, then member type and
			// the optional account lines, each block between separators.
			carMsg=splitLine;
			carMsg+="联系电话:" + printInfo.getCarPhone()+newline;
			carMsg+="登记时间:" + printInfo.getStartDate()+newline ;
			carMsg+="车辆型号:" + printInfo.getCarType()+newline ;
			carMsg+="备注:" + printInfo.getRemark()+newline ;
			carMsg+=splitLine;
			carMsg+="会员类型:" + printInfo.getVipType()+newline;
			
			if(!TextUtils.isEmpty(printInfo.getPrestoreAccount())){
				carMsg+="预存账号:" + printInfo.getPrestoreAccount()+newline;
			}
			// Accounts are joined with "、", and only the first gets the label. Example: accounts A
			// and B print "代扣预存:A、B" followed by one newline.
			if (printInfo.getPayPrestores()!=null
					&& printInfo.getPayPrestores().size()>0) {
				for (int i = 0; i < printInfo.getPayPrestores().size(); i++) {
					if(i>0){
						carMsg += "、" + printInfo.getPayPrestores().get(i).getPrestoreAccount();
					}else{
						carMsg += "代扣预存:"+ printInfo.getPayPrestores().get(i).getPrestoreAccount();
					}
				}
				carMsg+=newline;
			}
			// Card accounts use the same join rule as the prestore accounts above, with their own
			// label.
			if(printInfo.getPayCards()!=null
					&& printInfo.getPayCards().size()>0){
				for (int i = 0; i < printInfo.getPayCards().size(); i++) {
					if(i>0){
						carMsg += "、" + printInfo.getPayCards().get(i).getCardAccount();
					}else{
						carMsg += "代扣套卡:"+ printInfo.getPayCards().get(i).getCardAccount();
					}
				}
				carMsg+=newline;
			}
			carMsg+=splitLine;
		}else if(status == 3){
			// Status 3 adds completion and settlement times after the registration time; the rest
			// matches the status 1/2 block.
			carMsg=splitLine;
			carMsg+="联系电话:" + printInfo.getCarPhone()+newline;
			carMsg+="登记时间:" + printInfo.getStartDate()+newline;
			carMsg+="完成时间:" + printInfo.getEndDate()+newline;
			carMsg+="结算时间:" + printInfo.getPayDate()+newline;
			carMsg+="车辆型号:" + printInfo.getCarType()+newline;
			carMsg+="备注:" + printInfo.getRemark()+newline;
			carMsg+=splitLine;
			carMsg+="会员类型:"+ printInfo.getVipType()+newline;
			
			if(!TextUtils.isEmpty(printInfo.getPrestoreAccount())){
				carMsg+="预存账号:" + printInfo.getPrestoreAccount()+newline;
			}
			if (printInfo.getPayPrestores()!=null
					&& printInfo.getPayPrestores().size()>0) {
				for (int i = 0; i < printInfo.getPayPrestores().size(); i++) {
					if(i>0){
						carMsg += "、" + printInfo.getPayPrestores().get(i).getPrestoreAccount();
					}else{
						carMsg += "代扣预存:"+ printInfo.getPayPrestores().get(i).getPrestoreAccount();
					}
				}
				carMsg+=newline;
			}
			if(printInfo.getPayCards()!=null
					&& printInfo.getPayCards().size()>0){
				for (int i = 0; i < printInfo.getPayCards().size(); i++) {
					if(i>0){
						carMsg += "、" + printInfo.getPayCards().get(i).getCardAccount();
					}else{
						carMsg += "代扣套卡:"+ printInfo.getPayCards().get(i).getCardAccount();
					}
				}
				carMsg+=newline;
			}
			carMsg+=splitLine;
		}else if(status == 4){
			// Status 4 also adds the cancel time. For any other status carMsg keeps its current
			// value, which is empty on the first build.
			carMsg=splitLine;
			carMsg+="联系电话:" + printInfo.getCarPhone()+newline;
			carMsg+="登记时间:" + printInfo.getStartDate()+newline;
			carMsg+="完成时间:" + printInfo.getEndDate()+newline;
			carMsg+="结算时间:" + printInfo.getPayDate()+newline;
			carMsg+="作废时间:" + printInfo.getCancelDate()+newline;
			carMsg+="车辆型号:" + printInfo.getCarType()+newline;
			carMsg+="备注:" + printInfo.getRemark()+newline;
			carMsg+=splitLine;
			carMsg+="会员类型:" + printInfo.getVipType()+newline;
			
			if(!TextUtils.isEmpty(printInfo.getPrestoreAccount())){
				carMsg+="预存账号:" + printInfo.getPrestoreAccount()+newline;
			}
			if (printInfo.getPayPrestores()!=null
					&& printInfo.getPayPrestores().size()>0) {
				for (int i = 0; i < printInfo.getPayPrestores().size(); i++) {
					if(i>0){
						carMsg += "、" + printInfo.getPayPrestores().get(i).getPrestoreAccount();
					}else{
						carMsg += "代扣预存:"+ printInfo.getPayPrestores().get(i).getPrestoreAccount();
					}
				}
				carMsg+=newline;
			}
			if(printInfo.getPayCards()!=null
					&& printInfo.getPayCards().size()>0){
				for (int i = 0; i < printInfo.getPayCards().size(); i++) {
					if(i>0){
						carMsg += "、" + printInfo.getPayCards().get(i).getCardAccount();
					}else{
						carMsg += "代扣套卡:"+ printInfo.getPayCards().get(i).getCardAccount();
					}
				}
				carMsg+=newline;
			}
			carMsg+=splitLine;
		}
		/**
		 * 项目
		 */
		if (printInfo.getServices() != null) {
			// Each service becomes one or two text lines. Replacement items are listed only for
			// status 3 and 4, and other statuses add no item lines at all.
			String name;
			String price;
			String countNum;
			float sellMoneys=0.0f;
			float workMoneys=0.0f;
			String totalMoneys;
			String hourlyCost=" ";
			List<Project> projectList = printInfo.getServices();
			for (int i = 0; i < projectList.size(); i++) {
				name=projectList.get(i).getServiceName();
				price=String.valueOf(projectList.get(i).getPrice());
				countNum=projectList.get(i).getCount()+"";
				sellMoneys=projectList.get(i).getTotalSellMoney();
				workMoneys=projectList.get(i).getTotalWorkMoney();
				totalMoneys=" "+(workMoneys+sellMoneys);
				if (projectList.get(i).getHourCost()!= 0) {
					hourlyCost=String.valueOf(projectList.get(i).getHourCost());
				}
				
				// Two-line format: the name, then an indented price x count. Example: price "12.0"
				// and count "3" give 15 - 4 - 1 = 10 trailing spaces.
				if(status == 1 || status == 2){
					projectStr+=name+newline;
					projectStr+="    "+price+"x"+countNum+generateSpace(15-price.length()-countNum.length())+newline;
				}else if(status == 3 || status == 4){
					// One-line format with a deduction column: "是" when getUserCard() is 1,
					// otherwise "-". Example: price "12.0" and count "3" give 11 - 4 - 1 = 6
					// spaces before that mark.
					projectStr+=name+"    "+price+"x"+countNum+generateSpace(11-price.length()-countNum.length())+(projectList.get(i).getUserCard()==1?"是":"-")+newline;
					//替换商品列表
					if(projectList.get(i).getReplaceSet()!=null && projectList.get(i).getReplaceSet().size()!=0){
						// Each replacement item is printed under its parent item with its price
						// difference, its count and a "(换购)" marker, padded with the same
						// 11-column rule.
						String diffMoneyProjectStr;//差价
						String diffCountStr;//差价数量
						String diffProStr;//替换商品名称
						for (int j = 0; j < projectList.get(i).getReplaceSet().size(); j++) {
							diffMoneyProjectStr=projectList.get(i).getReplaceSet().get(j).getDiffPrice()+"";
							diffCountStr=projectList.get(i).getReplaceSet().get(j).getCount()+"";
							diffProStr=projectList.get(i).getReplaceSet().get(j).getServiceName();
							projectStr+=diffProStr+"    "+diffMoneyProjectStr+"x"+diffCountStr+generateSpace(11-diffMoneyProjectStr.length()-diffCountStr.length())+"(换购)"+newline ;
							
						}
					}
				}
			}
		}
		
		/**
		 *金额
		 */
		if(status == 1 || status == 2){
			// The header is prepended only after the loop because its columns depend on status.
			// Statuses 1 and 2 have no deduction column and no payment block.
			projectStr="项目      单价x数量      "+newline+projectStr+splitLine;
		}else if(status == 3 || status == 4){
			// Statuses 3 and 4 add a header with the deduction column and a two-column payment
			// block below the items.
			projectStr="项目      单价x数量       扣次"+newline+projectStr;
			String fundStr="";
			// Nulls become empty strings so that length() can be called in the padding below.
			// Example: privilege "5" leaves 10 spaces before "刷卡:".
			String privilege=printInfo.getPrivilege()==null?"":printInfo.getPrivilege();
			String prestorePrice=printInfo.getPrestorePrice()==null?"":printInfo.getPrestorePrice();
			String currencyPrice=printInfo.getCurrencyPrice()==null?"":printInfo.getCurrencyPrice();
			//优惠
			fundStr+="优惠:"+privilege+generateSpace(11-privilege.length())+"刷卡:"+printInfo.getCardPrice()+newline;
			//预存
			fundStr+="预存:"+prestorePrice+generateSpace(11-prestorePrice.length())+"挂账:"+printInfo.getCreditPrice()+newline;
			//现金
			fundStr+="现金:"+currencyPrice+generateSpace(11-currencyPrice.length())+"微信:"+printInfo.getWxChat()+newline;
			// The payment block is framed by separators on both sides, and the whole block is
			// appended after the item lines.
			projectStr+=splitLine+fundStr+splitLine;
		}
		
		//消费金额
		totalPriceStr="消费总金额:"+printInfo.getTotal()+newline;
		//客户签名
		signatureStr="客户签名:"+newline+newline;
		// The same sections, in the same order as the bytes in bluetoothPrintInfo, with a
		// separator before the signature.
		String printInfoStr=storeNameStr+dateString+carNumStr+carMsg+projectStr+totalPriceStr+splitLine+signatureStr;
		
		// Only the preview is set here; printing reads the fields themselves when the print button
		// is pressed.
		preview_tv.setText(printInfoStr);
	}
	
	/**
	 * 打印居中功能
	 * */
	public String printCenterString(String s) {
		// Centres s in 32 columns. Characters counted by StringUtil.countChineseNum take two
		// columns each, and every other character takes one.
		int length, i, O;
		length = s.length();
		int NumberHZ = StringUtil.countChineseNum(s);
		// Example: 10 characters, 8 of them counted, give width 8*2 + 2 = 18, so i = (32 - 18) / 2
		// = 7 leading spaces.
		i = (32 - (NumberHZ * 2 + (length - NumberHZ))) / 2;
		String s1 = "";
		// Padding is added only when the width is under 32; wider strings are returned unchanged.
		if (((NumberHZ * 2 + (length - NumberHZ))) < 32) {
			for (O = 0; O < i; O++) {
				s1 = s1 + " ";
			}
			s = s1 + s;
		}
		return s;
	}
	
	/**
	 * Zero or a negative length returns an empty string, so an overlong value shifts the next
	 * column instead of failing.
	 */
	public String generateSpace(int length){
		String spaceStr="";
		for (int i = 0; i < length; i++) {
			spaceStr+=" ";
		}
		return spaceStr;
	}

	/**
	 * Builds the HTML layout: status 1 or 2 use the short overload and status 3 the full one. Any
	 * other status loads an empty page.
	 */
	private void createPrintInfo(PrintInfo printInfo){
		String printInfoStr="";
		if(status == 1 || status == 2){
			printInfoStr = generatePrintInfo(printInfo.getStoreName(),
					printInfo.getStorePhone(), printInfo.getCarNum(),
					printInfo.getCarPhone(), printInfo.getStartDate(),
					printInfo.getCarType(), printInfo.getRemark(),
					printInfo.getTotal(), printInfo.getServices(),printInfo.getVipType(),printInfo.getPrestoreAccount());
		}
		if(status == 3){
			printInfoStr = generatePrintInfo(printInfo.getStoreName(),
					printInfo.getStorePhone(), printInfo.getCarNum(),
					printInfo.getCarPhone(), printInfo.getStartDate(),printInfo.getEndDate(),printInfo.getPayDate(),
					printInfo.getCarType(), printInfo.getRemark(),
					printInfo.getTotal(), printInfo.getServices(),
					printInfo.getPrivilege(), printInfo.getCurrencyPrice(), printInfo.getCardPrice(), 
					printInfo.getPrestorePrice(), printInfo.getCreditPrice(), printInfo.getVipType(),printInfo.getPrestoreAccount());
		}
		// The HTML is loaded as a UTF-8 data string directly into wv_html.
		wv_html.loadData(printInfoStr,"text/html; charset=UTF-8", null);
	}
	
	/**
	 * HTML layout for statuses 1 and 2. Nulls in six text fields and in the prestore account are
	 * replaced with empty strings before concatenation.
	 */
	private String generatePrintInfo(String StoreName, String StorePhone,
			String CarNum, String CarPhone, String AddInTime, String CarModel,
			String CarMemo, String totalConsumption, List<Project> project,String vipType,String prestoreAccount) {

		if (StoreName == null) {
			StoreName = "";
		}
		if (StorePhone == null) {
			StorePhone = "";
		}
		if (CarModel == null) {
			CarModel = "";
		}
		if (CarMemo == null) {
			CarMemo = "";
		}
		if (totalConsumption == null) {
			totalConsumption = "";
		}
		if (CarPhone == null) {
			CarPhone = "";
		}
		if (StringUtil.isNullOrEmpty(prestoreAccount)) {
			prestoreAccount = "";
		}
		// Each project adds two table rows: the name spanning the row, then an empty cell,
		// price×count, and the hour cost, or "-" when it is 0.
		StringBuffer itemInfo = new StringBuffer();
		if (project != null) {
			for (int i = 0; i < project.size(); i++) {
				
				String ItemName = project.get(i).getServiceName();
				String Price = String.valueOf(project.get(i).getPrice());
				String HourlyCost = "-";
				if (project.get(i).getHourCost() != 0) {
					HourlyCost = String.valueOf(project.get(i).getHourCost());
				}
				
				itemInfo.append(
						"<tr style='font-size:26px;margin:5px;'>")
						.append("<td colspan='4'>" + ItemName + "</td>")
						
						.append("</tr> ");
				itemInfo.append(
						"<tr style='font-size:26px;margin:5px;'>")
						.append("<td align='center'></td>")
						.append("<td align='center'>"
								+ Price + "×" + project.get(i).getCount()
								+ "</td>")
						.append("<td align='center'>" + HourlyCost + "</td>")

						.append("</tr> ");
			}
		}

		StringBuffer printInfo = new StringBuffer();
		// The content sits in a centred 350px div: title, dates, car number, car details, member
		// details, the item table, the total and blank lines for a signature.
		printInfo
				.append("<div  style='width:350px; margin-left: auto;margin-right: auto' id='myPrintArea'>")
				.append("<div style='text-align:center; font-size:30px;font-weight:bold'>"
						+ StoreName + "服务项目清单" + "</div>")
				.append("<div style='font-size:22px; margin-top:10px;'><span>打印日期："
						+ shortDateFormat.format(new Date()) + "</div>")
				.append("<div style='font-size:22px; margin-top:10px;'><span>门店电话："
						+ StorePhone + "</div>").append("<hr/>")
				.append("<div style='font-size:28px;font-weight:bold'>车牌号码："
						+ CarNum + "</div>")
				.append("<hr style='border:1px dotted  #000; height:1px'>")
				.append("<div style='font-size:24px'>")
				.append("<div style='margin:5px;'>联系电话：" + CarPhone + "</div>")
				.append("<div style='margin:5px;'>登记时间：" + AddInTime + "</div>")
				.append("<div style='margin:5px;'>车辆型号：" + CarModel + "</div>")
				.append("<div style='margin:5px;'>备 注：" + CarMemo + "</div>")
				.append("<div style='margin:5px;'><span style='width:280px'></span></div>")
				.append("<hr/>")
				.append("<div style='margin:5px;'>会员类型：" + vipType + "</div>")
				.append("<div style='margin:5px;'>预存账号：" + prestoreAccount + "</div>")
				.append("<hr style='border:1px dotted  #000; height:1px'>")
				.append("<div>")
				.append("<table width='100%' border='0' cellspacing='2' cellpadding='0' >")
				.append("<tr style='font-size:24px'>")
				.append("<td width='35%' >项目</td>")
				.append("<td width='40%' align='center'>单价&nbsp;&nbsp;×数量</td>")
				.append("<td width='25%' align='center'>工时费</td>")
				.append("</tr>  ")
				.append(itemInfo)
				.append("</table>")
				.append("</div>")
				.append("<hr style='border:1px dotted  #000; height:1px'>")
				.append("<div style='font-size:28px; font-weight:bold'>消费总金额："
						+ totalConsumption + "</div>")
				.append("<hr style='border:1px dotted  #000; height:1px'>")
				.append("<div div style='font-size:26px;font-weight:bold;'>客户签名："
						+ "</div>")
				.append("<br>")
				.append("<br>")
				.append("<br>")
				.append("<br>")
				.append("</div>").append("</div>");

		return printInfo.toString();
	}

	/**
	 * HTML layout for status 3: adds completion and settlement times, a deduction column and a
	 * payment table for privilege, card, prestore, credit and cash.
	 */
	private String generatePrintInfo(String StoreName, String StorePhone,
			String CarNum, String CarPhone, String AddInTime,
			String endServiceDate, String payDate, String CarModel,
			String CarMemo, String totalConsumption, List<Project> project,
			String privilege, String currencyPrice, String CardPrice,
			String PrestorePrice, String CreditPrice,String vipType,String prestoreAccount) {

		if (StoreName == null) {
			StoreName = "";
		}
		if (StorePhone == null) {
			StorePhone = "";
		}
		if (CarModel == null) {
			CarModel = "";
		}
		if (CarMemo == null) {
			CarMemo = "";
		}
		if (totalConsumption == null) {
			totalConsumption = "";
		}
		if (CarPhone == null) {
			CarPhone = "";
		}
		if (StringUtil.isNullOrEmpty(prestoreAccount)) {
			prestoreAccount = "";
		}
		StringBuffer itemInfo = new StringBuffer();
		if (project != null) {
			for (int i = 0; i < project.size(); i++) {
				
				String ItemName = project.get(i).getServiceName();
				String Price = String.valueOf(project.get(i).getPrice());
				String HourlyCost = "-";

				if (project.get(i).getHourCost() != 0) {
					HourlyCost = String.valueOf(project.get(i).getHourCost());
				}
				itemInfo.append(
						"<tr style='font-size:26px;margin:5px;'>")
						.append("<td colspan='5'>" + ItemName + "</td>")
						.append("</tr> ");
				// The fourth cell marks a deduction with "是" when getUserCard() is 1, and "-"
				// otherwise, the same rule as the text layout.
				itemInfo.append(
						"<tr style='font-size:26px;margin:5px;'>")
						.append("<td align='center'></td>")
						.append("<td align='center'>"
								+ Price + "×" + project.get(i).getCount()
								+ "</td>")
						.append("<td align='center'>" + HourlyCost + "</td>")
						.append("<td align='center'>"
								+ ((project.get(i).getUserCard() == 1) ? "是"
										: "-") + "</td>").append("</tr> ");
			}
		}

		StringBuffer printInfo = new StringBuffer();
		// This layout has the same outline as the short one, with the payment table placed between
		// the item table and the total.
		printInfo
				.append("<div style='width:350px; margin-left: auto;margin-right: auto' id='myPrintArea'>")
				.append("<div style='text-align:center; font-size:30px;font-weight:bold'>"
						+ StoreName + "服务项目清单" + "</div>")
				.append("<div style='font-size:22px; margin-top:10px;'><span>打印日期："
						+ shortDateFormat.format(new Date()) + "</div>")
				.append("<div style='font-size:22px; margin-top:10px;'><span>门店电话："
						+ StorePhone + "</div>").append("<hr/>")
				.append("<div style='font-size:28px;font-weight:bold'>车牌号码："
						+ CarNum + "</div>")
				.append("<hr style='border:1px dotted  #000; height:1px'>")
				.append("<div style='font-size:24px'>")
				.append("<div style='margin:5px;'>联系电话：" + CarPhone + "</div>")
				.append("<div style='margin:5px;'>登记时间：" + AddInTime + "</div>")
				.append("<div style='margin:5px;'>完成时间：" + endServiceDate
						+ "</div>")
				.append("<div style='margin:5px;'>结算时间：" + payDate + "</div>")
				.append("<div style='margin:5px;'>车辆型号：" + CarModel + "</div>")
				.append("<div style='margin:5px;'>备 注：" + CarMemo + "</div>")
				.append("<div style='margin:5px;'><span style='width:280px'></span></div>")
				.append("<hr/>")
				.append("<div style='margin:5px;'>会员类型：" + vipType + "</div>")
				.append("<div style='margin:5px;'>预存账号：" + prestoreAccount + "</div>")
				.append("<hr style='border:1px dotted  #000; height:1px'>")
				.append("<div>")
				.append("<table width='100%' border='0' cellspacing='2' cellpadding='0' >")
				.append("<tr style='font-size:22px'>").append("<td width='25%'>项目</td>")
				.append("<td width='40%' align='center'>单价&nbsp;&nbsp;×数量</td>")
				.append("<td width='20%' align='center'>工时费</td>")
				.append("<td width='15%' align='center'>扣次</td>").append("</tr>  ")
				.append(itemInfo).append("</table>")
				.append("<hr  style='border:1px dotted #000; height:1px'/>")
				.append("<div style='font-size:16px; margin-top:10px;'>")
				.append("<table width='100%' border='0' cellspacing='5' cellpadding='0' class='cpp_tab0'>")
				.append("<tr style='font-size:24px'>")
				.append("<td width='50%'>优惠：" + privilege + "</td>")
				.append("<td width='50%'>刷卡：" + CardPrice + "</td>")
				.append("</tr><tr style='font-size:24px'>")
				.append("<td width='50%'>预存：" + PrestorePrice + "</td>")
				.append("<td width='50%'>挂账：" + CreditPrice + "</td>")
				.append("</tr><tr style='font-size:24px'>")
				.append("<td width='50%'>现金：" + currencyPrice + "</td></tr>")
				.append("</table>").append("</div>")
				.append("<hr style='border:1px dotted  #000; height:1px'>")
				.append("<div style='font-size:28px; font-weight:bold'>消费总金额："
						+ totalConsumption + "</div>")
				.append("<hr style='border:1px dotted  #000; height:1px'>")
				.append("<div div style='font-size:25px;font-weight:bold;'>客户签名："
						+ "</div>")
				.append("<br>")
				.append("<br>")
				.append("<br>")
				.append("<br>")
				.append("</div>").append("</div>");

		return printInfo.toString();
	}
	/**
	 * Returns the drawing cache enabled in initViews, which holds the view's visible area rather
	 * than the whole page.
	 */
	private Bitmap captureWebViewVisibleSize(WebView webView) {
		 Bitmap bmp = webView.getDrawingCache();
		 return bmp;
	    } 
	/**
	 * Renders the full page content, including any part scrolled out of view, onto a new ARGB_8888
	 * bitmap the size of the captured Picture.
	 */
	private Bitmap captureWebView(WebView webView) { 
		 Picture snapShot = webView.capturePicture(); 
		 Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(), 
				 snapShot.getHeight(), Bitmap.Config.ARGB_8888); 
		 Canvas canvas = new Canvas(bmp); 
		 snapShot.draw(canvas); 
		 return bmp; 
	    }
}
