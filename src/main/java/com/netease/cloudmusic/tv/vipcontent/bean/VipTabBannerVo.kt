/*
 * Describes one banner by its TV image, jump data, resource type and id, title and algorithm flag;
 * the strings default to empty and the flag to zero.
 */
package com.netease.cloudmusic.tv.vipcontent.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class VipTabBannerVo(
    val imgUrlTV: String = "",
    val jumpUrlTV: String = "",// 跳转数据
    val resourceType: String = "",
    val resourceId: String = "",// 跳转id
    val title: String = "",
    val algFlag: Int = 0, // 请求算法类型
): Serializable, INoProguard {

    companion object {
        private const val serialVersionUID = -90000106L
    }
}
