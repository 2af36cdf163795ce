/*
 * Runs the TV player screen for podcast programs. It inflates the layout and builds the seek bar,
 * controller, button list, tips overlay and long-press heart animation helpers, and it swaps
 * between a normal fragment and an eye-protection fragment based on the UI mode held in the view
 * model. Remote keys arrive through playerKeyListenerHolder: key down can seek or collect, key
 * clicks open tips or the controller, and a long press on select either asks for login or plays
 * the heart animation, which collects when it finishes. Player callbacks for progress, duration,
 * mode, speed and collect state update the helpers, and seek bar moves go back to the player as
 * commands. The helpers are lateinit and are assigned in initViews, so any callback that touches
 * them before that throws.
 */
package com.netease.cloudmusic.tv.activity.newplayer.podcast

import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.netease.cloudmusic.app.dialog.LoginDialog
import com.netease.cloudmusic.bilog.BiLogParams
import com.netease.cloudmusic.bilog.annotation.PageLogAnnotation as BiLogPage
import com.netease.cloudmusic.bilog.event.EventBuilder as BiLogEvent
import com.netease.cloudmusic.bilog.event.BiLogViewHelper
import com.netease.cloudmusic.core.AccountSession
import com.netease.cloudmusic.iot.databinding.PlayerActivityBinding
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.PlayerCallbackHub
import com.netease.cloudmusic.tv.activity.PlayerKeyListenerHolder
import com.netease.cloudmusic.tv.activity.PlayerViewModel
import com.netease.cloudmusic.tv.activity.newplayer.NewTvPlayerFragmentBase
import com.netease.cloudmusic.tv.activity.newplayer.PlayerActivityBase
import com.netease.cloudmusic.tv.activity.newplayer.podcast.hint.PodcastPlayHelper
import com.netease.cloudmusic.tv.activity.playerhelper.podcast.PlayerProgramControllerHelper
import com.netease.cloudmusic.tv.activity.playerhelper.podcast.PodcastBtnListHelper
import com.netease.cloudmusic.tv.activity.controller.TipsOverlay
import com.netease.cloudmusic.tv.activity.controller.OneShotAnimation
import com.netease.cloudmusic.tv.activity.controller.SeekbarContainerHelper
import com.netease.cloudmusic.tv.activity.viewmodel.PlayerAnimModeViewModel
import com.netease.cloudmusic.tv.ui.ResourceHelper as AppResources
import com.netease.cloudmusic.utils.IotLogger as AppLogger
import com.netease.cloudmusic.utils.DeviceUtils
import com.netease.cloudmusic.utils.FeatureFlags
import com.netease.cloudmusic.audio.player.viewmodel.PlayerViewModelFactory

@BiLogPage(path = "page_tv_voiceplay")
class NewTvProgramPlayerActivity : PlayerActivityBase() {

    /**
     * Scoped to this activity and read through the viewModel getter. It carries the UI mode that
     * picks the fragment, and it receives seek positions.
     */
    private val viewModelLazy: Lazy<PlayerAnimModeViewModel> = viewModels<PlayerAnimModeViewModel>()

    /**
     * Created only when onCollectChanged schedules the hint. It stays null otherwise, which is why
     * onDestroy uses a safe call.
     */
    private var hintHandler: Handler? = null

    protected lateinit var binding: PlayerActivityBinding
    lateinit var seekbarContainerHelper: SeekbarContainerHelper
    lateinit var playerControllerHelper: PlayerProgramControllerHelper
    lateinit var btnListHelper: PodcastBtnListHelper
    protected lateinit var playerTipsHelper: TipsOverlay
    lateinit var redHeartCollectHelper: OneShotAnimation

    private val tag = "NewTvProgramPlayerActivity"

    protected val viewModel: PlayerAnimModeViewModel
        get() = viewModelLazy.value
    /**
     * Cleared on the first collect update whose value is false, so the hint is scheduled at most
     * once per activity instance.
     */
    private var firstLaunch=true


