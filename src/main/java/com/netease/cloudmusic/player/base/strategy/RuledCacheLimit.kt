/*
 * Pairs a cache limit with the strategy rules that gate it; both default to null.
 */
package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class RuledCacheLimit(
    val result: CacheLimit? = null,
    val rules: List<StrategyRule>? = null
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -90696817L
    }
}
