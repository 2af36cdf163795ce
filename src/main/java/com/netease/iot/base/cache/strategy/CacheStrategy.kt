package com.netease.iot.base.cache.strategy

/**
 * Turns a response body into the text kept on disk and back.
 */
interface CacheStrategy {

    fun encode(payload: String): String

    fun decode(body: String?): String?
}
