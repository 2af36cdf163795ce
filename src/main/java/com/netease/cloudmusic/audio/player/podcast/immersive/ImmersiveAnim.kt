/*
 * Serializable animation settings holding a type, from and to values, a ratio and a direction,
 * with numeric fields defaulting to 1.0.
 */
package com.netease.cloudmusic.audio.player.podcast.immersive

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

class ImmersiveAnim(var type: String? = "") : INoProguard, Serializable {
    var from = 1.0f
    var to = 1.0f
    var ratio = 1.0f//比率
    var direction: String = ""

    companion object {
        private const val serialVersionUID = -5301326543372355776L
    }
}
