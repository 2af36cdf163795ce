/*
 * Plays a muted, looping preview video behind a poster cover for a LiveModel. bindResource shows
 * the poster first. For types 10, 1 and 2 it then asks DiscoveryViewModel for a VideoBean, and on
 * success it lazily builds the player and plays; any other type, or a failed load, releases the
 * player. After the first frame the cover is hidden and a 500 ms ticker on the main thread keeps
 * playback inside the 10–26 s window. The detached flag and, on Hisense devices, the app going to
 * background both stop playback by releasing the player.
 */
package com.netease.cloudmusic.tv.topvideo.ui2

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.netease.cloudmusic.VideoBean
import com.netease.cloudmusic.iot.binding.VideoBackgroundBinding
import com.netease.cloudmusic.iot.device.isHisense
import com.netease.cloudmusic.tv.activity.remoteconfig.TvVideoEngineRemoteConfig
import com.netease.cloudmusic.tv.base.TvFragmentBase
import com.netease.cloudmusic.tv.bean.LiveModel
import com.netease.cloudmusic.tv.discovery.DiscoveryViewModel
import com.netease.cloudmusic.tv.playback2.PlaybackListener
import com.netease.cloudmusic.tv.playback2.PlaybackScene
import com.netease.cloudmusic.tv.playback2.VideoMediaItem
import com.netease.cloudmusic.tv.playback2.VideoPlayer
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils

class PreviewVideoHelper(
        private val binding: VideoBackgroundBinding,
        private val fragment: TvFragmentBase,
        private val sourceTag: String? = null
) : PreviewBindable<LiveModel> {
    /**
     * Last bound model. clearResource releases only the player and does not clear this.
     */
    private var resource: LiveModel? = null
    private val videoFrame = binding.layout
    private val videoRenderer = binding.renderContainer
    private var player: VideoPlayer? = null

    private val videoCover = binding.cover
    private val context = videoFrame.context
    private val viewModel = ViewModelProvider(fragment.requireActivity()).get(DiscoveryViewModel::class.java)
    /**
     * Set on detach and cleared on attach. Load callbacks and playVideoBean read it so that a
     * response arriving after detach never creates a player.
     */
    private var detached = false
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Runs every 500 ms while a player exists; at 26.2 s, for example, it seeks back to 10 s, so
     * the preview repeats seconds 10–26. Once player is null it stops rescheduling itself.
     */
    private val progressTicker = object : Runnable {
        override fun run() {
            player?.let {
                if (it.getCurrentPosition() >= 26_000L) {
                    it.seekTo(10_000L)
                }
                mainHandler.postDelayed(this, 500L)
            }
        }
    }
    override fun getResource(): LiveModel? = resource
    /**
     * The cover is shown before loading so that the 480x270 dp poster stays visible until the
     * video's first frame hides it.
     */
    override fun bindResource(res: LiveModel) {
        resource = res
        showCover(
            ImageUrlUtils.getImageUrl(
                res.posterUrl,
                ViewUtils.dp2pxInt(480),
                ViewUtils.dp2pxInt(270)
            )
        )
        playResource(res)
    }

    override fun clearResource() {
        releasePlayer()
    }

    /**
     * Reuses the current player if there is one; otherwise it builds a PREVIEW-scene player with
     * the remote engine config, attaches it to the render container and keeps it until
     * releasePlayer.
     */
    private fun ensurePlayer(): VideoPlayer {
        player?.let { return it }
        return VideoPlayer.Builder(context)
            .setScene(PlaybackScene.PREVIEW)
            .setConfig(TvVideoEngineRemoteConfig.loadConfig().toVideoEngineConfig())
            .setListener(object : PlaybackListener {
                override fun onFirstFrame(mediaItem: VideoMediaItem) {
                    // First frame has been rendered — dismiss the cover and start
                    // the single progress ticker for the preview window.
                    startProgressTicker()
                }
            })
            .build()
            .also { vp ->
                vp.attach(videoRenderer)
                player = vp
            }
    }

    /**
     * Removing before posting means a repeated first frame restarts the ticker rather than
     * stacking a second loop.
     */
    private fun startProgressTicker() {
        videoCover.visibility = View.INVISIBLE
        mainHandler.removeCallbacks(progressTicker)
        mainHandler.post(progressTicker)
    }

    /**
     * Can be called repeatedly; when there is no player it only cancels the pending tick.
     */
    private fun releasePlayer() {
        mainHandler.removeCallbacks(progressTicker)
        player?.release()
        player = null
    }

    private fun showCover(url: String?) {
        videoCover.visibility = View.VISIBLE
        ImageLoadUtils.loadImage(videoCover, url)
    }

    /**
     * Stops the old video and its ticker before the new load, but keeps the player so it can be
     * reused. Unsupported types release it, and a null id is sent as an empty string.
     */
    private fun playResource(resource: LiveModel) {
        mainHandler.removeCallbacks(progressTicker)
        player?.stop()
        if (listOf(10, 1, 2).contains(resource.type)) {
            loadVideo(resource.type.toString(), resource.id ?: "")
        } else {
            releasePlayer()
        }
    }

    /**
     * The success callback checks detached because the response can arrive after the view is gone,
     * and a load failure also releases the player.
     */
    fun loadVideo(videoType: String, videoId: String) {
        viewModel.loadVideo(videoType, videoId, {
            if (detached) {
                releasePlayer()
            } else {
                playVideoBean(it)
            }
        }, {
            releasePlayer()
        }, sourceTag)
    }

    /**
     * A missing URL leaves the state unchanged. The media item id is the URL's hash, and a missing
     * resolution, size or duration becomes 0.
     */
    fun playVideoBean(videoBean: VideoBean) {
        if (detached) return
        val videoUrl = videoBean.data?.resource?.content?.video
        IotLogger.info(TAG, "videoUrl = ${videoUrl?.urlInfo?.url}")
        videoUrl?.urlInfo?.url.also {
            if (it == null) return
            val p = ensurePlayer()
            p.setMediaItem(
                VideoMediaItem(
                    id = it.hashCode().toString(),
                    url = it,
                    bitrate = videoUrl?.urlInfo?.resolution ?: 0,
                    sourceSizeBytes = videoUrl?.urlInfo?.size ?: 0L,
                    sourceDurationMs = (videoUrl?.duration ?: 0).toLong(),
                    loop = true,
                    muted = true,
                )
            )
            p.prepare()
            p.play()
        }
    }

    /**
     * Clearing detached lets a reattached helper play again. Only Hisense devices watch the
     * process lifecycle.
     */
    override fun onAttachedToWindow() {
        this.detached = false
        if (isHisense()) {
            ProcessLifecycleOwner.get().lifecycle.addObserver(backgroundObserver)
        }
    }

    override fun onDetachedFromWindow() {
        // Setting this first means load callbacks still pending are dropped instead of starting
        // playback.
        detached = true
        super.onDetachedFromWindow()
        mainHandler.removeCallbacks(progressTicker)
        releasePlayer()
        if (isHisense()) {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(backgroundObserver)
        }
    }

    /**
     * Process ON_STOP means the whole app went to the background. The player is released, and
     * playback resumes only on a later bind.
     */
    private val backgroundObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onAppBackground() {
            try {
                IotLogger.info(TAG, "isHisense 停止播放，释放播放器资源！")
                releasePlayer()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private const val TAG = "PreviewVideoHelper"
    }
}
