/*
 * Draws a fixed-size pill badge with a black-tinted icon on the left and one line of text after
 * it, with its size fixed at construction. The text is measured in init to get the width, and draw
 * always paints at the origin at that width and height, whatever bounds it is later given.
 */
package com.netease.cloudmusic.tv.nocopyright

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.netease.cloudmusic.utils.ViewUtils

/**
 * Tag badge drawable with icon + text.
 * Draws a pill-shaped (rounded) badge with: [icon] [text]
 *
 * Layout: icon at 7dp from the left, text at 23dp (icon 14dp + 7dp + 2dp gap).
 * Icon: 14x14dp, black tint. Text: 14sp, #FF333333 by default.
 * Height: 24dp (circular radius=12dp).
 */
class TagDrawable2(
    private val text: String,
    private val playIcon: Drawable,
    private val backgroundColor: Int = Color.WHITE,
    private val textColor: Int = Color.parseColor("#FF333333")
) : Drawable() {

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = backgroundColor }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = textColor
        textSize = ViewUtils.sp2pxFloatInt(14)
    }
    private val textBounds = Rect()
    private val boundsRect = RectF()

    // Dimensions converted to px
    private val height = ViewUtils.dp2pxInt(24)
    private val iconGap = ViewUtils.dp2pxFloatInt(7)
    private val iconSize = ViewUtils.dp2pxInt(14)
    private val padding = ViewUtils.dp2pxFloatInt(2)
    /**
     * The text starts at iconSize + iconGap + padding, that is 14 + 7 + 2 = 23dp.
     */
    private val textX = iconSize + iconGap + padding

    private val width: Int

    /**
     * This block must stay below these properties: Kotlin runs initializers in declaration order,
     * so textPaint and textX must be set before the text is measured.
     */
    init {
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        // The width ends with a gap equal to the left inset; for example, at 1px per dp, text 40px
        // wide gives 23 + 40 + 7 = 70px.
        width = (textX + textBounds.width() + iconGap).toInt()
        // mutate keeps the black tint from changing other drawables that share the icon's state.
        playIcon.mutate().setColorFilter(BLACK, PorterDuff.Mode.SRC_IN)
        playIcon.setBounds(0, 0, iconSize, iconSize)
        setBounds(0, 0, width, height)
    }

    override fun draw(canvas: Canvas) {
        boundsRect.set(0f, 0f, width.toFloat(), height.toFloat())
        // A radius of half the height makes both ends full semicircles.
        canvas.drawRoundRect(boundsRect, height / 2f, height / 2f, backgroundPaint)

        canvas.save()
        canvas.translate(iconGap, (height - iconSize) / 2f)
        playIcon.draw(canvas)
        canvas.restore()

        val fm = textPaint.fontMetrics
        // Centers the text's ascent-to-descent box on the middle of the badge; for example, height
        // 24, ascent -13 and descent 3 give 12 + 8 - 3 = 17.
        val baseY = height / 2f + (fm.descent - fm.ascent) / 2 - fm.descent
        canvas.drawText(text, textX, baseY, textPaint)
    }

    /**
     * Alpha and color filter requests are ignored, so the badge always draws in its own colors.
     */
    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}
    override fun getOpacity(): Int = PixelFormat.UNKNOWN
    override fun getIntrinsicWidth(): Int = width
    override fun getIntrinsicHeight(): Int = height

    companion object {
        private const val BLACK = 0xFF000000.toInt()
    }
}
