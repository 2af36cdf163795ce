/*
 * Holds a voice list icon's type, value and color, all nullable strings.
 */
package com.netease.cloudmusic.meta.virtual

data class VoiceListIconInfo(
    val type: String?,
    val value: String?,
    val color: String?,
)
