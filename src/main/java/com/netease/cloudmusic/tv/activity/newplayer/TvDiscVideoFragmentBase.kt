/*
 * Drives a PlayerAnimModeController that renders a template clip onto a SurfaceView and keeps it
 * in step with playback, cover art, lyrics, colours and refrain or audition positions.
 * onViewCreated builds the timeline, adds the surface and observes the shared view models.
 * Template folder paths arrive through nowPlayingInfo and are held in loadTemplatePath until the
 * surface exists. setupPlayer then loads the clip, applies the template's data and colours,
 * replays a pending lyric request and loads covers. The visualizer also serves as the lock shared
 * by setupPlayer and the FFT listener, and lifecycle callbacks pause, resume and release it.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import android.graphics.Color
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.netease.avsdk.NeAVEditorEngineClient
import app.palette.PlayerAnimModeController
import com.netease.cloudmusic.audio.player.TrackColumns
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.bilog.event.EventBuilder
import com.netease.cloudmusic.iot.device.isFFTAlwaysEnabled
import com.netease.cloudmusic.lyric.LyricManager
import com.netease.cloudmusic.meta.LyricInfo
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.module.player.audioeffect.core.AudioBufferListener
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.activity.controller.PlayerController
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerViewModel as PlayerShareViewModel
import com.netease.cloudmusic.tv.activity.viewmodel.IotPlayerViewModel
import com.netease.cloudmusic.tv.activity.viewmodel.PlayerModeViewModel
import com.netease.cloudmusic.tv.activity.viewmodel.PlayerViewModel
import com.netease.cloudmusic.tv.capability.PlayerAnimModeManager
import com.netease.cloudmusic.tv.quicklisten.QuickListenLayout
import com.netease.cloudmusic.tv.quicklisten.QuickListenManager
import com.netease.cloudmusic.tv.quicklisten.QuickListenPlayHelper
import com.netease.cloudmusic.utils.PlayerManager as GlobalPlayConnectionInfoManager
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.JsonUtils
import com.netease.cloudmusic.utils.PlayHelper
import com.netease.cloudmusic.utils.PlayerColorManager
import com.netease.cloudmusic.utils.dp2pxInt
import com.netease.iot.base.playeranimmode.data.PlayerAnimMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File

/**
 * Subclasses supply the template mode, the template file name, the container for the surface and
 * the tag-colour handling; the open hooks default to doing nothing.
 */
abstract class TvDiscVideoFragmentBase : NewTvPlayerFragmentBase() {
    /**
     * Shared with the activity; its isPlaybackEnabled flag decides in onDestroyView whether the
     * visualizer's listeners are released.
     */
    protected val discViewModel: PlayerViewModel by activityViewModels()

    /**
     * Scoped to this fragment; it loads the weather and meta data that onViewCreated forwards to
     * the visualizer.
     */
    private val playerViewModel3 by viewModels<PlayerModeViewModel>()

    protected val auxViewModel: IotPlayerViewModel by activityViewModels()

    /**
     * Holds the coroutine that checks whether the template is a colour template, so the next
     * applyTemplate can cancel it.
     */
    private var lyricJob: Job? = null

    /**
     * Created on first use and reused for the fragment's whole life; it is also the monitor for
     * every synchronized block here.
     */
    internal val visualizer: PlayerAnimModeController by lazy {
        PlayerAnimModeController(requireContext())
    }
    /**
     * Read-only lookup of refrain data from the activity-scoped shared model; callers treat a null
     * provider or a missing refrain as "no refrain".
     */
    protected val refrainProvider by lazy {
        ViewModelProvider(requireActivity()).get(PlayerShareViewModel::class.java).getPlayerData() // refrain查询
    }

    /**
     * A null mode turns off FFT, weather, progress meta and template colours in the methods below.
     */
    abstract fun getPlayerAnimMode(): PlayerAnimMode?

