/*
 * Wraps another drawable and paints a filled, anti-aliased circle of the given color behind it,
 * centered on the drawable's current bounds.
 */
package com.netease.cloudmusic.ui.drawable

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.appcompat.graphics.drawable.DrawableWrapper

class VectorCircularBgDrawable(drawable: Drawable,color: Int,radius: Float):DrawableWrapper(drawable) {
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The constructor's radius is halved, so passing 48 draws a circle 48 wide with radius 24.
     */
    private var mRadius = radius / 2
    private var mCenterX = 0
    private var mCenterY = 0

    init {
        mPaint.color = color
        mPaint.style = Paint.Style.FILL
    }

    override fun draw(canvas: Canvas) {
        canvas.drawCircle(mCenterX.toFloat(),mCenterY.toFloat(),mRadius,mPaint)
        super.draw(canvas)
    }

    override fun onBoundsChange(bounds: Rect?) {
        super.onBoundsChange(bounds)
        bounds?.let {
            mCenterX = bounds.centerX()
            mCenterY = bounds.centerY()
        }
    }
}
