/*
 * A serializable audio-interrupt event that adds a playback state code to the shared player
 * monitor fields.
 */
package com.netease.cloudmusic.module.player.monitor.model

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 播放器音频中断nelo模型
 */
class PlayerInterruptEventModel constructor(
        //播放状态
        val playState: Int = 0
) : PlayerMonitorBaseModel(), INoProguard, Serializable {
    companion object {
        private const val serialVersionUID: Long = -90000032
    }
}
