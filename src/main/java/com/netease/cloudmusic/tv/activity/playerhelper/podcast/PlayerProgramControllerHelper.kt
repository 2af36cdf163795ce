package com.netease.cloudmusic.tv.activity.playerhelper.podcast

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.base2.ThemedActivity
import com.netease.cloudmusic.module.player.playspeed.PlaySpeedManager
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.controller.TvPlayerController
import com.netease.cloudmusic.tv.activity.newplayer.v2.PodcastPlayerPresenter
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.setOnDebounceClickListener

/**
 * The podcast player's control bar: shows and hides it (hiding again 5 s after the last action),
 * drives play, previous, next, playlist and speed through the presenter, and keeps the play,
 * play-mode, speed and skip buttons in step with the player.
 */
class PlayerProgramControllerHelper(
    val container: ViewGroup,
    private val optionPanel: PlaybackOptionPanel,
    private val activity: ThemedActivity,
    private val presenter: PodcastPlayerPresenter,
    private val onVisibilityChanged: (isShow: Boolean) -> Unit
) {
    /** The play button, which takes the focus when the bar is shown. */
    val firstButton: TVButton = container.findViewById(R.id.playBtn)
    private val prevBtn: TVButton = container.findViewById(R.id.prevBtn)
    private val nextBtn: TVButton = container.findViewById(R.id.nextBtn)
    private val listBtn: TVButton = container.findViewById(R.id.playerlist)
    private val playModeBtn: TVButton = container.findViewById(R.id.playMode)
    private val speedBtn: TVButton = container.findViewById(R.id.speed_button)

    /** Cleared on its own by the back key while the option panel is up, without hiding the bar. */
    var isShowing = false

    private var speed = 1f
    private val handler = Handler(Looper.getMainLooper())
    private val hideRunnable = Runnable { hide() }

    private val programModes = mapOf(
        1 to Pair(R.string.program_play_mode_name_1, R.drawable.ic_program_play_mode_1),
        3 to Pair(R.string.play_mode_name_3, R.drawable.ic_play_mode_3),
        2 to Pair(R.string.play_mode_name_2, R.drawable.ic_play_mode_2)
    )

    init {
        firstButton.setOnDebounceClickListener { ClickTracker.onClickStart(it)
            refresh()
            presenter.audioPlayer?.release()
            ClickTracker.onClickEnd(it)
        }
        // As on the song player, previous and next go to the player as setMuted(false) and
        // setMuted(true).
        prevBtn.setOnDebounceClickListener { ClickTracker.onClickStart(it)
            refresh()
            presenter.setMutedState(false)
            ClickTracker.onClickEnd(it)
        }
        nextBtn.setOnDebounceClickListener { ClickTracker.onClickStart(it)
            refresh()
            presenter.setMutedState(true)
            ClickTracker.onClickEnd(it)
        }
        listBtn.setOnDebounceClickListener { ClickTracker.onClickStart(it)
            presenter.showPlaylistDialog()
            ClickTracker.onClickEnd(it)
        }
        speedBtn.setOnDebounceClickListener { ClickTracker.onClickStart(it)
            handler.removeCallbacks(hideRunnable)
            optionPanel.setVisibility(View.VISIBLE)
            optionPanel.showSpeedOptions(speed) { _, value ->
                PlaySpeedManager.setGlobalSpeed(value)
                updateVolume(value)
                optionPanel.setVisibility(View.GONE)
                speedBtn.requestFocus()
                refresh()
            }
            ClickTracker.onClickEnd(it)
        }
    }

    /** Brings the bar up when the page starts and on a touch while playing. */
    fun attach() {
        show()
    }

    fun show() {
        optionPanel.setVisibility(View.GONE)
        if (!isShowing) {
            isShowing = true
            container.visibility = View.VISIBLE
            firstButton.requestFocus()
            onVisibilityChanged(true)
        }
        refresh()
    }

    /** Shows the bar, then runs action (a focus request) instead of focusing the play button. */
    fun requestFocusThen(action: () -> Unit) {
        if (!isShowing) {
            isShowing = true
            container.visibility = View.VISIBLE
            onVisibilityChanged(true)
        }
        action()
        refresh()
    }

    fun hide() {
        handler.removeCallbacks(hideRunnable)
        optionPanel.setVisibility(View.GONE)
        if (!isShowing && container.visibility != View.VISIBLE) return
        isShowing = false
        container.visibility = View.INVISIBLE
        onVisibilityChanged(false)
    }

    /** Restarts the 5 s countdown after which the bar hides itself. */
    fun refresh() {
        handler.removeCallbacks(hideRunnable)
        if (isShowing) {
            handler.postDelayed(hideRunnable, 5000L)
        }
    }

    /** While the bar is up, the seek bar follows every position and the arrows move its focus. */
    fun isSeeking(): Boolean = isShowing

    fun updatePlayState(playing: Boolean) {
        TvPlayerController.setPlayButtonText(firstButton, playing)
    }

    /** Modes without an entry (there are three for programs) leave the button unchanged. */
    fun updateIndex(playMode: Int?) {
        val (textRes, iconRes) = programModes[playMode] ?: return
        playModeBtn.setText(textRes)
        ResourceHelper.helper.getAppCompatDrawable(iconRes, activity)?.let {
            playModeBtn.setLeftDrawable(it)
        }
    }

    fun updateVolume(playSpeed: Float?) {
        speed = playSpeed ?: 1f
        speedBtn.text = PlaySpeedManager.getSpeedLabel(activity, speed)
    }

    fun setSkipEnabled(enabled: Boolean) {
        for (button in listOf(prevBtn, nextBtn)) {
            button.alpha = if (enabled) 1f else 0.2f
            button.isFocusable = enabled
            button.isEnabled = enabled
        }
    }

    fun release() {
        handler.removeCallbacks(hideRunnable)
    }
}
