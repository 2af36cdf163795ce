/*
 * Singleton exposing a constant flag; getEnabled returns false on every call.
 */
package com.netease.cloudmusic.tv.flags;

public final class FlagHolder {
    private static final boolean enabled = false;

    public static final FlagHolder INSTANCE = new FlagHolder();

    private FlagHolder() {
    }

    public final boolean getEnabled() {
        return enabled;
    }
}
