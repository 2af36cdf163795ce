/*
 * Process-wide singleton, created lazily through a holder class, that holds the event listener,
 * the config and a parameter map where the current referer is kept. report forwards an event only
 * when both a listener and a non-null JSON object are present.
 */
package com.netease.cloudmusic.base.autolog;

import java.util.HashMap;

import org.json.JSONObject;

public class AutoLogCenter {

    private static class InstanceHolder {
        private static final AutoLogCenter INSTANCE = new AutoLogCenter();
    }
    private EventListener2 listener;

    public interface EventListener2 {
        void onEvent(String key, JSONObject jsonObject);
    }

    private AutoLogConfig config;

    public static AutoLogCenter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public AutoLogConfig getConfig() {
        // With no config set, each call builds a fresh default config, so maxCount is 5.
        return config == null ? new AutoLogConfig.Builder().build() : config;
    }

    public void report(String key, JSONObject jsonObject) {
        if (listener != null && jsonObject != null) {
            listener.onEvent(key, jsonObject);
        }
    }

    private HashMap<String, Object> params = new HashMap<>();

    public void setReferer(String refer) {
        params.put("_referer", refer);
    }
}
