/*
 * Selects, once, the grid row holding the card whose id equals the view model's selectedId, then
 * clears selectedId so later reloads leave focus alone.
 */
package com.netease.cloudmusic.tv.activity.newplayer.modeselect.page

import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusVerticalGridView
import com.netease.cloudmusic.tv.activity.newplayer.modeselect.ModeSelectViewModel
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.utils.IotLogger

fun focusSelectedBlockItem(
    data: List<BlockData>?,
    view: TvFocusVerticalGridView,
    viewModel: ModeSelectViewModel
): Boolean {
    data ?: return false

    // First (block index, card index) whose card is the selected one
    var result: Pair<Int, Int>? = null
    // return@search leaves both loops at the first match; a card with id -1 also matches when
    // selectedId is -10.
    run search@{
        data.forEachIndexed { index, block ->
            block.lists.forEachIndexed { subIndex, item ->
                val card = item as? CardData
                if ((card != null && card.id == viewModel.selectedId)
                    || (card?.id == -1L && viewModel.selectedId == -10L)
                ) {
                    result = index to subIndex
                    return@search
                }
            }
        }
    }

    IotLogger.i("focusSelectedBlockItem", "scroll index: ${result?.first}, subIndex: ${result?.second}")

    // Only the block index is used: blocks [5,7],[9] with selectedId 9 give (1,0), so row 1 is
    // selected and true returned; null data or no match return false.
    return result?.first?.let {
        viewModel.selectedId = null
        view.setSelectedPosition(it)

        return true
    } ?: false
}
