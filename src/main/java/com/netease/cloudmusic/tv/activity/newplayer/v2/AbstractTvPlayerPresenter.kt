/*
 * Wires an `IotPlayerViewModel`, an optional `PlayerListener` and an optional `TvActivityHandler`
 * into one TV player screen. `initializeAll` runs the subclass's view and data setup, then
 * subscribes to player and page observables, passing each emitted value to a `PlayerEventLogger`
 * callback. The lifecycle, message and playback methods forward to whichever of the player and
 * page are set, doing nothing for a null one. `showPlaylistDialog` either shows a toast or opens a
 * single tagged playlist dialog, reporting its open state through `setPlaylistShowing`.
 */
package com.netease.cloudmusic.tv.activity.newplayer.v2

import android.os.Message

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.netease.cloudmusic.app.dialog.LoginDialog
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.audio.player.MusicPlayerViewModel
import com.netease.cloudmusic.audio.player.PlayerListener
import com.netease.cloudmusic.base2.ThemedActivity
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.TvActivityHandler
import com.netease.cloudmusic.tv.activity.controller.OneShotAnimation
import com.netease.cloudmusic.tv.activity.controller.SeekbarContainerHelper
import com.netease.cloudmusic.tv.activity.controller.TipsOverlay
import com.netease.cloudmusic.tv.activity.newplayer.NewTvPlayerListDialog
import com.netease.cloudmusic.tv.activity.newplayer.PlayerEventLogger
import com.netease.cloudmusic.tv.activity.viewmodel.IotPlayerViewModel
import com.netease.cloudmusic.tv.quicklisten.QuickListenLayout
import com.netease.cloudmusic.utils.IotLogger

/**
 * Subclasses supply the views, the data and the subtitle handling; the callbacks inherited from
 * `PlayerEventLogger` can be overridden here, calling super first.
 */
