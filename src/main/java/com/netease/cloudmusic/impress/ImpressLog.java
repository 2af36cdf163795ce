/*
 * Static switches for debug and info logging under one logcat tag; both start off, so nothing is
 * logged until a setter turns one on.
 */
package com.netease.cloudmusic.impress;

import android.util.Log;

public class ImpressLog {

    private static boolean infoEnabled = false;
    private static boolean debugEnabled = false;
    public static void logDebug(String message) {
        if (debugEnabled) {
            Log.d("impressautotest", message);
        }
    }

    public static void logInfo(String message) {
        if (infoEnabled) {
            Log.i("impressautotest", message);
        }
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        ImpressLog.debugEnabled = debugEnabled;
    }

    public static void setInfoEnabled(boolean infoEnabled) {
        ImpressLog.infoEnabled = infoEnabled;
    }
}
