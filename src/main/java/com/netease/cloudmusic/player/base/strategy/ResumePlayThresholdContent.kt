/*
 * Holds a min/max threshold range with the rules that must match before
 * ResumePlayThresholdStrategyDetail.calc uses it.
 */
package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class ResumePlayThresholdContent(
    val result: ResumePlayThresholdContentResult? = null,
    val rules: List<StrategyRule>? = null,
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -1171299042L
    }
}
