/*
 * Serializable set of string ids, one each for buffering, preload, quality reduction, cache,
 * resume threshold and P2P details; each defaults to an empty string.
 */
package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 策略详情配置，一个策略组对应一个策略详情的配置
 */
data class StrategyDetailIds(
    val loadBufferId: String? = "",
    val preloadId: String? = "",
    val autoReduceQualityId: String? = "",
    val cacheId: String? = "",
    val resumePlayThresholdId: String? = "",
    val P2PId: String? = "",
) : Serializable, INoProguard {
    internal companion object {
        private const val serialVersionUID = -90028643L
    }
}
