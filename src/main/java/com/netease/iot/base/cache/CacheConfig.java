/*
 * Holds the IoT cache settings as one mutable bean: storage directory, per-API options, listeners,
 * strategy, URL patterns, size limit and expiry. Only the directory, API options, expiry and size
 * limit have setters, and the constructor fills in the fixed version and the expiry default.
 */
package com.netease.iot.base.cache;

import com.netease.iot.base.cache.bean.IotCacheApiOption;
import com.netease.iot.base.cache.contract.CacheListener;
import com.netease.iot.base.cache.strategy.CacheStrategy;

import java.util.List;

import kotlin.text.Regex;

public final class CacheConfig {
  private String directory;
  private List<IotCacheApiOption> apiOptions;
  private List<? extends CacheListener> interceptors;
  private CacheStrategy strategy;
  private boolean skipCache;
  private List<Regex> patterns;
  /**
   * Defaults to 10 * 1024 * 1024 = 10,485,760 until setMaxSize replaces it.
   */
  private long maxSize = 10 * 1024 * 1024;
  private final long version;
  private long expireTime;
  private boolean cacheEnabled;

  public CacheConfig() {
    version = 20250424L;
    // Reads CacheDefaults.versionCode, so that static must be set before any CacheConfig is built;
    // CacheDefaults declares it ahead of its own config field.
    expireTime = CacheDefaults.versionCode;
    cacheEnabled = true;
  }

  public final List<Regex> getPatterns() {
    return patterns;
  }

  public final List<IotCacheApiOption> getApiOptions() {
    return apiOptions;
  }

  public final long getExpireTime() {
    return expireTime;
  }

  public final String getDirectory() {
    return directory;
  }

  public final long getMaxSize() {
    return maxSize;
  }

  public final long getVersion() {
    return version;
  }

  public final boolean getSkipCache() {
    return skipCache;
  }

  public final boolean getCacheEnabled() {
    return cacheEnabled;
  }

  public final CacheStrategy getStrategy() {
    return strategy;
  }

  /**
   * The cast only relabels the wildcard list, so items read from it are CacheListeners, but the
   * list may have been built with a narrower element type.
   */
  @SuppressWarnings("unchecked")
  public final List<CacheListener> getInterceptors() {
    return (List<CacheListener>) interceptors;
  }

  public final void setApiOptions(List<IotCacheApiOption> apiOptions) {
    this.apiOptions = apiOptions;
  }

  public final void setExpireTime(long expireTime) {
    this.expireTime = expireTime;
  }

  public final void setDirectory(String directory) {
    this.directory = directory;
  }

  public final void setMaxSize(long maxSize) {
    this.maxSize = maxSize;
  }
}
