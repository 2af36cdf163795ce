/*
 * Shows one of three texts, picked by ExpandState and supplied by ExpandableData, and animates
 * between them in up to three sequential parts. First it fades the text alpha to zero, then swaps
 * the text and animates the width from the old measured width to the new one, then fades the alpha
 * back to the data's color. Each constructor builds default data from XML attributes. While
 * attached, the view observes a LifecycleOwner, so a pause cancels the running set and snaps to
 * IDLE. animateExpandAndShrink chains animateExpand with a delayed animateIdle, which
 * clearAnimation removes.
 */
package com.netease.cloudmusic.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.netease.cloudmusic.StyleableAttrs
import com.netease.cloudmusic.common.fragment.findLifecycleOwner

/**
 * 显示信息的view，一共有收起 展示 关闭三种状态
 */
class ExpandableHorizontalTextView : AppCompatTextView, LifecycleEventObserver {

    /**
     * Set to the target as soon as an animation starts, not when it ends, so getExpandState
     * reports where the view is heading. getDataFromAttrs overwrites it before setExpandableData
     * shows the text for it.
     */
    private var mState: ExpandState = ExpandState.SHRINK

    /**
     * Fallback, in milliseconds, for each animation part. AnimatorSet.setDuration applies it to
     * every child, so a three-part change with 500 takes about 1500 ms.
     */
    private val DEFAULT_DURATION = 500

