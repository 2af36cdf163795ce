/*
 * Resolves a P2P configuration against rule inputs: each rule-guarded list is scanned on its own,
 * the first entry whose rules all match is taken, and the picks are folded into a P2PStrategy
 * along with the raw lists.
 */
package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.output.CommonSwitch
import com.netease.cloudmusic.player.base.strategy.output.P2PFragmentSwitch
import com.netease.cloudmusic.player.base.strategy.output.P2PStrategy
import java.io.Serializable

/**
 * 策略配置详情
 */
data class P2PStrategyDetail(
    val id: String? = "",
    val switches: List<RuledSwitch>? = null,
    val fragmentSwitches: List<RuledP2PFragmentSwitch>? = null,
    val shareCacheSwitches: List<ShareCacheSwitch>? = null,
    val cdnRangeCustomList: List<CDNRangeCustomList>? = null,
    val taskCntList: List<TaskCntList>? = null
) : Serializable, INoProguard {
    fun calc(inputs: Map<RuleType, RuleCondition<*>>): P2PStrategy {
        val rs = switches?.firstOrNull {
            it.rules.allRulesMatch(inputs)
        }
        val rppfs = fragmentSwitches?.firstOrNull {
            it.rules.allRulesMatch(inputs)
        }
        val scs = shareCacheSwitches?.firstOrNull {
            it.rules.allRulesMatch(inputs)
        }
        val list = cdnRangeCustomList?.firstOrNull {
            it.rules.allRulesMatch(inputs)
        }

        // When no entry matches, the switch and fragment switch stay on with a null title, the
        // share cache stays off and the CDN range result is null.
        return P2PStrategy(
            id.orEmpty(),
            CommonSwitch(rs?.title, rs?.switch ?: true),
            P2PFragmentSwitch(rppfs?.title, rppfs?.fragmentSwitch ?: true),
            scs?.switch ?: false, // 默认不开启
            list?.result,
            null,
            switches, fragmentSwitches, shareCacheSwitches, cdnRangeCustomList
        )
    }

    companion object {
        /**
         * Pinned so that serialized instances stay readable; changing it breaks deserializing data
         * written before the change.
         */
        private const val serialVersionUID: Long = -90000024
    }
}
