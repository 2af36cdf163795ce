/*
 * Decides whether the current channel should hide the launch-source feature, using a list of
 * channel names. The first lookup reads a JSON copy kept in default preferences, or falls back to
 * a default config that hides only "sony". It stores the result in the in-memory mConfig and then
 * starts one background fetch of the remote config. When that fetch succeeds it replaces mConfig
 * and saves the raw JSON for the next process start. Later lookups read mConfig only.
 */
package com.netease.cloudmusic.tv.activity.remoteconfig

import androidx.annotation.VisibleForTesting
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.utils.ChannelUtil
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.PreferenceHelper
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Built with no arguments, the list holds only "sony". DEFAULT_CONFIG is made this way.
 */
data class LaunchSourceRemoteConfig(val notShowList: List<String>? = listOf<String>("sony")) :
    INoProguard,
    Serializable {
    companion object {
        private const val TAG = "LaunchSourceRemoteConfig"
        private const val serialVersionUID: Long = -2067956598539829924L

        /**
         * 远程配置中哪些 channel 不显示启动来源功能
         */
        @Volatile
        private var mConfig: LaunchSourceRemoteConfig? = null

        /**
         * 本地持久化key: 缓存的启动来源配置 JSON
         */
        private const val KEY_LAUNCH_SOURCE_CONFIG_JSON = "key_launch_source_config_json"

        /**
         * Shared fallback for a missing or null "notShowList" key, for a parse exception and for
         * an empty preference cache.
         */
        private val DEFAULT_CONFIG = LaunchSourceRemoteConfig()

        @Volatile
        private var isRefreshing = false

        /**
         * 当前 channel 是否不显示启动来源
         */
        @JvmStatic
        fun notShowLaunchSource(): Boolean {
            val config = resolveConfig()
            // A null list hides nothing. With the default config, channel "sony" returns true and
            // any other channel returns false.
            return config.notShowList?.contains(ChannelUtil.channel) ?: false
        }

        @VisibleForTesting
        fun parseConfig(json: JSONObject): LaunchSourceRemoteConfig {
            return try {
                // Only a missing key or a null array uses the default list. An empty array gives
                // an empty list, so every channel shows the feature.
                val notShowJson =
                    if (!json.containsKey("notShowList")) {
                        DEFAULT_CONFIG.notShowList
                    } else {
                        val originList = json.getJSONArray("notShowList")

                        originList?.let { notShowArray ->
                            val notShowList: MutableList<String> = ArrayList(10)
                            var i = 0
                            val size: Int = notShowArray.size
                            while (i < size) {
                                // Elements are copied in array order with no de-duplication or
                                // trimming.
                                val channel = notShowArray.getString(i)
                                notShowList.add(channel)
                                i++
                            }
                            notShowList
                        } ?: DEFAULT_CONFIG.notShowList
                    }

                LaunchSourceRemoteConfig(
                    notShowList = notShowJson
                )
            } catch (e: Exception) {
                DEFAULT_CONFIG
            }
        }

        // 此算法允许外部线程并发调用.
        private fun resolveConfig(): LaunchSourceRemoteConfig {
            // Once mConfig is set, this returns at once. So preferences are read, and
            // refreshRemote is reached, only while mConfig is still null.
            mConfig?.let { return it }

            // 未拉取到远程配置之前 / 默认, 隐藏 sony 通道.
            val result =
                try {
                    val cachedJson = readCachedJson()
                    if (cachedJson != null) {
                        val json = JSON.parseObject(cachedJson)
                        parseConfig(json)
                    } else {
                        DEFAULT_CONFIG
                    }
                } catch (e: Exception) {
                    DEFAULT_CONFIG
                }
            // mConfig is set before the refresh starts, so this call returns the cached or default
            // value. A later remote result is seen only by later calls.
            mConfig = result

            refreshRemote()

            return result
        }

        private fun readCachedJson(): String? {
            return PreferenceHelper.getDefaultPreferences()
                .getString(KEY_LAUNCH_SOURCE_CONFIG_JSON, null)
        }

        /**
         * apply() saves asynchronously, so this returns before the value is on disk.
         */
        private fun writeCachedJson(jsonString: String) {
            PreferenceHelper.getDefaultPreferences()
                .edit()
                .putString(KEY_LAUNCH_SOURCE_CONFIG_JSON, jsonString)
                .apply()
        }

        private fun refreshRemote() {
            // The refresh is skipped while one is already running.
            if (isRefreshing) {
                return
            }
            isRefreshing = true

            // Runs on the IO dispatcher without blocking the caller. The caller has already got
            // its result.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val json =
                        ServiceFacade.get(ICustomConfig::class.java)
                            .getAppCustomConfig(
                                "IuRPVVmc3WWul9fT",
                                JSONObject(),
                                "iot#tv_show_launch_source"
                            )
                    val jsonString = json.toJSONString()
                    IotLogger.recordDebug(TAG, "remote refresh success: $jsonString")
                    // The raw JSON is saved even when parseConfig falls back to the default. The
                    // next start re-parses the same text at readCachedJson.
                    val configBlock = parseConfig(json)

                    mConfig = configBlock
                    writeCachedJson(jsonString)
                } catch (e: Exception) {
                    // On failure, mConfig and the saved JSON keep their earlier values.
                    IotLogger.warn(TAG, "remote refresh failed: ${e.message}")
                } finally {
                    // Cleared on both success and failure, so a later refreshRemote call can start
                    // again.
                    isRefreshing = false
                }
            }
        }
    }
}
