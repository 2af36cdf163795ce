/*
 * Gives a borderless tag filled with the theme color at alpha 38 (0.15 × 255 = 38.25) and lettered
 * in the full theme color. Colors come from ThemeManager, or from the ColorRes2.defaultThemeColor
 * resource when the view is in edit mode. The stroke is transparent with zero width.
 */
package com.netease.cloudmusic.theme.ui

import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.netease.cloudmusic.skin.ThemeManager
import com.netease.cloudmusic.resources2.ColorRes2

class SolidTagStyle : TagStyle {
    override fun getSolidColor(view: ThemedTagView?): Int {
        if (view != null && view.isInEditMode) {
            val baseColor = ContextCompat.getColor(view.context, ColorRes2.defaultThemeColor)
            // setAlphaComponent replaces the resource color's alpha rather than scaling it.
            return ColorUtils.setAlphaComponent(baseColor, (0.15f * 255).toInt())
        }
        val router = ThemeManager.getInstance()
        val baseColor = router.themeColor
        return ColorUtils.setAlphaComponent(baseColor, (0.15f * 255).toInt())
    }

    override fun getTextColor(view: ThemedTagView?): Int {
        if (view != null && view.isInEditMode) {
            return ContextCompat.getColor(view.context, ColorRes2.defaultThemeColor)
        }
        val router = ThemeManager.getInstance()
        return router.themeColor
    }

    override fun getStrokeColor(view: ThemedTagView?): Int {
        return Color.TRANSPARENT
    }

    override fun getStrokeSize(view: ThemedTagView?): Float {
        return 0f
    }
}