    private val fftListener = object : AudioBufferListener {
        // Buffers are dropped unless the fragment is resumed; the lock keeps an FFT push from
        // running at the same time as loadClip in setupPlayer.
        override fun onBufferReady(fft: FloatArray, start: Int, len: Int) {
            if (isResumed == false) {
                return
            }
            synchronized(visualizer) {
                visualizer.pushFFTData(fft, start, len.toFloat())
            }
        }
    }

    /**
     * Passed to connectSurface; onInfoDisplay marks the QR code as shown, so the check in
     * setupPlayer stops enabling the info display again.
     */
    private val extralCallback = object : NeAVEditorEngineClient.ExtralCallback {
        override fun onInfoDisplay(infoType: Int) {
            PlayerAnimModeManager.markQrCodeShown()
        }

        override fun onPlaybackError(resultCode: Int) {

        }

        override fun onPlaybackAction(actionType: Int, message: String?) {
        }

        override fun onPlaybackRequest(resId: String?, resUrl: String?, resType: Int) {
            onPlaybackRequested(resId, resUrl, resType)
        }
    }

    private var surfaceView: SurfaceView? = null

    // surfaceView 是否创建成功
    private var surfaceReady: Boolean = false

    /**
     * Folder path that arrived before the surface was created; surfaceCreated replays it, and only
     * the latest path is kept.
     */
    private var pendingTemplatePath: String? = null

    protected var discPanel: PlayerController? = null

    abstract fun getTemplateFileName(): String

    protected var controlsView: View? = null

    /**
     * Must only run once the surface is ready, which loadTemplatePath ensures. Order: set FFT,
     * load the clip under the lock, apply the template, replay a pending lyric request, then load
     * covers.
     */
    private fun setupPlayer(path: String) {
        val playerAnimTemplate = getPlayerAnimMode()
        // FFT is switched on when the template needs it; otherwise it is switched off unless the
        // device keeps it always on.
        if (playerAnimTemplate?.needFFTData() == true) {
            PlayHelper.getInstance().setFftEnable(true)
        } else {
            if (!isFFTAlwaysEnabled()) {
                PlayHelper.getInstance().setFftEnable(false)
            }
        }
        synchronized(visualizer) {
            // The player state's current music comes first; the global manager is the fallback.
            var musicInfo = requirePlayerState().currentMusic
            if (musicInfo == null) {
                musicInfo = GlobalPlayConnectionInfoManager.getInstance().currentMusicInfo
            }
            // On the quick-listen page the start position is the last play index; elsewhere it is
            // the play service's current time.
            val pos = if (QuickListenLayout.isQuickListenMainActivity(activity)) {
                QuickListenPlayHelper.getLastPlayIndex().toLong()
            } else {
                PlayService.getCurrentTime().toLong()
            }
            // The second argument is true when no program is current. The duration falls back to
            // 300000, and the refrain start falls back to 60000L when there is no music, no id, no
            // provider or no refrain found. The trailing lambda runs onPlaybackReady.
            visualizer.loadClip(
                path,
                GlobalPlayConnectionInfoManager.getInstance().currentProgram == null,
                (musicInfo?.duration ?: 300000).toLong(),
                pos,
                musicInfo?.filterMusicId?.let {
                     refrainProvider?.findRefrainById(it)
                }?.startTime ?: 60000L
            ) {
                onPlaybackReady()
            }
            // When playback is paused by the user or stopped, the clip's timer starts disabled so
            // the animation does not run ahead of the audio.
            if (PlayService.isPlayingPausedByUserOrStopped()) {
                visualizer.setTimerEnabled(false)
            }
            // The info display is enabled only while the QR code has not yet been marked shown and
            // the template asks for it.
            if (!PlayerAnimModeManager.isQrCodeShown() && playerAnimTemplate?.needAutoQRCode() == true) {
                visualizer.enableDisplayInfo()
            }
        }
        applyTemplate(path)

        // Each template load replays the last music seen by logLyric, so a freshly loaded clip
        // receives its lyrics again.
        if (shouldLoadLyric()) {
            pendingMusicInfo?.let {
                // Cleared before the replay so the same-id check in logLyric does not return
                // early, and the lyric request is sent now that the clip is loaded.
                pendingMusicInfo = null
                logLyric(it)
            }
        }

        // setPlaybackMediaInfo receives the durations at indexes 1, 0 and 2, in that order. Each
        // cover name is loaded with the duration at its own index, and only index 1 sets the flag;
        // for names [a, b, c], only b gets true.
        getCoverInfo()?.let { cover ->
            visualizer.setPlaybackMediaInfo(
                cover.durations?.get(1),
                cover.durations?.get(0),
                cover.durations?.get(2)
            )
            cover.names?.forEachIndexed { index: Int, url: String ->
                visualizer.loadCover(
                    url,
                    cover.durations?.get(index),
                    true,
                    getPlayerAnimMode(),
                    index == 1,
                    getLyricMaxWidth()
                )
            }
        }
    }

