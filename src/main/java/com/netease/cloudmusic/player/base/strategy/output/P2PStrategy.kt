/*
 * Bundles P2P settings and resolves them against rule inputs. Each calc method scans its ruled
 * list in order, takes the first entry whose rules all match the given map, and reads that entry's
 * value. When there is no list, no match or no input map, the general and fragment switches fall
 * back to true, share-cache to false and the CDN range to 0. The single-value fields beside the
 * lists are not read by these methods.
 */
package com.netease.cloudmusic.player.base.strategy.output

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.CDNRangeCustomList
import com.netease.cloudmusic.player.base.strategy.CDNRangeResult
import com.netease.cloudmusic.player.base.strategy.RuleCondition
import com.netease.cloudmusic.player.base.strategy.RuledP2PFragmentSwitch
import com.netease.cloudmusic.player.base.strategy.RuledSwitch
import com.netease.cloudmusic.player.base.strategy.ShareCacheSwitch
import com.netease.cloudmusic.player.base.strategy.StrategyMarker
import com.netease.cloudmusic.player.base.strategy.TaskCntResult
import com.netease.cloudmusic.player.base.strategy.allRulesMatch
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.constant.StrategyAction
import java.io.Serializable

data class P2PStrategy(
    val id: String = "",


    val switch: CommonSwitch? = null,
    val fragmentSwitch: P2PFragmentSwitch? = null,

    val shareCacheSwitch: Boolean = false,


    val cdnRangeResult: CDNRangeResult? = null,
    val taskCntResult: TaskCntResult? = null,


    val switches: List<RuledSwitch>? = null,
    val fragmentSwitches: List<RuledP2PFragmentSwitch>? = null,
    val shareCacheSwitches: List<ShareCacheSwitch>? = null,
    val cdnRangeCustomList: List<CDNRangeCustomList>? = null,
) : StrategyMarker, Serializable, INoProguard {

    companion object {
        private const val serialVersionUID = -90000056L

        /**
         * Lazily built default that turns on the general and fragment switches, in both single and
         * ruled forms, and sets its one share-cache entry off.
         */
        val DEFAULT: P2PStrategy by lazy {
            P2PStrategy(
                "builtin_strategy", CommonSwitch("builtin_strategy", true),
                P2PFragmentSwitch("builtin_strategy", true),
                cdnRangeResult = null,
                taskCntResult = null,
                switches = listOf(RuledSwitch("builtin_strategy", true)),
                fragmentSwitches = listOf(RuledP2PFragmentSwitch("builtin_strategy", true)),
                shareCacheSwitches = listOf(ShareCacheSwitch(false)),
                cdnRangeCustomList = null,
            )
        }
    }

    val type = StrategyAction.P2P

    fun calcSwitch(inputs: Map<RuleType, RuleCondition<*>>): Boolean {
        var result: CommonSwitch? = null
        if (switches != null) {
            val ruledSwitch = switches.find { it.rules.allRulesMatch(inputs) }
            if (ruledSwitch != null) {
                result = CommonSwitch(ruledSwitch.title, ruledSwitch.switch)
            }
        }
        // A null list or no matching entry yields true, so P2P stays enabled unless a matching
        // rule turns it off.
        return result?.switch ?: true
    }

    fun calcFragmentSwitch(inputs: Map<RuleType, RuleCondition<*>>): Boolean {
        var result: P2PFragmentSwitch? = null
        if (fragmentSwitches != null) {
            val ruledSwitch = fragmentSwitches.find { it.rules.allRulesMatch(inputs) }
            if (ruledSwitch != null) {
                result = P2PFragmentSwitch(ruledSwitch.title, ruledSwitch.fragmentSwitch)
            }
        }
        // Same fallback as calcSwitch: without a matching entry the fragment check stays on.
        return result?.switch ?: true
    }

    /**
     * Unlike the two methods above, this accepts a null input map and then skips matching
     * entirely.
     */
    fun calcShareCacheSwitch(inputs: Map<RuleType, RuleCondition<*>>?): Boolean {
        var result: ShareCacheSwitch? = null
        if (inputs != null) {
            if (shareCacheSwitches != null) {
                result = shareCacheSwitches.firstOrNull { it.rules.allRulesMatch(inputs) }
            }
        }
        // Defaults to false, so cache sharing needs a matching entry with its switch on.
        return result?.switch ?: false
    }

    fun calcCDNRange(inputs: Map<RuleType, RuleCondition<*>>?): Long {
        var result: CDNRangeCustomList? = null
        if (inputs != null) {
            if (this.cdnRangeCustomList != null) {
                result = this.cdnRangeCustomList.find { it.rules.allRulesMatch(inputs) }
            }
        }
        // The matched entry's range is used only when its result exists and is switched on; for
        // example, a matched entry whose switch is false gives 0, the same as no match.
        return if (result != null) {
            val cdnRange = result.result
            if (cdnRange != null && cdnRange.switch) {
                cdnRange.cdnRange
            } else {
                0
            }
        } else {
            0
        }
    }
}
