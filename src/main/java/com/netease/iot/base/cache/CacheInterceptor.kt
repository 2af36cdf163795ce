/*
 * Sits as an OkHttp interceptor in front of the network call and falls back to stored response
 * bodies when a request cannot be served well. For a single API it builds a cache key from the
 * path, query and request parameters, may answer from cache before sending while offline, saves
 * accepted bodies, and substitutes a cached body after certain network exceptions or when the JSON
 * "code" is outside 200..299 and not 301. Batch requests are handled per sub-API key: successful
 * sub-results are saved and failed ones are replaced from cache. Keying, storage, validation,
 * response building and state reporting all go through CacheFacade.instance, and every network
 * call goes through ApiHealthInterceptor.
 */
package com.netease.iot.base.cache

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializerFeature
import com.netease.cloudmusic.network.cache.CacheableRequest
import com.netease.cloudmusic.network.request.ApiRequest
import com.netease.cloudmusic.network.request.BaseRequest
import com.netease.cloudmusic.network.request.BatchRequest
import com.netease.cloudmusic.network.retrofit.interceptor.PlainRequest
import com.netease.cloudmusic.network.utils.UrlBuilder
import com.netease.cloudmusic.network.utils.JsonKeyNormalizer
import com.netease.cloudmusic.utils.DeviceInfoUtils
import com.netease.iot.base.cache.apihealth.ApiHealthInterceptor
import com.netease.iot.base.cache.bean.IotCacheApiOption
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.nio.charset.Charset

class CacheInterceptor : Interceptor {

