package com.netease.cloudmusic.module.player.core;

/**
 * A model that processes the audio inside the engine: the engine takes its native handle, and the
 * player starts it with the enable flag.
 */
public interface AudioAIProcessor {

    long getNativeHandle();

    void startModel(int enable);
}
