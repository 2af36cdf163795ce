/*
 * When run, hands IotStartRunnable to LoadingTask.submitTask rather than doing the work inline.
 */
package com.netease.cloudmusic.tv.activity

import com.netease.cloudmusic.task.LoadingTask

internal object BackgroundTaskRunnable : Runnable {
  override fun run() {
    LoadingTask.submitTask(IotStartRunnable)
  }
}
