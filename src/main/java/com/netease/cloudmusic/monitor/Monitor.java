/*
 * Monitoring contract: categorized logging with per-category samplers, data versions and immediate
 * sends, plus exception reporting and a registry of Trace2 objects addressed by trace id.
 */
package com.netease.cloudmusic.monitor;

import com.netease.cloudmusic.INoProguard;
import com.netease.cloudmusic.monitor.sampler.Sampler;
import com.netease.cloudmusic.monitor.trace.Trace2;

import java.util.Map;

public interface Monitor extends INoProguard {

    /**
     * Sentinel value of the int type taken by the dataVersion parameters of the log overloads.
     */
    int INVALID_DATA_VERSION = -1;

    /**
     * Keys for fields in the content maps; every one except the last three begins with an
     * underscore.
     */
    String KEY_USER_ID = "_userId";
    String KEY_DEV_ID = "_devId";
    String KEY_APP_VER_NAME = "_appVerName";
    String KEY_APP_VER_CODE = "_appVerCode";
    String KEY_APP_BUILD_NO = "_appBuildNo";
    String KEY_APP_CHANNEL = "_appChannel";
    String KEY_OS_NAME = "_osName";
    String KEY_OS_VER = "_osVer";
    String KEY_DEV_MODEL = "_devModel";
    String KEY_NETWORK = "_network";
    String KEY_LANG = "_lang";
    String KEY_SCREEN_RES = "_screenRes";
    String KEY_ANONYMOUS = "_anonymous";
    String KEY_MOBILE_BRAND = "_brand";
    String KEY_MOBILE_MODEL = "_model";
    String KEY_CODE = "code";
    String KEY_MESSAGE = "message";
    String KEY_RUNTIME = "runtime";

    Sampler getSampler(String category);

    void setSampler(String category, Sampler sampler);

    String generateTraceId(String category);

    void log(String category, Map<String, Object> content);

    void log(String category, int dataVersion, Map<String, Object> content);

    void logNoSample(String category, Map<String, Object> content);

    /**
     * Fullest log overload: callers give the sampling default and chance directly instead of
     * relying on the category's Sampler.
     */
    void log(String category, int dataVersion, Map<String, Object> content, boolean sampleByDefault, double chance);

    void logImmediate(String category, Map<String, Object> content);

    /**
     * The listener receives event callbacks with content and, through onEventDetail, an extra
     * detail string.
     */
    void logImmediate(String category, Map<String, Object> content, MonitorLogListener listener);

    @Deprecated
    void logDevBI(String logType, Double d, String section, String tag, Object... mMap);

    void logActiveReport(String logType, Double d, String section, Object... mMap);

    void reportException(String category, Throwable throwable);

    @Deprecated
    void reportException(Throwable throwable);

    /**
     * Stores a trace; containTrace, getTrace and removeTrace then look it up by trace id.
     */
    boolean putTrace(Trace2 monitorTrace);

    boolean containTrace(String getTraceId);

    Trace2 getTrace(String getTraceId);

    Trace2 removeTrace(String removeTrace);

    interface MonitorLogListener {
        void onEvent(String event, String content);

        void onEventDetail(String event, String content, String detail);
    }
}
