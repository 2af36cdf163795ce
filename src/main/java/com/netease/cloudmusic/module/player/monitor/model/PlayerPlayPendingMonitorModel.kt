/*
 * A serializable playback stutter report: the shared player monitor fields plus a mutable list of
 * PlayerJank entries, empty by default.
 */
package com.netease.cloudmusic.module.player.monitor.model

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 播放器播放卡顿监控nelo模型
 */
class PlayerPlayPendingMonitorModel constructor(
        var janks: MutableList<PlayerJank> = mutableListOf()
) : PlayerMonitorBaseModel(), INoProguard, Serializable {
    companion object {
        private const val serialVersionUID: Long = -90024492
    }
}
