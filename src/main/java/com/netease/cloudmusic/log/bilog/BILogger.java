/*
 * Java front end over a native logging library. The static block loads "bilog" so that
 * BILoggerWrapper's native methods can run, and the constructor gets a native handle that each
 * instance method then passes to a wrapper call. Use follows a set order: construct, open with the
 * directory, keys and flush settings, then write, flush or change settings, and finally close,
 * which releases the handle. The static helpers for migration, file naming and header reading need
 * no handle.
 */
package com.netease.cloudmusic.log.bilog;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;

public class BILogger implements Closeable {

    static {
        System.loadLibrary("bilog");
    }

    public static int STATE_IDLE = 0, STATE_ACTIVE = 1;
    private BILoggerWrapper wrapper;
    private ArrayList<LoggerListenerWrapper> listeners;
    /**
     * Handle returned by _allocate. It is reset to zero by close, and the instance methods pass it
     * along unchecked.
     */
    private long nativeHandle;

    public BILogger() {
        wrapper = new BILoggerWrapper();
        nativeHandle = BILoggerWrapper._allocate();
        listeners = new ArrayList<>();
    }

    public static boolean migrateLog(String path, String appKey, String userId) {
        return BILoggerWrapper._migrateSingleLog(path, appKey, userId);
    }

    @Override
    public void close() throws IOException {
        // Locking and the zero check together make repeated or concurrent close calls deallocate
        // the handle at most once.
        synchronized (this) {
            if (nativeHandle != 0) {
                BILoggerWrapper._deallocate(nativeHandle);
                nativeHandle = 0;
            }
        }
    }

    public void open(final String logDir, final String appKey, final String channel, final String version,
                     final String deviceId, final String region, final int preferedHeaderSize, final int minLogCount,
                     final int flushInterval, final BILoggerListener listener, final String idfv, final String mac) {
        // Each open adds another wrapper to listeners, so the list holds a reference to every
        // wrapper handed to _open for as long as the logger lives.
        LoggerListenerWrapper lsnW = new LoggerListenerWrapper(listener);
        listeners.add(lsnW);
        wrapper._open(nativeHandle, logDir, appKey, channel, version, deviceId, region,
                preferedHeaderSize, minLogCount, flushInterval, lsnW, idfv, mac);
    }

    public void setSeq(int seq) {
        wrapper._setSeq(nativeHandle, seq);
    }

    public void setFlushInterval(int interval) {
        wrapper._setFlushInterval(nativeHandle, interval);
    }

    public void setUserInfo(String userInfo) {
        wrapper._setUserInfo(nativeHandle, userInfo);
    }

    public void flush() {
        wrapper._flush(nativeHandle);
    }

    public void writeLog(String log) {
        wrapper._writeLog(nativeHandle, log);
    }

    public static String getAvailableName(String appKey, String dir) {
        return BILoggerWrapper._getAvailableName(appKey, dir);
    }

    public static BILogHeaderInfo readHeaderInfo(String path) {
        // The info object is created here and handed to _checkHeader with the path; that same
        // object is what the caller gets back.
        BILogHeaderInfo info = new BILogHeaderInfo();
        BILoggerWrapper._checkHeader(path, info);
        return info;
    }

}
