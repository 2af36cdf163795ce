/*
 * Plays a muted video pipeline into a TextureView and overlays marquee text taken from the
 * activity-scoped AtmosphereViewModel. onCreateView creates the binding, the lifecycle binder and
 * the podcast helper before initPlayer and observeViewModel, because both of those read the
 * binding. The texture listener sets and clears surfaceReady, and showMarquee waits on that flag
 * by reposting itself until a surface exists. Resume-state changes drive both the pipeline and the
 * PodcastPlayerHelper, while player start and pause reach only the helper. The pipeline is
 * released when the view is destroyed.
 */
package com.netease.cloudmusic.tv.activity.newplayer.podcast

import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.UiThreadExecutor
import com.netease.cloudmusic.app.ViewLifecycleBinder
import com.netease.cloudmusic.iot.databinding.PlayerFragmentBinding
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.activity.newplayer.NewTvPlayerActivity
import com.netease.cloudmusic.tv.activity.newplayer.NewTvPlayerFragmentBase
import com.netease.cloudmusic.tv.activity.playerhelper.podcast.PodcastPlayerHelper
import com.netease.cloudmusic.tv.atmosphere.ModeSelectionStore
import com.netease.cloudmusic.tv.atmosphere.viewmodel.AtmosphereViewModel
import com.netease.cloudmusic.tv.atmosphere.viewmodel.MarqueeViewModel
import com.netease.cloudmusic.tv.atmosphere.viewmodel.PodcastViewModel
import com.netease.cloudmusic.tv.atmosphere.meta.ImmersiveMarqueeContent
import lib.media.render.video.overlay.OverlayController
import lib.media.render.video.pipeline.MediaPipeline
import lib.media.render.video.pipeline.VideoFormat

class TVAtmosphereMarqueeFragment : NewTvPlayerFragmentBase() {

    /**
     * Scoped to the hosting activity through activityViewModels, so every fragment of that
     * activity reads the same marquee content and playback state.
     */
    private val viewModel: AtmosphereViewModel by activityViewModels()

    /**
     * Assigned in onCreateView; while it is null, getBinding throws IllegalStateException from
     * checkNotNull.
     */
    private var binding: PlayerFragmentBinding? = null

    private val mediaPipeline = MediaPipeline()

    private var lifecycleBinder: ViewLifecycleBinder? = null

    private var podcastHelper: PodcastPlayerHelper? = null

    private val overlayController = OverlayController()

    /**
     * True only between onSurfaceTextureAvailable and onSurfaceTextureDestroyed; showMarquee does
     * not touch the pipeline while it is false.
     */
    private var surfaceReady = false

    /**
     * Prepares and mutes the pipeline, then adds a new TextureView whose listener gives the
     * pipeline a Surface once the texture exists. If context is null, no TextureView is added and
     * surfaceReady stays false.
     */
    private fun initPlayer() {
        mediaPipeline.prepare(ApplicationWrapper.getInstance(), VideoFormat(1920, 1080, 25f), emptyList())
        mediaPipeline.setMuted(true)
        context?.apply {
            val textureView = TextureView(this)
            getBinding().textureContainer.addView(textureView)
            textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                // Kept so that the Surface created for this texture can be released when the
                // texture is destroyed.
                private var pipelineSurface: Surface? = null

                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                    val created = Surface(surface)
                    pipelineSurface = created
                    mediaPipeline.setSurface(created)
                    surfaceReady = true
                }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                }

