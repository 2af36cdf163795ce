/*
 * A FrameLayout that fills its background with black unless color filling is turned off. After the
 * fill, an optional rounded-view helper draws, and then the normal onDraw runs.
 */
package com.netease.cloudmusic.tv.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import com.netease.cloudmusic.ui.drawhelper.RoundedViewHelper

class VideoRenderContainer(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int
) : FrameLayout(context, attrs, defStyle) {
    private var roundedHelper: RoundedViewHelper? = null
    private var fillBackground: Boolean = true
    private var colorFillEnabled: Boolean = true
    private var fillColor: Int = Color.BLACK

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Returns this so calls can be chained, and the invalidate makes the change show on the next
     * draw.
     */
    fun setColorFillEnabled(need: Boolean): VideoRenderContainer {
        colorFillEnabled = need
        invalidate()
        return this
    }

    init {
        // Without this, FrameLayout skips onDraw and the fill would never be painted.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas?) {
        if (colorFillEnabled && fillBackground) {
            canvas?.drawColor(fillColor)
        }
        roundedHelper?.onDraw(canvas)
        super.onDraw(canvas)
    }

}
