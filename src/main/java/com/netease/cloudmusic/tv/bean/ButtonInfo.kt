package com.netease.cloudmusic.tv.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * A dialog button from the server: its title, the route its click opens and its colours.
 */
data class ButtonInfo(
    val title: String? = null,
    val action: String? = null,
    val color: ColorInfo? = null
) : INoProguard, Serializable
