/*
 * Describes an image by keys, URL, width and height; unset strings default to empty and sizes to
 * zero.
 */
package com.netease.cloudmusic.tv.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class ImageDTO(
    val picKey: String = "",
    val width: Int = 0,
    val nosKey: String = "",
    val url: String = "",
    val height: Int = 0
) : INoProguard, Serializable{
    companion object {
        private const val serialVersionUID = -90000036L
    }
}
