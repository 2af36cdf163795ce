/*
 * Drives the immersive disc-style player screen by turning playback callbacks (the log* overrides)
 * into disc motion through DiscController, visualizer start and stop through VisualizerHelper, and
 * updates to the title, lyrics and quality badges. onCreateView sets up the view binding and both
 * helpers, so every callback and lifecycle override here expects to run after it and before
 * onDestroyView clears the binding. Song and artist names arrive in separate callbacks and are
 * buffered until both are present. Controller show and hide events animate the layout along one of
 * two branches, depending on whether the visualizer frame is on screen and on the device.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import com.netease.cloudmusic.app.ui.BackgroundTextSpan
import com.netease.cloudmusic.audio.player.TrackColumns
import com.netease.cloudmusic.iot.binding.PlayerScreenBinding
import com.netease.cloudmusic.iot.device.isDisabledCheck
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
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.tv.widgets.TagDrawable2
import com.netease.cloudmusic.ui.drawable.CommonMultiIconDrawable
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.PlayerManager as GlobalPlayConnectionInfoManager
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.dp2pxInt
import com.netease.cloudmusic.utils.fadeTo

class TvImmersiveDiscPlayerFragment : NewTvPlayerFragmentBase(), PlayerCallback {

    /**
     * Shared with the activity; isSupported picks the layout ratios and is passed to lyric
     * loading, and highQuality is reset to 0 here once its animation is queued.
     */
    private val playerViewModel4: PlayerViewModel by activityViewModels()
    private val atmosViewModel: AtmosphereListenViewModel by activityViewModels()

    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
     * window, so delayed callbacks below read binding with safe calls instead.
     */
    private var binding: PlayerScreenBinding? = null
    private val requireBinding get() = binding!!

    /**
     * Both helpers are assigned in onCreateView, and any callback that reaches them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var discHelper: DiscController
    private lateinit var visualizerHelper: VisualizerHelper

    /**
     * Holds the collapse animator so onDestroyView can detach its listeners and cancel it.
     */
    private var discAnimator: Animator? = null
    /**
     * songName and artistName are buffers: the title is drawn only once both are non-null, and
     * then both are cleared so the next track starts empty.
     */
    private var songName: String? = null
    private var artistName: String? = null
    private var qualityIndex = 0

    override fun logUpdateCoverInfo(updateCoverInfo: TrackColumns) {
        super.logUpdateCoverInfo(updateCoverInfo)
        // A cover info update turns disc gestures back on.
        discHelper.setGestureEnabled(true)

    }

    /**
     * The animated collapse runs only when the atmosphere cover still has a bitmap that is not
     * recycled; otherwise the base collapse runs unchanged.
     */
    override fun collapseParentPlayer() {
        val atmosCover = atmosViewModel.coverDrawable
        val blurBitmap = atmosCover?.bitmap
        if (atmosCover == null || blurBitmap == null || blurBitmap.isRecycled) {
            super.collapseParentPlayer()
            return
        }

        // If the visualizer frame is showing, stop it, hide it and run the helper's disc-view-show
        // callback so the disc views are back before the collapse animates.
        if (requireBinding.playerFrame.isVisible) {
            visualizerHelper.stopVisualizer()
            requireBinding.playerFrame.isGone = true
            visualizerHelper.getDiscViewShowCallback().invoke()
        }

        discHelper.startPickUp()

        // The three 300 ms fades match the 300 ms bias animator below, so the head, info row and
        // lyrics are gone by the time it ends.
        requireBinding.discHeadImage.fadeTo(false, 300)
        requireBinding.infoRow.fadeTo(false, 300)
        requireBinding.lyricView.fadeTo(false, 300)

        // The animator may be null, in which case nothing starts and this path never asks the
        // parent to collapse; the lambda hands the parent's player view the background, inactive
        // cover, atmosphere cover and current disc rotation.
        discAnimator = AtmosAnimations.createVerticalBiasAnimator(
            R.id.playDiscBg, requireBinding.content, 300
        ) {
            (parentFragment as? PlayerFragment)?.let { player ->
                player.createPlayerView().show(
                    player.rootLayout,
                    player.backgroundDrawable,
                    discHelper.inactiveCover?.hierarchy?.topLevelDrawable,
                    atmosCover,
                    discHelper.activeLayout?.animationHolder?.currentRotation ?: 0f
                )
                player.collapsePlayer()
            }
        }?.apply {
            start()
        }
    }

    /**
     * The inactive cover is loaded only while the flipper is not mid-switch; the visualizer always
     * gets the first URL resized to 240×240 dp.
     */
    override fun logCoverUrl(urlPair: Pair<String, String>?) {
        super.logCoverUrl(urlPair)
        if (urlPair != null) {
            val inactiveCover = discHelper.inactiveCover
            if (!discHelper.flipper.isSwitching) {
                DiscController.loadCover(
                    inactiveCover, urlPair.first, urlPair.second
                )
            }
            visualizerHelper.setCoverUrl(
                ImageUrlUtils.getImageUrl(
                    urlPair.first,
                    dp2pxInt(240),
                    dp2pxInt(240)
                )
            )
        }
    }

    override fun logLyric(musicInfo: MusicInfo) {
        super.logLyric(musicInfo)
        // The disc is put down only when playback was not paused or stopped by the user and the
        // context is the quick-listen main activity; lyrics load in every case.
        if (PlayService.isPlayingPausedByUserOrStopped().not()) {
            if (QuickListenLayout.isQuickListenMainActivity(context)) {
                discHelper.startPutDown()
            }
        }
        requireBinding.lyricView.loadLyric(musicInfo, playerViewModel4.isSupported)
    }

    override fun logMusicName(name: String?) {
        super.logMusicName(name)
        // Either name may arrive first, for example logMusicName("A") stores "A", then
        // logSingerName("B") finds songName set, shows "A — B" and clears both. A null name leaves
        // its buffer null, so the title waits.
        songName = name
        if (artistName != null) {
            showSongTitle()
            songName = null
            artistName = null
        }
    }

    override fun logResourceInCache(isInCache: Boolean) {
        super.logResourceInCache(isInCache)
        // A cached resource pauses the disc and stops the visualizer.
        if (isInCache) {
            discHelper.activeLayout?.pause()
            visualizerHelper.stopVisualizer()
        }

    }

    override fun logResumeOrPause(isResume: Boolean) {
        super.logResumeOrPause(isResume)
        // Resume starts rotation, lowers the disc and starts the visualizer; pause reverses all
        // three.
        if (isResume) {
            discHelper.startRotation()
            discHelper.startPutDown()
            visualizerHelper.startVisualizer()

        } else {
            discHelper.activeLayout?.pause()
            discHelper.startPickUp()
            visualizerHelper.stopVisualizer()
        }
    }

    override fun logSingerName(name: String?) {
        super.logSingerName(name)
        artistName = name
        if (songName != null) {
            showSongTitle()
            songName = null
            artistName = null
        }

    }

    /**
     * The span covers the whole " — artist" part, dash included, and draws a background sized at
     * 0.75 of the marquee text size.
     */
    private fun showSongTitle() {
        requireBinding.marqueeText.text = SpannableStringBuilder(songName).append(
            SpannableString(" — $artistName")
                .apply {
                    this.setSpan(
                        BackgroundTextSpan(
                            requireBinding.marqueeText.textSize * 0.75f,
                            ResourceHelper.helper.getColor(R.color.wv)
                        ), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                })

    }

    /**
     * Sets the starting biases from the same ratios the controller animations use, so animated and
     * static positions agree.
     */
    private fun updateLayoutParams() {
        requireBinding.infoRow.updateLayoutParams<ConstraintLayout.LayoutParams> {
            verticalBias = getSongNameScale()
        }

        requireBinding.lyricView.updateLayoutParams<ConstraintLayout.LayoutParams> {
            verticalBias = getDiscSizeRatio()
        }
    }

    private fun getDiscSizeRatio(): Float {
        // Two layout variants chosen by isSupported: disc ratio 0.4615 or 0.324.
        return if (playerViewModel4.isSupported) {
            0.4615f
        } else {
            0.324f
        }
    }

    private fun getSongNameScale(): Float {
        return if (playerViewModel4.isSupported) {
            0.802f
        } else {
            0.8217f
        }
    }

    /**
     * Together with the SDK below M check, this sends these devices to the disc branch of the
     * controller callbacks even when the visualizer frame is visible.
     */
    private fun isTmallMagicBox(): Boolean {
        return Build.MODEL.startsWith("MagicBox") && Build.MANUFACTURER == "Tmall"
    }

    fun refreshVisualizer() {
        // Only removes the visualizer view through the helper; nothing is rebuilt here.
        visualizerHelper.removeVisualizerView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching, since the fragment framework adds the returned root to the
        // container.
        binding = PlayerScreenBinding.inflate(inflater, container, false)

        // The content's vertical bias comes from QuickListenLayout for this context.
        requireBinding.content.updateLayoutParams<ConstraintLayout.LayoutParams> {
            verticalBias = QuickListenLayout.getBackgroundAlpha(context)
        }

        // Created before visualizerHelper because that helper's callbacks call into discHelper.
        discHelper = DiscController(
            this,
            requireBinding.discSwitcher.flipper,
            requireBinding.discHeadImage
        )
        requireBinding.fadingEdge.apply {
            // Fading edges are set only for non-guest users.
            if (TvUtils.isGuest().not()) {
                setFadeEdges(false, true, false, true)
            }
        }

        // Rebuilds the badge drawable on each distinct quality. The track comes from the player
        // state, falling back to the global manager. The VIP tag needs a VIP non-QQ track with the
        // disabled check off. The quality badge is left out for the trial quality, and under the
        // disabled check only VIP sessions get it; a non-VIP session with the check on gets two
        // null slots.
        playerViewModel4.observeDistinctQuality(viewLifecycleOwner) { qualityType ->
            var from: MusicInfo? = requirePlayerState().currentMusic
            if (from == null) {
                from = GlobalPlayConnectionInfoManager.getInstance().currentMusicInfo
            }

            val vipTag = if (from != null && from.isVipMusicButNotQQ && !isDisabledCheck()) TagDrawable2(
                2,
                "VIP",
                textColor = Color.parseColor("#FFFFFF"),
                borderColor = Color.parseColor("#80FFFFFF"),
                style = 1
            ) else null
            val qualityBadge = QualityBadges.getQualityBadge(qualityType.quality, qualityType.title)
            var qualityTag: TagDrawable2? = null
            if (qualityType != QualityTypes.getTrialQuality()) {
                if (isDisabledCheck()) {
                    if (Session.getInstance().isVip()) {
                        qualityTag = qualityBadge
                    }
                } else {
                    qualityTag = qualityBadge
                }
            }

            requireBinding.playDiscBackground.setImageDrawable(
                CommonMultiIconDrawable(arrayOf<Drawable?>(vipTag, qualityTag))
            )
        }


        // Zero means no pending animation; a non-zero value is an animation resource. Writing 0
        // back marks it consumed, and the early return ignores that 0 when it comes back.
        playerViewModel4.observeHighQuality(viewLifecycleOwner) {
            if (it == 0) {
                return@observeHighQuality
            }

            requireBinding.discView.fadeTo(true)
            requireBinding.animation.isVisible = true
            if (requireBinding.animation.isAnimating) {
                requireBinding.animation.cancelAnimation()
            }

            requireBinding.animation.setAnimation(it)

            // Waits 300 ms, so binding is read with safe calls in case the view is destroyed in
            // between.
            requireBinding.animation.postDelayed({
                binding?.animation?.playAnimation()
                qualityIndex = it
            }, 300L)
            playerViewModel4.highQuality.value = 0
        }

        // Player controls stay disabled while the quality animation runs; at its end the animation
        // view hides, the disc view fades and controls return.
        requireBinding.animation.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                TvPlayerController.setControlsEnabled(false)
            }

            override fun onAnimationEnd(animation: Animator) {
                binding?.animation?.isVisible = false
                binding?.discView?.fadeTo(false)
                TvPlayerController.setControlsEnabled(true)
            }

        })

        // The visualizer radius is 44.44% of the real screen height, for example 1080 × 0.4444 =
        // 479.95, truncated to 479.
        val realScreenHeight = DisplayUtils.getRealScreenHeight().toDouble()
        val radius = (realScreenHeight * 0.4444).toInt()
        visualizerHelper = VisualizerHelper(
            requireBinding.visualizer,
            requireBinding.playerFrame, radius, DefaultCoverEffectProvider,
            EffectLevelSetter, {
                requireBinding.discBackground.isVisible = true
                requireBinding.fadingEdge.isVisible = true
                requireBinding.discHeadImage.isVisible = true
                discHelper.resetDisc()
            }, {
                requireBinding.discBackground.isGone = true
                requireBinding.fadingEdge.isGone = true
                requireBinding.discHeadImage.clearAnimation()
                requireBinding.discHeadImage.isGone = true
                discHelper.stopRotation()
            }, {
                getPlayerViewModel()?.setMuted(it)
            })
        visualizerHelper.refreshVisualizer()
        updateLayoutParams()
        requireBinding.lyricView.setInQuickListenPage(QuickListenLayout.isMainActivity(context))
        return requireBinding.root
    }

    override fun onDestroyView() {
        // Listeners are removed before cancelling so cancellation cannot fire the collapse
        // hand-off, and the lyric listener is unregistered while requireBinding still works.
        discHelper.release()
        discAnimator?.removeAllListeners()
        discAnimator?.cancel()
        requireBinding.lyricView.unregisterLyricListener()
        binding = null
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Hiding stops the visualizer if audio is really playing; showing resets the disc first,
        // then restarts it under the same condition.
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

    override fun onPause() {
        super.onPause()
        // onPause and onResume pair up, so the visualizer runs only while the fragment is resumed
        // and playing.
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

    override fun onEmptyCheck() {
        // An empty check rebuilds the visualizer state through the helper.
        visualizerHelper.refreshVisualizer()
    }

    override fun onControllerHidden() {
        super.onControllerHidden()
        val isSdkBelowM = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
        // Visualizer branch: needs the frame visible, not the MagicBox and SDK M or newer. It
        // returns the info row and player frame to their normal state. The other branch restores
        // content to full real screen height and sets the disc head alpha when that ends, only if
        // the fragment is still visible.
        if (requireBinding.playerFrame.isVisible && !isTmallMagicBox() && !isSdkBelowM) {
            TvPlayerController.scaleViews(false, true, requireBinding.infoRow)
            TvPlayerController.setVerticalBias(
                requireBinding.infoRow,
                getSongNameScale(),
                false,
                true,
                QuickListenLayout.getItemScale(context)
            )
            TvPlayerController.scaleView(
                requireBinding.playerFrame,
                false,
                scaleY = QuickListenLayout.getSpacing(context)
            )
            // Guests only get the lyrics made visible again; other users get a 400 ms scale and
            // alpha animation back to 1.
            if (TvUtils.isGuest()) {
                requireBinding.lyricView.isVisible = true
            } else {
                requireBinding.lyricView.animate().setDuration(400).scaleY(1f).scaleX(1f)
                    .alpha(1f).start()
            }
            TvPlayerController.setVerticalBias(
                requireBinding.lyricView,
                getDiscSizeRatio(),
                false,
                true,
                QuickListenLayout.getItemScale(context)
            )
        } else {
            TvPlayerController.scaleViews(false, true, requireBinding.infoRow)
            TvPlayerController.setVerticalBias(
                requireBinding.infoRow,
                getSongNameScale(),
                false,
                true,
                QuickListenLayout.getItemScale(context)
            )
            TvPlayerController.setViewHeight(
                requireBinding.content,
                DisplayUtils.getRealScreenHeight(),
                false,
                true,
                endAction = {
                    if (isVisible) {
                        setDiscHeadAlpha(requireBinding.discHeadImage, true, it)
                    }
                }
            )
            if (TvUtils.isGuest()) {
                requireBinding.lyricView.isVisible = true
            } else {
                requireBinding.lyricView.animate().setDuration(400).scaleY(1f)
                    .scaleX(1f).alpha(1f).start()
            }
        }
    }

    override fun onControllerShown() {
        super.onControllerShown()
        val isSdkBelowM = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
        // Mirrors onControllerHidden with the same branch test, but passes isPendingShow.not()
        // where the hidden path passes true.
        if (requireBinding.playerFrame.isVisible && !isTmallMagicBox() && !isSdkBelowM) {
            TvPlayerController.scaleViews(
                true,
                isPendingShow.not(),
                requireBinding.infoRow
            )
            TvPlayerController.setVerticalBias(
                requireBinding.infoRow,
                getSongNameScale(),
                true,
                isPendingShow.not(),
                QuickListenLayout.getItemScale(context)
            )
            TvPlayerController.scaleView(
                requireBinding.playerFrame,
                true,
                isPendingShow.not(),
                QuickListenLayout.getSpacing(context)
            )
            // Guests have lyrics removed; a pending show hides them at once with alpha 0;
            // otherwise they shrink to 0.8 and fade out over 400 ms.
            if (TvUtils.isGuest()) {
                requireBinding.lyricView.isGone = true
            } else if (isPendingShow) {
                requireBinding.lyricView.alpha = 0f
            } else {
                requireBinding.lyricView.animate().setDuration(400).scaleY(0.8f).scaleX(0.8f)
                    .alpha(0f).start()
            }

            TvPlayerController.setVerticalBias(
                requireBinding.lyricView,
                getDiscSizeRatio(),
                true,
                isPendingShow.not(),
                QuickListenLayout.getItemScale(context)
            )
        } else {
            TvPlayerController.scaleViews(
                true,
                isPendingShow.not(),
                requireBinding.infoRow
            )
            TvPlayerController.setVerticalBias(
                requireBinding.infoRow,
                getSongNameScale(),
                true,
                isPendingShow.not(),
                QuickListenLayout.getItemScale(context)
            )

            TvPlayerController.setViewHeight(
                requireBinding.content,
                DisplayUtils.getRealScreenHeight(),
                true,
                isPendingShow.not(),
                {
                    if (isVisible) {
                        // Runs after the height change and sets the disc head alpha for the shown
                        // state, only if the fragment is still visible.
                        setDiscHeadAlpha(requireBinding.discHeadImage, false, it)
                    }
                }
            )
            if (TvUtils.isGuest()) {
                requireBinding.lyricView.isGone = true
            } else if (isPendingShow) {
                requireBinding.lyricView.alpha = 0f
            } else {
                requireBinding.lyricView.animate().setDuration(400).scaleY(0.8f).scaleX(0.8f)
                    .alpha(0f).start()
            }

        }
    }

    override fun logMusicNext(isNextMusic: Boolean) {
        super.logMusicNext(isNextMusic)
        // Next switches the disc with true and previous with false, and each swaps the visualizer
        // render state.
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

    companion object {

        @JvmStatic
        fun newInstance(): TvImmersiveDiscPlayerFragment = TvImmersiveDiscPlayerFragment()

        /**
         * Passed to VisualizerHelper to read the current effect id from AudioEffectManager;
         * EffectLevelSetter writes an id back the same way.
         */
        object DefaultCoverEffectProvider : Function0<Long> {
            override fun invoke(): Long {
                return AudioEffectManager.getEffectId()
            }

        }

        object EffectLevelSetter : Function1<Long, Unit> {
            override fun invoke(p1: Long) {
                return AudioEffectManager.setEffectId(p1)
            }

        }
    }
}
