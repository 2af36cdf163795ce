package com.netease.cloudmusic.tv.activity.newplayer.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * A page's vertical scroll view: it follows the focus unless scrolling is switched off, and reports
 * how far it has scrolled (0 at the top, 1 at the end) and when it reaches the end.
 */
class TvAutoScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScrollView(context, attrs) {

    private var scrollEnabled = true
    private var onScrollEnd: (() -> Unit)? = null
    private var onScrollPosition: ((Float) -> Unit)? = null

    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
    }

    fun setOnScrollEnd(listener: () -> Unit) {
        onScrollEnd = listener
    }

    fun setCurrentScrollPosition(listener: (Float) -> Unit) {
        onScrollPosition = listener
    }

    override fun computeScrollDeltaToGetChildRectOnScreen(rect: Rect?): Int =
        if (scrollEnabled) super.computeScrollDeltaToGetChildRectOnScreen(rect) else 0

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val range = (getChildAt(0)?.height ?: 0) - (height - paddingTop - paddingBottom)
        if (range <= 0) return
        onScrollPosition?.invoke(t.toFloat() / range)
        if (t >= range) onScrollEnd?.invoke()
    }
}
