package com.netease.cloudmusic.tv.maintab.datasource

import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.SequentLoader
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.tv.mainpage.servertabs.api.MainTabResponse
import com.netease.cloudmusic.tv.maintab.cache.MainTabCache
import com.netease.cloudmusic.tv.ui.AssetUtils
import com.netease.cloudmusic.utils.IotLogger
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the main tab list one request at a time through SequentLoader and publishes it as a
 * LoadResult. Depending on the flags, it either waits for a preloaded result or walks a chain of
 * sources: network first, then the SP cache, then a bundled JSON asset. Every successful path
 * updates MainTabCache top-list state before returning. The forceRefresh flag is carried into the
 * result.
 */
class MainTabDataSource(scope: CoroutineScope) : SequentLoader<LoadResult<Boolean, MainTabResponse>>(scope) {

    private val enabled = true

    fun load(usePreload: Boolean = false, cancelPreload: Boolean = false, forceRefresh: Boolean = false) {
        loadSequent {
            fetchLiveData(forceRefresh) {
                // cancelPreload is checked first, so it wins over usePreload; with both flags
                // false the fallback chain runs directly.
                when {
                    cancelPreload -> {
                        MainTabPreloader.cancelPreload()
                        loadWithFallbackChain(forceRefresh)
                    }
                    !usePreload -> {
                        loadWithFallbackChain(forceRefresh)
                    }
                    else -> {
                        // A null preload result is not an error: it falls through to the full
                        // fallback chain.
                        val preloadResult = MainTabPreloader.awaitCachedTabs()
                        if (preloadResult != null) {
                            IotLogger.recordDebug("MainTabDataSource", "loadCateItem: using preload result")
                            // Only successful data updates the top-list state; the error result at
                            // the end of the chain leaves it untouched.
                            MainTabCache.updateTopListState(preloadResult)
                            LoadResult.success(forceRefresh, preloadResult)
                        } else {
                            IotLogger.recordDebug("MainTabDataSource", "loadCateItem: preload failed, retrying")
                            loadWithFallbackChain(forceRefresh)
                        }
                    }
                }
            }
        }
    }

    /**
     * 依次尝试：网络 -> SP 缓存 -> 本地 JSON
     */
    private suspend fun loadWithFallbackChain(forceRefresh: Boolean): LoadResult<Boolean, MainTabResponse> {
        // The fetch is driven through MainTabPreloader here too, so a fresh network load and a
        // preload share one conversion path.
        val networkResult = MainTabPreloader.fetchAndConvertTabs()
        if (networkResult != null) {
            IotLogger.recordDebug("MainTabDataSource", "loadWithFallbackChain: network success")
            MainTabCache.updateTopListState(networkResult)
            return LoadResult.success(forceRefresh, networkResult)
        }

        val spResult = MainTabCache.getLocalData()
        if (spResult != null) {
            IotLogger.recordDebug("MainTabDataSource", "loadWithFallbackChain: using SP cache")
            MainTabCache.updateTopListState(spResult)
            return LoadResult.success(forceRefresh, spResult)
        }

        val localResult = loadLocalTabs()
        if (localResult != null) {
            IotLogger.recordDebug("MainTabDataSource", "loadWithFallbackChain: using local JSON")
            MainTabCache.updateTopListState(localResult)
            return LoadResult.success(forceRefresh, localResult)
        }

        IotLogger.recordError("MainTabDataSource", "loadWithFallbackChain: all sources failed")
        // Reached only when the network, the cache and the asset all give null; the result then
        // carries null data.
        return LoadResult.error(forceRefresh, null, Exception("All tab data sources failed"))
    }

    private fun loadLocalTabs(): MainTabResponse? {
        // A missing asset, a read failure or malformed JSON each give null, as does fromJson
        // returning null, so the chain ends with an error result instead of throwing.
        return runCatching {
            val json = AssetUtils.readAssetText(ApplicationWrapper.getInstance(), "localMainTabs.json")
            MoshiProvider.buildMoshi().adapter(MainTabResponse::class.java).fromJson(json)
        }.getOrNull()
    }

    companion object {
    }
}
