/*
 * Chooses the Leanback row presenter for each block of the TV Dolby zone screen. For a BlockData
 * item, it first reuses a presenter cached under the block's code. If there is none, it asks
 * BlockPresenterFactory, and only when that returns null does it build one from the block's
 * showType; every other item gets null. Each built presenter wires its cards to URL opening,
 * playback or a block reload through the fragment's DolbyRegionViewModel, and tags its views with
 * ElementBuilder for click and exposure reporting. SONG_LIST blocks are also recorded by code on
 * every call, so the song clicks of a cached presenter play that block's latest list.
 */
package com.netease.cloudmusic.tv.dolbyregion.presenter

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.lifecycle.ViewModelProvider
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.registry.createAdapter
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.card.InfoCardPresenter
import com.netease.cloudmusic.tv.card.OneButtonPresenter
import com.netease.cloudmusic.tv.card.SquareCardPresenter
import com.netease.cloudmusic.tv.card.SquareVideoCardPresenter
import com.netease.cloudmusic.tv.card.DolbyCardPresenter
import com.netease.cloudmusic.tv.card.TwoButtonPresenter
import com.netease.cloudmusic.tv.block2.BackTopBlockPresenter
import com.netease.cloudmusic.tv.block2.BlockResourcePresenter
import com.netease.cloudmusic.tv.block2.HorizontalBlockPresenter
import com.netease.cloudmusic.tv.dolbyregion.DolbyRegionFragment
import com.netease.cloudmusic.tv.dolbyregion.data.DolbyExtra
import com.netease.cloudmusic.tv.dolbyregion.data.DolbyRegionViewModel
import com.netease.cloudmusic.tv.homepage.BlockPresenterFactory
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.MapTrimmer
import com.netease.cloudmusic.tv.ui.QualityBadges
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.utils.ViewUtils

/**
 * TV端 杜比专区 模块
 **/
class DolbyRegionPresenterSelector(val fragment: DolbyRegionFragment) : PresenterSelector() {

    /**
     * Fetched lazily through a ViewModelProvider on the fragment, so it is the same instance any
     * other lookup on this fragment for this class returns. Only the refresh buttons use it, to
     * reload blocks through otherRepository.
     */
    private val viewModel: DolbyRegionViewModel by lazy {
        ViewModelProvider(fragment).get(DolbyRegionViewModel::class.java)
    }

    /**
     * Consulted before the showType switch: any presenter it returns for a block wins, so the
     * switch only serves blocks it yields null for.
     */
    private val cardPresenterFactory = BlockPresenterFactory(fragment)

    /**
     * Presenters are keyed by blockCode, not showType, so two blocks of the same type get separate
     * presenters. Insertion order is kept, and after each new presenter the map goes to MapTrimmer
     * with a limit of 5.
     */
    private val presenterCache = LinkedHashMap<String, Presenter>()

    /**
     * Holds the latest BlockData for each SONG_LIST block, overwritten on every getPresenter call
     * for that block, even when the presenter comes from the cache. The song click handler reads
     * it to build the play queue.
     */
    private val blockDataByCode = LinkedHashMap<String, BlockData>()

