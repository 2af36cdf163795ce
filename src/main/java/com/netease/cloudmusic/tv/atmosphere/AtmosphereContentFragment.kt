/*
 * Shows a list of atmosphere video cards above a two-view preview area. Focusing a card fills in
 * its title, subtitle and first tag icon and flips the preview to that card's source; clicking a
 * card saves its video info and opens its target URL. Cards come from two paths: loadContent puts
 * cached cards into an empty list, and the repository's mediator, observed in onActivityCreated,
 * replaces them on success and drives the status view on error or loading. The binding, status
 * helper and adapter are built across onCreateView, onViewCreated and onActivityCreated and
 * cleared in onDestroyView, so list and flipper setup need the view to exist first.
 */
package com.netease.cloudmusic.tv.atmosphere

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.lifecycle.viewModelScope
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.DiscoveryCacheStore
import com.netease.cloudmusic.app.StatusViewController
import com.netease.cloudmusic.app.paging.PositionArrayAdapter
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.iot.binding.VideoBackgroundBinding as ItemPreviewVideoLayoutBinding
import com.netease.cloudmusic.iot.binding.PreviewVideoBinding
import com.netease.cloudmusic.tv.activity.FastKeyDownHelper
import com.netease.cloudmusic.tv.atmosphere.source.toLiveModel
import com.netease.cloudmusic.tv.atmosphere.viewmodel.AtmosphereViewModel
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosVideoInfo
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosphereListenHelper
import com.netease.cloudmusic.tv.block.AtmosphereHintScene
import com.netease.cloudmusic.tv.card.UniVideoCardPresenter
import com.netease.cloudmusic.tv.fragment.TVHomePageFragment
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.task.ContentItem
import com.netease.cloudmusic.tv.task.TaskReporter
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.tv.topvideo.ui2.LivePosterHelper
import com.netease.cloudmusic.tv.topvideo.ui2.PreviewVideoHelper
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.ViewUtils
import kotlinx.coroutines.launch

@PageTrack(
    path = "page_tv_atmosphere",
)
class AtmosphereContentFragment : TVHomePageFragment() {
    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView; code that
     * may run outside that window checks _binding instead.
     */
    private val binding
        get() = _binding!!
    private var _binding: PreviewVideoBinding? = null
    private val viewModel: AtmosphereViewModel by viewModels()
    /**
     * Set in setupList and nulled in onDestroyView; every caller uses a safe call, so late updates
     * after the view is gone do nothing.
     */
    var adapter: ArrayObjectAdapter? = null
        private set
    /**
     * Set only by the cache path, so a later loading result does not cover cached cards with the
     * loading state.
     */
    private var dataLoaded: Boolean = false
    var statusHelper: StatusViewController? = null
        private set
    var dpadHelper: FastKeyDownHelper? = null
        private set
    /**
     * Stays null if its constructor throws inside runCatching in onViewCreated, so every use goes
     * through a safe call.
     */
    private var atmosphereHelper: AtmosphereHintScene? = null
    private fun setupList() {
        // Only gaining focus calls bindCard, so the header and preview keep showing the last
        // focused card when focus leaves the list.
        adapter = PositionArrayAdapter(
            UniVideoCardPresenter(
                onClick = { view, data, _ ->
                    AtmosphereListenHelper.saveVideoInfo(
                        AtmosVideoInfo(
                            data.id,
                            data.coverUrl,
                            videoName = data.detail.toString(),
                            deliveryCode = viewModel.category
                        )
                    )
                    UrlRedirector.openUrl(view.context, data.targetUrl)
                },
                onFocusChange = { _, data, _, isFocused ->
                    if (!isFocused) return@UniVideoCardPresenter
                    bindCard(data)
                },
                extraOperator = { view, data, _ ->
                    ElementBuilder.newBuilder(view)
                        .setElementId("cell_tv_atmosphere_card")
                        .createParams()
                        .setCid(data.title)
                        .setCtype("spm")
                        .setPosition(data.biPosition)
                },
                config = UniVideoCardPresenter.UniCardConfig(
                    iconPadding = 1,
                )
            )
        )
        binding.list.adapter = ItemBridgeAdapter(adapter)
        // dpadHelper is created in onActivityCreated after setupList, so until then the fallback
        // of false lets every key through to the list.
        binding.list.setOnKeyInterceptListener {
            dpadHelper?.shouldHandleKey(it) ?: false
        }
    }

