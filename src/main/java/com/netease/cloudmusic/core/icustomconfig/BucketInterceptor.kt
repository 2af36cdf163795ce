package com.netease.cloudmusic.core.icustomconfig

import java.net.URL

interface BucketInterceptor {
    fun intercept(url: URL): Boolean
}
