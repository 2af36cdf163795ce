/*
 * Shows a playing program's title, subtitle and an animated image on a dimmed screen. The base
 * class pushes track text and play state through the log* overrides, which write into the view
 * binding and the animator. While the fragment is resumed, window brightness is held low. Any key
 * other than HOME restores brightness, shows a button and posts a task that hides the button and
 * dims again after exitDelayMillis. The binding exists only between onCreateView and
 * onDestroyView.
 */
package com.netease.cloudmusic.tv.activity.newplayer.podcast

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.audio.player.viewmodel.PlaySpeedViewModel
import com.netease.cloudmusic.iot.binding.ButtonCoverBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.PodcastCollectViewModel
import com.netease.cloudmusic.tv.activity.newplayer.NewTvPlayerFragmentBase
import com.netease.cloudmusic.tv.activity.newplayer.podcast.atmos.EyeModePrefs
import com.netease.cloudmusic.tv.activity.playerhelper.podcast.PodcastCoverAnimator
import com.netease.cloudmusic.tv.activity.viewmodel.PlayerViewModel
import com.netease.cloudmusic.utils.setOnDebounceClickListener

class TvProgramEyeProtectionFragment : NewTvPlayerFragmentBase() {

    /**
     * Set in onCreateView and cleared in onDestroyView; reading nonNullBinding while this is null
     * throws.
     */
    private var binding: ButtonCoverBinding? = null
    private val nonNullBinding: ButtonCoverBinding
        get() = binding!!

    private var waveController: PodcastCoverAnimator? = null
    private val viewModel: PlayerViewModel by activityViewModels()

    /**
     * With 5000 ms, a key at t=0 and another at t=3000 hide the button at t=8000, because each key
     * removes the pending hide first.
     */
    private val exitDelayMillis: Long = 5000

    private fun setupViews() {
        nonNullBinding.button.setOnDebounceClickListener {
            ClickTracker.beforeClick(it)
            viewModel.setPageMode(13)
            ClickTracker.afterClick(it)
        }
        waveController = PodcastCoverAnimator(nonNullBinding.image)
        // Runs on every view creation, but the toast shows and the current time is stored only
        // while the pref reports eye mode off.
        if (!EyeModePrefs.INSTANCE.isEyeModeOn()) {
            ToastUtils.showToastResource(R.string.dfe)
            EyeModePrefs.INSTANCE.setEyeMode(System.currentTimeMillis())
        }
    }

    private fun restoreScreenBrightness() {
        val window = activity?.window ?: return
        val layoutParams = window.attributes
        // Hands brightness back to the system and user settings instead of a fixed window value.
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        window.attributes = layoutParams
    }

    private fun setDimBrightness() {
        val window = activity?.window ?: return
        val lp = window.attributes
        // Window brightness is a fraction from 0 to 1; this fixed value overrides the system level
        // for this window only.
        lp.screenBrightness = 0.39215687f
        window.attributes = lp
    }

    // Hides the exit button again and dims the screen
    private val hideExitRunnable = Runnable {
        // The runnable can fire after onDestroyView has cleared the binding; runCatching swallows
        // the resulting throw.
        runCatching {
            nonNullBinding.button.isVisible = false
            setDimBrightness()
        }
    }

    override fun logMusicName(message: String?) {
        super.logMusicName(message)
        nonNullBinding.subtitleText.text = message
    }

    override fun logResumeOrPause(resume: Boolean) {
        super.logResumeOrPause(resume)
        waveController?.setPlaying(resume)
    }

    override fun logSingerName(msg: String?) {
        super.logSingerName(msg)
        nonNullBinding.titleText.text = msg
    }
    override fun initPlayerViewModel() {
        val viewModel = ViewModelProvider(requireActivity()).get(PlaySpeedViewModel::class.java)
        setPlayerViewModel(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ButtonCoverBinding.inflate(inflater, container, false)
        setupViews()
        return nonNullBinding.root
    }

    override fun onDestroyView() {
        binding = null
        waveController = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Dim the screen for eye protection
        setDimBrightness()
    }

    override fun onStop() {
        super.onStop()
        // Restore user/system brightness when the page is hidden/stopped
        restoreScreenBrightness()
    }

    override fun collapseParentPlayer() {
        // noop in fragment
    }

    override fun initSubController() {
        val viewModel = ViewModelProvider(requireActivity()).get(PodcastCollectViewModel::class.java)
        setSubController(viewModel)
    }

    override fun onKeyEventHandled(key: Int, event: KeyEvent?): Boolean {
        // leave the HOME key to the system
        if (key == KeyEvent.KEYCODE_HOME) return false

        // Before the fragment is attached, nothing is done and the key is reported as unhandled.
        if (!isAdded) return false
        // Show the exit button for a while on key interaction and restore system brightness
        nonNullBinding.button.apply {
            isVisible = true
            // Focus is requested on a later message-loop pass, after the visibility change has
            // been posted.
            post {
                runCatching { nonNullBinding.button.requestFocus() }
            }
        }
        restoreScreenBrightness()
        // Removing first keeps only one pending hide, so the delay restarts from the latest key.
        nonNullBinding.button.removeCallbacks(hideExitRunnable)
        nonNullBinding.button.postDelayed(hideExitRunnable, exitDelayMillis)
        // Any key other than HOME is consumed while the fragment is added.
        return true
    }

    companion object {
        @JvmStatic
        fun newInstance(): TvProgramEyeProtectionFragment = TvProgramEyeProtectionFragment()
    }
}
