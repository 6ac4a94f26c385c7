/*
 * Small replacement for Android-PickerView's TimePickerView, which no registry serves as a jar.
 * Own code, with only the members the app calls.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog at the bottom of the screen with one wheel for each field that the type shows (year,
 * month, day, hour, minute, second), within the range; "确定" hands the picked Date, clamped to
 * the range, to the listener, "取消" closes it.
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND };

    private final Builder builder;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private Dialog dialog;
    private View clickView;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        show(null);
    }

    /** Shows the picker; the view is handed back to the listener. */
    public void show(View v) {
        clickView = v;
        Context context = builder.context;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        LinearLayout title = new LinearLayout(context);
        title.setBackgroundColor(builder.titleBgColor);
        Button cancel = new Button(context);
        cancel.setText("取消");
        TextView space = new TextView(context);
        Button submit = new Button(context);
        submit.setText("确定");
        title.addView(cancel);
        title.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        title.addView(submit);
        panel.addView(title);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        Calendar date = builder.date;
        for (int i = 0; i < 6; i++) {
            if (!builder.type[i]) {
                continue;
            }
            NumberPicker picker = new NumberPicker(context);
            int field = FIELDS[i];
            int min = field == Calendar.YEAR ? builder.start.get(Calendar.YEAR) : date.getActualMinimum(field);
            int max = field == Calendar.YEAR ? builder.end.get(Calendar.YEAR) : date.getMaximum(field);
            int offset = field == Calendar.MONTH ? 1 : 0;
            picker.setMinValue(min + offset);
            picker.setMaxValue(max + offset);
            picker.setValue(Math.max(min, Math.min(max, date.get(field))) + offset);
            picker.setWrapSelectorWheel(false);
            pickers[i] = picker;
            wheels.addView(picker);
            if (builder.labels[i] != null && builder.labels[i].length() > 0) {
                TextView label = new TextView(context);
                label.setText(builder.labels[i]);
                wheels.addView(label);
            }
        }
        panel.addView(wheels);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date picked = getPickedDate();
                dismiss();
                builder.listener.onTimeSelect(picked, clickView);
            }
        });
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** The wheels' date: fields without a wheel keep the set date's, a day past the month's end becomes its last day. */
    Date getPickedDate() {
        Calendar c = (Calendar) builder.date.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        int day = builder.date.get(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < 6; i++) {
            if (pickers[i] == null) {
                continue;
            }
            int value = pickers[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0);
            if (FIELDS[i] == Calendar.DAY_OF_MONTH) {
                day = value;
            } else {
                c.set(FIELDS[i], value);
            }
        }
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (c.before(builder.start)) {
            return builder.start.getTime();
        }
        if (c.after(builder.end)) {
            return builder.end.getTime();
        }
        return c.getTime();
    }

    public static class Builder {

        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = { true, true, true, true, true, true };
        private String[] labels = { "年", "月", "日", "时", "分", "秒" };
        private Calendar date = Calendar.getInstance();
        private Calendar start;
        private Calendar end;
        private int titleBgColor = Color.rgb(245, 245, 245);

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
            start = Calendar.getInstance();
            start.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
            end = Calendar.getInstance();
            end.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }

        /** Which of year, month, day, hour, minute and second get a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[] { year, month, day, hours, mins, seconds };
            return this;
        }

        /** The label stands beside each wheel here, wherever it is asked for. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /** The platform's wheels draw their own dividers. */
        public Builder setDividerColor(int color) {
            return this;
        }

        /** The platform's wheels use their own text size. */
        public Builder setContentSize(int sizeSp) {
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        /** The dialog dims the screen behind it in the platform's own colour. */
        public Builder setBackgroundId(int color) {
            return this;
        }

        /** The platform's wheels use their own line spacing. */
        public Builder setLineSpacingMultiplier(float multiplier) {
            return this;
        }

        /** The picker shows as a dialog, not inside a given view. */
        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
