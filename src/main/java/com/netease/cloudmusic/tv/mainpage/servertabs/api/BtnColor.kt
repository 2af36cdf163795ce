/*
 * Holds optional color strings for a button's text, border and background, each in normal and
 * focused states; all default to null and are read from JSON by Moshi.
 */
package com.netease.cloudmusic.tv.mainpage.servertabs.api

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * 按钮颜色
 */

@JsonClass(generateAdapter = true)
data class BtnColor(
    val textNormalColor: String? = null,          // 普通态下的文字颜色
    val textFocusColor: String? = null,           // 聚焦态下的文字颜色
    val borderNormalColor: String? = null,        // 普通态下的边框颜色
    val borderFocusColor: String? = null,         // 聚焦态下的边框颜色
    val bgNormalColor: String? = null,            // 普通态下的背景颜色
    val bgFocusColor: String? = null,             // 聚焦态下的背景颜色
) : Serializable, INoProguard {
    companion object {
        /**
         * Fixed so that Java serialization stays compatible.
         */
        private const val serialVersionUID = -90000024L
    }
}
