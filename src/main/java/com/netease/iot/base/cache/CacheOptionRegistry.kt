/*
 * Resolves the cache option for a request URI. Blacklisted URIs get no option. Otherwise, options
 * added at runtime are tried first in insertion order, then the remote config's options.
 */
package com.netease.iot.base.cache

import com.netease.iot.base.cache.bean.IotCacheApiOption
import com.netease.iot.base.cache.contract.ApiOptionProvider
import java.util.LinkedList

class CacheOptionRegistry : ApiOptionProvider {

    private val config = IotCacheHelper.customConfig

    private val options: LinkedList<IotCacheApiOption> = LinkedList()

    private fun isBlacklisted(uri: String): Boolean {
        return config?.blacklist?.any {
            matchesUri(uri, it)
        } == true
    }

    private fun matchesUri(uri: String, optionUri: String?) =
            optionUri != null && uri.contains(optionUri)


    override fun findOption(uri: String?): IotCacheApiOption? {
        if (uri.isNullOrBlank()) {
            return null
        }
        if (isBlacklisted(uri)) {
            return null
        }
        return options.firstOrNull {
            matchesUri(uri, it.uri)
        } ?: config?.options?.firstOrNull {
            matchesUri(uri, it.uri)
        }
    }

    fun addOption(option: IotCacheApiOption) {
        options.addLast(option)
    }

}
