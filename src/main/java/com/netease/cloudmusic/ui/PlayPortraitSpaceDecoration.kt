/*
 * A grid item decoration that gives each column left and right offsets summing to totalSpace /
 * spanCount, with the outer columns padded by leftSpace and rightSpace. Middle columns chain off
 * the rect from the previous call, so the results depend on the order in which items are measured.
 * prePosition and preRect carry that state between calls.
 */
package com.netease.cloudmusic.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.utils.DensityUtils

/**
 * 网格中每个 item 左右的间距：首列靠左保留 leftSpace，末列靠右保留 rightSpace，
 * 中间列根据上一个 item 的 rect 计算。
 */
class PlayPortraitSpaceDecoration(
        private val totalSpace: Int = DensityUtils.dpToPx(240f),
        private val leftSpace: Int = DensityUtils.dpToPx(66f),
        private val rightSpace: Int = DensityUtils.dpToPx(66f),
        private val verticalSpace: Int = DensityUtils.dpToPx(20f)
) : RecyclerView.ItemDecoration() {

    /**
     * Holds the last measured item. Middle-column offsets are built from it when it is a direct
     * neighbour; otherwise they are computed from the column index.
     */
    private var prePosition: Int = 0
    /**
     * This holds its own copy of outRect. Its initial state is an empty rect with prePosition 0,
     * so if position 1 is measured first it chains off zeros: left = minWidth and right = maxWidth
     * - minWidth.
     */
    private var preRect: Rect = Rect()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A non-grid layout manager falls back to one span. Index is then always 0, and only the
        // first-column branch runs.
        val spanCount = (parent.layoutManager as? GridLayoutManager?)?.spanCount ?: 1
        val index = position % spanCount
        val maxWidth = totalSpace / spanCount
        // With the defaults, 3 spans, and dp read as px, maxWidth = 240 / 3 = 80 and minWidth =
        // (240 - 66 - 66) / 2 = 54.
        val minWidth = if (spanCount > 1) (totalSpace - leftSpace - rightSpace) / (spanCount - 1) else 0
        when (index) {
            0 -> {
                outRect.left = leftSpace
                outRect.right = maxWidth - leftSpace
            }
            // With spanCount 1 this branch is never reached, because index 0 matches the first
            // branch.
            spanCount - 1 -> {
                outRect.right = rightSpace
                outRect.left = maxWidth - rightSpace
            }
            else -> {
                //中间部分，根据上一个 item 的 rect 计算
                if (prePosition != position - 1 && prePosition != position + 1) {
                    // With no neighbouring record, the offsets come from the column index. In the
                    // 3-span example, index 1 gets left = 66 + 1 * (54 - 80) = 40 and right = 40.
                    outRect.left = leftSpace + index * (minWidth - maxWidth)
                    outRect.right = maxWidth - outRect.left
                } else if (prePosition < position) {
                    //当前比之前大，按从左往右的顺序计算
                    outRect.left = minWidth - preRect.right
                    // Left was taken as minWidth minus the previous item's right. After a first
                    // column (left 66, right 14), the middle column gets left 54 - 14 = 40 and
                    // right 40.
                    outRect.right = maxWidth - outRect.left
                } else {
                    // Moving right to left mirrors this. After a last column (right 66, left 14),
                    // the middle column gets right 54 - 14 = 40 and left 40.
                    outRect.right = minWidth - preRect.left
                    outRect.left = maxWidth - outRect.right
                }
            }
        }
        // Top and bottom both get verticalSpace, so adjacent rows sit 2 * verticalSpace apart.
        outRect.bottom = verticalSpace
        outRect.top = verticalSpace
        // This is updated on every call, including for outer columns, so the next middle item can
        // chain off it.
        prePosition = position
        preRect = Rect(outRect)
    }
}
