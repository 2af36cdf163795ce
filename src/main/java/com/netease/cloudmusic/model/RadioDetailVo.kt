/*
 * Immutable, serializable record of one radio entry that also serves as a favorite podcast item.
 * Strings are nullable but default to empty, and counts default to zero.
 */
package com.netease.cloudmusic.model

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.favorite.podcast.model.IFavoritePodcastItem
import java.io.Serializable

data class RadioDetailVo(
    val id: String? = "",
    val name: String? = "",
    val picUrl: String? = "",
    val desc: String? = "",
    val radioType: Long = 0L,
    val latestProgramName: String? = "",
    val programCount: Long = 0L,
    val playCount: Long = 0L
) : Serializable, INoProguard, IFavoritePodcastItem {
    companion object {
        private const val serialVersionUID = -80L
    }
}
