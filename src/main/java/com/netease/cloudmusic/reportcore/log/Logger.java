/*
 * Sends error and debug lines to a LogProvider fetched anew on every call, falling back to
 * android.util.Log when it is null, so a provider set later applies at once.
 */
package com.netease.cloudmusic.reportcore.log;

import android.util.Log;

import com.netease.cloudmusic.datareport.provider.LogProvider;
import com.netease.cloudmusic.report.inner.DataReportInner;

/**
 * The data report's log: to the logger the report config names, else to the system log.
 */
public class Logger {

    /**
     * Neither the instance nor its configuration is null-checked here.
     */
    private static LogProvider provider() {
        return DataReportInner.getInstance().getConfiguration().getDataProvider();
    }

    public static void e(String tag, String msg) {
        LogProvider provider = provider();
        if (provider != null) {
            provider.logError(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        LogProvider provider = provider();
        if (provider != null) {
            provider.logDebug(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }
}
