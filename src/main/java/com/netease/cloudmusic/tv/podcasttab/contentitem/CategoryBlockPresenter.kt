/*
 * Binds a category block: a header filled from the block's extra data and a four-column grid whose
 * items live in an adapter supplied by the caller. bindItem forwards to bindCategory, which runs
 * the bind callback first, then fills the header, configures the grid and attaches an
 * ItemBridgeAdapter over that adapter. Every view holder wraps the same adapter, so all bound
 * grids show the items of the most recently bound block. Releasing a holder does nothing.
 */
package com.netease.cloudmusic.tv.podcasttab.contentitem

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.iot.binding.PodcastCategoryBlockBinding
import com.netease.cloudmusic.registry.DefinitionArrayAdapter
import com.netease.cloudmusic.tv.homepage.SimpleItemPresenter
import com.netease.cloudmusic.tv.mapping.RecentPlayViewHolder
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils

/**
 * 播客页面Category型数据卡位展示
 */
class CategoryBlockPresenter(
    private var objectAdapter: DefinitionArrayAdapter,
    onBindCallback: ((View, BlockData, PodcastCategoryBlockBinding) -> Unit)?,
) : SimpleItemPresenter<PodcastCategoryBlockBinding, BlockData, CategoryBlockPresenter.CategoryBlockViewHolder>(
    onBindCallback
) {

    override fun bindItem(viewHolder: CategoryBlockViewHolder, itemData: BlockData) {
        bindCategory(viewHolder.binding, itemData)
    }

    override fun createViewHolder(parent: ViewGroup): CategoryBlockViewHolder {
        val binding = PodcastCategoryBlockBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CategoryBlockViewHolder(binding)
    }

    /**
     * Public, so a caller can bind a PodcastCategoryBlockBinding directly without going through a
     * view holder.
     */
    fun bindCategory(binding: PodcastCategoryBlockBinding, data: BlockData) {
        super.invokeBindCallback(binding, data)

        // A new header holder wraps binding.header on each bind. setData is called only when
        // extraData is a RecentPlayViewHolder.ViewData; any other or null extra data skips it.
        val recentView = RecentPlayViewHolder(
            binding.header
        )
        IotLogger.warn("RecentBlockPresenter", data.toString())
        (data.extraData as? RecentPlayViewHolder.ViewData)?.let {
            recentView.setData(it)
        }

        val gridView = binding.gridView
        with(gridView) {
            setItemSpacing(ViewUtils.dp2pxInt(24))
            setNumColumns(4)
            // The bridge is attached only once per grid view, so rebinding a recycled view reuses
            // the existing bridge over the shared adapter.
            if (adapter == null) {
                adapter = ItemBridgeAdapter(objectAdapter)
            }
        }

        // Items are replaced only when the list changes. An equal list keeps the bound views.
        if (objectAdapter.unmodifiableList<Any>() != data.lists) {
            objectAdapter.setItems(data.lists, null)
        }
    }

    /**
     * Nothing is detached, so the grid stays attached to the shared adapter after release.
     */
    override fun releaseViewHolder(viewHolder: CategoryBlockViewHolder) {
    }

    class CategoryBlockViewHolder(val binding: PodcastCategoryBlockBinding) : Presenter.ViewHolder(binding.root)
}
