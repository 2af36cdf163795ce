/*
 * Preloads the home screen's tab list in the background and shares one pending result with every
 * caller. preload starts a job on the IO dispatcher that runs fetchAndConvertTabs, awaitCachedTabs
 * suspends on that same Deferred, and cancelPreload cancels and drops it. The fetch loads the
 * function-block list while it requests remote tabs, falls back to a bundled asset when the
 * response is unusable, filters by HomeTabConfig and block flags, and saves a non-empty result to
 * MainTabCache. The shared cachedTabs field is read and replaced under lock.
 */
package com.netease.cloudmusic.tv.maintab.datasource

import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.dolby.DolbyDetectUtils
import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.functionblock.FunctionBlockManager
import com.netease.cloudmusic.tv.mainpage.servertabs.api.MainTabResponse
import com.netease.cloudmusic.tv.mainpage.servertabs.api.Tab
import com.netease.cloudmusic.tv.mainpage.servertabs.api.TabService
import com.netease.cloudmusic.tv.maintab.cache.MainTabCache
import com.netease.cloudmusic.tv.ui.AssetUtils
import com.netease.cloudmusic.tv.ui.HomeTabConfig
import com.netease.cloudmusic.utils.IotLogger
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope
import kotlin.jvm.Volatile

/**
 * 主页 Tabs 预请求管理器
 *
 * 职责：
 * - 提前网络请求，不阻塞主流程
 * - 所有后台计算通过 GlobalScope.async 隔离
 */
object MainTabPreloader {

    /**
     * Guards cachedTabs so that preload's check-then-start cannot launch two jobs at once.
     */
    private val lock = Any()
    @Volatile
    private var cachedTabs: Deferred<MainTabResponse?>? = null

    private val api: TabService =
        RetrofitProvider.createDefaultRetrofit().create(TabService::class.java)

    /**
     * 根据"杜比音质屏蔽/沉浸感屏蔽"过滤 Tabs
     */
    private fun filterTabs(response: MainTabResponse?): MainTabResponse? {
        var finalResponse = response
        // A null response, an empty list, or any tab with an empty name replaces the whole list
        // with the local asset. For example, three tabs with one named "" means none of the remote
        // tabs are used.
        if (finalResponse?.tabList.isNullOrEmpty() || finalResponse?.tabList?.all { it.name.isNotEmpty() } != true) {
            finalResponse = loadLocalTabs()
        }

        val filteredTabs = mutableListOf<Tab>()
        finalResponse?.tabList?.forEach { tab ->
            if (shouldSkipTab(tab)) return@forEach

            // Top-level tabs whose tabCode is not in HomeTabConfig's tabNames are dropped without
            // a log entry.
            if (HomeTabConfig.INSTANCE.tabNames.contains(tab.tabCode)) {
                // A configured tab with null nodes is kept as it is, with no node filtering.
                val newNodes = tab.nodes ?: run {
                    filteredTabs.add(tab)
                    return@forEach
                }

                val filteredNodes = mutableListOf<Tab>()
                for (node in newNodes) {
                    // A node whose code starts with "YIDA_ZONE" is kept even when it is not
                    // configured and without any block check.
                    val shouldInclude = (HomeTabConfig.INSTANCE.tabNames.contains(node.tabCode) && !shouldSkipTab(node))
                            || node.tabCode.startsWith("YIDA_ZONE")
                    if (shouldInclude) {
                        filteredNodes.add(node)
                    }
                }
                // The parent tab is kept even if every node was filtered out, and it then carries
                // an empty nodes list.
                filteredTabs.add(tab.copy(nodes = filteredNodes))
            }
        }
        // An empty filtered list gives null, so callers treat it the same as a failed fetch.
        return finalResponse?.copy(tabList = filteredTabs)?.takeIf { !it.tabList.isNullOrEmpty() }
    }

    private fun shouldSkipTab(tab: Tab): Boolean {
        if (tab.tabCode == "TAB_DOLBY" && FunctionBlockManager.isHighQualityBlocked()) return true
        if (tab.tabCode == "TAB_ATMOSPHERE" && FunctionBlockManager.isAtmosphereBlocked()) return true
        return false
    }

