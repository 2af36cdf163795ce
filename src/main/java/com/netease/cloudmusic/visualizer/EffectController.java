/*
 * Declares an FFT on/off flag and registration of one AudioBufferListener callback.
 */
package com.netease.cloudmusic.visualizer;

import com.netease.cloudmusic.module.player.audioeffect.core.AudioBufferListener;

public interface EffectController {
    boolean isFFTEnable();

    void setFFTEnable(boolean need);

    void registerCallback(AudioBufferListener effectCallback);
}
