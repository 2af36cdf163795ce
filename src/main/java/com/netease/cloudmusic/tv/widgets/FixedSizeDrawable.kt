/*
 * Wraps a mutated drawable so it reports the width and height passed in as its intrinsic size,
 * while still drawing the wrapped drawable across whatever bounds are set.
 */
package com.netease.cloudmusic.tv.widgets

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.appcompat.graphics.drawable.DrawableWrapper
import androidx.core.graphics.drawable.DrawableCompat

class FixedSizeDrawable(drawable: Drawable, private val intrinsicWidth: Int, private val intrinsicHeight: Int) :
    DrawableWrapper(DrawableCompat.wrap(drawable.mutate())) {
    private val wrappedDrawable = getWrappedDrawable()
    override fun getIntrinsicWidth(): Int {
        return intrinsicWidth
    }

    override fun getIntrinsicHeight(): Int {
        return intrinsicHeight
    }

    override fun draw(canvas: Canvas) {
        wrappedDrawable?.draw(canvas)
    }

    override fun setBounds(bounds: Rect) {
        super.setBounds(bounds)
        // The wrapped drawable gets the same bounds because draw() delegates straight to it.
        wrappedDrawable?.bounds = bounds
    }
}
