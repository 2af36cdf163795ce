package com.netease.cloudmusic.core.customconfig

import android.content.Context
import android.content.SharedPreferences
import com.netease.cloudmusic.common.ApplicationWrapper

/**
 * Where the custom configs are kept between runs: per app key (none for the legacy config) the
 * config text, its version and the app secret it was fetched with; and the config bucket.
 */
object CustomConfigPrefs {

    private fun prefs(): SharedPreferences =
        ApplicationWrapper.getInstance().getSharedPreferences("custom_config", Context.MODE_PRIVATE)

    private fun key(appKey: String?, name: String) = (appKey ?: "") + "#" + name

    fun registerListener(appKey: String?, listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        prefs().registerOnSharedPreferenceChangeListener(listener)
    }

    fun getConfig(appKey: String?): String? = prefs().getString(key(appKey, "config"), "{}")

    fun setConfig(appKey: String?, config: String) {
        prefs().edit().putString(key(appKey, "config"), config).apply()
    }

    fun saveConfig(appKey: String?, config: String, version: Int) {
        prefs().edit().putString(key(appKey, "config"), config).putInt(key(appKey, "version"), version).apply()
    }

    fun getVersion(appKey: String?): Int = prefs().getInt(key(appKey, "version"), 0)

    fun setVersion(appKey: String?, version: Int) {
        prefs().edit().putInt(key(appKey, "version"), version).apply()
    }

    fun getAppVersion(appKey: String?): String? = prefs().getString(key(appKey, "secret"), null)

    fun setAppVersion(appKey: String?, appSecret: String) {
        prefs().edit().putString(key(appKey, "secret"), appSecret).apply()
    }

    fun getBucket(): String? = prefs().getString("bucket", null)

    fun clearAll() {
        prefs().edit().clear().apply()
    }
}
