/*
 * A range rule filed under JANK_NUM, whose string is "waitNum"; it passes each limit to the
 * injected count provider and returns the provider's result.
 */
package com.netease.cloudmusic.player.base.strategy.param

import com.netease.cloudmusic.player.base.strategy.RangeRule
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.interpolation.isRunningUnitTest

class WaitNumParam(private val countProvider: (Long) -> Long) : RangeRule<Long> {
    override fun getType(): RuleType = RuleType.JANK_NUM
    /**
     * The result is exactly what countProvider returns for this limit; the class applies no
     * clamping or caching, so any rule on the range belongs to the provider.
     */
    override fun evaluate(limit: Long): Long {
        return countProvider(limit).also {
            if (isRunningUnitTest().not()) {
                val message = "limitedValue/JankNumParam?limit=$limit&result=$it"
            }
        }
    }
}
