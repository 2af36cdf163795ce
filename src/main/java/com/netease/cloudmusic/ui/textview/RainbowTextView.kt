/*
 * Draws bold text filled with a diagonal linear gradient and, optionally, a gradient-stroked (or
 * filled) rounded border or circle around it. inflateShader builds the border gradient and the
 * baseline from the current size, then calls buildTextShader, which measures the string and builds
 * the text gradient. onSizeChanged and every setter that calls invalidateView run this path. Text
 * changes only set a flag, so the text gradient is rebuilt lazily in onDraw. While drawNormal is
 * set, or while textWidth is not positive, drawing falls back to the plain text view.
 */
package com.netease.cloudmusic.ui.textview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.netease.cloudmusic.commonui.BackgroundStyleable
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.ViewUtils

@SuppressLint("IllegalNamingError")
open class RainbowTextView : AppCompatTextView {

    /**
     * Border gradient built in inflateShader from borderColors; color changes take effect only
     * when it is rebuilt.
     */
    private var linearShader: LinearGradient? = null

    /**
     * Gradient for the text itself; it is kept while drawNormalText is on so it can be put back on
     * textPaint.
     */
    private var textShader: LinearGradient? = null

    /**
     * Content width (width minus horizontal padding); it is 0 until the first size pass, which
     * keeps onDraw on the plain text path.
     */
    private var textWidth = 0

    /**
     * Pixel width of the string's bounds, used as the horizontal span of the text gradient.
     */
    private var textStrWidth = 0

    /**
     * Set by onTextChanged so onDraw rebuilds the text gradient before drawing new text.
     */
    private var needRebuildShader = false

    private var textShaderStartX = 0f

    private var textShaderStartY = 0f

    private var textShaderEndY = 0f

    private var textShaderHeight = 0f

    // 线性渐变的直角边
    private var halfLength = 0f

    /**
     * Baseline that centres the glyph box: with h=100, top=-40 and bottom=10 it is 50+20-5=65.
     */
    private var baseLineY = 0f

    private var radius = 0f

    /**
     * Corner radius from the attribute; 0 makes onDraw derive a radius from the height.
     */
    private var borderRadius = 0f

    protected val gradientColors = intArrayOf(
        Color.parseColor("#ffff5151"),
        Color.parseColor("#ffee6cff"),
        Color.parseColor("#ff1fe2ff")
    )

    protected val gradientFillColors = intArrayOf(
        Color.parseColor("#ffff3131"),
        Color.parseColor("#ffe05fff"),
        Color.parseColor("#ff52a4ff")
    )

    protected val textGradientColors = intArrayOf(
        Color.parseColor("#ffff51b0"),
        Color.parseColor("#ffd370ff"),
        Color.parseColor("#ff51a0ff")
    )

    open var borderColors = gradientColors

    open var textColors = textGradientColors

    /**
     * Changing this takes effect on the next draw; unlike most setters it neither rebuilds shaders
     * nor invalidates.
     */
    private var drawBorder = true

    fun setDrawBorder(drawBorder: Boolean) {
        this.drawBorder = drawBorder
    }

    private var textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val mRect by lazy { Rect() }

    private val mRectf by lazy { RectF() }

    private var textRect = Rect()

    private var drawNormal = false

    fun setDrawNormal(normal: Boolean) {
        drawNormal = normal
        invalidateView()
    }

    private var drawNormalText = false

    fun setDrawNormalText(drawNormalText: Boolean) {
        this.drawNormalText = drawNormalText
        // Takes the RGB of the view's text color but keeps textPaint's current alpha, so an alpha
        // set through setTextPaintAlpha survives the switch.
        if (drawNormalText) textPaint.color = (currentTextColor and 0x00ffffff) or (textPaint.alpha shl 24)
        textPaint.shader = if (drawNormalText) null else textShader
        invalidateView()
    }

    var borderWidth: Float = 0f
        private set

    private var clickAnimate = true

    fun setClickAnimate(animate: Boolean) {
        clickAnimate = animate
    }

