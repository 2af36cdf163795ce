/*
 * Callback that receives float audio samples with their channel and sample counts.
 */
package com.netease.cloudmusic.module.player.audioeffect.core;

public interface AudioBufferListener {
    void onBufferReady(float[] data, int channelCount, int sampleCount);
}
