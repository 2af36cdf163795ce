/*
 * Plays a video that follows the track the music service reports, and keeps it in step with the
 * audio. When logLyric gets a new track, it loads the lyric and asks VideoViewModel for that
 * track's videos. The chosen stream is published back through the view model, and its observer
 * passes it to playVideo on the VideoPlayer built in onViewCreated. The base class's progress,
 * duration and pause callbacks store the audio state and copy play or pause onto the video.
 * syncLyricSeek uses that state to make one aligning seek per loaded video. A failed or empty
 * lookup shows a toast and, inside PlayerActivityV2, switches to the disc player.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.VideoBean
import com.netease.cloudmusic.app.StatusViewController
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.common.ThreadUtils
import com.netease.cloudmusic.iot.binding.OneLineLyricBinding
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2
import com.netease.cloudmusic.tv.activity.remoteconfig.TvVideoEngineRemoteConfig
import com.netease.cloudmusic.tv.activity.viewmodel.PlayerViewModel
import com.netease.cloudmusic.tv.activity.viewmodel.VideoViewModel
import com.netease.cloudmusic.tv.loadLocalAnim
import com.netease.cloudmusic.tv.playback2.PlaybackListener
import com.netease.cloudmusic.tv.playback2.PlaybackScene
import com.netease.cloudmusic.tv.playback2.VideoMediaItem
import com.netease.cloudmusic.tv.playback2.VideoPlaybackError
import com.netease.cloudmusic.tv.playback2.VideoPlayer
import com.netease.cloudmusic.tv.quicklisten.QuickListenLayout
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.animateAlpha
import com.netease.cloudmusic.utils.fadeToInvisible

/**
 * Open so subclasses can change the playback scene, the lyric, overlay and pause rules, and how
 * videos are loaded, played, sought and reported as failed.
 */
open class TvVideoPlayerFragment : NewTvPlayerFragmentBase(), PlayerTag {

    companion object {
    }

    private val tag = "TvVideoPlayerFragment"

    /**
     * Both view models are scoped to the activity, so their state is shared with the activity and
     * any other fragment that uses them.
     */
    protected val playerVM: PlayerViewModel by activityViewModels()
    protected val vm: VideoViewModel by activityViewModels()

    /**
     * Non-null only from onCreateView until onDestroyView; requireBinding throws outside that
     * window.
     */
    private var binding: OneLineLyricBinding? = null
    protected var statusController: StatusViewController? = null
        private set

    /**
     * Built in onViewCreated and released in onDestroyView; every use goes through ?., so calls
     * after release are skipped.
     */
    protected var videoPlayer: VideoPlayer? = null
    private var overlayView: View? = null
    /**
     * Remembers the last track passed to logLyric so that repeated reports of the same id are
     * ignored.
     */
    private var currentMusic: MusicInfo? = null

    /**
     * The audio's position and length as the base class reports them; only their ratio is used, so
     * their unit cancels out when scaled onto the video.
     */
    private var progress: Int? = null
    private var duration: Int? = null

    protected var remoteConfig = RemoteConfig.getInstance()
        private set

    protected val requireBinding get() = binding!!



    open fun isLyricEnabled() = remoteConfig.showShowVideoLyric

    override fun logLyric(musicInfo: MusicInfo) {
        super.logLyric(musicInfo)
        // A repeated report for the same track returns here, so the lyric is not reloaded and the
        // video is not restarted.
        if (currentMusic?.id == musicInfo.id) return

        currentMusic = musicInfo
        if (isLyricEnabled())
            requireBinding.lyricView.loadLyric(musicInfo, playerVM.isSupported)
        loadVideoById(musicInfo.id)
    }

    /**
     * The result map is keyed by the requested id; a missing entry or a failed request falls back
     * to the disc player. The pair from pickBestQuality is read as first = resolution and second =
     * url. Size is set to 0. setCurrentVideo starts playback through the observer registered in
     * onActivityCreated.
     */
    protected open fun loadVideoById(b: Long) {
        vm.loadVideos(
            resources = listOf(b),
            onSuccess = {
                val result = it[b]
                if (result == null) {
                    switchToDiscPlayer()
                    return@loadVideos
                }

                val res = vm.pickBestQuality(result)
                val currentVideo = VideoBean.Data.Resource.Content.Video().apply {
                    urlInfo = VideoBean.Data.Resource.Content.Video.UrlInfo().apply {
                        this.id = b.toString()
                        this.url = res.second
                        this.resolution = res.first
                        this.size = 0L
                    }
                    this.duration = result.duration.toInt()
                }
                vm.setCurrentVideo(currentVideo)
            },
            onFailure = { switchToDiscPlayer() },
            onStart = { statusController?.showLoadingState() }
        )
    }

    /**
     * Both calls are skipped once the player has been released.
     */
    protected open fun updatePlayback(shouldResume: Boolean) {
        if (shouldResume) videoPlayer?.resume() else videoPlayer?.pause()
    }

