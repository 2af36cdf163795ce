/*
 * Holds one dimension id, assigned once in the static initializer.
 */
package com.netease.cloudmusic.core.playback;

public final class DimenIds {
    public static final int dimenId;

    static {
        dimenId = 2132017196;
    }
}
