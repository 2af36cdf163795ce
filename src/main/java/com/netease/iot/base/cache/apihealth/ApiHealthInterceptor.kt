package com.netease.iot.base.cache.apihealth

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.monitor.Monitor
import com.netease.cloudmusic.network.request.ApiRequest
import com.netease.cloudmusic.network.request.BaseRequest
import com.netease.cloudmusic.network.request.BatchRequest
import com.netease.cloudmusic.network.retrofit.interceptor.PlainRequest
import com.netease.cloudmusic.network.utils.UrlBuilder
import com.netease.iot.base.cache.CacheFacade
import com.netease.iot.base.cache.IotCacheHelper
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * API Health Monitor
 *
 * Monitors API health by analyzing HTTP status codes (httpCode) from the OkHttp layer
 * and business status codes (bizCode) from the JSON response body.
 */
object ApiHealthInterceptor {

    // url count of response body's status code exceeds the limit
    private var errorCount = 0
    /**
     * Once set, error collection stops for the rest of the process, so the error summary is sent
     * at most once.
     */
    private var errorReported = false
    /**
     * Holds the first 10 failures only. errorCount never goes past the array size, so slots fill
     * in order and are never overwritten.
     */
    private val errorLog: Array<String?> = arrayOfNulls<String>(10)

    // url count of response time exceeds the limit
    private var timeoutCount: Int = 0
    /**
     * Once set, slow-response collection stops for good, so the timeout summary is sent at most
     * once.
     */
    private var timeoutReported = false
    private val timeoutLog: Array<String?> = arrayOfNulls<String>(10)

    // 监控的 URL 正则表达式列表，如果为 null 则监控所有 URL
    private var urlPatterns: List<Regex>? = null

    /**
     * Check if the HTTP status indicates a failure
     *
     * @param httpCode HTTP status code
     * @return true if the HTTP status indicates a failure
     */
    private fun isFailureCode(httpCode: Int): Boolean {
        // Anything outside 200..299 counts as a failure, including the negative sentinel codes set
        // in intercept, so -1, -100, -101 and -102 always count as failures.
        return 200 > httpCode || 299 < httpCode
    }

    /**
     * Set the URL patterns to monitor
     *
     * @param patterns List of regex patterns for URLs to monitor. If null or empty, all URLs will be monitored
     */
    fun setUrlPatterns(patterns: List<Regex>?) {
        urlPatterns = patterns
    }

    /**
     * Check if a URL should be monitored based on configured patterns
     *
     * @param url The URL to check
     * @return true if the URL should be monitored, false otherwise
     */
    private fun shouldMonitor(url: String): Boolean {
        // Both the health-monitor switch and the cache switch must be on before any pattern is
        // checked.
        if (!IotCacheHelper.customConfig.enableHealthMonitor) {
            return false
        }
        if (!IotCacheHelper.enabled) {
            return false
        }
        // 如果 urlPatterns 为空或 null，监控所有 URL
        if (urlPatterns.isNullOrEmpty()) {
            // A null or empty pattern list means every URL is monitored.
            return true
        }
        // 遍历所有 pattern,匹配成功返回true
        return urlPatterns?.any { pattern ->
            pattern.containsMatchIn(url)
        } ?: false
    }

    /**
     * Record monitoring data
     *
     * @param url Full request path
     * @param httpCode HTTP status code
     * @param bizCode Business status code
     * @param body Response body (only for failed requests)
     * @param errorMessage Error message
     * @param time Response time in milliseconds
     */
    private fun recordResponse(
        url: String,
        httpCode: Int,
        bizCode: Int,
        body: String?,
        errorMessage: String?,
        time: Long
    ) {
        // Every failure is reported on its own. The same failure is also added to the one-time
        // summary of the first 10 failures.
        if (isFailureCode(httpCode) || isFailureCode(bizCode)) {
            reportApiHealth(url, httpCode, bizCode, body, errorMessage)

            recordErrorResponse(url, httpCode, bizCode)
        }
        // Speed is checked for every monitored response, whether it failed or not.
        recordSlowResponse(url, time)
    }

    /**
     * Record slow response data
     *
     * @param url The URL that exceeded response time limit
     * @param time Response time in milliseconds
     */
    @Synchronized
    private fun recordSlowResponse(url: String, time: Long) {
        if (timeoutReported) {
            return
        }

        // Only responses slower than 3000 ms count. A response of exactly 3000 ms is ignored.
        if (time <= 3000) {
            return
        }

        if (timeoutCount < timeoutLog.size) {
            timeoutLog[timeoutCount % timeoutLog.size] = """{"url":${url},"time":${time}}"""
            timeoutCount++
        }
        // The summary is sent when the 10th slow entry arrives and is never sent again.
        if (timeoutCount >= timeoutLog.size && !timeoutReported) {
            timeoutReported = true
            val monitor = ServiceFacade.get(Monitor::class.java)
            if (monitor != null) {
                val map: MutableMap<String, Any?> = HashMap<String, Any?>()
                map["message"] = "The response exceeds the time limit"
                map["data"] = timeoutLog.contentToString()
                monitor.log("apiHealthForIotTimeout", 1, map, false, 1.0)
            }
        }
    }

