package com.netease.cloudmusic.utils;

import android.content.SharedPreferences;

/**
 * The preference files under the name most callers use; {@link CommonPreferenceUtils} opens them.
 */
public class PreferenceHelper extends CommonPreferenceUtils {

    /**
     * The app's default preference file.
     */
    public static SharedPreferences getPreference() {
        return getDefaultPreferences();
    }
}
