/*
 * Serializable holder for an optional video URL string, null by default.
 */
package com.netease.cloudmusic.tv.recommend.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class VideoInfo(
    val videoUrl: String? = null
) : Serializable, INoProguard {

    companion object {
        private const val serialVersionUID = -90000034L
    }

}
