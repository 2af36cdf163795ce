/*
 * Keeps BucketInterceptor instances in a copy-on-write list, so they can be added or removed while
 * shouldIntercept iterates.
 */
package com.netease.cloudmusic.core.customconfig

import com.netease.cloudmusic.core.icustomconfig.BucketInterceptor
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList

object InterceptorRegistry {
    private val interceptors = CopyOnWriteArrayList<BucketInterceptor>()

    fun addInterceptor(interceptor: BucketInterceptor) {
        interceptors.add(interceptor)
    }

    /**
     * Asks interceptors in the order they were added and stops at the first true; an empty list
     * gives false.
     */
    fun shouldIntercept(url: URL): Boolean {
        for (interceptor in interceptors) {
            if (interceptor.intercept(url)) {
                return true
            }
        }
        return false
    }

    fun removeInterceptor(interceptor: BucketInterceptor) {
        interceptors.remove(interceptor)
    }
}
