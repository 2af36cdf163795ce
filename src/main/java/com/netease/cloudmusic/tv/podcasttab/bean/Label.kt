/*
 * Serializable label holding optional display texts and a source tag; the companion declares three
 * known labelSource strings, yet labelSource defaults to an empty string matching none of them.
 */
package com.netease.cloudmusic.tv.podcasttab.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class Label(
    val texts: List<String>? = null,
    val labelSource: String = ""
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -7909927299468754115L
        const val SOURCE_LABEL = "score_label"
        const val RANK_LABEL = "rank_label"
        const val CATEGORY_LABEL = "category_label"
    }
}
