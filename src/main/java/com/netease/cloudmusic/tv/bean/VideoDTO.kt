/*
 * Holds one video's keys, cover images, timings, size and URL maps as an immutable,
 * Java-serializable value.
 */
package com.netease.cloudmusic.tv.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * Every parameter has a default (empty string, zero, empty map or null), so an instance can be
 * built with no arguments.
 */
data class VideoDTO(
    val videoKey: String = "",
    val nosKey: String = "",
    val coverImageType: Int? = null,
    val verticalCoverImage: ImageDTO? = null,
    val horizontalCoverImage: ImageDTO? = null,
    val frameImage: ImageDTO? = null,
    val dynamicImage: ImageDTO? = null,
    val coverImageTime: Long = 0,
    val duration: Long = 0,
    val size: Long = 0,
    val url: String = "",
    val r: Int = 0,
    val urls: Map<Int, String> = emptyMap(),
    val videoVersion: Int? = null,
    val videoAreaInfo: VideoAreaInfoDTO? = null,
    val h265Urls: Map<Int, String>? = null,
) : INoProguard, Serializable {
    companion object {
        /**
         * A fixed ID keeps serialized instances readable after the class changes; altering it
         * makes earlier serialized data fail with InvalidClassException.
         */
        private const val serialVersionUID: Long = -90000113
    }
}
