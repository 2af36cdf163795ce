/*
 * Mutable record of one task's timing and outcome, keyed by an id fixed at construction. Every
 * setter stores its value as given. elapsedTime is kept on its own rather than computed from
 * startTime and endTime. Unset times read as 0 and the error as null.
 */
package com.netease.cloudmusic.common;

public final class TaskRecord {

    private final int id;
    private long startTime;
    private long endTime;
    private long elapsedTime;
    private boolean cancelled;
    /**
     * error and exception are separate fields, each set through its own setter.
     */
    private Throwable error;
    private Throwable exception;

    public TaskRecord(int id) {
        this.id = id;
    }

    public final Throwable getError() {
        return error;
    }

    public final long getElapsedTime() {
        return elapsedTime;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final int getId() {
        return id;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setError(Throwable value) {
        error = value;
    }

    public final void setElapsedTime(long value) {
        elapsedTime = value;
    }

    public final void setStartTime(long value) {
        startTime = value;
    }

    public final void setException(Throwable value) {
        exception = value;
    }

    public final void setCancelled(boolean value) {
        cancelled = value;
    }

    public final void setEndTime(long value) {
        endTime = value;
    }
}
