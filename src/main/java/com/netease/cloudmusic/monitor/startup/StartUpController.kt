/*
 * Coordinates cold-start monitoring by registering for activity lifecycle callbacks, reporting
 * each created activity's class name to the checker as a page, and forwarding stage and module
 * calls to a LogChain. Almost every call is posted to one shared background handler thread, so
 * chain changes run in call order there, and each is dropped if the checker is invalid when it
 * runs. When the checker turns invalid, the callback resets the chain and unregisters the
 * controller held by the companion. The companion keeps that singleton, built by init; in
 * non-debuggable builds getInstance falls back to an already invalid controller.
 */
package com.netease.cloudmusic.monitor.startup

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import com.netease.cloudmusic.monitor.startup.DefaultChainChecker.CheckerState
import com.netease.cloudmusic.utils.AppUtils

class StartUpController(
    val chain: LogChain,
    private val checker: ChainChecker,
    private val application: Application?
) : Application.ActivityLifecycleCallbacks, IStartUpV2 {

    /**
     * Fired by the checker's state the first time it turns invalid. It unregisters whichever
     * controller getController returns at that moment.
     */
    val callback = object : CheckerState.InvalidCallback {
        override fun onInvalid() {
            ChainLogger.info("StartUpController -- onInvalid")
            chain.reset()
            application?.unregisterActivityLifecycleCallbacks(getController())
        }
    }

    /**
     * Built on first use; all controllers, clones included, share one thread.
     */
    private val handler by lazy {
        coldBootHandler
    }

    // Runs the action on the cold boot thread, skipping it once the checker is invalid.
    private fun postAction(block: () -> Unit) {
        handler.post {
            // Validity is checked when the action runs, not when it is posted, so actions already
            // queued before invalidation are dropped as well.
            if (checker.isValid())
                block()
        }
    }

    /**
     * Must run after callback is assigned above; Kotlin initializes properties and init blocks in
     * declaration order.
     */
    init {
        checker.setCallback(callback)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ChainLogger.info("onActivityCreated -- activity : ${activity.componentName.className}")
        // Pages are counted on the handler thread in creation order, which the checker's count
        // limit depends on.
        addPage(activity.componentName.className)
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun getLog(): String = chain.getLog()

    override fun insertSimpleClosedModule(name: String, onlyOnce: Boolean) {
        // Zero duration and start time make the module start at the moment it is processed and
        // span no time.
        insertSimpleClosedModule(name, onlyOnce, 0, 0)
    }

    override fun addContinuousModule(name: String, time: Long) {
        postAction { chain.addContinuousModule(name, time) }
    }

    override fun addModule(name: String, time: Long) {
        postAction { chain.addModule(name, time) }
    }

    override fun addModule(name: String) {
        postAction { chain.addModule(name) }
    }

    override fun addPage(name: String) {
        postAction { checker.addPage(name) }
    }

    override fun addSimpleClosedStage(name: String, type: String, duringTime: Long, startTime: Long) {
        postAction {
            // A non-positive start means now, so startTime 0 and duringTime 50 processed at 10000
            // give a stage from 10000 to 10050.
            val start = if (startTime <= 0) System.currentTimeMillis() else startTime
            val stage = Stage(
                duringTime,
                name,
                -1,
                start,
                start + duringTime,
                type = type
            )
            chain.addStage2(stage)
        }
    }

    override fun addStage(name: String, type: StageType) {
        postAction {
            chain.addStage(name, type)
        }
    }

    override fun addStage(name: String, type: String) {
        postAction {
            chain.addStage(name, type)
        }
    }

    override fun addStage(name: String, type: String, time: Long) {
        postAction {
            chain.addStage(name, type, time)
        }
    }

    override fun cleanModule() {
        postAction {
            chain.cleanModule()
        }
    }

    @Throws(CloneNotSupportedException::class)
    override fun cloneStartUp(): IStartUpV2 {
        // The clone gets a fresh checker with fixed limits and its own copy of the chain rebound
        // to it. It is not registered for lifecycle callbacks, so it receives pages only through
        // explicit addPage calls.
        val checker = DefaultChainChecker(2, "", 30000L)
        val chain = (chain.clone() as LogChain).apply { this.setChecker(checker) }
        return StartUpController(chain, checker, application)
    }

    override fun endModule(name: String, time: Long?) {
        postAction { chain.endModule(name, time) }
    }

    override fun endModule(name: String) {
        postAction { chain.endModule(name) }
    }

    override fun endStage() {
        postAction { chain.endStage() }
    }

    override fun endStage(time: Long?) {
        postAction { chain.endStage(time) }
    }

    override fun finish() {
        postAction {
            ChainLogger.info("StartUpController -- finish: available = ${checker.isValid()}")
            chain.finish()
        }
    }

    override fun finishUnexpected(action: () -> Unit) {
        postAction { chain.finishUnexpected(action) }
    }

    override fun finishWithAction(action: () -> Unit) {
        postAction {
            ChainLogger.info("StartUpController -- finish: available = ${checker.isValid()}")
            chain.finishWithAction(action)
        }
    }

    override fun insertSimpleClosedModule(name: String, onlyOnce: Boolean, duringTime: Long, startTime: Long) {
        postAction {
            // Checked on the handler thread, so two queued inserts of the same name run in order
            // and the second is skipped.
            if (onlyOnce && chain.hasModule(name)) {
                return@postAction
            }
            val start = if (startTime <= 0) System.currentTimeMillis() else startTime
            // The chain's current total time is captured when the action runs, not when it was
            // posted.
            chain.addModuleCopy(
                Module(
                    duringTime,
                    name,
                    -1,
                    start,
                    start + duringTime,
                    "module",
                    chain.getTotalTime()
                )
            )
        }
    }

    /**
     * Not posted: runs at once on the caller's thread, even after invalidation.
     */
    override fun markChainDataSource(dataSource: String) {
        chain.markChainDataSource(dataSource)
    }

    override fun markChainDataType(dataType: String) {
        chain.markChainDataType(dataType)
    }

    override fun putExtra(key: String, value: String) {
        postAction {
            chain.putExtra(key, value)
        }
    }

    override fun removeAllStages() {
        postAction { chain.removeAllStages() }
    }

    override fun removeStage(name: String, type: String) {
        postAction { chain.removeStage(name, type) }
    }

    override fun setInvalid(info: String) {
        // The warning is logged immediately, but invalidation is queued behind already posted
        // actions, which still run if the checker is valid.
        ChainLogger.warn("StartUpController -- setInvalid: info = $info")
        postAction { checker.setInvalid() }
    }

    companion object {
        private var instance: StartUpController? = null

        /**
         * Created lazily, so the thread starts on the first post from any controller.
         */
        private val coldBootHandler by lazy {
            val handlerThread = HandlerThread("coldBoot").apply {
                start()
            }
            Handler(handlerThread.looper)
        }

        private fun createColdBootConfig() = LogConfig(
            type = "coldBoot",
            sampleName = "PerfMonitor.ColdBoot",
            dataSource = "coldBootDataSource",
            dataType = "coldBootDataType",
            dataBody = "coldBootData"
        )

        fun getController(): StartUpController? {
            return instance
        }

        fun setInstance(controller: StartUpController?) {
            instance = controller
        }


        @JvmStatic
        @JvmOverloads
        fun init(config: Config, application: Application, time: Long = 0): IStartUp {
            ChainLogger.info("StartUpController -- init: name = ${config.pageName}, count = ${config.maxCount}")
            val checker = DefaultChainChecker(config.maxCount, config.pageName, config.maxTime)
            // The time argument, 0 by default, is passed to the chain unchanged.
            val chain = LogChainImpl(checker, time).apply {
                this.setLogConfig(createColdBootConfig())
                this.setMainProcessOnly(config.onlyReportMainProcess)
            }
            setInstance(StartUpController(chain, checker, application))
            application.registerActivityLifecycleCallbacks(getController())
            // Returns the controller just stored by setInstance.
            return getInstance()
        }

        @JvmStatic
        fun getInstance(): IStartUp {
            return if (getController() != null) {
                getController()!!
            } else {
                if (AppUtils.isDebuggable()) {
                    throw StartUpNotInitException("Please init StartUpController first in MainProcess!!")
                } else {
                    // The checker is invalidated before a controller attaches its callback, so
                    // onInvalid never fires here. Every posted action is dropped, and only the
                    // unposted calls reach this chain.
                    val checker = DefaultChainChecker(2, "", 30000L)
                    checker.setInvalid()
                    val chain = LogChainImpl(checker).apply {
                        setLogConfig(createColdBootConfig())
                    }
                    setInstance(StartUpController(chain, checker, null))
                    getController()!!
                }
            }
        }
    }
}
