/*
 * Mutable model for one video item: title, description, poster and play URLs, duration, id, type
 * code, channel and playing flag, plus the position index that TVPositionItem requires. The
 * companion maps resource type strings to the type codes.
 */
package com.netease.cloudmusic.tv.bean

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.VideoBean
import com.netease.cloudmusic.meta.TVPositionItem

class LiveModel(
    var title: String? = "",
    var desc: String? = "",
    var posterUrl: String? = "",
    var playUrl: String? = "",
    var duration: Int = 0,
    var id: String? = "",
    var type: Int = LIVE_UNKNOWN,
    var channelId: String? = "",
    var playing: Boolean = false,
    var videoBean: VideoBean? = null,
    var alg: String? = null,
    override var biPosition: Int = 0,
    val targetUrl: String? = ""
) : TVPositionItem, INoProguard {
    companion object {
        const val LIVE_MORE_TYPE = -1
        const val LIVE_UNKNOWN = 0
        const val LIVE_MLOG_TYPE = 1
        const val LIVE_MV_TYPE = 2
        const val LIVE_IMMERSIVE_TYPE = 10

        /**
         * Matching ignores case, so "MV" gives 2; any other string gives LIVE_UNKNOWN, and
         * LIVE_MORE_TYPE is never returned here.
         */
        fun resolveType(resourceType: String): Int {
            return when (resourceType.toLowerCase()) {
                "mv" -> LIVE_MV_TYPE
                "mlog" -> LIVE_MLOG_TYPE
                "atmosphere" -> LIVE_IMMERSIVE_TYPE
                else -> LIVE_UNKNOWN
            }
        }
    }
}
