/*
 * Fills a three-row grid with up to five recommended songs plus a trailing "more" cell. onBind
 * turns the list into cells. Clicking a song plays the bound songs with the clicked one first, and
 * clicking "more" refreshes the view model tab for the bound type. type and viewModel are set only
 * in onBind, so clicks before the first bind do nothing beyond the icon animation. Empty data and
 * load errors fall back to posting the type to the selected tab index until data has been shown
 * once.
 */
package com.netease.cloudmusic.tv.vipcontent.contentitem.dailyrec

import android.view.View
import androidx.core.view.updateLayoutParams
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.Presenter
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.app.dialog.VipDialogHelper
import com.netease.cloudmusic.app.paging.PositionArrayAdapter
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.iot.databinding.ItemTvVipContentBinding
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.MusicPlaylistPlayer
import com.netease.cloudmusic.tv.activity.PlayEntranceHelper
import com.netease.cloudmusic.tv.vipcontent.VipReport
import com.netease.cloudmusic.tv.vipcontent.bean.ItemType
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabRecommendMusicList
import com.netease.cloudmusic.tv.vipcontent.contentitem.VipContentBlockPresenter
import com.netease.cloudmusic.tv.vipcontent.data.VipContentViewModel as MoreRecItemTab2
import com.netease.cloudmusic.tv.vipcontent.tabs.VipContentViewModel
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects
import com.netease.cloudmusic.tv.widgets.focus.ItemBridgeAdapter2
import com.netease.cloudmusic.ui.component.songitem.DefaultMusicListPlayableChecker
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.clearCacheThen
import com.netease.cloudmusic.utils.dp2pxInt
import kotlin.math.min

/**
 *
 * Displays daily recommendations.
 */
class DailyRecViewHolder(binding: ViewBinding) : VipContentBlockPresenter.ContentViewHolder(binding), INoProguard {
    val TAG = "DailyRecViewHolder"
    /**
     * Holds the cells built in onBind and feeds itemList through the bridge adapter set up in
     * init.
     */
    val adapter: ArrayObjectAdapter by lazy {
        PositionArrayAdapter(DailyRecPresenterSelector())
    }

    override val highlightHelper by lazy {
        FocusEffects.HighlightHelper(4, false)
    }

    /**
     * Songs that can be played, at most the first five bound. It stays null until the first
     * non-empty bind, which is what the empty and error paths check.
     */
    var dataList: List<VipTabRecommendMusicList>? = null

