/*
 * Holds the fixed list of storage backends ordered by priority and resolves a tag plus a data-type
 * hint to a concrete PersistenceStrategy. The SharedPreferences entry wraps a single strategy,
 * while the MMKV entry wraps a map of two MMKVStrategy instances keyed by id and picked per call
 * through toStrategyId. Callers can ask for the primary tag or strategy, look one up by tag, or
 * list them all. getAllStrategyInstances differs from getAllStrategies by returning every MMKV
 * instance rather than the one matching a hint. The list is filled once in init.
 */
package com.netease.cloudmusic.core.kv.strategy

import com.netease.cloudmusic.core.kv.meta.PersistencePriorityMeta
import com.netease.cloudmusic.core.kv.persistence.MMKVStrategy
import com.netease.cloudmusic.core.kv.persistence.PersistenceStrategy
import com.netease.cloudmusic.core.kv.persistence.SharedPreferencesStrategy

/**
 * 策略注册表
 */
object PersistenceStrategyRegistry {
    /**
     * Sorted by descending priority in init, so index 0 is the primary entry.
     */
    private val priorityMetas = ArrayList<PersistencePriorityMeta>()

    /**
     * Keys 1 and 2 are the only ids toStrategyId can return.
     */
    private val mmkvStrategies = HashMap<Int, MMKVStrategy>()

    init {
        mmkvStrategies.put(1, MMKVStrategy(1))
        mmkvStrategies.put(2, MMKVStrategy(2))

        //注册新的策略
        priorityMetas.add(PersistencePriorityMeta(SharedPreferencesStrategy(), "SHARED_PREFERENCES", 1))
        // Priority 2 beats SharedPreferences' 1, so after sorting MMKV is first and becomes the
        // primary tag.
        priorityMetas.add(PersistencePriorityMeta(mmkvStrategies, "MMKV", 2))

        // 按优先级从高到低排序
        if (priorityMetas.size > 1) {
            // o2 minus o1 orders larger priorities first.
            priorityMetas.sortWith { o1, o2 -> o2.priority - o1.priority }
        }
    }

    /**
     * Hints 2 and 3 pick MMKV instance 2, and every other hint, including 0 or negatives, picks
     * instance 1.
     */
    private fun toStrategyId(dataTypeHint: Int): Int {
        return if (dataTypeHint == 2 || dataTypeHint == 3) {
            2
        } else 1
    }

    /**
     * A single strategy is returned as-is whatever the hint, while a map entry is indexed by
     * toStrategyId, so hint 3 picks the MMKVStrategy stored under 2. A null meta falls to the else
     * branch and throws.
     */
    private fun resolveStrategy(metas: PersistencePriorityMeta?, dataTypeHint: Int): PersistenceStrategy {
        val strategy = metas?.strategy
        return when (strategy) {
            is PersistenceStrategy -> {
                strategy
            }

            is Map<*, *> -> {
                (strategy as HashMap<*, *>)[toStrategyId(dataTypeHint)] as MMKVStrategy
            }

            else -> throw IllegalArgumentException("the tag is not map strategy!")
        }
    }

    fun getStrategyByTag(tag: String, dataTypeHint: Int): PersistenceStrategy {
        if (tag.isEmpty()) throw IllegalArgumentException("tag error")
        // An unknown tag makes find return null, which resolveStrategy turns into
        // IllegalArgumentException.
        return (priorityMetas.find { it.tag == tag }).run { resolveStrategy(this, dataTypeHint) }
    }

    fun getPrimaryTag(): String {
        if (priorityMetas.isEmpty()) throw IllegalStateException("Initialization is not currently complete！")
        return priorityMetas[0].tag
    }

    fun getPrimaryStrategy(dataTypeHint: Int): PersistenceStrategy {
        if (priorityMetas.isEmpty()) throw IllegalStateException("Initialization is not currently complete！")
        return resolveStrategy(priorityMetas[0], dataTypeHint)
    }

    /**
     * Returns one strategy per entry in priority order, so the MMKV instance for the hint comes
     * before SharedPreferences.
     */
    fun getAllStrategies(dataTypeHint: Int): List<PersistenceStrategy> {
        val result = ArrayList<PersistenceStrategy>()
        priorityMetas.forEach {
            result.add(resolveStrategy(it, dataTypeHint))
        }
        return result
    }

    /**
     * Maps back to the tag strings used in init; any other implementation throws.
     */
    fun getStrategyName(strategy: PersistenceStrategy): String {
        return when (strategy) {
            is SharedPreferencesStrategy -> "SHARED_PREFERENCES"
            is MMKVStrategy -> "MMKV"
            else -> throw IllegalStateException("strategy must marked by @PersistenceStrategy!")
        }
    }

    /**
     * Returns both MMKV instances in HashMap iteration order, then the SharedPreferences strategy.
     * Entries that are neither a strategy nor a HashMap are skipped.
     */
    fun getAllStrategyInstances(): List<PersistenceStrategy> {
        val strategies = ArrayList<PersistenceStrategy>()
        priorityMetas.forEach {
            when (it.strategy) {
                is PersistenceStrategy -> strategies.add(it.strategy)
                is HashMap<*, *> -> {
                    it.strategy.values.forEach { strategy ->
                        if (strategy is MMKVStrategy) {
                            strategies.add(strategy)
                        }
                    }
                }
            }
        }
        return strategies
    }
}
