/*
 * Serializable holder mapping Long keys to VideoDTO entries, defaulting to an empty map.
 */
package com.netease.cloudmusic.tv.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class MusicVideoLists(
    val videoInfoMap: Map<Long, VideoDTO> = emptyMap()
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID: Long = -2249788
    }
}
