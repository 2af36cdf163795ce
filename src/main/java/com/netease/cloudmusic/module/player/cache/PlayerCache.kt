/*
 * Holds the process-wide cache config, application context and logger, which are set through
 * chained calls, and passes cache setup and callbacks on to AudioDiscCacheManager. Until configure
 * runs, config is a default CacheConfig and appContext is null.
 */
package com.netease.cloudmusic.module.player.cache

import android.content.Context
import com.netease.cloudmusic.module.player.log.NoopPlayerLogger
import com.netease.cloudmusic.module.player.log.PlayerLogger
import com.netease.cloudmusic.module.player.utils.cache.AudioDiscCacheManager
import com.netease.cloudmusic.music.base.bridge.neteasemusic.utils.cache.SizeLimitedFileCache

object PlayerCache {
  /**
   * Exposes the object itself as a static field for Java callers.
   */
  @JvmField
  val instance: PlayerCache = this

  var config: CacheConfig = CacheConfig()
    private set

  var appContext: Context? = null
    private set

  var logger: PlayerLogger = NoopPlayerLogger
    private set

  fun configure(appContext: Context, conf: CacheConfig): PlayerCache {
    this.appContext = appContext;
    this.config = conf;
    return this;
  }

  fun setLogger(loggerImpl: PlayerLogger): PlayerCache {
    this.logger = loggerImpl
    return this;
  }

  fun resetCache(callback: SizeLimitedFileCache.Callback2) {
    AudioDiscCacheManager.init();
    registerListener(callback)
  }

  fun registerListener(callback: SizeLimitedFileCache.Callback2) {
    AudioDiscCacheManager.setCallback(callback)
  }


}
