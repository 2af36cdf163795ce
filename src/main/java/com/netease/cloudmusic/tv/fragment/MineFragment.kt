/*
 * Builds the TV "mine" tab page: six entrance tiles, each with a two-cover stack preview and a
 * blurred tile background, plus a header, a banner area and a full-page background image.
 * MinePageViewModel is the single data source. Refreshes are triggered by fetchData, the
 * visibility hint, network events and purchase results, and the results come back through LiveData
 * observers that feed setCoverStack and updateBackgroundBitmap. The binding, both controllers and
 * the network receiver are created in onCreateView and released in onDestroyView. Any code that
 * reads getBinding, including initViews and late image callbacks, therefore needs the view to
 * exist.
 */
package com.netease.cloudmusic.tv.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.app.dialog.LoginDialog
import com.netease.cloudmusic.app.mine.MinePageViewModel
import com.netease.cloudmusic.app.ui.CoverDecor
import com.netease.cloudmusic.app.ui.PlaylistStackView
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.bilog.event.EventBuilder
import com.netease.cloudmusic.common.ThreadUtils
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.iot.binding.TvHomeLayoutBinding
import com.netease.cloudmusic.meta.TVNewBanner
import com.netease.cloudmusic.meta.virtual.freetrial.FreeTrialScene
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.router.RouterUris
import com.netease.cloudmusic.timer.LiveEvents
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.base.TvTabHost
import com.netease.cloudmusic.tv.fragment.mine.MineBannerBinder
import com.netease.cloudmusic.tv.fragment.mine.MineHeaderController
import com.netease.cloudmusic.tv.maintab.cache.MainTabCache
import com.netease.cloudmusic.tv.membership.purchase.BuyStatusManager
import com.netease.cloudmusic.tv.task.ContentItem
import com.netease.cloudmusic.tv.task.TaskReporter
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.ScreenDimens
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.utils.AppPrefs
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.membership.bean.BuyMemberResult
import com.sankuai.waimai.router.core.UriRequest

