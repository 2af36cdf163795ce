/*
 * Maps the integer sourceType of a PlayExtraInfo to the name used in play logs, and tells whether
 * a source type is one of three reportable ones (8, 111, 113). Most types map to a fixed string. A
 * few read logName or sourceName from the info, and types 1 and 112 look at the type of info.obj.
 */
package com.netease.cloudmusic.utils

import com.alibaba.fastjson.annotation.JSONField
import com.netease.cloudmusic.meta.GenericVideo
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.module.playlist.meta.VideoInfo
import java.io.Serializable

class PlayLogHelper {

    companion object {
        @JvmStatic
        fun isReportableSource(playExtraInfo: PlayExtraInfo): Boolean {
            val sourceType = playExtraInfo.sourceType
            return sourceType == 8 || sourceType == 111 || sourceType == 113
        }

        @JSONField(serialize = false)
        fun getLogName(info: PlayExtraInfo?): String {
            // A null info, an unmatched type and a null result from the lookup all become an empty
            // string.
            if (info == null) return ""
            return resolveLogName(info.sourceType, info) ?: ""
        }

        private fun resolveLogName(type: Int, info: PlayExtraInfo): String? = when (type) {
            // Type 1 picks its name by payload: a VideoInfo gives video_list, a Boolean true gives
            // toplist, and anything else, including false, gives list.
            1 -> {
                val obj = info.obj
                when {
                    obj is VideoInfo -> "video_list"
                    obj is Boolean && obj -> "toplist"
                    else -> "list"
                }
            }
            2, 108 -> "dj"
            3 -> "event"
            4 -> "user"
            5 -> "msg"
            6 -> "search"
            7 -> "recognizeHistory"
            24, 25 -> "awardToplist"
            60, 61 -> "user"
            130 -> "follow_artist_new_song"
            131 -> info.logName
            // Types 8, 113 and 149 use logName when it is not blank and a fixed fallback
            // otherwise; e.g. type 8 with a blank logName logs external.
            8 -> if (StringUtils.isNotBlank(info.logName)) info.logName else "external"
            9 -> "album"
            10, 10000 -> "artist"
            11 -> "download"
            50 -> "cloudSong"
            105 -> "userfm"
            141 -> "mlog"
            142 -> "mv"
            149 -> if (StringUtils.isNotBlank(info.logName)) info.logName else "search"
            150 -> "hotkeyword"
            151 -> "search_dome"
            160 -> info.logName
            180 -> "personalhomepage"
            // These eight types log info.sourceName as it is.
            190, 191, 192, 193, 194, 195, 196, 197 -> info.sourceName
            14 -> "dailySongRecommend"
            15 -> "newSongChinese"
            16 -> "newSongKorea"
            17 -> "newSongWestern"
            18 -> "newSongJapan"
            19 -> "history"
            20 -> "comment"
            21 -> "Mlogmusic"
            101 -> "banner"
            102 -> "nearby"
            103 -> "similarrecom"
            109 -> "newmusicPage-songRec"
            110 -> "nocopyright_rcmd"
            // Type 112 tells an MV apart from other GenericVideo payloads, and any other payload
            // logs an empty name.
            112 -> {
                val obj: Serializable = info.obj
                if (obj is GenericVideo) {
                    if (obj.isMV) "mv" else "video"
                } else {
                    ""
                }
            }
            113 -> if (StringUtils.isNotBlank(info.logName)) info.logName else "vip_center"
            114 -> "search"
            115, 117, 118 -> info.logName
            119 -> "classicalfm"
            120 -> "zone_classical"
            122 -> "comment_recommend"
            123 -> "dailySongRecommend"
            124 -> "artist_hotsong"
            125 -> "artist_influence"
            126 -> "artist_noticeboard"
            else -> ""
        }
    }
}
