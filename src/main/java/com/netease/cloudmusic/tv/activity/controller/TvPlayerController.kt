/*
 * Drives the TV player's bottom control bar. It finds the bar's buttons in the given container,
 * wires their clicks to the presenter, audio player, view model and services, and exposes setters
 * that the player page calls to show song, like, quality, play mode and page state. Showing the
 * bar fades it in, reveals registered child containers, focuses a button and arms an AutoHideTimer
 * whose delay comes from the presenter; most clicks restart that countdown, and when it runs out
 * it calls hideControls. A PlayControlCallback, set after construction, can answer true to skip
 * the local fallback for play, next and previous. The companion object holds scaling and layout
 * animation helpers plus two values shared by every instance: the current main color and a flag
 * that can block showing the bar.
 */
package com.netease.cloudmusic.tv.activity.controller

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.audio.player.multitrack.MultiTrackManager
import com.netease.cloudmusic.base2.ThemedActivity
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.meta.QualityType
import com.netease.cloudmusic.module.player.fmlike.isMainContentType
import com.netease.cloudmusic.music.audioeffect.AudioEffectManager
import com.netease.cloudmusic.playback.HeartbeatAbTest
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.tv.activity.newplayer.NewTvPlayerFragmentBase
import com.netease.cloudmusic.tv.activity.newplayer.NewTvRadioPlayerActivity
import com.netease.cloudmusic.tv.activity.newplayer.PlayerSwitcher
import com.netease.cloudmusic.tv.activity.newplayer.TvDiscPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvDiscVideoFragmentImpl
import com.netease.cloudmusic.tv.activity.newplayer.TvDiscVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvFallScreenCoverPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvImmersiveDiscPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvImmersiveVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvLyricPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvPortraitPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.mvswitch.MvSwitchController
import com.netease.cloudmusic.tv.activity.newplayer.mvswitch.MvSwitchReporter
import com.netease.cloudmusic.tv.activity.newplayer.modeselect.ModeSelectAbTest
import com.netease.cloudmusic.tv.activity.newplayer.v2.TvPlayerPresenter
import com.netease.cloudmusic.tv.activity.viewmodel.PlayerViewModel
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosphereListenHelper
import com.netease.cloudmusic.tv.quality2.QualityTypes
import com.netease.cloudmusic.tv.functionblock.FunctionBlockManager
import com.netease.cloudmusic.tv.quicklisten.QuickListenLayout
import com.netease.cloudmusic.tv.quicklisten.QuickListenManager
import com.netease.cloudmusic.tv.quicklisten.QuickListenPlayHelper
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.tv.widgets.MainColorListener
import com.netease.cloudmusic.utils.AppSettings
import com.netease.cloudmusic.utils.ClickThrottle
import com.netease.cloudmusic.utils.DeviceInfoUtils
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.DoubleConverter
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.PlaybackStateSync
import com.netease.cloudmusic.utils.PlayerManager
import com.netease.cloudmusic.utils.QualityUtils
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.cloudmusic.utils.fadeToInvisible
import com.netease.cloudmusic.utils.getCurrentPlayQuality
import com.netease.cloudmusic.utils.sendServiceMessage
import com.netease.cloudmusic.utils.setOnDebounceClickListener
import com.netease.cloudmusic.utils.quality.QualityHelper
import com.netease.cloudmusic.utils.AppPrefs
import com.netease.cloudmusic.utils.PreferenceUtils

/**
 * Everything happens at construction: the view lookups below run as property initializers, so the
 * container must already hold every listed id, and the init block then installs the listeners,
 * tips and reporting.
 */
