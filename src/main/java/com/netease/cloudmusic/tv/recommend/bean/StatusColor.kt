/*
 * Serializable pair of color lists for the focused and normal states, which createDrawable turns
 * into a drawable through ButtonColor.
 */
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
         * Only the first two entries of each list are read, as start and end colors; getOrNull
         * leaves a color null when its list is null or too short, so focus = ["#FFF"] gives
         * focusEndColor null. A null argument returns null.
         */
        fun createDrawable(color: StatusColor?): Drawable? {
            return if (color != null) {
                ButtonColor.createBackground(
                    ButtonColor(
                        focusStartColor = color.focus?.getOrNull(0),
                        focusEndColor = color.focus?.getOrNull(1),
                        normalStartColor = color.normal?.getOrNull(0),
                        normalEndColor = color.normal?.getOrNull(1)
                    )
                )
            } else {
                null
            }
        }
    }
}
