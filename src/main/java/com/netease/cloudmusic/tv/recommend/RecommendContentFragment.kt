/*
 * Shows the recommendation tab as a paged list of blocks and keeps a loading, error or content
 * state view in step with that list. Data flows from the view model's paging flow into one
 * PagingCardAdapter, sometimes preceded by locally built first-page blocks for an instant first
 * render. The adapter's load states drive the status view and the startup report. Login or
 * purchase changes set a refreshing flag and push the current VIP scene to the view model, which
 * yields new paging data. Separately, loadBackground derives a theme color from an image and
 * shares the resulting gradient and color through an activity-scoped view model.
 */
package com.netease.cloudmusic.tv.recommend

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.createViewModelLazy
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.map
import androidx.recyclerview.widget.DiffUtil
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.timer.LiveEvents
import com.netease.cloudmusic.app.StatusViewController
import com.netease.cloudmusic.app.paging.PagingCardAdapter
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.core.iimage.ImageMainColorInfo
import com.netease.cloudmusic.iot.binding.GridListBinding
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.tv.base.GrayThemeController
import com.netease.cloudmusic.tv.fragment.TVHomePageFragment
import com.netease.cloudmusic.tv.fragment.discovery.DiscoveryPage
import com.netease.cloudmusic.tv.maintab.cache.MainTabCache
import com.netease.cloudmusic.tv.maintab.viewmodel.MainTabViewModel
import com.netease.cloudmusic.tv.membership.purchase.BuyStatusManager
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.recommend.builder.RecommendBlockBuilder
import com.netease.cloudmusic.tv.startup.StartUpReportHelper
import com.netease.cloudmusic.tv.tabs.TabPagerAdapter
import com.netease.cloudmusic.tv.ui.ColorPalette
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.ScreenDimens
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.utils.ColorUtils2
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

class RecommendContentFragment : TVHomePageFragment() {

    private var _binding: GridListBinding? = null

    /**
     * Non-null accessor valid only between onCreateView and onDestroyView; reading it outside that
     * window throws because the backing field is cleared in onDestroyView.
     */
    val binding: GridListBinding
        get() = _binding!!

    /**
     * The factory receives the activity's VIP scene only when this property is first read; later
     * scene changes reach the view model through updateVipScene in reloadOnUserChange.
     */
    val mainViewModel: RecommendContentViewModel by lazy {
        val activity = activity as? MainActivity
        ViewModelProvider(this, RecommendContentViewModel.ViewModelFactory(activity?.sendVipScene)).get(RecommendContentViewModel::class.java)
    }
    /**
     * Scoped to the activity's ViewModelStore, so any other component in the same activity that
     * requests MainTabViewModel gets this instance and sees the published background and tab
     * color.
     */
    val colorViewModel: MainTabViewModel by createViewModelLazy(MainTabViewModel::class, { requireActivity().viewModelStore }) { requireActivity().defaultViewModelProviderFactory }

    /**
     * Created in onCreateView and nulled in onDestroyView, which is why every use goes through a
     * null-safe call.
     */
    var statusHelper: StatusViewController? = null
        private set
    var isBackgroundLoaded = false

    private val placeholderDrawable: Drawable? by lazy {
        ResourceHelper.getCompatDrawable(R.drawable.mr)?.mutate()
    }

    private var objectAdapter: PagingCardAdapter<BlockData>? = null
    /**
     * Set by reloadOnUserChange and cleared by the first refresh Loading state afterwards, so a
     * user change shows the loading view once rather than on every load.
     */
    private var refreshing = false
    /**
     * Holds the single collector that feeds the adapter; each start or refresh cancels the
     * previous one so two flows never submit into the adapter at the same time.
     */
    private var refreshJob: Job? = null

    /**
     * Runs from onActivityCreated, after onCreateView, because it reads binding and the status
     * helper created there.
     */
    private fun initAdapter() {
        objectAdapter = PagingCardAdapter(BlockPresenterSelector(this), BlockItemCallback())

        binding.run {
            listView.adapter = ItemBridgeAdapter(objectAdapter)
            // Keeps up to five off-screen block rows bound.
            listView.setItemViewCacheSize(5)
        }

        objectAdapter?.addLoadStateListener {
            if (it.refresh is LoadState.Loading) { // 正在加载
                IotLogger.log(TAG, "objectAdapter refresh Loading")

                if (refreshing) {
                    statusHelper?.showLoadingState()
                    refreshing = false
                }
            } else if (it.refresh is LoadState.Error) {
                //加载出错 展示重试界面
                IotLogger.log(TAG, "objectAdapter refresh Error")
                // An error with nothing on screen offers a retry of the failed load; when blocks
                // are already shown, they are kept and the same call as on success is made
                // instead.
                if (objectAdapter != null && objectAdapter!!.size() == 0) {
                    statusHelper?.showError { objectAdapter?.retry() }
                } else {
                    statusHelper?.showEmptyState()
                }
            } else if (it.refresh is LoadState.NotLoading) {
                IotLogger.log(TAG, "objectAdapter refresh NotLoading")
                // A NotLoading state with zero items does nothing here, so the status view stays
                // as it was.
                if ((objectAdapter?.size() ?: 0) > 0) {
                    statusHelper?.showEmptyState()

                    onContentLoaded()

                    binding.apply {
                        // Deferred with post so the startup report runs in a later main-thread
                        // message rather than inside this listener.
                        listView.post { StartUpReportHelper.reportStartUpFinish() }
                    }
                }
            }
        }
    }

