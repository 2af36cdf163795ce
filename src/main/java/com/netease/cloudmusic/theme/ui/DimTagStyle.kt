/*
 * Gives a borderless tag whose fill and text are fixed ARGB constants chosen by theme.
 * General-rule or custom-light themes share one set with edit mode, the night theme has another,
 * and all remaining themes a third. The stroke is transparent with width 0, so ThemedTagView draws
 * no border.
 */
package com.netease.cloudmusic.theme.ui

import android.graphics.Color
import com.netease.cloudmusic.skin.ThemeManager

/**
 * @see TagStyle.DIM
 */
class DimTagStyle : TagStyle {

    override fun getSolidColor(view: ThemedTagView?): Int {
        if (view != null && view.isInEditMode) {
            return 0x0d000000
        }
        val router = ThemeManager.getInstance()
        // The light-theme check runs before the night check, so a theme reporting both gets the
        // light constants.
        return if (router.isGeneralRuleTheme || router.isCustomLightTheme) {
            0x0d000000
        } else if (router.isNightTheme) {
            0x0dffffff
        } else {
            0x1affffff
        }
    }

    override fun getTextColor(view: ThemedTagView?): Int {
        if (view != null && view.isInEditMode) {
            return -0x80000000
        }
        val router = ThemeManager.getInstance()
        return if (router.isGeneralRuleTheme || router.isCustomLightTheme) {
            -0x80000000
        } else if (router.isNightTheme) {
            0x33ffffff
        } else {
            -0x59000001
        }.toInt()
    }

    override fun getStrokeColor(view: ThemedTagView?): Int {
        return Color.TRANSPARENT
    }

    override fun getStrokeSize(view: ThemedTagView?): Float {
        return 0f
    }
}
