package com.netease.cloudmusic.tv.recommend.bean

import android.graphics.drawable.Drawable
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.tv.signin2.bean.ButtonColor
import java.io.Serializable

data class StatusColor(
    val focus: List<String>? = null,
    val normal: List<String>? = null
) : Serializable, INoProguard {

    companion object {
        private const val serialVersionUID = 6364898531945986168L

        /**
         * Index 0 of each list is the primary color and index 1 the secondary. Extra entries are
         * ignored. Missing entries or null lists give null instead of throwing.
         */
        fun createDrawable(color: StatusColor?): Drawable? {
            return if (color != null) {
                ButtonColor.createDrawable(
                    ButtonColor(
                        focusPrimary = color.focus?.getOrNull(0),
                        focusSecond = color.focus?.getOrNull(1),
                        normalPrimary = color.normal?.getOrNull(0),
                        normalSecond = color.normal?.getOrNull(1)
                    )
                )
            } else {
                null
            }
        }
    }
}