    /**
     * Setting it swaps the border to gradientFillColors and the text to white, then rebuilds
     * shaders; in onDraw it also makes the border FILL_AND_STROKE.
     */
    @get:JvmName("isDrawFill")
    var drawFill = false
        set(value) {
            field = value
            borderColors = gradientFillColors
            textColors = intArrayOf(Color.WHITE, Color.WHITE)
            invalidateView()
        }

    constructor(context: Context) : super(context) {
        initAttrs(null)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle) {
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
    }

    private fun buildTextShader() {
        // Content height; padding is added back below, so the gradient is centred on the whole
        // view rather than on the content box.
        val tvh = (height - paddingTop - paddingBottom)
        paint.getTextBounds(text.toString(), 0, text.length, textRect)
        textStrWidth = textRect.run {
            right - left
        }
        // The gradient axis rises 30° from left to right. A 60px-wide string gives a span of about
        // 34.6px, centred on the view's vertical middle.
        textShaderHeight = (textStrWidth * Math.tan(Math.toRadians(30.0))).toFloat()
        // 字符串绘制在可视区域中间
        textShaderStartX = ((textWidth + paddingLeft + paddingRight - textStrWidth) / 2).toFloat()
        // The start point lies below the centre and the end point above it, so the colors run from
        // lower left to upper right.
        textShaderStartY = (tvh + paddingTop + paddingBottom) / 2f + textShaderHeight / 2f
        textShaderEndY = (tvh + paddingTop + paddingBottom) / 2f - textShaderHeight / 2f
        textShader = LinearGradient(
            textShaderStartX, textShaderStartY,
            textShaderStartX + textStrWidth, textShaderEndY,
            textColors, null,
            Shader.TileMode.CLAMP
        )
        // textPaint only takes the shader once a width exists; before that, onDraw uses the plain
        // path anyway.
        if (textWidth > 0) {
            textPaint.shader = if (drawNormalText) null else textShader
            textPaint.textSize = paint.textSize
        }

        needRebuildShader = false
    }

    private fun inflateShader(h: Int) {
        val tw = (width - paddingLeft - paddingRight).toFloat()
        val tvh = (h - paddingTop - paddingBottom).toFloat()
        textWidth = tw.toInt()
        // With tw=200 and tvh=40, halfLength=(115.5-40)/2≈37.7, so the gradient spans
        // tvh+2·halfLength≈115.5px vertically across 200px, a 30° rise, overshooting the content
        // box equally above and below.
        halfLength = ((Math.tan(Math.toRadians(30.0)) * tw - tvh) / 2).toFloat()
        linearShader = LinearGradient(
            paddingLeft.toFloat(),
            tvh + halfLength + paddingTop,
            textWidth.toFloat() + paddingLeft,
            paddingTop - halfLength,
            borderColors,
            null,
            Shader.TileMode.CLAMP
        )
        baseLineY = h / 2 - paint.fontMetrics.top / 2f - paint.fontMetrics.bottom / 2f
        // The text gradient reads textWidth, which is assigned above, so it must be built after
        // it.
        buildTextShader()
    }

    private fun initAttrs(attrs: AttributeSet?) {
        // With null attrs (one-argument constructor), every lookup below returns its default.
        val typedArray = context.obtainStyledAttributes(
            attrs,
            BackgroundStyleable.RainbowTextView,
            0, 0
        )
        drawBorder = typedArray.getBoolean(BackgroundStyleable.RainbowTextView_drawBorder, true)
        drawNormal = typedArray.getBoolean(BackgroundStyleable.RainbowTextView_drawNormal, false)
        borderRadius = typedArray.getDimension(BackgroundStyleable.RainbowTextView_borderRadius, 0f)
        borderWidth = typedArray.getDimension(BackgroundStyleable.RainbowTextView_borderWidth, DisplayUtils.dpToPxFloat(1f))
        // Centre alignment lets onDraw pass the view's horizontal middle as the x coordinate.
        textPaint.apply {
            textAlign = Paint.Align.CENTER
            typeface = Typeface.DEFAULT_BOLD
            textSize = paint.textSize
        }
        paint.typeface = Typeface.DEFAULT_BOLD
        // The setter runs only when the attribute is true, because any assignment swaps the
        // palette.
        if (typedArray.getBoolean(BackgroundStyleable.RainbowTextView_drawFill, false)) {
            drawFill = true
        }
        typedArray.recycle()
    }

