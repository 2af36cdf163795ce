/*
 * Base for requests that carry an optional result callback, a mutable parameter map and a refresh
 * flag.
 */
package com.netease.cloudmusic.network.cache

import com.netease.cloudmusic.network.callback.ResultConsumer

abstract class CacheableRequest<T>(val callback: ResultConsumer<T>? = null) {
    val useCache = false
    val params = mutableMapOf<String, Any>()
    var forceRefresh = false

    fun hasCallback(): Boolean = callback != null
}
