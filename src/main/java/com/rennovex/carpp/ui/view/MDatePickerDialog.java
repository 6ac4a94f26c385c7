package com.rennovex.carpp.ui.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

/**
 * Shows only year and month. The title is rebuilt as "year年month月", adding 1 because DatePicker
 * months count from 0.
 */
public class MDatePickerDialog extends DatePickerDialog{

	public MDatePickerDialog(Context context, OnDateSetListener callBack,int year,int monthOfYear) {
		super(context, callBack, year, monthOfYear, 0);
		setTitle(year + "年" + (monthOfYear+1) + "月");
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month,
			int day) {
		super.onDateChanged(view, year, month, day);
		// 自己设置的显示内容
		this.setTitle(year+"年"+(month+1)+"月");	
	}
	
	@Override
	public void show() {
		super.show();
		// Must come after super.show(); the picker is searched for in the decor view.
		DatePicker dp = findDatePicker((ViewGroup) this.getWindow().getDecorView());
		if(dp!=null){
			Class c =dp .getClass();
			try {
				// 隐藏日期选择框，只保留年和月
				if (Build.VERSION.SDK_INT>=14) {
					// Private field read by reflection. If it is missing, the exception is
					// swallowed and the day column stays visible.
					Field field = c.getDeclaredField("mDaySpinner");
					field.setAccessible(true);
					LinearLayout child = (LinearLayout) field.get(dp);
					child.setVisibility(View.GONE);
				}else {
					Field field = c.getDeclaredField("mDayPicker");
					field.setAccessible(true);
					((View) field.get(dp)).setVisibility(View.GONE);
				}
			} catch (SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
			}
		}
	}
	private  DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }
	
	@Override
	protected void onStop() {
		// 不调用父类的onStop
	}
}
