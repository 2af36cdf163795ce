/*
 * Sets up the key-value persistence layer at startup and keeps its switch config current.
 * setupPersistence must run first. It initialises PersistenceFacade with a Moshi instance, a
 * KvLogger reporter and a SettingsKvStore config. It then registers the PreferenceProvider that
 * other code fetches from ServiceFacade, and applies any loaded switch config to both
 * FileSwitchManager and the facade. flushIfMainProcess later refreshes that config, and KvLogger
 * turns facade callbacks into debug logs, IoT log lines and monitor reports.
 */
package com.netease.cloudmusic.persistence

import android.content.Context
import com.netease.cloudmusic.base.LogUtil
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.ikv.PreferenceProvider
import com.netease.cloudmusic.core.kv.PersistenceFacade
import com.netease.cloudmusic.core.kv.PersistencePreferenceImpl
import com.netease.cloudmusic.core.kv.logger.PersistenceLogger
import com.netease.cloudmusic.core.kv.meta.PersistenceLoggerMeta
import com.netease.cloudmusic.monitor.Monitor
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.FileSwitchManager
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.JsonUtils as JSONUtils

object PersistenceManager {

    fun setupPersistence(context: Context, configVersion: Int) {
        PersistenceFacade.init(context, PersistenceFacade.PersistenceFacadeBuilder().apply {
            this.context = MoshiProvider.create(null)
            this.reporter = KvLogger()
            this.config = SettingsKvStore()
        })
        ServiceFacade.put(PreferenceProvider::class.java, PersistencePreferenceImpl())
        //第一次进入时加载一次配置
        KVSwitchManager.loadConfig(configVersion)?.let {
            FileSwitchManager.setFileSwitch(it)
            PersistenceFacade.updateSwitchConfig(it)
            LogUtil.e("kv_switch", "kv switch config updated")
        }
    }

    fun flushIfMainProcess() {
        // Other processes return here, so only the main process calls
        // KVSwitchManager.refreshConfig.
        if (!ApplicationWrapper.getInstance().isMainProcess) {
            return
        }
        KVSwitchManager.refreshConfig()
    }

    /**
     * Each operation callback runs the inherited handler first. Then, in debug builds only, it
     * turns meta's monitorReportMap into JSON, sometimes adds a direction prefix, and passes the
     * text to logMessage.
     */
    class KvLogger : PersistenceLogger {
        private var enabled = false

        override fun isEnabled(): Boolean {
            return true
        }

        override fun onOperationStart(meta: PersistenceLoggerMeta?) {
            super.onOperationStart(meta)
            if (AppUtils.isDebug()) {
                logMessage(JSONUtils.toJson(meta?.monitorReportMap))
            }
        }

        override fun onSwitchComplete(meta: PersistenceLoggerMeta?) {
            super.onSwitchComplete(meta)
            if (AppUtils.isDebug()) {
                logMessage(JSONUtils.toJson(meta?.monitorReportMap))
            }
        }

        override fun onStepComplete(meta: PersistenceLoggerMeta?) {
            super.onStepComplete(meta)
            if (AppUtils.isDebug()) {
                logMessage("get all >>> " + JSONUtils.toJson(meta?.monitorReportMap))
            }
        }

        override fun onFinished(meta: PersistenceLoggerMeta?) {
            super.onFinished(meta)
            if (AppUtils.isDebug()) {
                logMessage("set >>> " + JSONUtils.toJson(meta?.monitorReportMap))
            }
        }

        override fun onWriteComplete(meta: PersistenceLoggerMeta?) {
            super.onWriteComplete(meta)
            if (AppUtils.isDebug()) {
                logMessage(JSONUtils.toJson(meta?.monitorReportMap))
            }
        }

        override fun onReadComplete(meta: PersistenceLoggerMeta?) {
            super.onReadComplete(meta)
            if (AppUtils.isDebug()) {
                logMessage("get <<< " + JSONUtils.toJson(meta?.monitorReportMap))
            }
        }

        override fun onStrategyFailure(
            msg: String,
            fromStrategy: String,
            toStrategy: String,
            fileName: String,
        ) {
            super.onStrategyFailure(msg, fromStrategy, toStrategy, fileName)
        }

        override fun onStrategySwitch(
            fromStrategy: Int,
            fileName: String?,
            toStrategy: Int,
            methodName: String?,
            paramsInfo: String?,
        ) {
            // Produces the process, then <fileName:toStrategy::methodName>, then paramsInfo, for
            // example <settings:2::getInt> key. Unlike the debug-only callbacks, this line is
            // logged in every build type.
            val message =
                "process " + ApplicationWrapper.getInstance().process + " <" + fileName + ":" + toStrategy + "::" + methodName + "> " + paramsInfo
            IotLogger.Companion.log("mmkvOriginalLog", message)
        }

        override fun onMMKVCRCCheckFail(prefName: String?) {
            // Reports a single 1.0 value at "info" level, with process and prefName as key-value
            // pairs. If ServiceFacade yields no Monitor, nothing is sent.
            ServiceFacade.get(Monitor::class.java)?.logActiveReport(
                "MMKV::CRCCheckFail",
                1.0,
                "info",
                "process", ApplicationWrapper.getInstance().process.toString(),
                "prefName", prefName,
            )
        }

        override fun onMMKVFileLengthError(prefName: String?) {
            // Same report shape as the CRC failure, under its own event name.
            ServiceFacade.get(Monitor::class.java)?.logActiveReport(
                "MMKV::FileLengthError",
                1.0,
                "info",
                "process", ApplicationWrapper.getInstance().process.toString(),
                "prefName", prefName,
            )
        }

        private fun logMessage(msg: String) {
            // Output depends on the enabled field alone. isEnabled() answering true does not
            // change this check.
            if (enabled) {
                IotLogger.Companion.log("kv_action", msg)
            }
        }
    }

}
