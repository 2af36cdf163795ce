/*
 * Application subclass that wraps another Application. It forwards each register and unregister
 * call for activity lifecycle, component and assist-data callbacks to the wrapped instance, so
 * listeners attach to that instance instead of this one.
 */
package com.netease.cloudmusic.core.patch

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi

open class RealApplication(private val application: Application, private val applicationLike: PatchApplicationLike) : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
    }

    override fun registerActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks?) {
        application.registerActivityLifecycleCallbacks(callback)
    }

    override fun registerComponentCallbacks(callback: ComponentCallbacks?) {
        application.registerComponentCallbacks(callback)
    }

    /**
     * Assist-data listeners exist only from API 18, so callers on older releases must not reach
     * these two overrides.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun registerOnProvideAssistDataListener(callback: OnProvideAssistDataListener?) {
        application.registerOnProvideAssistDataListener(callback)
    }

    /**
     * Unregistration goes to the same wrapped instance as registration, so each register call is
     * undone by its matching unregister.
     */
    override fun unregisterActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks?) {
        application.unregisterActivityLifecycleCallbacks(callback)
    }

    override fun unregisterComponentCallbacks(callback: ComponentCallbacks?) {
        application.unregisterComponentCallbacks(callback)
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun unregisterOnProvideAssistDataListener(callback: OnProvideAssistDataListener?) {
        application.unregisterOnProvideAssistDataListener(callback)
    }
}
