/*
 * Opens SharedPreferences stores by name, using FileSwitchManager when it reports having the file
 * and the app's own stores otherwise. Both paths set the same multi-process flag: it is on when
 * the caller forces it or the name is one of three fixed store names, so the default store is
 * always multi-process. The default and multi-process getters force the flag, while the named
 * getters leave it to the name check.
 */
package com.netease.cloudmusic.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.cloudmusic.common.ApplicationWrapper;

import prefs.multiprocess.store.impl.ListenableSharedPreferences;

public class CommonPreferenceUtils {

    public static SharedPreferences getDefaultPreferences() {
        return getPreferences("com.netease.cloudmusic.preferences", true);
    }

    public static SharedPreferences getMultiProcessPreferences() {
        return getPreferences("multiprocess_settings", true);
    }

    public static SharedPreferences getNamedPreferences(String name) {
        return getPreferences(name, false);
    }

    public static SharedPreferences getPreferences(String name) {
        return getNamedPreferences(name);
    }

    public static SharedPreferences getPreferences(String name, boolean forceMultiProcess) {
        // hasFile decides the backing store. If it reports the file, FileSwitchManager opens it;
        // otherwise the store comes from getAppPreferences.
        if (FileSwitchManager.INSTANCE.hasFile(name, forceMultiProcess)) {
            return getMultiProcessPrefs(name, forceMultiProcess);
        } else {
            return getAppPreferences(name, forceMultiProcess);
        }
    }

    private static SharedPreferences getMultiProcessPrefs(String name, boolean forceMultiProcess) {
        boolean shouldMultiProcess;
        if (forceMultiProcess || name.equals("com.netease.cloudmusic.preferences") || name.equals("additional_perfer_file") || name.equals("starMusicIds")) {
            shouldMultiProcess = true;
        } else {
            shouldMultiProcess = false;
        }

        return FileSwitchManager.INSTANCE.openFile(name, shouldMultiProcess);
    }

    public static SharedPreferences getAppPreferences(String name, boolean forceMultiProcess) {
        boolean shouldMultiProcess;
        if (forceMultiProcess
                || name.equals("com.netease.cloudmusic.preferences") || name.equals("additional_perfer_file")
                || name.equals("starMusicIds")) {
            shouldMultiProcess = true;
        } else {
            shouldMultiProcess = false;
        }
        SharedPreferences prefs;
        // Multi-process stores are opened through ListenableSharedPreferences on the application
        // instance. All others are ordinary private stores of the application.
        if (shouldMultiProcess) {
            prefs = ListenableSharedPreferences.getSharedPreferences(ApplicationWrapper.getInstance(), name);
        } else {
            prefs = ApplicationWrapper.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
