/*
 * Serializable effect entry that pairs an effectUrl with its startTime, which defaults to 0.
 */
package com.netease.cloudmusic.audio.player.podcast.immersive

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

class ImmersiveEffect : INoProguard, Serializable {
    var startTime: Long = 0L
    var effectUrl: String? = ""

    companion object {
        private const val serialVersionUID = -5597842411951257655L
    }
}
