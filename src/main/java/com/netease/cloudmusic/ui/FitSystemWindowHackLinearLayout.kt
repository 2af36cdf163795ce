/*
 * A LinearLayout that fits system windows but drops the left, top and right system-window insets,
 * so default fitting applies only the bottom one.
 */
package com.netease.cloudmusic.ui

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.LinearLayout

class FitSystemWindowHackLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, defStyleRes: Int = 0) : LinearLayout(context, attrs, defStyle, defStyleRes) {

    init {
        fitsSystemWindows = true
    }

    /**
     * Insets of 0, 63, 0, 126 reach the superclass as 0, 0, 0, 126.
     */
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, insets.systemWindowInsetBottom))
    }
}
