/*
 * Describes one page module by its type, name, two subtitle texts, position and an extra title
 * text; the numbers default to zero and the strings to empty.
 */
package com.netease.cloudmusic.tv.vipcontent.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class VipTabModuleVo(
    val moduleType: Int = 0, // 类型
    val showName: String = "", // 名称
    val subTitle: String = "", // 描述文案
    val titleInfo: String = "", // 副标题
    val seq: Int = 0, // 模块位置
    val text: String = "" // 页面自加标题行的文案
): INoProguard, Serializable {

    companion object {
        private const val serialVersionUID = -90000101L
    }
}
