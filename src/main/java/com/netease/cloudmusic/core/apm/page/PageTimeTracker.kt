/*
 * Measures how long pages take to open, from a start call to a complete call, and logs sampled
 * durations through APMTrackerImpl. Each start, complete and cancel method reads uptime on the
 * calling thread, then posts its bookkeeping to one background handler thread, so store updates
 * run in posting order. Start times live in three stores: a map keyed by page oid, a map keyed by
 * activity class name for automatic activity timing, and a SharedPreferences file for pages timed
 * across processes. startTrack must run first, because until it sets the enable flag postAction
 * drops every action.
 */
package com.netease.cloudmusic.core.apm.page

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.view.ViewTreeObserver
import com.netease.cloudmusic.appground.AppGroundCallbacks
import com.netease.cloudmusic.appground.AppGroundListener
import com.netease.cloudmusic.appground.AppGroundManager3
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.apm.APMTrackerImpl
import com.netease.cloudmusic.core.apm.helper.ApmHelper
import com.netease.cloudmusic.core.apm.helper.ProcessNameResolver
import com.netease.cloudmusic.core.iapm.page.IPageTracker
import com.netease.cloudmusic.utils.PreferenceHelper
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max

/**
 * Description:页面打开关闭时长耗时统计
 */
object PageTimeTracker : IPageTracker, AppGroundListener {
    private const val TAG = "PageTimeTracker"
    private const val PAGE_TIME = "pageTime"

    /**
     * 超过这个时长的记录不上报
     */
    private const val mMaxTime = 30 * 1000

    /**
     * 多进程场景下记录页面开始时间的 SharedPreferences 名
     */
    private const val SP_CORE_APM_PAGE_TIME = "core_apm_page_time"

    /**
     * launcherFlag equals createFlag only between onActivityCreated and the next resume, pause or
     * stop. onActivityResumed uses this to attach the focus listener only on the first resume
     * after creation.
     */
    private var createFlag = 1
    private var launcherFlag = 0
    /**
     * Class name of the last resumed activity. Every report sends it as "page", whichever page is
     * being timed.
     */
    private var mPage = ""
    /**
     * Maps an oid to its start uptime. A second startPage with the same oid overwrites the earlier
     * start.
     */
    private var mPageMap = ConcurrentHashMap<String, Long>()
    /**
     * Keyed by activity class name, so two instances of one activity share an entry and the later
     * start wins.
     */
    private var mActivityPageMap = ConcurrentHashMap<String, Long>()

    private var mIsEnablePageTime: Boolean = false

    private val mActivityLifecycleCallback = ActivityLifecycleListener()


    private const val APM_PAGE_TIME_THREAD = "page_time_thread"
    /**
     * Built on the first posted action. Its single thread serialises all map and preference work.
     */
    private val handler: Handler by lazy {
        val thread = HandlerThread(APM_PAGE_TIME_THREAD)
        thread.start()
        Handler(thread.looper)
    }

    /**
     * Returns true only when the duration is at most 30000 ms and the sampler accepts
     * pageTimeRate. For example, 30001 is rejected before any sampling.
     */
    fun isReport(duration: Long): Boolean {
        if (duration > mMaxTime) {
            return false
        }
        return ApmHelper.instance.shouldSample(APMTrackerImpl.apmConfig.pageTimeRate)
    }


    fun pageTimeReport(pageUrl: String, pageTime: Long) {
        val paramMap = HashMap<String, Any>()
        paramMap["page"] = mPage
        paramMap["type"] = "PageTime"
        paramMap["category"] = "Perf"
        paramMap["foreground"] = "yes"
        paramMap["pageOid"] = pageUrl
        paramMap[PAGE_TIME] = pageTime
        APMTrackerImpl.log(TAG, paramMap)
    }

    /**
     * When tracking is off, the action is discarded, not queued for later.
     */
    fun postAction(action: () -> Unit) {
        if (!mIsEnablePageTime) return
        handler.post {
            action()
        }
    }

    fun recordStartTime(pageUrl: String, startTime: Long) {
        PreferenceHelper
            .getPreferences(SP_CORE_APM_PAGE_TIME, true)
            .edit()
            .putLong(pageUrl, startTime)
            .commit()
    }

