package com.netease.iot.base.cache.contract

import com.netease.iot.base.cache.bean.IotCacheApiOption

/**
 * Finds the cache option that applies to a request path, or null when the path is not cached.
 */
interface ApiOptionProvider {

    fun findOption(uri: String?): IotCacheApiOption?
}
