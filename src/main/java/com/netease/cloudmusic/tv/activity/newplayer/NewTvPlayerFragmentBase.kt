/*
 * Base fragment for the TV player pages: it routes player and controller observations into logging
 * hooks and turns controller-visibility events into show and hide callbacks for subclasses.
 * observeViewModels runs from onActivityCreated. It first fetches the activity-scoped player
 * listener and sub-controller, then registers one observer per stream against viewLifecycleOwner.
 * Visibility comes in through logShowController, which calls onControllerShown or
 * onControllerHidden and keeps a pending-show flag in step with onPause. Subclasses reach the
 * shared presenter through requirePlayerState.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.netease.cloudmusic.audio.player.MusicPlayerViewModel
import com.netease.cloudmusic.audio.player.PlayerListener
import com.netease.cloudmusic.audio.player.TrackColumns
import com.netease.cloudmusic.audio.player.lyric.FadingLyricView
import com.netease.cloudmusic.iot.device.isXiaomiTv
import com.netease.cloudmusic.tv.activity.PlayControlViewModel
import com.netease.cloudmusic.tv.activity.PodcastCollectToggle
import com.netease.cloudmusic.tv.activity.TvActivityHandler
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerViewModel
import com.netease.cloudmusic.tv.activity.newplayer.v2.TvPlayerPresenter
import com.netease.cloudmusic.tv.base.TvFragmentBase
import com.netease.cloudmusic.tv.quicklisten.QuickListenLayout
import com.netease.cloudmusic.utils.ColorUtils2

abstract class NewTvPlayerFragmentBase : TvFragmentBase(), PlayerEventLogger {

    /**
     * Scoped to the activity, so every fragment of the same activity sees one PlayerViewModel and
     * its playerLogic.
     */
    private val pageViewModel by activityViewModels<PlayerViewModel>()

    /**
     * Holds the last track info delivered by the request observer; null until the first one
     * arrives.
     */
    private var coverInfo: TrackColumns? = null
    private var playerViewModel: PlayerListener? = null
    private var subController: TvActivityHandler? = null
    /** While set, a disc switch updates no cover, text or tone arm. */
    var isSwitchLocked = false

    open fun initPlayerViewModel() {
        // Taken from the activity's ViewModelProvider, so the instance is shared with the activity
        // rather than owned by this fragment.
        playerViewModel = ViewModelProvider(requireActivity())[MusicPlayerViewModel::class.java]
    }

    open fun initSubController() {
        // The radio player activity gets PodcastCollectToggle and every other host gets
        // PlayControlViewModel; both are stored as TvActivityHandler.
        subController = ViewModelProvider(requireActivity()).get(
            if (requireActivity() is NewTvRadioPlayerActivity) PodcastCollectToggle::class.java
            else PlayControlViewModel::class.java
        )
    }

    open fun observeViewModels() {
        // Both init calls must come first, because each apply block below is skipped while its
        // field is null.
        initPlayerViewModel()
        initSubController()

        playerViewModel?.apply {
            // Each observer is bound to viewLifecycleOwner, so it needs a created view and is
            // removed when that view is destroyed.
            observeCompletion(viewLifecycleOwner) {
                logUpdateCover()
            }
            observeRequest(viewLifecycleOwner) {
                logUpdateCoverInfo(it)
            }
            observeStop(viewLifecycleOwner) {
                logSeekBarChanged()
            }
            observeBufferProgress(viewLifecycleOwner){
                logCurrentProgress(it)
            }
            observeDuration(viewLifecycleOwner){
                logProgressDuration(it)
            }
            observePosition(viewLifecycleOwner){
                logPlayMode(it)
            }
            observeRepeat(viewLifecycleOwner){
                logResumeOrPause(it)
            }
            observeLoading(viewLifecycleOwner){
                logResourceInCache(it)
            }
            observeMeta(viewLifecycleOwner) {
                logCoverUrl(it)
            }
            observeSubtitle(viewLifecycleOwner) {
                logBigCoverUrl(it)
            }
            observeMusicChange(viewLifecycleOwner){
                logLyric(it)
            }
            observeMusicInfo(viewLifecycleOwner){
                logAudioInfo(it)
            }
            observeNextMusic(viewLifecycleOwner){
                logOneLoop(it)
            }
            observeShuffle(viewLifecycleOwner){
                logCaching(it)
            }
            observeUrl(viewLifecycleOwner){
                logMusicName(it)
            }
            observeError(viewLifecycleOwner){
                logSingerName(it)
            }
            observePlaying(viewLifecycleOwner){
                logMusicNext(it)
            }
            observeBuffering(viewLifecycleOwner){
                logMusicPrev(it)
            }

        }
        subController?.apply {
            observeLoginState(viewLifecycleOwner) {
                logShowController(it)
            }
            observeFlag(viewLifecycleOwner) {
                logThumbScale(it)
            }
            observeCount(viewLifecycleOwner) {
                logSeekBarProgress(it.toInt())
            }
        }
    }

    override fun logShowController(visibility: Boolean) {
        super.logShowController(visibility)
        // After detachment the event is still logged by super, but no subclass callback runs.
        if (!isAdded) return
        if (visibility) {
            onControllerShown()
        } else {
            onControllerHidden()
        }
        // An event seen while resumed clears the pending flag. One that arrives while paused
        // leaves it set, so isPendingShow stays true until an event is handled in the resumed
        // state.
        if (isResumed) {
            pendingShow = false
        }
    }

    override fun logUpdateCoverInfo(info: TrackColumns) {
        super.logUpdateCoverInfo(info)
        coverInfo = info
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Wired here rather than in onCreate because the observers use viewLifecycleOwner.
        observeViewModels()
        val controller = pageViewModel.playerLogic?.playerControllerHelper
        // Shows the controller at start when the helper reports visible controls, or else when the
        // parent PlayerFragment is active. For example, hidden controls with no PlayerFragment
        // parent return without calling onControllerShown.
        if (controller == null || !controller.isControlsVisible()) {
            val parent = parentFragment as? PlayerFragment
            if (parent == null || !parent.isActive) {
                return
            }
        }
        onControllerShown()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        log("onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        log("onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        log("onDestroyView")
    }

    /**
     * Starts true and is set back to true on every onPause; only logShowController clears it.
     */
    private var pendingShow = true
    val isPendingShow: Boolean get() { return pendingShow }

    override fun onPause() {
        super.onPause()
        pendingShow=true
    }
    /**
     * Throws NullPointerException when the shared PlayerViewModel has no playerLogic yet.
     */
    protected fun requirePlayerState(): TvPlayerPresenter = pageViewModel.playerLogic!!

    open fun onControllerShown() {
        log("onShowController")
    }

    open fun onControllerHidden() {
        log("onHiddenController")
    }

    // Returns true when the key event has been consumed.
    open fun onKeyEventHandled(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    /**
     * Only the quick-listen main activity changes the view: normal gives alpha 1 and otherwise 0.
     * Elsewhere the disc head keeps its alpha.
     */
    protected fun setDiscHeadAlpha(discHead: View, normal: Boolean, immediately: Boolean) {
        if (QuickListenLayout.isQuickListenMainActivity(activity)) {
            discHead.setAlpha(if (normal) 1.0f else 0.0f)
        }
    }

    open fun onEmptyCheck() {
        if (!isAdded) return
    }

    open fun collapseParentPlayer() {
        // Only a PlayerFragment parent is collapsed; any other parent, or none, is ignored.
        val parent: Fragment? = getParentFragment()
        if (parent is PlayerFragment) {
            parent.collapse()
        }
    }

    /**
     * A value set here is replaced when observeViewModels calls initPlayerViewModel, unless a
     * subclass overrides that method.
     */
    fun setPlayerViewModel(playerViewModel: PlayerListener?) {
        this.playerViewModel = playerViewModel
    }

    fun getPlayerViewModel(): PlayerListener? {
        return this.playerViewModel
    }

    /**
     * Replaced in the same way by initSubController during observeViewModels unless that method is
     * overridden.
     */
    fun setSubController(subController: TvActivityHandler?) {
        this.subController = subController
    }

    fun getSubController(): TvActivityHandler? {
        return this.subController
    }

    fun getCoverInfo(): TrackColumns? {
        return this.coverInfo
    }

    override fun log(message: String) {
        // The qualified super call selects the PlayerEventLogger implementation of log.
        super<PlayerEventLogger>.log(message)
    }

    fun adjustLyricTopPadding(lrcView: View) {
        val lyricView = lrcView as? FadingLyricView
        lyricView?.apply {
            // Fading starts above API 23. Xiaomi TVs on API 28 are excluded: API 23 gives 0,
            // Xiaomi on API 28 gives 0, API 29 gives 60dp. A view that is not a FadingLyricView is
            // left untouched.
            var adjust: Boolean = Build.VERSION.SDK_INT > Build.VERSION_CODES.M
            if (adjust) {
                if (isXiaomiTv() && Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                    adjust = false
                }
            }

            setFadingEdgeLimit(if (adjust) ColorUtils2.dp2px(60f) else 0)

        }
    }
}
