/*
 * Stores a long value under one key in the default SharedPreferences and has a single statically
 * built INSTANCE. The on state is never stored as a flag of its own. Each call derives it by
 * passing the stored value to DateTimeUtils.isSameDayAsNow.
 */
package com.netease.cloudmusic.tv.activity.newplayer.podcast.atmos;

import android.content.SharedPreferences;

import com.netease.cloudmusic.utils.DateTimeUtils;
import com.netease.cloudmusic.utils.CommonPreferenceUtils;

public final class EyeModePrefs {
    public static final EyeModePrefs INSTANCE;

    private EyeModePrefs() {
    }

    static {
        EyeModePrefs eyeModePrefs = new EyeModePrefs();
        INSTANCE = eyeModePrefs;
    }

    public final long getEyeMode() {
        SharedPreferences defaultPreferences = CommonPreferenceUtils.getDefaultPreferences();
        // Returns 0 when nothing has been saved under the key.
        return defaultPreferences.getLong("key_eye_mode", 0L);
    }

    public final void setEyeMode(long time) {
        SharedPreferences defaultPreferences = CommonPreferenceUtils.getDefaultPreferences();
        defaultPreferences.edit().putLong("key_eye_mode", time).apply();
    }

    public final boolean isEyeModeOn() {
        // Reads preferences on every call, so a new setEyeMode value is seen immediately.
        return DateTimeUtils.isSameDayAsNow(getEyeMode());
    }
}