    /**
     * Returns either the network response or one rebuilt from a cached body, and reports a state
     * string to the facade on every exit except the batch branch. The order is gating checks,
     * batch dispatch, option lookup, key build, offline pre-read, then the network call.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val path = request.url().encodedPath()
        val facade = CacheFacade.instance

        facade.onCacheHit(path)

        // Both the global switch and the custom config flag must be on; if either is off the
        // request passes straight through.
        if (!IotCacheHelper.customConfig.enableIntercept || !IotCacheHelper.enabled) {
            facade.onCacheState(path, "disable_config")
            return proceedRequest(chain, request)
        }

        // Only ApiRequest and PlainRequest tags carry parameters this code can key on, so any
        // other tag is forwarded untouched.
        val tag = request.tag()
        val isApiRequest = tag is ApiRequest
        val isPlainRequest = tag is PlainRequest
        if (!isApiRequest && !isPlainRequest) {
            facade.onCacheState(path, "no_network_api")
            return proceedRequest(chain, request)
        }

        // A compressed ApiRequest is handled like a batch. This runs before getApiOption because
        // batch options are looked up per sub-API key, not per request path.
        val isBatchRequest = tag is BatchRequest || (tag is ApiRequest && tag.isCompressed())
        if (isBatchRequest) {
            return interceptBatchRequest(chain, request, tag, path)
        }

        val option = facade.getApiOption(path)
        // A null option means the path is not configured for caching.
        if (option == null) {
            facade.onCacheState(path, "no_need_cache")
            return proceedRequest(chain, request)
        }

        // ApiRequest params come from its own params holder. PlainRequest params come from a
        // separately attached CacheableRequest tag, which may be absent and leave params null.
        var params: Map<String, Any?>? = when (tag) {
            is ApiRequest -> tag.params.params
            is PlainRequest -> {
                val cacheable = request.tag(CacheableRequest::class.java)
                cacheable?.params
            }
            else -> null
        }
        val url = request.url()
        val querySize = url.querySize()
        if (querySize > 0) {
            // Query parameters first; request params override them on the same key
            val queryParams = mutableMapOf<String, Any?>()
            for (i in 0 until querySize) {
                val key = url.queryParameterName(i)
                val value = url.queryParameterValue(i)
                queryParams[key] = value
            }
            if (params != null) {
                queryParams.putAll(params)
            }
            // For ?a=1&b=2 with params {b=3} the merged map is {a=1, b=3}. With no query string
            // the original params, possibly null, are used as they are.
            params = queryParams
        }
        val cacheKey = facade.buildCacheKey(path, params, option)
        if (cacheKey.isNullOrBlank()) {
            facade.onCacheState(path, "invalid_cache_key")
            return proceedRequest(chain, request)
        }

        //预先读缓存，尽快给用户展现(离线情况下)
        if (isPreCacheEnabled()) {
            // Only reached when offline. A usable cached body skips the network entirely;
            // otherwise the request is still attempted.
            val response = getCachedResponse(request, path, params, option, cacheKey)
            if (response != null) {
                facade.onCacheState(path, "pre_cache")
                return response
            }
        }
        facade.onCacheRemoved(path)

        val response = try {
            proceedRequest(chain, request)
        } catch (e: Exception) {
            facade.onCacheError(path, e)
            // Only protocol, connect and socket-timeout failures fall back to cache; any other
            // exception is rethrown after being reported.
            if (e is ProtocolException || e is ConnectException || e is SocketTimeoutException) {
                //create cache response
                val cacheResponse = getCachedResponse(request, path, params, option, cacheKey)
                if (cacheResponse == null) {
                    facade.onCacheState(path, "error_and_no_cache")
                    throw e
                }

                facade.onCacheState(path, "success")
                return cacheResponse
            }

            facade.onCacheState(path, "unsupported_code")
            throw e
        }
        facade.onResponse(path, response)

        val responseBody = response.body()
        if (responseBody == null) {
            facade.onCacheState(path, "invalid_response")
            return response
        }

        val responseBytes: ByteArray
        val responseCharset: Charset
        try {
            responseBytes = IotCacheHelper.readResponseBytes(responseBody)
            responseCharset = UrlBuilder.getCharset(responseBody)
        } catch (e: Throwable) {
            facade.onCacheError(path, e)
            // Reading the body can fail after the response has arrived. Here the fallback also
            // requires facade.isWriteEnabled and covers timeout and protocol errors only, not
            // connect errors.
            if (facade.isWriteEnabled && (e is SocketTimeoutException || e is ProtocolException)) {
                val cacheResponse = getCachedResponse(request, path, params, option, cacheKey)
                if (cacheResponse == null) {
                    facade.onCacheState(path, "error_response_bytes_read_fail")
                    throw e
                }

                facade.onCacheState(path, "success")
                return cacheResponse
            }

            facade.onCacheState(path, "error_response_bytes_read_fail")
            throw e
        }
        // The body is decoded once with the response's charset. Every later return rebuilds the
        // response from this text or from a cached body, so the same string can be parsed,
        // validated and stored.
        val originBody = String(responseBytes, responseCharset)

        val resultCode = parseResultCode(originBody)
        // parseResultCode reads the JSON "code" field, not the HTTP status, so a body is saved
        // only when the HTTP status succeeds, that code is 2xx and the facade accepts the body.
        if (response.isSuccessful() && isSuccessCode(resultCode) && facade.isSuccessResponse(path, params, originBody, option)) {
            //save cache
            if (facade.canSaveCache(path, params, originBody, option)) {
                facade.saveCache(cacheKey, option, path, originBody)
            }
            facade.onCacheState(path, "origin_response")
            return facade.rebuildResponse(response, originBody, false, false)
        }

        //get cache
        if (!isRedirectCode(resultCode)) {
            val cacheBody = facade.loadCache(cacheKey, option)
            if (!cacheBody.isNullOrBlank() && facade.canUseCache(path, params, cacheBody, option)) {
                facade.onCacheState(path, "success")
                return facade.rebuildResponse(response, cacheBody, true, true)
            }
        }

        facade.onCacheState(path, "origin_response")
        return facade.rebuildResponse(response, originBody, false, false)
    }


    /**
     * Gives -1 for a null or blank body and for anything fastjson cannot parse as an object, so
     * such bodies are never treated as successful.
     */
    private fun parseResultCode(body: String?): Int {
        if (body.isNullOrBlank()) return -1
        return runCatching {
            JSON.parseObject(body).getIntValue("code")
        }.getOrDefault(-1)
    }

    /**
     * The pre-read depends only on there being no network connection, not on the API's option.
     */
    private fun isPreCacheEnabled(): Boolean {
        return !DeviceInfoUtils.isConnectedToNetwork()
    }



