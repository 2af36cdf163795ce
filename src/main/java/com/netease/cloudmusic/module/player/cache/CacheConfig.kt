/*
 * Holds cache settings; the numeric settings are lambdas that are called on each read, so their
 * values can change after the config is built.
 */
package com.netease.cloudmusic.module.player.cache

import com.netease.cloudmusic.music.base.bridge.neteasemusic.utils.cache.SizeLimitPolicy

class CacheConfig {
  var dir: String = "";
  var strategy: SizeLimitPolicy? = null

  var sizeLimit: (() -> Long) = { 200L }


  var delay: (() -> Long) = { 100L };

  var checkInterval: (() -> Long) = { 5000L };

  var expireTime: (() -> Long) = { 1000L };

}
