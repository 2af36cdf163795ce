/*
 * Turns an OkHttp response body into one String by reading it fully.
 */
package com.netease.cloudmusic.network.retrofit.converter

import okhttp3.ResponseBody

class StringResponseBodyConverter : ResponseBodyConverter {
    override fun convert(body: ResponseBody): String {
        return body.string()
    }
}
