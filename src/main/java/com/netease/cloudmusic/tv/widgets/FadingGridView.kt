/*
 * Draws a vertical TV grid whose top and bottom edges can fade to transparent while children
 * extend past them. Attributes choose which edges fade and how long each band is. fadeFlags marks
 * which band gradients need rebuilding: onSizeChanged sets those marks, and dispatchDraw clears
 * them as it rebuilds. Drawing renders the children into an offscreen layer, then paints each band
 * with DST_IN so the gradient scales the children's alpha. Fading happens only when
 * TvUtils.isRestricted() returns true.
 */
package com.netease.cloudmusic.tv.widgets

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.leanback.widget.TVVerticalGridView
import com.netease.cloudmusic.iot.AttrIdTable
import com.netease.cloudmusic.tv.ui.TvUtils

open class FadingGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : TVVerticalGridView(context, attrs, defStyle) {

    companion object FadingGridViewCompanion {
        /**
         * With DST_IN the source alpha scales the content. The top band runs from 0 at the edge to
         * full alpha at its inner end, so content right at the edge vanishes and content below the
         * band is untouched.
         */
        private val topFadeColors = intArrayOf(Color.TRANSPARENT, Color.BLACK)
        private val bottomFadeColors = intArrayOf(Color.BLACK, Color.TRANSPARENT)
    }

    private var topFadeEnabled: Boolean = false
    private var bottomFadeEnabled: Boolean = false
    private var topFadeLength: Int = 0
    private var bottomFadeLength: Int = 0
    /**
     * Bit 1 marks the top gradient for rebuilding and bit 2 the bottom one. A bit is set only when
     * that edge is enabled and its length is positive.
     */
    private var fadeFlags: Int = 0

    private var topFadePaint: Paint? = null
    private var bottomFadePaint: Paint? = null
    private var topFadeRect: Rect? = null
    private var bottomFadeRect: Rect? = null

    init {
        if (attrs != null) {
            val a: TypedArray = context.obtainStyledAttributes(
                attrs, AttrIdTable.FadingVerticalGridView, defStyle, 0
            )
            // Bit 0x01 enables the top fade and 0x02 the bottom, so a value of 3 enables both. A
            // length of 0 leaves an enabled edge with no band.
            val fadeDirFlags = a.getInt(0, 0)
            topFadeEnabled = fadeDirFlags and 0x01 == 0x01
            bottomFadeEnabled = fadeDirFlags and 0x02 == 0x02
            topFadeLength = a.getDimensionPixelSize(2, 0)
            bottomFadeLength = a.getDimensionPixelSize(1, 0)
            if (topFadeEnabled && topFadeLength > 0) {
                fadeFlags = fadeFlags or 1
            }
            if (bottomFadeEnabled && bottomFadeLength > 0) {
                fadeFlags = fadeFlags or 2
            }
            a.recycle()
        } else {
            // Without attributes both edges stay disabled and fadeFlags stays 0, so dispatchDraw
            // goes straight to the normal draw.
            bottomFadeLength = 0
            topFadeLength = bottomFadeLength
        }
        val mode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        topFadePaint = Paint(1).apply {
            xfermode = mode
        }
        bottomFadePaint = Paint(1).apply {
            xfermode = mode
        }
        topFadeRect = Rect()
        bottomFadeRect = Rect()
    }

    private fun updateBottomFade() {
        // The band is clamped to the content height inside the vertical padding. With height 500,
        // padding 20 and 20 and a length of 600, the band is 460 px tall and spans y 40 to 500.
        val progressBarHeight: Int = height - paddingTop - paddingBottom
        val bottomFadeLength = bottomFadeLength.coerceAtMost(progressBarHeight)
        val startX = paddingLeft
        val startY = height - bottomFadeLength
        val endX = width - paddingRight
        val endY = height
        bottomFadeRect?.set(startX, startY, endX, endY)
        val fade = LinearGradient(
            startX.toFloat(), startY.toFloat(),
            startX.toFloat(), endY.toFloat(),
            bottomFadeColors, null,
            Shader.TileMode.CLAMP
        )
        bottomFadePaint?.shader = fade
    }

    private fun updateTopFade() {
        // Unlike the bottom band, the top band is clamped to the full view height and ignores
        // padding.
        val progressBarHeight: Int = height
        val topFadeLength = topFadeLength.coerceAtMost(progressBarHeight)
        val startX = paddingLeft
        val startY = 0
        val endX = width - paddingRight
        val endY = topFadeLength + 0
        topFadeRect?.set(startX, startY, endX, endY)
        val fade = LinearGradient(
            startX.toFloat(), startY.toFloat(),
            startX.toFloat(), endY.toFloat(),
            topFadeColors, null,
            Shader.TileMode.CLAMP
        )
        topFadePaint?.shader = fade
    }

    private fun hasHiddenBottomContent(): Boolean {
        for (i in (childCount - 1) downTo 0) {
            val childView: View = getChildAt(i)
            if (childView.bottom > height) {
                return true
            }
        }
        return false
    }

    private fun hasHiddenTopContent(): Boolean {
        val childCount: Int = childCount
        for (i in 0 until childCount) {
            if (getChildAt(i).top < 0) {
                return true
            }
        }
        return false
    }

    /**
     * Re-marking both gradients here makes the next qualifying dispatchDraw rebuild them against
     * the new width and height.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (topFadeEnabled && topFadeLength > 0) {
            fadeFlags = fadeFlags or 1
        }
        if (bottomFadeEnabled && bottomFadeLength > 0) {
            fadeFlags = fadeFlags or 2
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        val width = width
        val height = height
        val needCheckFade = topFadeEnabled || bottomFadeEnabled
        if (visibility == GONE || width == 0 || height == 0 || !needCheckFade || !TvUtils.isRestricted()) {
            super.dispatchDraw(canvas)
            return
        }

        // The gradients are built on the first qualifying draw and again after a size change.
        // Other draws reuse them.
        if (fadeFlags and 1 == 1) {
            fadeFlags = fadeFlags and 1.inv()
            updateTopFade()
        }
        if (fadeFlags and 2 == 2) {
            fadeFlags = fadeFlags and 2.inv()
            updateBottomFade()
        }
        // The layer isolates the children, so DST_IN changes only their alpha and not whatever the
        // parent has already drawn behind this view.
        val saveCount = canvas.saveLayer(0F, 0F, width
            .toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        super.dispatchDraw(canvas)
        // Each band is painted only while some child crosses that edge, so a list that fits
        // entirely shows no fade.
        if (topFadeEnabled && topFadeRect != null && topFadePaint != null
            && topFadeLength > 0 && hasHiddenTopContent()
        ) {
            canvas.drawRect(topFadeRect!!, topFadePaint!!)
        }
        if (bottomFadeEnabled && bottomFadeRect != null && bottomFadePaint != null
            && bottomFadeLength > 0 && hasHiddenBottomContent()
        ) {
            canvas.drawRect(bottomFadeRect!!, bottomFadePaint!!)
        }
        canvas.restoreToCount(saveCount)
    }
}
