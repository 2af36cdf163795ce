/*
 * Thin Java handle over the native "nblog" library. The constructor allocates a handle for a
 * directory, open passes a file name and the config limits, and write and flush forward to that
 * same handle.
 */
package com.netease.cloudmusic.log.nblog;

public class NbLogger {

    private long nativeHandle = 0;

    static {
        System.loadLibrary("nblog");
    }

    public NbLogger(String dir) {
        nativeHandle = NbLogWrapper._allocate(dir);
    }

    public void flush() {
        NbLogWrapper._flush(nativeHandle);
    }

    public void open(String filename, NbLogConfig config, NbLogListener nbLogListener) {

        long fileSize = 0, fileCount = 0, interval = 0, retention = 0;
        // A null config sends zero for all four limits, the same values a new NbLogConfig holds.
        if (config != null) {
            fileSize = config.fileSize;
            fileCount = config.fileCount;
            interval = config.interval;
            retention = config.retention;
        }
        NbLogWrapper._open(nativeHandle, filename, fileSize, fileCount, interval, retention);
    }

    public void write(String msg) {
        NbLogWrapper._write(nativeHandle, msg);
    }
}
