/*
 * A focus-change function that gives the pair binding's primary button the highlight color on
 * focus and white otherwise.
 */
package com.netease.cloudmusic.app.dialog

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.netease.cloudmusic.iot.binding.TvButtonPairBinding

internal class TitleFocusColorLambda(private val binding: TvButtonPairBinding) : (View, Boolean) -> Unit {
    /**
     * The v parameter is unused; only the receiver TextView changes color.
     */
    private fun TextView.setTextColorOnFocus(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            setTextColor(Color.parseColor("#E22424"))
        } else {
            setTextColor(Color.WHITE)
        }
    }

    /**
     * Always recolors the primary button, whichever view reported the change.
     */
    override fun invoke(view: View, hasFocus: Boolean) {
        binding.primaryButton.setTextColorOnFocus(view, hasFocus)
    }
}
