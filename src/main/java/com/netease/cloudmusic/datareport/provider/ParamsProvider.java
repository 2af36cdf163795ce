/*
 * Accepts common parameters, logs named events with parameters, and reports whether a named log is
 * enabled.
 */
package com.netease.cloudmusic.datareport.provider;

import java.util.Map;

public interface ParamsProvider {

    void setCommonParams(Map<String, Object> params);

    void logEvent(String logName, Map<String, Object> params);

    boolean isEnabled(String logName);
}
