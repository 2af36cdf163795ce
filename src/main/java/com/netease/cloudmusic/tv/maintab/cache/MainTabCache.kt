/*
 * Keeps the main tab response in memory and as Moshi JSON in named SharedPreferences, with the
 * time it was saved. getLocalData tries the in-memory copy first, then the expiry check, then
 * parses the stored JSON and keeps the result in memory. saveLocalData writes to memory and to
 * preferences. clearCache drops only the in-memory copy. The enabled and top-list flags are
 * separate state, and the read and save paths do not consult them.
 */
package com.netease.cloudmusic.tv.maintab.cache

import android.content.SharedPreferences
import androidx.core.content.edit
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.tv.mainpage.servertabs.api.MainTabResponse
import com.netease.cloudmusic.utils.CommonPreferenceUtils
import com.netease.cloudmusic.utils.DebugUtils
import com.netease.cloudmusic.utils.IotLogger
import java.util.concurrent.TimeUnit

object MainTabCache {
    private val preferences: SharedPreferences = CommonPreferenceUtils.getNamedPreferences("MainTabSp")
    private const val CACHE_KEY = "main_tab_cache"
    private const val TIMESTAMP_KEY = "main_tab_cache_timestamp"

    /**
     * Entries expire after 30 seconds on debuggable builds and after one day otherwise.
     */
    private val CACHE_DURATION =
        if (DebugUtils.isDebuggable()) TimeUnit.SECONDS.toMillis(30) else TimeUnit.DAYS.toMillis(1)

    private var cachedResponse: MainTabResponse? = null
    private var topListPresent: Boolean = false
    private var enabled: Boolean = true

    fun setEnabled(enabled: Boolean) {
        MainTabCache.enabled = enabled
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun hasTopList(): Boolean {
        return topListPresent
    }

    fun getLocalData(): MainTabResponse? {
        // The in-memory copy is returned without checking the timestamp, so it outlives the expiry
        // window until clearCache is called.
        if (cachedResponse != null) {
            IotLogger.recordDebug("MainTabSp", "getLocalData: _mainTabs is not null")
            return cachedResponse
        }
        if (isCacheExpired()) {
            IotLogger.recordDebug("MainTabSp", "getLocalData: cache is out of date")
            return null
        }
        val jsonString = preferences.getString(CACHE_KEY, null)
        if (jsonString != null) {
            // If fromJson yields null, that null is stored and returned, and the next call parses
            // the stored JSON again.
            val response =
                MoshiProvider.getMoshi().adapter(MainTabResponse::class.java).fromJson(jsonString)
            IotLogger.recordDebug("MainTabSp", "getLocalData: loaded from cache")
            cachedResponse = response
            return response
        }
        IotLogger.recordDebug("MainTabSp", "getLocalData: no cache")
        return null
    }

    fun isCacheExpired(): Boolean {
        // A missing timestamp reads as 0, so with nothing saved, now minus 0 exceeds the duration
        // and the cache counts as expired.
        val timestamp = preferences.getLong(TIMESTAMP_KEY, 0)
        IotLogger.recordDebug("MainTabSp", "getLocalData, timestamp: $timestamp, CACHE_DURATION: $CACHE_DURATION")
        // The comparison is strict, so an entry exactly CACHE_DURATION old still counts as fresh.
        return System.currentTimeMillis() - timestamp > CACHE_DURATION
    }

    fun saveLocalData(data: MainTabResponse) {
        cachedResponse = data
        // The JSON and the timestamp go into one edit, so the expiry check always measures the age
        // of the JSON that was written with it.
        preferences.edit {
            putString(CACHE_KEY, MoshiProvider.getMoshi().adapter(MainTabResponse::class.java).toJson(data))
            putLong(TIMESTAMP_KEY, System.currentTimeMillis())
        }
    }

    fun updateTopListState(tabResponse: MainTabResponse) {
        // A null topList and an empty topList both count as no top list.
        topListPresent = !tabResponse.topList.isNullOrEmpty()
    }

    fun clearCache() {
        // Preferences are kept, so the next getLocalData reloads from the stored JSON if it has
        // not expired.
        cachedResponse = null
    }
}
