/*
 * Loads throttle and fallback settings from the custom-config service into the ApiDemoteManager
 * base. Construction registers a receiver for config-change broadcasts and starts a first fetch.
 * Each fetch cancels an unfinished earlier task and submits a new background task. That task
 * updates the buckets, then reads the fallback, API strategy and SDK strategy JSON sub-configs in
 * that order, passing each one present to its parser. Without an ICustomConfig service, nothing is
 * loaded.
 */
package com.netease.cloudmusic.network.throttle

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.common.ThreadUtils
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.network.cache2.ApiDemoteManager
import java.util.concurrent.Future

class ThrottleConfigManager :ApiDemoteManager() {

    /**
     * Holds the latest fetch so the next fetch can cancel it if it is still running.
     */
    private var refreshTask: Future<*>? = null

    init {
        // The receiver is registered on the application context, so it lives as long as the
        // application.
        ApplicationWrapper.getInstance().registerReceiver(object : BroadcastReceiver()
        {
            @SuppressLint("CheckResult")
            override fun onReceive(context: Context?, intent: Intent?)
            {
                // Only broadcasts whose "config_app_key" extra equals this key trigger a refetch;
                // all others are ignored.
                if (intent != null && "YOUR_CONFIG_APP_KEY" == intent.getStringExtra("config_app_key"))
                {
                    fetchConfigs();
                }
            }
        }, IntentFilter("com.netease.cloudmusic.action.CUSTOM_CONFIG_CHANGE"));
        // The first load runs at construction, without waiting for a broadcast.
        fetchConfigs();
    }

    private fun fetchConfigs() {
        refreshTask?.apply {
            // cancel(true) may interrupt the old task while it is running, before the new task is
            // submitted.
            if (!isDone) {
                cancel(true)
            }
        }
        refreshTask = ThreadUtils.submitRunnable(object : Runnable {
            override fun run() {
                val customConfig = ServiceFacade.get(ICustomConfig::class.java)
                customConfig?.let {
                    val buckets = it.getConfigBucket("YOUR_CONFIG_APP_KEY")
                    updateBucket(buckets)

                    // 读取降级配置
                    val configJson1 = readCustomConfig<JSONObject?>(
                        it,
                        "YOUR_CONFIG_APP_KEY",
                        null,
                        "networkThrottle#api_fallback_config"
                    )
                    // A sub-config that is missing or of the wrong type leaves the settings from
                    // that parser's earlier runs in place.
                    configJson1?.let {
                        parseDemoteConfigs(configJson1)
                    }

                    // 读取接口限流窗口、限流阈值配置
                    val configJson = readCustomConfig<JSONObject?>(
                        it,
                        "YOUR_CONFIG_APP_KEY",
                        null,
                        "networkThrottle#api_strategy_config"
                    )
                    configJson?.let {
                        parseRolloutStages(configJson)
                    }

                    // 读取SDK限流窗口、限流阈值配置
                    val configJson2 = readCustomConfig<JSONObject?>(
                        it,
                        "YOUR_CONFIG_APP_KEY",
                        null,
                        "networkThrottle#sdk_strategy_config"
                    )
                    configJson2?.let {
                        parseSdkWindows(configJson2)
                    }
                }
            }
        });
    }

    /**
     * Because T is reified, the cast is checked at runtime, so a value of another type is caught
     * and returned as null.
     */
    private inline fun <reified T> readCustomConfig(
        config: ICustomConfig,
        key: String,
        defaultValue: T,
        appSubKey: String
    ): T? {
        var result: T? = null
        try {
            result = config.getAppCustomConfig<Any?>(
                key,
                defaultValue, appSubKey
            ) as T?
        } catch (ignored: ClassCastException) {
        }
        return result
    }

    companion object {
    }
}
