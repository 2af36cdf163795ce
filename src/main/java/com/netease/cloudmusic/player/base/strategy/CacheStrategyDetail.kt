/*
 * Holds one serializable player cache strategy, and calc turns it into a CacheStrategy. The clear
 * parameter is picked by matching rules against the given conditions, while the other lists are
 * copied over unchanged.
 */
package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.output.CacheStrategy
import java.io.Serializable

/**
 * 播放器缓存策略
 */
data class CacheStrategyDetail(
    val id: String? = "", // 策略ID
    val cacheSettings: List<CacheSetting>? = null, // 缓存设置
    val cacheClearWeights: List<WeightDetail>? = null, // 缓存清理权重
    val cacheClearParams: List<RuledCacheClearParam>? = null, // 缓存参数
    val limitList: List<RuledCacheLimit>? = null, // 缓存限制
    val clearSwitches: List<RuledSwitch>? = null, // 缓存清理开关
) : Serializable, INoProguard {

    companion object {
        private const val serialVersionUID: Long = -94259478
    }

    fun calc(inputs: Map<RuleType, RuleCondition<*>>): CacheStrategy? {
        // Returns null only when all five lists are absent; any single present list is enough to
        // build a result.
        if (cacheClearWeights == null && cacheSettings == null && cacheClearParams == null && limitList == null
            && clearSwitches == null
        ) return null

        // The first entry in list order whose rules all match wins; with no match the default
        // clear parameter is used.
        val cacheClearParam = cacheClearParams?.find { it.rules.allRulesMatch(inputs) }

        return CacheStrategy(
            id.orEmpty(),
            cacheSettings?.toList(),
            cacheClearWeights?.toList(),
            cacheClearParam?.result ?: CacheStrategy.DEFAULT.cacheClearParam,
            limitList?.toList(),
            clearSwitches?.toList()
        )
    }
}
