/*
 * An item decoration for a two-column list. Even adapter positions are treated as the left column
 * and odd ones as the right, each using half of horizontalTotalSpace across its two sides. The
 * first two items get no top gap.
 */
package com.netease.cloudmusic.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.utils.DensityUtils

class MineListItemSpaceDecoration(
        private val horizontalTotalSpace: Int = DensityUtils.dpToPx(33f),
        private val leftSpace: Int = DensityUtils.dpToPx(0f),
        private val rightSpace: Int = DensityUtils.dpToPx(0f),
        private val verticalSpace: Int = DensityUtils.dpToPx(35f)
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With the defaults, an even item gets left 0 and right horizontalTotalSpace / 2, and
        // integer division drops an odd pixel. A view with no adapter position (-1) gives -1 % 2 =
        // -1 and takes the right-column branch.
        when (position % 2) {
            0 -> {
                outRect.left = leftSpace
                outRect.right = horizontalTotalSpace / 2 - leftSpace
            }
            else -> {
                outRect.left = horizontalTotalSpace / 2 - rightSpace
                outRect.right = rightSpace
            }
        }
        // Positions 0 and 1 form the first row. Every later item gets verticalSpace above it and
        // nothing below.
        when (position) {
            0, 1 -> {
                outRect.top = 0
            }
            else -> {
                outRect.top = verticalSpace
            }
        }
        outRect.bottom = 0
    }

}
