/*
 * Builds a text button for focus and hover navigation. A style number read from XML picks its
 * background, and a focus/hover listener set in init switches between the normal and focused text
 * colours, optionally scaling the button to 110%. normalTextColor and focusedTextColor are shared
 * by that listener, shownTextColor and the tinting of the left and right drawables. A colour
 * change therefore shows only after setTextColor runs and the drawables are re-tinted.
 * changeMainColor derives the normal colour from a theme colour and rebuilds the background and
 * drawables, and resetMainColor does the same with the colour captured from XML.
 */
package com.netease.cloudmusic.app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.ColorUtils
import com.netease.cloudmusic.iot.AttrIdTable
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.widgets.MainColorListener
import com.netease.cloudmusic.tv.widgets.buttons.setTvOnFocusAndHoverListener
import com.netease.cloudmusic.utils.ColorUtils2
import com.netease.cloudmusic.utils.ViewUtils

/**
 * 一个可配置样式/状态的 TextView 按钮：根据不同样式选择背景，处理焦点/悬停/按压等状态的文字颜色变化，
 * 同时支持左右 drawable 的焦点状态着色、缩放动效以及与主题色（[MainColorListener]）联动的自动配色。
 *
 * @param context 上下文
 * @param attrs 布局属性集，包含自定义样式相关的属性
 */
