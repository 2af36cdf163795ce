/*
 * Drives the seek bar from playback progress without overriding the user's seek. notifySeekStopped
 * passes the bar to the callback and records the time. setPlaybackProgress then ignores updates
 * for one second after that, and while seeking is set.
 */
package com.netease.cloudmusic.tv.activity.player.overlay

import android.os.Build
import android.view.ViewGroup
import android.widget.SeekBar
import com.netease.cloudmusic.tv.activity.controller.SeekbarContainerHelper

/**
 * 进度条的控制器。
 */
class SeekBarController(container: ViewGroup, private val onStopSeek: (seekBar: SeekBar) -> Unit) : SeekbarContainerHelper(container) {

  fun notifySeekStopped() {
    onStopSeek(seekBar)
    lastTimestamp = System.currentTimeMillis()
  }

  fun updateMax(max: Int) {
    if (seekBar.max != max) {
      seekBar.max = max
    }
  }

  override fun setPlaybackProgress(progress: Int) {
    val interval = System.currentTimeMillis() - lastTimestamp
    // For example, a stop at 5000 ms drops any progress that arrives at 5800 ms.
    if (interval < 1000) {
      return
    }
    if (seeking) {
      return
    }

    // Progress at or past max resets the bar to its start, but the time text still shows the raw
    // progress.
    if (seekBar.max <= progress) {
      // getMin方法在API Level 26中才被添加
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        seekBar.progress = seekBar.min
      } else {
        seekBar.progress = 0
      }
    } else {
      seekBar.progress = progress
    }
    setCurrentTimeText(progress)
  }

}
