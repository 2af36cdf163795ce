/*
 * Supplies the Leanback presenter for each block of the podcast tab by picking on the block's
 * showType, and caches that presenter under the block's blockCode so later lookups reuse it. Card
 * adapters are built by small setup function objects that register a card presenter per item class
 * and attach click routes and reporting tags. In the recent-play block, a header click passes
 * through openProgram. That method loads the podcast's programs through the fragment-scoped
 * ProgramStatusViewModel, starts playback, then opens the podcast detail page. Unknown showTypes
 * are logged and get no presenter.
 */
package com.netease.cloudmusic.tv.podcasttab

import android.content.Context
import android.net.Uri
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import com.netease.cloudmusic.app.dialog.TvDialogHelper
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.iot.binding.PodcastCategoryBlockBinding
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.registry.AdapterBuilder
import com.netease.cloudmusic.registry.createAdapter
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.ProgramPlayGuard
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.mycollect.viewmodel.ProgramStatusViewModel
import com.netease.cloudmusic.tv.podcasttab.contentitem.CategoryBlockPresenter
import com.netease.cloudmusic.tv.podcasttab.contentitem.TopInfoBlockPresenter
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.block2.BackTopBlockPresenter
import com.netease.cloudmusic.tv.block2.HorizontalBlockPresenter
import com.netease.cloudmusic.tv.card.CaptionCoverCardPresenter
import com.netease.cloudmusic.tv.card.CateCardPresenter
import com.netease.cloudmusic.tv.card.MoreCardPresenter
import com.netease.cloudmusic.tv.card.SquareRecommendCardPresenter
import com.netease.cloudmusic.tv.mapping.RecentPlayViewHolder
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.tv.widgets.TvLoadingDialog
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils

/**
 * Holds the fragment so that presenter callbacks can change its cover, scroll it back to the top
 * and use its view lifecycle for loading.
 */
class PodcastContentSelector(private val fragment: PodcastContentFragment) : PresenterSelector() {
    private val contentHelper: PodcastViewModel = fragment.viewModel
    /**
     * This is a lazy delegate scoped to the fragment, so the view model is only created when
     * openProgram first uses it.
     */
    private val viewModel by fragment.viewModels<ProgramStatusViewModel>()
    /**
     * The key is blockCode alone, so the first presenter made for a code is reused even if a later
     * block with that code has another showType.
     */
    private val presenterCache: MutableMap<String, Presenter> = mutableMapOf()
    override fun getPresenter(item: Any?): Presenter? {
        // Rows that are not BlockData get no presenter.
        if (item !is BlockData) return null
        if (presenterCache.containsKey(item.blockCode)) return presenterCache[item.blockCode]
        // Each known showType builds a new presenter only on a cache miss, so each presenter and
        // its adapter setup is created once per blockCode.
        return when (item.showType) {
            "PODCAST_COMMON" -> HorizontalBlockPresenter(
                createAdapter(CommonBlockSetup(item)),
                config = HorizontalBlockPresenter.BlockConfig(
                    type = 2,
                    height = ViewUtils.dp2pxInt(217)
                ),
                onItemClick = { v, data, _ ->
                    ElementBuilder.newBuilder(v).setElementId("mod_tv_listen_book_common_voicelist")
                        .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
                        .createParams().setCid(data.blockCode).setCtype("spm")
                }
            )

            "PODCAST_RECENT_PLAY" -> CategoryBlockPresenter(createAdapter(CateBlockSetup), RecentGroupBinder())
            "GUESS_LIKE_PODCAST" -> TopInfoBlockPresenter(
                createItemPresenter = { block, presenter, host ->
                    CaptionCoverCardPresenter({ view, cardData, _ -> UrlRedirector.openRoute(view.context, "TvPodcastDetailActivity", mapOf("PODCAST_ID" to "${cardData.id}")) }, { _, selectable, _, selected ->
                        if (selected) {
                            (block.lists.getOrNull(selectable.biPosition - 1) as? CardData)?.let {
                                // biPosition is taken as one-based here: a selected card with
                                // biPosition 3 reads lists index 2, and if that entry is missing
                                // or not CardData, nothing is bound.
                                presenter.bindCardInfo(it, host)
                                // The fragment's cover follows whichever card is focused, and the
                                // bind callback below sets it first from the block's first card.
                                fragment.updateCover(it.coverUrl)
                            }
                        }
                    }, { itemView, data, viewHolder ->
                        ElementBuilder.newBuilder(itemView)
                            .setElementId("cell_tv_listen_book_voicelist")
                            .setPolicy(ReportPolicy.REPORT_POLICY_ALL)
                            .setData(data)
                            .createParams().setCid(data.id)
                            .setCtype("voicelist")
                            .setPosition(data.biPosition)
                            .setTraceId(item.baseTraceId)
                            .setCtrp("")
                    })
                }, onBindCallback = { v, block, host ->
                    val firstCard = block.lists.getOrNull(0) as? CardData
                    if (firstCard != null) fragment.updateCover(firstCard.coverUrl)
                    ElementBuilder.newBuilder(v).setElementId("mod_tv_listen_book_top_rcmd").setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
                }
            )

            "block_view_type_back_top" -> BackTopBlockPresenter {
                // The back-to-top block only forwards its click to the fragment.
                fragment.backToTop()
            }

            else -> {
                // The log carries the bad showType so the unsupported block can be identified.
                IotLogger.log("PodcastContentSelector", "type: error: ${item.showType}")
                // A null result is not cached, so the same unknown type is logged again on every
                // lookup.
                null
            }
        }.also {
            // Only non-null presenters are stored; blocks with unknown types never enter the
            // cache.
            if (it != null) presenterCache[item.blockCode] = it
        }
    }

