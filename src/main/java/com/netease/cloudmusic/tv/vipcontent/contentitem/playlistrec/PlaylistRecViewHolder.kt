/*
 * Hosts a single horizontal row of playlist cards inside the VIP content block. init sets up the
 * grid's rows, spacing and size. It wraps the lazily created ArrayObjectAdapter, whose items are
 * shown by PlaylistRecPresenter, in an ItemBridgeAdapter2 that adds focus and click handling, and
 * then registers an exposure report. onBind fills the adapter from a list; an empty list, like
 * onLoadDataError, instead posts this block's index to the view model's selected-tab LiveData.
 * Focus updates the shared highlight and bolds the card title, and a click routes to the playlist
 * detail page with the list id.
 */
package com.netease.cloudmusic.tv.vipcontent.contentitem.playlistrec

import android.graphics.Typeface
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.Presenter
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.app.paging.PositionArrayAdapter
import com.netease.cloudmusic.iot.databinding.ItemTvVipContentBinding
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.router.RouterUris
import com.netease.cloudmusic.tv.ui.ScreenDimens
import com.netease.cloudmusic.tv.vipcontent.VipReport
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabRecommendPlayListVo
import com.netease.cloudmusic.tv.vipcontent.contentitem.VipContentBlockPresenter.ContentViewHolder
import com.netease.cloudmusic.tv.vipcontent.tabs.VipContentViewModel
import com.netease.cloudmusic.tv.widgets.focus.ItemBridgeAdapter2
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.dp
import com.sankuai.waimai.router.core.UriRequest

class PlaylistRecViewHolder(binding: ViewBinding) : ContentViewHolder(binding), INoProguard {

    /**
     * Used as the log tag for the focus and click messages below.
     */
    val TAG: String = "PlaylistRecViewHolder"

    // 延迟初始化 adapter
    val adapter: ArrayObjectAdapter by lazy { PositionArrayAdapter(PlaylistRecPresenter()) }

    /**
     * itemData must be a List and viewModel a VipContentViewModel, or the casts throw.
     */
    override fun onBind(itemData: Any, viewModel: ViewModel, index: Int) {
        (itemData as List<*>).let {
            // postValue delivers the index to observers asynchronously on the main thread instead
            // of filling the row.
            if (it.isEmpty()) {
                (viewModel as VipContentViewModel).getSelectedTabIndex().postValue(index)
            } else {
                // With no diff callback, setItems replaces the previous items all at once rather
                // than diffing them.
                adapter.setItems(it, null)
            }
        }
    }

    override fun onLoadDataError(viewModel: VipContentViewModel, index: Int) {
        // A load error is handled the same way as an empty list.
        viewModel.getSelectedTabIndex().postValue(index)
    }

    init {
        // binding must be an ItemTvVipContentBinding; any other binding throws ClassCastException here.
        val gridBinding = binding as ItemTvVipContentBinding
        gridBinding.itemList.apply {
            // One row makes the grid a single horizontal strip of cards.
            setNumRows(1)
            // 卡片间隔为 screenSpacing 减 2Dp
            setItemSpacing(ScreenDimens.itemSpacing.toInt() - 2.dp())
            // The cast requires the grid's parent to be a ConstraintLayout; the row gets a fixed
            // 215dp height and an 11dp top margin.
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                height = 215.dp()
                topMargin = 11.dp()
            }

            // The qualified name is needed because, inside apply, a bare adapter would refer to
            // the grid's own adapter property.
            adapter = object : ItemBridgeAdapter2(this@PlaylistRecViewHolder.adapter) {
                override fun createItemFocusListener(): ItemFocusListener {
                    return object : ItemFocusListener {
                        override fun onItemFocusChanged(
                            itemView: View,
                            itemViewHolder: Presenter.ViewHolder?,
                            item: Any?,
                            hasFocus: Boolean,
                            position: Int
                        ) {
                            IotLogger.log(TAG, "item focus change, focusView: $itemView")
                            // highlightHelper comes from ContentViewHolder and moves the highlight
                            // with focus.
                            highlightHelper.updateHighlight(itemView, hasFocus)
                            // The cast assumes every card in this row comes from
                            // PlaylistRecPresenter; the title is bold while focused and normal
                            // otherwise.
                            if (hasFocus) {
                                (itemViewHolder as PlaylistRecPresenter.InnerViewHolder).binding.tvDesc.typeface = Typeface.DEFAULT_BOLD
                            } else {
                                (itemViewHolder as PlaylistRecPresenter.InnerViewHolder).binding.tvDesc.typeface = Typeface.DEFAULT
                            }
                        }
                    }
                }

                override fun createItemClickListener(): ItemClickListener? {
                    return object : ItemClickListener {
                        override fun onItemClick(
                            itemView: View,
                            itemViewHolder: Presenter.ViewHolder?,
                            item: Any?,
                        ) {
                            IotLogger.log(TAG, "item click , focusView: $itemView")
                            (item as? VipTabRecommendPlayListVo)?.let {
                                // The route URI is built from the "playlist/detail" segment; the
                                // cover URL is added as a query parameter only when non-empty,
                                // while LIST_ID always goes as an extra.
                                val builder = RouterUris.uriHelper.createUri(
                                    listOf("playlist/detail")
                                ).buildUpon()
                                if (it.coverUrl.isNotEmpty()) {
                                    builder.appendQueryParameter("COVER_URL", it.coverUrl)
                                }
                                KRouter.route(
                                    UriRequest(itemView.context, builder.build())
                                        .putExtra("LIST_ID", it.id)
                                )
                            }
                        }
                    }
                }
            }
        }
        // The exposure report is registered once per holder, at construction, not on each bind.
        VipReport.reportExposure(gridBinding.root, "mod_tv_vip_choiceness_recommend_songlist")
    }
}
