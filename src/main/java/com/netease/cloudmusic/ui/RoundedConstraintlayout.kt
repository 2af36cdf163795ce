/*
 * A ConstraintLayout that builds a RoundedViewHelper from the view's XML attributes and hands it
 * the canvas in onDraw before the layout's own drawing.
 */
package com.netease.cloudmusic.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.netease.cloudmusic.ui.drawhelper.RoundedViewHelper

open class RoundedConstraintlayout : ConstraintLayout {

    /**
     * This constructor creates no helper, so mRoundedViewHelper stays null and onDraw only runs
     * the normal drawing.
     */
    constructor(context:Context):super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initRoundHelper(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initRoundHelper(attrs)
    }

    var mRoundedViewHelper: RoundedViewHelper? = null

    fun initRoundHelper(attrs: AttributeSet?) {
        mRoundedViewHelper = RoundedViewHelper.onParseStyledAttributes(this, context, attrs)
    }

    override fun onDraw(canvas: Canvas?) {
        mRoundedViewHelper?.onDraw(canvas)
        super.onDraw(canvas)
    }
}
