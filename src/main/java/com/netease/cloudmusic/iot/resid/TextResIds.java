/*
 * Exposes one fixed integer resource ID as a constant set in a static initializer.
 */
package com.netease.cloudmusic.iot.resid;

public final class TextResIds {
    public static final int DEFAULT_TEXT;

    static {
        DEFAULT_TEXT = 2131886139;
    }
}
