/*
 * Adapts the platform DatePickerDialog to IDatePicker. It preselects the date DEFAULT_AGE years
 * before now and reports the picked date, or a cancel, to the callback. The dialog is built once
 * in the constructor. setMin, setMax and updateDate therefore all act on that same instance,
 * before or after show().
 */
package com.netease.cloudmusic.ui.datepicker;

import android.app.DatePickerDialog;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Calendar;

/**
 * a date picker based on {@link DatePickerDialog}
 */
public class SystemDatePicker implements IDatePicker {
    /**
     * default selected start date(age)
     */
    private static final int DEFAULT_AGE = 23;

    private Context mContext;
    private DatePickerDialog mPickerDialog;
    private IDateSelectedCallback mCallback;
    private Calendar mCalendar;
    /**
     * These cache fields of mCalendar and are filled by initDate. mCurMonth is zero-based, like
     * Calendar.MONTH.
     */
    private int mCurYear;
    private int mCurMonth;
    private int mCurDayOfMonth;//月份中的第几天

    public SystemDatePicker(@NonNull Context context,
                            @NonNull IDateSelectedCallback callback) {
        mCallback = callback;
        mContext = context;
        mCalendar = Calendar.getInstance();
        mCalendar.add(Calendar.YEAR, -DEFAULT_AGE);
        initDate(mCalendar.getTimeInMillis());
        intDatePicker();
    }

    private void initDate(long date) {
        mCalendar.setTimeInMillis(date);
        mCurYear = mCalendar.get(Calendar.YEAR);
        mCurMonth = mCalendar.get(Calendar.MONTH);
        mCurDayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
    }

    private void intDatePicker() {
        // Only year, month and day are overwritten, so the reported millis keep the time of day
        // held in mCalendar. That is either the construction time or the time part of the last
        // updateDate argument.
        mPickerDialog = new DatePickerDialog(mContext, (view, year, month, dayOfMonth) -> {
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, month);
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            if (mCallback != null) {
                mCallback.onSelected(mCalendar.getTimeInMillis());
            }
        }, mCurYear, mCurMonth, mCurDayOfMonth);
        mPickerDialog.setOnCancelListener(dialog -> {
            if (mCallback != null) {
                mCallback.onCancel();
            }
        });
    }

    @Override
    public void hide() {
        mPickerDialog.hide();
    }

    public void setMax(long max) {
        mPickerDialog.getDatePicker().setMaxDate(max);
    }

    public void setMin(long min) {
        mPickerDialog.getDatePicker().setMinDate(min);
    }

    @Override
    public void show() {
        mPickerDialog.show();
    }

    /**
     * @param date new date to show
     */
    public void updateDate(long date) {
        initDate(date);
        // initDate moves mCalendar to the new date before the dialog is updated. Later selections
        // therefore carry this date's time of day.
        mPickerDialog.updateDate(mCurYear, mCurMonth, mCurDayOfMonth);
    }
}
