/*
 * Reports the wrapped drawable's intrinsic size scaled by scaleWidth and scaleHeight, with
 * startPadding added to the width. Bounds are set once at construction; for example, 20×20 scaled
 * by 1.5 with padding 4 gives bounds (4, 0, 34, 30).
 */
package com.netease.cloudmusic.ui.drawable

import android.graphics.drawable.Drawable

import androidx.appcompat.graphics.drawable.DrawableWrapper

class ScaledDrawable(drawable: Drawable, private val scaleWidth: Float, private val scaleHeight: Float, private val startPadding: Int = 0) : DrawableWrapper(drawable) {

    init {
        // The bounds use the overridden intrinsic sizes, so the drawing spans from startPadding to
        // the padded scaled width.
        setBounds(startPadding, 0, intrinsicWidth, intrinsicHeight)
    }

    override fun getIntrinsicHeight(): Int {
        return (super.getIntrinsicHeight() * scaleHeight).toInt()
    }

    override fun getIntrinsicWidth(): Int {
        return (super.getIntrinsicWidth() * scaleWidth + startPadding).toInt()
    }
}
