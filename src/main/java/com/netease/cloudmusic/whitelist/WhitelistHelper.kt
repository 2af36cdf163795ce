/*
 * Resolves whether the current user may use a named feature. It reads one JSON string from the
 * custom-config service, parses it into a FeatureWhitelistConfig per feature name, and caches the
 * resulting map. isFeatureEnabled goes through getFeatureConfig and loadWhitelists, then tests
 * user id, channel and device model in that order. Every failure path logs and falls back to an
 * empty result, so callers see false rather than an exception.
 */
package com.netease.cloudmusic.whitelist

import android.os.Build
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.ISession
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.utils.ChannelUtil
import com.netease.cloudmusic.utils.IotLogger
import org.json.JSONObject

/**
 * 白名单工具类
 * 支持用户ID、渠道、手机机型三种白名单类型
 *
 * 判定逻辑：用户ID、渠道、机型任意一个命中白名单即可，不要求全部一致。
 *
 * 负责从云控配置中获取白名单配置，管理配置缓存。
 * 配置格式：
 * ```json
 * {
 *   "featureName": {
 *     "userIds": ["..."],
 *     "channels": ["..."],
 *     "deviceModels": ["..."]
 *   }
 * }
 * ```
 */
object WhitelistHelper {

    private const val TAG = "WhitelistHelper"

    /** 白名单配置在云控中的key */
    private const val CLOUD_CONTROL_KEY = "iot#tv_experience_whitelist_config"
    
    /** 云控服务的appId */
    private const val CLOUD_CONTROL_APP_ID = "YOUR_CUSTOM_CONFIG_APP_ID"

    /** 内存缓存 */
    private var cache: Map<String, FeatureWhitelistConfig>? = null

    /**
     * 清除缓存
     */
    @JvmStatic
    fun clearCache() {
        // Only this method resets the cache. Without it, a later config change is never read in
        // this process.
        cache = null
        IotLogger.info(TAG, "白名单配置缓存已清除")
    }

    /**
     * 获取云控中的白名单配置
     *
     * @return 配置映射表，key为功能名称，value为FeatureWhitelistConfig
     */
    @JvmStatic
    fun loadWhitelists(): Map<String, FeatureWhitelistConfig> {
        // 优先使用缓存
        cache?.let { return it }

        // Both outcomes are cached by the also block below, including the empty map from a missing
        // config or an exception. A failed read is therefore not retried until clearCache().
        return try {
            val customConfig = ServiceFacade.get(ICustomConfig::class.java)
            // A missing ICustomConfig service gives a null string, which is handled the same way
            // as an empty config.
            val jsonStr = customConfig?.getAppCustomConfig(
                CLOUD_CONTROL_APP_ID,
                "",
                CLOUD_CONTROL_KEY
            )

            if (jsonStr.isNullOrEmpty()) {
                IotLogger.info(TAG, "云控白名单配置为空，使用默认空配置")
                emptyMap()
            } else {
                parseConfig(jsonStr)
            }
        } catch (e: Exception) {
            IotLogger.error(TAG, "获取白名单配置失败: ${e.message}, 使用默认空配置")
            emptyMap()
        }.also {
            // The map is cached before it is returned, so every later call returns the same map
            // without reading the config again.
            cache = it
        }
    }

    /**
     * 获取指定功能的白名单配置
     *
     * @param featureName 功能名称
     * @return 该功能的白名单配置，未找到时返回空配置
     */
    @JvmStatic
    fun getFeatureConfig(featureName: String): FeatureWhitelistConfig {
        return try {
            // An unknown feature name maps to a config with three empty lists, which
            // isFeatureEnabled treats as not whitelisted.
            loadWhitelists()[featureName] ?: FeatureWhitelistConfig()
        } catch (e: Exception) {
            IotLogger.error(TAG, "获取功能[$featureName]白名单配置失败: ${e.message}, 使用默认空配置")
            FeatureWhitelistConfig()
        }
    }

