/*
 * Serializable data class of settings for a startup tracker: a count limit, the page name, a time
 * limit that defaults to 30000, and a main-process-only flag that defaults to true.
 */
package com.netease.cloudmusic.monitor.startup

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * Config for IStartUp,
 *
 * [maxCount] 最大数量
 *
 * [pageName] 模块所在的页面（或流程）
 *
 * [maxTime] 上报超时时长
 *
 */
data class Config(val maxCount: Int,
                  val pageName: String,
                  val maxTime: Long = 30000L,
                  /**
                   * 默认只上报主进程的模块
                   */
                  val onlyReportMainProcess:Boolean = true
) : INoProguard, Serializable {
    companion object {
        const val serialVersionUID: Long = -382677969234561L
    }
}
