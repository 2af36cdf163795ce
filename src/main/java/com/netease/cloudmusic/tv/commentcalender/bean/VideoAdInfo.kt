/*
 * Holds a video ad's thread id, cover image and its size, title, vid and optional url info; every
 * field has a default, so it can be built empty.
 */
package com.netease.cloudmusic.tv.commentcalender.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class VideoAdInfo(
    val threadId: String = "",
    val coverUrl: String = "",
    val height: Int = 0,
    val width: Int = 0,
    val title: String = "",
    val vid: String = "",
    val urlInfo: UrlInfo? = null,
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -191773794537
    }
}
