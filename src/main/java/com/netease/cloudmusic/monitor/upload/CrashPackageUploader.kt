/*
 * Uploads a crash package file through the FileUploader service that ServiceFacade supplies.
 * uploadPackage picks one of two fixed keys from its flag and hands off to doUpload. doUpload
 * builds an UploadConfig and a codec and passes both to the uploader. The uploader calls the
 * codec's parse with an md5 to get an UploadObject from buildUploadObject, and calls serialize to
 * turn an object back into a name through findObjectName.
 */
package com.netease.cloudmusic.monitor.upload

import android.util.Pair
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.digest.CancelChecker
import com.netease.cloudmusic.core.digest.ProgressListener
import com.netease.cloudmusic.core.upload.FileUploader
import com.netease.cloudmusic.core.upload.UploadConfig
import com.netease.cloudmusic.core.upload.UploadObject
import com.netease.cloudmusic.core.upload.UploadObjectCodec
import java.io.File

object CrashPackageUploader {

    /**
     * The size comes from file.length() at the moment parse runs, and is 0 for a missing file;
     * bizType is set after the factory call.
     */
    private fun buildUploadObject(file: File, bizType: String, key: String, md5: String?): UploadObject {
        val uploadObject = UploadObjectFactory.createObject(file.name, "package", "jdcrash", key, md5, file.length())
        uploadObject.setBizType(bizType)
        return uploadObject
    }

    /**
     * Tries an exact lookup by md5, module and size, then retries once with size 0. For example,
     * size 1024 with no hit retries with 0, while a size of 0 or less returns null after the first
     * miss.
     */
    private fun findObjectName(md5: String, module: String, fileSize: Long): String? {
        val factory = UploadObjectFactory
        val objectName = factory.lookupObjectName(md5, module, fileSize)
        // fall back to a size-independent lookup
        return objectName ?: if (fileSize > 0) {
            factory.lookupObjectName(md5, module, 0L)
        } else null
    }

    /**
     * Delay is always enabled; channel, chunking, progress and cancellation are taken from the
     * caller.
     */
    private fun doUpload(file: File, bizType: String, key: String, channel: String?, enableToken: Boolean, progressListener: ProgressListener?, cancelChecker: CancelChecker?): Pair<Int, UploadObject> {
        val config = UploadConfig.builder()
                .setChannel(channel)
                .setChunkEnabled(enableToken)
                .setProgressListener(progressListener)
                .setCancelChecker(cancelChecker)
                .setDelayEnabled(true)
                .build()

        // The result Pair from FileUploader.upload is returned unchanged.
        return ServiceFacade.get(FileUploader::class.java)
                .upload(file, object : UploadObjectCodec {
                    override fun parse(md5: String): UploadObject {
                        return buildUploadObject(file, bizType, key, md5)
                    }

                    override fun serialize(uploadObject: UploadObject): String? {
                        return findObjectName(uploadObject.bucketName, uploadObject.objectName, 0L)
                    }
                }, config)
    }

    fun uploadPackage(file: File, enableToken: Boolean, progressListener: ProgressListener?, cancelChecker: CancelChecker?): Pair<Int, UploadObject> {
        // Always uses biz type package/zip, no channel and chunking off; enableToken only chooses
        // which fixed key goes into the UploadObject.
        return doUpload(file, "package/zip", if (enableToken) "02551393" else "ce1799d3", null, false, progressListener, cancelChecker)
    }
}
