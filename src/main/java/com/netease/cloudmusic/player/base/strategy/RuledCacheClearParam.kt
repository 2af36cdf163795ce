/*
 * Pairs cache clear parameters with the strategy rules that gate them; both default to null.
 */
package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class RuledCacheClearParam(
    val result: CacheClearParam? = null,
    val rules: List<StrategyRule>? = null
): Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -9653321832142L
    }
}
