package com.netease.cloudmusic.core.customconfig

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the stored config bucket with each request that a registered BucketInterceptor claims.
 */
class ConfigInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val bucket = CustomConfigPrefs.getBucket()
        if (bucket.isNullOrEmpty() || !InterceptorRegistry.shouldIntercept(request.url().url())) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header("X-Config-Bucket", bucket).build())
    }
}
