/*
 * Holds podcast search resources with a total count and a more flag; resources defaults to null
 * and totalCount to 0.
 */
package com.netease.cloudmusic.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class SearchPodcastListVO(
    val resources: List<SearchMultiTerminalResourceDTO>? = null,
    val totalCount: Int = 0,
    val more: Boolean = false
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = -9174788546215761289L
    }
}
