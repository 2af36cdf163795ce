/*
 * Counter starting at zero; nextValue increments before returning, so its first call yields 1, and
 * matches compares a value with the current count.
 */
package com.netease.cloudmusic.tv.player.diagnostics;

public final class SequenceCounter {
    
    private long count = 0L;
    
    public final void increment() {
        count++;
    }
    
    public final boolean matches(long value) {
        return value == count;
    }
    
    public final long nextValue() {
        return ++count;
    }
}
