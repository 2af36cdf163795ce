/*
 * Runs the program player screen. It builds the shared PodcastPlayerPresenter through the
 * activity-scoped PlayerViewModel, hangs seekbar, controller, tips and heart-animation helpers on
 * it, and swaps a child page between a normal and an eye-protection view. A key goes first to the
 * current child page, then to back handling, then to a KeyEventHandler whose single, double and
 * long presses map to show, focus, collect, playback, playlist and tips actions. Seeks go to the
 * play service and are mirrored into the page-mode view model. Title changes load a background
 * whose drawable and first palette color are posted to the presenter's view model.
 */
package com.netease.cloudmusic.tv.activity.newplayer.v2

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.tv.activity.TvActivityBase as ActivityBase
import com.netease.cloudmusic.app.dialog.LoginDialog
import com.netease.cloudmusic.bilog.event.EventBuilder
import com.netease.cloudmusic.bilog.event.ReportHelper
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.iot.databinding.PlayerActivityBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.KeyEventHandler
import com.netease.cloudmusic.tv.activity.PodcastCollectViewModel
import com.netease.cloudmusic.tv.activity.controller.OneShotAnimation
import com.netease.cloudmusic.tv.activity.controller.SeekbarContainerHelper
import com.netease.cloudmusic.tv.activity.controller.TipsOverlay
import com.netease.cloudmusic.tv.activity.newplayer.NewTvPlayerFragmentBase
import com.netease.cloudmusic.tv.activity.newplayer.podcast.TvProgramEyeProtectionFragment
import com.netease.cloudmusic.tv.activity.newplayer.podcast.TvProgramPlayerFragment
import com.netease.cloudmusic.tv.activity.playerhelper.podcast.PlaybackOptionPanel
import com.netease.cloudmusic.tv.activity.playerhelper.podcast.PlayerProgramControllerHelper
import com.netease.cloudmusic.tv.ui.ColorPalette
import com.netease.cloudmusic.tv.ui.GradientLayerFactory
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.PlayerManager as GlobalPlayManager
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.clipCenter
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.TvLiveHelper
import com.netease.cloudmusic.utils.sendServiceMessage

/**
 * initPlayer registers this instance as the presenter's callback, which is how onSeek,
 * onTitleChanged and onPlayerFinished are reached.
 */
class ProgramPlayerFragment : PlayerFragmentBase<PlayerActivityBinding>(), PodcastPlayerPresenter.PlayerCallback {
    companion object {
        /**
         * Log tag shared by every heart-animation log line in this class.
         */
        const val animationTag = "Animation"
    }

    /**
     * Set to each newly created child page before its transaction commits. It stays unchanged when
     * replaceChildFragment finds the requested class already shown.
     */
    private var currentFragment: NewTvPlayerFragmentBase? = null
    /**
     * Taken from the activity in onActivityCreated, and told onDetached in onDestroy.
     */
    private var callback: PlayerFragmentBase.Callback2? = null
    private val tag = "ProgramPlayerFragment"
    /**
     * Created in initControllerHelper. handleBackKey and onDoubleClick read it, so they must not
     * run before onViewCreated.
     */
    lateinit var btnListHelper: PlaybackOptionPanel
    /**
     * Activity-scoped, so every fragment of the same activity reaches the same presenter through
     * overlayController.
     */
    private val programViewModel by activityViewModels<PlayerViewModel>()
    // 页面模式（普通/护眼）
    private val eyeProtectionViewModel by activityViewModels<com.netease.cloudmusic.tv.activity.viewmodel.PlayerViewModel>()
    /**
     * Locks on this fragment instance, so two mode changes cannot interleave their lookup and
     * transaction.
     */
    @Synchronized
    private fun replaceChildFragment(fragmentClass: Class<out Fragment>) {
        val current = childFragmentManager.findFragmentById(R.id.a__)
        // When the requested page is already showing, no transaction runs and that page only gets
        // onEmptyCheck.
        if (current?.javaClass == fragmentClass) {
            (current as? NewTvPlayerFragmentBase)?.onEmptyCheck()
            return
        }
        // Only the two player page classes are handled. Any other class returns before
        // currentFragment or the container change.
        val page = when (fragmentClass) {
            TvProgramPlayerFragment::class.java -> {
                TvProgramPlayerFragment.newInstance()
            }

            TvProgramEyeProtectionFragment::class.java -> {
                // The controller is hidden before switching to eye-protection, so it is not left
                // over that page.
                requirePlayerController().playerControllerHelper.hide()
                TvProgramEyeProtectionFragment.newInstance()
            }

            else -> return
        }
        currentFragment = page
        if (page != null) {
            with(childFragmentManager.beginTransaction()) {
                replace(R.id.a__, page)
                // Allows the fragment manager to optimize the replace within this transaction.
                setReorderingAllowed(true)
                commit()
            }
        }
    }

