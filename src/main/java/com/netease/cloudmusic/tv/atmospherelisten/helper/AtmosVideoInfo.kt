/*
 * Holds a video's id, cover, URL, name and delivery code, and is serializable under a fixed
 * serialVersionUID.
 */
package com.netease.cloudmusic.tv.atmospherelisten.helper

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class AtmosVideoInfo(
    val videoId: Long = 0,
    val videoCover: String? = "",
    val videoUrl: String? = null,
    val videoName: String? = "",
    val deliveryCode: String? = null,
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID: Long = -90013979
    }
}
