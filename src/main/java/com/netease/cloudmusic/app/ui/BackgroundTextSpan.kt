/*
 * Draws a run of text at its own size and optional color on a filled background rectangle,
 * replacing the span's normal rendering. getSize reports the width measured with the resized
 * paint. draw fills a rectangle that also covers both paddings, then draws the text centred
 * vertically between the line's top and bottom.
 */
package com.netease.cloudmusic.app.ui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import android.text.style.ReplacementSpan

class BackgroundTextSpan(
    private val textSize: Float,
    private val textColor: Int? = null,
    private val paddingLeft: Float = 0f,
    private val paddingRight: Float = 0f,
    private val backgroundColor: Int = Color.TRANSPARENT
) : ReplacementSpan() {

    private val rect = RectF()
    private val horizontalPadding = paddingLeft + paddingRight

    /**
     * Works on a copy, so the layout's shared paint keeps its size; the color is overridden only
     * when textColor is set.
     */
    private fun getCustomTextPaint(paint: Paint): TextPaint = TextPaint(paint).apply {
        this.textSize = this@BackgroundTextSpan.textSize
        textColor?.let { this.color = it }
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // The shared paint's color is saved here and restored after the background fill, so later
        // text on the line keeps its color.
        val color = paint.color
        val width = getCustomTextPaint(paint).measureText(text, start, end)

        val rect = rect
        rect.set(
            x, top.toFloat(), x + width + horizontalPadding, bottom.toFloat()
        )
        paint.color = backgroundColor
        canvas.drawRect(rect, paint)
        paint.color = color

        val charSequence = text.subSequence(start, end)
        val textPaint = getCustomTextPaint(paint)
        val fontMetrics = textPaint.fontMetricsInt
        // The baseline centres the text between top and bottom whatever y is: with top 0, bottom
        // 40, ascent -30 and descent 10 it comes to 30, which puts the glyph middle at 20.
        canvas.drawText(
            charSequence.toString(), x + paddingLeft,
            y - ((fontMetrics.descent + y + y + fontMetrics.ascent) / 2f - (bottom + top) / 2f),
            textPaint
        )
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fmi: Paint.FontMetricsInt?
    ): Int {
        val charSequence = text.subSequence(start, end)
        return getCustomTextPaint(paint).measureText(charSequence.toString()).toInt()
    }
}
