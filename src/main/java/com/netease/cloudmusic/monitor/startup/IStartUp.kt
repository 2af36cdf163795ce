package com.netease.cloudmusic.monitor.startup

import androidx.annotation.MainThread
import com.netease.cloudmusic.INoProguard

/**
 * 启动耗时模块埋点
 *
 */
interface IStartUp : INoProguard {
    /**
     * 模块起止时间打点，并记录模块埋点的页面名称。
     */
    fun addPage(name: String)

    /**
     * 模块标记为 "互斥" 阶段，需要设置阶段名称
     * {1} {2} {3}...
     */
    @MainThread
    fun addStage(name: String, type: StageType = StageType.SOLID)

    /**
     * 模块打点开始，需要设置模块名称
     */
    @MainThread
    fun addModule(name: String)

    /**
     * 模块打点结束，需要设置模块名称
     */
    @MainThread
    fun endModule(name: String)

    /**
     * 结束当前正在运行的 [StageType.SOLID] 类型的Stage
     */
    @MainThread
    fun endStage()

    /**
     * 全部的模块都添加完毕后，通过该方法生成最终的 json 数据 并上报
     */
    fun finish()

    /**
     * 设置全局扩展数据
     *
     * @param dataSource 支持冷启动的渠道类型
     */
    fun markChainDataSource(dataSource: String)

    /**
     * 设置全局扩展数据
     *
     * @param dataType 支持的启动数据类型
     */
    fun markChainDataType(dataType: String)


    /**
     * Inserts a module that is already closed when added. How onlyOnce handles repeats is left to
     * the implementation.
     */
    fun insertSimpleClosedModule(name: String, onlyOnce: Boolean)

    /**
     * Same as above, but the caller supplies the duration and start time instead of leaving them
     * to the implementation.
     */
    fun insertSimpleClosedModule(name: String, onlyOnce: Boolean, during: Long, startTime: Long)


    /**
     * 收集 log
     */
    fun getLog(): String

    /**
     * 检测到场景变化，直接结束（不会上报日志）
     */
    fun setInvalid(info: String)

    /**
     * 结束收集时执行 [action]
     */
    fun finishWithAction(action: () -> Unit)
}
