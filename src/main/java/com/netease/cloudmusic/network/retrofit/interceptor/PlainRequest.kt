/*
 * A POST request type that HeaderInterceptor sets as the tag for requests it does not exempt.
 */
package com.netease.cloudmusic.network.retrofit.interceptor

import com.netease.cloudmusic.network.request.PostRequest

class PlainRequest(url: String) : PostRequest<PlainRequest>(url) {
    private val params2 by lazy { mutableMapOf<String, Any>() }
}
