/*
 * Re-tags every request and appends the configured global headers before passing it on. A request
 * tagged as GetRequest, or whose host CdnUrlUtils allows, gets an ExemptRequest tag. Any other
 * request gets a PlainRequest tag. Headers come from NetworkManager's config; if the manager,
 * config or headers is null, none are added.
 */
package com.netease.cloudmusic.network.retrofit.interceptor

import com.netease.cloudmusic.network.NetworkManager
import com.netease.cloudmusic.network.request.GetRequest
import com.netease.cloudmusic.network.utils.CdnUrlUtils
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

object HeaderInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()

        // 判断是否 GET 请求或允许的 host
        val allow = request.tag() is GetRequest<*> || CdnUrlUtils.isAllowedHost(request.url().host())

        // The new tag replaces the request's untyped tag, so request.tag() in later interceptors
        // returns this object instead of the original one.
        builder.tag(
            if (allow) {
                ExemptRequest(request.url().toString())
            } else {
                PlainRequest(request.url().toString())
            }
        )

        NetworkManager.getInstance()?.config?.headers?.let {
            // 判断header是否为空
            if (it.headersMap.isNotEmpty()) {
                for (param in it.headersMap.entries) {
                    // HeaderInterceptor -> addHeader 使用一个key/value组合
                    builder.addHeader(param.key, param.value)
                }
            }
        }
        return chain.proceed(builder.build())
    }
}