    fun loadBackground(imageUrl: String) {
        // Guests never get a derived background, so the view, colorViewModel and tab color keep
        // their previous values.
        if (TvUtils.isGuest()){
            return
        }
        // Only a 40dp by 40dp version of the image is fetched, which is enough for color
        // extraction.
        ImageLoadUtils.prefetchImage(
            ImageUrlUtils.getImageUrl(imageUrl, ViewUtils.dp2pxInt(40), ViewUtils.dp2pxInt(40)), object :
                ImageLoadUtils.ImageContext(context) {
                override fun notifyBitmapSet(bitmap: Bitmap?, factory: PlatformBitmapFactory?, supplier: ExecutorSupplier?, info: ImageMainColorInfo?) {
                    super.notifyBitmapSet(bitmap, factory, supplier, info)
                    if (bitmap != null) {
                        // A custom main color is used only if it parses to a non-zero value; a
                        // missing, unparsable or zero color falls back to the first palette color
                        // of the bitmap.
                        val mainColorCustom = ColorPalette.parseColorOr(info?.mainColorCustom, 0).takeIf { it != 0 }
                        val themeColor = mainColorCustom ?: ColorPalette.getPaletteColors(bitmap).get(0)
                        // Top-to-bottom gradient from the theme color at 36% alpha down to fully
                        // transparent.
                        val backgroundDrawable =
                            DrawableFactory2.createGradient(
                                0f, intArrayOf(
                                    ColorUtils2.withAlpha(themeColor, 0.36f),
                                    ColorUtils2.withAlpha(themeColor, 0.0f)
                                ), GradientDrawable.Orientation.TOP_BOTTOM
                            )
                        // The callback may arrive after the view is gone; the null-safe call then
                        // skips the local background while the shared view model is still updated.
                        view?.background = backgroundDrawable
                        colorViewModel.backgroundData.value = backgroundDrawable
                        applyBackgroundColor(themeColor)
                        colorViewModel.tabColorData.value = themeColor
                    }
                }
            })
    }

    fun applyBackgroundColor(color: Int) {
        // Only makes sure the placeholder drawable has been created.
        placeholderDrawable
    }

    override fun startDataCollection() {
        super.startDataCollection()

        refreshJob?.cancel()
        // Launched in the view lifecycle scope, so it also stops when the view is destroyed.
        refreshJob = viewLifecycleOwner.lifecycleScope.launch {
            val activity = activity as? MainActivity
            // Without a VIP scene, locally built first-page blocks are shown immediately; the
            // paging flow's first emission then replaces them.
            if (isNullOrEmpty(activity?.sendVipScene)) {
                val blocks = RecommendBlockBuilder.loadFirstPageBlocks()
                if (blocks != null) {
                    IotLogger.log(TAG, "show local data, size=${blocks.size}")
                    objectAdapter?.submitData(PagingData.from(blocks))
                }
            }

            // collectLatest abandons handling of an older PagingData as soon as a newer one is
            // emitted.
            mainViewModel.pagingFlow.collectLatest {
                IotLogger.log(TAG, "flow data= $it")

                objectAdapter?.submitData(it)
            }
        }
    }

