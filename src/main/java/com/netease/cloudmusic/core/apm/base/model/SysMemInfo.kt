package com.netease.cloudmusic.core.apm.base.model

/**
 *@描述 系统相关
 */
class SysMemInfo(
    /**
     * 总内存k字节
     * */
    @JvmField
    var totalMemInKb: Int = 0,
    /**
     * 可用内存K字节
     * */
    @JvmField
    var availableMemInKb: Int = 0,
    /**
     *  低内存阈值K字节
     * */
    @JvmField
    var threshold: Int = 0,
    /**
     * 是否为低内存
     * */
    @JvmField
    var lowMemory: Boolean = false,
    /**
     * 可用内存比例（百分比）
     */
    @JvmField
    var availableRate: Int = 0
)
