/*
 * Immutable fee and purchase state for a radio, with price and shelf flags.
 */
package com.netease.cloudmusic.tv.podcast.detail.bean

import com.netease.cloudmusic.INoProguard

/**
 * Defaults treat the radio as bought and finished, and modules and videos may be null.
 */
data class DJRadioFeeData(
    val buyed: Boolean = true,
    val discountPrice: Int = 0,
    val finished: Boolean = true,
    val modules: List<ModuleData>? = emptyList(),
    val originalPrice: Int = 0,
    val price: Int = 0,
    val purchaseCount: Int = 0,
    val slogan: String = "",
    val undershelf: Boolean = false,
    val videos: Map<String, String>? = null
) : INoProguard