    /**
     * Builds a fresh response for the request from the stored body only when that body is
     * non-blank and the facade approves it. Otherwise it returns null so the caller can rethrow or
     * go on to the network.
     */
    private fun getCachedResponse(
        request: Request,
        path: String,
        params: Map<String, Any?>?,
        option: IotCacheApiOption,
        cacheKey: String
    ): Response? {
        val facade = CacheFacade.instance
        val cacheBody = facade.loadCache(cacheKey, option)
        if (!cacheBody.isNullOrBlank() && facade.canUseCache(path, params, cacheBody, option)) {
            return facade.buildResponse(request, cacheBody)
        }
        return null
    }

    /**
     * Every network call in this class goes through here, including the pass-through paths.
     */
    private fun proceedRequest(chain: Interceptor.Chain, request: Request): Response {
        return ApiHealthInterceptor.intercept(chain, request)
    }
    /**
     * For example, 200 and 299 pass, while 300, 0 and -1 fail.
     */
    private fun isSuccessCode(code: Int): Boolean = code in 200..299
    private fun isRedirectCode(code: Int): Boolean = code == 301

    /**
     * Batch request: caches each successful sub-API result and substitutes
     * failed sub-API results with their cached bodies.
     */
    private fun interceptBatchRequest(
        chain: Interceptor.Chain,
        request: Request,
        tag: Any?,
        path: String
    ): Response {
        val facade = CacheFacade.instance
        // Same exception filter as the single-API path, but the fallback assembles a whole
        // response from cached sub-results.
        val originResponse = try {
            proceedRequest(chain, request)
        } catch (e: Exception) {
            facade.onCacheError(path, e)
            if (e is ProtocolException || e is ConnectException || e is SocketTimeoutException) {
                val cacheResponse = buildBatchCachedResponse(request, tag, path)
                if (cacheResponse == null) {
                    facade.onCacheState(path, "error_and_no_cache")
                    throw e
                }
                return cacheResponse
            }
            facade.onCacheState(path, "unsupported_code")
            throw e
        }

        val body = originResponse.body()
        // With no body, a cached batch is tried, and otherwise the origin response is returned
        // without reporting a state.
        if (body == null) {
            val cacheResponse = buildBatchCachedResponse(request, tag, path)
            return cacheResponse ?: originResponse
        }

        val responseBytes: ByteArray
        val responseCharset: Charset
        try {
            responseBytes = IotCacheHelper.readResponseBytes(body)
            responseCharset = UrlBuilder.getCharset(body)
        } catch (e: Throwable) {
            facade.onCacheError(path, e)
            if (facade.isWriteEnabled && (e is SocketTimeoutException || e is ProtocolException)) {
                val cacheResponse = buildBatchCachedResponse(request, tag, path)
                if (cacheResponse == null) {
                    facade.onCacheState(path, "error_response_bytes_read_fail")
                    throw e
                }
                return cacheResponse
            }
            facade.onCacheState(path, "error_response_bytes_read_fail")
            throw e
        }
        val originBody = String(responseBytes, responseCharset)

        val resultCode = parseResultCode(originBody)
        val isSuccess = originResponse.isSuccessful() && isSuccessCode(resultCode)
        // When the batch as a whole fails on HTTP status or top-level code, except 301, it is
        // replaced by an all-cache response if any sub-API has a usable cached body.
        if (!isSuccess) {
            if (!isRedirectCode(resultCode)) {
                val cacheResponse = buildBatchCachedResponse(request, tag, path)
                if (cacheResponse != null) return cacheResponse
            }
            facade.onCacheState(path, "origin_response")
            return facade.rebuildResponse(originResponse, originBody, false, false)
        }

        // Sub-API params are only reachable through BaseRequest, so other tags get the origin body
        // back unchanged.
        if (tag !is BaseRequest<*>) {
            facade.onCacheState(path, "origin_response")
            return facade.rebuildResponse(originResponse, originBody, false, false)
        }

        val batchParams = tag.params
        val paramMap = batchParams.params
        var usedCache = false
        // The body is parsed lazily, once the first sub-API with both an option and a cache key is
        // found. A batch with no cacheable sub-APIs never parses it.
        var result: JSONObject? = null

        // Each key is a sub-API path whose value is parsed into that API's params. The response
        // object is expected to hold each sub-result under the same key.
        for (api in paramMap.keys) {
            val itemOption = facade.getApiOption(api) ?: continue
            val params = facade.parseParams(api, paramMap[api].toString())
            val cacheKey = facade.buildCacheKey(api, params, itemOption) ?: continue
            if (result == null) {
                result = JSON.parseObject(originBody)
            }
            val data = result?.getJSONObject(api)
            val code = data?.getIntValue("code") ?: -1
            // A missing sub-result gives code -1 and counts as failed. A failed entry, unless its
            // code is 301, is overwritten in result with its cached JSON.
            if (data != null && isSuccessCode(code) && facade.isSuccessResponse(api, params, data.toString(), itemOption)) {
                // An existing cacheXTraceId is kept. The X-Bth-Shd header is read as a JSON object
                // keyed by sub-API, and its keys are lowercased so "x-traceid" matches any casing.
                // Any failure is swallowed by runCatching, so the save still happens.
                if (!data.containsKey("cacheXTraceId")) {
                    // Attach the sub-API's trace id taken from the batch header
                    runCatching {
                        val xBthShdStr = originResponse.header("X-Bth-Shd")?.takeIf { it.isNotBlank() } ?: return@runCatching
                        val xBthShdObj = org.json.JSONObject(xBthShdStr)
                        val apiTraceId = xBthShdObj.optJSONObject(api) ?: return@runCatching
                        val traceIdMap = JsonKeyNormalizer.lowerCaseKeys(apiTraceId)
                        traceIdMap?.opt("x-traceid")?.let { traceId ->
                            data["cacheXTraceId"] = traceId
                        }
                    }
                }
                // WriteMapNullValue keeps null-valued fields in the stored body.
                val apiBody = JSON.toJSONString(data, SerializerFeature.WriteMapNullValue)
                facade.saveCache(cacheKey, itemOption, api, apiBody)
            } else {
                if (!isRedirectCode(code)) {
                    val cacheBodyItem = facade.loadCache(cacheKey, itemOption)
                    if (!cacheBodyItem.isNullOrBlank() && facade.canUseCache(api, params, cacheBodyItem, itemOption)) {
                        result?.put(api, JSON.parseObject(cacheBodyItem))
                        usedCache = true
                    }
                }
            }
        }

        // The body is rebuilt only when at least one sub-result was replaced from cache. Otherwise
        // the original text is returned, even if some sub-results were saved.
        if (usedCache && result != null) {
            facade.onCacheState(path, "success")
            val newBody = JSON.toJSONString(result, SerializerFeature.WriteMapNullValue)
            return facade.rebuildResponse(originResponse, newBody, true, false)
        }

        facade.onCacheState(path, "origin_response")
        return facade.rebuildResponse(originResponse, originBody, false, false)
    }

