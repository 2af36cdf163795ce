/*
 * Compact layout variant of LyricRenderer: its init fixes the sentence gap, line gap, minimum and
 * maximum text sizes and a 300 ms line-change time. Size codes 2 and 4 come from those fields,
 * other codes go to the lyric view (39 dp when it is null), and the play icon sits at half the
 * view height.
 */
package com.netease.cloudmusic.audio.player.lyric

import android.content.Context
import com.netease.cloudmusic.meta.CommonLyric
import com.netease.cloudmusic.meta.LyricInfo
import com.netease.cloudmusic.ui.LyricView
import com.netease.cloudmusic.utils.DensityUtils
import com.netease.cloudmusic.utils.ViewUtils

/**
 * 歌词布局渲染 紧凑模式
 */
class CompactLyricRenderer(context: Context, lyricView: LyricView?, info: LyricInfo?, width: Int, height: Int) :
    LyricRenderer(context, lyricView, info, width, height) {
    init {
        VSPACE = ViewUtils.sp2pxFloatInt(40).toInt()
        LINE_VSPACE = ViewUtils.sp2pxFloatInt(12).toInt()
        // lineChangeTime is static on CommonLyric, so this call changes it for every renderer, not
        // only this instance.
        setLineChangeTime(300)
        minTextSize = ViewUtils.sp2pxFloat(13.33f)
        maxTextSize = ViewUtils.sp2pxFloatInt(20)
    }

    override fun getLyricSize(size: Int): Float {
        if (size == 2) {
            return minTextSize
        }
        if (size == 4) {
            return maxTextSize
        }
        return mLyricView?.getLyricSize(size) ?: DensityUtils.dpToPx(39f).toFloat()
    }

    override fun getMiddleOffsetY(): Float {
        return distance + offsetY - (VSPACE + getLyricSize(1)) / 2
    }

    companion object {
        /**
         * 单位:ms
         */
        fun setLineChangeTime(lineChangeTime: Long) {
            CommonLyric.lineChangeTime = lineChangeTime
        }
    }

    override fun getPlayIconPosition(): Int {
        //紧凑模式按钮居中
        return (height shr 1)
    }
}
