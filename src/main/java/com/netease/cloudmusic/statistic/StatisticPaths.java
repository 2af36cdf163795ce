/*
 * Holds the directory, preference-file and broadcast-action strings used by the statistic loggers.
 * The directory paths are built from the app's internal files directory when the class is first
 * loaded, so ApplicationWrapper must already hold an instance by then. Most fields are mutable
 * statics; only encryptDir and sequenceFile are final.
 */
package com.netease.cloudmusic.statistic;

import com.netease.cloudmusic.common.ApplicationWrapper;

import java.io.File;

/**
 * Centralized storage for all log file paths and configuration.
 */
public final class StatisticPaths {
    // File storage paths
    public static String monitorLogDir = ApplicationWrapper.getInstance().getFilesDir() +
            File.separator + "MonitorStatistic";

    public static String realTimeLogDir = ApplicationWrapper.getInstance().getFilesDir() +
            File.separator + "RealTimeStatistic";

    public static String monitorPrefFile = "monitor_log_prefer_file";
    public static String monitorRotateAction = "com.netease.cloudmusic.action.ROTATE_MONITOR_LOGFILE";

    public static String realTimePrefFile = "realtime_log_prefer_file";
    public static String realTimeMonitorPrefFile = "realtime_monitor_log_prefer_file";
    public static String realTimeRotateAction = "com.netease.cloudmusic.action.ROTATE_REALTIME_LOGFILE";

    // Encryption and sequence paths
    public static final String encryptDir = ApplicationWrapper.getInstance().getFilesDir() +
            File.separator + "encryptStatistic";

    /**
     * Lies inside encryptDir, as <files dir>/encryptStatistic/sequence.
     */
    public static final String sequenceFile = encryptDir + File.separator + "sequence";
}
