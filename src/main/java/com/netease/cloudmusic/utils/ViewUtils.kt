/*
 * Converts dp and sp values to pixels and offers small helpers for views: a press animation,
 * compound drawables, setting one margin or padding side, and a data-binding press background. The
 * dp conversions read metrics through the appWrapper, appResources and displayMetrics chain on
 * each call, so the ApplicationWrapper instance must be available first. The sp conversion reads
 * scaledDensity from DisplayMetricsHolder instead. The margin setters cast layout params to
 * MarginLayoutParams and then assign them back so the view applies the change.
 */
package com.netease.cloudmusic.utils

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import androidx.fragment.app.FragmentActivity
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.ui.drawable.parseFromValues

object ViewUtils {

    @JvmStatic
    fun dp2px(dp: Float): Int {
        // Adding 0.5f before truncating rounds non-negative results to the nearest pixel, e.g.
        // 10dp at density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics) + 0.5f).toInt()
    }

    @JvmStatic
    fun dp2pxInt(dp: Int): Int {
        return dp2px(dp.toFloat())
    }

    @JvmStatic
    fun dp2pxFloat(dp: Float): Float {
        // Unlike dp2px, this keeps the fractional pixel, e.g. 26.25 stays 26.25.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics)
    }

    @JvmStatic
    fun dp2pxFloatInt(dp: Int): Float {
        return dp2pxFloat(dp.toFloat())
    }

    /**
     * These getters are not cached, so each conversion re-reads the current application resources.
     */
    @JvmStatic
    val displayMetrics: DisplayMetrics
        get() = appResources.displayMetrics

    @JvmStatic
    val appResources: Resources
        get() = appWrapper.resources

    @JvmStatic
    val appWrapper: ApplicationWrapper
        get() = ApplicationWrapper.getInstance()

    @JvmStatic
    fun unwrapFragmentActivity(context: Context): FragmentActivity? {
        var context: Context? = context
        // Caps the walk at 20 wrappers, so a very deep or cyclic baseContext chain ends with null
        // instead of looping forever.
        var maxDepth = 20
        // The post-decrement checks before decrementing, so up to 20 wrappers are examined. The
        // loop also stops once a context is not a ContextWrapper, and that case returns null.
        while (context is ContextWrapper && maxDepth-- > 0) {
            if (context is FragmentActivity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    /**
     * view设置按压和没有按压的效果
     *
     * @param scale         按压缩放比例
     * @param pressAlpha    按压透明度
     * @param duration      动画持续时间
     */
    @JvmStatic
    fun applyPressScaleAndAlpha(
        v: View,
        scale: Float = 0.94f,
        pressAlpha: Float = 0.8f,
        duration: Long = 50
    ) {
        // view透明度，用于按压和不按下恢复透明度；有些情况底色会被设置在背景上，不按下时alpha为0，此时按1处理
        val originalAlpha: Float = if (v.alpha != 0f) v.alpha else 1f
        // Replaces any touch listener already set on the view.
        v.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                // A null event throws here.
                when (event!!.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // With the defaults and an original alpha of 1, the view shrinks to 0.94
                        // scale and fades to 0.8 alpha.
                        v.animate().setDuration(duration)
                            .scaleX(scale)
                            .scaleY(scale)
                            .alpha(originalAlpha * pressAlpha)
                            .start()
                    }
                    // Cancel is handled like up so an interrupted gesture still restores scale and
                    // alpha.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        v.animate().setDuration(duration)
                            .scaleX(1f)
                            .scaleY(1f)
                            .alpha(originalAlpha)
                            .start()
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own click and press
                // handling still runs.
                return false
            }
        })
    }

