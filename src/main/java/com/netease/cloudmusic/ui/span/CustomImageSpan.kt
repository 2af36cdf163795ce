/*
 * Draws an image span positioned vertically according to one of six gravity constants, with a
 * horizontal padding. getSize also widens the line's font metrics symmetrically by half the
 * leading. Both constructors only store the gravity and padding before the span is used.
 */
package com.netease.cloudmusic.ui.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import androidx.annotation.IntDef

class CustomImageSpan : ImageSpan {
    private var gravity = ALIGN_CENTER
    private var padding = 0f

    constructor(drawable: Drawable, gravity: Int = ALIGN_CENTER, padding: Float = 0f) : super(drawable) {
        this.gravity = gravity
        this.padding = padding
    }

    constructor(context: Context, resourceId: Int, gravity: Int = ALIGN_CENTER, padding: Float = 0f) : super(context, resourceId) {
        this.gravity = gravity
        this.padding = padding
    }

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
        canvas.save()

        // Apart from the ALIGN_TEXT_* cases, each offset is measured from the baseline y. For
        // example, ALIGN_TOP with y=100 and ascent −40 puts the image top at 60.
        val yPos = when (gravity) {
            ALIGN_CENTER -> (y + paint.fontMetricsInt.descent + y + paint.fontMetricsInt.ascent) / 2 - drawable.bounds.bottom / 2
            ALIGN_TOP -> paint.fontMetricsInt.ascent + y
            ALIGN_BOTTOM -> y + paint.fontMetricsInt.descent - drawable.bounds.bottom
            // The ALIGN_TEXT_* cases measure the ink bounds of the entire text, not just
            // start..end. Those bounds are relative to the baseline.
            ALIGN_TEXT_TOP -> {
                val rect = Rect()
                paint.getTextBounds(text.toString(), 0, text.toString().length, rect)
                // This value is the ink top minus the font top and does not add y.
                rect.top - paint.fontMetricsInt.top
            }
            ALIGN_TEXT_BOTTOM -> {
                val rect = Rect()
                paint.getTextBounds(text.toString(), 0, text.toString().length, rect)
                rect.bottom - paint.fontMetricsInt.top - drawable.bounds.height()
            }
            ALIGN_TEXT_CENTER -> {
                val rect = Rect()
                paint.getTextBounds(text.toString(), 0, text.toString().length, rect)
                y + (rect.bottom + rect.top) / 2 - drawable.bounds.bottom / 2
            }
            else -> y - drawable.bounds.bottom
        }

        // Padding shifts the image horizontally only.
        canvas.translate(x + padding, yPos.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: Paint, text: CharSequence?, start: Int, end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val d = drawable
        val rect = d.bounds

        if (fm != null) {
            val fmPaint = paint.fontMetricsInt
            val fontHeight = fmPaint.bottom - fmPaint.top
            // The offset is half the gap between the top-to-bottom and ascent-to-descent heights.
            // If fm starts equal to the paint's metrics, with top −50, bottom 14, ascent −40 and
            // descent 10, the offset is 7. That gives ascent and top −47, and bottom and descent
            // 21. The result ignores the drawable's height.
            val offset = (fontHeight - (fmPaint.descent - fmPaint.ascent)) / 2
            fm.ascent -= offset
            fm.top = fm.ascent
            fm.bottom = fm.bottom + offset
            fm.descent = fm.bottom
        }
        return rect.right
    }

    companion object {
        const val ALIGN_CENTER = 1

        const val ALIGN_TOP = 2

        const val ALIGN_BOTTOM = 3

        const val ALIGN_TEXT_TOP = 4

        const val ALIGN_TEXT_BOTTOM = 5

        const val ALIGN_TEXT_CENTER = 6

        @IntDef(ALIGN_CENTER,
            ALIGN_TOP,
            ALIGN_BOTTOM,
            ALIGN_TEXT_TOP,
            ALIGN_TEXT_BOTTOM,
            ALIGN_TEXT_CENTER)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Align
    }

}
