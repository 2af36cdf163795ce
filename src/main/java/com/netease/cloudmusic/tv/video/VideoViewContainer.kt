/*
 * Frame layout that paints a solid background color, and any rounded helper, behind its content,
 * with a switch that turns the color painting off.
 */
package com.netease.cloudmusic.tv.video

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import com.netease.cloudmusic.ui.drawhelper.RoundedViewHelper

class VideoViewContainer : FrameLayout {

    constructor (context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor (context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // FrameLayout skips onDraw by default, so this is needed for the background color to be
        // painted.
        setWillNotDraw(false)
    }

    private var roundedHelper: RoundedViewHelper? = null
    private var showBackground = true
    private var drawEnabled = true
    private var backgroundColor = Color.BLACK

    fun setDrawEnabled(need: Boolean) = apply {
        drawEnabled = need
        invalidate()
    }

    /**
     * Ignored entirely while drawing is disabled, so the show flag and color keep their previous
     * values.
     */
    fun setShowBackground(show: Boolean, color: Int = Color.BLACK) {
        if (drawEnabled) {
            showBackground = show
            backgroundColor = color
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        // The color is drawn first, then the rounded helper if one is set, then the base drawing,
        // so the helper's output sits over the color.
        if (drawEnabled && showBackground && canvas != null) {
            canvas.drawColor(backgroundColor)
        }
        roundedHelper?.onDraw(canvas)
        super.onDraw(canvas)
    }
}