    /**
     * 检查用户是否在指定功能的白名单中
     * 逻辑为"或"关系：userId、channel、deviceModel 三个条件中命中任意一个即为命中白名单
     *
     * @param featureName 功能名称
     * @return true表示用户在白名单中
     */
    @JvmStatic
    fun isFeatureEnabled(featureName: String): Boolean {
        return try {
            val config = getFeatureConfig(featureName)

            // 白名单配置为空时返回false
            if (config.isEmpty()) {
                IotLogger.info(TAG, "功能[$featureName] 白名单配置为空，用户不在白名单中")
                return false
            }

            // With no session service or user id, "" is used. isUserWhitelisted rejects blank ids,
            // so this path can only match by channel or model.
            val userId = ServiceFacade.get(ISession::class.java)?.strUserId ?: ""
            val channel = ChannelUtil.channel
            val deviceModel = Build.MODEL

            // 或逻辑：任意一个命中即可
            if (config.isUserWhitelisted(userId)) {
                IotLogger.debug(TAG, "功能[$featureName] 用户ID命中白名单: userId=$userId")
                true
            } else if (config.isChannelWhitelisted(channel)) {
                IotLogger.debug(TAG, "功能[$featureName] 渠道命中白名单: channel=$channel")
                true
            } else if (config.isDeviceModelWhitelisted(deviceModel)) {
                IotLogger.debug(TAG, "功能[$featureName] 机型命中白名单: deviceModel=$deviceModel")
                true
            } else {
                IotLogger.info(TAG, "功能[$featureName] 用户未命中白名单: userId=$userId, channel=$channel, deviceModel=$deviceModel")
                false
            }
        } catch (e: Exception) {
            IotLogger.error(TAG, "检查功能[$featureName]白名单失败: ${e.message}")
            false
        }
    }

    /**
     * 解析配置JSON
     *
     * @param jsonStr JSON格式的配置字符串
     * @return 配置映射表
     */
    private fun parseConfig(jsonStr: String): Map<String, FeatureWhitelistConfig> {
        return try {
            val json = JSONObject(jsonStr)
            val result = mutableMapOf<String, FeatureWhitelistConfig>()

            // Each top-level key is a feature name. If a value is not a JSON object, getJSONObject
            // throws and the catch returns an empty map for every feature, not just that one.
            json.keys().forEach { featureName ->
                val featureJson = json.getJSONObject(featureName)

                // 空白项会被忽略
                val userIdsArray = featureJson.optJSONArray("userIds")
                // A missing or non-array "userIds" field leaves this list empty. Blank entries are
                // dropped, so ["", "42"] keeps only "42". The two loops below follow the same
                // rules.
                val userIds = mutableListOf<String>()
                if (userIdsArray != null) {
                    for (index in 0 until userIdsArray.length()) {
                        userIdsArray.optString(index)?.takeIf { it.isNotBlank() }?.let { userIds.add(it) }
                    }
                }

                val channelsArray = featureJson.optJSONArray("channels")
                val channels = mutableListOf<String>()
                if (channelsArray != null) {
                    for (index in 0 until channelsArray.length()) {
                        channelsArray.optString(index)?.takeIf { it.isNotBlank() }?.let { channels.add(it) }
                    }
                }

                val deviceModelsArray = featureJson.optJSONArray("deviceModels")
                val deviceModels = mutableListOf<String>()
                if (deviceModelsArray != null) {
                    for (index in 0 until deviceModelsArray.length()) {
                        deviceModelsArray.optString(index)?.takeIf { it.isNotBlank() }?.let { deviceModels.add(it) }
                    }
                }

                val whitelistConfig = FeatureWhitelistConfig(
                    userIds = userIds,
                    channels = channels,
                    deviceModels = deviceModels
                )
                // A feature whose three lists all end up empty is still stored, and isEmpty()
                // later makes it deny access.
                result[featureName] = whitelistConfig
            }

            result
        } catch (e: Exception) {
            IotLogger.error(TAG, "解析白名单配置JSON失败: ${e.message}, 使用默认空配置")
            // This empty map goes back to loadWhitelists, which caches it like any other result.
            emptyMap()
        }
    }
}
