/*
 * Relative layout whose theme reset calls ThemeResetHelper.resetTheme on itself rather than the
 * base class's own reset handling.
 */
package com.netease.cloudmusic.customui

import android.content.Context
import android.util.AttributeSet
import com.netease.cloudmusic.theme.ui.CustomThemeRelativeLayout

class IotCustomThemeRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : CustomThemeRelativeLayout(context, attrs) {

    override fun onThemeReset() {
        ThemeResetHelper.resetTheme(this)
    }
}
