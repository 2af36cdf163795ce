package com.netease.cloudmusic.core.apm.base.model

/**
 *@描述 JavaHeap相关
 */
class JavaHeap(
    /**
     * java堆最大值：Xmx
     * */
    @JvmField
    var max: Long = 0,

    /**
     *  jvm已分配的总内存大小
     * */
    @JvmField
    var total: Long = 0,

    /**
     * 在已分配total中的空闲内存
     * */
    @JvmField
    var free: Long = 0,

    /**
     * 已使用内存大小
     * */
    @JvmField
    var used: Long = 0,
    /**
     * 已使用内存占java堆最大值的百分比
     * */
    @JvmField
    var rate: Int = 0
)