open class TVButton(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs),
    MainColorListener {
    // 定义自定义的样式
    private val style: Int // 记录当前样式
    /**
     * Read only when applyStyle builds the style 1 and 5 backgrounds, so a new value shows only
     * after applyStyle runs again, as applyLayoutParams does.
     */
    var radius: Int // 自定义圆角大小，默认12
    /**
     * applyCompoundDrawable uses width and height as fixed bounds only when both are non-zero; if
     * either is 0, the drawable keeps its intrinsic size.
     */
    private var width = 0 // 左右drawable的宽
    private var height = 0 // 左右drawable的高
    private val scaleOnFocus: Boolean // 获取焦点时是否放大
    /**
     * Nothing in this class assigns it, so the focused and fallback layers fall back to
     * defaultBackgroundColor.
     */
    private var backgroundColor: Int? = null // 自定义背景颜色
    /**
     * Has no alpha byte of its own; every use passes through setAlphaComponent, which replaces the
     * alpha.
     */
    private val defaultBackgroundColor = 0xFFFFFF // 默认白色背景

    // 焦点状态下的文字颜色
    private var focusedTextColor: Int?

    // 普通状态下的文字颜色
    private var normalTextColor: Int?

    // 记录原始文字颜色，用于重置
    private var originalTextColor = -0x1
    /**
     * Called on every focus/hover callback after colour, weight and scale have been applied, with
     * the view and the focused flag.
     */
    var innerFocusChange: ((View, Boolean) -> Unit)? = null

    // 左右两侧的原始 drawable
    private var leftDrawable: Drawable? = null
    private var rightDrawable: Drawable? = null

    /**
     * Order matters here: radius must be read before applyStyle builds the background, and both
     * text colours must be set before the XML compound drawables are tinted with them.
     */
    init {
        val typedArray = context.obtainStyledAttributes(attrs, AttrIdTable.TVButton)
        style = typedArray.getInt(5, 0)
        radius = typedArray.getDimensionPixelSize(0, 12)
        width = typedArray.getDimensionPixelSize(3, 0)
        height = typedArray.getDimensionPixelSize(2, 0)
        scaleOnFocus = typedArray.getBoolean(13, false)
        focusedTextColor = typedArray.getInt(1, -0x1000000)
        // textColors already reflects android:textColor because the superclass constructor has
        // run; the value is also kept in originalTextColor for resetMainColor.
        normalTextColor = textColors?.defaultColor ?: -1
        normalTextColor?.let { originalTextColor = it }
        typedArray.recycle()
        applyStyle(style)
        setLeftDrawable(compoundDrawables[0])
        // Runs after the left slot is filled, and applyCompoundDrawable passes the other slots
        // back, so the left icon stays.
        setRightDrawable(compoundDrawables[2])
        paint.isFakeBoldText = true
        // Also tests hasFocus(), so a hover exit on a button that still holds focus keeps the
        // focused look; the normal look returns only when neither holds.
        setTvOnFocusAndHoverListener { focused, v ->
            if (!focused && !hasFocus()) {
                if (scaleOnFocus) {
                    v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150L).start()
                }
                // 样式2使用固定的半透明白色，样式3保持文字颜色不变
                when (style) {
                    2 -> setTextColor(-0x66000001)
                    3 -> {}
                    else -> {
                        if (normalTextColor != null) {
                            setTextColor(normalTextColor!!)
                        } else {
                            setTextColor(-1)
                        }
                    }
                }
                paint.isFakeBoldText = true
            } else {
                if (scaleOnFocus) {
                    // Animates to 110% over 150 ms; the other branch animates back to 100% over
                    // the same time.
                    v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150L).start()
                }
                when (style) {
                    // Sets alpha 255 on 0x080812, giving the opaque 0xFF080812 for style 2's
                    // focused text.
                    2 -> setTextColor(ColorUtils.setAlphaComponent(0x080812, 255))
                    3 -> {}
                    else -> {
                        val color = focusedTextColor
                        if (color != null) {
                            setTextColor(color)
                        } else {
                            setTextColor(-0x1000000)
                        }
                    }
                }
                paint.isFakeBoldText = true
            }
            innerFocusChange?.invoke(v, focused)
            invalidate()
        }
    }

    /** Text colours for the normal and the focused state; the current state's colour applies at once. */
    fun applyStyle(@ColorInt normalColor: Int, @ColorInt focusColor: Int) {
        normalTextColor = normalColor
        focusedTextColor = focusColor
        setTextColor(if (hasFocus()) focusColor else normalColor)
    }

    //将颜色调浅
    private fun lightenColor(@ColorInt color: Int): Int {
        // Keeps hue and saturation and fixes lightness at 0.9. For example, pure red (255,0,0) has
        // lightness 0.5 and comes out as (255,204,204). The input alpha is dropped, because
        // HSLToColor returns an opaque colour.
        val hsl = FloatArray(3)
        ColorUtils.RGBToHSL(Color.red(color), Color.green(color), Color.blue(color), hsl)
        hsl[2] = 0.9f // 固定亮度，使颜色更浅
        return ColorUtils.HSLToColor(hsl)
    }

    // 根据不同的样式设置不同的背景
    private fun applyStyle(style: Int) {
        // Styles 0 and 3 load drawable resources, and styles 1, 2 and 5 build a StateListDrawable.
        // Its entries are matched in the order they are added, so focused wins when a view is both
        // focused and hovered. Any other value leaves the current background unchanged.
        when (style) {
            0 -> {
                // 默认单按钮样式
                background = ResourceHelper.getDrawable(R.drawable.bg_tv_button_default)
            }

            1 -> {
                isClickable = true
                // 自定义背景样式（Shape背景）
                val drawable = StateListDrawable()
                run {
                    val colors = intArrayOf(android.R.attr.state_focused)
                    val drawable1 = GradientDrawable()
                    // (0.9f * 255).toInt() truncates 229.5 to 229, so the focused layer shows the
                    // background colour at about 90% opacity.
                    drawable1.setColor(
                        ColorUtils.setAlphaComponent(
                            backgroundColor ?: defaultBackgroundColor,
                            (0.9f * 255).toInt()
                        )
                    )
                    drawable1.cornerRadius = radius.toFloat()
                    drawable.addState(colors, drawable1)
                }
                run {
                    val colors = intArrayOf(android.R.attr.state_hovered)
                    val drawable2 = GradientDrawable()
                    drawable2.setColor(
                        ColorUtils.setAlphaComponent(
                            0xFFFFFF,
                            (0.9f * 255).toInt()
                        )
                    )
                    drawable2.cornerRadius = radius.toFloat()
                    drawable.addState(colors, drawable2)
                }
                // An empty state set matches every state; as the last entry it is the fallback
                // when neither focused nor hovered, at alpha (0.1f * 255).toInt() = 25.
                run {
                    val colors = IntArray(0)
                    val drawable3 = GradientDrawable()
                    drawable3.setColor(
                        ColorUtils.setAlphaComponent(
                            backgroundColor ?: defaultBackgroundColor,
                            (0.1f * 255).toInt()
                        )
                    )
                    drawable3.cornerRadius = radius.toFloat()
                    drawable.addState(colors, drawable3)
                }
                background = drawable
            }

            2 -> {
                isClickable = true
                // 自定义背景样式（焦点/悬停状态，固定圆角）
                val drawable = StateListDrawable()
                run {
                    val colors = intArrayOf(android.R.attr.state_focused)
                    val drawable1 = GradientDrawable()
                    drawable1.setColor(
                        ColorUtils.setAlphaComponent(
                            backgroundColor ?: defaultBackgroundColor,
                            (0.9f * 255).toInt()
                        )
                    )
                    drawable1.cornerRadius = 12f;
                    drawable.addState(colors, drawable1)
                }
                run {
                    val colors = intArrayOf(android.R.attr.state_hovered)
                    val drawable2 = GradientDrawable()
                    drawable2.setColor(
                        ColorUtils.setAlphaComponent(
                            0xFFFFFF,
                            (0.9f * 255).toInt()
                        )
                    )
                    drawable2.cornerRadius = 12f;
                    drawable.addState(colors, drawable2)
                }
                background = drawable
            }

            3 -> {
                // 使用预置的背景资源
                background =
                    ResourceHelper.getDrawable(R.drawable.bg_tv_button_secondary)
            }

            5 -> {
                isClickable = true
                // 自定义背景样式(按钮接收hover)
                val drawable = StateListDrawable()
                run {
                    val colors = intArrayOf(android.R.attr.state_focused)
                    val drawable1 = GradientDrawable()
                    drawable1.setColor(
                        ColorUtils.setAlphaComponent(
                            backgroundColor ?: defaultBackgroundColor,
                            (0.9f * 255).toInt()
                        )
                    )
                    drawable1.cornerRadius = radius.toFloat();
                    drawable.addState(colors, drawable1)
                }
                run {
                    val colors = intArrayOf(android.R.attr.state_hovered)
                    val drawable2 = GradientDrawable()
                    drawable2.setColor(
                        ColorUtils.setAlphaComponent(
                            0xFFFFFF,
                            (0.9f * 255).toInt()
                        )
                    )
                    drawable2.cornerRadius = radius.toFloat()
                    drawable.addState(colors, drawable2)
                }
                background = drawable
            }
            else -> {}
        }
    }

    // 应用复合 drawable（支持自定义宽高，未设置则使用固有大小）
    private fun applyCompoundDrawable(drawable: Drawable, position: Int = 0) {
        val current = compoundDrawables
        if (width != 0 && height != 0) {
            drawable.setBounds(0, 0, width, height)
            // Slots 0–3 are left, top, right, bottom. The other three keep their current
            // drawables, so each call replaces only this one slot.
            setCompoundDrawables(
                if (position == 0) drawable else current[0],
                if (position == 1) drawable else current[1],
                if (position == 2) drawable else current[2],
                if (position == 3) drawable else current[3]
            )
        } else {
            // 没有设置drawable边框，则使用固有大小
            setCompoundDrawablesWithIntrinsicBounds(
                if (position == 0) drawable else current[0],
                if (position == 1) drawable else current[1],
                if (position == 2) drawable else current[2],
                if (position == 3) drawable else current[3]
            )
        }
    }

    // 根据当前焦点、普通文字颜色为 drawable 着色
    private fun applyTintedDrawable(originalDrawable: Drawable?, position: Int) {
        // tintWithStates gets both text colours, so the icon follows the text's focused and normal
        // colours. A null drawable clears all four slots, not only the given position.
        if (originalDrawable != null) {
            val drawable = DrawableFactory2
                .tintWithStates(originalDrawable, focusedTextColor, normalTextColor)
            applyCompoundDrawable(drawable, position)
        } else {
            setCompoundDrawables(null, null, null, null)
        }
    }

    // 设置左侧 drawable（触发着色与重绘）
    fun setLeftDrawable(drawable: Drawable?) {
        leftDrawable = drawable
        // A null drawable is stored but the shown left slot is left as it is; resetDrawables is
        // what removes the icons.
        if (drawable != null) {
            applyTintedDrawable(drawable, 0)
        }
    }

    // 设置右侧 drawable（触发着色与重绘）
    fun setRightDrawable(drawable: Drawable?) {
        rightDrawable = drawable
        if (drawable != null) {
            // Goes through applyCompoundDrawable, which keeps the left slot.
            applyTintedDrawable(drawable, 2)
        }
    }

    // 处理主题色变更事件（由 MainColorListener 回调触发）
    override fun changeMainColor(colorData: MainColorListener.ControllerColorData) {
        // Carries over the alpha of the colour captured at construction. For example, an
        // originalTextColor of 0x99FFFFFF gives 153 / 255 = 0.6, which is passed to
        // ColorUtils2.applyAlpha with the new colour.
        val color = when (colorData.mode) {
            MainColorListener.ColorMode.PALETTE_MODE -> {
                val alpha = android.graphics.Color.alpha(originalTextColor) / 255f
                ColorUtils2.applyAlpha(lightenColor(colorData.color), alpha)
            }

            MainColorListener.ColorMode.DEFAULT_MODE -> {
                val alpha = android.graphics.Color.alpha(originalTextColor) / 255f
                ColorUtils2.applyAlpha(colorData.color, alpha)
            }
        }
        // Only the normal colour is replaced; focusedTextColor keeps its value.
        setTextColors(color, null)
        // 同步更新背景与左右 drawable 的焦点着色
        setTextColor(shownTextColor(color))
        applyStyle(style)
        // Re-tints the stored drawables with the updated normalTextColor. A pair from
        // setDrawablePair is not stored, so it is not re-tinted.
        setLeftDrawable(leftDrawable)
        setRightDrawable(rightDrawable)
    }

    // The colour the focus listener gives the current state: styles 2 and 3 keep their own.
    private fun shownTextColor(normal: Int): Int = if (!hasFocus()) normal else when (style) {
        2 -> ColorUtils.setAlphaComponent(0x080812, 255)
        3 -> normal
        else -> focusedTextColor ?: -0x1000000
    }

    // 处理按键事件，点击按键时短暂降低透明度作为按压反馈
    @SuppressLint("GestureBackNavigation")
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // For the two checked key codes, action 0 dims the button to 60% opacity; any other action
        // restores full opacity after 200 ms.
        if (event.keyCode == 66 || event.keyCode == 23) {
            if (event.action == 0) {
                alpha = 0.6f
            } else {
                postDelayed({ alpha = 1f }, 200)
            }
        }
        return super.dispatchKeyEvent(event)
    }

    // 清除左右图标
    fun resetDrawables() {
        leftDrawable = null
        rightDrawable = null
        // Null clears every compound drawable slot, top and bottom included.
        applyTintedDrawable(null, 0)
    }

    // 设置一对 drawable（普通态与焦点态）作为左侧图标，同时清空原左侧 drawable
    fun setDrawablePair(normalDrawable: Drawable?, focusDrawable: Drawable?) {
        // The selector is not kept in leftDrawable, so changeMainColor and resetMainColor leave it
        // untouched. If either drawable is null, the screen does not change.
        leftDrawable = null
        if (normalDrawable != null && focusDrawable != null) {
            val selectorDrawable =
                DrawableFactory2.createFocusSelector(focusDrawable, normalDrawable)
            applyCompoundDrawable(selectorDrawable, 0)
        }
    }

    // 设置左右图标的宽高
    fun setSize(width: Int, height: Int) {
        // The new size is used by the next applyCompoundDrawable call; drawables already shown
        // keep their bounds.
        this.width = width
        this.height = height
    }

    // 统一设置字号/圆角/对齐/高度/内边距/普通文字颜色
    fun applyLayoutParams(
        customHeight: Int, textSize: Int?, customRadius: Int?,
        paddingLeft: Int?, paddingRight: Int?, textColorNormal: Int?
    ) {
        // setTextSize(Float) reads the value in sp.
        textSize?.let { setTextSize(it.toFloat()) } // 设置字号

        customRadius?.let {
            this.radius = it // 设置圆角
            applyStyle(1) // 应用自定义圆角背景样式
        }

        setGravity(Gravity.CENTER) // 设置对齐方式
        setHeight(customHeight)
        paddingLeft?.let { ViewUtils.setPaddingLeft(this, it) } // 设置内边距
        paddingRight?.let { ViewUtils.setPaddingRight(this, it) } // 设置内边距

        // Only stores the colour; the shown text and the icon tints change at the next focus
        // callback or the next setLeftDrawable/setRightDrawable call.
        textColorNormal?.let { this.normalTextColor = it } // 设置普通状态文字颜色
    }

    // 设置 普通/焦点 文字颜色
    fun setTextColors(textColorNormal: Int?, textColorFocused: Int?) {
        // A null argument leaves that colour as it was. Nothing is redrawn, so callers follow with
        // setTextColor, as changeMainColor and resetMainColor do.
        textColorNormal?.let { this.normalTextColor = it } // 设置普通状态文字颜色
        textColorFocused?.let { this.focusedTextColor = it } // 设置焦点状态文字颜色
    }

    // 恢复原始配色与背景
    override fun resetMainColor() {
        // Mirrors changeMainColor with the colour captured in init; focusedTextColor is left as it
        // is.
        setTextColors(originalTextColor, null) // 设置普通状态文字颜色
        // 重新应用样式和drawable以恢复原始状态
        setTextColor(shownTextColor(originalTextColor))
        applyStyle(style)
        setLeftDrawable(leftDrawable)
        setRightDrawable(rightDrawable)
    }

    companion object
}
