/*
 * Wraps a picker view made by a builder and forwards its outcome to the caller's
 * IDateSelectedCallback. The setters only store the current date, the bounds and the visible
 * count. These values take effect on the next show(), because show0 reads them while building a
 * fresh view each time. The Callback wrapper lets at most one of onCancel or onSelected through
 * per showing, and show0 clears that flag before it builds the view.
 */
package com.netease.cloudmusic.ui.datepicker;

import android.content.Context;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.netease.cloudmusic.commonui.CommonUiLayouts;
import com.netease.cloudmusic.reportcore.click.ClickTracker;

import d.b.a.k.b_2;

import java.util.Calendar;
import java.util.Date;

public class DatePicker implements IDatePicker {

    /**
     * Once either method has fired, later cancel or selection calls are ignored until reset() runs
     * at the start of show0. This holds whether they come from the cancel button, the lambda
     * passed to s, or a selection.
     */
    private static final class Callback implements IDateSelectedCallback {
        private final IDateSelectedCallback callback;
        private boolean called;

        private void reset() {
            called = false;
        }

        @Override
        public void onCancel() {
            if (called)
                return;
            called = true;
            if (null != callback) {
                callback.onCancel();
            }
        }

        @Override
        public void onSelected(long timestamp) {
            if (called)
                return;
            called = true;
            if (null != callback) {
                callback.onSelected(timestamp);
            }
        }

        private Callback(IDateSelectedCallback cb) {
            this.callback = cb;
        }
    }

    private Context context;

    private Calendar calendar;

    /**
     * Bounds are in epoch milliseconds, and the defaults leave the range open until setMin or
     * setMax narrows it.
     */
    private long min = Long.MIN_VALUE;
    private long max = Long.MAX_VALUE;

    private Callback callback;

    private b_2 timePickerView;

    private int visibleCount = 7;

    public DatePicker(@NonNull Context context, @NonNull IDateSelectedCallback callback) {
        this.callback = new Callback(callback);
        this.context = context;
        this.calendar = Calendar.getInstance();
    }

    private void onCancel() {
        if (null != callback) {
            callback.onCancel();
        }
    }

    /**
     * Storing the timestamp in calendar makes the next show() open at the last picked date.
     */
    private void onSelected(long timestamp) {
        calendar.setTimeInMillis(timestamp);
        if (null != callback) {
            callback.onSelected(timestamp);
        }
    }

    /**
     * Two paths reach onCancel: the cancel action, which brackets it with ClickTracker.beginClick
     * and endClick, and the lambda passed to s. The Callback guard keeps both from reaching the
     * caller in one showing. min and max are copied into fresh Calendars here, so bounds changed
     * after show() are not seen until the next show().
     */
    private void show0() {
        callback.reset();
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(this.min);
        Calendar max = Calendar.getInstance();
        max.setTimeInMillis(this.max);
        timePickerView = new d.b.a.g.a_2(context, (Date date, View v) -> onSelected(date.getTime()))
                .a(v -> {
                    ClickTracker.beginClick(v);
                    onCancel();
                    ClickTracker.endClick(v);
                })
                .g(min, max)
                .d(visibleCount)
                .e(CommonUiLayouts.datePickerView, null)
                .f(2.5f)
                .c(calendar)
                .b();
        timePickerView.s(dialog -> onCancel());
        timePickerView.u();
    }

    @Override
    @MainThread
    public void hide() {
        if (null != timePickerView) {
            timePickerView.f();
            timePickerView = null;
        }
    }

    public void setCurrent(long current) {
        this.calendar.setTimeInMillis(current);
    }

    public void setMax(long max) {
        this.max = max;
    }

    public void setMin(long min) {
        this.min = min;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    @Override
    @MainThread
    public void show() {
        // Any view from an earlier show is passed to f and released before a new one is built, so
        // the field only refers to the latest view.
        if (null != timePickerView) {
            timePickerView.f();
            timePickerView = null;
        }
        show0();
    }
}
