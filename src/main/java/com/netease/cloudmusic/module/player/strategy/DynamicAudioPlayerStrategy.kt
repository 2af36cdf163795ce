/*
 * A cache decider driven by the strategy that PlayerStrategyManager currently holds. getStrategy
 * fetches that strategy and logs it. computeScore wraps one song's flags in a rule map and asks
 * the strategy for a weight. shouldTrigger checks whether a trigger type appears in the strategy's
 * timing list. If it does, it computes lower and upper cache limits from the current time and the
 * resolved cache-directory limit, then broadcasts them as fractional ranges.
 */
package com.netease.cloudmusic.module.player.strategy

import android.content.Intent
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.module.player.PlayerLog
import com.netease.cloudmusic.module.player.special.BroadcastHelper
import com.netease.cloudmusic.module.player.utils.cache.CacheLimitManager
import com.netease.cloudmusic.player.base.strategy.RuleCondition
import com.netease.cloudmusic.player.base.strategy.cache.CacheDecider
import com.netease.cloudmusic.player.base.strategy.cache.PlayerStrategyManager
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.output.CacheStrategy
import com.netease.cloudmusic.player.base.strategy.param.CacheDirSizeRule2
import com.netease.cloudmusic.player.base.strategy.param.CellularQualityRule
import com.netease.cloudmusic.player.base.strategy.param.InPlaylistRule2
import com.netease.cloudmusic.player.base.strategy.param.InPlaylistSpaceRule
import com.netease.cloudmusic.player.base.strategy.param.LikeRule
import com.netease.cloudmusic.player.base.strategy.param.PlayLikePercentRule2
import com.netease.cloudmusic.player.base.strategy.param.TimeRule2
import com.netease.cloudmusic.player.base.strategy.param.WifiQualityRule

class DynamicAudioPlayerStrategy(private val nativeStrategy: CacheDecider) : CacheDecider {
    /**
     * The strategy is looked up again on every call instead of being stored, so a change in
     * PlayerStrategyManager takes effect on the next call.
     */
    override fun getStrategy(): CacheStrategy? {
        val cacheClearStrategy = PlayerStrategyManager.queryCacheStrategy()
        PlayerLog.impl.logAbnormal(
            TAG,
            "getCacheClearStrategy/strategyType=" + cacheClearStrategy?.type + "?value=" + cacheClearStrategy
        )
        return cacheClearStrategy
    }

    override fun computeScore(
        strategy: CacheStrategy?,
        isLiked: Boolean,
        playLikePercent: Float,
        isInPlaylist: Boolean,
        playlistSpace: Int,
        qualityMatches: Boolean
    ): Int {
        // Both quality rules receive the same qualityMatches flag, because the caller cannot tell
        // a Wi-Fi setting from a cellular one.
        val rules = mutableMapOf<RuleType, RuleCondition<*>>(
            RuleType.LIKE to LikeRule(isLiked),
            RuleType.PLAY_LIKE_PERCENT to PlayLikePercentRule2(playLikePercent),
            RuleType.IN_PLAYLIST to InPlaylistRule2(isInPlaylist),
            RuleType.IN_PLAYLIST_SPACE_BETWEEN to InPlaylistSpaceRule(playlistSpace),
            RuleType.EQUAL_SET_WIFI_QUALITY to WifiQualityRule(qualityMatches),
            RuleType.EQUAL_SET_CELLULAR_QUALITY to CellularQualityRule(qualityMatches)
        )
        // Without a strategy the score is 0, which leaves the caller's access count unchanged.
        return strategy?.calcWeight(rules) ?: 0
    }

    /**
     * Returns true whenever a strategy exists, even when the trigger type is not listed and no
     * broadcast is sent.
     */
    override fun shouldTrigger(triggerType: String): Boolean {
        val triggerCacheClean = "triggerCacheClean triggerType $triggerType"

        val cacheClearStrategy = PlayerStrategyManager.queryCacheStrategy()
        if (cacheClearStrategy != null) {
            val cacheClearParam = cacheClearStrategy.cacheClearParam.timing
            val triggerCacheClean1 = "triggerCacheClean timing $cacheClearParam"
            // A null timing list or an unlisted trigger type skips the limit calculation and the
            // broadcast.
            if (cacheClearParam != null && triggerType in cacheClearParam) {
                val cacheLimit = cacheClearStrategy.calcCacheLimit(
                    mapOf(
                        RuleType.TIME to TimeRule2(System.currentTimeMillis()),
                        RuleType.CACHE_DIR_SIZE to CacheDirSizeRule2(CacheLimitManager.resolveCacheLimit())
                    )
                )
                val value2 = "cacheLimit  AudioDiscCacheLimit.getCacheLimits ${CacheLimitManager.resolveCacheLimit()}"
                val cacheLimit2 =
                    "cacheLimit  lowerLimit ${cacheLimit.lowerLimit} upperLimit ${cacheLimit.upperLimit} "
                BroadcastHelper.sendBroadcastSafely(
                    ApplicationWrapper.getInstance(),
                    Intent("com.netease.cloudmusic.action.CLEAR_MUSIC_CACHE_FILE_STRATEGY").apply {
                        // The limits are divided by 100f, so an upperLimit of 80 is sent as 0.8
                        // and a lowerLimit of 50 as 0.5.
                        putExtra("strategyMaxRange", cacheLimit.upperLimit / 100f)
                        putExtra("strategyMinRange", cacheLimit.lowerLimit / 100f)
                    })
            }
            return true
        } else {
            return false
        }
    }

    companion object {
        private const val TAG = "DynamicAudioPlayerStrategy"
    }
}
