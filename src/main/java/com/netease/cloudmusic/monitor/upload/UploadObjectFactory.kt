package com.netease.cloudmusic.monitor.upload

import com.netease.cloudmusic.core.upload.UploadObject
import com.netease.cloudmusic.network.retrofit.RetrofitProvider

/**
 * Asks the server, through UploadTokenApi, for the upload slot (bucket, object key, token) of a
 * file, and for the name a stored object goes by. Both calls block the calling thread.
 */
object UploadObjectFactory {
    private val api: UploadTokenApi by lazy {
        RetrofitProvider.createDefaultRetrofit().create(UploadTokenApi::class.java)
    }

    /** The slot for the file; an empty object when the server gives none, so the upload fails there. */
    fun createObject(fileName: String, type: String, nosProduct: String, bizKey: String, md5: String?, size: Long): UploadObject {
        val params = mutableMapOf<String, Any>("filename" to fileName, "type" to type, "nos_product" to nosProduct, "bizKey" to bizKey, "size" to size)
        md5?.let { params["md5"] = it }
        val uploadObject = api.requestAllocToken(params).getResult()?.toUploadObject() ?: UploadObject()
        md5?.let { uploadObject.setMd5(it) }
        return uploadObject
    }

    /** The name under which the server keeps the object, or null when it has none. */
    fun lookupObjectName(md5: String?, module: String?, size: Long): String? {
        val params = mutableMapOf<String, Any>("size" to size)
        md5?.let { params["md5"] = it }
        module?.let { params["module"] = it }
        return api.requestRefreshToken(params).getResult()?.token
    }
}
