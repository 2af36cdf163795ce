/*
 * Adds a RecyclerView smooth scroll that snaps an item to the start edge vertically and then
 * leaves it offset pixels from that edge, by rewriting the LinearSmoothScroller action once the
 * target view is laid out.
 */
package com.netease.cloudmusic.tv.ui

import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.utils.IotLogger
import kotlin.math.sqrt

/**
 * 带偏移的平滑滚动
 **/
fun RecyclerView.smoothScrollToPositionWithOffset(position: Int, offset: Int) {
    val smoothScroller: RecyclerView.SmoothScroller =
        object : LinearSmoothScroller(context) {
            override fun onTargetFound(
                targetView: View,
                state: RecyclerView.State,
                action: Action
            ) {
                super.onTargetFound(targetView, state, action)
                // For a view 100 px below the top with offset 20, dy is -100 and the scroll is 80
                // px, so the view ends 20 px down; the duration ignores the offset, and a zero
                // time keeps the superclass action.
                val dx = calculateDxToMakeVisible(targetView, horizontalSnapPreference)
                val dy = calculateDyToMakeVisible(targetView, SNAP_TO_START)
                val distance = sqrt((dx * dx + dy * dy).toDouble()).toInt()
                val time = calculateTimeForDeceleration(distance)
                if (time > 0) action.update(-dx, -dy - offset, time, mLinearInterpolator)
            }
        }
    smoothScroller.targetPosition = position
    try {
        layoutManager?.startSmoothScroll(smoothScroller)
    } catch (e: Throwable) {
        IotLogger.log(
            "smoothScrollToPositionWithOffset",
            "smoothScrollToPositionWithOffset error, position: $position, error: $e"
        )
    }
}
