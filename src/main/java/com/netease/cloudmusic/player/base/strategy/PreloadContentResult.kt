/*
 * Produces one preload duration: a base value that is fixed or read from context, scaled by a
 * weight interpolated between a minimum and a maximum at the given ratio.
 */
package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.core.json.wrapper.JsonWrapper
import com.netease.cloudmusic.player.base.strategy.interpolation.InterpolationKt.lerp
import com.netease.cloudmusic.player.base.strategy.output.ContentOutput
import java.io.Serializable

data class PreloadContentResult(
    val duration: Long = 0,
    val durationRefer: String? = "",
    val durationWeightMin: Float = 1f,
    val durationWeightMax: Float = 1f
) : Serializable, INoProguard {
    fun calc(ratio: Float, schemaContextProvider: () -> JsonWrapper?): ContentOutput {
        // 配置了引用路径时，优先从上下文中读取时长
        var value = duration
        // A null provider result or a null path lookup falls back to the configured duration.
        if (durationRefer.isNullOrEmpty().not()) {
            schemaContextProvider()?.run {
                value = getPathValue(durationRefer!!, Long::class.java, duration) ?: duration
            }
        }

        // With both weights at 1 the base is unchanged; otherwise 1000 times a weight of 1.5 gives
        // 1500, and fractions are truncated.
        return ContentOutput(
            (value * lerp(ratio, durationWeightMin, durationWeightMax)).toLong()
        )
    }

    companion object {
        private const val serialVersionUID: Long = -90029615
    }
}
