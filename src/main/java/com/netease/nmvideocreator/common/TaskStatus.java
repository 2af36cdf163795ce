/*
 * Holds the timing and outcome of one task with a fixed id. Every other value is a plain mutable
 * field that callers set, and nothing here is computed or checked.
 */
package com.netease.nmvideocreator.common;

public final class TaskStatus {

    private final int id;

    /**
     * Start and end are stored as given, in whatever unit the caller uses.
     */
    private long startTime;

    private long endTime;

    /**
     * The time consumed in the execution process.
     */
    private long elapsedTime;

    /**
     * Whether the task was cancelled.
     */
    private boolean cancelled;

    private Throwable cause;

    private Throwable error;

    public TaskStatus(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final long getElapsedTime() {
        return this.elapsedTime;
    }

    /**
     * Stored as given and not derived from the start and end times, so the three agree only when
     * callers set them that way.
     */
    public final void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public final void setCancelled(boolean b) {
        this.cancelled = b;
    }

    public final void setCause(Throwable throwable) {
        this.cause = throwable;
    }

    public final void setError(Throwable throwable) {
        this.error = throwable;
    }

    public final Throwable getError() {
        return error;
    }
}
