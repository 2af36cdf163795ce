/*
 * Receives player-state updates from the base presenter through its log* and on* overrides and
 * passes them to the seek bar helper, the controller helper and an optional PlayerCallback
 * listener. logAudioInfo sets the audition range, the refrain marker, the current song and the
 * change notifications. logCurrentProgress then feeds the seek bar and the audition controller.
 * initData and initViews fetch the view models from viewModelStoreOwner. playerControllerHelper
 * must be assigned before any override that uses it runs.
 */
package com.netease.cloudmusic.tv.activity.newplayer.v2

import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.audio.player.MusicPlayerViewModel
import com.netease.cloudmusic.base2.ThemedActivity
import com.netease.cloudmusic.bilog.event.EventBuilder
import com.netease.cloudmusic.bilog.event.ReportHelper
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.module.player.special.PlaybackProgressTracker
import com.netease.cloudmusic.playback.AiModeStatus
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.router.RouterUris
import com.netease.cloudmusic.session2.SessionManager
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.PlayControlViewModel
import com.netease.cloudmusic.tv.activity.PodcastCollectToggle
import com.netease.cloudmusic.tv.activity.controller.TvPlayerController
import com.netease.cloudmusic.tv.activity.newplayer.NewTvRadioPlayerActivity
import com.netease.cloudmusic.tv.activity.newplayer.mvswitch.MvSwitchController
import com.netease.cloudmusic.tv.atmospherelisten.fragment.TVAtmospherePlayerFragment
import com.netease.cloudmusic.tv.audition.AuditionController
import com.netease.cloudmusic.tv.audioeffect.TvSelectAudioEffectDialog
import com.netease.cloudmusic.tv.quicklisten.QuickListenLayout
import com.netease.cloudmusic.tv.splash.LoadingDialog
import com.netease.cloudmusic.utils.AppSettings
import com.netease.cloudmusic.utils.QualityUtils
import com.netease.cloudmusic.utils.TvLiveHelper
import com.netease.cloudmusic.iot.device.isDisabledCheck
import app.palette.RefrainRepository
import com.sankuai.waimai.router.core.UriRequest
import java.util.Arrays

