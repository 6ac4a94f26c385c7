package com.rennovex.carpp.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * @ClassName: QueryView
 * @Description: 查询结果的一行：左边标签（布局中的android:text），右边内容
 */
public class QueryView extends LinearLayout {

	private TextView tagTv;// 标签
	private TextView contentTv;// 内容

	public QueryView(Context context) {
		this(context, null);
	}

	public QueryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		tagTv = new TextView(context);
		contentTv = new TextView(context);
		addView(tagTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(contentTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
			tagTv.setText(a.getText(0));
			a.recycle();
		}
	}

	public void setTagText(String tag) {
		tagTv.setText(tag);
	}

	public void setContent(String content) {
		contentTv.setText(content);
	}

	/** An amount with two decimals, in the colour given as "#RRGGBB". */
	public void setContent(double amount, String color) {
		contentTv.setText(String.format(Locale.US, "%.2f", amount));
		contentTv.setTextColor(Color.parseColor(color));
	}

	public void setTvContent(CharSequence content) {
		contentTv.setText(content);
	}
}
