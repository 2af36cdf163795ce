/*
 * Turns an event's data and metadata maps into one fastjson JSONObject and hands it off. log
 * submits sampled hits through the IStatistic service. send posts to the "mobile_monitor" service
 * through the StatisticMonitor held in Logger and relays the outcome to a listener. Both return
 * the JSON text for debug printing.
 */
package com.netease.cloudmusic.monitor.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.monitor.Monitor;
import com.netease.cloudmusic.monitor.statistic.Callback2;

import java.util.Map;

class ReportBuilder {

    /**
     * Entries with an empty key or a null value are dropped silently. Values other than a String,
     * Boolean or boxed number go to Logger.report, which throws in debuggable builds.
     */
    private void putAll(JSONObject json, Map<String, Object> data, String prefix) {
        if (data == null || data.isEmpty()) {
            return;
        }
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            final String key = entry.getKey();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            final Object value = entry.getValue();
            if (value == null) {
                continue;
            }
            if (!Logger.isString(value) && !Logger.isBoolean(value) && !Logger.isNumber(value)) {
                Logger.report(new IllegalArgumentException("illegal json value type, " + key + " -> " + value + " of" + " " + value.getClass()));
                continue;
            }
            // The prefix keeps meta keys apart from data keys. Because meta is written last, a
            // data key such as "meta._ver" is overwritten by the metadata value.
            if (TextUtils.isEmpty(prefix)) {
                json.put(key, value);
            } else {
                json.put(prefix + key, value);
            }
        }
    }

    @NonNull
    Object log(@NonNull Map<String, Object> meta, @NonNull Map<String, Object> data, boolean real, boolean forceRealtime) throws MonitorException {
        JSONObject json = new JSONObject();

        // data
        putAll(json, data, null);

        // meta
        putAll(json, meta, "meta.");

        final String formattedJson = json.toJSONString();

        // A miss still returns the JSON text so that debug output can show it, and forceRealtime
        // chooses logRealTimeMonitor over logMonitor.
        if (real) {
            IStatistic statistic = ServiceFacade.get(IStatistic.class);
            if (statistic != null) {
                if (forceRealtime) {
                    statistic.logRealTimeMonitor(json);
                } else {
                    statistic.logMonitor(json);
                }
            } else {
                Logger.report(new IllegalStateException("null IStatistic"));
            }
            return formattedJson;
        } else {
            return formattedJson;
        }
    }

    @NonNull
    Object send(@NonNull Map<String, Object> meta, @NonNull Map<String, Object> data, final Monitor.MonitorLogListener logListener) throws MonitorException {
        JSONObject json = new JSONObject();

        // data
        putAll(json, data, null);

        // meta
        putAll(json, meta, "meta.");

        final String formattedJson = json.toJSONString();

        // Needs MonitorImpl.init to have set Logger's callback. Success goes to onEvent, and
        // errors, with their code and message, go to onEventDetail.
        Logger.getCallback().log("mobile_monitor", json, new Callback2() {
            @Override
            public void onSuccess(String service, String response) {
                logListener.onEvent(service, response);
            }

            @Override
            public void onError(String service, String customCode, String msg) {
                logListener.onEventDetail(service, customCode, msg);
            }
        });
        return formattedJson;
    }

}
