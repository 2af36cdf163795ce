/*
 * Shows a row of gift cards from a BlockData, or hides the container when the data is null. The
 * content layout is made to hold one CoverTextItemBinding child per list entry, and existing
 * children are reused when the counts already match. Child i is bound to data.lists[i] with
 * bindGiftCard. The container width is then picked from the cards' summed widths.
 */
package com.netease.cloudmusic.tv.widgets.buttons

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.view.get
import androidx.core.view.isVisible
import com.netease.cloudmusic.binding2.ContainerBinding
import com.netease.cloudmusic.binding2.CoverTextItemBinding
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.addHorizontalChain
import com.netease.cloudmusic.utils.ViewUtils

fun ContainerBinding.bindBlocks(data: BlockData?) {
    apply {
        if (data == null) {
            root.isVisible = false
            return
        } else {
            root.isVisible = true
        }


        fun updateItems() {
            var width = 0

            repeat(data.lists.size) {
                try {
                    val item = data.lists[it] as CardData
                    val defaultWidth = (item
                        .extraParam
                        ?.get("gift_card_width") as? Int)
                        .takeIf {
                            // Elvis binds tighter than >, so a null, zero or negative width falls
                            // back to 68dp, the same rule bindGiftCard uses for the cover.
                            it ?: 0 > 0
                        } ?: 68
                    width += defaultWidth
                    if (it < data.lists.size - 1) {
                        // Cards are 10dp apart with no gap after the last, so three default cards
                        // total 68*3 + 20 = 224.
                        width += 10
                    }
                    val itemBinding = CoverTextItemBinding.bind(content[it])
                    itemBinding.bindGiftCard(item)
                } catch (e: Throwable) {
                    // A bad entry is only logged and skipped; a failed cast throws before that
                    // card's width is added.
                    Log.e(
                        "LayoutTvSignInGiftList",
                        "setData error ${e.message}, chlids=${content.childCount}, data = ${data.lists.size}"
                    )
                    e.printStackTrace()
                }
            }
            // 卡片总宽度决定容器宽度
            val packageWidth = if (422 > width) {
                // Totals under 422dp give 422 and all others give 505, so 224 gives 422 and six
                // default cards (458) give 505.
                422
            } else {
                505
            }
            // Params are replaced only when missing or set to a different width; params that are
            // not ConstraintLayout ones are swapped for new WRAP_CONTENT ones.
            if ((root.layoutParams == null) || (root.layoutParams !=
                        null && root.layoutParams.width != ViewUtils.dp2pxInt(packageWidth))
            ) {
                val linkParams = root.layoutParams as? ConstraintLayout.LayoutParams
                    ?: ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                linkParams.width = ViewUtils.dp2pxInt(packageWidth)
                root.layoutParams = linkParams
            }
        }
        if (content.childCount == data.lists.size) {
            updateItems()
        } else {
            // When the counts differ, all children are detached, trimmed from the end or topped up
            // with inflated items, then re-chained so updateItems finds one child per entry.
            val chains = content.children.toMutableList()
            content.removeAllViews()
            if (chains.size > data.lists.size) {
                while (chains.size > data.lists.size) {
                    chains.removeLastOrNull()
                }
            } else {
                while (chains.size < data.lists.size) {
                    val itemBinding =
                        CoverTextItemBinding.inflate(LayoutInflater.from(root.context))
                    chains.add(
                        itemBinding.root
                    )
                }
            }
            content.addHorizontalChain(chains, 1)
            updateItems()
        }


    }
}
