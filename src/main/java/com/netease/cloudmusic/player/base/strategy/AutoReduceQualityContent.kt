/*
 * Holds one candidate outcome for automatic quality reduction, the on switch to apply when its
 * rules match; it defaults to off with no rules.
 */
package com.netease.cloudmusic.player.base.strategy

import androidx.annotation.Keep
import com.netease.cloudmusic.INoProguard
import java.io.Serializable

@Keep
data class AutoReduceQualityContent(
    val on: Boolean = false,
    val rules: List<StrategyRule>? = null
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -1171299042L
    }
}
