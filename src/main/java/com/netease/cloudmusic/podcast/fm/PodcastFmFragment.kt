/*
 * Shows a podcast FM screen with two linked pagers: scenes on top and their voices below. The view
 * model's scene list fills the scene pager, and selecting a scene page asks the view model to load
 * that scene's voices, which then fill the voice pager. A playback event bus callback, registered
 * when the view is created and unregistered when it is destroyed, moves both pagers to the playing
 * program after a 500 ms delay. A later event or a page selection cancels that pending move.
 */
package com.netease.cloudmusic.podcast.fm

import android.os.Bundle
import android.os.Message
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.netease.cloudmusic.account.AccountViewModel
import com.netease.cloudmusic.common.framework2.base.FrameworkConfig
import com.netease.cloudmusic.databinding.PodcastFmBinding
import com.netease.cloudmusic.fragment.FragmentBase
import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.podcast.fm.vp.PodCastViewPager2
import com.netease.cloudmusic.recent.Error
import com.netease.cloudmusic.recent.Loading
import com.netease.cloudmusic.recent.RecentSuccess
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.ui.appWindowDrawable
import com.netease.cloudmusic.utils.ClickBindable
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.EventBusHelper
import com.netease.cloudmusic.utils.PlayerManager as GlobalPlayConnectionInfoManager
import com.netease.cloudmusic.utils.ViewStateUtils

class PodcastFmFragment : FragmentBase() {

    private lateinit var binding: PodcastFmBinding

    private val viewModel by viewModels<PodcastFmViewModel>()

    /**
     * Views that ViewStateUtils shows or hides together when switching between loading, error,
     * empty and content states.
     */
    private val pagerViews = ArrayList<View>()

    /**
     * Created in onCreateViewInner for each view because it reads binding, so it must not be
     * touched before the view is inflated.
     */
    private lateinit var sceneAdapter: PodCastFMSceneAdapter

    // Uses viewLifecycleOwner, so it is recreated for each view in onCreateViewInner.
    private lateinit var voiceAdapter: PodCastFMSceneVoicesAdapter

    /**
     * Lazily created once per fragment, so the same instance is added to each new scene pager.
     */
    private val sceneListener: PodCastViewPager2.OnPageChangeCallback by lazy {
        object : PodCastViewPager2.OnPageChangeCallback() {
            /**
             * Set only by a drag, so programmatic setCurrentItem jumps never trigger the haptic
             * tick.
             */
            private var mDragging: Boolean = false

            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager.SCROLL_STATE_DRAGGING -> mDragging = true
                    ViewPager.SCROLL_STATE_IDLE -> {
                        if (mDragging) {
                            // Gives one tick when a user drag settles, even with system haptics
                            // turned off.
                            binding.sceneViewPager.performHapticFeedback(
                                HapticFeedbackConstants.VIRTUAL_KEY,
                                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                            )
                        }
                        mDragging = false
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Cancels a pending playback sync so it cannot pull the pager away from the page
                // just selected.
                binding.sceneViewPager.removeCallbacks(pendingRunnable)
                sceneAdapter.getItem(position)?.let {
                    // Skips reloading when the same scene is selected again, for example after
                    // setCurrentItem in the scene observer.
                    if (it != viewModel.currentScene) {
                        viewModel.currentScene = it
                        viewModel.loadVoices(it.radioType, it.id)
                    }
                }
            }
        }
    }

    private val voiceListener by lazy {
        VoicePageListenerFactory(this)
    }

    /**
     * Holds the delayed sync posted by playbackCallback, so later events and page selections can
     * cancel it with removeCallbacks.
     */
    private var pendingRunnable: Runnable? = null

