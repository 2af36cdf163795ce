/*
 * Same three non-null URL fields as Image, as a separate serializable type with its own
 * serialVersionUID.
 */
package com.netease.cloudmusic.music.audioeffect

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class Image4k(
    val bgImgUrl: String,
    val imgUrl: String,
    val immerBgImgUrl: String
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -0x62
    }
}
