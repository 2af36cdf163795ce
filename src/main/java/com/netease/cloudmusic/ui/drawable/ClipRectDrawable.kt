/*
 * Draws an inner drawable clipped to this drawable's bounds and shifted by the target view's
 * offset. onBoundsChange stores that offset in location: the view's position in its window when
 * useScreen is set, otherwise its left and top in its parent. draw then clips to bounds and
 * translates by the negative offset before drawing the inner drawable. location is refreshed only
 * when bounds change, so a view that moves without a bounds change keeps the old offset.
 * Invalidate and schedule requests from the inner drawable are passed on to this drawable's own
 * callback. Alpha, color filter and state go to the inner drawable.
 */
package com.netease.cloudmusic.ui.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

/**
 *
 * describe：根据目标View的位置，动态裁剪Drawable
 */
class ClipRectDrawable(
    drawable: Drawable,
    private val view: View,
    private val useScreen: Boolean = false
) : Drawable(),
    Drawable.Callback {
    private var innerDrawable: Drawable? = null
    private val location = IntArray(2)

    init {
        setDrawable(drawable)
    }

    override fun draw(canvas: Canvas) {
        val drawable = this.innerDrawable ?: return
        val bounds = bounds

        val saved = canvas.save()
        canvas.clipRect(bounds)
        try {
            // A zero offset skips the extra save and translate, since it would not move anything.
            if (location[0] != 0 || location[1] != 0) {
                canvas.save()
                canvas.translate(-location[0].toFloat(), -location[1].toFloat())
                drawable.draw(canvas)
                canvas.restore()
            } else {
                drawable.draw(canvas)
            }
        } finally {
            // restoreToCount undoes the clip and any translate, even if the inner draw throws.
            canvas.restoreToCount(saved)
        }
    }

    /**
     * With no inner drawable, nothing is drawn, so the drawable reports itself as transparent.
     */
    override fun getOpacity(): Int = innerDrawable?.opacity ?: PixelFormat.TRANSPARENT


    override fun invalidateDrawable(who: Drawable) {
        invalidateSelf()
    }

    override fun isStateful(): Boolean = innerDrawable?.isStateful ?: super.isStateful()

    override fun onBoundsChange(bounds: Rect?) {
        if (useScreen) {
            view.getLocationInWindow(location)
        } else {
            location[0] = view.left
            location[1] = view.top
        }
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, time: Long) {
        scheduleSelf(what, time)
    }

    override fun setAlpha(alpha: Int) {
        innerDrawable?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        innerDrawable?.colorFilter = colorFilter
    }

    /**
     * Clearing the old drawable's callback stops a replaced drawable from still invalidating this
     * one.
     */
    fun setDrawable(drawable: Drawable?) {
        innerDrawable?.callback = null
        innerDrawable = drawable
        drawable?.callback = this
    }

    override fun setState(stateSet: IntArray): Boolean = innerDrawable?.setState(stateSet) ?: super.setState(stateSet)


    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        unscheduleSelf(what)
    }
}