    fun removeStartTime(pageOid: String) {
        PreferenceHelper
            .getPreferences(SP_CORE_APM_PAGE_TIME, true)
            .edit()
            .remove(pageOid)
            .commit()
    }

    override fun cancelRecodePage(oid: String) {
        postAction {
            mPageMap.remove(oid)
            ApmHelper.instance.logError("$TAG cancelRecodePage oid: $oid")
        }
    }

    override fun cancelRecodePageWithMultiProcess(oid: String) {
        postAction {
            removeStartTime(oid)
            ApmHelper.instance.logError("$TAG cancelRecodePageWithMultiProcess oid: $oid")
        }
    }

    fun completeDefaultPage(activityName: String) {
        // End time is taken before posting, so time spent waiting in the handler queue is not
        // counted. For example, a call at 5000 with a start of 4200 gives 800 ms, however late the
        // action runs.
        val end = SystemClock.uptimeMillis()
        postAction {
            val start = mActivityPageMap[activityName]
            start?.let {
                if (it > 0) {
                    // max turns a negative difference into 0. The entry is removed before the
                    // threshold check, so a dropped or unsampled duration is never reported later.
                    val timeCost = max(end - it, 0L)
                    mActivityPageMap.remove(activityName)
                    //上报日志阈值
                    if (!isReport(timeCost)) {
                        return@postAction
                    }
                    pageTimeReport(activityName, timeCost)
                    ApmHelper.instance.logError("$TAG completeDefaultPage oid: $end")
                }
            }
        }
    }

    /**
     * Only an oid that still has a positive start in mPageMap produces a report. After
     * cancelRecodePage or a completed report, the call does nothing.
     */
    override fun completePage(oid: String) {
        val end = SystemClock.uptimeMillis()
        postAction {
            val start = mPageMap[oid]
            start?.let {
                if (it > 0) {
                    val timeCost = max(end - it, 0L)
                    mPageMap.remove(oid)
                    ApmHelper.instance.logError("$TAG ${ProcessNameResolver.getProcessName()} completePage： $oid pageStart const $timeCost ms")

                    //上报日志阈值
                    if (!isReport(timeCost)) {
                        return@postAction
                    }
                    pageTimeReport(oid, timeCost)
                }
            }
        }
    }

    override fun completePageWithMultiProcess(oid: String) {
        val end = SystemClock.uptimeMillis()
        postAction {
            // Defaults to 0 when the oid is absent, and the check below treats 0 as no start
            // recorded.
            val start = PreferenceHelper
                .getPreferences(SP_CORE_APM_PAGE_TIME, true)
                .getLong(oid, 0)
            if (start > 0) {
                val timeCost = max(end - start, 0L)
                removeStartTime(oid)
                ApmHelper.instance.logError("$TAG ${ApplicationWrapper.getInstance().appProcessName()} completePageWithMultiProcess: " + oid + " pageStart const with multi process " + timeCost + " ms")
                if (!isReport(timeCost)) {
                    return@postAction
                }
                pageTimeReport(oid, timeCost)
            }
        }
    }

    /**
     * Clears the in-memory maps and the whole preference file. Any page started before this point
     * cannot be completed afterwards.
     */
    override fun onAppBackgroundWithMultiProcess() {
        postAction {
            mPageMap.clear()
            mActivityPageMap.clear()
            PreferenceHelper
                .getPreferences(SP_CORE_APM_PAGE_TIME, true)
                .edit()
                .clear()
                .commit()
        }

    }

    override fun onAppForegroundWithMultiProcess() {
    }

    fun startDefaultPage(activityName: String) {
        val start = SystemClock.uptimeMillis()
        postAction {
            mActivityPageMap[activityName] = start
            ApmHelper.instance.logError("$TAG startDefaultPage activityName: $activityName")
        }
    }

    /**
     * A start needs a later completePage with the same oid on this tracker. The multi-process
     * variant uses the preference file instead, so the two pairs cannot be mixed.
     */
    override fun startPage(oid: String) {
        val start = SystemClock.uptimeMillis()
        postAction {
            mPageMap[oid] = start
            ApmHelper.instance.logError("$TAG process:${ProcessNameResolver.getProcessName()} startPage record $oid")
        }
    }

