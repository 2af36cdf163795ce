/*
 * Serializable record of a URL with its id, size and validity time. Every field is empty or zero
 * by default.
 */
package com.netease.cloudmusic.tv.commentcalender.bean

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

data class UrlInfo(
    val id: String = "",
    val url: String = "",
    val size: Long = 0,
    val validityTime: Long = 0,
    val r: Int = 0
) : Serializable, INoProguard {
    companion object {
        /**
         * Keep it fixed so stored instances still deserialize.
         */
        private const val serialVersionUID = -33164461240L
    }
}
