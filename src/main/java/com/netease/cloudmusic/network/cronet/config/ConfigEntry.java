package com.netease.cloudmusic.network.cronet.config;

import org.json.JSONObject;

/**
 * One module's config as the Cronet engine takes it: a JSON object.
 */
public abstract class ConfigEntry {

    protected final JSONObject config;

    protected ConfigEntry(JSONObject config) {
        this.config = config;
    }

    public String toJson() {
        return config.toString();
    }
}
