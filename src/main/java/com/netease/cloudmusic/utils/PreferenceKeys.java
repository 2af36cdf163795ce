/*
 * Holds a fixed pair of preference key names, exposed through the singleton INSTANCE's getKeys,
 * which returns the shared array itself.
 */
package com.netease.cloudmusic.utils;

public final class PreferenceKeys {
    public static final PreferenceKeys INSTANCE = new PreferenceKeys();
    private static final String[] keys = {"tv_marketing_gift_sp", "PREFERENCE_DIALOG_SHOW"};

    private PreferenceKeys() {
    }

    public final String[] getKeys() {
        return keys;
    }
}
