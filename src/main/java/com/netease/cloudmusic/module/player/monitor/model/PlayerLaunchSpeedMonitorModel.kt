/*
 * A serializable launch-speed report: the shared player monitor fields plus a mutable list of
 * StageData stages, empty by default.
 */
package com.netease.cloudmusic.module.player.monitor.model

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 播放启动速度监控nelo模型
 */
class PlayerLaunchSpeedMonitorModel constructor(
        var stageDatas: MutableList<StageData> = mutableListOf()
) : PlayerMonitorBaseModel(), INoProguard, Serializable {
    companion object {
        private const val serialVersionUID: Long = -95748715
    }
}
