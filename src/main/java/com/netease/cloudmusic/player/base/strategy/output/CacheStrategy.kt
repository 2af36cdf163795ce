/*
 * Holds a cache strategy made of rule-matched lists for cache size settings, cache limits, clear
 * switches and clear weights, plus fixed clear parameters. Each calc method takes the same map of
 * rule inputs. The limit, switch and setting lookups pick the first list entry whose rules all
 * match the inputs. They fall back to a hard-coded value when the list is null or nothing matches.
 * The weight lookup sums over every titled entry instead, and DEFAULT supplies a builtin instance
 * whose values equal those fallbacks.
 */
package com.netease.cloudmusic.player.base.strategy.output

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.CacheClearParam
import com.netease.cloudmusic.player.base.strategy.CacheLimit
import com.netease.cloudmusic.player.base.strategy.CacheSetting
import com.netease.cloudmusic.player.base.strategy.RuleCondition
import com.netease.cloudmusic.player.base.strategy.RuledCacheLimit
import com.netease.cloudmusic.player.base.strategy.RuledSwitch
import com.netease.cloudmusic.player.base.strategy.RuledWeight
import com.netease.cloudmusic.player.base.strategy.StrategyMarker
import com.netease.cloudmusic.player.base.strategy.WeightDetail
import com.netease.cloudmusic.player.base.strategy.allRulesMatch
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.constant.StrategyAction
import java.io.Serializable

/**
 * 缓存策略
 */
data class CacheStrategy(
    /**
     * 策略id
     * */
    val id: String = "",
    /**
     * 缓存设置策略
     * */
    val cacheSettings: List<CacheSetting>? = null,
    /**
     * 清缓存的权重策略
     * */
    val cacheClearWeights: List<WeightDetail>? = null,
    /**
     * 清缓存参数
     * */
    val cacheClearParam: CacheClearParam,
    /**
     * 缓存上下限策略
     * */
    val cacheLimit: List<RuledCacheLimit>? = null,
    /**
     * 缓存清除的开关策略
     * */
    val cacheClearSwitch: List<RuledSwitch>? = null
) : StrategyMarker, Serializable, INoProguard {

    /**
     * Declared in the body, so it stays out of equals, hashCode and copy and is the same for every
     * instance.
     */
    val type: StrategyAction = StrategyAction.CACHE

    /**
     * Uses the result of the first cacheLimit entry whose rules all match. If the list is null or
     * no entry matches, it falls back to CacheLimit(80, 100).
     */
    fun calcCacheLimit(inputs: Map<RuleType, RuleCondition<*>>): CacheLimit {
       val strategy = cacheLimit?.firstOrNull { it.rules.allRulesMatch(inputs) }
       strategy?.result?.let { return it }
       return CacheLimit(80, 100)
    }

    fun calcNeedCacheClear(inputs: Map<RuleType, RuleCondition<*>>): Boolean {
        // Only the first matching RuledSwitch counts, so list order decides which one wins when
        // several match; it is wrapped in a CommonSwitch to read its flag.
        val cs = cacheClearSwitch?.firstOrNull { it.rules.allRulesMatch(inputs) }
            ?.let { CommonSwitch(it.title, it.switch) }
        // With no match or a null list, clearing defaults to enabled.
        return cs?.switch ?: true
    }

    /**
     * Returns the results of the first matching CacheSetting, or else a freshly built fallback
     * list of 1024, 2048 and 4096.
     */
    fun calcSetting(inputs: Map<RuleType, RuleCondition<*>>): List<Long> {
        val setting = cacheSettings?.firstOrNull { it.rules.allRulesMatch(inputs) }
        setting?.results?.let { return it }
        return mutableListOf(1024L, 2048L, 4096L)
    }

    /**
     * Groups each entry's calcWeight by title and then totals the groups; a null list gives 0. For
     * example, two entries titled like that return 1 and 2, plus one titled inPlaylist that
     * returns 3, give like=3, inPlaylist=3 and a total of 6.
     */
    fun calcWeight(inputs: Map<RuleType, RuleCondition<*>>): Int {
        return mutableMapOf<String, Int>().apply {
            cacheClearWeights?.forEach {
                val title = it.title
                // Entries with a null or empty title are skipped and add nothing to the total.
                if (!title.isNullOrEmpty()) {
                    // Adds to any earlier sum for the same title, so duplicate titles accumulate
                    // rather than overwrite each other.
                    put(title, getOrElse(title) { 0 } + it.calcWeight(inputs))
                }
            }
        }.values.sum()
    }

    override fun toString(): String {
        return "CacheStrategy(id=$id, cacheSettings=$cacheSettings, cacheClearWeights=$cacheClearWeights, cacheClearParam=$cacheClearParam, cacheLimit=$cacheLimit, cacheClearSwitch=$cacheClearSwitch)"
    }

    companion object {
        /**
         * Built lazily on first use. cacheClearParam has no constructor default, so it must be
         * given here. clearInterval evaluates to 15 * 60 * 1000 = 900000.
         */
        internal val DEFAULT by lazy {
            CacheStrategy(
                id = "builtin_strategy",
                cacheSettings = listOf(CacheSetting(results = mutableListOf(1024L, 2048L, 4096L))),
                cacheClearWeights = listOf(
                    WeightDetail(title = "like", list = mutableListOf(RuledWeight(1, emptyList()))),
                    WeightDetail(title = "playCount", list = mutableListOf(RuledWeight(1, emptyList()))),
                    WeightDetail(title = "inPlaylist", list = mutableListOf(RuledWeight(3, emptyList())))
                ),
                cacheClearParam = CacheClearParam(
                    timing = listOf("songChange"),
                    clearInterval = 15 * 60 * 1000L,
                    songWeight = 3
                ),
                cacheLimit = listOf(RuledCacheLimit(result = CacheLimit(80, 100))),
                cacheClearSwitch = listOf(RuledSwitch("builtin_strategy", true))
            )
        }

        private const val serialVersionUID = -90000051L
    }
}
