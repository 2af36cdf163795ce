/*
 * Serializable image entry covering startTime to endTime, with an imageUrl and an optional
 * ImmersiveAnim, and times defaulting to 0.
 */
package com.netease.cloudmusic.audio.player.podcast.immersive

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

class ImmersiveImage : INoProguard, Serializable {
    var startTime: Long = 0L
    var endTime: Long = 0L
    var imageUrl: String? = ""
    var animation: ImmersiveAnim? = null

    companion object {
        private const val serialVersionUID = -5391619951144767981L
    }
}
