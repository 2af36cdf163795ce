package com.netease.cloudmusic.core.apm.base.model

/**
 * @描述 进程线程相关
 */
class ThreadInfo (
    /**
     * 线程数
     */
    @JvmField
    var threadCount: Int = 0,

    /**
     * 线程数阈值
     */
    @JvmField
    var threadLimited: Int = 500,

    @JvmField
    var oid: String? = null,
    @JvmField
    var threadList: List<String>? = null,
    @JvmField
    var threadProcess: String? = null
)
