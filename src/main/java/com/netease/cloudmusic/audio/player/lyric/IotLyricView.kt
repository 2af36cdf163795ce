/*
 * Lyric view that reads its font sizes, line type, alignment and fading-edge length from
 * IotLyricView styled attributes at construction, then builds bold anti-aliased normal and
 * highlight paints coloured by ThemeManager. setLyric wraps each LyricInfo in a new CommonLyric,
 * gives it those paints, marks the state as showing and calls initLyric, so the paints must exist
 * before any lyric is set. getLyricSize returns the highlight size for one line type and the
 * normal size for all others.
 */
package com.netease.cloudmusic.audio.player.lyric

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.netease.cloudmusic.AppResourceIds
import com.netease.cloudmusic.ColorResIds
import com.netease.cloudmusic.skin.ThemeManager
import com.netease.cloudmusic.meta.CommonLyric
import com.netease.cloudmusic.meta.LyricInfo
import com.netease.cloudmusic.ui.LyricView
import com.netease.cloudmusic.utils.DisplayUtils

@Suppress("MagicNumber")
open class IotLyricView(context: Context, attrs: AttributeSet) : LyricView(context, attrs) {

    protected val lyricFontSize: Float
    protected val lyricFontSizeHighLight: Float
    protected val alignModel: Int

    /**
     * Registration with ThemeManager is not done in init, so callers must invoke this themselves.
     */
    fun registerThemeListener() {
        ThemeManager.getInstance().register(this)
    }

    init {

        // Missing attributes fall back to 24dp font sizes, line type 1, align 0 and a 79dp fading
        // edge, and the typed array is recycled once every value is read.
        context.obtainStyledAttributes(attrs, AppResourceIds.IotLyricView, 0, 0).run {
            val array = this
            val defaultLineType = 1
            lyricFontSize = array.getDimension(AppResourceIds.IotLyricView_lyricFontSize, DisplayUtils.dpToPxFloat(24F))
            lyricFontSizeHighLight = array.getDimension(AppResourceIds.IotLyricView_lyricFontSizeHighLight, DisplayUtils.dpToPxFloat(24F))
            lineType = array.getInt(AppResourceIds.IotLyricView_lineType, defaultLineType)
            alignModel = array.getInt(AppResourceIds.IotLyricView_alignModel, 0)
            val fedgeLength =
                array.getDimension(AppResourceIds.IotLyricView_fadingEdgeLength, DisplayUtils.dpToPxFloat(79.0f)).toInt()
            // The fading edge length is always read but only applied when the shared
            // sFadingEdgeEnable flag is set.
            if (sFadingEdgeEnable) {
                setVerticalFadingEdgeEnabled(sFadingEdgeEnable)
                setFadingEdgeLength(fedgeLength)
            }
            array.recycle()
        }
        // Must run after the attributes are read, because the paints take their text size from
        // lyricFontSize.
        initPaint(context)
    }

    override fun getLyricSize(type: Int): Float {
        // Type 3 is drawn with the highlight font size
        return if (type == 3) {
            lyricFontSizeHighLight
        } else {
            lyricFontSize
        }
    }

    override fun initPaint(context: Context) {
        pNormal = Paint().also {
            it.isAntiAlias = true
            it.color =
                ThemeManager.getInstance().getColor(ColorResIds.iotLyricNormal)
            it.textSize = lyricFontSize
            it.typeface = Typeface.DEFAULT_BOLD
        }
        pHighLight = Paint().also {
            it.typeface = Typeface.DEFAULT_BOLD
            it.isAntiAlias = true
            it.color =
                ThemeManager.getInstance().getColor(ColorResIds.iotLyricHighLight)
            it.textSize = lyricFontSize
        }

    }

    override fun setOnClickListener(l: View.OnClickListener?) {
        super.setOnClickListener(l)
    }

    override fun setLyric(lyricInfo: LyricInfo?) {
        val lyricType = 0
        lyric = CommonLyric(context, this, lyricInfo, lyricType, lineOverColor)
        setNoLrc(false)
        lyric.setpNormal(pNormal)
        lyric.setpHighLight(pHighLight)
        setLrcState(
            LyricInfo.LyricInfoType.Lyric_Showing,
            2
        )
        initLyric(lyricInfo)
    }
}
