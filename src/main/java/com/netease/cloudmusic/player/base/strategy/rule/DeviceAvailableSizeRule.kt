/*
 * Defines a rule of type DEVICE_AVAILABLE_SIZE that matches when the param's Long value lies in
 * the half-open range [startV, endV). Both bounds default to 0 when absent, and with those
 * defaults nothing matches.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.AbstractRangeRuleMatcher
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.param.DeviceAvailableSizeRule2
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class DeviceAvailableSizeRule(
    override val startV: Long = 0L,
    override val endV: Long = 0L
) : AbstractRangeRuleMatcher<DeviceAvailableSizeRule2, Long>(DeviceAvailableSizeRule2::class.java),
    Serializable,
    INoProguard {
    companion object {
        private const val serialVersionUID: Long = -90000025L
    }

    override fun getName(): RuleType = RuleType.DEVICE_AVAILABLE_SIZE
    override fun compare(input: DeviceAvailableSizeRule2, startV: Long, endV: Long): Boolean {
        val value = input.value
        // For example, startV=100 and endV=200 match 100 and 199, but not 200.
        return startV <= value && endV > value
    }
}