    /**
     * Each duration or progress update retries syncLyricSeek, which waits until both values are
     * known.
     */
    override fun logProgressDuration(duration: Int?) {
        super.logProgressDuration(duration)
        if (this.duration != duration) {
            this.duration = duration
        }
        syncLyricSeek()
    }

    override fun logResumeOrPause(isResume: Boolean) {
        super.logResumeOrPause(isResume)
        // The video resumes only if the audio resumed and the user has not paused; otherwise it is
        // paused.
        updatePlayback(isResume && !isPausedByUser())
    }

    override fun logCurrentProgress(progress: Int?) {
        super.logCurrentProgress(progress)
        if (this.progress != progress) {
            this.progress = progress
        }
        syncLyricSeek()
    }


    override fun onEmptyCheck() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed. A
        // seekbar move by the user is scaled onto the video in seekToProgress.
        playerVM.observeSeekbarChange(viewLifecycleOwner) {
            IotLogger.logInfo(tag, "update seekbar by user, pos=$it")
            seekToProgress(it)
        }
        // Each new current video published by loadVideoById restarts playback through playVideo.
        vm.observeCurrentVideo(viewLifecycleOwner) {
            IotLogger.logInfo(tag, "play new Video")
            playVideo(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = OneLineLyricBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    /**
     * Lyric and player are released before binding is cleared because both steps read through the
     * binding or the player.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (isLyricEnabled())
            requireBinding.lyricView.unregisterLyricListener()
        videoPlayer?.release()
        videoPlayer = null
        binding = null
    }

    override fun onResume() {
        super.onResume()
        TvSpUtils.showVideoSettingToastIfDue()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The hint overlay is posted 5000 ms later. If the view is destroyed in the meantime,
        // binding?. leaves overlayView null and every step below is skipped.
        if (isOverlayEnabled()) {
            ThreadUtils.postDelayed(
                {
                    // 显示overLay
                    if (!TvSpUtils.isPlayerChangeFullScreen()) {
                        overlayView = binding?.root?.findViewById<ViewStub>(R.id.an1)?.inflate()
                        // Starts fully transparent, then animateAlpha fades it in over 500 ms, and
                        // the overlay hides itself 5000 ms after that.
                        overlayView?.alpha = 0f
                        overlayView?.findViewById<TextView>(R.id.an3)?.apply {
                            text = runCatching { getString(R.string.deh) }.getOrNull()
                        }
                        overlayView?.run {
                            // A translucent black layer with a faint white layer drawn over it.
                            background = LayerDrawable(
                                arrayOf(
                                    ColorDrawable(0x99000000.toInt()),
                                    ColorDrawable(0x0DFFFFFF)
                                )
                            )
                        }
                        overlayView?.findViewById<SimpleDraweeView>(R.id.an2)?.let {
                            it.loadLocalAnim(R.drawable.a6w, context)
                        }
                        overlayView?.animateAlpha(true, 500L)
                        overlayView?.postDelayed(this::hideOverlay, 5000L)
                    }
                },
                5000L
            )
        }

        VideoPlayer.Builder(requireContext())
            .setScene(getPlayerType())
            .setConfig(TvVideoEngineRemoteConfig.loadConfig().toVideoEngineConfig())
            .setListener(object : PlaybackListener {
                override fun onPlaybackStarted(mediaItem: VideoMediaItem) {
                    statusController?.showLoadingState()
                }

                override fun onFirstFrame(mediaItem: VideoMediaItem) {
                    // The first frame hides the loading state, re-applies a user pause that
                    // playback may have overridden, and only then calls the onVideoReady hook.
                    statusController?.showEmptyState()
                    if (isPausedByUser()) videoPlayer?.pause()
                    onVideoReady()
                }

                override fun onPositionChanged(mediaItem: VideoMediaItem, position: Long) {
                    // Only the first position after playVideo is kept; later ticks leave it alone
                    // and it only marks that syncLyricSeek may run.
                    if (pendingSeekPosition == null) {
                        pendingSeekPosition = position.toInt()
                    }
                    syncLyricSeek()
                    // The pause is re-checked on every position tick, so the video stays held for
                    // as long as the user pause lasts.
                    if (isPausedByUser()) videoPlayer?.pause()
                }

                override fun onError(mediaItem: VideoMediaItem, error: VideoPlaybackError) {
                    onVideoError(error)
                }
            })
            .build().also {
                // Listener callbacks reach statusController with ?., so any that fire before it is
                // created below do nothing.
                it.attach(requireBinding.frame)
                videoPlayer = it
            }

        statusController = StatusViewController(requireBinding.content)
        requireBinding.lyricView.visibility = if (isLyricEnabled()) View.VISIBLE else View.GONE

    }

    open fun onVideoReady() {
    }

    protected open fun onVideoError(error: VideoPlaybackError) {
        IotLogger.logError(tag, "video error=${error.category}")
        statusController?.showEmptyState()
    }

    /**
     * A guest, or a pending show, hides the lyric at once; otherwise it fades out over 400 ms.
     * Showing the controller also hides the overlay, which sets the stored flag.
     */
    override fun onControllerShown() {
        super.onControllerShown()
        if (isLyricEnabled()) {
            if (TvUtils.isGuest() || isPendingShow) {
                requireBinding.lyricView.visibility = View.GONE
            } else {
                requireBinding.lyricView.animate().setDuration(400).alpha(0f).start()
            }
        }

        hideOverlay()
    }

    override fun onControllerHidden() {
        super.onControllerHidden()
        if(isLyricEnabled()) {
            if (TvUtils.isGuest()) {
                requireBinding.lyricView.visibility = View.VISIBLE
            } else {
                requireBinding.lyricView.animate().setDuration(400).alpha(1f).start()
            }
        }
    }

    /**
     * Setting the flag here means that both the timeout and the controller stop future overlays.
     */
    private fun hideOverlay() {
        overlayView?.fadeToInvisible(false)
        TvSpUtils.markPlayerChangeFullScreen()
    }

    /**
     * The page switch only happens inside PlayerActivityV2; elsewhere only the toast appears.
     */
    private fun switchToDiscPlayer() {
        ToastUtils.showToastResource(R.string.de9)
        if (activity is PlayerActivityV2) {
            playerVM.selectPageModeForFragment(TvDiscPlayerFragment::class.java)
        }
    }

    protected open fun getPlayerType(): PlaybackScene {
        return PlaybackScene.PLAYER
    }

    open fun playVideo(video: VideoBean.Data.Resource.Content.Video) {
        // A video without url info or url is ignored and the current playback keeps going.
        val urlInfo = video.urlInfo ?: return
        val videoUri = urlInfo.url ?: return
        // Clearing both fields lets syncLyricSeek make exactly one seek for this new video, after
        // its first reported position.
        pendingSeekPosition = null
        seekScheduled = false
        videoPlayer?.let {
            it.setMediaItem(
                VideoMediaItem(
                    id = urlInfo.id ?: videoUri,
                    url = videoUri,
                    bitrate = urlInfo.resolution,
                    sourceSizeBytes = urlInfo.size ?: 0L,
                    sourceDurationMs = video.getDuration().toLong()
                )
            )
            it.prepare()
            it.play()
        }
    }

    /**
     * The target is the video length times pos/duration; for example, video length 180000, pos
     * 60000 and duration 240000 give 45000. With no audio duration it returns, and if the player
     * reports no length the seek goes to 0.
     */
    open fun seekToProgress(pos: Int) {
        val currentDuration = duration
        val videoDuration = videoPlayer?.getDuration()?.toInt() ?: 0
        if (currentDuration == null || currentDuration == 0) return
        val targetProgress = videoDuration * (pos.toDouble() / currentDuration)
        // 播放到目标进度
        IotLogger.logInfo(tag, "video pos = ${targetProgress.toInt()}, videoDuration=$videoDuration, postion=$pos, duration=$currentDuration")
        videoPlayer?.seekTo(targetProgress.toLong())
    }


    /**
     * Only its null state is read: null means no position has been reported since playVideo.
     */
    private var pendingSeekPosition: Int? = null
    private var seekScheduled = false


    /**
     * Seeks at most once per loaded video: once a position is reported after playVideo, the video
     * duration is scaled by progress/duration, e.g. video duration 2000, progress 30, duration 120 gives 500. seekScheduled
     * stays set until playVideo clears it.
     */
    open fun syncLyricSeek() {
        // Every condition is read and seekScheduled is set under one lock, so two callers cannot
        // both schedule a seek.
        synchronized(this) {
            val progress = this.progress
            val duration = this.duration
            val videoDuration = videoPlayer?.getDuration()?.toInt()
            // The method waits for audio progress, a non-zero duration, a reported video position
            // and a positive video length, and stops after the first seek.
            if (progress == null || duration == null || duration == 0 || seekScheduled || this.pendingSeekPosition == null || videoDuration == null || videoDuration <= 0) return
            val targetProgress =
                videoDuration.toDouble() * (progress.toDouble() / duration)
            IotLogger.logInfo(
                tag,
                "video pos = ${targetProgress.toInt()}, videoDuration=$videoDuration, postion=$progress, duration=$duration"
            )
            // 播放到目标进度
            seekScheduled = true
            // Handler() uses the calling thread's looper, so the seek runs later on that thread;
            // any exception is printed rather than thrown.
            Handler().post {
                try {
                    videoPlayer?.seekTo(targetProgress.toLong())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    open fun isOverlayEnabled() = true

    /**
     * Counts as a user pause when the service is paused or stopped by the user, or when
     * QuickListenLayout reports the quick-listen main activity for this context.
     */
    protected open fun isPausedByUser() = PlayService.isPlayingPausedByUserOrStopped() || QuickListenLayout.isQuickListenMainActivity(context)
}
