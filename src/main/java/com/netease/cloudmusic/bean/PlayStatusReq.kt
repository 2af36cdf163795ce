/*
 * Carries one session's play status and compares it with an earlier status to judge whether
 * anything changed.
 */
package com.netease.cloudmusic.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable
import kotlin.math.abs

data class PlayStatusReq(
    val resource: ResourceVO?,
    val progress: Long?,
    val playMode: String?,
    val sessionId: String
) : INoProguard, Serializable {
    fun noChange(oldStatus: PlayStatusReq): Boolean {
        // A null resource always counts as a change, and a null progress counts as 0. For example,
        // progress 1200 against 1650 is a gap of 450, which is under 500, so it is no change.
        return resource != null && (resource == oldStatus.resource) && (playMode == oldStatus.playMode)
                && (sessionId == oldStatus.sessionId) && abs((this.progress ?: 0L) - (oldStatus.progress ?: 0L)) < 500
    }

    fun toMap(): Map<String, Any> {
        // Only non-null fields are put in the map, and sessionId is always set.
        val map = HashMap<String, Any>()
        resource?.let {
            // The resource goes in as a nested map.
            map["resource"] = it.toMap()
        }
        progress?.let {
            map["progress"] = it
        }
        playMode?.let {
            map["playMode"] = it
        }
        map["sessionId"] = sessionId
        return map
    }

    companion object {
        private const val serialVersionUID = -90000082L
    }
}
