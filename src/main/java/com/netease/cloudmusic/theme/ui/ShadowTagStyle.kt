/*
 * Gives a tag with a fixed translucent black fill (alpha 25) and a 1-wide border whose stroke and
 * text colors depend on the theme. Light themes (general-rule or custom-light) and edit mode use
 * black, while night and other themes use white at lower alpha. The light check comes first, so it
 * wins over the night check.
 */
package com.netease.cloudmusic.theme.ui

import android.graphics.Color
import androidx.core.graphics.ColorUtils
import com.netease.cloudmusic.skin.ThemeManager

class ShadowTagStyle : TagStyle {
    override fun getSolidColor(view: ThemedTagView?): Int {
        val baseColor = Color.BLACK
        return ColorUtils.setAlphaComponent(baseColor, (0.1f * 255).toInt())
    }

    override fun getStrokeColor(view: ThemedTagView?): Int {
        val baseColor = Color.WHITE
        if (view != null && view.isInEditMode) {
            return ColorUtils.setAlphaComponent(Color.BLACK, (0.1f * 255).toInt())
        }
        val router = ThemeManager.getInstance()
        return if (router.isGeneralRuleTheme || router.isCustomLightTheme) {
            ColorUtils.setAlphaComponent(Color.BLACK, (0.1f * 255).toInt())
        } else if (router.isNightTheme) {
            // Night stroke alpha is 12 (0.05 × 255 = 12.75); the fallback branch uses 38 (0.15 ×
            // 255 = 38.25).
            ColorUtils.setAlphaComponent(baseColor, (0.05f * 255).toInt())
        } else {
            ColorUtils.setAlphaComponent(baseColor, (0.15f * 255).toInt())
        }
    }

    override fun getTextColor(view: ThemedTagView?): Int {
        val baseColor = Color.WHITE
        if (view != null && view.isInEditMode) {
            return ColorUtils.setAlphaComponent(Color.BLACK, (0.4f * 255).toInt())
        }
        val router = ThemeManager.getInstance()
        return if (router.isGeneralRuleTheme || router.isCustomLightTheme) {
            ColorUtils.setAlphaComponent(Color.BLACK, (0.4f * 255).toInt())
        } else if (router.isNightTheme) {
            // Night text alpha is 30 (0.12 × 255 = 30.6); the fallback branch uses 140 (0.55 × 255
            // = 140.25).
            ColorUtils.setAlphaComponent(baseColor, (0.12f * 255).toInt())
        } else {
            ColorUtils.setAlphaComponent(baseColor, (0.55f * 255).toInt())
        }
    }

    override fun getStrokeSize(view: ThemedTagView?): Float {
        return 1f
    }
}
