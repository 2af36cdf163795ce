/*
 * A LinearLayout that builds a RoundedViewHelper from its attributes when it is constructed. In
 * onDraw the helper gets the canvas before the superclass draws, and every constructor path
 * creates it.
 */
package com.netease.cloudmusic.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout
import com.netease.cloudmusic.ui.drawhelper.RoundedViewHelper

class RoundedLinearLayout @JvmOverloads internal constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val mRoundedViewHelper: RoundedViewHelper = RoundedViewHelper.onParseStyledAttributes(this, context, attrs)

    override fun onDraw(canvas: Canvas) {
        mRoundedViewHelper.onDraw(canvas)
        super.onDraw(canvas)
    }
}