    /**
     * Same cover loading as in setupPlayer, but the third loadCover argument is false for these
     * updates instead of true.
     */
    override fun logUpdateCoverInfo(updateCoverInfo: TrackColumns) {
        super.logUpdateCoverInfo(updateCoverInfo)
        visualizer.setPlaybackMediaInfo(
            updateCoverInfo.durations?.get(1),
            updateCoverInfo.durations?.get(0),
            updateCoverInfo.durations?.get(2)
        )
        updateCoverInfo.names?.forEachIndexed { index: Int, url: String ->
            visualizer.loadCover(
                url,
                updateCoverInfo.durations?.get(index),
                false,
                getPlayerAnimMode(),
                index == 1,
                getLyricMaxWidth()
            )
        }
    }

    abstract fun setTagColor(color: Int)

    abstract fun clearTagColor()

    open fun clearMainColor() {
        PlayerColorManager.mainColorLiveData.value = null
    }

    /**
     * While the record wall is active, the main colour is cleared instead of set.
     */
    open fun setMainColor(color: Int) {
        if (PlayerAnimModeManager.isRecordWallActive()) {
            PlayerColorManager.mainColorLiveData.value = null
        } else {
            PlayerColorManager.mainColorLiveData.value = color
        }
    }



    /**
     * Default of 240 dp converted to pixels; it is passed to every loadCover call.
     */
    open fun getLyricMaxWidth(): Int {
        return 240.dp2pxInt()
    }

    abstract fun getPlayerContainer(): ViewGroup

    /**
     * Loads weather and progress meta when the mode asks for them, then applies the template
     * colours, then starts a fresh colour-template check for templatePath.
     */
    open fun applyTemplate(templatePath: String) {
        val item = getPlayerAnimMode()
        if (item != null && item.needWeather()) {
            playerViewModel3.loadWeatherMode(item.id)
        }
        if (item != null && item.needUpdateProgress()) {
            playerViewModel3.loadMeta(item.id)
        }
        // Example: {"mainColor":"#FF0000"} sets red as the main colour; the missing tagColor gives
        // an empty string from optString, so the tag colour is cleared. Bad JSON or a colour that
        // parseColor rejects clears both colours.
        if (item?.colorJson != null) {
            try {
                val colorJson = JSONObject(item.colorJson)
                val mainColor = colorJson.optString("mainColor")
                if (mainColor.isNullOrBlank()) {
                    clearMainColor()
                } else {
                    val c = Color.parseColor(mainColor)
                    setMainColor(c)
                }
                val tagColor = colorJson.optString("tagColor")
                if (tagColor.isNullOrBlank()) {
                    clearTagColor()
                } else {
                    val c = Color.parseColor(tagColor)
                    setTagColor(c)
                }
            } catch (_: Exception) {
                clearMainColor()
                clearTagColor()
            }
        } else {
            clearMainColor()
            clearTagColor()
        }
        // The earlier check is cancelled so a result for an older template cannot reach
        // onPlaybackVisibilityChanged after a newer one.
        lyricJob?.let {
            if (it.isActive) {
                it.cancel()
            }
        }

        // isColorTemplate runs on the IO dispatcher and its result goes back to the main thread.
        // When it is true, meta is loaded for the fixed id together with the current music id.
        lyricJob = lifecycleScope.launch(Dispatchers.Main) {
            val visibility = withContext(Dispatchers.IO) {
                visualizer.isColorTemplate(templatePath)
            }
            onPlaybackVisibilityChanged(visibility)

            if (visibility) {
                val musicId = requirePlayerState().currentMusic?.filterMusicId
                    ?: GlobalPlayConnectionInfoManager.getInstance().currentMusicInfo?.filterMusicId
                playerViewModel3.loadMeta(6831502, musicId)
            }
        }
    }

