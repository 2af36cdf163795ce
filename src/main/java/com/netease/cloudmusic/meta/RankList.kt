/*
 * Carries one ranking list's id, name, cover image URLs and optional track entries as a mutable
 * Serializable data object.
 */
package com.netease.cloudmusic.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class RankList(
    var category: String? = null,
    var coverUrl: String? = null,
    var firstCoverUrl: String? = null,
    var firstCoverHdUrl: String? = null,
    var id: Long = 0,
    var name: String? = null,
    var secondCoverUrl: String? = null,
    var songCoverImgUrl: String? = null,
    var targetType: String? = null,
    var updateFrequency: String? = null,
    var trackRankList: List<TrackRankList>? = null,
    override var biPosition: Int = 0
) : INoProguard, Serializable, TVPositionItem {
    companion object {
        /**
         * The explicit serialVersionUID lets Java deserialization match this class without relying
         * on a computed default.
         */
        private const val serialVersionUID = -90016779L
    }
}
