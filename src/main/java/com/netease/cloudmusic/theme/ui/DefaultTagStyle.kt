/*
 * Supplies tag colors that ignore the theme color: a faint black fill, and a white stroke and text
 * whose alpha drops in the night theme. Edit-mode views get the non-night values without
 * consulting ThemeManager, and the stroke width is always 1.
 */
package com.netease.cloudmusic.theme.ui

import android.graphics.Color
import androidx.core.graphics.ColorUtils
import com.netease.cloudmusic.skin.ThemeManager

/**
 * @see ThemedTagView
 */
class DefaultTagStyle : TagStyle {

    override fun getSolidColor(view: ThemedTagView?): Int {
        val baseColor = Color.BLACK
        // 0.1 × 255 = 25.5, which truncates to alpha 25 on black.
        return ColorUtils.setAlphaComponent(baseColor, (0.1f * 255).toInt())
    }

    override fun getStrokeColor(view: ThemedTagView?): Int {
        val baseColor = Color.WHITE
        if (view != null && view.isInEditMode) {
            // Edit mode matches the non-night branch: alpha 76 (0.3 × 255 = 76.5).
            return ColorUtils.setAlphaComponent(baseColor, (0.3f * 255).toInt())
        }
        val router = ThemeManager.getInstance()
        return if (router.isNightTheme) {
            ColorUtils.setAlphaComponent(baseColor, (0.1f * 255).toInt())
        } else {
            ColorUtils.setAlphaComponent(baseColor, (0.3f * 255).toInt())
        }
    }

    override fun getTextColor(view: ThemedTagView?): Int {
        val baseColor = Color.WHITE
        if (view != null && view.isInEditMode) {
            return ColorUtils.setAlphaComponent(baseColor, (0.8f * 255).toInt())
        }
        val router = ThemeManager.getInstance()
        return if (router.isNightTheme) {
            // Night text alpha is 114 (0.45 × 255 = 114.75), against 204 (0.8 × 255) otherwise.
            ColorUtils.setAlphaComponent(baseColor, (0.45f * 255).toInt())
        } else {
            ColorUtils.setAlphaComponent(baseColor, (0.8f * 255).toInt())
        }
    }

    override fun getStrokeSize(view: ThemedTagView?): Float {
        return 1f
    }
}
