/*
 * Applies a BlockResourcePresenter.Config to a freshly inflated TextGridBinding. It first sets the
 * grid's column count, fixed size and wrap-content column width. Then the show type picks a height
 * in dp, converted with dp2pxInt, and for some types adds spacing, padding and title styling.
 */
package com.netease.cloudmusic.tv.block2

import android.view.View
import android.view.ViewGroup
import com.netease.cloudmusic.binding2.TextGridBinding
import com.netease.cloudmusic.tv.ui.ScreenDimens
import com.netease.cloudmusic.utils.ViewUtils

fun TextGridBinding.configure(config: BlockResourcePresenter.Config) {
    // This only hides the title and never makes it visible again, so it relies on a new binding
    // whose title is still visible.
    if (!config.showTitle) {
        titleView.visibility = View.GONE
    }
    with(gridView) {
        setNumColumns(config.numColumns)
        setHasFixedSize(true)
        // WRAP_CONTENT is passed as the column width so each column sizes to its item unless a
        // branch below overrides it.
        setColumnWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    when (config.showType) {
        BlockResourcePresenter.RowShowType.ONE_LINE -> {
            // For example, ONE_LINE fixes the grid at 218dp, converted to pixels.
            gridView.layoutParams = gridView.layoutParams.apply { height = ViewUtils.dp2pxInt(218) }
        }
        BlockResourcePresenter.RowShowType.SONG_LIST -> {
            gridView.layoutParams = gridView.layoutParams.apply { height = ViewUtils.dp2pxInt(260) }
            gridView.setItemSpacing(ViewUtils.dp2pxInt(11))

            // This replaces the wrap-content width set above, which is why the when block has to
            // run after the with block.
            gridView.setColumnWidth(0)
        }
        BlockResourcePresenter.RowShowType.BIG_TWO_LINE -> {
            gridView.layoutParams = gridView.layoutParams.apply {
                height = ViewUtils.dp2pxInt(415)
            }
        }
        BlockResourcePresenter.RowShowType.UNI_CARD_VIDEO_TWO_LINE -> {
            gridView.layoutParams = gridView.layoutParams.apply {
                height = ViewUtils.dp2pxInt(442)
            }
            // The left and right padding is ScreenDimens.focusScale truncated to an Int, and the
            // item spacing is ScreenDimens.columnCount used directly as a pixel value.
            gridView.setPadding(ScreenDimens.focusScale.toInt(), 0, ScreenDimens.focusScale.toInt(), 0)
            gridView.setItemSpacing(ScreenDimens.columnCount)

            titleView.setTextSize(20f)
            // The cast requires the title's layout params to be MarginLayoutParams; any other type
            // throws ClassCastException.
            titleView.layoutParams = (titleView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = ScreenDimens.focusScale.toInt()
                topMargin = ViewUtils.dp2pxInt(20)
                rightMargin = ScreenDimens.focusScale.toInt()
                bottomMargin = ViewUtils.dp2pxInt(20)
            }
        }
        else -> {
        }
    }
}
