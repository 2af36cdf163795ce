/*
 * A RelativeLayout that parses a RoundedViewHelper from its attributes when it is constructed. In
 * onDraw the helper receives the canvas before the superclass draws its own content.
 */
package com.netease.cloudmusic.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.netease.cloudmusic.ui.drawhelper.RoundedViewHelper

class RoundedRelativeLayout @JvmOverloads internal constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val mRoundedViewHelper = RoundedViewHelper.onParseStyledAttributes(this, context, attrs)

    override fun onDraw(canvas: Canvas) {
        mRoundedViewHelper.onDraw(canvas)
        super.onDraw(canvas)
    }
}