@PageTrack(path = "page_tv_mine")
class MineFragment : TVHomePageFragment() {
    companion object MineFragmentFactory {
        /**
         * The tab code is always stored, but the parent code and the in-activity flag are written
         * only when non-null. A missing "arg_in_activity" later reads as false through
         * Bundle.getBoolean's default.
         */
        fun newInstance(tabCode: String, parentCode: String?, inActivity: Boolean? = null): MineFragment {
            val fragment = MineFragment()
            val bundle = Bundle().apply {
                putString("bundleKeyTabCode", tabCode)
                parentCode?.let {
                    putString("bundleKeyTabParentCode", it)
                }
                inActivity?.let {
                    putBoolean("arg_in_activity", it)
                }
            }
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Sets no tab code, only the two flags: "arg_in_activity" moves the scroll view margin in
         * applyPaddingStyle, and "arg_consume_task" enables the task report in onResume.
         */
        fun createActivityArguments(): Bundle {
            return Bundle().apply {
                putBoolean("arg_in_activity", true)
                putBoolean("arg_consume_task", true)
            }
        }
    }

    /**
     * Mirrors the last value passed to setUserVisibleHint; the network receiver reads it to decide
     * whether a connectivity broadcast should reload banners.
     */
    private var isVisibleToUser = false
    /**
     * A fresh instance is created and registered in onCreateView and unregistered in
     * onDestroyView.
     */
    private var networkReceiver: NetworkChangeReceiver? = null

    private var binding: TvHomeLayoutBinding? = null
    /**
     * Throws through !! whenever it is read before onCreateView or after onDestroyView, so
     * callbacks that can outlive the view hit this accessor.
     */
    private val getBinding: TvHomeLayoutBinding
        get() = binding!!

    private var presenter: MineHeaderController? = null
    private var secondaryPresenter: MineBannerBinder? = null

    /**
     * Holds the scrimmed bitmap currently used as the root background, so it can be recycled when
     * replaced or when the view is destroyed.
     */
    private var backgroundBitmap: Bitmap? = null
    /**
     * One drawable instance is shared by every tile whose cover pair is entirely empty.
     */
    private val emptyBackground = ColorDrawable(0x29ffffff)
    /**
     * Pixel size used for both the width and height of each cover image request.
     */
    private val coverSize = DisplayUtils.dpToPx(90f)
    private val viewModel: MinePageViewModel by viewModels()

    inner class NetworkChangeReceiver : BroadcastReceiver() {

        // Acts only if the fragment has an activity, is marked visible and the active network
        // reports available; any other broadcast is ignored.
        override fun onReceive(context: Context, intent: Intent) {
            activity?.let {
                if (isVisibleToUser) {
                    val connectivityManager = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val info = connectivityManager.activeNetworkInfo
                    if (info != null && info.isAvailable) {
                        viewModel.loadBannerCache()
                    }
                }
            }
        }
    }

    /**
     * Configures the scroll view, wires clicks and exposure ids, then registers observers last,
     * once the views are prepared.
     */
    override fun initViews() {
        getBinding.scrollView.apply {
            mShowFadingBottom = false
            // The top fade is switched off unless TvUtils.isRestricted() is true, in which case
            // the view keeps its existing setting.
            if (!TvUtils.isRestricted()) {
                mShowFadingTop = false
            }
            mAutoScrollToCenter = true
            (activity as? TvTabHost)?.tabView?.let { verticalTabView ->
                setTabView(verticalTabView)
            }
        }

        bindClickListeners()

        // Registers exposure tracking for the banner and the tile container, while the open-vip
        // button uses REPORT_POLICY_ALL.
        ElementBuilder.newBuilder(getBinding.banner).setElementId("mod_tv_mine_banner").setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
        ElementBuilder.newBuilder(getBinding.roundedLayout).setElementId("mod_tv_mine").setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
        ElementBuilder.newBuilder(getBinding.secondaryButton).setElementId("btn_tv_mine_open_vip").setPolicy(ReportPolicy.REPORT_POLICY_ALL)

        observeViewModel()
    }

    /**
     * Every tile brackets its work with trackClickStart and trackClickEnd. Every tile except
     * recent play also requires the music cookie and shows LoginDialog instead of routing when it
     * is missing.
     */
    private fun bindClickListeners() {
        getBinding.badgeIcon.apply {
            setOnClickListener {
                ClickTracker.trackClickStart(it)
                // The settings entry routes without any login check.
                KRouter.route(UriRequest(this@MineFragment.requireContext(), RouterUris.uriHelper.build(listOf("setting/activity"))))
                ClickTracker.trackClickEnd(it)
            }
            setImageDrawable(ResourceHelper.helper.getDrawable(R.drawable.a7e))
        }

        getBinding.sixthScaleLayout.setOnClickListener { view ->
            ClickTracker.trackClickStart(view)
            val request = UriRequest(this@MineFragment.requireContext(), RouterUris.uriHelper.build(listOf("recent/play")))
            // Only this route is wrapped in runCatching; a failure is logged and the entrance
            // report and click end still run.
            runCatching {
                KRouter.route(request)
            }.onFailure {
                IotLogger.Logger.e("MineFragment", "open RecentPlayActivity error" + it.message)
            }
            reportEntranceClick(view)
            ClickTracker.trackClickEnd(view)
        }

        getBinding.fourthScaleLayout.setOnClickListener { view ->
            ClickTracker.trackClickStart(view)
            reportEntranceClick(view)
            if (ErrorHandler.hasMusicUCookie()) {
                // Uses the current userId value and falls back to the stored star playlist id only
                // when that value is null. A non-positive id opens nothing, but the click is still
                // reported and tracked.
                val starPlayListId = viewModel.liveData.userId.value ?: AppPrefs.getCurrentMyStarPlayListId()
                if (starPlayListId > 0) {
                    val request = UriRequest(this@MineFragment.requireContext(), RouterUris.uriHelper.build(listOf("playlist/detail")))
                    request.putExtra("LIST_ID", starPlayListId)
                    request.putExtra("TRAIL_MODE", FreeTrialScene.TV_PLAY_LIST_STAR.value)
                    KRouter.route(request)
                }
            } else {
                LoginDialog().show(this@MineFragment.childFragmentManager, "login")
            }
            ClickTracker.trackClickEnd(view)
        }

        getBinding.fifthScaleLayout.setOnClickListener { view ->
            ClickTracker.trackClickStart(view)
            reportEntranceClick(view)
            if (ErrorHandler.hasMusicUCookie()) {
                KRouter.route(UriRequest(this@MineFragment.requireContext(), RouterUris.uriHelper.build(listOf("my/playlist"))))
            } else {
                LoginDialog().show(this@MineFragment.childFragmentManager, "login")
            }
            ClickTracker.trackClickEnd(view)
        }

        getBinding.secondScaleLayout.setOnClickListener { view ->
            ClickTracker.trackClickStart(view)
            reportEntranceClick(view)
            if (ErrorHandler.hasMusicUCookie()) {
                KRouter.route(UriRequest(this@MineFragment.requireContext(), RouterUris.uriHelper.build(listOf("mycollect/MyCollectActivity"))))
            } else {
                LoginDialog().show(this@MineFragment.childFragmentManager, "login")
            }
            ClickTracker.trackClickEnd(view)
        }

        getBinding.firstScaleLayout.setOnClickListener { view ->
            ClickTracker.trackClickStart(view)
            reportEntranceClick(view)
            if (ErrorHandler.hasMusicUCookie()) {
                KRouter.route(UriRequest(this@MineFragment.requireContext(), RouterUris.uriHelper.build(listOf("mycollect/TVAttachArtistActivity"))))
            } else {
                LoginDialog().show(this@MineFragment.childFragmentManager, "login")
            }
            ClickTracker.trackClickEnd(view)
        }

        getBinding.thirdScaleLayout.setOnClickListener { view ->
            ClickTracker.trackClickStart(view)
            reportEntranceClick(view)
            if (ErrorHandler.hasMusicUCookie()) {
                KRouter.route(UriRequest(this@MineFragment.requireContext(), RouterUris.uriHelper.build(listOf("mycollect/TVCollectPodcastActivity"))))
            } else {
                LoginDialog().show(this@MineFragment.childFragmentManager, "login")
            }
            ClickTracker.trackClickEnd(view)
        }
    }

    /**
     * Maps the clicked view to a cid and a 1-based position. The order does not follow the view
     * names: for example, sixthScaleLayout reports position 1 and firstScaleLayout reports
     * position 4. Any other view yields null and nothing is sent.
     */
    private fun reportEntranceClick(view: View) {
        var index = 0
        val event: String? = when (view) {
            getBinding.sixthScaleLayout -> {
                index = 1
                "recent_play"
            }

            getBinding.fourthScaleLayout -> {
                index = 2
                "liked"
            }

            getBinding.fifthScaleLayout -> {
                index = 3
                "my_songlist"
            }

            getBinding.firstScaleLayout -> {
                index = 4
                "follow_singer"
            }

            getBinding.secondScaleLayout -> {
                index = 5
                "collected"
            }

            getBinding.thirdScaleLayout -> {
                index = 6
                "collected_voicelist"
            }

            else -> null
        }

        // The element params use REPORT_POLICY_NONE, so only the explicit one-shot click event
        // below is sent for these tiles.
        event?.let { data ->
            ElementBuilder.newBuilder(view)
                .setElementId("cell_tv_mine_func_entrance")
                .setPolicy(ReportPolicy.REPORT_POLICY_NONE)
                .createParams()
                .setCtype("spm")
                .setCid(data)
                .setPosition(index)
            EventBuilder.newClickEvent().markOneShot().setData(view).send()
        }
    }

    private fun observeViewModel() {
        // Banner observation is delegated to the banner binder and is skipped if the binder has
        // not been created yet.
        secondaryPresenter?.observeBanners()
        // Any network state change triggers a full refreshData, which either reloads everything or
        // resets the covers depending on login.
        LiveEvents.NetworkState.networkLive.observeWithNoStick(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(aBoolean: Boolean?) {
                refreshData()
            }
        })

        BuyStatusManager.buyStatusLiveData.observeWithNoStick(
            viewLifecycleOwner,
            Observer<BuyMemberResult> {
                IotLogger.Logger.e("MemberRightActivity", "购买成功，刷新我的页面对应会员类型的有效日期")
                // A purchase result only refreshes privilege data; the covers and banners stay as
                // they are.
                viewModel.refreshPrivilegeAsync()
            }
        )

        // Uses plain LiveData.observe, which also delivers an existing value when the owner
        // becomes active, so a current true refreshes the login state right after registration.
        LiveEvents.NetworkState.visibleLive.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                if (value) {
                    presenter?.refreshLoginState()
                }
            }
        })

        LiveEvents.NetworkState.availableLive.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                if (value) {
                    viewModel.refreshPrivilegeAsync()
                }
            }
        })

        // Non-positive ids, such as the -1 posted by showDefaultCovers, are ignored; a positive id
        // starts loading the playlist covers.
        viewModel.liveData.userId.observeWithNoStick(
            viewLifecycleOwner,
            Observer { id ->
                if (id <= 0L) {
                    return@Observer
                }
                viewModel.loadPlaylistCovers(id)
            }
        )

        // Each cover stream is bound to one stack and its tile: extra goes to sixth, left to
        // first, middle to fourth, right to fifth, top to second and bottom to third.
        viewModel.liveData.extraCovers.observeWithNoStick(
            viewLifecycleOwner,
            Observer { urls ->
                setCoverStack(getBinding.playlistExtra, getBinding.sixthScaleLayout, urls)
            }
        )

        viewModel.liveData.artistCovers.observeWithNoStick(
            viewLifecycleOwner,
            Observer { urls ->
                setCoverStack(getBinding.playlistLeft, getBinding.firstScaleLayout, urls)
            }
        )

        viewModel.liveData.favoriteCovers.observeWithNoStick(
            viewLifecycleOwner,
            Observer { urls ->
                setCoverStack(getBinding.playlistMiddle, getBinding.fourthScaleLayout, urls)
            }
        )

        viewModel.liveData.recommendCovers.observeWithNoStick(
            viewLifecycleOwner,
            Observer { urls ->
                setCoverStack(getBinding.playlistRight, getBinding.fifthScaleLayout, urls)
            }
        )

        viewModel.liveData.albumCovers.observeWithNoStick(
            viewLifecycleOwner,
            Observer { urls ->
                setCoverStack(getBinding.playlistTop, getBinding.secondScaleLayout, urls)
            }
        )

        viewModel.liveData.backgroundUrl.observeWithNoStick(
            viewLifecycleOwner,
            Observer<String> { bgUrl ->
                val finalUrl = ImageUrlUtils.getImageUrl(bgUrl, ViewUtils.dp2pxInt(480), ViewUtils.dp2pxInt(240))
                ImageLoadUtils.prefetchImage(
                    finalUrl,
                    object : ImageLoadUtils.ImageRequestContext(this@MineFragment) {
                        override fun onSafeFinalBitmapSet(
                            bitmap: Bitmap,
                            platformBitmapFactory: PlatformBitmapFactory,
                            executorSupplier: ExecutorSupplier
                        ) {
                            // Skip when this url is already the current background
                            val key = getBinding.root.getTag(R.id.al1)
                            if (key != null &&
                                !TextUtils.isEmpty(key.toString()) && key.toString() == finalUrl
                            ) {
                                return
                            }
                            // The tag is written before the scrim is applied, so a repeated
                            // delivery of the same url is skipped even if that update fails.
                            getBinding.root.setTag(R.id.al1, finalUrl)
                            updateBackgroundBitmap(bitmap)
                        }
                    }
                )
            }
        )

        viewModel.liveData.podcastCovers.observeWithNoStick(
            viewLifecycleOwner,
            Observer { urls ->
                setCoverStack(getBinding.playlistBottom, getBinding.thirdScaleLayout, urls)
            }
        )
    }

    /**
     * Listens for CONNECTIVITY_ACTION on the activity; the matching unregister happens in
     * onDestroyView.
     */
    private fun registerNetworkReceiver() {
        val intentFilter = IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        }
        networkReceiver = NetworkChangeReceiver()
        activity?.registerReceiver(networkReceiver, intentFilter)
    }

    /**
     * Skips a pair identical to the one last applied, puts the empty placeholder on the tile when
     * both urls are empty, and resizes each non-empty url to a coverSize square. Empty urls are
     * passed through as "". Each loaded bitmap is blurred onto the tile. For example, Pair("a",
     * "") sends a resized "a" and "", and the tile keeps its current background until the blur
     * arrives.
     */
    private fun setCoverStack(
        stackView: PlaylistStackView,
        emptyViewGroup: ViewGroup?,
        bgUrl: Pair<String, String>
    ) {
        // The tag holds the url pair last applied to this stack view
        if (stackView.getTag(389318877) == bgUrl) {
            return
        }
        // Pair compares by value, so a second Pair("", "") for the same stack, such as from a
        // repeated showDefaultCovers, returns early.
        stackView.setTag(389318877, bgUrl)

        // A null tile gets no placeholder; the cover stack is still loaded.
        if (bgUrl.first.isEmpty() && bgUrl.second.isEmpty() && emptyViewGroup != null) {
            emptyViewGroup.background = emptyBackground
        }

        val leftUrl = if (bgUrl.first.isEmpty()) {
            ""
        } else {
            ImageUrlUtils.getImageUrl(bgUrl.first, coverSize, coverSize)
        }
        val rightUrl = if (bgUrl.second.isEmpty()) {
            ""
        } else {
            ImageUrlUtils.getImageUrl(bgUrl.second, coverSize, coverSize)
        }
        stackView.loadCovers(
            leftUrl,
            rightUrl,
            object : PlaylistStackView.OnBitmapLoadedListener {
                override fun onBitmapLoaded(bitmap: Bitmap) {
                    setBlurredBackground(bitmap, emptyViewGroup)
                }
            }
        )
    }

    /**
     * The login state is always refreshed; logged-in users get a full view model reload, and
     * everyone else gets the default covers.
     */
    override fun refreshData() {
        presenter?.refreshLoginState()
        if (ErrorHandler.hasMusicUCookie()) {
            viewModel.refreshAll()
        } else {
            showDefaultCovers()
        }
    }

    /**
     * Resets all six stacks to empty pairs, refreshes banners and hides imageView. It then posts
     * -1 as userId, which the userId observer ignores, so no cover load follows.
     */
    private fun showDefaultCovers() {
        setCoverStack(getBinding.playlistExtra, getBinding.sixthScaleLayout, Pair("", ""))
        setCoverStack(getBinding.playlistMiddle, getBinding.fourthScaleLayout, Pair("", ""))
        setCoverStack(getBinding.playlistRight, getBinding.fifthScaleLayout, Pair("", ""))
        setCoverStack(getBinding.playlistLeft, getBinding.firstScaleLayout, Pair("", ""))
        setCoverStack(getBinding.playlistTop, getBinding.secondScaleLayout, Pair("", ""))
        setCoverStack(getBinding.playlistBottom, getBinding.thirdScaleLayout, Pair("", ""))
        requestPlaylistRefresh()
        getBinding.imageView.visibility = View.INVISIBLE
        // postValue is asynchronous, so observers see -1 on a later main-thread pass, not
        // immediately.
        viewModel.liveData.userId.postValue(-1L)
    }

    /**
     * Unlike refreshData, the logged-out branch here does not reset the covers. The cached banners
     * are reloaded only when the current banner value is null or empty.
     */
    private fun refreshOnVisible() {
        if (ErrorHandler.hasMusicUCookie()) {
            presenter?.refreshLoginState()
            viewModel.refreshAll()
        } else {
            presenter?.refreshLoginState()
            requestPlaylistRefresh()
        }
        val banners: Collection<TVNewBanner>? = viewModel.liveData.banners.value
        if (banners.isNullOrEmpty()) {
            viewModel.loadBannerCache()
        }
    }

    private fun requestPlaylistRefresh() {
        // Delegates to viewModel.refreshBanners.
        viewModel.refreshBanners()
    }

    /**
     * Guest mode sets a solid color at once on the calling thread. Otherwise the dark blur is
     * computed through ThreadUtils.submitRunnable and applied through ThreadUtils.post. A null
     * blur leaves the existing background.
     */
    private fun setBlurredBackground(bitmap: Bitmap, container: ViewGroup?) {
        if (TvUtils.isGuest()) {
            container!!.setBackgroundColor(TvUtils.getBackgroundColor())
        } else {
            ThreadUtils.submitRunnable {
                val blurredBitmap = CoverDecor.createDarkBlur(bitmap)
                if (blurredBitmap != null) {
                    ThreadUtils.post {
                        try {
                            container!!.background = BitmapDrawable(resources, blurredBitmap)
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    private fun updateBackgroundBitmap(bitmap: Bitmap) {
        try {
            backgroundBitmap?.let { existing ->
                if (!existing.isRecycled) {
                    existing.recycle()
                }
            }
            // The field is cleared before the scrim is built, so if applyCoverScrim throws, no
            // reference to the recycled bitmap remains.
            backgroundBitmap = null

            val updatedBitmap = CoverDecor.applyCoverScrim(bitmap)
            getBinding.root.background = BitmapDrawable(resources, updatedBitmap)
            backgroundBitmap = updatedBitmap
            // Alpha is (255 * 0.16).toInt() = 40, giving white at 40/255 opacity over the tile
            // container.
            getBinding.roundedLayout.setBackgroundColor(
                ColorUtils.setAlphaComponent(
                    0xffffff,
                    (255 * 0.16).toInt()
                )
            )
        } catch (e: Exception) {
            // Any failure is logged and swallowed, and the previous root background drawable stays
            // in place.
            IotLogger.Logger.e("MineFragment", "更新背景失败: ${e.message}")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean, from: Int) {
        super.setUserVisibleHint(isVisibleToUser, from)
        // The flag is stored before the isAdded check, so the receiver sees the latest visibility
        // even when the view work below is skipped.
        this.isVisibleToUser = isVisibleToUser
        IotLogger.Logger.d("MineFragment", "setUserVisibleHint, isVisibleToUser:$isVisibleToUser, isAdded: $isAdded")
        if (!isAdded) {
            return
        }
        // Becoming visible refreshes the data and resumes the banner; becoming hidden only pauses
        // the banner.
        if (isVisibleToUser) {
            refreshOnVisible()
            secondaryPresenter?.resumeBanner()
        } else {
            secondaryPresenter?.pauseBanner()
        }
    }

    override fun fetchData() {
        super.fetchData()
        IotLogger.Logger.d("MineFragment", "fetchData")
        // Runs the base fetch first, then the same refresh path used for network changes.
        refreshData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment instance, before any view or observer exists.
        viewModel.updateUserPrivilege()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TvHomeLayoutBinding.inflate(inflater, view?.findViewById<ConstraintLayout>(ResourceIds.lowerN), false)
        val bind = getBinding
        // Both controllers receive the binding and view model here. They must exist before
        // observeViewModel, because secondaryPresenter.observeBanners is called through a
        // null-safe call and is silently skipped when the binder is null.
        registerNetworkReceiver()
        presenter = MineHeaderController(bind, viewModel, this)
        secondaryPresenter = MineBannerBinder(bind, viewModel, this)
        return bind.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onCreateView; each view creation registers a fresh
        // receiver.
        activity?.unregisterReceiver(networkReceiver)

        backgroundBitmap?.let {
            if (!it.isRecycled) {
                it.recycle()
            }
        }
        backgroundBitmap = null
        presenter = null
        secondaryPresenter = null
        // The root background is cleared so the view no longer holds the drawable built from the
        // bitmap; after that, binding is set to null.
        getBinding.root.background = null
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Only fragments built with createActivityArguments get here, and only when the host
        // activity is a ContentItem. The task is reported when it is enabled and its label is not
        // blank, and the result callback is empty.
        if (arguments?.getBoolean("arg_consume_task") == true) {
            (activity as? ContentItem)?.let {
                val enabled = it.isEnabled
                val label = it.label
                if (enabled && label.isNotBlank()) {
                    TaskReporter.reportTask(label) {
                    }
                }
            }
        }
    }

    override fun applyPaddingStyle() {
        super.applyPaddingStyle()
        // takeIf { it } lets only a true flag through, so false and an absent flag both fall
        // through to the tab-based margins below.
        arguments?.getBoolean("arg_in_activity")?.takeIf { it }?.let {
            ViewUtils.setMarginTop(getBinding.scrollView, ScreenDimens.paddingStart)
            return
        }
        // Within the home tabs, the paddingTop margin is used when MainTabCache reports a top
        // list, and paddingStart otherwise.
        if (MainTabCache.hasTopList()) {
            ViewUtils.setMarginTop(getBinding.scrollView, ScreenDimens.paddingTop)
        } else {
            ViewUtils.setMarginTop(getBinding.scrollView, ScreenDimens.paddingStart)
        }
    }
}
