/*
 * Loads remote custom configuration over Retrofit and serves typed lookups from it, per app key or
 * from one fallback config. A `fetch` response is unwrapped from its `code`/`data` envelope,
 * turned back into a JSON string and passed to `updateConfig`. `updateConfig` stores it in the
 * fallback config or in each app's config, depending on whether `ConfigManager` is uninitialized.
 * The `fetched` and `mUpdated` flags, guarded by this instance's lock, keep requests to one at a
 * time and hold listeners until the first update. `getMainCustomConfigRealTime` separately pulls
 * pushed changes on a `ThreadUtils` task and applies them with a version number.
 */
package com.netease.cloudmusic.core.customconfig

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.common.ThreadUtils
import com.netease.cloudmusic.core.icustomconfig.BucketInterceptor
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.network.INetworkService
import com.netease.cloudmusic.network.NetworkManager
import okhttp3.Interceptor
import org.json.JSONArray
import org.json.JSONException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class CustomConfigImpl : ICustomConfig {

    companion object {
        private const val TAG = "CustomConfigImpl"
    }

    /**
     * Built on first use, so the network service is looked up only when a request is actually
     * made.
     */
    private val configService: ConfigApi by lazy {
        val networkService = ServiceFacade.get(INetworkService::class.java)
        networkService.getApiRetrofit().create(ConfigApi::class.java)
    }


    /**
     * Fallback config for reads and updates when there is no default app key, no config for that
     * key, or `ConfigManager` is uninitialized.
     */
    private var legacyAppCustomConfig: CustomConfig = CustomConfig(null, null)
    /**
     * Used only by `getCustomConfigByAlias`; while null, every alias lookup falls back to the main
     * app config with the original keys.
     */
    private var appKeyAlias: ConfigKeyResolver? = null

    /**
     * @param extWhiteList 无效参数
     */
    @Deprecated("请使用两个参数的构造函数")
    constructor(
        extWhiteList: ConfigMarker?,
        appKeyAlias: ConfigKeyResolver?,
        vararg pairs: Pair<String, String>
    ) : this(appKeyAlias, *pairs)

    /**
     * `ConfigManager` is initialized with the key pairs here, before any fetch can pick an
     * endpoint or storage branch from its state.
     */
    constructor(
        appKeyAlias: ConfigKeyResolver?,
        vararg pairs: Pair<String, String>
    ) {
        this.appKeyAlias = appKeyAlias
        ConfigManager.init(*pairs)
        CustomConfigReporter.INSTANCE.setSessionId(System.currentTimeMillis())
    }

    /**
     * Calls neither `ConfigManager.init` nor the session setup, and leaves `appKeyAlias` null.
     */
    constructor() {

    }


    /**
     * Guarded by the instance lock and filled only while `mUpdated` is false.
     */
    private val mListeners = mutableListOf<() -> Unit>()

    override fun clearConfig() {
        CustomConfigPrefs.clearAll()
    }

    override fun fetch() {
        // The flag is set under the lock, so concurrent callers enqueue at most one request. It is
        // reset only after a response that produced no update; a request that fails with an
        // exception is not retried by this instance.
        synchronized(this) {
            if (fetched) {
                return
            }
            fetched = true
        }

        // The endpoint follows the same `isUninitialized` check that `updateConfig` uses to pick
        // where the data is stored.
        val call: Call<Map<String, Any>> =
            if (ConfigManager.isUninitialized()) {
                configService.fetchFullConfig()
            } else {
                configService.fetchFullConfigV2()
            }
        call.enqueue(object : Callback<Map<String, Any>> {
            override fun onFailure(call: Call<Map<String, Any>>, t: Throwable) {
                Log.e(TAG, "Get config failed cause exception", t)
            }

            override fun onResponse(
                call: Call<Map<String, Any>>,
                response: Response<Map<String, Any>>
            ) {
                Log.i(TAG, "Get config response code: ${response.code()}")
                var body: Map<String, Any>? = null
                if (response.isSuccessful) {
                    body = response.body()
                    if (body == null) {
                        Log.e(TAG, "Get config failed cause null body")
                    }
                } else {
                    Log.e(TAG, "Get config failed cause response error")
                }

                if (body != null) {
                    // Only a Double counts, so 200.0 becomes 200 and passes. A code decoded as any
                    // other type becomes null and is logged as a failure.
                    val code = (body["code"] as? Double)?.toInt()
                    if (code == null || code != 200) {
                        Log.e(TAG, "Get config failed, code: $code")
                    } else {
                        val data = body["data"]
                        if (data != null) {
                            try {
                                // A `data` value that is not a map is skipped without logging, so
                                // `mUpdated` stays false and the fetch flag is reset below.
                                if (data is MutableMap<*, *>) {
                                    // The map is written out as a JSON string here and parsed
                                    // again with fastjson inside `updateConfig`.
                                    val jsonObject = org.json.JSONObject(data)
                                    updateConfig(jsonObject.toString())
                                }
                            } catch (e: JSONException) {
                                Log.e(TAG, "Get config failed cause exception", e)
                            }
                        }
                    }
                }

                // This runs on every response, successful or not. If no update happened, queued
                // listeners are kept for a later fetch and the fetch flag is reset.
                synchronized(this@CustomConfigImpl) {
                    if (mUpdated) {
                        mListeners.clear()
                    } else {
                        fetched = false
                    }
                }
            }
        })
    }

    /**
     * Only `keys[0]` is read as an alias. For "music#player#volume", the first segment goes to the
     * resolver and the lookup continues with "player#volume" plus the remaining keys unchanged.
     */
    override fun <T> getCustomConfigByAlias(defaultValue: T, vararg keys: String): T {
        // 别名格式是 appkey#key1#key2
        if (keys.isEmpty()) {
            return defaultValue
        }

        val segments = keys[0].split("#")
        // "a#b" (two segments) or "a#b#c#d" (four segments) is not treated as an alias; the keys
        // go to the main app lookup untouched.
        if (segments.size != 3) {
            return getMainAppCustomConfig(defaultValue, *keys)
        }

        val appKeyAlias = segments[0]
        val firstKey = segments[1]
        val secondKey = segments[2]

        // If the resolver is null or returns null for the alias, the unmodified keys are used
        // against the main app config.
        val appKey = appKeyAlias?.let { this.appKeyAlias?.resolve(it) } ?: return getMainAppCustomConfig(defaultValue, *keys)
        val newKeys = keys.toMutableList()
        newKeys[0] = "$firstKey#$secondKey"

        return getAppCustomConfig(appKey, defaultValue, *newKeys.toTypedArray())
    }

    override fun getAppConfigVersion(appKey: String): Int {
        return CustomConfigPrefs.getVersion(appKey)
    }

    override fun <T> getAppCustomConfig(appKey: String, defaultValue: T, vararg keys: String): T {
        // Returns `defaultValue` both when the app key has no config and when the stored lookup
        // yields null.
        return ConfigManager.getConfig(appKey)?.getValueOrDefault(defaultValue, *keys) ?: defaultValue
    }

    override fun <T> getAppCustomConfig(
        appKey: String,
        defaultValue: T,
        callback: (T) -> Unit,
        vararg keys: String
    ) {
        // The callback always gets a non-null-substituted value: the default when the config is
        // missing, or when the async lookup delivers null.
        ConfigManager.getConfig(appKey)
            ?.getValueAsync(defaultValue, { callback(it ?: defaultValue) }, *keys)
            ?: callback(defaultValue)
    }

    override fun getConfigBucket(appKey: String): Long {
        // The bucket is read from prefs without using `appKey`. A missing or non-numeric string
        // such as "12a" gives 0.
        return CustomConfigPrefs.getBucket()?.toLongOrNull() ?: 0
    }

    override fun <T> getCustomSettingConfig(defaultValue: T, vararg keys: String): T {
        return legacyAppCustomConfig.getValueOrDefault(defaultValue, *keys)
    }

    override fun getInterceptor(): Interceptor {
        // A new interceptor instance is returned on each call.
        return ConfigInterceptor()
    }

    override fun <T> getMainAppCustomConfig(defaultValue: T, vararg keys: String): T {
        val appKey = ConfigManager.getDefaultAppKey()
        return if (appKey != null) {
            getAppCustomConfig(appKey, defaultValue, *keys)
        } else {
            getCustomSettingConfig(defaultValue, *keys)
        }
    }

    override fun <T> getMainAppCustomConfig(
        defaultValue: T,
        callback: (T) -> Unit,
        vararg keys: String
    ) {
        // `getAppCustomConfig` returns Unit, which is non-null, so the legacy branch after `?:`
        // runs only when there is no default app key.
        ConfigManager.getDefaultAppKey()
            ?.let { getAppCustomConfig(it, defaultValue, callback, *keys) }
            ?: legacyAppCustomConfig.getValueAsync(defaultValue, { callback(it ?: defaultValue) }, *keys)
    }

    override fun getMainCustomConfigRealTime(
        callback: (Boolean) -> Unit,
        moduleName: String,
        vararg keys: String
    ) = ThreadUtils.execute {
        try {
            // Keys are sent as one JSON array string, e.g. keys "a","b" become `["a","b"]`.
            val keyArray = JSONArray()
            for(key in keys) {
                keyArray.put(key)
            }

            // Falls back to "android" when the manager, its cookie store or its os value is null.
            val os = NetworkManager.getInstance()?.cookieStore?.os ?: "android"
            // A blocking `execute()`, acceptable here because the whole body runs inside the
            // `ThreadUtils.execute` task.
            val response = configService.fetchPushedConfigs(os, moduleName, keyArray.toString(),
                getMainCustomConfigController().getStoredVersion()).execute()
            var body: Map<String, Any>? = null
            if (response.isSuccessful) {
                body = response.body()
            }
            if (body != null) {
                val code = (body["code"] as? Double)?.toInt()
                if (code != null && code == 200) {
                    val data = body["data"]
                    if (data != null && data is MutableMap<*, *>) {
                        // A missing or non-Double version is applied as 0.
                        val newVersion = (data["version"] as? Double)?.toInt() ?: 0
                        @Suppress("UNCHECKED_CAST")
                        val dataMap = data["configData"] as? Map<String, Any?>
                        if (dataMap != null) {
                            getMainCustomConfigController().applyChanges(newVersion, dataMap)
                        }
                    }
                    // Reported as success whenever the code is 200, even if `data` or `configData`
                    // was absent and nothing was applied.
                    callback(true)
                    return@execute
                } else {
                    Log.e(TAG, "Get real time config failed, code: $code")
                }
            }
            callback(false)
        } catch (e: Exception) {
            callback(false)
            Log.e(TAG, "Get real time config failed cause exception", e)
        }
    }

    /**
     * Uses the same fallback order as the read methods, so versions and changes go to the config
     * that lookups read from.
     */
    private fun getMainCustomConfigController(): CustomConfig {
        val appKey = ConfigManager.getDefaultAppKey()
        return if (appKey == null) {
            legacyAppCustomConfig
        } else {
            ConfigManager.getConfig(appKey) ?: legacyAppCustomConfig
        }
    }

    /**
     * @param music deprecated
     */
    @Deprecated(message = "", replaceWith = ReplaceWith("fetch()"))
    override fun init(music: Boolean) {
        // The `music` argument is ignored; this only starts a fetch.
        fetch()
    }

    override fun addBucketInterceptor(bucketInterceptor: BucketInterceptor) {
        InterceptorRegistry.addInterceptor(bucketInterceptor)
    }

    override fun removeBucketInterceptor(bucketInterceptor: BucketInterceptor) {
        InterceptorRegistry.removeInterceptor(bucketInterceptor)
    }

    private fun updateConfig(config: String) {
        try {
            // When uninitialized, the whole object goes into the fallback config. Otherwise each
            // top-level key is an app key: in `{"appA":{...},"x":1}`, appA is saved and x is
            // skipped because its value is not an object.
            val json = JSON.parseObject(config)
            if (ConfigManager.isUninitialized()) {
                legacyAppCustomConfig.saveConfig(json)
            } else {
                for (entry in json.entries) {
                    val key = entry.key
                    val value = entry.value
                    if (key != null && value is JSONObject) {
                        ConfigManager.getConfig(key)?.saveConfig(value)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "updateConfig error " + e.message)
        }

        // Reached even after a parse or save exception, so listeners are notified either way. They
        // run while holding the lock.
        synchronized(this) {
            mUpdated = true
            mListeners.forEach {
                it()
            }
        }
    }

    /**
     * Set to true only in `updateConfig` and reset in none of these methods. Once true, each later
     * response clears listeners without resetting `fetched`, so further `fetch()` calls return
     * immediately.
     */
    private var mUpdated = false
    override fun addListener(listener: () -> Unit) {
        synchronized(this) {
            // After the first update, the listener is not queued but run at once, on the caller's
            // thread and under the lock.
            if (!mUpdated) {
                mListeners.add(listener)
            } else {
                listener()
            }
        }
    }

    /**
     * Written inside the instance lock in `fetch` and in the response handler.
     */
    @Volatile
    private var fetched = false
}
