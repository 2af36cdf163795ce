/*
 * Serializable item pairing an id with an optional UiElement and optional CreativeExtInfoVO; both
 * nested parts default to null, so readers must null-check them.
 */
package com.netease.cloudmusic.tv.podcasttab.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class Creative(
    val creativeId: Long = 0L,
    val uiElement: UiElement? = null,
    val creativeExtInfoVO: CreativeExtInfoVO? = null
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = 5686838887327969743L
    }
}
