/*
 * Sends account log messages to LogWriter under the fixed tag AccountLog, choosing the method by
 * level. An error call also passes along its throwable.
 */
package com.ju.component.account.log;

/**
 * @description 用户日志
 */
public class AccountLogger {
    private static final String TAG = "AccountLog";
    public static void error(Throwable t, Object... args) {
        LogWriter.logWithThrowable(TAG, t, args);
    }
    public static void info(Object... args) {
        LogWriter.logInfo(TAG, args);
    }

    public static void debug(Object... args) {
        LogWriter.logDebug(TAG, args);
    }
}
