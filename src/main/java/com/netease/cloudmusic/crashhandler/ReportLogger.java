/*
 * Static relay that forwards metric and exception reports to the ActiveReporter in reporter;
 * reports are dropped while that field is null.
 */
package com.netease.cloudmusic.crashhandler;

public class ReportLogger {
    public static ActiveReporter reporter;

    public static void logActive(String key, Double value, String ext, Object... args){
        // Reading the field once guards against a concurrent reset to null between the check and
        // the call.
        ActiveReporter current = reporter;
        if (current != null){
            current.logActiveReport(key, value, ext, args);
        }
    }

    public static void report(String key, Throwable throwable){
        ActiveReporter current = reporter;
        if (current != null){
            current.reportException(key, throwable);
        }
    }
}