    /**
     * Guards the long-press path so repeated long-press callbacks start the heart animation only
     * once. It is set when the animation starts or when the radio is already subscribed, and reset
     * when the animation ends unfinished.
     */
    private var isLongPressed2 = false
    override fun createRootView(): ViewGroup {
        binding = PlayerActivityBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initViews() {

        // The seek bar helper is built before super.initViews and before the controller helper,
        // because the controller's visibility callback below reads it.
        initSeekBar()
        super.initViews()
        btnListHelper = PodcastBtnListHelper(binding.btnListContainer)

        // When the controller becomes visible, the callback replays the cached progress.
        // onProgressUpdate caches every accepted value but draws it only in some cases, so without
        // this replay the bar could show a stale position. A cache of 0 means nothing is replayed.
        playerControllerHelper = PlayerProgramControllerHelper(
            binding.controllerGroup,
            btnListHelper,
            this,
        ) { isVisible ->
            try {
                playerViewModel?.onControllerVisibilityChanged(isVisible)
                if (isVisible && seekbarContainerHelper.cachedProgress > 0) {
                    seekbarContainerHelper.showProgress(seekbarContainerHelper.cachedProgress)
                }
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }
        playerControllerHelper.show()
        // The callback gets true when the animation ran to the end, and then collect is toggled.
        // It gets false when the animation was cut short (onKeyUp cancels it when select is
        // released), and then the guard is reset so another long press can start it.
        redHeartCollectHelper = OneShotAnimation(
            binding.redHeart, this
        ) {
            try {
                AppLogger.debug("Animation", "isAnimationFinished:$it")
                if (it) {
                    (playerViewModel as? PlayerViewModel)?.toggleCollect(this)
                } else {
                    isLongPressed2 = false
                }
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }
        playerTipsHelper = TipsOverlay(binding.tipsMask.tipsMask)
        // The screen always starts on the normal fragment. UI mode changes swap it later.
        loadDefaultFragment()
        // The hidden button is added only when actionHost is a ViewGroup. Otherwise nothing is
        // added.
        if (FeatureFlags.isVoiceControlEnabled()) {
            val actionHost = actionHost

            // Invisible, non-focusable button that opens the controller when clicked by its text
            val button = Button(this)
            button.text = "控制中心"
            button.isFocusable = false
            button.alpha = 0f

            button.setOnClickListener { view ->
                ClickTracker.onClickStart(view)
                playerControllerHelper.show()
                ClickTracker.onClickEnd(view)
            }

            (actionHost as? ViewGroup)?.addView(button)
        }
    }

    fun loadDefaultFragment() {
        switchFragment(TvProgramPlayerFragment::class.java)
    }

    override fun initViewModel() {
        playerViewModel = ViewModelProvider(this).get(PlayerViewModel::class.java)
    }

    override fun initObservers() {
        super.initObservers()
        // Mode 13 loads the normal fragment and 14 the eye-protection fragment. Other values are
        // ignored.
        viewModel.observeUiMode(this) {
            when (it) {
                13 -> {
                    switchFragment(TvProgramPlayerFragment::class.java)
                }
                14 -> {
                    switchFragment(TvProgramEyeProtectionFragment::class.java)
                }
            }
        }
    }

    override fun initPlayerViewModel() {
        viewModelFactory = ViewModelProvider(this).get(PlayerViewModelFactory::class.java)
    }

    override fun bindKeyEvents() {
        playerKeyListenerHolder.setKeyActionListener(object : PlayerKeyListenerHolder.KeyActionListener {
            override fun onKeyDown(keyCode: Int) {
                handleSeekKey(keyCode)
                // The return value is ignored here. On devices without long-press support this is
                // where select toggles collect.
                handleSelectKey(keyCode)
                playerControllerHelper.resetAutoHide()

            }

            override fun onKeyClick(keyCode: Int) {
                AppLogger.info(tag, "click key: $keyCode")
                when (keyCode) {
                    // DPAD_UP shows the tips overlay only when the tips, the controller and the
                    // button list are all hidden.
                    19 -> {
                        if (!playerTipsHelper.isShowing
                            && !playerControllerHelper.isShowing
                            && !btnListHelper.isShowing
                        ) {
                            playerTipsHelper.show()
                        }
                    }
                    // DPAD_DOWN opens the controller and then focuses its default view.
                    20 -> playerControllerHelper.showAndThen {
                        playerControllerHelper.defaultFocusView.requestFocus()
                    }
                    // DPAD_LEFT/RIGHT already seeked on key down if the controller was hidden. The
                    // click then opens the controller with the seek bar focused.
                    21, 22 -> playerControllerHelper.showAndThen {
                        seekbarContainerHelper.seekBar.requestFocus()
                    }
                    // MENU hides the controls when the controller is not GONE, or when a list
                    // dialog exists but is not visible.
                    82 -> {
                        val listDialog = playerListDialog
                        if (playerControllerHelper.controllerView.visibility != View.GONE
                            || (listDialog != null && !listDialog.isVisible)
                        ) {
                            hidePlayerControls()
                        }
                    }
                    // Select while the controller is hidden opens the controller, unless playback
                    // was paused by the user or has stopped.
                    23, KeyEvent.KEYCODE_ENTER -> if (!playerControllerHelper.isShowing) {
                        notifyKeyUp()
                        if (!PlayService.isPlayingPausedByUserOrStopped()) {
                            playerControllerHelper.show()
                        }
                    }
                }
                playerControllerHelper.resetAutoHide()
            }

            override fun onLongPress(keyCode: Int) {
                playerControllerHelper.resetAutoHide()
                AppLogger.debug(tag, "onLongClick:$keyCode")
                // The collect long press needs device long-press support and the select key. Any
                // other long press opens the controller focused on the seek bar.
                if (DeviceUtils.supportsLongPress()
                    && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                ) {
                    if (!AccountSession.isLoggedIn()) {
                        val lastFragment = supportFragmentManager.fragments[supportFragmentManager.fragments.size - 1]
                        // If the top fragment is already a dialog, such as an open login dialog,
                        // nothing is stacked on it.
                        if (lastFragment is DialogFragment) {
                            return
                        }
                        AppLogger.debug(tag, "onKeyDown longClick:$keyCode")
                        LoginDialog().show(supportFragmentManager, "login")
                    } else {
                        // With no radio nothing happens. A subscribed radio only sets the guard,
                        // so it gets no animation and no collect.
                        val radio = getCurrProgram()?.radio
                        if (radio != null) {
                            if (!radio.isSubscribed) {
                                if (!isLongPressed2) {
                                    redHeartCollectHelper.startAnimation()
                                    isLongPressed2 = true
                                    BiLogEvent.create("_elc")
                                        .appendParams(BiLogViewHelper.getViewReportParams(rootContainer))
                                        .report()
                                }
                            } else {
                                isLongPressed2 = true
                            }
                        }
                    }
                } else {
                    playerControllerHelper.showAndThen {
                        seekbarContainerHelper.seekBar.requestFocus()
                    }
                }
            }
        })
    }

    @Synchronized
    fun switchFragment(cls: Class<out Fragment>) {
        val curFragment = supportFragmentManager.findFragmentById(R.id.a8i)
        if (curFragment != null && curFragment.javaClass == cls) {
            log("current fragment equal load fragment")
            if (curFragment is NewTvPlayerFragmentBase) {
                curFragment.reload()
            }
            return
        }
        val loadFragment: NewTvPlayerFragmentBase = when (cls) {
            TvProgramPlayerFragment::class.java -> {
                TvProgramPlayerFragment.newInstance()
            }
            TvProgramEyeProtectionFragment::class.java -> {
                // The controller is hidden before the eye-protection fragment replaces the current
                // one.
                playerControllerHelper.hide()
                TvProgramEyeProtectionFragment.newInstance()
            }
            else -> return
        }
        // The fragment is stored in the inherited currentFragment and then replaces whatever is in
        // the container. The null check only narrows the mutable property.
        currentFragment = loadFragment
        val fragment = currentFragment
        if (fragment != null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.a8i, fragment)
            transaction.setReorderingAllowed(true)
            transaction.commit()
        }
    }

    protected fun initSeekBar() {


        seekbarContainerHelper = SeekbarContainerHelper(binding.playSeekbarContainer.root)
        seekbarContainerHelper.initView()
        findViewById<View>(R.id.a90).background =
            AppResources.getDrawable(R.drawable.bj)
        seekbarContainerHelper.bindEvents(
            findViewById<View>(R.id.a90) as TextView,
            { this.applySeekBarProgress(it) },
            { applySeekBarProgress(it) },
            { playerControllerHelper.resetAutoHide() }
        )

        // onProgressChanged does nothing, so a drag seeks only once tracking stops.
        seekbarContainerHelper.seekBar
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {

                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    seekbarContainerHelper.setTracking(true)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    ClickTracker.onClickStart(seekBar)
                    seekbarContainerHelper.setTracking(false)
                    applySeekBarProgress(seekBar)
                    ClickTracker.onClickEnd(seekBar)
                }
            })
    }

