/*
 * Draws lyrics with top and bottom transparent fades by running the base LyricView drawing inside
 * a LyricFadingEdge renderer. The constructor reads font sizes, line type, alignment and fade
 * length from styled attributes, then builds the paints. onDraw passes the canvas to the renderer
 * with the base draw as a callback, and onSizeChanged lets the renderer rebuild its gradients for
 * the new size. setLyric installs a CompactLyricRenderer and hands it the paints, so initPaint
 * must have run first; the constructor does this.
 */
package com.netease.cloudmusic.audio.player.lyric

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.netease.cloudmusic.ColorRes
import com.netease.cloudmusic.StyleableAttrs
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.lyric.LrcTimeUpdater
import com.netease.cloudmusic.meta.LyricInfo
import com.netease.cloudmusic.ui.LyricView
import com.netease.cloudmusic.utils.DisplayUtils

/**
 * 自带上下透明渐变滚动效果的歌词自定义View.
 */
open class FadingLyricView : LyricView {
    /**
     * Built as a property initializer, so it already exists when the constructor body calls
     * setFadeLength on it.
     */
    private val renderer = LyricFadingEdge(this)
    protected val lyricFontSize: Float
    protected val lyricFontSizeHighLight: Float
    protected val alignModel: Int

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val a = context.obtainStyledAttributes(attrs, StyleableAttrs.IotLyricView, 0, 0)
        // Both the normal and the highlight size fall back to 24dp when the attribute is absent.
        lyricFontSize = a.getDimension(StyleableAttrs.IotLyricView_lyricFontSize, DisplayUtils.dpToPxFloat(24f))
        lyricFontSizeHighLight = a.getDimension(StyleableAttrs.IotLyricView_lyricFontSizeHighLight, DisplayUtils.dpToPxFloat(24f))
        lineType = a.getInt(StyleableAttrs.IotLyricView_lineType, 1)
        alignModel = a.getInt(StyleableAttrs.IotLyricView_alignModel, 0)
        val fadeLength = a.getDimension(StyleableAttrs.IotLyricView_fadingEdgeLength, DisplayUtils.dpToPxFloat(79f))
        // The attribute fade length reaches the renderer only when sFadingEdgeEnable is true.
        if (sFadingEdgeEnable) {
            renderer.setFadeLength(fadeLength.toInt())
        }
        initPaint(context)
    }

    /**
     * Runtime override that goes through applyFadeLength and is not gated by sFadingEdgeEnable.
     */
    fun setFadingEdgeLimit(fadingEdgeLimit: Int) {
        renderer.applyFadeLength(fadingEdgeLimit)
    }

    /**
     * Does nothing while currentMusic is null; otherwise listens for lyric time updates keyed by
     * the track's filterMusicId.
     */
    fun register() {
        currentMusic?.let { LrcTimeUpdater.getInstance().addListener(it.filterMusicId, this) }
    }

    /**
     * Any state other than 3, for example 2, gets lyricFontSize.
     */
    override fun getLyricSize(state: Int): Float {
        // 3 为高亮行
        return if (state == 3) {
            lyricFontSizeHighLight
        } else {
            lyricFontSize
        }
    }

    /**
     * Colors are resolved through the application-wide instance rather than the passed context,
     * and both paints use bold anti-aliased text.
     */
    override fun initPaint(context: Context) {
        pNormal = Paint()
        pNormal.isAntiAlias = true
        pNormal.color = ContextCompat.getColor(ApplicationWrapper.getInstance(), ColorRes.lyricNormalColor)
        pNormal.textSize = lyricFontSize
        pNormal.typeface = Typeface.DEFAULT_BOLD
        pHighLight = Paint()
        pHighLight.typeface = Typeface.DEFAULT_BOLD
        pHighLight.isAntiAlias = true
        pHighLight.color = ContextCompat.getColor(ApplicationWrapper.getInstance(), ColorRes.lyricHighLightColor)
        pHighLight.textSize = lyricFontSize
    }

    override fun onDraw(canvas: Canvas) {
        // super@FadingLyricView is needed inside the lambda so that the base lyric drawing runs
        // within the renderer's fade handling.
        renderer.drawWithFadingEdges(canvas, width, height) { super@FadingLyricView.onDraw(canvas) }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Runs after super so the base view has its new size before the gradients are recomputed.
        renderer.updateGradientsIfNeeded(w, h)
    }

    override fun setLyric(info: LyricInfo?) {
        // Each call replaces the renderer, starting at 0 with the current lineOverColor, and the
        // paints must be attached before initLyric.
        lyric = CompactLyricRenderer(context, this, info, 0, lineOverColor)
        setNoLrc(false)
        lyric.setpNormal(pNormal)
        lyric.setpHighLight(pHighLight)
        setLrcState(LyricInfo.LyricInfoType.Lyric_Showing, 2)
        initLyric(info)
    }

    override fun setOnClickListener(l: View.OnClickListener?) {
        super.setOnClickListener(l)
    }
}
