/*
 * Sends custom-config failures to Monitor as active reports under "custom_config", with fixed
 * level "info". Each public method builds alternating key/value pairs, maps null strings to "" and
 * tags the report with the shared sessionId. Call setSessionId first so reports carry the right
 * id.
 */
package com.netease.cloudmusic.core.customconfig;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.monitor.Monitor;

import java.util.Arrays;

public final class CustomConfigReporter {
    public static final CustomConfigReporter INSTANCE = new CustomConfigReporter();

    /**
     * Static and shared by every report. It is 0 until setSessionId runs.
     */
    private static long sessionId;

    private CustomConfigReporter() {
    }

    public final void setSessionId(long id) {
        sessionId = id;
    }

    public final void reportDownloadError(String appKey, String requestUrl, Integer code, String msg) {
        // A null code is sent as -1. For example, code null with msg "timeout" gives code -1 and
        // message "timeout".
        reportActive("appKey", appKey == null ? "" : appKey, "sessionId", sessionId, "stage", "downloadConfigError", "requestUrl", requestUrl == null ? "" : requestUrl, "message", msg == null ? "" : msg, "code", code != null ? code.intValue() : -1);
    }

    public final void reportMd5Error(String appKey, String requestUrl, String resultMd5, String oldMd5, int version) {
        // The version is sent as a String under "uploadInfo", and oldMd5 is sent under
        // "expectedMd5".
        reportActive("appKey", appKey == null ? "" : appKey, "sessionId", sessionId, "stage", "md5CheckError", "requestUrl", requestUrl == null ? "" : requestUrl, "resultMd5", resultMd5 == null ? "" : resultMd5, "expectedMd5", oldMd5 == null ? "" : oldMd5, "uploadInfo", String.valueOf(version));
    }

    public final void reportResponseError(String appKey, String message, String requestUrl, String key, String signMd5) {
        // Arguments go under different keys: message as "response", requestUrl as "request", key
        // as "url" and signMd5 as "Cookie".
        reportActive("appKey", appKey == null ? "" : appKey, "sessionId", sessionId, "stage", "getConfigResponseError", "response", message == null ? "" : message, "request", requestUrl == null ? "" : requestUrl, "url", key == null ? "" : key, "Cookie", signMd5 == null ? "" : signMd5);
    }

    private final void reportActive(Object... params) {
        Monitor monitor = ServiceFacade.get(Monitor.class);
        // If no Monitor is registered, the report is dropped without notice.
        if (monitor != null) {
            monitor.logActiveReport("custom_config", 0.1d, "info", Arrays.copyOf(params, params.length));
        }
    }
}
