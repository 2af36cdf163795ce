/*
 * Holds per-URI cache settings read from JSON via Moshi, plus callbacks that judge a response map
 * and body, or supply a default response.
 */
package com.netease.iot.base.cache.bean

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class IotCacheApiOption(
    /**
     * 需要缓存的接口 uri
     */
    val uri: String? = null,
    /**
     * 需要忽略的项
     */
    val ignores: List<String>? = null,
    /**
     * LRU 缓存大小
     */
    val lruSize: Int = 0,
    /**
     * 优先级
     */
    val priority: Int = 0,
    /**
     * 是否按照用户区分缓存
     */
    val distinctUsers: Boolean = true,
    /**
     * 获取默认的响应
     */
    @Transient
    val getDefaultResp: (() -> String)? = null,
    /**
     * 是否成功的业务 (true 代表成功，false代表失败)
     */
    @Transient
    val isSuccessResponseBiz: ((map: Map<String, Any?>?, body: String?) -> Boolean)? = null,
    /**
     * 是否能够保存缓存的业务
     */
    @Transient
    val canSaveCacheBiz: ((map: Map<String, Any?>?, body: String?) -> Boolean)? = null,
    /**
     * 是否能够使用缓存的业务
     */
    @Transient
    val canUseCacheBiz: ((map: Map<String, Any?>?, body: String?) -> Boolean)? = null
)
