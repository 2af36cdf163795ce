/*
 * Holds one page of collected-video results: the feed items, whether more pages follow, a time
 * value and a total count, each defaulted so an empty result needs no arguments.
 */
package com.netease.cloudmusic.tv.mycollect.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class VideoSubListResult(
    val feeds: List<Feed> = emptyList(),
    val more: Boolean = false,
    val time: Long = 0,
    val totalCount: Long = 0
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = -90000008L
    }
}
