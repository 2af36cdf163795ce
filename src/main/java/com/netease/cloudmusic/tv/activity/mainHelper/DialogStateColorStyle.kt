/*
 * Holds the pair of color styles a dialog element uses, one for the unfocused state and one for
 * the focused state, as a Serializable value Moshi can read; both default to null. The companion
 * builds two preset pairs: one with a single solid color per state, one with gradients given as an
 * orientation plus a color list.
 */
package com.netease.cloudmusic.tv.activity.mainHelper

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class DialogStateColorStyle(
    val normal: DialogColorStyle? = null,  //默认，非焦点状态下的样式
    val focus: DialogColorStyle? = null    //获取焦点状态下的样式
) : Serializable, INoProguard {
    
    companion object {
        private const val serialVersionUID = -90013743L
        fun createSolidStyle(key: String? = null): DialogStateColorStyle {
            return DialogStateColorStyle(
                normal = DialogColorStyle(
                   color = "#cdffffff",  //纯色背景
                ),
                focus = DialogColorStyle(
                    color = "#4B261A",  //纯色背景
                )
            )
        }
        
        /**
         * The key argument does not affect the result; the normal state gets a one-entry color
         * list, while the focus state gets two colors.
         */
        fun createGradientStyle(key: String? = null): DialogStateColorStyle {
            return DialogStateColorStyle(
                normal = DialogColorStyle(orientation = "LEFT_RIGHT", colors = listOf("#0FFFFFFF")),
                focus = DialogColorStyle(orientation = "BL_TR", colors = listOf("#FFE8E5", "#FFD1C5"))
            )
        }
    }

}