    open fun onPlaybackVisibilityChanged(show: Boolean) {}

    open fun onPlaybackRequested(id: String?, uri: String?, type: Int) {}

    /**
     * The visualizer's cache is cleared only when the fragment itself is destroyed; the view
     * teardown in onDestroyView releases everything else.
     */
    override fun onDestroy() {
        super.onDestroy()
        visualizer.clearCache()
    }

    /**
     * When isPlaybackEnabled is false, releasing the listeners is skipped and the flag is reset to
     * true, so the skip applies to one teardown only. The lyric listener is removed so later
     * results do not call into this fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        visualizer.release()
        if (discViewModel.isPlaybackEnabled) {
            visualizer.releaseListeners()
            IotLogger.log(TAG, "client Destroy")
        } else {
            discViewModel.isPlaybackEnabled = true
        }
        lyricLoadCallback?.let {
            LyricManager.getInstance().removeListener(it)
        }
    }

    /**
     * Disables FFT only if this template enabled it and the device does not keep FFT always on;
     * onResume mirrors this.
     */
    override fun onPause() {
        super.onPause()
        val playerAnimTemplate = getPlayerAnimMode()
        visualizer.pausePlayback()
        if (playerAnimTemplate?.needFFTData() == true && !isFFTAlwaysEnabled()) {
            PlayHelper.getInstance().setFftEnable(false)
        }
    }

    override fun onResume() {
        super.onResume()
        val playerAnimTemplate = getPlayerAnimMode()
        visualizer.resumePlayback2()
        if (playerAnimTemplate?.needFFTData() == true) {
            PlayHelper.getInstance().setFftEnable(true)
        }
    }

    /**
     * Registers the bitmap cache each time the fragment starts.
     */
    override fun onStart() {
        super.onStart()
        visualizer.registerBmpCache()
    }

    open fun onPlaybackReady() {
    }

