package com.netease.cloudmusic.tv.bean

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * A button's text colours and background gradient colours, focused and normal, as colour strings.
 * Moshi reads it through ColorInfoJsonAdapter, whose constructor lookup follows this order.
 */
@JsonClass(generateAdapter = true)
data class ColorInfo(
    val focusTextColor: String? = null,
    val focusBgColor: List<String>? = null,
    val normalTextColor: String? = null,
    val normalBgColor: List<String>? = null
) : INoProguard, Serializable
