/*
 * Holds whether automatic quality reduction is enabled, as a serializable strategy tagged with the
 * AUTO_REDUCE_QUALITY action.
 */
package com.netease.cloudmusic.player.base.strategy.output

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.StrategyMarker
import com.netease.cloudmusic.player.base.strategy.constant.StrategyAction
import java.io.Serializable

/**
 * 启用自动降级策略
 */
data class AutoReduceQualityStrategy(
    val id: String = "",
    val on: Boolean = false
) : StrategyMarker, Serializable, INoProguard {

    /**
     * Declared in the body rather than the constructor, so it is left out of equals, hashCode and
     * copy, and every instance reports the same action.
     */
    val type: StrategyAction = StrategyAction.AUTO_REDUCE_QUALITY

    override fun toString(): String {
        return "AutoReduceQualityStrategy(id=$id, on=$on)"
    }

    companion object {
        private const val serialVersionUID = -90030939L
        /**
         * Built on first access; the builtin default keeps the strategy off.
         */
        internal val DEFAULT by lazy {
            AutoReduceQualityStrategy(id = "builtin_strategy", on = false)
        }
    }
}
