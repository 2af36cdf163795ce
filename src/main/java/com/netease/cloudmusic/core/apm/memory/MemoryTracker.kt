/*
 * Samples Java heap and PSS for each process on a dedicated handler thread, and coordinates
 * processes through two flags in shared preferences. In the main process, collectRunnable writes a
 * timestamp under COLLECT_SP_KEY on every tick. The change listener registered in start() reacts
 * by calling collectMemory, which caches one sample under that timestamp. When the main process's
 * cache hits its threshold, it sets REPORT_SP_KEY. The listener then flushes each process's cache
 * into a per-process entry of a second store, and the main process merges the entries by timestamp
 * and logs them. start() arms the listener and postCollect() starts the loop; app ground changes
 * and activity pauses force extra flushes.
 */
package com.netease.cloudmusic.core.apm.memory

import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.appground.AppGroundCallbacks
import com.netease.cloudmusic.appground.AppGroundListener
import com.netease.cloudmusic.appground.AppGroundManager3
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.core.apm.APMTrackerImpl
import com.netease.cloudmusic.core.apm.base.model.MemoryInfoData
import com.netease.cloudmusic.core.apm.base.model.ThreadInfo
import com.netease.cloudmusic.core.apm.base.model.getJavaHeap
import com.netease.cloudmusic.core.apm.base.model.getMoreThreadInfo
import com.netease.cloudmusic.core.apm.base.model.getPssInfo
import com.netease.cloudmusic.core.apm.base.model.getSysMemInfo
import com.netease.cloudmusic.core.apm.base.model.getThreadInfo
import com.netease.cloudmusic.core.apm.helper.ApmHelper
import com.netease.cloudmusic.core.apm.helper.ApmPageTracker
import com.netease.cloudmusic.core.apm.helper.ApmPreferences
import com.netease.cloudmusic.core.apm.helper.ProcessNameResolver
import com.netease.cloudmusic.crashhandler.ReportLogger
import com.netease.cloudmusic.utils.JsonUtils
import com.netease.cloudmusic.utils.preference.KeyedSharedPreferences
import prefs.multiprocess.store.impl.ListenableSharedPreferences
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 *  按间隔（默认5S）在 memory_thread 上采集一次 MemoryInfo 并缓存，缓存达到上限（默认10条）时
 *  写入跨进程存储，由主进程汇总上报
 *  在前后台切换的时候也进行一次上报
 *
 *  1、Java HeapInfo（java堆）
 *  2、PSS
 */
object MemoryTracker : AppGroundListener {

    /**
     * Store for the two notification keys; changes to it drive both collecting and flushing
     * through prefsListener.
     */
    private const val MEMORY_PREFS = "core_apm_memory"

    /**
     * Each process writes its cached samples here under its process name; MemoryInfoReporter reads
     * and then clears the whole store.
     */
    private const val MEMORY_INFO_PREFS = "core_apm_memory_info_new"

    /**
     * Holds the timestamp of the latest collection request; collectMemory uses that value as the
     * sample's map key.
     */
    private const val COLLECT_SP_KEY = "collect_notify"

    /**
     * True asks processes to flush; every end of a report resets it to false, and the listener
     * then restarts the collection loop.
     */
    private const val REPORT_SP_KEY = "report_notify"

    /**
     * Set only by start(); runIfStarted drops work until then, so collect and flush requests that
     * arrive earlier are ignored.
     */
    private var started = false
    private var memoryPrefs: KeyedSharedPreferences? = null
    private var memoryInfoPrefs: KeyedSharedPreferences? = null
    /**
     * Delay between loop ticks; it becomes the config's foreground or background interval on app
     * state changes, but only once the boot phase has ended.
     */
    private var memoryIntervalMs = 5_000L
    /**
     * Samples keyed by the collection timestamp as a string; touched only from tasks running on
     * the handler thread.
     */
    private var memoryInfoMap = HashMap<String, MemoryInfoData>()

    // 缓存条数达到上限时触发上报
    private var maxCachedCount = 10

    // 启动阶段收集满该条数即上报
    private var bootCountThreshold = 5

    // 线程信息Info
    private var threadInfoMap = HashMap<String, List<ThreadInfo>>()

    // 监听的 sp key，汇总时过滤掉
    private val reportKeys = ArrayList<String>()

    // 前后台
    private var foreground = true

