/*
 * Holds tuning numbers for buffer preloading as an immutable, serializable strategy value, and its
 * companion supplies a lazily built default instance.
 */
package com.netease.cloudmusic.player.base.strategy.output

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.StrategyMarker
import com.netease.cloudmusic.player.base.strategy.constant.StrategyAction
import java.io.Serializable

data class LoadBufferStrategy(
    val id: String = "",
    val threshold: Long = 0,//缓存操作开始阈值
    val requestInterval: Long = 0,//单次预加载间隔
    val fragmentMin: Long = 0,//预加载单次分片最小值
    val fragmentMax: Long = 0,//预加载单次分片最大值
) : StrategyMarker, Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -91160950L

        const val DEF_FRAGMENT_MIN = 10010L
        const val DEF_FRAGMENT_MAX = 50050L

        /**
         * Built once on first access, with threshold 15000, request interval 5000 and fragment
         * bounds from the two constants above.
         */
        val DEFAULT: LoadBufferStrategy by lazy {
            LoadBufferStrategy(
                "builtin_strategy",
                15000,
                5000,
                DEF_FRAGMENT_MIN,
                DEF_FRAGMENT_MAX
            )
        }
    }

    val type = StrategyAction.LOAD_BUFFER
}
