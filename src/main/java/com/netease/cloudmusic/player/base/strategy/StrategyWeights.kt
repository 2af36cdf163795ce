/*
 * Totals what calcWeight returns for each WeightDetail, with every item given the same input map;
 * an empty list gives 0, just as null does.
 */
@file:SuppressLint("NoCommentError")

package com.netease.cloudmusic.player.base.strategy

import android.annotation.SuppressLint
import com.netease.cloudmusic.player.base.strategy.constant.RuleType

/**
 * 累加列表中各项的权重，列表为 null 时返回 0
 */
fun List<WeightDetail>?.sumWeights(inputs: Map<RuleType, RuleCondition<*>>): Int {
    if (this == null) return 0
    var weights = 0
    forEach { weights += it.calcWeight(inputs) }
    return weights
}
