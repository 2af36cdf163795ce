/*
 * Clips its children to a Material ShapeAppearanceModel and can fade chosen edges by erasing
 * pixels with DST_OUT paints. Settings come from XML in init and from the setters. The mask path
 * is rebuilt from size and padding in onSizeChanged, and whenever a shape setting changes while
 * shaping is on. dispatchDraw draws the children, applies the fades inside a temporary layer, then
 * erases what the mask path covers. While attached, a hardware layer keeps these erasures inside
 * the view's own pixels. The outline provider reuses the same rect and path.
 */
package com.netease.cloudmusic.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

import androidx.annotation.DrawableRes
import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import androidx.annotation.Px
import androidx.appcompat.graphics.drawable.DrawableWrapper
import androidx.core.content.ContextCompat

import com.netease.cloudmusic.StyleableAttrs

import com.google.android.material.shape.Shapeable
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.ShapeAppearancePathProvider

class ShapeableFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Shapeable {

    // shape
    private var shapeAppearanceModel: ShapeAppearanceModel
    private var shapeInterpolation = 0f
    private var shapeEnabled = false
    private val pathProvider = ShapeAppearancePathProvider()
    private val path = Path()
    private val maskPath = Path()
    private val maskRect = RectF()
    /**
     * DST_OUT with opaque white fully erases the destination wherever maskPath is filled.
     */
    private val clearPaint: Paint
    /**
     * Padded content box from the last updateShapeMask call, also read by OutlineProvider. It
     * stays all zero until a size or shape change builds it.
     */
    private val destination = RectF()

