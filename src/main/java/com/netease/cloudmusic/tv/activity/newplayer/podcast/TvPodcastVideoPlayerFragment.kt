/*
 * Adds a PodcastPlayerHelper and the activity-scoped AtmosphereViewModel to the shared video
 * player fragment. After the base view is set up, onViewCreated builds the helper, binds
 * playbackState and turns each immersive content of type "atmosphereSpace" into a video that the
 * list view model plays. Start, pause, resume and URL changes reach the helper after the base
 * class has handled them. The helper is destroyed and cleared together with the view.
 */
package com.netease.cloudmusic.tv.activity.newplayer.podcast

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.netease.cloudmusic.VideoBean
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.activity.newplayer.NewTvPlayerActivity
import com.netease.cloudmusic.tv.activity.newplayer.TvVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.playerhelper.podcast.PodcastPlayerHelper
import com.netease.cloudmusic.tv.atmosphere.ModeSelectionStore
import com.netease.cloudmusic.tv.atmosphere.viewmodel.AtmosphereViewModel
import com.netease.cloudmusic.tv.atmosphere.viewmodel.MarqueeViewModel
import com.netease.cloudmusic.tv.atmosphere.viewmodel.PodcastViewModel

class TvPodcastVideoPlayerFragment : TvVideoPlayerFragment() {

    /**
     * Non-null only between onViewCreated and onDestroyView.
     */
    private var podcastHelper: PodcastPlayerHelper? = null

    private val viewModel: AtmosphereViewModel by activityViewModels()

    override fun onProgramChanged(name: String) {
        super.onProgramChanged(name)
        when {
            ModeSelectionStore.isPodcastMode() -> {
                // Because of the safe call, a missing program turns into the text "null" through
                // toString, and that text becomes the title.
                podcastHelper?.setTitle(PlayService.getPlayingProgram()?.singerName.toString())
            }

            ModeSelectionStore.isAtmosphereMode() -> {
                podcastHelper?.setTitle(PlayService.getPlayingMusicInfo()?.musicName.toString())
            }
        }
    }

    override fun bindPodcastViewModel() {
        val marqueeViewModel = ViewModelProvider(requireActivity()).get(MarqueeViewModel::class.java)
        this.setPodcastViewModel(marqueeViewModel)
    }

    override fun bindAtmosphereViewModel() {
        val podcastViewModel = ViewModelProvider(requireActivity()).get(PodcastViewModel::class.java)
        this.setAtmosphereViewModel(podcastViewModel)
    }

    override fun onPlayerPause() {
        super.onPlayerPause()
        podcastHelper?.onPause()
    }

    override fun onPlayerStart() {
        super.onPlayerStart()
        podcastHelper?.onStart()
    }

    /**
     * Empty override: voice changes are ignored, and the base implementation is not called.
     */
    override fun onVoiceChanged(voiceId: Long) {
    }

    override fun onDestroy() {
        super.onDestroy()
        podcastHelper?.onDestroy()
    }

    private fun getAtmosphereViewModel() = viewModel

    /**
     * Set to null after it is destroyed, so later callbacks and onDestroy skip the helper.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        podcastHelper?.onDestroy()
        podcastHelper = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The second argument is true unless the activity is a NewTvPlayerActivity whose volume
        // view is visible.
        podcastHelper = PodcastPlayerHelper(
            getBinding().atmosphereDiscContainer, (activity as NewTvPlayerActivity?)?.isVolumeVisible() != true
        )

        getLifecycleBinder()?.bind(getAtmosphereViewModel().playbackState, viewLifecycleOwner)
        getAtmosphereViewModel().immerSiveContent.observe(viewLifecycleOwner) {
            // Only this resource type starts a video; all other types are ignored. For example,
            // voiceId 42 gives the urlInfo id "42immersive".
            if (it.specialResourceType == "atmosphereSpace") {
                val video = VideoBean.Data.Resource.Content.Video().apply {
                    this.urlInfo = VideoBean.Data.Resource.Content.Video.UrlInfo().apply {
                        id = "${it.voiceId}immersive"
                        url = it.videoUrl
                        resolution = 0
                        size = 0
                        type = "video"
                    }
                }
                getListViewModel().playVideo(video)
            }
        }
    }

    override fun onUrlPairChanged(urlPair: Pair<String, String>) {
        super.onUrlPairChanged(urlPair)
        podcastHelper?.setUrlPair(urlPair)
    }

    /**
     * updateMusic runs only when the id differs from the current track, so a repeat of the same
     * track is ignored. The base implementation is not called.
     */
    override fun onMusicChanged(musicInfo: MusicInfo) {
        if (getCurrentMusicInfo()?.id != musicInfo.id) {
            updateMusic(musicInfo)
        }
    }

    /**
     * Empty override: the base reset handling is skipped entirely.
     */
    override fun onPlaybackReset() {
    }

    /**
     * When the fragment resumes, the helper resumes; otherwise it is stopped. The video itself is
     * left to the base class.
     */
    override fun onResumeStateChanged(isResume: Boolean) {
        super.onResumeStateChanged(isResume)
        if (isResume) {
            podcastHelper?.onResume()
        } else {
            podcastHelper?.onStop()
        }
    }

    companion object {

        fun newInstance(): TvPodcastVideoPlayerFragment {
            val fragment = TvPodcastVideoPlayerFragment()
            return fragment
        }
    }
}
