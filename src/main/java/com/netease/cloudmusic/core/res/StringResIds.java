/*
 * Holds three int constants, set in a static initializer, for other code to reference by name.
 */
package com.netease.cloudmusic.core.res;

public final class StringResIds {
    public static final int primaryStringRes;
    public static final int secondaryStringRes;
    public static final int tertiaryStringRes;

    static {
        primaryStringRes = 2132017181;
        secondaryStringRes = 2132017255;
        tertiaryStringRes = 2132017359;
    }
}
