/*
 * Holds an ad's picture and video lists; both are nullable, default to empty, and use a fixed
 * serialVersionUID.
 */
package com.netease.cloudmusic.tv.commentcalender.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class AdMaterial(
    val picList: List<PicInfo>? = emptyList(),
    val videoList: List<VideoAdInfo>? = emptyList()
): Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -90000084L
    }
}
