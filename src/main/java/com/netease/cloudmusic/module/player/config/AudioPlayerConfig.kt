package com.netease.cloudmusic.module.player.config

/**
 * Settings the audio player takes when it is made: the playback mode and the down-mix to apply
 * (null for none).
 */
interface AudioPlayerConfig {

    /** 0, the normal mode, unless a config says otherwise. */
    fun getPlaybackMode(): Int = 0

    fun getDownMixInfo(): Pair<Int, Double>?
}
