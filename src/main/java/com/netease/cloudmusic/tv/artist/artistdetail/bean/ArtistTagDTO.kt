/*
 * A serializable title and detail pair for one artist tag; both default to empty strings.
 */
package com.netease.cloudmusic.tv.artist.artistdetail.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 歌手标签
 */
data class ArtistTagDTO(
    val title: String = "",       // 标签名称
    val detail: String =""        // 标签详情
) : Serializable, INoProguard {
    companion object {
        /**
         * Fixed so serialized copies stay compatible.
         */
        private const val serialVersionUID = -90000465L
    }
}
