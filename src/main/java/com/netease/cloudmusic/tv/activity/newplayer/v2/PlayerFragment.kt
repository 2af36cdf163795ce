package com.netease.cloudmusic.tv.activity.newplayer.v2

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.netease.cloudmusic.base2.ThemedActivity
import com.netease.cloudmusic.iot.databinding.ActivityNewTvPlayerBinding
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.KeyEventHandler
import com.netease.cloudmusic.tv.activity.PlayControlViewModel
import com.netease.cloudmusic.tv.activity.controller.OneShotAnimation
import com.netease.cloudmusic.tv.activity.controller.SeekbarContainerHelper
import com.netease.cloudmusic.tv.activity.controller.TipsOverlay
import com.netease.cloudmusic.tv.activity.controller.TvPlayerController
import com.netease.cloudmusic.tv.activity.newplayer.NewTvPlayerFragmentBase
import com.netease.cloudmusic.tv.activity.newplayer.TvDiscPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvDiscVideoFragmentBase
import com.netease.cloudmusic.tv.activity.newplayer.TvDiscVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvFallScreenCoverPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvImmersiveDiscPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvImmersiveVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvLyricPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvLyricVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvPortraitPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvSelectQualityDialog
import com.netease.cloudmusic.tv.activity.newplayer.TvVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.modeselect.ModeSelectDialogV2
import com.netease.cloudmusic.tv.splash.FakeDiscView
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.utils.IotLogger

/**
 * The song player page, hosted by the heart-beat tab and by PlayerActivityV2. It is the song
 * counterpart of ProgramPlayerFragment: TvPlayerPresenter drives the controls, the seek bar, the
 * tips and the heart animation, and the page mode last chosen (saved in TvSpUtils) is shown as a
 * child page.
 */
class PlayerFragment : PlayerFragmentBase<ActivityNewTvPlayerBinding>(), TvPlayerPresenter.PlayerCallback {
    companion object {
        fun newInstance() = PlayerFragment()
    }

    private val tag = "PlayerFragment"
    private var currentFragment: NewTvPlayerFragmentBase? = null
    private var callback: PlayerFragmentBase.Callback2? = null
    private val playerViewModel by activityViewModels<PlayerViewModel>()
    // Holds the page mode the mode dialog and the controls pick.
    private val pageViewModel by activityViewModels<com.netease.cloudmusic.tv.activity.viewmodel.PlayerViewModel>()

    /**
     * Throws if called before initPlayer has created the presenter in onViewCreated.
     */
    private fun requirePlayerLogic(): TvPlayerPresenter {
        return playerViewModel.playerLogic!!
    }

    /** True while this page is resumed and shown; the child pages show their titles only then. */
    val isActive: Boolean get() = isResumed && isVisible

    /** The controls of the song presenter, null before the presenter exists. */
    val controller: TvPlayerController? get() = playerViewModel.playerLogic?.playerControllerHelper

    /** The seek bar of the song presenter, null before the presenter exists. */
    val seekBarPresenter: SeekbarContainerHelper? get() = playerViewModel.playerLogic?.seekbarContainerHelper

    /** The activity's content view: the disc handoff view stays on it after this page has gone. */
    val rootLayout: ViewGroup get() = requireActivity().findViewById(android.R.id.content)

    /** What shows behind the player, for the disc handoff view. */
    val backgroundDrawable: Drawable? get() = view?.background ?: requireActivity().window.decorView.background

    /** The disc that carries the current cover over into the atmosphere page. */
    fun createPlayerView() = FakeDiscView(requireContext())

    fun setKsongVisible(visible: Boolean) {
        bindingOrNull?.ksongContainer?.isVisible = visible
    }

    /** Leaves the player page the way the back key does once the controls show. */
    fun collapse() {
        activity?.onBackPressed()
    }

    /** Leaves the player page once the disc has expanded. */
    fun collapsePlayer() = collapse()

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        ActivityNewTvPlayerBinding.inflate(inflater, container, false)

    override fun handleMessage(message: Message) {
        requirePlayerLogic().handleMessage(message)
    }

    override fun onPageShown() {
        requirePlayerLogic().playerControllerHelper.showControls()
    }

    override fun onKeyDown(keyCode: Int, param: KeyEvent): Boolean? {
        // The child page gets the first chance at every key; null leaves the key to the caller.
        if (currentFragment?.onKeyEventHandled(keyCode, param) == true) {
            return true
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val navigator = playerViewModel.navigator ?: return null
            return navigator.handleBackKey(keyCode, requirePlayerLogic().playerControllerHelper)
        }
        helper.onKeyPressed(keyCode)
        return null
    }

    override fun onKeyUp(keyCode: Int, param: KeyEvent?): Boolean? {
        when (keyCode) {
            // Releasing the key before the heart animation ends cancels the like.
            KeyEvent.KEYCODE_ENTER,
            KeyEvent.KEYCODE_DPAD_CENTER -> requirePlayerLogic().redHeartCollectHelper.cancelAnimation()
        }
        return null
    }

    override fun onTouch(param: MotionEvent?): Boolean {
        if (param?.action == MotionEvent.ACTION_DOWN) {
            requirePlayerLogic().playerControllerHelper.showControls()
        }
        return false
    }

