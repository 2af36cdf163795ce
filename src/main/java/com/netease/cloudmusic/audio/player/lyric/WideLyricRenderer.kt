/*
 * Wide layout variant of LyricRenderer: its init sets dp-based gaps, sp-based minimum and maximum
 * text sizes, a 300 ms line-change time and a screen-height-dependent starting offsetY. Size codes
 * 2 and 4 return those sizes, other codes go to the lyric view, and the play icon sits at half the
 * view height.
 */
package com.netease.cloudmusic.audio.player.lyric

import android.content.Context
import com.netease.cloudmusic.meta.CommonLyric
import com.netease.cloudmusic.meta.LyricInfo
import com.netease.cloudmusic.ui.LyricView
import com.netease.cloudmusic.utils.DensityUtils
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.DoubleConverter
import com.netease.cloudmusic.utils.ViewUtils

class WideLyricRenderer(context: Context, lyricView: LyricView?, info: LyricInfo?, width: Int, height: Int) :
    LyricRenderer(context, lyricView, info, width, height) {
    init {
        VSPACE = ViewUtils.dp2pxInt(33)
        LINE_VSPACE = ViewUtils.dp2pxInt(10)
        setPaddingLr(ViewUtils.sp2pxFloatInt(1).toInt())
        setLineChangeTime(300)
        minTextSize = ViewUtils.sp2pxFloatInt(21)
        maxTextSize= ViewUtils.sp2pxFloatInt(28)
        // 按屏幕高度修正初始偏移
        offsetY = DoubleConverter.doubleToInt(22.5) - (DisplayUtils.getScreenHeightWithContext(this.context) * 0.075).toInt()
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

        /**
         * PADDING_LR is static on CommonLyric, so it stays in effect for every renderer created
         * afterwards, including ones that never set it.
         */
        fun setPaddingLr(paddingLr: Int) {
            CommonLyric.PADDING_LR = paddingLr
        }
    }

    override fun getPlayIconPosition(): Int {
        //居中显示
        return (height shr 1)
    }
}
