package com.netease.cloudmusic.player.base.strategy.param

import com.netease.cloudmusic.player.base.strategy.ValueRule
import com.netease.cloudmusic.player.base.strategy.constant.RuleType

class NetStatusParam(netStatus: String) : ValueRule<String> {
    override var value: String = netStatus
    /**
     * The type is fixed; value starts from the constructor argument.
     */
    override val type: RuleType
        get() = RuleType.NET_STATUS
}
