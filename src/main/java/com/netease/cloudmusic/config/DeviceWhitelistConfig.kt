/*
 * Decides whether a feature is enabled on this device by matching the manufacturer and Android API
 * level against whitelist rules. Loader.loadConfig builds the config by hand from a remote
 * custom-config JSON string. It falls back to a default from the caller when that string is null
 * or empty, or when the lookup or parsing throws. isEnabledForDevice then checks the Build values
 * against the loaded rules. memoryThresholdMB is only parsed and stored here.
 */
package com.netease.cloudmusic.config

import android.annotation.SuppressLint
import android.os.Build
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.module.nblog.LogDispatcher
import com.squareup.moshi.JsonClass
import org.json.JSONArray
import org.json.JSONObject

@JsonClass(generateAdapter = true)
data class DeviceWhitelistConfig(
    private val rules: List<DeviceWhitelistRule> = emptyList(),
    val memoryThresholdMB: Int = 0
) {

    /**
     * Returns true at the first rule that matches both the manufacturer and the SDK level. Because
     * any stops there, only that rule is logged, and an empty rule list gives false. For example,
     * a rule ("*", [33]) enables the feature on an API 33 device, but not on API 34.
     */
    fun isEnabledForDevice(featureName: String): Boolean {
        val deviceManufacturer = Build.MANUFACTURER
        val deviceSdkApi = Build.VERSION.SDK_INT
        val isEnabled = rules.any { deviceRule ->
            // 检查品牌：支持通配符 "*" 或完全匹配（忽略大小写）
            val manufacturerMatches = deviceRule.manufacturer == "*" ||
                    deviceRule.manufacturer.equals(deviceManufacturer, ignoreCase = true)

            // 检查 SDK API 版本号是否在支持列表中
            val sdkVersionMatches = deviceRule.sdkVersions.contains(deviceSdkApi)
            // 同时满足品牌和 SDK 版本才启用
            val matches = manufacturerMatches && sdkVersionMatches
            if (matches) {
                LogDispatcher.instance.i("DeviceWhitelist[$featureName]: 设备匹配规则: ${deviceRule.manufacturer} API $deviceSdkApi，启用功能")
            }
            matches
        }

        if (!isEnabled) {
            LogDispatcher.instance.i("DeviceWhitelist[$featureName]: 设备未匹配任何规则，不启用功能")
        }

        return isEnabled
    }

    /**
     * The API levels must be listed one by one, with no ranges, so a rule with an empty
     * sdkVersions list never matches.
     */
    data class DeviceWhitelistRule(
        val manufacturer: String,
        val sdkVersions: List<Int>
    )

    companion object Loader {

        @SuppressLint("TryCatchExceptionError")
        fun loadConfig(
            configKey: String,
            defaultConfigSupplier: () -> DeviceWhitelistConfig
        ): DeviceWhitelistConfig {
            // Any exception from the service lookup or the JSON parsing, such as malformed JSON or
            // a rules entry that is not an object, is caught below and leads to the default.
            return try {
                val configJson = ServiceFacade.get(ICustomConfig::class.java).getAppCustomConfig(
                    "IuRPVVmc3WWul9fT",
                    "",
                    configKey
                )

                if (configJson.isNullOrEmpty()) {
                    LogDispatcher.instance.i("DeviceWhitelist[$configKey]: 远程配置为空，使用默认配置")
                    return defaultConfigSupplier()
                }

                // 解析 JSON 配置
                val json = JSONObject(configJson)
                val rules = mutableListOf<DeviceWhitelistRule>()

                // A missing rules array gives zero rules, so the loaded config enables nothing. A
                // missing memoryThresholdMB becomes 0.
                val rulesArray = json.optJSONArray("rules") ?: JSONArray()
                val memoryThresholdMB = json.optInt("memoryThresholdMB", 0)
                LogDispatcher.instance.i("DeviceWhitelist[$configKey]: 解析到 ${rulesArray.length()} 条配置规则，内存阈值: ${memoryThresholdMB}MB")

                for (i in 0 until rulesArray.length()) {
                    val ruleJson = rulesArray.getJSONObject(i)
                    // A rule without a manufacturer defaults to the wildcard and matches every
                    // brand.
                    val manufacturer = ruleJson.optString("manufacturer", "*")
                    val sdkVersions = mutableListOf<Int>()

                    // 读取该规则支持的 android api 版本号
                    ruleJson.optJSONArray("sdkVersions")?.let { versionsArray ->
                        for (j in 0 until versionsArray.length()) {
                            // getInt throws on a value it cannot read as an int, which sends the
                            // whole load to the default instead of skipping only that rule.
                            sdkVersions.add(versionsArray.getInt(j))
                        }
                    }


                    rules.add(
                        DeviceWhitelistRule(
                            manufacturer = manufacturer,
                            sdkVersions = sdkVersions
                        )
                    )
                }

                LogDispatcher.instance.i("DeviceWhitelist[$configKey]: 配置解析完成，共 ${rules.size} 条规则")

                // 返回配置
                DeviceWhitelistConfig(rules, memoryThresholdMB)
            } catch (e: Exception) {
                LogDispatcher.instance.i("DeviceWhitelist[$configKey]: 配置读取失败，使用默认配置: ${e.message}")
                // The supplier is only called on empty config or on failure, so the default is
                // built only when it is needed.
                defaultConfigSupplier()
            }
        }
    }

}