    override fun refreshData() {
        super.refreshData()

        refreshJob?.cancel()
        refreshJob = viewLifecycleOwner.lifecycleScope.launch {
            // Local blocks are injected only when the list is empty, so a refresh over visible
            // content does not flash back to cached data.
            if (objectAdapter != null && objectAdapter!!.size() == 0) {
                val activity = activity as? MainActivity
                if (isNullOrEmpty(activity?.sendVipScene)) {
                    val blocks = RecommendBlockBuilder.loadFirstPageBlocks()
                    if (blocks != null) {
                        IotLogger.log(TAG, "refreshData show local data, size=${blocks.size}")
                        objectAdapter?.submitData(PagingData.from(blocks))
                    }
                }
            }

            // Big-card blocks drop a leading continue-play card when other cards follow it.
            mainViewModel.pagingFlow.map {
                // Example: a BIG_CARD block whose lists are [continue-play, A, B] becomes [A, B];
                // a block whose lists are only [continue-play] is kept unchanged.
                it.map {
                    if (it.showType == "BIG_CARD") {
                        val firstCardData = it.lists.firstOrNull() as? CardData
                        if (firstCardData?.resourceType == "CARD_TYPE_CONTINUE_PLAY" && it.lists.size > 1) {
                            IotLogger.log(TAG, "remove big card item")
                            it.copy(lists = it.lists.subList(1, it.lists.size))
                        } else {
                            it
                        }
                    } else {
                        it
                    }
                }
            }?.collectLatest {
                IotLogger.log(TAG, "refreshData flow data= $it")

                objectAdapter?.submitData(it)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Adapter creation happens here rather than in onCreate because the list view must already
        // exist.
        initAdapter()

        IotLogger.log(TAG, "onActivityCreated")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both observers are bound to the fragment lifecycle, not the view lifecycle, so they
        // survive view recreation and can fire while no view exists.
        LiveEvents.NetworkState.getLoginState().observeWithNoStick(this, Observer {
            reloadOnUserChange()
            IotLogger.log(TAG, "user login changed: $it，objectAdapter is: $objectAdapter")
        })
        BuyStatusManager.buyStatusLiveData.observeWithNoStick(this, Observer {
            reloadOnUserChange()
            IotLogger.log(TAG, "user BuyMemberManager changed: $it，objectAdapter is: $objectAdapter")
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        _binding = GridListBinding.inflate(inflater, container, false)

        statusHelper = StatusViewController(
            binding.statusContainer.root,
            binding.listContainer,
            binding.statusContainer.noResource.root
        )

        binding.apply {
            listView.setVerticalSpacing(ScreenDimens.getItemMarginStart().toInt())

            ElementBuilder.newBuilder(root).setPageId("page_tv_rcmd")
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing these lets the load-state listener and coroutines see null and skip work after
        // the view is gone.
        _binding = null
        statusHelper = null
        objectAdapter = null
        refreshJob?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun applyLayoutSettings() {
        super.applyLayoutSettings()

        ViewUtils.setPaddingTop(binding.root, 0)

        // The list's top padding is 13dp when a top list is present, otherwise the value from
        // ScreenDimens.getRowCount().
        if (MainTabCache.hasTopList()) {
            ViewUtils.setPaddingTop(binding.listView, ViewUtils.dp2pxInt(13))
        } else {
            ViewUtils.setPaddingTop(binding.listView, ScreenDimens.getRowCount())
        }

        val grayTheme = GrayThemeController(activity, null)
        grayTheme.addTopBackground(binding.root)
        // A tab without a parent code links focus to the activity's tab layout; a nested tab links
        // to the DiscoveryPage content view, and each case picks its own top margin.
        if (!TabPagerAdapter.hasParentCode(this)) {
            binding.listView.setTabView((activity as? MainActivity)?.tabLayout)
            val paddingTop = if (MainTabCache.hasTopList()) ScreenDimens.getPaddingTop() else ScreenDimens.getPaddingStart()
            ViewUtils.setMarginTop(binding.listContainer, paddingTop)
        } else {
            binding.listView.setTabView((parentFragment as? DiscoveryPage)?.getContentView())
            val paddingTop = if (MainTabCache.hasTopList()) ScreenDimens.getPaddingBottom() else ScreenDimens.getPaddingEnd()
            ViewUtils.setMarginTop(binding.listContainer, paddingTop)
        }
    }

    override fun clearGridFocus() {
        super.clearGridFocus()

        binding.listView.resetFocus()
    }

    override fun reloadOnUserChange() {
        // Must be set before updateVipScene so the resulting refresh Loading state is shown as a
        // loading view.
        refreshing = true

        mainViewModel.updateVipScene((activity as? MainActivity)?.sendVipScene)
    }

    /**
     * Blocks are matched by blockCode alone, so two blocks sharing a code are treated as the same
     * item and diffed by content.
     */
    private class BlockItemCallback : DiffUtil.ItemCallback<BlockData>() {
        override fun areItemsTheSame(oldItem: BlockData, newItem: BlockData): Boolean =
            oldItem.blockCode == newItem.blockCode

        override fun areContentsTheSame(oldItem: BlockData, newItem: BlockData): Boolean =
            BlockPresenterSelector.areBlockContentsSame(oldItem, newItem)

    }

    companion object {
        private const val TAG = "RecommendContentFragment"

        @JvmStatic
        fun newInstance(tabCode: String, tabParentCode: String?): RecommendContentFragment {
            return RecommendContentFragment().apply {
                arguments = Bundle().apply {
                    putString("bundleKeyTabCode", tabCode)
                    // A null parent code leaves the key absent rather than storing null.
                    if (tabParentCode != null) {
                        putString("bundleKeyTabParentCode", tabParentCode)
                    }
                }
            }
        }

        @VisibleForTesting
        fun isNullOrEmpty(string: String?): Boolean {
            return string == null || string.isEmpty()
        }
    }
}