    private val playbackCallback: ClickBindable = object : ClickBindable() {
        override fun handleMessage(msg: Message) {
            // Only messages with what equal to 8 are handled, and only when the playing source
            // matches this screen's extraInfo.
            if (msg.what == 8) {
                val playbackExtraInfo = PlayService.getPlayingExtraInfo()
                val extraInfo = viewModel.extraInfo
                if (extraInfo.sourceType != playbackExtraInfo.sourceType
                    || playbackExtraInfo.sourceId != extraInfo.sourceId
                ) {
                    return
                }
                val program = GlobalPlayConnectionInfoManager.getInstance().currentProgram
                // Returns a pair of the playing program's scene id and its voice index, where -1
                // for the index means no voice to jump to.
                val playingData = viewModel.getSceneInfo(program)
                val sceneId = playingData.first
                val voicePos = playingData.second
                val items = sceneAdapter.items ?: return
                // Stays -1 if the playing scene is not in the adapter's current list.
                var scenePos = -1
                for ((index, scene) in items.withIndex()) {
                    if (sceneId == scene.id) {
                        scenePos = index
                        break
                    }
                }
                val sceneViewPager = binding.sceneViewPager
                val voiceViewPager = binding.voiceViewPager
                // Cancels the previous pending sync first, so only the newest event can post a
                // runnable. An event for another scene then ends with nothing pending.
                binding.sceneViewPager.removeCallbacks(pendingRunnable)
                if (sceneId != viewModel.currentScene?.id) {
                    return
                }
                pendingRunnable = Runnable {
                    // Runs at execution time, so it uses the pager position after the 500 ms
                    // delay, not when the event arrived.
                    val (stay, i) = scrollTarget(scenePos)
                    if (!stay) {
                        // Moves the scene pager only when idle, so a user drag in progress is not
                        // interrupted.
                        if (binding.sceneViewPager.scrollState == ViewPager.SCROLL_STATE_IDLE) {
                            sceneViewPager.setCurrentItem(i, false)
                        }
                        if (voicePos != -1 && voicePos != voiceViewPager.currentItem) {
                            voiceViewPager.setCurrentItem(voicePos, false)
                        }
                    }
                    // Runs even when both pagers already show the playing item.
                    viewModel.setPlayingPosition(sceneId, voicePos)
                }
                binding.sceneViewPager.postDelayed(pendingRunnable, 500)
            }
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    /**
     * Works out the page for targetPosition within the same block of getPageSize() pages as the
     * current item. With page size 5, current item 12 and target 3, the offset is 12 % 5 = 2, so
     * the result is 12 + 3 - 2 = 13 and stay is false. A target of 2 gives 12 and stay is true.
     */
    private fun scrollTarget(targetPosition: Int): Pair<Boolean, Int> {
        val currentPosition = binding.sceneViewPager.currentItem
        val deltaX = currentPosition % sceneAdapter.getPageSize()
        val scrollTarget = currentPosition + targetPosition - deltaX
        return Pair(currentPosition == scrollTarget, scrollTarget)
    }

    override fun onCreateViewInner(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PodcastFmBinding.inflate(inflater!!, container, false)
        binding.backView.setBackListener {
            AccountViewModel.goBack(activity)
        }

        // Added on every view creation, so pagerViews must reflect the current binding's views.
        pagerViews.add(binding.voiceViewPager)
        pagerViews.add(binding.sceneViewPager)
        pagerViews.add(binding.tickPointer)
        val sceneViewPager = binding.sceneViewPager
        // If the pager is already measured, padding is applied now. Otherwise a one-shot layout
        // listener applies it after the first layout.
        if (ViewCompat.isLaidOut(sceneViewPager) && !sceneViewPager.isLayoutRequested) {
            (sceneViewPager.getChildAt(0)
                    as? RecyclerView)?.run {
                // 左右各留出宽度的3/8
                val padding = (sceneViewPager.measuredWidth * 3f / 8).toInt()
                // With a width of 1920 the padding is 720 on each side, so the centred page takes
                // 480 pixels and its neighbours show in the padding because clipToPadding is off.
                setPadding(padding, 0, padding, 0)
                clipToPadding = false
            }
        } else {
            sceneViewPager.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // Removed at once so the padding is set only on the first layout.
                    view.removeOnLayoutChangeListener(this)
                    (sceneViewPager.getChildAt(0)
                            as? RecyclerView)?.run {
                        // 左右各留出宽度的3/8
                        val padding = (view.measuredWidth * 3f / 8).toInt()
                        setPadding(padding, 0, padding, 0)
                        clipToPadding = false
                    }
                }
            })
        }
        sceneViewPager.setSmoothScroller(PagerSmoothScroller(sceneViewPager, sceneViewPager.context))
        sceneViewPager.setPageTransformer(ScenePageTransformer())
        sceneViewPager.addOnPageChangeListener(sceneListener)
        // Must be created after binding is inflated, because it takes the scene pager.
        sceneAdapter = PodCastFMSceneAdapter(binding.sceneViewPager)
        sceneViewPager.adapter = sceneAdapter

