/*
 * Draws a ring-shaped progress indicator. It first strokes a full oval in secondColor as the
 * track, then draws an arc in color that starts at the top and sweeps clockwise by
 * currentSweepAngle. The angle can be set directly, which redraws at once, or it can come from the
 * drawable level through onLevelChange. onBoundsChange computes the fBounds rectangle that draw
 * strokes, so bounds must be set before the first draw can show a ring.
 */
package com.netease.cloudmusic.ui.progressbar

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * 环形进度条,可用于其他View的progressDrawable
 */
open class CircularProgressDrawable(private val color: Int, private val secondColor: Int, private val mBorderWidth: Float) : Drawable() {

    /**
     * These are the reported intrinsic size, and also the size of the ring when the bounds are
     * wider (see onBoundsChange); zero makes the ring fill the bounds.
     */
    var width: Int = 0
    var height: Int = 0
    /**
     * 当前角度
     */
    var currentSweepAngle: Float = 0f
        set(value) {
            field = value;invalidateSelf()
        }
    /**
     * 最大进度
     */
    var progressMax = 100
    private val fBounds = RectF()

    private val mPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = mBorderWidth

    }

    override fun draw(canvas: Canvas) {
        mPaint.color = secondColor
        canvas.drawOval(fBounds, mPaint)
        val sweepAngle = currentSweepAngle
        mPaint.color = color
        // In Canvas angles 270 degrees is the top of the oval, and a positive sweep runs
        // clockwise; useCenter false strokes only the arc, not a pie wedge.
        canvas.drawArc(fBounds, 270f, sweepAngle, false, mPaint)

    }

    override fun setAlpha(alpha: Int) {
        mPaint.alpha = alpha
    }

    override fun setColorFilter(cf: ColorFilter?) {
        mPaint.colorFilter = cf

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun getIntrinsicHeight(): Int {
        return height
    }

    override fun getIntrinsicWidth(): Int {
        return width
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // When the bounds are wider, a width by height box is centered in them. For example, with
        // bounds 200 wide, width 100 and border 4, left = 0 + 50 + 2 = 52 and right = 52 + 100 - 4
        // = 148. Only the width is compared; the height is not checked.
        if (bounds.width() > width && width > 0) {
            fBounds.left = (bounds.left + (bounds.width() - width) / 2 + mBorderWidth / 2f)

            fBounds.top = (bounds.top + (bounds.height() - height) / 2 + mBorderWidth / 2f)

            fBounds.right = fBounds.left + width - mBorderWidth

            fBounds.bottom = fBounds.top + height - mBorderWidth
        } else {
            // Insetting by half the stroke keeps the centered stroke fully inside the bounds.
            fBounds.left = (bounds.left + mBorderWidth / 2f)
            fBounds.right = (bounds.right - mBorderWidth / 2f)
            fBounds.top = (bounds.top + mBorderWidth / 2f)
            fBounds.bottom = (bounds.bottom - mBorderWidth / 2f)

        }


    }


    override fun onLevelChange(level: Int): Boolean {
        // For example, level 50 with progressMax 100 gives 180 degrees; any level at or above
        // progressMax is capped at a full circle.
        var sweepAngle = level.toFloat() / progressMax * 360
        if (sweepAngle >= 360f) {
            sweepAngle = 360f;
        }
        this.currentSweepAngle = sweepAngle
        return super.onLevelChange(level)
    }
}
