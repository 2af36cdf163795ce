/*
 * Plays a queue of videos one after another. onCreate builds the overlays and the player, then
 * fills the queue in one of two ways: from a passed list, starting at the entry that matches
 * videoId, or by loading that one video's detail. playAt is the single way into a queue position;
 * it fetches a missing address first, then hands a media item to the player. The playback listener
 * drives the status view, the seek bar and the step to the next entry, while a one-second ticker
 * on the main looper keeps the shown time current. isPlaying is shared by the key handling, the
 * ticker, pause/resume and the end-of-video step.
 */
package com.netease.cloudmusic.tv.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.VideoBean
import com.netease.cloudmusic.app.StatusViewController
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.player.overlay.PlayerControlsOverlay
import com.netease.cloudmusic.tv.activity.player.overlay.PlaylistPanel
import com.netease.cloudmusic.tv.activity.player.overlay.SeekBarController
import com.netease.cloudmusic.tv.activity.remoteconfig.TvVideoEngineRemoteConfig
import com.netease.cloudmusic.tv.activity.viewmodel.RecommendVideoViewModel
import com.netease.cloudmusic.tv.playback2.PlaybackListener
import com.netease.cloudmusic.tv.playback2.PlaybackScene
import com.netease.cloudmusic.tv.playback2.VideoMediaItem
import com.netease.cloudmusic.tv.playback2.VideoPlaybackError
import com.netease.cloudmusic.tv.playback2.VideoPlayer
import com.netease.cloudmusic.utils.IotLogger

/**
 * MV/video player page (route /videoplayer): plays VIDEO_ID, then the rest of VIDEO_LIST or, with
 * NEED_RECOMMEND, the recommended videos that follow it.
 */
class TvVideoActivity : TvActivityBase() {

    /**
     * Read in onCreate right after KRouter.inject; a null videoId finishes the activity at once.
     */
    var videoId: String? = null
    var videoItems: List<VideoBean>? = null
    /**
     * Sent as a string with every detail and recommend request; 3 is used when nothing else sets
     * it.
     */
    var mediaType: Int = 3
    var sourceFrom: String? = null
    var shouldAutoPlay: Boolean = false

    private val viewModel: RecommendVideoViewModel by viewModels()
    /**
     * videos is the queue, index the position playAt last started, and isPlaying the play state
     * the page intends, which the engine itself is not asked for.
     */
    private val videos = mutableListOf<VideoBean>()
    private var index = 0
    private var isPlaying = false

    private var videoPlayer: VideoPlayer? = null
    private var statusController: StatusViewController? = null
    private lateinit var controls: PlayerControlsOverlay
    private lateinit var seekBar: SeekBarController
    private lateinit var playlist: PlaylistPanel

