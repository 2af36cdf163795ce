/*
 * A Drawable that paints a rounded-rectangle tag holding either centered text or a scaled icon.
 * The constructor takes base sizes from one of three tag types and lets explicit pixel arguments
 * replace them. It also sets up the paints and computes width, height and bounds once, so draw
 * only paints with those values. Text that is not blank takes precedence over the icon.
 */
package com.netease.cloudmusic.tv.widgets

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.Typeface
import com.netease.cloudmusic.tv.ui.scaleDrawableIntrinsic
import com.netease.cloudmusic.utils.ViewUtils.dp2pxFloat
import com.netease.cloudmusic.utils.dp2pxFloatInt
import com.netease.cloudmusic.utils.dp2pxInt
import com.netease.cloudmusic.utils.ViewUtils.sp2pxFloatInt

class TagDrawable2(
    tagType: Int,
    private val text: String = "",
    drawable: Drawable? = null,
    textColor: Int = Color.parseColor("#FF3A3A"),
    borderColor: Int = textColor,
    borderAlpha: Int = 0x99,
    fillColor: Int = textColor,
    fillAlpha: Int = 0x19,
    style: Int = STYLE_NONE,
    cx: Int? = null,
    cy: Int? = null,
    ch: Int? = null,
    strokeWidth: Int? = null,
    strokeColor: Int? = null,
    textSize: Int? = null,
    textStyle: Int? = null
) : Drawable() {

    companion object TagDrawableHelper {
        /**
         * Compares the UTF-8 byte count with the char count. "VIP" (3 bytes, 3 chars) is
         * single-byte, while text with any CJK character is not, and null or empty text counts as
         * single-byte. Multi-byte text gets a text size one sp smaller.
         */
        fun isSingleByte(s: String?) =
            s == null || s.isEmpty() || s.toByteArray().size == s.length


        const val STYLE_NONE = 0


        const val TAG_TYPE_SMALL = 0
        const val TAG_TYPE_NORMAL = 1
        const val TAG_TYPE_BIG = 2


        const val STYLE_SOLID = 2
    }


    private var textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var textBounds = Rect()
    private val backgroundRect = RectF(0f, 0f, 0f, 0f)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var height: Int = 0
    private var width: Float = 0f
    private var icon: Drawable? = null
    private var cornerRadius: Float = 0f
    private var cornerRadiusY: Float = 0f
    private var strokeWidth: Float = 0f
    private var horizontalPadding: Float = 0f
    private var iconOffset: Float=0f

    private var fillPaint: Paint? = null

    init {
        // Any other tagType leaves height, radius and padding at 0 unless ch and the other
        // overrides supply them.
        when (tagType) {
            TAG_TYPE_SMALL -> {
                height = dp2pxInt(12)
                cornerRadius = dp2pxFloat(2.4f)
                textPaint.textSize = sp2pxFloatInt(if (isSingleByte(text)) 10 else 9)
                this.strokeWidth = dp2pxFloat(0.8f)
                horizontalPadding = dp2pxFloatInt(2)
                iconOffset = if (isSingleByte(text)) dp2pxFloatInt(1) else dp2pxFloatInt(2)
            }
            TAG_TYPE_NORMAL -> {
                height = dp2pxInt(18)
                cornerRadius = dp2pxFloatInt(3)
                textPaint.textSize = sp2pxFloatInt(if (isSingleByte(text)) 12 else 11)
                this.strokeWidth = dp2pxFloat(0.9f)
                horizontalPadding = dp2pxFloatInt(5)
                iconOffset = dp2pxFloat(if (isSingleByte(text)) 3f else 3.5f)
            }
            TAG_TYPE_BIG -> {
                height = dp2pxInt(20)
                cornerRadius = dp2pxFloatInt(4)
                textPaint.textSize = sp2pxFloatInt(if (isSingleByte(text)) 13 else 12)
                this.strokeWidth = dp2pxFloatInt(1)
                horizontalPadding = dp2pxFloatInt(6)
                iconOffset = if (isSingleByte(text)) dp2pxFloat(1.5f) else dp2pxFloatInt(3)

            }
        }
        // Explicit px sizes (corner radii, height, stroke, text) replace the tagType's.
        cornerRadiusY = cx?.toFloat() ?: cornerRadius
        cornerRadius = cx?.toFloat() ?: cornerRadius
        // cx sets both radii and cy then replaces only the vertical one. cx = 8 with cy = 4 gives
        // radii 8 and 4, while cx = 8 alone gives 8 and 8.
        cy?.let { cornerRadiusY = it.toFloat() }
        ch?.let { height = it }
        strokeWidth?.let { this.strokeWidth = it.toFloat() }
        textSize?.let { textPaint.textSize = it.toFloat() }
        textStyle?.let { textPaint.typeface = Typeface.defaultFromStyle(it) }
        textPaint.color = textColor
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        textPaint.isFakeBoldText = true
        textPaint.textAlign = Paint.Align.CENTER

        borderPaint.color = strokeColor ?: borderColor
        // The alpha is applied after the color, so it replaces whatever alpha strokeColor or
        // borderColor carried.
        borderPaint.alpha = borderAlpha
        // STYLE_NONE and STYLE_SOLID only outline the tag; any other style value also fills the
        // shape with the border color.
        borderPaint.style = if (style == STYLE_NONE || style == STYLE_SOLID) {
            Paint.Style.STROKE
        } else {
            Paint.Style.FILL_AND_STROKE
        }
        borderPaint.strokeWidth = this.strokeWidth
        // STYLE_SOLID adds a separate translucent fill, which draw paints under the border.
        if (style == STYLE_SOLID) {
            fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            fillPaint?.color = fillColor
            fillPaint?.alpha = fillAlpha
            fillPaint?.style = Paint.Style.FILL_AND_STROKE
        }

        if (text.isNotBlank()) {
            width = textBounds.width() + horizontalPadding * 2
        } else if (drawable != null) {
            icon =
                drawable.scaleDrawableIntrinsic((height - iconOffset * 2) / drawable.intrinsicHeight)
            width = icon!!.intrinsicWidth + horizontalPadding * 2
            icon!!.setBounds(0, 0, icon!!.intrinsicWidth, icon!!.intrinsicHeight)
        }

        setBounds(0, 0, width.toInt(), height)
        // The rect is inset by half the stroke at left and top and by the full stroke at right and
        // bottom.
        backgroundRect.set(this.strokeWidth / 2, this.strokeWidth / 2, width - this.strokeWidth, height - this.strokeWidth)
    }

    override fun draw(canvas: Canvas) {
        if (fillPaint != null) {
            canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadiusY, fillPaint!!)
        }
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadiusY, borderPaint)
        if (text.isNotBlank()) {
            // Adding this to height / 2 puts the baseline where the ascent-to-descent box is
            // centered vertically.
            val textOffsetY = textPaint.fontMetrics.run {
                (descent - ascent) / 2f - descent
            }
            canvas.drawText(text, width / 2f - 0.5f, textOffsetY + height / 2, textPaint)
        } else {
            // Moves the origin to the left padding and the top offset, because the icon's bounds
            // start at 0,0.
            canvas.translate(horizontalPadding - 0.3f, iconOffset)
            icon?.draw(canvas)
        }
    }

    override fun setAlpha(alpha: Int) {
        // do nothing
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // do nothing
    }

    override fun getOpacity(): Int {
        return PixelFormat.UNKNOWN
    }

    override fun getIntrinsicWidth(): Int {
        // The float width is truncated, so a computed width of 40.7 reports 40.
        return width.toInt()
    }

    override fun getIntrinsicHeight(): Int {
        return height
    }
}
