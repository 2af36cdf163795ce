/*
 * Sets up and coordinates the app's performance monitoring from one object. init registers the
 * object as lifecycle callback and as a service, then takes a config that is either passed in or
 * read from an A/B experiment. It turns that config into sampling rates and starts each monitor
 * whose flag is on. Activity lifecycle events go on to callbacks added through
 * addActivityLifecycleCallbacks, and low-memory signals go to registered listeners. Page and app
 * page-view reports are built on a background handler thread and sent through log, which runs the
 * data handler, flattens the map to JSON and passes it to the statistic service.
 */
package com.netease.cloudmusic.core.apm

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.kwai.koom.base.c_2
import com.kwai.koom.javaoom.monitor.OOMMonitor
import com.netease.cloudmusic.abtest2.ABTestConfig
import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.apm.bigimage.BigPictureTracker
import com.netease.cloudmusic.core.apm.helper.ApmHelper
import com.netease.cloudmusic.core.apm.helper.ApmPageTracker
import com.netease.cloudmusic.core.apm.helper.ProcessNameResolver
import com.netease.cloudmusic.core.apm.framerate.RefreshRateHelper
import com.netease.cloudmusic.core.apm.fps.FPSDispatcher
import com.netease.cloudmusic.core.apm.leak.HeapLeakMonitor
import com.netease.cloudmusic.core.apm.leak.ThreadLeakMonitor
import com.netease.cloudmusic.core.apm.memory.MemoryTracker
import com.netease.cloudmusic.core.apm.model.APMDataHandler
import com.netease.cloudmusic.core.apm.model.ApmConfig
import com.netease.cloudmusic.core.apm.page.PageTimeTracker
import com.netease.cloudmusic.core.iapm.IAPMTracker
import com.netease.cloudmusic.core.iapm.memory.ILowMemoryCallbacks
import com.netease.cloudmusic.core.statistic.IStatistic
import com.netease.cloudmusic.crashhandler.ReportLogger
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The singleton implements both lifecycle callbacks and the tracker interface, so this one
 * instance is what init registers with the Application and with ServiceFacade.
 */
object APMTrackerImpl : Application.ActivityLifecycleCallbacks, IAPMTracker {
    private const val APM_THREAD = "Apm_Thread"

    private var mApplication: Application? = null
    private var mIsEnableMemory = false
    private var mJsonAdapter: JsonAdapter<ArrayList<String>>? = null
    /**
     * Extra lifecycle callbacks that each forwarded event is passed to; adding the same callback
     * twice keeps one entry.
     */
    private val mActivityLifecycleCallbacks = HashSet<Application.ActivityLifecycleCallbacks>()
    private var mApmDataHandler: APMDataHandler = APMDataHandler()
    private val mILowMemoryCallbacks = HashSet<ILowMemoryCallbacks>()
    /**
     * Both rates are fractions that init sets to 0.01 times the config's percentage values, e.g.
     * userAbRate 5 gives 0.05; these initial values hold until then.
     */
    var mUserSampleRate = 0.01 //百分比率
    var mPvRate = 0.01 //百分比率
    var mOidWhiteList = JSONObject()
    var mIgnoreSoList = ""

    private var mApmConfig: ApmConfig? = null


    /**
     * Throws if read before init sets a config, including when init returned early because the
     * user is outside the experiment group.
     */
    val apmConfig: ApmConfig
        get() = mApmConfig!!

    fun getApplication(): Application {
        return mApplication!!
    }

    /**
     * The HandlerThread is created and started on first use, so page-view reports run off the
     * calling thread, one at a time in posting order.
     */
    private val mHandler: Handler by lazy {
        val handlerThread = HandlerThread(APM_THREAD)
        handlerThread.start()
        Handler(handlerThread.looper)
    }

