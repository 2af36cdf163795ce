/*
 * Pairs a pre-buffer result with the rules that must all match for LoadBufferStrategyDetail.calc
 * to select it.
 */
package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class LoadBufferContent(
    val result: LoadBufferContentResult? = null,
    val rules: List<StrategyRule>? = null
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -90000128
    }
}
