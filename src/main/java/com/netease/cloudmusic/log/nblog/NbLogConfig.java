/*
 * Holds four limits that NbLogger.open reads straight from these package-private fields; each
 * stays zero until its setter is called.
 */
package com.netease.cloudmusic.log.nblog;

public class NbLogConfig {
    long fileSize = 0;
    long fileCount = 0;
    long interval = 0;
    long retention = 0;

    public NbLogConfig() {

    }

    public void setFileSize(long size) {
        this.fileSize = size;
    }

    public void setFileCount(long cnt) {
        this.fileCount = cnt;
    }

    public void setInterval(long retry) {
        this.interval = retry;
    }

    public void setRetention(long retention) {
        this.retention = retention;
    }
}
