/*
 * Holds the preload settings: an optional id, a ContentOutput list and a status string, plus a
 * built-in default created lazily.
 */
package com.netease.cloudmusic.player.base.strategy.output

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.StrategyMarker
import com.netease.cloudmusic.player.base.strategy.constant.StrategyAction
import java.io.Serializable

data class PreloadStrategy(
    val id: String? = "",
    val contents: List<ContentOutput>,
    val preloadStatus: String
) : StrategyMarker, Serializable, INoProguard  {
    /**
     * Declared in the body, so it is left out of equals, hashCode and copy; it is always PRELOAD,
     * the key getStrategy maps to this class.
     */
    val type: StrategyAction = StrategyAction.PRELOAD

    companion object {
        private const val serialVersionUID: Long = -90024024L

        val DEFAULT by lazy {
            PreloadStrategy("builtin_strategy", listOf(ContentOutput(30 * 1000L)), "open")
        }
    }
}
