/*
 * Uploads one file through the shared FileUploader service and returns the uploaded object's path.
 * upload2 takes the file type, bucket, biz key and encryption flag from the config and passes them
 * to doUpload. doUpload hands the service a codec: parse allocates an upload token from the file's
 * name, its length and the md5 the service supplies, and serialize returns the string from
 * refreshToken for the object's bucket and key. A positive status in the returned pair marks
 * success.
 */
package com.netease.cloudmusic.core.logsalvage.upload

import android.text.TextUtils
import android.util.Pair
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.digest.CancelChecker
import com.netease.cloudmusic.core.digest.ProgressListener
import com.netease.cloudmusic.core.upload.FileUploader
import com.netease.cloudmusic.core.upload.UploadConfig
import com.netease.cloudmusic.core.upload.UploadObject
import com.netease.cloudmusic.core.upload.UploadObjectCodec
import java.io.File

class HomeRecallUploader(config: RecallUploadConfig) : BaseFileUploader(config) {
    /**
     * Returns null for a null file, or when the pair is null or its status is zero or negative.
     * bizType is always sent as text/plain.
     */
    override fun upload2(file: File?): String? {
        file ?: return null

        return doUpload(
                file = file,
                fileType = config?.fileType,
                bizType = "text/plain",
                bizKey = config?.bizKey,
                bucket = config?.bucket,
                encrypt = config?.encrypt).let { pair ->
            if (pair?.first ?: 0 > 0) pair?.second?.path else null
        }
    }

    private fun buildUploadObject(file: File?,
                                  fileType: String?,
                                  bizType: String?,
                                  bizKey: String?,
                                  bucket: String?,
                                  encrypt: Boolean,
                                  md5: String): UploadObject?{
        // Returns null only when file is null. Otherwise bizType is set on the allocated object
        // before it is returned.
        return file?.run {
            HomeUploadApi.allocateToken(name, fileType, bucket, bizKey, encrypt, md5, length()).also {
                it.bizType = bizType
            }
        }
    }

    /**
     * serialize always passes size 0, so from there only one request is made.
     */
    private fun fetchUrl(bucketName: String?, objectKey: String?, fileSize: Long): String? {
        // Retry without the size when the sized request yields nothing
        return HomeUploadApi.refreshToken(bucketName, objectKey, fileSize).let {
            if (it == null && fileSize > 0) {
                HomeUploadApi.refreshToken(bucketName, objectKey, 0)
            } else {
                it
            }
        }
    }



    /**
     * Every parameter has a default, so upload2 leaves transport, cache, progress and cancel at
     * null or false. A null encrypt or cacheEnabled becomes false before it reaches
     * buildUploadObject or UploadConfig.
     */
    private fun doUpload(
            file: File? = null,
            fileType: String? = null,
            bizType: String? = null,
            bizKey: String? = null,
            bucket: String? = null,
            encrypt: Boolean? = false,
            transport: String? = null,
            cacheEnabled: Boolean? = false,
            progressListener: ProgressListener? = null,
            cancelChecker: CancelChecker? = null): Pair<Int, UploadObject>? {
        return ServiceFacade.get(FileUploader::class.java)
                .upload(file, object : UploadObjectCodec {
                    override fun parse(md5: String): UploadObject? {
                        return buildUploadObject(
                                file,
                                fileType,
                                bizType,
                                bizKey,
                                bucket,
                                encrypt ?: false,
                                md5)
                    }

                    override fun serialize(uploadObject: UploadObject): String? {
                        return fetchUrl(uploadObject.bucketName, uploadObject.objectKey, 0)
                    }

                },
                        UploadConfig.builder().setChannel(transport).setCacheEnabled(cacheEnabled ?: false).setProgressListener(progressListener).setCancelChecker(cancelChecker).build())
                ?.apply {
                    // The outer URL is set only on a positive status with a non-empty path, and it
                    // may be null if getWhaleUrlOrNull finds none.
                    if (first > 0) {
                        if (!TextUtils.isEmpty(second.path)) {
                            second.setOuterUrl(HomeUploadApi.getWhaleUrlOrNull(second.path))
                        }
                    }
                }
    }
}
