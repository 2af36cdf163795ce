/*
 * Sets each RecyclerView item's insets by whether its adapter position is even or odd, so the two
 * kinds split a shared vertical space, and gives positions 0 and 1 extra left inset.
 */
package com.netease.cloudmusic.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.utils.DensityUtils

class PlaySpaceDecoration
 constructor(
    private val firstLeftPadding:Int=DensityUtils.dpToPx(60f),
    private val totalSpace:Int = DensityUtils.dpToPx(57f),
    private val topSpace:Int = DensityUtils.dpToPx(10f),
    private val bottomSpace:Int = DensityUtils.dpToPx(18f),
    private val horizonSpace:Int =DensityUtils.dpToPx(20f)
):RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val itemPosition=parent.getChildAdapterPosition(view)
        // Both branches make top plus bottom equal totalSpace/2. With totalSpace 57 and topSpace
        // 10, an even item gets 10 above and 18 below.
        if(itemPosition%2==0){ //偶数行
            outRect.top=topSpace
            outRect.bottom=totalSpace/2-topSpace
        }else{
            outRect.top=totalSpace/2-bottomSpace
            outRect.bottom=bottomSpace
        }
        if(itemPosition==0 || itemPosition==1) {
            outRect.left =horizonSpace+firstLeftPadding
        }else{
            outRect.left =horizonSpace
        }
        outRect.right =horizonSpace
    }
}
