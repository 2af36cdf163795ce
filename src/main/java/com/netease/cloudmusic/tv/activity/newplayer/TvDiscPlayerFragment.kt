/*
 * Runs the disc-style player screen. It inflates PlayerScreenBinding and binds the lyric and
 * no-lyric sub-layouts onto the same root, then wires a DiscController for the spinning disc and
 * head image and a VisualizerHelper for the visualizer frame. Playback events arrive through the
 * base class's log* overrides; each one calls super first, then moves the disc (rotate, put down,
 * pick up, switch), reloads covers or lyrics, or starts and stops the visualizer. The lateinit
 * helpers are created in onCreateView, so every override that touches them needs the view to
 * exist. The binding is cleared in onDestroyView, which is why delayed callbacks read the nullable
 * binding.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import android.animation.Animator
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import com.netease.cloudmusic.audio.player.TrackColumns
import com.netease.cloudmusic.iot.binding.PlayerScreenBinding
import com.netease.cloudmusic.iot.binding.TvMainContentPlayerBinding
import com.netease.cloudmusic.iot.binding.TvMainNoLyricPlayerBinding
import com.netease.cloudmusic.iot.device.isDisabledCheck
import com.netease.cloudmusic.meta.LyricInfo
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.music.audioeffect.AudioEffectManager
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.controller.DiscController
import com.netease.cloudmusic.tv.activity.controller.TvPlayerController
import com.netease.cloudmusic.tv.activity.controller.VisualizerHelper
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerFragment
import com.netease.cloudmusic.tv.activity.viewmodel.PlayerViewModel
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosAnimations
import com.netease.cloudmusic.tv.atmospherelisten.viewmodel.AtmosphereListenViewModel
import com.netease.cloudmusic.tv.quality2.QualityTypes
import com.netease.cloudmusic.tv.quicklisten.QuickListenLayout
import com.netease.cloudmusic.tv.ui.QualityBadges
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.tv.widgets.TagDrawable2
import com.netease.cloudmusic.ui.drawable.CommonMultiIconDrawable
import com.netease.cloudmusic.ui.inter.ILyricStatusChange
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.PlayerManager as GlobalPlayConnectionInfoManager
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.cloudmusic.utils.fadeTo

/**
 * The fragment passes itself to lyricView.loadLyric as the ILyricStatusChange, so lyricChange
 * below receives the lyric state reported for each loaded song.
 */
class TvDiscPlayerFragment : NewTvPlayerFragmentBase(), PlayerCallback, ILyricStatusChange {
    /**
     * Non-null only between onCreateView and onDestroyView; bindingNonNull throws if it is read
     * outside that window.
     */
    private var binding: PlayerScreenBinding? = null

    private val bindingNonNull: PlayerScreenBinding
        get() = binding!!
    private lateinit var contentBinding: TvMainContentPlayerBinding
    private lateinit var noLyricPlayerBinding: TvMainNoLyricPlayerBinding
    private lateinit var discHelper: DiscController
    private lateinit var visualizerHelper: VisualizerHelper
    /**
     * Holds the expand animation built in collapseParentPlayer so that onDestroyView can strip its
     * listeners and cancel it.
     */
    private var discAnimator: Animator? = null
    /**
     * Records the animation resource id once the delayed playAnimation has been issued.
     */
    private var currentAnimRes: Int = 0
    private val playerViewModel2 by activityViewModels<PlayerViewModel>()
    private val atmosViewModel by activityViewModels<AtmosphereListenViewModel>()

