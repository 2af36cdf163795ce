/*
 * Callback for effect changes that carries a flag, a float value and a depth.
 */
package com.netease.cloudmusic.module.player.audioeffect.core;

public interface AudioEffectStateListener {
    void onEffectChanged(boolean bindupate, float param2, int depth);
}
