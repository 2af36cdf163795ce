/*
 * Serializable value holding an interactive kind, name, target and optional Skin, each with a
 * default so no argument is required.
 */
package com.netease.cloudmusic.tv.recommend.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class Interactive(
    val interactive: String = "",
    val name: String = "",
    val target: String = "",
    val skin: Skin? = null
) : Serializable, INoProguard{
    companion object {
        private const val serialVersionUID = -90000058L
    }
}