    /**
     * Guests get two image posters backed by LivePosterHelper; other users get two inflated video
     * layouts backed by PreviewVideoHelper. Either way the flipper is given a pair of views to
     * switch between.
     */
    private fun setupPreviewFlipper() {
        if (TvUtils.isGuest()) {
            val view1 = SimpleDraweeView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            val view2 = SimpleDraweeView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            val releaseHelper1 = LivePosterHelper(view1, this)
            val releaseHelper2 = LivePosterHelper(view2, this)
            binding.flipper.setViews(view1, view2, releaseHelper1, releaseHelper2)
        } else {
            val backBinding1 = ItemPreviewVideoLayoutBinding.inflate(LayoutInflater.from(context), null, false)
            val backBinding2 = ItemPreviewVideoLayoutBinding.inflate(LayoutInflater.from(context), null, false)
            val helper1 = PreviewVideoHelper(backBinding1, this, "atmostab")
            val helper2 = PreviewVideoHelper(backBinding2, this, "atmostab")
            binding.flipper.setViews(
                backBinding1.root,
                backBinding2.root,
                helper1,
                helper2
            )
        }
        binding.flipper.clearAnimations(null, null)
    }

    private fun bindCard(data: CardData) {
        binding.title.text = data.title
        binding.subTitle.text = data.subTitle
        // Only the first tag is used. Its dp size is converted to pixels once and used for both
        // the icon's layout size and the requested image size, so the two match.
        data.tagInfos?.firstOrNull()?.let { tagInfo ->
            val width = ViewUtils.dp2pxInt(tagInfo.width)
            val height = ViewUtils.dp2pxInt(tagInfo.height)
            binding.activityIcon.updateLayoutParams<ViewGroup.LayoutParams> {
                this.width = width
                this.height = height
            }

            ImageLoadUtils.loadImage(binding.activityIcon, ImageUrlUtils.getImageUrl(tagInfo.tagIcon, width, height))
        }
        val model = toLiveModel(data)
        // Switching only when the source differs means that focusing the same card again does not
        // restart its preview.
        if (!binding.flipper.isCurrentSource(model.id)) {
            binding.flipper.setNextSrc(model)
            binding.flipper.showNextView()
        }

    }

    /**
     * Two loads start here: the cache read in a coroutine and the remote list through the
     * repository, whose result arrives through the mediator observed in onActivityCreated.
     */
    override fun loadContent() {
        super.loadContent()
        // Show cached cards while the remote load runs
        viewModel.viewModelScope.launch {
            // This runs beside loader.load(), so a remote success can arrive first. The cache is
            // applied only while the view exists and no cards are shown, so fresher items stay.
            val localData = DiscoveryCacheStore.loadAtmosphereCache()
            if (localData != null && _binding != null && adapter?.size() == 0) {
                statusHelper?.showEmptyState()
                adapter?.setItems(localData, null)
                (localData.getOrNull(0))?.let { bindCard(it) }
                // Marks the cached cards as shown so that a later loading emission skips the
                // loading state.
                dataLoaded=true
            }
        }
        viewModel.repository.loadModeList()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupList()
        setupPreviewFlipper()
        dpadHelper = FastKeyDownHelper(
            thresholdMs = 200L,
            direction = FastKeyDownHelper.Direction.HORIZONTAL,
            from = "AtmosphereContentFragment"
        )
        // Observing with the view lifecycle stops updates once the view is destroyed, which
        // matters because the handlers reach the binding through bindCard.
        viewModel.repository.mediator.observe(viewLifecycleOwner) { res ->
            when {
                // A successful result replaces whatever is shown, including cached cards, and
                // binds the first new card so the header and preview match the list.
                res.isSuccess -> {
                    statusHelper?.showEmptyState()
                    adapter?.setItems(res.value, null)
                    onContentLoaded()
                    (res.value?.getOrNull(0))?.let { bindCard(it) }
                    IotLogger.i("AtmosphereContentFragment", "load data success")
                }

                res.isError -> {
                    // A retry screen appears only when nothing is shown. For example, if the cache
                    // showed five cards and the remote load then fails, the size is five, so the
                    // cards stay and showEmptyState is called instead.
                    if (adapter?.size() == 0) {
                        statusHelper?.showError { loadContent() }
                    } else {
                        statusHelper?.showEmptyState()
                    }
                }

                // When no branch matches, such as loading after cached cards are shown, the status
                // view is left as it is.
                res.isLoading && !dataLoaded -> {
                    statusHelper?.showLoadingState()
                }
            }
        }
    }

