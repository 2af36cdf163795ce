/*
 * Leanback presenter in which each item is one page: a list of programs shown in a horizontal grid
 * with numRows rows. Each bind stretches the page container to the screen width. It also tags the
 * container with the first program's page number. Finally it builds a new ArrayObjectAdapter of
 * ProgramPresenter items, bridged into the grid.
 */
package com.netease.cloudmusic.tv.podcast.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.TvHorizontalGridView
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.podcast.detail.order.BaseProgramListViewModel
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.IotLogger

class ProgramListPagePresenter(private val viewModel: BaseProgramListViewModel, private val numRows: Int) : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.layout_program_list_page, parent, false)
        return PageViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // Items that are not lists are skipped, leaving the holder as it was.
        if (item !is List<*>) return
        val pageGrid = viewHolder as? PageViewHolder ?: return
        pageGrid.grid.setNumRows(numRows)
        val container = pageGrid.container
        val layoutParams = container.layoutParams
        layoutParams.width = DisplayUtils.getScreenWidthWithContext(pageGrid.view.context)
        container.setLayoutParams(layoutParams)
        // An empty list or a null page gives no tag. A recycled container then keeps whatever tag
        // it had before.
        val page = (item.getOrNull(0) as? Program)?.page
        if (page == null) {
            IotLogger.warn("ProgramListPagePresenter", "set page error")
        } else {
            container.setTag(R.id.program_page_tag, page)
        }
        // A new adapter is created on every bind instead of reusing the previous one.
        val listRowAdapter = ArrayObjectAdapter(ProgramPresenter(viewModel))
        pageGrid.grid.setAdapter(ItemBridgeAdapter(listRowAdapter))
        listRowAdapter.addAll(0, item as? Collection<*>)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {

    }

    class PageViewHolder(view: View) : ViewHolder(view) {
        val grid: TvHorizontalGridView = view.findViewById(R.id.page)
        val container: ViewGroup = view.findViewById(R.id.pageConainer)
    }
}
