package com.netease.cloudmusic.tv.video.render

import com.netease.cloudmusic.tv.playback2.DecodeMode

// Maps a decoder preference to the legacy player mode: 2 selects hardware decoding, 1 software decoding.
internal object DecoderSelector {
    fun select(preference: DecodeMode, bitrate: Int): Int {
        return when (preference) {
            // AUTOMATIC uses hardware from a bitrate of 720 upward; for example 720 gives 2 and
            // 719 gives 1.
            DecodeMode.AUTOMATIC -> if (bitrate >= 720) {
                2
            } else {
                1
            }
            DecodeMode.ENGINE_DEFAULT,
            DecodeMode.PREFER_SOFTWARE -> 1
            DecodeMode.PREFER_HARDWARE -> 2
        }
    }
}