    var type: Int? = null
    var viewModel: ViewModel? = null
    init {
        with(binding as ItemTvVipContentBinding) {
            itemList.apply {
                // Three rows with 11 dp and 46 dp gaps, so six cells make two columns of three.
                setNumRows(3)
                verticalSpacing = 11.dp2pxInt()
                horizontalSpacing = 46.dp2pxInt()
                updateLayoutParams { height = 250.dp2pxInt() }
                adapter = object : ItemBridgeAdapter2(this@DailyRecViewHolder.adapter) {
                    override fun createItemFocusListener(): ItemBridgeAdapter2.ItemFocusListener {
                        return object : ItemBridgeAdapter2.ItemFocusListener {
                            /**
                             * Focus on any cell is passed to the shared highlight helper.
                             */
                            override fun onItemFocusChanged(itemFocusView: View, itemViewHolder: Presenter.ViewHolder, item: Any?, hasFocus: Boolean, position: Int) {
                                IotLogger.log(TAG, "item focus change, focusView: $itemFocusView")
                                highlightHelper.onFocusChanged(itemFocusView, hasFocus)
                            }
                        }
                    }

                    override fun createItemClickListener(): ItemBridgeAdapter2.ItemClickListener {
                        return object : ItemBridgeAdapter2.ItemClickListener {
                            override fun onItemClick(itemClickView: View, itemViewHolder: Presenter.ViewHolder, item: Any?) {
                                IotLogger.log(TAG, "item click , focusView: $itemClickView")
                                // The holder type decides the action: song cells play music, and
                                // the more cell refreshes the tab.
                                when (itemViewHolder) {
                                    is DailyRecPresenter.InnerViewHolder -> {
                                        dataList?.let {
                                            // Entries without musicInfo are dropped, and the
                                            // clicked song is found by id. For example, with five
                                            // songs where the third is clicked, position is 2. If
                                            // there is no match, the result is -1 and playMusics
                                            // returns.
                                            val miList = it.mapNotNull { recommendMusicList ->
                                                recommendMusicList.musicInfo
                                            }
                                            val position = miList.indexOfFirst { mi ->
                                                mi.id == (item as VipTabRecommendMusicList).musicInfo?.id
                                            }
                                            playMusics(miList, position)
                                        }
                                    }
                                    is DailyRecMorePresenter.DailyRecMoreViewHolder -> {
                                        // Needs both a bound type and a VipContentViewModel.
                                        // Without them only the icon animation runs.
                                        type?.let { type ->
                                            (viewModel as? VipContentViewModel)?.let { vm ->
                                                val tab: MoreRecItemTab2? = vm.getTabByType(type)
                                                tab?.refresh()
                                            }
                                        }
                                        itemViewHolder.startIconAnimation()
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }

        // Runs once per holder, at construction, not on each bind.
        VipReport.reportExposure(binding.root, "mod_tv_vip_choiceness_recommend_song")
    }

    /**
     * Out-of-range positions, including -1 from a failed lookup, are ignored. Playback starts only
     * when checkMusicPlayable returns true. The callback handed to it runs clearCacheThen and then
     * asks the request helper to load the tabs again.
     */
    private fun playMusics(ls: List<MusicInfo>, position: Int) {
        if (position < 0 || position >= ls.size) {
            return
        }
        if (VipDialogHelper.checkMusicPlayable(ls[position], view) {
                clearCacheThen {
                }
                (viewModel as? VipContentViewModel)?.getRequestHelper()?.loadTabs()
            }) {
            startPlayMusicsInPosition(ls, position)
        }
    }

    /**
     * Builds a copy with the chosen song moved to the front and the rest kept in order. For
     * example, [A,B,C,D,E] at position 2 becomes [C,A,B,D,E]. It then starts autoplay through the
     * playable filter.
     */
    private fun startPlayMusicsInPosition(ls: List<MusicInfo>, position: Int) {
        if (ls.size <= position) {
            return
        }
        val selectedItem = ls[position]
        val list = ArrayList<MusicInfo>()
        list.addAll(ls)
        if (position != 0) {
            list.removeAt(position)
            list.add(0, selectedItem)
        }
        val builder = MusicPlaylistPlayer.create(list)
            .autoPlay(true)
            .playExtraInfo(PlayExtraInfo())
            .filter(DefaultMusicListPlayableChecker().checker)
        PlayEntranceHelper.startPlayer(view.context, builder.build())
    }

    /**
     * The cast is unchecked, so a list of another element type fails only when its items are used.
     * An empty list keeps the current cells if any are shown, and otherwise posts type to the
     * selected tab index.
     */
    override fun onBind(itemData: Any, viewModel: ViewModel, type: Int) {
        this.type = type
        this.viewModel = viewModel
        itemData as List<VipTabRecommendMusicList>
        val list = itemData.toMutableList()
        if (itemData.isEmpty() && dataList != null) {
            return
        }
        if (itemData.isEmpty() && dataList == null) {
            (viewModel as VipContentViewModel).getSelectedTabIndex().postValue(type)
            return
        }

        // For example, 8 items give dataList five songs and six cells, the sixth marked MORE_ITEM.
        // 3 items give three songs plus a placeholder "more" cell, four cells in all.
        this.dataList = list.subList(0, min(5, list.size))
        val l = mutableListOf<VipTabRecommendMusicList>()
        if (list.size >= 6) {
            l.addAll(list.subList(0, 6))
            // toMutableList copies only the list, so this changes the type of the caller's sixth
            // item object itself.
            l[l.size - 1].type = ItemType.MORE_ITEM
        } else {
            l.addAll(list)
            l.add(VipTabRecommendMusicList(null, null, ItemType.MORE_ITEM))
        }
        adapter.setItems(l, null)
    }

    /**
     * A failure before any data has been shown is handled like an empty first load. Later failures
     * keep the shown cells and only show a toast.
     */
    override fun onLoadDataError(viewModel: VipContentViewModel, type: Int) {
        if (dataList == null) {
            viewModel.getSelectedTabIndex().postValue(type)
        } else {
            ToastUtils.showToastResource(R.string.dho)
        }
    }
}
