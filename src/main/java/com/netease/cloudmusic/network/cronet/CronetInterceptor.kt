/*
 * Decides for each OkHttp call whether it goes down the OkHttp chain with marks in the
 * X-MAM-CustomMark header, or through the Cronet engine with the answer turned into an OkHttp
 * Response. intercept asks CronetRequestChecker which path to take. On the Cronet path,
 * executeCronetRequest copies the request into a UrlRequest and blocks on a latch until the
 * callback stores a response or an error in one-element arrays shared with intercept. When no
 * response arrives, intercept rethrows cancellations and otherwise sends the request to
 * retryWithOkhttp, which proceeds down the chain and updates the shared failure count.
 */
package com.netease.cloudmusic.network.cronet

import android.annotation.SuppressLint
import android.os.Looper
import android.util.Log
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.statistic.IStatistic
import com.netease.cloudmusic.network.datapackage.DataPackageProxy
import com.netease.cloudmusic.network.deteck.diagnose.NetworkHealthChecker
import com.netease.cloudmusic.network.deteck.monitor.HttpHealthEvaluator
import com.netease.cloudmusic.network.deteck.monitor.HttpRecord
import com.netease.cloudmusic.network.request.ApiRequest as APIRequest
import com.netease.cloudmusic.network.request.BaseRequest
import com.netease.cloudmusic.network.events.NetworkStatisticsEventListener as NetworkStatsEventListener
import com.netease.cloudmusic.utils.AppUtils
import com.netease.mam.agent.http.okhttp3.MamAbstractEventListener
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.CountDownLatch
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.buffer
import okio.source
import org.chromium.net.CronetException
import org.chromium.net.NetworkException
import org.chromium.net.UploadDataProviders
import org.chromium.net.UrlRequest
import org.chromium.net.UrlResponseInfo
import org.chromium.net.urlconnection.CronetHttpURLConnection

/**
 * Cronet拦截器
 */
class CronetInterceptor : Interceptor {

    @SuppressLint("IllegalNamingError")
    private val logTag = "CronetInterceptor"
    /**
     * Read once when the interceptor is built and only gates logInfo and logError;
     * checkNotOnMainThread asks AppUtils again on each call.
     */
    private var debugEnabled = AppUtils.isDebuggable()

    /**
     * 添加自定义标记，标明请求走的是cronet、quic还是okhttp
     */
    private fun addCustomMark(headers: Headers, newMark: String): Headers {
        // Marks pile up in this one header as a comma list: an existing "quic" plus "cronet"
        // becomes "quic,cronet". set replaces every earlier value of the key, so the header always
        // ends with exactly one value.
        val customMarkKey = "X-MAM-CustomMark"
        val existingMark = headers[customMarkKey]
        val finalMark = if (existingMark.isNullOrEmpty()) {
            newMark
        } else {
            "$existingMark,$newMark"
        }
        return headers.newBuilder()
            .set(customMarkKey, finalMark)
            .build()
    }

    /**
     * 添加Cronet相关标记，包括Quic和Cronet标记
     */
    private fun addCronetMarks(request: Request): Headers {
        // QUIC is added before cronet, so a QUIC-enabled request carries "quic,cronet" after any
        // marks the request already had.
        var headers = request.headers()
        
        // 添加QUIC标记（如果支持）
        if (CronetConfig.probe.isQuicEnabled()) {
            headers = addCustomMark(headers, "quic")
        }
        
        // 添加Cronet标记
        return addCustomMark(headers, "cronet")
    }

    /**
     * 添加免流标记
     */
    private fun addFreeflowMark(request: Request): Request {
        var headers = request.headers()

        // A mark is added only when the status type is one of these two values. An operator type
        // outside 0 to 4 adds nothing, but the request is still rebuilt with the same headers.
        val free = listOf(12, 11)

        if (free.contains(DataPackageProxy.getStatusType())) {
            when (DataPackageProxy.getOperatorType()) {
                0 -> headers = addCustomMark(headers, "freeflow_telecom")
                1 -> headers = addCustomMark(headers, "freeflow_unicom")
                2 -> headers = addCustomMark(headers, "freeflow_mobile")
                3 -> headers = addCustomMark(headers, "freeflow_telecom_redcard")
                4 -> headers = addCustomMark(headers, "freeflow_unicom_whitegoldcard")
            }
        }
        return request.newBuilder().headers(headers).build()
    }

