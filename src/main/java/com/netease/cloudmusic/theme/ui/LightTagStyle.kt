/*
 * Gives a borderless tag filled and lettered from fixed ARGB constants. Light themes (general-rule
 * or custom-light) and edit mode share one text color, while night and other themes each get their
 * own constants. The stroke is transparent with zero width.
 */
package com.netease.cloudmusic.theme.ui

import android.graphics.Color
import com.netease.cloudmusic.skin.ThemeManager

class LightTagStyle : TagStyle {

    override fun getSolidColor(view: ThemedTagView?): Int {
        // Edit mode returns its own fill constant rather than the light-theme branch's.
        if (view != null && view.isInEditMode) {
            return 0x1af5ac04
        }
        val router = ThemeManager.getInstance()
        return if (router.isGeneralRuleTheme || router.isCustomLightTheme) {
            0x8f5ac04
        } else if (router.isNightTheme){
            0x0dffffff
        }else{
            0x1affffff
        }
    }

    override fun getTextColor(view: ThemedTagView?): Int {
        if (view != null && view.isInEditMode) {
            return 0xfff5ac04.toInt()
        }
        val router = ThemeManager.getInstance()
        return (if (router.isGeneralRuleTheme || router.isCustomLightTheme) {
            0xfff5ac04
        } else if (router.isNightTheme){
            0x99ffffff
        }else{
            0xffffffff
        }).toInt()
    }

    override fun getStrokeColor(view: ThemedTagView?): Int {
        return Color.TRANSPARENT
    }

    override fun getStrokeSize(view: ThemedTagView?): Float {
        return 0f
    }
}
