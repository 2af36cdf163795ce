/*
 * Enum of six blockable features, each with a fixed integer code from 1 to 6. getCode returns that
 * code rather than the ordinal, so reordering the constants does not change the codes.
 */
package com.netease.cloudmusic.tv.functionblock;

public enum FunctionBlock {
    ATMOSPHERE(1),
    ATMOS_LISTEN(2),
    PLAYER_SKIN(3),
    LYRIC_EFFECT(4),
    HIGH_QUALITY(5),
    K_SONG(6);

    private final int code;

    FunctionBlock(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
