/*
 * Serializable general strategy parameters: DEFAULT sets loopInterval to 2001 and
 * actionRecordLimitSongCount to 0, while the constructor defaults both to 0.
 */
package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 策略通用参数
 */
data class StrategyGeneralParams(
    val loopInterval: Long = 0,
    val actionRecordLimitSongCount: Long = 0
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -90000023L
        val DEFAULT = StrategyGeneralParams(2001, 0)
    }
}
