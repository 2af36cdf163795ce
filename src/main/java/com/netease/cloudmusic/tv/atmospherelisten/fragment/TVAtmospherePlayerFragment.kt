/*
 * Plays a muted, looping background video for an atmosphere listening mode inside the TV player,
 * while a small rotating-disk panel shows the current song's cover and name. Each AtmosVideoInfo
 * emitted by the shared view model loads a cover image and is wrapped in a Video with one UrlInfo,
 * which goes to vm.setCurrentVideo, and playVideo turns such a Video into a VideoMediaItem for the
 * player. playAtmosVideo asks the view model for content, but the first call is dropped when the
 * fragment was created with an initial item. The hidden flag, lyric enabling and the parent
 * PlayerFragment's active state together decide whether the lyric view may reappear.
 */
package com.netease.cloudmusic.tv.atmospherelisten.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.VideoBean
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.activity.newplayer.TvVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerFragment
import com.netease.cloudmusic.tv.activity.playerhelper.podcast.SmallDiskController
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosVideoInfo
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosphereListenHelper
import com.netease.cloudmusic.tv.atmospherelisten.viewmodel.AtmosphereListenViewModel
import com.netease.cloudmusic.tv.playback2.PlaybackScene
import com.netease.cloudmusic.tv.playback2.VideoMediaItem
import com.netease.cloudmusic.tv.playback2.VideoPlaybackError
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.cloudmusic.utils.fadeToInvisible

class TVAtmospherePlayerFragment : TvVideoPlayerFragment() {
    private var coverView: SimpleDraweeView? = null
    private var podcastController: SmallDiskController? = null
    /**
     * Holds the last value passed to onVisibilityChanged; while it is true, canAutoPlay is false.
     */
    private var hidden = false
    private val atmosViewModel: AtmosphereListenViewModel by activityViewModels()
    /**
     * Starts true but is overwritten in onCreate from the arguments, becoming false when no
     * arguments or key are present.
     */
    private var hasInitialItem = true

    /**
     * True only if lyrics are enabled, hidden is false, and the parent is not an active
     * PlayerFragment; a missing or non-PlayerFragment parent counts as not active.
     */
    private val canAutoPlay: Boolean
        get() = isLyricEnabled() && !hidden && (parentFragment as? PlayerFragment)?.isActive != true

    private fun playImmersiveVideo(immersiveContent: AtmosVideoInfo) {
        // The cover is only loaded while it is still visible, at a 480 by 270 dp size, so it shows
        // until onVideoReady fades it out.
        if (coverView?.visibility == View.VISIBLE) {
            (coverView?.hierarchy as? GenericDraweeHierarchy)?.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
            ImageLoadUtils.loadImage(
                coverView,
                ImageUrlUtils.getImageUrl(
                    immersiveContent.videoCover,
                    ViewUtils.dp2pxInt(480),
                    ViewUtils.dp2pxInt(270)
                )
            )
        }
        val video = VideoBean.Data.Resource.Content.Video()
        val urlInfo = VideoBean.Data.Resource.Content.Video.UrlInfo().apply {
            // The suffix keeps this id apart from a plain video id, e.g. videoId 42 gives
            // "42immersive".
            id = immersiveContent.videoId.toString() + "immersive"
            url = immersiveContent.videoUrl
            resolution = 0
            size = 0L
            type = "video"
        }
        video.urlInfo = urlInfo
        vm.setCurrentVideo(video)
    }

    override fun onControllerShown() {
        super.onControllerShown()
        podcastController?.hide()
    }

    override fun onControllerHidden() {
        super.onControllerHidden()
        // Hides the lyrics when the controller goes away unless auto play conditions allow them to
        // stay.
        if (!canAutoPlay)
            updateLyricVisibility(false)
        podcastController?.show()
    }

    private fun updateLyricVisibility(visible: Boolean) {
        // requireBinding needs a live view, so calls before onViewCreated or after onDestroyView
        // do nothing.
        if (view == null) return
        requireBinding.lyricView.apply {
            animate().cancel()
            // Cancelling the animation and setting alpha directly stops a running fade from
            // leaving the lyrics half-transparent; they become VISIBLE only when asked and lyrics
            // are enabled.
            alpha = if (visible) 1f else 0f
            this.visibility = if (visible && isLyricEnabled()) View.VISIBLE else View.GONE
        }
    }

    fun playAtmosVideo(videoInfo: AtmosVideoInfo? = null) {
        // The first request is skipped when the fragment was created with an initial item.
        if (hasInitialItem) {
            // Cleared so every later call goes on to load.
            hasInitialItem = false
            return
        }
        statusController?.showLoadingState()
        // Falls back to AtmosphereListenHelper.savedVideoInfo when no info is passed; a load
        // failure swaps the loading state for the empty state.
        atmosViewModel.loadAtmosphere(
            null,
            videoInfo ?: AtmosphereListenHelper.savedVideoInfo,
            ((this@TVAtmospherePlayerFragment).activity as? PlayerActivityV2)?.deliveryCode,
            onError = {
                statusController?.showEmptyState()
            }
        )
    }

