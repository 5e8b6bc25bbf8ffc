/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview; not served by Maven Central): a date and time picker.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Keeps one date: a copy of the given date, or now when it is null, moved into the start–end
 * range. returnData reports that date, unlike Android-PickerView, which reads its wheels.
 */
public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener listener;
    private final Calendar startDate;
    private final Calendar endDate;
    private Calendar date;

    public TimePickerView(Context context, OnTimeSelectListener listener, int layoutRes, CustomListener customListener,
                          boolean cancelable, Calendar date, Calendar startDate, Calendar endDate) {
        super(context, layoutRes, customListener, cancelable);
        this.listener = listener;
        this.startDate = startDate;
        this.endDate = endDate;
        setDate(date);
    }

    public void setDate(Calendar date) {
        Calendar chosen = date != null ? (Calendar) date.clone() : Calendar.getInstance();
        if (startDate != null && chosen.before(startDate)) {
            chosen = (Calendar) startDate.clone();
        }
        if (endDate != null && chosen.after(endDate)) {
            chosen = (Calendar) endDate.clone();
        }
        this.date = chosen;
    }

    @Override
    public void returnData() {
        if (listener != null) {
            listener.onTimeSelect(date.getTime(), contentView);
        }
    }
}