    // 启动阶段内存，首次上报前为 true
    private var bootMemory = true

    /**
     * Starts one HandlerThread on first use; collecting, flushing and reporting all run serially
     * on its looper, so they never overlap with each other.
     */
    private val handlerLazy = lazy {
        val thread = HandlerThread("memory_thread").also { it.start() }
        Handler(thread.looper)
    }

    /**
     * Matching uses contains, so any key containing either name triggers a branch; both branches
     * read the current value back from the store rather than trusting the callback.
     */
    private val prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        when {
            key?.contains(COLLECT_SP_KEY) == true -> {
                runIfStarted {
                    // A missing or zero timestamp is skipped. Every process stores its sample
                    // under the same timestamp for one tick, which is what lets MemoryInfoReporter
                    // merge them by key.
                    getMemoryPrefs().getLong(COLLECT_SP_KEY, 0).takeIf { it > 0 }?.let {
                        collectMemory(it)
                    }
                }
            }
            key?.contains(REPORT_SP_KEY) == true -> {
                // Flag true: stop the loop and queue a flush. Flag false, after a report or an
                // empty flush: restart the loop one interval later.
                if (getMemoryPrefs().getBoolean(REPORT_SP_KEY, false)) {
                    getHandler().removeCallbacks(collectRunnable)
                    runIfStarted {
                        flushMemoryInfo()
                    }
                } else {
                    // Removing before posting leaves at most one pending tick, even if the flag is
                    // reset several times.
                    getHandler().removeCallbacks(collectRunnable)
                    getHandler().postDelayed(collectRunnable, memoryIntervalMs)
                }
            }
            else -> { /* no-op */
            }
        }
    }

    // 循环唤醒收集数据
    private val collectRunnable = object : Runnable {
        override fun run() {
            // Only the main process drives the loop; in other processes the runnable neither
            // writes nor reschedules.
            if (ProcessNameResolver.isMainProcess()) {
                // 通过 sp 通知各进程进行内存收集
                getMemoryPrefs().edit().putLong(COLLECT_SP_KEY, System.currentTimeMillis()).apply()
                // Re-posts itself each interval until it is removed by the threshold check, the
                // REPORT flag, or an app state change.
                getHandler().postDelayed(this, memoryIntervalMs)
            }
        }
    }

    // 收集当前进程的内存数据并缓存
    private fun collectMemory(time: Long) {
        val start = System.currentTimeMillis()
        runCatching {
            val memoryInfoData = MemoryInfoData().also { data ->
                data.processName = ProcessNameResolver.getProcessName()
                data.javaHeap = getJavaHeap()
                data.pssInfo = getPssInfo()
                data.oid = ApmPageTracker.currentOid
            }
            // The sample is stored before the heap check below, so it is kept even if that check
            // throws.
            memoryInfoMap[time.toString()] = memoryInfoData
            // A rate above 85, e.g. 86, raises a low-memory notice with that rate. A null javaHeap
            // throws into onFailure, which skips the thread and threshold steps for this tick.
            if (memoryInfoData.javaHeap!!.rate > 85) {
                APMTrackerImpl.notifyLowMemory(memoryInfoData.javaHeap!!.rate)
            }
            // 仅主进程采集线程信息并判断是否触发上报
            if (ProcessNameResolver.isMainProcess()) {
                APMTrackerImpl.run {
                    if (apmConfig.threadEnable) {
                        val threadInfo = getThreadInfo().apply {
                            threadLimited = apmConfig.threadLimited
                            oid = ApmPageTracker.currentOid
                            threadProcess = ProcessNameResolver.getProcessName()
                        }
                        // Above the configured thread count, a detailed snapshot replaces the
                        // basic one; either way each timestamp maps to a one-element list.
                        val threadInfos = if ((threadInfo.threadCount) > apmConfig.threadThreshold) {
                            getMoreThreadInfo(threadInfo)
                        } else {
                            threadInfo
                        }
                        threadInfoMap[time.toString()] = arrayListOf(threadInfos)
                    }
                    // && binds tighter than ||. With defaults, a report fires at 10 cached
                    // samples, or during boot exactly at the 5th. For example, bootMemory true and
                    // size 5 triggers, while size 6 waits until 10.
                    if (memoryInfoMap.size >= maxCachedCount || bootMemory && memoryInfoMap.size == bootCountThreshold) {
                        // 缓存达到上限（启动阶段为较小阈值）时停止循环并触发上报
                        getHandler().removeCallbacks(collectRunnable)
                        // 1S后执行上报
                        getHandler().postDelayed({
                            // 通过 sp 通知各进程存储数据后进行上报
                            getMemoryPrefs().edit().putBoolean(REPORT_SP_KEY, true).apply()
                        }, 1000)
                    }
                }
            }
            ApmHelper.logError("MemoryTracker process:${ProcessNameResolver.getProcessName()} oid : ${memoryInfoData.oid}   $time getPss cost: ${System.currentTimeMillis() - start}")
        }.onFailure {
            ApmHelper.logError("MemoryTracker getMemoryInfo：onFailure $it")
            ReportLogger.logActive(
                "apm_getMemoryInfo_failure",
                1.0,
                "warn",
                "exception",
                it.toString()
            )
        }
    }

    // 将本进程缓存写入跨进程存储，主进程负责汇总上报
    private fun flushMemoryInfo() {
        // An empty cache writes no entry but still resets the flag, which restarts the loop
        // through the listener.
        if (memoryInfoMap.size == 0) {
            getMemoryPrefs().edit().putBoolean(REPORT_SP_KEY, false).apply()
            return
        }
        // Converted to JSON before clearing, so the written snapshot holds exactly the samples
        // cached up to now.
        val json = JSONObject(memoryInfoMap.toMap())
        memoryInfoMap.clear()
        val start = System.currentTimeMillis()
        // Keyed by process name, so each process overwrites only its own entry; MemoryInfoReporter
        // picks out the main process by comparing this key with the package name.
        getMemoryInfoPrefs().edit().putString(ProcessNameResolver.getProcessName(), json.toString()).apply()
        ApmHelper.logError("MemoryTracker${ProcessNameResolver.getProcessName()}  mmkv MemoryInfo cost: ${System.currentTimeMillis() - start}")
        if (ProcessNameResolver.isMainProcess()) {
            // 先上报线程信息，再延迟汇总各进程的内存信息
            getHandler().post(ThreadInfoReporter)
            // Both run on the same serial handler, so the thread report is always logged before
            // the memory merge starts 100 ms later.
            getHandler().postDelayed(MemoryInfoReporter, 100)
        }
    }

    // 汇总各进程内存数据并上报
    private object MemoryInfoReporter : Runnable {
        override fun run() {
            val start = System.currentTimeMillis()
            // The store is read and cleared in one step, so a batch already read cannot be
            // reported twice.
            val dataMap = getMemoryInfoPrefs().all
            getMemoryInfoPrefs().edit().clear().apply()
            // Every exit path resets REPORT_SP_KEY to false, which restarts the collection loop
            // through prefsListener.
            if (dataMap.isNullOrEmpty()) {
                getMemoryPrefs().edit().putBoolean(REPORT_SP_KEY, false).apply()
                return
            }
            // 判断采样是否开启
            if (!isMemoryEnabled()) {
                getMemoryPrefs().edit().putBoolean(REPORT_SP_KEY, false).apply()
                return
            }
            // 过滤掉用于通知的 key
            val memoryMap = HashMap<String, String>()
            // Drops the notification keys; every remaining value is expected to be a JSON string
            // written by flushMemoryInfo.
            dataMap.forEach { (key, value) ->
                if (!reportKeys.contains(key)) {
                    memoryMap[key] =
                        value as String
                }
            }
            if (memoryMap.isEmpty()) {
                getMemoryPrefs().edit().putBoolean(REPORT_SP_KEY, false).apply()
                return
            }
            var selfInfo: String? = null
            val otherInfos = ArrayList<Map<String, Any>>()
            memoryMap.forEach { (key, value) ->
                // 主进程的数据
                if (key == ApplicationWrapper.getInstance().packageName) {
                    selfInfo = value
                } else {
                    otherInfos.add(
                        JsonUtils.jsonObjectToMap(org.json.JSONObject(value)) as Map<String, Any>
                    )
                }
            }
            // Without the main process's entry, nothing is reported and other processes' entries
            // are discarded.
            if (selfInfo.isNullOrEmpty()) {
                getMemoryPrefs().edit().putBoolean(REPORT_SP_KEY, false).apply()
                return
            } else {
                val selfInfoMap = JsonUtils.jsonObjectToMap(org.json.JSONObject(selfInfo)) as Map<String, Any>
                // 按 key 合并主进程与其他进程的数据
                val mergeInfoMap = HashMap<String, ArrayList<Any>>()
                // Example: main {t1:A, t2:B} and another process {t1:C, t3:D} merge to {t1:[A,C],
                // t2:[B]}. Only timestamps present in the main process's data are kept.
                selfInfoMap.forEach { (selfKey, selfValue) ->
                    val axisList = ArrayList<Any>()
                    axisList.add(selfValue)
                    otherInfos.forEach {
                        if (it.containsKey(selfKey)) {
                            axisList.add(it[selfKey]!!)
                        }
                    }
                    mergeInfoMap[selfKey] = axisList
                }
                // Keys are millisecond timestamps of equal length, so string order matches time
                // order.
                val sortMemoryInfoMap = mergeInfoMap.toList().sortedBy { (key, _) -> key }.toMap()
                val memoryInfoJson = JSONObject(sortMemoryInfoMap)
                ApmHelper.logError("MemoryTracker all memoryInfo ${JSONObject(sortMemoryInfoMap).toJSONString()}")
                // logMemory ends the boot phase, so later reports are sampled and app state
                // changes take effect.
                logMemory(memoryInfoJson)
                ApmHelper.logError("MemoryTracker store memoryInfo cost: ${System.currentTimeMillis() - start}")
                getMemoryPrefs().edit().putBoolean(REPORT_SP_KEY, false).apply()
            }
        }
    }

    private object ThreadInfoReporter : Runnable {
        override fun run() {
            // Only the main process fills threadInfoMap; it is cleared after logging, or dropped
            // when sampling rejects it.
            if (!threadInfoMap.isEmpty()) {
                if (!isThreadEnabled()) {
                    threadInfoMap.clear()
                    return
                }
                val sortThreadInfoMap = threadInfoMap.toList()
                    .sortedBy { (key, _) -> key }.toMap()
                val json = JSONObject(sortThreadInfoMap)
                logThread(json)
                threadInfoMap.clear()
                ApmHelper.logError("MemoryTracker threadInfo $json")
            }
        }
    }

    // 是否开启采样策略
    private fun isMemoryEnabled() = bootMemory || ApmHelper.shouldSample(APMTrackerImpl.apmConfig.memoryRate)

    // 是否开启采样策略
    private fun isThreadEnabled() = bootMemory || ApmHelper.shouldSample(APMTrackerImpl.apmConfig.threadRate)

    /**
     * Built on first call and cached in memoryInfoPrefs afterwards.
     */
    private fun getMemoryInfoPrefs(): KeyedSharedPreferences = memoryInfoPrefs ?: (ListenableSharedPreferences.getSharedPreferences(
        ApplicationWrapper.getInstance(),
        MEMORY_INFO_PREFS,
        1
    ) as KeyedSharedPreferences).apply { memoryInfoPrefs = this }

    /**
     * Cached like getMemoryInfoPrefs; this store carries the two notification keys that
     * prefsListener watches.
     */
    private fun getMemoryPrefs(): KeyedSharedPreferences = memoryPrefs ?: (ApmPreferences.getPreferences(MEMORY_PREFS) as KeyedSharedPreferences).apply {
        memoryPrefs = this
    }

    /**
     * Arms callbacks and the key listener but does not tick; postCollect starts the loop.
     */
    fun start() {
        started = true
        APMTrackerImpl.addActivityLifecycleCallbacks(lifecycleCallbacks)
        AppGroundManager3.register(this)
        reportKeys.add(COLLECT_SP_KEY)
        reportKeys.add(REPORT_SP_KEY)
        getMemoryPrefs().registerListenerForKeys(prefsListener, reportKeys)
        ApmHelper.logError("MemoryTracker init ： ${ProcessNameResolver.getProcessName()}")
    }

    // 前后台切换时调整采集间隔，并上报已缓存的数据
    private fun onAppStateChanged(isForeground: Boolean) {
        // During the boot phase, state changes are ignored entirely: the interval stays at its
        // default and no flush is forced.
        if (bootMemory) {
            return
        }
        getHandler().removeCallbacks(collectRunnable)
        if (isForeground) {
            foreground = true
            memoryIntervalMs = APMTrackerImpl.apmConfig.memoryForegroundTimeInterval
        } else {
            foreground = false
            memoryIntervalMs = APMTrackerImpl.apmConfig.memoryBackgroundTimeInterval
        }
        // Flushes this process's cache; the main process then reports, which resets the flag and
        // restarts the loop at the new interval.
        runIfStarted { // 前后台切换，强制上报
            flushMemoryInfo()
        }
    }

    override fun onAppBackgroundWithMultiProcess() {
        onAppStateChanged(false)
    }

    override fun onAppForegroundWithMultiProcess() {
        onAppStateChanged(true)
    }

    /**
     * The first report is tagged isBootMemory true and ends the boot phase; page falls back to an
     * empty string when none is stored.
     */
    private fun logMemory(logFinalJson: JSONObject) {
        val params = HashMap<String, Any>()
        val preferences = ApmHelper.getPrefs()
        params["page"] = preferences.getString("apm_current_activity", "").orEmpty()
        if (bootMemory) {
            params["isBootMemory"] = true
            bootMemory = false
        } else {
            params["isBootMemory"] = false
        }
        params["type"] = "MemoryInfo"
        params["category"] = "Perf"
        params["foreground"] = if (foreground) "yes" else "no"
        params["memoryInfo"] = logFinalJson.toString()
        params["systemMemoryInfo"] = JsonUtils.objectToJsonStr(getSysMemInfo())
        APMTrackerImpl.log("MemoryTracker", params)
    }

    /**
     * Same fields as logMemory except the boot flag, so thread reports never change bootMemory.
     */
    private fun logThread(threadInfoJson: JSONObject) {
        val params = HashMap<String, Any>()
        val preferences = ApmHelper.getPrefs()
        params["page"] = preferences.getString("apm_current_activity", "").orEmpty()
        params["type"] = "ThreadInfo"
        params["category"] = "Perf"
        params["foreground"] = if (foreground) "yes" else "no"
        params["threadInfo"] = threadInfoJson.toString()
        APMTrackerImpl.log("MemoryTracker", params)
    }

    private val lifecycleCallbacks = ActivityLifecycleProxy()

    private class ActivityLifecycleProxy : Application.ActivityLifecycleCallbacks {
        // Callbacks not handled here are forwarded to a dynamic proxy whose handler returns Unit
        // for every call, so they have no effect.
        private val instance = Proxy.newProxyInstance(
            Application.ActivityLifecycleCallbacks::class.java.classLoader,
            arrayOf(Application.ActivityLifecycleCallbacks::class.java),
            NoOpInvocationHandler(),
        ) as Application.ActivityLifecycleCallbacks

        // 未处理的生命周期回调不做任何事
        private class NoOpInvocationHandler : InvocationHandler {
            /**
             * Returns Unit for every method; all the interface's methods return void, so the value
             * is ignored.
             */
            override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?): Any = Unit
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            instance.onActivityCreated(activity, savedInstanceState)
        }

        override fun onActivityStarted(activity: Activity) {
            instance.onActivityStarted(activity)
        }

        override fun onActivityResumed(activity: Activity) {
        }

        // After the boot phase, pausing any activity requests a flush in every process through the
        // REPORT flag.
        override fun onActivityPaused(activity: Activity) {
            if (!bootMemory) {
                getMemoryPrefs().edit().putBoolean(REPORT_SP_KEY, true).apply()
            }
        }

        override fun onActivityStopped(activity: Activity) {
            instance.onActivityStopped(activity)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            instance.onActivitySaveInstanceState(activity, outState)
        }

        override fun onActivityDestroyed(activity: Activity) {
            instance.onActivityDestroyed(activity)
        }
    }

    /**
     * Runs the first tick at once on the handler thread; in non-main processes it does nothing.
     */
    fun postCollect() {
        getHandler().post(collectRunnable)
    }

    /**
     * Drops the work before start(); otherwise it runs on the memory thread instead of the
     * caller's.
     */
    private fun runIfStarted(function: () -> Unit) {
        if (!started) {
            return
        }
        getHandler().post(function)
    }

    private fun getHandler() = handlerLazy.value

    /**
     * Both single-process ground callbacks are forwarded to AppGroundCallbacks together with this
     * listener.
     */
    override fun onAppBackground(activity: Activity?) {
        AppGroundCallbacks.onAppBackground(this, activity)
    }

    override fun onAppForeground(activity: Activity?) {
        AppGroundCallbacks.onAppForeground(this, activity)
    }
}