        val voiceViewPager = binding.voiceViewPager

        val voiceRecycler = voiceViewPager.getChildAt(0)
            as? RecyclerView
        if (voiceRecycler != null) {
            if ((voiceRecycler.itemDecorationCount) > 0) {
                // Always removes index 0, count times, which clears every existing decoration even
                // as the indices shift.
                for (i in 0 until voiceRecycler.itemDecorationCount) {
                    voiceRecycler.removeItemDecorationAt(0)
                }
            }
            voiceRecycler.itemAnimator = null
            val decoration = VoiceItemDecoration(if (FrameworkConfig.isLargeLayout()) DisplayUtils.dp2px(30f) else DisplayUtils.dp2px(20f), voiceViewPager, this)
            voiceRecycler.addItemDecoration(decoration)
            // Uses an uneven padding, smaller on the left than the right in both layout sizes, so
            // the current voice sits towards the left.
            voiceRecycler.setPadding(if (FrameworkConfig.isLargeLayout()) DisplayUtils.dp2px(80f) else DisplayUtils.dp2px(66f), 0, if (FrameworkConfig.isLargeLayout()) DisplayUtils.dp2px(240f) else DisplayUtils.dp2px(136f), 0)
            voiceRecycler.clipToPadding = false
            voiceViewPager.setPageTransformer(VoicePageTransformer())
            voiceViewPager.addOnPageChangeListener(voiceListener)
        }
        voiceAdapter = PodCastFMSceneVoicesAdapter(0, viewModel = viewModel, lifecycleOwner = viewLifecycleOwner, exposureBean = viewModel.extraInfo)
        voiceViewPager.adapter = voiceAdapter
        // Bound to viewLifecycleOwner, so the observer ends with this view and is attached again
        // for the next one.
        viewModel.scenesLiveData.observe(viewLifecycleOwner) {
            when (it) {
                Loading -> {
                    ViewStateUtils.showLoading(binding.layoutStatus, pagerViews)
                }
                is Error -> {
                    ViewStateUtils.showError(binding.layoutStatus, pagerViews,
                        it.retryException()) {
                        viewModel.refresh()
                    }
                }
                is RecentSuccess -> {
                    val list = it.data
                    if (list.isNullOrEmpty()) {
                        ViewStateUtils.showEmpty(binding.layoutStatus, pagerViews)
                    } else {
                        ViewStateUtils.showContent(binding.layoutStatus, pagerViews)
                        binding.tickPointer.visibility = View.VISIBLE
                        sceneAdapter.items = list
                        // The adapter supplies the starting position, and the selection callback
                        // then loads voices only if that scene is not already current.
                        binding.sceneViewPager.setCurrentItem(sceneAdapter.getCurrentPosition(), false)

                    }
                }
            }
        }
        viewModel.voicesWithIndex.observe(viewLifecycleOwner) {
            when(it) {
                Loading -> {}
                is Error -> {}
                is RecentSuccess -> {
                    it.data.let { (list, position) ->
                        binding.voiceViewPager.removeOnPageChangeListener(voiceListener)
                        voiceAdapter.items = list
                        if (binding.voiceViewPager.currentItem != position) {
                            binding.voiceViewPager.setCurrentItem(position, false)
                        }
                        binding.voiceViewPager.addOnPageChangeListener(voiceListener)
                    }
                }
            }
        }
        // Called after both observers are attached.
        viewModel.refresh()
        EventBusHelper.register(playbackCallback)
        return binding.root
    }

    override fun onDestroyView() {
        // Pairs with the register call in onCreateViewInner, so a destroyed view's binding is not
        // touched by later playback events.
        EventBusHelper.unregister(playbackCallback)
        super.onDestroyView()
        (context as? MainActivity)?.window?.setBackgroundDrawable(appWindowDrawable())
    }
}
