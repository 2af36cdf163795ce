/*
 * Gives a bordered, unfilled tag drawn in the current theme color from ThemeManager. The text uses
 * that color unchanged, and the 1-wide stroke uses it at alpha 204 (0.8 × 255). In edit mode the
 * color comes instead from the ColorRes2.defaultThemeColor resource, resolved through the view's
 * context.
 */
package com.netease.cloudmusic.theme.ui

import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.netease.cloudmusic.skin.ThemeManager
import com.netease.cloudmusic.resources2.ColorRes2

class OutlineTagStyle : TagStyle {
    override fun getStrokeColor(view: ThemedTagView?): Int {
        if (view != null && view.isInEditMode) {
            // The view is non-null here, so its context can resolve the resource.
            val baseColor = ContextCompat.getColor(view.context, ColorRes2.defaultThemeColor)
            return ColorUtils.setAlphaComponent(baseColor, (0.8f * 255).toInt())
        }
        val router = ThemeManager.getInstance()
        val baseColor = router.themeColor
        return ColorUtils.setAlphaComponent(baseColor, (0.8f * 255).toInt())
    }

    override fun getTextColor(view: ThemedTagView?): Int {
        if (view != null && view.isInEditMode) {
            return ContextCompat.getColor(view.context, ColorRes2.defaultThemeColor)
        }
        val router = ThemeManager.getInstance()
        return router.themeColor
    }

    override fun getSolidColor(view: ThemedTagView?): Int {
        return Color.TRANSPARENT
    }

    override fun getStrokeSize(view: ThemedTagView?): Float {
        return 1f
    }
}
