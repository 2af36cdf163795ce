/*
 * Decides whether each launch-speed optimisation key is on by checking, in order, a debug key
 * list, a uid whitelist and a per-key map, and falls back to off. The first lookup parses the JSON
 * saved in SharedPreferences, or uses DEFAULT, caches the result in memory and starts one
 * background fetch from the custom-config service. A successful fetch replaces the in-memory
 * config for later calls and saves its JSON, so the next process start begins from it.
 */
package com.netease.cloudmusic.utils

import android.provider.Settings
import androidx.annotation.VisibleForTesting
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.session2.Session
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private const val TAG_LAUNCH_SPEED_OPT = "LaunchSpeedOptConfig"
/**
 * 启动加速优化方案 — 远程动态开关配置。
 *
 * 优化项：so_load_lazy / calendar_data_prefetch / home_tab_prefetch / sp_preload。
 * 配置走云控，结果缓存在 SharedPreferences 的 key_launch_speed_opt_json 中。
 *
 * debug 入口（读优先级高于云控）：
 * - SharedPreferences key_launch_speed_opt_debug_force（逗号分隔的优化项）
 * - Settings.Global launch_speed_opt（逗号分隔的优化项，仅 debug 包生效）
 */
data class LaunchSpeedOptConfig(
    /** key=优化项标识，value=true 开启 / false 关闭 */
    val opts: Map<String, Boolean> = emptyMap(),
    /** uid 白名单：当前 uid 在此列表内 → 优化项强制开启 */
    val uidWhiteList: List<String> = emptyList(),
) {

    companion object {
        /** 默认配置：opts 空表 → isOptEnabled 对任何 key 都返回 false（保底关闭） */
        private val DEFAULT: LaunchSpeedOptConfig = LaunchSpeedOptConfig()

        /**
         * Stays null until the first loadConfig; once it is set, loadConfig returns it directly
         * and never starts another refresh.
         */
        @Volatile
        private var cachedConfig: LaunchSpeedOptConfig? = null

        /**
         * Cleared in the finally block whether the fetch succeeds or throws.
         */
        @Volatile
        private var refreshing = false

        /**
         * Holds the opt keys returned by readDebugUids; once it is non-null it is not read again,
         * even when the list is empty.
         */
        @Volatile
        private var debugUids: List<String>? = null

        /** 检查某优化项是否开启；未配置时返回 false（保底关闭） */
        @JvmStatic
        fun isOptEnabled(optKey: String): Boolean {
            if (debugUids == null && AppUtils.isDebuggable()) {
                debugUids = readDebugUids()
            }
            // A key in the debug list short-circuits to true; e.g. the list [so_load_lazy,
            // sp_preload] makes isOptEnabled("sp_preload") true whatever the remote config says.
            debugUids?.takeIf { it.isNotEmpty() }?.let { if (it.contains(optKey)) return true }
            val config = loadConfig()
            // A whitelisted uid turns on every key, including keys missing from opts.
            if (config.uidWhiteList.isNotEmpty()) {
                val uid = Session.getInstance().getUserId().toString()
                if (config.uidWhiteList.contains(uid)) return true
            }
            return config.opts[optKey] ?: false
        }

        /** debug 强制生效入口：SP 优先，其次 Settings.Global（仅 debug 包） */
        private fun readDebugUids(): List<String> {
            // 1. SharedPreferences
            val spList = try {
                CommonPreferenceUtils.getDefaultPreferences().getString("key_launch_speed_opt_debug_force", null)
                    ?.split(",")?.map { it.trim() } ?: emptyList()
            } catch (e: Exception) { emptyList() }
            // A non-empty SP value wins, and Settings.Global is not consulted; e.g. "so_load_lazy,
            // sp_preload" splits and trims to two keys.
            if (spList.isNotEmpty()) return spList
            // 2. Settings.Global（仅 debug 包）
            return try {
                if (AppUtils.isDebuggable()) {
                    val raw = Settings.Global.getString(
                        ApplicationWrapper.getInstance().contentResolver,
                        "launch_speed_opt"
                    )
                    raw?.split(",")?.map { it.trim() } ?: emptyList()
                } else {
                    emptyList()
                }
            } catch (e: Exception) { emptyList() }
        }

        /**
         * 从云控拉取最新配置并写入缓存；同一时间只允许一次刷新。
         */
        private fun refreshRemoteConfig() {
            if (refreshing) return
            refreshing = true
            // The fetch runs on Dispatchers.IO, so the caller of loadConfig gets the stored or
            // default config immediately.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val queryConfig = ServiceFacade.get(ICustomConfig::class.java)
                    val fetched = queryConfig.getAppCustomConfig(
                        "YOUR_APP_ID",
                        JSONObject(),
                        "iot#tv_launch_speed_opt"
                    )
                    val jsonStr = fetched.toJSONString()
                    IotLogger.recordDebug(TAG_LAUNCH_SPEED_OPT, "remote refresh success: $jsonStr")
                    cachedConfig = parseConfig(fetched)
                    writeCachedJson(jsonStr)
                } catch (e: Exception) {
                    IotLogger.error(TAG_LAUNCH_SPEED_OPT, "remote refresh failed: ${e.message}")
                } finally {
                    refreshing = false
                }
            }
        }

        private fun loadConfig(): LaunchSpeedOptConfig {
            cachedConfig?.let { return it }
            val config = try {
                val cachedJson = readCachedJson()
                // Stored JSON that cannot be parsed falls back to DEFAULT instead of failing the
                // lookup.
                if (cachedJson != null) parseConfig(JSONObject.parseObject(cachedJson)) else DEFAULT
            } catch (e: Exception) { DEFAULT }
            cachedConfig = config
            refreshRemoteConfig()
            return config
        }

        private fun readCachedJson(): String? = CommonPreferenceUtils.getDefaultPreferences()
            .getString("key_launch_speed_opt_json", null)

        private fun writeCachedJson(json: String) {
            CommonPreferenceUtils.getDefaultPreferences()
                .edit()
                .putString("key_launch_speed_opt_json", json)
                .apply()
        }

        /**
         * JSON 解析：读取已知优化项的布尔值；uidWhiteList 字段为 JSONArray。
         * 未知字段一律忽略；解析异常时返回默认配置。
         */
        @VisibleForTesting
        fun parseConfig(json: JSONObject): LaunchSpeedOptConfig {
            return try {
                val opts = buildMap<String, Boolean> {
                    // Only these four keys are read, and only values that are JSON booleans; e.g.
                    // {"so_load_lazy":true,"sp_preload":"true"} yields a map with just
                    // so_load_lazy=true, so sp_preload stays off.
                    listOf(
                        "so_load_lazy",
                        "calendar_data_prefetch",
                        "home_tab_prefetch",
                        "sp_preload"
                    ).forEach { key ->
                        (json[key] as? Boolean)?.let { put(key, it) }
                    }
                }
                // Null entries are dropped, and a missing uidWhiteList gives an empty list, which
                // skips the uid check in isOptEnabled.
                val uidWhiteList = json.getJSONArray("uidWhiteList")?.let { array ->
                    (0 until array.size).mapNotNull { array.getString(it) }
                } ?: emptyList()
                LaunchSpeedOptConfig(opts = opts, uidWhiteList = uidWhiteList)
            } catch (e: Exception) { DEFAULT }
        }
    }
}
