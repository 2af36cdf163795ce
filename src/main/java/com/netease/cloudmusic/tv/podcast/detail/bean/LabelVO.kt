/*
 * Label with a type code, a show type, and nullable image and text parts that default to empty
 * instances.
 */
package com.netease.cloudmusic.tv.podcast.detail.bean

import com.netease.cloudmusic.INoProguard

data class LabelVO(
    val imageLabelVO: ImageLabelVO? = ImageLabelVO(),
    val labelType: Int = 0,
    val showType: String = "",
    val textLabelVO: TextLabelVO? = TextLabelVO(),
) : INoProguard
