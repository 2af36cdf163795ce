/*
 * A horizontal banner list. startAutoScroll posts a task that moves to the next banner every 5
 * seconds, wrapping back to the first, and stopAutoScroll or detaching from the window cancels it.
 * Each attached child forwards its focus changes to the highlight helper, if one is set.
 */
package com.netease.cloudmusic.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects

/**
 * A horizontal banner list that moves on to the next of its [setTotal] banners every few seconds
 * while auto scroll runs, and highlights the banner holding the focus.
 */
class TVBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var total = 0
    private var current = 0
    private var highlightHelper: FocusEffects.HighlightHelper? = null

    private val nextBanner = object : Runnable {
        override fun run() {
            if (total > 1) {
                // With 3 banners current goes 0, 1, 2 and then back to 0; with 0 or 1 banners
                // nothing scrolls, but the task keeps reposting itself.
                current = (current + 1) % total
                smoothScrollToPosition(current)
            }
            postDelayed(this, AUTO_SCROLL_INTERVAL)
        }
    }

    fun setTotal(total: Int) {
        // current restarts at 0 without scrolling the list.
        this.total = total
        current = 0
    }

    fun setFocusHighlightHelper(helper: FocusEffects.HighlightHelper) {
        highlightHelper = helper
    }

    override fun onChildAttachedToWindow(child: View) {
        super.onChildAttachedToWindow(child)
        child.setOnFocusChangeListener { view, hasFocus -> highlightHelper?.onFocusChanged(view, hasFocus) }
    }

    fun startAutoScroll() {
        // Removing the task first keeps repeated starts from running two timers at once.
        removeCallbacks(nextBanner)
        postDelayed(nextBanner, AUTO_SCROLL_INTERVAL)
    }

    fun stopAutoScroll() {
        removeCallbacks(nextBanner)
    }

    override fun onDetachedFromWindow() {
        stopAutoScroll()
        super.onDetachedFromWindow()
    }

    private companion object {
        const val AUTO_SCROLL_INTERVAL = 5000L
    }
}
