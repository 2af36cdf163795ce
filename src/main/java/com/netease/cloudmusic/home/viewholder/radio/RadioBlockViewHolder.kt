/*
 * Hosts radio creatives in a horizontally scrolling, closeable main-page block. createSubAdapter
 * sizes square cells from the screen width less 30.66dp and the 6.67dp spacing, adds a spacing
 * decoration once, and returns a RadioAdapter. onBindViewHolder passes the creatives to that
 * adapter after the base bind.
 */
package com.netease.cloudmusic.home.viewholder.radio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.cloudmusic.R
import com.netease.cloudmusic.home.meta.RadioBlockItem
import com.netease.cloudmusic.home.viewholder.MainPageAdapter
import com.netease.cloudmusic.home.viewholder.MainPageItemHorizonViewHolder
import com.netease.cloudmusic.layout.banner.BannerLayoutHelper
import com.netease.cloudmusic.module.discovery.ui.viewholder.BaseCreativeAdapter
import com.netease.cloudmusic.ui.CanScrollHorizonRecyclerView
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.ScreenUtils
import org.renrevo.android.nova.typebind.ViewHolderCreator

class RadioBlockViewHolder(itemView: View, adapter: MainPageAdapter) : MainPageItemHorizonViewHolder<RadioBlockItem, RadioBlockItem.Creative>(itemView, adapter) {

    private val adapter: MainPageAdapter = adapter

    override fun onBindViewHolder(item: RadioBlockItem, position: Int, offset: Int) {
        super.bindBase(item, position, offset)
        // itemAdapter may be null, in which case no creatives are set.
        itemAdapter?.setItems(item.creatives)
    }

    override fun getItemPosition(item: RadioBlockItem): Int {
        return item.position
    }


    override fun getItemSpacing(): Int {
        return (DisplayUtils.Dimens.dp(6.67f))
    }

    override fun getRecyclerView(): CanScrollHorizonRecyclerView {
        return itemView.findViewById(R.id.recyclerView)
    }

    override fun getItemHeight(): Int {
        // Zero is passed to BannerLayoutHelper as the height, both for the size calculation and
        // for the decoration.
        return 0
    }

    override fun createSubAdapter(item: RadioBlockItem): BaseCreativeAdapter<RadioBlockItem.Creative>? {
        val context = itemView.context
        // The width argument is the screen width minus 30.66dp; 4.0 and false are passed
        // unchanged.
        val itemSize = BannerLayoutHelper.calculateWidth((context), (ScreenUtils.screenWidth(context) - DisplayUtils.Dimens.dp(30.66f)), itemHeight, itemSpacing, 4.0, false)
        // Added only when the list has no decoration, so repeated adapter creation does not stack
        // spacing. An existing decoration is kept as it is, even if the spacing would now differ.
        if(recycler.itemDecorationCount <= 0) {
            recycler.addItemDecoration(BannerLayoutHelper.createItemDecoration(itemHeight, itemSpacing))
        }
        // The computed size becomes both the width and the height of each RadioAdapter cell.
        return RadioAdapter(itemSize, item.index)
    }

    override fun isCloseable(item: RadioBlockItem): Boolean {
        return true
    }

    override fun onVisibilityChanged(visible: Boolean) {
    }

    class Factory : ViewHolderCreator<RadioBlockItem?, RadioBlockViewHolder?>() {
        override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): RadioBlockViewHolder {
            val view = inflater.inflate(R.layout.v_discovery_radio_block_item, parent, false)
            val adapter = getAdapter() as MainPageAdapter
            return RadioBlockViewHolder(view, adapter)
        }
    }

}
