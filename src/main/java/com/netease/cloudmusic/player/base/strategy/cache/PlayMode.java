/*
 * Enum of two play modes, each holding an int code and a string label; only the label is exposed.
 */
package com.netease.cloudmusic.player.base.strategy.cache;

public enum PlayMode {
    LOOP(0, "loop"),
    CHANGE_SONG(1, "changeSong");

    private final int code;
    private final String label;

    PlayMode(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }

}
