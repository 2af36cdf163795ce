/*
 * Serializable record of one playback stage: name, duration, start time (defaults to creation
 * time, epoch milliseconds), end time, and collected module data.
 */
package com.netease.cloudmusic.module.player.monitor.model

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 阶段数据
 * stage data
 */
data class StageData(
    var name: String = "",
    var during: Long = 0,
    var startTime:Long = System.currentTimeMillis(),
    var endTime:Long =0,
    var module: MutableList<ModuleData> = mutableListOf()): INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = -91236954L
    }
}
