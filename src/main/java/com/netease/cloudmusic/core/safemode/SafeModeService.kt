/*
 * Runs the safe mode chosen by the bind intent's mode extra (1 is normal, 2 is strict, anything
 * else does nothing), then kills its own process once the interceptors finish.
 */
package com.netease.cloudmusic.core.safemode

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.Process

class SafeModeService : Service() {
    private fun runNormalSafeMode() {
        SafeModeManager.launchNormalSafeMode { Process.killProcess(Process.myPid()) }
    }

    private fun runStrictSafeMode() {
        SafeModeManager.launchStrictSafeMode { Process.killProcess(Process.myPid()) }
    }

    override fun onBind(intent: Intent): IBinder? {
        val mode = intent.getIntExtra("safemode_mode", 0)
        when (mode) {
            1 -> runNormalSafeMode()
            2 -> runStrictSafeMode()
            else -> {
            }
        }
        // No binder is returned, because the bind exists only to trigger the work.
        return null
    }
}
