/*
 * Serves as a focus-change function that restyles one button. On gaining focus it applies the
 * focused style and color; on losing focus it applies the normal ones.
 */
package com.netease.cloudmusic.app.dialog

import android.view.View
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.tv.activity.mainHelper.DialogColorStyle

internal class ButtonStyleFocusLambda(private val button: TVButton?,
                                      private val focusedStyle: DialogColorStyle?,
                                      private val normalStyle: DialogColorStyle?,
                                      private val focusedColor: Int, private val normalColor: Int) : (View, Boolean) -> Unit {
    /**
     * The v parameter is unused. Only the captured button is restyled, and a null style or button
     * is passed straight through to the helper.
     */
    private fun applyStyleOnFocus(v: View?, hasFocus: Boolean) {
        TvDialogHelper.applyButtonStateColors(button, if (hasFocus) focusedStyle else normalStyle,
                if (hasFocus) focusedColor else normalColor)
    }

    override fun invoke(view: View, hasFocus: Boolean) {
        applyStyleOnFocus(view, hasFocus)
    }
}
