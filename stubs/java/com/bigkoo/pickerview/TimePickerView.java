/*
 * Opens a platform DatePickerDialog on the set time, or on today if none was set, and titles it
 * only when a title was given. The Type argument is ignored, so only year, month and day are ever
 * picked. A pick made with no listener is dropped.
 */
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the Android-PickerView library (not served by any registry): date picker shown as
 * a DatePickerDialog; the date set is reported as a Date at local midnight.
 */
public class TimePickerView {
    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private String title;
    private Date time;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(Date date) {
        this.time = date;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        Calendar cal = Calendar.getInstance();
        if (time != null) {
            cal.setTime(time);
        }
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (listener != null) {
                    Calendar picked = Calendar.getInstance();
                    picked.clear();
                    picked.set(year, month, dayOfMonth);
                    listener.onTimeSelect(picked.getTime());
                }
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.show();
    }
}
