/*
 * start registers one lifecycle callback on the application; each destroyed activity then gets a
 * check posted to the main thread CHECK_DELAY_MS later, which requests a collection and warns if a
 * weak reference still reaches the activity.
 */
package com.netease.cloudmusic.core.apm.leakcanary

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.utils.IotLogger
import java.lang.ref.WeakReference

/**
 * Debug builds' leak watch: an activity that is still reachable some seconds after it was
 * destroyed (and a collection was asked for) is logged as a leak.
 */
object ApmLeakMonitorManager {
    private const val TAG = "ApmLeakMonitor"
    private const val CHECK_DELAY_MS = 5000L
    /**
     * Checked and set without a lock; a call after the first returns without registering again.
     */
    private var started = false
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun start() {
        if (started) return
        started = true
        ApplicationWrapper.getInstance().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(activity: Activity) {
                // Weak, so the pending check itself does not keep the activity reachable; the name
                // is copied now for the same reason.
                val ref = WeakReference(activity)
                val name = activity.javaClass.name
                handler.postDelayed({
                    // gc only requests a collection, so an activity still present may simply not
                    // have been collected yet, which is why the warning says possible.
                    Runtime.getRuntime().gc()
                    if (ref.get() != null) {
                        IotLogger.warn(TAG, "possible leak: $name is still reachable after onDestroy")
                    }
                }, CHECK_DELAY_MS)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }
}
