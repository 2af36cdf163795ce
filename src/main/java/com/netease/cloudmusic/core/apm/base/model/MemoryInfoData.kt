package com.netease.cloudmusic.core.apm.base.model

/**
 * MemoryTracker 内存数据入参
 * */
class MemoryInfoData(
    @JvmField
    var processName: String? = null,
    @JvmField
    var oid: String? = null,
    @JvmField
    var javaHeap: JavaHeap? = null,
    @JvmField
    var pssInfo: PssInfo? = null
)
