package com.netease.cloudmusic.appground;

import android.content.SharedPreferences;

import com.netease.cloudmusic.common.ApplicationWrapper;

import java.util.Collection;

import storage.data.app.config.ConfigPreferences;

/**
 * The foreground state that all of the app's processes share, kept in one preference file so each
 * process reads the others' changes and can listen for them.
 */
final class AppStateStore {
    private static final String FILE = "app_ground_state";
    private static final String KEY_VISUAL = "FOREGROUND_ACTIVITY_VISUAL";
    private static final String KEY_FOREGROUND = "FOREGROUND_STATUS_NOTIFY";
    private static final String KEY_PAUSED = "ACTIVITY_PAUSED";
    private static final String KEY_RESUMED_PID = "RESUMED_PID";

    private AppStateStore() {
    }

    private static ConfigPreferences prefs() {
        return ConfigPreferences.getPreferences(ApplicationWrapper.getInstance(), FILE);
    }

    static void registerPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener, Collection<String> keys) {
        prefs().registerListener(listener, keys);
    }

    /** An activity of the app is shown. */
    static boolean isActivityVisual() {
        return prefs().getBoolean(KEY_VISUAL, false);
    }

    static void setActivityVisual(boolean visual) {
        prefs().edit().putBoolean(KEY_VISUAL, visual).apply();
    }

    static boolean isForegroundInAnyProcess() {
        return prefs().getBoolean(KEY_FOREGROUND, false);
    }

    static void setForeground(boolean foreground) {
        prefs().edit().putBoolean(KEY_FOREGROUND, foreground).apply();
    }

    static boolean isPaused() {
        return prefs().getBoolean(KEY_PAUSED, true);
    }

    static void setPaused(boolean paused) {
        prefs().edit().putBoolean(KEY_PAUSED, paused).apply();
    }

    /** The process whose activity was resumed last: only it may mark the app paused. */
    static int getPausedPid() {
        return prefs().getInt(KEY_RESUMED_PID, -1);
    }

    static void setResumedPid(int pid) {
        prefs().edit().putInt(KEY_RESUMED_PID, pid).apply();
    }
}
