/*
 * A horizontal themed layout whose background is a solid rounded drawable, wrapped in a
 * pressed-state drawable, with its fill colour picked from the active theme. Within this class the
 * colour is chosen only by the init block, which calls the private setter once during
 * construction.
 */
package com.netease.cloudmusic.ui

import android.content.Context
import android.util.AttributeSet
import androidx.core.view.ViewCompat
import com.netease.cloudmusic.resources2.DrawableStates
import com.netease.cloudmusic.theme.core.ResourceRouter
import com.netease.cloudmusic.theme.ui.CustomThemeLinearLayout
import com.netease.cloudmusic.utils.DrawableUtils
import com.netease.cloudmusic.utils.IotLogger

class MessageCenterLinearLayout(context: Context, attrs: AttributeSet) :
    CustomThemeLinearLayout(context, attrs) {

    private val TAG = "MessageCenterLinearLayo"

    init {
        orientation = HORIZONTAL
        // This runs during construction, so the theme flags read below are the ones active when
        // the view is created. The radius passed is 0.
        setPlayContinueBackground(0)
    }

    private fun setPlayContinueBackground(radius: Int) {
        // 深色主题使用更亮的半透明背景色
        val color = when {
            // The checks run in order. Night and custom dark themes get the first constant, and
            // general-rule and all other themes get the second. A theme that is both general-rule
            // and custom dark therefore gets the second value.
            ResourceRouter.getInstance().isNightTheme() -> 436207615
            ResourceRouter.getInstance().isGeneralRuleTheme() -> 134217728
            ResourceRouter.getInstance().isCustomDarkTheme() -> 436207615
            else -> 134217728
        }
        // All three flags are logged, including any the when skipped, to show which branch picked
        // the colour.
        IotLogger.recordDebug(
            TAG,
            "isNightTheme = ${ResourceRouter.getInstance().isNightTheme()}, isGeneralRuleTheme = ${ResourceRouter.getInstance().isGeneralRuleTheme()}, isCustomDarkTheme = ${ResourceRouter.getInstance().isCustomDarkTheme()}"
        )
        val solidRoundDrawable = DrawableUtils.createSolidRoundDrawable(color, radius)
        // One drawable is passed for three of the four state slots and null for the second, so
        // those three states look the same.
        ViewCompat.setBackground(
            this, DrawableStates.createPressedStateDrawable(
                context,
                solidRoundDrawable, null, solidRoundDrawable, solidRoundDrawable
            )
        )
    }
}
