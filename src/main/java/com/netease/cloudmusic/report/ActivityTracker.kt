/*
 * Holds a weak reference to an activity plus start and end counters. getActivity needs activityRef
 * to be set and returns null once the activity is collected.
 */
package com.netease.cloudmusic.report

import android.app.Activity
import java.lang.ref.WeakReference

class ActivityTracker {
    private var activityRef // 绑定的activity
            : WeakReference<Activity>? = null

    private var startCount = 0
    private var endCount = 0

    fun getActivity(): Activity? {
        return activityRef!!.get()
    }

    fun getStartCount(): Int {
        return startCount
    }

    fun getEndCount(): Int {
        return endCount
    }

    companion object {
    }
}