    /**
     * This companion holds no state, so every recent-play presenter can share one instance as its
     * adapter setup function.
     */
    private companion object CateBlockSetup : (AdapterBuilder) -> Unit {
        override fun invoke(builder: AdapterBuilder) {
            builder.run {
                // A card whose id is 0 shows its icon and every other card hides it; the click
                // opens the category route with the card id.
                val cardPresenter =
                    CateCardPresenter(
                        { view, cardData, _ -> UrlRedirector.openRoute(view.context, "TVPodcastCateActivity", mapOf("CATE_ID" to "${cardData.id}")) },
                        extraOperator = { v, d, vh ->
                            vh.icon.isVisible = d.id == 0L
                            ElementBuilder.newBuilder(v).setElementId("btn_tv_listen_book_category").setPolicy(ReportPolicy.REPORT_POLICY_ALL).setData(d).createParams()
                                .setCid(d.id).setCtype("spm")
                        }
                    )
                // Registering by CardData class means the adapter sends every CardData item to
                // this presenter.
                addPresenter(CardData::class.java, cardPresenter)
            }
        }
    }

    /**
     * Keeps the block so that card reports carry its baseTraceId and the more card opens its
     * action URL.
     */
    private class CommonBlockSetup(private val item: BlockData) : (AdapterBuilder) -> Unit {
        override fun invoke(builder: AdapterBuilder) {
            builder.run {
                val cardPresenter = SquareRecommendCardPresenter(
                    { view, data, _ ->
                        UrlRedirector.openRoute(
                            view.context,
                            "TvPodcastDetailActivity",
                            mapOf("PODCAST_ID" to "${data.id}")
                        )
                    },
                    { _, _, _, _ -> },
                    extraOperator = { v, d, _ ->
                        ElementBuilder.newBuilder(v).setElementId("cell_tv_listen_book_voicelist")
                            .setPolicy(ReportPolicy.REPORT_POLICY_ALL).setData(d)
                            .createParams().setCid(d.id).setCtype("voicelist")
                            .setPosition(d.biPosition).setTraceId(item.baseTraceId).setCtrp("")
                    }
                )
                // The recommendation cards take CardData items, while the trailing more card below
                // is registered under its own data class.
                addPresenter(CardData::class.java, cardPresenter)
                val morePresenter = MoreCardPresenter(
                    { view, _, _ -> UrlRedirector.openUrl(view.context, item.action) },
                    config = MoreCardPresenter.MoreConfig(padding = 0),
                    extraOperator = { v, _, _ -> ElementBuilder.newBuilder(v).setElementId("btn_tv_book_more").setPolicy(ReportPolicy.REPORT_POLICY_CLICK) }
                )
                // A second registration lets one horizontal adapter render both plain cards and
                // the more card.
                addPresenter(MoreCardPresenter.MoreCardData::class.java, morePresenter)
            }
        }
    }

