/*
 * Acts as the single entry point of the cache layer. Cache operations go unchanged to one
 * CacheManager2, and listener events fan out to every registered CacheListener. configure must run
 * first, because it sets up the delegate, fills the listener list and turns on the read and write
 * flags, which start out false. The helpers build or rewrite OkHttp responses around a cached
 * payload, and they merge URL query and JSON body parameters into one map.
 */
package com.netease.iot.base.cache

import android.net.Uri
import com.alibaba.fastjson.JSON
import com.netease.cloudmusic.utils.AppUtils
import com.netease.iot.base.cache.apihealth.ApiHealthInterceptor
import com.netease.iot.base.cache.bean.IotCacheApiOption
import com.netease.iot.base.cache.contract.CacheListener
import com.netease.iot.base.cache.contract.CacheService
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

object CacheFacade : CacheService, CacheListener {
    val instance: CacheFacade get() = this
    /**
     * Every CacheService call below is passed straight to this delegate, so how an unconfigured
     * cache behaves is decided there.
     */
    private val delegate: CacheService = CacheManager2()
    private var listeners: ArrayList<CacheListener> = ArrayList()
    /**
     * Copies config.cacheEnabled once configure runs; false before then.
     */
    var isWriteEnabled: Boolean = false
        private set

    fun createInterceptor(): Interceptor {
        return CacheInterceptor()
    }

    /**
     * Set by configure to the inverse of config.skipCache; false before configure.
     */
    var isReadEnabled: Boolean = false
        private set

    /**
     * Builds a synthetic 200 response around the payload. Content-Length counts UTF-8 bytes, not
     * characters, so "é" gives 2. OkHttp encodes a body created with a null media type as UTF-8,
     * so the header matches the body.
     */
    fun buildResponse(request: Request, payload: String): Response {
        return Response.Builder()
            .code(200)
            .message("OK")
            .protocol(Protocol.HTTP_1_1)
            .request(request)
            .header("Content-Length", payload.toByteArray(Charsets.UTF_8).size.toString() + "")
            .body(ResponseBody.create(null, payload))
            .build()
    }

    override fun getApiOption(url: String): IotCacheApiOption? {
        return delegate.getApiOption(url)
    }

    /**
     * Body keys overwrite query keys of the same name: "?a=1&b=2" with body {"b":3} keeps a from
     * the query and sets b=3. Returns null when neither source gives entries, and also when either
     * parse throws, which drops the query entries too.
     */
    fun parseParams(url: String, requestBody: String?): MutableMap<String, Any?>? {
        try {
            val uri = Uri.parse(url)
            var query: String? = uri.query
            // A blank query counts as absent and adds no entries.
            if (query != null && query.isBlank()) {
                query = null
            }
            var queryParams: Map<String, Any?>? = null
            if (query != null) {
                queryParams = CacheKeyUtils.parseQuery(query)
            }
            var mutableParams = queryParams?.let { HashMap(it) }
            if (!requestBody.isNullOrBlank()) {
                val pathParams = JSON.parseObject(requestBody)
                if (pathParams != null) {
                    if (mutableParams == null) mutableParams = HashMap()

                    for (entry in pathParams.entries) {
                        // Null keys are skipped; null values are kept.
                        if (entry.key != null) mutableParams[entry.key] = entry.value
                    }
                }
            }

            return mutableParams
        } catch (e: Throwable) {
            return null
        }
    }

    /**
     * Keeps the response headers and media type and swaps in the payload as the body. When
     * updated, Content-Length is measured in that media type's charset, defaulting to UTF-8, which
     * is the charset OkHttp uses to encode the new body. updateCode forces 200, so a non-2xx
     * response carrying the payload reads as a success.
     */
    fun rebuildResponse(
        response: Response,
        payload: String,
        updateContentLength: Boolean,
        updateCode: Boolean
    ): Response {
        val builder: Response.Builder = response.newBuilder()
        val originalBody: ResponseBody? = response.body()
        val mediaType: MediaType? = originalBody?.contentType()

        if (updateContentLength) {
            builder.header(
                "Content-Length",
                payload.toByteArray(mediaType?.charset(Charsets.UTF_8) ?: Charsets.UTF_8).size.toString() + ""
            )
        }

        if (updateCode) {
            builder.code(200)
        }

        val newBody = ResponseBody.create(mediaType, payload)
        return builder.body(newBody).build()
    }

    override fun loadCache(key: String, apiOption: IotCacheApiOption): String? {
        return delegate.loadCache(key, apiOption)
    }

    override fun isSuccessResponse(
        url: String,
        params: Map<String, Any?>?,
        responseBody: String?,
        apiOption: IotCacheApiOption
    ): Boolean {
        return delegate.isSuccessResponse(url, params, responseBody, apiOption)
    }

    override fun canUseCache(
        url: String,
        params: Map<String, Any?>?,
        responseBody: String?,
        apiOption: IotCacheApiOption
    ): Boolean {
        return delegate.canUseCache(url, params, responseBody, apiOption)
    }

    override fun canSaveCache(
        url: String,
        params: Map<String, Any?>?,
        responseBody: String?,
        apiOption: IotCacheApiOption
    ): Boolean {
        return delegate.canSaveCache(url, params, responseBody, apiOption)
    }

    override fun buildCacheKey(url: String, params: Map<String, Any?>?, apiOption: IotCacheApiOption?): String? {
        return delegate.buildCacheKey(url, params, apiOption)
    }

    override fun saveCache(key: String, apiOption: IotCacheApiOption, url: String, payload: String) {
        delegate.saveCache(key, apiOption, url, payload)
    }

    /**
     * Each call appends listeners instead of replacing them, so those from an earlier call stay
     * registered. Debuggable builds add a CacheMonitorImpl ahead of the configured listeners.
     */
    override fun configure(config: CacheConfig) {
        delegate.configure(config)
        if (AppUtils.isDebuggable()) listeners.add(CacheMonitorImpl())
        config.interceptors?.takeIf { it.isEmpty().not() }?.let { listeners.addAll(it) }
        isReadEnabled = !config.skipCache
        isWriteEnabled = config.cacheEnabled
        ApiHealthInterceptor.setUrlPatterns(config.patterns)
    }

    /**
     * Listeners run in registration order, and an exception from one stops those after it; the
     * other on* methods fan out the same way.
     */
    override fun onCacheState(url: String, state: String) {
        for (listener in listeners) {
            listener.onCacheState(url, state)
        }
    }

    override fun onResponse(url: String, response: Response) {
        for (listener in listeners) {
            listener.onResponse(url, response)
        }
    }

    override fun onCacheHit(url: String) {
        for (listener in listeners) {
            listener.onCacheHit(url)
        }
    }

    override fun onCacheRemoved(url: String) {
        for (listener in listeners) {
            listener.onCacheRemoved(url)
        }
    }

    override fun onCacheError(url: String, error: Throwable) {
        for (listener in listeners) {
            listener.onCacheError(url, error)
        }
    }
}
