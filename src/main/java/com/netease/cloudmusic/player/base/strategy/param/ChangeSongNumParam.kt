/*
 * A range rule for CHANGE_SONG_NUM that passes each limit to the injected provider and returns the
 * provider's result unchanged.
 */
package com.netease.cloudmusic.player.base.strategy.param

import com.netease.cloudmusic.player.base.strategy.RangeRule
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.interpolation.isRunningUnitTest

class ChangeSongNumParam(private val provider: (Long) -> Long) : RangeRule<Long> {
    override fun getType(): RuleType = RuleType.CHANGE_SONG_NUM
    /**
     * The class adds no bounds, caching or checks of its own, so what the limit means and what
     * comes back depend entirely on the provider.
     */
    override fun evaluate(limit: Long): Long {
        return provider(limit).also {
            if (isRunningUnitTest().not()) {
                val message = "limitedValue/ChangeSongNumParam?limit=$limit&result=$it"
            }
        }
    }
}
