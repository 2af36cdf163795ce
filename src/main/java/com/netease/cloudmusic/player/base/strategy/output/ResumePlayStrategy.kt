/*
 * Holds the resume-play setting, an optional id and a threshold, with a built-in default created
 * lazily.
 */
package com.netease.cloudmusic.player.base.strategy.output

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.StrategyMarker
import com.netease.cloudmusic.player.base.strategy.constant.StrategyAction
import java.io.Serializable

//恢复播放策略
data class ResumePlayStrategy(
    val id: String? = "",
    val threshold: Long = 0
) : StrategyMarker, Serializable, INoProguard {
    val type: StrategyAction = StrategyAction.RESUME_PLAY_BUFFER

    companion object {
        private const val serialVersionUID: Long = -90000015L

        val DEFAULT: ResumePlayStrategy by lazy {
            // Created on first access and reused after that: id "builtin_strategy", threshold 5 *
            // 1000L = 5000.
            ResumePlayStrategy("builtin_strategy", 5 * 1000L)
        }
    }
}
