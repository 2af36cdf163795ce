/*
 * Serializable bundle of a program's images and effects, with ids defaulting to -1; getFirstImage
 * returns the first image that starts at 0 and has a non-empty URL, or null.
 */
package com.netease.cloudmusic.audio.player.podcast.immersive

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

class ImmersiveRes : INoProguard, Serializable {
    var radioId = -1L
    var programId = -1L
    var images: List<ImmersiveImage>? = null
    var effects: List<ImmersiveEffect>? = null

    companion object {
        private const val serialVersionUID = -9178391955662474117L
    }

    fun getFirstImage(): ImmersiveImage? {
        return images?.firstOrNull {
            !it.imageUrl.isNullOrEmpty() && it.startTime == 0L
        }
    }
}
