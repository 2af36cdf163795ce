package com.netease.cloudmusic.reportcore.datareport;

import java.util.Map;

/**
 * Receives every event that DataReport builds, with its final parameters.
 */
public interface DataReportCallback {
    void onEvent(String event, Map<String, Object> params);
}
