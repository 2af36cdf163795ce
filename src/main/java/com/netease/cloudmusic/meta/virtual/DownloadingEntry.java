/*
 * Wraps one download task for a list of running downloads. The identifier is copied once in the
 * constructor. State, fail reason, file size and time are read and written straight through to the
 * wrapped task, so changes show up on the task itself. Only progress is held here, and it never
 * reaches the task.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.module.transfer.download.DownloadIdentifier;
import com.netease.cloudmusic.module.transfer.download.DownloadTaskInfo;

public class DownloadingEntry {

    private long progress;
    private DownloadIdentifier id;
    private DownloadTaskInfo downloadObject;

    /**
     * The task must be non-null. Its identifier is taken here and is not refreshed if the task
     * later changes.
     */
    public DownloadingEntry(DownloadTaskInfo downloadTaskInfo) {
        this.id = downloadTaskInfo.getIdentifier();
        this.downloadObject = downloadTaskInfo;
    }

    public int getDownloadFailReason() {
        return downloadObject.getFailReason();
    }

    public DownloadTaskInfo getDownloadObject() {
        return downloadObject;
    }

    public long getFileSize() {
        return downloadObject.getFileSize();
    }

    public DownloadIdentifier getId() {
        return id;
    }

    public long getProgress() {
        return progress;
    }

    public int getState() {
        return downloadObject.getState();
    }

    public long getTime() {
        return downloadObject.getTime();
    }

    public void setDownloadFailReason(int failReason) {
        downloadObject.setFailReason(failReason);
    }

    public void setFileSize(long fileSize) {
        downloadObject.setFileSize(fileSize);
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setState(int state) {
        downloadObject.setState(state);
    }
}
