/*
 * Persists one uptime timestamp in a private preferences file, which ThreadLeakMonitor uses to
 * space out its monitoring runs.
 */
package com.netease.cloudmusic.core.apm.leak

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import com.netease.cloudmusic.common.ApplicationWrapper

object LeakTimeStore {
    private var prefs: SharedPreferences? = null
    /**
     * Opens the preferences file on the first call and caches it for later calls.
     */
    private fun getPrefs(): SharedPreferences {
        if (prefs == null) {
            prefs = ApplicationWrapper.getInstance().getSharedPreferences("core_apm_leak", Context.MODE_PRIVATE)
        }
        return prefs!!
    }

    fun getLastLeakTime(): Long {
        // A stored 0 counts as unset: the current uptime is saved and returned, so the first call
        // reads as a run that just happened.
        var lastTime = getPrefs().getLong("core_apm_thread_leak_last_time", 0)
        if (lastTime == 0L) {
            lastTime = SystemClock.uptimeMillis()
            setLastLeakTime(lastTime)
        }
        return lastTime
    }

    fun setLastLeakTime(lastTime: Long) {
        getPrefs().edit().putLong("core_apm_thread_leak_last_time", lastTime).apply()
    }

}