    /**
     * This is an inner class so its click listeners can reach the outer openProgram and, through
     * it, the fragment.
     */
    private inner class RecentGroupBinder : (View, BlockData, PodcastCategoryBlockBinding) -> Unit {
        override fun invoke(v: View, block: BlockData, vh: PodcastCategoryBlockBinding) {
            vh.header.run {
                // The left tile plays entry 0 of the recent list and the right tile plays entry 1;
                // a short list, wrong extra type or non-Program entry gives null, and openProgram
                // then does nothing.
                leftLayout.setOnClickListener { openProgram(it.context, ((block.extraData as? RecentPlayViewHolder.ViewData)?.extra as? MutableList<*>)?.getOrNull(0) as? Program, it) }
                rightLayout.setOnClickListener { openProgram(it.context, ((block.extraData as? RecentPlayViewHolder.ViewData)?.extra as? MutableList<*>)?.getOrNull(1) as? Program, it) }
                // The bottom bar and the whole header share this action, which opens the
                // recent-play tab when logged in and the login route otherwise; with no ViewData
                // it does nothing.
                val action: (View) -> Unit = { view ->
                    (block.extraData as? RecentPlayViewHolder.ViewData)?.run {
                        if (isLogin) {
                            UrlRedirector.openRoute(view.context, "recent/play", mapOf("TAB" to "1"))
                        } else {
                            UrlRedirector.openRoute(view.context, "TvLoginActivity")
                        }
                    }
                }
                bottomLayout.setOnClickListener { action(it) }
                root.setOnClickListener { action(it) }
                // The same entries are read again for reporting; a missing program reports id 0
                // and radio id 0.
                val program1 = ((block.extraData as? RecentPlayViewHolder.ViewData)?.extra as? MutableList<*>)?.getOrNull(0) as? Program
                val program2 = ((block.extraData as? RecentPlayViewHolder.ViewData)?.extra as? MutableList<*>)?.getOrNull(1) as? Program
                // Left and right tiles report positions 1 and 2, along with the program's radio id
                // as an extra parameter.
                ElementBuilder.newBuilder(leftLayout).setElementId("cell_tv_listen_book_voice").setPolicy(ReportPolicy.REPORT_POLICY_ALL).setData(block)
                    .createParams().setCid(program1?.id ?: 0L).setCtype("voice").setPosition(1).put("s_cid_voicelist", program1?.radioId ?: 0L)

                ElementBuilder.newBuilder(rightLayout).setElementId("cell_tv_listen_book_voice").setPolicy(ReportPolicy.REPORT_POLICY_ALL).setData(block)
                    .createParams().setCid(program2?.id ?: 0L).setCtype("voice").setPosition(2).put("s_cid_voicelist", program2?.radioId ?: 0L)

                // The recent-play entrance reports on click only, unlike the tiles, which use the
                // all-events policy.
                ElementBuilder.newBuilder(bottomLayout).setElementId("btn_tv_recentplay_entrance").setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
            }
        }
    }

    /**
     * Shows a loading dialog, asks the view model for the programs of the program's radio, then
     * plays from the chosen program and opens the detail page.
     */
    private fun openProgram(context: Context, program: Program?, view: View) {
        // A null program, from an empty or short recent list, returns before any dialog is shown.
        program ?: return
        // The dialog stays up until the load callback cancels it.
        val dialog = TvLoadingDialog(context).apply { show() }
        // Loading is tied to the fragment's view lifecycle owner, so the callback is scoped to the
        // fragment's view.
        viewModel.bindPrograms(program.radioId, fragment.viewLifecycleOwner, view) {
            dialog.cancel()
            // A null program list skips playback, but the detail page below still opens.
            it?.let { programs ->
                ProgramPlayGuard.playWithFallback(
                    view.context, programs.firstOrNull { item -> item.id == program.id }, programs, repeatAll = false, needPreload = false,
                    playExtraInfo = PlayExtraInfo(program.radioId, ResourceHelper.getString(R.string.aiy), 2, null),
                    function = {
                        TvDialogHelper.showQrCodeDialog(
                            context = context,
                            title = ResourceHelper.getString(R.string.dcf),
                            contentString = ResourceHelper.getString(R.string.dcg),
                            qrcodeUrl = Uri.parse("orpheus://djradio/${program.radioId}").toString()
                        )
                    })
            }
            // Runs after every load callback, whether or not playback started, so the detail page
            // always opens for the program's radio id.
            UrlRedirector.openRoute(view.context, "TvPodcastDetailActivity", mapOf("PODCAST_ID" to program.radioId.toString()))
        }
    }

}
