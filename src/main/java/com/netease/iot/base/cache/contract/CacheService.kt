package com.netease.iot.base.cache.contract

import com.netease.iot.base.cache.CacheConfig
import com.netease.iot.base.cache.bean.IotCacheApiOption

/**
 * The response cache as the interceptor uses it: which paths are cached, under which key, and
 * whether a response may be saved or a saved one used.
 */
interface CacheService {

    fun configure(config: CacheConfig)

    fun getApiOption(url: String): IotCacheApiOption?

    fun buildCacheKey(url: String, params: Map<String, Any?>?, apiOption: IotCacheApiOption?): String?

    fun loadCache(key: String, apiOption: IotCacheApiOption): String?

    fun saveCache(key: String, apiOption: IotCacheApiOption, url: String, payload: String)

    fun isSuccessResponse(url: String, params: Map<String, Any?>?, responseBody: String?, apiOption: IotCacheApiOption): Boolean

    fun canUseCache(url: String, params: Map<String, Any?>?, responseBody: String?, apiOption: IotCacheApiOption): Boolean

    fun canSaveCache(url: String, params: Map<String, Any?>?, responseBody: String?, apiOption: IotCacheApiOption): Boolean
}