    /**
     * Uses the base behaviour when the atmosphere cover has no usable bitmap (null or recycled).
     * Otherwise it lifts the disc, fades the head and the text out over 300 ms, centres op on the
     * disc background, and plays an expand animation whose end hands the disc state to the parent.
     */
    override fun collapseParentPlayer() {
        val atmosCover = atmosViewModel.coverDrawable
        if (atmosCover == null || atmosCover.bitmap == null || atmosCover.bitmap.isRecycled) {
            super.collapseParentPlayer()
        } else {
            // Only when the visualizer frame is showing: stop it, hide the frame and run the
            // helper's disc-view show callback before the disc animates.
            if (bindingNonNull.playerFrame.visibility == View.VISIBLE) {
                visualizerHelper.stopVisualizer()
                bindingNonNull.playerFrame.isVisible = false
                visualizerHelper.getDiscViewShowCallback().invoke()
            }
            discHelper.startPickUp()
            bindingNonNull.discHeadImage.fadeTo(false, 300)
            contentBinding.songNameContainer.fadeTo(false, 300)
            contentBinding.singerName.fadeTo(false, 300)
            contentBinding.lyricView.fadeTo(false, 300)
            noLyricPlayerBinding.flNoLyric.fadeTo(false, 300)

            // Cloning the root's current constraints and then connecting both the start and end of
            // op to playDiscBg centres op horizontally over the disc background; applyTo rewrites
            // the root layout.
            ConstraintSet().also {
                it.clone(bindingNonNull.root)
                it.connect(R.id.op, ConstraintSet.START, R.id.playDiscBg, ConstraintSet.START)
                it.connect(R.id.op, ConstraintSet.END, R.id.playDiscBg, ConstraintSet.END)
                it.applyTo(bindingNonNull.root)
            }
            // Posted so that the new constraints have been laid out and fadingEdge has measured
            // sizes. The pivot goes at the centre, e.g. a width of 600 gives pivotX 300, so any
            // scaling grows from the middle.
            bindingNonNull.root.post {
                bindingNonNull.fadingEdge.pivotX = bindingNonNull.fadingEdge.width / 2f
                bindingNonNull.fadingEdge.pivotY = bindingNonNull.fadingEdge.height / 2f
                discAnimator = AtmosAnimations.playDiscExpand(
                    R.id.playDiscBg,
                    bindingNonNull.discBackground,
                    bindingNonNull.fadingEdge,
                    bindingNonNull.root,
                    300L
                ) {
                    // Runs when the expand ends, and only if the parent is a PlayerFragment. The
                    // new player view gets the root layout, the background, the inactive cover's
                    // top drawable, the atmosphere cover and the disc's current rotation, which
                    // falls back to 0f when there is no active layout. Other parents get nothing
                    // after the animation.
                    var parent = parentFragment
                    if (parent is PlayerFragment) {
                        val playerView = parent.createPlayerView()
                        val rootLayout = parent.rootLayout
                        val backgroundDrawable = parent.backgroundDrawable
                        val drawable = discHelper.inactiveCover?.hierarchy?.topLevelDrawable
                        val activeLayout = discHelper.activeLayout
                        val currentRotation = activeLayout?.animationHolder?.currentRotation ?: 0f
                        playerView.show(
                            rootLayout,
                            backgroundDrawable,
                            drawable,
                            atmosCover,
                            currentRotation,
                            false
                        )
                        parent.collapsePlayer()
                    }
                }
                discAnimator?.start()
            }
        }
    }

    /**
     * A null pair does nothing beyond super. The cover goes into inactiveCover (stored here under
     * the name activeCover) and is skipped while the flipper is switching. The visualizer always
     * gets a 240dp-square version of the first URL.
     */
    override fun logCoverUrl(urlPair: Pair<String, String>?) {
        super.logCoverUrl(urlPair)
        if (urlPair != null) {
            val activeCover = discHelper.inactiveCover
            if (!discHelper.flipper.isSwitching()) {
                DiscController.loadCover(activeCover, urlPair.first, urlPair.second)
            }

            visualizerHelper.setCoverUrl(
                ImageUrlUtils.getImageUrl(
                    urlPair.first,
                    ViewUtils.dp2pxInt(240),
                    ViewUtils.dp2pxInt(240)
                )
            )
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): TvDiscPlayerFragment {
            return TvDiscPlayerFragment()
        }
    }

    /**
     * Each cover-info update re-enables disc gestures.
     */
    override fun logUpdateCoverInfo(updateCoverInfo: TrackColumns) {
        super.logUpdateCoverInfo(updateCoverInfo)
        discHelper.setGestureEnabled(true)
    }

