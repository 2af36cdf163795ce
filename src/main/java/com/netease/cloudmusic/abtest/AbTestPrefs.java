/*
 * Reads and writes the A/B test values as strings in one named preference file, where a missing
 * key reads as "" rather than null.
 */
package com.netease.cloudmusic.abtest;

import com.netease.cloudmusic.utils.PreferenceHelper;

@Deprecated
public class AbTestPrefs {
    private static final String ABTEST_FILE = "abtest_prefer_file";

    static final String CFG_TIME = "abtestConfigTime";
    static final String CFG_FILE = "abtestConfigFile";
    static final String USER_ID = "abtestStoredUserId";

    public static String getPref(String key) {
        return PreferenceHelper.getPreferences(ABTEST_FILE, true).getString(key, "");
    }

    public static void putPref(String key, String value) {
        // apply() stores the change in memory at once and writes it to disk in the background.
        PreferenceHelper.getPreferences(ABTEST_FILE, true).edit().putString(key, value).apply();
    }

    public static void removePref(String key) {
        PreferenceHelper.getPreferences(ABTEST_FILE, true).edit().remove(key).apply();
    }
}
