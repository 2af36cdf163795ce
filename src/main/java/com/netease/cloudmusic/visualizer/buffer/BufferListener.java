package com.netease.cloudmusic.visualizer.buffer;

/**
 * Runs on the producer's thread after the queue lock has been released.
 */
public interface BufferListener {

    /** Called after a buffer is queued */
    void onBufferQueued();
}
