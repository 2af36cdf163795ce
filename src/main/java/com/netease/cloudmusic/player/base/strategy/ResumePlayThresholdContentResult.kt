/*
 * Gives calc its bounds: calc places the threshold between min and max by the weighted score over
 * 100.
 */
package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class ResumePlayThresholdContentResult(
    val min: Long = 0L,
    val max: Long = 0L
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -90000023L
    }
}
