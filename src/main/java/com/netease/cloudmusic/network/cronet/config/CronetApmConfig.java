package com.netease.cloudmusic.network.cronet.config;

import org.json.JSONObject;

/** The config of the engine's APM module. */
public class CronetApmConfig extends ConfigEntry {

    public CronetApmConfig(JSONObject config) {
        super(config);
    }
}
