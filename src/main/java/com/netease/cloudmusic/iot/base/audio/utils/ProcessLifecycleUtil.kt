/*
 * Tracks whether the app is in the foreground by flipping a private flag on ON_START and ON_STOP
 * events. The flag only changes after this object is added as an observer to a lifecycle.
 */
package com.netease.cloudmusic.iot.base.audio.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

object ProcessLifecycleUtil : LifecycleObserver {

    /**
     * true if the application is currently in foreground
     */
    private var isForeground = true

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        isForeground = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        isForeground = true
    }

}
