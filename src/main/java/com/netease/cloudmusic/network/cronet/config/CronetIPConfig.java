package com.netease.cloudmusic.network.cronet.config;

import org.json.JSONObject;

/** The config of the engine's IP strategy module. */
public class CronetIPConfig extends ConfigEntry {

    public CronetIPConfig(JSONObject config) {
        super(config);
    }
}
