/*
 * Shows one podcast's detail screen: a header panel (VoiceListPanel), a detail overlay
 * (DetailStubController) and a child PodcastListFragment that lists the programs, all fed by
 * ProgramListViewModel. onCreate copies the id from the arguments into the view model. setupViews
 * builds the controllers and then calls restorePlayPosition, which works out which page of
 * programs to open first. initView observes detail load state, order info, network changes,
 * purchase status and playback state, and re-requests data or updates the continue-play button in
 * response. A local broadcast receiver, registered in onAttach and removed in onDetach, keeps the
 * collected flag in sync.
 */
package com.netease.cloudmusic.tv.podcast.detail

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.app.StatusViewController
import com.netease.cloudmusic.app.dialog.LoginDialog
import com.netease.cloudmusic.app.ui.CoverDecor
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.common.state.LoadState2
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.database.LocalMusicRepository
import com.netease.cloudmusic.fragment.FragmentBase
import com.netease.cloudmusic.iot.binding.TvPlayerLayoutBinding
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.activity.BaseActivity
import com.netease.cloudmusic.tv.membership.purchase.BuyStatusManager
import com.netease.cloudmusic.tv.podcast.detail.header.DetailStubController
import com.netease.cloudmusic.tv.podcast.detail.header.ProgramItemHolder.ContinueDo
import com.netease.cloudmusic.tv.podcast.detail.header.VoiceListPanel
import com.netease.cloudmusic.tv.podcast.detail.order.BaseProgramListViewModel.OrderInfo
import com.netease.cloudmusic.tv.podcast.detail.order.BaseProgramListViewModel.RefreshType
import com.netease.cloudmusic.tv.podcast.detail.order.ProgramListViewModel
import com.netease.cloudmusic.tv.ui.ProgramPlayGuard
import com.netease.cloudmusic.timer.LiveEvents
import com.netease.cloudmusic.utils.DeviceInfoUtils
import com.netease.cloudmusic.utils.PlayerManager as GlobalPlayConnectionInfoManager
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.PlaybackStateSync
import com.netease.cloudmusic.utils.ViewUtils
import kotlin.Pair

class PodcastDetailFragment: FragmentBase(), PodcastSelectable {

    private val TAG = "PodcastDetailFragment"

    /**
     * Created in setupViews. It switches the status container between the loading, error and
     * result views, and only this fragment can replace it.
     */
    var statusHelper: StatusViewController? = null
        private set

    private val viewModel: ProgramListViewModel by viewModels()

    /**
     * Read from the arguments in onCreate. toLong is called on it in several places, so it has to
     * hold a decimal number.
     */
    private var podcastId: String? = null

    private var detailStubHolder: DetailStubController? = null

    private var detailController: VoiceListPanel? = null

    /**
     * Starts as null, so the first scroll-position callback always gets through the equality check
     * in onFocusChanged.
     */
    private var focusIn: Boolean? = null

    /**
     * Non-null only between onCreateViewInner and onDestroyView. The binding getter throws outside
     * that window.
     */
    private var _binding: TvPlayerLayoutBinding? = null
    private val binding get() = _binding!!