abstract class AbstractTvPlayerPresenter(
    val context: ThemedActivity,
    val lifecycleOwner: LifecycleOwner,
    val viewModelStoreOwner: ViewModelStoreOwner,
) : PlayerEventLogger {

    /**
     * Resolved on first access from `viewModelStoreOwner`, so owners that share a store get the
     * same instance.
     */
    val viewModel: IotPlayerViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner).get(IotPlayerViewModel::class.java)
    }

    /**
     * Must be assigned before `initializeAll` for its observers to be bound; a later assignment is
     * not observed.
     */
    var audioPlayer: PlayerListener? = null

    /**
     * Same timing rule as `audioPlayer`: if it is null when callbacks are bound, no page observers
     * are registered.
     */
    var playerPage: TvActivityHandler? = null

    /**
     * These `lateinit` helpers must be set, typically in `initViews`, before any read, or Kotlin
     * throws `UninitializedPropertyAccessException`.
     */
    lateinit var seekbarContainerHelper: SeekbarContainerHelper

    lateinit var playerTipsHelper: TipsOverlay

    lateinit var redHeartCollectHelper: OneShotAnimation

    abstract fun initViews()

    abstract fun initData()

    // 将播放器和页面的事件转发到各个回调
    open fun bindPlayerCallbacks() {
        // The mutable property is copied to a local so the null check smart-casts; every observer
        // is tied to `lifecycleOwner`, so it stops with that lifecycle.
        val player = audioPlayer
        if (player != null) {
            player.observeCompletion(lifecycleOwner) { logUpdateCover() }
            player.observeRequest(lifecycleOwner) { logUpdateCoverInfo(it) }
            player.observeStop(lifecycleOwner) { logSeekBarChanged() }
            player.observeDuration(lifecycleOwner) { logProgressDuration(it) }
            player.observePosition(lifecycleOwner) { logPlayMode(it) }
            player.observeBufferProgress(lifecycleOwner) { logCurrentProgress(it) }
            player.observeRepeat(lifecycleOwner) { logResumeOrPause(it) }
            player.observeLoading(lifecycleOwner) { logResourceInCache(it) }
            player.observeState(lifecycleOwner) { logAiModeStatus(it) }
            player.observeMeta(lifecycleOwner) { logCoverUrl(it) }
            player.observeSubtitle(lifecycleOwner) { onSubtitleChanged(it) }
            player.observeMusicChange(lifecycleOwner) { logLyric(it) }
            player.observeMusicInfo(lifecycleOwner) { logAudioInfo(it) }
            player.observeShuffle(lifecycleOwner) { logCaching(it) }
            player.observeError(lifecycleOwner) { logSingerName(it) }
            player.observeUrl(lifecycleOwner) { logMusicName(it) }
            player.observePlaying(lifecycleOwner) { logMusicNext(it) }
            player.observeBuffering(lifecycleOwner) { logMusicPrev(it) }
            player.observeSpeed(lifecycleOwner) { logPlaySpeed(it) }
        }
        val page = playerPage
        if (page != null) {
            page.observeKeepScreen(lifecycleOwner) { logStarState(it) }
            page.observeLoginState(lifecycleOwner) { logShowController(it) }
            page.observeNetworkState(lifecycleOwner) { logPlaylistChanged(it) }
            page.observeVolume(lifecycleOwner) { logShowLogin(it) }
            page.observeFlag(lifecycleOwner) { logThumbScale(it) }
            page.observeVisibility(lifecycleOwner) { logCollectListState(it) }
        }
    }

    abstract fun onSubtitleChanged(lyric: Pair<String, String>?)

    /**
     * The logging in super runs first, then the playing list is reloaded whatever the value of
     * `closed`.
     */
    override fun logPlaylistChanged(closed: Boolean) {
        super.logPlaylistChanged(closed)
        viewModel.refreshPlayingItems()
    }

    /**
     * The dialog opens only for `true`, and each `true` creates a new `LoginDialog`.
     */
    override fun logShowLogin(isLogin: Boolean) {
        super.logShowLogin(isLogin)
        if (isLogin) {
            LoginDialog().show(context.supportFragmentManager, "login")
        }
    }

    /**
     * The order matters: the views and data come first, and the player and page must be set by the
     * end of `initData` to get callbacks.
     */
    fun initializeAll() {
        initViews()
        initData()
        bindPlayerCallbacks()
    }

    fun setMutedState(muted: Boolean) {
        audioPlayer?.setMuted(muted)
    }

    fun handleMessage(msg: Message) {
        audioPlayer?.handleMessage(msg)
        playerPage?.handleMessage(msg)
    }

    fun resumePlayback() {
        audioPlayer?.start()
        playerPage?.onResume()
    }

    /**
     * Acts only when the player is a `MusicPlayerViewModel`; any other type, or null, is a no-op.
     */
    fun stopLocalPlayback() {
        (audioPlayer as? MusicPlayerViewModel)?.apply {
            initPlayer()
        }
    }

    /**
     * Inside the quick-listen activity the player is reinitialized instead of started, and the
     * page is not resumed.
     */
    fun togglePlayback() {
        if (QuickListenLayout.isQuickListenMainActivity(context)) {
            stopLocalPlayback()
        } else {
            resumePlayback()
        }
    }

    open fun showPlaylistDialog() {
        viewModel.refreshPlayingItems()
        // Reads the value right after the refresh request, so what it finds depends on whether
        // that refresh updated it synchronously.
        val playingItems = viewModel.getPlayingItemsView().value
        if (playingItems.isNullOrEmpty()) {
            // The toast text depends on whether a program is playing.
            val toastRes = if (PlayService.isPlayingProgram()) {
                R.string.ag9
            } else {
                R.string.ag8
            }
            ToastUtils.showToastResource(toastRes)
        } else {
            val fm = context.supportFragmentManager
            // Showing a dialog after state is saved would fail on commit, so it logs and returns
            // without opening anything.
            if (fm.isStateSaved) {
                IotLogger.logWarning("PlayerActivity", "Cannot open dialog, state is already saved.")
                return
            }
            // 避免上次创建未销毁的弹窗
            fm.findFragmentByTag("TvPlaylistDialog")?.let { fragment ->
                fm.beginTransaction()
                    .remove(fragment)
                    .commitNowAllowingStateLoss()
            }
            // The flag is set to true before `show`, and the dismiss callback sets it back to
            // false, so it tracks the dialog's lifetime.
            NewTvPlayerListDialog.createDialog().also { dialog ->
                setPlaylistShowing(true)
                dialog.setOnDismissCallback { setPlaylistShowing(false) }
                dialog.show(fm, "TvPlaylistDialog")
            }
        }
    }

    /**
     * Default hook does nothing; subclasses override it to react to the playlist opening or
     * closing.
     */
    protected open fun setPlaylistShowing(isShowing: Boolean) {}

    /**
     * Releases the player but keeps the reference, so later calls still reach the released object.
     */
    fun stopAudioPlayer() {
        audioPlayer?.release()
    }
}