class TvPlayerPresenter(
    context: ThemedActivity,
    lifecycleOwner: LifecycleOwner,
    viewModelStoreOwner: ViewModelStoreOwner
) : AbstractTvPlayerPresenter(context, lifecycleOwner, viewModelStoreOwner) {

    /**
     * Lateinit: logLyric, logMusicName, logStarState and the key handlers throw if they run before
     * this is assigned.
     */
    lateinit var playerControllerHelper: TvPlayerController
    /**
     * Written only by logAudioInfo; openMvVideo reads it to find the MV id.
     */
    var currentMusic: MusicInfo? = null
        private set
    /**
     * Defaults to 5000 ms and is replaced through notifyProgressInterval; this class only stores
     * it and returns it from getProgressInterval.
     */
    private var progressInterval: Long = 5000L
    /**
     * logAudioInfo gives it a range and logCurrentProgress gives it each progress value.
     */
    private val audition = AuditionController()
    val refrainRepository by lazy { RefrainRepository() }
    /**
     * Lazy, so the loading dialog is built only the first time AI mode reports loading.
     */
    private val dialog by lazy {
        LoadingDialog(
            context,
            R.string.dcy,
            "https://images.example/obj/loading.webp"
        )
    }
    private var callback: PlayerCallback? = null
    /**
     * String form of the previous song's free-trial privilege, compared in logAudioInfo to detect
     * a change in rights.
     */
    private var lastFreeTrialKey: String? = null

    /**
     * Every call goes through the nullable callback, so these events are dropped until setCallback
     * is called.
     */
    interface PlayerCallback {
        fun onRelease();
        fun onFavoriteChanged(favorite: Boolean);
        fun onMusicUpdated(musicInfo: MusicInfo);
        fun onAudioQualityChanged(quality: Int);
        fun onSeek(position: Long);
        fun onPositionOffset(offset: Long);
        fun onMusicBound(musicInfo: MusicInfo);
        fun onPairUpdated(pair: Pair<String, String>);
        fun getCurrentFragment(): Fragment?
    }

    private fun isHighQuality(info: MusicInfo): Boolean {
        // Uses playMaxbr when it is positive and otherwise falls back to maxbr: playMaxbr 192000
        // with maxbr 999000 gives false, and playMaxbr 0 with maxbr 320000 gives true.
        val bitRate = if (info.sp.playMaxbr > 0) info.sp.playMaxbr else info.sp.maxbr
        return bitRate >= 320 * 1000
    }

    override fun logAiModeStatus(aiModeStatus: AiModeStatus) {
        super.logAiModeStatus(aiModeStatus)
        // Shows the dialog only while loading is in progress; the error toast shows only when that
        // first condition fails.
        if (aiModeStatus.isLoading && !aiModeStatus.isFinished) {
            if (!dialog.isShowing) {
                dialog.setOnShowListener {
                    dialog.dismissIfShownLongEnough()
                }
                dialog.show()
            }
        } else if (aiModeStatus.hasError) {
            ToastUtils.showToastResource(R.string.bza)
        }
    }

    override fun logAudioInfo(musicInfo: MusicInfo) {
        super.logAudioInfo(musicInfo)
        val privilege = musicInfo.sp?.freeTrialPrivilege
        // Both flags must be true; a null privilege makes this false.
        val isFreeTrialUsable = (privilege?.resConsumable == true)
            && (privilege?.userConsumable == true)
        // Three cases: a restricted audition marks its segment, a free-trial audition plays the
        // whole track unmarked, and a normal song clears the segment.
        if (musicInfo.isTSAuditionSong()) {
            // 试听歌曲 如果是免费畅听权益给的就不设置试听区间了
            if (!isFreeTrialUsable) {
                seekbarContainerHelper.seekBar.setSegment(
                    musicInfo.auditionStartPosition, musicInfo.auditionEndPosition
                )
                audition.setRange(musicInfo.auditionStartPosition, musicInfo.auditionEndPosition)
            } else {
                seekbarContainerHelper.seekBar.setSegment(0, 0)
                audition.setRange(0, musicInfo.duration)
            }
        } else {
            seekbarContainerHelper.seekBar.setSegment(0, 0)
        }

        // Non-null only for a restricted audition, so only then can a refrain past the audition
        // end be hidden.
        val auditionCloseStart: Int? =
            if (musicInfo.isTSAuditionSong() && !isFreeTrialUsable) musicInfo.auditionEndPosition else null

        // With an audition end of 30000 a refrain at 45000 is hidden (-1) and one at 20000 is
        // marked; a null start also hides it.
        val refrainStart = { startTime: Long? ->
            // 副歌开始时间早于试听结束时间时才显示副歌位置
            if (startTime != null && (auditionCloseStart == null || startTime < auditionCloseStart)) {
                seekbarContainerHelper.applyRefrainPosition(startTime.toInt())
            } else {
                seekbarContainerHelper.applyRefrainPosition(-1)
            }
        }
        // A cached refrain is applied at once; otherwise the marker is cleared first so the
        // previous song's marker does not stay while the fetch runs.
        val refrain = refrainRepository.findRefrainById(musicInfo.filterMusicId)
        if (refrain != null) {
            // 已有副歌信息
            refrainStart(refrain.startTime)
        } else {
            // 先重置副歌位置，再异步获取副歌信息
            seekbarContainerHelper.applyRefrainPosition(-1)
            refrainRepository.fetchRefrain(lifecycleOwner, musicInfo.filterMusicId) {
                refrainStart(it?.startTime)
            }
        }

        // Read before currentMusic is overwritten so the song change can be detected below.
        val lastDefaultMusicId = currentMusic?.id
        currentMusic = musicInfo
        // Quality is reported on every call, unlike onMusicUpdated.
        val audioQuality = QualityUtils.getPlayQuality(AppSettings.playQuality, musicInfo)
        callback?.onAudioQualityChanged(audioQuality)
        val freeTrialKey = privilege?.toString()
        // Same id and same privilege string skips the update; the first song, a new id or changed
        // rights trigger it.
        if (lastDefaultMusicId == null || freeTrialKey != lastFreeTrialKey || lastDefaultMusicId != musicInfo.id) {
            // 首次、权益变化或切歌时才更新
            callback?.onMusicUpdated(musicInfo)
        }
        // Updated on every call so the next comparison uses this song's rights.
        lastFreeTrialKey = freeTrialKey
    }

    override fun onSubtitleChanged(pair: Pair<String, String>?) {
        // Null subtitle pairs are ignored.
        pair?.let { callback?.onPairUpdated(it) }
    }

    fun getProgressInterval() = progressInterval

    override fun logResourceInCache(isShuffle: Boolean) {
        super.logResourceInCache(isShuffle)
        seekbarContainerHelper.setSeekBarActive(isShuffle)
    }

    override fun logCurrentProgress(repeat: Int?) {
        super.logCurrentProgress(repeat)
        // repeat is the playback position; a null value changes nothing.
        repeat?.run {
            // 刚拖动过进度条时不更新进度
            if (System.currentTimeMillis() - seekbarContainerHelper.lastTimestamp < 1000 && !PlaybackProgressTracker.forceProgressUpdate) return
            if (seekbarContainerHelper.seeking) return
            seekbarContainerHelper.setCurrentTimeText(this)
            seekbarContainerHelper.seekBar.progress = repeat
            seekbarContainerHelper.setPlaybackProgress(repeat)
            audition.updateProgress(repeat)
        }
    }

    override fun logLyric(music: MusicInfo) {
        super.logLyric(music)
        // Visible only for high-bitrate songs, and then only if the user has that VIP status or
        // isDisabledCheck is false.
        playerControllerHelper.getQualityButton().visibility =
            if (isHighQuality(music) && (SessionManager.getInstance().isTvWhateverVip2() || !isDisabledCheck())) View.VISIBLE else View.GONE
        callback?.onMusicBound(music)
        // Never shown on the quick-listen main activity; otherwise MvSwitchController decides when
        // it is enabled, and else any song with mvResourceInfo qualifies.
        val showMV = !QuickListenLayout.isQuickListenMainActivity(context) && (if (MvSwitchController.isMvSwitchEnabled()) MvSwitchController.canSwitchToMv(music) else music.mvResourceInfo != null)
        playerControllerHelper.setMvVisible(showMV)
        playerControllerHelper.updatePrevButtonFocus()
    }

    override fun logMusicName(message: String?) {
        playerControllerHelper.setSongName(message ?: "")
    }

    override fun logPlayMode(index: Int?) {
        super.logPlayMode(index)
        playerControllerHelper.setPlayMode(index)
    }

    override fun logProgressDuration(duration: Int?) {
        super.logProgressDuration(duration)
        // Duration sets both the seek bar maximum and the total-time label; null is ignored.
        duration?.run {
            seekbarContainerHelper.seekBar.max = this
            seekbarContainerHelper.setTotalTime(this)
        }
    }

    override fun logResumeOrPause(isPlaying: Boolean) {
        playerControllerHelper.setPlayButtonState(isPlaying)
    }

    override fun logSingerName(titleText: String?) {
        playerControllerHelper.setSingerName(titleText ?: "")
    }

    override fun logStarState(visibility: Boolean) {
        // The boolean is the like state, despite its parameter name, and goes both to the button
        // and to the listener.
        playerControllerHelper.setLikeState(visibility)
        callback?.onFavoriteChanged(visibility)
    }

    override fun logCaching(skipEnabled: Boolean) {
        super.logCaching(skipEnabled)
        if (skipEnabled) seekbarContainerHelper.seekBar.enableCaching()
        else seekbarContainerHelper.seekBar.disableCaching()
    }

    /**
     * keyEvent is a View that is used as event data. With TV live disabled, Enter and D-pad center
     * are consumed even when playerPage is not a PlayControlViewModel, in which case nothing is
     * starred.
     */
    fun handleKeyEvent(keyCode: Int, keyEvent: View): Boolean {
        if (!TvLiveHelper.isTvLiveEnabled()) {
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                EventBuilder.newEvent("_db_ec").setData(keyEvent).send()
                (playerPage as? PlayControlViewModel)?.starOrRequestLogin()
                return true
            }
        }
        return false
    }

    fun handleDpadKey(keyCode: Int) {
        // Acts only while the controls are hidden; on the radio player, left shows a toast instead
        // of calling setMutedState.
        if (!playerControllerHelper.isControlsVisible()) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                setMutedState(true)
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (context !is NewTvRadioPlayerActivity) setMutedState(false)
                else ToastUtils.showToastResource(R.string.dfj)
            }
        }
    }

    fun openMvVideo() {
        // Does nothing when there is no current song, no MV, or no MV id.
        currentMusic?.takeIf { it.hasMV() }?.mvResourceInfo?.mvId?.let {
            KRouter.route(UriRequest(context, RouterUris.buildUri(Arrays.asList("videoplayer"))).putExtra("VIDEO_ID", it).putExtra("VIDEO_TYPE", 3).putExtra("VIDEO_CHANNEL_ID", ""))
        }
    }

    override fun initData() {
        // Radio players get PodcastCollectToggle and every other activity gets
        // PlayControlViewModel; handleKeyEvent relies on this type.
        playerPage = ViewModelProvider(viewModelStoreOwner).get(if (context is NewTvRadioPlayerActivity) PodcastCollectToggle::class.java else PlayControlViewModel::class.java)
    }

    override fun initViews() {
        audioPlayer = ViewModelProvider(viewModelStoreOwner).get(MusicPlayerViewModel::class.java)
    }

    override fun bindPlayerCallbacks() {
        super.bindPlayerCallbacks()
        // Notifies the listener after the base binding has run.
        callback?.onRelease()
    }

    override fun setPlaylistShowing(showing: Boolean) {
        // Only an atmosphere fragment reacts to playlist visibility; any other fragment or null is
        // ignored.
        val fragment = callback?.getCurrentFragment()
        when (fragment) {
            is TVAtmospherePlayerFragment -> fragment.onVisibilityChanged(showing)
        }
    }

    override fun showPlaylistDialog() {
        super.showPlaylistDialog()
        playerControllerHelper.hideControls()
    }

    fun setCallback(callback: PlayerCallback) {
        this.callback = callback
    }

    fun showAudioEffectDialog(songId: Long) {
        // An existing dialog with this tag is removed synchronously so the show call below does
        // not add a second fragment under the same tag; allowing state loss lets this run after
        // state is saved.
        context.supportFragmentManager.findFragmentByTag("select_audio_effect")?.let {
            val ft = context.supportFragmentManager.beginTransaction()
            ft.remove(it)
            ft.commitNowAllowingStateLoss()
        }
        TvSelectAudioEffectDialog.show(context.supportFragmentManager, "select_audio_effect", songId)
        playerControllerHelper.hideControls()
    }

    fun notifySeek(position: Long) {
        callback?.onSeek(position)
    }

    fun notifyProgressInterval(interval: Long) {
        // Only stored; the new value takes effect wherever getProgressInterval is read.
        progressInterval = interval
    }

    fun notifyPosition(position: Long) {
        callback?.onPositionOffset(position)
    }

    fun getAudition(): AuditionController {
        return audition;
    }

    fun getCurrentFragment(): Fragment? {
        return callback?.getCurrentFragment()
    }
}
