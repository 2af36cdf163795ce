/*
 * Serializable share-cache switch flag paired with an optional list of strategy rules; they
 * default to off and null.
 */
package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class ShareCacheSwitch(
    val switch: Boolean = false,
    val rules: List<StrategyRule>? = null
) : Serializable, INoProguard {
    internal companion object {
        private const val serialVersionUID = -90003471L
    }
}