    /**
     * Returns null for any item that is not BlockData, and for a BlockData whose showType neither
     * the factory nor the switch handles.
     */
    override fun getPresenter(item: Any): Presenter? {
        var presenter: Presenter? = null
        if (item is BlockData) {
            when (item.showType) {
                "SONG_LIST" -> {
                    // Recorded before the cache check, so the stored data stays current when the
                    // block comes back with new contents.
                    blockDataByCode[item.blockCode] = item
                }
            }
            // A cache hit returns at once, so the lambdas in that presenter keep the item captured
            // when it was built; only blockDataByCode reflects newer data.
            if (presenterCache.containsKey(item.blockCode)) return presenterCache[item.blockCode]
            (cardPresenterFactory.createPresenter(item)
                ?: when (item.showType) {
                    "BIG_TWO_ROW_LIST" -> BlockResourcePresenter(
                        objectAdapter = createAdapter {
                            // Video cards of the big two-row grid open their target URL on click.
                            // Each card element reports as a video with the card's id, position,
                            // trace id and title.
                            addPresenter(CardData::class.java, SquareVideoCardPresenter(
                                onClickListener = { view, cardData, _ ->
                                    UrlRedirector.openUrl(view.context, cardData.targetUrl)
                                },
                                rcmdMusicElementBuilder = { view, cardData, _ ->
                                    ElementBuilder.newBuilder(view)
                                        .setElementId("cell_tv_dolby_zone_video")
                                        .setData(cardData)
                                        .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
                                        .createParams()
                                        .setCid(cardData.id)
                                        .setCtype("video")
                                        .setPosition(cardData.biPosition)
                                        .setTraceId(cardData.baseTraceId)
                                        .setName(cardData.title)
                                },
                                config = SquareCardPresenter.SquareCardConfig(
                                    badgeResId = R.drawable.a3z,
                                    isGuest = TvUtils.isGuest()
                                )
                            ))
                        },
                        onClick = { view, _, _ ->
                            ElementBuilder.newBuilder(view)
                                .setElementId("mod_tv_dolby_zone_video")
                                .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
                        },
                        config = BlockResourcePresenter.Config(
                            numColumns = 3,
                            showType = BlockResourcePresenter.RowShowType.BIG_TWO_LINE
                        )
                    )
                    "TWO_ROW_LIST" -> BlockResourcePresenter(
                        objectAdapter = createAdapter {
                            // Song-list cards plus a refresh/more button item. No config is
                            // passed, so the presenter's default row layout applies.
                            addPresenter(
                                CardData::class.java,
                                SquareCardPresenter(
                                    onClickListener = { view, cardData, _ ->
                                        UrlRedirector.openUrl(view.context, cardData.targetUrl)
                                    },
                                    rcmdMusicElementBuilder = { view, cardData, _ ->
                                        ElementBuilder.newBuilder(view)
                                            .setElementId("cell_tv_dolby_zone_songlist")
                                            .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
                                            .setData(cardData)
                                            .createParams()
                                            .setCid(cardData.id)
                                            .setCtype("list")
                                            .setPosition(cardData.biPosition)
                                    },
                                    config = SquareCardPresenter.SquareCardConfig(
                                        badgeResId = R.drawable.a3z,
                                        isGuest = TvUtils.isGuest()
                                    )
                                )
                            )
                            // A TWO_ROW_LIST block also carries a MoreItem. Its refresh action
                            // reloads blocks for the captured item's refreshPositonCode, and it
                            // needs extraData to be a DolbyExtra, or the hard cast throws
                            // ClassCastException. The more action uses a safe cast and tolerates
                            // any extraData.
                            addPresenter(
                                TwoButtonPresenter.MoreItem::class.java,
                                TwoButtonPresenter(
                                    onRefreshClick = { _, _, _ ->
                                        viewModel.otherRepository.loadBlocks((item.extraData as DolbyExtra).refreshPositonCode)
                                    },
                                    onClick = { view, _, _ ->
                                        //去歌单广场
                                        val cat = (item.extraData as? DolbyExtra)?.cat
                                        UrlRedirector.openRoute(
                                            view.context,
                                            "TvPlayListSquareActivity",
                                            cat?.let {
                                                // Only a non-null cat becomes the tabCode entry; a
                                                // null cat or non-DolbyExtra data passes null
                                                // instead of a parameter map.
                                                mapOf("tabCode" to it)
                                            }
                                        )
                                    },
                                    onBindCallback = { view, _, binding ->
                                        ElementBuilder.newBuilder(binding.actionLayout)
                                            .setElementId("btn_tv_dolby_zone_change")
                                            .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
                                        ElementBuilder.newBuilder(binding.moreBtn)
                                            .setElementId("btn_tv_dolby_zone_more")
                                            .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
                                    }
                                )
                            )
                        },
                        onClick = { view, _, _ ->
                            ElementBuilder.newBuilder(view)
                                .setElementId("mod_tv_dolby_zone_songlist_style_two")
                                .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
                        }
                    )
                    "SONG_LIST" -> BlockResourcePresenter(
                        objectAdapter = createAdapter {
                            // Song cards are 412 dp wide in a two-column song-list row. A card
                            // whose resourceType is "SONG" starts playback; any other type opens
                            // its URL.
                            addPresenter(
                                CardData::class.java,
                                InfoCardPresenter(
                                    onClick = { view, cardData, _ ->
                                        if (cardData.resourceType == "SONG") {
                                            // Looked up by code rather than through the captured
                                            // item, so a cached presenter still queues the block's
                                            // most recent list.
                                            val data = blockDataByCode[item.blockCode]
                                            // Only CardData entries enter the queue. For example,
                                            // lists [song a, song b, OneButtonItem] gives ids [a,
                                            // b], and the clicked card's id marks where playback
                                            // starts.
                                            val ids = data?.lists?.filterIsInstance<CardData>()?.map { it.id }
                                            // If no data was recorded for this code, or its lists
                                            // is null, the click does nothing.
                                            if (ids != null) {
                                                // Playback is launched with the fragment, the id
                                                // queue, the clicked id and view, and extra info
                                                // naming this zone as the source.
                                                QualityBadges.launchPlay(
                                                    view.context,
                                                    fragment,
                                                    ids,
                                                    cardData.id,
                                                    view,
                                                    null,
                                                    PlayExtraInfo().also {
                                                        it.sourceName = "TV杜比专区"
                                                        //点击音乐 传递对应的口径
                                                        it.isFromDolbyRegion = true
                                                    }
                                                )
                                            }
                                        } else {
                                            // Cards whose resourceType is anything other than
                                            // exactly "SONG" follow their target URL instead of
                                            // playing.
                                            UrlRedirector.openUrl(view.context, cardData.targetUrl)
                                        }

                                    },
                                    extraOperator = { view, cardData, _ ->
                                        ElementBuilder.newBuilder(view)
                                            .setElementId("cell_tv_dolby_song_rcmd_resource")
                                            .setData(cardData)
                                            .createParams()
                                            .setCid(cardData.id)
                                            .setCtype("song")
                                            .setPosition(cardData.biPosition)
                                            .setTraceId(cardData.baseTraceId)
                                            .setCalg("")
                                    },
                                    config = InfoCardPresenter.InfoConfig(
                                        width = ViewUtils.dp2pxInt(412),
                                        showType = InfoCardPresenter.ShowType.MAIN_PAGE_TYPE
                                    )
                                )
                            )
                            // The refresh button item of a SONG_LIST block reloads blocks by
                            // refreshPositonCode. It has the same DolbyExtra cast requirement as
                            // the TWO_ROW_LIST refresh.
                            addPresenter(
                                OneButtonPresenter.OneButtonItem::class.java,
                                OneButtonPresenter(
                                    onClick = { _, _, _ ->
                                        viewModel.otherRepository.loadBlocks((item.extraData as DolbyExtra).refreshPositonCode)
                                    },
                                    onBindCallback = { view, _, _ ->
                                        ElementBuilder.newBuilder(view)
                                            .setElementId("btn_tv_dolby_song_rcmd_refresh")
                                            .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
                                    }
                                )
                            )
                        },
                        onClick = { view, blockData, _ ->
                            ElementBuilder.newBuilder(view)
                                .setElementId("mod_tv_dolby_song_rcmd")
                                .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
                                .createParams()
                                .setPosition(blockData.biPosition)
                        },
                        config = BlockResourcePresenter.Config(
                            numColumns = 2,
                            showType = BlockResourcePresenter.RowShowType.SONG_LIST
                        )
                    )
                    "ONE_ROW_LIST" -> BlockResourcePresenter(
                        objectAdapter = createAdapter {
                            // ONE_ROW_LIST reuses the song-list card setup of TWO_ROW_LIST in a
                            // single line. It has no button item, so its refresh and more actions
                            // are absent.
                            addPresenter(
                                CardData::class.java,
                                SquareCardPresenter(
                                    onClickListener = { view, cardData, _ ->
                                        UrlRedirector.openUrl(view.context, cardData.targetUrl)
                                    },
                                    rcmdMusicElementBuilder = { view, cardData, _ ->
                                        ElementBuilder.newBuilder(view)
                                            .setElementId("cell_tv_dolby_zone_songlist")
                                            .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
                                            .setData(cardData)
                                            .createParams()
                                            .setCid(cardData.id)
                                            .setCtype("list")
                                            .setPosition(cardData.biPosition)
                                    },
                                    config = SquareCardPresenter.SquareCardConfig(
                                        badgeResId = R.drawable.a3z,
                                        isGuest = TvUtils.isGuest()
                                    )
                                )
                            )
                        },
                        onClick = { view, _, _ ->
                            ElementBuilder.newBuilder(view)
                                .setElementId("mod_tv_dolby_zone_songlist_style_two")
                                .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
                        },
                        config = BlockResourcePresenter.Config(
                            showType = BlockResourcePresenter.RowShowType.ONE_LINE
                        )
                    )
                    "BANNERS" -> DolbyZoneSongListPresenter()
                    "ONE_ROW_BANNER" -> {
                        // Two rows of cards.
                        HorizontalBlockPresenter(
                            objectAdapter = createAdapter {
                                // Each Dolby card reports the block item's data and position
                                // rather than the card's own; only the cid comes from the card.
                                addPresenter(
                                    CardData::class.java,
                                    DolbyCardPresenter(
                                        onClick = { view, cardData, _ ->
                                            UrlRedirector.openUrl(view.context, cardData.targetUrl)
                                        },
                                        extraOperator = { view, cardData, _ ->
                                            ElementBuilder.newBuilder(view)
                                                .setElementId("cell_tv_dolby_zone_songlist")
                                                .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
                                                .setData(item)
                                                .createParams()
                                                .setCid(cardData.id)
                                                .setCtype("list")
                                                .setPosition(item.biPosition)
                                        }
                                    )
                                )
                            },
                            onItemClick = { view, _, _ ->
                                ElementBuilder.newBuilder(view)
                                    .setElementId("mod_tv_dolby_zone_songlist_style_one")
                                    .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
                            },
                            config = HorizontalBlockPresenter.BlockConfig(
                                type = 2
                            )
                        )
                    }
                    "block_view_type_back_top" -> {
                        // The back-to-top block hands its action to the fragment, which drops its
                        // current focus.
                        BackTopBlockPresenter {
                            fragment.clearFocus()
                        }
                    }
                    else -> null
                })?.let {
                    // A newly built presenter is both returned and cached under the block's code.
                    presenter = it
                    presenterCache[item.blockCode] = it
                }
            // Runs only for newly built presenters, since cache hits return earlier, so the trim
            // call happens once per build.
            presenter?.let {
                presenterCache[item.blockCode] = it
                // 限制缓存的 Presenter 数量
                MapTrimmer.trimToSize(presenterCache, 5)
            }
        }
        // Still null when the item was not BlockData or no presenter matched its showType.
        return presenter
    }

}
