/*
 * Describes an icon by URL, height and width, plus a changeColor flag that defaults to true; every
 * field has a default, so JSON may omit any key.
 */
package com.netease.cloudmusic.tv.mainpage.servertabs.api

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * icon详情
 */

@JsonClass(generateAdapter = true)
data class IconDetail(
    val iconUrl: String = "",
    val height: Int = 0,
    val width: Int = 0,
    val changeColor: Boolean = true,
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -90000025L
    }
}
