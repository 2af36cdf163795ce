package com.netease.cloudmusic.tv.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A frame whose content fades out towards the edges chosen by [setFadeEdges]: the children are drawn
 * into a layer and each chosen edge's strip is faded to transparent with a gradient.
 */
class FadingEdgeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var fadeTop = false
    private var fadeLeft = false
    private var fadeBottom = false
    private var fadeRight = false
    private val fadeSize = (80 * resources.displayMetrics.density).toInt()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    fun setFadeEdges(top: Boolean, left: Boolean, bottom: Boolean, right: Boolean) {
        fadeTop = top
        fadeLeft = left
        fadeBottom = bottom
        fadeRight = right
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (!(fadeTop || fadeLeft || fadeBottom || fadeRight) || width == 0 || height == 0) {
            super.dispatchDraw(canvas)
            return
        }
        val count = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.dispatchDraw(canvas)
        val w = width.toFloat()
        val h = height.toFloat()
        val sx = minOf(fadeSize.toFloat(), w / 2)
        val sy = minOf(fadeSize.toFloat(), h / 2)
        if (fadeTop) fade(canvas, 0f, sy, 0f, 0f, 0f, 0f, w, sy)
        if (fadeBottom) fade(canvas, 0f, h - sy, 0f, h, 0f, h - sy, w, h)
        if (fadeLeft) fade(canvas, sx, 0f, 0f, 0f, 0f, 0f, sx, h)
        if (fadeRight) fade(canvas, w - sx, 0f, w, 0f, w - sx, 0f, w, h)
        canvas.restoreToCount(count)
    }

    /** Keeps the content fully at (x0, y0) and none of it at (x1, y1) over the given rectangle. */
    private fun fade(canvas: Canvas, x0: Float, y0: Float, x1: Float, y1: Float, l: Float, t: Float, r: Float, b: Float) {
        paint.shader = LinearGradient(x0, y0, x1, y1, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP)
        canvas.drawRect(l, t, r, b, paint)
    }
}
