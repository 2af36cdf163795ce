/*
 * Wraps a drawable and, while started, rocks it by rotating the canvas before drawing the wrapped
 * content. start() runs wobble(), which cancels any running ValueAnimator and starts one sweeping
 * 0 to 16 to 0 degrees, redrawing on every frame. stop() cancels the animator and resets the angle
 * to zero.
 */
package com.netease.cloudmusic.ui.drawable

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.appcompat.graphics.drawable.DrawableWrapper

import hint.overlay.HintManager

@SuppressLint("RestrictedApi")
class WobbleDrawable(drawable: Drawable) : DrawableWrapper(drawable), Animatable {
    private var arrowDegree = 0f
    private var animator: ValueAnimator? = null
    private var myConstantState: MyConstantState? = null

    override fun draw(canvas: Canvas) {
        canvas.save()
        // The pivot comes from intrinsic size, not bounds, so a 24x24 source turns about (12, 12)
        // wherever its bounds sit.
        canvas.rotate(arrowDegree, intrinsicWidth / 2.0f, intrinsicHeight / 2.0f)
        super.draw(canvas)
        canvas.restore()
    }

    override fun getConstantState(): ConstantState? {
        if (null == myConstantState) {
            myConstantState = MyConstantState()
        }
        return myConstantState
    }

    override fun isRunning(): Boolean {
        return animator?.isRunning ?:false
    }

    override fun start() {
        wobble()
    }

    override fun stop() {
        animator?.cancel()
        arrowDegree = 0f
        invalidateSelf()
    }

    inner class MyConstantState : ConstantState() {

        override fun newDrawable(): Drawable {
            // The copy wraps the same inner drawable instance and starts unrotated.
            return WobbleDrawable(wrappedDrawable)
        }

        override fun getChangingConfigurations(): Int {
            return 0
        }
    }

    fun wobble() {
        // With no callback, invalidateSelf() reaches no view, so no animation is started.
        if (callback == null) {
            return
        }
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 16f, 0f).apply {
            duration = ARROW_ROTATION_MS
            interpolator = AccelerateDecelerateInterpolator()
            // Two repeats give three runs, about 600 ms of wobble at 200 ms each.
            repeatCount = 2
            addUpdateListener { animation ->
                arrowDegree = animation.animatedValue as Float
                HintManager.log("arrowDegree: $arrowDegree")
                invalidateSelf()
            }
            start()
        }
    }

    companion object {
        private const val ARROW_ROTATION_MS = 200L
    }
}
