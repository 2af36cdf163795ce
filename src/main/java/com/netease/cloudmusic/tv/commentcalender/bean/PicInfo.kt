/*
 * Describes a picture and its target URLs. The size defaults to 1920 wide by 1080 high when not
 * given.
 */
package com.netease.cloudmusic.tv.commentcalender.bean

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

data class PicInfo(
    val height: Int = 1080,
    val picUrl: String = "",
    val targetUrl: String = "",
    val targetUrlV2: String = "",
    val width: Int = 1920
) : Serializable, INoProguard {
    companion object {
        /**
         * Keep it fixed so stored instances still deserialize.
         */
        private const val serialVersionUID = -34014894014608L
    }
}
