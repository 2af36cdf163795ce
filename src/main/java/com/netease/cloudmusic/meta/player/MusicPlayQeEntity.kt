package com.netease.cloudmusic.meta.player

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * @property type 类型
 * @property name 名字
 * @property imageUrl 图片
 * @property description 介绍
 */
data class MusicPlayQeEntity(
    val type: String?,
    val name: String?,
    val imageUrl: String? = null,
    val description: String? = null
) : INoProguard, Serializable {

    companion object {
        /**
         * Fixed so instances serialized earlier stay readable; changing it breaks their
         * deserialization.
         */
        private const val serialVersionUID: Long = -2607610
    }
}