    @JvmStatic
    fun setDrawableLeft(textView: TextView, leftDrawable: Drawable?) {
        // Sets all four compound drawables at once, so any top, right or bottom drawable is
        // cleared.
        textView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null)
    }

    @JvmStatic
    fun setDrawableRight(textView: TextView, rightDrawable: Drawable) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null)
    }

    @JvmStatic
    fun setDrawableRightRes(textView: TextView, rightDrawResource: Int?) {
        // A null resource id clears the right drawable.
        val drawable: Drawable? = if (rightDrawResource != null) {
            ContextCompat.getDrawable(textView.context, rightDrawResource)
        } else {
            null
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
    }

    @JvmStatic
    fun setMarginBottom(view: View, margin: Int) {
        // Throws if the view has no layout params or they are not MarginLayoutParams. The same
        // pattern repeats in each margin setter below.
        val layoutParams = view.layoutParams as MarginLayoutParams
        layoutParams.bottomMargin = margin
        // Assigning the params back makes the view apply the new margin.
        view.layoutParams = layoutParams
    }

    @JvmStatic
    fun setMarginEnd(view: View, margin: Int) {
        val layoutParams = view.layoutParams as MarginLayoutParams
        layoutParams.marginEnd = margin
        view.layoutParams = layoutParams
    }

    @JvmStatic
    fun setMarginLeft(view: View, leftMargin: Int) {
        val layoutParams = view.layoutParams as MarginLayoutParams
        layoutParams.leftMargin = leftMargin
        view.layoutParams = layoutParams
    }

    @JvmStatic
    fun setMarginRight(view: View, rightMargin: Int) {
        val layoutParams = view.layoutParams as MarginLayoutParams
        layoutParams.rightMargin = rightMargin
        view.layoutParams = layoutParams
    }

    @JvmStatic
    fun setMarginStart(view: View, margin: Int) {
        val layoutParams = view.layoutParams as MarginLayoutParams
        layoutParams.marginStart = margin
        view.layoutParams = layoutParams
    }

    @JvmStatic
    fun setMarginTop(view: View, topMargin: Int) {
        val layoutParams = view.layoutParams as MarginLayoutParams
        layoutParams.topMargin = topMargin
        view.layoutParams = layoutParams
    }

    @JvmStatic
    fun setPaddingBottom(view: View, paddingBottom: Int) {
        // Passes the current values for the other three sides so only one side changes.
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, paddingBottom)
    }

    @JvmStatic
    fun setPaddingLeft(view: View, paddingLeft: Int) {
        view.setPadding(paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
    }

    @JvmStatic
    fun setPaddingRight(view: View, paddingRight: Int) {
        view.setPadding(view.paddingLeft, view.paddingTop, paddingRight, view.paddingBottom)
    }

    @JvmStatic
    fun setPaddingTop(view: View, paddingTop: Int) {
        view.setPadding(view.paddingLeft, paddingTop, view.paddingRight, view.paddingBottom)
    }

    @BindingAdapter("pressStyle", "linePaddingLeft")
    @JvmStatic
    fun applyPressStyle(view: View, pressStyle: Int, linePaddingLeft: Float) {
        // Style 1 picks one fill and line colour pair. Any other value, including 0, picks the
        // other pair.
        val isPressStyle1 = pressStyle == 1

        val bg = if (isPressStyle1) {
            0x19ffffff
        } else {
            0x19000000
        }

        val line = if (isPressStyle1) {
            0xff000000.toInt()
        } else {
            0xffffffff.toInt()
        }

        // The same fill value bg is passed in three argument positions.
        view.background = parseFromValues(
            view.context,
            linePaddingLeft,
            bg,
            0f,
            0,
            bg,
            bg,
            line,
            0f
        )
    }

    @JvmStatic
    fun sp2pxFloat(nSpValue: Float): Float {
        // Reads scaledDensity from DisplayMetricsHolder, not from appResources as the dp
        // conversions do.
        val fontScale = DisplayMetricsHolder.displayMetrics.scaledDensity
        // The 0.5f is added but not truncated, e.g. 14sp at scaledDensity 3 returns 42.5.
        return nSpValue * fontScale + 0.5f
    }

    @JvmStatic
    fun sp2pxFloatInt(nSpValue: Int): Float {
        return sp2pxFloat(nSpValue.toFloat())
    }

}
