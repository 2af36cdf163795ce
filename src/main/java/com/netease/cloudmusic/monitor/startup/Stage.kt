/*
 * Serializable record of one stage and the modules it contains, rendered as JSON by toString. The
 * module list is mutable and copy() shares it, so a copied Stage sees the same modules.
 */
package com.netease.cloudmusic.monitor.startup

import com.alibaba.fastjson.JSON
import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 每个流程的启动需要计算的指标
 */
data class Stage(
    var during: Long = 0L,
    val name: String,
    var seq: Int = 0,
    val startTime: Long = System.currentTimeMillis(),
    var endTime: Long = 0L,
    val module: MutableList<Module> = mutableListOf(),

    /**
     * 无论是否是自定义的，都将准备信息装载至 type
     */
    val type: String
): INoProguard, Serializable {
    companion object {
        const val serialVersionUID: Long = -5827379692369654431L
    }
    override fun toString(): String {
        return JSON.toJSONString(this)
    }
}
