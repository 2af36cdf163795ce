/*
 * Builds a preload strategy from rule inputs: matching duration weights are summed, the first
 * content entry whose rules all match supplies results scaled by that sum as a percentage, and the
 * first matching status entry sets the preload status.
 */
package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.core.json.wrapper.JsonWrapper
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.output.ContentOutput
import com.netease.cloudmusic.player.base.strategy.output.PreloadStrategy
import java.io.Serializable

/**
 * 预加载策略配置
 */
data class PreloadStrategyDetail(
    val id: String? = "",
    val contents: List<PreloadContent>? = null,
    val durationWeights: List<WeightDetail>? = null,
    val preloadStatusList: List<RuledPreloadStatus>? = null
) : Serializable, INoProguard {

    /**
     * 根据用户属性计算策略配置
     * 如果找不到命中的内容策略配置，不会创建 PreloadStrategy 对象，返回null。
     */
    fun calc(
        inputs: Map<RuleType, RuleCondition<*>>,
        schemaContextProvider: () -> JsonWrapper?
    ): PreloadStrategy? {
        // The sum is read as a percentage, so a total of 150 passes a ratio of 1.5 to each result.
        val totalWeight = durationWeights.sumWeights(inputs)
        // With no matching content the method returns null before computing any results or status.
        val content =
            contents?.firstOrNull { it.rules.allRulesMatch(inputs) } ?: return null
        // Null results still yield a strategy, with an empty list.
        val list: List<ContentOutput> = content.results?.map {
            it.calc(totalWeight / 100f, schemaContextProvider)
        } ?: emptyList()
        val status = preloadStatusList?.firstOrNull {
            it.rules.allRulesMatch(inputs)
        }

        return PreloadStrategy(
            id, list,
            status?.preloadStatus ?: PreloadStrategy.DEFAULT.preloadStatus
        )
    }

    companion object {
        private const val serialVersionUID: Long = -90000120
    }
}
