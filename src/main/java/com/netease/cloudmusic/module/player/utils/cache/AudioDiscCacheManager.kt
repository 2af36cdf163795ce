package com.netease.cloudmusic.module.player.utils.cache

import com.netease.cloudmusic.module.player.cache.PlayerCache
import com.netease.cloudmusic.music.base.bridge.neteasemusic.utils.cache.CacheTag
import com.netease.cloudmusic.music.base.bridge.neteasemusic.utils.cache.SizeLimitedFileCache
import java.io.File

/**
 * The player's disc cache of songs: the folder, limit and trim policy that PlayerCache was
 * configured with. Limits given here are in megabytes.
 */
object AudioDiscCacheManager {

    private const val MB = 1024L * 1024L

    private var cache: SizeLimitedFileCache? = null
    private var callback: SizeLimitedFileCache.Callback2? = null

    @JvmStatic
    @Synchronized
    fun init() {
        val config = PlayerCache.config
        cache = SizeLimitedFileCache(File(config.dir), object : CacheTag {}, config.sizeLimit() * MB,
            config.strategy, callback, false)
    }

    /**
     * The callback also hears of the files already in the folder: the scan runs again for it.
     */
    @JvmStatic
    @Synchronized
    fun setCallback(callback: SizeLimitedFileCache.Callback2?) {
        this.callback = callback
        cache?.let {
            it.setCallback(callback)
            it.startScan()
        }
    }

    @JvmStatic
    fun clear() {
        cache?.clear()
    }

    @JvmStatic
    fun setCacheLimit(limitMb: Long) {
        cache?.setSizeLimit(limitMb * MB)
    }

    /**
     * Trims the cache to the limit scaled by the ranges, keeping the protected files.
     */
    @JvmStatic
    fun trimFiles(protectedFiles: Set<File>?, maxRange: Float, minRange: Float) {
        cache?.reconfigure(protectedFiles, maxRange, minRange)
    }
}
