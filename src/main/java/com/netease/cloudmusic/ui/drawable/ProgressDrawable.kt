/*
 * Shows only the left fraction of the wrapped drawable, set by progress, by clipping before
 * drawing.
 */
package com.netease.cloudmusic.ui.drawable

import android.graphics.Canvas
import android.graphics.drawable.Drawable

import androidx.appcompat.graphics.drawable.DrawableWrapper

class ProgressDrawable(drawable: Drawable) : DrawableWrapper(drawable) {
    /**
     * 1 shows the whole drawable; changing the value redraws, and setting the same value does not.
     */
    var progress = 1f
        set(value) {
            if (field != value) {
                field = value
                invalidateSelf()
            }
        }

    override fun draw(canvas: Canvas) {
        canvas.save()
        // Width 200 with progress 0.25 clips to x 0–50, measured from the canvas origin.
        canvas.clipRect(0, 0, (bounds.width() * progress).toInt(), bounds.height())
        super.draw(canvas)
        canvas.restore()
    }
}