    /**
     * The timeline has a fixed size of 1920 by 1080. The SurfaceView is added as the container's
     * first child, and the rest of playback waits for its surfaceCreated callback.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        visualizer.createTimeline(1920, 1080, false)
        surfaceView = context?.let {
            SurfaceView(it).also {
                getPlayerContainer().addView(it, 0)
            }
        }
        surfaceView?.holder?.let { holder ->
            holder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceChanged(
                    holder: SurfaceHolder,
                    format: Int,
                    width: Int,
                    height: Int,
                ) {
                    IotLogger.log(TAG, "surfaceChanged")
                }

                // On the quick-listen page with quick listen disabled, the surface always connects
                // as paused; otherwise the play service's paused or stopped state decides. A path
                // queued before the surface existed is loaded right after the connection.
                override fun surfaceCreated(holder: SurfaceHolder) {
                    val isQuickListenPage = QuickListenLayout.isQuickListenMainActivity(activity)
                    val isPause = if (isQuickListenPage) {
                        if (QuickListenManager.isQuickListenEnabled()) {
                            PlayService.isPlayingPausedByUserOrStopped()
                        } else {
                            true
                        }
                    } else {
                        PlayService.isPlayingPausedByUserOrStopped()
                    }
                    IotLogger.log(TAG, "surfaceCreated: isPause $isPause")
                    visualizer.connectSurface(holder.surface, isPause, extralCallback)
                    surfaceReady = true
                    if (pendingTemplatePath?.isNotBlank() == true) {
                        loadTemplatePath(pendingTemplatePath!!)
                    }
                }

                // Later template paths are queued again until a new surface is created.
                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    surfaceReady = false
                }
            })
        }
        // The second value of the pair is the template folder path; a blank path is ignored.
        discViewModel.nowPlayingInfo.observeWithNoStick(viewLifecycleOwner) {
            if (it.second.isBlank()) {
                return@observeWithNoStick
            }
            loadTemplatePath(it.second)
        }
        // Seekbar moves are forwarded to the clip as positions.
        discViewModel.observeSeekbarChange(viewLifecycleOwner) {
            visualizer.seekTo(it.toLong())
        }

        playerViewModel3.weatherModeData.observe(viewLifecycleOwner) {
            visualizer.setWeather(it)
        }

        playerViewModel3.metaData.observe(viewLifecycleOwner) {
            it?.let { visualizer.setSkinProgress(it) }
        }

        // Each status event enables the info display and reports an exposure of the guide element,
        // with the event's map added as parameters.
        PlayerAnimModeManager.statusLiveData.observeWithNoStick(viewLifecycleOwner, Observer {
            visualizer.enableDisplayInfo()
            ElementBuilder.newBuilder(controlsView)
                .setElementId("mod_tv_songplay_activity_guide")
                .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
                .createParams().apply {
                putAll(it)
            }.also {
                EventBuilder.newExposure().setData(controlsView).send()
            }
        })
        // Registered last, after the observers; fftListener ignores buffers whenever the fragment
        // is not resumed.
        PlayHelper.getInstance().setFftListener(fftListener)
    }

    /**
     * Example: folder "/a/b" becomes "/a/b" + File.separator + getTemplateFileName(). Without a
     * surface, the folder is kept and replaced by any later one.
     */
    private fun loadTemplatePath(templateFolderPath: String) {
        if (surfaceReady) {
            pendingTemplatePath = null
            setupPlayer("$templateFolderPath${File.separator}${getTemplateFileName()}")
        } else {
            pendingTemplatePath = templateFolderPath
        }
    }

    /**
     * With the controller visible the clip leaves full screen; onControllerHidden restores it.
     */
    override fun onControllerShown() {
        super.onControllerShown()
        visualizer.setFullScreen(false)
    }

    open fun shouldLoadLyric(): Boolean {
        return false
    }

    override fun onControllerHidden() {
        super.onControllerHidden()
        visualizer.setFullScreen(true)

    }

    /**
     * A previous-track change plays the animation with false; a next-track change uses true.
     */
    override fun logMusicPrev(isPrevMusic: Boolean) {
        if (isPrevMusic) {
            visualizer.playAnimation(false)
        }
    }

    override fun logMusicNext(isNextMusic: Boolean) {
        if (isNextMusic) {
            visualizer.playAnimation(true)
        }
    }

    /**
     * On resume the clip's timer restarts and seeks to the service position. On pause, only the
     * quick-listen page seeks, and it goes to the last play index.
     */
    override fun logResumeOrPause(isResume: Boolean) {
        super.logResumeOrPause(isResume)
        visualizer.updateTimer(isResume)
        if (isResume) {
            val pos = PlayService.getCurrentPosition()
            visualizer.seekTo(pos.toLong())
        } else {
            if (QuickListenLayout.isQuickListenMainActivity(activity)) {
                visualizer.seekTo(QuickListenPlayHelper.getLastPlayIndex().toLong())
            }
        }
    }

