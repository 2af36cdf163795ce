/*
 * Runs the TV "now playing" screen: it hosts one player fragment chosen by display mode, drives
 * the controller overlay, seek bar, K-song entry, long-press like animation and the limit-free and
 * atmosphere checks. Mode numbers observed from PlayerAnimModeViewModel are mapped to fragment
 * classes in initObservers and shown through loadFragment, which also saves the class name that
 * initFirstFragment reads back on the next start. Remote key events go through the listener
 * installed in initKeyListener to seeking, liking and the controller helper. Player callbacks such
 * as onMusicInfoChanged, onProgressUpdate and setDuration feed the seek bar and quality state.
 * Mode, quality and audio-effect ids injected from the intent open their dialog and, while any is
 * set, keep checkLimitFree quiet.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.netease.cloudmusic.account.login.LoginState
import com.netease.cloudmusic.aimode.AiModeStatus
import com.netease.cloudmusic.app.dialog.LoginDialog
import com.netease.cloudmusic.app.ui.ToastUtils as ToastUtil
import com.netease.cloudmusic.audio.player.PlayCoverInfo
import com.netease.cloudmusic.audio.player.PlayerAudioViewModel
import com.netease.cloudmusic.bilog.BiLogParams
import com.netease.cloudmusic.bilog.annotation.PageLogAnnotation as BiLogPage
import com.netease.cloudmusic.bilog.event.EventBuilder as BiLogEvent
import com.netease.cloudmusic.bilog.track.BiLogViewHelper
import com.netease.cloudmusic.common.UiThreadExecutor
import com.netease.cloudmusic.core.AccountState
import com.netease.cloudmusic.iot.config.IotSwitch
import com.netease.cloudmusic.iot.databinding.ActivityNewTvPlayerBinding
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.QualityType
import com.netease.cloudmusic.module.hint.view.containers.FrameLayoutHintContainer
import app.abtest.flags.PlayerFlags
import com.netease.cloudmusic.music.audioeffect.AudioEffectHelper
import com.netease.cloudmusic.music.audioeffect.AudioEffectRecord
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.router.RouterUris as RouterPaths
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.reportcore.datareport.DataReport
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.PlayerCallbackHub
import com.netease.cloudmusic.tv.activity.PlayerKeyListenerHolder
import com.netease.cloudmusic.tv.activity.PlayerViewModel
import com.netease.cloudmusic.tv.activity.helper.PlayerControllerHelper
import com.netease.cloudmusic.tv.activity.helper.PlayerModeUtil
import com.netease.cloudmusic.tv.activity.helper.PlayerStartupHelper
import com.netease.cloudmusic.tv.activity.controller.TipsOverlay
import com.netease.cloudmusic.tv.activity.controller.OneShotAnimation
import com.netease.cloudmusic.tv.activity.controller.SeekbarContainerHelper
import com.netease.cloudmusic.tv.activity.newplayer.modeselect.ModeSelectDialogV2
import com.netease.cloudmusic.tv.activity.viewmodel.ListViewModel
import com.netease.cloudmusic.tv.activity.viewmodel.PlayerAnimModeViewModel
import com.netease.cloudmusic.tv.atmospherelisten.fragment.TVAtmospherePlayerFragment
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosphereStateHelper
import com.netease.cloudmusic.tv.audioeffect.TvAudioEffectHelper
import com.netease.cloudmusic.tv.audioeffect.TvSelectAudioEffectDialog
import com.netease.cloudmusic.tv.audioeffect.state.AudioEffectState
import com.netease.cloudmusic.tv.audition.AuditionHelper
import com.netease.cloudmusic.tv.dolbyregion.data.DolbyDataHelper
import com.netease.cloudmusic.tv.effectres.AudioEffectStore
import com.netease.cloudmusic.tv.functionblock.FunctionBlocks
import com.netease.cloudmusic.tv.limitfree.LimitFreeHelper
import com.netease.cloudmusic.tv.limitfree.dialog.PlayerPageDialog
import com.netease.cloudmusic.tv.limitfree.helper.LimitFreeReporter
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosphereListenHelper
import com.netease.cloudmusic.tv.membership.state.MembershipStore
import com.netease.cloudmusic.tv.mode.dialog.AiModeDialog
import com.netease.cloudmusic.tv.mode.dialog.ModeDialog
import com.netease.cloudmusic.tv.atmosphere.viewmodel.AtmosphereViewModel
import com.netease.cloudmusic.tv.player.TvModeUtils
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.tv.quality.TvQualities
import com.netease.cloudmusic.tv.sendvip.sendviptime.SendVipTipText
import com.netease.cloudmusic.utils.IotLogger as AppLogger
import com.netease.cloudmusic.utils.BitrateConverter
import com.netease.cloudmusic.utils.DeviceUtils
import com.netease.cloudmusic.utils.DimenUtils
import com.netease.cloudmusic.utils.ExecutorUtils
import com.netease.cloudmusic.utils.FeatureFlags
import com.netease.cloudmusic.utils.PlayerManager as GlobalPlayConnectionInfoManager
import com.netease.cloudmusic.utils.PlayModeUtils
import com.netease.cloudmusic.utils.PlayQualityUtils
import com.netease.cloudmusic.iot.base.audio.utils.BitrateUtils
import com.sankuai.waimai.router.core.UriRequest

@BiLogPage(path = "page_tv_songplay")
open class NewTvPlayerActivity : PlayerActivityBase() {

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance in the process; initViews
         * flips it to true once and never resets it.
         */
        private var sInitialized = false
        /**
         * Used as the log tag in the debug and info calls below.
         */
        private val CLASS_NAME = NewTvPlayerActivity::class.java.simpleName
    }

    protected lateinit var binding: ActivityNewTvPlayerBinding
    private lateinit var seekbarContainerHelper: SeekbarContainerHelper
    /**
     * Set to true only as the last step of initSeekbar; getSeekbarHelperIfReady checks it so
     * outside callers get null instead of touching the lateinit helper before it exists.
     */
    private var seekbarReady: Boolean = false
    lateinit var playerControllerHelper: PlayerControllerHelper
    lateinit var redHeartCollectHelper: OneShotAnimation
    protected lateinit var playerTipsHelper: TipsOverlay
    private var atmosphereHelper: AtmosphereListenHelper? = null
    /**
     * Keeps a long press from restarting the like animation for the same song; it is cleared on
     * song change, on unstar and when the animation is cancelled, so the next long press can try
     * again.
     */
    private var starHandled: Boolean = false
    /**
     * Read together with isCountDownAdded by refreshKsongPosition to pick the K-song controller
     * margin.
     */
    private var isKsongAdded: Boolean = false
    private var isCountDownAdded = false
    /**
     * String form of the last song's free-trial privilege; onMusicInfoChanged compares it with the
     * new one to decide whether to re-run checkLimitFree.
     */
    private var lastFreeTrialInfo: String? = null
    /**
     * Set by KRouter.inject from the intent and passed on to the atmosphere dialog and to
     * startAtmosphere.
     */
    @JvmField
    var deliveryCode: String? = null
    /**
     * When true at initViews, focus is moved to the K-song button once and the flag is cleared
     * inside the focus callback.
     */
    @JvmField
    var openKSong: Boolean = false
    private val limitFreeHelper = LimitFreeHelper()
    /**
     * Mirrors the controller's shown state as set in the show/hide callback in initViews; read
     * through isVolumeVisible.
     */
    private var volumeVisible: Boolean = true
    val audition = AuditionHelper()
    /**
     * Carries the delayed limit-free checks; onDestroy removes all its pending posts.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    protected val playerViewModel: PlayerAnimModeViewModel by viewModels()
    private val listViewModel: ListViewModel by viewModels()
    private val atmosphereViewModel: AtmosphereViewModel by viewModels()
    /**
     * Built on first use, which only happens when an AI mode status turns active in
     * onAiModeStatusChanged.
     */
    private val aiModeDialog: AiModeDialog by lazy {
        AiModeDialog(this, R.string.ai_mode_dialog_title, "https://cdn.example/obj/ai_mode_background.webp")
    }

    /**
     * -1 means no mode id came with the intent; any other value makes restoreFromIntentIds open
     * the mode-select dialog and makes hasAnyModeId true.
     */
    @JvmField
    var playerAnimModeId: Int = -1

    /**
     * -1 means unset; another value opens the quality dialog, unless an anim mode id is also set,
     * which wins.
     */
    @JvmField
    var playerQualityModeId: Int = -1

    /**
     * -1 means unset; another value opens the audio-effect dialog only when neither other id is
     * set.
     */
    @JvmField
    var playerAudioEffectId: Long = -1

    /**
     * Does nothing for songs without Dolby, and in that case leaves the pending Dolby flag as it
     * was. Otherwise, when the flag is set, the stored quality is not 7 and the user has SVip
     * privilege, it sends command 260 with 2999000, saves the resolved bitrate and shows the Dolby
     * quality and effect animation. The flag is cleared whenever a Dolby song reaches the end,
     * switched or not.
     */
    private fun applyDolbyQuality(musicInfo: MusicInfo) {
        if (!musicInfo.hasDolby()) return
        val dolby = DolbyDataHelper
        if (dolby.shouldSwitchDolby() && PlayQualityUtils.getQuality() != 7) {
            val privilege = Session.getInstance().getUserPrivilege()
            if (privilege.isSVip()) {
                sendPlayerCommand(260, 2999000, 0, null)
                PlayQualityUtils.setQuality(BitrateUtils.resolveBitrate(2999000, BitrateUtils.getDefaultBitrate()))
                playerViewModel.getQuality().setValue(TvQualities.getDolbyQuality().copy())
                playerViewModel.getEffectAnim().setValue(R.raw.dolby_effect)
            }
        }
        dolby.setShouldSwitchDolby(false)
    }

    /**
     * Uses playMaxbr when it is positive and falls back to maxbr only when it is zero or less. For
     * example, playMaxbr 192000 with maxbr 999000 gives false, while playMaxbr 0 with maxbr 320000
     * gives true.
     */
    private fun isHighBitrate(musicInfo: MusicInfo): Boolean {
        val playMaxbr = musicInfo.sp.playMaxbr
        val br = if (playMaxbr > 0) musicInfo.sp.playMaxbr else musicInfo.sp.maxbr
        return br >= 320000
    }

    /**
     * Keeps the controller's audio-effect switch in step with broadcasts; a null intent or a
     * missing "on" extra both count as off.
     */
    private val audioEffectReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                playerControllerHelper.setAudioEffectOn(false)
                return
            }
            val isChecked = intent.getBooleanExtra("on", false)
            playerControllerHelper.setAudioEffectOn(isChecked)
        }
    }

    /**
     * For each atmosphere video value: nothing happens when the atmosphere fragment is already
     * shown. When atmosphere should show, the fragment is replaced; when there is no fragment or
     * it is added, it is refreshed; otherwise the observer stops early. Only the first two paths
     * re-check limit-free for the current song.
     */
    private fun observeAtmosphere() {
        atmosphereViewModel.getAtmosVideo().observe(this) {
            if (getCurrentFragment() is TVAtmospherePlayerFragment) return@observe
            if (TvModeUtils.shouldShowAtmosphere()) {
                replaceAtmosphereFragment()
            } else if (getCurrentFragment() == null || getCurrentFragment()!!.isAdded) {
                getCurrentFragment()?.refreshAtmosphere()
            } else {
                return@observe
            }
            getCurrentMusicInfo()?.let { checkLimitFree(it) }
        }
    }

    /**
     * Shows the quality right away, then after 1000 ms re-sends it as command 260 only if the user
     * is still logged in and playback was not paused by the user or stopped in the meantime.
     */
    private fun reportDelayedQuality() {
        val quality = BitrateConverter.getPlayBitrate(PlayQualityUtils.getQuality(), getPlayingMusicInfo())
        setBitrateQuality(quality)
        UiThreadExecutor.postDelayed({
            val session = Session.getInstance()
            if (session.isLogin() && !PlayService.isPlayingPausedByUserOrStopped()) {
                sendPlayerCommand(260, quality, 0, null)
            }
        }, 1000)
    }

    /**
     * Shared by seek-bar release and the helper's seek callbacks: sends command 2 with the new
     * position and notes the time, which makes onProgressUpdate ignore player progress for the
     * next 1000 ms so the thumb does not jump back.
     */
    private fun seekToProgress(seekBar: SeekBar) {
        val progress = seekBar.progress
        sendPlayerCommand(2, progress, 0, null)
        playerViewModel.onSeek(progress)
        seekbarContainerHelper.onSeek(progress)
        seekbarContainerHelper.setLastSeekTime(System.currentTimeMillis())
    }

    /**
     * At most one dialog opens; the anim mode id takes priority over quality, and quality over
     * audio effect.
     */
    private fun restoreFromIntentIds() {
        when {
            hasAnimModeId() -> showModeSelectDialog(playerAnimModeId.toLong())
            hasQualityModeId() -> showQualityDialog(playerQualityModeId.toLong())
            hasAudioEffectId() -> showAudioEffectDialog(playerAudioEffectId)
            else -> Unit
        }
    }

    /**
     * Installs the remote-key handler; every path restarts the controller's auto-hide timer
     * through delayHide.
     */
    override fun initKeyListener() {
        getKeyEventHandler().setKeyListener(object : PlayerKeyListenerHolder.KeyListener {
            override fun onLongClick(keyCode: Int) {
                playerControllerHelper.delayHide()
                AppLogger.debug(CLASS_NAME, "onLongClick:$keyCode")
                // Long-press like is only for devices that support long press and for the center
                // or enter key; other long presses just show the controller with the seek bar
                // focused.
                if (DeviceUtils.supportsLongPress() && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (!AccountState.isLoggedIn()) {
                        // Both returns are non-local because runCatching is inline, so they leave
                        // onLongClick: a logged-out long press never reaches the like path, and
                        // the login dialog is skipped when a DialogFragment is already the last
                        // fragment.
                        synchronized(this) {
                            kotlin.runCatching {
                                val fragments = supportFragmentManager.fragments.lastOrNull()
                                if (fragments is DialogFragment) {
                                    return
                                }
                                AppLogger.debug(CLASS_NAME, "onKeyDown longClick:$keyCode")
                                LoginDialog().show(supportFragmentManager, "login")
                            }
                            return
                        }
                    }
                    // Only starts the animation here; the like itself is sent when the animation
                    // finishes, and onKeyUp cancels it, so the key must be held until the end. An
                    // already starred song is only marked handled.
                    getCurrentMusicInfo()?.let { musicInfo ->
                        if (!musicInfo.isStarred) {
                            if (!starHandled) {
                                redHeartCollectHelper.startAnimation()
                                starHandled = true
                                BiLogEvent.create("_elc").appendUiInfo(BiLogViewHelper.getUiInfo(getReportView())).send()
                            }
                        } else {
                            starHandled = true
                        }
                    }
                } else {
                    playerControllerHelper.showAndFocus { seekbarContainerHelper.seekBar.requestFocus() }
                }
            }

            // Seeks when the controller is hidden, likes at once on devices without long press,
            // then restarts the auto-hide timer; the Boolean from handleSelectKey is not used
            // here.
            override fun onKeyDown(keyCode: Int) {
                onKeyPressed(keyCode)
                handleSelectKey(keyCode)
                playerControllerHelper.delayHide()
            }

            override fun onClick(keyCode: Int) {
                AppLogger.info(CLASS_NAME, "click key: $keyCode")
                when (keyCode) {
                    // Center or enter toggles play only while the controller is hidden, and shows
                    // the controller afterwards unless playback is now paused by the user or
                    // stopped.
                    KeyEvent.KEYCODE_ENTER,
                    KeyEvent.KEYCODE_DPAD_CENTER -> {
                        if (!playerControllerHelper.isShowing()) {
                            togglePlayPause()
                            if (!PlayService.isPlayingPausedByUserOrStopped()) {
                                playerControllerHelper.show()
                            }
                        }
                    }
                    KeyEvent.KEYCODE_MENU -> {
                        // The menu opens when the controller's menu view is not gone, or when a
                        // menu fragment exists but is not visible; a null menu fragment alone does
                        // not count.
                        if (playerControllerHelper.getMenuView().visibility != View.GONE || getMenuFragment()?.isVisible == false) {
                            showMenu()
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> playerControllerHelper.showAndFocus { playerControllerHelper.getBottomFocusView().requestFocus() }
                    KeyEvent.KEYCODE_DPAD_LEFT,
                    KeyEvent.KEYCODE_DPAD_RIGHT -> playerControllerHelper.showAndFocus { seekbarContainerHelper.seekBar.requestFocus() }
                    // Up shows the tips overlay only when neither it nor the controller is already
                    // showing.
                    KeyEvent.KEYCODE_DPAD_UP -> if (!playerTipsHelper.isShowing && !playerControllerHelper.isShowing()) {
                        playerTipsHelper.show()
                    }
                }
                playerControllerHelper.delayHide()
            }
        })
    }

    override fun initMusicPlayerViewModel() {
        setMusicPlayerViewModel(ViewModelProvider(this).get(PlayerViewModel::class.java))
    }

    /**
     * initSeekbar runs first so the lateinit seek-bar helper and the seekbarReady flag exist
     * before the base init and the rest of this method; binding was already inflated in
     * createContentView.
     */
    override fun initViews() {
        initSeekbar()
        super.initViews()
        // On show, the time text is refreshed when progress is above 0, and the count-down view
        // appears for logged-out users once it is inited, unless the playing song needs audition.
        // On hide, the count-down view is hidden. Both paths sync the page dialogs and refresh BI
        // tracking, and any exception is only printed.
        playerControllerHelper = PlayerControllerHelper(binding.controllerGroup, this) { isShow ->
            try {
                getMusicPlayerViewModel()?.setControllerShowing(isShow)
                if (isShow) {
                    volumeVisible = true
                    if (seekbarContainerHelper.getProgress() > 0) {
                        seekbarContainerHelper.updateTimeText(seekbarContainerHelper.getProgress())
                    }
                    if (!AccountState.isLoggedIn() && binding.countDownView.getInited()) {
                        val musicInfo = getPlayingMusicInfo()
                        if (musicInfo == null || !musicInfo.needAuditionSong()) {
                            binding.countDownView.visibility = View.VISIBLE
                        }
                    }
                } else {
                    volumeVisible = false
                    binding.countDownView.visibility = View.GONE
                }
                setPlayerDialogsShown(isShow)
                BiLogViewHelper.refresh(binding.root)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Without openKSong the controller is shown with a null callback, so no focus change is
        // requested.
        val callback: (() -> Unit)? = if (openKSong) ({
            openKSong = false
            val ksongBtn = binding.ksongController.getKSongBtnView()
            if (ksongBtn.isVisible) {
                ksongBtn.requestFocus()
            } else {
                // the button may not be laid out yet, so wait until it is drawn visible
                ksongBtn.viewTreeObserver.addOnDrawListener(object : ViewTreeObserver.OnDrawListener {
                    override fun onDraw() {
                        if (ksongBtn.isVisible && binding.ksongController.isVisible) {
                            // The listener removes itself after the first draw where both views
                            // are visible, so focus is requested once and the listener does not
                            // stay attached.
                            ksongBtn.viewTreeObserver.removeOnDrawListener(this)
                            ksongBtn.requestFocus()
                        }
                    }
                })
            }
        }) else null
        playerControllerHelper.showAndFocus(callback)
        updateKsongVisibility()
        playerControllerHelper.init()
        // A finished animation likes the current song; a cancelled one clears starHandled so a
        // later long press can start it again.
        redHeartCollectHelper = OneShotAnimation(binding.redHeart, this) { isFinished ->
            try {
                AppLogger.debug("Animation", "isAnimationFinished:$isFinished")
                if (isFinished) {
                    (getMusicPlayerViewModel() as? PlayerViewModel)?.likeCurrentMusic()
                } else {
                    starHandled = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        playerTipsHelper = TipsOverlay(binding.tipsMask.tipsMask)
        atmosphereHelper = AtmosphereListenHelper(this, binding)
        atmosphereHelper?.register(this)
        initFirstFragment()
        // In test mode an invisible, non-focusable button is added to the content root, and
        // clicking it opens the controller.
        if (FeatureFlags.isTestMode()) {
            val contentRoot = getContentRoot()
            val button = Button(this).apply {
                text = "控制中心"
                isFocusable = false
                alpha = 0f
                setOnClickListener {
                    ClickTracker.onClickStart(it)
                    playerControllerHelper.show()
                    ClickTracker.onClickEnd(it)
                }
            }
            (contentRoot as? ViewGroup)?.addView(button)
        }
        // Guarded by the companion flag, so this block runs once per process rather than once per
        // activity.
        if (!sInitialized) {
            sInitialized = true
            ExecutorUtils.submit { }
        }
        // Subclasses can return false from shouldInitAtmosphere to skip attaching this activity to
        // TvModeUtils.
        if (shouldInitAtmosphere()) {
            TvModeUtils.attach(this)
        }
        TvAudioEffectHelper.prepare()
    }

    /**
     * Inflates the binding before anything else reads it. The gift-VIP fetch completes later; when
     * its title is not blank the count-down view gets its icon and text, which makes getInited
     * true and so moves the K-song controller to the 200 dp margin in refreshKsongPosition.
     */
    override fun createContentView(): ViewGroup {
        binding = ActivityNewTvPlayerBinding.inflate(layoutInflater)
        SendVipTipText.fetch(lifecycleScope) { text, error ->
            if (text != null && !text.levitatedBallTitle.isBlank()) {
                kotlin.runCatching {
                    binding.countDownView.initIconImg(R.drawable.ic_send_vip_ball)
                    binding.countDownView.initText(text.levitatedBallTitle)
                    refreshKsongPosition()
                }
            }
        }
        return binding.root
    }

    /**
     * Back is consumed only to hide a showing controller; every other case returns false and is
     * left to the default handling.
     */
    override fun interceptKeyDown(keyCode: Int): Boolean {
        if (keyCode ==  KeyEvent.KEYCODE_BACK) {
            if (playerControllerHelper.isShowing()) {
                playerControllerHelper.hide()
                return true
            }
        }
        return false
    }

    /**
     * True when no fragment is shown yet or the shown one is not the atmosphere fragment.
     */
    override fun isNormalPlayerMode(): Boolean {
        return getCurrentFragment() == null || getCurrentFragment() !is TVAtmospherePlayerFragment
    }

    /**
     * Synchronized on the activity. Picking the class already shown only reselects it and
     * refreshes the video flags, without saving or replacing. Otherwise the class name is saved
     * for initFirstFragment, and the new fragment is built; disc, lyric and immersive disc modes
     * use the cover as window background, while video-style modes clear it to color 0. Any other
     * class returns at the else branch, leaving the current fragment in place.
     */
    @Synchronized
    open fun loadFragment(fragmentClass: Class<out Fragment>) {
        val fragment = supportFragmentManager.findFragmentById(R.id.playerFragmentContainer)
        if (fragmentClass == fragment?.javaClass) {
            log("current fragment equal load fragment")
            (fragment as? NewTvPlayerFragmentBase)?.onReselected()
            playerControllerHelper.updateVideoMode(getCurrentFragment() is VideoPlayerFragmentBase)
            playerControllerHelper.updateVideoLayout(getCurrentFragment() is VideoPlayerFragmentBase)
            return
        }
        TvSpUtils.savePlayerLastPageMode(fragmentClass.name)
        setCurrentFragment(when (fragmentClass) {
            TvDiscPlayerFragment::class.java -> {
                getCoverBackground()?.let { window.decorView.background = it }
                log("create TvDiscPlayerFragment")
                TvDiscPlayerFragment.newInstance()
            }
            TvLyricPlayerFragment::class.java -> {
                getCoverBackground()?.let { window.decorView.background = it }
                log("create TvLyricPlayerFragment")
                TvLyricPlayerFragment.newInstance()
            }
            TvVideoPlayerFragment::class.java -> {
                window.decorView.setBackgroundColor(0)
                log("create TvVideoPlayerFragment")
                TvVideoPlayerFragment.newInstance()
            }
            TvImmersiveDiscPlayerFragment::class.java -> {
                getCoverBackground()?.let { window.decorView.background = it }
                log("create TvImmersiveDiscPlayerFragment")
                TvImmersiveDiscPlayerFragment.newInstance()
            }
            TvPortraitPlayerFragment::class.java -> {
                window.decorView.setBackgroundColor(0)
                log("create TvVideoPlayerFragment")
                TvPortraitPlayerFragment.newInstance()
            }
            TvDiscVideoPlayerFragment::class.java -> {
                window.decorView.setBackgroundColor(0)
                log("create TvDiscVideoPlayerFragment")
                TvDiscVideoPlayerFragment.newInstance()
            }
            TvImmersiveVideoPlayerFragment::class.java -> {
                window.decorView.setBackgroundColor(0)
                log("create TvImmersiveVideoPlayerFragment")
                TvImmersiveVideoPlayerFragment.newInstance()
            }
            TvFallScreenCoverPlayerFragment::class.java -> {
                window.decorView.setBackgroundColor(0)
                log("create TvFallScreenCoverPlayerFragment")
                TvFallScreenCoverPlayerFragment.newInstance()
            }
            TvLyricVideoPlayerFragment::class.java -> {
                window.decorView.setBackgroundColor(0)
                log("create TvImmersiveVideoPlayerFragment")
                TvLyricVideoPlayerFragment.newInstance()
            }
            else -> return
        })
        // Only the two disc fragment types get onReplaced when they are swapped out.
        if (fragment is TvDiscPlayerFragment) {
            fragment.onReplaced()
        }
        if (fragment is TvImmersiveDiscPlayerFragment) {
            fragment.onReplaced()
        }
        // Reload is skipped only when both the old and the new fragment are
        // TvDiscVideoFragmentBase; any other pair, or no old fragment, sets needReload to true.
        playerViewModel.setNeedReload(!(fragment is TvDiscVideoFragmentBase && getCurrentFragment() is TvDiscVideoFragmentBase))
        playerControllerHelper.updateVideoMode(getCurrentFragment() is VideoPlayerFragmentBase)
        playerControllerHelper.updateVideoLayout(getCurrentFragment() is VideoPlayerFragmentBase)
        getCurrentFragment()?.let {
            // Replace without animation, with reordering allowed; commit is asynchronous, so the
            // new fragment is attached after this method returns.
            supportFragmentManager.beginTransaction().apply {
                setCustomAnimations(0, 0)
                replace(R.id.playerFragmentContainer, it)
                setReorderingAllowed(true)
                commit()
            }
        }
        playerControllerHelper.onFragmentChanged(fragmentClass)
        // Restores the normal controller layout: the atmosphere entry follows
        // AtmosphereStateHelper, while the switch button and normal mode view undo what
        // replaceAtmosphereFragment set.
        playerControllerHelper.getAtmosphereButton().isVisible = AtmosphereStateHelper.isEntranceEnabled()
        rootLayout.findViewById<View>(R.id.atmosIconHintContainer).apply { isVisible = AtmosphereStateHelper.isEntranceEnabled() }
        playerControllerHelper.getAtmosphereSwitchButton().isVisible = false
        playerControllerHelper.getAtmosphereSwitchButton().text = getString(R.string.atmosphere_switch)
        playerControllerHelper.getNormalModeView().isVisible = true
        playerControllerHelper.onFragmentLoaded(fragmentClass)
    }

    /**
     * When K-song is blocked the container is hidden; otherwise the controller helper takes over
     * the K-song view.
     */
    open fun updateKsongVisibility() {
        if (FunctionBlocks.isKsongBlocked()) {
            binding.ksongContainer.isGone = true
        } else {
            playerControllerHelper.attachKsongView(binding.ksongController)
        }
    }

    override fun initObservers() {
        super.initObservers()
        // Mode numbers 0 to 8 map to fixed fragment classes; any other value goes to
        // handleCustomMode, which does nothing in this class.
        playerViewModel.observeMode(this) {
            when (it) {
                0 -> {
                    loadFragment(TvDiscPlayerFragment::class.java)
                }
                1 -> {
                    loadFragment(TvLyricPlayerFragment::class.java)
                }
                2 -> {
                    loadFragment(TvVideoPlayerFragment::class.java)
                }
                3 -> {
                    loadFragment(TvImmersiveDiscPlayerFragment::class.java)
                }
                4 -> {
                    loadFragment(TvPortraitPlayerFragment::class.java)
                }
                5 -> {
                    loadFragment(TvDiscVideoPlayerFragment::class.java)
                }
                6 -> {
                    loadFragment(TvImmersiveVideoPlayerFragment::class.java)
                }
                7 -> {
                    loadFragment(TvFallScreenCoverPlayerFragment::class.java)
                }
                8 -> {
                    loadFragment(TvLyricVideoPlayerFragment::class.java)
                }
                else -> {
                    handleCustomMode(it)
                }
            }
        }

        // A quality flagged freeLimit also schedules a limit-free check.
        playerViewModel.observeQuality(this) {
            playerControllerHelper.updateQuality(it)
            if (it.freeLimit) {
                postCheckLimitFree()
            }
        }

        // Each login state change schedules a limit-free check, and a change to logged in also
        // re-reports the quality.
        with(LoginState.getLoginLiveData()) {
            observeWithNoStick(this@NewTvPlayerActivity, Observer {
                if (it) reportDelayedQuality()
                postCheckLimitFree()
            })
        }
        // A membership purchase result may change limit-free status, so it schedules the same
        // delayed check.
        with(MembershipStore.getBuyResult()) {
            observeWithNoStick(this@NewTvPlayerActivity, Observer { postCheckLimitFree() })
        }
    }

    /**
     * Waits 1000 ms on the main handler, then checks the current song if there is one; any
     * exception is swallowed, and onDestroy drops pending runs.
     */
    private fun postCheckLimitFree() {
        mainHandler.postDelayed({
            runCatching {
                getCurrentMusicInfo()?.run {
                    checkLimitFree(this)
                }
            }
        }, 1000)
    }

    fun createModeDialog(): ModeDialog {
        return ModeDialog(this)
    }

    override fun onNextMusic(isNextMusic: Boolean) {
        super.onNextMusic(isNextMusic)
    }

    /**
     * On devices without long press, a center or enter key down likes the current song at once and
     * logs a click event; returns true only in that case.
     */
    open fun handleSelectKey(keyCode: Int): Boolean {
        if (!DeviceUtils.supportsLongPress() && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            BiLogEvent.create("_db_ec").appendUiInfo(BiLogViewHelper.getUiInfo(getReportView())).send()
            (getMusicPlayerViewModel() as? PlayerViewModel)?.likeCurrentMusic()
            return true
        }
        return false
    }

    override fun onPrevMusic(isPrevMusic: Boolean) {
        super.onPrevMusic(isPrevMusic)
    }

    /**
     * Null cover ids are dropped before the list view model gets them.
     */
    override fun onUpdateCover(updateCoverInfo: PlayCoverInfo) {
        super.onUpdateCover(updateCoverInfo)
        updateCoverInfo.getCoverIds()?.filterNotNull()?.let { listViewModel.updateCovers(it) }
    }

    /**
     * Does nothing when there is no current song, it has no MV, or the MV id is null; otherwise
     * routes to the video player with type 3 and an empty channel id.
     */
    override fun openMv() {
        (getCurrentMusicInfo() ?: return)
            .takeIf { musicInfo -> musicInfo.hasMV() }
            ?.let { musicInfo -> musicInfo.mvResourceInfo?.mvId }
            ?.let { mvId ->
                KRouter.route(
                    UriRequest(
                        this,
                        RouterPaths.buildUri(listOf("videoplayer"))
                    ).putExtra("VIDEO_ID", mvId)
                        .putExtra("VIDEO_TYPE", 3)
                        .putExtra("VIDEO_CHANNEL_ID", "")
                )
            }
    }

    /**
     * Builds a quality entry from the bitrate with its level name as title; 1000 is replaced by
     * the special quality. postValue lets this run off the main thread, and the value is applied
     * later on it.
     */
    fun setBitrateQuality(currentBitrate: Int) {
        var type = QualityType(128000, "标准").apply {
            quality = currentBitrate
            title = BitrateUtils.getLevelName(currentBitrate).toString()
        }
        if (currentBitrate == 1000) {
            type = TvQualities.getSpecialQuality()
        }
        playerViewModel.getQuality().postValue(type)
    }

    /**
     * Hides the controller once the base class has shown the menu.
     */
    override fun showMenu() {
        super.showMenu()
        playerControllerHelper.hide()
    }

    val rootLayout: ConstraintLayout
        get() = binding.root

    /**
     * Page type 2 here matches getPageType.
     */
    override fun registerPlayerCallback() {
        PlayerCallbackHub.currentActivity = this
        PlayerCallbackHub.notifyPageChanged(2, false)
    }

    override fun onAiModeStatusChanged(aiModeStatus: AiModeStatus) {
        super.onAiModeStatusChanged(aiModeStatus)
        // The AI dialog opens only when the mode is active, its dialog is not suppressed and it is
        // not already showing; an unavailable status shows a toast instead.
        if (aiModeStatus.isActive() && !aiModeStatus.isDialogSuppressed()) {
            if (!aiModeDialog.isShowing()) {
                aiModeDialog.setOnShowListener {
                    aiModeDialog.onDialogShown()
                }
                aiModeDialog.show()
            }
        } else if (aiModeStatus.isUnavailable()) {
            ToastUtil.showToastResource(R.string.ai_mode_unavailable)
        }

    }

    override fun onMusicInfoChanged(musicInfo: MusicInfo) {
        super.onMusicInfoChanged(musicInfo)
        val freeTrialPrivilege = musicInfo.sp?.freeTrialPrivilege
        // A free trial counts only when both the resource and the user side are consumable; a null
        // privilege means no trial.
        val isUnderFreeTrial =
            freeTrialPrivilege != null && freeTrialPrivilege.isResConsumable && freeTrialPrivilege.isUserConsumable
        var auditionEndPosition: Int? = null
        // For an audition song without a trial, both the seek bar and the audition helper get the
        // song's range and its end is kept for the refrain check. With a trial, the seek bar range
        // is cleared and the helper covers the whole duration. For other songs only the seek bar
        // range is cleared.
        if (musicInfo.isTSAuditionSong) {
            if (!isUnderFreeTrial) {
                seekbarContainerHelper.seekBar.setAuditionRange(musicInfo.auditionStartPosition, musicInfo.auditionEndPosition)
                audition.setAuditionRange(musicInfo.auditionStartPosition, musicInfo.auditionEndPosition)
                auditionEndPosition = musicInfo.auditionEndPosition
            } else {
                seekbarContainerHelper.seekBar.setAuditionRange(0, 0)
                audition.setAuditionRange(0, musicInfo.duration)
            }
        } else {
            seekbarContainerHelper.seekBar.setAuditionRange(0, 0)
        }

        val qualityBr = BitrateConverter.getPlayBitrate(PlayQualityUtils.getQuality(), musicInfo)
        val value = playerViewModel.getQuality().getValue()
        // Posts a new quality only when none is set or the bitrate differs, to avoid redundant
        // updates.
        if (value == null || value.quality != qualityBr) {
            setBitrateQuality(qualityBr)
        }
        // The refrain marker is shown only when its start lies before the audition end, when there
        // is one. For example, start 60000 with end 30000 gives -1, which hides the marker, while
        // start 20000 with no end shows it at 20000.
        val onGetPlayerStartTimeComplete: (time: Long?) -> Unit = {
            val endPosition = auditionEndPosition
            if (it != null && (endPosition == null || it < endPosition)) {
                seekbarContainerHelper.applyRefrainPosition(it.toInt())
            } else {
                seekbarContainerHelper.applyRefrainPosition(-1)
            }
        }
        // A cached refrain is applied at once. Otherwise the marker is cleared to -1 first so the
        // previous song's marker is not left showing while the load runs.
        getRefrainHelper()
            .getCachedRefrain(musicInfo.filterMusicId)
            ?.let {
                onGetPlayerStartTimeComplete(it.startTime)
            }
            ?: let {
                seekbarContainerHelper.applyRefrainPosition(-1)
                getRefrainHelper().loadRefrain(this, musicInfo.filterMusicId) { model ->
                    onGetPlayerStartTimeComplete(model?.startTime)
                }
            }

        val freeTrialInfo = freeTrialPrivilege?.toString()
        // Limit-free is re-checked when there is no current song, the trial info string changed,
        // or the ids differ; the stored info is updated only after onMusicInfoApplied.
        if (getCurrentMusicInfo() == null || freeTrialInfo != lastFreeTrialInfo || getCurrentMusicInfo()?.id != musicInfo.id) {
            checkLimitFree(musicInfo)
        }
        onMusicInfoApplied(musicInfo)
        lastFreeTrialInfo = freeTrialInfo
    }

    /**
     * Returns null until initSeekbar has finished.
     */
    open fun getSeekbarHelperIfReady(): SeekbarContainerHelper? = if (seekbarReady) seekbarContainerHelper else null

    override fun onScaleChanged(scale: Boolean) {
        super.onScaleChanged(scale)
        seekbarContainerHelper.setScale(scale)
    }

    /**
     * Leaving atmosphere mode restores the first fragment, resets the entry button and hint, and
     * re-checks limit-free. Entering only sets the mode flag and asks the view model to start the
     * current video; the fragment swap follows from the atmosphere video observer.
     */
    fun switchAtmosphereMode() {
        playerControllerHelper.hide()
        if (getCurrentFragment() is TVAtmospherePlayerFragment) {
            AtmosphereStateHelper.setAtmosphereMode(false)
            ToastUtil.showToastResource(R.string.atmosphere_listen_closed)
            initFirstFragment()
            playerControllerHelper.getAtmosphereButton().text = getString(R.string.atmosphere_listen)
            rootLayout.findViewById<FrameLayoutHintContainer>(R.id.atmosIconHintContainer).isVisible = true
            getCurrentMusicInfo()?.let { checkLimitFree(it) }
        } else {
            AtmosphereStateHelper.setAtmosphereMode(true)
            atmosphereViewModel.startAtmosphere(
                this,
                AtmosphereStateHelper.getCurrentVideo(),
                deliveryCode,
                jumpAtmosphereListen = true
            )
        }
    }

    override fun onActiveChanged(isActive: Boolean) {
        playerControllerHelper.onActiveChanged(isActive)
    }

    /**
     * Atmosphere mode wins only when no anim mode id came with the intent. Then the atmosphere
     * fragment is shown without an initial item; with an id, atmosphere mode is switched off so
     * the requested mode dialog applies.
     */
    open fun initFirstFragment() {
        if (AtmosphereStateHelper.isAtmosphereMode()) {
            if (playerAnimModeId == -1) {
                replaceAtmosphereFragment(false)
                return
            } else {
                AtmosphereStateHelper.setAtmosphereMode(false)
                playerControllerHelper.getAtmosphereButton().text = getString(R.string.atmosphere_listen)
            }
        }
        val lastFragmentName = TvSpUtils.getPlayerLastPageMode()
        AppLogger.debug(CLASS_NAME, "initFirstFragment lastFragmentName: $lastFragmentName")
        // A blank saved name falls back to the disc fragment, and a name that cannot be loaded
        // gives null, which ends in mode 0 below.
        val lastFragmentClass = kotlin.runCatching {
            if (lastFragmentName.isNotBlank()) Class.forName(lastFragmentName)
            else TvDiscPlayerFragment::class.java
        }.getOrNull()

        val musicId = PlayService.getPlayingMusicInfo()?.getId()
        val isShowVideoMode = RemoteConfig.getInstance().showVideoMode
        // The plain video mode is restored only for a playing song when remote config allows video
        // mode, and only if the song has a video; otherwise disc is used.
        if (lastFragmentClass == TvVideoPlayerFragment::class.java && musicId != null && isShowVideoMode) {
            listViewModel.checkVideo(musicId) {
                if (it) {
                    playerViewModel.switchFragment(lastFragmentClass)
                } else {
                    playerViewModel.switchFragment(TvDiscPlayerFragment::class.java)
                }
            }
        } else if (
            lastFragmentClass == TvDiscVideoPlayerFragment::class.java ||
            lastFragmentClass == TvImmersiveVideoPlayerFragment::class.java ||
            lastFragmentClass == TvLyricVideoPlayerFragment::class.java
        ) {
            // Video-cover modes are restored only when their effect resource is ready. Disc video
            // and lyric video use the video-cover effect id, immersive uses the immersive id, and
            // the resource names "lyricNaim" and "blackAnim" are used as they stand. Otherwise the
            // effect is cleared and disc is shown.
            val current = if (lastFragmentClass == TvDiscVideoPlayerFragment::class.java ||
                lastFragmentClass == TvLyricVideoPlayerFragment::class.java
            ) {
                AudioEffectHelper.getVideoCoverEffectId()
            } else {
                AudioEffectHelper.getImmersiveEffectId()
            }
            val name = if (lastFragmentClass == TvLyricVideoPlayerFragment::class.java) {
                "lyricNaim"
            } else {
                "blackAnim"
            }
            if (AudioEffectStore.isResourceReady(current, name)) {
                playerViewModel.switchFragment(lastFragmentClass)
            } else {
                AudioEffectHelper.setEffect(AudioEffectRecord.NULL.toEffect())
                playerViewModel.switchFragment(TvDiscPlayerFragment::class.java)
            }
        } else if (lastFragmentClass == TvVideoPlayerFragment::class.java) {
            playerViewModel.switchFragment(TvDiscPlayerFragment::class.java)
        } else if (lastFragmentClass != null) {
            playerViewModel.switchFragment(lastFragmentClass)
        } else {
            playerViewModel.switchMode(0)
        }
    }

    /**
     * Player progress is ignored for 1000 ms after a seek, unless PlayerFlags.ignoreSeekDelay is
     * set, and while the user drags the thumb. For example, a seek at time 5000 followed by an
     * update at 5600 gives 600, which is under 1000, so that update is skipped.
     */
    override fun onProgressUpdate(progress: Int?) {
        super.onProgressUpdate(progress)
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - seekbarContainerHelper.getLastSeekTime() < 1000 && !PlayerFlags.ignoreSeekDelay) return
        if (seekbarContainerHelper.isTracking()) return
        if (progress != null) {
            val p = progress.toInt()
            seekbarContainerHelper.updateProgress(progress)
            seekbarContainerHelper.seekBar.progress = p
            seekbarContainerHelper.updateTimeText(p)
            audition.updateProgress(progress)
        }
    }

    /**
     * Wires the seek bar: both seek callbacks use seekToProgress, other interaction restarts the
     * auto-hide timer, and keys go to the player view model. The tracking flag set while dragging
     * is what makes onProgressUpdate leave the thumb alone.
     */
    protected fun initSeekbar() {
        seekbarContainerHelper = SeekbarContainerHelper(binding.playSeekbarContainer.root)
        seekbarContainerHelper.init()
        seekbarContainerHelper.setup(findViewById<TextView>(R.id.pressbarTime), ::seekToProgress, ::seekToProgress, {
            playerControllerHelper.delayHide()
        }) { keyCode -> getMusicPlayerViewModel()?.onSeekbarKey(keyCode) }
        seekbarContainerHelper.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                seekbarContainerHelper.setTracking(true)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                ClickTracker.onClickStart(seekBar)
                seekbarContainerHelper.setTracking(false)
                seekToProgress(seekBar)
                ClickTracker.onClickEnd(seekBar)
            }

        })
        seekbarReady = true
    }

    /**
     * Adds song, mode and quality fields to the base report parameters. The current song comes
     * from the global player manager, while sound quality and cover type use the playing song; a
     * missing bitrate counts as 0.
     */
    override fun getDataReportParams(): MutableMap<String, Any> {
        val params = super.getDataReportParams()
        val currentMusicInfo = GlobalPlayConnectionInfoManager.getInstance().getCurrentMusic()
        BiLogParams.putResourceId(params, currentMusicInfo?.id)
        BiLogParams.putResourceType(params, "song")
        BiLogParams.putAlg(params, currentMusicInfo?.alg)
        BiLogParams.put(params, "_addrefer", currentMusicInfo?.addRefer ?: DataReport.getInstance().getAddRefer())
        BiLogParams.put(params, "_multirefers", BiLogViewHelper.getMultiRefers() ?: "")
        BiLogParams.put(params, "is_atmosphere", if (AtmosphereStateHelper.isAtmosphereMode()) 1 else 0)
        BiLogParams.put(params, "sound_quality", BitrateUtils.getQualityName(getPlayingMusicInfo()?.currentBitRate ?: 0))
        BiLogParams.put(params, "musiceffect_id", AudioEffectState.getCurrentEffectId())
        val currentPlayerMode = PlayerModeUtil
            .getPlayModeName(PlayModeUtils.toPlayMode(GlobalPlayConnectionInfoManager.getInstance().getPlayType()))
        BiLogParams.put(params, "play_mode", currentPlayerMode)
        // atmosphere_id is added only in atmosphere mode, matching is_atmosphere above.
        if (AtmosphereStateHelper.isAtmosphereMode()) {
            BiLogParams.put(params, "atmosphere_id", AtmosphereStateHelper.getCurrentVideo().videoId)
        }
        BiLogParams.put(params, "player_style", PlayerModeUtil.getPlayerStyle())
        BiLogParams.put(params, "cover_type", getPlayingMusicInfo()?.id ?: "")
        return params
    }

    fun isVolumeVisible() = volumeVisible

    /**
     * The quality button shows only for high-bitrate songs, and only when the user is logged in or
     * login is not required. Dolby is applied before the bitrate quality is set, and the like
     * animation and K-song and MV entries are then reset for the new song.
     */
    override fun onMusicChanged(musicInfo: MusicInfo) {
        super.onMusicChanged(musicInfo)
        playerControllerHelper.getQualityButton().isVisible = (isHighBitrate(musicInfo) && (Session.getInstance().isLogin() || !IotSwitch.requiresLogin()))
        applyDolbyQuality(musicInfo)
        setBitrateQuality(BitrateConverter.getPlayBitrate(PlayQualityUtils.getQuality(), musicInfo))
        starHandled = false //重置收藏标记
        binding.ksongController.bindMusic(musicInfo)
        playerControllerHelper.setMvVisible(musicInfo.mvResourceInfo != null)
    }

    /**
     * A null name is logged and shown as an empty string.
     */
    override fun setMusicName(name: String?) {
        super.setMusicName(name)
        if (name == null) {
            log("empty music name")
        }
        playerControllerHelper.setMusicName(name ?: "")
    }

    /**
     * The three has-id checks compare with -1; hasAnyModeId is true when any of them is set.
     */
    protected fun hasAudioEffectId(): Boolean = playerAudioEffectId != -1L

    protected fun hasAnyModeId(): Boolean = hasAnimModeId() || hasQualityModeId() || hasAudioEffectId()

    override fun setPlayMode(mode: Int?) {
        super.setPlayMode(mode)
        playerControllerHelper.setPlayMode(mode)
    }

    protected fun hasAnimModeId(): Boolean = playerAnimModeId != -1

    protected fun hasQualityModeId(): Boolean = playerQualityModeId != -1

    /**
     * dismissPlaybackDialogs runs first, so visible page dialogs are closed even when a mode id
     * then stops the check. Nothing happens without an atmosphere helper. The first check shows
     * the limit-free dialog when it does not pass; later checks run without a callback.
     */
    fun checkLimitFree(musicInfo: MusicInfo) {
        if (dismissPlaybackDialogs() && !hasAnyModeId()) {
            atmosphereHelper?.let { helper ->
                if (helper.isFirstCheck()) {
                    helper.setFirstCheck(false)
                    val params: MutableMap<String, Any?> = mutableMapOf()
                    helper.fillParams(params, musicInfo)
                    helper.check(this, params) { passed ->
                        if (!passed) {
                            limitFreeHelper.showLimitFreeDialog(this)
                        }
                    }
                } else {
                    atmosphereHelper?.let { atmosphereHelper ->
                        val params: MutableMap<String, Any?> = mutableMapOf()
                        atmosphereHelper.fillParams(params, musicInfo)
                        atmosphereHelper.check(this, params)
                    }
                }
            }
        }
    }

    /**
     * A null duration leaves the seek bar max and the helper unchanged.
     */
    override fun setDuration(duration: Int?) {
        super.setDuration(duration)
        duration?.run {
            seekbarContainerHelper.seekBar.max = this
            seekbarContainerHelper.setDuration(this)
        }
    }

    /**
     * Router injection runs before super.onCreate so intent ids, deliveryCode and openKSong are
     * set before the base start-up. The dialogs are restored afterwards because the show methods
     * call playerControllerHelper, a lateinit set in initViews.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        KRouter.inject(this)
        super.onCreate(savedInstanceState)
        restoreFromIntentIds()
        observeAtmosphere()
        // Registered here and unregistered in onDestroy, so the two must stay paired.
        registerReceiver(audioEffectReceiver, IntentFilter("com.netease.cloudmusic.action.AUDIOEFFECT_CHANGE"))
        binding.countDownView.setOnClickListener { LoginDialog.showDialog(supportFragmentManager) }
        playerViewModel.getSkinId().observeWithNoStick(this) { skinId ->
            AppLogger.record(CLASS_NAME, "皮肤的id: $skinId")
            LimitFreeReporter().report(skinId)
        }

        getPlayerStateViewModel().getPlayState().observe(this) { integer ->
            playerControllerHelper.updateState(integer)

        }
        // A new startup helper is attached on each create.
        PlayerStartupHelper().attach(this)
    }

    /**
     * Clears the pending Dolby switch so it does not carry over to a later player, then releases
     * receivers, helpers and delayed posts.
     */
    override fun onDestroy() {
        super.onDestroy()
        DolbyDataHelper.setShouldSwitchDolby(false)
        unregisterReceiver(audioEffectReceiver)
        atmosphereHelper?.unregister(this)
        playerControllerHelper.release()
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        AppLogger.debug(CLASS_NAME, "onKeyUp:$keyCode")
        // Releasing center or enter cancels the like animation, so only a press held until the
        // animation finishes likes the song.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            AppLogger.debug("Animation", "onKeyUp cancelAnimation:")
            redHeartCollectHelper.cancelAnimation()
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Ids are reset to -1 before injection, so restoreFromIntentIds opens a dialog only for ids
     * that the new intent's injection sets.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        resetPlayerIds()
        KRouter.inject(this)
        AppLogger.debug(CLASS_NAME, "show onNewIntentplayerAnimModeId: $playerAnimModeId, playerQualityModeId: $playerQualityModeId, playerAudioEffectId: $playerAudioEffectId, ")
        restoreFromIntentIds()
    }

    override fun onStop() {
        super.onStop()
        // Seek-bar caching is turned off when the activity stops.
        seekbarContainerHelper.seekBar.disableCaching()
    }

    /**
     * Visible page dialogs are dismissed; the first other visible DialogFragment returns false at
     * once, leaving later fragments unchecked. Returns true when nothing blocked.
     */
    open fun dismissPlaybackDialogs(): Boolean {
        supportFragmentManager.fragments.forEach {
            if (!it.isVisible) return@forEach
            if (it !is DialogFragment) return@forEach
            if (it is PlayerPageDialog) {
                it.dismissAllowingStateLoss()
            } else {
                return false
            }
        }
        return true
    }

    override fun onResumeStateChanged(isResume: Boolean) {
        super.onResumeStateChanged(isResume)
        playerControllerHelper.onResumeStateChanged(isResume)
    }

    /**
     * Left and right step-seek only while the controller is hidden; once it shows, these keys move
     * focus instead.
     */
    open fun onKeyPressed(keyCode: Int) {
        if (!playerControllerHelper.isShowing()) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_RIGHT -> seekStep(true)
                KeyEvent.KEYCODE_DPAD_LEFT -> seekStep(false)
            }
        }
    }

    /**
     * Stores the flag and repositions the K-song controller at once.
     */
    fun setCountDownAdded(onAdd: Boolean) {
        isCountDownAdded = onAdd
        refreshKsongPosition()
    }

    /**
     * Seek-bar caching follows the base cache setting.
     */
    override fun setCacheEnabled(enabled: Boolean) {
        super.setCacheEnabled(enabled)
        if (enabled) {
            seekbarContainerHelper.seekBar.enableCaching()
        } else {
            seekbarContainerHelper.seekBar.disableCaching()
        }
    }

    override fun setSingerName(name: String?) {
        super.setSingerName(name)
        if (name == null) {
            log("empty singer name")
        }
        playerControllerHelper.setSingerName(name ?: "")
    }

    fun setKsongAdded(onAdd: Boolean) {
        isKsongAdded = onAdd
        refreshKsongPosition()
    }

    override fun setStarred(hasStar: Boolean) {
        super.setStarred(hasStar)
        playerControllerHelper.setStarred(hasStar)
        // Losing a star clears starHandled so a later long press can like again.
        if (!hasStar) {
            starHandled = false //没有收藏时重置收藏标记
        }
    }

    override fun showAtmosphereListenDialog() {
        // An existing atmosphere dialog is removed synchronously first, so show does not add a
        // second one under the same tag.
        var fragment = supportFragmentManager.findFragmentByTag("atmosphereDialog")
        if (fragment != null) {
            supportFragmentManager.beginTransaction().apply {
                remove(fragment)
                commitNowAllowingStateLoss()
            }
        }
        AppLogger.debug(CLASS_NAME, "showAtmosphereListenDialog deliveryCode: $deliveryCode")
        val dialog = TvSelectAtmosphereDialog.newInstance(deliveryCode)
        dialog.show(supportFragmentManager, "atmosphereDialog")
    }

    override fun showAudioEffectDialog(effectId: Long) {
        // The old effect dialog is removed synchronously, then the new one opens and the
        // controller is hidden.
        supportFragmentManager.findFragmentByTag("select_audio_effect")?.let {
            supportFragmentManager.beginTransaction()
                .remove(it)
                .commitNowAllowingStateLoss()
        }
        TvSelectAudioEffectDialog.show(supportFragmentManager, "select_audio_effect", effectId)
        playerControllerHelper.hide()
    }

    override fun showModeSelectDialog(modeId: Long) {
        // Opening mode select leaves atmosphere mode first. Unlike the other dialogs, the old one
        // is removed with an asynchronous commit.
        if (AtmosphereStateHelper.isAtmosphereMode()) {
            AtmosphereStateHelper.setAtmosphereMode(false)
            playerControllerHelper.getAtmosphereButton().text = getString(R.string.atmosphere_listen)
            initFirstFragment()
        }
        val fragment = supportFragmentManager.findFragmentByTag("select_mode")
        if (fragment != null) {
            supportFragmentManager.beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss()
        }
        ModeSelectDialogV2.show(supportFragmentManager, "select_mode", modeId)
        playerControllerHelper.hide()
    }

    override fun showQualityDialog(quality: Long) {
        // Returns without opening anything when the global player has no current song.
        GlobalPlayConnectionInfoManager.getInstance()
            .getCurrentMusic() ?: return
        val fragment = supportFragmentManager.findFragmentByTag("select_quality")
        if (fragment != null) {
            supportFragmentManager.beginTransaction()
                .remove(fragment)
                .commitNowAllowingStateLoss()
        }
        // The quality dialog is told whether a video-cover fragment is current.
        val isVideoCover = getCurrentFragment() is VideoCoverPlayerFragment
        TvSelectQualityDialog.show(isVideoCover, quality, supportFragmentManager, "select_quality")
        playerControllerHelper.hide()
    }

    fun isControllerShowing(): Boolean {
        return playerControllerHelper.isShowing()
    }

    override fun initAudioViewModel() {
        setAudioViewModel(ViewModelProvider(this).get(PlayerAudioViewModel::class.java))
    }

    override fun unregisterPlayerCallback() {
        PlayerCallbackHub.currentActivity = null
    }

    /**
     * Shows the atmosphere fragment with an asynchronous commit, then switches the controller to
     * atmosphere layout: exit text, switch button shown, normal mode view and extra buttons
     * hidden, video layout on, and the hint made invisible.
     */
    fun replaceAtmosphereFragment(hasInitialItem: Boolean = true) {
        val fragment = TVAtmospherePlayerFragment.newInstance(hasInitialItem)
        supportFragmentManager.beginTransaction().replace(R.id.playerFragmentContainer, fragment).apply {
            setReorderingAllowed(true)
            commitAllowingStateLoss()
        }
        setCurrentFragment(fragment)
        playerControllerHelper.apply {
            window.decorView.setBackgroundColor(0)
            getAtmosphereButton().apply {
                isVisible = true
                text = getString(R.string.exit_atmosphere_listen)
            }
            getAtmosphereSwitchButton().isVisible = true
            getNormalModeView().isVisible = false
            setExtraButtonsVisible(false)
            updateVideoMode(true)
            updateVideoLayout(true)
            rootLayout.findViewById<FrameLayoutHintContainer>(R.id.atmosIconHintContainer).isInvisible = true
        }
    }

    /**
     * The same value as the page id sent in registerPlayerCallback.
     */
    override fun getPageType() = 2

    /**
     * Hook for subclasses; this class always attaches to TvModeUtils.
     */
    open fun shouldInitAtmosphere(): Boolean = true

    /**
     * K-song takes priority at 330 dp, then a count-down view, added or inited, at 200 dp, else
     * 122 dp.
     */
    private fun refreshKsongPosition() {
        if (isKsongAdded) {
            DimenUtils.updateMargin(binding.ksongController, DimenUtils.dp2px(330))
        } else if (isCountDownAdded || binding.countDownView.getInited()) {
            DimenUtils.updateMargin(binding.ksongController, DimenUtils.dp2px(200))
        } else {
            DimenUtils.updateMargin(binding.ksongController, DimenUtils.dp2px(122))
        }
    }

    /**
     * Clears all three intent ids so only the next injection sets them.
     */
    private fun resetPlayerIds() {
        this.playerAnimModeId = -1
        this.playerQualityModeId = -1
        this.playerAudioEffectId = -1
    }

    /**
     * Shows or hides the page of each added page dialog along with the controller.
     */
    private fun setPlayerDialogsShown(isShow: Boolean) {
        supportFragmentManager.fragments.forEach {
            (it as? PlayerPageDialog)?.let { dialog ->
                if (dialog.isAdded) {
                    if (isShow) {
                        dialog.showPage()
                    } else {
                        dialog.hidePage()
                    }
                }
            }
        }
    }

    /**
     * Called for mode numbers above 8 and below 0; subclasses override it, and here it does
     * nothing.
     */
    open fun handleCustomMode(mode: Int) = Unit

}