    constructor(context: Context) : super(context) {
        getDataFromAttrs(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        getDataFromAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        getDataFromAttrs(attrs)
    }

    /**
     * 修改尺寸后需要回到自动宽
     */
    private fun changeSizeAuto() {
        // Posted so the reset runs later, after the current frame. WRAP_CONTENT then replaces any
        // fixed width written by SizeEvaluator, letting the new text size the view.
        post {
            // Null until the view has a parent; in that case only a layout is requested.
            layoutParams?.let {
                it.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            requestLayout()
        }
    }

    private fun getDataFromAttrs(attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, StyleableAttrs.ExpandableHorizontalTextView)
        val expandTextValue = array.getString(StyleableAttrs.expandText) ?: ""
        val idleTextValue = array.getString(StyleableAttrs.idleText) ?: ""
        val shrinkTextValue = array.getString(StyleableAttrs.shrinkText) ?: ""
        val duration = array.getInt(StyleableAttrs.partAnimationDuration, DEFAULT_DURATION)
        // The integer attribute is used as an ordinal, so it must be 0 (SHRINK), 1 (IDLE) or 2
        // (EXPAND); any other value fails the array lookup.
        mState = ExpandState.values()[array.getInt(StyleableAttrs.expandState, ExpandState.SHRINK.ordinal)]
        array.recycle()
        // Texts and duration are copied into locals first, so the object does not read the
        // recycled TypedArray.
        mExpandableData = object : ExpandableData {
            override val idleText: String get() = idleTextValue
            override val expandText: String get() = expandTextValue
            override val shrinkText: String get() = shrinkTextValue
            override val partAnimationDuration: Long get() = duration.toLong()
            // This takes a snapshot of currentTextColor when the data is created.
            override val textColor: Int = currentTextColor
        }
        // Called last so the color and the text of the state just read are applied together.
        setExpandableData(mExpandableData)
    }

    /**
     * 本view需要数据来源
     */
    interface ExpandableData {
        val idleText: String
        val expandText: String
        val shrinkText: String
        val partAnimationDuration: Long
        @get:ColorInt
        val textColor: Int
    }

    /**
     * 状态
     */
    enum class ExpandState {
        SHRINK, IDLE, EXPAND
    }

    /**
     * Each frame writes the interpolated value into the view's layout params and reassigns them,
     * which requests a layout. Only the flagged dimensions change.
     */
    class SizeEvaluator(private val view: View, val widthSizeAble: Boolean, private val heightSizeAble: Boolean) : TypeEvaluator<Int> {
        override fun evaluate(fraction: Float, startValue: Int, endValue: Int): Int {
            // Linear interpolation truncated toward zero, e.g. from 100 to 200 at fraction 0.25
            // gives 125.
            val nextValue = (startValue + fraction * (endValue - startValue)).toInt()
            val layoutParams = view.layoutParams
            if (widthSizeAble) {
                layoutParams.width = nextValue
            }
            if (heightSizeAble) {
                layoutParams.height = nextValue
            }
            view.layoutParams = layoutParams
            return nextValue
        }

    }

    /**
     * Interpolates an alpha from 0 to 255 and applies it to the fixed base color, e.g. 255 to 0 at
     * fraction 0.5 gives 127: same hue at about half opacity.
     */
    class AlphaEvaluator(val textView: AppCompatTextView, val textColor: Int) : TypeEvaluator<Int> {
        override fun evaluate(fraction: Float, startValue: Int, endValue: Int): Int {
            val nextValue = (startValue + fraction * (endValue - startValue)).toInt()
            val startColor = ColorUtils.setAlphaComponent(textColor, nextValue)
            textView.setTextColor(startColor)
            return nextValue
        }

    }

    /**
     * Posted 3000 ms after an expand by animateExpandAndShrink; clearAnimation removes it, so any
     * new change drops the pending return.
     */
    private val delayRunnable: Runnable = Runnable { animateIdle() }

    /**
     * 动画结束时切换文案，并用切换前后的宽度更新尺寸动画
     */
    private fun setTextWhenAnimatorEnd(lastAnimator: ValueAnimator, sizeAnimator: ValueAnimator, textString: String) {
        // The size animator is built with the placeholder range (width, width) and only gets its
        // real range here, before the set moves on to it. Without this listener the width would
        // not change.
        lastAnimator.addListener(object : DefaultAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                val startSize = measuredWidth
                text = textString
                // UNSPECIFIED yields the text's natural width, ignoring the fixed width currently
                // in the layout params.
                measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
                val endSize = measuredWidth
                sizeAnimator.setIntValues(startSize, endSize)
            }
        })
    }

    private fun showExpand() {
        mState = ExpandState.EXPAND
        text = mExpandableData.expandText
        changeSizeAuto()
    }

    private fun showIdle() {
        mState = ExpandState.IDLE
        text = mExpandableData.idleText
        changeSizeAuto()
    }

    private fun showShrink() {
        mState = ExpandState.SHRINK
        text = mExpandableData.shrinkText
        changeSizeAuto()
    }

    fun animateExpand(): AnimatorSet {
        // Through the override below, this also removes a pending delayRunnable.
        clearAnimation()
        // Clicks stay blocked until the set ends. The listener below restores them, also after a
        // cancel, since Animator calls onAnimationEnd after onAnimationCancel.
        isClickable = false
        val animatorSet = AnimatorSet()
        // The current alpha, not the data's, so an interrupted fade continues from its present
        // opacity.
        val startColor = currentTextColor
        val startAlpha = Color.alpha(startColor)
        // Placeholder range, replaced before this animator runs, either by setTextWhenAnimatorEnd
        // or in the else branch.
        val sizeAnimator = ValueAnimator.ofObject(sizeEvaluator, width, width)
        // Visible text fades out before the swap. Fully transparent text is swapped at once, so
        // only the resize and the fade-in run.
        if (startAlpha > 0) {
            val zeroAlphaAnimator = ValueAnimator.ofObject(alphaEvaluator, startAlpha, 0)
            setTextWhenAnimatorEnd(zeroAlphaAnimator, sizeAnimator, mExpandableData.expandText)
            animatorSet.playSequentially(
                zeroAlphaAnimator,
                sizeAnimator,
                ValueAnimator.ofObject(
                    alphaEvaluator,
                    0,
                    Color.alpha(mExpandableData.textColor)
                )
            )
        } else {
            // Still the width of the last measure, taken before the swap.
            val startSize = measuredWidth
            this.text = mExpandableData.expandText
            measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
            val endSize = measuredWidth
            sizeAnimator.setIntValues(startSize, endSize)
            animatorSet.playSequentially(
                sizeAnimator,
                ValueAnimator.ofObject(
                    alphaEvaluator,
                    0,
                    Color.alpha(mExpandableData.textColor)
                )
            )
        }
        this.animation?.cancel()
        clearAnimation()
        animatorSet.duration = mExpandableData.partAnimationDuration
        animatorSet.start()
        animatorSet.addListener(object : DefaultAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                isClickable = true
            }
        })
        // Kept in mAnimatorSet so ON_PAUSE can cancel it.
        mState = ExpandState.EXPAND
        mAnimatorSet = animatorSet
        return animatorSet
    }

    fun animateExpandAndShrink() {
        clearAnimation()
        val animatorSet = animateExpand()
        animatorSet.addListener(object : DefaultAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                // Drops any earlier pending runnable, so only one delayed animateIdle is queued.
                clearAnimation()
                this@ExpandableHorizontalTextView.postDelayed(delayRunnable, 3000)
            }
        })
    }

    fun animateIdle(): AnimatorSet {
        clearAnimation()
        isClickable = false
        val animatorSet = AnimatorSet()
        val sizeAnimator = ValueAnimator.ofObject(sizeEvaluator, width, width)
        // Unlike animateExpand, this always fades from the data's full alpha, whatever the text's
        // current opacity.
        val zeroAlphaAnimator =
            ValueAnimator.ofObject(alphaEvaluator, Color.alpha(mExpandableData.textColor), 0)
        setTextWhenAnimatorEnd(zeroAlphaAnimator, sizeAnimator, mExpandableData.idleText)
        animatorSet.playSequentially(
            zeroAlphaAnimator,
            sizeAnimator,
            ValueAnimator.ofObject(
                alphaEvaluator,
                0,
                Color.alpha(mExpandableData.textColor)
            )
        )
        this.animation?.cancel()
        clearAnimation()
        animatorSet.duration = mExpandableData.partAnimationDuration
        animatorSet.start()
        animatorSet.addListener(object : DefaultAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                isClickable = true
            }
        })
        mState = ExpandState.IDLE
        mAnimatorSet = animatorSet
        return animatorSet
    }

    open class DefaultAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationStart(animation: Animator) {}
    }

    /**
     * Every animate method and setExpandState pass through here, so this also cancels the
     * auto-return to idle.
     */
    override fun clearAnimation() {
        super.clearAnimation()
        removeCallbacks(delayRunnable)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The owner is stored so that detach removes the observer from the same owner.
        mLifecycleOwner = findLifecycleOwner(context).also { it.lifecycle.addObserver(this) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mLifecycleOwner?.lifecycle?.removeObserver(this)
        mLifecycleOwner = null
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                // Cancelling fires the end listeners, which may post delayRunnable. The
                // clearAnimation after it removes that, so it must stay after the cancel.
                mAnimatorSet?.cancel()
                mAnimatorSet = null
                clearAnimation()
                // A cancelled fade may leave a partial alpha, so the full color is restored before
                // the IDLE text is shown.
                setTextColor(mExpandableData.textColor)
                setExpandState(ExpandState.IDLE)
            }
            Lifecycle.Event.ON_DESTROY -> {
                // Looks the owner up again from the context instead of using mLifecycleOwner.
                val activity = findLifecycleOwner(context)
                activity.lifecycle.removeObserver(this)
            }
            else -> {
            }
        }
    }

    fun getExpandState(): ExpandState = mState

    /**
     * Switches text at once with no animation, then resets the width to wrap content.
     */
    fun setExpandState(state: ExpandState) {
        clearAnimation()
        when (state) {
            ExpandState.IDLE -> showIdle()
            ExpandState.EXPAND -> showExpand()
            ExpandState.SHRINK -> showShrink()
        }
    }

    /**
     * Re-shows the current state's text with the new data. The lazily built alphaEvaluator keeps
     * the color it read on first use.
     */
    fun setExpandableData(expandableData: ExpandableData) {
        mExpandableData = expandableData
        setTextColor(expandableData.textColor)
        setExpandState(mState)
    }

    private val sizeEvaluator: SizeEvaluator by lazy { SizeEvaluator(this, widthSizeAble = true, heightSizeAble = false) }
    private val alphaEvaluator: AlphaEvaluator by lazy { AlphaEvaluator(this, mExpandableData.textColor) }
    /**
     * Assigned by getDataFromAttrs in every constructor, so it is set before any public method can
     * run.
     */
    private lateinit var mExpandableData: ExpandableData
    /**
     * The last set started by an animate method, cancelled on ON_PAUSE.
     */
    private var mAnimatorSet: AnimatorSet? = null
    private var mLifecycleOwner: LifecycleOwner? = null
}
