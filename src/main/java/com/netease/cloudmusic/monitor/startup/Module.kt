/*
 * Serializable record of one timed module within a stage. startTime defaults to the moment of
 * construction and endTime stays 0 until set, while toString renders the fields as JSON through
 * fastjson.
 */
package com.netease.cloudmusic.monitor.startup

import com.alibaba.fastjson.JSON
import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 某个阶段中的模块，记录模块的起止时间
 */
data class Module(
    var during: Long = 0,
    val name: String,
    val seq: Int = 0,
    val startTime: Long = System.currentTimeMillis(),
    var endTime: Long = 0L,
    val type: String = "module",
    var elapsedTime: Long = 0L
): INoProguard, Serializable {
    companion object {
        const val serialVersionUID: Long = -3826779692369654431L
    }

    override fun toString(): String {
        return JSON.toJSONString(this)
    }
}
