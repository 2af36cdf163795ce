/*
 * A FrameLayout that fits system windows but hands only the bottom system-window inset to the
 * standard handling, with left, top and right set to zero. Under default fitting, children are
 * therefore padded at the bottom edge only and can extend under top and side bars. The addView
 * overloads pass their arguments straight to FrameLayout.
 */
package com.netease.cloudmusic.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout

class FitSystemWindowHackFrameLayout2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyle, defStyleRes) {

    init {
        fitsSystemWindows = true
    }

    /**
     * replaceSystemWindowInsets keeps only the bottom value: insets of top 72 and bottom 126
     * become 0, 0, 0, 126 before the superclass applies them.
     */
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, insets.systemWindowInsetBottom))
    }

    override fun addView(child: View?) {
        super.addView(child)
    }

    override fun addView(child: View?, index: Int) {
        super.addView(child, index)
    }

    override fun addView(child: View?, width: Int, height: Int) {
        super.addView(child, width, height)
    }

    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        super.addView(child, params)
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
    }
}
