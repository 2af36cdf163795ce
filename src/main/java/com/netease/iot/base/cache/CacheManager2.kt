/*
 * Implements the cache service on top of a disk store. configure builds an option registry from
 * the config. When a directory is given, it also creates one PriorityCacheController that serves
 * both as the body store and as the backing of an LRU key controller. saveCache encodes and writes
 * on an IO coroutine, while loadCache reads and decodes synchronously; both refresh LRU keys for
 * options whose lruSize is positive. Before configure no options are found, and without a
 * directory no store exists, so loads return only default responses and saves are dropped.
 */
package com.netease.iot.base.cache

import android.net.Uri
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.iot.base.cache.bean.IotCacheApiOption
import com.netease.iot.base.cache.contract.ApiOptionProvider
import com.netease.iot.base.cache.contract.CacheService
import com.netease.iot.base.cache.contract.CacheStore
import kotlinx.coroutines.Dispatchers

class CacheManager2 : CacheService {

    private var optionProvider: ApiOptionProvider? = null
    private var cacheStore: CacheStore<CachedResponse>? = null
    private var config: CacheConfig = CacheDefaults.config
    private var diskCache: LruKeyController? = null

    override fun getApiOption(url: String): IotCacheApiOption? {
        return optionProvider?.findOption(url)
    }

    /**
     * The steps run in order: read by key and priority, decode if a strategy is set, then fall
     * back. A blank result with getDefaultResp set returns the default and skips the LRU update.
     * In every other case, including a blank result with no default, an option with lruSize > 0
     * has its key refreshed asynchronously.
     */
    override fun loadCache(key: String, apiOption: IotCacheApiOption): String? {
        var resultBody: String? = cacheStore?.getCache(key, apiOption.priority)?.body
        val strategy = config.getStrategy()
        if (strategy != null) {
            resultBody = strategy.decode(resultBody)
        }
        if (resultBody.isNullOrBlank() && apiOption.getDefaultResp != null) { //得到的缓存为空且设置了默认结果，进行兜底
            resultBody = apiOption.getDefaultResp?.invoke()
        } else if (apiOption.lruSize > 0 && diskCache != null) {  //更新lru
            val url = getUriKey(apiOption)
            IotCacheHelper.launchInScope(Dispatchers.IO) {
                diskCache?.updateLruKey(url, key, apiOption)
            }
        }
        return resultBody
    }

    override fun isSuccessResponse(
        url: String,
        params: Map<String, Any?>?,
        responseBody: String?,
        apiOption: IotCacheApiOption
    ): Boolean {
        // Without a business check, every response counts as a success.
        if (apiOption.isSuccessResponseBiz == null) return true
        return apiOption.isSuccessResponseBiz!!.invoke(params, responseBody)
    }

    override fun canUseCache(
        url: String,
        params: Map<String, Any?>?,
        responseBody: String?,
        apiOption: IotCacheApiOption
    ): Boolean {
        // With no canUseCacheBiz, the save rule decides; with neither check set, both methods
        // return true.
        if (apiOption.canUseCacheBiz == null) return canSaveCache(url, params, responseBody, apiOption)
        return apiOption.canUseCacheBiz!!.invoke(params, responseBody)
    }

    override fun canSaveCache(
        url: String,
        params: Map<String, Any?>?,
        responseBody: String?,
        apiOption: IotCacheApiOption
    ): Boolean {
        if (apiOption.canSaveCacheBiz == null) return true
        return apiOption.canSaveCacheBiz!!.invoke(params, responseBody)
    }

    /**
     * A parse or key-building error is printed and yields null instead of being thrown.
     */
    override fun buildCacheKey(url: String, params: Map<String, Any?>?, apiOption: IotCacheApiOption?): String? {
        return try {
            CacheKeyUtils.buildCacheKey(Uri.parse(url), params, apiOption)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    fun getUriKey(apiOption: IotCacheApiOption?): String? {
        return apiOption?.uri?.let { NeteaseMusicUtils.keyOf(it) }
    }

    /**
     * Returns at once and the write runs later on IO. config is read when the coroutine runs, so a
     * configure call in between changes the version and expireTime stored in the meta.
     */
    override fun saveCache(key: String, apiOption: IotCacheApiOption, url: String, payload: String) {
        IotCacheHelper.launchInScope(Dispatchers.IO) {
            val cacheMeta =
                CacheMeta().apply {
                    this.url = url
                    this.version = config.version
                    this.appVersion = config.expireTime
                }
            val itemBody = CachedResponse().apply {
                this.meta = cacheMeta
                // Bodies are encoded only when a strategy exists; loadCache decodes under the same
                // condition.
                config.getStrategy()?.let {
                    this.body = it.encode(payload)
                } ?: run { this.body = payload }
            }
            cacheStore?.putCache(key, apiOption.priority, itemBody)
            if (apiOption.lruSize > 0) {
                diskCache?.updateLruKey(getUriKey(apiOption), key, apiOption)
            }
        }
    }

    /**
     * Options are rebuilt from scratch on each call, so options from an earlier call are dropped.
     * A blank directory leaves any store from an earlier call in place.
     */
    override fun configure(config: CacheConfig) {
        this.config = config
        val registry = CacheOptionRegistry()
        config.apiOptions?.takeIf { it.isEmpty().not() }?.let { it.forEach { option -> registry.addOption(option) } }

        optionProvider = registry
        val directory = config.directory
        if (!directory.isNullOrBlank()) {
            val diskCache = PriorityCacheController(directory, config.maxSize)
            cacheStore = diskCache
            this.diskCache = LruKeyController(directory, diskCache)
        }
    }
}
