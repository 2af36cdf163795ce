/*
 * Shows a list item as one page of a grid, laid out vertically or horizontally according to
 * Config2. onCreateViewHolder inflates a vertical or horizontal grid layout and lets
 * renderItemPresenter set up its grid view. onBindViewHolder then calls the bind method for the
 * same orientation. That method sets the column or row count to nums and fills a new adapter built
 * from a fresh item presenter. Both steps read the same isVertical flag, so a holder is always
 * bound by the method that matches its layout.
 */
package com.netease.cloudmusic.tv.block2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.TVBaseGridView
import androidx.viewbinding.ViewBinding
import com.netease.cloudmusic.binding2.GridBinding
import com.netease.cloudmusic.binding2.TvHorizontalGridBinding

class PageGridPresenter(
    private val createItemPresenter: () -> Presenter,
    private val config: Config2
) : Presenter() {
    /**
     * nums is the column count for vertical grids and the row count for horizontal ones;
     * renderItemPresenter receives the grid view and orientation once per inflate.
     */
    data class Config2(
        val isVertical: Boolean,
        val nums: Int,
        val renderItemPresenter: ((TVBaseGridView, Boolean) -> Unit)? = null
    )

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        when {
            // Items that are not lists, or holders of another type, leave the view unchanged.
            item is List<*> && viewHolder is PageViewHolder -> {
                when {
                    config.isVertical -> viewHolder.bindVertical(item)
                    else -> viewHolder.bindHorizontal(item)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val binding = when {
            config.isVertical -> GridBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
                // Runs once at creation, not on each bind.
                config.renderItemPresenter?.invoke(gridView, config.isVertical)
            }
            else -> TvHorizontalGridBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
                config.renderItemPresenter?.invoke(gridView, config.isVertical)
            }
        }
        // The factory is passed on, not invoked, so every bind gets its own item presenter.
        return PageViewHolder(binding, config.nums, createItemPresenter)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    class PageViewHolder(
        private val binding: ViewBinding,
        private val nums: Int,
        private val createItemPresenter: () -> Presenter
    ) : Presenter.ViewHolder(binding.root) {
        fun bindHorizontal(item: List<*>) {
            when {
                // The binding type is fixed at creation, so a mismatch returns without touching
                // the view.
                binding !is TvHorizontalGridBinding -> return
            }
            binding.gridView.run {
                setNumRows(nums)
                // Each bind builds a new presenter and adapter, replacing the grid's previous
                // content; rebinding with 6 items drops the old adapter and shows those 6.
                val objectAdapter = ArrayObjectAdapter(createItemPresenter())
                adapter = ItemBridgeAdapter(objectAdapter)
                // Inserting at index 0 of the empty adapter keeps the list's order.
                objectAdapter.addAll(0, item)
            }
        }

        fun bindVertical(item: List<*>) {
            when {
                binding !is GridBinding -> return
            }
            binding.gridView.run {
                setNumColumns(nums)
                val objectAdapter = ArrayObjectAdapter(createItemPresenter())
                adapter = ItemBridgeAdapter(objectAdapter)
                objectAdapter.addAll(0, item)
            }
        }
    }
}