    override fun onCreate(savedInstanceState: Bundle?) {
        KRouter.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tv_video)
        statusController = StatusViewController(findViewById(R.id.statusContainer))
        controls = PlayerControlsOverlay(findViewById(R.id.controllerGroup), findViewById(R.id.titleGroup))
        // Progress is on the same scale as the duration given to updateMax, so it is passed
        // straight to seekTo as milliseconds.
        seekBar = SeekBarController(findViewById(R.id.playSeekbarContainer)) {
            videoPlayer?.seekTo(it.progress.toLong())
        }
        // Each user-made change, and the end of a touch drag, goes to notifySeekStopped; changes
        // the code makes itself (fromUser false) do not.
        seekBar.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) seekBar.notifySeekStopped()
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) = seekBar.notifySeekStopped()
        })
        findViewById<TVButton>(R.id.playBtn).setOnClickListener { togglePlay() }
        playlist = PlaylistPanel(findViewById(R.id.playlistContainer))
        playlist.playList.adapter = VideoListAdapter()
        // The player is built and attached before the queue is filled, because playAt calls into
        // it.
        videoPlayer = VideoPlayer.Builder(this)
            .setScene(PlaybackScene.MV)
            .setConfig(TvVideoEngineRemoteConfig.loadConfig().toVideoEngineConfig())
            .setListener(playbackListener)
            .build().also { it.attach(findViewById(R.id.videoContainer)) }

        // return finish() leaves onCreate after finishing, since finish returns Unit.
        val id = videoId ?: return finish()
        val items = videoItems
        if (items.isNullOrEmpty()) {
            loadVideo(id, sourceFrom ?: "", shouldAutoPlay)
        } else {
            videos.addAll(items)
            // indexOfFirst gives -1 when no entry has videoId; coerceAtLeast(0) then starts at the
            // first entry instead.
            playAt(items.indexOfFirst { it.data?.resource?.id == id }.coerceAtLeast(0))
        }
    }

    /**
     * Loads the video's detail and plays it; with autoPlay the recommended videos are queued after
     * it. A failed load shows the error state, whose retry loads again.
     */
    fun loadVideo(id: String, channelId: String, autoPlay: Boolean) {
        // On success the queue is replaced by the single loaded video, so earlier entries are
        // dropped before the recommended ones are appended.
        viewModel.getVideoDetail(id, mediaType.toString(), true,
            onStart = { statusController?.showLoadingState() },
            onLoaded = { bean, _ ->
                videos.clear()
                videos.add(bean)
                playAt(0)
                if (autoPlay) loadRecommends(id, channelId)
            },
            onError = LoadAction(this, id, channelId, autoPlay))
    }

    private fun loadRecommends(id: String, channelId: String) {
        val last = videos.lastOrNull()?.data
        // Passes the last queued entry's id and type and a count of 20; the results are appended
        // to the queue and the whole playlist adapter is redrawn.
        viewModel.getVideoRecommends(id, mediaType.toString(), channelId, 20, last?.resource?.id, last?.type?.toString(),
            onLoaded = {
                videos.addAll(it)
                playlist.playList.adapter?.notifyDataSetChanged()
            })
    }

    private fun playAt(position: Int) {
        // An out-of-range position does nothing; otherwise index moves to it before the address
        // check, so onError and a reload see the new position.
        val bean = videos.getOrNull(position) ?: return
        index = position
        val video = bean.data?.resource?.content?.video
        val url = video?.urlInfo?.url
        if (url == null) {
            // an entry that came without its address (a list's MVs, from its songs' MV info): its detail brings it
            val reload = ReloadAction(this, bean.data?.resource?.id ?: "", sourceFrom ?: "")
            // A detail that still has no address, or a failed request, goes to the ReloadAction
            // instead of repeating; a detail with an address replaces the queue entry, and playAt
            // runs again on the normal path.
            viewModel.getVideoDetail(reload.videoId, mediaType.toString(), true,
                onStart = { statusController?.showLoadingState() },
                onLoaded = { loaded, _ ->
                    if (loaded.data?.resource?.content?.video?.urlInfo?.url == null) reload() else {
                        videos[position] = loaded
                        playAt(position)
                    }
                },
                onError = reload)
            return
        }
        controls.setVideoTitle(bean.data?.resource?.content?.title ?: "", bean.data?.resource?.profile?.nickname ?: "")
        // These come from the bean's duration first; onPositionChanged replaces them with the
        // engine's duration once it reports one above zero.
        seekBar.updateMax(video.getDuration())
        seekBar.setTotalTime(video.getDuration())
        statusController?.showLoadingState()
        videoPlayer?.let {
            it.setMediaItem(
                VideoMediaItem(
                    id = video.urlInfo?.id ?: url,
                    url = url,
                    bitrate = video.urlInfo?.resolution ?: 0,
                    sourceSizeBytes = video.urlInfo?.size ?: 0L,
                    sourceDurationMs = video.getDuration().toLong(),
                    loop = false,
                    muted = false
                )
            )
            it.prepare()
            it.play()
        }
        // Set as soon as play is called; the loading state stays up until onFirstFrame clears it.
        isPlaying = true
        playlist.setFocusPosition(position)
        // The counter is 1-based: position 0 in a queue of 5 shows "1/5".
        findViewById<TextView>(R.id.numsTv).text = "${position + 1}/${videos.size}"
    }

    /** The engines report a position only when a video is ready, so the time on screen follows the player each second. */
    private val positionTicker = object : Runnable {
        override fun run() {
            // While isPlaying is false the ticker still reschedules itself but leaves the bar
            // alone; it keeps running until onDestroy removes it.
            if (isPlaying) seekBar.setPlaybackProgress((videoPlayer?.getCurrentPosition() ?: 0L).toInt())
            handler.postDelayed(this, 1000L)
        }
    }
    private val handler = Handler(Looper.getMainLooper())

    private val playbackListener = object : PlaybackListener {
        override fun onFirstFrame(mediaItem: VideoMediaItem) {
            statusController?.showEmptyState()
            // Removing before posting keeps a single ticker running; onFirstFrame fires for every
            // new video, and each call would otherwise add another one-second loop.
            handler.removeCallbacks(positionTicker)
            handler.post(positionTicker)
        }

        override fun onPositionChanged(mediaItem: VideoMediaItem, positionMs: Long) {
            // A duration of 0 or less is not yet known, so the bar keeps its earlier max.
            videoPlayer?.getDuration()?.takeIf { it > 0 }?.let {
                seekBar.updateMax(it.toInt())
                seekBar.setTotalTime(it.toInt())
            }
            seekBar.setPlaybackProgress(positionMs.toInt())
        }

        override fun onPlaybackEnded(mediaItem: VideoMediaItem) {
            // The last video stays on its final frame.
            if (index + 1 < videos.size) playAt(index + 1) else isPlaying = false
            // The play button's state is updated in both branches.
            controls.setPlayState(isPlaying)
        }

        override fun onError(mediaItem: VideoMediaItem, error: VideoPlaybackError) {
            IotLogger.logError(TAG, "video error=${error.category}")
            // Any playback error re-requests the current entry's detail, with "" as the id when
            // index lies outside the queue.
            ReloadAction(this@TvVideoActivity, videos.getOrNull(index)?.data?.resource?.id ?: "", sourceFrom ?: "").invoke()
        }
    }

    private fun togglePlay() {
        // The intended state flips first, and resume or pause follows it; the auto-hide timer
        // restarts so the controls stay up after the press.
        isPlaying = !isPlaying
        if (isPlaying) videoPlayer?.resume() else videoPlayer?.pause()
        controls.setPlayState(isPlaying)
        controls.resetAutoHide()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // An open playlist takes every key, and visible controls take keys after their auto-hide
        // timer is reset; only when both are hidden do keys act on playback here.
        if (playlist.isShowing) return super.onKeyDown(keyCode, event)
        if (controls.isControllerVisible) {
            controls.resetAutoHide()
            return super.onKeyDown(keyCode, event)
        }
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> togglePlay()
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                val step = if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) SEEK_STEP_MS else -SEEK_STEP_MS
                // Each press moves 10 seconds, clamped at zero: at 4 s a left press seeks to 0.
                // The bar is moved at once and lastTimestamp is stamped with the press time.
                val position = ((videoPlayer?.getCurrentPosition() ?: 0L) + step).coerceAtLeast(0L)
                videoPlayer?.seekTo(position)
                seekBar.setPlaybackProgress(position.toInt())
                seekBar.lastTimestamp = System.currentTimeMillis()
            }
            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_MENU -> {
                // The playlist opens only with more than one queued video; the early return keeps
                // the showControls below from running over the panel.
                if (videos.size > 1) playlist.showPanel() else controls.showControls(isPlaying)
                return true
            }
            KeyEvent.KEYCODE_DPAD_UP -> controls.showControls(isPlaying)
            else -> return super.onKeyDown(keyCode, event)
        }
        // Up has already shown the controls in its own branch; every other key handled above shows
        // them here.
        if (keyCode != KeyEvent.KEYCODE_DPAD_UP) controls.showControls(isPlaying)
        return true
    }

    override fun onBackPressed() {
        when {
            // Back closes the playlist first, then the controls, and only then leaves the page.
            playlist.isShowing -> playlist.hidePanel()
            controls.isControllerVisible -> controls.hideControls()
            else -> super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        // Only a playing video is paused, and onResume resumes only when isPlaying is set, so a
        // video the user paused stays paused on return.
        if (isPlaying) videoPlayer?.pause()
    }

    override fun onResume() {
        super.onResume()
        if (isPlaying) videoPlayer?.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ticker is removed before release so it stops reading the player; setting the player
        // to null makes later ?. calls do nothing.
        handler.removeCallbacks(positionTicker)
        videoPlayer?.release()
        videoPlayer = null
    }

    private inner class VideoListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Each row is a TVButton that shows the video's title as its text.
            val view = TVButton(parent.context, null)
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val resource = videos[position].data?.resource
            (holder.itemView as TextView).text = resource?.content?.title ?: ""
            holder.itemView.setOnClickListener {
                playlist.hidePanel()
                // The position is read at click time; NO_POSITION (-1) makes playAt return through
                // getOrNull.
                playAt(holder.bindingAdapterPosition)
            }
        }

        override fun getItemCount() = videos.size
    }

    companion object {
        private const val TAG = "TvVideoActivity"
        private const val SEEK_STEP_MS = 10_000L

        /**
         * Clearing isPlaying first stops the ticker, onPause and onResume from acting on the
         * player; then playback stops.
         */
        fun stopPlayer(activity: TvVideoActivity) {
            activity.isPlaying = false
            activity.videoPlayer?.stop()
        }

        fun getLoadingHelper(activity: TvVideoActivity): StatusViewController? = activity.statusController

        fun loadVideoFromActivity(activity: TvVideoActivity, videoId: String, channelId: String, autoPlay: Boolean) {
            activity.loadVideo(videoId, channelId, autoPlay)
        }
    }
}
