/*
 * Records start-up timing marks in the IStartUp service and writes each one as a log milestone,
 * with the milliseconds elapsed since the application started. beginModule and endModule bracket a
 * phase, recordModule stamps a single point, and logBootType records whether the boot is cold or
 * hot. A shared last-mark timestamp makes begin and record marks drop themselves if
 * elapsedRealtime moves backwards; endModule skips that check. markHotBoot must run before
 * logBootType and the milestones if they are to report "hot".
 */
package com.netease.cloudmusic.tv.startup

import com.netease.cloudmusic.CloudMusicApplication
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.monitor.startup.IStartUp

/**
 * 冷启动阶段打点统一入口，同时写 IStartUp（trace）与 logcat（Log.e，TAG="LaunchSpeed"）。
 *
 * Debug：`adb logcat -s LaunchSpeed` 可拿到模块时序。
 */

object LaunchSpeedTracker {

    /**
     * true=热启，false=冷启。
     */
    @Volatile private var hotBootFlag = false

    /** 单调性防护：禁止往回打点。 */
    @Volatile private var lastMarkMillis: Long = 0L

    /** 标记为热启动。 */
    @JvmStatic
    fun markHotBoot() { hotBootFlag = true }

    /**
     * Only markHotBoot writes the flag, and only to true, so once set it stays hot for the rest of
     * the process.
     */
    @JvmStatic
    val isHotBoot: Boolean get() = hotBootFlag

    /**
     * 标记一次启动类型（冷/热），对应 IStartUp 模块名 `boot_type_cold` / `boot_type_hot`。
     */
    @JvmStatic
    fun logBootType() {
        recordModule("boot_type_${getBootType()}")
    }

    /**
     * 单调性卫兵：elapsedRealtime 倒退时跳过本次打点。
     * 仅对 begin/record 生效。
     */
    private fun checkMonotonic(): Boolean {
        val now = android.os.SystemClock.elapsedRealtime()
        val last = lastMarkMillis
        // Only a strictly smaller reading is dropped; two marks in the same millisecond both pass.
        if (now < last) {
            android.util.Log.e("LaunchSpeed", "drop non-monotonic mark (elapsed=$now, last=$last)")
            return false
        }
        // Only accepted marks advance the stored timestamp.
        lastMarkMillis = now
        return true
    }

    /**
     * IStartUp.addModule + 里程碑日志，返回是否打点成功。
     */
    @JvmStatic
    fun beginModule(key: String): Boolean {
        if (!checkMonotonic()) return false
        // ok is true even when no IStartUp service is registered, because the safe call yields
        // null and the block still returns true; it is false only if the lookup or addModule
        // throws.
        val ok = runCatching {
            ServiceFacade.get(IStartUp::class.java)?.addModule(key)
            true
        }.getOrDefault(false)
        if (ok) logMilestone("${key}_begin")
        return ok
    }

    /**
     * IStartUp.endModule + 里程碑日志一体。
     */
    @JvmStatic
    fun endModule(key: String) {
        // The monotonic check is skipped here, so an end is always logged, even when its begin was
        // dropped.
        runCatching { ServiceFacade.get(IStartUp::class.java)?.endModule(key) }
        logMilestone("${key}_end")
    }

    /**
     * recordModule：用 addModule+endModule 一次打点 + 里程碑。
     */
    @JvmStatic
    fun recordModule(key: String) {
        if (!checkMonotonic()) return
        runCatching {
            // Adding and ending the same key at once gives a zero-length module, which stands as a
            // point mark.
            ServiceFacade.get(IStartUp::class.java)?.let {
                it.addModule(key); it.endModule(key)
            }
        }
        // The milestone is logged even when the service is missing or the call threw.
        logMilestone(key)
    }

    @JvmStatic
    fun getBootType(): String = if (isHotBoot) "hot" else "cold"

    private fun logMilestone(label: String) {
        runCatching {
            // Uses wall-clock time rather than elapsedRealtime; for example, with sStartTime 1000
            // and a current time of 1450, it logs +450ms.
            val sinceStart = System.currentTimeMillis() - CloudMusicApplication.sStartTime
            android.util.Log.e("LaunchSpeed", "milestone $label at +${sinceStart}ms (bootType=${getBootType()})")
        }
    }
}
