/*
 * Gives a ConstraintLayout rounded drawing by handing its draw pass to a RoundedViewHelper2 built
 * from the XML attributes. The helper is created only outside the layout editor, and when it is
 * null, draw uses ConstraintLayout's own drawing.
 */
package com.netease.cloudmusic.tv.widgets

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * 圆角 ConstraintLayout
 *
 */
open class TVRoundedConstraintLayout : ConstraintLayout, RoundedViewHelper2.RoundedDrawCallback {
    var mRoundedViewHelper: RoundedViewHelper2? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (!isInEditMode) {
            initRoundHelper(attrs)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        if (!isInEditMode) {
            initRoundHelper(attrs)
        }
    }

    private fun initRoundHelper(attrs: AttributeSet?) {
        mRoundedViewHelper = RoundedViewHelper2.create(this, context, attrs)
    }

    /**
     * Lets the helper run the plain ConstraintLayout draw; calling draw here would hand the pass
     * back to the helper.
     */
    override fun drawSuper(canvas: Canvas) {
        super.draw(canvas)
    }

    override fun draw(canvas: Canvas) {
        if (!isInEditMode) {
            mRoundedViewHelper?.let {
                mRoundedViewHelper?.drawRounded(canvas, this)
            } ?: super.draw(canvas)
        } else {
            super.draw(canvas)
        }
    }
}
