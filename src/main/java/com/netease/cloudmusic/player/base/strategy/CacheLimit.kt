/*
 * Lower and upper cache bounds, both defaulting to 0; nothing here enforces that lowerLimit stays
 * at or below upperLimit.
 */
package com.netease.cloudmusic.player.base.strategy

import androidx.annotation.Keep
import com.netease.cloudmusic.INoProguard
import java.io.Serializable

@Keep
data class CacheLimit(
    /**
     * 缓存下界
     */
    val lowerLimit: Long = 0L,
    /**
     * 缓存上界
     */
    val upperLimit: Long = 0L
): Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -90000041L
    }
}
