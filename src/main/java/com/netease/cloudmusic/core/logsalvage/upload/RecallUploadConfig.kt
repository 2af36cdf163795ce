/*
 * Holds the region and the file type, bucket, biz key and encryption flag that the uploaders read.
 * The region defaults to HOME.
 */
package com.netease.cloudmusic.core.logsalvage.upload

import com.netease.cloudmusic.common.framework.KAbsModel

data class RecallUploadConfig (
        val uploadType: Region? = Region.HOME,
        val fileType:String? = null,
        val bucket:String? = null,
        val bizKey:String? = null,
        var encrypt:Boolean? = false
        ):KAbsModel()
