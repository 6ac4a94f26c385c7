package com.rennovex.carpp.ui.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @ClassName: DateTimePickDialogUtil
 * @Description: 日期选择对话框，选定的日期写回调用者给出的TextView
 */
public class DateTimePickDialogUtil {

	/** type 1 writes this pattern, any other type writes DATE_PATTERN. */
	private static final String CN_PATTERN = "yyyy年MM月dd日";
	private static final String DATE_PATTERN = "yyyy-MM-dd";

	private Activity activity;
	private String initDateTime;// 初始日期

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public DatePickerDialog dateTimePicKDialog(TextView inputView, long time, int type) {
		return dateTimePicKDialog(inputView, time, type, null);
	}

	/**
	 * Opens on time when it is not 0, else on initDate, else on the constructor's date, else on
	 * today. Either date string may be in either pattern.
	 */
	public DatePickerDialog dateTimePicKDialog(final TextView inputView, long time, int type, String initDate) {
		Calendar calendar = Calendar.getInstance();
		Date date = time != 0 ? new Date(time) : parse(initDate);
		if (date == null) {
			date = parse(initDateTime);
		}
		if (date != null) {
			calendar.setTime(date);
		}
		final SimpleDateFormat format = new SimpleDateFormat(type == 1 ? CN_PATTERN : DATE_PATTERN);
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar picked = Calendar.getInstance();
				picked.set(year, monthOfYear, dayOfMonth);
				inputView.setText(format.format(picked.getTime()));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
		return dialog;
	}

	private static Date parse(String text) {
		if (text == null) {
			return null;
		}
		for (String pattern : new String[] { CN_PATTERN, DATE_PATTERN }) {
			try {
				return new SimpleDateFormat(pattern).parse(text);
			} catch (ParseException e) {
				// 尝试下一种格式
			}
		}
		return null;
	}
}
