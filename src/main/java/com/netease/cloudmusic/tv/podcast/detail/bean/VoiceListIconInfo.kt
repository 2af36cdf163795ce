/*
 * Holds color, type and value strings, each defaulting to empty when not supplied.
 */
package com.netease.cloudmusic.tv.podcast.detail.bean

import com.netease.cloudmusic.INoProguard

data class VoiceListIconInfo(
    val color: String = "",
    val type: String = "",
    val value: String = ""
) : INoProguard
