/*
 * Holds a preload status string with the strategy rules that gate it; the status defaults to
 * empty, the rules to null.
 */
package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class RuledPreloadStatus(
    val preloadStatus: String? = "",
    val rules: List<StrategyRule>? = null
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -90016053L
    }
}
