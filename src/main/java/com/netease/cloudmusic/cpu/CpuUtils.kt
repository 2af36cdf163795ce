package com.netease.cloudmusic.cpu

import java.io.File

/**
 * CPU facts of this device: the number of cores and the highest clock of the first core.
 */
object CpuUtils {

    @JvmStatic
    fun getCoreCount(): Int = Runtime.getRuntime().availableProcessors()

    /**
     * The highest clock of cpu0 in MHz, or 0 when the kernel does not expose it.
     */
    @JvmStatic
    fun getFrequency(): Int = runCatching {
        File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").readText().trim().toInt() / 1000
    }.getOrDefault(0)
}
