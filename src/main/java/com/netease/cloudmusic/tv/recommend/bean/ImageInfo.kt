/*
 * Immutable serializable image record holding URLs, overlay icon and text, type and width, each
 * defaulting to empty or zero.
 */
package com.netease.cloudmusic.tv.recommend.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class ImageInfo(
    val mirrorUrl: String? = "",
    val onImageIconUrl: String = "",
    val onImageText: String = "",
    val type: String = "",
    val url: String = "",
    val width: Int = 0
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -90000035L
    }
}
