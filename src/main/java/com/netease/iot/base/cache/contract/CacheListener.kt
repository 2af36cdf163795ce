package com.netease.iot.base.cache.contract

import okhttp3.Response

/**
 * Follows one request through the cache interceptor: it starts (onCacheHit), goes to the network
 * (onCacheRemoved), gets a response or an error, and ends in a state such as "success" or
 * "origin_response".
 */
interface CacheListener {

    fun onCacheHit(url: String)

    fun onCacheRemoved(url: String)

    fun onResponse(url: String, response: Response)

    fun onCacheError(url: String, error: Throwable)

    fun onCacheState(url: String, state: String)
}
