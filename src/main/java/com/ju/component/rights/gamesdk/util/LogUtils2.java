/*
 * Forwards any number of objects, with an optional Throwable, to LogWriter under one shared tag.
 */
package com.ju.component.rights.gamesdk.util;

import com.ju.component.account.log.LogWriter;

public class LogUtils2 {

    private static String TAG = "SdkLog";

    public static void logError(Throwable throwable, Object... objects) {
        LogWriter.logWithThrowable(TAG, throwable, objects);
    }

    public static void logDebug(Object... objects) {
        LogWriter.logInfo(TAG, objects);
    }

    public static void logInfo(Object... objects) {
        LogWriter.logDebug(TAG, objects);
    }
}
