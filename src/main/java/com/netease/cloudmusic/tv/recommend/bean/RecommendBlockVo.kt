/*
 * Serializable recommendation block combining nullable ImageInfo, TagInfo, Interactive, VideoInfo,
 * Skin and TaskExtInfo parts with string ids and text; subscribeList nests blocks of this same
 * type.
 */
package com.netease.cloudmusic.tv.recommend.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class RecommendBlockVo(
    val block: Any? = null,
    val imageInfo: ImageInfo? = null,
    val tagInfo: TagInfo? = null,
    val interactive: Interactive? = null,
    val linkPos: String = "",
    val resourceId: String = "",
    val resourceType: String = "",
    val showType: String = "",
    val videoInfo: VideoInfo? = null,
    val subscribeList: List<RecommendBlockVo>? = null,
    val title: String = "",
    val subTitle: String = "",
    val resourceDesc: String = "",
    val uiTemplate: String = "",
    val cacheReplace : Boolean = false,
    val skin: Skin? = null,
    val logs: String = "{}",
    val extInfo: TaskExtInfo? = null
) : Serializable, INoProguard {
    companion object {
        /**
         * A fixed UID keeps earlier serialized instances readable.
         */
        private const val serialVersionUID = -192600063463L
    }
}
