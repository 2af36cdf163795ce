/*
 * Carries background task events as LiveData values and fans each one out to a list of
 * ResultObserver wrappers around Callback2 instances. postResult may be called from any thread. A
 * single forever-observer, the forwarder, receives events on the main thread and passes each one
 * to every wrapper. A wrapper delivers through BackgroundTaskRunner.dispatch while active and
 * otherwise marks itself pending. It redelivers the latest value when its lifecycle state allows.
 */
package com.netease.cloudmusic.common.framework.viewmodel;

import android.os.Looper;

import androidx.annotation.UiThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.common.ThreadUtils;
import com.netease.cloudmusic.common.framework.callback.Callback2;
import com.netease.cloudmusic.common.framework.task.BackgroundTaskRunner;
import com.netease.cloudmusic.common.framework.lifecycle.LifecycleListener;
import com.netease.cloudmusic.service.api.IStatisticService;
import com.netease.cloudmusic.utils.IoUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 可在后台线程发送任务结果的LiveData
 */
public class ResultLiveData<PARAM, RESULT, MESSAGE> extends LiveData<ResultEvent<PARAM, RESULT, MESSAGE>> {

    /**
     * Activity flag that each ResultObserver copies when it receives lifecycle state 4.
     */
    private boolean active;
    /**
     * Copy-on-write, so the forwarder loop iterates a snapshot and an unregister call cannot
     * disturb it.
     */
    private List<ResultObserver> observers;
    private Observer<ResultEvent<PARAM, RESULT, MESSAGE>> forwarder = new Observer<ResultEvent<PARAM, RESULT, MESSAGE>>() {

        @Override
        public void onChanged(ResultEvent<PARAM, RESULT, MESSAGE> event) {
            for (ResultObserver observer : observers) {
                observer.dispatch(event);
            }
        }
    };

    public ResultLiveData() {
        observers = new CopyOnWriteArrayList<>();
        // observeForever must run on the main thread, so construction on another thread posts the
        // registration instead. It also logs a stack trace when the statistic service is
        // available. LiveData hands its latest value to the forwarder once it registers, so only
        // the newest event set before then reaches it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    observeForever(forwarder);
                }
            });
            IStatisticService service = ServiceFacade.get("statistic", IStatisticService.class);
            if (service != null) {
                service.log3("ObservableData", "type", "onThread", "stackTrace", IoUtils.buildErrorReport(new Throwable()));
            }
        } else {
            observeForever(forwarder);
        }
    }

    public void postResult(RESULT result, int state, MESSAGE message, PARAM param, Throwable error) {
        ResultEvent<PARAM, RESULT, MESSAGE> event = new ResultEvent<>(param, result, message, state, error);

        // From a worker thread, postValue hands the event to the main thread and keeps only the
        // newest pending one. On the main thread, setValue reaches the forwarder before returning.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            postValue(event);
        } else {
            setValue(event);
        }
    }

    /**
     * Wraps one Callback2 and reacts to LifecycleListener state changes, delivering only while
     * active and otherwise remembering that an event was missed.
     */
    private class ResultObserver implements LifecycleListener {

        ResultLiveData<PARAM, RESULT, MESSAGE> source;
        private Callback2<PARAM, RESULT, MESSAGE> callback;
        private boolean active;
        private boolean pending;
        private long lastVersion;

        @Override
        public void onStateChanged(int state) {
            switch (state) {
                case 4:
                    // 跟随数据源的活跃状态
                    active = source.active;
                    // Redelivery reads source.getValue(), so events missed while inactive collapse
                    // into the newest. For example, a missed start followed by a missed success
                    // surfaces as onSuccess alone.
                    if (active && pending) {
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                dispatch(source.getValue());
                            }
                        });
                    }
                    break;
                // States 5 and 6 stop delivery and remove this wrapper from the source list.
                case 5:
                case 6:
                    active = false;
                    source.unregister(this);
                    break;
                default:
                    active = true;
                    if (pending) {
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                dispatch(source.getValue());
                            }
                        });
                    }
                    break;
            }
        }

        @UiThread
        void dispatch(ResultEvent<PARAM, RESULT, MESSAGE> event) {

            // A null value, as before any postResult, also sets pending, so the next activation
            // tries again.
            if (active && event != null) {
                BackgroundTaskRunner.dispatch(callback, event.state, event.param, event.result, event.message, event.error);
                pending = false;
            } else {
                pending = true;
            }
        }

        /**
         * Equality needs the same callback reference and the same lastVersion. unregister relies
         * on this, because List.remove matches by equals.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o instanceof ResultLiveData.ResultObserver) {
                return callback == ((ResultObserver) o).callback && lastVersion == ((ResultObserver) o).lastVersion;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Uses the callback's hash, so wrappers sharing a callback hash alike.
            return callback != null ? callback.hashCode() : super.hashCode();
        }
    }

    private void unregister(ResultObserver observer) {
        observers.remove(observer);
    }
}
