/*
 * Maps a home-page block's showType string to the Leanback Presenter that renders it, or to null
 * with a log entry when the type is unknown. Most row types become a HorizontalBlockPresenter
 * built from an adapter produced by createAdapter, a BlockConfig giving layout type, row count and
 * height, and an onItemClick callback that fills in exposure-report elements when the block binds.
 * Card clicks route to UrlRedirector, PlayLauncher, ContinuePlayTask or a task dialog, depending
 * on the block. The wrapped TVHomePageFragment supplies context, lifecycle and focus control to
 * the presenters, and in one branch it is cast to RecommendContentFragment to drive its
 * background.
 */
package com.netease.cloudmusic.tv.homepage

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.Presenter
import androidx.lifecycle.lifecycleScope
import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.bilog.event.ReportHelper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.registry.createAdapter
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.mainHelper.HomePageDialogHelper
import com.netease.cloudmusic.tv.bean.HiltDialogVO
import com.netease.cloudmusic.tv.continueplay.ContinuePlayTask
import com.netease.cloudmusic.tv.fragment.TVHomePageFragment
import com.netease.cloudmusic.tv.fragment.discovery.DiscoveryBannerPresenter
import com.netease.cloudmusic.tv.fragment.discovery.KsongZonePresenter
import com.netease.cloudmusic.tv.block2.BackTopBlockPresenter
import com.netease.cloudmusic.tv.block2.BlockPresenter
import com.netease.cloudmusic.tv.block2.HorizontalBlockPresenter
import com.netease.cloudmusic.tv.card.UniCardItemPresenter
import com.netease.cloudmusic.tv.card.RecommendPresenter
import com.netease.cloudmusic.tv.card.UniCardPresenter
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.presenter.bean.ClaimState
import com.netease.cloudmusic.tv.recommend.RecommendContentFragment
import com.netease.cloudmusic.tv.recommend.bean.CrossContinueVO
import com.netease.cloudmusic.tv.signin2.block.SignInBlockPresenter
import com.netease.cloudmusic.tv.ui.QualityBadges as PlayLauncher
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.utils.DimenUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils

/**
 * 寻找创建blockPresenter的工厂类
 */
class BlockPresenterFactory(private val fragment: TVHomePageFragment) {