    override fun logLyric(musicInfo: MusicInfo) {
        super.logLyric(musicInfo)
        // The disc is put down only when playback was not paused or stopped by the user and the
        // context is the quick-listen main activity.
        if (!PlayService.isPlayingPausedByUserOrStopped() && QuickListenLayout.isQuickListenMainActivity(
                context
            )
        ) {
            discHelper.startPutDown()
        }
        // The reset before loadLyric clears the previous song's lyric state from the view.
        contentBinding.lyricView.reset()
        contentBinding.lyricView.loadLyric(
            2,
            musicInfo,
            playerViewModel2.isSupported,
            this
        )
    }

    /**
     * The name goes to both layouts, so whichever one lyricChange is showing stays current.
     */
    override fun logMusicName(name: String?) {
        super.logMusicName(name)
        contentBinding.songName.text = name
        noLyricPlayerBinding.lySongName.text = name
    }

    override fun logResourceInCache(isInCache: Boolean) {
        super.logResourceInCache(isInCache)
        // When the resource is in the cache, the active disc layout is paused and the visualizer
        // stopped.
        if (isInCache) {
            val activeLayout = discHelper.activeLayout
            activeLayout?.pause()
            visualizerHelper.stopVisualizer()
        }
    }

    override fun logResumeOrPause(isResume: Boolean) {
        super.logResumeOrPause(isResume)
        // Resume spins the disc, lowers the arm and starts the visualizer; pause freezes the
        // active layout, lifts the arm and stops the visualizer.
        if (isResume) {
            discHelper.startRotation()
            discHelper.startPutDown()
            visualizerHelper.startVisualizer()
        } else {
            val activeLayout = discHelper.activeLayout
            activeLayout?.pause()
            discHelper.startPickUp()
            visualizerHelper.stopVisualizer()
        }
    }

    override fun logSingerName(name: String?) {
        super.logSingerName(name)
        contentBinding.singerName.text = name
        noLyricPlayerBinding.lySingerName.text = name
    }

    fun resetVisualizer() {
        visualizerHelper.removeVisualizerView()
    }

    /**
     * When checkLyricStatus returns true, the lyric view becomes INVISIBLE (it keeps its space),
     * the name and singer become GONE, and the no-lyric frame shows remindMess, or empty text for
     * null. Otherwise every one of these visibilities is reversed.
     */
    override fun lyricChange(lrcState: LyricInfo.LyricInfoType?, remindMess: String?) {
        IotLogger.recordDebug(
            "CommonFragment",
            ("lrcState name " + lrcState?.name) + " " + lrcState?.ordinal + "  remindMess " + remindMess
        )
        if (ILyricStatusChange.checkLyricStatus(lrcState, remindMess)) {
            contentBinding.lyricView.visibility = View.INVISIBLE
            contentBinding.songNameContainer.visibility = View.GONE
            contentBinding.singerName.visibility = View.GONE
            noLyricPlayerBinding.flNoLyric.visibility = View.VISIBLE
            noLyricPlayerBinding.lyNoLyricView.text = remindMess ?: ""
        } else {
            contentBinding.lyricView.visibility = View.VISIBLE
            contentBinding.songNameContainer.visibility = View.VISIBLE
            contentBinding.singerName.visibility = View.VISIBLE
            noLyricPlayerBinding.flNoLyric.visibility = View.GONE
        }
    }

