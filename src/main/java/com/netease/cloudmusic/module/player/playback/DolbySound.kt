/*
 * One remote config entry matched against the device's brand and model, with an entry-wide gain
 * and optional per-channel-count overrides.
 */
package com.netease.cloudmusic.module.player.playback

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class DolbySound(
    val brand: String? = "",
    val model: String? = "",
    val gain: Int = 0,
    val channelConfig: List<DolbySoundChannel>? = emptyList()
):Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -5810901L
    }
}