    override fun startPageWithMultiProcess(oid: String) {
        val start = SystemClock.uptimeMillis()
        postAction {
            recordStartTime(oid, start)
            ApmHelper.instance.logError("$TAG startPageWithMultiProcess oid: $oid")
        }
    }

    /**
     * Registers this object as the IPageTracker service. Activity callbacks are added only when
     * pageDefaultTimeEnable is set. The enable flag is set last, so calls made earlier are
     * dropped.
     */
    fun startTrack() {
        // 注册
        ServiceFacade.put(IPageTracker::class.java, this)
        val config = APMTrackerImpl.apmConfig
        if (config.pageDefaultTimeEnable) {
            APMTrackerImpl.addActivityLifecycleCallbacks(mActivityLifecycleCallback)
        }
        AppGroundManager3.registerListener(this@PageTimeTracker)
        mIsEnablePageTime = true
    }

    override fun onAppBackground(activity: Activity?) {
        AppGroundCallbacks.onAppBackground(this, activity)
    }

    override fun onAppForeground(activity: Activity?) {
        AppGroundCallbacks.onAppForeground(this, activity)
    }

    class ActivityLifecycleListener : Application.ActivityLifecycleCallbacks {
        /**
         * A proxy whose handler returns Unit for every method, so callbacks forwarded to it do
         * nothing.
         */
        private val delegate: Application.ActivityLifecycleCallbacks = Proxy.newProxyInstance(
            Application.ActivityLifecycleCallbacks::class.java.classLoader,
            arrayOf(Application.ActivityLifecycleCallbacks::class.java),
            NoOpInvocationHandler
        ) as Application.ActivityLifecycleCallbacks

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Marks the activity as freshly created, and starts timing it under its class name.
            launcherFlag = createFlag
            startDefaultPage(activity.javaClass.name)
        }

        override fun onActivityStarted(activity: Activity) {
            delegate.onActivityStarted(activity)
        }

        override fun onActivityStopped(activity: Activity) {
            launcherFlag = 0
        }

        override fun onActivityResumed(activity: Activity) {
            // Updated on every resume, not only the first one after creation.
            mPage = activity.javaClass.name
            if (launcherFlag == createFlag) {
                val decorView = activity.window.decorView
                val dectorObserver = object : ViewTreeObserver.OnWindowFocusChangeListener {
                    override fun onWindowFocusChanged(hasFocus: Boolean) {
                        // This runs on the focus callback, so completeDefaultPage itself executes
                        // on the handler thread. The end time is therefore read there, after the
                        // queue wait, and the work is posted a second time.
                        postAction {
                            completeDefaultPage(activity.javaClass.name)
                        }
                        // Removes itself after the first focus change, whether focus was gained or
                        // lost, so each creation is measured once.
                        activity.window.decorView.viewTreeObserver.removeOnWindowFocusChangeListener(this)
                    }

                }
                decorView.viewTreeObserver.addOnWindowFocusChangeListener(dectorObserver)
                // An activity already finishing when it resumes loses its start entry and its
                // listener, so no duration is reported for it.
                if (activity.isFinishing) {
                    mActivityPageMap.remove(activity.javaClass.name)
                    activity.window.decorView.viewTreeObserver.removeOnWindowFocusChangeListener(dectorObserver)
                }
            }
            // Reset so later resumes of the same activity do not attach another listener.
            launcherFlag = 0
        }

        override fun onActivityPaused(activity: Activity) {
            launcherFlag = 0
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            delegate.onActivitySaveInstanceState(activity, outState)
        }

        override fun onActivityDestroyed(activity: Activity) {
            delegate.onActivityDestroyed(activity)
        }

        /**
         * Returns Unit for every call, matching the void callback methods it stands in for.
         */
        private object NoOpInvocationHandler : InvocationHandler {
            override fun invoke(proxy: Any?, method: Method?, args: Array<out Any>?) = Unit
        }

    }

}
