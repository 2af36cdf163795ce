/*
 * Draws the wrapped drawable rotated by rotateDegree; each change to the angle triggers a redraw.
 */
package com.netease.cloudmusic.ui.drawable

import android.graphics.Canvas
import android.graphics.drawable.Drawable

import androidx.appcompat.graphics.drawable.DrawableWrapper

class RotatableDrawable(drawable: Drawable, degree: Float) : DrawableWrapper(drawable) {
    var rotateDegree = degree
        set(value) {
            field = value
            invalidateSelf()
        }

    override fun draw(canvas: Canvas) {
        val saveCount = canvas.save()
        // The pivot is the center of the wrapped drawable's intrinsic size, not of bounds; a 24×24
        // drawable pivots at (12, 12).
        canvas.rotate(rotateDegree, wrappedDrawable.intrinsicWidth / 2.0f, wrappedDrawable.intrinsicHeight / 2.0f)
        super.draw(canvas)
        canvas.restoreToCount(saveCount)
    }
}
