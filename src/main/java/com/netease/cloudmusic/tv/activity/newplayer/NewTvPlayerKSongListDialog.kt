/*
 * Shows a two-tab dialog with a to-sing list, fed by the view model's local cards, and a sung
 * list, fed by its remote cards, in one grid that swaps adapters when a tab button gains focus.
 * onCreateView builds the binding and both adapter chains and starts the data observers;
 * onViewCreated then wires the tab buttons and the header and footer buttons, so it relies on the
 * bindings set there. Card buttons act on PlayService or the local play history and never edit the
 * to-sing list directly. A connectivity broadcast receiver, registered from onCreateView to
 * onDestroyView, asks the view model to refresh its data.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ObjectAdapter
import androidx.lifecycle.Observer
import com.netease.cloudmusic.app.dialog.TvDialogHelper
import com.netease.cloudmusic.app.ui.ToastUtils.showToastResource
import com.netease.cloudmusic.binding2.TwoTextBinding
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.bilog.event.EventBuilder
import com.netease.cloudmusic.iot.binding.TvGridFooterBinding
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.recentplay.manager.LocalPlayHistoryManager
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.viewmodel.IotPlayerViewModel
import com.netease.cloudmusic.tv.card.MusicCardPresenter
import com.netease.cloudmusic.tv.card.getButtonType
import com.netease.cloudmusic.tv.card.getMusicItemAddedStatus
import com.netease.cloudmusic.tv.fragment.TVPlayerModeDialogBase
import com.netease.cloudmusic.tv.maintab.cache.MainTabCache
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.PlaybackLauncher
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.widgets.buttons.MusicMenuItemData
import com.netease.cloudmusic.tv.widgets.buttons.StatusSpec
import com.netease.cloudmusic.tv.widgets.buttons.bindStatus
import com.netease.cloudmusic.tv.widgets.buttons.updateItem
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.cloudmusic.utils.setOnDebounceClickListener
import java.util.WeakHashMap

/**
 * K歌播放器的待唱 / 已唱列表弹窗
 */
class NewTvPlayerKSongListDialog : TVPlayerModeDialogBase() {

    /**
     * Each tab is a singleton object, so the == checks in setCurrentTab and the clear button
     * compare identity.
     */
    sealed class TabType {
        object ToSingTab : TabType()    // 待唱列表
        object SungTab : TabType()      // 已唱列表
    }

    private val tag = "NewTvPlayerKSongListDialog"

    /**
     * Non-null from onCreateView onward; every helper reads it with !!, so none may run before
     * onCreateView.
     */
    private var binding: TvGridFooterBinding? = null
    private var toSingListBinding: TwoTextBinding? = null
    private var sungListBinding: TwoTextBinding? = null
    private var toSingAdapter: ItemBridgeAdapter? = null
    private var sungAdapter: ItemBridgeAdapter? = null
    private var toSingItems: ArrayObjectAdapter? = null
    private var sungItems: ArrayObjectAdapter? = null
    /**
     * Starts on the to-sing tab to match the adapter attached in onCreateView, so the first focus
     * on that tab returns early in setCurrentTab.
     */
    private var currentTab: TabType = TabType.ToSingTab
    /**
     * Keys each sung card's root view to the observer registered when it was bound, so the unbind
     * callback can remove that same observer; weak keys drop entries once a view is collected.
     */
    private val observers = WeakHashMap<View, Observer<List<CardData>>>()

    private val viewModel by activityViewModels<IotPlayerViewModel>()

