/*
 * Binds a horizontally scrolling weekly voice block. The factory inflates the layout and builds
 * the holder. onBindViewHolder fills the title view and passes the sub items to the adapter made
 * by createAdapter, and onSlide logs which way the user scrolled. createAdapter sizes cards from
 * the same spacing hooks the base class reads, and the view model given to the constructor is
 * passed on to each VoiceWeekAdapter.
 */
package com.netease.cloudmusic.music.biz.voice.home.recommend.viewholder.weekNew

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.netease.cloudmusic.IdRes
import com.netease.cloudmusic.LayoutRes
import com.netease.cloudmusic.common.framework2.base.bi.AnalyticsHub
import com.netease.cloudmusic.helper.layout.BannerLayoutHelper
import com.netease.cloudmusic.module.discovery.ui.viewholder.BaseCreativeAdapter
import com.netease.cloudmusic.music.biz.voice.home.common.viewholder.VoiceSimpleTitleView
import com.netease.cloudmusic.music.biz.voice.home.recommend.viewholder.PositionItemHorizonViewHolder
import com.netease.cloudmusic.ui.CanScrollHorizonRecyclerView
import com.netease.cloudmusic.ui.pt
import com.netease.cloudmusic.voice.home.recommend.page.list.RecommendViewModel

import org.renrevo.android.nova.typebind.TypeBinder

class VoiceWeekBlockVH(
    itemView: View,
    private val viewModel: RecommendViewModel
) : PositionItemHorizonViewHolder<VoiceWeekItem, VoiceWeekSubItem>(itemView) {

    companion object

    private val titleView = itemView.findViewById<VoiceSimpleTitleView>(IdRes.titleView)
    override fun getItemSpacing(): Int = pt(36)

    override fun getEdgeSpacing(): Int = pt(66)

    override fun getRecyclerView(): CanScrollHorizonRecyclerView {
        return itemView.findViewById(IdRes.recyclerView)
    }

    override fun getItemPosition(item: VoiceWeekItem): Int {
        return item.position
    }

    override fun createAdapter(item: VoiceWeekItem): BaseCreativeAdapter<VoiceWeekSubItem> {
        // Uses the same edge spacing (66pt) and item spacing (36pt) that the base class gets from
        // the overrides above, with 2 passed as the count argument.
        val itemWidth = BannerLayoutHelper.getItemWidth(itemView.context, getEdgeSpacing(), getItemSpacing(), 2, false)
        // The block's adapterPosition at creation time is stored in the adapter.
        return VoiceWeekAdapter(itemWidth, adapterPosition, viewModel)
    }

    override fun shouldHandleItem(item: VoiceWeekItem) = false

    override fun shouldHandleDefault() = false

    override fun onSlide(isLeft: Boolean) {
        AnalyticsHub.getInstance().logEvent(null, {
            it["page"] = "recommend_page"
            it["subpage"] = "recommend_tab"
            // Falls back to an empty string when no item is current. module_position is 1-based,
            // hence the +1, so the first block logs 1.
            it["module"] = getCurrentItem()?.blockCode ?: ""
            it["target"] = if (isLeft) "left" else "right"
            it["module_position"] = adapterPosition + 1
        }, {
            it.setEventId("60ae3db256ac94f5015e993d")
        })
    }

    class ViewHolderFactory(private val viewModel: RecommendViewModel) :
        TypeBinder<VoiceWeekItem, VoiceWeekBlockVH>() {

        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VoiceWeekBlockVH {
            return VoiceWeekBlockVH(inflater.inflate(LayoutRes.item_voice_week_block, parent, false) as ViewGroup, viewModel)
        }

    }

    override fun onBindViewHolder(t: VoiceWeekItem, position: Int, extra: Int) {
        // Base binding runs first. The title and list contents are set after it.
        super.onBindViewHolder(t, position, extra)
        //区块标题
        t.title?.let {
            titleView.bindTitle(it)
            titleView.titleData = it.titleData
            titleView.blockCode = t.blockCode
            // 1-based, matching module_position in onSlide.
            titleView.position = position + 1

            // Gives the title view the programs gathered by provideVoices, with nulls removed.
            titleView.subItemList = t.provideVoices().filterNotNull()
        }

        //区块item
        itemView.findViewById<CanScrollHorizonRecyclerView>(IdRes.recyclerView).apply {
            // Clears item animations on the horizontal list on every bind.
            this.itemAnimator = null
        }
        // The safe call skips this when the base class returns no adapter.
        getItemAdapter()?.setItems(t.subItemList)
        bindItemExtras(t, position)
    }

    private fun bindItemExtras(item: VoiceWeekItem, position: Int) {

    }

}