    override fun logCoverUrl(urlPair: Pair<String, String>?) {
        super.logCoverUrl(urlPair)
        podcastController?.loadCover(urlPair)
    }

    fun onVisibilityChanged(show: Boolean) {
        hidden = show
        if (show) {
            updateLyricVisibility(false)
        } else if (canAutoPlay) {
            updateLyricVisibility(true)
        }
    }

    override fun logResumeOrPause(isResume: Boolean) {
        super.logResumeOrPause(isResume)
        if (isResume) {
            podcastController?.startRotation()
        } else {
            podcastController?.pauseRotation()
        }
    }

    override fun logMusicName(message: String?) {
        super.logMusicName(message)
        val songData = PlayService.getPlayingMusicInfo() ?: return
        podcastController?.showSongName(songData.musicName, songData.singerName)
    }

    override fun loadVideoById(videoId: Long) {
        IotLogger.info("TVAtmospherePlayerFragment", "loadMusicVideo isRandomAtmosphere: ${atmosViewModel.isVideoIdZero}")
        // Only a zero video id or empty video info triggers a load; other ids load nothing here.
        if (atmosViewModel.isVideoIdZero || atmosViewModel.isVideoInfoEmpty) {
            playAtmosVideo()
        }
    }

    override fun onVideoReady() {
        // Once frames are ready the cover fades away and the loading state started in
        // playAtmosVideo is replaced.
        coverView?.fadeToInvisible(false)
        statusController?.showEmptyState()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one written in newInstance.
        hasInitialItem = arguments?.getBoolean("HAS_INITAL_ITEM") ?: false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Full-size cover added over the existing layout; rotationCover is then brought to front
        // so the disk panel stays above it.
        coverView = SimpleDraweeView(context)
        requireBinding.root.addView(
            coverView,
            ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        podcastController = SmallDiskController(
            requireBinding.rotationCover,
            (parentFragment as PlayerFragment?)?.isActive != true
        )
        requireBinding.rotationCover.root.bringToFront()

        atmosViewModel.videoInfoLiveData.observe(viewLifecycleOwner) { contentInfo ->
            val videoId = contentInfo.videoId
            // The id is recorded before playback is started for this content.
            atmosViewModel.currentVideoId = videoId
            playImmersiveVideo(contentInfo)
            IotLogger.info("TVAtmospherePlayerFragment", "choosedContentLV playVideo: $contentInfo")
        }

        // The disk panel's start and end hide and restore the lyrics, restoring only when auto
        // play is allowed.
        podcastController?.startCallback = {
            if (isVisible) {
                updateLyricVisibility(false)
            }
        }
        podcastController?.endCallback = {
            if (isVisible && canAutoPlay) {
                updateLyricVisibility(true)
            }
        }
    }

    override fun onVideoError(error: VideoPlaybackError) {
        IotLogger.error("TVAtmospherePlayerFragment", "atmosphere video error=${error.category}")
        statusController?.showEmptyState()
    }

    override fun playVideo(video: VideoBean.Data.Resource.Content.Video) {
        // Video without url info or url is ignored, leaving the player as it was.
        val urlInfo = video.urlInfo ?: return
        val srcFilePath = urlInfo.url ?: return
        videoPlayer?.apply {
            setMediaItem(
                VideoMediaItem(
                    id = urlInfo.id ?: "atmosphere",
                    url = srcFilePath,
                    bitrate = urlInfo.resolution,
                    sourceSizeBytes = urlInfo.size ?: 0L,
                    sourceDurationMs = video.duration.toLong(),
                    muted = true,
                    loop = true,
                )
            )
            prepare()
            play()
        }
    }

    /**
     * Seek and lyric sync below are no-ops because this looping video is not tied to song
     * progress.
     */
    override fun isOverlayEnabled(): Boolean {
        return false
    }

    override fun syncLyricSeek() {
    }

    override fun seekToProgress(progress: Int) {
    }

    override fun getPlayerType(): PlaybackScene {
        return PlaybackScene.ATMOSPHERE
    }

    override fun updatePlayback(shouldPlay: Boolean) {
        // Null player, e.g. after onDestroyView, makes this a no-op.
        videoPlayer?.let { if (shouldPlay) it.resume() else it.pause() }
    }

    override fun onDestroyView() {
        // The player is released and nulled before the base view teardown so later updatePlayback
        // calls do nothing.
        videoPlayer?.release()
        videoPlayer = null
        super.onDestroyView()
        coverView = null
        // The disk animation is stopped, but the controller reference is kept.
        podcastController?.stopAnimation()
    }

    companion object {
        fun newInstance(hasInitialItem: Boolean): TVAtmospherePlayerFragment {
            return TVAtmospherePlayerFragment().apply {
                // The flag is read back in onCreate, so it survives fragment recreation.
                arguments = Bundle().apply { putBoolean("HAS_INITAL_ITEM", hasInitialItem) }
            }
        }
    }
}
