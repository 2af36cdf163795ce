package com.netease.cloudmusic.module.player.utils.cache

import com.netease.cloudmusic.utils.PreferenceUtils2

/**
 * The limit of the player's disc cache, in megabytes. Until the cache strategy raises it through
 * setAutoCacheLimit, it is the strategy's first setting.
 */
object CacheLimitManager {

    private const val KEY_LIMIT = "audioCacheLimit"
    private const val KEY_AUTO = "audioCacheLimitAuto"

    @JvmStatic
    val isAutoCacheLimit: Boolean
        get() = PreferenceUtils2.getDefaultPreferences().getBoolean(KEY_AUTO, true)

    @JvmStatic
    fun getCacheLimit(): Long {
        val limit = PreferenceUtils2.getDefaultPreferences().getLong(KEY_LIMIT, 0L)
        return if (limit > 0) limit else AudioDiscCacheStrategyManager.getCacheSizeLimit()
    }

    @JvmStatic
    fun setAutoCacheLimit(limit: Long) {
        PreferenceUtils2.getDefaultPreferences().edit().putLong(KEY_LIMIT, limit).apply()
    }

    @JvmStatic
    fun resolveCacheLimit(): Long = getCacheLimit()
}