                // Detach the pipeline before the texture goes away. Returning true lets the
                // TextureView release the SurfaceTexture.
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    surfaceReady = false
                    mediaPipeline.clearSurface()
                    pipelineSurface?.release()
                    pipelineSurface = null
                    return true
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                }
            }
        }
        // The overlay is started on the pipeline before any surface may be attached; only
        // showMarquee checks surfaceReady.
        overlayController.start(mediaPipeline, "1234", 10 * 60 * 60 * 1000L)
    }

    /**
     * The title source depends on the mode: podcast mode uses the playing program's singerName,
     * and atmosphere mode uses the playing music's musicName. In any other mode the title is left
     * as it was.
     */
    override fun onProgramChanged(name: String) {
        super.onProgramChanged(name)
        when {
            ModeSelectionStore.isPodcastMode() -> {
                podcastHelper?.setTitle(PlayService.getPlayingProgram().singerName.toString())
            }

            ModeSelectionStore.isAtmosphereMode() -> {
                podcastHelper?.setTitle(PlayService.getPlayingMusicInfo().musicName.toString())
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

    private fun getAtmosphereViewModel() = viewModel

    private fun getBinding() = checkNotNull(binding)

    /**
     * Every observer uses viewLifecycleOwner, so the observers stop when the view is destroyed.
     * Content updates are passed to updateContent, and text updates are passed to showMarquee.
     */
    private fun observeViewModel() {
        lifecycleBinder?.bind(getAtmosphereViewModel().playbackState, viewLifecycleOwner)
        getAtmosphereViewModel().marqueeContent.observe(viewLifecycleOwner) {
            applyContent(it)
        }
        getAtmosphereViewModel().marqueeText.observe(viewLifecycleOwner) {
            showMarquee(it)
        }
    }

    private fun applyContent(content: ImmersiveMarqueeContent) {
        getAtmosphereViewModel().updateContent(content)
    }

    /**
     * Once the surface is ready, this sets the program name and shows the current content's
     * materialText, if there is any. It then resets the pipeline and seeks it to 100, and pauses
     * it again if the user had paused or stopped playback.
     */
    private fun showMarquee(text: String) {
        // Retry until the texture surface is available
        if (!surfaceReady) {
            // The retry posts again on the UI thread every 500 ms with the same text. It has no
            // limit and continues until surfaceReady becomes true.
            UiThreadExecutor.postDelayed({ showMarquee(text) }, 500)
            return
        }
        overlayController.setProgramName(text)
        getAtmosphereViewModel().marqueeContent.value?.materialText?.let {
            overlayController.showText(it, false)
        }
        mediaPipeline.reset()
        mediaPipeline.seekTo(100)
        //如果当时是暂停状态，恢复暂停
        if (PlayService.isPlayingPausedByUserOrStopped()) {
            mediaPipeline.pause()
        }
    }

    /**
     * The binding must be set first, because getBinding is used by the binder, the helper and
     * initPlayer. The helper's second argument is true when the activity is not a
     * NewTvPlayerActivity, or when its volume view is not visible.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PlayerFragmentBinding.inflate(inflater, container, false)
        lifecycleBinder = ViewLifecycleBinder(getBinding().root)
        podcastHelper = PodcastPlayerHelper(getBinding().atmosphereDiscContainer,
            (activity as NewTvPlayerActivity?)?.isVolumeVisible() != true)
        initPlayer()
        observeViewModel()
        return getBinding().root
    }

    /**
     * The pipeline is released and the helper destroyed before the base class tears down the view.
     */
    override fun onDestroyView() {
        mediaPipeline.release()
        podcastHelper?.onDestroy()
        super.onDestroyView()
    }

    override fun onUrlPairChanged(urlPair: Pair<String, String>) {
        super.onUrlPairChanged(urlPair)
        podcastHelper?.setUrlPair(urlPair)
    }

    /**
     * When the fragment resumes, the pipeline plays and the helper resumes; otherwise the pipeline
     * pauses and the helper stops.
     */
    override fun onResumeStateChanged(isResume: Boolean) {
        super.onResumeStateChanged(isResume)
        if (isResume) {
            mediaPipeline.play()
            podcastHelper?.onResume()
        } else {
            mediaPipeline.pause()
            podcastHelper?.onStop()
        }
    }

    companion object {
        fun newInstance() = TVAtmosphereMarqueeFragment()
    }
}
