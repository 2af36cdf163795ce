/*
 * Static helpers for labelling and timing persistence operations. getStrategyName turns a numeric
 * strategy id into a readable label, and two functions measure elapsed nanoseconds with
 * System.nanoTime. elapsedSinceLastStep both measures and advances the meta's
 * previousStepTimestamp, so successive calls on the same meta return back-to-back step durations.
 */
package com.netease.cloudmusic.core.kv.strategy

import com.netease.cloudmusic.core.kv.meta.PersistenceLoggerMeta

class PersistenceTimer {
    companion object {
        /**
         * Ids without a listed label, such as 1 or 7, return "Unknown".
         */
        fun getStrategyName(id: Int): String {
            return when (id) {
                2 -> "STRATEGY_DOUBLE_READ_AND_WRITE"
                4 -> "STRATEGY_SP_READ_AND_WRITE"
                5 -> "STRATEGY_DOUBLE_READ_MMKV_WRITE"
                6 -> "STRATEGY_MMKV_READ_AND_WRITE"
                3 -> "STRATEGY_SP_READ_AND_WRITE_CLEAR_MMKV"
                else -> "Unknown"
            }
        }
        /**
         * 计算从给定开始时间到当前的时间差
         *
         * @param startNanoTime 开始时间点，以纳秒为单位
         * @return 开始时间到当前的时间差，以纳秒为单位
         */
        fun elapsedSince(startNanoTime: Long): Long {
            // System.nanoTime is meaningful only as a difference, so startNanoTime must also come
            // from System.nanoTime in this process.
            val endNanoTime = System.nanoTime()
            val elapsedNanos = endNanoTime - startNanoTime
            return elapsedNanos
        }
        /**
         * 计算自上次步骤以来经过的时间
         *
         * @param persistenceMeta 持久化元数据对象，包含上一次步骤的时间戳信息
         * @return 自上次步骤以来经过的时间（纳秒）
         */
        fun elapsedSinceLastStep(persistenceMeta: PersistenceLoggerMeta): Long {
            // 获取当前系统的纳秒级时间戳
            val currentTimestamp = System.nanoTime()
            // 计算自上一次步骤以来经过的时间
            val stepDuration = currentTimestamp - persistenceMeta.previousStepTimestamp
            // 更新上一次步骤的时间戳为当前时间戳
            persistenceMeta.previousStepTimestamp = currentTimestamp
            // For example, with previousStepTimestamp at 1000 and now at 4500, this returns 3500
            // and leaves the stamp at 4500 for the next call.
            return stepDuration
        }
    }
}
