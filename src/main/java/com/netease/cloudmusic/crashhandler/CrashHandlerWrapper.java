/*
 * Lazily created singleton that passes crash throwables to ReportLogger under the fixed key
 * "CrashHandlerWrapper".
 */
package com.netease.cloudmusic.crashhandler;

public class CrashHandlerWrapper {
    private static CrashHandlerWrapper mInstance;

    private CrashHandlerWrapper() {
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public synchronized static CrashHandlerWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandlerWrapper();
        }
        return mInstance;
    }

    public void reportCrash(Throwable throwable) {
        ReportLogger.report("CrashHandlerWrapper", throwable);
    }
}
