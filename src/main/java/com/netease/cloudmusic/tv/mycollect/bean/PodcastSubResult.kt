/*
 * Wraps a page of podcast subscriptions and a recently played list, with hasMore telling whether
 * further pages exist.
 */
package com.netease.cloudmusic.tv.mycollect.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

class PodcastSubResult(
    val hasMore: Boolean = false,
    val data: List<PodcastSubVO>? = null,
    val recentPlayData: List<PodcastSubVO>? = null,
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = 3982998171298314887
    }
}
