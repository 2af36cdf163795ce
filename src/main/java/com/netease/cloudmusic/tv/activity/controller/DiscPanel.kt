/*
 * Adapts a player seek-bar binding to PlayerController: values go straight to binding.seekBar, and
 * hide and release fade binding.root out or in over 400 ms, or toggle it at once for guests.
 * setVisible(true) suspends the panel, hiding the root and making hide and release no-ops until
 * setVisible(false). That call brings the root back only if release was the last request.
 */
package com.netease.cloudmusic.tv.activity.controller

import android.view.View
import com.netease.cloudmusic.iot.binding.PlayerSeekBarBinding
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.tv.widgets.MainColorListener
import com.netease.cloudmusic.utils.fadeTo

class DiscPanel(private val binding: PlayerSeekBarBinding) : PlayerController() {
    init {
        binding.seekBar.setThumbRadii(0, 0)
    }

    private var userVisible: Boolean? = false
    private var suspended = false

    override fun setListener(listener: MainColorListener.ControllerColorData?) {
        if (listener != null) {
            binding.seekBar.changeMainColor(listener)
        } else {
            binding.seekBar.applyDefaultProgressColor()
        }
    }

    override fun isShowing(): Boolean {
        // userVisible holds the last hide or release request, and the root's real visibility
        // counts only when it is null.
        return userVisible ?: (binding.root.visibility == View.VISIBLE)
    }

    override fun hide() {
        if (suspended) return
        if (TvUtils.isGuest()) {
            binding.root.visibility = View.GONE
        } else {
            binding.root.fadeTo(false, 400L, 0L, 0f)
        }
        userVisible = false
    }

    override fun setVisible(visible: Boolean) {
        if (visible) {
            binding.root.visibility = View.GONE
        }
        if (!visible && userVisible == true) {
            binding.root.visibility = View.VISIBLE
        }
        suspended = visible
    }

    override fun setProgress(progress: Int) {
        binding.seekBar.run {
            // Only the upper bound is clamped: with max 100, a progress of 130 becomes 100.
            if (progress > max) binding.seekBar.progress = max else binding.seekBar.progress = progress
        }
    }

    override fun setVolume(volume: Int) {
        binding.seekBar.setRefrainPosition(volume)
    }

    override fun setBrightness(brightness: Int) {
        // The value becomes the bar's max, which also bounds setProgress.
        binding.seekBar.max = brightness
    }

    override fun setPosition(start: Int, end: Int) {
        binding.seekBar.setSegment(start, end)
    }

    override fun setLocked(isLock: Boolean) {
        binding.seekBar.setSpecialState(isLock)
    }

    override fun release() {
        if (suspended) return
        if (TvUtils.isGuest()) {
            binding.root.visibility = View.VISIBLE
        } else {
            binding.root.fadeTo(true, 400L, 0L, 1f)
        }
        userVisible = true
    }
}
