package com.netease.cloudmusic.module.player.utils.cache

import com.netease.cloudmusic.utils.CommonPreferenceUtils

/**
 * The limit of the player's disc cache, in megabytes. Until the cache strategy raises it through
 * setAutoCacheLimit, it is the strategy's first setting.
 */
object CacheLimitManager {

    private const val KEY_LIMIT = "audioCacheLimit"
    private const val KEY_AUTO = "audioCacheLimitAuto"

    @JvmStatic
    val isAutoCacheLimit: Boolean
        get() = CommonPreferenceUtils.getDefaultPreferences().getBoolean(KEY_AUTO, true)

    @JvmStatic
    fun getCacheLimit(): Long {
        val limit = CommonPreferenceUtils.getDefaultPreferences().getLong(KEY_LIMIT, 0L)
        return if (limit > 0) limit else AudioDiscCacheStrategyManager.getCacheSizeLimit()
    }

    @JvmStatic
    fun setAutoCacheLimit(limit: Long) {
        CommonPreferenceUtils.getDefaultPreferences().edit().putLong(KEY_LIMIT, limit).apply()
    }

    @JvmStatic
    fun resolveCacheLimit(): Long = getCacheLimit()
}
