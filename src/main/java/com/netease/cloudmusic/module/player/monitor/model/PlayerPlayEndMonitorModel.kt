/*
 * A serializable play-end report: the shared player monitor fields plus a monitorEnable string
 * array, empty by default.
 */
package com.netease.cloudmusic.module.player.monitor.model

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

class PlayerPlayEndMonitorModel(var monitorEnable: Array<String> = arrayOf()) : PlayerMonitorBaseModel(), INoProguard, Serializable {
    companion object {
        private const val serialVersionUID: Long = -90022707
    }
}
