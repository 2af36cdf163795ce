/*
 * Draws a blurred copy of another view behind itself, with a rounded-rectangle window showing that
 * view's sharp content, plus a painted border. setBlurredView must be called first; until then
 * prepare returns false and onDraw draws only the base View. On each draw the target is rendered
 * into a bitmap downsampled by DOWNSAMPLE_FACTOR, blurred, and scaled back up. The target is then
 * snapshotted at full size, and the part inside the rounded rectangle is composited over the blur
 * with SRC_IN inside a saved layer. Geometry scales with this view's width through the Ratio
 * constants, and onMeasure derives the height from the width size.
 */
package com.netease.cloudmusic.ui.blur

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View

/**
 * 显示一个可以“抠图”的Blur View，带抗锯齿
 */
class BlurredHollowOutCoverView : View {
    /**
     * Offsets are computed from its x and y against this view's x and y. These are parent
     * coordinates, so they line up only when both views share a parent.
     */
    private var mBlurredView: View? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val mBlurPaint = Paint().apply {
        color = 0x1A000000
    }
    private var mOriginCanvas: Canvas? = null
    private var mOriginBitmap: Bitmap? = null // 原始尺寸 bitmap
    /**
     * mBlurringCanvas is pre-scaled by 1 / DOWNSAMPLE_FACTOR, so drawing the full-size target into
     * it shrinks the target to fit mToBlurBitmap.
     */
    private var mBlurringCanvas: Canvas? = null
    private var mToBlurBitmap: Bitmap? = null // 需要画 Blur 的缩小5倍的 bitmap
    private val mBorderPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.SQUARE
    }
    private var hollowOutPaint: Paint = Paint()
    /**
     * SRC_IN keeps the source only where the destination mask is opaque, and this is what gives
     * the window its rounded shape.
     */
    private var xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    private var sectorPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setBlurredView(blurredView: View) {
        mBlurredView = blurredView
    }

    interface Ratio {
        companion object {
            const val LINE_WIDTH = 0.008f // 线条宽度占视图宽度的比例
            const val RADIUS = 0.024f // 圆角半径占视图宽度的比例
            const val X_OFFSET = 0.06f // CD图左边离视图左边的距离占视图宽度的比例
            const val Y_OFFSET = 0.20666666f // CD图顶部离视图顶部的距离占视图宽度的比例
            const val H = 1.0f // CD图宽高比
        }
    }

    companion object {
        const val DOWNSAMPLE_FACTOR = 5
    }

    /**
     * 透明遮罩画笔，带抗锯齿
     */
    private var rectPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.TRANSPARENT
    }

    /**
     * Builds a fresh view-sized mask holding a rounded rectangle in the paint's default opaque
     * colour. Its insets and corner radius are all taken from width. For a 500x500 view the
     * rectangle spans (30, 103.3) to (470, 396.7) with radius 12.
     */
    private fun drawFill(): Bitmap {
        val w = width
        val h = height
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val r = w * Ratio.RADIUS
        val x = w * Ratio.X_OFFSET
        val y = w * Ratio.Y_OFFSET
        canvas.drawRoundRect(
            x,
            y,
            w.toFloat() - x,
            h.toFloat() - y,
            r,
            r,
            sectorPaint
        )
        return bitmap
    }

    private fun drawHollowOut(canvas: Canvas, originBitmap: Bitmap) {
        // The target is cleared and redrawn at full size on every frame, so the window always
        // shows its current content.
        mOriginCanvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        mBlurredView?.draw(mOriginCanvas)

        hollowOutPaint.isFilterBitmap = false
        hollowOutPaint.style = Paint.Style.FILL
        // The layer isolates the mask and the SRC_IN draw from the blur already on the canvas.
        // restoreToCount then composites the masked result over the blur.
        val saveCount = canvas.saveLayer(
            0f, 0f, width.toFloat(), height.toFloat(), null
        )

        canvas.drawBitmap(drawFill(), 0f, 0f, hollowOutPaint)
        // The xfermode is set only after the mask is drawn and is cleared afterwards, because the
        // same paint is reused on later frames.
        hollowOutPaint.xfermode = xfermode
        // maxOf clamps the position to the origin when the target starts left of or above this
        // view, since drawBitmap has already cropped that overflow away.
        canvas.drawBitmap(
            drawBitmap(originBitmap),
            maxOf(0f, (mBlurredView?.x ?: x) - x),
            maxOf(0f, (mBlurredView?.y ?: y) - y),
            hollowOutPaint
        )
        hollowOutPaint.xfermode = null

        canvas.restoreToCount(saveCount)
    }

    /**
     * Crops the snapshot to the region overlapping this view. With this view at x=100 and the
     * target at x=0, offsetLeft is 100, so cropping starts at 100 and clipLeft is 0. With the
     * target at x=150, offsetLeft is -50, so cropping starts at 0 and clipLeft is 50, shrinking
     * the crop width by 50.
     */
    private fun drawBitmap(bitmap: Bitmap): Bitmap {
        val blurView = mBlurredView ?: return bitmap
        var offsetLeft = x - blurView.x
        var offsetTop = y - blurView.y
        var left: Float
        var top: Float
        var clipLeft: Float
        var clipTop: Float
        if (offsetLeft < 0) {
            left = 0f
            clipLeft = -offsetLeft
        } else {
            left = offsetLeft
            clipLeft = 0f
        }
        if (offsetTop < 0) {
            top = 0f
            clipTop = -offsetTop
        } else {
            top = offsetTop
            clipTop = 0f
        }

        // 超出原始 bitmap 范围时不裁剪
        if (height + top - clipTop > bitmap.height || width + left - clipLeft > bitmap.width) {
            return bitmap
        }
        if (!bitmap.isRecycled) {
            val bmp = Bitmap.createBitmap(
                bitmap, left.toInt(), top.toInt(), (width - clipLeft).toInt(), (height - clipTop).toInt()
            )
            val canvas = Canvas(bmp)
            canvas.save()
            canvas.translate(left - left, top - top)
            canvas.drawRect(clipLeft, clipTop, width.toFloat(), height.toFloat(), rectPaint)
            canvas.restore()
            return bmp
        }
        return bitmap
    }

    /**
     * Draws four corner pieces and then four fainter straight edges between them. Each corner
     * piece is a quarter arc of diameter RADIUS with two short stubs. Stroke width is width *
     * LINE_WIDTH, for example 4 px for a 500-wide view.
     */
    private fun drawBorder(canvas: Canvas) {
        mBorderPaint.setStrokeWidth(width * Ratio.LINE_WIDTH)
        mBorderPaint.setColor(0xcdffffff.toInt())

        val x = width * 0.896f
        val y = height * 0.7493334f
        val RADIUS = width * Ratio.RADIUS * 2
        val radius = RADIUS / 2
        val lineWidth = width * Ratio.LINE_WIDTH
        val canvasRotate = 90f

        // draw Border
        // 四个角的圆弧：0、2 绕视图中心旋转，1、3 绕 (x, y) 旋转后再平移
        for (i in 0..3) {
            // Saving and restoring around each corner keeps one corner's rotation and translation
            // from adding to the next.
            canvas.save()
            if (i == 1) {
                canvas.rotate(i * canvasRotate, x, y)
                canvas.translate(0f, width * 0.792f)
            } else if (i == 3) {
                canvas.rotate(i * canvasRotate, x, y)
                canvas.translate(width * 0.49866667f, 0F)
            } else {
                //0,2
                canvas.rotate(i * canvasRotate, width.toFloat() / 2, height.toFloat() / 2)
            }
            canvas.drawArc(
                x, y,
                x + 2 * radius, y + 2 * radius,
                0f, canvasRotate, false, mBorderPaint
            )
            canvas.drawLine(x, y + 2 * radius, x + radius - lineWidth, y + 2 * radius, mBorderPaint)
            canvas.drawLine(x + 2 * radius, y, x + 2 * radius, y + radius - lineWidth, mBorderPaint)
            canvas.restore()
        }

        val leftX = width * 0.055999998f
        val rightX = width * 0.944f
        val topY = width * 0.20266667f
        val bottomY = height - width * 0.20266667f
        val vLength = height - width * 0.5013333f
        val hLength = width * 0.77599996f
        mBorderPaint.setColor(0x1AFFFFFF)
        // The straight edges start past the corner pieces, offset by the arc diameter plus one
        // line width.
        val vStart = topY + RADIUS + lineWidth
        val vEnd = vStart + vLength
        canvas.drawLine(leftX, vStart, leftX, vEnd, mBorderPaint)
        canvas.drawLine(rightX, vStart, rightX, vEnd, mBorderPaint)
        val hStart = leftX + RADIUS + lineWidth
        val hEnd = hStart + hLength
        canvas.drawLine(hStart, topY, hEnd, topY, mBorderPaint)
        canvas.drawLine(hStart, bottomY, hEnd, bottomY, mBorderPaint)
    }

    /**
     * Erasing first removes the previous frame's pixels. When the target's background is a
     * ColorDrawable, its colour is used as the fill.
     */
    private fun drawBlur(canvas: Canvas) {
        if (mBlurredView == null) {
            return
        }

        val background = mBlurredView!!.background
        if (background != null && background is ColorDrawable) {
            mToBlurBitmap?.eraseColor(background.color)
        } else {
            mToBlurBitmap?.eraseColor(Color.TRANSPARENT)
        }
        mBlurredView?.draw(mBlurringCanvas)
        if (mToBlurBitmap != null) {
            val blurredBitmap = BlurredHollowOutCoverDrawable.blur(mToBlurBitmap!!)
            canvas.save()
            // Translating by the target's offset and then scaling by DOWNSAMPLE_FACTOR stretches
            // the small blurred bitmap back over the target's full area in this view's
            // coordinates.
            canvas.translate(mBlurredView!!.x - x, mBlurredView!!.y - y)
            canvas.scale(DOWNSAMPLE_FACTOR.toFloat(), DOWNSAMPLE_FACTOR.toFloat())
            canvas.drawBitmap(blurredBitmap, 0f, 0f, null)
            canvas.drawColor(0x1A000000)
            canvas.restore()
        }
    }

    /**
     * Buffers are allocated only while mBlurringCanvas is null, so they keep the target's size
     * from the first successful call. A 1080x1080 target gives a 1080x1080 snapshot and a 216x216
     * blur bitmap, and integer division drops any remainder.
     */
    private fun prepare(): Boolean {
        if (mBlurredView == null) {
            return false
        }
        var width = mBlurredView!!.width
        var height = mBlurredView!!.height

        if (mBlurringCanvas == null) {
            if (mOriginBitmap == null) {
                mOriginBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                mOriginCanvas = Canvas(mOriginBitmap!!)
            }
            if (mToBlurBitmap == null) {
                width /= DOWNSAMPLE_FACTOR
                height /= DOWNSAMPLE_FACTOR
                val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bmp)
                canvas.scale(1 / DOWNSAMPLE_FACTOR.toFloat(), 1 / DOWNSAMPLE_FACTOR.toFloat())
                mBlurringCanvas = canvas
                mToBlurBitmap = bmp
            }

            if (mOriginBitmap == null || mToBlurBitmap == null) {
                return false
            }
        }
        return true
    }

    /**
     * Order matters: the blur comes first, the sharp window is composited over it, and the border
     * is drawn last on top of both.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!prepare()) {
            return
        }
        drawBlur(canvas)
        if (mOriginBitmap != null) {
            drawHollowOut(canvas, mOriginBitmap!!)
        }
        drawBorder(canvas)
    }

    /**
     * The height spec is ignored, and the measured height is set to the width size from the spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize: Int = MeasureSpec.getSize(widthMeasureSpec)
        var newHeight = 1.0f * widthSize // 经过计算得出的高度
        setMeasuredDimension(
            MeasureSpec.makeMeasureSpec(widthSize, widthMode),
            newHeight.toInt()
        )
    }
}
