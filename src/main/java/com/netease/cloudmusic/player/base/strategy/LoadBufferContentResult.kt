/*
 * Holds the raw pre-buffer numbers a matched entry yields; calc interpolates between the two
 * threshold bounds and treats a zero fragment bound as unset.
 */
package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class LoadBufferContentResult(
    val thresholdMin: Long = 0, // 取满值阈值数下限
    val thresholdMax: Long = 0, // 取满值阈值数上限
    val requestInterval: Long = 0, // 缓冲的间隔
    val fragmentMin: Long = 0, // 预缓冲分段下限
    val fragmentMax: Long = 0, // 预缓冲分段上限
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -90003503
    }
}