    /**
     * Order matters: the binding must exist before bindingNonNull is read, discHelper is needed by
     * the visualizer callbacks, and both sub-bindings bind views inside the same root.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PlayerScreenBinding.inflate(inflater, container, false)
        discHelper = DiscController(
            this,
            bindingNonNull.discSwitcher.flipper,
            bindingNonNull.discHeadImage
        )
        contentBinding = TvMainContentPlayerBinding.bind(bindingNonNull.root)
        noLyricPlayerBinding = TvMainNoLyricPlayerBinding.bind(bindingNonNull.root)
        // Guests keep the default fading edges; every other user gets the edge flags set here.
        bindingNonNull.fadingEdge.also { group ->
            if (!TvUtils.isGuest()) {
                group.setFadeEdges(false, true, false, true)
            }
        }
        adjustLyricTopPadding(contentBinding.lyricView)
        // On each quality emission, both icon views are rebuilt from two slots: an optional VIP
        // tag and an optional quality badge.
        playerViewModel2.observeQuality(viewLifecycleOwner) {
            IotLogger.recordDebug("TvDisPlayerFragment", "observeQualityNoChange触发了")
            var currentQualityTag: TagDrawable2? = null

            // The player state's current music comes first, with the global manager's track as the
            // fallback; a null result leaves the VIP tag off.
            val currentMusicInfo = requirePlayerState().currentMusic
                ?: GlobalPlayConnectionInfoManager.getInstance().currentMusicInfo
            //这里如果获取不到曲目信息，应当就不是vip歌曲
            if (currentMusicInfo?.isVipMusicButNotQQ() == true && !isDisabledCheck()) {
                IotLogger.recordDebug("TvDisPlayerFragment", "设置vip标签")
                currentQualityTag = TagDrawable2(
                    2,
                    "VIP",
                    null,
                    Color.parseColor("#80FFFFFF"),
                    Color.parseColor("#FFFFFF"),
                    26,
                    0,
                    0,
                    1,
                )
            }
            val qualityDrawable = QualityBadges.getQualityBadge(
                it.quality,
                it.title
            )
            // The badge is dropped for the trial quality, or when isDisabledCheck is true and the
            // session is not a TV VIP. Either slot may be null in the array.
            val qualityTag = if (it == QualityTypes.getTrialQuality() || (isDisabledCheck() && !Session.getInstance().isTvVip())) {
                null
            } else {
                qualityDrawable
            }
            // Each ImageView gets its own CommonMultiIconDrawable instance instead of sharing one.
            contentBinding.imageView.setImageDrawable(
                CommonMultiIconDrawable(
                    arrayOf<Drawable?>(
                        currentQualityTag,
                        qualityTag
                    )
                )
            )
            noLyricPlayerBinding.icon.setImageDrawable(
                CommonMultiIconDrawable(
                    arrayOf<Drawable?>(
                        currentQualityTag,
                        qualityTag
                    )
                )
            )
        }
        // A non-zero value is taken as an animation resource. The disc view fades in, any running
        // animation is cancelled, and playback starts 300 ms later through the nullable binding,
        // so a destroyed view is skipped.
        playerViewModel2.observeHighQuality(viewLifecycleOwner) {
            if (it != 0) {
                bindingNonNull.discView.fadeTo(true)
                bindingNonNull.animation.visibility = View.VISIBLE
                bindingNonNull.animation.setAnimation(it)
                if (bindingNonNull.animation.isAnimating) {
                    bindingNonNull.animation.cancelAnimation()
                }
                bindingNonNull.animation.postDelayed({
                    binding?.animation?.playAnimation()
                    currentAnimRes = it
                }, 300)
                // Resetting the value to 0 makes the it != 0 check ignore it until a new id is
                // posted.
                playerViewModel2.highQuality.value = 0
            }
        }
        // Player controls are disabled for the length of the animation. On its end the controls
        // come back, the animation view is hidden and the disc view fades out.
        bindingNonNull.animation.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                TvPlayerController.setControlsEnabled(false)
            }

            override fun onAnimationEnd(animation: Animator?) {
                binding?.animation?.isVisible = false
                binding?.discView?.fadeTo(false)
                TvPlayerController.setControlsEnabled(true)

            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationRepeat(animation: Animator?) {

            }
        })

        // The visualizer height is 0.4444 of the real screen height, e.g. 1080 × 0.4444 = 479.95,
        // which truncates to 479. The lambdas that follow read the position, seek, show the disc
        // views and reset the disc, hide the disc views and stop rotation, and set the muted
        // state.
        val useful = DisplayUtils.getRealScreenHeight().toDouble()
        visualizerHelper = VisualizerHelper(bindingNonNull.visualizer, bindingNonNull.playerFrame, (useful * 0.4444).toInt(), {
            AudioEffectManager.getPosition()
        }, { AudioEffectManager.seekTo(it) }, {
            bindingNonNull.discBackground.isVisible = true
            bindingNonNull.fadingEdge.isVisible = true
            bindingNonNull.discHeadImage.isVisible = true
            discHelper.resetDisc()
        }, {
            bindingNonNull.discBackground.isVisible = false
            bindingNonNull.fadingEdge.isVisible = false
            bindingNonNull.discHeadImage.clearAnimation()
            bindingNonNull.discHeadImage.isVisible = false
            discHelper.stopRotation()
        }, {
            getPlayerViewModel()
                ?.setMuted(it)
        },)
        // Refreshed once right after construction so the helper starts from the current state.
        visualizerHelper.refreshVisualizer()

        // The lyric view is flagged when the host is the main activity.
        contentBinding.lyricView.isInQuickListenPage = QuickListenLayout.isMainActivity(activity)

        return bindingNonNull.root
    }

    /**
     * Listeners are removed before cancel, so cancelling cannot fire the expand's end callback on
     * a view that is going away. The binding is nulled before super.
     */
    override fun onDestroyView() {
        discHelper.release()
        discAnimator?.removeAllListeners()
        discAnimator?.cancel()
        contentBinding.lyricView.destroy()
        binding = null
        super.onDestroyView()
    }

