/*
 * Carries one download's identifier and caller-supplied payload on top of DbTaskInfo, plus a
 * bitrate and file size that stay zero until their setters are called.
 */
package com.netease.cloudmusic.module.transfer.download;

import com.netease.cloudmusic.framework.task.db.DbTaskInfo;

public class DownloadTaskInfo
        extends DbTaskInfo {
    private int bitrate;
    private long fileSize;
    private DownloadIdentifier identifier;
    /**
     * Kept as given and returned by getPayload, and its type depends on the caller.
     */
    private Object payload;

    public DownloadTaskInfo(DownloadIdentifier identifier, Object payload) {
        this.identifier = identifier;
        this.payload = payload;
    }

    public Object getPayload() {
        return this.payload;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public DownloadIdentifier getIdentifier() {
        return this.identifier;
    }

    public int getBitrate() {
        return this.bitrate;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }
}
