/*
 * Holds what one display card shows: read-only text, cover, tags and play count, plus mutable
 * duration, resource type, jump target, sub-cards and the position and trace fields from
 * TVPositionItem and TVTraceItem. Every parameter has a default, so callers set only what they
 * need.
 */
package com.netease.cloudmusic.tv.presenter.bean

import android.graphics.drawable.Drawable
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.meta.TVPositionItem
import com.netease.cloudmusic.meta.TVTraceItem
import java.io.Serializable

/**
 * Equality and hashCode include the var fields, so changing one after storing a card in a
 * hash-based collection changes its hash.
 */
data class CardData(
    val id: Long = 0L,
    val stringId: String = "",
    val title: CharSequence = "",
    val subTitle: CharSequence = "",
    val detail: CharSequence = "",
    val playCount: Long = 0L, // 作品的播放量
    val playCountStr: String? = null,
    val coverUrl: String = "", // 封面
    @Deprecated("使用tagInfos")
    val tags: List<String>? = null, // 标签
    @Deprecated("使用tagInfos")
    val tagDrawables: List<Drawable>? = null, // 标签
    val tagInfos: List<TagInfo>? = null,
    val isGray: Boolean = false,
    val isSelected: Boolean = false, // 是否选中状态
    val extraData: Any?= null,
    val extraParam: Map<String, Any>? = null,

    var duration: Long = 0L,

    var resourceType: String = "",

    var targetUrl: String = "",  // 卡片的目标跳转地址
    var subCards: List<CardData>? = null, // 额外的关联卡片

    override var biPosition: Int = 0,

    override var baseTraceId: String? = null,

    override var biTransparent: String? = null

) : INoProguard, Serializable, TVPositionItem, TVTraceItem {

    companion object {
        const val ALBUM = "ALBUM"
        const val PLAYLIST = "PLAYLIST"
        const val SONG = "SONG"
        const val DOLBY_IMMERSIVE = "DOLBY_IMMERSIVE"

        /**
         * A fixed version id keeps serialized cards readable as long as it stays unchanged.
         */
        private const val serialVersionUID: Long = -5042082808760643255L
    }

}