    /**
     * 为OkHttp请求添加标记
     */
    private fun addOkhttpMark(request: Request): Request {
        // Used only on the OkHttp path, after addFreeflowMark, so a free-flow request ends up with
        // a mark such as "freeflow_unicom,okhttp".
        val headers = request.headers()
        val newHeaders = addCustomMark(headers, "okhttp")
        return request.newBuilder().headers(newHeaders).build()
    }

    private fun checkNotOnMainThread() {
        // Only debuggable builds throw here; in other builds the request goes on even on the main
        // thread.
        if (AppUtils.isDebuggable() && Looper.myLooper() == Looper.getMainLooper()) {
            throw RuntimeException("网络请求不得在主线执行！")
        }
    }

    /**
     * 转换Cronet响应为OkHttp响应
     */
    private fun convertCronetResponse(
        connection: CronetHttpURLConnection,
        request: Request
    ): Response {
        // The response carries the request built inside executeCronetRequest, including the marks
        // and the Host and Connection headers it added, not the caller's original request.
        val builder: Response.Builder = Response.Builder()
        val info: UrlResponseInfo = connection.s()
        builder.code(info.httpStatusCode)
        val headers = info.allHeaders
        for (key in headers.keys) {
            // The !! cannot fail because each key comes from the same map. A header with several
            // values becomes several header lines with the same name.
            val values: List<String> = headers.get(key)!!
            for (`val` in values) {
                builder.addHeader(key, `val`)
            }
        }
        val contentType: String = getHeaderIgnoreCase(headers, "Content-Type") ?: ""
        val contentLengthString = getHeaderIgnoreCase(headers, "Content-Length")
        // A Content-Length that is not a number makes toLong throw NumberFormatException out of
        // the callback.
        var contentLength = if (contentLengthString != null) contentLengthString.toLong() else -1
        val contentEncodingString = getHeaderIgnoreCase(headers, "Content-Encoding")
        // Any non-empty Content-Encoding drops the length: "Content-Length: 512" with
        // "Content-Encoding: gzip" gives -1.
        if ((contentEncodingString ?: "").length > 0) {
            contentLength = -1 //-1表示无法获取长度
        }
        // The body is not read here; it streams from the connection after intercept has returned
        // the Response.
        val inputStream: InputStream = connection.getInputStream()
        val bufferedSource = inputStream.source().buffer()
        val responseBody: ResponseBody = HttpUrlResponseBody(
            contentType,
            contentLength,
            bufferedSource,
            connection
        )
        builder.body(responseBody)
        builder.request(request)
        val protocol = info.negotiatedProtocol
        builder.protocol(parseProtocol(protocol))
        builder.message(info.httpStatusText)
        return builder.build()
    }

