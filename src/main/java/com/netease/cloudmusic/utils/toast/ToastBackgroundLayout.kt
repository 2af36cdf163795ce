/*
 * A FrameLayout that draws a rounded, offset shadow as a bitmap background behind its children.
 * Corner radius, shadow radius, offsets and colors are read from XML attributes at construction.
 * The padding is then set so that children sit inside the shadow margin. The bitmap is rebuilt on
 * a size change when there is no background yet, when invalidateShadowOnSizeChanged is true, or
 * when shadowPending is set. onLayout rebuilds it only while shadowPending is set.
 */
package com.netease.cloudmusic.utils.toast

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import com.netease.cloudmusic.commonui.BackgroundStyleable
import com.netease.cloudmusic.commonui.ColorResources

import kotlin.math.abs

class ToastBackgroundLayout(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    @ColorInt
    var mShadowColor: Int = 0
    var mShadowRadius = 0f
    var mCornerRadius = 0f
    var mDx = 0f
    var mDy = 0f

    // Int.MIN_VALUE means no background color is drawn over the shadow
    @ColorInt
    var mBackgroundColor = 0

    /**
     * When set, the next layout pass or size change rebuilds the background and clears this flag.
     */
    private var shadowPending = false

    private var invalidateShadowOnSizeChanged = true

    init {
        initAttributes(context, attrs)
    }

    /**
     * Takes effect at the next size change. With false, an existing background is kept across
     * resizes.
     */
    fun setInvalidateShadowOnSizeChanged(invalidateShadowOnSizeChanged: Boolean) {
        this.invalidateShadowOnSizeChanged = invalidateShadowOnSizeChanged
    }

    private fun makeShadowBitmap(shadowWidth: Int, shadowHeight: Int, cornerRadius: Float, shadowRadius: Float, dx: Float, dy: Float, @ColorInt shadowColor: Int, @ColorInt fillColor: Int): Bitmap {
        val output = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        // The rect is inset by shadowRadius and then by |dy| at top and bottom and |dx| at left
        // and right, whatever the sign. E.g. 200x100 with shadowRadius 8, dx 0, dy 4 gives (8, 12,
        // 192, 88).
        val rect = RectF(shadowRadius, shadowRadius, shadowWidth - shadowRadius, shadowHeight - shadowRadius)
        if (dy > 0) {
            rect.top += dy
            rect.bottom -= dy
        } else if (dy < 0) {
            rect.top += abs(dy)
            rect.bottom -= abs(dy)
        }
        if (dx > 0) {
            rect.left += dx
            rect.right -= dx
        } else if (dx < 0) {
            rect.left += abs(dx)
            rect.right -= abs(dx)
        }
        val fillPaint = Paint()
        fillPaint.isAntiAlias = true
        fillPaint.color = fillColor
        fillPaint.style = Paint.Style.FILL
        // The shadow layer is skipped in the layout editor preview.
        if (!isInEditMode) {
            fillPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor)
        }
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint)
        if (mBackgroundColor != Int.MIN_VALUE) {
            fillPaint.clearShadowLayer()
            fillPaint.color = mBackgroundColor
            // This uses the view's padding and size, not the bitmap size. The two match because
            // updateBackground passes the view size. With the example values the padding is 8 and
            // 12, so this fills the same (8, 12, 192, 88) area.
            canvas.drawRoundRect(RectF(paddingLeft.toFloat(), paddingTop.toFloat(), (width - paddingRight).toFloat(), (height - paddingBottom).toFloat()), cornerRadius, cornerRadius, fillPaint)
        }
        return output
    }

    private fun obtainAttributes(context: Context, attributeSet: AttributeSet, attr: IntArray): TypedArray? {
        return context.obtainStyledAttributes(attributeSet, attr, 0, 0)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet) {
        // The attributes are recycled in finally, even if a read throws.
        val ta: TypedArray = obtainAttributes(context, attrs, BackgroundStyleable.ShadowLayout) ?: return
        try {
            mCornerRadius = ta.getDimension(BackgroundStyleable.CornerRadius, 0f)
            mShadowRadius = ta.getDimension(BackgroundStyleable.ShadowRadius, 0f)
            mDx = ta.getDimension(BackgroundStyleable.Dx, 0f)
            mDy = ta.getDimension(BackgroundStyleable.Dy, 0f)
            mShadowColor = ta.getColor(BackgroundStyleable.ShadowColor, ContextCompat.getColor(context, ColorResources.shadowColor))
            mBackgroundColor = ta.getColor(BackgroundStyleable.BackgroundColor, Int.MIN_VALUE)
        } finally {
            ta.recycle()
        }
    }

    private fun initAttributes(context: Context, attrs: AttributeSet) {
        readAttributes(context, attrs)
        applyPadding()
    }

    private fun applyPadding() {
        // The offset sums are truncated to whole pixels, e.g. 8 + 4.5 gives 12.
        val dX = (mShadowRadius + abs(mDx)).toInt()
        val dY = (mShadowRadius + abs(mDy)).toInt()
        setPadding(dX, dY, dX, dY)
    }

    private fun updateBackground(w: Int, h: Int) {
        // A zero-sized view is skipped because Bitmap.createBitmap rejects zero dimensions.
        if (w > 0 && h > 0) {
            // The fill is transparent here, so the second round rect in makeShadowBitmap supplies
            // any visible background color.
            background = BitmapDrawable(resources, makeShadowBitmap(w, h, mCornerRadius, mShadowRadius, mDx, mDy, mShadowColor, Color.TRANSPARENT))
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (shadowPending) {
            shadowPending = false
            // The width and height are taken from the new bounds.
            updateBackground(r - l, b - t)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldW, oldh)
        // The rebuild happens only for positive sizes, and only when there is no background yet,
        // when invalidation on resize is on, or when a rebuild is pending.
        if (w > 0 && h > 0 && (background == null || invalidateShadowOnSizeChanged || shadowPending)) {
            shadowPending = false
            updateBackground(w, h)
        }
    }

}