    /**
     * The !! throws until initPlayer has called initOverlayController, so every caller depends on
     * onViewCreated having run.
     */
    private fun requirePlayerController(): PodcastPlayerPresenter {
        return programViewModel.overlayController!!
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        PlayerActivityBinding.inflate(inflater, container, false)

    override fun handleMessage(msg: Message) {
        requirePlayerController().handleMessage(msg)
    }

    override fun onPageShown() {
        // The page takes what plays now from the player: a program that started before the page
        // came up sent its details to the page in front then.
        requirePlayerController().resumePlayback()
        // The controller is shown after playback resumes, so the page opens with its controls
        // visible.
        requirePlayerController().playerControllerHelper.show()
    }
    /**
     * Returns true when the child page or the back handling consumes the key. Otherwise the key is
     * handed to the key handler set up in initKeyHandler, and null is returned.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean? {
        if (currentFragment?.onKeyEventHandled(keyCode, event) == true){
            return true
        }
        if (handleBackKey(keyCode)) {
            return true
        }
        helper.onKeyPressed(keyCode)
        return null
    }
    /**
     * Set once the heart animation has started. It is cleared when the animation ends or when the
     * program is already subscribed, so repeated presses never restart a running animation.
     */
    private var keyHandled = false
    /**
     * Releasing ENTER or DPAD_CENTER cancels any heart animation started by onSingleClick.
     * Subscription happens only in the finished callback set in initControllerHelper.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean? {
        IotLogger.recordDebug(tag, "onKeyUp:$keyCode")
        when (keyCode) {
            KeyEvent.KEYCODE_ENTER,
            KeyEvent.KEYCODE_DPAD_CENTER -> {
                IotLogger.recordDebug(animationTag, "onKeyUp cancelAnimation:")
                 requirePlayerController().redHeartCollectHelper.cancelAnimation()
            }
        }
        return null
    }
    override fun onTouch(event: MotionEvent?): Boolean {
        // A touch down passes false, so it never toggles playback. It only re-attaches the
        // controller when that is hidden and playback is running. Returning false leaves the event
        // unconsumed.
        if (event?.action == MotionEvent.ACTION_DOWN) {
            togglePlayback(false)
        }
        return false
    }

    /**
     * 处理返回键
     */
    fun handleBackKey(keyCode: Int): Boolean {
        // Back closes one layer per press. With the option panel visible it clears the
        // controller's showing flag, otherwise a showing controller is hidden. When neither is up
        // it returns false, so the back press propagates.
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                when {
                    btnListHelper.isVisible -> {
                        requirePlayerController().playerControllerHelper.isShowing = false
                        true
                    }
                    requirePlayerController().playerControllerHelper.isShowing -> {
                        requirePlayerController().playerControllerHelper.hide()
                        true
                    }
                    else -> {
                        false
                    }
                }
            }
            else -> {
                false
            }
        }
    }
    private fun initKeyHandler() {
        helper.setListener(object : KeyEventHandler.KeyActionListener {
            override fun onSingleClick(keyCode: Int) {
                // Every single click shows the controller first, whatever branch follows.
                requirePlayerController().playerControllerHelper.show()
                IotLogger.recordDebug(tag, "onLongClick:${keyCode}")
                // With TV live enabled, center or enter becomes the collect action; any other key,
                // or live disabled, falls through to focusing the seekbar.
                if (TvLiveHelper.isTvLiveEnabled() && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    //未登录时弹出登录框
                    if (!ErrorHandler.hasMusicUCookie()) {
                        val act = activity ?: return
                        // No login dialog is added when the topmost fragment is already a dialog,
                        // so repeated presses do not stack dialogs.
                        if (act.supportFragmentManager.fragments[act.supportFragmentManager.fragments.size - 1] is DialogFragment) {
                            return
                        }
                        IotLogger.recordDebug(tag, "onKeyDown longClick:$keyCode")
                        LoginDialog().show(act.supportFragmentManager, "login")
                    }else{
                        val data = GlobalPlayManager.getInstance().currentProgram
                        // Nothing happens without a current program that has a radio.
                        val program = data?.radio ?: return
                        val subscribed = program.isSubscribed
                        // An unsubscribed radio starts the animation and sends the event once per
                        // run, guarded by keyHandled. An already subscribed radio only resets the
                        // flag.
                        if (!subscribed) {
                            if (!keyHandled) {
                                // 播放收藏动画
                                requirePlayerController().redHeartCollectHelper.startAnimation()
                                keyHandled = true
                                EventBuilder.newEvent("_elc").setData(binding.root).send()
                            }
                        } else {
                            keyHandled = false
                        }
                    }
                } else {
                    // Focus moves to the seekbar only after the controller has taken focus.
                    requirePlayerController().playerControllerHelper.requestFocusThen {
                        requirePlayerController().seekbarContainerHelper.seekBar.requestFocus()
                    }
                }
            }
            override fun onDoubleClick(keyCode: Int) {
                // Direction keys are applied only while the option panel is hidden, because the
                // panel uses them itself. The select key is handled in every case.
                if (!btnListHelper.isVisible) {
                    requirePlayerController().handleDirectionKey(keyCode)
                }
                requirePlayerController().handleSelectKey(keyCode, binding.root)
                requirePlayerController().playerControllerHelper.show()
            }

            override fun onLongPress(keyCode: Int) {
                IotLogger.debug(tag, "click key: " + keyCode)
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_CENTER,
                    KeyEvent.KEYCODE_ENTER -> {
                        // 播放/暂停
                        togglePlayback()
                    }
                    KeyEvent.KEYCODE_MENU -> {
                        // The playlist dialog opens only while the controller container is not
                        // GONE.
                        if (requirePlayerController().playerControllerHelper.container.visibility != View.GONE) {
                            requirePlayerController().showPlaylistDialog()
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        // The tips overlay opens only when neither it, the controller nor the
                        // option panel is already up.
                        if (!requirePlayerController().playerTipsHelper.isShowing
                            && !requirePlayerController().playerControllerHelper.isShowing
                            && !btnListHelper.isVisible
                        ) {
                            requirePlayerController().playerTipsHelper.show()
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        requirePlayerController().playerControllerHelper.requestFocusThen {
                            requirePlayerController().playerControllerHelper.firstButton.requestFocus()
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT,
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        requirePlayerController().playerControllerHelper.requestFocusThen {
                            requirePlayerController().seekbarContainerHelper.seekBar.requestFocus()
                        }
                    }
                }
                // Runs after every long press, including keys with no case above.
                requirePlayerController().playerControllerHelper.show()
            }
        })
    }
    private fun initControllerHelper() {
        // The panel is built first because the controller helper takes it as a constructor
        // argument.
        btnListHelper = PlaybackOptionPanel(binding.btnListContainer)
        requirePlayerController().playerControllerHelper = PlayerProgramControllerHelper(
            binding.controllerGroup, btnListHelper, requireActivity() as ActivityBase, requirePlayerController()) {
            // Receives the controller's showing state. The page stays awake while it is true, and
            // the time text is set to a positive refrainPosition. Exceptions are printed and
            // swallowed so this callback cannot crash the controller.
            try {
                requirePlayerController().playerPage?.setKeepAwake(it)
                if (it && requirePlayerController().seekbarContainerHelper.refrainPosition > 0) {
                    requirePlayerController().seekbarContainerHelper.setCurrentTimeText(requirePlayerController().seekbarContainerHelper.refrainPosition)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        requirePlayerController().playerControllerHelper.attach()

        requirePlayerController().playerTipsHelper = TipsOverlay(binding.tipsMask.tipsMask)
        // The callback gets the animation outcome. Only true subscribes the page, and only when
        // playerPage is a PodcastCollectViewModel.
        requirePlayerController().redHeartCollectHelper = OneShotAnimation(binding.redHeart, context) {isAnimationFinished ->
            try {
                IotLogger.recordDebug(animationTag, "isAnimationFinished:$isAnimationFinished")
                // Only a finished animation (true) subscribes the current page. Every outcome
                // clears keyHandled so the next press can start the animation again.
                if (isAnimationFinished == true) {
                    keyHandled = false
                    (requirePlayerController().playerPage as? PodcastCollectViewModel)?.subscribe(requireContext())
                } else {
                    keyHandled = false
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }
     // 初始化seekbar
    private fun initSeekBar() {
        requirePlayerController().seekbarContainerHelper = SeekbarContainerHelper(binding.playSeekbarContainer.root)
        requirePlayerController().seekbarContainerHelper.setOnFocusChange()
        binding.pressbarTime.background = ResourceHelper.getDrawable(R.drawable.bj)
        // Both seek key callbacks report the new position; the last callback keeps the controller
        // showing while the seekbar handles keys.
        requirePlayerController().seekbarContainerHelper.setOnKeyListener(
            binding.pressbarTime,
            { seekBar -> reportSeek(seekBar) },
            { seekBar -> reportSeek(seekBar)  },
            {
                requirePlayerController().playerControllerHelper.show()
            }
        )
        requirePlayerController().seekbarContainerHelper.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekbar: SeekBar) {
                // seeking stays true for the whole touch drag, from start to stop of tracking.
                requirePlayerController().seekbarContainerHelper.seeking = true
            }

            override fun onStopTrackingTouch(seekbar: SeekBar) {
                ClickTracker.beginTrack(seekbar)
                requirePlayerController().seekbarContainerHelper.seeking = false
                // The position is sent only when the drag stops, inside the ClickTracker begin/end
                // pair.
                reportSeek(seekbar)
                ClickTracker.endTrack(seekbar)
            }

            // Progress changes during a drag send nothing to the player.
            override fun onProgressChanged(seekbar: SeekBar, p1: Int, p2: Boolean) = Unit
        })

    }

    private fun initPlayer() {
        // Must come first: requirePlayerController throws until this has created the overlay
        // controller.
        programViewModel.initOverlayController(
            requireActivity() as ActivityBase,
            viewLifecycleOwner,
            requireActivity(),
        )
        requirePlayerController().callback = this
        requirePlayerController().initializeAll()
        // The seekbar is set up before the controller helper, whose show callback reads
        // seekbarContainerHelper, and the key handler uses both. The normal page is attached last,
        // once all helpers exist.
        initSeekBar()
        initControllerHelper()
        initKeyHandler()
        replaceChildFragment(TvProgramPlayerFragment::class.java)
    }
    // 按进度条位置跳转播放
    private fun reportSeek(seekBar: SeekBar) {
        val progress = seekBar.progress
        // The chosen progress goes to the play service, and is then mirrored into the page-mode
        // view model and the seekbar helper.
        sendServiceMessage(2, progress, 0, null)
        eyeProtectionViewModel.setSeekbarProgress(progress)
        requirePlayerController().seekbarContainerHelper.setPlaybackProgress(progress)
        // Records when this seek was made.
        requirePlayerController().seekbarContainerHelper.lastTimestamp = System.currentTimeMillis()
    }
    /**
     * modeId is not read. Each call sets mode 14, which the observer in onPlayerFinished maps to
     * the eye-protection page.
     */
    override fun onSeek(modeId: Long) {
        // 切换到护眼模式
        eyeProtectionViewModel.setPageMode(14)
    }

    override fun onTitleChanged(urlPair: Pair<String, String>) {
        val headUrl = urlPair.first
        val coverImgUrl = urlPair.second
        //背景
        ImageLoadUtils.prefetchImage(
            PlayService.getPlayerAlbumImageUrl(headUrl),
            PlayService.getPlayerAlbumImageUrl(coverImgUrl),
            50,
            object : ImageLoadUtils.ImageRequestContext(this) {
                override fun onSafeFinalBitmapSet(
                    bitmap: Bitmap?,
                    factory: PlatformBitmapFactory,
                    supplier: ExecutorSupplier,
                ) {
                    // A missing or recycled bitmap leaves the current background unchanged.
                    if (bitmap == null) return
                    val view = binding.root.takeIf { bitmap.isRecycled == false } ?: return
                    val drawable = BitmapDrawable(
                        resources,
                        bitmap.clipCenter(view.width.toFloat(), view.height.toFloat())
                    )
                    // One shadowed layer is both posted to the presenter's view model and set as
                    // this root's background. postValue lets the view model be updated from any
                    // thread.
                    val background = GradientLayerFactory.createShadowedLayer(drawable)
                    requirePlayerController().viewModel.getCoverDrawable().postValue(
                        background
                    )
                    view.background = background
                    val colors = ColorPalette.getPaletteColors(drawable.bitmap)
                    // Only the first palette color is posted, and only when the palette yields any
                    // color.
                    if (colors.isNotEmpty()) {
                        requirePlayerController().viewModel.getCountData().postValue(colors[0])
                    }
                }
            })
    }

    fun togglePlayback(playOrPause: Boolean = true) {
        // While the controller is showing nothing happens, so a long press toggles playback only
        // with the controller hidden.
        if (!requirePlayerController().playerControllerHelper.isShowing) {
            // 播放/暂停
            if (playOrPause) {
                requirePlayerController().togglePlayback()
            }
            // The controller is re-attached only while playback is neither paused by the user nor
            // stopped.
            if (!PlayService.isPlayingPausedByUserOrStopped()) {
                requirePlayerController().playerControllerHelper.attach()
            }
        }
    }
    // 监听页面模式，切换普通/护眼页面
    override fun onPlayerFinished() {
        // Mode 13 shows the normal page and 14 the eye-protection page; any other value is
        // ignored. A mode that is already showing only triggers onEmptyCheck.
        eyeProtectionViewModel.observePageMode(this) {
            when(it){
                13 -> {
                    replaceChildFragment(TvProgramPlayerFragment::class.java)
                }
                14 -> {
                    replaceChildFragment(TvProgramEyeProtectionFragment::class.java)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only an activity that implements Callback2 is stored and told onAttached; any other
        // activity leaves callback null.
        val callback = activity as? PlayerFragmentBase.Callback2
        if (callback != null) {
            this.callback = callback
            callback.onAttached()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the controller helper before telling the activity that this fragment is
        // detached.
        requirePlayerController().playerControllerHelper.release()
        callback?.onDetached()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the view exists, because every helper binds to views from binding.
        initPlayer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
