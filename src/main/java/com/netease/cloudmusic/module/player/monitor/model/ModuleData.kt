/*
 * A serializable record of one named, timed module: startTime defaults to the creation time, and
 * an endTime of 0 keeps it open.
 */
package com.netease.cloudmusic.module.player.monitor.model

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class ModuleData(
        var name: String = "",
        var during: Long = 0,
        var startTime: Long = System.currentTimeMillis(),
        var endTime: Long = 0
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID: Long = -1239610868
    }
}
