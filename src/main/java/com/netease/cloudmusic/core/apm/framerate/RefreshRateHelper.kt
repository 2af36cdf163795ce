/*
 * Works out the frame interval once from the activity's display refresh rate and caches it along
 * with the clamped rate and a high-refresh flag.
 */
package com.netease.cloudmusic.core.apm.framerate

import android.app.Activity

object RefreshRateHelper {

    /** 帧间隔纳秒，负数表示未初始化 */
    private var frameIntervalNanos = -16666667L

    /** 帧率 */
    var refreshRate = 60L
        private set

    /** 是否是高刷新率 */
    var isHighRefresh: Boolean = false
        get() = field
        private set

    /**
     * 帧间隔纳秒（兜底）
     */
    var frameIntervalFallback = 83333333L

    /**
     * Jank阈值纳秒
     */
    var jankThresholdNanos = 700000000L
        get() = field
        private set

    @Suppress("DEPRECATION")
    fun getFrameIntervalNanos(activity: Activity): Long {
        if (frameIntervalNanos < 0) {
            // 获取设备刷新率
            val refreshRate = try {
                val displayManager = activity.window.windowManager.defaultDisplay
                // toLong truncates, so 59.94 Hz becomes 59.
                displayManager?.refreshRate?.toLong() ?: 60L
            } catch (e: Throwable) {
                60L
            }
            // 刷新率超出30~200范围时按60处理
            if (refreshRate.toFloat() < 30f || refreshRate.toFloat() > 200f) {
                this.refreshRate = 60L
            } else {
                this.refreshRate = refreshRate
            }
            isHighRefresh = this.refreshRate > 60L
            // 120 Hz gives 8333333 ns with isHighRefresh true, and 60 Hz gives 16666666.
            frameIntervalNanos = 1000000000 / this.refreshRate
        }
        return frameIntervalNanos
    }
}
