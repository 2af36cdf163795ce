package com.netease.cloudmusic.report.error.listener;

import java.util.Map;

/**
 * An event the data report dropped as malformed, with its params and the reason.
 */
public class EventReportEvent {

    private final Map<String, Object> params;

    public EventReportEvent(Map<String, Object> params) {
        this.params = params;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
