package com.netease.cloudmusic.network.model;

/**
 * One key/value tag a CDN request carries (bitrate, play scene, cache tactic ...).
 */
public class CdnTagEntity {
    public final String key;
    public final String value;

    public CdnTagEntity(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
