package com.netease.cloudmusic.module.player.api;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.module.player.engine.IAudioPlayer;

/**
 * Settings of the newer engine that the older player does not have: on it they change nothing.
 */
public final class PlayerExtensions {

    private PlayerExtensions() {
    }

    public static void setABTestStringKeyValueInfo(@NonNull IAudioPlayer player, String key, int value) {
    }

    public static void setMusicMode(@NonNull IAudioPlayer player, int musicMode) {
    }

    public static void setMusicVoiceVolume(@NonNull IAudioPlayer player, float musicVoiceVolume) {
    }
}
