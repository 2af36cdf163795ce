/*
 * Opens the ConfigPreferences store named "memoryDefault" through the application instance and
 * reads its DEBUGLOG flag, which is false when never set.
 */
package com.netease.cloudmusic.utils;

import com.netease.cloudmusic.common.ApplicationWrapper;

import storage.data.app.config.ConfigPreferences;

public class MemoryPrefs {
    public static ConfigPreferences getMemoryDefaultPrefs() {
        return ConfigPreferences.getPreferences(ApplicationWrapper.getInstance(), "memoryDefault", 1);
    }

    public static boolean isDebugLogEnabled() {
        ConfigPreferences preferences = MemoryPrefs.getMemoryDefaultPrefs();
        return preferences.getBoolean("DEBUGLOG", false);
    }
}
