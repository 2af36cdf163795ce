/*
 * Static debug and warning logging for the network layer, written to Android's log only while
 * enabled, which starts false. setConfig changes the default tag and the switch together, and null
 * messages are dropped.
 */
package com.netease.cloudmusic.network.utils;

import android.util.Log;

public class NetLog {
    private static boolean enabled = false;
    public static String tag = "CloudMusic_OKHttp";

    public static void debug(String msg) {
        debugWithTag(tag, msg);
    }

    public static void debugWithTag(String tag, String msg) {
        if (msg == null)
            return;

        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void setConfig(String tag, boolean enable) {
        NetLog.tag = tag;
        NetLog.enabled = enable;
    }

    public static void setEnabled(boolean enabled) {
        // Keeps the current default tag and only flips the switch.
        setConfig(tag, enabled);
    }

    public static void logException(Throwable e) {
        // Prints regardless of the enabled switch.
        e.printStackTrace();
    }

    public static void warn(String msg) {
        warnWithTag(tag, msg);
    }

    public static void warnWithTag(String tag, String msg) {
        if (msg == null)
            return;

        if (enabled) {
            Log.w(tag, msg);
        }
    }
}
