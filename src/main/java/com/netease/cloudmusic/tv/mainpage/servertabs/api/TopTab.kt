/*
 * Serializable TopTab model read from JSON; every property has a default, so absent keys leave
 * name and action empty and the other properties null.
 */
package com.netease.cloudmusic.tv.mainpage.servertabs.api

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class TopTab(
    val name: String = "",
    val iconDetail: IconDetail? = null,
    val color: List<String>? = null,
    val action: String = "",
    val btnColor: BtnColor? = null
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -90000026
    }
}
