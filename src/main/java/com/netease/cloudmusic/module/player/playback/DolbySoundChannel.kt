/*
 * Per-channel-count override inside a DolbySound entry: the channels value is the lookup key for
 * gain and channel layout.
 */
package com.netease.cloudmusic.module.player.playback

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class DolbySoundChannel(
    val channels: Int = 0,
    val gain: Int = 0,
    val channelLayout: Long = 0
):Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -25064L
    }
}
