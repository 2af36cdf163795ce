/*
 * Carries the allocation response from UploadTokenApi's alloc call; toUploadObject copies it into
 * an UploadObject, with every field nullable.
 */
package com.netease.cloudmusic.monitor.upload

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class ServerUploadObject(
        val bucket: String?,
        val objectKey: String?,
        val token: String?,
        val resourceId: Long?,
        val docId: Long?,
        val objectId: String?,
        val downloadUrl: String?) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID: Long = -90008071L
    }
}