    /**
     * The result of super.onCreateView is ignored; the root of the newly inflated binding becomes
     * the fragment's view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = PreviewVideoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding and adapter are cleared together so that a late cache coroutine or observer
        // finds no view and does nothing.
        _binding = null
        adapter = null
        // The hint is dismissed only while a context is still attached.
        context?.let {
            atmosphereHelper?.dismissHint(it)
        }
    }

    /**
     * Each resume shows the hint, then schedules a delayed one. When the activity is an enabled
     * ContentItem with a non-blank label, the delayed hint is shown from the task report's
     * callback with the skip-task parameters set. If the activity is not a ContentItem, no delayed
     * hint is scheduled.
     */
    override fun onResume() {
        super.onResume()
        TvSpUtils.updateState(false)
        atmosphereHelper?.showHint(requireActivity())
        (activity as? ContentItem)?.let {
            if (it.isEnabled && it.label.isNotBlank()) {
                TaskReporter.reportTask(it.label) {
                    // The report callback may run after the fragment has detached, so the context
                    // is checked again here.
                    context?.let { ctx ->
                        atmosphereHelper?.showAfterDelay(ctx, linkedMapOf<String, Any>().apply {
                            atmosphereHelper?.putSkipTaskParams(this, true)
                        })
                    }
                }
            } else {
                context?.let { ctx ->
                    atmosphereHelper?.showAfterDelay(ctx, linkedMapOf())
                }
            }

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built here because the binding now exists; the status view is placed in the header
        // container and controls the visibility of the list.
        statusHelper = StatusViewController.create(
            statusViewContainer = binding.statusContainer.root,
            rootView = binding.list
        )
        // A failure while building the hint scene is swallowed, leaving the page without hints
        // instead of crashing.
        runCatching {
            atmosphereHelper = AtmosphereHintScene(
                context = requireActivity(),
                lifecycleOwner = viewLifecycleOwner,
                binding = binding
            )
        }
    }

    // The layout's views under the names this page gives them.
    private val PreviewVideoBinding.list get() = gridView
    private val PreviewVideoBinding.title get() = titleText
    private val PreviewVideoBinding.subTitle get() = subtitleText
    private val PreviewVideoBinding.activityIcon get() = imageView
    private val PreviewVideoBinding.statusContainer get() = headerView

    companion object {
        @JvmStatic
        fun newInstance(tabCode: String, parentTabCode: String?): AtmosphereContentFragment {
            val fragment = AtmosphereContentFragment()
            val arguments = Bundle()
            arguments.putString("bundleKeyTabCode", tabCode)
            if (parentTabCode != null) {
                arguments.putString("bundleKeyTabParentCode", parentTabCode)
            }
            fragment.arguments = arguments
            return fragment
        }
    }
}
