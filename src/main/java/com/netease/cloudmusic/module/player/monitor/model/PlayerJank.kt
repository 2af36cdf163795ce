/*
 * A serializable record of one playback jank with track, reason, bitrate and load details; an
 * endTime of 0 leaves it open until end stamps the time.
 */
package com.netease.cloudmusic.module.player.monitor.model

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class PlayerJank(
        var start: Long = 0,
        var musicName: String = "",
        var startTime: Long = System.currentTimeMillis(),
        var endTime: Long = 0,
        var during: Long = 0,
        var reason: String = "",
        var bitrate: Int = 0,
        var loadType: String = "",
        var type: Int = 0
) : INoProguard, Serializable {

    /**
     * A plain jank.end() call resolves to this member rather than to the same-named extension,
     * because members win in Kotlin.
     */
    fun end() {
        if (endTime >= startTime) return
        endTime = System.currentTimeMillis()
        during = endTime - startTime
    }

    companion object {
        private const val serialVersionUID: Long = -90000107
    }
}
