/*
 * Serializable pair of video and cover URL strings, each defaulting to an empty string when not
 * passed.
 */
package com.netease.cloudmusic.tv.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class SingerPortraitVideoVO(
    val videoUrl: String = "",
    val coverUrl: String = ""
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID: Long = -90000068
    }
}
