/*
 * Holds one int constant, set in a static initializer.
 */
package com.netease.cloudmusic.core.customconfig;

public final class CustomConfigLayoutIds {

    public static final int layoutResId;

    static {
        layoutResId = 2131362768;
    }
}
