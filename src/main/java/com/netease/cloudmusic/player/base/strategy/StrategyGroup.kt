/*
 * Serializable strategy group holding a name, its rules and its detail ids; every property is var,
 * so a group can be changed after construction.
 */
package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class StrategyGroup(
    var name: String? = "",
    var rules: List<StrategyRule>? = null,
    var details: StrategyDetailIds? = null,
) : Serializable, INoProguard {
    internal companion object {
        private const val serialVersionUID = -90000022L
    }
}
