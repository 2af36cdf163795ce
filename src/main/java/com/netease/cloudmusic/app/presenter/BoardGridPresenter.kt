/*
 * Presents one non-official billboard as a titled, six-column vertical grid of rank cells, each
 * drawn by a fresh BillBoardPresenter through an ItemBridgeAdapter. The inner grid's height is set
 * explicitly from the item count on every bind.
 */
package com.netease.cloudmusic.app.presenter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.meta.BillBoard
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.app.ui.InnerVerticalGridView
import com.netease.cloudmusic.utils.ViewUtils

class BoardGridPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_board_grid, parent, false)
        )
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        if (item is BillBoard) {
            val adapter = ArrayObjectAdapter(BillBoardPresenter())
            viewHolder.view.run {
                findViewById<TextView>(ResourceIds.tvBoardName).text = item.name
                findViewById<InnerVerticalGridView>(ResourceIds.tvBoardList).run {
                    setNumColumns(6)
                    horizontalSpacing = ViewUtils.dp2pxInt(18)
                    verticalSpacing = ViewUtils.dp2pxInt(18)
                    this.adapter = ItemBridgeAdapter(adapter)
                    setHasFixedSize(false)
                    val params = layoutParams
                    // With a null list, the layout height is left as it was.
                    item.list?.let {
                        // Rows round up: 8 items give ceil(8/6) = 2 rows, so the height is 2 ×
                        // 124dp plus 53dp plus one 24dp gap between rows, each part converted to
                        // pixels separately.
                        val row = Math.ceil(it.size / 6.0).toInt()
                        params.height = ViewUtils.dp2pxInt(83 + 41) * row + ViewUtils.dp2pxInt(53) + (row - 1) * ViewUtils.dp2pxInt(24)
                    }
                    layoutParams = params
                }
                // Items are added after the adapter is attached, so the ArrayObjectAdapter reports
                // the insertion to the bridge adapter.
                item.list?.let { adapter.addAll(0, it) }
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {

    }
}
