/*
 * Holds a weak reference to one activity, and releaseActivity clears it only when the activity
 * passed in is the one currently held.
 */
package com.netease.cloudmusic.utils

import android.app.Activity
import java.lang.ref.WeakReference

object ActivityHolder {

    /**
     * Null means nothing is held, and the weak reference lets the held activity still be
     * garbage-collected.
     */
    private var currentActivity: WeakReference<Activity>? = null

    fun releaseActivity(activity: Activity) {
        activity.run {
            if (currentActivity != null && this == currentActivity!!.get()) {
                currentActivity!!.clear()
                currentActivity = null
            }
        }
    }

}
