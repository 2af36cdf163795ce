/*
 * Holds one main-page tab response as two lists, Tab and TopTab, filled by a Moshi-generated
 * adapter; each list stays null when the JSON omits it.
 */
package com.netease.cloudmusic.tv.mainpage.servertabs.api

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class MainTabResponse(
    val tabList: List<Tab>? = null,
    val topList: List<TopTab>? = null,
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -90000085L
    }
}