    private fun getHeaderIgnoreCase(headers: Map<String, List<String>>, key: String): String? {
        // The header map is copied into a case-insensitive TreeMap on every lookup, so
        // "content-type" matches "Content-Type". Only the first value is returned, and null comes
        // back for a missing or empty list.
        val caseInsensitiveMap = TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER)
        caseInsensitiveMap.putAll(headers)
        val values = caseInsensitiveMap[key]
        return if (values != null && values.isNotEmpty()) values[0] else null
    }

    /**
     * 解析协议字符串
     */
    private fun parseProtocol(protocolString: String?): Protocol {
        val protocol = (protocolString ?: "").lowercase(Locale.getDefault())
        // Checks run in order, so a string containing "quic" wins before "h2". For example "h2"
        // gives HTTP_2, "http/1.1" gives HTTP_1_1, and null or anything unknown also falls back to
        // HTTP_1_1.
        return when {
            protocol.contains("quic") -> Protocol.QUIC
            protocol.contains("spdy") || protocol.contains("h2") -> Protocol.HTTP_2
            protocol.contains("1.1") -> Protocol.HTTP_1_1
            else -> Protocol.HTTP_1_1
        }
    }

    private fun logInfo(msg: String) {
        if (debugEnabled)
            Log.i(logTag, msg)
    }

    private fun logError(msg: String) {
        if (debugEnabled)
            Log.e(logTag, msg)
    }

    /**
     * 上报Cronet统计信息
     */
    private fun reportCronetStatistic(eventName: String, errorCode: Int, subCode: Int, msg: String) {
        // When no IStatistic service is registered, the ?. skips the report without any error.
        val statistic = ServiceFacade.get(IStatistic::class.java)
        statistic?.logDevBI(
            eventName,
            "code", errorCode,
            "cronetCode", subCode,
            "message", msg
        )
    }

    private fun reportException(eventName: String, e: Exception?) {
        // A null exception reports nothing. Exceptions that are not a NetworkException are
        // reported with code and cronetCode both 0.
        if (e != null) {
            if (e is NetworkException) {
                reportCronetStatistic(eventName, e.errorCode, e.cronetInternalErrorCode, e.message.toString())
            } else {
                reportCronetStatistic(eventName, 0, 0, e.message.toString())
            }
        }
    }

    /**
     * 执行Cronet请求的核心逻辑
     */
    private fun executeCronetRequest(
        chain: Interceptor.Chain,
        request: Request,
        call: Call,
        rawListener: EventListener?,
        netData: NetworkStatisticsHelper.NetDataBean,
        response: Array<Response?>,
        exception: Array<Exception?>
    ) {
        checkNotOnMainThread()
        
        // This copy collects the same headers that are sent to Cronet, so the Response built in
        // onResponseInfo refers to the request as it was sent.
        val builder = request.newBuilder()
        val url = request.url().toString()
        val aConnection = CronetManager.getInstance().engine.openConnection(URL(url))
        val connection = aConnection as CronetHttpURLConnection
        val executor = connection.p()
        val requestMethod = request.method()
        val body = request.body()
        
        // 使用CountDownLatch同步异步操作
        val countDownLatch = CountDownLatch(1)
        
        // The latch is released by whichever comes first, headers arriving or an error.
        // onSucceeded comes after onResponseInfo and does not touch the latch. The latch starts at
        // 1, so a second countDown has no effect.
        val urlRequestedCallback: CronetEventListener = object : CronetEventListener(
            connection,
            call,
            request,
            rawListener
        ) {
            override fun onResponseInfo(info: UrlResponseInfo) {
                // The Response is built as soon as headers arrive; its body is read later from the
                // connection's stream.
                val retryResponse = convertCronetResponse(connection, builder.build())
                response[0] = retryResponse
                NetworkStatisticsHelper.getInstance().onResponseReceived(netData, response[0])
                
                countDownLatch.countDown()
            }

            override fun onSucceeded(iUrlRequest: UrlRequest?, info: UrlResponseInfo?) {
                super.onSucceeded(iUrlRequest, info)
                // A null info is recorded as the string "null", because the nullable Long goes
                // through toString.
                NetworkStatisticsHelper.getInstance().setSize(netData, (info?.receivedByteCount).toString())
                NetworkStatisticsHelper.getInstance().onRequestSucceeded(netData)
            }

            override fun onRequestError(error: CronetException, info: UrlResponseInfo) {
                exception[0] = error
                countDownLatch.countDown()
            }
        }
        
        val urlRequestBuilder = CronetManager.getInstance().engine.newUrlRequestBuilder(
            url,
            urlRequestedCallback,
            executor
        )
        
        // 设置基本属性
        urlRequestBuilder.b()
        urlRequestBuilder.setHttpMethod(requestMethod)

        // 添加标记和请求头
        val newHeaders: Headers = addCronetMarks(addFreeflowMark(request))
        // Several values of one header are joined with commas into a single header for Cronet and
        // for the copy builder. These headers are the caller's headers plus the free-flow and
        // Cronet marks.
        for ((key, values) in newHeaders.toMultimap()) {
            val value = values.joinToString(",")
            urlRequestBuilder.addHeader(key, value)
            builder.addHeader(key, value)
        }

        // 添加必要的请求头
        if (request.header("Host") == null) {
            // Host and Connection are added only when the caller did not set them, and they go
            // into both the Cronet request and the copy builder.
            urlRequestBuilder.addHeader("Host", request.url().host())
            builder.addHeader("Host", request.url().host())
        }
        if (request.header("Connection") == null) {
            urlRequestBuilder.addHeader("Connection", "Keep-Alive")
            builder.addHeader("Connection", "Keep-Alive")
        }

        // 设置代理
        val tag = request.tag()
        // Only APIRequest tags take part here; the assignment to BaseRequest compiles because
        // APIRequest is a BaseRequest.
        if (tag is APIRequest) {
            val baseRequest: BaseRequest<*> = tag
            urlRequestBuilder.e(baseRequest.proxy, baseRequest.isNoProxy)
        }

        // 设置超时
        urlRequestBuilder.h(chain.connectTimeoutMillis(), chain.readTimeoutMillis())
        
        val probe = CronetRequestChecker
        urlRequestBuilder.g(probe.isCdnRequest(request))
        urlRequestBuilder.f(probe.isCdnRequestFlagged(request))
        
        // 处理请求体
        if (body != null) {
            val contentType = body.contentType()
            var charset: Charset = StandardCharsets.UTF_8
            
            if (contentType != null) {
                charset = contentType.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
                urlRequestBuilder.addHeader("Content-Type", contentType.toString())
            }
            
            val contentLength = body.contentLength()
            // An OkHttp body reports -1 when its length is unknown, and then chunked transfer is
            // announced instead of a length.
            if (contentLength != -1L) {
                urlRequestBuilder.addHeader("Content-Length", contentLength.toString())
            } else {
                urlRequestBuilder.addHeader("Transfer-Encoding", "chunked")
            }
            
            // 读取请求体的字节内容
            val buffer = Buffer()
            // The whole body is written into memory before it is uploaded.
            body.writeTo(buffer)
            // The body's bytes are uploaded as they are, so they match the Content-Length above.
            // An empty body gets no upload provider and no text/plain header.
            val bytes = buffer.readByteArray()
            
            if (bytes.isNotEmpty()) {
                if (contentType == null) {
                    urlRequestBuilder.addHeader("Content-Type", "text/plain")
                }
                
                urlRequestBuilder.setUploadDataProvider(UploadDataProviders.create(bytes), executor)
                connection.setDoOutput(true)
            }
        }
        
        // 执行请求
        try {
            // When the tag is a BaseRequest, it is given the built UrlRequest before the
            // connection starts.
            val cronetRequest = urlRequestBuilder.build()
            
            val requestTag = request.tag()
            if (requestTag is BaseRequest<*>) {
                requestTag.setCronetRequest(cronetRequest)
            }
            connection.w(cronetRequest)
            connection.connect()
            connection.getResponseCode()
        } catch (e2: NetworkException) {
            e2.printStackTrace()
            exception[0] = e2
            rawListener?.callFailed(call, e2)
        } catch (e: Exception) {
            e.printStackTrace()
            throw IOException(e)
        }
        
        // 等待异步回调完成
        countDownLatch.await()
    }

    /**
     * 回退到OkHttp进行重试
     */
    private fun retryWithOkhttp(
        chain: Interceptor.Chain,
        request: Request,
        isRetryable: Boolean,
        exception: Array<Exception?>
    ): Response {
        // The finally block runs on success and on failure. A non-retryable Cronet failure is
        // counted even when the OkHttp retry itself throws.
        var okhttpResponse: Response? = null
        try {
            okhttpResponse = chain.proceed(request)
        } catch (e: Exception) {
            e.printStackTrace()
            logError("retry with okhttp error:" + e.javaClass.simpleName + ":" + e.message)
            throw e
        } finally {
            logInfo("retry with okhttp success! url:" + request.url().toString() + "isRetryable：" + isRetryable)
            
            // 更新失败计数
            if (!isRetryable) {
                val requestChecker = CronetRequestChecker
                // The count lives on the shared CronetRequestChecker object, so it adds up across
                // all calls. Once isBlockedByFailures holds, the report is named
                // cronet_downgrade_forever.
                requestChecker.getFailureCount().getAndIncrement()
                
                if (requestChecker.isBlockedByFailures) {
                    reportException("cronet_downgrade_forever", exception[0])
                    logError("cronet downgrade to okhttp forever")
                } else {
                    reportException("cronet_downgrade", exception[0])
                    logError(
                        "add cronet downgrade count:" + requestChecker.getFailureCount().get() + ",exception:" + exception[0]?.javaClass?.simpleName + ":" + exception[0]?.message
                    )
                }
            }
        }
        // Reached only when proceed returned, so the !! holds a response; a throw from proceed is
        // rethrown above.
        return okhttpResponse!!
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val call = chain.call()
        val netData = NetworkStatisticsHelper.NetDataBean()
        val requestChecker = CronetRequestChecker
        // The listener is set up with netData so that it and NetworkStatisticsHelper fill the same
        // record on both paths.
        val listener = requestChecker.unwrapEventListener(chain.call())
        if (listener is NetworkStatsEventListener) {
            listener.setNetData(netData)
        }
        // 检查是否应该使用Cronet
        if (!requestChecker.shouldUseCronet(request)) {
            // The OkHttp path carries the free-flow marks and ends with an "okhttp" mark; its
            // errors leave intercept unchanged.
            NetworkStatisticsHelper.getInstance().onRequestStarted(netData, request)
            
            val okhttpResponse = chain.proceed(addOkhttpMark(addFreeflowMark(request)))
            NetworkStatisticsHelper.getInstance().onResponseReceived(netData, okhttpResponse)
            return okhttpResponse
        }
        
        // 解除MAM监听器与call的绑定
        val callback = requestChecker.getEventListener(call)
        // This unbinding happens only on the Cronet path, before the request is sent.
        if (callback is MamAbstractEventListener) {
            callback.unbindCall(call)
        }
        
        var isRetryable = false
        
        NetworkStatisticsHelper.getInstance().onRequestStarted(netData, request)
        
        // 执行Cronet请求
        val response = arrayOf<Response?>(null)
        val exception = arrayOf<Exception?>(null)
        
        // Returns only after the latch is released, with response[0] or exception[0] set by the
        // callback or by the catch block.
        executeCronetRequest(chain, request, call, listener, netData, response, exception)
        
        // 检查请求结果
        if (response[0] != null) {
            // 请求成功，记录网络健康信息
            if (requestChecker.isSpecialRequest(request) &&
                NetworkHealthChecker.isNetworkNormal()) {
                // A success is recorded in HttpHealthEvaluator only for requests the checker marks
                // as special, and only while NetworkHealthChecker reports a normal network.
                val requestUrl = request.url().toString()
                val host = request.url().host()
                HttpHealthEvaluator.addRecord(HttpRecord(requestUrl, host, null, true))
            }
            return response[0]!!
        }
        
        // 处理异常情况
        if (exception[0] != null) {
            exception[0]!!.printStackTrace()
        }
        // A cancellation is rethrown as it is and never retried with OkHttp.
        if (exception[0] is RequestCanceledException) {
            throw exception[0]!!
        }
        
        if (exception[0] is NetworkException) {
            val i2 = exception[0] as NetworkException
            // immediatelyRetryable decides whether the fallback below adds to the shared failure
            // count: a retryable error does not.
            isRetryable = i2.immediatelyRetryable()
            
            // 记录网络异常信息
            if (requestChecker.isSpecialRequest(request) &&
                NetworkHealthChecker.isNetworkNormal() && 
                i2.cronetInternalErrorCode != -106) {
                // A failure record needs the same conditions as a success record, and errors with
                // internal code -106 are never recorded.
                val requestUrl = request.url().toString()
                val host = request.url().host()
                HttpHealthEvaluator.addRecord(HttpRecord(requestUrl, host, i2, false))
            }
        }
        
        // 记录错误日志
        if (response[0] == null && exception[0] == null) {
            // Both slots are empty only when the callback never stored anything; the request still
            // goes on to the OkHttp retry below.
            logError("url error:" + request.url().toString())
        }
        
        // 回退到OkHttp重试
        return retryWithOkhttp(chain, request, isRetryable, exception)
    }
}
