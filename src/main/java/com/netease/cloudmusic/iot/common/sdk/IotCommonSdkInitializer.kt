/*
 * Sets up log recall upload once per process. init stores the context and environment, then pushes
 * the upload config to RecallManager. It then registers with the process lifecycle so that each
 * return to the foreground pushes the same config again. Going to the background only writes a
 * debug log.
 */
package com.netease.cloudmusic.iot.common.sdk

import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.netease.cloudmusic.core.logsalvage.RecallManager
import com.netease.cloudmusic.core.logsalvage.upload.Region
import com.netease.cloudmusic.core.logsalvage.upload.RecallUploadConfig
import com.netease.cloudmusic.module.nblog.LocalLogHelper
import kotlin.jvm.JvmStatic

object IotCommonSdkInitializer : LifecycleObserver {

    private var initialized = false
    private var appContext: Context? = null
    private var isOnlineEnv = true

    @JvmStatic
    fun init(appContext: Context?, isOnlineEnv: Boolean) {
        // Later calls are ignored, so the first context and environment passed in are kept.
        if (initialized) {
            return
        }
        initialized = true
        this.appContext = appContext
        this.isOnlineEnv = isOnlineEnv
        uploadRecallLog(appContext, isOnlineEnv)
        // addObserver must run on the main thread, and a newly added observer is brought up to the
        // current state. If the process is already started, onForeground runs at once and the
        // config is pushed a second time.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    private fun uploadRecallLog(appContext: Context?, isOnlineEnv: Boolean) {
        // A null context turns this into a no-op, both at init and on every foreground event.
        appContext?.let {
            val configMap = hashMapOf<String, String>()
            // 应用自己的日志路径
            configMap["recallLog"] = LocalLogHelper.getLogOutputDir(appContext)
            // The environment flag picks which app id goes into the upload config.
            val kwaiAppId = if (isOnlineEnv) "<ONLINE_APP_ID>" else "<TEST_APP_ID>"
            RecallManager.manager.updateConfig(
                configMap, RecallUploadConfig(
                    Region.HOME,
                    "package",
                    "jdcrash",
                    kwaiAppId,
                    true
                )
            )
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        Log.d("IotCommonSdkInitializer", "onBackground")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        Log.d("IotCommonSdkInitializer", "onForeground")
        // Reuses the context and environment stored by init; before init these are null and the
        // default, so nothing is uploaded.
        uploadRecallLog(appContext, isOnlineEnv)
    }
}
