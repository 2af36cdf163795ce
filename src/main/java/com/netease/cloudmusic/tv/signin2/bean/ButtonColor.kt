/*
 * Turns optional color strings for a focused and a normal state into one background drawable.
 * createBackground parses each string with Color.parseColor and silently drops any that fail. It
 * builds a left-to-right gradient for each state from its start and end colors, passing
 * ViewUtils.dp2pxFloatInt(40) as the first argument. It then hands both gradients to
 * DrawableFactory2.createFocusSelector.
 */
package com.netease.cloudmusic.tv.signin2.bean

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.utils.ViewUtils
import java.io.Serializable

data class ButtonColor(
    val focusStartColor: String? = null,
    val focusEndColor: String? = null,
    val focusTextColor: String? = null,
    val normalStartColor: String? = null,
    val normalEndColor: String? = null,
    val normalTextColor: String? = null
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = -2923395160847917054L

        fun createBackground(color: ButtonColor?): Drawable? {
            // Returns null when neither start color is set, so end colors alone never produce a
            // background.
            if (color == null || color.normalStartColor == null && color.focusStartColor == null) return null
            // Any exception while building the drawables yields null instead of propagating.
            return runCatching {
                val f1 =
                    color.focusStartColor?.let { runCatching { Color.parseColor(it) }.getOrNull() }
                val f2 =
                    color.focusEndColor?.let { runCatching { Color.parseColor(it) }.getOrNull() }

                // A missing end color repeats the start color: a lone "#FF0000" gives the pair
                // red, red, a flat fill. An unparseable start color leaves d1 null even when the
                // end color is valid.
                val d1 = f1?.let {
                    DrawableFactory2.createGradient(
                        ViewUtils.dp2pxFloatInt(40), intArrayOf(
                            it, f2 ?: it
                        ), GradientDrawable.Orientation.LEFT_RIGHT
                    )
                }
                val f3 =
                    color.normalStartColor?.let { runCatching { Color.parseColor(it) }.getOrNull() }
                val f4 =
                    color.normalEndColor?.let { runCatching { Color.parseColor(it) }.getOrNull() }

                val d2 = f3?.let {
                    DrawableFactory2.createGradient(
                        ViewUtils.dp2pxFloatInt(40), intArrayOf(
                            it, f4 ?: it
                        ), GradientDrawable.Orientation.LEFT_RIGHT
                    )
                }

                // Either state drawable may still be null here, for example when only focus colors
                // are set.
                DrawableFactory2.createFocusSelector(d1, d2)
            }.getOrNull()
        }
    }
}
