/*
 * Callback that EventReportRegistry calls once per dispatched event.
 */
package com.netease.cloudmusic.report.error.listener;

public interface EventReportListener {
    void onReport(EventReportEvent eventReportEvent);
}
