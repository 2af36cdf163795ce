package com.netease.cloudmusic.base;

import android.util.Log;

/**
 * Debug log lines. Errors are always printed; debug lines only while debug logging is enabled
 * (the DEBUGLOG memory preference, which the application mirrors into {@link #debugLogEnabled}).
 */
public class LogUtil {
    public static boolean debugLogEnabled = false;

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        if (debugLogEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
