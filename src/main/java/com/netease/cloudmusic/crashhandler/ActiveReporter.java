/*
 * Callback contract through which ReportLogger delivers named metric reports and caught
 * exceptions.
 */
package com.netease.cloudmusic.crashhandler;

public interface ActiveReporter {
    void logActiveReport(String key, Double value, String ext, Object... args);

    void reportException(String key, Throwable throwable);
}