    /**
     * Updates are dropped within 1000 ms of the last seek, so a stale position cannot snap the bar
     * back, and also while the user is dragging. For example, after a seek at t=5000, an update at
     * t=5600 is dropped and one at t=6100 is kept. A kept value is always cached, but it is drawn
     * only when the controller is showing, the bar sits at 0, or the new value is 0.
     */
    override fun onProgressUpdate(progress: Int?) {
        super.onProgressUpdate(progress)
        val now = System.currentTimeMillis()
        if (now - seekbarContainerHelper.lastSeekTime < 1000) {
            return
        }
        if (seekbarContainerHelper.isTracking) {
            return
        }
        progress?.let {
            seekbarContainerHelper.setCachedProgress(it)
            if (playerControllerHelper.isShowing || (seekbarContainerHelper.seekBar
                    .getProgress() == 0 || it == 0)
            ) {
                seekbarContainerHelper.seekBar.setProgress(it)
                seekbarContainerHelper.showProgress(it)
            }
        }

    }

    override fun onModeChanged(mode: Int?) {
        super.onModeChanged(mode)
        playerControllerHelper.updatePlayMode(mode)
    }

    override fun onSpeedChanged(playbackSpeed: Float?) {
        super.onSpeedChanged(playbackSpeed)
        playerControllerHelper.updateSpeed(playbackSpeed)
    }

