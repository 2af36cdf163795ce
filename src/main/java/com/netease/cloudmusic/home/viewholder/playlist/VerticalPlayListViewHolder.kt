/*
 * Shows a titled row of playlist creatives in a horizontally scrolling main-page list. When the
 * base class asks for a sub-adapter, createSubAdapter works out the cell width, installs a
 * matching item decoration and returns a VerticalPlayListSubAdapter. onBindViewHolder then fills
 * the header and hands the creatives to that adapter. A click on the forward arrow is wrapped in
 * ClickTracker begin and end calls and is always logged, while navigation depends on login state.
 */
package com.netease.cloudmusic.home.viewholder.playlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.LoginHelper
import com.netease.cloudmusic.R
import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.home.meta.PlayListBlockItem
import com.netease.cloudmusic.home.viewholder.MainPageAdapter
import com.netease.cloudmusic.home.viewholder.MainPageItemHorizonViewHolder
import com.netease.cloudmusic.home.viewholder.ViewHolderHelper
import com.netease.cloudmusic.layout.banner.BannerLayoutHelper
import com.netease.cloudmusic.module.discovery.ui.viewholder.BaseCreativeAdapter
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.ui.CanScrollHorizonRecyclerView
import com.netease.cloudmusic.utils.DisplayUtils
import org.renrevo.android.nova.typebind.ViewHolderCreator

class VerticalPlayListViewHolder(itemView: View, adapter: MainPageAdapter) : MainPageItemHorizonViewHolder<PlayListBlockItem, PlayListBlockItem.Creative>(itemView, adapter) {

    /**
     * 35dp truncated to whole pixels; getItemSpacing returns this same value as the spacing.
     */
    private val headerHeight = DisplayUtils.Dimens.dp(35f).toInt()

    private val title: TextView = itemView.findViewById(R.id.header)
    private val forwardIcon: ImageView = itemView.findViewById(R.id.ivForward)

    private var itemDecoration: RecyclerView.ItemDecoration? = null
    /**
     * Stays 0.0 until createSubAdapter runs, and is recomputed on each call.
     */
    private var itemWidth: Double = 0.0

    override fun getItemSpacing(): Int {
        return headerHeight;
    }

    override fun getItemHeight(): Int {
        return DisplayUtils.Dimens.dp(65f).toInt()
    }

    override fun getRecyclerView(): CanScrollHorizonRecyclerView {
        return itemView.findViewById(R.id.recyclerView)
    }

    override fun createSubAdapter(item: PlayListBlockItem): BaseCreativeAdapter<PlayListBlockItem.Creative>? {
        val context = itemView.context
        // The 65dp height and 35dp spacing go to the helper with 4.0 and false, and the resulting
        // width is passed on to the sub-adapter.
        itemWidth = BannerLayoutHelper.getItemWidth(context, itemHeight, itemSpacing, 4.0, false)
        itemDecoration = BannerLayoutHelper.createItemDecoration(itemHeight, itemSpacing)
        updateItemDecoration(itemDecoration as RecyclerView.ItemDecoration)
        return VerticalPlayListSubAdapter(itemWidth, item.index, item.showType)
    }

    /**
     * Leaves the current decoration as the only one, so recreating the sub-adapter does not stack
     * spacing. If a different decoration is first, it is swapped for ours. If ours is first among
     * three, all three are removed and ours is added back, leaving one.
     */
    private fun updateItemDecoration(itemDecoration: RecyclerView.ItemDecoration) {
        if (recycler.itemDecorationCount == 0) {
            recycler.addItemDecoration(itemDecoration)
        } else {
            if (recycler.getItemDecorationAt(0) !== itemDecoration) {
                recycler.removeItemDecorationAt(0)
                recycler.addItemDecoration(itemDecoration)
            } else {
                // if there are more than 1 item decoration, remove redundant ones
                if (recycler.itemDecorationCount > 1) {
                    // The range end is read once, so all decorations are removed even though the
                    // count shrinks on each pass.
                    for (i in 0 until recycler.itemDecorationCount) {
                        recycler.removeItemDecorationAt(0)
                    }
                    recycler.addItemDecoration(itemDecoration)
                }
            }
        }
    }


    override fun getItemPosition(item: PlayListBlockItem): Int {
        return item.position
    }

    override fun isCloseable(item: PlayListBlockItem): Boolean {
        return false
    }

    override fun onVisibilityChanged(visible: Boolean) {
    }

    override fun onBindViewHolder(item: PlayListBlockItem, position: Int, offset: Int) {
        super.bindBase(item, position, offset)
        bindTitle(item, position)
        itemAdapter?.setItems(item.creatives)

        // Set on every bind, so the listener captures the current item rather than the one this
        // recycled holder showed before.
        forwardIcon.setOnClickListener {
            ClickTracker.begin(it)
            // Dispatch runs only when LoginHelper reports the user is not logged in and the item
            // has an action; the title falls back to an empty string.
            if (!LoginHelper.isLoggedIn(it.context)) {
                item.action?.let {action ->
                    val showTitle = item.simpleTitleItem?.title ?: ""
                    ViewHolderHelper.dispatcher.dispatchWithTitle(context as MainActivity, action, showTitle)
                }
            }
            PlayListClickLogger.logForwardClick(it, item.showType)
            ClickTracker.end(it)
        }
    }

    private fun bindTitle(item: PlayListBlockItem, position: Int) {
        item.simpleTitleItem?.apply {
            // The qualified receiver is needed because, inside apply, title refers to the title
            // item's own title.
            this@VerticalPlayListViewHolder.title.text = this.title
        } ?: run {
            // Cleared so a recycled holder does not keep the previous item's header.
            title.text = ""
        }
    }

    class Factory : ViewHolderCreator<PlayListBlockItem?, VerticalPlayListViewHolder?>() {
        override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): VerticalPlayListViewHolder {
            // Inflated without attaching, so the RecyclerView adds it; getAdapter() must be a
            // MainPageAdapter or the cast throws.
            val view = inflater.inflate(R.layout.v_discovery_item_common_horizon, parent, false)
            val adapter = getAdapter() as MainPageAdapter
            return VerticalPlayListViewHolder(view, adapter)
        }
    }

}
