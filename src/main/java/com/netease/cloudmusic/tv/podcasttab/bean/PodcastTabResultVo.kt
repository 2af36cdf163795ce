/*
 * Top-level result holding an optional list of PodcastTabModuleVo blocks; the list defaults to
 * null rather than empty.
 */
package com.netease.cloudmusic.tv.podcasttab.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class PodcastTabResultVo(
    val blockVOS: List<PodcastTabModuleVo>? = null,
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = 5830870630263776220L
    }
}
