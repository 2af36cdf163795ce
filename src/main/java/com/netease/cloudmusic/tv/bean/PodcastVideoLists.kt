/*
 * Serializable Long-to-String map holder; as a plain class, equality compares references, not map
 * contents.
 */
package com.netease.cloudmusic.tv.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

class PodcastVideoLists(
    val videoInfoMap: Map<Long, String> = emptyMap()
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID: Long = -90024542
    }
}