    @JvmOverloads
    fun init(application: Application, apmConfig: ApmConfig? = null, isOffLine: Boolean = false) {
        try {
            // Registration and service publishing happen before the experiment check, so lifecycle
            // forwarding and the ServiceFacade lookup still work when init returns early below.
            application.registerActivityLifecycleCallbacks(this)
            this.mApplication = application
            ApmHelper.setApplication(application)
            ServiceFacade.put(IAPMTracker::class.java, this)
            // This adapter serialises lists of strings; reportPv uses it for the monitorEnable
            // field.
            val type = Types.newParameterizedType(MutableList::class.java, String::class.java)
            mJsonAdapter = Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .build().adapter(type)
            ApmHelper.logError("APM init ： ${ProcessNameResolver.getProcessName()}")

            //1.获取指定的abt配置
            if (apmConfig != null) {
                mApmConfig = apmConfig
            } else {
                //2.检测抽中的实验分组
                val belongABT =
                    ServiceFacade.get(IABTestManager::class.java).checkBelongGroupT("app_apm_ab_config")
                // Users outside the experiment group get no config, no derived sampling rates and
                // no monitors.
                if (!belongABT) {
                    return
                } else {
                    //3.获取apm_config的配置
                    val apmConfigKey = "app_apm_ab_config"
                    val apmConfigGroupName = "apm_config"
                    val bean: ABTestConfig =
                        ServiceFacade.get(IABTestManager::class.java).checkExperiment(apmConfigKey)
                    val apmConfigString: String? = bean.clientConfig[apmConfigGroupName]?.toString()
                    ApmHelper.logError("APM config ： $apmConfigString")
                    // A missing or empty config string, or a parse that yields null, falls back to
                    // a default ApmConfig.
                    mApmConfig = if (apmConfigString.isNullOrEmpty()) ApmConfig() else
                        JSON.parseObject(apmConfigString, ApmConfig::class.java) ?: ApmConfig()
                    // The bucket value overrides userAbRate: for example "0.05" becomes 0.05 * 100
                    // = 5, which later becomes a 0.05 sample rate. A value that is not a number
                    // throws and is caught below.
                    val queryValue = ServiceFacade.get(IABTestManager::class.java)
                        .getBucketInfoByGroupName(apmConfigKey, bean.abtestgroup)
                    queryValue?.let {
                        val newRate = queryValue.toDouble()
                        mApmConfig!!.userAbRate = (newRate * 100).toInt()
                    }
                    val apmOidJSONStr: String? =
                        bean.clientConfig["apm_oid_white_list"]?.toString()
                    // When the white-list key is absent, the previous JSONObject is kept, and it
                    // is empty by default.
                    if (apmOidJSONStr != null) {
                        mOidWhiteList = JSON.parseObject(apmOidJSONStr)
                    }
                    mIgnoreSoList =
                        bean.clientConfig["apm_ignore_so_list"]?.toString() ?: ""
                }
            }
            // Converts percent to fraction: userAbRate 5 and pvRate 1 give mUserSampleRate 0.05
            // and mPvRate 0.01.
            mUserSampleRate =
                0.01 * this.mApmConfig!!.userAbRate //抽样率

            mPvRate =
                0.01 * this.mApmConfig!!.pvRate

            // Each page event from the page tracker posts a page-view report to the background
            // handler.
            ApmPageTracker.init(application) {
                mHandler.post {
                    reportPagePv()
                }
            }

            // The app page view is reported once, 10 seconds after init, and only from the main
            // process.
            if (ProcessNameResolver.isMainProcess()) {
                mHandler.postDelayed({
                    reportAppPv()
                },10000)
            }

            val config = this.mApmConfig!!
            if (config.monitorFPSEnable) {
                mApmDataHandler.initCommonDataValues()
                // Offline mode switches the shared config from FPS to jank monitoring before
                // tracking starts, and anyone who reads apmConfig sees the changed flags.
                if (isOffLine) {
                    config.monitorJankEnable = true
                    config.monitorFPSEnable = false
                }
                FPSDispatcher.startTrack()
                RefreshRateHelper.frameIntervalFallback = config.jankDuration
            }

            if (config.pageTimeEnable && !isOffLine) {
                PageTimeTracker.startTrack()
            }

            if (config.memoryEnable && !isOffLine) {
                //监控内存 先检查内存空间
                val internalMemory = NeteaseMusicUtils.getAvailableInternalMemorySize()
                // Memory tracking needs API 23 or higher. When free internal storage is below
                // spaceLimit, it starts only if isSpaceEnoughOpen is set; mIsEnableMemory records
                // whether it started.
                if (internalMemory < config.spaceLimit) {
                    // 内存空间不足 检测关闭开关是否打开
                    if (config.isSpaceEnoughOpen && Build.VERSION.SDK_INT >= 23) {
                        mIsEnableMemory = true
                        MemoryTracker.start()
                    }
                } else if (Build.VERSION.SDK_INT >= 23) {
                    mIsEnableMemory = true
                    MemoryTracker.start()
                }

            }
            c_2.a.a(application)

            // Leak monitoring starts both the heap monitor with the current config and the
            // OOMMonitor loop.
            if (config.leakEnable) {
                HeapLeakMonitor.startHeapMonitor(config)
                OOMMonitor.startLoop(true,false,25000)
            }

            if (config.threadEnable) {
                ThreadLeakMonitor.startThreadMonitor(config)
            }

            if (config.monitorBigPictureEnable) {
                // Offline mode also turns on load tracing for big pictures before the monitor
                // starts.
                if (isOffLine) {
                    config.bigPictureLoadTraceEnable = true
                }
                BigPictureTracker.startMonitor()
            }

        } catch (th: Throwable) {
            // A failure at any step is logged and reported as an apm_init_failure event; monitors
            // started before it keep running.
            th.printStackTrace()
            ApmHelper.logError("APM init：onFailure $th")
            ReportLogger.logActive("apm_init_failure", 1.0, "warn", "exception", th.toString())
        }
    }

