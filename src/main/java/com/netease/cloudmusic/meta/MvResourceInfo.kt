package com.netease.cloudmusic.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * The MV of a track, as the track list APIs attach it by song id.
 */
data class MvResourceInfo(
    val mvId: String = "",
    val coverUrl: String = "",
    val title: String = "",
    val authors: List<Author>? = null,
    val duration: Long = 0
) : Serializable, INoProguard
