/*
 * Holds an optional task-count result with an optional list of strategy rules, serializable with a
 * fixed version id.
 */
package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class TaskCntList(
    val result: TaskCntResult? = null,
    val rules: List<StrategyRule>? = null
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -97138739L
    }
}
