/*
 * Snaps a RecyclerView with a LinearLayoutManager so that one item lines up with either the start
 * edge (when mFirst is true) or the end edge (otherwise) of the list. The SnapHelper base calls
 * findSnapView when scrolling settles and findTargetSnapPosition on a fling. Both hand a child to
 * calculateDistanceToFinalSnap, which uses distanceToFirst or distanceToLast on each scrollable
 * axis. mSnapToPadding decides whether items align to the padded edge or to the raw edge.
 * Orientation helpers are cached per layout manager, and the stored RecyclerView lets
 * createScroller and updateSnap reach the view after attachToRecyclerView.
 */
package com.netease.cloudmusic.ui

import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

class EdgePagerSnapHelper @JvmOverloads constructor(
        private val mFirst: Boolean = true,
        private val mSnapLastItem: Boolean = false
) : SnapHelper() {
    /**
     * When true, items always align to the padded edge (startAfterPadding or endAfterPadding).
     * When false, the distance and nearest-child rules switch between the padded and raw edges as
     * described below. Changing it affects only later snaps; call updateSnap to re-align at once.
     */
    var isSnapToPadding: Boolean
        get() = mSnapToPadding
        set(snapToPadding) {
            mSnapToPadding = snapToPadding
        }

    private var mVerticalHelper: OrientationHelper? = null
    private var mHorizontalHelper: OrientationHelper? = null

    private var mRecyclerView: RecyclerView? = null

    private var mSnapToPadding = false

    /**
     * Returns how far to scroll so the view's decorated end sits on an end line; positive moves
     * content toward the start. Without snap-to-padding, the half-way mark of the end padding
     * picks the line. Example: end 1000, endAfterPadding 960, so half padding is 20. An end at 970
     * (below 980) gives 10 and aligns to 960. An end at 990 gives -10 and aligns to 1000.
     */
    private fun distanceToLast(targetView: View, helper: OrientationHelper): Int {
        val distance: Int
        if (!mSnapToPadding) {
            val childStartDistance = helper.getDecoratedEnd(targetView)
            val lastViewPadding = (helper.end - helper.endAfterPadding) / 2
            if (childStartDistance < helper.end - lastViewPadding) {
                distance = childStartDistance - helper.endAfterPadding
            } else {
                distance = helper.getDecoratedEnd(targetView) - helper.end
            }
        } else {
            distance = helper.getDecoratedEnd(targetView) - helper.endAfterPadding
        }
        return distance
    }

    /**
     * Mirror of distanceToLast for the start edge, but here a view starting before half the start
     * padding aligns to the raw start 0, not the padding. Example: startAfterPadding 40 gives a
     * cut-off of 20. A start at 10 gives 10, scrolling it to 0. A start at 30 gives -10, moving it
     * to 40. Any negative start also snaps to 0.
     */
    private fun distanceToFirst(targetView: View, helper: OrientationHelper): Int {
        val distance: Int
        if (!mSnapToPadding) {
            val childStartDistance = helper.getDecoratedStart(targetView)
            distance = if (childStartDistance < helper.startAfterPadding / 2) {
                childStartDistance
            } else {
                helper.getDecoratedStart(targetView) - helper.startAfterPadding
            }
        } else {
            distance = helper.getDecoratedStart(targetView) - helper.startAfterPadding
        }
        return distance
    }
    
    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        // Stored before delegating so createScroller, the scroller's onTargetFound and updateSnap
        // can reach the view. Passing null clears it, which makes createScroller return null and
        // updateSnap a no-op.
        mRecyclerView = recyclerView
        super.attachToRecyclerView(recyclerView)
    }

    /**
     * Returns a fresh {dx, dy} pair. An axis the layout manager cannot scroll stays 0, so a linear
     * list only ever moves along its own orientation.
     */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            if (mFirst) {
                out[0] = distanceToFirst(targetView, getHorizontalHelper(layoutManager))
            } else {
                out[0] = distanceToLast(targetView, getHorizontalHelper(layoutManager))
            }
        } else {
            out[0] = 0
        }

        if (layoutManager.canScrollVertically()) {
            if (mFirst) {
                out[1] = distanceToFirst(targetView, getVerticalHelper(layoutManager))
            } else {
                out[1] = distanceToLast(targetView, getVerticalHelper(layoutManager))
            }
        } else {
            out[1] = 0
        }
        return out
    }

    override fun createScroller(layoutManager: RecyclerView.LayoutManager): RecyclerView.SmoothScroller? {
        val recyclerView = mRecyclerView
        // Without an attached view or a layout manager that can report scroll vectors, no fling
        // scroller is made, so SnapHelper falls back to its default fling handling.
        return if (recyclerView == null || layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            return null
        } else object : LinearSmoothScroller(recyclerView.context) {
            /**
             * Once the target position is laid out, replaces the remaining scroll with the exact
             * snap offset. The time comes from the larger of the two distances, and a zero
             * distance gives a zero time, so no update is issued.
             */
            override fun onTargetFound(targetView: View, state: RecyclerView.State, action: RecyclerView.SmoothScroller.Action) {
                if (mRecyclerView != null) {
                    val layoutManager = mRecyclerView?.layoutManager
                    if (layoutManager != null) {
                        val snapDistances = calculateDistanceToFinalSnap(layoutManager, targetView)!!
                        val dx = snapDistances[0]
                        val dy = snapDistances[1]
                        val time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)))
                        if (time > 0) {
                            action.update(dx, dy, time, mDecelerateInterpolator)
                        }
                    }
                }
            }

            /**
             * 100 ms per inch scaled by screen density. At 480 dpi that is about 0.21 ms per
             * pixel, so 1000 px would take about 208 ms before the cap below.
             */
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi
            }

            /**
             * Caps every scroll step at MAX_SCROLL_ON_FLING_DURATION. LinearSmoothScroller derives
             * its deceleration time from this method, so the cap also bounds the time computed in
             * onTargetFound.
             */
            override fun calculateTimeForScrolling(dx: Int): Int {
                return super.calculateTimeForScrolling(dx).coerceAtMost(MAX_SCROLL_ON_FLING_DURATION)
            }
        }
    }

    /**
     * Picks the child whose decorated start is closest to 0, or to startAfterPadding when snapping
     * to padding. Returns null for other layout managers. It also returns null once the last
     * adapter item is fully visible, unless mSnapLastItem is set, so the tail of the list is left
     * where the user stopped.
     */
    private fun findFirstView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
        var closestChild: View? = null
        if (layoutManager is LinearLayoutManager) {
            val lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
            // An empty adapter gives -1 on both sides of this test, so nothing snaps then either
            // unless mSnapLastItem is set.
            if ((lastCompletelyVisibleItemPosition == layoutManager.getItemCount() - 1) && !mSnapLastItem) {
                return null
            }
            var absDistance = Integer.MAX_VALUE
            val childCount = layoutManager.childCount
            for (i in 0 until childCount) {
                val child = layoutManager.getChildAt(i)
                if (child != null) {
                    val distance: Int
                    if (!mSnapToPadding) {
                        distance = Math.abs(helper.getDecoratedStart(child))
                    } else {
                        distance = Math.abs(helper.startAfterPadding - helper.getDecoratedStart(child))
                    }
                    if (distance < absDistance) {
                        absDistance = distance
                        closestChild = child
                    }
                }
            }
        }
        return closestChild
    }

    /**
     * End-edge counterpart of findFirstView. It measures each child's decorated end against end or
     * endAfterPadding. It declines to snap while item 0 is fully visible, unless mSnapLastItem is
     * set.
     */
    private fun findLastView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
        var closestChild: View? = null
        if (layoutManager is LinearLayoutManager) {
            val firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
            if (firstCompletelyVisibleItemPosition == 0 && !mSnapLastItem) {
                return null
            }
            var absDistance = Integer.MAX_VALUE
            val childCount = layoutManager.childCount
            for (i in 0 until childCount) {
                val child = layoutManager.getChildAt(i)
                if (child != null) {
                    val distance: Int

                    if (!mSnapToPadding) {
                        distance = Math.abs(helper.getDecoratedEnd(child) - helper.end)
                    } else {
                        distance = Math.abs(helper.endAfterPadding - helper.getDecoratedEnd(child))
                    }
                    if (distance < absDistance) {
                        absDistance = distance
                        closestChild = child
                    }
                }
            }
        }
        return closestChild
    }

    /**
     * The helper follows the horizontal axis when it can scroll and the vertical axis otherwise.
     */
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        return if (mFirst) {
            findFirstView(layoutManager, if (layoutManager.canScrollHorizontally()) getHorizontalHelper(layoutManager) else getVerticalHelper(layoutManager))
        } else {
            findLastView(layoutManager, if (layoutManager.canScrollHorizontally()) getHorizontalHelper(layoutManager) else getVerticalHelper(layoutManager))
        }
    }

    /**
     * Chooses the adapter position a fling should land on. Each child's snap distance is computed.
     * The child with the largest distance at or below 0 lies on the backward side, and the child
     * with the smallest distance at or above 0 lies on the forward side. A child at exactly 0
     * counts for both. The fling direction picks which side to use.
     */
    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        var position = RecyclerView.NO_POSITION

        val itemCount = layoutManager.getItemCount()
        if (itemCount == 0) {
            return position
        }

        val helper = getOrientationHelper(layoutManager)
        if (helper != null) {
            var minDistance = Integer.MIN_VALUE
            var maxDistance = Integer.MAX_VALUE
            val childCount = layoutManager.childCount
            var positiveNearestTargetView: View? = null
            var negativeNearestTargetView: View? = null
            for (i in 0 until childCount) {
                val child = layoutManager.getChildAt(i) ?: continue
                val distance: Int
                if (mFirst) {
                    distance = distanceToFirst(child, helper)
                } else {
                    distance = distanceToLast(child, helper)
                }

                // minDistance starts at Int.MIN_VALUE, so adding 1 cannot overflow, and this keeps
                // the largest non-positive distance seen so far.
                if (minDistance + 1 <= distance && distance <= 0) {
                    negativeNearestTargetView = child
                    minDistance = distance
                }

                if (distance >= 0 && maxDistance > distance) {
                    positiveNearestTargetView = child
                    maxDistance = distance
                }
            }
            val forwardDirection = isForwardFling(layoutManager, velocityX, velocityY)
            if (forwardDirection && positiveNearestTargetView != null) {
                return layoutManager.getPosition(positiveNearestTargetView)
            }
            if (!forwardDirection && negativeNearestTargetView != null) {
                return layoutManager.getPosition(negativeNearestTargetView)
            }
            // No child on the fling side: step one item away from the nearest child on the other side
            val closestChild = if (forwardDirection) negativeNearestTargetView else positiveNearestTargetView
            if (closestChild != null) {
                // Steps toward the fling. In a normal layout, a forward fling takes position + 1
                // and a backward fling takes position - 1. Reversed layouts swap these. Positions
                // outside 0 until itemCount leave NO_POSITION.
                val candidate = layoutManager.getPosition(closestChild) + if (isReverseLayout(layoutManager) == forwardDirection) -1 else 1
                if (candidate >= 0 && candidate < itemCount) {
                    position = candidate
                }
            }
        }
        return position
    }

    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        // The cached helper is rebuilt whenever a different layout manager is passed in, because
        // its measurements are tied to that manager.
        if (mHorizontalHelper == null || mHorizontalHelper!!.layoutManager !== layoutManager) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        }

        return mHorizontalHelper!!
    }

    /**
     * Unlike findSnapView, this checks the vertical axis first. It returns null only when neither
     * axis scrolls, which leaves the fling target as NO_POSITION.
     */
    private fun getOrientationHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper? {
        if (layoutManager.canScrollVertically()) {
            return getVerticalHelper(layoutManager)
        } else {
            return if (layoutManager.canScrollHorizontally()) getHorizontalHelper(layoutManager) else null
        }
    }

    private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        if (mVerticalHelper == null || mVerticalHelper!!.layoutManager !== layoutManager) {
            mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
        }

        return mVerticalHelper!!
    }

    private fun isForwardFling(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Boolean {
        // Only the velocity along the scrollable axis counts; a positive value means forward.
        return if (layoutManager.canScrollHorizontally()) velocityX > 0 else velocityY > 0
    }

    /**
     * Treats the layout as reversed when the vector toward the last item points in a negative
     * direction. Layout managers that give no vector are assumed to be in normal order.
     */
    private fun isReverseLayout(layoutManager: RecyclerView.LayoutManager): Boolean {
        val itemCount = layoutManager.getItemCount()
        if (layoutManager is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            val vectorProvider = layoutManager as RecyclerView.SmoothScroller.ScrollVectorProvider
            val vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1)
            if (vectorForEnd != null) {
                return vectorForEnd.x < 0.0f || vectorForEnd.y < 0.0f
            }
        }

        return false
    }

    /**
     * Re-applies the snap at once, for example after the data or the snap-to-padding flag changed.
     * Nothing happens without an attached view or layout manager, or when findSnapView declines,
     * such as at a list end.
     */
    fun updateSnap(smooth: Boolean) {
        if (mRecyclerView != null) {
            val layoutManager = mRecyclerView!!.layoutManager
            if (layoutManager != null) {
                val view = findSnapView(layoutManager)
                if (view != null) {
                    val scratch = calculateDistanceToFinalSnap(layoutManager, view)
                    if (smooth) {
                        mRecyclerView?.smoothScrollBy(scratch!![0], scratch!![1])
                    } else {
                        mRecyclerView?.scrollBy(scratch!![0], scratch!![1])
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Scroll speed fed into calculateSpeedPerPixel; a smaller value scrolls faster.
         */
        private val MILLISECONDS_PER_INCH = 100f
        /**
         * Upper bound in milliseconds for a single smooth-scroll step computed by
         * calculateTimeForScrolling.
         */
        private val MAX_SCROLL_ON_FLING_DURATION = 100
    }
}
