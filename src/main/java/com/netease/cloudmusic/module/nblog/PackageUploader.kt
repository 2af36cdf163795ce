/*
 * Uploads a zip package through the FileUploader service obtained from ServiceFacade and returns
 * that uploader's Pair result. uploadZip fixes the business type and picks the context by build
 * type, and upload builds the UploadConfig. UploadCallback is the codec the uploader calls back:
 * parse turns the file's MD5 into an UploadObject, and serialize turns a finished object into its
 * looked-up address.
 */
package com.netease.cloudmusic.module.nblog

import android.util.Pair
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.digest.CancelChecker
import com.netease.cloudmusic.core.digest.ProgressListener
import com.netease.cloudmusic.core.upload.FileUploader
import com.netease.cloudmusic.core.upload.UploadConfig
import com.netease.cloudmusic.core.upload.UploadObject
import com.netease.cloudmusic.core.upload.UploadObjectCodec
import com.netease.cloudmusic.monitor.upload.UploadObjectFactory
import java.io.File

object PackageUploader {

    /**
     * Holds the file, business type and context so that parse can build the object once the
     * uploader supplies the MD5.
     */
    private class UploadCallback(
        private val file: File,
        private val bizType: String,
        private val context: String
    ) : UploadObjectCodec {
        override fun parse(md5: String): UploadObject =
            buildUploadObject(file, bizType, context, md5)

        override fun serialize(uploadObject: UploadObject): String? {
            // Passes an expiry of 0, so findObjectUrl makes a single lookup and may return null.
            return findObjectUrl(uploadObject.bucketName, uploadObject.objectKey, 0L)
        }
    }

    fun uploadZip(
        file: File,
        isDebug: Boolean,
        progressListener: ProgressListener?,
        cancelChecker: CancelChecker?
    ): Pair<Int, UploadObject> {
        return upload(
            file,
            "package/zip",
            if (isDebug) "YOUR_DEBUG_APP_ID" else "YOUR_RELEASE_APP_ID", null, false, progressListener, cancelChecker
        )
    }

    private fun upload(
        file: File,
        bizType: String,
        context: String,
        thumbnailCallback: String?,
        watermarkEnabled: Boolean,
        progressListener: ProgressListener?,
        cancelChecker: CancelChecker?
    ): Pair<Int, UploadObject> {
        // uploadZip passes a null channel and compression off; delay is always enabled here,
        // whatever the caller passes.
        return ServiceFacade.get(FileUploader::class.java).upload(
            file,
            UploadCallback(file, bizType, context),
            UploadConfig.builder()
                .setChannel(thumbnailCallback)
                .setCompressEnabled(watermarkEnabled)
                .setProgressListener(progressListener)
                .setCancelChecker(cancelChecker)
                .setDelayEnabled(true)
                .build()
        )
    }

    private fun buildUploadObject(
        file: File,
        bizType: String,
        context: String,
        md5: String
    ): UploadObject {
        // The file name and length are read when parse is called, not when the upload starts.
        val create = UploadObjectFactory.createObject(
            file.name,
            "package",
            "jdcrash",
            context,
            md5,
            file.length()
        )
        create.setBizType(bizType)
        return create
    }

    /**
     * 查询对象地址，带有效期查询失败时退回到不带有效期的查询
     */
    private fun findObjectUrl(bucketName: String, objectName: String, expireTime: Long): String? {
        val queryObjectUrl = UploadObjectFactory.lookupObjectName(bucketName, objectName, expireTime)
        // A hit is returned at once; with an expiry of 0 or less there is nothing to fall back to,
        // so a null is returned as is.
        if (queryObjectUrl != null || expireTime <= 0) {
            return queryObjectUrl
        }
        return UploadObjectFactory.lookupObjectName(bucketName, objectName, 0)
    }
}
