package com.netease.cloudmusic.tv.widgets

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A focusable tile that grows a little while it holds the focus and returns to its size when it
 * loses it.
 */
open class ScaleConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        isFocusable = true
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        val scale = if (gainFocus) FOCUS_SCALE else 1f
        animate().scaleX(scale).scaleY(scale).setDuration(150L).start()
    }

    private companion object {
        const val FOCUS_SCALE = 1.05f
    }
}
