/*
 * Keeps one app key's configuration as JSON stored through CustomConfigPrefs, with a bundled asset
 * JSON as fallback while the stored version is not positive. Construction resets the stored
 * version when the secret changed, listens for preference changes to refresh the version field,
 * and may start DefaultConfigLoader in the background. Reads go through loadConfig, which reparses
 * the stored string when the version moved, then fall back to the asset config. Writes replace the
 * cache, persist it and broadcast an intent.
 */
package com.netease.cloudmusic.core.customconfig

import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.BuildInfo
import com.netease.cloudmusic.common.ThreadUtils
import com.netease.cloudmusic.utils.ChannelUtil
import java.io.BufferedReader
import java.io.InputStreamReader

class CustomConfig(private val appKey: String?, val appSecret: String?) {
    /**
     * Starts null and is set only by the preference listener or saveConfigString; loadConfig
     * reparses whenever it differs from loadedVersion.
     */
    private var version: Int? = null

    @Volatile
    private var defaultConfig: JSONObject? = null
    private var cachedConfig: JSONObject? = null
    private var loadedVersion: Int? = null

    private val loader = DefaultConfigLoader()

    /**
     * Each reported change rereads the stored version under the CustomConfig lock, so the next
     * loadConfig reparses if the version moved.
     */
    private val prefListener = object : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(sp: SharedPreferences, key: String?) {
            synchronized(this@CustomConfig) {
                version = getStoredVersion()
            }
        }
    }

    init {
        if (appKey != null && appSecret != null) {
            syncAppSecret(appKey, appSecret)
        }
        CustomConfigPrefs.registerListener(appKey, prefListener)
        // Runs after syncAppSecret so that a version just reset to 0 triggers the asset load.
        requestDefaultLoad()
    }

    interface ConfigCallback {
        fun onLoaded(config: JSONObject?)
    }

    private fun syncAppSecret(appKey: String, appSecret: String) {
        val stored = CustomConfigPrefs.getAppVersion(appKey)
        // A changed secret sets the stored version to 0, which makes getValueAsync treat stored
        // config as unusable until new config is saved.
        if (stored != appSecret) {
            CustomConfigPrefs.setVersion(appKey, 0)
            CustomConfigPrefs.setAppVersion(appKey, appSecret)
        }
    }

    @Synchronized
    private fun clearDefaultConfig() {
        defaultConfig = null
    }

    @Synchronized
    private fun loadConfig(): JSONObject {
        // Example: after the listener sets version 5 while loadedVersion is 4, the stored string
        // is parsed again; otherwise the cached object is returned.
        if (cachedConfig == null || loadedVersion != version) {
            loadedVersion = version
            cachedConfig = JSON.parseObject(CustomConfigPrefs.getConfig(appKey))
            // Once non-empty stored config with a positive version exists, the asset default is
            // dropped so only stored values are read.
            if ((cachedConfig?.size ?: 0) > 0 && getStoredVersion() > 0) {
                clearDefaultConfig()
            }
        }
        return cachedConfig!!
    }

    fun getConfigState(): Pair<Boolean, JSONObject> {
        val config = loadConfig()
        // The Boolean tells whether the asset default is still held; if so, that default is
        // returned instead of the stored config.
        return defaultConfig?.let { Pair(true, it) } ?: Pair(false, config)
    }

    // Prefers a key overridden for this build version, then one overridden for this channel.
    private fun resolveKey(json: JSONObject, group: String): String {
        // Example: for group "a", build "v1" and channel "c", the key "a#EDIT#v1" is tried, then
        // "a#CHAN#c", then plain "a".
        var key = buildKey(group, "EDIT", BuildInfo.GIT_VERSION)
        if (json.containsKey(key)) return key
        key = buildKey(group, "CHAN", ChannelUtil.channel)
        if (json.containsKey(key)) return key
        return group
    }

    private fun buildKey(group: String, type: String, value: String): String {
        return "$group#$type#$value"
    }

    // Walks nested objects along the keys; the type of the default decides how the last value is read.
    private fun <T> readConfigValue(json: JSONObject?, default: T?, vararg keys: String): T? {
        if (json == null) return null
        val lastIndex = keys.size - 1
        if (lastIndex < 0) return null

        try {
            var obj: JSONObject = json
            for (i in 0..lastIndex) {
                // Only the first key is checked for build and channel overrides; deeper keys are
                // used as given.
                val key = if (i == 0) resolveKey(obj, keys[i]) else keys[i]
                if (i == lastIndex) {
                    @Suppress("UNCHECKED_CAST")
                    return when (default) {
                        is Boolean -> obj.getBoolean(key) as? T
                        is Int -> obj.getInteger(key) as? T
                        is Long -> obj.getLong(key) as? T
                        is Double -> obj.getDouble(key) as? T
                        is String -> obj.getString(key) as? T
                        is Byte -> obj.getByte(key) as? T
                        is Float -> obj.getFloat(key) as? T
                        is JSONArray -> obj.getJSONArray(key) as? T
                        is JSONObject -> obj.getJSONObject(key) as? T
                        else -> obj[key] as? T
                    }
                }
                obj = obj.getJSONObject(key) ?: return null
            }
        } catch (e: Exception) {
            // Any exception from a getter, such as a value that cannot convert, is printed and the
            // read gives null.
            e.printStackTrace()
        }
        return null
    }

    @Synchronized
    private fun getDefaultConfig(): JSONObject? {
        return defaultConfig
    }

    fun getStoredVersion(): Int {
        return CustomConfigPrefs.getVersion(appKey)
    }

    fun <T> getValueOrDefault(default: T, vararg keys: String): T {
        // Stored config is tried first, the asset default only when that read gives null, and the
        // given default last.
        var value = readConfigValue(loadConfig(), default, *keys)
        if (value == null) {
            value = readConfigValue(getDefaultConfig(), default, *keys)
        }
        return value ?: default
    }

    fun <T> getValueAsync(default: T, callback: (value: T?) -> Unit, vararg keys: String) {
        var immediateConfig: JSONObject? = null
        synchronized(this) {
            val config = loadConfig()
            // Stored config counts as usable only when it is non-empty and the stored version is
            // positive.
            if (config.size <= 0 || getStoredVersion() <= 0) {
                if (loader.isLoaded) {
                    // The loader has finished, so its result is used, or an empty object when
                    // loading failed.
                    immediateConfig = getDefaultConfig() ?: JSONObject()
                } else {
                    // Until the loader finishes, the callback is queued and later run on the main
                    // thread with the asset config or null.
                    loader.addCallback(object : ConfigCallback {
                        override fun onLoaded(json: JSONObject?) {
                            callback(readConfigValue(json, default, *keys))
                        }
                    })
                }
            } else {
                immediateConfig = config
            }
        }
        immediateConfig?.let {
            callback(readConfigValue(it, default, *keys))
        }
    }

    fun sendChangeBroadcast() {
        val context = ApplicationWrapper.getInstance()
        val intent = Intent(CUSTOM_CONFIG_CHANGE_ACTION)
        intent.putExtra(CONFIG_APP_KEY_EXTRA, appKey)
        intent.setPackage(ApplicationWrapper.getInstance().packageName)
        context.sendBroadcast(intent)
    }

    fun saveConfig(config: JSONObject) {
        synchronized(this) {
            cachedConfig = config
            CustomConfigPrefs.setConfig(appKey, config.toString())
        }
        sendChangeBroadcast()
    }

    fun saveConfigString(configJson: String, ver: Int) {
        try {
            synchronized(this) {
                val config = JSON.parseObject(configJson)
                cachedConfig = config
                version = ver
                loadedVersion = ver
                CustomConfigPrefs.saveConfig(appKey, configJson, ver)
                sendChangeBroadcast()
                // Drops the asset default so getConfigState reports the stored config from now on.
                clearDefaultConfig()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun applyChanges(ver: Int, changes: Map<*, *>) {
        // Only a version above the stored one is applied; keys are overwritten in the cached
        // object, with no write to CustomConfigPrefs here.
        if (ver > getStoredVersion()) {
            val config = loadConfig()
            try {
                // A map that does not convert to a JSON object throws before any key is copied,
                // and the exception is printed.
                val changeObj = JSON.toJSON(changes) as JSONObject
                for (key in changeObj.keys) {
                    config[key] = changeObj[key]
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun requestDefaultLoad() {
        // The asset is read only for a non-null key whose stored version is not positive.
        if (appKey != null && getStoredVersion() <= 0) {
            ThreadUtils.execute(loader)
        }
    }

    inner class DefaultConfigLoader : Runnable {
        @Volatile
        var isLoaded = false
            private set

        /**
         * Guarded by the CustomConfig lock, not the loader's own; getValueAsync adds under that
         * lock and notifyCallbacks drains under it.
         */
        private val pendingCallbacks = ArrayList<ConfigCallback>()

        fun addCallback(callback: ConfigCallback) {
            pendingCallbacks.add(callback)
        }

        private fun notifyCallbacks(config: JSONObject?) {
            val callbacks: List<ConfigCallback>
            synchronized(this@CustomConfig) {
                callbacks = ArrayList(pendingCallbacks)
                pendingCallbacks.clear()
            }
            // Callbacks run on the main looper after the list was copied and cleared, so each is
            // called once.
            Handler(Looper.getMainLooper()).post {
                for (callback in callbacks) {
                    callback.onLoaded(config)
                }
            }
        }

        override fun run() {
            try {
                val content = StringBuilder()
                val context = ApplicationWrapper.getInstance()
                val assetPath = "default_custom_config_$appKey.json"
                val inputStream = context.assets.open(assetPath)
                BufferedReader(InputStreamReader(inputStream)).use { reader ->
                    var line = reader.readLine()
                    while (line != null) {
                        content.append(line)
                        line = reader.readLine()
                    }
                }
                val config: JSONObject
                synchronized(this@CustomConfig) {
                    config = JSON.parseObject(content.toString())
                    defaultConfig = config
                    // isLoaded flips under the lock getValueAsync holds, so a callback is either
                    // queued before notification or receives the config directly.
                    isLoaded = true
                }
                notifyCallbacks(config)
            } catch (e: Exception) {
                // A missing or malformed asset still marks loading done and answers queued
                // callbacks with null.
                isLoaded = true
                notifyCallbacks(null)
                e.printStackTrace()
            }
        }
    }

    companion object {
        private const val CUSTOM_CONFIG_CHANGE_ACTION = "com.netease.cloudmusic.action.CUSTOM_CONFIG_CHANGE"
        private const val CONFIG_APP_KEY_EXTRA = "config_app_key"
    }
}
