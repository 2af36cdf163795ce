/*
 * Mutable, Java-serializable record of a ranked track: song, artist, cover image, and its current
 * and previous rank.
 */
package com.netease.cloudmusic.meta

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

/**
 * 音乐榜播放榜单
 */
data class TrackRankList(
        var artistName: String? = null,
        var coverImgUrl: String? = null,
        var lastRank: Int = 0,
        var rank: Int = 0,
        var songName: String? = null
) : Serializable, INoProguard {

    companion object {
        /**
         * Kept fixed so stored serialized forms still match this class.
         */
        private const val serialVersionUID: Long = -90001748L
    }
}
