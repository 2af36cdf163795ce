package com.netease.cloudmusic.visualizer.buffer;

/**
 * Runs under the queue lock, so it must not block or reenter the queue.
 */
public interface Resettable {

    /** It will be called by {@link BufferConsumer#release(BufferSlot)} before the slot is freed */
    void reset();
}