    /**
     * A null map becomes empty; the data handler's result is then flattened to JSON and sent by
     * logImpl.
     */
    override fun log(name: String, data: Map<String, Any?>?) {
        val any = mApmDataHandler.handle(data ?: HashMap())
        logImpl(name, any)
    }

    /**
     * Does nothing unless init actually started MemoryTracker.
     */
    override fun startCollectMemory() {
        if (!mIsEnableMemory) return
        MemoryTracker.postCollect()
    }

    /**
     * Null arguments become empty strings before they reach the heap leak monitor.
     */
    override fun reportDebugLeak(leakObject: String?, stackTrace: String?, tags: String?) {
        HeapLeakMonitor.reportLeak(leakObject ?: "", stackTrace ?: "", tags ?: "")
    }

    /**
     * Listeners are kept in a set, so registering one twice still gives one onLowMemory call per
     * notifyLowMemory.
     */
    override fun registerLowMemoryListener(listener: ILowMemoryCallbacks) {
        mILowMemoryCallbacks.add(listener)
    }

    override fun unRegisterLowMemoryListener(listener: ILowMemoryCallbacks) {
        mILowMemoryCallbacks.remove(listener)
    }

    /**
     * Each lifecycle method passes the event unchanged to every callback in
     * mActivityLifecycleCallbacks, in set iteration order.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        mActivityLifecycleCallbacks.forEach {
            it.onActivityCreated(activity, savedInstanceState)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        mActivityLifecycleCallbacks.forEach {
            it.onActivityStarted(activity)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        mActivityLifecycleCallbacks.forEach {
            it.onActivityResumed(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        mActivityLifecycleCallbacks.forEach {
            it.onActivityPaused(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        mActivityLifecycleCallbacks.forEach {
            it.onActivityStopped(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        mActivityLifecycleCallbacks.forEach {
            it.onActivitySaveInstanceState(activity, outState)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        mActivityLifecycleCallbacks.forEach {
            it.onActivityDestroyed(activity)
        }
    }

    fun addActivityLifecycleCallbacks(callbacks: Application.ActivityLifecycleCallbacks?) {
        mActivityLifecycleCallbacks.add(callbacks!!)
    }

    /**
     * Passes the rate unchanged to every registered low-memory listener.
     */
    fun notifyLowMemory(rate: Int) {
        mILowMemoryCallbacks.forEach { it.onLowMemory(rate) }
    }

    /**
     * Map entries are copied into a new JSONObject and logged, then passed to the statistic
     * service only when one is registered; the JSON object is returned either way.
     */
    private fun logImpl(name: String, data: Map<String, Any?>): Any {
        val extenJson = JSONObject()
        ApmHelper.putMapToJson(extenJson, data, null)
        val iStatistic = ServiceFacade.get(IStatistic::class.java)
        ApmHelper.logError(extenJson)
        iStatistic?.logMonitor(extenJson)
        return extenJson
    }

    private fun postAction(action: () -> Unit) {
        mHandler.post { action.invoke() }
    }

    /**
     * Runs on the handler thread when triggered by the page tracker callback set up in init.
     */
    fun reportPagePv() {
        reportPv("pagePv")
    }

    /**
     * Does nothing before a config is set. Inside run, pvRate resolves to the config's own field,
     * not the scaled mPvRate. The reported sampleRate is the product of the two fractions, e.g.
     * 0.05 * 0.01 = 0.0005.
     */
    private fun reportPv(type: String) {
        mApmConfig?.run {
            if (ApmHelper.shouldSample(pvRate)) {
                val map = HashMap<String, Any?>().apply {
                    put("type", type)
                    put("category", "Perf")
                    put(
                        "page",
                        ApmHelper.getPrefs().getString("apm_current_activity", "") ?: ""
                    )
                    put("sampleRate", mUserSampleRate * mPvRate)
                    // Becomes an empty string when the adapter has not been built yet.
                    put("monitorEnable", mJsonAdapter?.toJson(ApmHelper.getTypeNames()) ?: "")
                }
                log("TAG", map)
            }

        }
    }

    /**
     * init posts this once in the main process; a direct call runs on the caller's thread.
     */
    fun reportAppPv() {
        reportPv("appPv")
    }
}
