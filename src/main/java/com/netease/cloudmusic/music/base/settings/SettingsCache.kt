/*
 * Reads nested settings from two JSON configs, Android and platform, which are stored as strings
 * in the "settings" SharedPreferences. Each config is parsed on its first read under a class-level
 * lock and cached in a volatile field. saveConfig writes new JSON and clears the matching cache,
 * so the next getValue parses it again. The put methods write single typed values, and the caller
 * chooses between commit and apply.
 */
package com.netease.cloudmusic.music.base.settings

import android.content.SharedPreferences
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.utils.DeviceUtils

class SettingsCache {
    companion object {
        /**
         * This is the default onError, so errors are swallowed unless a handler is given; passing
         * null also skips them.
         */
        private object NoopErrorHandler: (Throwable) -> Unit {
            override fun invoke(it: Throwable) {
                //noop
            }
        }

        /**
         * This is the parsed Android config. Null means it has not been loaded yet, parsing
         * failed, or saveConfig cleared it.
         */
        @Volatile
        private var platformConfig: JSONObject? = null

        @Volatile
        private var androidConfig: JSONObject? = null

        /**
         * Treats keys as a path: every key but the last selects a nested object, and the last key
         * picks the value. For example, keys ("a","b") on {"a":{"b":3}} return 3. The default is
         * returned when no keys are given, a step is missing or fails, or the value cannot be
         * cast.
         */
        @JvmStatic
        @JvmOverloads
        fun <T> getValue(
            isAndroid: Boolean,
            default: T,
            vararg keys: String,
            onError: ((Throwable) -> Unit)? = NoopErrorHandler
        ): T {
            var target: T = default
            var clientJsonObj: JSONObject? = if (isAndroid) androidConfig else platformConfig
            //内存中没有，第一次优先读取本地内存
            if (clientJsonObj == null) {
                // The field is checked again inside the lock, so threads racing on the first read
                // parse and publish the config only once.
                synchronized(SettingsCache::class.java) {
                    clientJsonObj = if (isAndroid) androidConfig else platformConfig
                    if (clientJsonObj == null) {
                        try {
                            // An absent preference falls back to an empty object.
                            val defaultConfig = "{}"
                            val json = getPreferences()?.getString(
                                if (isAndroid) "ANDROID_CUSTOM_SETTING_CONFIG" else "PLATFORM_CUSTOM_SETTING_CONFIG",
                                defaultConfig
                            )
                            clientJsonObj = JSON.parseObject(json)
                        } catch (t: JSONException) {
                            onError?.invoke(t)
                        }
                        // If parsing threw, this stores null, so a later call tries the read
                        // again.
                        if (isAndroid) androidConfig = clientJsonObj else platformConfig = clientJsonObj
                    }
                }
            }

            for (i in keys.indices) {
                if (i == keys.size - 1) {
                    // Only the last key reads a value, and a missing key leaves the default.
                    if (clientJsonObj != null && clientJsonObj.containsKey(keys[i])) {
                        try {
                            // Checked against the default's class: a value of another type gives
                            // the default.
                            target = (if (default == null) clientJsonObj[keys[i]] else default.javaClass.cast(clientJsonObj[keys[i]])) as T
                        } catch (e: ClassCastException) {
                            // On a failed cast the default is kept, and the error is both printed
                            // and passed to onError.
                            e.printStackTrace()
                            onError?.invoke(e)
                        }
                    }
                    break
                } else {
                    clientJsonObj = try {
                        // Descends one level. A lookup that throws ends the whole call with the
                        // default.
                        clientJsonObj?.getJSONObject(keys[i])
                    } catch (t: Throwable) {
                        onError?.invoke(t)
                        return target
                    }
                    // A missing intermediate object ends the walk and returns the default.
                    if (clientJsonObj == null) {
                        break
                    }
                }
            }
            return target
        }

        @JvmStatic
        fun getPreferences(): SharedPreferences? {
            // All settings share the preferences file named "settings". When it is null, the
            // writes here do nothing.
            return DeviceUtils.getPreferences("settings")
        }

        @JvmStatic
        fun putBoolean(key: String?, value: Boolean, commit: Boolean) {
            // commit writes synchronously and returns a result that is ignored here, while apply
            // queues the write to disk.
            if (commit) {
                getPreferences()?.edit()?.putBoolean(key, value)?.commit()
            } else {
                getPreferences()?.edit()?.putBoolean(key, value)?.apply()
            }
        }

        @JvmStatic
        fun putLong(key: String?, value: Long, commit: Boolean) {
            if (commit) {
                getPreferences()?.edit()?.putLong(key, value)?.commit()
            } else {
                getPreferences()?.edit()?.putLong(key, value)?.apply()
            }
        }

        @JvmStatic
        fun putString(key: String?, value: String?, commit: Boolean) {
            if (commit) {
                getPreferences()?.edit()?.putString(key, value)?.commit()
            } else {
                getPreferences()?.edit()?.putString(key, value)?.apply()
            }
        }

        /**
         * 保存配置
         */
        @JvmStatic
        fun saveConfig(isAndroid: Boolean, value: String?) {
            //保存到本地
            getPreferences()?.edit()?.putString(
                if (isAndroid) "ANDROID_CUSTOM_SETTING_CONFIG" else "PLATFORM_CUSTOM_SETTING_CONFIG",
                value
            )?.apply()
            //更新内存缓存
            synchronized(SettingsCache::class.java) {
                // Clearing the cache, rather than filling it from value, makes the next getValue
                // parse again from preferences, which already hold the new string in memory after
                // apply.
                if (isAndroid) {
                    androidConfig = null
                } else {
                    platformConfig = null
                }
            }
        }
    }
}
