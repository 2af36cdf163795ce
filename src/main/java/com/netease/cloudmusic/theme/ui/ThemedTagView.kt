/*
 * A text view drawn as a tag whose fill, border and text colors come from a TagStyle. setTagStyle
 * stores the style and runs applyStyle, which turns each color into a state list dimmed when
 * disabled or pressed, installs a ripple background and the text colors, and caches the stroke
 * paint. onDraw then strokes the border beneath the text. onThemeReset re-runs applyStyle so the
 * colors follow theme changes, and setRadius rounds both the border and the clip outline.
 */
package com.netease.cloudmusic.theme.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.ColorUtils
import com.netease.cloudmusic.theme.ThemeResetListener
import com.netease.cloudmusic.theme.core.ThemeResetter

class ThemedTagView protected constructor(context: Context) : AppCompatTextView(context), ThemeResetListener {
    /**
     * A value of 0 gives square corners, -1 gives half the height, and any other value is a radius
     * in pixels.
     */
    private var radius = 0
    private var strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private var strokeColorList: ColorStateList? = null
    private var currentStrokeColor = 0
    private var style: TagStyle? = null
    private var themeResetter: ThemeResetter? = null
    private var outlineProvider: RoundOutlineProvider? = null
    private var bounds: RectF = RectF()


    private fun applyStyle() {
        // Without a style nothing is applied, so the view keeps its default look until setTagStyle
        // is called.
        val style = this.style ?: return
        val strokeColor = style.getStrokeColor(this)
        this.strokeColorList = createTintList(strokeColor)
        val strokeColorCur = strokeColorList?.getColorForState(drawableState, 0) ?: 0
        this.currentStrokeColor = strokeColorCur
        this.strokePaint.color = strokeColorCur
        this.strokePaint.strokeWidth = style.getStrokeSize(this)

        val solidColor = style.getSolidColor(this)
        // Both branches give null for a fully transparent fill, which leaves the ripple with no
        // content layer.
        val background: Drawable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val tintList = createTintList(solidColor)
            if (tintList != null) ColorStateListDrawable(tintList) else null
        } else {
            createStateDrawable(solidColor)
        }
        // The ripple follows the fill color, or the stroke color when the fill is 0, at alpha 76
        // (255 × 0.3 = 76.5). For example, OUTLINE's transparent fill makes the ripple use its
        // stroke color.
        val colorControlHighlight = ColorUtils.setAlphaComponent(
            if ((solidColor != 0)) solidColor else strokeColor, (255 * 0.3f).toInt()
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.background =
                RippleDrawable(
                    ColorStateList.valueOf(colorControlHighlight),
                    background,
                    ColorDrawable(-0x1)
                )
        }

        val textColor = style.getTextColor(this)
        val textColorList = createTintList(textColor)
        if (textColorList != null) {
            setTextColor(textColorList)
        } else {
            setTextColor(textColor)
        }
    }

    /**
     * The order of the state sets matters: the first match wins, so disabled overrides pressed,
     * and the empty set catches every other state. For alpha 204 the entries get 61 (204 × 0.3 =
     * 61.2), 163 (204 × 0.8 = 163.2) and 204.
     */
    private fun createTintList(color: Int): ColorStateList? {
        val alpha = Color.alpha(color)
        if (alpha == 0) {
            return null
        }
        return ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf()
            ), intArrayOf(
                ColorUtils.setAlphaComponent(color, (alpha * 0.3f).toInt()),
                ColorUtils.setAlphaComponent(color, (alpha * 0.8f).toInt()),
                color
            )
        )
    }

    /**
     * Serves as the pre-Q fallback, with the same states and alpha factors as createTintList, and
     * returns null for alpha 0.
     */
    private fun createStateDrawable(color: Int): StateListDrawable? {
        val alpha = Color.alpha(color)
        if (alpha == 0) {
            return null
        }
        return StateListDrawable().apply {
            addState(
                intArrayOf(-android.R.attr.state_enabled),
                ColorDrawable(ColorUtils.setAlphaComponent(color, (alpha * 0.3f).toInt()))
            )
            addState(
                intArrayOf(android.R.attr.state_pressed),
                ColorDrawable(ColorUtils.setAlphaComponent(color, (alpha * 0.8f).toInt()))
            )
            addState(
                intArrayOf(),
                ColorDrawable(color)
            )
        }
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // Only a stateful list can change color with the drawable state, and the
        // compare-then-invalidate step limits redraws to real color changes.
        strokeColorList?.takeIf { it.isStateful }?.let { strokeColors ->
            val stateColor = strokeColors.getColorForState(drawableState, 0)
            if (stateColor != currentStrokeColor) {
                currentStrokeColor = stateColor
                strokePaint.color = stateColor
                invalidate()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        themeResetter?.checkIfNeedResetTheme()
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is stroked when there is no stroke list (an alpha-0 stroke color) or the width
        // is zero, as with SOLID, LIGHT and DIM.
        if (strokeColorList != null && strokePaint.strokeWidth > 0) {
            val w = this.width.toFloat()
            val h = this.height.toFloat()
            // For radius -1 and height 40, r becomes 20, which gives pill-shaped ends.
            val r = if (this.radius == -1) h / 2 else {
                this.radius.toFloat()
            }
            if (r > 0) {
                bounds.set(0f, 0f, w, h)
                canvas.drawRoundRect(bounds, r, r, strokePaint)
            } else {
                canvas.drawRect(0f, 0f, w, h, strokePaint)
            }
        }
        // Drawing the border before super.onDraw keeps the text on top of it.
        super.onDraw(canvas)
    }

    public override fun onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach()
        themeResetter?.checkIfNeedResetTheme()
    }

    override fun onThemeReset() {
        applyStyle()
    }

    override fun setPressed(pressed: Boolean) {
        // Pressed state is accepted only by clickable or long-clickable tags, so a plain tag does
        // not darken when its parent is pressed. Releasing always passes through.
        if (!pressed || isClickable || isLongClickable) {
            super.setPressed(pressed)
        }
    }

    /**
     * 圆角半径
     *
     * @param radius radius, -1 for a full round corner (half of the height)
     */
    fun setRadius(radius: Int) {
        if (this.radius == radius) {
            return
        }
        this.radius = radius
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (outlineProvider == null) {
                val provider = RoundOutlineProvider(radius)
                setOutlineProvider(provider)
            } else {
                outlineProvider!!.updateRadius(radius)
                invalidateOutline()
            }
            // Clipping to the rounded outline also rounds the ripple background and the content,
            // not just the stroke.
            val clip = radius > 0 || radius == -1
            if (clipToOutline != clip) {
                clipToOutline = clip
            }
        }
    }

    fun setTagStyle(style: TagStyle) {
        this.style = style
        applyStyle()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private class RoundOutlineProvider(private var radius: Int) : ViewOutlineProvider() {

        fun updateRadius(radius: Int) {
            this.radius = radius
        }

        /**
         * Uses the view's current size, where -1 again means half the height.
         */
        override fun getOutline(view: View, outline: Outline) {
            val width = view.width
            val height = view.height
            outline.setRoundRect(
                0, 0, width, height,
                (if (radius == -1) height / 2.0f else radius.toFloat())
            )
        }
    }

    companion object
}
