/*
 * Shows a QR code for WeChat binding, or for following the official account when the intent's
 * bindAction is 1. onChildCreate sets the layout and top bar, and initViews looks up the image and
 * text views. initData then reads the intent extras, draws the code from qrContent (with a fixed
 * fallback when absent) and picks the title. initData writes into those views, so initViews must
 * have run first. The same bindAction value chooses the analytics page name, so the start in
 * onResume and the end in onPause always name the same page.
 */
package com.rennovex.carpp.ui.client;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rennovex.carpp.R;
import com.rennovex.carpp.ui.base.BaseActivity2;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;

/**
 * 微信绑定界面
 * 
 */
public class WXBindActivity extends BaseActivity2 {
	private ImageView wxbind_qrcode_iv;
	private String qrContent = "";// 二维码
	/**
	 * 1 selects follow-account mode; any other value, including the default 0, means binding.
	 */
	private int bindAction = 0;
	private TextView wx_instruction_tv;
	private TextView wx_explain_tv;

	/**
	 * This screen sends no requests, so there are no replies to handle.
	 */
	@Override
	protected void activityHandleData(Message msg, int action, String result) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// bindAction is only set in initData, so onPause reads the same value and closes the page
		// this call opened.
		if(bindAction == 1) {
			MobclickAgent.onPageStart("关注公众号");
		}else {
			MobclickAgent.onPageStart("绑定微信");
		}
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(bindAction == 1) {
			MobclickAgent.onPageEnd("关注公众号");
		}else {
			MobclickAgent.onPageEnd("绑定微信");
		}
		MobclickAgent.onPause(this);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onChildCreate() {
		baseSetBodyView(R.layout.activity_wxbind, true);
		setBtnLeftBackground(R.drawable.back_pressed);
		setTopViewColor(R.color.wx_color);
		setBtnLeftOnClickListener(this);
	}

	@Override
	public void initViews() {
		wxbind_qrcode_iv = (ImageView) find(R.id.wxbind_qrcode_iv);
		wx_instruction_tv = (TextView)find(R.id.wx_instruction_tv);
		wx_explain_tv = (TextView)find(R.id.wx_explain_tv);
	}

	@Override
	public void initData() {
		bindAction = getIntent().getIntExtra("bindAction", 0);
		qrContent = getIntent().getStringExtra("qrContent");
		// A fixed address is encoded when the extra is missing, so an image is still shown.
		createQRImage(qrContent == null ? "http://www.qrhome.example/"
				: qrContent);
		
		if(bindAction == 1) {
			// Follow-account mode blanks both instruction texts and keeps only the code and title.
			wx_instruction_tv.setText("");
			wx_explain_tv.setText("");
			setTitleText("关注公众号");
		}else {
			setTitleText("绑定微信");
		}
	}

	@Override
	protected void activityOnclick(View v) {
		switch (v.getId()) {
		// The back button is the only click handled; it just closes the screen.
		case R.id.btn_topbar_left:// 返回键
			finish();
			break;
		}
	}

	/**
	 * 生成二维码位图并显示
	 * @param content 需要生成二维码的文字、网址等
	 */
	public void createQRImage(String content) {
		try {
			// The matrix is requested at the bitmap's own size, so each matrix cell maps to one
			// pixel.
			int QR_WIDTH = 600, QR_HEIGHT = 600;
			// 判断URL合法性
			if (content == null || "".equals(content) || content.length() < 1) {
				// Empty content leaves the image view unchanged instead of encoding nothing.
				return;
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// UTF-8 is set so non-ASCII text such as Chinese encodes correctly.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 图像数据转换，使用了矩阵转换
			QRCodeWriter writer = new QRCodeWriter();
			BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE,
					QR_WIDTH, QR_HEIGHT, hints);
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						// Pixels are stored row by row at index y*600+x, e.g. x=5, y=2 gives 1205;
						// set cells become opaque black and the rest opaque white.
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}
				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			// A stride of QR_WIDTH matches the row-major layout filled above.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			wxbind_qrcode_iv.setImageBitmap(bitmap);
		} catch (WriterException e) {
			// An encoding failure is only logged, and the image view keeps whatever it showed
			// before.
			e.printStackTrace();
		}
	}
}
