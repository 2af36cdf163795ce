/*
 * An e_2 subclass that reads rounded-corner attributes from its XML attribute set into a
 * RoundedViewHelper. onDraw lets that helper draw on the canvas before the superclass draws.
 * setRoundedViewRadius swaps in a helper built for a new radius.
 */
package com.netease.cloudmusic.ui.skin

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.netease.cloudmusic.ui.drawhelper.RoundedViewHelper
import k.a.m.e_2

class SkinRoundImageView : e_2 {
    private var mRoundedViewHelper: RoundedViewHelper? = null

    val attributeSet: AttributeSet

    /**
     * Only this two-argument constructor exists, so the view must be created with a non-null
     * attribute set, as happens when it is inflated from layout XML.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(
        context,
        attributeSet
    ) {
        this.attributeSet = attributeSet
        mRoundedViewHelper = RoundedViewHelper.onParseStyledAttributes(this, context, attributeSet)
    }


    override fun onDraw(canvas: Canvas) {
        if (mRoundedViewHelper != null) {
            mRoundedViewHelper!!.onDraw(canvas)
        }
        super.onDraw(canvas)
    }

    fun setRoundedViewRadius(radius: Int) {
        mRoundedViewHelper = RoundedViewHelper.setRadius(radius.toFloat(), this)
    }
}
