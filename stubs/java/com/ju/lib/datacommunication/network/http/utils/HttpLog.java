// Stand-in for the partner HTTP library's log helper (not served): joins the message parts and writes them to logcat.
package com.ju.lib.datacommunication.network.http.utils;

import android.util.Log;

public class HttpLog {
    private static volatile boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isDebug() {
        return enabled;
    }

    public static boolean isDebugEnabled() {
        return enabled;
    }

    private static String join(Object... msgs) {
        StringBuilder sb = new StringBuilder();
        if (msgs != null) {
            for (Object m : msgs) {
                sb.append(m);
            }
        }
        return sb.toString();
    }

    public static void debug(String tag, Object... msgs) {
        if (enabled) {
            Log.d(tag, join(msgs));
        }
    }

    public static void log(String tag, Object... msgs) {
        debug(tag, msgs);
    }

    public static void info(String tag, Object... msgs) {
        Log.i(tag, join(msgs));
    }

    public static void warn(String tag, Object... msgs) {
        Log.w(tag, join(msgs));
    }

    public static void error(String tag, Object... msgs) {
        Log.e(tag, join(msgs));
    }

    public static void error(String tag, Throwable t, Object... msgs) {
        Log.e(tag, join(msgs), t);
    }
}
