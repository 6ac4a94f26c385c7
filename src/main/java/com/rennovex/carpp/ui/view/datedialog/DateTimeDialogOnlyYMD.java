/*
 * A dialog that wraps a DatePicker from its own layout, with OK and cancel buttons; the
 * constructor hides whichever of the year, month and day columns are switched off. Both buttons go
 * to onClick, which on OK builds a Date from the picker and hands it to the listener, and then
 * always dismisses.
 */
package com.rennovex.carpp.ui.view.datedialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

import com.rennovex.carpp.R;

import java.util.Calendar;
import java.util.Date;

/**
 * @ClassName: DateTimeDialogOnlyYMD
 * @Description: 只选年月日的对话框，点确定后把选定的日期交给MyOnDateSetListener
 */
public class DateTimeDialogOnlyYMD extends Dialog implements View.OnClickListener {

	private DatePicker datePicker;
	private MyOnDateSetListener mOnDateSetListener;

	/**
	 * The three flags show or hide the year, month and day columns.
	 */
	public DateTimeDialogOnlyYMD(Context context, MyOnDateSetListener callBack, boolean isYearVisible,
			boolean isMonthVisible, boolean isDayVisible) {
		super(context);
		this.mOnDateSetListener = callBack;
		setContentView(R.layout.dialog_date_time_only_ymd);
		datePicker = (DatePicker) findViewById(R.id.date_time_only_ymd_dp);
		findViewById(R.id.date_time_only_ymd_ok_btn).setOnClickListener(this);
		findViewById(R.id.date_time_only_ymd_cancel_btn).setOnClickListener(this);
		setColumnVisible("year", isYearVisible);
		setColumnVisible("month", isMonthVisible);
		setColumnVisible("day", isDayVisible);
	}

	private void setColumnVisible(String name, boolean visible) {
		// Looks up the platform picker's internal column by its Android id name; when the picker
		// has no such view, the column is left as it is.
		View column = datePicker.findViewById(Resources.getSystem().getIdentifier(name, "id", "android"));
		if (column != null) {
			column.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/** 显示或隐藏对话框 */
	public void hideOrShow() {
		if (isShowing()) {
			dismiss();
		} else {
			show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.date_time_only_ymd_ok_btn && mOnDateSetListener != null) {
			Calendar calendar = Calendar.getInstance();
			// Only the date fields are set, so the Date keeps the current time of day. DatePicker
			// months are 0-based, as Calendar's are.
			calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
			mOnDateSetListener.onDateSet(calendar.getTime());
		}
		dismiss();
	}

	public interface MyOnDateSetListener {
		void onDateSet(Date date);
	}
}