    override fun onDurationChanged(duration: Int?) {
        super.onDurationChanged(duration)
        duration?.let {
            // The bar's max is set to the duration, so progress and duration share the same units.
            seekbarContainerHelper.seekBar.max = it
            seekbarContainerHelper.setDuration(it)
        }
    }

    override fun unregisterPlayerCallback() {
        // The hub holds a single listener, and this clears it without checking whether it still
        // points at this activity.
        PlayerCallbackHub.listener = null
    }

    override fun registerPlayerCallback() {
        PlayerCallbackHub.listener = this
        PlayerCallbackHub.notifyChanged(1, false)
    }

    override fun isVideo() = 1

    override fun onDestroy() {
        super.onDestroy()
        // Releases the controller and clears pending hint messages after the base teardown.
        playerControllerHelper.release()
        hintHandler?.removeMessages(0)
    }

    /**
     * Adds resource type "voice", the playing program's id and its radio id. Each falls back to 0
     * when nothing is playing.
     */
    protected override fun getDataReportParams(): MutableMap<String, Any> {
        val params: MutableMap<String, Any> = super.getDataReportParams()
        BiLogParams.putResourceType(params, "voice")
        val playingProgram = PlayService.getPlayingProgram()
        BiLogParams.putResourceId(
            params,
            playingProgram?.id ?: 0L
        )
        val playingProgram1 = PlayService.getPlayingProgram()
        BiLogParams.putId(
            params,
            "s_cid_voicelist",
            playingProgram1?.radioId ?: 0L
        )
        return params
    }