    private fun invalidateView() {
        // Uses the current height; before the first size pass the sizes are 0, so textWidth stays
        // non-positive and onDraw keeps the plain path.
        inflateShader(height)
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (clickAnimate) {
            ViewUtils.applyPressScaleAndAlpha(this)
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (textWidth > 0 && !drawNormal) {
            canvas.save()
            if (drawBorder) {
                strokePaint.apply {
                    style = if (drawFill) Paint.Style.FILL_AND_STROKE else Paint.Style.STROKE
                    strokeWidth = borderWidth
                    shader = linearShader
                }
                // Insets the clip bounds by padding plus half the stroke width, so the whole
                // stroke stays inside the padded area.
                canvas.getClipBounds(mRect)
                mRectf.set(mRect)
                mRectf.apply {
                    left += paddingLeft + borderWidth / 2
                    top += paddingTop + borderWidth / 2
                    right -= paddingRight + borderWidth / 2
                    bottom -= paddingBottom + borderWidth / 2
                }
                // Without a configured radius, it falls back to a value computed from half the
                // height via DisplayUtils.dpToPxFloat.
                radius = if (borderRadius > 0f) {
                    borderRadius
                } else {
                    DisplayUtils.dpToPxFloat(height / 2f)
                }
                // A square clip area draws a circle whose diameter is the inset width instead of a
                // rounded rectangle.
                if (mRect.width() == mRect.height()) {
                    canvas.drawCircle(mRectf.centerX(), mRectf.centerY(), 0.5f*mRectf.width(), strokePaint)
                } else {
                    canvas.drawRoundRect(mRectf, radius, radius, strokePaint)
                }
            }
            // Rebuilds after text changes so the gradient matches the new string width.
            if (needRebuildShader) buildTextShader()
            canvas.drawText(
                text.toString(),
                (textWidth + paddingLeft + paddingRight).toFloat() / 2,
                baseLineY,
                textPaint
            )
            canvas.restore()
        } else {
            super.onDraw(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        inflateShader(h)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        // Only flags the rebuild; the gradient is regenerated in the next onDraw.
        needRebuildShader = true
    }

    fun setBorder(width: Float, radius: Float) {
        setBorder(width, radius, gradientColors)
        // Clears the flag that the three-argument overload has just set to true, since these are
        // the default colors.
        isUseCustomColor = false
    }

    fun setBorder(width: Float, radius: Float, colors: IntArray) {
        // Once the border is off, these setters do nothing; a width of 0 or less turns it off for
        // all later calls.
        if (!drawBorder) return
        drawBorder = width > 0
        borderWidth = width
        borderRadius = radius
        borderColors = colors
        isUseCustomColor = true
        invalidateView()
    }

    fun setBorder(colors: IntArray) {
        if (!drawBorder) return
        borderColors = colors
        isUseCustomColor = true
        invalidateView()
    }

    var isUseCustomColor = false
        private set

    fun setTextGradientColors(colors: IntArray) {
        textColors = colors
        invalidateView()
    }

    fun setTextPaintAlpha(alpha: Int) {
        textPaint.alpha = alpha
        invalidateView()
    }

    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        // called from the super constructor before textPaint is initialized
        textPaint?.apply {
            textSize = paint.textSize
        }
    }

    override fun setTypeface(tf: Typeface?) {
        super.setTypeface(tf)
        // Mirrors the typeface onto textPaint, which draws the gradient text.
        textPaint?.apply {
            typeface = paint.typeface
        }
    }

}
