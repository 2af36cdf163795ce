/*
 * Keeps one timestamp in the default SharedPreferences and uses it to space a toast at least a
 * week apart. The static initializer creates the single INSTANCE, and the constructor is private.
 */
package com.netease.cloudmusic.tv.activity.newplayer.podcast.atmos;

import android.content.SharedPreferences;

import com.netease.cloudmusic.utils.CommonPreferenceUtils;

public final class CollectToastPrefs {
    public static final CollectToastPrefs INSTANCE;

    private CollectToastPrefs() {
    }

    static {
        CollectToastPrefs collectToastPrefs = new CollectToastPrefs();
        INSTANCE = collectToastPrefs;
    }

    public final long getLastToastTime() {
        SharedPreferences defaultPreferences = CommonPreferenceUtils.getDefaultPreferences();
        // Returns 0 when nothing has been stored, so shouldShowToast is true on first use.
        return defaultPreferences.getLong("key_collect_podcast_toast", 0L);
    }

    public final void setLastToastTime(long time) {
        SharedPreferences defaultPreferences = CommonPreferenceUtils.getDefaultPreferences();
        // apply() makes the new value readable at once, but writes it to disk later.
        defaultPreferences.edit().putLong("key_collect_podcast_toast", time).apply();
    }

    // True when more than seven whole days have passed since the last toast.
    public final boolean shouldShowToast() {
        // Integer division drops partial days. At 7.9 days the quotient is 7, which gives false;
        // at 691,200,000 ms it is 8, which gives true.
        return (System.currentTimeMillis() - getLastToastTime()) / 86400000 > 7;
    }
}
