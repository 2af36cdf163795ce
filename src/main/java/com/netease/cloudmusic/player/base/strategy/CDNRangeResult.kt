/*
 * Carries the CDN range switch and its range value as a Serializable setting.
 */
package com.netease.cloudmusic.player.base.strategy

import androidx.annotation.Keep
import com.netease.cloudmusic.INoProguard
import java.io.Serializable

@Keep
data class CDNRangeResult(
    /**
     * 开关
     */
    val switch: Boolean = false,
    /**
     * 同时监控，防重复下载范围
     */
    val cdnRange: Long = 3000L
) : Serializable, INoProguard {
    companion object {
        @JvmStatic
        fun getDef(): CDNRangeResult {
            //兜底数据默认为关闭
            return CDNRangeResult(
                false,
                0L
            )
        }

        private const val serialVersionUID: Long = -90021641L
    }
}
