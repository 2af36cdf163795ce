/*
 * Rule that hits when the input parameter's value equals the configured value. It can be read from
 * JSON through its generated adapter and is Java-serializable.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.AbstractRuleMatcher
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.param.NetStatusParam
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * 描述: 网络状态规则，输入的网络状态与 value 相等时命中
 */
@JsonClass(generateAdapter = true)
data class NetStatusRule(override val value: String = ""):
        AbstractRuleMatcher<NetStatusParam, String>(NetStatusParam::class.java), Serializable, INoProguard {

    override fun getName() = RuleType.NET_STATUS

    override fun compare(input: NetStatusParam, value: String): Boolean {
        // Plain equals comparison, so nothing is trimmed or normalized before matching.
        return input.value == value
    }

    companion object {
        /**
         * Kept fixed so that instances serialized earlier can still be read back.
         */
        private const val serialVersionUID = -9000_0088L
    }
}
