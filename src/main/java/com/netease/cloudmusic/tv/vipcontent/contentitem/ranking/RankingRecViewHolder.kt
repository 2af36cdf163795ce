/*
 * Shows up to four ranking-list cards in one horizontal row of a VIP content block. init
 * configures the list widget once. It sets a single row, the spacing and the default height, then
 * wraps this holder's ArrayObjectAdapter in a bridge adapter. That adapter drives the focus
 * highlight and routes clicks to the playlist detail page, and init also registers exposure
 * reporting. onBind trims the data to four cards, resizes the list height and replaces the
 * adapter's items. Empty data or a load error instead posts the block type to the view model's
 * selected tab index.
 */
package com.netease.cloudmusic.tv.vipcontent.contentitem.ranking

import android.view.View
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.Presenter
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.app.paging.PositionArrayAdapter
import com.netease.cloudmusic.iot.databinding.ItemTvVipContentBinding
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.router.RouterUris
import com.netease.cloudmusic.tv.vipcontent.VipReport
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabRankingListSongVo
import com.netease.cloudmusic.tv.vipcontent.contentitem.VipContentBlockPresenter
import com.netease.cloudmusic.tv.vipcontent.tabs.VipContentViewModel
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects
import com.netease.cloudmusic.tv.widgets.focus.ItemBridgeAdapter2
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils
import com.sankuai.waimai.router.core.UriRequest
import kotlin.math.min

class RankingRecViewHolder(binding: ViewBinding) : VipContentBlockPresenter.ContentViewHolder(binding),
    INoProguard {

    val TAG = "RankingListRecViewHolder"

    /**
     * This adapter is created lazily on first access from init, so each holder gets one adapter,
     * backed by RankingRecPresenter, that is reused across binds.
     */
    val adapter: ArrayObjectAdapter by lazy { PositionArrayAdapter(RankingRecPresenter()) }

    /**
     * A single helper is shared by the focus listener across every card in the row.
     */
    override val highlightHelper: FocusEffects.HighlightHelper by lazy { FocusEffects.HighlightHelper(4, false) }

    init {
        // The constructor requires an ItemTvVipContentBinding; any other binding throws
        // ClassCastException here.
        val binding = binding as ItemTvVipContentBinding
        binding.itemList.apply {
            setNumRows(1)
            setItemSpacing(ViewUtils.dp2pxInt(18))
            layoutParams.apply {
                // The 367dp default matches the height that onBind uses for three or more cards.
                height = ViewUtils.dp2pxInt(367)
            }.let { layoutParams = it }
            // The qualified reference is needed because inside apply, a bare adapter would resolve
            // to the list widget's own adapter property.
            adapter = object : ItemBridgeAdapter2(this@RankingRecViewHolder.adapter) {
                override fun createItemFocusListener(): ItemBridgeAdapter2.ItemFocusListener {
                    return object : ItemBridgeAdapter2.ItemFocusListener {
                        override fun onItemFocusChanged(
                            view: View,
                            viewHolder: Presenter.ViewHolder?,
                            item: Any?,
                            hasFocus: Boolean,
                            position: Int
                        ) {
                            IotLogger.log(TAG, "item focus change, focusView: $view")
                            highlightHelper.onFocusChange(view, hasFocus)
                        }
                    }
                }

                override fun createItemClickListener(): ItemBridgeAdapter2.ItemClickListener {
                    return object : ItemBridgeAdapter2.ItemClickListener {
                        override fun onItemClick(
                            view: View,
                            viewHolder: Presenter.ViewHolder?,
                            item: Any?
                        ) {
                            IotLogger.log(TAG, "item click , focusView: $view")
                            // The cast holds because onBind only ever puts VipTabRankingListSongVo
                            // items into the adapter.
                            val item = item as VipTabRankingListSongVo
                            KRouter.route(
                                UriRequest(
                                    view.context,
                                    RouterUris.buildUri(listOf("playlist/detail"))
                                ).apply {
                                    // The ranking list's id is what the playlist detail route
                                    // receives as LIST_ID.
                                    putExtra("LIST_ID", item.rankingListId)
                                }
                            )
                        }
                    }
                }
            }
        }
        // Exposure is registered once per holder in init, not on each bind.
        VipReport.reportExposure(binding.root, "mod_tv_vip_choiceness_recommend_toplist")
    }

    override fun onBind(itemData: Any, viewModel: ViewModel, type: Int) {
        // The unchecked cast does not verify element types. The subList shares data with the
        // original list: six lists give the first four, and three lists give all three.
        val rankingList = (itemData as List<VipTabRankingListSongVo>).let {
            it.subList(0, min(it.size, 4))
        }
        // Empty data leaves the adapter's previous items untouched and reports the type through
        // the view model, the same path as onLoadDataError.
        if (rankingList.isEmpty()) {
            (viewModel as VipContentViewModel).getSelectedTabIndex().postValue(type)
            return
        }
        (binding as ItemTvVipContentBinding).itemList.apply {
            layoutParams.apply {
                this.height = when {
                    // One or two cards get 192dp, and three or four get 367dp.
                    rankingList.size <= 2 -> ViewUtils.dp2pxInt(192)
                    else -> ViewUtils.dp2pxInt(367)
                }
            }.let {
                this.layoutParams = it
            }
        }
        // The null second argument means the items are replaced without a diff callback.
        adapter.setItems(rankingList, null)
    }

    override fun onLoadDataError(viewModel: VipContentViewModel, type: Int) {
        viewModel.getSelectedTabIndex().postValue(type)
    }
}
