/*
 * Serializable holder of two task counts, both defaulting to zero.
 */
package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.INoProguard
import java.io.Serializable
import kotlin.jvm.JvmStatic

data class TaskCntResult(
    val keyPlayTaskCnt: Int = 0,
    val keyPreloadTaskCnt: Int = 0
) : Serializable, INoProguard {

    companion object {
        private const val serialVersionUID: Long = -90000092L

        /**
         * Each read of def builds a fresh zeroed instance, so callers never share one object.
         */
        @JvmStatic
        val def: TaskCntResult
            get() = TaskCntResult(0, 0)
    }
}
