package com.netease.cloudmusic.log.tracker;

import com.netease.cloudmusic.utils.PreferenceUtils2;

/**
 * All flags live in the default preferences; commit writes them synchronously.
 */
public class TrackerPrefs {

    public static boolean isLeakCanaryEnabled() {
        return PreferenceUtils2.getDefaultPreferences().getBoolean("enableLeakCanary", false);
    }

    public static void setLeakCanaryEnabled(boolean enable) {
        PreferenceUtils2.getDefaultPreferences().edit().putBoolean("enableLeakCanary", enable).commit();
    }

    public static boolean isPnpTrackerEnabled() {
        // PnP tracking defaults to on; leak canary and statistic panel default to off.
        return PreferenceUtils2.getDefaultPreferences().getBoolean("enablePnpTracker", true);
    }

    public static void setPnpTrackerEnabled(boolean enable) {
        PreferenceUtils2.getDefaultPreferences().edit().putBoolean("enablePnpTracker", enable).commit();
    }

    public static boolean isStatisticPanelEnabled() {
        return PreferenceUtils2.getDefaultPreferences().getBoolean("enableStatisticPanel", false);
    }

    public static void setStatisticPanelEnabled(boolean enable) {
        PreferenceUtils2.getDefaultPreferences().edit().putBoolean("enableStatisticPanel", enable).commit();
    }
}
