/*
 * Draws a list-item style background from fixed values. An optional rounded fill in
 * backgroundColor sits under an optional bottom line that runs from linePaddingLeft to the right
 * edge. Both shapes are placed from the canvas origin and use only the width and height of bounds.
 * One shared Paint is reconfigured for each shape.
 */
package com.netease.cloudmusic.ui.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class CommonBackgroundDrawable(val linePaddingLeft: Float, val lineColor: Int, val lineWidth: Float = 0f, val backgroundColor: Int = 0, val radius: Float = 0f) : Drawable() {
    /**
     * Created lazily on the first getConstantState call and returned on later calls.
     */
    private var constantState: MyConstantState? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun draw(canvas: Canvas) {
        // A backgroundColor of 0 skips the fill entirely.
        backgroundColor.takeIf { it != 0 }?.let {
            with(paint) {
                color = it
                style = Paint.Style.FILL
            }
            canvas.drawRoundRect(0f, 0f, bounds.width().toFloat(), bounds.height().toFloat(), radius, radius, paint)
        }

        // A negative linePaddingLeft turns the line off; zero draws it across the full width.
        if (linePaddingLeft >= 0) {
            with(paint) {
                color = lineColor
                style = Paint.Style.STROKE
                strokeWidth = lineWidth
                // The line is drawn half a pixel above the bottom edge; for example, a height of
                // 100 puts it at y 99.5.
                canvas.drawLine(linePaddingLeft, bounds.height() - 0.5f, bounds.width().toFloat(), bounds.height() - 0.5f, this)
            }
        }
    }

    override fun getOpacity(): Int = PixelFormat.UNKNOWN

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun getConstantState() = let {
        if (null == constantState) {
            constantState = MyConstantState()
        }

        return@let constantState
    }

    inner class MyConstantState : ConstantState() {
        override fun newDrawable(): Drawable {
            // The copy is rebuilt from the constructor values only, so alpha and color filter set
            // on the paint are not carried over.
            return CommonBackgroundDrawable(linePaddingLeft, lineColor, lineWidth, backgroundColor, radius)
        }

        override fun getChangingConfigurations(): Int {
            return 0
        }
    }
}
