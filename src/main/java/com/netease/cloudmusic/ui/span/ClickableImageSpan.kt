/*
 * Draws an image span centred vertically on the text line and gives it a pressed look. Calls to
 * setClicked only store an alpha and a scale, and draw applies them on the next redraw. onClick
 * wraps the optional listener between ClickTracker's before and after calls.
 */
package com.netease.cloudmusic.ui.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import android.view.View
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.ui.textview.TextViewClickableSpan

/**
 * Help you make ImageSpan Clickable.
 */
open class ClickableImageSpan(
    drawable: Drawable, private val onClickListener: View.OnClickListener?,
    //是否需要重新设置大小
    private val needReSize: Boolean = true, private val needClick: Boolean = true
) : ImageSpan(drawable), TextViewClickableSpan {
    private var mAlpha = NORMAL_ALPHA
    private var mScale = NORMAL_SCALE

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val b = drawable
        canvas.save()
        val transX = x
        // This is the midpoint between ascent and descent relative to the baseline, minus half the
        // drawable height, in integer division. For y=100, ascent −40, descent 10 and
        // bounds.bottom 30: (10+100+100−40)/2 − 15 = 70.
        val transY = ((paint.fontMetricsInt.descent + y + y + paint.fontMetricsInt.ascent) / 2 -
                b.bounds.bottom / 2).toFloat()
        b.alpha = mAlpha
        canvas.translate(transX, transY)
        // The pressed shrink pivots on the intrinsic centre, not on the bounds centre.
        canvas.scale(
            mScale,
            mScale,
            (b.intrinsicWidth / 2).toFloat(),
            (b.intrinsicHeight / 2).toFloat()
        )
        b.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: Paint, text: CharSequence?, start: Int, end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        if (needReSize) {
            val d = drawable
            val rect = d.bounds
            val drawableHeight = rect.height()
            if (fm != null) {
                val fmPaint = paint.fontMetricsInt
                val fontHeight = fmPaint.bottom - fmPaint.top
                val drawableCenter = (fmPaint.descent + fmPaint.ascent) / 2
                // This centres the drawable on the ascent/descent midpoint and widens it by half
                // the leading on each side. For top −50, bottom 14, ascent −40, descent 10 and
                // height 30, the leading is 14, so the centre is −15, top is −37 and bottom is 7.
                val top = drawableCenter - drawableHeight / 2 - (fontHeight - (fmPaint.descent - fmPaint.ascent)) / 2
                val bottom = drawableHeight + drawableCenter - drawableHeight / 2 + (fontHeight - (fmPaint.descent - fmPaint.ascent)) / 2
                fm.ascent = top
                fm.top = top
                fm.bottom = bottom
                fm.descent = bottom
            }
            // The advance is bounds.right, which equals the width only when bounds.left is 0.
            return rect.right
        } else {
            return super.getSize(paint, text, start, end, fm)
        }
    }

    fun onClick(view: View) {
        // The tracker calls run even when needClick is false.
        ClickTracker.beforeClick(view)
        if (needClick) {
            onClickListener?.onClick(view)
        }
        ClickTracker.afterClick(view)
    }

    override fun setClicked(clicked: Boolean) {
        // Without needClick, the span keeps its normal alpha and scale.
        if (!needClick) {
            return
        }
        if (clicked) {
            mAlpha = PRESS_ALPHA
            mScale = PRESS_SCALE
        } else {
            mAlpha = NORMAL_ALPHA
            mScale = NORMAL_SCALE
        }
    }

    companion object {
        const val NORMAL_ALPHA = 255
        const val PRESS_ALPHA = (NORMAL_ALPHA * 0.8).toInt()
        const val NORMAL_SCALE = 1f
        const val PRESS_SCALE = 0.94f
    }
}
