/*
 * Shows a home page block as a header title above a horizontal list of creatives. Factory inflates
 * the block layout and hands the holder the MainPageAdapter. createAdapter sizes cells from a
 * fixed 65dp item height, 35dp spacing and a 3.0 factor, installs a matching item decoration, and
 * builds the creative adapter. onBindViewHolder binds the base state, then the header, then pushes
 * the creatives into the existing list adapter.
 */
package com.netease.cloudmusic.home.viewholder.banner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.R
import com.netease.cloudmusic.home.meta.BannerBlockItem
import com.netease.cloudmusic.home.viewholder.MainPageAdapter
import com.netease.cloudmusic.home.viewholder.MainPageItemHorizonViewHolder
import com.netease.cloudmusic.layout.helper.BannerLayoutHelper
import com.netease.cloudmusic.module.discovery.ui.viewholder.BaseCreativeAdapter
import com.netease.cloudmusic.ui.CanScrollHorizonRecyclerView
import com.netease.cloudmusic.utils.DisplayUtils
import org.renrevo.android.nova.typebind.f_2

internal class VerticalBannerViewHolder(itemView: View, adapter: MainPageAdapter)
    : MainPageItemHorizonViewHolder<BannerBlockItem, BannerBlockItem.Creative>(itemView, adapter) {

    class Factory : f_2<BannerBlockItem, VerticalBannerViewHolder>() {
        override fun c(inflater: LayoutInflater, parent: ViewGroup): VerticalBannerViewHolder {
            val itemView = inflater.inflate(R.layout.item_vertical_banner, parent, false)
            // Casts the factory's adapter to MainPageAdapter, which the holder's base class
            // requires.
            return VerticalBannerViewHolder(itemView, a() as MainPageAdapter)
        }
    }

    override fun onPageVisibilityChanged(visibility: Boolean) {
    }

    override fun getItemPosition(item: BannerBlockItem): Int {
        return item.position
    }

    /**
     * Converted once per holder, while getItemHeight converts on every call.
     */
    private val spacing = DisplayUtils.Dimens.dpToPx(35f)

    override fun getSpacing(): Int {
        return spacing
    }

    override fun getItemHeight(): Int {
        return DisplayUtils.Dimens.dpToPx(65f)
    }

    override fun getRecyclerView(): CanScrollHorizonRecyclerView {
        return itemView.findViewById(R.id.recyclerView)
    }

    override fun createAdapter(item: BannerBlockItem): BaseCreativeAdapter<BannerBlockItem.Creative> {
        val context = itemView.context
        // Kept in a field and also passed to the new adapter, so the decoration and the cells
        // share the same sizing inputs.
        cellWidth = BannerLayoutHelper.calculateCellWidth(context, getItemHeight(), getSpacing(), 3.0, false)
        itemDecoration = BannerLayoutHelper.createItemDecoration(getItemHeight(), getSpacing())
        updateItemDecoration(itemDecoration as RecyclerView.ItemDecoration)
        return VerticalBannerCreativeAdapter(cellWidth,item.index)
    }

    // Leaves the given decoration as the only one on the list.
    private fun updateItemDecoration(itemDecoration: RecyclerView.ItemDecoration) {
        // With no decorations, the new one is simply added.
        if (listView().itemDecorationCount == 0) {
            listView().addItemDecoration(itemDecoration)
        }
        else if(listView().getItemDecorationAt(0) !== itemDecoration) {
            listView().removeItemDecorationAt(0)
            listView().addItemDecoration(itemDecoration)
        } else if (listView().itemDecorationCount > 1) {
            // The count is read once, so removing at index 0 that many times clears all of them.
            // For example, three decorations need three removals before the new one is re-added.
            repeat(listView().itemDecorationCount) {
                listView().removeItemDecorationAt(0)
            }
            listView().addItemDecoration(itemDecoration)
        }
    }

    /**
     * Holds the decoration built by the latest createAdapter call.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    private val headerView: TextView = itemView.findViewById(R.id.header)

    private var cellWidth: Double = 0.0

    override fun isStickyHeader(item: BannerBlockItem): Boolean {
        return false
    }

    private fun bindSimpleTitle(item: BannerBlockItem, position: Int) {
        val simpleTitleItem = item.simpleTitleItem
        if (simpleTitleItem != null) {
            headerView.text = simpleTitleItem.title
        } else {
            // Clears the header when there is no simple title, so a recycled holder does not keep
            // an earlier block's title.
            headerView.text = ""
        }
    }

    override fun onBindViewHolder(item: BannerBlockItem, position: Int, flag: Int) {
        super.bindItem(item, position, flag)
        bindSimpleTitle(item, position)
        // When no list adapter exists yet, the creatives are not pushed.
        listAdapter()?.let {
            it.setItems(item.creatives)
        }
    }

}
