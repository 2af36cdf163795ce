/*
 * Holds the per-channel hotel logout rules and tip texts. They are loaded lazily into a volatile
 * cache from the stored JSON or the built-in defaults, then refreshed in the background from the
 * custom-config service and saved for the next start. Every public query goes through loadConfig
 * and matches the current channel case-insensitively against a list. shouldAutoLogout joins the
 * noon-logout list with an expiry check on the login time saved in HotelConfigStore.
 */
package com.netease.cloudmusic.tv.hotel

import androidx.annotation.VisibleForTesting
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.utils.ChannelUtils
import com.netease.cloudmusic.utils.IotLogger
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 酒店配置管理类
 */
data class HotelRemoteConfig(
    val hotelsLogout12Clock: List<String>? = listOf("xiaoshuai", "Xielv"), // 12点退出的酒店列表
    val hotelsAutoLogout: List<String>? = listOf("TCYLtv"), // 自动退出的酒店列表
    val noNeedLoginTip: List<String>? = listOf("TCYLtv"), // 无需登录提示的酒店列表
    val tipsLogout12Clock: String = "保护您的账号安全，云音乐将在次日中午12点后为您自动退出", // 12点退出提示文本
    val tipsAutoLogout: String = "酒店退房后，将为您自动退出账号", // 自动退出提示文本
    val maxCacheMap: Map<String, Long> = mapOf("TCYLtv" to 500L)
) : INoProguard, Serializable {

    companion object {
        private const val serialVersionUID: Long = -90000022L
        private const val TAG = "HotelRemoteConfig"

        /**
         * Every fallback below ends here: missing storage, JSON that cannot be parsed and failed
         * parsing.
         */
        private val DEFAULT_CONFIG = HotelRemoteConfig()
        @Volatile
        private var mHotelRemoteConfig: HotelRemoteConfig? = null

        private fun loadConfig(): HotelRemoteConfig {
            // Once the cache is set, later calls return it without touching storage.
            mHotelRemoteConfig?.let { return it }

            val config = try {
                val json = HotelConfigStore.getConfigJson()
                if (json != null) {
                    parseConfig(JSON.parseObject(json))
                } else {
                    DEFAULT_CONFIG // 兜底
                }
            } catch (e: Exception) {
                DEFAULT_CONFIG // 兜底，避免崩溃
            }

            // A refresh starts after the first load, whether it came from storage or from the
            // defaults. This call returns the stored or default copy, while later calls may see
            // the remote one.
            mHotelRemoteConfig = config
            refreshConfigAsync()
            return config
        }

        private fun parseStringList(
            json: JSONObject,
            key: String,
            default: List<String>?
        ): List<String>? {
            // An absent key or a null array gives the default list. An array that is present is
            // copied string by string, so an empty array yields an empty list, not the default.
            return if (json.containsKey(key)) {
                val array = json.getJSONArray(key)
                array?.let {
                    (0 until it.size).map { i -> it.getString(i) }
                } ?: default
            } else {
                default
            }
        }

        @Volatile
        private var isRefreshing = false

        private fun refreshConfigAsync() {
            // If a refresh is already in flight this returns at once; the finally block clears the
            // flag after both success and failure.
            if (isRefreshing) {
                return
            }
            isRefreshing = true

            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val remoteJson = ServiceFacade.get(ICustomConfig::class.java)
                        .getAppCustomConfig(
                            "IuRPVVmc3WWul9fT",
                            JSONObject(),
                            "iot#tv_hotel_config"
                        )
                    val jsonString = remoteJson.toJSONString()
                    IotLogger.logInfo(TAG, "remote refresh success: $jsonString")
                    // parseConfig never throws, so a malformed remote object replaces the cache
                    // with the defaults. The cache is updated before the JSON is saved.
                    mHotelRemoteConfig = parseConfig(remoteJson)
                    HotelConfigStore.saveConfigJson(jsonString)
                } catch (e: Exception) {
                    IotLogger.logError(TAG, "remote refresh failed: ${e.message}")
                } finally {
                    isRefreshing = false
                }
            }
        }

        private fun isCacheExpired(): Boolean {
            val now = System.currentTimeMillis()
            // Expired if more than 24 hours (86,400,000 ms) have passed since login, or if login
            // was at or before today's local noon and now is at or after it. Example: login at
            // 09:00 and now 13:00 the same day is expired. Login at 13:00 and now 09:00 the next
            // day is not, until 12:00.
            val loginTime = HotelConfigStore.getLoginTime()

            // 1. 缓存时间也要和24小时比较，防止缓存过时
            if (now - loginTime > 24 * 60 * 60 * 1000) return true

            // 2. 生成中午12点的时间戳
            val calendar = Calendar.getInstance()
            calendar.time = Date(now)
            calendar.set(Calendar.HOUR_OF_DAY, 12)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            val noon = calendar.timeInMillis // 返回毫秒时间戳

            // 3. 判定：登录时间早于今天中午 且 当前已经过今天中午 --> 缓存过期
            val isExpired = loginTime <= noon && now >= noon
            return isExpired
        }

        @VisibleForTesting
        fun parseConfig(json: JSONObject): HotelRemoteConfig {
            return try {
                // Each field falls back to its default on its own when its key is missing. An
                // exception throws away the whole object for DEFAULT_CONFIG. maxCacheMap values
                // read as null become 0.
                HotelRemoteConfig(
                    hotelsLogout12Clock = parseStringList(
                        json,
                        "hotelsLogout12Clock",
                        DEFAULT_CONFIG.hotelsLogout12Clock
                    ),
                    hotelsAutoLogout = parseStringList(
                        json,
                        "hotelsAutoLogout",
                        DEFAULT_CONFIG.hotelsAutoLogout
                    ),
                    noNeedLoginTip = parseStringList(
                        json,
                        "noNeedLoginTip",
                        DEFAULT_CONFIG.noNeedLoginTip
                    ),
                    tipsLogout12Clock = json.getString("tipsLogout12Clock")
                        ?: DEFAULT_CONFIG.tipsLogout12Clock,
                    tipsAutoLogout = json.getString("tipsAutoLogout")
                        ?: DEFAULT_CONFIG.tipsAutoLogout,
                    maxCacheMap = json.getJSONObject("maxCacheMap")?.let { obj ->
                        obj.keys.associateWith { key -> obj.getLongValue(key) }
                    } ?: DEFAULT_CONFIG.maxCacheMap
                )
            } catch (e: Exception) {
                DEFAULT_CONFIG
            }
        }


        // 辅助方法获取tip
        fun getLogoutTip(): String? = when {
            // When a channel is in both lists, the noon tip wins.
            is12ClockLogoutHotel() -> loadConfig().tipsLogout12Clock
            isAutoLogoutHotel() -> loadConfig().tipsAutoLogout
            else -> null
        }

        fun getMaxCacheTime(): Long {
            // -1 means the current channel has no entry.
            val value = loadConfig().maxCacheMap[ChannelUtils.channel] ?: -1L
            return value
        }


        // 检查是否需要退出登录的总入口
        fun shouldLogout() = is12ClockLogoutHotel() || isAutoLogoutHotel()

        // 常规的自动退出
        fun isAutoLogoutHotel(): Boolean {
            return loadConfig().hotelsAutoLogout?.any {
                it.equals(ChannelUtils.channel, ignoreCase = true)
            } ?: false
        }

        // 12点0时的退出
        fun is12ClockLogoutHotel(): Boolean {
            return loadConfig().hotelsLogout12Clock?.any {
                it.equals(ChannelUtils.channel, ignoreCase = true)
            } ?: false
        }

        // 判断是否需要走提示流程
        fun needsLoginTip(): Boolean {
            val config = loadConfig()
            // Inverted: true unless the channel is listed, and a null list means every channel
            // gets the tip.
            return !(config.noNeedLoginTip?.any { it.equals(ChannelUtils.channel, ignoreCase = true) } ?: false)
        }

        // 检查是否需要自动退出
        fun shouldAutoLogout(): Boolean {
            // Only noon-logout channels can get true here, and for them the answer depends on
            // isCacheExpired alone; hotelsAutoLogout is not consulted.
            val should12ClockLogout = is12ClockLogoutHotel()

            if(should12ClockLogout){
                // **检查缓存是否过期**
                val isExpired = isCacheExpired()

                if (isExpired) {
                    return true
                }
            }

            return false
        }
    }
}
