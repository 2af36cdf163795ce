/*
 * Immutable value of scene, position code, data source, sampler ratio and data version, each with
 * a default.
 */
package com.netease.cloudmusic.module.hint

import com.netease.cloudmusic.INoProguard

internal data class HintMonitorConfig(
    val scene: String = "",
    val posCode: String = "",
    val dataSource: String = "",
    val samplerRatio: Int = 0,
    val dataVersion: Int = 1
) : INoProguard
