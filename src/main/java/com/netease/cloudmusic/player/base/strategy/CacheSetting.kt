/*
 * Pairs a list of Long cache values with the rules that select them; both default to null, so
 * readers must handle absent lists.
 */
package com.netease.cloudmusic.player.base.strategy

import androidx.annotation.Keep
import com.netease.cloudmusic.INoProguard
import java.io.Serializable

@Keep
data class CacheSetting(val results: List<Long>? = null, val rules: List<StrategyRule>? = null) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -90000122L
    }
}
