/*
 * The loader is bound to a caller-supplied scope, and loadAsync starts the request there on IO and
 * returns a Deferred that the caller awaits. No exception escapes, because every throw becomes a
 * failed ApiResult.
 */
package com.netease.cloudmusic.core.livedata.remote

import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

open class ScopedResultLoader constructor(protected val scope: CoroutineScope) : ResultLoader() {

    /**
     * 在IO线程中用async发起请求，异常会打印并包装成失败的ApiResult
     */
    suspend fun <T> loadAsync(load: suspend () -> ApiResult<T>) = scope.async(Dispatchers.IO) {
        try {
            load()
        } catch (e: Throwable) {
            e.printStackTrace()
            // An existing CMNetworkIOException is passed through so it is not wrapped twice.
            if (e is CMNetworkIOException) {
                ApiResult.error(e)
            } else {
                ApiResult.error(CMNetworkIOException(e))
            }
        }
    }
}
