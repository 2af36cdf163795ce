/*
 * Serializable value holding one recommend module's title, optional block list and next list, plus
 * a traceId that stays mutable so it can be set after construction.
 */
package com.netease.cloudmusic.tv.recommend.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 推荐模块的vo类
 *
 */
data class RecommendTabModuleVo(
    val title: String = "",
    val blocks: List<RecommendBlockVo>? = null,
    val next: List<String>? = null,
    var traceId:String? = null
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = -466935997599L
    }
}