    /**
     * Reacts only to intents whose long "id" extra matches podcastId once turned into a string,
     * and that carry a "collect" extra. It then updates both the header button and the view model.
     */
    private val collectReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            IotLogger.info(TAG, "onReceive: ")
            // Example: an intent with id 42 matches podcastId "42". A missing id becomes -1, which
            // matches no numeric id.
            if (intent != null && podcastId == intent.getLongExtra("id", -1).toString()
                && intent.hasExtra("collect")) {
                val collect = intent.getBooleanExtra("collect", false)
                detailController?.setCollected(collect)
                viewModel.setSubscribed(collect)
            }
        }

    }

    /**
     * Returns true when it closed something: first the detail overlay (which also re-enables the
     * side bar), otherwise an open select panel (by moving focus to the play-all button). Returns
     * false when neither was open.
     */
    override fun isChecked(): Boolean {
        if (detailStubHolder?.isShowing() == true) {
            //关闭详情
            detailStubHolder?.setContentVisible(false, binding.podcastInfoContainer.iconImage)
            (activity as? BaseActivity)?.setSideBarEnabled(true)
            return true
        } else if (binding.tvFrame.isSelectPanelOpen()) {
            //关闭 打开的选择序号面板
            detailController?.requestPlayAllFocus()
            return true
        }
        return false
    }

    /**
     * Registered for the whole attachment, not just the view's lifetime. A broadcast that arrives
     * while no view exists finds detailController null, so only the view model is updated.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Register local broadcast
        val filter = IntentFilter("com.netease.cloudmusic.action.COLLECT_RADIO")
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        localBroadcastManager.registerReceiver(collectReceiver, filter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        podcastId = arguments?.getString(PARAM_KEY_ID)
        // A missing id argument reaches the view model as an empty string.
        viewModel.podcastId = podcastId ?: ""
    }

    override fun onCreateViewInner(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = TvPlayerLayoutBinding.inflate(inflater, container, false)
        setupViews()
        return binding.root
    }

    /**
     * The controllers hold views from the binding, so they are dropped together with it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        detailController = null
        detailStubHolder = null
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        context?.let {
            val localBroadcastManager = LocalBroadcastManager.getInstance(it)
            localBroadcastManager.unregisterReceiver(collectReceiver)
        }
    }

    /**
     * Pages hold 10 programs each. A serial above totalCount or below 0 gives page 0. Example with
     * totalCount 35 and serial 23: ascending gives (23-1)/10 = page 2; descending gives (35-23)/10
     * = page 1.
     */
    private fun calculatePage(orderInfo: OrderInfo, serial: Int): Int {
        if (serial > orderInfo.totalCount || serial < 0) {
            return 0
        }
        val point = if (orderInfo.orderAsc) serial - 1f else orderInfo.totalCount - serial.toFloat()
        return (point / 10).toInt()
    }

    /**
     * Picks the program to resume from, shows it on the continue button, and loads the page that
     * contains it. canAutoScroll is passed on to loadPage as isInitial.
     */
    private fun restorePlayPosition(canAutoScroll: Boolean = true) {
        val podcastId = podcastId ?: return
        var serial: Int? = null
        val playingProgram = PlayService.getPlayingProgram()
        // The playing program counts only if it belongs to this podcast and comes from the same
        // play source as this screen's play info.
        if (playingProgram != null && playingProgram.radioId == podcastId.toLong() &&
            PlayService.isTheSameSourceAndSameSongCompareThePlayingMusic(playingProgram.id, viewModel.createPlayInfo())) {
            // 当前播放的是节目详情的, 获取对应的position
            serial = playingProgram.serial
            playingProgram.name?.let {
                showContinue(true, it, ContinueDo(playingProgram.id, playingProgram.serial))
            }
        } else {
            //加载节目列表并根据 history 记录定位
            val programPlayRecord = LocalMusicRepository.getInstance().getProgramPlayRecord(podcastId.toLong())
            programPlayRecord?.programName?.let {
                showContinue(true, it, ContinueDo(programPlayRecord.programId, programPlayRecord.serial))
            }
            serial = programPlayRecord?.serial
        }
        // Copied into a val so the callbacks below capture a stable, smart-castable value.
        val localSerial = serial
        IotLogger.debug(TAG, "play history record: $localSerial")
        if (localSerial == null) {
            //没找到 history 记录, 直接从第一页开始(刷新当前)
            loadPage(0, canAutoScroll)
        } else {
            // The page can only be computed once the order and total count are known, so the
            // detail is loaded first. If that load fails, the page defaults to 0.
            viewModel.loadPodcastDetail(
                podcastId.toLong(), viewLifecycleOwner, {
                    val page = calculatePage(it, localSerial)
                    loadPage(page, canAutoScroll)
                }, {
                    loadPage(0, canAutoScroll)
                }
            )
        }
    }

    /**
     * With isInitial, the refresh type is set on the view model before the list fragment is
     * replaced, so the new list starts on initPage. Otherwise the request is posted to the list
     * that already exists. commitAllowingStateLoss lets this run from async callbacks even after
     * state has been saved.
     */
    private fun loadPage(initPage: Int, isInitial: Boolean) {
        if (isInitial) {
            viewModel.applyRefreshType(RefreshType.REFRESH_INIT, initPage)
            childFragmentManager.beginTransaction()
                .replace(binding.fragmentContainer.id, PodcastListFragment.newInstance())
                .setReorderingAllowed(true)
                .commitAllowingStateLoss()
        } else {
            viewModel.refreshRequests.postValue(Pair(RefreshType.REFRESH_INIT, initPage))
        }
    }

    private fun showContinue(isContinue: Boolean, programName: String, continueDo: ContinueDo) {
        detailController?.setPlayAllState(isContinue, programName, continueDo)
    }

    /**
     * The controllers must exist before restorePlayPosition runs, because showContinue goes
     * through detailController.
     */
    private fun setupViews() {
        statusHelper = StatusViewController(binding.statusContainer.root, binding.autoScrollView,
            binding.statusContainer.noResource.root)
        detailStubHolder = DetailStubController(binding.detailStub)
        detailController = VoiceListPanel(
            binding.podcastInfoContainer, { view ->
                //收藏按钮回调
                if (DeviceInfoUtils.getNetworkTypeCode() == 0) {
                    ToastUtils.showToastResource(R.string.bu6)
                } else if (!ErrorHandler.hasMusicUCookie()) {
                    LoginDialog.show(childFragmentManager)
                } else {
                    // Does nothing until the detail has loaded. It requests the opposite of the
                    // collected state the header currently shows.
                    viewModel.detailLiveData.value?.value?.let {
                        val subscribed = detailController?.getCollected() ?: false
                        viewModel.updateSubscription(
                            it.id,
                            !subscribed,
                            viewLifecycleOwner, view
                        ) {
                            //收藏回调
                        }
                    }
                }
            }, { view, autoPlay, doContinue ->
                //播放全部按钮回调
                if (DeviceInfoUtils.getNetworkTypeCode() == 0) {
                    ToastUtils.showToastResource(R.string.bu6)
                } else {
                    getPodcastId()?.let {
                        val podcastId = it.toLong()
                        val isAsc = viewModel.orderInfo?.orderAsc
                        val totalCount = viewModel.orderInfo?.totalCount
                        // Playing needs the order info. If it is missing, only an error is logged.
                        if (isAsc != null && totalCount != null) {
                            // Continue mode loads every program and starts at doContinue's
                            // program. If that id is not in the list, a null program is passed to
                            // playWithFallback.
                            if (autoPlay) {
                                viewModel.loadAllPrograms(podcastId, viewLifecycleOwner, view) {
                                    if (it != null) {
                                        val program = it.firstOrNull { program-> program.id == doContinue.programId }
                                        ProgramPlayGuard.playWithFallback(view.context, program,
                                                it, repeatAll = true, needPreload = false, playExtraInfo = viewModel.createPlayInfo().apply { setRadioAsc(isAsc) })
                                    }
                                }
                            } else {
                                // Plain play-all loads the programs in the current order and
                                // passes no start program. An empty or null result shows a toast
                                // instead.
                                viewModel.loadProgramsByOrder(podcastId, isAsc, viewLifecycleOwner, view) {
                                    if (it.isNullOrEmpty()) {
                                        //没拿到数据, 展示 toast
                                        ToastUtils.showToastResource(R.string.dfa)
                                    } else {
                                        ProgramPlayGuard.playWithFallback(view.context, null,
                                            it, repeatAll = true, needPreload = false, playExtraInfo = viewModel.createPlayInfo().apply { setRadioAsc(isAsc) })
                                    }
                                }
                            }
                        } else {
                            IotLogger.error(TAG,"onPlayAllBtnClick error, isAsc: $isAsc, totalCount:$totalCount")
                        }
                    }
                }
            }, {
                //reorder
                if (DeviceInfoUtils.getNetworkTypeCode() == 0) {
                    ToastUtils.showToastResource(R.string.bu6)
                } else {
                    // Asks the list to reverse its order, starting again from page 0.
                    viewModel.refreshRequests.postValue(Pair(RefreshType.REORDER, 0))
                }
            }, {
                //点击详情按钮
                viewModel.detailLiveData.value?.let {
                    val detail = it.value
                    detailStubHolder?.let {holder ->
                        if (detail != null) {
                            holder.bindPodcast(detail, viewModel.cover, viewModel.placeholder)
                        }
                        detailStubHolder?.setContentVisible(true, null)
                    }
                    (activity as? BaseActivity)?.setSideBarEnabled(false)
                }
            }
        )
        // While focus is inside tvFrame, the outer scroll view stops scrolling.
        binding.tvFrame.onFocusPass = { focusIn -> binding.autoScrollView.setScrollEnabled(!focusIn) }
        binding.autoScrollView.setOnScrollEnd { }
        // A scroll position above 0.5 counts as focus moving into the list, below it as focus
        // returning to the header.
        binding.autoScrollView.setCurrentScrollPosition {
            onFocusChanged(it > 0.5f)
        }
        (activity as? BaseActivity)?.setFindViewLeft(binding.podcastInfoContainer.leftLayout)
        // 对播放进度进行恢复
        restorePlayPosition()
    }

    private fun onFocusChanged(focusIn: Boolean) {
        // Repeated calls with the same value do nothing, so the top bar and padding are only
        // changed on real transitions.
        if (this.focusIn == focusIn) {
            return
        }
        this.focusIn = focusIn
        if (focusIn) {
            // hide top info
            detailController?.showSecondGroup(true)
            (activity as? BaseActivity)?.setTopBarVisible(false)
        } else {
            // show top info
            detailController?.showSecondGroup(false)
            (activity as? BaseActivity)?.setTopBarVisible(true)
        }
        //focus 后动态设置 padding
        val listFragment = childFragmentManager.findFragmentById(binding.fragmentContainer.id)
        if (listFragment is PodcastListFragment) {
            runCatching { listFragment.applyTabPadding(focusIn) }
        }
    }

    /**
     * Prefetches a 120dp square version of the cover. Once placeholder has been set, later bitmaps
     * are ignored, so only the first result becomes the cover and the window background. If
     * createLightBlur yields null, placeholder stays null and a later result can replace the
     * cover.
     */
    protected fun loadCoverImage(url: String?) {
        url?.let {
            val cover = ImageUrlUtils.getImageUrl(url, ViewUtils.dp2pxInt(120), ViewUtils.dp2pxInt(120))
            ImageLoadUtils.prefetchImage(cover, object : ImageLoadUtils.ImageRequestContext(this) {
                override fun onSafeFinalBitmapSet(bitmap: Bitmap, factory: PlatformBitmapFactory?, supplier: ExecutorSupplier?) {
                    if (viewModel.placeholder != null) {
                        return
                    }
                    viewModel.cover = BitmapDrawable(resources, bitmap)
                    viewModel.placeholder = (CoverDecor.createLightBlur(bitmap)?.let {
                        BitmapDrawable(resources, it)
                    })
                    activity?.window?.decorView?.background = viewModel.cover
                }
            })
        }
    }

    override fun initView() {
        super.initView()
        viewModel.refreshDetail()
        // After a network change the detail is refreshed. restorePlayPosition(false) then posts to
        // the existing list instead of recreating it.
        LiveEvents.NetworkState.stateChanged().observeWithNoStick(viewLifecycleOwner) {
            viewModel.refreshDetail()
            restorePlayPosition(false)
        }
        // A change in purchase status refreshes the detail and asks the list for a REFRESH from
        // page 0.
        BuyStatusManager.buyStatusLiveData.observeWithNoStick(viewLifecycleOwner) {
            viewModel.refreshDetail()
            viewModel.refreshRequests.postValue(Pair(RefreshType.REFRESH, 0))
        }
        viewModel.detailLiveData.observe(viewLifecycleOwner) {
            when(it.status) {
                LoadState2.SUCCESS -> {
                    detailController?.bindData(it.value)
                    loadCoverImage(it.value?.coverUrl)
                    statusHelper?.showEmptyState()
                }
                LoadState2.LOADING -> {
                    statusHelper?.showLoading()
                }
                LoadState2.ERROR -> {
                    statusHelper?.showError {
                        viewModel.refreshDetail()
                    }
                }
                else -> Unit
            }
        }
        viewModel.orderInfoLiveData.observe(viewLifecycleOwner) {
            detailController?.setOrderPositive(it.orderAsc)
        }
        // On each playback-state change, the continue button is updated if the current program
        // belongs to this podcast and source. There is no else branch, so the button keeps its
        // last state otherwise.
        PlaybackStateSync.playState().observe(viewLifecycleOwner) {
            val currentProgram = GlobalPlayConnectionInfoManager.getInstance().currentProgram
            if (podcastId != null && currentProgram != null &&
                currentProgram.radioId == podcastId?.toLong() &&
                PlayService.isTheSameSourceAndSameSongCompareThePlayingMusic(currentProgram.id, viewModel.createPlayInfo())) {
                showContinue(true, currentProgram.name ?: "",
                    ContinueDo(currentProgram.id, currentProgram.serial))
            }
        }
    }

    override fun onLoadData(bundle: Bundle?) {}

    // 节目单的id
    protected fun getPodcastId() = podcastId

    companion object {
        private const val PARAM_KEY_ID = "PARAM_KEY_ID"

        /**
         * Creates the fragment with the podcast id stored in its arguments, where onCreate reads
         * it back.
         */
        fun newInstance(id: String) = PodcastDetailFragment().apply {
            arguments = Bundle().apply {
                putString(PARAM_KEY_ID, id)
            }
        }
    }
}
