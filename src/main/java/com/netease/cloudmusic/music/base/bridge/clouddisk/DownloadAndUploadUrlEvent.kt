package com.netease.cloudmusic.music.base.bridge.clouddisk

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * @param url 下载/上传的链接
 * @param status 下载/上传状态
 * @param progress 下载/上传进度
 * @param errorCode 错误码
 */
data class DownloadAndUploadUrlEvent(
    val url: String,
    val status: Int,
    val progress: Float,
    val errorCode: Int = 0
) : Serializable, INoProguard
