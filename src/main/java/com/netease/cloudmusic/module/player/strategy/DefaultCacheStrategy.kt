/*
 * A cache decider that offers no strategy: getStrategy always returns null.
 */
package com.netease.cloudmusic.module.player.strategy

import com.netease.cloudmusic.player.base.strategy.cache.CacheDecider
import com.netease.cloudmusic.player.base.strategy.output.CacheStrategy

class DefaultCacheStrategy : CacheDecider {
    override fun getStrategy(): CacheStrategy? {
        return null
    }
}