    // fade
    private var fadeEdgeSize = 0
    private var fadeEdgeGravity = 0
    private var fadeEdgeEnabled = false
    /**
     * White fading to fully transparent white. Under DST_OUT this erases completely at the edge
     * and not at all fadeEdgeSize pixels in. Null positions mean evenly spaced colors; non-null
     * positions must match the colors in count for LinearGradient.
     */
    private var fadeGradientColors: IntArray
    private var fadeGradientPosition: FloatArray?
    private val fadePaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        }
    }
    private val fadeRectF : RectF by lazy { RectF() }
    private var fadeEdgeBitmap: Bitmap? = null

    init {
        // Reads the Material shape attributes from the same attrs. The defaults set just below
        // hold unless the custom attributes override them.
        shapeAppearanceModel = ShapeAppearanceModel.builder(context, attrs, defStyleAttr, 0).build()
        shapeEnabled = true
        shapeInterpolation = 1f

        clearPaint = Paint().apply {
            isAntiAlias = true
            color = Color.WHITE
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        }

        fadeEdgeGravity = Gravity.FILL_VERTICAL
        fadeGradientColors = intArrayOf(Color.WHITE, Color.WHITE and 0x00FFFFFF)
        fadeGradientPosition = floatArrayOf(0f, 1f)
        setWillNotDraw(false)
        outlineProvider = OutlineProvider()

        val array = context.theme.obtainStyledAttributes(attrs, StyleableAttrs.ShapeableFrameLayout, 0, 0)
        shapeInterpolation = array.getFraction(StyleableAttrs.ShapeableFrameLayout_shapeInterpolation, 1, 1, shapeInterpolation)
        shapeEnabled = array.getBoolean(StyleableAttrs.ShapeableFrameLayout_shapeEnabled, shapeEnabled)

        fadeEdgeEnabled = array.getBoolean(StyleableAttrs.ShapeableFrameLayout_fadeEdgeEnabled, fadeEdgeEnabled)
        fadeEdgeBitmap = getBitmapFromDrawable(array.getDrawable(StyleableAttrs.ShapeableFrameLayout_fadeEdgeMask))
        if (array.hasValue(StyleableAttrs.ShapeableFrameLayout_fadeEdgeGravity)) {
            setFadeEdgeGravity(array.getInt(StyleableAttrs.ShapeableFrameLayout_fadeEdgeGravity, 0))
        }
        if (array.hasValue(StyleableAttrs.ShapeableFrameLayout_fadeEdgeSize)) {
            setFadeEdgeSize(array.getDimensionPixelSize(StyleableAttrs.ShapeableFrameLayout_fadeEdgeSize, fadeEdgeSize))
        }
        array.recycle()
    }

    private fun drawFade(canvas: Canvas, rectF: RectF) {
        val bitmap = fadeEdgeBitmap
        if (bitmap != null && !bitmap.isRecycled) {
            canvas.drawBitmap(bitmap, null, rectF, fadePaint)
        } else {
            canvas.drawRect(rectF, fadePaint)
        }
    }

    /**
     * Recursively unwraps AppCompat wrappers and, from API 23, platform DrawableWrapper. Only a
     * BitmapDrawable yields a bitmap; null or any other drawable gives null, so the gradient is
     * used.
     */
    private fun getBitmapFromDrawable(drawable: Drawable?): Bitmap? {
        return when {
            drawable is DrawableWrapper -> getBitmapFromDrawable(drawable.wrappedDrawable)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && drawable is android.graphics.drawable.DrawableWrapper ->
                getBitmapFromDrawable(drawable.drawable)
            drawable is BitmapDrawable -> drawable.bitmap
            else -> null
        }
    }

    private fun updateShader() {
        val bitmap = fadeEdgeBitmap
        if (bitmap != null && !bitmap.isRecycled) {
            fadePaint.shader = null
        } else {
            // The gradient runs from y 0 to fadeEdgeSize, matching strips drawn at the top of the
            // (possibly rotated) canvas. CLAMP keeps the last color past that depth.
            fadePaint.shader = LinearGradient(
                0f,
                0f,
                0f,
                fadeEdgeSize.toFloat(),
                fadeGradientColors,
                fadeGradientPosition,
                Shader.TileMode.CLAMP
            )
        }
    }

    private fun updateShapeMask(w: Int, h: Int) {
        // Create a path using the bounds provided.
        destination.set(paddingLeft.toFloat(), paddingTop.toFloat(), (w - paddingRight).toFloat(), (h - paddingBottom).toFloat())
        pathProvider.calculatePath(shapeAppearanceModel, shapeInterpolation, destination, path)
        maskPath.rewind()
        maskPath.addPath(path)

        // Set up a rectangle and add it to the path by direction to enclose the intended mask.
        maskRect.set(0f, 0f, w.toFloat(), h.toFloat())
        // The rect covers the whole view, padding included. Drawn with clearPaint, whatever
        // maskPath fills is erased from the children.
        maskPath.addRect(maskRect, Path.Direction.CCW)
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (!fadeEdgeEnabled || fadeEdgeSize <= 0) {
            super.dispatchDraw(canvas)
        } else {
            // The layer confines the DST_OUT fades to the children drawn into it; restoring it
            // composites the result.
            val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
            super.dispatchDraw(canvas)
            val width = width
            val height = height
            // Edges are tested by full bit pattern. FILL_VERTICAL contains both TOP and BOTTOM,
            // while CENTER_VERTICAL matches neither. Below, only the relative START and END
            // constants match, not plain LEFT or RIGHT.
            if (fadeEdgeGravity and Gravity.TOP == Gravity.TOP) {
                fadeRectF.set(0f, 0f, width.toFloat(), fadeEdgeSize.toFloat())
                drawFade(canvas, fadeRectF)
            }
            if (fadeEdgeGravity and Gravity.BOTTOM == Gravity.BOTTOM) {
                val rotateSaveCount = canvas.save()
                // Rotating 180 degrees about the center puts the same top strip and gradient at
                // the bottom edge.
                canvas.rotate(180f, width.toFloat() / 2, height.toFloat() / 2)
                fadeRectF.set(0f, 0f, width.toFloat(), fadeEdgeSize.toFloat())
                drawFade(canvas, fadeRectF)
                canvas.restoreToCount(rotateSaveCount)
            }
            // a square shader could be used here instead of rotating. The rotation is so that it always moved from:
            // TOP -> BOTTOM -> START -> END.
            val offset = (height - width) / 2

            // start (horizontal orientation)
            if (fadeEdgeGravity and Gravity.START == Gravity.START) {
                val rotateSaveCount = canvas.save()
                canvas.rotate(270f, width.toFloat() / 2, height.toFloat() / 2)
                canvas.translate(0f, offset.toFloat())
                fadeRectF[-offset.toFloat(), 0f, (width + offset).toFloat()] = fadeEdgeSize.toFloat()
                drawFade(canvas, fadeRectF)
                canvas.restoreToCount(rotateSaveCount)
            }

            // end (horizontal orientation)
            if (fadeEdgeGravity and Gravity.END == Gravity.END) {
                val rotateSaveCount = canvas.save()
                canvas.rotate(90f, width.toFloat() / 2, height.toFloat() / 2)
                canvas.translate(0f, offset.toFloat())
                fadeRectF[-offset.toFloat(), 0f, (width + offset).toFloat()] = fadeEdgeSize.toFloat()
                drawFade(canvas, fadeRectF)
                canvas.restoreToCount(rotateSaveCount)
            }
            canvas.restoreToCount(saveCount)
        }
        // The shape mask is drawn after the fade layer is restored, straight onto the view's
        // hardware layer.
        if (shapeEnabled) {
            canvas.drawPath(maskPath, clearPaint)
        }
    }

    override fun getShapeAppearanceModel(): ShapeAppearanceModel {
        return shapeAppearanceModel
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Rendering offscreen makes the DST_OUT mask erase only this view's content, not what lies
        // behind it.
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    override fun onDetachedFromWindow() {
        setLayerType(LAYER_TYPE_NONE, null)
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // clip
        if (shapeEnabled) {
            // The mask is rebuilt only while shaping is enabled. setShapeEnabled rebuilds it for
            // the current size when turned back on.
            updateShapeMask(w, h)
        }
    }

    /**
     * Drops any mask bitmap so the gradient is used. If fading is disabled,
     * setFadeEdgeEnabled(true) builds the shader later.
     */
    fun setFadeColors(colors: IntArray, position: FloatArray?) {
        fadeGradientColors = colors
        fadeGradientPosition = position
        fadeEdgeBitmap = null
        if (fadeEdgeEnabled) {
            updateShader()
            invalidate()
        }
    }

    fun setFadeEdgeEnabled(enabled: Boolean) {
        if (fadeEdgeEnabled != enabled) {
            fadeEdgeEnabled = enabled
            if (fadeEdgeEnabled) {
                updateShader()
            }
            invalidate()
        }
    }

    fun setFadeEdgeGravity(gravity: Int) {
        var gravity = gravity
        // With no vertical bits given, both top and bottom are added. For example, START alone
        // becomes START plus FILL_VERTICAL, which fades three edges.
        if (gravity and Gravity.VERTICAL_GRAVITY_MASK == 0) {
            gravity = gravity or Gravity.FILL_VERTICAL
        }
        if (gravity != fadeEdgeGravity) {
            fadeEdgeGravity = gravity
            if (fadeEdgeEnabled) {
                invalidate()
            }
        }
    }

    fun setFadeEdgeMaskBitmap(@DrawableRes resId: Int) {
        this.setFadeEdgeMaskBitmap(ContextCompat.getDrawable(context, resId))
    }

    fun setFadeEdgeSize(@IntRange(from = 0L) @Px edgeSize: Int) {
        // Negative sizes are ignored, and a size of 0 makes dispatchDraw skip fading.
        if (fadeEdgeSize != edgeSize && edgeSize >= 0) {
            fadeEdgeSize = edgeSize
            if (fadeEdgeEnabled) {
                updateShader()
                invalidate()
            }
        }
    }

    override fun setShapeAppearanceModel(shapeAppearanceModel: ShapeAppearanceModel) {
        this.shapeAppearanceModel = shapeAppearanceModel
        if (shapeEnabled) {
            // Before the first layout, width and height are 0; onSizeChanged then rebuilds the
            // mask at the real size.
            updateShapeMask(width, height)
            invalidate()
        }
    }

    fun setShapeEnabled(enabled: Boolean) {
        if (this.shapeEnabled != enabled) {
            this.shapeEnabled = enabled
            if (enabled) {
                updateShapeMask(width, height)
            }
            invalidate()
        }
    }

    fun setShapeInterpolation(@FloatRange(from = 0.0, to = 1.0) interpolation: Float) {
        if (shapeInterpolation != interpolation) {
            shapeInterpolation = interpolation
            // clip
            if (shapeEnabled) {
                updateShapeMask(width, height)
                invalidate()
            }
        }
    }

    inner class OutlineProvider : ViewOutlineProvider() {
        private val rect = Rect()
        override fun getOutline(view: View, outline: Outline) {
            if (shapeEnabled) {
                destination.round(rect)
                if (shapeAppearanceModel.isRoundRect(destination)) {
                    // A round rect outline takes one radius, read here from the top-right corner.
                    val radius = shapeAppearanceModel.topRightCornerSize.getCornerSize(destination)
                    outline.setRoundRect(rect, radius)
                } else {
                    // Non-convex paths are passed only from API 29, where setConvexPath accepts
                    // them. A rejected path is swallowed, so the outline stays unset.
                    if (path.isConvex || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            outline.setConvexPath(path)
                        } catch (ex: IllegalArgumentException) {
                        }
                    }
                }
            } else {
                BACKGROUND.getOutline(view, outline)
            }
        }
    }

    fun setFadeEdgeMaskBitmap(drawable: Drawable?) {
        setFadeEdgeMaskBitmap(this.getBitmapFromDrawable(drawable))
    }

    /**
     * Null makes the fade fall back to the gradient. The shader is rebuilt only while fading is
     * enabled.
     */
    fun setFadeEdgeMaskBitmap(bitmap: Bitmap?) {
        fadeEdgeBitmap = bitmap
        if (fadeEdgeEnabled) {
            updateShader()
            invalidate()
        }
    }
}
