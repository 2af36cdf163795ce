package com.netease.cloudmusic.player.base.strategy.cache

import com.netease.cloudmusic.player.base.strategy.output.CacheStrategy

/**
 * 计算策略分值，并提供策略触发开关。
 */
interface CacheDecider {

    /**
     * 当前的缓存策略。
     */
    fun getStrategy(): CacheStrategy?

    /**
     * 根据触发类型返回是否触发，默认不触发。
     */
    fun shouldTrigger(triggerType: String): Boolean = false

    /**
     * 在给定策略的基础上计算分值，默认返回 0。
     */
    fun computeScore(
        strategy: CacheStrategy?,
        isLiked: Boolean,
        playLikePercent: Float,
        isInPlaylist: Boolean,
        playlistSpace: Int,
        qualityMatches: Boolean
    ): Int = 0
}
