package com.rennovex.carpp.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * Shows only the year: an MDatePickerDialog that also hides the month column and titles itself
 * "year年". The listener still gets year, month and day; callers read the year.
 */
public class YDatePickerDialog extends MDatePickerDialog {

	public YDatePickerDialog(Context context, OnDateSetListener callBack, int year) {
		super(context, callBack, year, 0);
		setTitle(year + "年");
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		super.onDateChanged(view, year, month, day);
		setTitle(year + "年");
	}

	@Override
	public void show() {
		super.show();
		for (String column : new String[] { "month", "day" }) {
			View v = getDatePicker().findViewById(Resources.getSystem().getIdentifier(column, "id", "android"));
			if (v != null) {
				v.setVisibility(View.GONE);
			}
		}
	}
}
