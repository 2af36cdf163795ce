package com.netease.cloudmusic.framework.task.db;

/**
 * A task as its table row keeps it: when it was added, its state and why it last failed.
 */
public class DbTaskInfo {
    private long time;
    private int state;
    private int failReason;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getFailReason() {
        return failReason;
    }

    public void setFailReason(int failReason) {
        this.failReason = failReason;
    }
}
