/*
 * When run, calls SafeModeHandler.runPendingClean on whichever thread executes this runnable.
 */
package com.netease.cloudmusic.tv.activity

import com.netease.cloudmusic.iot.clean.SafeModeHandler

internal object IotStartRunnable : Runnable {
  override fun run() {
    SafeModeHandler.runPendingClean()
  }
}
