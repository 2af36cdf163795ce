/*
 * Drags a target view vertically between limits taken from its own top and bottom at the first
 * touch, then animates it to one of them. onDown records the limits and onScroll moves the view
 * through handleScroll. A fling or an unhandled release hands off to ScrollFlinger, whose
 * OverScroller frames also pass through handleScroll, so all movement is clamped the same way.
 * onViewIdle reports where the view came to rest, with true meaning the closed floor.
 */
package com.netease.cloudmusic.ui

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.OverScroller
import androidx.core.view.ViewCompat
import kotlin.math.abs

open class ScrollCloseGestureHelper(private val target: View,
                                    //点击之前判断是否要处理手势事件
                                    private val needHandle: (MotionEvent) -> Boolean,
                                    //视图滑动回调，参数为实际滑动距离
                                    private val onViewScroll: (Int) -> Unit,
                                    //关闭或者打开view
                                    private val onViewIdle: (Boolean) -> Unit,
                                    private val useFling:Boolean = false,
                                    private val flingToScroll: Boolean = true
                                    ) : GestureDetector.SimpleOnGestureListener() {

    private inner class ScrollFlinger(context: Context) : Runnable {
        var mOverScroller: OverScroller
        private var mLastScrollY = 0

        /**
         * Aborts any running animation and drops the pending frame, so a new gesture or animation
         * starts from the view's current top.
         */
        fun cancel() {
            if (!mFlinger.mOverScroller.isFinished) {
                mFlinger.mOverScroller.abortAnimation()
                target.removeCallbacks(this)
            }
        }

        fun fling(velocityY: Float, startY: Int) {
            cancel()
            mLastScrollY = startY
            mOverScroller.fling(
                0, startY, 0, velocityY.toInt(), 0, 0, Int.MIN_VALUE, Int.MAX_VALUE)
            target.postOnAnimation(this)
        }

        override fun run() {
            if (mOverScroller.computeScrollOffset()) {
                val newY = mOverScroller.currY
                val deltaY = newY - mLastScrollY
                mLastScrollY = newY
                val scrollY = handleScroll(deltaY)
                // Stops when the scroller reaches its final Y, or when handleScroll moved less
                // than asked because the view hit a limit. For example, deltaY 12 with 5 px left
                // to the floor gives scrollY 5, which ends the animation.
                val positionChanged = (newY == mOverScroller.finalY) || (deltaY - scrollY != 0)
                if (positionChanged) {
                    mOverScroller.abortAnimation()
                    onViewIdle(mOverScroller.startY < mOverScroller.finalY)
                } else {
                    target.postOnAnimation(this)
                }
            } else {
                onViewIdle(mOverScroller.startY < mOverScroller.finalY)
            }
        }

        fun startScroll(startY: Int, endY: Int): Boolean {
            cancel()
            mLastScrollY = startY
            // If the view is already at a limit, this only reports the state and returns false.
            if (startY == mThresholdFloor) { // 切换到close
                onViewIdle(true)
            } else if (startY == mThresholdCeil) { //停在open状态
                onViewIdle(false)
            } else if (endY < startY) { //执行open动画
                // springBack with maximum endY pulls a start that lies below endY back up to endY.
                mOverScroller.springBack(0, startY, 0, 0, Int.MIN_VALUE, endY)
                target.postOnAnimation(this)
                return true
            } else { //执行close动画
                val duration = 300.0
                // The duration works out to sqrt(300 × distance), so 300 px takes 300 ms and 75 px
                // takes 150 ms.
                val ratio = Math.sqrt(Math.abs((startY - endY).toDouble()) / duration)
                mOverScroller.startScroll(0, startY, 0, endY - startY, (duration * ratio).toInt())
                target.postOnAnimation(this)
                return true
            }
            return false
        }

        init {
            mOverScroller = OverScroller(context)
        }
    }

    /**
     * Int.MIN_VALUE marks the limits as not yet captured. onDown fills them from the target's top
     * (open) and bottom (closed).
     */
    private var mThresholdFloor = Int.MIN_VALUE
    private var mThresholdCeil = Int.MIN_VALUE
    private val mFlinger: ScrollFlinger
    private val mMinFlingVelocity: Int


    open fun computeEnd(startY: Int): Int {
        // shr binds looser than +, so this compares against the midpoint. With ceil 100 and floor
        // 500, top 250 settles open at 100 and top 300 settles closed at 500.
        return if (startY < mThresholdFloor + mThresholdCeil shr 1) mThresholdCeil else mThresholdFloor
    }

    override fun onDown(e: MotionEvent): Boolean {
        mFlinger.cancel()
        if (mThresholdCeil == Int.MIN_VALUE) {
            mThresholdCeil = target.top
            mThresholdFloor = target.bottom
        }
        // The detector reports this result for the down event, so returning false lets
        // ScrollCloseGestureDetector decline the gesture.
        return needHandle(e)
    }

    override fun onFling(
        e1: MotionEvent?, e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // A fling must exceed four times the system minimum velocity. Positive velocity means
        // downward, toward the closed floor.
        if (useFling && abs(velocityY) > mMinFlingVelocity) {
            if(flingToScroll){
                val dest = if (velocityY > 0) mThresholdFloor else mThresholdCeil
                mFlinger.startScroll(target.top, dest)
            }else{
                mFlinger.fling(velocityY, target.top)
            }
            return true
        }
        return false
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        if (abs(distanceY) > abs(distanceX)) {
            // distanceY is the previous position minus the current one, so it is negated to move
            // the view with the finger. Only mostly vertical drags are taken.
            handleScroll(-distanceY.toInt())
            return true
        }
        return false
    }

    private fun handleScroll(deltaY: Int): Int {
        val preY = target.top
        var offset = deltaY
        // Clamps so the top stays within ceil..floor. It returns the offset actually applied,
        // which ScrollFlinger compares with the requested delta.
        if ((preY + deltaY) > mThresholdFloor) {
            offset = mThresholdFloor - preY
        } else if ((preY + deltaY) < mThresholdCeil) {
            offset = mThresholdCeil - preY
        }
        if (offset != 0) {
            ViewCompat.offsetTopAndBottom(target, offset)
            onViewScroll(offset)
        }
        return offset
    }

    override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
        return target.performClick()
    }

    internal fun startScroll(): Boolean {
        val preY = target.top
        return mFlinger.startScroll(preY, computeEnd(preY))
    }

    init {
        mFlinger = ScrollFlinger(target.context)
        val viewConfiguration = ViewConfiguration.get(target.context)
        mMinFlingVelocity = viewConfiguration.scaledMinimumFlingVelocity * 4
    }
}
