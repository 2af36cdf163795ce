/*
 * A serializable playback error report: the shared player monitor fields plus an error code kept
 * as a string, "0" by default.
 */
package com.netease.cloudmusic.module.player.monitor.model

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 播放器播放具体监控nelo模型
 */
class PlayerPlayErrorMonitorModel constructor(
        //播放错误码[http error code,MediaFactory]
        var errorCode: String = "0"
) : PlayerMonitorBaseModel(), INoProguard, Serializable {
    companion object {
        private const val serialVersionUID: Long = -90000064
    }
}
