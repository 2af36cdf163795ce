package com.netease.cloudmusic.music.base.bridge.member.audioeffect;

/**
 * Told once when an audio effect download ends: 1 when it succeeded, 0 when it failed.
 */
public interface AudioEffectDownloadCallback {

    void onResult(int result);
}