    /**
     * Last music passed to logLyric; a repeat with the same filterMusicId stops before the lyric
     * request, and setupPlayer clears it to force a replay.
     */
    private var pendingMusicInfo: MusicInfo? = null
    /**
     * Meta is loaded before the duplicate check, so a repeat call still refreshes progress meta. A
     * single listener is created and reused, and each result is applied only if it still matches
     * the music that is current when it arrives.
     */
    override fun logLyric(musicInfo: MusicInfo) {
        super.logLyric(musicInfo)
        val mode = getPlayerAnimMode()
        when {
            mode?.needUpdateProgress() == true -> {
                playerViewModel3.loadMeta(mode.id)
            }

            mode != null && visualizer.isColorReady() -> {
                playerViewModel3.loadMeta(6831502, musicInfo.filterMusicId)
            }
        }
        if (pendingMusicInfo?.filterMusicId == musicInfo.filterMusicId) {
            return
        }
        pendingMusicInfo = musicInfo

        if (shouldLoadLyric()) {
            val callback = this.lyricLoadCallback ?: object : LyricManager.LyricListener {
                override fun onLrcStartLoad(musicId: Long) {
                    IotLogger.log(TAG, "load lyric start, musicId=$musicId")
                }

                // Ignored once the fragment is detached; for the current track it shows the
                // load-failed lyric built from the song and singer names.
                override fun onError(musicId: Long) {
                    if (isAdded == false) {
                        return
                    }
                    val currentMusicInfo =
                        requirePlayerState().currentMusic
                            ?: GlobalPlayConnectionInfoManager.getInstance().currentMusicInfo
                    IotLogger.log(TAG, "load lyric error, musicId=$musicId")
                    if (currentMusicInfo?.filterMusicId == musicId) {
                        visualizer.setLyrics(
                            createAnimLyric(
                                null,
                                currentMusicInfo.musicName ?: "",
                                currentMusicInfo.singerName ?: "",
                                true
                            ), false
                        )
                    }
                }

                // Applies lyrics only when the loaded music id equals the current music's
                // filterMusicId, so a late result for an earlier track is dropped.
                override fun onLrcLoaded(lyricInfo: LyricInfo?) {
                    if (isAdded == false) {
                        return
                    }
                    val currentMusicInfo =
                        requirePlayerState().currentMusic
                            ?: GlobalPlayConnectionInfoManager.getInstance().currentMusicInfo
                    IotLogger.log(
                        TAG,
                        "load lyric onLrcLoaded, currentMusicInfo=${currentMusicInfo?.filterMusicId}, musicId=${lyricInfo?.musicId}"
                    )
                    if (currentMusicInfo?.filterMusicId == lyricInfo?.musicId) {
                        visualizer.setLyrics(
                            createAnimLyric(lyricInfo, currentMusicInfo?.musicName ?: "", currentMusicInfo?.singerName ?: ""),
                            false
                        )
                    }
                }
            }
            lyricLoadCallback = callback
            LyricManager.getInstance().requestLyric(callback, musicInfo)
                .setTranslationEnabled(true)
                .setRomeEnabled(true)
                .load()
        }
    }

    private var lyricLoadCallback: LyricManager.LyricListener? = null

    override fun logProgressDuration(duration: Int?) {
        super.logProgressDuration(duration)
    }

    override fun logResourceInCache(isInCache: Boolean) {
        super.logResourceInCache(isInCache)
    }

