/*
 * Lays out equal-width RecyclerView items either in two horizontal rows that share the content
 * height, or, when they don't fit, through the inherited GridLayoutManager layout.
 * onLayoutChildren measures the first item to pick the mode and stores the choice in
 * useCustomLayout. setMeasuredDimension later reads that flag to size the view from the children's
 * bounds. In two-row mode, layoutTwoRows gives each item a frame in the top or bottom half, and
 * layoutViews turns those frames into child positions by applying the margins and offsets.
 */
package com.netease.cloudmusic.toplist.layoutmanager

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.HashMap

class ToplistLayoutManager protected constructor() : GridLayoutManager(null, 1) {

    /**
     * Added to both sides of every measured item width, then taken back off each side when the
     * child is laid out.
     */
    private var itemHorizontalMargin = 0
    private var rowStartOffset = 0
    private var topOffset = 0
    private var bottomOffset = 0

    /**
     * 利用自定义layout的前提就是，每个item都是等宽的，并且item在横向方向上平铺
     */
    private var useCustomLayout = false

    private val contentHeight: Int
        get() = height - paddingTop - paddingBottom
    private val contentWidth: Int
        get() = width - paddingLeft - paddingRight

    /**
     * Children wrap their width, and their height fills whatever the measure call in layoutTwoRows
     * leaves them.
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.MATCH_PARENT
        )
    }

    private fun layoutViews(vieCache: HashMap<View, Rect>) {
        vieCache.entries.forEach {
            val child = it.key
            val rect = it.value
            // A frame starting at 0 was widened by rowStartOffset, so the child is shifted past
            // it. Example: rowStartOffset 20, margin 8 and measured width 100 give frame Rect(0,
            // _, 136, _), and the child spans 28 to 128, exactly its measured 100.
            val left = if (rect.left == 0) rect.left + rowStartOffset else rect.left
            child.layout(
                left + itemHorizontalMargin,
                rect.top + topOffset,
                rect.right - itemHorizontalMargin,
                rect.bottom - bottomOffset
            )
        }
    }

    private fun layoutTwoRows(recycler: RecyclerView.Recycler, state: RecyclerView.State?) {
        // Scrapping the current children lets getViewForPosition reuse them instead of adding them
        // a second time.
        detachAndScrapAttachedViews(recycler)
        val heightAvailable = contentHeight / 2
        val topFrames = HashMap<View, Rect>(5)
        val bottomFrames = HashMap<View, Rect>(5)

        var lastWidth = 0
        var lastWidth2 = 0
        for (position in 0 until itemCount) {
            val child = recycler.getViewForPosition(position)
            addView(child)
            // Half the content height is passed as already used, so a MATCH_PARENT child is
            // measured to the remaining half.
            measureChildWithMargins(child, 0, heightAvailable)
            val childWidth = child.measuredWidth + itemHorizontalMargin * 2
            val left: Int = if (position == 0) lastWidth + rowStartOffset else lastWidth

            // An item goes in the top row if it still fits after the top row's current width, and
            // otherwise it is appended to the bottom row. A narrower later item can still go back
            // to the top row.
            if (left + childWidth <= contentWidth) {
                // 每行第一个item的区域包含行首偏移
                val frameWidth = if (lastWidth == 0) childWidth + rowStartOffset else childWidth
                topFrames[child] = Rect(lastWidth, 0, lastWidth + frameWidth, heightAvailable)
                lastWidth += frameWidth
            } else {
                val frameWidth = if (lastWidth2 == 0) childWidth + rowStartOffset else childWidth
                bottomFrames[child] = Rect(
                    lastWidth2,
                    heightAvailable,
                    lastWidth2 + frameWidth,
                    contentHeight
                )
                lastWidth2 += frameWidth
            }
        }
        // Each child's position comes only from its own rect, so the HashMap's iteration order
        // does not matter.
        layoutViews(topFrames)
        layoutViews(bottomFrames)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        if (recycler == null) {
            return
        }

        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            return
        }

        // Only the first item is measured, and its width is taken as every item's width, which the
        // equal-width rule on useCustomLayout relies on.
        val onceView: View = recycler.getViewForPosition(0)
        addView(onceView)
        // 第一遍测量，目的是为了更准确的测量出item的宽
        measureChildWithMargins(onceView, 0, 0)
        // 测量完毕，从父view中移除，避免多余的计算
        removeView(onceView)
        val width = onceView.measuredWidth + itemHorizontalMargin * 2
        val widthTotalAvailable = contentWidth - rowStartOffset

        // Integer division. Example: 9 items, width 200, 1000 available. (9+1)/2 = 5 <= 5, so two
        // rows are used.
        val canLayoutInTwoLines: Boolean = (itemCount + 1) / 2 <= widthTotalAvailable / width
        if (!canLayoutInTwoLines) {
            useCustomLayout = false
            super.onLayoutChildren(recycler, state)
        } else {
            useCustomLayout = true
            layoutTwoRows(recycler, state)
        }
    }

    /**
     * In two-row mode the size is the laid-out children's bounds plus padding, fitted to the
     * parent's specs by chooseSize. childrenBounds must be non-null in that case.
     */
    override fun setMeasuredDimension(childrenBounds: Rect?, wSpec: Int, hSpec: Int) {
        if (useCustomLayout) {
            val desiredWidth = childrenBounds!!.width() + paddingLeft + paddingRight
            val desiredHeight = childrenBounds.height() + paddingTop + paddingBottom
            val width = chooseSize(wSpec, desiredWidth, minimumWidth)
            val height = chooseSize(hSpec, desiredHeight, minimumHeight)
            setMeasuredDimension(width, height)
        } else {
            super.setMeasuredDimension(childrenBounds, wSpec, hSpec)
        }
    }
}
