/*
 * Receives decoded ApiResults whose code is in getErrorCodes, which is 301 unless overridden.
 * dispatchApiError posts onApiError to the main thread and does nothing if
 * NetworkManager.getInstance() returns null.
 */
package com.netease.cloudmusic.network.retrofit.decoding

import com.netease.cloudmusic.network.NetworkManager
import com.netease.cloudmusic.network.retrofit.ApiResult

interface ApiErrorListener {

    fun getErrorCodes(): Set<Int> = setOf(301)

    fun onApiError(
        apiResult: ApiResult<*>,
        json: String
    )

    fun dispatchApiError(
        apiResult: ApiResult<*>,
        json: String
    ) {
        NetworkManager.getInstance()?.postToMainThread {
            onApiError(apiResult, json)
        }
    }

}
