/*
 * Serializable tag description with optional text and icon strings, and a height and width that
 * default to 0 when not supplied.
 */
package com.netease.cloudmusic.tv.recommend.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class TagInfo(
    val tag: String? = null,
    val tagIcon: String? = null,
    val height: Int = 0,
    val width: Int = 0
) : Serializable, INoProguard {

    companion object {
        private const val serialVersionUID = -90010921L
    }

}
