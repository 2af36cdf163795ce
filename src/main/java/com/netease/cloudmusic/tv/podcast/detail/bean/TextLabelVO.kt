/*
 * Holds name, scoreName and target strings, each defaulting to empty when not supplied.
 */
package com.netease.cloudmusic.tv.podcast.detail.bean

import com.netease.cloudmusic.INoProguard

data class TextLabelVO(
    val name: String = "",
    val scoreName: String = "",
    val target: String = ""
) : INoProguard
