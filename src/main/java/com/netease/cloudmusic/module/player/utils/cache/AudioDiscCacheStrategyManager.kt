/*
 * Works out a media cache size limit from a player cache strategy that is fed the device's free
 * storage. After cached files are deleted, it may raise the automatic cache limit to the next step
 * the strategy offers. getCacheSizeLimit and trimCache build the same rule map and call
 * calcSetting, treating the returned list as ordered steps. A missing strategy or any Throwable
 * falls back quietly. Limit changes go through CacheLimitManager, whose current value isOverLimit
 * and evictFirstOverLimit both read.
 */
package com.netease.cloudmusic.module.player.utils.cache

import com.netease.cloudmusic.common.ThreadUtils
import com.netease.cloudmusic.module.player.special.CacheStrategyHelper
import com.netease.cloudmusic.music.base.bridge.neteasemusic.utils.cache.FileCacheMeta
import com.netease.cloudmusic.player.base.strategy.cache.PlayerStrategyManager
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.param.DeviceAvailableSizeRule2
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.NeteaseMusicUtils

object AudioDiscCacheStrategyManager {

    private fun getAvailableSpaceGb(): Long {
        // Integer division truncates, so any reported size below 1024 cubed gives 0 to the rule.
        return NeteaseMusicUtils.getAvailableStorageSize() / 1024 / 1024 / 1024
    }

    /**
     * 媒体缓存的总限制大小
     */
    @JvmStatic
    fun getCacheSizeLimit(): Long {
        val defaultSize = 100L  //作为保底值来用
        try {
            val playerStrategyScheme = PlayerStrategyManager.getStrategy()
            val cacheStrategy = playerStrategyScheme?.getStrategy()
            if (cacheStrategy != null) {
                val availableSpace = getAvailableSpaceGb()
                val strategyMap = mapOf(
                    RuleType.DEVICE_AVAILABLE_SIZE to DeviceAvailableSizeRule2(availableSpace)
                )
                val list = cacheStrategy.calcSetting(strategyMap)
                IotLogger.log("AudioDiscCacheStrategyManager", "策略返回list   $list")
                if (list.isNotEmpty()) {
                    // The first list value is the limit; a null value, missing strategy, empty
                    // list or any Throwable, such as a call before the strategy is ready, gives
                    // the default.
                    return list.firstOrNull() ?: defaultSize
                }
            }
            IotLogger.log("AudioDiscCacheStrategyManager", "策略为null,使用默认值")
        } catch (e: Throwable) {
            IotLogger.log("AudioDiscCacheStrategyManager", "时机过早，使用兜底数值")
        }
        return defaultSize
    }

    /**
     * 获取缓存比例限制
     */
    @JvmStatic
    fun getCacheRatio(): Float {
        return 1.0f
    }

    @JvmStatic
    fun onCacheFilesDeleted(
        fileCacheMetas: List<FileCacheMeta>
    ) {
        IotLogger.log("AudioDiscCacheStrategyManager", "新缓存策略触发扩容  onNMCacheFileDeletedInBatch")
        // The check runs through ThreadUtils.execute rather than inline. Trimming needs the
        // strategy switch on and at least 500 MB free, and trimCache is synchronized, so
        // overlapping runs take turns.
        ThreadUtils.execute {
            val availableSizeMb = NeteaseMusicUtils.getAvailableStorageSize() / 1024 / 1024
            if (CacheStrategyHelper.instance.isCacheStrategyOpen() && availableSizeMb >= 500) {
                trimCache(fileCacheMetas)
            }
        }
    }

    /**
     * 自动剔除缓存逻辑
     */
    @Synchronized
    private fun trimCache(deletedFiles: List<FileCacheMeta>) {
        try {
            val playerStrategyScheme = PlayerStrategyManager.getStrategy()
            val cacheStrategy = playerStrategyScheme?.getStrategy()
            if (cacheStrategy != null) {
                val availableSpace = getAvailableSpaceGb()
                val strategyMap = mapOf(
                    RuleType.DEVICE_AVAILABLE_SIZE to DeviceAvailableSizeRule2(availableSpace)
                )
                val list = cacheStrategy.calcSetting(strategyMap)
                IotLogger.log("AudioDiscCacheStrategyManager", "策略返回list   $list")
                if (list.isEmpty()) return
                val isAuto = CacheLimitManager.isAutoCacheLimit
                val songWeight = cacheStrategy.cacheClearParam.songWeight

                // Example with list [100, 200, 500] and current limit 200: the last step, 500, is
                // above 200, so if auto mode is on and some deleted file was accessed more than
                // songWeight times, the limit rises to 500. With the limit at 500, the first
                // branch returns.
                when {
                    isOverLimit(isAuto, list) -> return
                    deletedFiles.count { it.accessCount > songWeight } < 1 -> return
                    isAuto -> evictFirstOverLimit(list)
                }
            }
        } catch (e: Throwable) {
            // 异常忽略，不影响缓存流程
        }
    }

    /**
     * 缓存限制判断
     */
    private fun isOverLimit(isAuto: Boolean, list: List<Long>): Boolean {
        if (isAuto.not()) return false
        if (list.isEmpty()) return false
        IotLogger.log("AudioDiscCacheStrategyManager", "getCacheLimitWithoutSet   ${CacheLimitManager.getCacheLimit()}")
        // True means the largest step is at or below the current limit, leaving no higher step; it
        // is always false when auto mode is off.
        return list.last() <= CacheLimitManager.getCacheLimit()
    }

    /**
     * 自动缓存限制
     */
    private fun evictFirstOverLimit(list: List<Long>) {
        val next = list.firstOrNull { it > CacheLimitManager.getCacheLimit() }
        next?.let {
            IotLogger.log("AudioDiscCacheStrategyManager", "next   $it")
            CacheLimitManager.setAutoCacheLimit(it)
        }
    }
}
