/*
 * Wraps a drawable, such as an arrow, and turns it between 0 and 180 degrees. rotate() picks the
 * target angle and runs a 300 ms animation that moves arrowDegree there, redrawing on each frame.
 * draw rotates the canvas by arrowDegree around the center of the intrinsic size. Without a
 * callback, rotate() jumps straight to the target.
 */
package com.netease.cloudmusic.ui.drawable

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.drawable.Drawable

import androidx.appcompat.graphics.drawable.DrawableWrapper

@SuppressLint("RestrictedApi")
class RotatingDrawable(drawable: Drawable) : DrawableWrapper(drawable) {
    companion object {
        private const val ARROW_ROTATION_MS = 300L
    }

    /**
     * arrowDegree is the angle being drawn; targetDegree is the last angle requested.
     */
    private var arrowDegree = 0f
    private var targetDegree = 0f
    private var animator: ValueAnimator? = null
    private var constantState: MyConstantState? = null

    override fun draw(canvas: Canvas) {
        canvas.save()
        canvas.rotate(arrowDegree, intrinsicWidth / 2f, intrinsicHeight / 2f)
        super.draw(canvas)
        canvas.restore()
    }

    override fun getConstantState() = let {
        if (null == constantState) {
            constantState = MyConstantState()
        }

        return@let constantState
    }

    inner class MyConstantState : ConstantState() {
        override fun newDrawable(): Drawable {
            // The new drawable wraps the same inner drawable instance, not a copy.
            return RotatingDrawable(wrappedDrawable)
        }

        override fun getChangingConfigurations(): Int {
            return 0
        }
    }

    fun rotate(rotated: Boolean) {
        val target = if (rotated) 180f else 0f
        // Asking for the current target again does nothing, so a running animation is not
        // restarted.
        if (target != targetDegree) {
            targetDegree = target
            if (null == callback) {
                // We can't animate if we don't have a View callback, so just jump
                // straight to the end frame and return
                arrowDegree = targetDegree
                return
            }
            // The old animator is cancelled before a new one is created. The new one starts from
            // the current arrowDegree, so reversing at 90 degrees animates from 90 back to 0.
            animator?.cancel()
            animator = ValueAnimator.ofFloat(arrowDegree, targetDegree)
            animator?.apply {
                duration = ARROW_ROTATION_MS
                addUpdateListener { valueAnimator ->
                    arrowDegree = valueAnimator.animatedValue as Float
                    invalidateSelf()
                }
                start()
            }
        }
    }
}
