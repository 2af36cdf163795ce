/*
 * Reads an OkHttp response body fully into one string, consuming the body so it cannot be read
 * again.
 */
package com.netease.cloudmusic.network.retrofit

import okhttp3.ResponseBody

class DefaultResponseBodyConverter: com.netease.cloudmusic.network.retrofit.converter.ResponseBodyConverter {
    override fun convert(body: ResponseBody): String {
        return body.string()
    }
}
