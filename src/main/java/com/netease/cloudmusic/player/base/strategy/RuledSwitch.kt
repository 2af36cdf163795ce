/*
 * Holds a titled boolean switch with the strategy rules that gate it; the switch defaults to true,
 * the rules to null.
 */
package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class RuledSwitch(
    val title: String? = null,
    val `switch`: Boolean = true,
    val rules: List<StrategyRule>? = null,
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -90000034L
    }
}
