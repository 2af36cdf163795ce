/*
 * Serializable block model that the converters fill with identity, display type, texts, action,
 * content list and optional payloads. Its position and trace fields are mutable, so a block can be
 * built first and stamped with a trace id later.
 */
package com.netease.cloudmusic.tv.presenter.bean

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.meta.TVPositionItem
import com.netease.cloudmusic.meta.TVTraceItem
import java.io.Serializable

/**
 * 数据模块对象
 */
data class BlockData(
    /* 模块code */
    val blockCode: String = "",
    /* 模块类型 */
    val showType: String = "",
    /* 模块名称 */
    val name: String = "",
    /* 模块副标题 */
    val subName: String = "",
    /* 模块跳转链接 */
    val action: String = "",
    /* 模块内容列表 */
    val lists: List<Any>,
    /* 模块额外数据 */
    val extraData: Any? = null,
    /* 模块额外参数 */
    val extraParam: Map<String, Any?>? = null,

    override var biPosition: Int = 0,
    override var baseTraceId: String? = null,
    override var biTransparent: String? = null,
) : INoProguard, Serializable, TVPositionItem, TVTraceItem {

    companion object {
        /**
         * A fixed serialVersionUID keeps serialized blocks readable across builds that keep
         * compatible fields.
         */
        private const val serialVersionUID = -7289126045711624350L
    }
}
