/*
 * Holds one attribute id, assigned once in the static initializer.
 */
package com.netease.cloudmusic.core.playback;

public final class AttrIds {
    public static final int attrId;

    static {
        attrId = 2130772041;
    }
}
