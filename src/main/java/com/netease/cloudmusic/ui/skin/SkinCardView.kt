/*
 * A SimpleDraweeView that, at construction, parses rounded-corner attributes into a
 * RoundedViewHelper and hands the layout attributes and default style to an a_2 instance.
 * applySkin calls that instance's b and then invalidates so the view redraws with the new skin.
 * onDraw lets the helper draw on the canvas before the superclass draws the image, and any
 * RuntimeException thrown while drawing is rethrown with the view and its context attached.
 */
package com.netease.cloudmusic.ui.skin

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.ui.drawhelper.RoundedViewHelper
import k.a.m.a_2

class SkinCardView : SimpleDraweeView {
    private var backgroundTintHelper:a_2? = null
    private var mRoundedViewHelper: RoundedViewHelper? = null
    val attrs: AttributeSet?
    val defStyleAttr: Int


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        this.attrs = attrs
        this.defStyleAttr = defStyleAttr
        mRoundedViewHelper = RoundedViewHelper.onParseStyledAttributes(this, context, attrs)
        backgroundTintHelper = a_2(this)
        if(backgroundTintHelper != null) {
            backgroundTintHelper?.c(attrs, defStyleAttr)
        }
    }


    /**
     * Call after a skin change; without the invalidate the old drawing would stay on screen until
     * something else triggered a redraw.
     */
    fun applySkin() {
        if(backgroundTintHelper != null) {
            backgroundTintHelper?.b()
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        try {
            // The helper runs before super.onDraw, so whatever it sets on the canvas is already in
            // place when the image is drawn.
            if (mRoundedViewHelper != null) {
                mRoundedViewHelper!!.onDraw(canvas)
            }
            super.onDraw(canvas)
        } catch (e: RuntimeException) {
            // Rethrow with the view and its context so draw failures can be traced
            throw RuntimeException("$this,$context", e)
        }
    }

    fun setRoundedViewRadius(radius: Int) {
        // Replaces the whole helper with the one setRadius returns for this view.
        mRoundedViewHelper = RoundedViewHelper.setRadius(radius.toFloat(), this)
    }
}
