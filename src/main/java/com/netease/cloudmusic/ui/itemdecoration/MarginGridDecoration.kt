/*
 * Computes item offsets that give grid and staggered-grid lists even gaps between columns and
 * rows, and optionally on the outer edges too. Each column's left and right shares come from its
 * span index, so every column loses the same width. The item's row decides which halves of the
 * vertical margin apply. Other layout managers, and a non-positive horizontal margin, get the
 * default zero offsets.
 */
package com.netease.cloudmusic.ui.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.annotation.Px
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class MarginGridDecoration @JvmOverloads constructor(
    @param:Px @field:Px private var mHorMargin: Int,
    @param:Px @field:Px private var mVerMargin: Int = mHorMargin,
    private var mIncludeEdge: Boolean = true
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val lm = parent.layoutManager
        if (mHorMargin <= 0) {
            super.getItemOffsets(outRect, view, parent, state)
            return
        }
        var pos: Int
        var childCount: Int
        var spanIndex: Int
        var spanCount: Int
        var spanSize: Int
        when (lm) {
            is GridLayoutManager -> {
                val lp = view.layoutParams as GridLayoutManager.LayoutParams
                pos = lp.viewAdapterPosition
                childCount = lm.itemCount
                spanIndex = lp.spanIndex
                spanCount = lm.spanCount
                spanSize = lp.spanSize
            }
            is StaggeredGridLayoutManager -> {
                val lp = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
                pos = lp.viewAdapterPosition
                childCount = lm.itemCount
                spanIndex = lp.spanIndex
                spanCount = lm.spanCount
                spanSize = if (lp.isFullSpan) spanCount else 1
            }
            else -> {
                super.getItemOffsets(outRect, view, parent, state)
                return
            }
        }
        // In the first row, a position never exceeds its span index.
        val isStart = pos <= spanIndex
        // Adds the spans left free to the right of the item. For 3 spans and 7 items, position 6
        // at span 0 gives 6 + 2 = 8 >= 6, so it is in the last row; position 3 gives 5 and is not.
        val isEnd = pos + (spanCount - spanIndex - spanSize) >= childCount - 1
        // Only one row: the item is both in the first and the last row
        val isSingle = isStart && isEnd
        if (mIncludeEdge) {
            // With margin 30 and 3 spans, the columns get left/right offsets of 30/10, 20/20 and
            // 10/30, so every gap and both outer edges total 30.
            outRect.left = (mHorMargin - spanIndex * mHorMargin * 1f / spanCount).toInt()
            outRect.right = ((spanIndex + spanSize) * mHorMargin * 1f / spanCount).toInt()
            // Rows meet with two halves of the vertical margin, so inner gaps equal the full
            // margin while the top and bottom edges get the full margin on their own.
            if (isSingle) {
                outRect.top = mVerMargin
                outRect.bottom = mVerMargin
            } else if (isStart) {
                outRect.top = mVerMargin
                outRect.bottom = mVerMargin / 2
            } else if (isEnd) {
                outRect.top = mVerMargin / 2
                outRect.bottom = mVerMargin
            } else {
                outRect.top = mVerMargin / 2
                outRect.bottom = mVerMargin / 2
            }
        } else {
            // Without edges, the same 30 and 3 spans give 0/20, 10/10 and 20/0: gaps of 30 between
            // columns and none at the outer sides.
            outRect.left = (spanIndex * mHorMargin * 1f / spanCount).toInt()
            outRect.right = (mHorMargin - (spanIndex + spanSize) * mHorMargin * 1f / spanCount).toInt()
            if (isSingle) {
                outRect.top = 0
                outRect.bottom = 0
            } else if (isStart) {
                outRect.bottom = mVerMargin / 2
            } else if (isEnd) {
                outRect.top = mVerMargin / 2
            } else {
                outRect.top = mVerMargin / 2
                outRect.bottom = mVerMargin / 2
            }
        }
    }

    fun setHorMargin(margin: Int) {
        mHorMargin = margin
    }

    fun setIncludeEdge(includeEdge: Boolean) {
        mIncludeEdge = includeEdge
    }

    fun setMargin(margin: Int) {
        mHorMargin = margin
        mVerMargin = margin
    }

    fun setVerMargin(margin: Int) {
        mVerMargin = margin
    }
}
