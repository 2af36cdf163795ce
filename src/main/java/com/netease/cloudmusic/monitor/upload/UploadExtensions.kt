/*
 * getResult runs a Retrofit call synchronously and unwraps its ApiResult; toUploadObject maps a
 * server allocation into the uploader's object.
 */
package com.netease.cloudmusic.monitor.upload

import com.netease.cloudmusic.core.upload.UploadObject
import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.Call

/**
 * Blocks the thread and returns data only for HTTP success with body code 200, else null;
 * exceptions from execute propagate.
 */
fun <Data> Call<ApiResult<Data>>.getResult(): Data? {
    val response = this.execute()
    if (response.isSuccessful) {
        val result = response.body()
        if (result != null && result.code == 200) {
            return result.data
        }
    }
    return null
}

fun ServerUploadObject.toUploadObject(): UploadObject {
    return UploadObject().also {
        it.setBucketName(bucket)
        it.setObjectKey(objectKey)
        it.setToken(token)
        it.setObjectId(objectId)
        it.setOuterUrl(downloadUrl)
        // resourceId wins, then docId: null and 42 give 42, both null give 0.
        it.setFileId(resourceId ?: docId ?: 0L)
    }
}
