/*
 * Carries the six text fields of a resource entry, each defaulting to an empty string so that an
 * absent JSON key leaves the field empty; it is Serializable and read through Moshi.
 */
package com.netease.cloudmusic.tv.activity.mainHelper

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * 退出资源弹窗数据
 */
@JsonClass(generateAdapter = true)
data class ExitResource(
    val resourceName: String = "", //资源名
    val resourceSubName: String = "", //资源副标题
    val coverImg: String = "", //封面图
    val actionUrl: String = "", //资源跳转链接
    val tagImg: String = "", //标签icon
    val tagText: String = "", //标签文本
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -12010996243867546L
    }
}
