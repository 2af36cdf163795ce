/*
 * Immutable min/max bounds for duration and buffering, with defaults 4.2–5.0 and 1.0–1.5.
 */
package com.netease.cloudmusic.iot.device.player.cache

data class CacheParamsModel(
    val durationMin: Double = 4.2,
    val durationMax: Double = 5.0,
    val bufferingMin: Double = 1.0,
    val bufferingMax: Double = 1.5
)
