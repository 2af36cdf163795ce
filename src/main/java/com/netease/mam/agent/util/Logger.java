/*
 * Writes the agent's messages to the Android log under one fixed tag. Debug and info lines appear
 * only after setDebug(true), while warn and error always write. The tagged overloads put "[tag] "
 * before the message, and the remaining helpers forward to one of these.
 */
package com.netease.mam.agent.util;

import android.util.Log;

/**
 * The agent's log: debug and info lines only while debug is set, warnings and errors always.
 */
public class Logger {

    private static final String TAG = "MamAgent";
    /**
     * Volatile, so a change made by setDebug on one thread is seen by logging calls on other
     * threads.
     */
    private static volatile boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void debug(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void debug(String tag, String msg) {
        debug("[" + tag + "] " + msg);
    }

    public static void info(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    public static void info(String tag, String msg) {
        info("[" + tag + "] " + msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void warn(String msg, String detail) {
        warn(msg + detail);
    }

    public static void error(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches the log call.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        error("[" + tag + "] " + msg);
    }

    public static void errorWithTag(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String msg) {
        error(msg);
    }

    public static void logTagged(String tag, String msg) {
        debug(tag, msg);
    }

    /**
     * The two parts are joined with no separator. Unlike warn(msg, detail), this is dropped unless
     * debug is on.
     */
    public static void logWithDetail(String msg, String detail) {
        debug(msg + detail);
    }
}
