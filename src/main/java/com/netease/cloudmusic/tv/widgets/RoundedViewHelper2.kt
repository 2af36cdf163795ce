package com.netease.cloudmusic.tv.widgets

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.netease.cloudmusic.ui.drawhelper.RoundedViewHelper

/**
 * Rounds the corners of a view that draws through [RoundedDrawCallback]: the canvas is clipped to
 * the rounded rectangle of the layout's android:radius, then the view's own drawing runs.
 */
class RoundedViewHelper2 private constructor(private val helper: RoundedViewHelper) {

    interface RoundedDrawCallback {
        fun drawSuper(canvas: Canvas)
    }

    fun drawRounded(canvas: Canvas, callback: RoundedDrawCallback) {
        val count = canvas.save()
        helper.onDraw(canvas)
        callback.drawSuper(canvas)
        canvas.restoreToCount(count)
    }

    companion object {
        @JvmStatic
        fun create(view: View, context: Context, attrs: AttributeSet?): RoundedViewHelper2 =
            RoundedViewHelper2(RoundedViewHelper.onParseStyledAttributes(view, context, attrs))
    }
}
