/*
 * Draws a vertical volume bar that fills from the bottom by progress, with an optional label near
 * the bottom whose color splits where the fill edge crosses it. Progress, corner radius and the
 * color setters call postInvalidate, and draw reads the current fields each frame. Colors come in
 * two ColorPairs (bar color and text color on it), one for the empty part and one for the filled
 * part. applyFocusedColors and applyUnfocusedColors derive these pairs from mainColor, which
 * changeMainColor and resetMainColor update before picking one of them by hasFocus(). A visibility
 * listener receives each visibility change and is cleared on detach.
 */
package com.netease.cloudmusic.tv.ksong

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import com.netease.cloudmusic.tv.widgets.MainColorListener
import com.netease.cloudmusic.utils.ColorUtils2
import com.netease.cloudmusic.utils.dp2pxFloatInt

class VolumeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), MainColorListener {
    data class ColorPair(
        @ColorInt val backgroundColor: Int,
        @ColorInt val textColorOnBackground: Int
    )

    /**
     * 用来输入进度的最大值
     */
    private var maxVolume = 0F

    /**
     * 用来输入进度的最小值
     */
    private var minVolume = 0F
    private var needShowTextFlag = false
    /**
     * Only stored; draw reads it on the next frame, so changing it does not invalidate by itself.
     */
    var needShowText: Boolean
        get() = needShowTextFlag
        set(value) {
            needShowTextFlag = value
        }

    /**
     * 判断哪种颜色更适合当前主色调: 白色/黑色
     */
    private fun pickContrastColor(@ColorInt bgColor: Int): Int {
        // Alpha is ignored: only RGB goes into the Rec. 601 luma weights. For example, white gives
        // 1.0 and picks black; pure red gives 0.299 and picks white.
        val r = Color.red(bgColor)
        val g = Color.green(bgColor)
        val b = Color.blue(bgColor)
        // 计算亮度公式
        val brightness = (r * 0.299 + g * 0.587 + b * 0.114) / 255
        // 如果背景亮度大于 0.5，使用黑色；否则使用白色
        return if (brightness > 0.5) Color.BLACK else Color.WHITE
    }

    private var mainColor = Color.WHITE
    /**
     * Clamped to 0.05..1 regardless of minProgress and maxProgress, so the fill never fully
     * empties; setting 0 stores 0.05.
     */
    var progress = 0.4F
        set(value) {
            field = value.coerceIn(0.05F, 1F)
            postInvalidate()
        }

    /**
     * minProgress and maxProgress clamp against each other, keeping 0.05 <= minProgress <=
     * maxProgress <= 1; setting maxProgress below minProgress stores minProgress instead.
     */
    @FloatRange(from = 0.0, to = 1.0)
    var maxProgress = 1F
        set(value) {
            field = value.coerceIn(minProgress, 1F)
        }

    @FloatRange(from = 0.0, to = 1.0)
    var minProgress = 0.05F
        set(value) {
            field = value.coerceIn(0.05F, maxProgress)
        }

    var onVisibilityChangeListener: ((Int) -> Unit)? = null

    var cornerRadius: Float = 10.dp2pxFloatInt()
        set(value) {
            field = value
            postInvalidate()
        }

    /**
     * Measured size, so these read 0 before the first measure pass.
     */
    private val viewHeight: Float
        get() {
            return measuredHeight.toFloat()
        }

    private val viewWidth: Float
        get() {
            return measuredWidth.toFloat()
        }

    private val volumeValue: Float
        get() = maxVolume * progress

    private var labelText = "人声"
    private var labelMargin = 8.dp2pxFloatInt()
    private var labelTextSize = 12.dp2pxFloatInt()

    /**
     * Label colors over the empty part and over the filled part; setColorPair replaces both.
     */
    private var backgroundTextColor = ColorUtils2.withAlpha(Color.WHITE, 0.9f)
    private var foregroundTextColor = Color.BLACK

    private var backgroundProgressColor = ColorUtils2.withAlpha(Color.WHITE, 0.1f)
        set(value) {
            field = value
            postInvalidate()
        }
    private var foregroundProgressColor = ColorUtils2.withAlpha(Color.WHITE, 0.9f)
        set(value) {
            field = value
            postInvalidate()
        }

    /**
     * 最大刻度
     */
    private fun setMaxVolumeValue(value: Float) {
        maxVolume = value.coerceAtLeast(minVolume)
    }

    /**
     * 最小刻度
     */
    private fun setMinVolumeValue(value: Float) {
        minVolume = value.coerceAtMost(maxVolume)
    }

    private fun setVolumeValue(value: Float) {
        val currentMax = maxVolume.coerceAtLeast(minVolume)
        if (currentMax <= 0) return
        this.progress = (value / currentMax).coerceIn(minVolume / currentMax, 1F)
    }

    private val barPaint = Paint()
    private val textPaint = TextPaint()
    private val barRect = Rect()
    private val textClipRect = Rect()
    private val clipPath = Path()

    /**
     * The background pair colors the empty track and the label over it; the foreground pair colors
     * the fill and the label over it.
     */
    fun setColorPair(backgroundColor: ColorPair, foregroundColor: ColorPair) {
        backgroundProgressColor = backgroundColor.backgroundColor
        backgroundTextColor = backgroundColor.textColorOnBackground
        foregroundProgressColor = foregroundColor.backgroundColor
        foregroundTextColor = foregroundColor.textColorOnBackground
        postInvalidate()
    }

