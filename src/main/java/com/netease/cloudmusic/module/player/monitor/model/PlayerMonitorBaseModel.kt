package com.netease.cloudmusic.module.player.monitor.model

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * Shared fields for every player monitor model; open so each report type extends it.
 */
open class PlayerMonitorBaseModel constructor(
        //打点唯一标识
        var type: String = "",
        //音频格式
        var audioFormat: String = "",
        //播放了百分比
        var playedPercent: Int = 0,
        //音频总时间(s)
        var audioTotalTime: Int = 0,
        //音质
        var audioQuality: String = "",
        //音频id
        var musicId: Long = 0,
        //音频名称
        var musicName: String = "",
        // audioFactory == normal : normal music type ; audioItem is DeclaredMusic : download to local cache music
        //audioFactory == null : other music type like dolby, radio, opensl etc.
        var audioFileType: String = ""
) : INoProguard, Serializable {
    /**
     * Prints base fields only; the subclasses shown don't override it, so their own fields are
     * left out.
     */
    override fun toString(): String {
        return "PlayerMonitorBaseModel(type='$type', audioFormat='$audioFormat', playedPercent=$playedPercent, audioTotalTime=$audioTotalTime, audioQuality='$audioQuality', musicId=$musicId, musicName='$musicName')"
    }

    companion object {
        private const val serialVersionUID: Long = -94492956
    }
}