    /**
     * Hiding stops the visualizer and showing restarts it, in both cases only during real
     * playback; showing also always resets the disc.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            if (PlayService.isRealPlaying()) {
                visualizerHelper.stopVisualizer()
            }
        } else {
            discHelper.resetDisc()
            if (PlayService.isRealPlaying()) {
                visualizerHelper.startVisualizer()
            }
        }
    }

    /**
     * Pause and resume mirror onHiddenChanged, touching the visualizer only while PlayService
     * reports real playback.
     */
    override fun onPause() {
        super.onPause()
        if (PlayService.isRealPlaying()) {
            visualizerHelper.stopVisualizer()
        }
    }

    override fun onResume() {
        super.onResume()
        if (PlayService.isRealPlaying()) {
            visualizerHelper.startVisualizer()
        }
    }

    /**
     * Re-runs the visualizer refresh on each empty check.
     */
    override fun onEmptyCheck() {
        visualizerHelper.refreshVisualizer()
    }

    /**
     * Scales the root back down with animation. The end action sets the head image alpha from
     * showLyric, but only while the fragment is still visible.
     */
    override fun onControllerHidden() {
        super.onControllerHidden()
        TvPlayerController.scaleView(bindingNonNull.root,
            isScale = false,
            enableAnimation = true,
            QuickListenLayout.getSpacing(activity),
            QuickListenLayout.getFocusScale(activity),
            endAction = { showLyric ->
                if (isVisible) {
                    setDiscHeadAlpha(bindingNonNull.discHeadImage, true, showLyric)
                }
            })
    }

    /**
     * The disc switches forward and the render state swaps only when the flag is true; the prev
     * handler below does the same backward.
     */
    override fun logMusicNext(isNextMusic: Boolean) {
        super.logMusicNext(isNextMusic)
        if (isNextMusic) {
            discHelper.switchDisc(true)
            visualizerHelper.swapRenderState()
        }
    }

    override fun logMusicPrev(isPrevMusic: Boolean) {
        super.logMusicPrev(isPrevMusic)
        if (isPrevMusic) {
            discHelper.switchDisc(false)
            visualizerHelper.swapRenderState()
        }
    }

    /**
     * Scales the root up, animated unless isPendingShow is set. The head alpha is set at the start
     * of the scale, again only while the fragment is visible.
     */
    override fun onControllerShown() {
        super.onControllerShown()
        TvPlayerController.scaleView(bindingNonNull.root, true, !isPendingShow,
            QuickListenLayout.getSpacing(activity),
            QuickListenLayout.getFocusScale(activity),
            startAction = { showLyric ->
                if (isVisible) {
                    setDiscHeadAlpha(bindingNonNull.discHeadImage, false, showLyric)
                }
            })
    }
}
