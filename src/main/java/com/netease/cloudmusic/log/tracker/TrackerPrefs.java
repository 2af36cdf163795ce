/*
 * Reads and writes three boolean switches in the default preferences, one key per switch; each
 * getter and setter pair must use the same key string.
 */
package com.netease.cloudmusic.log.tracker;

import com.netease.cloudmusic.utils.CommonPreferenceUtils;

public class TrackerPrefs {

    /**
     * Returns false when the key has never been written.
     */
    public static boolean isLeakCanaryEnabled() {
        return CommonPreferenceUtils.getDefaultPreferences().getBoolean("enableLeakCanary", false);
    }

    public static void setLeakCanaryEnabled(boolean enable) {
        CommonPreferenceUtils.getDefaultPreferences().edit().putBoolean("enableLeakCanary", enable).commit();
    }

    public static boolean isPnpTrackerEnabled() {
        // Unlike the other two switches, this one defaults to true when the key has never been
        // written.
        return CommonPreferenceUtils.getDefaultPreferences().getBoolean("enablePnpTracker", true);
    }

    public static void setPnpTrackerEnabled(boolean enable) {
        CommonPreferenceUtils.getDefaultPreferences().edit().putBoolean("enablePnpTracker", enable).commit();
    }

    public static boolean isStatisticPanelEnabled() {
        return CommonPreferenceUtils.getDefaultPreferences().getBoolean("enableStatisticPanel", false);
    }

    public static void setStatisticPanelEnabled(boolean enable) {
        CommonPreferenceUtils.getDefaultPreferences().edit().putBoolean("enableStatisticPanel", enable).commit();
    }
}
