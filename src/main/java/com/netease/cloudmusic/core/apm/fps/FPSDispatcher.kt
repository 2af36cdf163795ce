/*
 * Tracks frame rate per activity by hooking the activity lifecycle. startTrack registers this
 * object as the IFpsTracker service and adds the lifecycle callback. Each start creates a new
 * FpsMonitor bound to that activity, pause and resume go to every monitor in the activity's list,
 * and stop releases only the monitors bound to that instance. Monitors are grouped by the activity
 * class's simple name, while mMonitorActivities remembers which instance owns each monitor;
 * mExtraMap holds per-oid extra data set through the IFpsTracker interface.
 */
package com.netease.cloudmusic.core.apm.fps

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.apm.APMTrackerImpl
import com.netease.cloudmusic.core.iapm.IFpsTracker
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

object FPSDispatcher : IFpsTracker {

    /**
     * 活动帧监听者
     */
    private val mFrameDispatchers = HashMap<String, MutableList<FpsMonitor>>()
    private val mActivityLifecycleCallback = ActivityLifecycleCallback()
    /**
     * Records the owning instance so that stop can tell apart two live instances of one class that
     * share a list.
     */
    private val mMonitorActivities = HashMap<FpsMonitor, Activity>()
    var mExtraMap = ConcurrentHashMap<String, Map<String, Any?>>()

    override fun addExtraMap(oid: String, data: HashMap<String, Any?>) {
        // A second call with the same oid replaces the earlier map.
        mExtraMap[oid] = data
    }

    override fun removeExtraMap(oid: String) {
        mExtraMap.remove(oid)
    }

    /**
     * 注册服务并监听Activity生命周期
     */
    fun startTrack() {
        ServiceFacade.put(IFpsTracker::class.java, this)
        APMTrackerImpl.addActivityLifecycleCallbacks(mActivityLifecycleCallback)
    }

    class ActivityLifecycleCallback : Application.ActivityLifecycleCallbacks {

        /**
         * The handler does nothing, so created, destroyed and save-state events forwarded to it
         * have no effect.
         */
        private val proxy = Proxy.newProxyInstance(
            Application.ActivityLifecycleCallbacks::class.java.classLoader,
            arrayOf(Application.ActivityLifecycleCallbacks::class.java),
            InvocationHandler { _, _, _ -> }
        ) as Application.ActivityLifecycleCallbacks

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            proxy.onActivityCreated(activity, savedInstanceState)
        }

        override fun onActivityDestroyed(activity: Activity) {
            proxy.onActivityDestroyed(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            pausedFrameDispatcher(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            resumeFrameDispatcher(activity)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            proxy.onActivitySaveInstanceState(activity, outState)
        }

        override fun onActivityStarted(activity: Activity) {
            // Every start gets a fresh monitor, so an activity that is stopped and started again
            // is tracked by a new one.
            startFrameDispatcher(activity, FpsMonitor())
        }

        override fun onActivityStopped(activity: Activity) {
            stopFrameDispatcher(activity)
        }
    }

    /**
     * 开始追踪
     */
    fun startFrameDispatcher(activity: Activity, observer: FpsMonitor) {
        // Keyed by simple name, so two instances of one class, or same-named classes in different
        // packages, share a list.
        var frameDispatchers = mFrameDispatchers[activity.javaClass.simpleName]
        if (frameDispatchers == null) {
            frameDispatchers = mutableListOf()
        }
        // Adds an observer only if it is not already listed, so repeating a call with the same
        // monitor does not track it twice.
        if (!frameDispatchers.contains(observer)) {
            frameDispatchers.add(observer)
            mMonitorActivities[observer] = activity
            observer.trackActivity(activity)
            // Storing the list again is what saves a newly created one.
            mFrameDispatchers[activity.javaClass.simpleName] = frameDispatchers
        }
    }

    /**
     * 暂停追踪
     */
    fun pausedFrameDispatcher(activity: Activity) {
        val frameDispatchers = mFrameDispatchers[activity.javaClass.simpleName]
            ?: return
        val iterator = frameDispatchers.iterator()
        // Pause reaches every monitor in the list, including those started for another instance of
        // the same class.
        while (iterator.hasNext()) {
            val frameDispatcher = iterator.next()
            frameDispatcher.onPause(activity)
        }
    }

    /**
     * 恢复追踪
     */
    fun resumeFrameDispatcher(activity: Activity) {
        val frameDispatchers = mFrameDispatchers[activity.javaClass.simpleName]
            ?: return
        val iterator = frameDispatchers.iterator()
        while (iterator.hasNext()) {
            val frameDispatcher = iterator.next()
            frameDispatcher.onResume(activity)
        }
    }

    /**
     * 结束追踪
     */
    fun stopFrameDispatcher(activity: Activity) {
        // Releases only the monitors started for this activity; the list for the class is
        // removed once it is empty.
        mFrameDispatchers[activity.javaClass.simpleName]?.let { frameDispatchers ->
            val iterator = frameDispatchers.iterator()
            while (iterator.hasNext()) {
                val frameDispatcher = iterator.next()
                // Identity comparison keeps monitors that belong to other live instances of the
                // class.
                if (mMonitorActivities[frameDispatcher] === activity) {
                    iterator.remove()
                    mMonitorActivities.remove(frameDispatcher)
                    frameDispatcher.release(activity)
                }
            }
            // Dropping the empty list makes later pause and resume calls for this class return
            // early.
            if (frameDispatchers.isEmpty()) {
                mFrameDispatchers.remove(activity.javaClass.simpleName)
            }
        }
    }
}
