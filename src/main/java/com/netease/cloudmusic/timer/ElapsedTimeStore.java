/*
 * Process-wide holder of a single elapsed-time long, reached through INSTANCE. The value lives in
 * a static field that starts at 0.
 */
package com.netease.cloudmusic.timer;

public final class ElapsedTimeStore {
    public static final ElapsedTimeStore INSTANCE = new ElapsedTimeStore();

    private static long elapsed = 0;

    private ElapsedTimeStore() {

    }

    public final long getElapsed() {
        return elapsed;
    }

    public final void setElapsed(long value) {
        elapsed = value;
    }
}
