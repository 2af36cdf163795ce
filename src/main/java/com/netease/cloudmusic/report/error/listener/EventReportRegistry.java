/*
 * A shared static registry holds listeners in a copy-on-write list, and dispatch calls each one in
 * registration order on the caller's thread.
 */
package com.netease.cloudmusic.report.error.listener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners told about each malformed event.
 */
public class EventReportRegistry {

    public static final EventReportRegistry listeners = new EventReportRegistry();

    /**
     * Copy-on-write lets register run during a dispatch without breaking its loop; a listener
     * registered twice is called twice.
     */
    private final CopyOnWriteArrayList<EventReportListener> list = new CopyOnWriteArrayList<>();

    public void register(EventReportListener listener) {
        list.add(listener);
    }

    public void dispatch(EventReportEvent event) {
        for (EventReportListener listener : list) {
            listener.onReport(event);
        }
    }
}