    /**
     * For an audition song without trial permission, the audition range is set on the panel and
     * its end becomes the limit; in every other case the range is reset to 0, 0 and there is no
     * limit. Example: end 60000 and refrain start 70000 gives the visualizer 70000 while the panel
     * gets -1.
     */
    override fun logAudioInfo(musicInfo: MusicInfo) {
        super.logAudioInfo(musicInfo)
        val freeTrialPrivilege = musicInfo.sp?.freeTrialPrivilege
        val hasTrialPermission: Boolean =
            freeTrialPrivilege != null && freeTrialPrivilege.resConsumable
                    && freeTrialPrivilege.userConsumable
        val end = if (musicInfo.isTSAuditionSong) {
            if (hasTrialPermission) {
                discPanel?.setPosition(0, 0)

                null
            } else {
                discPanel?.setPosition(
                    musicInfo.auditionStartPosition,
                    musicInfo.auditionEndPosition
                )
                musicInfo.auditionEndPosition
            }
        } else {
            discPanel?.setPosition(0, 0)
            null
        }

        fun updateVolume(volume: Long?) {
            if (volume == null) {
                visualizer.setAudioInfo(musicInfo.duration.toLong(), 0)
                discPanel?.setVolume(-1)
                return
            }
            if (end != null && volume >= end) {
                visualizer.setAudioInfo(musicInfo.duration.toLong(), volume)
                discPanel?.setVolume(-1)
                return
            }
            visualizer.setAudioInfo(musicInfo.duration.toLong(), volume)
            discPanel?.setVolume(volume.toInt())
        }

        // A known refrain is applied at once. Otherwise the panel is set to -1 first, and the
        // fetch callback applies the fetched start, or null when none is found.
        val refrain = refrainProvider?.findRefrainById(musicInfo.filterMusicId)
        if (refrain != null) {
            updateVolume(refrain.startTime)
            return
        }
        // 都没有refrain只能获取下
        discPanel?.setVolume(-1)
        refrainProvider?.fetchRefrain(this, musicInfo.filterMusicId) {
            updateVolume(it?.startTime)
        }
    }

    /**
     * Builds the JSON object whose "lrc" key holds the text for the animation. Example: a first
     * sorted line ending at 8000 puts the song name at t 0 and the artist at t 4000 ahead of the
     * raw lyric.
     */
    fun createAnimLyric(
        lyricInfo: LyricInfo?,
        songName: String?,
        artistsName: String,
        loadError: Boolean = false
    ): String {
        val lrc = lyricInfo?.rawData?.lyric ?: ""
        IotLogger.logLong("data", lrc)
        val ext = HashMap<String, String>()
        var animLyric = lyricInfo?.rawData?.lyric ?: ""
        val firstTime = lyricInfo?.sortLines?.firstOrNull()?.endTime ?: -1
        // 歌名与歌手名回显歌词。
        if (firstTime != -1) {
            animLyric = """{"t": 0,"c": [{"tx": ${JSONObject.quote(songName)}}]}
{"t": ${firstTime / 2},"c": [{"tx": ${JSONObject.quote(artistsName)}}]}
${lyricInfo?.rawData?.lyric}"""

        }
        // These replacements override the prepended name lines: the pure-music text, the no-lyrics
        // and not-collected types, and unscrolling lyrics each become a fixed line followed by a
        // closing timestamp.
        if (animLyric.contains("纯音乐，请欣赏")) {
            animLyric = "[00:00.00]纯音乐，请欣赏\n[99:00.00]\n"
        } else if (lyricInfo?.lyricInfoType == LyricInfo.LyricInfoType.Lyric_No_Lyrics
            || lyricInfo?.lyricInfoType == LyricInfo.LyricInfoType.Lyric_Not_Collected
        ) {
            animLyric = "[00:00.00]暂无歌词\n[99:00.00]\n"
        } else if (lyricInfo?.isUnScrolling == true) {
            animLyric = "[00:00.00]$songName-$artistsName\n[99:00.00]\n"
        }
        // A load error replaces every other result with the load-failed line.
        ext["lrc"] = if (loadError) {
            "[00:00.00]歌词加载失败\n[99:00.00]\n"
        } else {
            animLyric
        }
        val lyricData = JsonUtils.toJsonStringOrNull(ext)
        return lyricData
    }


    companion object {
        private const val TAG = "TvDiscVideoFragmentBase"

    }
}