    /**
     * Reacts to every connectivity broadcast without reading the intent, so any network change
     * triggers both a refresh and a reload.
     */
    private val connectivityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            viewModel.requestRefresh()
            viewModel.requestReload()
        }
    }

    /** 根据tab切换列表的数据源 */
    private fun updateAdapterForTab(tab: TabType) {
        // Assumes binding is set; the identity checks skip reassigning an adapter the grid already
        // holds.
        val gridView = binding!!.gridView
        when (tab) {
            is TabType.ToSingTab -> {
                if (gridView.adapter !== toSingAdapter) {
                    gridView.adapter = toSingAdapter
                }
            }
            is TabType.SungTab -> {
                if (gridView.adapter !== sungAdapter) {
                    gridView.adapter = sungAdapter
                }
            }
        }
    }

    private fun setCurrentTab(tab: TabType) {
        if (tab == currentTab) return
        currentTab = tab
        updateAdapterForTab(tab)
    }

    /** Create the adapters of both lists */
    private fun setupAdapters() {
        // To-sing cards: the first callback handles button presses, and only DEL and TOP do
        // anything.
        val presenter = MusicCardPresenter(
            { _, _, _ -> },
            { view, buttonType, cardData, _ ->
                when (buttonType) {
                    MusicCardPresenter.ButtonType.DEL -> {
                        // A card whose id is no longer in the playing list is ignored.
                        val music = PlayService.getMusicInPlayingList(cardData.id)
                        music?.also {
                            val li = PlayService.getPlayingMusicList()
                            val musicIndex = li.indexOfFirst { musicInfo -> musicInfo.id == cardData.id }
                            val nowIndex = PlayService.getCurrentPlayIndex()
                            val listSize = li.size
                            // Nothing happens for the song being played. The song right after it
                            // only gets a toast. Any other song moves the grid selection and is
                            // played through playMusicNow with false.
                            if (nowIndex != musicIndex) {
                                if ((nowIndex + 1) == musicIndex) {
                                    showToastResource(R.string.dhb)
                                } else {
                                    // When the song is last in the playing list, the selection
                                    // steps back two rows from the card's biPosition, e.g.
                                    // biPosition 6 selects row 4; otherwise it stays on
                                    // biPosition.
                                    val selectedPos = if (musicIndex == listSize - 1) {
                                        cardData.biPosition - 2
                                    } else {
                                        cardData.biPosition
                                    }
                                    binding!!.gridView.selectedPosition = selectedPos
                                    PlaybackLauncher.playMusicNow(view.context, it, false)
                                }
                            }
                        }
                    }

                    MusicCardPresenter.ButtonType.TOP -> {
                        val playingMusic = PlayService.getPlayingMusicInfo()
                        // Only the playing song that is also the last entry of the playing list
                        // gets the toast and an early return. Every other card reaches
                        // reportFavEvent.
                        if (playingMusic.id == cardData.id) {
                            val ll = PlayService.getPlayingMusicList()
                            val lastMusic = ll.last()
                            if (lastMusic.id == cardData.id) {
                                showToastResource(R.string.ddt)
                                return@MusicCardPresenter
                            }
                        }
                        PlaybackLauncher.reportFavEvent(cardData.id)
                    }

                    else -> {}
                }
            },
            { _, _, _, _ -> },
            ToSingBinder,
            // The first row of the to-sing list is the song being sung: it shows no buttons.
            config = MusicCardPresenter.CardConfig(iconRes = R.drawable.q8, showIcon = true)
        )
        // Items go through ArrayObjectAdapter so setItems can diff them, and ItemBridgeAdapter
        // exposes them to the grid.
        toSingItems = ArrayObjectAdapter(presenter)
        toSingAdapter = ItemBridgeAdapter(toSingItems)

        // Sung cards: ADD enqueues, TOP plays now, DEL removes from history. Each needs extraData
        // to be a MusicInfo and is ignored otherwise.
        val sungPresenter = MusicCardPresenter(
            { _, _, _ -> },
            { view, buttonType, cardData, viewHolder ->
                when (buttonType) {
                    MusicCardPresenter.ButtonType.ADD -> {
                        val musicInfo = cardData.extraData as? MusicInfo?
                        if (musicInfo != null && !viewHolder.getMusicItemAddedStatus()) {
                            PlaybackLauncher.enqueueMusic(view.context, musicInfo)
                        }
                    }

                    MusicCardPresenter.ButtonType.TOP -> {
                        val musicInfo = cardData.extraData as? MusicInfo?
                        musicInfo?.also {
                            PlaybackLauncher.playMusicNow(view.context, it)
                        }
                    }

                    MusicCardPresenter.ButtonType.DEL -> {
                        val musicInfo = cardData.extraData as? MusicInfo?
                        musicInfo?.also {
                            LocalPlayHistoryManager.getInstance().removeMusic(
                                it.filterMusicId
                            )
                            // The card is removed from the adapter at once instead of waiting for
                            // the view model to emit new data.
                            sungItems?.remove(cardData)
                        }
                    }

                    else -> {}
                }
            },
            { _, _, _, _ -> },
            { _, cardData, vh ->
                val cardObserver = CardObserver(vh, cardData)
                // Every bound sung card adds its own observer of the local cards, tied to the view
                // lifecycle; the unbind callback below removes it through this map.
                observers[vh.root] = cardObserver
                viewModel.getLocalCards().observe(
                    viewLifecycleOwner,
                    cardObserver
                )
                // Tags the card body and, further down, only its TOP button with statistics
                // element ids and the song id.
                ElementBuilder.newBuilder(vh.leftContainer)
                    .setElementId("cell_tv_ksong_resouce")
                    .createParams()
                    .setCtype("song")
                    .setCid(cardData.id)

                val layout = vh.rightContainer
                layout.children.forEach { view ->
                    if (getButtonType(view) == MusicCardPresenter.ButtonType.TOP) {
                        ElementBuilder.newBuilder(view)
                            .setElementId("cell_tv_ksong_resouce_up")
                            .createParams()
                            .setCtype("song")
                            .setCid(cardData.id)
                    }
                }
            },
            { vh ->
                observers[vh.root]?.also { viewModel.getLocalCards().removeObserver(it) }
            },
            MusicCardPresenter.CardConfig(iconRes = R.drawable.q8)
        )
        sungItems = ArrayObjectAdapter(sungPresenter)
        sungAdapter = ItemBridgeAdapter(sungItems)
        // Each list's count label follows its adapter, e.g. three items show "(3)"; before the tab
        // bindings are assigned the safe calls make this a no-op.
        toSingItems?.registerObserver(object : ObjectAdapter.DataObserver() {
            override fun onChanged() {
                val size = toSingItems?.size() ?: 0
                toSingListBinding?.firstText?.text = "($size)"
            }
        })
        sungItems?.registerObserver(object : ObjectAdapter.DataObserver() {
            override fun onChanged() {
                val size = sungItems?.size() ?: 0
                sungListBinding?.firstText?.text = "($size)"
            }
        })
    }

    /** Configure the clear button */
    private fun setupClearButton() {
        // The clear button lives in the grid's included header.
        val clearButton = binding!!.includedHeader

        val defaultData = MusicMenuItemData(
            icon = R.drawable.qb,
            text = null,
            color = ResourceHelper.getColor(R.color.vi)
        )
        val focusedData = MusicMenuItemData(
            icon = R.drawable.qb,
            text = ResourceHelper.getString(R.string.a0z),
            color = ResourceHelper.getColor(R.color.vj)
        )
        // The unfocused state has no text, so the label appears only while the button has focus.
        clearButton.updateItem(focusedData, defaultData)

        clearButton.root.setOnDebounceClickListener { v ->
            ClickTracker.beforeClick(v)
            // The confirmation title depends on the tab active at click time.
            val title = if (currentTab == TabType.ToSingTab) {
                ResourceHelper.getString(R.string.dbi)
            } else {
                ResourceHelper.getString(R.string.dbh)
            }
            TvDialogHelper.showCommonDialog(
                v.context,
                title,
                ResourceHelper.getString(R.string.dba),
                ResourceHelper.getString(R.string.dbw),
                onLeftClick = EmptyAction,
                onRightClick = {
                    if (currentTab == TabType.ToSingTab) {
                        val playingMusic = PlayService.getPlayingMusicInfo()
                        val playingList = PlayService.getPlayingMusicList()
                        // When the playing song is last, or when both the list and the playing
                        // song are null, the ids match and a toast shows instead.
                        if (playingList?.lastOrNull()?.id == playingMusic?.id) {
                            showToastResource(R.string.dds)
                        } else {
                            PlaybackLauncher.reportClickEvent()
                        }
                    } else {
                        LocalPlayHistoryManager.getInstance().clearMusics()
                        viewModel.clearCards()
                    }
                }
            )
            // Paired with beforeClick above so the tracker brackets the dialog launch.
            ClickTracker.afterClick(v)

        }
    }

    /** 设置两个tab按钮的焦点变化行为 */
    private fun setupTabButtons() {
        // Focus, not clicks, switches tabs: gaining focus marks this tab selected, clears the
        // other, swaps the grid adapter and sends a click event.
        toSingListBinding?.also {
            it.bindStatus(
                height = ViewUtils.dp2pxInt(115),
                text = "待唱列表",
                selectedStatus = StatusSpec(1728053247, 1728053247, 0),
                focusStatus = StatusSpec(-436207616, -436207616, -419430401),
                normalStatus = StatusSpec(-1, -1, 0),
                focusChangeListener = { v ->
                    if (v) {
                        toSingListBinding?.root?.isSelected = true
                        sungListBinding?.root?.isSelected = false
                        // 切换Tab
                        setCurrentTab(TabType.ToSingTab)
                        EventBuilder.newClickEvent().setData(toSingListBinding?.root).send()
                    }
                },
                clickAction = EmptyAction
            )
        }

        // Mirror of the to-sing tab with the selection reversed.
        sungListBinding?.also {
            it.bindStatus(
                height = ViewUtils.dp2pxInt(115),
                text = "已唱列表",
                selectedStatus = StatusSpec(1728053247, 1728053247, 0),
                focusStatus = StatusSpec(-436207616, -436207616, -419430401),
                normalStatus = StatusSpec(-1, -1, 0),
                focusChangeListener = { v ->
                    if (v) {
                        toSingListBinding?.root?.isSelected = false
                        sungListBinding?.root?.isSelected = true
                        // 切换Tab
                        setCurrentTab(TabType.SungTab)
                        EventBuilder.newClickEvent().setData(sungListBinding?.root).send()
                    }
                }
            )
        }
    }


    /** Apply the background for the given color */
    private fun applyBackground(color: Int) {
        binding!!.root.background = NewTvPlayerListDialog.createGradient(color)
    }

    override fun observeBackground() {
        // A preset highlight color is applied once. Without one, the background follows every
        // value emitted by getCountData.
        val color = highlightColor
        if (color != null) {
            applyBackground(color)
        } else {
            viewModel.getCountData().observe(viewLifecycleOwner, Observer { color ->
                applyBackground(color)
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Order matters: adapters must exist before the first updateAdapterForTab and before the
        // LiveData observers fill them.
        binding = TvGridFooterBinding.inflate(inflater, container, false)

        binding!!.gridView.apply {
            setScrollToTopWhenBack(false)
        }
        setupAdapters()

        // 默认使用待唱列表adapter
        updateAdapterForTab(TabType.ToSingTab)
        // Posted so the runnable runs after the grid has been attached and laid out.
        binding!!.gridView.post(
            BackToTopRunnable(binding!!.gridView)
        )

        // Null emissions are skipped; non-null lists are diffed into the to-sing adapter with
        // ToSingDiffCallback.
        viewModel.getLocalCards().observe(viewLifecycleOwner) { li ->
            li?.also {
                toSingItems?.setItems(it, ToSingDiffCallback())
            }
        }
        viewModel.getRemoteCards().observe(viewLifecycleOwner) { li ->
            li?.also {
                sungItems?.setItems(it, SungDiffCallback())
            }
        }
        // Asks for fresh data and playing items once per created view; results arrive through the
        // observers above.
        viewModel.requestRefresh()
        viewModel.refreshPlayingItems()

        // Set up TwoTextBinding tabs
        toSingListBinding = binding!!.leftPanel
        sungListBinding = binding!!.rightPanel
        // Registered on the activity and balanced by the unregister in onDestroyView.
        activity?.registerReceiver(
            connectivityReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The count observers live with the fragment, not the view, so they are removed only here.
        toSingItems?.unregisterAllObservers()
        sungItems?.unregisterAllObservers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // runCatching absorbs the IllegalArgumentException that unregisterReceiver throws when the
        // receiver is not registered, such as when no activity was present at registration.
        runCatching {
            activity?.unregisterReceiver(connectivityReceiver)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabButtons()

        // When the main-tab cache is enabled, the two footer buttons and the clear button are
        // hidden and made unfocusable, and no click listeners are attached.
        val isNotMainTab = !MainTabCache.isEnabled()
        binding!!.primaryButton.setVisibility(if (isNotMainTab) View.VISIBLE else View.GONE)
        binding!!.secondaryButton.setVisibility(if (isNotMainTab) View.VISIBLE else View.GONE)
        binding!!.includedHeader.root.setVisibility(if (isNotMainTab) View.VISIBLE else View.GONE)

        binding!!.primaryButton.setFocusable(isNotMainTab)
        binding!!.secondaryButton.setFocusable(isNotMainTab)
        binding!!.includedHeader.root.setFocusable(isNotMainTab)
        if (isNotMainTab) {
            setupClearButton()
            binding!!.primaryButton.setOnDebounceClickListener(SongOrderClickListener)
            binding!!.secondaryButton.setOnDebounceClickListener(OrderSongsClickListener)
        }
        // Marks the dialog root as an exposed statistics page and tags each tab and button with
        // its own element id.
        ElementBuilder.newBuilder(binding!!.root)
            .setPageId("page_tv_ksong_to_sung_list")
            .setExposure(true)
        ElementBuilder.newBuilder(toSingListBinding?.root).setElementId("btn_tv_ksong_to_sung_list")
        ElementBuilder.newBuilder(sungListBinding?.root).setElementId("btn_tv_ksong_already_sung_list")
        ElementBuilder.newBuilder(binding!!.primaryButton).setElementId("btn_tv_ksong_search_request")
        ElementBuilder.newBuilder(binding!!.secondaryButton).setElementId("btn_tv_ksong_area_request")
        ElementBuilder.newBuilder(binding!!.includedHeader.root).setElementId("btn_tv_ksong_resouce_clear")
    }

}
