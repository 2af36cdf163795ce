/*
 * Lifecycle presenter that sends a "view" statistics event through the service registered as
 * "statistic": a start event on resume, and an end event with elapsed whole seconds on pause.
 * Events are flat key/value arrays built from getLogId, which defaults to the simple class name,
 * with any subclass extras appended at the end. Start and stop only toggle the stopped flag, and
 * destroy sets destroyed.
 */
package com.netease.cloudmusic.common.framework2.base;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.service.api.IStatisticService;

import java.util.Arrays;

public class ViewLogger implements LifecycleAwarePresenter {
    protected boolean destroyed;
    protected long startTime;
    protected boolean stopped = false;

    private Object[] mergeExtras(Object[] arr) {
        Object[] ext = getExtraParams();
        if (ext == null || ext.length <= 0) {
            return arr;
        }
        // Example: a 4-element base array and 2 extras give 6 elements, with the extras at indexes
        // 4 and 5.
        Object[] target = Arrays.copyOf(arr, arr.length + ext.length);
        System.arraycopy(ext, 0, target, arr.length, ext.length);
        return target;
    }

    protected Object[] buildEndParams() {
        // Integer division truncates: a view paused 2.7 s after resume reports time 2. logStart
        // must have run first to set startTime.
        return mergeExtras(new Object[]{"id", getLogId(), "type", "end", "time", Long.valueOf((System.nanoTime() - this.startTime) / 1000000000)});
    }

    protected Object[] buildStartParams() {
        return mergeExtras(new Object[]{"id", getLogId(), "type", "start"});
    }

    protected String getLogId() {
        return getClass().getSimpleName();
    }

    protected void logEnd() {
        ((IStatisticService) ServiceFacade.get("statistic")).log3("view", buildEndParams());
    }

    protected void logStart() {
        this.startTime = System.nanoTime();
        ((IStatisticService) ServiceFacade.get("statistic")).log3("view", buildStartParams());
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        this.destroyed = true;
    }

    @Override
    public void onPause() {
        logEnd();
    }

    @Override
    public void onResume() {
        logStart();
    }

    @Override
    public void onStart() {
        this.stopped = false;
    }

    @Override
    public void onStop() {
        this.stopped = true;
    }

    protected Object[] getExtraParams() {
        return null;
    }
}
