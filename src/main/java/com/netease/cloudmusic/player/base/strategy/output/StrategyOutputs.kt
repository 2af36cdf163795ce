/*
 * Bundles general parameters, naming fields and one instance of each strategy kind into a
 * serializable set. getStrategy returns the member that matches a StrategyAction, and each action
 * maps to exactly one field. DEFAULT assembles the built-in set from each member's own DEFAULT, so
 * reading it the first time also builds those. All fields are var, so a set that is held can be
 * changed in place.
 */
package com.netease.cloudmusic.player.base.strategy.output

import android.annotation.SuppressLint
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.StrategyGeneralParams
import com.netease.cloudmusic.player.base.strategy.StrategyMarker
import java.io.Serializable

data class StrategyOutputs(
    var strategyCode: String? = "",
    var name: String? = "",
    var version: String? = "",
    var generalParams: StrategyGeneralParams,//配置参数
    var loadBufferStrategy: LoadBufferStrategy,
    var preloadStrategy: PreloadStrategy,
    var autoReduceQualityStrategy: AutoReduceQualityStrategy,
    var cacheStrategy: CacheStrategy,
    var resumePlayStrategy: ResumePlayStrategy,
    var p2pStrategy: P2PStrategy
) : Serializable, INoProguard {
    @SuppressLint("SwitchDefaultError")
    fun getStrategy(type: com.netease.cloudmusic.player.base.strategy.constant.StrategyAction): StrategyMarker {
        // There is no else branch, so this when must list every StrategyAction value; a new value
        // needs a branch here before the code compiles.
        return when (type) {
            com.netease.cloudmusic.player.base.strategy.constant.StrategyAction.LOAD_BUFFER -> loadBufferStrategy
            com.netease.cloudmusic.player.base.strategy.constant.StrategyAction.PRELOAD -> preloadStrategy
            com.netease.cloudmusic.player.base.strategy.constant.StrategyAction.AUTO_REDUCE_QUALITY -> autoReduceQualityStrategy
            com.netease.cloudmusic.player.base.strategy.constant.StrategyAction.CACHE -> cacheStrategy
            com.netease.cloudmusic.player.base.strategy.constant.StrategyAction.RESUME_PLAY_BUFFER -> resumePlayStrategy
            com.netease.cloudmusic.player.base.strategy.constant.StrategyAction.P2P -> p2pStrategy
        }
    }

    companion object {
        private const val serialVersionUID: Long = -90017916L

        /**
         * One shared instance, built on first access, with code and name "builtin_strategy" and
         * version "1.0.0".
         */
        val DEFAULT by lazy {
            StrategyOutputs(
                "builtin_strategy",
                "builtin_strategy",
                "1.0.0",
                StrategyGeneralParams.DEFAULT,
                LoadBufferStrategy.DEFAULT,
                PreloadStrategy.DEFAULT,
                AutoReduceQualityStrategy.DEFAULT,
                CacheStrategy.DEFAULT,
                ResumePlayStrategy.DEFAULT,
                P2PStrategy.DEFAULT
            )
        }
    }
}
