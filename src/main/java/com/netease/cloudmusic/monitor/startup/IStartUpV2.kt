/*
 * Extends the startup tracker with variants that take explicit start and end times and string
 * stage types. It also adds stage removal, module clearing, cloning and extra key/value data.
 */
package com.netease.cloudmusic.monitor.startup

interface IStartUpV2 : IStartUp {
    /**
     * The default body does nothing, so extras are discarded unless an implementation overrides
     * this.
     */
    fun putExtra(key: String, value: String) {

    }

    /**
     * Declared to throw for Java callers, and the result may also be null, so callers must handle
     * both cases.
     */
    @Throws(CloneNotSupportedException::class)
    fun cloneStartUp(): IStartUpV2?

    /**
     * 模块标记为 "互斥" 阶段，需要设置阶段名称
     * {1} {2} {3}...
     */
    fun addStage(name: String, type: String)

    /**
     * 模块标记为 "互斥" 阶段，需要设置阶段名称
     * {1} {2} {3}...
     */
    fun addStage(name: String, type: String, startTime: Long)
    /**
     * 删除阶段
     */
    fun removeStage(name: String, type: String)

    /**
     * 删除所有阶段
     */
    fun removeAllStages()

    /**
     * 模块打点开始，需要设置模块名称
     */
    fun addModule(name: String, startTime: Long)

    /**
     * 模块打点结束，需要设置模块名称
     */
    fun endModule(name: String, endTime: Long?)

    /**
     * 模块打点开始，仅endTime生效
     */
    fun addContinuousModule(name: String, endTime: Long)

    /**
     * 结束当前正在运行的 [StageType.SOLID] 类型的Stage
     */
    fun endStage(endTime: Long?)

    /**
     * 模块清空
     */
    fun cleanModule()


    /**
     * 无论目前的 Stage 状态如何，都先结束当前的 Stage 。再创建一个开始和结束时间相同的 Stage
     */
    fun addSimpleClosedStage(name: String, type: String, during: Long, startTime: Long)

    /**
     * 结束时，检测意外情况，导致无法进行上报
     */
    fun finishUnexpected(action: () -> Unit)
}
