/*
 * Collects cache settings through chained setters that each return the builder, then copies them
 * into a new CacheConfig in build; unset fields keep the same defaults CacheConfig has.
 */
package com.netease.cloudmusic.module.player.cache

import com.netease.cloudmusic.music.base.bridge.neteasemusic.utils.cache.SizeLimitPolicy

class CacheConfigBuilder {

  private var dir: String = "";
  private var strategy: SizeLimitPolicy? = null

  private var sizeLimit: (() -> Long) = { 200L }


  private var delay: (() -> Long) = { 100L };

  private var checkInterval: (() -> Long) = { 5000L };

  private var expireTime: (() -> Long) = { 1000L };


  public fun setCacheLimit(size: (() -> Long)): CacheConfigBuilder {
    this.sizeLimit = size
    return this;
  }

  public fun setCacheDir(dir: String): CacheConfigBuilder {
    this.dir = dir;
    return this;
  }

  public fun expireTime(time: (() -> Long)): CacheConfigBuilder {
    this.expireTime = time
    return this;
  }

  public fun checkInterval(time: (() -> Long)): CacheConfigBuilder {
    this.checkInterval = time;
    return this;
  }

  public fun setCache(strategy: SizeLimitPolicy): CacheConfigBuilder {
    this.strategy = strategy;
    return this;
  }

  /**
   * The lambdas are copied by reference, so a built config keeps calling the suppliers that were
   * passed in; each build call returns a separate config.
   */
  public fun build(): CacheConfig {
    return CacheConfig().also {
      it.dir = this.dir
      it.sizeLimit = this.sizeLimit
      it.delay = this.delay
      it.checkInterval = this.checkInterval
      it.expireTime = this.expireTime
      it.strategy = this.strategy
    }
  }

}