    /**
     * Unfocused: the fill and the label over it both use mainColor at 30% alpha, so the label's
     * lower part has the same color as the bar behind it.
     */
    fun applyUnfocusedColors() {
        val focusedColor = ColorUtils2.withAlpha(mainColor, 0.3F)
        val color = ColorPair(focusedColor, focusedColor)
        val background = ColorPair(
            ColorUtils2.withAlpha(Color.WHITE, 0.15F),
            ColorUtils2.withAlpha(Color.WHITE, 0.8F)
        )
        setColorPair(background, color)
    }

    /**
     * PALETTE_MODE keeps the previous mainColor but still reapplies colors for the current focus
     * state.
     */
    override fun changeMainColor(colorData: MainColorListener.ControllerColorData) {
        if (colorData.mode == MainColorListener.ColorMode.DEFAULT_MODE) {
            mainColor = colorData.color
        }
        if(hasFocus()){
            applyFocusedColors()
        }else{
            applyUnfocusedColors()
        }
    }

    /**
     * Focused: the fill is mainColor at 80% alpha, and the label over it takes black or white by
     * that fill's brightness, at 60% alpha.
     */
    fun applyFocusedColors() {
        val focusedColor = ColorUtils2.withAlpha(mainColor, 0.8F)
        val textColor = pickContrastColor(focusedColor)
        val focusedText = ColorUtils2.withAlpha(textColor, 0.6F)
        val color = ColorPair(focusedColor, focusedText)
        val background = ColorPair(
            ColorUtils2.withAlpha(Color.WHITE, 0.15F),
            ColorUtils2.withAlpha(Color.WHITE, 0.8F)
        )
        setColorPair(background, color)
    }


    override fun draw(canvas: Canvas) {
        val viewWidth = viewWidth
        val viewHeight = viewHeight

        // Volume bounds are derived in pixels from the current height; min is clamped against
        // maxVolume as it stood before this frame, since max is updated after it.
        setMinVolumeValue(minProgress * viewHeight)
        setMaxVolumeValue(maxProgress * viewHeight)

        // clip round corner
        clipPath.reset()
        viewRect.left = 0F
        viewRect.top = 0F
        viewRect.right = viewWidth
        viewRect.bottom = viewHeight

        // The clip is applied without save/restore, so super.draw and all drawing below stay
        // inside the rounded corners.
        clipPath.addRoundRect(viewRect, cornerRadius, cornerRadius, Path.Direction.CW)
        canvas.clipPath(clipPath)

        super.draw(canvas)

        // 纯色背景
        barRect.set(0, 0, viewWidth.toInt(), viewHeight.toInt())
        barPaint.isAntiAlias = true
        barPaint.color = backgroundProgressColor
        canvas.drawRect(barRect, barPaint)

        // 进度部分颜色
        barRect.set(
            0,
            (viewHeight - progress * viewHeight).toInt(),
            viewWidth.toInt(),
            viewHeight.toInt()
        )
        // The fill spans from height*(1 - progress) down to the bottom; with height 100 and
        // progress 0.4 it covers rows 60..100.
        barPaint.color = foregroundProgressColor
        canvas.drawRect(barRect, barPaint)

        if(!needShowText){
            return
        }
        /* 绘制文字 */
        textPaint.isAntiAlias = true
        textPaint.textSize = labelTextSize
        val fontMetrics = textPaint.fontMetrics
        val fontHeight = fontMetrics.bottom - fontMetrics.top
        val fontWidth = textPaint.measureText(labelText)

        // 文字上下部区分颜色
        val textClipTop = (viewHeight - labelMargin - fontHeight).toInt()
        // The clip band is the label's font box, ending labelMargin above the bottom. With height
        // 100, margin 8 and font height 16 the band is 76..92, and the fill edge is clamped into
        // it. Progress 0.4 (edge 60) leaves the upper pass empty, so the whole label takes the
        // foreground color. Progress 0.2 (edge 80) draws rows 76..80 in the background color and
        // rows 80..92 in the foreground color.
        val textClipBottom = (viewHeight - labelMargin).toInt()
        val clipLevel = (viewHeight - progress * viewHeight).toInt()
            .coerceIn(textClipTop, textClipBottom)
        // 上部分文字颜色

        textClipRect.set(0, textClipTop, viewWidth.toInt(), clipLevel)
        textPaint.color = backgroundTextColor
        // save/restore undoes this clipRect; without it the second pass would be limited to its
        // overlap with this band.
        canvas.save()
        canvas.clipRect(textClipRect)
        // Placing the baseline at height minus fontMetrics.bottom minus labelMargin puts the font
        // box's bottom labelMargin above the view's bottom, matching the clip band.
        canvas.drawText(
            labelText,
            (viewWidth - fontWidth) / 2,
            viewHeight - fontMetrics.bottom - labelMargin,
            textPaint
        )
        canvas.restore()

        // 下部分文字颜色
        val textForegroundTop = (viewHeight - progress * viewHeight).toInt()
            .coerceIn(textClipTop, textClipBottom)
        textClipRect.set(0, textForegroundTop, viewWidth.toInt(), textClipBottom)
        textPaint.color = foregroundTextColor
        canvas.save()
        canvas.clipRect(textClipRect)
        canvas.drawText(
            labelText,
            (viewWidth - fontWidth) / 2,
            viewHeight - fontMetrics.bottom - labelMargin,
            textPaint
        )
        canvas.restore()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the listener on detach drops the reference this view holds.
        onVisibilityChangeListener = null
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        onVisibilityChangeListener?.invoke(visibility)
    }

    override fun resetMainColor() {
        mainColor = Color.WHITE
        if(hasFocus()){
            applyFocusedColors()
        }else{
            applyUnfocusedColors()
        }
    }

    /**
     * Reused on every frame so draw allocates no RectF; it is set during construction, before any
     * draw.
     */
    private val viewRect = RectF()
}
