/*
 * Mutable holder pairing a material ID with its download address and md5.
 */
package com.netease.aio.material.model

class MaterialDownloadVO(
    /**
     * 素材ID.
     */
    var id: String,

    /**
     * 下载地址.
     */
    var resourceUrl: String? = null,

    /**
     * 文件md5.
     */
    var md5: String? = null
)
