/*
 * Parameters for cache clearing: time windows as strings, the gap between clears in milliseconds
 * (default 900000, i.e. 15 minutes), and a weight coefficient defaulting to 0.
 */
package com.netease.cloudmusic.player.base.strategy

import androidx.annotation.Keep
import com.netease.cloudmusic.INoProguard
import java.io.Serializable

@Keep
data class CacheClearParam(
    /**
     * 缓存清理时间段
     */
    val timing: List<String>? = null,
    /**
     * 缓存清理时间间隔 单位毫秒
     */
    val clearInterval: Long = 900000L,
    /**
     * 权重系数
     */
    val songWeight: Long = 0L
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -90029184L
    }
}
