/*
 * An OkHttp interceptor that appends every configured header to each request, with its value
 * turned into a string, while keeping any same-named headers already present.
 */
package com.netease.cloudmusic.core.statistic.encrypt

import okhttp3.Interceptor
import okhttp3.Response

/**
 *公共head拦截器
 *
 * */
internal class HeaderInterceptor(private val headers: Map<String, Any>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestWithHeader = request.newBuilder()
        headers.entries.forEach {
            requestWithHeader.addHeader(it.key, it.value.toString())
        }

        return chain.proceed(requestWithHeader.build())
    }
}
