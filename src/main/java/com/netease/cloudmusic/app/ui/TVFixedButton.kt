/*
 * Shows an icon and a label side by side in a centred horizontal row, configured from the same
 * attribute table TVButton reads: radius, icon size, text size, margin, icon, text and order. The
 * background is a state list with focused, hovered and fallback layers. The icon follows the
 * layout's state through duplicated parent state and a state tint. The label's colour and weight
 * are switched by updateTextColor, which onFocusChanged and onHoverChanged both call. All
 * attributes are read before setupBackground and layoutChildren, which depend on them.
 */
package com.netease.cloudmusic.app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.graphics.ColorUtils
import com.netease.cloudmusic.iot.AttrIdTable
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.ViewUtils

class TVFixedButton(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Duplicating the parent's state lets the state-list tint applied in setLeftDrawable react to
     * this layout's focus and hover.
     */
    private val iconView = ImageView(context).apply {
        isDuplicateParentStateEnabled = true // 让子View的状态与父View同步
        scaleType = ImageView.ScaleType.FIT_XY
    }
    private val textView = TextView(context)

    private val radius: Int
    /**
     * With no size attributes, both stay 0 and the icon is laid out at 0×0 until setIconSize is
     * called.
     */
    private var width: Int
    private var height: Int
    private val textSize: Int
    private val iconMarginStart: Int
    private val icon: Drawable?
    private val text: String?
    private val textFirst: Boolean

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, AttrIdTable.TVButton)

        radius = typedArray.getDimensionPixelSize(0, 12)

        width = typedArray.getDimensionPixelSize(3, 0)
        height = typedArray.getDimensionPixelSize(2, 0)

        // Dimension attributes arrive in pixels, so the 15 sp default is converted up front and
        // the size is applied later with COMPLEX_UNIT_PX.
        textSize = typedArray.getDimensionPixelSize(10, ViewUtils.sp2pxFloatInt(15).toInt())
        iconMarginStart = typedArray.getDimensionPixelSize(7,ViewUtils.dp2pxInt( 7))

        icon = typedArray.getDrawable(6)
        text = typedArray.getString(9)
        textFirst = typedArray.getBoolean(8, false)

        typedArray.recycle()
        // 设置样式
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize.toFloat())
        textView.setTextColor(-1)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        setupBackground()
        layoutChildren()
    }

    private fun layoutChildren() {
        // With textFirst the label comes first and the margin goes on the icon; otherwise the icon
        // leads and the margin goes on the label, so the gap always falls between the two.
        if (textFirst) {
            textView.text = text
            addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(
                iconView,
                LayoutParams(width, height).apply { marginStart = iconMarginStart })
        } else {
            addView(iconView, LayoutParams(width, height))
            textView.text = text
            addView(
                textView,
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    marginStart = iconMarginStart
                })
        }
        setLeftDrawable(icon)
    }


    // ==========================================
    // 状态变化监听 (用来改变文字颜色)
    // ==========================================

    // 提取一个公用的处理函数，避免代码重复
    private fun updateTextColor(isFocusOrHover: Boolean) {
        // hasFocus() keeps the focused look when hover ends on a view that still holds focus. It
        // also covers a focused child. isHovered keeps the hovered look when focus ends under the pointer.
        if (isFocusOrHover || hasFocus() || isHovered) {
            // 获取焦点或悬浮：黑色加粗文字
            textView.setTextColor(Color.BLACK)
            textView.paint.isFakeBoldText = true
        } else {
            // 取消焦点：白色常规文字
            textView.setTextColor(Color.WHITE)
            textView.paint.isFakeBoldText = false
        }
        textView.invalidate()
    }

    private fun setupBackground() {
        background = StateListDrawable().apply {
            addState(
                intArrayOf(android.R.attr.state_focused), GradientDrawable().apply {
                    // (0.9f * 255).toInt() = 229, so the focused and hovered layers are
                    // near-opaque white; the fallback below uses (0.1f * 255).toInt() = 25 for a
                    // faint white.
                    setColor(ColorUtils.setAlphaComponent(0xFFFFFF, (0.9f * 255).toInt()))
                    cornerRadius = radius.toFloat()
                }
            )

            addState(
                intArrayOf(android.R.attr.state_hovered), GradientDrawable().apply {
                    setColor(ColorUtils.setAlphaComponent(0xFFFFFF, (0.9f * 255).toInt()))
                    cornerRadius = radius.toFloat()
                }
            )

            // The empty state set matches anything, so this last entry applies when neither
            // focused nor hovered.
            addState(IntArray(0), GradientDrawable().apply {
                setColor(ColorUtils.setAlphaComponent(0xFFFFFF, (0.1f * 255).toInt()))
                cornerRadius = radius.toFloat()
            })
        }
    }

    fun setIconSize(width: Int, height: Int) {
        this.width = width
        this.height = height
        // The cast works because layoutChildren added iconView to this LinearLayout in init;
        // assigning the params back triggers a new layout.
        val layoutParams = iconView.layoutParams as LayoutParams
        layoutParams.width = this.width
        layoutParams.height = this.height
        iconView.layoutParams = layoutParams
    }

    @SuppressLint("GestureBackNavigation")
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // For the two checked key codes, action 0 dims the whole row to 60% opacity; any other
        // action restores it after 200 ms.
        if (event.keyCode == 66 || event.keyCode == 23) {
            if (event.action == 0) {
                alpha = 0.6f
            } else {
                postDelayed({ alpha = 1f }, 200)
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // 焦点变化时，复用上面的文字颜色改变方法
        updateTextColor(gainFocus)
    }

    override fun onHoverChanged(hovered: Boolean) {
        super.onHoverChanged(hovered)
        // 悬停状态变化时，同样复用上面的文字颜色改变方法
        updateTextColor(hovered)
    }

    fun setLeftDrawable(drawable: Drawable?) {
        // A null drawable is ignored and the current icon stays; this tintWithStates call passes
        // no colours from this class.
        if (drawable != null) {
            val drawable = DrawableFactory2.tintWithStates(drawable)
            iconView.setImageDrawable(drawable)
        }
    }

    fun setText(text: CharSequence?) {
        // Changes only the shown label; the text field read from XML keeps its value.
        textView.text = text
    }

    fun setText(@StringRes resId: Int) {
        textView.text = ResourceHelper.getString(resId)
    }
}
