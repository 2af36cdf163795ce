/*
 * An AppBarLayout behavior that lets the header be pulled down past its resting position by up to
 * maxOffset pixels, then animates it back to zero when a nested scroll stops. onNestedPreScroll
 * sends a vertical drag to doScroll when the header is already pulled down or the target cannot
 * scroll further up, and uses the default AppBarLayout handling when nothing was consumed. The
 * animator and setTopAndBottomOffset share the animating flag, so only offset changes from outside
 * the animator cancel a running return animation. revertAnimationCallback receives each new offset
 * together with maxOffset, both while dragging and while returning.
 */
package com.netease.cloudmusic.header

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.math.MathUtils
import androidx.core.view.NestedScrollingChild2
import androidx.core.view.ViewCompat

import com.google.android.material.appbar.AppBarLayout
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.commonui.BackgroundStyleable
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.utils.DisplayUtils

class ScrollHeaderBehavior : AppBarLayout.Behavior, INoProguard {

    constructor() : super() {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // The styled attribute overrides the 100dp default of maxOffset, falling back to that
        // default when the attribute is absent; a null context throws at the !! here.
        context!!.obtainStyledAttributes(attrs, BackgroundStyleable.ScrollHeaderBehavior).apply {
            maxOffset = getDimensionPixelSize(BackgroundStyleable.ScrollHeaderBehavior_maxOffset, maxOffset)
        }.recycle()
    }

    var maxOffset = DisplayUtils.dpToPx(100f)
    var revertAnimationCallback: ((Int, Int) -> Unit)? = null

    /**
     * Each update sets animating around its offset write, so setTopAndBottomOffset does not treat
     * that write as an outside change and cancel this same animation.
     */
    private val animator by lazy {
        ValueAnimator().apply {
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                animating = true
                topAndBottomOffset = it.animatedValue as Int
                revertAnimationCallback?.invoke(topAndBottomOffset, maxOffset)
                animating = false
            }
        }
    }

    private var animating = false

    /**
     * Any offset change that does not come from the animator, such as a drag or the default
     * scroll, stops a running return animation before the offset is applied.
     */
    override fun setTopAndBottomOffset(offset: Int): Boolean {
        if (!animating) {
            animator.cancel()
        }

        return super.setTopAndBottomOffset(offset)
    }

    override fun onLayoutChild(parent: CoordinatorLayout, abl: AppBarLayout, layoutDirection: Int): Boolean {
        val superRes = super.onLayoutChild(parent, abl, layoutDirection)
        // After layout, the offset is clamped between fully collapsed (-totalScrollRange) and
        // fully pulled down (maxOffset).
        topAndBottomOffset = MathUtils.clamp(topAndBottomOffset, -abl.totalScrollRange, maxOffset)
        return superRes
    }

    /**
     * Moves the offset only while it is within 0..maxOffset and returns the pixels taken. For
     * example, offset 40 with dy 60 consumes 40 and lands at 0, while dy -100 with maxOffset 100
     * consumes 60 and lands at 100.
     */
    private fun doScroll(dy: Int): Int {
        //当前偏移量
        val curOffset = topAndBottomOffset
        var consumed = 0
        if (curOffset < 0 || maxOffset < curOffset) return consumed//超过范围，中断
        if (dy > 0) {
            //处理上拉，滑出屏幕
            consumed = Math.min(dy, curOffset)
            topAndBottomOffset = curOffset - consumed
            revertAnimationCallback?.invoke(topAndBottomOffset, maxOffset)
        } else {
            //处理下拉，滑入屏幕
            consumed = Math.min(-dy, maxOffset - curOffset)
            topAndBottomOffset = curOffset + consumed
            revertAnimationCallback?.invoke(topAndBottomOffset, maxOffset)
        }
        return consumed
    }

    private fun startRevertAnimIfNeeded() {
        val off = topAndBottomOffset
        if (off > 0) {
            animator.setIntValues(off, 0)
            // Duration scales with the distance left to travel: an offset of 50 with maxOffset 100
            // gives 150 ms, and a full pull gives 300 ms.
            animator.duration = (300f * off / maxOffset).toLong()
            animator.start()
        }
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: AppBarLayout, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        //在type=1和0时，目标View都会调用本方法，核心就是target.stopNestedScroll
        //本函数分两部分，前半部分为自身逻辑，后半部分为系统默认实现
        var continu = true//是否继续父类逻辑
        if (dy != 0) {
            //当上滑时，只有当子View没有自行消耗ConsumedY时才会生效，完美，上拉不会被互相拦截
            val curOff = topAndBottomOffset
            // An upward drag is taken only while the header is pulled below its resting position.
            if (dy > 0) {
                if (curOff > 0) {
                    consumed[1] = doScroll(dy)
                }
            } else {
                // A downward drag reaches the header only once the target has reached its top.
                if (!target.canScrollVertically(-1)) {
                    consumed[1] = doScroll(dy)
                    if (curOff < 0 || maxOffset < curOff) {//超出max范围后置位范围内后可以调用stopNestedScroll
                        //在type=0的时候不会自动调用target.stopNestedScroll而type=1会
                        //type=0的逻辑由ScrollHeaderBehavior设置ConsumedXy后系统会由new = old - consumed自动计算需要传递给child的dxy，
                        //然后由target.onNestedScroll来分发消耗
                    } else if (consumed[1] == 0) {//在范围内时当consumed上下滑后都为0时需要中断嵌套滚动
                        if (type == ViewCompat.TYPE_NON_TOUCH && target is NestedScrollingChild2) {
                            target.stopNestedScroll(ViewCompat.TYPE_NON_TOUCH)
                        }
                    }
                }
            }
            // If the pull consumed anything, the default AppBarLayout handling is skipped for this
            // event.
            if (consumed[1] != 0) continu = false
        }

        if (continu) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        }
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, abl: AppBarLayout, target: View, type: Int) {
        super.onStopNestedScroll(coordinatorLayout, abl, target, type)
        // Each stop of a nested scroll returns a pulled-down header to zero.
        startRevertAnimIfNeeded()
        ClickTracker.onNestedScrollStop(target)
    }

}
