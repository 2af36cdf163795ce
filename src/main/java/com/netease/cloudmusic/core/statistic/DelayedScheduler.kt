/*
 * Runs each posted task once, thirty seconds later, on one shared background thread; tasks posted
 * outside the main process are dropped.
 */
package com.netease.cloudmusic.core.statistic

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
*    全局延时定时器
 **/

internal object DelayedScheduler {

    private val scheduler by lazy { Executors.newSingleThreadScheduledExecutor() }
    fun postDelayed(runnable: Runnable){
      if ( ProcessNameResolver.isMainProcess()){
        scheduler.schedule(runnable,30, TimeUnit.SECONDS)
      }
    }
}
