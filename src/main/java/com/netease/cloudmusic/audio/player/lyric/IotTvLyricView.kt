/*
 * Shows lyrics on a TV-style view whose look depends on a style attribute read from the layout.
 * initPaint builds the three paints, applyThemeColor and applyDefaultColors recolor them, and
 * setLyric picks a compact or wide renderer by style and hands it those paints. The style decides
 * whether the translation paint is partly transparent or opaque white.
 */
package com.netease.cloudmusic.audio.player.lyric

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.netease.cloudmusic.ColorRes
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.ResourceIds
import com.netease.cloudmusic.StyleableAttrs
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.meta.CommonLyricLine
import com.netease.cloudmusic.meta.LyricInfo
import com.netease.cloudmusic.meta.LyricLine
import com.netease.cloudmusic.utils.ColorUtils2

class IotTvLyricView(context: Context, attrs: AttributeSet) :
    FadingLyricView(context, attrs) {

    /**
     * Read from the layout attributes, and defaults to IOT_TV_STYLE_NORMAL (1) when the attribute
     * is absent.
     */
    private val style = context.obtainStyledAttributes(attrs, StyleableAttrs.IotTvLyricView, 0, 0)
        .getInt(StyleableAttrs.IotTvLyricView_style, IOT_TV_STYLE_NORMAL)

    init {
        // The parent constructors call initPaint before style is read, so the paints are built
        // again now that it is known.
        initPaint(context)
    }

    /**
     * Usage: Apply theme color.
     */
    fun applyThemeColor(themeColor: Int) {
        // Normal lines take the theme color at 30% alpha and highlighted lines take it unchanged,
        // while translations are dimmed to 80% only in the normal style.
        pNormal.color = ColorUtils2.withAlpha(themeColor, 0.3f)
        pHighLight.color = themeColor
        transPaint.color = if (style == IOT_TV_STYLE_NORMAL) {
            ColorUtils2.withAlpha(themeColor, 0.8f)
        } else {
            themeColor
        }
    }

    fun applyDefaultColors() {
        pNormal.color = 0x4DFFFFFF // 30% white
        // -0x1 is 0xFFFFFFFF, opaque white.
        pHighLight.color = -0x1
        transPaint.color = if (style == IOT_TV_STYLE_NORMAL) {
            0xCDFFFFFF.toInt() // 80% white
        } else {
            0xFFFFFFFF.toInt()
        }
    }

    override fun getStaticLayoutLayoutAlign(): Layout.Alignment {
        // An alignModel of 1 gives start-aligned text; any other value centers it.
        return if (alignModel == 1) {
            Layout.Alignment.ALIGN_NORMAL
        } else {
            Layout.Alignment.ALIGN_CENTER
        }
    }

    /**
     * When the parent constructor calls this, style still holds 0, so transPaint takes the opaque
     * branch until init calls it again. A later call also discards colors set by applyThemeColor.
     */
    override fun initPaint(context: Context) {
        val application = ApplicationWrapper.getInstance()

        pNormal = Paint()
        pNormal.apply {
            isAntiAlias = true
            color = ContextCompat.getColor(application, ColorRes.lyricNormalColor)
            textSize = lyricFontSize.toFloat()
            typeface = Typeface.DEFAULT_BOLD
        }

        pHighLight = Paint().apply {
            typeface = Typeface.DEFAULT_BOLD
            isAntiAlias = true
            color = ContextCompat.getColor(application, ColorRes.lyricHighlightColor)
            textSize = lyricFontSize.toFloat()
        }

        transPaint = Paint().apply {
            color = if (this@IotTvLyricView.style == IOT_TV_STYLE_NORMAL) {
                0xCDFFFFFF.toInt() // 80% white
            } else {
                0xFFFFFFFF.toInt()
            }
        }
    }

    override fun setLyric(lyric: LyricInfo?) {
        var strNoLrc = ""

        // An unscrollable lyric with lines keeps only its first line, rewritten to the
        // unscrollable message; with no lines, only the no-lyric message is set.
        if (lyric != null && lyric.isUnScrolling && lyric.sortLines.size > 0) {
            val lyricLineinfo = lyric.sortLines[0] as CommonLyricLine
            strNoLrc = NeteaseMusicApplication.getInstance().getString(ResourceIds.lyricUncrollable)
            lyricLineinfo.content = NeteaseMusicApplication.getInstance().getString(ResourceIds.lyricUncrollable)

            lyric.sortLines.clear()
            (lyric.sortLines as MutableList<LyricLine>).add(lyricLineinfo)
        } else if (lyric != null && lyric.isUnScrolling) {
            strNoLrc = resources.getString(ResourceIds.noLrc3)
        }
        // Normal style uses CompactLyricRenderer and any other style uses WideLyricRenderer;
        // either one copies this view's alignModel.
        this.lyric = if (style == IOT_TV_STYLE_NORMAL) {
            CompactLyricRenderer(context, this, lyric, 0, lineOverColor)
        } else {
            WideLyricRenderer(context, this, lyric, 0, lineOverColor)
        }.apply {
            setAlignModel(this@IotTvLyricView.alignModel)
        }
        setNoLrc(false)
        // This block runs even when lyric is null, so the renderer always gets the view's paints.
        lyric.let {
            this.lyric.setpNormal(pNormal)
            this.lyric.setpHighLight(pHighLight)
            this.lyric.setTransPaint(transPaint)
        }
        setLrcState(LyricInfo.LyricInfoType.Lyric_Showing, 2, strNoLrc)
        initLyric(lyric)
    }

    companion object {
        private const val IOT_TV_STYLE_NORMAL = 1
    }
}
