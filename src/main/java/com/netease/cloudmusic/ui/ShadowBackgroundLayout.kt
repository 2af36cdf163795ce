/*
 * Draws a rounded box with a drop shadow behind the view's content, plus an optional solid rounded
 * background on top. The constructors read the attributes once through initView, which also turns
 * the blur and offsets into padding so the content sits inside the box. Each onDraw rebuilds the
 * shadow rectangle from the current field values and reuses one Paint for both rounded rects.
 */
package com.netease.cloudmusic.ui

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.netease.cloudmusic.commonui.BackgroundStyleable
import com.netease.cloudmusic.commonui.ColorResources

import kotlin.math.abs
import kotlin.math.min

class ShadowBackgroundLayout : View {
    var mCornerRadius = 0f
    /**
     * Blur radius in pixels. Together with the offsets, it sets the padding and the shadow rect
     * inset. Later changes to these fields are read at the next onDraw, but the padding is derived
     * only once, in initView.
     */
    var mShadowRadius = 0f
    var mShadowColor = 0
    var mBackgroundColor = 0
    var mDx = 0f
    var mDy = 0f

    /**
     * 盒子所在区域
     */
    private val shadowRect = RectF()

    /**
     * Shared by both draw passes: it gets a shadow layer for the box, then is cleared and
     * recoloured for the background.
     */
    private val shadowPaint = Paint()

    private val backgroundRect = RectF()

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun getTypedArray(context: Context, attributeSet: AttributeSet?, attr: IntArray): TypedArray {
        return context.obtainStyledAttributes(attributeSet, attr, 0, 0)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = getTypedArray(context, attrs, BackgroundStyleable.ShadowLayout)
        if (typedArray != null) {
            try {
                mCornerRadius = typedArray.getDimension(BackgroundStyleable.ShadowLayout_radius, 0f)
                mShadowRadius = typedArray.getDimension(BackgroundStyleable.ShadowLayout_blurRadius, 0f)
                mDx = typedArray.getDimension(BackgroundStyleable.ShadowLayout_offsetX, 0f)
                mDy = typedArray.getDimension(BackgroundStyleable.ShadowLayout_offsetY, 0f)
                mShadowColor = typedArray.getColor(
                    BackgroundStyleable.ShadowLayout_color,
                    ContextCompat.getColor(context, ColorResources.shadowDefault)
                )
                // Int.MIN_VALUE marks an unset background color
                mBackgroundColor = typedArray.getColor(BackgroundStyleable.ShadowLayout_backgroundColor, Int.MIN_VALUE)
            } finally {
                typedArray.recycle()
            }
        }
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        initAttributes(context, attrs)
        refreshPadding()
    }

    /**
     * 刷新padding
     */
    private fun refreshPadding() {
        // Each side's padding is the blur plus the absolute offset, so a negative offset pads as
        // much as a positive one. For example, blur 10 and dx -4 give 14 px left and right, with
        // fractions truncated.
        val padX = (mShadowRadius + abs(mDx)).toInt()
        val padY = (mShadowRadius + abs(mDy)).toInt()
        setPadding(padX, padY, padX, padY)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val width = measuredWidth.toFloat()
        val height = measuredHeight.toFloat()
        // Example: corner 50 on a 200x80 view gives min(50, 40, 100) = 40, making the short ends
        // semicircles.
        val radius = min(mCornerRadius, min(measuredHeight / 2F, measuredWidth / 2F))
        val shadowRadius = mShadowRadius
        val dx = mDx
        val dy = mDy
        val shadowColor = mShadowColor
        val backgroundColor = mBackgroundColor

        shadowRect.set(shadowRadius, shadowRadius, width - shadowRadius, height - shadowRadius)

        // Either sign shrinks the rect by the offset magnitude at both ends, matching the padding.
        // For example, height 80, blur 10 and dy 6 give top 16 and bottom 64. The shadow's
        // direction comes only from setShadowLayer.
        if (dy > 0) {
            shadowRect.top += dy
            shadowRect.bottom -= dy
        } else {
            if (dy < 0) {
                shadowRect.top += abs(dy)
                shadowRect.bottom -= abs(dy)
            }

        }
        if (dx > 0) {
            shadowRect.left += dx
            shadowRect.right -= dx
        } else {
            if (dx < 0) {
                shadowRect.left += abs(dx)
                shadowRect.right -= abs(dx)
            }
        }

        shadowPaint.apply {
            isAntiAlias = true
            color = backgroundColor
            style = Paint.Style.FILL
            if (!isInEditMode) {
                setShadowLayer(shadowRadius, dx, dy, shadowColor)
            }
        }
        canvas?.drawRoundRect(shadowRect, radius, radius, shadowPaint)

        // Clearing the shadow first stops this second fill from casting another shadow. onDraw
        // sets the layer again on the next frame.
        if (mBackgroundColor != Int.MIN_VALUE) {
            shadowPaint.clearShadowLayer()
            shadowPaint.color = mBackgroundColor
            backgroundRect.set(
                paddingLeft.toFloat(), paddingTop.toFloat(),
                (this.width - paddingRight).toFloat(), (this.height - paddingBottom).toFloat()
            )
            canvas?.drawRoundRect(backgroundRect, radius, radius, shadowPaint)
        }
    }
}
