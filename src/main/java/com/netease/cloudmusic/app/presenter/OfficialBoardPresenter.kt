/*
 * Shows one BillBoard as a two-column grid of its lists, with each cell drawn by TopListPresenter.
 * Every bind creates a new adapter, attaches it to the grid, sizes the grid from the number of
 * rows and only then fills it. As a result, the grid never keeps the previous board's adapter.
 */
package com.netease.cloudmusic.app.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.app.paging.PositionArrayAdapter
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.meta.BillBoard
import com.netease.cloudmusic.meta.RankList
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.app.ui.InnerVerticalGridView
import com.netease.cloudmusic.utils.ViewUtils
import kotlin.math.ceil

class OfficialBoardPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {

        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.nb, parent, false))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        if (item !is BillBoard) {
            return
        }
        val adapter = PositionArrayAdapter(TopListPresenter())
        viewHolder.view.run {
            // The board name is hidden, so the grid is the only visible content.
            findViewById<TextView>(ResourceIds.tvBoardName).visibility = View.GONE
            findViewById<InnerVerticalGridView>(ResourceIds.tvBoardList).setNumColumns(2)
            findViewById<InnerVerticalGridView>(ResourceIds.tvBoardList).run {
                setHorizontalSpacing(ViewUtils.dp2pxInt(18))
                setVerticalSpacing(ViewUtils.dp2pxInt(18))
                this.adapter = ItemBridgeAdapter(adapter)
            }
            // Tells the grid that its size can change as its contents change.
            findViewById<InnerVerticalGridView>(ResourceIds.tvBoardList).setHasFixedSize(false)
            findViewById<InnerVerticalGridView>(ResourceIds.tvBoardList).run {
                val params = this.layoutParams
                item.list?.let {
                    // Rows round up. For example, 5 lists give ceil(2.5) = 3 rows, so the height
                    // is 53 + 3 × 150 + 2 × 24 = 551 dp before conversion to pixels.
                    val row = ceil(it.size / 2.0).toInt()
                    // top list 初始高度设置为固定的高度
                    params.height = ViewUtils.dp2pxInt(53) + row * ViewUtils.dp2pxInt(150) + (row - 1) * ViewUtils.dp2pxInt(24)
                }
                layoutParams = params
            }
        }
        item.list?.let { adapter.addAll(0, it) }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }
}
