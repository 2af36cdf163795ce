/*
 * Groups the preload duration results that apply when its rules match, serving as one candidate
 * entry of a preload strategy.
 */
package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class PreloadContent(
    val results: List<PreloadContentResult>? = null,
    val rules: List<StrategyRule>? = null
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -496129058433
    }
}
