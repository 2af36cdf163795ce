package com.netease.cloudmusic.module.player.special

/**
 * Reports how long a cache-strategy recalculation took (input build, calculation, total).
 */
object StrategyReporter {

    @JvmStatic
    fun reportCalculate(timings: Map<String, Long>) {
        PlayReporter.reportPlay("cacheStrategyCalculate", timings)
    }
}
