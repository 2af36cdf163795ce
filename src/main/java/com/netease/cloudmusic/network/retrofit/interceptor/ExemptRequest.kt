/*
 * A GET request type whose allowsCdnRedirect always answers false; HeaderInterceptor uses it as
 * the tag for GET or allowed-host requests.
 */
package com.netease.cloudmusic.network.retrofit.interceptor

import com.netease.cloudmusic.network.request.GetRequest

/**
 * 不允许 CDN 重定向的 GET 请求
 */
class ExemptRequest(url: String) : GetRequest<ExemptRequest>(url) {
    private val params3 by lazy { mutableMapOf<String, Any>() }

    override fun allowsCdnRedirect(): Boolean {
        return false
    }
}
