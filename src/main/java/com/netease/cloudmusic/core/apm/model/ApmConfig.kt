/*
 * Holds the APM settings as one serializable object: on/off switches for memory, page-time, FPS,
 * jank, big-picture, native-heap, thread and free-space monitoring, plus their rates, limits and
 * intervals. Every field is a mutable property with a default and no logic, except
 * threadThreshold, which is derived from two other fields.
 */
package com.netease.cloudmusic.core.apm.model

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

class ApmConfig : Serializable,
    INoProguard {
    private val serialVersionUID = -6900186585612025022L

    /**
     * 内存监控
     */
    var memoryEnable: Boolean = false

    /**
     * 空间不足提醒
     */
    var isSpaceEnoughOpen: Boolean = false

    /**
     * 启动时间监控
     */
    var pageTimeEnable: Boolean = false

    /**
     * fps监控
     */
    var monitorFPSEnable: Boolean = false

    /**
     * jank监控
     */
    var monitorJankEnable: Boolean = false

    var userAbRate: Int = 5

    var pvRate: Int = 20

    /**
     * 卡顿判定时长，单位纳秒（约5帧刷新的时间）
     */
    var jankDuration: Long = 83333333L

    var fpsReportFrameLimit: Int = 60

    /**
     * 版本号
     */
    var version: String = "0.0.1"

    var fpsBestLimit: Int = 3

    var fpsNormalLimit: Int = 9

    var fpsMiddleLimit: Int = 24

    var fpsHighLimit: Int = 42

    var fpsReportRate: Int = 1

    var pageTimeRate: Int = 20

    /**
     * 是否启动大图监控
     */
    var monitorBigPictureEnable: Boolean = false

    /**
     * 是否启动后台预加载添加trace
     */
    var bigPictureLoadTraceEnable: Boolean = false

    /**
     * 是否启动大图详细数据
     */
    var bigPictureLoadViewInfoEnable: Boolean = false

    var memoryRate: Int = 20

    /**
     * The durations here are written as seconds times 1000, so this is 5,000 ms and the background
     * interval below is 10,000 ms.
     */
    var memoryForegroundTimeInterval: Long = 5 * 1000L

    var memoryBackgroundTimeInterval: Long = 10 * 1000L

    var heapThreshold: Float = 0.8f

    /**
     * 字节为单位
     */
    var bigObjectSize: Long = (1024 * 1024).toLong()

    /**
     * 开启内存泄漏检测
     */
    var leakEnable: Boolean = false

    var maxOverThresholdCount: Int = 3

    var analysisMaxTimesPerVersion: Int = 5

    var analysisPeriodPerVersion: Int = 15

    /**
     * 5 * 3 * 1000 gives 15,000.
     */
    var loopInterval: Long = 5 * 3 * 1000L

    var pageDefaultTimeEnable: Boolean = false

    /**
     * 开启Native 内存监控
     */
    var nativeLeakEnable: Boolean = false

    /**
     * NativeHeap阈值报警
     */
    var nativeHeapAllocatedThreshold: Int = 0

    /**
     * 重新分析的周期
     */
    var nativeLeakPeriod: Long = 15 * 24 * 60 * 60 * 1000L

    /**
     * 轮询检测时间
     */
    var nativeLoopInterval: Long = 30 * 1000L

    /**
     * native heap大小达到此阈值才触发预警
     */
    var nativeMonitorThreshold: Int = 16

    /**
     * 开启线程监控
     */
    var threadEnable: Boolean = false

    /**
     * 监控周期
     */
    var threadLeakPeriod: Long = 15 * 24 * 60 * 60 * 1000L

    /**
     * 轮询检测时间
     */
    var threadLoopInterval: Long = 30 * 1000L

    /**
     * 分析开始条件 实际是延时多久开启分析
     */
    var threadLeakDelay: Long = 60 * 1000L

    /**
     * 线程监控最大个数
     */
    var threadLimited: Int = 500

    /**
     * 上报线程个数阈值比例，默认超过90%上报
     */
    var threadThresholdRate: Int = 90

    /**
     * Computed once, at construction: 500 * 90 * 0.01 = 450.0. Assigning threadLimited or
     * threadThresholdRate later does not update this value.
     */
    var threadThreshold: Double = threadLimited * threadThresholdRate.toDouble() * 0.01

    /**
     * 线程监控的上报比例
     */
    var threadRate: Int = 20

    var bigPictureReportRate: Int = 20

    /**
     * 200 * 1024 gives 204,800 bytes.
     */
    var bigPictureFileSizeLimit: Int = 200 * 1024


    /**
     * bitmap内存大小阈值
     */
    var bigPictureMemorySizeLimit: Int = 4 * 1024 * 1024

    /**
     * 请求View，找到最有可能是Image标签的层次字节点
     */
    var bigPictureViewHierarchySize: Int = 5

    /**
     * 剩余空间监控，单位字节
     */
    var spaceLimit: Int = 100 * 1024 * 1024
}
