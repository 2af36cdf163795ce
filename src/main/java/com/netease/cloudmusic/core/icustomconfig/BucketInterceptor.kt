package com.netease.cloudmusic.core.icustomconfig

import java.net.URL

/**
 * Decides whether a request to this URL is taken out of the config bucket.
 */
interface BucketInterceptor {
    fun intercept(url: URL): Boolean
}
