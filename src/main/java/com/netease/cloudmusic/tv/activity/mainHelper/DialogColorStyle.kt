/*
 * Holds a dialog color style parsed by Moshi: one color, a color list, start and end colors, and
 * an orientation name that defaults to LEFT_RIGHT.
 */
package com.netease.cloudmusic.tv.activity.mainHelper

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class DialogColorStyle(
    val color: String = "",
    val colors: List<String> = emptyList(),
    val startColor: String = "",
    val endColor: String = "",
    val orientation: String = ORIENTATION_LEFT_RIGHT
) : Serializable, INoProguard {

    companion object {
        /**
         * These are the eight orientation names; nothing here checks that orientation holds one of
         * them.
         */
        const val ORIENTATION_TOP_BOTTOM = "TOP_BOTTOM"
        const val ORIENTATION_TR_BL = "TR_BL"
        const val ORIENTATION_RIGHT_LEFT = "RIGHT_LEFT"
        const val ORIENTATION_BR_TL = "BR_TL"
        const val ORIENTATION_BOTTOM_TOP = "BOTTOM_TOP"
        const val ORIENTATION_BL_TR = "BL_TR"
        const val ORIENTATION_LEFT_RIGHT = "LEFT_RIGHT"
        const val ORIENTATION_TL_BR = "TL_BR"

        /**
         * Fixes the serialization identity, so it is not computed from the class shape.
         */
        private const val serialVersionUID = -90013742L
    }
}
