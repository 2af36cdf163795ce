/*
 * Immutable image label: a picture URL, its size, a tag name and a link.
 */
package com.netease.cloudmusic.tv.podcast.detail.bean

import com.netease.cloudmusic.INoProguard

/**
 * Width and height default to 0.0 when absent.
 */
data class ImageLabelVO(
    val activeLink: String = "",
    val activeType: String = "",
    val height: Double = 0.0,
    val labelUrl: String = "",
    val tagName: String = "",
    val width: Double = 0.0,
) : INoProguard
