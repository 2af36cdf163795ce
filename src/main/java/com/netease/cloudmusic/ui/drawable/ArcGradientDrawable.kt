/*
 * Draws a stroked ring or pill whose stroke can carry a sweep gradient, with an optional
 * background track. config() stores the colors, stroke and style, and both config() and a bounds
 * change mark the geometry dirty. draw() then lazily insets the bounds by half the stroke width
 * and rebuilds the shader around the new center. A square drawing rect is drawn as a rotated arc,
 * and any other shape as a rounded rectangle with fully rounded ends.
 */
package com.netease.cloudmusic.ui.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SweepGradient
import android.graphics.drawable.Drawable

/**
 * 线性或圆形的基本带渐变色相框
 */
class ArcGradientDrawable : Drawable() {
    private val mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Created on first access; every access is guarded by a nonzero bgColor, so it is never built
     * without a background.
     */
    private val mBgPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
        }
    }

    var mStartAngle = 0f
    var mSweepAngle = 360f
        set(value) {
            if (field != value) {
                field = value
                invalidateSelf()
            }
        }
    private var mAlpha = 255
    private val mRect = RectF()
    private var mUseCenter = false

    /**
     * Set by config() and onBoundsChange() and cleared by ensureValidRect() once it has recomputed
     * mRect and the shader, so that work runs once per change rather than on every frame.
     */
    private var mGradientIsDirty = false
    private var startColor = 0
    private var endColor = 0
    private var colors: IntArray? = null
    private var positions: FloatArray? = null
    private var bgColor = 0

    init {
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.style = Paint.Style.STROKE
    }

    private val cx: Float
        get() = mRect.centerX()
    private val cy: Float
        get() = mRect.centerY()

    private fun drawArc(canvas: Canvas, radius: Float) {
        canvas.save()
        // Rotating by -90 degrees around the center makes angle 0 start at the top; the background
        // circle is drawn inside the same rotation, which leaves it unchanged.
        canvas.rotate(-90f, cx, cy)
        if (bgColor != 0) {
            canvas.drawCircle(cx, cy, radius, mBgPaint)
        }
        canvas.drawArc(mRect, mStartAngle, mSweepAngle, mUseCenter, mPaint)
        canvas.restore()
    }

    private fun drawRectangle(canvas: Canvas) {
        val radius = mRect.height() * 0.5f
        // The background paint is used only when the main paint has neither a color nor a shader;
        // the two are not layered in this shape.
        if (mPaint.color != 0 || mPaint.shader != null) {
            canvas.drawRoundRect(mRect, radius, radius, mPaint)
        } else if (bgColor != 0) {
            canvas.drawRoundRect(mRect, radius, radius, mBgPaint)
        }
    }

    private fun ensureValidRect(): Boolean {
        if (mGradientIsDirty) {
            mGradientIsDirty = false
            // Insetting by half the stroke keeps the centered stroke inside the bounds: 100x100
            // bounds with a 10px stroke give a rect from 5 to 95, radius 45.
            val strokeWidth = if(mPaint.strokeWidth > 0) mPaint.strokeWidth * 0.5f else 0f
            mRect.set(bounds)
            mRect.inset(strokeWidth, strokeWidth)
            updateShader(mRect.centerX(),
                    mRect.centerY())
        }
        return !mRect.isEmpty
    }

    private fun updateShader(cx: Float, cy: Float) {
        val colors = colors
        // A nonzero startColor selects a two-color sweep and takes precedence over the colors
        // array; with neither, the shader is cleared.
        val shader = when {
            startColor != 0 -> {
                SweepGradient(cx, cy, startColor, endColor)
            }
            colors != null -> {
                SweepGradient(cx, cy, colors, positions)
            }
            else -> {
                null
            }
        }
        mPaint.shader = shader
    }

    fun config(config: Config) {
        mPaint.strokeWidth = config.strokeWidth
        bgColor = config.bgColor
        if (bgColor != 0) {
            mBgPaint.strokeWidth = mPaint.strokeWidth
            mBgPaint.color = bgColor
            mBgPaint.style = config.style
            // Alpha is applied after the color because setting the color also replaces the paint's
            // alpha.
            mBgPaint.alpha = config.bgAlpha
        }
        mPaint.style = config.style
        startColor = config.startColor
        endColor = config.endColor
        colors = config.colors
        positions = config.positions
        mAlpha = config.alpha
        mPaint.alpha = mAlpha
        mUseCenter = config.useCenter
        mGradientIsDirty = true
    }

    override fun draw(canvas: Canvas) {
        if (!ensureValidRect()) return
        if (mRect.width() == mRect.height()) {
            drawArc(canvas, mRect.width() * 0.5f)
        } else {
            drawRectangle(canvas)
        }
    }

    override fun setAlpha(alpha: Int) {
        if (alpha != mAlpha) {
            mAlpha = alpha
            mPaint.alpha = alpha
            invalidateSelf()
        }
    }

    fun setStokeWidth(width: Float) {
        mPaint.strokeWidth = width
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun onBoundsChange(bounds: Rect?) {
        super.onBoundsChange(bounds)
        mGradientIsDirty = true
    }

    class Config(
            val strokeWidth: Float,
            var bgColor: Int = 0,
            var bgAlpha: Int = 255,
            var startColor: Int = 0,
            var endColor: Int = 0,
            var alpha: Int = 255,
            var style: Paint.Style = Paint.Style.STROKE,
            var useCenter: Boolean = false,
            var colors: IntArray? = null,
            var positions: FloatArray? = null)

}