    /**
     * Record error response data
     *
     * @param url The URL that failed
     * @param httpCode HTTP status code
     * @param bizCode Business status code
     */
    @Synchronized
    private fun recordErrorResponse(url: String, httpCode: Int, bizCode: Int) {
        if (errorReported) {
            return
        }

        if (isFailureCode(httpCode) || isFailureCode(bizCode)) {
            if (errorCount < errorLog.size) {
                errorLog[errorCount % errorLog.size] =
                    """{"url":${url},"httpCode":${httpCode},"bizCode":${bizCode}}"""
                errorCount++
            }
            // The summary is sent when the 10th failure arrives and is never sent again.
            if (errorCount >= errorLog.size && !errorReported) {
                errorReported = true
                val monitor = ServiceFacade.get(Monitor::class.java)
                if (monitor != null) {
                    val map: MutableMap<String, Any?> = HashMap<String, Any?>()
                    map["message"] = "The response exceeds the error limit"
                    map["data"] = errorLog.contentToString()
                    monitor.log("apiHealthForIotError", 1, map, false, 1.0)
                }
            }
        }
    }

    /**
     * Any parse error, not only malformed JSON, yields null, so the caller treats the body as
     * having no code.
     */
    private fun parseJsonObject(text: String?): com.alibaba.fastjson.JSONObject? {
        return try {
            com.alibaba.fastjson.JSON.parseObject(text)
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Report API health status to Monitor
     *
     * @param url Full request path
     * @param httpCode HTTP status code
     * @param bizCode Business status code
     * @param body Response body
     * @param errorMessage Error message
     */
    private fun reportApiHealth(
        url: String,
        httpCode: Int,
        bizCode: Int,
        body: String?,
        errorMessage: String?
    ) {
        val monitor = ServiceFacade.get(Monitor::class.java)
        if (monitor != null) {
            val map: MutableMap<String, Any?> = HashMap<String, Any?>()
            map["url"] = url
            map["httpCode"] = httpCode
            map["bizCode"] = bizCode
            map["body"] = body
            map["errorMessage"] = errorMessage
            monitor.log("apiHealthForIot", 1, map, false, 1.0)
        }
    }

    @Throws(IOException::class)
    fun intercept(chain: Interceptor.Chain, request: Request): Response {
        val url = request.url().toString()
        if (!shouldMonitor(url)) {
            return chain.proceed(request)
        }

        // 仅监控 ApiRequest 或 PlainRequest 类型的请求
        val request2 = request.tag()

        val isApiRequest = request2 is ApiRequest
        val isPlainRequest = request2 is PlainRequest
        // Requests tagged with other types pass through and are not timed or recorded.
        if (!isApiRequest && !isPlainRequest) {
            return chain.proceed(request)
        }

        // Batch requests are checked before the plain path so that each sub-request is recorded
        // under its own URL.
        if (request2 is BatchRequest) {
            return interceptApiRequest(chain, request, request2)
        }

        if (isApiRequest) {
            if ((request2 as ApiRequest).isCompressed()) {
                return interceptApiRequest(chain, request, request2)
            }
        }

        val startTime = System.currentTimeMillis()
        // -100 remains if proceed throws before a status code is read.
        var httpCode = -100
        var bizCode = -100
        var returnResponse: Response? = null
        var responseBody: String? = null
        var errorMessage: String? = null

        try {
            returnResponse = chain.proceed(request)
            httpCode = returnResponse.code()
            // The early returns below still reach the finally block, so these codes are recorded.
            if (returnResponse.body() == null) {
                bizCode = -101
                errorMessage = "response is null"
                return returnResponse
            }

            if (!returnResponse.isSuccessful) {
                bizCode = -102
                errorMessage = "response failed"
                return returnResponse
            }

            // Reading the body consumes it. The response is therefore rebuilt from tempBody before
            // it is returned.
            val bytes = IotCacheHelper.readResponseBytes(returnResponse.body()!!)
            val contentType = UrlBuilder.getCharset(returnResponse.body()!!)
            val tempBody = String(bytes, contentType)
            val parseObject: JSONObject? = parseJsonObject(tempBody)
            // -1 means the body could not be parsed as a JSON object.
            bizCode = parseObject?.getIntValue("code") ?: -1
            // 只有业务码异常时才记录完整响应体
            if (isFailureCode(bizCode)) {
                responseBody = tempBody
            }
            errorMessage = null
            returnResponse =
                CacheFacade.instance.rebuildResponse(returnResponse, tempBody, false, false)
            return returnResponse
        } catch (e: Exception) {
            bizCode = -102
            errorMessage = e.message ?: e.toString()
            // The exception is rethrown after the finally block has recorded it.
            throw e
        } finally {
            // The time includes reading and parsing the body, and it is recorded for returns and
            // exceptions alike.
            val endTime = System.currentTimeMillis()
            val time = endTime - startTime
            recordResponse(url, httpCode, bizCode, responseBody, errorMessage, time)
        }
    }

    @Throws(IOException::class)
    private fun interceptApiRequest(
        chain: Interceptor.Chain,
        request: Request,
        baseRequest: BaseRequest<*>
    ): Response {
        val request2 = request
        val baseRequest2 = baseRequest
        var errorMessage: String? = null

        val params = baseRequest2.getParams()

        // 以 '/' 开头的 key 作为各子请求的接口路径
        val urlsToExclude: Set<String?> = params.getParams().keys

        // 在 proceed 前获取时间戳
        val startTime = System.currentTimeMillis()

        // 获取 request.url 并删除 query 和 fragment
        val urlBuilder: HttpUrl.Builder =
            request2.url().newBuilder()
                .encodedPath("/")
                .query(null)
                .fragment(null)

        var httpCode: Int = -100
        var bizCode: Int = -100

        try {
            val request = request2

            val response = chain.proceed(request)
            // Unlike intercept, the time here stops before the body is read.
            val endTime = System.currentTimeMillis()
            val time = endTime - startTime

            httpCode = response.code()

            if (response.body() == null) {
                bizCode = -101
                errorMessage = "response is null"
                // 记录所有子请求的URL
                for (urlToExclude in urlsToExclude) {
                    if (urlToExclude.isNullOrBlank() || !urlToExclude.startsWith('/')) {
                        continue
                    }
                    val urlUcFull = urlBuilder.encodedPath(urlToExclude)
                        .toString()
                    recordResponse(urlUcFull, httpCode, bizCode, null, errorMessage, time)
                }
                return response
            }

            if (!response.isSuccessful) {
                bizCode = -102
                errorMessage = "response failed"
                // 记录所有子请求的URL
                for (urlToExclude in urlsToExclude) {
                    if (urlToExclude.isNullOrBlank() || !urlToExclude.startsWith('/')) {
                        continue
                    }
                    val urlUcFull = urlBuilder.encodedPath(urlToExclude)
                        .toString()
                    recordResponse(urlUcFull, httpCode, bizCode, null, errorMessage, time)
                }
                return response
            }

            val bytes = IotCacheHelper.readResponseBytes(response.body()!!)
            val contentType = UrlBuilder.getCharset(response.body()!!)
            val tempBody = String(bytes, contentType)

            val parseObject: JSONObject? = parseJsonObject(tempBody)
            // If the body is not a JSON object, no sub-request is recorded at all.
            if (parseObject != null) {
                for (urlToExclude in urlsToExclude) {
                    if (urlToExclude.isNullOrBlank() || !urlToExclude.startsWith('/')) {
                        continue
                    }
                    val jsonObject = parseObject.getJSONObject(urlToExclude)
                    val urlUcFull = urlBuilder.encodedPath(urlToExclude)
                        .toString()

                    // A sub-request missing from the response is recorded as -101. Otherwise its
                    // own "code" is checked against 200..299.
                    val bizCode: Int = jsonObject?.getIntValue("code") ?: -101
                    val responseBody: String = jsonObject?.toString() ?: "child resp is null"
                    recordResponse(
                        urlUcFull,
                        httpCode,
                        bizCode,
                        responseBody,
                        null,
                        time
                    )
                }
            }

            return CacheFacade.instance.rebuildResponse(response, tempBody, false, false)
        } catch (e: Exception) {
            val endTime = System.currentTimeMillis()
            val time = endTime - startTime

            // Every sub-path gets the same failure and time, because the batch failed as a whole.
            bizCode = -102
            errorMessage = e.message ?: e.toString()

            // 记录所有子请求的URL
            for (urlToExclude in urlsToExclude) {
                if (urlToExclude.isNullOrBlank() || !urlToExclude.startsWith('/')) {
                    continue
                }
                val urlUcFull = urlBuilder.encodedPath(urlToExclude)
                    .toString()
                recordResponse(urlUcFull, httpCode, bizCode, null, errorMessage, time)
            }
            throw e
        }
    }
}