    private fun initKeyHandler() {
        helper.setListener(object : KeyEventHandler.KeyActionListener {
            override fun onSingleClick(keyCode: Int) {
                val logic = requirePlayerLogic()
                logic.playerControllerHelper.showControls()
                // Enter and center like the song; other keys move focus to the seek bar.
                if (!logic.handleKeyEvent(keyCode, binding.root)) {
                    logic.seekbarContainerHelper.seekBar.requestFocus()
                }
            }

            override fun onDoubleClick(keyCode: Int) {
                requirePlayerLogic().handleDpadKey(keyCode)
            }

            override fun onLongPress(keyCode: Int) {
                val logic = requirePlayerLogic()
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_CENTER,
                    KeyEvent.KEYCODE_ENTER -> logic.redHeartCollectHelper.startAnimation()
                    KeyEvent.KEYCODE_MENU -> logic.showPlaylistDialog()
                    KeyEvent.KEYCODE_DPAD_UP -> if (!logic.playerTipsHelper.isShowing && !logic.playerControllerHelper.isControlsVisible()) {
                        logic.playerTipsHelper.show()
                    }
                    else -> logic.playerControllerHelper.showControls()
                }
            }
        })
    }

    private fun initPlayer() {
        val activity = requireActivity() as ThemedActivity
        // The presenter must exist before anything else here, because every later step reads it
        // through requirePlayerLogic.
        playerViewModel.initPlayerLogic(activity, viewLifecycleOwner, activity)
        val logic = requirePlayerLogic()
        logic.setCallback(this)
        logic.initializeAll()
        logic.seekbarContainerHelper = SeekbarContainerHelper(binding.playSeekbarContainer.root)
        logic.playerControllerHelper = TvPlayerController(binding.controllerGroup, activity, logic) { shown ->
            // The page stays awake while the controls show.
            logic.playerPage?.setKeepAwake(shown)
        }
        logic.playerTipsHelper = TipsOverlay(binding.tipsMask.tipsMask)
        logic.redHeartCollectHelper = OneShotAnimation(binding.redHeart, context) { finished ->
            // Only an animation held to its end likes the song.
            if (finished) {
                (logic.playerPage as? PlayControlViewModel)?.starOrRequestLogin()
            }
        }
        initKeyHandler()
        loadFragment(lastPageClass())
        // The codes are those selectPageModeForFragment posts; program pages and unknown codes
        // are ignored.
        pageViewModel.observePageMode(viewLifecycleOwner) { mode ->
            when (mode) {
                0 -> TvDiscPlayerFragment::class.java
                1 -> TvLyricPlayerFragment::class.java
                2 -> TvVideoPlayerFragment::class.java
                3 -> TvImmersiveDiscPlayerFragment::class.java
                4 -> TvPortraitPlayerFragment::class.java
                5 -> TvDiscVideoPlayerFragment::class.java
                6 -> TvImmersiveVideoPlayerFragment::class.java
                7 -> TvFallScreenCoverPlayerFragment::class.java
                8 -> TvLyricVideoPlayerFragment::class.java
                else -> null
            }?.let { loadFragment(it) }
        }
    }

    /**
     * The page mode saved last; a blank or unknown name means the disc page.
     */
    private fun lastPageClass(): Class<out Fragment> {
        val name = TvSpUtils.getPlayerLastPageMode()
        return runCatching {
            Class.forName(name).asSubclass(NewTvPlayerFragmentBase::class.java)
        }.getOrNull() ?: TvDiscPlayerFragment::class.java
    }

    private fun loadFragment(fragmentClass: Class<out Fragment>) {
        val current = childFragmentManager.findFragmentById(R.id.playerFragmentContainer)
        // The same page is never created again.
        if (current?.javaClass == fragmentClass) {
            currentFragment = current as? NewTvPlayerFragmentBase
            return
        }
        IotLogger.recordDebug(tag, "loadFragment:${fragmentClass.name}")
        val page = childFragmentManager.fragmentFactory.instantiate(requireContext().classLoader, fragmentClass.name)
        currentFragment = page as? NewTvPlayerFragmentBase
        childFragmentManager.beginTransaction()
            .replace(R.id.playerFragmentContainer, page)
            .setReorderingAllowed(true)
            .commit()
    }

    // The presenter updates the controls itself before these reach the page.
    override fun onRelease() = Unit

    override fun onFavoriteChanged(favorite: Boolean) = Unit

    override fun onMusicUpdated(musicInfo: MusicInfo) = Unit

    override fun onAudioQualityChanged(quality: Int) = Unit

    override fun onMusicBound(musicInfo: MusicInfo) = Unit

    override fun onPairUpdated(pair: Pair<String, String>) = Unit

    /**
     * The page-mode button (-1, nothing preselected) and a route's animation mode id open the mode
     * dialog; the page it picks comes back through the page mode.
     */
    override fun onSeek(position: Long) {
        val fm = requireActivity().supportFragmentManager
        fm.findFragmentByTag("select_mode")?.let {
            fm.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        ModeSelectDialogV2.createDialog(fm, "select_mode", position)
        requirePlayerLogic().playerControllerHelper.hideControls()
    }

    /**
     * The quality button (-1) and a route's quality mode id open the quality dialog, only while a
     * song is playing.
     */
    override fun onPositionOffset(offset: Long) {
        requirePlayerLogic().currentMusic ?: return
        val fm = requireActivity().supportFragmentManager
        fm.findFragmentByTag("select_quality")?.let {
            fm.beginTransaction().remove(it).commitNowAllowingStateLoss()
        }
        TvSelectQualityDialog.show(currentFragment is TvDiscVideoFragmentBase, offset, fm, "select_quality")
        requirePlayerLogic().playerControllerHelper.hideControls()
    }

    override fun getCurrentFragment(): Fragment? = currentFragment

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only an activity implementing the callback gets onAttached here and onDetached in
        // onDestroy.
        val host = activity as? PlayerFragmentBase.Callback2
        if (host != null) {
            callback = host
            host.onAttached()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        callback?.onDetached()
    }
}