    protected override fun onStop() {
        super.onStop()
        seekbarContainerHelper.seekBar.disableCaching()
    }


    /**
     * Back closes the button list first, then the controller. It returns false when neither is
     * open so the caller handles the key.
     */
    override fun handleBackKey(keyCode: Int): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (btnListHelper.isShowing) {
                playerControllerHelper.setBtnListVisible(false)
                return true
            } else if (playerControllerHelper.isShowing) {
                playerControllerHelper.hide()
                return true
            }
        }
        return false
    }

    fun handleSeekKey(keyCode: Int) {
        // Stepping happens only while both the controller and the button list are hidden: right
        // goes forward, left goes back.
        if (!playerControllerHelper.isShowing && !btnListHelper.isShowing) {
            if (keyCode == 22) {
                seekStep(true)
            } else if (keyCode == 21) {
                seekStep(false)
            }
        }
    }

    fun handleSelectKey(keyCode: Int):Boolean {
        // On long-press devices collect comes from the long press, so select does nothing here.
        // Elsewhere a select key reports an event and toggles collect, then returns true.
        if (DeviceUtils.supportsLongPress() || (keyCode != KeyEvent.KEYCODE_ENTER  && keyCode != KeyEvent.KEYCODE_DPAD_CENTER)) {
            return false
        }

        BiLogEvent.create("_db_ec").appendParams(BiLogViewHelper.getViewReportParams(rootContainer)).report()

        (playerViewModel as? PlayerViewModel)?.toggleCollect(this)
        return true
    }

    override fun hidePlayerControls() {
        super.hidePlayerControls()
        playerControllerHelper.hide()
    }

    protected override fun onActiveChanged(active: Boolean) {
        playerControllerHelper.updateActiveState(active)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        AppLogger.debug(tag, "onKeyUp:$keyCode")
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                AppLogger.debug("Animation", "onKeyUp cancelAnimation:")
                // Releasing select cancels the heart animation. If it had not finished, its
                // callback gets false.
                redHeartCollectHelper.cancelAnimation()
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onResumeChanged(isResume: Boolean) {
        super.onResumeChanged(isResume)
        playerControllerHelper.updateResumeState(isResume)
    }

    /**
     * Sends the player command with the bar's position and updates the view model and helper. It
     * then records the seek time that onProgressUpdate uses for its one-second guard.
     */
    private fun applySeekBarProgress(seekBar: SeekBar) {
        val viewPosition = seekBar.progress
        sendPlayerCommand(2, viewPosition, 0, null)
        viewModel.seekTo(viewPosition)
        seekbarContainerHelper.onSeekTo(viewPosition)
        seekbarContainerHelper.setLastSeekTime(System.currentTimeMillis())
    }

    override fun onCollectChanged(collect: Boolean) {
        super.onCollectChanged(collect)
        playerControllerHelper.updateCollectState(collect)
        // The first false collect update schedules the hint 3 s later, but only if the program has
        // a radio and the hint has not been shown. A true update leaves firstLaunch set.
        if (firstLaunch) {
            if (!collect) {
                firstLaunch = false
                val program = getCurrProgram()
                if (program != null
                    && program.radio != null && !PodcastPlayHelper.hasShownHint()
                ) {
                    hintHandler = Handler(Looper.getMainLooper()).apply {
                        postDelayed(ShowHintTask, 3000)
                    }
                }

            }

        }
    }

    override fun onEffectModeChanged(modeId: Long) {
        // Any effect mode change switches the UI to the eye-protection mode.
        viewModel.setUiMode(14)
    }

    override fun onEffectReset() {}

    override fun onSoundEffectChanged(effectId: Long) {}

    override fun onQualityChanged(quality: Long) {}

}