class TvPlayerController(
    controllerContainer: ViewGroup,
    context: ThemedActivity,
    playerLogicCore: TvPlayerPresenter,
    onControllerShowOrHidden: (isShow: Boolean) -> Unit
) {
    private val container =controllerContainer
    private val activityContext = context
    private val playerCore = playerLogicCore
    private val onVisibilityChanged = onControllerShowOrHidden

    private val playBtn: TVButton = container.findViewById(R.id.playBtn)
    private val prevBtn: TVButton = container.findViewById(R.id.prevBtn)
    private val nextBtn: TVButton = container.findViewById(R.id.nextBtn)
    private val likeBtn: TVButton = container.findViewById(R.id.likeBtn)
    private val playerListBtn: TVButton = container.findViewById(R.id.playerlist)
    private val pageModeBtn: TVButton = container.findViewById(R.id.pageMode)
    private val qualityBtn: TVButton = container.findViewById(R.id.playQuality)
    private val playModeBtn: TVButton = container.findViewById(R.id.playMode)
    private val lyricBtn: TVButton = container.findViewById(R.id.lyricMode)
    private val songName: TextView = container.findViewById(R.id.songName)
    private val singerName: TextView = container.findViewById(R.id.singerName)
    private val jingYunOffBtn: TVButton = container.findViewById(R.id.jing_yun_off_btn)
    private val mvBtn: TVButton = container.findViewById(R.id.mvBtn)

    fun getMvButton(): TVButton {
        return mvBtn;
    }

    /**
     * Both values come from the presenter and are nullable, so every use goes through a safe call
     * and silently does nothing when the presenter has none.
     */
    private val audioPlayer = playerLogicCore.audioPlayer
    private val likeHandler = playerLogicCore.playerPage
    /**
     * Built with the presenter's progress interval as its delay, so the bar hides that many
     * milliseconds after the last call to resetAutoHideTimer.
     */
    private val autoHideTimer = AutoHideTimer(playerLogicCore.getProgressInterval())
    private val tooltipHelper = ControllerTips(controllerContainer)

    /**
     * Null until setStateProvider is called. Each click check compares its answer with != true, so
     * a null provider behaves like one that answers false.
     */
    private var stateProvider: PlayControlCallback? = null

    fun getStateProvider(): PlayControlCallback? {
        return stateProvider;
    }

    /**
     * Extra panels owned by other components. Their containers are shown and hidden together with
     * the bar, and each panel is added at most once by addChildView.
     */
    private val childViews: MutableList<ContainerProvider> = mutableListOf()

    /**
     * The page classes that show the lyric button, compared by exact class in onFragmentChanged,
     * so a subclass of one of these does not count.
     */
    private val fragmentClasses = listOf(
        TvDiscPlayerFragment::class.java,
        TvImmersiveDiscPlayerFragment::class.java,
        TvDiscVideoPlayerFragment::class.java,
        TvImmersiveVideoPlayerFragment::class.java
    )

    /**
     * Being a companion object, its fields are shared by every controller in the process: a color
     * set by one instance is the one all of them read.
     */
    companion object ViewAnimHelper {
        var mainColor: MainColorListener.ControllerColorData? = null
            private set
        // Global gate checked only by showControls. When it is false the bar cannot be shown, but
        // hideControls still works, so the bar can be closed and then stays closed.
        private var controlsEnabled = true

        val TAG: String = ViewAnimHelper::class.java.simpleName

        // Maps each player page class to a pair of text resource and drawable resource. Every
        // entry uses the same text, so setPageModeText shows the same label for every known page
        // and leaves the label unchanged for an unknown class.
        private val fragmentIcons: Map<Class<out NewTvPlayerFragmentBase>, Pair<Int, Int>> = mapOf(
            TvDiscPlayerFragment::class.java to Pair(R.string.player_page_mode, R.drawable.ic_page_mode_disc),
            TvDiscVideoPlayerFragment::class.java to Pair(R.string.player_page_mode, R.drawable.ic_page_mode_disc),
            TvLyricPlayerFragment::class.java to Pair(R.string.player_page_mode, R.drawable.ic_page_mode_lyric),
            TvVideoPlayerFragment::class.java to Pair(R.string.player_page_mode, R.drawable.ic_page_mode_video),
            TvImmersiveDiscPlayerFragment::class.java to Pair(R.string.player_page_mode, R.drawable.ic_page_mode_immersive),
            TvImmersiveVideoPlayerFragment::class.java to Pair(R.string.player_page_mode, R.drawable.ic_page_mode_immersive),
            TvPortraitPlayerFragment::class.java to Pair(R.string.player_page_mode, R.drawable.ic_page_mode_immersive),
            TvFallScreenCoverPlayerFragment::class.java to Pair(R.string.player_page_mode, R.drawable.ic_page_mode_immersive)
        )

        // When playing, shows the pause label and icon, which is the action a press would take;
        // otherwise it shows the play label and icon. If a drawable cannot be loaded, the old icon
        // stays.
        fun setPlayButtonText(playBtn: TVButton, isPlaying: Boolean) {
            if (isPlaying) {
                playBtn.setText("暂停")
                ResourceHelper.helper.getAppCompatDrawable(R.drawable.ic_pause, playBtn.context)?.let {
                    playBtn.setLeftDrawable(it)
                }
            } else {
                playBtn.setText("播放")
                ResourceHelper.helper.getAppCompatDrawable(R.drawable.ic_play, playBtn.context)?.let {
                    playBtn.setLeftDrawable(it)
                }
            }
        }

        // Scales a view to scaleXY (0.8 by default) or back to 1.0 around a pivot at its
        // horizontal center. The scaleY parameter is used as the pivot's Y position. If the view
        // has no width yet, the real screen width is used instead, so on a 1920-pixel screen the
        // pivot X is 960. Callbacks receive false when the change is animated over 400 ms and true
        // when it is applied at once, which happens for guests or when enableAnimation is false.
        fun scaleView(view: View, isScale: Boolean, enableAnimation: Boolean = true, scaleY: Float = 0f, scaleXY: Float? = null, startAction: ((isFinish: Boolean) -> Unit)? = null, endAction: ((isFinish: Boolean) -> Unit)? = null) {
            val width =  if (view.width == 0) DisplayUtils.getRealScreenWidth() else view.width
            view.pivotX = width / 2f
            view.pivotY = scaleY

            val value = scaleXY ?: 0.8f
            if (!TvUtils.isGuest() && enableAnimation) {
                if (isScale) {
                    view.animate().setDuration(400).scaleX(value).scaleY(value).withStartAction {
                        startAction?.invoke(false)
                    }.withEndAction {
                        endAction?.invoke(false)
                    }.start()
                } else {
                    view.animate().setDuration(400).scaleX(1.0f).scaleY(1.0f).withStartAction {
                        startAction?.invoke(false)
                    }.withEndAction {
                        endAction?.invoke(false)
                    }.start()
                }
            } else {
                startAction?.invoke(true)
                if (isScale) {
                    view.scaleX = value
                    view.scaleY = value
                } else {
                    view.scaleX = 1.0f
                    view.scaleY = 1.0f
                }
                endAction?.invoke(true)
            }
        }

        // Unlike scaleView, the animation always starts at a fixed value (1 to 0.8, or 0.8 to 1),
        // so a view already at the target scale jumps back to the start value first. All the X and
        // Y animators play together in one AnimatorSet.
        fun scaleViews(isScale: Boolean, enableAnimation: Boolean, vararg views: View) {
            if (!TvUtils.isGuest() && enableAnimation) {
                val animatorSet = AnimatorSet()
                val animators = mutableListOf<ObjectAnimator>()
                for (view in views) {
                    when {
                        isScale -> {
                            animators.add(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0.8f).setDuration(400))
                        }
                        else -> {
                            animators.add(ObjectAnimator.ofFloat(view, View.SCALE_X, 0.8f, 1f).setDuration(400))
                        }
                    }
                    when {
                        isScale -> {
                            animators.add(ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0.8f).setDuration(400))
                        }
                        else -> {
                            animators.add(ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.8f, 1f).setDuration(400))
                        }
                    }
                }
                animatorSet.playTogether(animators.toList())
                animatorSet.start()
            } else {
                for (view in views) {
                    when {
                        isScale -> {
                            view.scaleX = 0.8f
                            view.scaleY = 0.8f
                        }
                        else -> {
                            view.scaleX = 1f
                            view.scaleY = 1f
                        }
                    }
                }
            }
        }

        // Moves a ConstraintLayout child's vertical bias between bias and bias times compatValue
        // (0.8 by default). With bias 0.5, full screen animates from 0.5 to 0.4 and
        // non-full-screen from 0.4 to 0.5. The instant path casts the layout params without
        // checking, so the view must use ConstraintLayout.LayoutParams there; the animated path
        // simply skips views whose params are of another type.
        fun setVerticalBias(view: View, bias: Float, isFullScreen: Boolean, enableAnimation: Boolean, compatValue: Float?) {
            val value = compatValue ?: 0.8f
            var startValue = 1f * bias
            var endValue = bias * value
            if (!isFullScreen) {
                // Kotlin swap idiom: endValue gets startValue inside also, and startValue takes
                // the old endValue.
                startValue = endValue.also { endValue = startValue }
            }
            if (!TvUtils.isGuest() && enableAnimation) {
                val valueAnimator = ValueAnimator.ofFloat(startValue, endValue)
                valueAnimator.addUpdateListener {
                    val params = view.getLayoutParams() as? ConstraintLayout.LayoutParams
                    params?.let {
                        it.verticalBias = valueAnimator.animatedValue as Float
                    }
                    view.setLayoutParams(params)
                }
                valueAnimator.setDuration(400)
                valueAnimator.start()
            } else {
                val currentParams: ConstraintLayout.LayoutParams = view.getLayoutParams() as ConstraintLayout.LayoutParams
                currentParams.verticalBias = endValue
                view.setLayoutParams(currentParams)
            }
        }

        // Resizes a view between 80% and 100% of originalHeight: full screen shrinks it, otherwise
        // it grows. For originalHeight 500, full screen animates from 500 to 400 px, and the
        // instant path sets (500 * 0.8).toInt() = 400. A height of zero or less returns before
        // either callback runs.
        fun setViewHeight(view: View, originalHeight: Int, isFullScreen: Boolean, enableAnimation: Boolean = true, startAction: ((isFinish: Boolean) -> Unit)? = null, endAction: ((isFinish: Boolean) -> Unit)? = null) {
            if (originalHeight <= 0) {
                return
            }
            var startValue = 0.8f
            var endValue = 1f
            if (isFullScreen) {
                startValue = endValue.also { endValue = startValue }
            }

            if (!TvUtils.isGuest() && enableAnimation) {
                val valueAnimator = ValueAnimator.ofFloat(originalHeight*startValue, originalHeight*endValue)
                valueAnimator.addUpdateListener {
                    val params = view.getLayoutParams()
                    params.height = (valueAnimator.animatedValue as Float).toInt()
                    IotLogger.debug(TAG, "new Height:" + params.height + ",animatedValue:" + valueAnimator.animatedValue)
                    view.setLayoutParams(params)
                }
                valueAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    // ValueAnimator also calls onAnimationEnd after a cancel, so endAction still
                    // runs if the animation is cut short.
                    override fun onAnimationEnd(animation: Animator) {
                        endAction?.invoke(false)
                    }

                    override fun onAnimationStart(animation: Animator) {
                        startAction?.invoke(false)
                    }
                })
                valueAnimator.setDuration(400)
                valueAnimator.start()
            } else {
                startAction?.invoke(true)

                val params = view.getLayoutParams()
                params.height = (originalHeight * endValue).toInt()
                view.setLayoutParams(params)

                endAction?.invoke(true)
            }
        }

        fun setControlsEnabled(enabled: Boolean) {
            controlsEnabled = enabled
        }
    }

    /**
     * Scoped to the activity, so the page-mode selection made here goes to the same
     * PlayerViewModel instance that other users scoped to this activity get. It is created lazily,
     * on the first click or switch that needs it.
     */
    private val viewModelLazy = lazy { ViewModelProvider(activityContext).get(PlayerViewModel::class.java) }
    private fun getFragmentViewModel() = viewModelLazy.value

    /**
     * Icons used while a program is playing. There is no entry for modes 4 and 7, so setPlayMode
     * with those values sets the tag but leaves the text and icon unchanged during a program.
     */
    private val programIconsLazy = lazy {
        mapOf(
            1 to Pair(R.string.program_play_mode_name_1, R.drawable.ic_program_play_mode_1),
            3 to Pair(R.string.play_mode_name_3, R.drawable.ic_play_mode_3),
            2 to Pair(R.string.play_mode_name_2, R.drawable.ic_play_mode_2)
        )
    }
    private val programIcons: Map<Int, Pair<Int, Int>>
        get() = programIconsLazy.value

    /**
     * Icons used otherwise. Mode 7 has its own text but reuses mode 1's icon.
     */
    private val defaultIconsLazy = lazy {
        mapOf(
            1 to Pair(R.string.play_mode_name_1, R.drawable.ic_play_mode_1),
            3 to Pair(R.string.play_mode_name_3, R.drawable.ic_play_mode_3),
            2 to Pair(R.string.play_mode_name_2, R.drawable.ic_play_mode_2),
            4 to Pair(R.string.play_mode_name_4, R.drawable.ic_play_mode_4),
            7 to Pair(R.string.play_mode_name_7, R.drawable.ic_play_mode_1)
        )
    }
    private val defaultIcons: Map<Int, Pair<Int, Int>>
        get() = defaultIconsLazy.value

    /**
     * Shared listener for the audio-effect button. When the network type code is 0 it shows an
     * unavailable toast instead of opening the audio-effect dialog.
     */
    private val playRandomListener = View.OnClickListener { ClickTracker.onClickStart(it)
        if (DeviceInfoUtils.getNetworkTypeCode() == 0) {
            ToastUtils.showToastResource(R.string.audio_effect_unavailable)
        } else {
            playerCore.showAudioEffectDialog(-1L)
        }
        ClickTracker.onClickEnd(it)
    }

    /**
     * Does nothing when the global flag blocks the bar or the bar is already visible, so repeated
     * calls do not restart the fade or move focus. Guests get an instant switch (0 is
     * View.VISIBLE); others get a 400 ms fade to full alpha.
     */
    fun showControls(function: (() -> Unit)? = null) {
        if (!controlsEnabled) return
        if (isControlsVisible()) return

        if (TvUtils.isGuest()) {
            container.setVisibility(0)
            container.alpha = 1.0f
        } else {
            container.fadeToInvisible(
                visible = true,
                duration = 400L,
                startDelay = 0L,
                alpha = 1.0f
            )

        }

        for (childView in childViews) {
            childView.getContainer()?.setVisibility(0)
        }
        // Runs after the container is made visible, because resetAutoHideTimer only schedules a
        // hide while the container reports VISIBLE.
        resetAutoHideTimer()
        // By default focus goes to the play button. A caller can pass a function to choose focus
        // or do other work instead.
        if (function == null) {
            playBtn.requestFocus()
        } else {
            function()
        }
        onVisibilityChanged(true)
        tooltipHelper.showNextTip()
    }

    /**
     * Returns early if the bar is already not visible, which also makes the timer's delayed call
     * harmless after a manual hide. For guests it switches instantly to View.INVISIBLE (4).
     * Pending hide messages are not cancelled here.
     */
    fun hideControls() {
        if (!isControlsVisible()) return

        if (TvUtils.isGuest()) {
            container.setVisibility(4)
            container.alpha = 0.0f
        } else {
            container.fadeToInvisible(
                visible = false,
                duration = 400L,
                startDelay = 0L,
                alpha = 0.0f
            )
        }

        for (childView in childViews) {
            childView.getContainer()?.setVisibility(4)
        }
        onVisibilityChanged(false)
    }

    // Once per install: switches the default disc page to the fall-screen cover page
    fun switchToFallScreenCoverIfNeeded() {
        // Each guard returns without side effects, so the one-time flag is written only when the
        // switch actually happens.
        if (!ModeSelectAbTest.isAnyGroupEnabled()) return
        if (TvSpUtils.hasFallScreenCoverSwitched()) return
        if (AtmosphereListenHelper.isListenEnabled()) return
        // The switch is allowed only when no page mode was saved yet or the saved one is the plain
        // disc page. For example, a saved lyric page keeps the user's choice.
        if (TvSpUtils.getPlayerLastPageMode().isNotEmpty() && TvSpUtils.getPlayerLastPageMode() != TvDiscPlayerFragment::class.java.name) return
        // The mode is saved before the view model is told, so the next launch reopens the same
        // page.
        TvSpUtils.savePlayerLastPageMode(TvFallScreenCoverPlayerFragment::class.java.name)
        getFragmentViewModel().selectPageModeForFragment(TvFallScreenCoverPlayerFragment::class.java)
        TvSpUtils.setFallScreenCoverSwitched()
    }

    /**
     * Called with the multi-track state. Its enabled path turns the previous button into the
     * replay action with its own element id for reporting. The quick-listen main activity manages
     * this button through updatePrevButtonFocus instead, so it is skipped here.
     */
    private fun updatePrevButton(show: Boolean) {
        if (QuickListenLayout.isQuickListenMainActivity(activityContext)) return
        if (show) {
            prevBtn.setLeftDrawable(ResourceHelper.helper.getCompatDrawable(R.drawable.ic_ksong_again))
            prevBtn.alpha = 1f
            prevBtn.isFocusable = true
            prevBtn.isEnabled = true
            ElementBuilder.newBuilder(prevBtn).setElementId("btn_tv_ksong_again").createParams().put("module", "song").setCid(PlayerManager.getInstance().currentSongId)
        } else {
            PlayerBiReporter.reportPreviousClick(prevBtn)
            prevBtn.setLeftDrawable(ResourceHelper.helper.getCompatDrawable(R.drawable.ic_prev))
            // For main-content play types, previous is dimmed to 0.2 alpha and made unfocusable
            // and disabled. This matches the click handler, which only shows a not-supported toast
            // for those types.
            if (activityContext.playType.isMainContentType()) {
                prevBtn.alpha = 0.2f
                prevBtn.isFocusable = false
                prevBtn.isEnabled = false
            } else {
                prevBtn.alpha = 1f
                prevBtn.isFocusable = true
                prevBtn.isEnabled = true
            }
        }
    }

    private fun updatePlayerListButton(show: Boolean) {
        if (show) {
            playerListBtn.setLeftDrawable(ResourceHelper.helper.getCompatDrawable(R.drawable.ic_playlist_ksong))
        } else {
            playerListBtn.setLeftDrawable(ResourceHelper.helper.getCompatDrawable(R.drawable.ic_playlist))
        }
    }

    /**
     * Chosen again on every call, so the icon set follows whether a program is playing at the
     * moment of the update.
     */
    private fun currentPlayModeIcons(): Map<Int, Pair<Int, Int>> {
        return if (PlayService.isPlayingProgram()) programIcons else defaultIcons
    }

    /**
     * Updates the lyric button for the page that is now showing. It is visible only for the four
     * classes in fragmentClasses, and it gets the disc-style icon only on the disc and disc-video
     * pages. For example, TvLyricPlayerFragment hides it, and TvImmersiveDiscPlayerFragment shows
     * it with the plain icon.
     */
    fun onFragmentChanged(fragmentClass: Class<out Fragment>) {
        setLyricVisible(fragmentClasses.contains(fragmentClass))
        val iconId = if (fragmentClass != TvDiscPlayerFragment::class.java && fragmentClass != TvDiscVideoPlayerFragment::class.java) R.drawable.ic_lyric_mode else R.drawable.ic_lyric_mode_disc
        ResourceHelper.helper.getAppCompatDrawable(iconId, activityContext)?.let {
            lyricBtn.setLeftDrawable(it)
        }
    }

    /**
     * Styles the paint with fake bold and a 2 sp shadow with no offset, then sets the text.
     */
    fun setSongName(songName: String) {
        this.songName.paint.apply {
            isFakeBoldText = true
            setShadowLayer(ViewUtils.sp2pxFloatInt(2), 0f, 0f, 0xCD000000.toInt())
        }.also { this.songName.text = songName }
    }

    fun setStateProvider(provider: PlayControlCallback?) {
        stateProvider = provider
    }

    /**
     * A null class or a class missing from fragmentIcons leaves the label unchanged. Only the text
     * half of the pair is used here.
     */
    fun setPageModeText(clazz: Class<out Fragment>?) {
        if (clazz != null) {
            try {
                fragmentIcons[clazz]
            } catch (e: Exception) {
                e.printStackTrace()
                IotLogger.error(TAG, "set mode error")
                null
            }?.let {
                pageModeBtn.setText(it.first)
            }
        }
    }

    /**
     * A null mode is ignored. Values 1, 2, 3, 4 and 7 are stored as the button's tag, and any
     * other value leaves the tag as it was. The text and icon change only if the current icon map
     * has an entry, so an unknown mode changes nothing on screen.
     */
    fun setPlayMode(playMode: Int?) {
        if (playMode != null) {
            when (playMode) {
                3 -> {
                    playModeBtn.setTag(3)
                }
                1 -> {
                    playModeBtn.setTag(1)
                }
                2 -> {
                    playModeBtn.setTag(2)
                }
                4 -> {
                    playModeBtn.setTag(4)
                }
                7 -> {
                    playModeBtn.setTag(7)
                }
            }
            currentPlayModeIcons()[playMode]?.let { (textRes, iconRes) ->
                playModeBtn.setText(textRes)
                ResourceHelper.helper.getAppCompatDrawable(iconRes, activityContext)?.let {
                    playModeBtn.setLeftDrawable(it)
                }
            }
        }
    }

    /**
     * Disabled means 0.2 alpha and not focusable, so D-pad navigation skips the button.
     */
    fun setQualityEnabled(enabled: Boolean) {
        if (enabled) {
            qualityBtn.apply {
                isEnabled = true
                isFocusable = true
                alpha = 1.0f
            }
        } else {
            qualityBtn.apply {
                isEnabled = false
                isFocusable = false
                alpha = 0.2f
            }
        }
    }

    /**
     * Enables the quality button unless the quality is the trial quality, or multi-track is open
     * and the current track (from the presenter, else from PlayerManager) has multiple tracks.
     * Then it chooses how the title is shown.
     */
    fun setQuality(quality: QualityType) {
        val qualityStr = quality.title
        // Cleared first, so the four special titles below appear only as their drawable pair, with
        // no leftover text from an earlier quality.
        qualityBtn.setText("")
        if (quality != QualityTypes.getTrialQuality()) {
            if (MultiTrackManager.isOpen()) {
                val currentMusic = playerCore.currentMusic ?: PlayerManager.getInstance().currentMusicInfo
                if (currentMusic?.isHasMultiTrack == true) {
                    setQualityEnabled(false)
                } else {
                    setQualityEnabled(true)
                }
            } else {
                setQualityEnabled(true)
            }
        } else {
            setQualityEnabled(false)
        }
        when {
            with(QualityHelper) { qualityStr.isDolbyText() } -> {
                qualityBtn.setSize(DoubleConverter.doubleToInt(77.5), ViewUtils.dp2pxInt(28))
                qualityBtn.setDrawablePair(ResourceHelper.helper.getCompatDrawable(R.drawable.ic_quality_dolby), ResourceHelper.helper.getCompatDrawable(R.drawable.ic_quality_dolby_focused))
            }
            with(QualityHelper) { qualityStr.isJyMasterText() } -> {
                qualityBtn.setSize(ViewUtils.dp2pxInt(80), ViewUtils.dp2pxInt(28))
                qualityBtn.setDrawablePair(ResourceHelper.helper.getCompatDrawable(R.drawable.ic_quality_jy_master), ResourceHelper.helper.getCompatDrawable(R.drawable.ic_quality_jy_master_focused))
            }
            with(QualityHelper) { qualityStr.isImmerseText() } -> {
                qualityBtn.setSize(ViewUtils.dp2pxInt(62), ViewUtils.dp2pxInt(28))
                qualityBtn.setDrawablePair(ResourceHelper.helper.getCompatDrawable(R.drawable.ic_quality_immerse), ResourceHelper.helper.getCompatDrawable(R.drawable.ic_quality_immerse_focused))
            }
            with(QualityHelper) { qualityStr.isJyEffectText() } -> {
                qualityBtn.setSize(ViewUtils.dp2pxInt(70), ViewUtils.dp2pxInt(28))
                qualityBtn.setDrawablePair(ResourceHelper.helper.getCompatDrawable(R.drawable.ic_quality_jy_effect), ResourceHelper.helper.getCompatDrawable(R.drawable.ic_quality_jy_effect_focused))
            }
            else -> {
                // Plain qualities show their title text and drop any image left by an earlier
                // special quality.
                qualityBtn.text = qualityStr
                qualityBtn.setCompoundDrawables(null, null, null, null)
            }
        }
    }

    fun setPlayButtonState(playing: Boolean) {
        ViewAnimHelper.setPlayButtonText(playBtn, playing)
    }

    fun setSingerName(singerName: String) {
        this.singerName.paint.setShadowLayer(ViewUtils.sp2pxFloatInt(2), 0f, 0f, 0xCD000000.toInt())
        this.singerName.text = singerName
    }

    /**
     * The boolean stored under the like_state tag records the state for readers of the button.
     * When liked, the same icon is used for both drawable states; when not liked, only the left
     * drawable is set.
     */
    fun setLikeState(liked: Boolean) {
        val text: String
        if (liked) {
            val icon = ResourceHelper.helper.getAppCompatDrawable(R.drawable.ic_liked, activityContext)
            likeBtn.setTag(R.id.like_state, true)
            likeBtn.setDrawablePair(icon, icon)
            text = "取消"
        } else {
            val icon = ResourceHelper.helper.getAppCompatDrawable(R.drawable.ic_like, activityContext)
            likeBtn.setTag(R.id.like_state, false)
            likeBtn.setLeftDrawable(icon)
            text = "喜欢"
        }
        likeBtn.setText(text)
    }

    fun setLyricVisible(visible: Boolean) {
        lyricBtn.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setMvVisible(visible: Boolean) {
        mvBtn.visibility = if (visible) View.VISIBLE else View.GONE
        mvBtn.setText(if (MvSwitchController.isMvSwitchEnabled()) R.string.mv_button_switch else R.string.mv_button_default)
    }

    fun setSongInfoVisible(visible: Boolean) {
        singerName.visibility = if (visible) View.VISIBLE else View.GONE
        songName.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A resource id of 0 removes the container's background.
     */
    fun setBackgroundVisible(visible: Boolean) {
        if (visible) {
            container.setBackgroundResource(R.drawable.bg_player_controller)
        } else {
            container.setBackgroundResource(0)
        }
    }

    /**
     * A no-op while the bar is hidden, so clicks on a hidden bar cannot schedule a hide.
     */
    fun resetAutoHideTimer() {
        if (isControlsVisible()) {
            autoHideTimer.scheduleHide()
        }
    }

    /**
     * INVISIBLE and GONE both count as hidden. The result depends on the container's visibility
     * flag, not on its alpha.
     */
    fun isControlsVisible() = container.visibility == View.VISIBLE

    fun setJingYunState(enabled: Boolean) {
        if (enabled){
            jingYunOffBtn.setLeftDrawable(ResourceHelper.helper.getCompatDrawable(R.drawable.ic_audio_effect_on))
        } else {
            jingYunOffBtn.setLeftDrawable(ResourceHelper.helper.getCompatDrawable(R.drawable.ic_audio_effect_off))
        }
    }

    /**
     * Only applies in the quick-listen main activity. The index comes from PlayService when quick
     * listen is enabled and from QuickListenPlayHelper otherwise. At index 0 or below, previous
     * loses focus at once and is dimmed and disabled 250 ms later. At index 3, for example, it is
     * restored right away.
     */
    fun updatePrevButtonFocus() {
        if (QuickListenLayout.isQuickListenMainActivity(activityContext)) {
            val playIndex = if (QuickListenManager.isQuickListenEnabled()) {
                PlayService.getCurrentPlayIndex() > 0
            } else {
                QuickListenPlayHelper.indexOfCurrentSong() > 0
            }
            if (!playIndex) {
                prevBtn.clearFocus()
                prevBtn.postDelayed({
                    getPrevButton().setAlpha(0.2f)
                    getPrevButton().isFocusable = false
                    getPrevButton().isEnabled = false
                }, 250L)
            } else {
                prevBtn.alpha = 1f
                prevBtn.isFocusable = true
                prevBtn.isEnabled = true
            }
        }
    }

    init {
        if (stateProvider?.isMvEnabled() != true) {
            tooltipHelper.let {
                // The page-mode tip is left out in the radio player and the main activity, and
                // when player skins are blocked.
                if (context !is NewTvRadioPlayerActivity && context !is MainActivity && !FunctionBlockManager.isPlayerSkinBlocked()) {
                    it.addTip(pageModeBtn, ResourceHelper.helper.getString(R.string.page_mode_guide_tip), 2, "recordWall", ViewUtils.dp2pxInt(180), ViewUtils.dp2pxInt(60))
                }
                if (HeartbeatAbTest.isInTestGroup() && AppPrefs.isCurrentMyStarPlayList(PreferenceUtils.getIntellPlayPlayListId())) {
                    // The heartbeat tip is added only for users in the test group whose
                    // intelligent-play playlist is the current star playlist. Its callback sets
                    // the test's enabled state to match whether the tip is visible.
                    it.addTip(playModeBtn, ResourceHelper.helper.getString(R.string.heartbeat_mode_guide_tip), 1, "heartBeat", ViewUtils.dp2pxInt(282), ViewUtils.dp2pxInt(60), object : ControllerTips.TipStore.TipCallback {
                        override fun onVisibilityChanged(visible: Boolean) {
                            HeartbeatAbTest.setEnabled(visible)
                        }
                    })
                }
                it.addTip(qualityBtn, ResourceHelper.helper.getString(R.string.quality_mode_guide_tip), 1, "guideQualityMode", ViewUtils.dp2pxInt(240), ViewUtils.dp2pxInt(66))
            }
        }
        // Every handler pairs ClickTracker.onClickStart with onClickEnd, and each early return
        // below calls onClickEnd first so the pair stays balanced.
        playBtn.setOnDebounceClickListener { ClickTracker.onClickStart(it)
            resetAutoHideTimer()
            if (stateProvider?.canTogglePlay() != true) {
                audioPlayer?.release()
            }
            ClickTracker.onClickEnd(it)
        }
        prevBtn.setOnDebounceClickListener { ClickTracker.onClickStart(it)
            resetAutoHideTimer()
            // Clicks within 1500 ms of the last throttled click are dropped, but only after the
            // auto-hide timer has already been restarted.
            if (ClickThrottle.isThrottledWithin(1500)) {
                ClickTracker.onClickEnd(it)
                return@setOnDebounceClickListener
            }
            if (stateProvider?.canPlayPrev() != true) {
                // With multi-track open, two service messages are sent in this order and the
                // handler returns; the main-content check below is not reached.
                if (MultiTrackManager.isOpen()) {
                    sendServiceMessage(2, 0, 0, null)
                    sendServiceMessage(1, 0, 0, null)
                    ClickTracker.onClickEnd(it)
                    return@setOnDebounceClickListener
                } else {
                    if (activityContext.playType.isMainContentType()) {
                        ToastUtils.showToastResource(R.string.prev_not_supported)
                        ClickTracker.onClickEnd(it)
                        return@setOnDebounceClickListener
                    }
                    audioPlayer?.setMuted(false)
                }
            }
            ClickTracker.onClickEnd(it)
        }
        nextBtn.setOnDebounceClickListener { ClickTracker.onClickStart(it)
            resetAutoHideTimer()
            if (ClickThrottle.isThrottledWithin(1500)) {
                ClickTracker.onClickEnd(it)
                return@setOnDebounceClickListener
            }
            if (stateProvider?.canPlayNext() != true) {
                audioPlayer?.setMuted(true)
            }
            ClickTracker.onClickEnd(it)
        }
        likeBtn.setOnDebounceClickListener { ClickTracker.onClickStart(it)
            resetAutoHideTimer()
            likeHandler?.release()
            ClickTracker.onClickEnd(it)
        }
        // Unlike most buttons, this one, page mode and quality do not restart the auto-hide timer.
        playerListBtn.setOnDebounceClickListener { ClickTracker.onClickStart(it)
            playerCore.showPlaylistDialog()
            ClickTracker.onClickEnd(it)
        }
        pageModeBtn.setOnDebounceClickListener { ClickTracker.onClickStart(it)
            playerCore.notifySeek(-1L)
            ClickTracker.onClickEnd(it)
        }
        qualityBtn.setOnDebounceClickListener { ClickTracker.onClickStart(it)
            // Quality choices need a network connection; without one a long toast is shown
            // instead.
            if (DeviceInfoUtils.isConnectedToNetwork()) {
                playerCore.notifyPosition(-1L)
            } else {
                com.netease.cloudmusic.utils.ToastUtils.showLongStringRes(R.string.quality_unavailable)
            }
            ClickTracker.onClickEnd(it)
        }
        playModeBtn.setOnDebounceClickListener { ClickTracker.onClickStart(it)
            resetAutoHideTimer()
            val quality = getCurrentPlayQuality()
            audioPlayer?.unbindAll()
            HeartbeatAbTest.setEnabled(false)
            ToastUtils.showToast(context.getString(currentPlayModeIcons()[quality]!!.first))
            playModeBtn.setText(context.getString(currentPlayModeIcons()[quality]!!.first))
            playModeBtn.setTag(-1877719090, quality)
            ClickTracker.onClickEnd(it)
        }
        // Toggles between the normal and immersive versions of the current page. It saves the
        // target as the last page mode, applies the matching audio effect, then asks the view
        // model to switch. TvDiscVideoFragmentImpl is toggled by its playerType: disc video goes
        // to immersive video, and immersive disc goes to disc video. Any other page is only
        // logged.
        lyricBtn.setOnDebounceClickListener { ClickTracker.onClickStart(it)
            resetAutoHideTimer()
            val currentFragment = playerCore.getCurrentFragment()
            if (currentFragment != null) {
                when (currentFragment.javaClass) {
                    TvDiscPlayerFragment::class.java -> {
                        TvSpUtils.savePlayerLastPageMode(TvImmersiveDiscPlayerFragment::class.java.name)
                        AudioEffectManager.applyImmersiveEffect(AudioEffectManager.getImmersiveEffect())
                        getFragmentViewModel().selectPageModeForFragment(TvImmersiveDiscPlayerFragment::class.java)
                    }
                    TvImmersiveDiscPlayerFragment::class.java -> {
                        TvSpUtils.savePlayerLastPageMode(TvDiscPlayerFragment::class.java.name)
                        AudioEffectManager.applyNormalEffect(AudioEffectManager.getNormalEffect())
                        getFragmentViewModel().selectPageModeForFragment(TvDiscPlayerFragment::class.java)
                    }
                    TvDiscVideoFragmentImpl::class.java -> {
                        when ((currentFragment as? TvDiscVideoFragmentImpl)?.playerType) {
                            PlayerSwitcher.PlayerType.DISC_VIDEO_PLAYER -> {
                                TvSpUtils.savePlayerLastPageMode(TvImmersiveVideoPlayerFragment::class.java.name)
                                AudioEffectManager.applyImmersiveEffect(AudioEffectManager.getImmersiveEffect())
                                getFragmentViewModel().selectPageModeForFragment(TvImmersiveVideoPlayerFragment::class.java)
                            }
                            PlayerSwitcher.PlayerType.IMMERSIVE_DISC_PLAYER -> {
                                TvSpUtils.savePlayerLastPageMode(TvDiscVideoPlayerFragment::class.java.name)
                                AudioEffectManager.applyNormalEffect(AudioEffectManager.getNormalEffect())
                                getFragmentViewModel().selectPageModeForFragment(TvDiscVideoPlayerFragment::class.java)
                            }
                            else -> {}
                        }
                    }
                    else -> {
                        IotLogger.debug(TAG, "$currentFragment.javaClass is not support lyric")
                    }
                }
            }
            ClickTracker.onClickEnd(it)
        }

        jingYunOffBtn.setOnDebounceClickListener(playRandomListener)
        // The effect icon starts in the on state when the default effect id is anything other than
        // -1.
        setJingYunState(com.netease.cloudmusic.audioeffect.manager.AudioEffectManager.getCloudmusicAeDefault() != -1L)

        // When the MV switch is enabled, the click is reported and the app switches to the MV.
        // Otherwise the presenter opens the MV video. The report uses an empty id when there is no
        // current music and size 0 when there is no playing list.
        mvBtn.setOnDebounceClickListener { ClickTracker.onClickStart(it)
            if (MvSwitchController.isMvSwitchEnabled()) {
                MvSwitchReporter.reportClick(
                    getMvButton(),
                    "song_to_mv",
                    playerCore.currentMusic?.id?.toString() ?: "",
                    PlayService.getPlayingMusicList()?.size ?: 0,
                    PlaybackStateSync.isPlaying
                )
                MvSwitchController.switchToMv(activityContext)
            } else {
                playerCore.openMvVideo()
            }
            ClickTracker.onClickEnd(it)
        }

        // Play list and play mode buttons are hidden for main-content play types and in the
        // quick-listen main activity. Nothing in this file shows them again.
        if (PlayService.getPlayType().isMainContentType() || QuickListenLayout.isQuickListenMainActivity(context)) {
            playerListBtn.setVisibility(View.GONE)
            playModeBtn.setVisibility(View.GONE)
        }
        // Applied once now and then on every change of the multi-track LiveData, which is observed
        // for the activity's lifecycle. If the LiveData already holds a value, it is delivered
        // again when the activity becomes active, repeating this first update.
        val multiTrackEnabled = MultiTrackManager.isOpen()
        updatePrevButton(multiTrackEnabled)
        updatePlayerListButton(multiTrackEnabled)
        MultiTrackManager.getMultiTrackEnabled().observe(context, Observer<Boolean> { enabled ->
            updatePrevButton(enabled)
            updatePlayerListButton(enabled)
        })
        // Reporting is set up once for the bar and each button. The quality passed here is
        // computed from the settings and the current music at construction time.
        PlayerBiReporter.reportBottomControlExposure(controllerContainer)
        PlayerBiReporter.reportSoundQualityClick(qualityBtn, QualityUtils.getPlayQuality(AppSettings.playQuality, PlayerManager.getInstance().currentMusicInfo))
        PlayerBiReporter.reportPlayModeView(playModeBtn)
        PlayerBiReporter.reportPlaylistClick(playerListBtn)
        PlayerBiReporter.reportPlayClick(playBtn)
        PlayerBiReporter.reportNextClick(nextBtn)
        PlayerBiReporter.reportLikeClick(likeBtn)
        PlayerBiReporter.reportVisualEffectClick(jingYunOffBtn)
        PlayerBiReporter.reportMvClick(mvBtn)
        MvSwitchReporter.reportExposure(mvBtn, "song_to_mv", "", "player", "")
        PlayerBiReporter.reportPlayerModeClick(pageModeBtn)
    }

    /**
     * Each check is asked by its button's click handler. Answering true skips that handler's local
     * fallback; false, or no provider at all, runs it.
     */
    interface PlayControlCallback {
        fun canTogglePlay(): Boolean
        fun canPlayNext(): Boolean
        fun canPlayPrev(): Boolean
        fun isMvEnabled(): Boolean
    }

    fun getPageModeButton(): TVButton {
        return pageModeBtn
    }

    fun getPlayButton(): TVButton {
        return playBtn
    }

    /**
     * Removes messages with what 0 from the timer's handler. The runnable posted by scheduleHide
     * is such a message, so a pending hide is dropped until the next resetAutoHideTimer.
     */
    fun cancelAutoHide() {
        autoHideTimer.getHandler().removeMessages(0)
    }

    fun getPlayModeButton(): TVButton {
        return playModeBtn
    }

    fun getQualityButton(): TVButton {
        return qualityBtn
    }

    fun getPlayerListButton(): TVButton {
        return playerListBtn
    }

    fun getPrevButton(): TVButton {
        return prevBtn
    }

    /**
     * Uses equality to avoid duplicates, so bindActions runs only the first time a given provider
     * is added.
     */
    fun addChildView(view: ContainerProvider) {
        if (childViews.contains(view)) return
        childViews.add(view)
        view.bindActions(this)
    }

    /**
     * Stored in the companion first, so any controller can read the latest color. Then every child
     * visited by forEachChildView that implements MainColorListener is recolored, or reset to its
     * own default when colorData is null.
     */
    fun setMainColor(colorData: MainColorListener.ControllerColorData?) {
        mainColor = colorData
        TvUtils.forEachChildView(container) { child ->
            (child as? MainColorListener)?.let {
                if (colorData != null) {
                    it.changeMainColor(colorData)
                } else {
                    it.resetMainColor()
                }
            }
        }
    }

    /**
     * An inner class so that its runnable can call this controller's hideControls. Any exception
     * from hiding is printed and not rethrown, so a failed hide cannot crash the handler's thread.
     */
    inner class AutoHideTimer(private val delayMillis: Long) {
        /**
         * The no-argument Handler uses the Looper of the thread that creates the controller, so
         * the hide runs on that thread.
         */
        private val handler = Handler()
        private val hideRunnable = Runnable {
            try {
                hideControls()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun getHandler(): Handler {
            return handler
        }

        /**
         * Pending what-0 messages, which include an earlier posted hide, are removed before
         * posting again. So repeated calls restart the countdown instead of stacking several
         * hides.
         */
        fun scheduleHide() {
            handler.removeMessages(0)
            handler.postDelayed(hideRunnable, delayMillis)
        }
    }
}
