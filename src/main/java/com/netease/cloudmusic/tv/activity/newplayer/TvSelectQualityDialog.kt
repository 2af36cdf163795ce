package com.netease.cloudmusic.tv.activity.newplayer

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.utils.AppSettings
import com.netease.cloudmusic.utils.PlayerManager
import com.netease.cloudmusic.utils.QualityUtils
import com.netease.cloudmusic.utils.quality.QualityHelper
import com.netease.cloudmusic.utils.sendServiceMessage

/**
 * The player's quality picker: the playing song's quality levels, the requested one (or else the
 * level playing) checked. A pick is saved as the play quality and the song switches to the level
 * it allows, which the song's privilege may cap. Over a video cover the screen is not dimmed, so
 * the video stays visible.
 */
class TvSelectQualityDialog : DialogFragment() {

    companion object {
        private val LEVELS = intArrayOf(128000, 320000, 999000, 1999000)

        fun show(isVideoCover: Boolean, quality: Long, fragmentManager: FragmentManager, tag: String): TvSelectQualityDialog? {
            if (fragmentManager.isStateSaved) return null
            return TvSelectQualityDialog().apply {
                arguments = bundleOf("isVideoCover" to isVideoCover, "quality" to quality)
                show(fragmentManager, tag)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val music = PlayerManager.getInstance().currentMusicInfo
        // The labels follow the song's best level: standard, high, lossless, then Hi-Res.
        val labels = QualityHelper.getQualityLabels(requireContext(), music)
        val requested = arguments?.getLong("quality") ?: -1L
        val playing = QualityUtils.getPlayQuality(AppSettings.playQuality, music)
        val checked = LEVELS.take(labels.size).indexOfFirst { it.toLong() == requested }
            .takeIf { it >= 0 } ?: LEVELS.take(labels.size).indexOf(playing)
        return AlertDialog.Builder(requireContext(), R.style.yx)
            .setSingleChoiceItems(labels, checked) { dialog, which ->
                val value = QualityHelper.pickQualityValue(LEVELS[which], QualityHelper.getQualityValues())
                if (AppSettings.playQuality != value) {
                    AppSettings.playQuality = value
                    sendServiceMessage(260, QualityUtils.getPlayQuality(value, music), 0, null)
                }
                dialog.dismiss()
            }
            .create().also {
                if (arguments?.getBoolean("isVideoCover") == true) it.window?.setDimAmount(0f)
            }
    }
}
