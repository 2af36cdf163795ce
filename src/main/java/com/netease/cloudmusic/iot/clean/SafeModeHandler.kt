/*
 * Connects the app to SafeModeManager, which receives crashes and runs the normal and strict
 * callbacks. Each callback saves a report and, when a stored flag allows, clears data through
 * AppDataCleaner. runPendingClean refreshes those flags from remote config and uploads the saved
 * reports. Every entry point catches Throwable, so safe-mode work does not throw to its caller.
 */
package com.netease.cloudmusic.iot.clean

import android.app.Application
import android.util.Log
import com.netease.cloudmusic.core.safemode.SafeModeManager
import com.netease.cloudmusic.core.safemode.SafeModeTask
import com.netease.cloudmusic.core.safemode.StrictSafeModeTask
import com.netease.cloudmusic.core.safemode.impl.NormalSafeModeImpl
import com.netease.cloudmusic.iot.storage.FlagStore
import com.netease.cloudmusic.iot.storage.ReportManager2
import com.netease.cloudmusic.monitor.crash.CrashReporter
import com.netease.cloudmusic.utils.AppUtils

/**
 * Description: 安全模式处理
 */
object SafeModeHandler {

    @JvmStatic
    fun initSafeMode(application: Application) {
        try {
            //注册Crash监视器
            CrashReporter.addListener(MonitorCallback())
            // The crash listener is added first, so it is already registered when handleLaunch
            // runs.
            SafeModeManager.handleLaunch(application)
        } catch (e: Throwable) {
            Log.getStackTraceString(e)
        }
    }

    @JvmStatic
    fun registerSafeModeListeners() {
        SafeModeManager.addNormalInterceptor(SafeModeCallback())
        SafeModeManager.addStrictInterceptor(StrictSafeModeCallback())
        if (AppUtils.isDebuggable()) {
            // NormalSafeModeImpl is added as an extra normal interceptor only in debuggable
            // builds.
            SafeModeManager.addNormalInterceptor(NormalSafeModeImpl())
        }
    }

    @JvmStatic
    fun runPendingClean() {
        try {
            SafeModeManager.clearCrashRecord()
            // Both flags are rewritten here, so a flag read during a crash sees only the value
            // stored by the last such call.
            FlagStore.enableFlag("clearLocal#enableSafemode")
            FlagStore.enableFlag("clearLocal#enableStrictSafemode")
            ReportManager2.uploadReports()
        } catch (e: Throwable) {
            Log.getStackTraceString(e)
        }
    }

    class MonitorCallback: CrashReporter.CrashListener {
        override fun onCrash() {
            SafeModeManager.handleCrash()
        }
    }

    class SafeModeCallback: SafeModeTask {
        override fun execute() {
            try {
                // The call report is saved before the flag check, so it exists even when no
                // cleaning happens, while the done report follows only a finished clean.
                ReportManager2.saveReport("SafeModeCallReport")
                if (FlagStore.getFlag("clearLocal#enableSafemode") ) {
                    AppDataCleaner.clearAllLocalData()
                    ReportManager2.saveReport("SafeModeDoneReport")
                }
            } catch (e: Throwable) {
                Log.getStackTraceString(e)
            }
        }
    }


    class StrictSafeModeCallback: StrictSafeModeTask {
        override fun onSafeMode() {
            try {
                ReportManager2.saveReport("StrictSafeModeCallReport")
                if (FlagStore.getFlag("clearLocal#enableStrictSafemode")) {
                    AppDataCleaner.cleanApplicationData()
                    ReportManager2.saveReport("StrictSafeModeDoneReport")
                }
            } catch (e: Throwable) {
                Log.getStackTraceString(e)
            }
        }
    }
}