    /**
     * Builds a new presenter on every call, so callers that cache presenters per view type must do
     * the caching themselves; the lambdas created inside capture both item and the fragment, so a
     * presenter stays tied to the block it was created for.
     */
    fun createPresenter(item: BlockData): Presenter? {
        // Matching is by exact, case-sensitive comparison of showType, and several strings can
        // share one branch, such as BANNER and BigBanner.
        return when (item.showType) {
            "BANNER", "BigBanner" -> {
                val data = BannerPresenterProvider(item)
                DiscoveryBannerPresenter(data, if (item.showType == "BigBanner") {
                    // Only the BigBanner case consults the A/B test, and only group t1 gets the
                    // 284dp banner height; a missing IABTestManager service yields null, which
                    // compares unequal to t1 and falls back to the default config.
                    val isT1 = ServiceFacade.get(IABTestManager::class.java)?.checkBelongToWhichGroup("TV_Bigsizebanner") == "t1"
                    if (isT1) {
                        DiscoveryBannerPresenter.Config2(ViewUtils.dp2pxInt(284))
                    } else {
                        DiscoveryBannerPresenter.Config2()
                    }
                } else {
                    DiscoveryBannerPresenter.Config2()
                }).also { it.attachLifecycle(fragment.viewLifecycleOwner) }
            }

            "PODCAST_VOICE",
            "PODCAST_RADIO_BOOK" -> HorizontalBlockPresenter(
                createAdapter(BlockCardConfigurer(item)::configureBlockCards), config = HorizontalBlockPresenter.BlockConfig(
                    type = 3,
                    numRows = 3,
                    height = ViewUtils.dp2px(365.5f),
                ),
                onItemClick = BlockExposureReporterAlt::reportBlockExposure
            )

            "PODCAST_RADIO", "PLAYLIST" -> {
                // The first-position number badge is hidden only for this one combination-playlist
                // block code; every other PODCAST_RADIO or PLAYLIST block keeps it.
                val hideFirstNumberBadge = item.blockCode == "TV_PAGE_RECOMMEND_COMBINATION_PLAYLIST"
                HorizontalBlockPresenter(
                    createAdapter(BlockCardRegistrarWithFlag(item, hideFirstNumberBadge)),
                    config = HorizontalBlockPresenter.BlockConfig(type = 2, height = ViewUtils.dp2pxInt(217)),
                    onItemClick = BlockExposureTracker
                )
            }

            "PLAYLIST_BLACK" -> HorizontalBlockPresenter(
                createAdapter(PlainBlockCardConfigurer(item)::configureBlockCards),
                config = HorizontalBlockPresenter.BlockConfig(type = 2, height = ViewUtils.dp2px(217.5f)),
                onItemClick = BlockExposureReporterThird::reportBlockExposure
            )

            "SIGN_IN" -> SignInBlockPresenter(fragment)
            "ORDER_SINGED_SONG" -> KsongZonePresenter(fragment)
            "BANNER_DOLBY" -> {
                // The Dolby banner takes its content from GridPresenterProvider rather than from
                // the block item and uses a fixed 184dp height.
                DiscoveryBannerPresenter(
                    GridPresenterProvider::invoke,
                    DiscoveryBannerPresenter.Config2(DimenUtils.dpToPx(184.0)),
                )
            }

            "MUSIC" -> {
                // The adapter has a single UniCardItemPresenter for CardData, given a click
                // handler, MusicCardHandler, a bind callback that sets up reporting and the icon,
                // and card style 1.
                val adapter = createAdapter {
                    addPresenter(CardData::class.java, UniCardItemPresenter({ view, data, _ ->
                        val uri = runCatching { Uri.parse(data.targetUrl) }.getOrNull()
                        // The song id list comes from extraData; entries that are not numeric are
                        // dropped, so a list of "12", "x" and "34" yields ids 12 and 34, while
                        // extraData that is not a List leaves source null and the click does
                        // nothing.
                        val source = (data.extraData as? List<String>)?.mapNotNull { it.toLongOrNull() }
                        if (source != null) {
                            // Both flags come from the card's targetUrl query string: openKSong is
                            // a boolean parameter defaulting to false and TRAIL_MODE must parse as
                            // a Long or it is ignored.
                            val openKSong = uri?.getBooleanQueryParameter("openKSong", false) ?: false
                            val trailMode = uri?.getQueryParameter("TRAIL_MODE")?.toLongOrNull()
                            "RECOMMEND_TYPE_MUSIC openKSong: $openKSong, trailMode: $trailMode"
                            val context = view.context
                            val extraInfo = PlayExtraInfo().apply {
                                sourceName = "推荐专区"
                                if (trailMode != null) {
                                    // sourceId is set only when TRAIL_MODE parsed; otherwise
                                    // PlayExtraInfo keeps its own default.
                                    sourceId = trailMode
                                }
                            }
                            // Playback receives the parsed id list, the clicked card's id, the
                            // clicked view and the source info, together with the karaoke flag and
                            // trail mode taken from the URL.
                            PlayLauncher.launchPlay(
                                context,
                                fragment,
                                ArrayList(source),
                                data.id,
                                view,
                                null,
                                extraInfo,
                                openKSong,
                                trailMode?.toInt()
                            )
                        }

                    }, MusicCardHandler, { view, data, binding ->
                        ElementBuilder.newBuilder(view)
                            .setElementId("cell_tv_homepage_common_model_resource")
                            .createParams()
                            .setCid(data.stringId)
                            .setCtype(data.resourceType)
                            .setPosition(data.biPosition)
                            .setTraceId(item.baseTraceId)
                            .setCtrp(data.biTransparent)
                        // Parsing is repeated here for the bind step, and any failure while
                        // parsing or reading the parameter gives false, which selects the default
                        // icon.
                        val openKSong = runCatching {
                            Uri.parse(data.targetUrl).getBooleanQueryParameter("openKSong", false)
                        }.getOrDefault(false)
                        // Cards whose URL asks to open karaoke show the karaoke icon, and all
                        // others show the card config's default icon.
                        binding.icon.setImageResource(if (openKSong) R.drawable.icon_ksong_card else UniCardItemPresenter.CardConfig.DEFAULT_ICON)
                    }, UniCardItemPresenter.CardConfig(style = 1))
                    )
                }
                // Music cards fill three rows, 280dp tall.
                HorizontalBlockPresenter(adapter, onItemClick = BlockExposureReporter::reportBlockExposure, config = HorizontalBlockPresenter.BlockConfig(
                    type = 3,
                    numRows = 3,
                    height = ViewUtils.dp2pxInt(280)
                ))
            }

            "VIDEO" -> {
                // Video cards get their adapter from ResourceBlockConfigurer bound to this block,
                // laid out as layout type 2 at 211dp.
                val adapter = createAdapter(ResourceBlockConfigurer(item)::configureResourceBlocks)
                HorizontalBlockPresenter(
                    adapter,
                    onItemClick = BlockExposureReporterFourth::reportBlockExposure,
                    config = HorizontalBlockPresenter.BlockConfig(type = 2, height = ViewUtils.dp2px(211.0f)),
                )
            }

            "block_view_type_back_top" -> {
                BackTopBlockPresenter {
                    // The back-to-top block only clears focus in the fragment's grid; scrolling
                    // back to the top depends on how the fragment handles that.
                    fragment.clearGridFocus()
                }
            }

            "GREETING" -> {
                // A null card is ignored, and so is a click while the fragment has no context,
                // such as after it is detached.
                val onClick: (CardData?) -> Unit = { data ->
                    if (data != null) {
                        fragment.context?.let {
                            UrlRedirector.openUrl(it, data.targetUrl)
                        }
                    }
                }
                // Only the sing-zone greeting block gets a fixed 68dp height; for any other block
                // the config's height is left null.
                val greetingHeight = if (item.blockCode == "TV_SING_ZONE_GREETING") ViewUtils.dp2pxInt(68) else null
                BlockPresenter(onClick, BlockPresenter.Config(height = greetingHeight))
            }

            "RECENT_PLAYLIST" -> {
                // Recent playlists use layout type 4 with a separate click handler for the leading
                // activity card.
                HorizontalBlockPresenter(
                    createAdapter(BlockCardRegistrar(item)),
                    config = HorizontalBlockPresenter.BlockConfig(
                        type = 4,
                        height = ViewUtils.dp2px(108.5f),
                        leftActivityCardOnClick = CardUrlClickListener
                    ),
                    onItemClick = RecentPlaylistExposureReporter
                )
            }

            "SONG_LIST_TOPLIST" -> {
                // The toplist adapter comes from a configurer that does not depend on this item,
                // so every toplist block shares the same card setup.
                HorizontalBlockPresenter(
                    createAdapter(SimpleBlockConfigurer::configureSimpleBlock),
                    onItemClick = BlockBindHandler::bindBlock,
                    config = HorizontalBlockPresenter.BlockConfig(type = 2, height = ViewUtils.dp2pxInt(209)))
            }

            "BIG_CARD" -> {
                // Each big card is a RecommendPresenter; the guest-login state is what sets its
                // isLowMachine flag.
                val adapter = createAdapter {
                    addPresenter(
                        CardData::class.java,
                        RecommendPresenter(
                            { view, data, _ ->
                                if (data.resourceType == "CARD_TYPE_CONTINUE_PLAY") {
                                    // A continue-play card whose extraData is not a
                                    // CrossContinueVO does nothing on click; a missing id field is
                                    // passed on as an empty string.
                                    val extra = data.extraData as? CrossContinueVO
                                    if (extra != null) {
                                        ContinuePlayTask(
                                            extra.deviceId.orEmpty(),
                                            extra.sessionId.orEmpty(),
                                            extra.resourceId.orEmpty(),
                                            extra.resourceType.orEmpty(),
                                            view.context,
                                            fragment.lifecycleScope
                                        ).start()
                                    }
                                } else {
                                    // Every card type other than continue-play opens its
                                    // targetUrl.
                                    UrlRedirector.openUrl(view.context, data.targetUrl)
                                }
                            },
                            onFocusChange = ShelfNoopHandler::ignoreClick,
                            { view, data, _ ->
                                ElementBuilder.newBuilder(view)
                                    .setElementId("cell_tv_homepage_common_model_resource")
                                    .createParams()
                                    .setCid(data.stringId)
                                    .setCtype(data.resourceType)
                                    .setPosition(data.biPosition)
                                    .setTraceId(item.baseTraceId)
                                    .setCtrp(data.biTransparent)
                            },
                            RecommendPresenter.RecommendConfig(isLowMachine = TvUtils.isGuest())
                        )
                    )
                }
                // The block-level callback runs when the block binds; it drives the recommend
                // fragment's background and focus, then marks the block and its row list for
                // exposure reporting.
                HorizontalBlockPresenter(
                    adapter,
                    config = HorizontalBlockPresenter.BlockConfig(
                        type = 1,
                        height = ViewUtils.dp2pxInt(250),
                        leftActivityCardOnClick = CardUrlClickHandler
                    ),
                    onItemClick = { view, data, binding ->
                        val mainFragment = fragment as? RecommendContentFragment
                        mainFragment?.let {
                            // The background and the initial focus are taken once per fragment:
                            // only when no background has loaded yet and the start tab is the
                            // recommend tab. Setting the flag stops later rebinds from pulling focus back
                            // into this grid.
                            if (!it.isBackgroundLoaded && it.colorViewModel.isRecommendTab()) {
                                binding.rowList.requestFocus()
                                it.isBackgroundLoaded = true
                            }

                            // The background card is the first CardData titled with the fixed
                            // daily-recommendation title, otherwise the first item; for lists [A,
                            // B] where only B has that title, B is chosen, and an empty list
                            // yields null.
                            val firstDayItem = data.lists.firstOrNull {
                                    e -> (e as? CardData)?.title == "每日推荐"
                            } ?: data.lists.firstOrNull()

                            // When the chosen item is not a CardData or has no coverUrl, no
                            // background is loaded.
                            val firstDayImage = (firstDayItem as? CardData)?.coverUrl

                            // 加载 RecommendContentFragment 的背景
                            if (firstDayImage != null) it.loadBackground(firstDayImage)
                        }

                        ElementBuilder.newBuilder(view)
                            .setElementId("mod_tv_homepage_common_model")
                            .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
                            .createParams()
                            .setCid(data.blockCode)
                            .setCtype("spm")
                            .setPosition(data.biPosition)
                            .setCtrp(data.biTransparent)
                            .setTraceId(data.baseTraceId)
                            .put("title", data.name)

                        ElementBuilder.newBuilder(binding.rowList)
                            .setElementId("mod_tv_homepage_common_model_resource")
                            .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
                        ReportHelper.setExposable(binding.rowList, true)
                    }
                )
            }

            "ARTIST" -> {
                // Artist cards get their adapter from ArtistBlockConfigurer bound to this block,
                // laid out as layout type 2 at 184.5dp.
                val adapter = createAdapter(ArtistBlockConfigurer(item)::configureResourceBlock)
                HorizontalBlockPresenter(adapter,
                    onItemClick = BlockExposureHandler::reportExposure,
                    config = HorizontalBlockPresenter.BlockConfig(type = 2, height = DimenUtils.dpToPx(184.5)))
            }

            "TASK_CENTER" -> {
                // Task-center cards use UniCardPresenter, with clicks driven by the card's
                // extraParam map rather than its targetUrl.
                val adapter = createAdapter {
                    addPresenter(CardData::class.java, UniCardPresenter(
                        onClick = { view, data, _ ->
                            val json = data.extraParam?.get("taskItemDialogVo") as? String
                            "json: $json"
                            if (data.extraParam?.get("taskItemStatus") as? ClaimState == ClaimState.CLAIMED) {
                                // The claimed status is checked first, so a completed task only
                                // shows a toast even when a dialog payload is present.
                                ToastUtils.showToast("任务已完成")
                            } else if (!json.isNullOrEmpty()) {
                                // The dialog payload is a JSON string parsed with the shared Moshi
                                // instance into HiltDialogVO; a null result skips the dialog.
                                val vo = MoshiProvider.moshi().adapter(HiltDialogVO::class.java).fromJson(json)
                                // viewType is always overwritten from extraParam, becoming null
                                // when that key is absent or not a String.
                                vo?.viewType = data.extraParam?.get("taskItemExtraViewType") as? String
                                "vo: $vo"
                                if (vo != null) {
                                    "is FragmentActivity is ${fragment.context is FragmentActivity}"
                                    (fragment.context as? FragmentActivity)?.let {
                                        // The dialog is shown only when the fragment's context is
                                        // a FragmentActivity; otherwise the click has no visible
                                        // effect.
                                        HomePageDialogHelper.showHiltDialog(it, vo);
                                    }
                                }
                            }
                        },
                        onFocusChange = NoOpCardFocusHandler,
                        TaskCardBindHandler
                    ))
                }
                // The task center lays out two rows, 209dp tall.
                HorizontalBlockPresenter(
                    adapter,
                    onItemClick = NoOpBlockHandler,
                    config = HorizontalBlockPresenter.BlockConfig(
                        type = 3,
                        numRows = 2,
                        height = ViewUtils.dp2pxInt(209),
                    )
                )
            }

            else -> {
                // An unrecognised showType is logged with its value so unsupported blocks can be
                // traced.
                IotLogger.log(
                    "PodcastContentSelector",
                    "type: error: ${item.showType}"
                )
                // Returning null leaves the caller with no presenter for this block.
                null
            }
        }
    }
}
