/*
 * Holds one color id, assigned once in the static initializer.
 */
package com.netease.cloudmusic.core.playback;

public final class ColorIds {
    public static final int colorId;

    static {
        colorId = 2132282427;
    }
}
