/*
 * Process-wide limits and switches held in non-final public static fields, so any caller can
 * change them at runtime.
 */
package com.netease.cloudmusic.core.statistic;

/**
 * Statistic limits and switches.
 */

public class StatisticLimits {

    /**
     * 2000000 bytes, counted in decimal thousands.
     */
    public static int maxFileBytes = 2 * 1000 * 1000;

    public static int maxRecordsPerFile = 1000;

    public static int maxFilesPerUpload = 50;

    public static int retryLimit = 20;

    public static int maxLogLength = 10 * 1000;

    public static int flushIntervalSeconds = 10 * 60;

    public static int uploadIntervalMs = 5 * 1000;

    public static boolean compressionEnabled = true;

    public static boolean encryptionEnabled = true;
}
