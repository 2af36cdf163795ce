/*
 * Wraps a mutated, DrawableCompat-wrapped drawable and reports the given width and height as its
 * intrinsic size. scaleDrawableIntrinsic uses this class so that layouts size the drawable to
 * those numbers.
 */
package com.netease.cloudmusic.ui.drawable

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.appcompat.graphics.drawable.DrawableWrapper
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Mutating first keeps later changes to the wrapper off drawables that share the original's state.
 */
class TvScaleDrawable(drawable: Drawable, val width: Int, val height: Int) : DrawableWrapper(
    DrawableCompat.wrap(drawable.mutate())
) {

    val dr = wrappedDrawable

    override fun draw(canvas: Canvas) {
        dr?.draw(canvas)
    }

    override fun getIntrinsicWidth(): Int {
        return width
    }

    override fun getIntrinsicHeight(): Int {
        return height
    }

    /**
     * The wrapped drawable gets the same bounds, so it draws stretched to the reported size.
     */
    override fun setBounds(bounds: Rect) {
        super.setBounds(bounds)
        dr?.setBounds(bounds)
    }
}