    /**
     * Builds a batch body with top-level code 200 and only those sub-APIs that have a usable
     * cached body. For example, a batch of /a and /b where only /a is cached yields
     * {"code":200,"/a":{...}}. It returns null when reading is disabled, the tag is not a
     * BaseRequest, params are empty, or no entry is found.
     */
    private fun buildBatchCachedResponse(request: Request, tag: Any?, path: String): Response? {
        val facade = CacheFacade.instance
        if (!facade.isReadEnabled) return null
        if (tag !is BaseRequest<*>) return null

        val batchParams = tag.params
        val paramMap = batchParams.params
        if (paramMap.isNullOrEmpty()) return null

        val result = JSONObject()
        result["code"] = 200

        var usedCache = false
        for (api in paramMap.keys) {
            val itemOption = facade.getApiOption(api) ?: continue
            val params = facade.parseParams(api, paramMap[api].toString())
            val cacheKey = facade.buildCacheKey(api, params, itemOption) ?: continue
            val cacheBodyItem = facade.loadCache(cacheKey, itemOption)
            if (!cacheBodyItem.isNullOrBlank() && facade.canUseCache(api, params, cacheBodyItem, itemOption)) {
                result[api] = JSON.parseObject(cacheBodyItem)
                usedCache = true
            }
        }

        if (usedCache) {
            facade.onCacheState(path, "success_batch_all")
            return facade.buildResponse(request, result.toJSONString())
        } else {
            facade.onCacheState(path, "fail_batch_all")
        }

        return null
    }


}
