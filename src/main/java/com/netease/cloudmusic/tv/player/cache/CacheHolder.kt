/*
 * Lazily creates one process-wide ExoPlayer SimpleCache in a fixed folder under the app cache
 * directory, capped at 500 MiB with least-recently-used eviction, and returns that same instance
 * afterwards.
 */
package com.netease.cloudmusic.tv.player.cache

import android.content.Context
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File

object CacheHolder {

    @Volatile
    private var cache: SimpleCache? = null

    fun getCache(context: Context): SimpleCache {
        cache?.let {
            return it
        }
        // The volatile field is read again under the lock, so two racing first callers cannot both
        // build a SimpleCache over the same folder.
        return synchronized(this) {
            cache?.let {
                return@synchronized it
            }
            val appContext = context.applicationContext
            val cacheDir = File(appContext.cacheDir, "tv_video_engine")
            val evictor = LeastRecentlyUsedCacheEvictor(500L * 1024 * 1024)
            SimpleCache(cacheDir, evictor).also {
                cache = it
            }
        }
    }
}
