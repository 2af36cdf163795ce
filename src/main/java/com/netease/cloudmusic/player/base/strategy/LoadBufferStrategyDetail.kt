/*
 * Turns a serializable pre-buffer strategy into a LoadBufferStrategy. Weights summed for the
 * current conditions set where the threshold falls between the bounds, and the first content whose
 * rules all match supplies the bounds, interval and fragment sizes.
 */
package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.interpolation.InterpolationKt.lerpLong
import com.netease.cloudmusic.player.base.strategy.output.LoadBufferStrategy
import java.io.Serializable

/**
 * 预缓冲策略
 */
data class LoadBufferStrategyDetail(
    val id: String? = "", // 策略ID
    val contents: List<LoadBufferContent>? = null, // 策略内容
    val thresholdWeights: List<WeightDetail>? = null, // 策略权重
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -90000120
    }

    fun calc(inputs: Map<RuleType, RuleCondition<*>>): LoadBufferStrategy? {
        // The summed weight is treated as a percentage, so it is divided by 100 before
        // interpolation.
        val thresholdWeightsWeight = thresholdWeights.sumWeights(inputs)

        val loadBufferContent = contents?.find {
            it.rules.allRulesMatch(inputs)
        }
        // Returns null when no content matches or the matching content has no result; for example,
        // weight 50 passes 0.5 to lerpLong with bounds 1000 and 3000.
        return loadBufferContent?.result?.let {
            // 权重按百分比在阈值上下限之间取值
            LoadBufferStrategy(
                id = id.orEmpty(),
                threshold = lerpLong(thresholdWeightsWeight / 100f, it.thresholdMin, it.thresholdMax),
                requestInterval = it.requestInterval,
                fragmentMin = if (it.fragmentMin == 0L) LoadBufferStrategy.DEFAULT.fragmentMin else it.fragmentMin,
                fragmentMax = if (it.fragmentMax == 0L) LoadBufferStrategy.DEFAULT.fragmentMax else it.fragmentMax
            )
        }
    }
}
