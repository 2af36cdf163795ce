/*
 * Shows a program's cover, title, subtitle and an animated image inside the player. The base class
 * pushes data through the log* overrides: cover pairs go to CoverImageBinder, text goes to the
 * binding, and play state goes to PodcastCoverAnimator. When the player controller appears or
 * disappears, TvPlayerController scales the whole root view. The binding and helpers are created
 * in onCreateView and dropped in onDestroyView, so callbacks that use nonNullBinding must arrive
 * in between.
 */
package com.netease.cloudmusic.tv.activity.newplayer.podcast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.netease.cloudmusic.audio.player.viewmodel.PlaySpeedViewModel
import com.netease.cloudmusic.iot.binding.CoverTextBinding
import com.netease.cloudmusic.tv.activity.PodcastCollectViewModel
import com.netease.cloudmusic.tv.activity.controller.TvPlayerController
import com.netease.cloudmusic.tv.activity.newplayer.NewTvPlayerFragmentBase
import com.netease.cloudmusic.tv.activity.playerhelper.podcast.CoverImageBinder
import com.netease.cloudmusic.tv.activity.playerhelper.podcast.PodcastCoverAnimator

class TvProgramPlayerFragment : NewTvPlayerFragmentBase() {

    private val tag = "TvProgramPlayerFragment"
    /**
     * Valid only between onCreateView and onDestroyView; nonNullBinding throws while this is null.
     */
    private var binding: CoverTextBinding? = null
    private val nonNullBinding: CoverTextBinding
        get() = binding!!

    private var coverController: CoverImageBinder? = null
    private var waveController: PodcastCoverAnimator? = null
    private fun setupViews() {
        coverController = CoverImageBinder(nonNullBinding.cover)
        waveController = PodcastCoverAnimator(nonNullBinding.image)
    }

    override fun logCoverUrl(coverData: Pair<String, String>?) {
        super.logCoverUrl(coverData)
        // A null pair leaves the current cover as it is; both parts of the pair are passed to
        // loadCover unchanged.
        coverData?.let{
            coverController?.loadCover(it.first, it.second)
        }
    }

    override fun logMusicName(message: String?) {
        super.logMusicName(message)
        nonNullBinding.subtitle.text = message
    }

    override fun logResumeOrPause(resume: Boolean) {
        super.logResumeOrPause(resume)
        waveController?.setPlaying(resume)
    }

    override fun logSingerName(msg: String?) {
        super.logSingerName(msg)
        nonNullBinding.title.text = msg
    }
    override fun observeViewModels() {
        super.observeViewModels()
    }

    override fun onControllerHidden() {
        super.onControllerHidden()
        TvPlayerController.scaleView(nonNullBinding.root, false)
    }

    override fun onControllerShown() {
        super.onControllerShown()
        // The third argument is the negation of isPendingShow, so a pending show passes false
        // there.
        TvPlayerController.scaleView(nonNullBinding.root, true, !isPendingShow)

    }

    /**
     * Fetched from the activity scope, so the instance outlives this fragment's view and is shared
     * with other users of the same activity.
     */
    override fun initPlayerViewModel() {
        val viewModel = ViewModelProvider(requireActivity()).get(PlaySpeedViewModel::class.java)
        setPlayerViewModel(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CoverTextBinding.inflate(inflater, container, false)
        setupViews()
        return nonNullBinding.root
    }

    override fun onDestroyView() {
        binding = null
        waveController = null
        coverController = null
        super.onDestroyView()
    }

    override fun collapseParentPlayer() {
    }

    override fun initSubController() {
        val viewModel = ViewModelProvider(requireActivity()).get(PodcastCollectViewModel::class.java)
        setSubController(viewModel)
    }

    companion object {
        @JvmStatic
        fun newInstance(): TvProgramPlayerFragment = TvProgramPlayerFragment()
    }
}
