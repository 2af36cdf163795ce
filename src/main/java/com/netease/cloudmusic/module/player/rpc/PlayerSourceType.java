/*
 * Enumerates three play-source kinds, each carrying the lowercase string that getValue returns.
 */
package com.netease.cloudmusic.module.player.rpc;

/**
 * 播放来源类型
 */
public enum PlayerSourceType {
    DJ_RADIO("djRadio"),
    MUSIC("music"),
    UNKNOWN("unknown");

    private final String value;

    private PlayerSourceType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }


}
