/*
 * A ProgressBar that swaps in a ring drawable sized to the view each time its size changes, and
 * maps progress to the ring's sweep angle itself. Colors and stroke width come from XML
 * attributes, which only the two-argument constructor reads; the one-argument constructor leaves
 * them at zero.
 */
package com.netease.cloudmusic.ui.progressbar

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import com.netease.cloudmusic.commonui.BackgroundStyleable

class LoadingProgressBar : ProgressBar {
    private var loadingProgressDrawable: ProgressDrawable? = null
    private var borderWidth = 0
    private var color = 0
    private var secondColor = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet) {
        //自定义属性，borderWidth,color
        val array = context.obtainStyledAttributes(attrs, BackgroundStyleable.LoadingProgressBar)
        if (array != null) {
            borderWidth = array.getDimensionPixelSize(BackgroundStyleable.LoadingProgressBar_borderWidth, 0)
            color = array.getColor(BackgroundStyleable.LoadingProgressBar_color, 0)
            secondColor = array.getColor(BackgroundStyleable.LoadingProgressBar_secondColor, 0)
            array.recycle()
        }


    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A new drawable is built here because the inner class reads color, secondColor and
        // borderWidth when it is constructed; setProgress then restores the current angle on it.
        loadingProgressDrawable = ProgressDrawable()
        loadingProgressDrawable?.width = w
        loadingProgressDrawable?.height = h
        progressDrawable = loadingProgressDrawable
        setProgress(progress)
    }

    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        // Until the first size change the drawable is null, so only the superclass progress is
        // updated.
        var sweepAngle = progress.toFloat() / max * 360
        if (sweepAngle >= 360f) {
            sweepAngle = 360f
        }
        loadingProgressDrawable?.currentSweepAngle = sweepAngle

    }


    inner class ProgressDrawable : CircularProgressDrawable(color,secondColor,borderWidth.toFloat())


}
