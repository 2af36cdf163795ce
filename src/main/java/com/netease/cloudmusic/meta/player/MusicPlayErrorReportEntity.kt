/*
 * Holds a playback report that compares the current track with the previous one: name, id,
 * bitrates, level and QE flag for each, plus a ROM string and a block code. sourceType picks which
 * side getRealMusicId and getRealLevel read, and toJson serialises the whole object.
 */
package com.netease.cloudmusic.meta.player

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.utils.toJsonString
import java.io.Serializable

/**
 * runtime上报音质数据类
 * 不要随意增加字段
 */
data class MusicPlayErrorReportEntity(
    var sourceType: Int? = null,

    var currMusicName: String? = null,

    var currMusicId: Long? = null,

    var currMusicCurrentBitrate: Int? = null,

    var currMusicCurrentQualityBitrate: Int? = null,

    var currLevel: String? = null,

    var isCurrentMusicQEOpen: Boolean? = null,

    var previousMusicName: String? = null,

    var previousMusicId: Long? = null,

    var previousMusicCurrentBitrate: Int? = null,

    var previousMusicCurrentQualityBitrate: Int? = null,

    var previousLevel: String? = null,

    var isPreviousMusicQEOpen: Boolean? = null,

    var rom: String? = null,

    /**
     * videoblock code
     */
    var blockSubCode: Int = 0
) : INoProguard, Serializable {

    companion object {
        private const val serialVersionUID: Long = -1808842895

        const val SOURCE_CURR = 1

        const val SOURCE_PREV = 2
    }
    fun toJson(): String = toJsonString()

    /**
     * Any sourceType other than SOURCE_CURR, null included, falls back to the previous track, so
     * sourceType = null returns previousMusicId.
     */
    fun getRealMusicId(): Long? {
        return if (sourceType == SOURCE_CURR) {
            currMusicId
        } else {
            previousMusicId
        }
    }

    /**
     * This uses the same rule as getRealMusicId, so both getters describe the same track.
     */
    fun getRealLevel(): String? {
        return if (sourceType == SOURCE_CURR) {
            currLevel
        } else {
            previousLevel
        }
    }
}