    private fun loadLocalTabs(): MainTabResponse? {
        return try {
            val json = AssetUtils
                .readAssetText(ApplicationWrapper.getInstance(), "localMainTabs.json")
            MoshiProvider.createMoshi()
                .adapter(MainTabResponse::class.java)
                .fromJson(json)
        } catch (e: Throwable) {
            // Any read or parse failure gives null, which leaves filterTabs with nothing to
            // return.
            null
        }
    }

    /**
     * 异步获取预请求结果（挂起函数）
     */
    suspend fun awaitCachedTabs(): MainTabResponse? {
        // The await runs outside the lock, so a slow fetch does not block preload or
        // cancelPreload. This returns null if no preload was started or it was cancelled.
        val deferred = synchronized(lock) { cachedTabs } ?: return null
        return try {
            deferred.await()
        } catch (e: Throwable) {
            // A cancelled or failed job yields null instead of an exception.
            null
        }
    }

    /**
     * 取消预请求
     */
    fun cancelPreload() {
        synchronized(lock) {
            IotLogger.recordDebug("MainTabPreloader", "cancel")
            cachedTabs?.cancel()
            // Clearing the field lets the next preload start a fresh job.
            cachedTabs = null
        }
    }

    /**
     * 拉取 Tabs 并在后台完成过滤与屏蔽
     */
    suspend fun fetchAndConvertTabs(): MainTabResponse? {
        return try {
            val response = fetchRemoteTabs()
            val finalResponse = filterTabs(response)
            if (finalResponse != null && !finalResponse.tabList.isNullOrEmpty()) {
                MainTabCache.updateTopListState(finalResponse)
                MainTabCache.saveLocalData(finalResponse)
                IotLogger.recordDebug("MainTabPreloader", "fetchAndConvertTabs: success")
            }
            finalResponse
        } catch (e: Throwable) {
            IotLogger.error("MainTabPreloader", "fetchAndConvertTabs failed: ${e.message}")
            null
        }
    }

    /**
     * 拉取 Tabs 接口数据（原始数据，不过滤）
     */
    private suspend fun fetchRemoteTabs(): MainTabResponse? = supervisorScope {
        // Both calls swallow their own errors, and supervisorScope keeps one failure from
        // cancelling the other.
        val checkFlag = async {
            try {
                FunctionBlockManager.loadFunctionBlockList()
            } catch (_: Throwable) { null }
        }

        val request = async {
            try {
                // Sends 1 only when the device supports Dolby and high quality is not blocked.
                val isDolby = if (DolbyDetectUtils.isDolbySupported() && !FunctionBlockManager.isHighQualityBlocked()) 1 else 0
                val deviceInfo = FunctionBlockManager.deviceInfoJson ?: ""
                api.getTabs(isDolby, deviceInfo)
            } catch (_: Throwable) { null }
        }

        // 这里不需要再做处理了
        checkFlag.await()
        val result: ApiResult<MainTabResponse>? = request.await()

        // A failed or missing result becomes null, which filterTabs turns into the local fallback.
        if (result != null && result.isSuccess) {
            result.data
        } else {
            null
        }
    }

    /**
     * 启动预请求
     *
     * 逻辑：
     * - 如果已有成功结果 /  任务在运行 → 复用
     * - 如果没有 / 已失败 / 已取消 → 启动新任务
     */
    fun preload() {
        synchronized(lock) {
            val existing = cachedTabs
            if (existing != null) {
                if (existing.isActive) {
                    IotLogger.recordDebug("MainTabPreloader", "preload: task running, skip")
                    return
                }
                // A completed job that was not cancelled is restarted only when its result is
                // null. fetchAndConvertTabs catches its own errors, so getCompleted does not throw
                // here.
                if (existing.isCompleted && !existing.isCancelled) {
                    val result = existing.getCompleted()
                    if (result != null) {
                        IotLogger.recordDebug("MainTabPreloader", "preload: task already succeeded, skip")
                        return
                    }
                }
            }

            // 创建新任务
            IotLogger.recordDebug("MainTabPreloader", "preload: starting new task")
            // The job runs in GlobalScope, so it outlives its caller and is only stopped by
            // cancelPreload.
            cachedTabs = GlobalScope.async(Dispatchers.IO) {
                fetchAndConvertTabs()
            }
        }
    }

}
