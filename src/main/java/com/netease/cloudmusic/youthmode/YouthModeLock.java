package com.netease.cloudmusic.youthmode;

import com.netease.cloudmusic.utils.PreferenceHelper;

/**
 * Whether the youth (minors') mode is on, as kept in the default preferences.
 */
public final class YouthModeLock {

    private YouthModeLock() {
    }

    public static boolean isYouthModeOn() {
        return PreferenceHelper.getDefaultPreferences().getBoolean("youthModeOn", false);
    }
}
