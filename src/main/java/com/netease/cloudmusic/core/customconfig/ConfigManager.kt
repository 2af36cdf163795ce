/*
 * Holds one CustomConfig per app key in insertion order; init fills the map and records the first
 * pair's key as the default.
 */
package com.netease.cloudmusic.core.customconfig

object ConfigManager {
    private val configs: MutableMap<String, CustomConfig> = LinkedHashMap()
    private var uninitialized = true
    private var defaultAppKey: String? = null

    fun getConfigs(): Map<String, CustomConfig> = configs

    fun getConfig(appKey: String): CustomConfig? {
        return configs[appKey]
    }

    fun getDefaultAppKey(): String? {
        return defaultAppKey
    }

    /**
     * An empty call changes nothing and leaves uninitialized true; a repeated key replaces its
     * earlier CustomConfig.
     */
    fun init(vararg appCredentials: Pair<String, String>) {
        if (appCredentials.isNotEmpty()) {
            defaultAppKey = appCredentials[0].first
            uninitialized = false
            for ((key, secret) in appCredentials) {
                configs[key] = CustomConfig(key, secret)
            }
        }
    }

    fun isUninitialized(): Boolean = uninitialized
}
