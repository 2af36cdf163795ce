/*
 * A serializable search-result video whose constructor defaults let any field be omitted;
 * recommend and downloaded are transient, so Java serialization skips them and they come back
 * false.
 */
package com.netease.cloudmusic.module.playlist.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * <p>
 * 搜索结果中的video
 *
 */
class SearchVideoInfo(
    val id: String = "",
    val type: Int = 0,
    val alg: String = "",
    val resource: VideoInfo? = VideoInfo(),
    val reason: String = "",
    val isSameCity: Boolean = false,
    val matchField: Long = 0L,
    val matchFieldContent: String = "",
    val newGuide: Boolean = false,
    @Transient var recommend: Boolean = false,
    @Transient var downloaded: Boolean = false,
    val position: Long = 0
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = -5597356572555920664L
    }
}
