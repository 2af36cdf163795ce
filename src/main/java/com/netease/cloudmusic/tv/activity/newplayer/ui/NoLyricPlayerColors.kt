package com.netease.cloudmusic.tv.activity.newplayer.ui

import android.graphics.Color
import com.netease.cloudmusic.iot.binding.TvMainNoLyricPlayerBinding
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.ColorUtils2

/**
 * Colours the no-lyric frame like the lyric frame beside it: the song name and message in the
 * given colour and the singer at 30% of it; null brings back white and the default singer colour.
 */
fun TvMainNoLyricPlayerBinding.applyTextColor(color: Int?) {
    lySongName.setTextColor(color ?: Color.WHITE)
    lyNoLyricView.setTextColor(color ?: Color.WHITE)
    lySingerName.setTextColor(
        if (color == null) ResourceHelper.getColor(R.color.ws) else ColorUtils2.withAlpha(color, 0.3f)
    )
}
