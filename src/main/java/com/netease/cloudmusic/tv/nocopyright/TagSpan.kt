/*
 * Lets a TagDrawable2 replace a range of text. getSize reports the badge width and enlarges the
 * line metrics when the badge is taller than the text, and draw paints the badge centered
 * vertically in the line.
 */
package com.netease.cloudmusic.tv.nocopyright

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

/**
 * ReplacementSpan to render a TagDrawable2 inline in a SpannableString.
 */
class TagSpan(private val tagDrawable: TagDrawable2) : ReplacementSpan() {

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val availableHeight = bottom - top
        val tagHeight = tagDrawable.intrinsicHeight
        // When the line is shorter than the badge, it is drawn from the line top and overflows
        // downward.
        val topOffset = if (availableHeight >= tagHeight) {
            top + (availableHeight - tagHeight) / 2f
        } else {
            top.toFloat()
        }
        canvas.save()
        canvas.translate(x, topOffset)
        tagDrawable.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: Paint, text: CharSequence, start: Int, end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // fm is null when only the width is needed; only ascent and descent are changed, and top
        // and bottom are left as they are.
        if (fm != null) {
            val tagHeight = tagDrawable.intrinsicHeight
            val textFm = paint.fontMetricsInt
            val textHeight = -textFm.ascent + textFm.descent
            if (tagHeight > textHeight) {
                // Center the taller tag on the text's vertical center
                val tagAscent = (-textFm.ascent + tagHeight - textFm.descent) / 2
                fm.ascent = -tagAscent
                fm.descent = tagHeight - tagAscent
            }
        }
        return tagDrawable.intrinsicWidth
    }
}
