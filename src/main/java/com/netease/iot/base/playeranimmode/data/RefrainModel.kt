/*
 * Holds the chorus segment of one track: the track id and the start and end times stay null until
 * they are set. The ugcLocked flag takes one of the two companion constants and defaults to 1,
 * which disallows correcting the segment.
 */
package com.netease.iot.base.playeranimmode.data

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

/**
 * 音乐副歌界面实体类，包含副歌起始时间和结束时间
 */
class RefrainModel : Serializable, INoProguard {
    /* 音乐的id*/
    var id: Long? = null

    /* 起始时间*/
    var startTime: Long? = null

    /* 结束时间*/
    var endTime: Long? = null

    /** 0: 允许修正区间
     * 1：不允许修正区间
     * (默认不允许)
     * */
    var ugcLocked: Int = 1


    companion object {
        private const val serialVersionUID = -31L

        //不允许修正区间
        const val DISALLOW_REFRAIN_CORRECTION: Int = 1

        //允许修正区间
        const val ALLOW_REFRAIN_CORRECTION: Int = 0
    }

    /**
     * Prints every field, so unset values show as null.
     */
    override fun toString(): String {
        return "RefrainModel(id=$id, startTime=$startTime, endTime=$endTime, ugcLocked=$ugcLocked)"
    }


}
