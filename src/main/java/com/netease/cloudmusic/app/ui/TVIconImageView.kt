/*
 * Round TV icon button: a translucent white circle sits behind the image and brightens when the
 * view is focused or hovered, and in those states the image is swapped for a black-tinted copy.
 * Three styled attributes read in init decide three things: whether focus changes play the enter
 * and exit animations, whether the circle shows while unfocused, and what alpha the image gets.
 * Every drawable passed to setImageDrawable after construction is wrapped by createStateDrawable.
 * Enter or D-pad center presses dim the whole view briefly.
 */
package com.netease.cloudmusic.app.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import com.netease.cloudmusic.iot.AttrIdTable
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.TvUtils

class TVIconImageView constructor(context: Context, attr: AttributeSet?)
    : ImageView(context, attr) {

    private val animateOnFocus: Boolean
    // 非 focus 状态时，是否显示背景
    private val showBackground: Boolean
    private val alpha: Float

    private val enterAnimation = AnimationUtils.loadAnimation(context, R.anim.bt)
    private val exitAnimation = AnimationUtils.loadAnimation(context, R.anim.bu)
    /**
     * Stays false while the ImageView constructor runs, so drawables set then pass through
     * unwrapped until init has read the alpha.
     */
    private var wrapDrawables = false

    init {
        context.obtainStyledAttributes(attr, AttrIdTable.attrIdSet263).let {
            animateOnFocus = it.getBoolean(13, false)
            showBackground = it.getBoolean(12, true)
            // Example: the default 0.8 later becomes a drawable alpha of (0.8 * 255).toInt() =
            // 204.
            alpha = it.getFloat(11, 0.8f)
            it.recycle()
        }

        setBackground(createFocusBackground())
        // The constructor of ImageView sets the XML drawable before alpha is read here, so the
        // current drawable is run through createStateDrawable here with the configured values.
        wrapDrawables = true
        setImageDrawable(drawable)
    }

    /**
     * 对 drawable 应用统一透明度并设置 tintList
     *
     * @param drawable 原始 drawable
     * @return 处理后的 drawable
     */
    private fun applyAlphaAndTint(drawable: Drawable?): Drawable? {
        if (drawable != null) {
            // Mutating before wrapping keeps the alpha and tint from reaching other drawables that
            // share the same constant state.
            val result = DrawableCompat.wrap(drawable.mutate())
            result.alpha = (alpha * 255).toInt()
            val colorStateList = ContextCompat.getColorStateList(context, R.color.vf)
            // The tint list lets the image color follow the view's state on versions where
            // createStateDrawable does not build a StateListDrawable.
            DrawableCompat.setTintList(result, colorStateList)
            return result
        }
        return null
    }

    /**
     * 创建带有焦点背景效果的 StateListDrawable
     * 包含 hovered/focused 状态的亮色背景和可选的常态淡色背景
     *
     * @return 配置好的焦点背景 drawable
     */
    private fun createFocusBackground(): Drawable {
        val unFocused = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            // An alpha of 26 out of 255 gives about 10% white; the focused circle below uses 230,
            // about 90%.
            setColor(ColorUtils.setAlphaComponent(0xFFFFFF, 26))
        }
        val download = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(ColorUtils.setAlphaComponent(0xFFFFFF, 230))
        }
        // StateListDrawable picks the first matching entry, so the empty state set, which matches
        // any state, must come last. Without it (showBackground false) nothing is drawn while
        // unfocused.
        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_focused), download)
            addState(intArrayOf(android.R.attr.state_hovered), download)
            if (showBackground) {
                addState(intArrayOf(), unFocused)
            }
        }
    }

    /**
     * 创建完整的状态 Drawable
     * normal 状态使用原 drawable，focused/hovered 状态使用黑色着色的副本
     *
     * @param drawable 原始 drawable
     * @return 状态化的 StateListDrawable
     */
    private fun createStateDrawable(drawable: Drawable?): Drawable? {
        if (TvUtils.isBelowLollipop()) {
            return applyAlphaAndTint(drawable)
        }
        var focusDrawable: Drawable? = null
        if (drawable != null) {
            // The copy comes from the constant state and is mutated at once, so the black tint
            // here and the alpha change on the original below stay apart. If the drawable has no
            // constant state, the focused entries hold null.
            drawable.constantState?.newDrawable()?.run {
                focusDrawable = DrawableCompat.wrap(mutate())
                focusDrawable?.let {
                    DrawableCompat.setTint(it, Color.BLACK)
                }
            }
            // Only the normal-state image gets the configured alpha; the focused copy does not.
            drawable.mutate().alpha = (alpha * 255).toInt()
            return StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_focused), focusDrawable)
                addState(intArrayOf(android.R.attr.state_hovered), focusDrawable)
                addState(intArrayOf(), drawable)
            }
        }
        return null
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (animateOnFocus) {
            if (gainFocus) {
                startAnimation(enterAnimation)
            } else {
                startAnimation(exitAnimation)
            }
        }
    }


    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                // Action down dims the view to 0.6; any other action for these keys restores full
                // opacity 200 ms later, and the event still goes on to super.
                setAlpha(.6f)
            } else {
                postDelayed(object: Runnable {
                    override fun run() {
                        setAlpha(1f)
                    }
                }, 200)
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        // Every drawable set on this view after construction is wrapped into the state drawable;
        // null stays null.
        super.setImageDrawable(if (wrapDrawables) createStateDrawable(drawable) else drawable)
    }

    override fun onDetachedFromWindow() {
        // Stops any running focus animation so it does not keep going on a detached view.
        clearAnimation()
        super.onDetachedFromWindow()
    }
}
